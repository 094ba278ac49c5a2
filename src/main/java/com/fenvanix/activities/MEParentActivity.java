package com.fenvanix.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginRequestInfoBean;
import com.fenvanix.callbacks.PermissionExplanationInterface;
import com.fenvanix.callbacks.PermissionInterface;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.AppConstants;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.services.ServiceTotStartIntentService;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.twilio.VideoActivity;
import com.fenvanix.utils.Utils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Base of every screen. It receives server replies (ResponseCallback and the other on* hooks) and
 * socket events from SocketCallBackImpl, which calls whichever screen resumed last. Every hook has
 * a body, so a screen overrides only what it handles.
 */
public class MEParentActivity extends FragmentActivity implements ResponseCallback {

    private static final int PERMISSION_REQUEST_CODE = 101;

    /** Socket event source, set by screens that observe SocketCallBackImpl. */
    protected Subject mSubject;
    /** Offline message store, open from onCreate to onDestroy. */
    protected Realm mRealm;
    protected ClipboardManager clipboard;

    private PermissionInterface mPermissionInterface;
    private String[] mRequestedPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Socket events go to the screen in front.
        SocketCallBackImpl.getInstance().registerCallback(this);
        // Network changes come back as "com.medex.net.con"; each one starts the stored-message sender.
        ContextCompat.registerReceiver(this, networkChangeReceiver, new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, networkConnectionReceiver, new android.content.IntentFilter(AppConstants.NETWORK_CONNECTION_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, socketConnectionReceiver, new android.content.IntentFilter(AppConstants.SOCKET_CONNECTION_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(networkConnectionReceiver);
        unregisterReceiver(socketConnectionReceiver);
    }

    private final com.fenvanix.broadcasts.NetworkChangeReceiver networkChangeReceiver = new com.fenvanix.broadcasts.NetworkChangeReceiver();

    private final android.content.BroadcastReceiver networkConnectionReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // a chat socket that closed is made again (a running one stays); the stored messages wait until it has joined
            if (MEApplication.getInstance().isLoggedIn && Utils.checkInternetConnection(context)) {
                Utils.establishSocketConnetion();
            }
            sendStoredMessagesToServer();
        }
    };

    /** The chat socket's connection closed ("com.medex.socket.con"): it is let go, so that the network's return makes a new one. */
    private final android.content.BroadcastReceiver socketConnectionReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MEApplication.getInstance().threadSocketConnetion != null) {
                MEApplication.getInstance().threadSocketConnetion.socketClose();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRealm != null) {
            mRealm.close();
        }
    }

    /* Server replies */

    @Override
    public void onSuccessResponse(Object responses, Utils.Type apiType) {
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        if (errorMessage != null && errorMessage.errorMessage != null) {
            CustomToast.customPopupWindow(this, errorMessage.errorMessage);
        }
    }

    /** Every reply whose status is not "false", before its callback runs. */
    public void onSuccess(Object result) {
    }

    public void onSuccessChatHistory(Object response) {
    }

    /** Chat history of the friend ("friends") or group ("groups") at position in the home lists. */
    public void onSuccessChatHistory(Object response, String listType, int position) {
    }

    public void onSuccessCloudFile(Object response) {
    }

    public void onGalleryResponse(Object result) {
    }

    public void onSuccessResponseAndroidGallery(Object response) {
    }

    /* Socket events */

    /** An incoming single chat text (1302). */
    public void onMessageRead(ChatMessageBean chatMessageBean) {
        filterDataNotification(this, chatMessageBean);
    }

    public void onTyping(ChatMessageBean chatMessageBean) {
    }

    public void insertDataInDB(ChatMessageBean chatMessageBean) {
    }

    public void insertGroupDataInDB(ChatMessageBean chatMessageBean) {
    }

    public void userReadMsg(ChatMessageBean chatMessageBean) {
    }

    public void updateChatHistory(ChatMessageBean chatMessageBean) {
    }

    public void mark(Object object) {
    }

    public void urgent(Object object) {
    }

    public void remoteWipe(Object object) {
    }

    public void receiverRemoteWipe(ChatMessageBean chatMessageBean) {
    }

    public void urgentNotification(ChatMessageBean chatMessageBean) {
    }

    /** An incoming single chat media share (1501). */
    public void onSingleMediaMsg(ChatMessageBean chatMessageBean) {
        filterDataNotification(this, chatMessageBean);
    }

    /** An incoming group text (1702), or a deleted group (1917). */
    public void onGroupMessageRecieve(Object object) {
        filterDataNotification(this, (ChatMessageBean) object);
    }

    /** An incoming group media share (1704). */
    public void onGroupMediaMsg(Object object) {
        filterDataNotification(this, (ChatMessageBean) object);
    }

    public void uploadMedia(ChatMessageBean chatMessageBean) {
    }

    public void onlineStatus(String userId, String status) {
    }

    public void offline(ChatMessageBean chatMessageBean) {
    }

    public void online(ChatMessageBean chatMessageBean) {
    }

    public void dndHeaderInGroup(ChatMessageBean chatMessageBean) {
    }

    public void updateMembersListAfterRemovedMember() {
    }

    /** An incoming audio/video call (3011): opens the call screen on the caller's room. */
    public void startTwilioVideoActivity(String roomName, String callerId) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra(VideoActivity.ROOM_NAME, roomName);
        intent.putExtra(VideoActivity.CALLER_ID, callerId);
        startActivity(intent);
    }

    /**
     * Shows a banner for a message that belongs to a conversation other than the one on screen:
     * the group banner when the message has a group, the sender's banner otherwise.
     */
    public void filterDataNotification(Context context, ChatMessageBean chatMessageBean) {
        if (chatMessageBean == null) {
            return;
        }
        String groupId = chatMessageBean.getGroupId();
        if (!TextUtils.isEmpty(groupId) && !groupId.equals("0")) {
            CustomToast.customGroupMessage(context, chatMessageBean,
                    Utils.getUserInfoDemo(chatMessageBean).getGroupPublicName());
        } else {
            CustomToast.customMessageToast(context, chatMessageBean);
        }
    }

    /* Session */

    /** Asks for the PIN of the stored login id again. */
    public void callPinCode() {
        Intent intent = new Intent(this, MEPassCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LoginRequestInfoBean bean = new LoginRequestInfoBean();
        bean.setUsername(Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_NAME,
                SPkeyConstant.SHARED_KEY_EMAIL));
        intent.putExtra("emialID", bean);
        startActivity(intent);
        Utils.moveHead(this);
    }

    /**
     * Ends the session and opens the login screen as a new task. A non-null message is shown
     * there ("remoteLoggedOut").
     */
    public void logout(String message) {
        Utils.refreshChatListCounters();
        if (MEApplication.getInstance().threadSocketConnetion != null) {
            MEApplication.getInstance().threadSocketConnetion.socketClose();
        }
        Intent login = new Intent(this, MELoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (message != null) {
            login.putExtra("remoteLoggedOut", message);
        }
        startActivity(login);
        MEApplication.getInstance().isFriendHeaderClickFirst = true;
        MEApplication.getInstance().isLoggedIn = false;
        MEApplication.getInstance().backgroundTime = -1;
        Utils.moveBack(this);
    }

    /** Starts the service that sends the messages stored while offline once a network is up. */
    public void sendStoredMessagesToServer() {
        startService(new Intent(this, ServiceTotStartIntentService.class));
    }

    /* Permissions */

    /**
     * Calls onAccept when every permission is held. Otherwise asks for the missing ones; a
     * refusal explains why they are needed and offers to ask again.
     */
    public void checkPermissions(PermissionInterface permissionInterface, String... permissions) {
        mPermissionInterface = permissionInterface;
        mRequestedPermissions = permissions;
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionInterface.onAccept();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || mPermissionInterface == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mPermissionInterface.onAccept();
        } else {
            Utils.showPermissionExplanationPopup(this, new PermissionExplanationInterface() {
                @Override
                public void onReTry() {
                    checkPermissions(mPermissionInterface, mRequestedPermissions);
                }

                @Override
                public void onIAmSure() {
                    mPermissionInterface.onReject();
                }
            }, AppConstants.PERMISSION_DENIED_TITLE, AppConstants.PERMISSION_DENIED_BODY);
        }
    }

    /* Files */

    /** Deletes the photos and videos taken with the in-app camera. */
    public void deleteCaptureMedia() {
        List<File> capturedMediaList = MEApplication.getInstance().capturedMediaList;
        for (File file : capturedMediaList) {
            file.delete();
        }
        capturedMediaList.clear();
    }

    /** Deletes the folder that downloaded chat and drive files are kept in. */
    public void deleteMEDXFolder() {
        Utils.deleteDir(new File(Environment.getExternalStorageDirectory(), AppConstants.MEDX_FOLDER_NAME));
    }

    /* UI */

    public boolean isSoftKeyBoardShown() {
        return KeyboardVisibilityEvent.isKeyboardVisible(this);
    }

    /** Back with the backward slide. */
    public void onBackActvityAnimation() {
        finish();
        Utils.moveBack(this);
    }
}
