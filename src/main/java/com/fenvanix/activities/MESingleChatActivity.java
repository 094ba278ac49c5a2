/*
 * Runs a one-to-one chat screen. Messages are kept as a map from date string to message list, and
 * after every change that map is flattened into chatMsgList for SingleChatAdapter. Text, typing
 * and presence go out as '#'-joined socket frames through MEDXChatUtils.writeDataToSocket.
 * Attachments come back from picker activities through onActivityResult and are shown at once
 * under a random local message id. Server replies, broadcasts and socket callbacks then look the
 * row up by that id and fill in server ids and status. While resumed the activity receives socket
 * events as a direct callback, and from onPause on it receives them as an Observer.
 */
package com.fenvanix.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.activities.drive.MEMEDXVideoActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.adapter.SingleChatAdapter;
import com.fenvanix.asynctask.ChatHistoryAsynctask;
import com.fenvanix.asynctask.MediaRunningTask;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.CommonMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.FriendsGroupsListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.MediaShareChatBean;
import com.fenvanix.bean.ShareCloudMediaMsgBean;
import com.fenvanix.callbacks.GetCaptionMessageCallback;
import com.fenvanix.callbacks.GetDeleteChatMsg;
import com.fenvanix.callbacks.GetFriendRequestCallBack;
import com.fenvanix.callbacks.GetShareCloudMedia;
import com.fenvanix.callbacks.GetSwipeGalleryCallBack;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.RefreshableListView;
import com.fenvanix.customview.StandardCustomButtonView;
import com.fenvanix.googlephotos.Constants;
import com.fenvanix.googlephotos.GDController;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosActivity;
import com.fenvanix.googlephotos.GooglePhotosUtils;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.RetryImageButtonClickCallBack;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.parser.ChatHistoryMsgParser;
import com.fenvanix.parser.MediaSharingChatParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.survey.SurveyViewModel;
import com.fenvanix.survey.SurveyViewMoelFactory;
import com.fenvanix.survey.model.CustomizeLink;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.UtilitySoundPool;
import com.fenvanix.utils.Utils;
import com.fenvanix.websocket.SocketConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.realm.Realm;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is also the ResponseCallback for its HTTP tasks, the Observer that SocketCallBackImpl
 * feeds while the screen is paused, the retry callback for a friend-list reload and the receiver
 * of photos fetched by GooglePhotosUtils. Most handlers follow one pattern. They change a bean or
 * the date map, rebuild chatMsgList from mHashMapChat, give the new list to chatAdapter and
 * refresh through notifyAdapterUIThread.
 */
@SuppressWarnings("ALL")
public class MESingleChatActivity extends MEParentActivity implements ResponseCallback, Observer, RetryImageButtonClickCallBack, GooglePhotosUtils.OnImageSendToRemote {

    private String tag = MESingleChatActivity.class.getSimpleName();
    /**
     * Flat list shown by the adapter. Most handlers replace it with a new list built from
     * mHashMapChat, so it must be handed to chatAdapter again after each change. List view
     * positions run one ahead of its indexes, which is why both click listeners subtract one.
     */
    private List<ChatMessageBean> chatMsgList;
    /**
     * Messages grouped by the date string that Utils.covertInDate derives from each timestamp.
     * deleteDataFromMap relies on this key to find a bean's group.
     */
    private Map<String, List<ChatMessageBean>> mHashMapChat;

    private Typeface helventStd;
    private Typeface helventaLite;
    private EditText edtTextChat;

    private RefreshableListView chatingListView;
    /**
     * sReceiverId and mFriendID are both set to the open friend's id in setChatHeaderUserInfo.
     * Being static, they are shared by every instance of this screen. sReceiverId goes into every
     * socket frame and filters incoming events to this conversation.
     */
    public static String sReceiverId, mSenderID, mFriendID;

    private ImageView mCamera;
    private TextView hintText;
    private int mLastVisiblePostion;
    private Button mSendButton;

    private ImageView mImgProfileUrl, mBtnDelete;
    private TextView mTxtUserName, mTxtLastSeen;
    private Button mBtnCancel;

    private FriendListBean freindObj;
    private GroupsListBean groupFriendObj;

    private RelativeLayout mRelLaySend, mRelLayDelete;
    private StandardCustomButtonView mBtnDeleteSel, mBtnDeleteAll;

    private DisplayImageOptions options;
    /**
     * Attachment dialog built in openPaperClipDialog. PaperClipDialogListener dismisses it after
     * handling any of its buttons.
     */
    private Dialog dialog;

    private Subject mSubject;
    /**
     * Decrypted text of the last long-pressed message. It becomes the balloon title and is what
     * the copy button puts on the clipboard.
     */
    private String selectedMessage = null;
    private SingleChatAdapter chatAdapter;
    private SocketConnection socketConnection;
    private UtilitySoundPool utilitySoundPool = null;
    /**
     * Balloon dialog rebuilt on each long press. CustomClickListener checks it for null because a
     * click can arrive before any balloon was made.
     */
    private Dialog mBalloonDialog = null;

    /**
     * Bean of the last long-pressed row. Its msgId is the message id sent in the 1307 frame for
     * mark, urgent or remote wipe.
     */
    private ChatMessageBean markUrgentRemoteChatBean = null;

    private String isMoreChat;

    public final int MESSAGE_READ = 1;
    public final int MESSAGE_TYPE = 2;
    public int num = 0;

    /**
     * Same object as this. It is kept as a field so the observer register and unregister calls
     * pass one reference from inside anonymous classes too.
     */
    private final MESingleChatActivity meSingleChatActivity = this;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    //  Android photo sharing variable
    private int SELECT_ANDROID_PHOTO = 1;
    /**
     * Request codes compared in onActivityResult. Each picker started from PaperClipDialogListener
     * uses one of them, so they must stay distinct from each other.
     */
    private int SELECT_GOOGLE_PHOTO = 111;
    private int SELECT_ANDROID_VIDEO = 2;
    //  MEDX PHOTO
    private int SELECT_MEDX_PHOTO_CATEGORY = 3;
    //  MEDX Video
    private int SELECT_MEDX_VIDEO_CATEGORY = 4;

    /**
     * Media row chosen in the list. It is set just before callSwipeGalleryService and read back in
     * the SWIPE_GALLERY branch of onSuccessResponse.
     */
    private CloudMediaBean swipeGalleryCloudBeanObject;

    //  MEDX Cloud Document
    private int SELECT_MEDX_DOCUMENT_CATEGORY = 14;
    //  Caption Upload image
    private int SELECT_MEDX_CAPTION = 10;
    private int SELECT_ANDROID_DOCUMENT = 100;

    /**
     * Registered in onResume and unregistered in onPause. The two calls must stay paired, or the
     * unregister call fails for a receiver that was never registered.
     */
    private AndroidPhotoVideoResponseReceiver androidPhotoVideoResponseReceiver = new AndroidPhotoVideoResponseReceiver();

    /**
     * Opened in onCreate and closed in onDestroy. In between it is used only by
     * storeMessageBeanToRealM to persist failed outgoing messages.
     */
    private Realm mRealm;

    public boolean displayDateStatus = false;

    /**
     * Broadcasts on its action finish this activity.
     */
    private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();
    private AndroidPhotoVideoCameraSendResponseReceiver androidPhotoVideoCameraSendResponseReceiver = new AndroidPhotoVideoCameraSendResponseReceiver();

    /**
     * Set to "shareFromChat" by the balloon share button and passed as the to_do extra when the
     * media viewer opens. It is reset to empty once used.
     */
    private String shareFrom = "";
    /**
     * Model of the photo currently being sent. shareGoogleImageFromSingleChat writes it and
     * onImageSentToChat reads it.
     */
    private GDModel gdModel;

    private SurveyViewModel surveyViewModel;

    /**
     * Four label frames cycled by animatEncryptingText, one frame every 300 ms.
     */
    private String[] encryptingTextWithDots = {"Encrypting ", "Encrypting .", "Encrypting . .", "Encrypting . . ."};
    /**
     * Index of the next frame. It is not reset when a new animation starts, so the cycle resumes
     * where the last one stopped, wrapping from 4 back to 0.
     */
    private int dotsCounter = 0;
    /**
     * 0 until storeMessageBeanToRealM commits a row, then 1. While it is 0, a sent-message
     * broadcast for this friend triggers updateChatAfterUpload.
     */
    private int ifDataStored = 0;

    /**
     * Links delivered by the survey view model. The custom-links button sends each entry as its
     * own text message.
     */
    private List<CustomizeLink> mCustomizeLinkList = new ArrayList<>();

    /**
     * At most one encrypting animation runs at a time. It is cancelled when typing stops, when an
     * online status arrives and before a new one starts.
     */
    private CountDownTimer countDownTimer = null;


    /**
     * Setup order matters. Typefaces must exist before setLayoutRefrence applies them.
     * setLayoutRefrence, through setChatHeaderUserInfo, must load the friend bean and message list
     * before pullToRefreshList and the receivers can use them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_activity_single_chat);

        // Realm.init must run before getDefaultInstance. The instance is closed in onDestroy.
        Realm.init(this);
        mRealm = Realm.getDefaultInstance();

        surveyViewModel = ViewModelProviders.of(this, new SurveyViewMoelFactory(this)).get(SurveyViewModel.class);

        initViewModel();


        // The chat opens with selection checkboxes hidden. openPopUpWindow copies this flag into
        // the pressed bean.
        MEApplication.getInstance().isCheckVisible = false;
        getTypeFace();
        setLayoutRefrence();
        pullToRefreshList();
        utilitySoundPool = new UtilitySoundPool(this);
        // The four receivers registered here are unregistered in onDestroy. The media response
        // receiver is instead tied to onResume and onPause.
        registerCloudReceiver();
        registerAndroidPhotoVideoCameraSendResponseReceiver();
        registerNetworkConnectionBroadCastReciver();
        registerMessageSentBroadcastFromIntentService();

        // No failed message has been stored yet, so sent-message broadcasts may trigger a full
        // reload.
        ifDataStored = 0;

        // Opening the keyboard sends typing status 1 and closing it sends status 0, both through
        // startTyping.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (isOpen) {
                startTyping(1);
            } else {
                startTyping(0);
            }
        });
    }


    private void getTypeFace() {

        helventStd = CustomFontStyle.setTextHelventStd(this);
        helventaLite = CustomFontStyle.setTextHelventaLite(this);

    }

    /*Not inherited method
     * */
    private void setChatHistoryData() {

        // The adapter is built only when a message list was loaded. Without one, the list view
        // gets no adapter here.
        if (chatMsgList != null) {
            chatAdapter = new SingleChatAdapter(this, chatMsgList, sReceiverId, this);
            chatingListView.setAdapter(chatAdapter);
        }

        // Scrolling is posted, so it takes effect after the new adapter has laid out its rows.
        scrollMyListViewToBottom();

    }

    /*Not inherited method
     * */
    private void setLayoutRefrence() {

        chatingListView = (RefreshableListView) findViewById(R.id.lvChat);


        // A tap opens media through ChatListItemClickListener. A long press, registered below,
        // opens the action balloon.
        chatingListView.setOnItemClickListener(new ChatListItemClickListener());

        mTxtUserName = (TextView) findViewById(R.id.txtName);
        mTxtLastSeen = (TextView) findViewById(R.id.txtLastSeen);


        mImgProfileUrl = (ImageView) findViewById(R.id.imgProfile);

        mSendButton = (Button) findViewById(R.id.send);
        mSendButton.setTypeface(helventStd, Typeface.BOLD);

        mCamera = (ImageView) findViewById(R.id.camera);
        // Every button gets its own ButtonClickListener, which picks the action by view id. The
        // delete, cancel, delete-selected, delete-all, camera and profile image views all go
        // through it.
        mCamera.setOnClickListener(new ButtonClickListener());


        edtTextChat = (EditText) findViewById(R.id.edtAddGpMessage);
        hintText = (TextView) findViewById(R.id.hintText);
        hintText.setTypeface(helventaLite);

        mBtnDelete = (ImageView) findViewById(R.id.delete);
        mBtnDelete.setOnClickListener(new ButtonClickListener());
        mBtnCancel = (Button) findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(new ButtonClickListener());


        registerChatListView(chatingListView);

        mRelLaySend = (RelativeLayout) findViewById(R.id.relLaySend);
        mRelLayDelete = (RelativeLayout) findViewById(R.id.relLayDelete);

        mBtnDeleteSel = (StandardCustomButtonView) findViewById(R.id.btnDeleteSel);
        mBtnDeleteAll = (StandardCustomButtonView) findViewById(R.id.btnDeleteAll);

        mBtnDeleteSel.setOnClickListener(new ButtonClickListener());
        mBtnDeleteAll.setOnClickListener(new ButtonClickListener());

        edtTextChat.addTextChangedListener(new EditTextWatcher());
        // A touch on the input forces always-scroll mode, scrolls to the last row and asks for the
        // keyboard. It returns false so the EditText still takes focus and places the cursor.
        edtTextChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                scrollMyListViewToBottom();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                return false;
            }
        });

        edtTextChat.setTypeface(helventaLite);

        // This must precede the profile image code below. It reads the friend bean from the intent
        // extras into freindObj and loads the message list.
        setChatHeaderUserInfo();


        // Loading, failure, stub and empty-URI states all show the same profile drawable. The
        // image is cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile)

                .showImageOnFail(R.drawable.profile)

                .showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)

                .cacheInMemory()
                .cacheOnDisc()
                .build();

        // The stored profile path is relative and is appended to the chat service base before
        // download.
        if (freindObj.getProfileImageUrl() != null) {
            MECommonImageLoader.DownloadImageFromUrl(this, imageLoader, mImgProfileUrl, null, "https://portal.example:8443/ChatServices/" + freindObj.getProfileImageUrl(), options);

        }


        mImgProfileUrl.setOnClickListener(new ButtonClickListener());

        // A friend whose public-account value is "1" gets the patient background colours on the
        // list, send bar and root layout, and a patient border on the input.
        if (freindObj.getPublicAccount() != null)
            if (freindObj.getPublicAccount().equalsIgnoreCase("1")) {
                RelativeLayout relLaysingleactivity = (RelativeLayout) this.findViewById(R.id.rl_single_chat_activity);
                chatingListView.setBackgroundColor(getResources().getColor(R.color.background_patient));
                mRelLaySend.setBackgroundColor(getResources().getColor(R.color.background_patient));
                relLaysingleactivity.setBackgroundColor(getResources().getColor(R.color.background_patient));
                edtTextChat.setBackground(getResources().getDrawable(R.drawable.shape_edittext_patient_border));
            }
    }


    /**
     * Both observers are bound to this activity's lifecycle. Delivered custom links replace
     * mCustomizeLinkList, and errors are ignored. The last call asks the view model for its cached
     * link list.
     */
    private void initViewModel() {

        surveyViewModel.onGettingCustomLinks().observe(this, new androidx.lifecycle.Observer<List<CustomizeLink>>() {
            @Override
            public void onChanged(List<CustomizeLink> customizeLinks) {

                mCustomizeLinkList = customizeLinks;
            }
        });


        surveyViewModel.onGettingErrorCustomLinks().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });

        surveyViewModel.getCacheCustomLinksList();


    }

    private void registerChatListView(RefreshableListView chatingListView) {

        chatingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The position is one ahead of the list index, as in the tap handler. Balloon
                // animation is stopped on every row, so rebinding rows does not replay it.
                markUrgentRemoteChatBean = chatMsgList.get(position - 1);

                try {
                    for (ChatMessageBean chatMessageBean : chatMsgList) {
                        chatMessageBean.setFlagForBalloonAnimation(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i("aasa", "$%Message " + markUrgentRemoteChatBean.getMsg());
                // Messages hold encrypted text. The decrypted copy serves as the balloon title and
                // the clipboard text.
                selectedMessage = Utils.decryptedData(markUrgentRemoteChatBean.getMsg());
                openPopUpWindow(view, markUrgentRemoteChatBean);
                // Returning true consumes the long press, so the item click listener does not also
                // open the media viewer.
                return true;
            }
        });
    }

    private void openPopUpWindow(View v, final ChatMessageBean chatMessageBean) {

        // The balloon view comes from MEDXChatUtils.displayPopupWindow and is shown bottom-aligned
        // at full width. Copy, urgent and remote wipe are null-checked because that view may leave
        // them out. Mark and cancel are used as found.
        View view = MEDXChatUtils.displayPopupWindow(this, v, chatMessageBean);

        mBalloonDialog = new Dialog(this, R.style.DialogSlideAnim);
        mBalloonDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBalloonDialog.setContentView(view);

        mBalloonDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBalloonDialog.setCancelable(true);

        Button shareButton = view.findViewById(R.id.shareButton);
        Button chatNameButton = view.findViewById(R.id.chatNameButton);
        Button btnCopyTo = view.findViewById(R.id.copyButton);
        Button btnMark = view.findViewById(R.id.markButton);
        Button btnUrgent = view.findViewById(R.id.urgentButton);
        Button btnRemoteWipe = view.findViewById(R.id.remoteWipeButton);
        final Button cancelButton = view.findViewById(R.id.cancelButton);
        // Cancel gets a CustomClickListener too. Its id maps to no action type, so the click only
        // dismisses the balloon.
        registerViewListener(cancelButton);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBalloonDialog.dismiss();
                shareFrom = "shareFromChat";
                // Share copies the message's cloud fields into a CloudMediaBean and opens the
                // contact share screen with it. shareFrom is marked first so the media viewer can
                // tell this path apart.
                CloudMediaBean cloudMediaBean = new CloudMediaBean();
                cloudMediaBean.caption = chatMessageBean.getCaption();
                cloudMediaBean.cloudType = chatMessageBean.getCloudType();
                cloudMediaBean.id = chatMessageBean.getCloudId();
                cloudMediaBean.cloudId = chatMessageBean.getCloudId();
                cloudMediaBean.senderId = chatMessageBean.getSenderId();
                cloudMediaBean.msgId = chatMessageBean.getMsgId();
                cloudMediaBean.actualImageUrl = chatMessageBean.getMsgFileURl();
                cloudMediaBean.formattedDateTime = chatMessageBean.getTimeStamp();
                cloudMediaBean.mediaType = chatMessageBean.getMsgType();
                cloudMediaBean.eSigned = chatMessageBean.getIsEsign();
                cloudMediaBean.msg = chatMessageBean.getMsg();

                Intent intent = new Intent(MESingleChatActivity.this, MEMedxContactShareActivity.class);
                intent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMediaBean);
                startActivity(intent);
                Utils.moveHead(MESingleChatActivity.this);
            }
        });

        if (btnCopyTo != null) {
            registerViewListener(btnCopyTo);
        }

        registerViewListener(btnMark);
        if (btnUrgent != null && btnRemoteWipe != null) {
            registerViewListener(btnUrgent);
            registerViewListener(btnRemoteWipe);
        }
        mBalloonDialog.show();

        chatMessageBean.isChecked = MEApplication.getInstance().isCheckVisible;
        // Media messages carry an empty text, so their title is a type label from getMessageType.
        // Text messages show the decrypted text.
        if (chatMessageBean.getMsg().equals("")) {
            String msg = MEDXChatUtils.getMessageType(this, chatMessageBean);
            chatNameButton.setText(msg);
        } else {
            chatNameButton.setText(selectedMessage);
        }
    }

    /**
     * Each view gets a fresh CustomClickListener. The action is then chosen from the clicked
     * view's id.
     */
    private void registerViewListener(View cancelButton) {
        cancelButton.setOnClickListener(new CustomClickListener());
    }


    private void profileImageClicked() {
        Intent intent = new Intent(MESingleChatActivity.this, MEProfileViewActivitiy.class);
        intent.putExtra(getString(R.string.profile), freindObj);
        intent.putExtra(getString(R.string.from_screen), getString(R.string.home_screen));
        startActivity(intent);
        Utils.moveHeadFast(this);

    }


    /**
     * After the parent's handling, the matching row in chatMsgList is flagged through
     * setUpdateMark.
     */
    @Override
    public void mark(Object obj) {
        super.mark(obj);
        ChatMessageBean bean = (ChatMessageBean) obj;
        setUpdateMark(bean);
    }

    @Override
    public void urgent(Object obj) {
        super.urgent(obj);
        ChatMessageBean bean = (ChatMessageBean) obj;
        setUrgentChat(bean);
    }

    /**
     * The cast matters here. With a ChatMessageBean argument, Java picks the private overload
     * below instead of calling this method again.
     */
    @Override
    public void remoteWipe(Object obj) {
        super.remoteWipe(obj);
        ChatMessageBean remoteWipeMsg = (ChatMessageBean) obj;
        remoteWipe(remoteWipeMsg);
    }

    private void remoteWipe(ChatMessageBean remoteWipeMsg) {

        // The bean is found with List.indexOf, so the match depends on ChatMessageBean.equals. The
        // row is kept and marked as wiped, then the wipe sound plays.
        int indexOf = chatMsgList.indexOf(remoteWipeMsg);
        ChatMessageBean bean = chatMsgList.get(indexOf);

        removeSenderObject(remoteWipeMsg, indexOf);
        utilitySoundPool.playSound("remotewipe");
    }

    private void removeSenderObject(ChatMessageBean remoteWipeMsg, int indexOf) {

        // The row stays in the list and is flagged isRemoteWiped, so the adapter can draw it as
        // wiped. Transcript mode is disabled so the list does not jump to the bottom on refresh.
        chatMsgList.get(indexOf).isRemoteWiped = true;
        chatMsgList.get(indexOf).setMsgId(remoteWipeMsg.getMsgId());
        chatMsgList.get(indexOf).setReceiverId(remoteWipeMsg.getReceiverId());

        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        for (ChatMessageBean chatBean : chatMsgList) {
            chatBean.setFlagForBalloonAnimation(false);
        }
        chatAdapter.setChatMessageList(chatMsgList);

        notifyAdapterUIThread();

    }

    /**
     * Unlike the wipe handlers, this removes the row. It is taken out of its date group and the
     * list is rebuilt. For example, with {"d1":[a,b]} removing b leaves {"d1":[a]}, and removing a
     * lone message drops its date key.
     */
    public void deleteRemoteWipedFromList(ChatMessageBean message) {

        int indexOf = chatMsgList.indexOf(message);
        Map<String, List<ChatMessageBean>> mapChat = deleteDataFromMap(chatMsgList.get(indexOf));
        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        chatMsgList = MEDXChatUtils.getReceivedMessageList(mapChat);
        for (ChatMessageBean chatBean : chatMsgList) {
            chatBean.setFlagForBalloonAnimation(false);
        }
        chatAdapter.setChatMessageList(chatMsgList);
        notifyAdapterUIThread();
    }


    /*Not inherited method.
     * */
    private void setUpdateMark(ChatMessageBean mBean) {
        // The bean must already be in chatMsgList. It gets the incoming msgId and receiverId and a
        // flagged status of "true", then the visible rows are refreshed without scrolling.
        int indexOf = chatMsgList.indexOf(mBean);
        chatMsgList.get(indexOf).setMsgId(mBean.getMsgId());
        chatMsgList.get(indexOf).setReceiverId(mBean.getReceiverId());
        chatMsgList.get(indexOf).setFlaggedStatus("true");
        chatAdapter.setChatMessageList(chatMsgList);
        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        for (ChatMessageBean chatBean : chatMsgList) {
            chatBean.setFlagForBalloonAnimation(false);
        }
        notifyAdapterUIThread();

    }

    /**
     * Same lookup as setUpdateMark, except the urgent status is copied from the incoming bean
     * instead of being fixed.
     */
    private void setUrgentChat(ChatMessageBean mBean) {
        int indexOf = chatMsgList.indexOf(mBean);
        chatMsgList.get(indexOf).setMsgId(mBean.getMsgId());
        chatMsgList.get(indexOf).setReceiverId(mBean.getReceiverId());
        chatMsgList.get(indexOf).setUrgentStatus(mBean.getUrgentStatus());
        chatAdapter.setChatMessageList(chatMsgList);
        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        for (ChatMessageBean chatBean : chatMsgList) {
            chatBean.setFlagForBalloonAnimation(false);
        }
        notifyAdapterUIThread();

    }

    private void setChatHeaderUserInfo() {

        // Without extras, freindObj stays null and no list is loaded. If anything in the try block
        // throws, the header and ids set after that point are skipped.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            freindObj = (FriendListBean) extras.getSerializable(getString(R.string.friend_bean));
            isMoreChat = extras.getString("isChatMore");
            try {
                ChatMessageBean mBean = freindObj.getChatMessageBean();

                // The date map is built from the application-wide messageSet. The null second
                // argument means no new message is passed in.
                mHashMapChat = MEDXChatUtils.getMessageSet(MEApplication.getInstance().messageSet, null);
                if (mHashMapChat != null) {

                    chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
                    Logger.i(tag, "Has map value" + mHashMapChat);
                }

                String strLastSeen = freindObj.getLastSeen();
                sReceiverId = freindObj.getId();
                mFriendID = freindObj.getId();
                // The header shows first name, last name and title separated by spaces. The status
                // line shows "Online" or the last-online time converted from the stored value.
                mTxtUserName.setText(freindObj.getFirstName() + " " + freindObj.getLastName() + " " + freindObj.getTitle());
                mTxtUserName.setTypeface(helventStd);

                if (freindObj.isOnline())
                    mTxtLastSeen.setText("Online");
                else
                    mTxtLastSeen.setText(getString(R.string.last_online) + " " + Utils.convertInDateTime(strLastSeen));

                // This sends the same 1801 frame with value 1 that enterInChatScreen sends.
                disableUnreadChatCount();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Messages loaded at open are flagged as stored. This keeps the network-loss receiver from
        // marking them failed and lets updateChatHistory mark them read. The loop is
        // skipped when chatMsgList was not set, for example when the try block above failed.
        if (chatMsgList != null)
        for (ChatMessageBean chatBean : chatMsgList) {
            chatBean.setUploadedFlagForRealm(true);
            chatBean.setFlagForBalloonAnimation(false);
        }

        setChatHistoryData();

    }

    /**
     * This is an onClick target from the layout. Without a connection it shows a popup and sends
     * nothing. The typed text is split by Utils.splitWordsToSend, and each chunk becomes its own
     * message and socket frame.
     */
    public void sendMsgBtnClick(View view) {

        if (!Utils.checkInternetConnection(this)) {

            CustomToast.customPopupWindow(this, getString(R.string.internet_is_not_connected));
            return;
        }
        if (chatMsgList != null) {

            if (edtTextChat.getText().toString().length() > 0) {
                List<String> arrayList = Utils.splitWordsToSend(edtTextChat.getText().toString());
                for (String msg : arrayList) {
                    sendMessage(msg);
                }
            }
        }

    }

    private void sendMessage(String txt) {

        // Null or empty text is ignored. The bean gets encrypted text, "sent" status and a random
        // local id, and it is marked not yet stored. That mark lets the network-loss receiver flag
        // it as failed if the connection drops.
        if (txt != null && txt.length() > 0) {
            MEApplication.getInstance().isSingleChatDone = true;
            ChatMessageBean chatMessageBean = new ChatMessageBean();

            int number = Utils.generateRandomNumber();

            String encrytedData = Utils.encryptedData(txt);
            chatMessageBean.debugChat = txt;
            chatMessageBean.setMsg(encrytedData);
            chatMessageBean.setMsgFileURl("");
            chatMessageBean.setSenderId(MEDXSingltone.getInstance().getUserID());
            chatMessageBean.setSentRead(getString(R.string.chat_message_sent));
            chatMessageBean.isAnimationStart = true;
            chatMessageBean.setFlaggedStatus("false");
            chatMessageBean.setUrgentStatus("0");
            chatMessageBean.setBeanType(2);
            chatMessageBean.setDeletedStatus("false");
            chatMessageBean.setReceiverId(sReceiverId);
            chatMessageBean.setTimeStamp(Utils.getCurrentTime());
            chatMessageBean.setLocalMsgId(String.valueOf(number));
            chatMessageBean.isRetryImagedownload = true;
            chatMessageBean.setUploadedFlagForRealm(false);

            // The bean enters the map and list before the frame is written. A reply handled by
            // updateMesasgeInsertDb can then find it with indexOf.
            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, chatMessageBean);
            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
            Logger.i(tag, "Hash map Chat list data" + chatMsgList);
            for (ChatMessageBean bean : chatMsgList) {
                bean.setFlagForBalloonAnimation(false);
            }

            chatAdapter.setChatMessageList(chatMsgList);
            notifyAdapterUIThread();
            // The plain text is passed here, and sendMessageToSocket encrypts it itself. Clearing
            // the input then fires EditTextWatcher with empty text, which sends typing status 0
            // and restarts the stop-typing timer.
            sendMessageToSocket(txt, String.valueOf(number));
            edtTextChat.setText("");
            chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            scrollMyListViewToBottom();
            utilitySoundPool.playSound("bamboo");
        }
    }

    /**
     * Each call schedules typing status 0 on the given timer after timerTaskSecond. The caller
     * cancels the previous timer, so a stop frame follows 15 s after the last text change. The
     * frame is written from the timer thread.
     */
    private void notifyWhenStopTyping(Timer myTimer, long timerTaskSecond) {

        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startTyping(0);
            }
        }, timerTaskSecond);

    }

    /**
     * This is an onClick target from the layout. The application flag is set after onBackPressed
     * has run its cleanup.
     */
    public void onBackButtonClick(View view) {
        onBackPressed();
        MEApplication.getInstance().isCameraPreview = true;
    }


    /**
     * The last message goes to the home screen in a package-limited "com.homerefresh" broadcast.
     * Its thumbnail is cleared on the bean itself before it is placed in the intent. An empty list
     * sends a null chatMsg extra.
     */
    private void getLastMsgFromChatList() {
        ChatMessageBean chatMessageBean = null;
        if (chatMsgList != null && chatMsgList.size() > 0) {
            chatMessageBean = chatMsgList.get(chatMsgList.size() - 1);
            chatMessageBean.setThumbnailImage(null);
            chatMessageBean.setReceiverId(sReceiverId);
        }

        Intent intent = new Intent("com.homerefresh");
        intent.setPackage(getPackageName());
        intent.putExtra("chatMsg", chatMessageBean);
        this.sendBroadcast(intent);
    }

    @SuppressWarnings("unused")
    private void setHint() {
        edtTextChat.setText("");
        edtTextChat.setHint(Html.fromHtml("<font>" + getString(R.string.chat_input_hint) + "</font>"));
        edtTextChat.setTypeface(helventaLite);
    }

    @Override
    public void updateChatHistory(ChatMessageBean obj) {
        // This only acts when the event's sender is the open friend. Every row already marked as
        // stored gets read status, and unsent rows keep their status.
        if (sReceiverId.equalsIgnoreCase(obj.getSenderId())) {
            MEApplication.getInstance().isSingleChatDone = true;
            List<ChatMessageBean> receivedMessageList = new ArrayList<>();
            for (ChatMessageBean chatBean : chatMsgList) {
                if (chatBean.isUploadedFlagForRealm()) {
                    chatBean.setSentRead(getString(R.string.chat_message_read));
                    receivedMessageList.add(chatBean);
                } else {
                    receivedMessageList.add(chatBean);
                }
            }

            chatMsgList = receivedMessageList;
            try {

                // Balloon animation is stopped for the rows on screen only. With first visible 3
                // and last visible 7, the count is 5 and indexes 3 to 7 are reset. An index past
                // the list end throws, and the exception is printed and ignored.
                int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;

                for (int i = 0; i < firstVisiblePostion; i++) {
                    chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            chatAdapter.setChatMessageList(chatMsgList);

            notifyAdapterUIThread();
        }
    }


    /**
     * Synchronized, so frames from the UI and timer threads are written one at a time. Newlines
     * are stripped so the frame holds one line. The length field counts the stripped text, so 76
     * characters plus one newline give 76.
     */
    private synchronized void sendMessageToSocket(String message, String messageId) {

        String encryptedText = Utils.encryptedData(message);
        Logger.i(tag, "@@ Encrypted text messages ");
        int length = encryptedText.replaceAll("\n", "").length();
        Logger.i(tag, "@@ Encrypted text messages lenght" + length);
        String singleLineText = encryptedText.replaceAll("\n", "");

        String data = "1301#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + messageId + "#" + length + "#" + singleLineText + "\u001c";

        Logger.i(tag, "@@@@>>*** Encrypted Text " + data + encryptedText);

        try {
            if (!data.equals("")) {
                MEDXChatUtils.writeDataToSocket(data);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Selection is posted to the list's queue, so it applies after pending layout. It selects the
     * last row, index count minus one.
     */
    private void scrollMyListViewToBottom() {

        chatingListView.post(new Runnable() {
            @Override
            public void run() {

                chatingListView.setSelection(chatingListView.getCount() - 1);

            }
        });
    }


    /**
     * Only 0 and 1 build a frame, and callers here pass only those values. Calls come from the
     * keyboard listener, the text watcher and the stop-typing timer thread.
     */
    private void startTyping(int status) {
        String inputStr = null;
        switch (status) {
            case 0:
                inputStr = "1101#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + 0 + "\u001c";
                break;

            case 1:
                inputStr = "1101#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + 1 + "\u001c";
                break;
        }

        MEDXChatUtils.writeDataToSocket(inputStr);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.i(tag, "onStart called");
    }

    /**
     * The media receiver is registered here and removed in onPause. While resumed, the activity
     * gets socket events as a direct callback instead of as an observer. The 1801 frame with 1 is
     * then sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerAndroidMediaResponseReceiver();

        SocketCallBackImpl.getInstance().unRegisterObserver(meSingleChatActivity);
        SocketCallBackImpl.getInstance().registerCallback(this);
        enterInChatScreen();

    }

    private void updateUIOnTyping(ChatMessageBean cBean) {
        if (cBean != null) {
            Logger.i("updateUIOnTyping", cBean.getMsg() + " ........");
            // The received text is checked for "1" first, so text containing both digits starts
            // the animation. A running animation is cancelled before a new one starts, or before
            // the status returns to Online.
            if (cBean.getMsg().contains("1")) {
                mTxtLastSeen.setText("Encrypting ");
                try {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    animatEncryptingText();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (cBean.getMsg().contains("0")) {
                try {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTxtLastSeen.setText("Online");
            }
        }
    }

    private void animatEncryptingText() {

        try {
            // The timer runs 11000 ms with 300 ms ticks, about 36 ticks, so the four frames repeat
            // every 1.2 s. When it finishes, the label returns to Online unless it was cancelled
            // first.
            countDownTimer = new CountDownTimer(11000, 300) {

                public final void onTick(long millisUntilFinished) {
                    // The counter wraps from 4 back to 0 before it is used. For example, a tick at
                    // 3 shows the last frame and moves to 4, and the next tick resets to 0.
                    if (dotsCounter == 4) {
                        dotsCounter = 0;
                    }
                    switch (dotsCounter) {
                        case 0:
                            mTxtLastSeen.setText(encryptingTextWithDots[dotsCounter]);
                            break;

                        case 1:
                            mTxtLastSeen.setText(encryptingTextWithDots[dotsCounter]);
                            break;

                        case 2:
                            mTxtLastSeen.setText(encryptingTextWithDots[dotsCounter]);
                            break;

                        case 3:
                            mTxtLastSeen.setText(encryptingTextWithDots[dotsCounter]);
                            break;

                        default:
                            break;
                    }
                    dotsCounter++;
                }

                public final void onFinish() {
                    mTxtLastSeen.setText("Online");
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateChatMessage(ChatMessageBean cBean) {
        // A message from any other sender only raises a toast. A message from the open friend gets
        // its decrypted text in debugChat, is added to the map and the list is rebuilt. Visible
        // rows stop animating and the list scrolls down.
        if (!cBean.getSenderId().equalsIgnoreCase(sReceiverId)) {
            CustomToast.customMessageToast(this, cBean);
        } else {
            MEApplication.getInstance().isSingleChatDone = true;

            cBean.isAnimationStart = true;
            cBean.debugChat = Utils.decryptedData(cBean.getMsg());

            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, cBean);

            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);

            if (chatMsgList != null) {

                try {
                    int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
                    for (int i = 0; i < firstVisiblePostion; i++) {

                        chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chatAdapter.setChatMessageList(chatMsgList);

                notifyAdapterUIThread();
                scrollMyListViewToBottom();
            }

        }


    }

    /**
     * The 1801 frame with 1 is sent. Then both the current friend bean and its match in the
     * singleton friend list are marked as being in the chat screen. If the friend is missing from
     * that list, the exception is caught and printed.
     */
    private void enterInChatScreen() {
        String inputStr = "1801#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + 1 + "\u001c";
        MEDXChatUtils.writeDataToSocket(inputStr);
        try {
            freindObj.isChatScreen = true;
            List<FriendListBean> listFriend = MEDXSingltone.getInstance().getListFriend();
            int indexOf = listFriend.indexOf(freindObj);
            listFriend.get(indexOf).isChatScreen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void outFromChatScreen() {
        String inputStr = "1801#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + 0 + "\u001c";
        MEDXChatUtils.writeDataToSocket(inputStr);
    }

    /**
     * The steps run in this order. The last message is broadcast to home, the 1801 frame with 0 is
     * sent, and the activity registers as an observer. mSubject is then set so update() can read
     * events. The receiver from onResume is removed last.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getLastMsgFromChatList();
        outFromChatScreen();
        SocketCallBackImpl.getInstance().registerObserver(meSingleChatActivity);
        meSingleChatActivity.setSubject(SocketCallBackImpl.getInstance());
        unregisterReceiver(androidPhotoVideoResponseReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onMessageRead(ChatMessageBean chatMsgBean) {
        Logger.i(tag, "# Chat message onMessageRead method called");

        // to show chat message time set current chat msg time
        chatMsgBean.setTimeStamp(Utils.getCurrentTime());

        updateChatMessage(chatMsgBean);
        utilitySoundPool.playSound("sms_alert_complete1");
    }

    @Override
    public void onTyping(ChatMessageBean chatMessageBean) {
        // Typing events from other senders are ignored, so only the open friend drives the header
        // label.
        super.onTyping(chatMessageBean);
        if (chatMessageBean.getSenderId().equalsIgnoreCase(sReceiverId))
            updateUIOnTyping(chatMessageBean);
    }

    @Override
    public void insertDataInDB(ChatMessageBean beanObj) {
        super.insertDataInDB(beanObj);

        updateMesasgeInsertDb(beanObj);

    }

    /**
     * The probe bean gets isMessageId before the lookup, as every local-id lookup in this class
     * does. The matched row takes the server ids and is marked stored and not failed. A read
     * status that arrived first is kept instead of being overwritten with "sent".
     */
    private void updateMesasgeInsertDb(ChatMessageBean chatBean) {

        chatBean.isMessageId = true;
        int indexOf = chatMsgList.indexOf(chatBean);
        Logger.i(tag, "@@ Text message insert in db ::" + chatBean);

        chatMsgList.get(indexOf).setMsgId(chatBean.getMsgId());
        chatMsgList.get(indexOf).setLocalMsgId(chatBean.getLocalMsgId());
        chatMsgList.get(indexOf).setUploadedFlagForRealm(true);
        chatMsgList.get(indexOf).setFail(false);

        if (!chatMsgList.get(indexOf).getSentRead().equalsIgnoreCase(getString(R.string.chat_message_read))) {

            chatMsgList.get(indexOf).setSentRead(getString(R.string.chat_message_sent));

        }


        chatAdapter.setChatMessageList(chatMsgList);

        notifyAdapterUIThread();
    }


    @Override
    public void userReadMsg(ChatMessageBean outChatObj) {
        super.userReadMsg(outChatObj);
        // Same probe setup as updateMesasgeInsertDb. The matched row is set to read.
        outChatObj.isMessageId = true;
        int indexOf = chatMsgList.indexOf(outChatObj);
        Logger.i(tag, "@@ Text message read in db ::" + outChatObj);
        chatMsgList.get(indexOf).setSentRead(getResources().getString(R.string.chat_message_read));

        //for stop animating automatically
        try {
            int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
            for (int i = 0; i < firstVisiblePostion; i++) {
                // Unlike the other visible-row loops, this one subtracts one from each index.
                // Exceptions are printed and ignored.
                chatMsgList.get(chatingListView.getFirstVisiblePosition() + i - 1).setFlagForBalloonAnimation(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        chatAdapter.setChatMessageList(chatMsgList);
        notifyAdapterUIThread();
    }

    /*Not inherited method
     * */
    private void openPaperClipDialog() {
        try {
            // Each picker button gets its own PaperClipDialogListener, and the Google photos
            // button is forced visible. Exceptions while building the dialog are swallowed, so the
            // dialog simply does not appear.
            dialog = new Dialog(this, R.style.DialogSlideAnim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setContentView(R.layout.layout_paper_clip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);

            Button btnPapperCancel, btnPaperClipPhoto, btnPaperClipVideo, btnPaperClipDoc, btnPaperClipPacs, btnPaperClipAnPhoto, btnPaperClipAnVideo, btnPaperClipAnDocument, btnCustomizeLink, btnGooglePhotos;
            btnPapperCancel = (Button) dialog.findViewById(R.id.btnPaperClipCancel);
            btnPapperCancel.setTypeface(helventStd);
            btnPaperClipPhoto = (Button) dialog.findViewById(R.id.btnPaperClipPhoto);
            btnPaperClipPhoto.setTypeface(helventStd);
            btnPaperClipPhoto.setOnClickListener(new PaperClipDialogListener());
            btnPaperClipVideo = (Button) dialog.findViewById(R.id.btnPaperClipVideo);
            btnPaperClipVideo.setTypeface(helventStd);
            btnPaperClipVideo.setOnClickListener(new PaperClipDialogListener());
            btnPaperClipDoc = (Button) dialog.findViewById(R.id.btnPaperClipDoc);
            btnPaperClipDoc.setTypeface(helventStd);
            btnPaperClipDoc.setOnClickListener(new PaperClipDialogListener());
            btnPaperClipPacs = (Button) dialog.findViewById(R.id.btnPaperClipPacs);
            btnPaperClipPacs.setTypeface(helventStd);


            //For Android
            btnPaperClipAnPhoto = (Button) dialog.findViewById(R.id.btnPaperClipAnPhoto);
            btnPaperClipAnPhoto.setTypeface(helventStd);
            btnPaperClipAnPhoto.setOnClickListener(new PaperClipDialogListener());

            btnPaperClipAnVideo = (Button) dialog.findViewById(R.id.btnPaperClipAnVideo);
            btnPaperClipAnVideo.setTypeface(helventStd);
            btnPaperClipAnVideo.setOnClickListener(new PaperClipDialogListener());

            btnPaperClipAnDocument = (Button) dialog.findViewById(R.id.btnPaperClipAnDocument);
            btnPaperClipAnDocument.setTypeface(helventStd);
            btnPaperClipAnDocument.setOnClickListener(new PaperClipDialogListener());

            btnGooglePhotos = dialog.findViewById(R.id.btnPaperClipGooglePhotos);
            btnGooglePhotos.setVisibility(View.VISIBLE);
            btnGooglePhotos.setTypeface(helventStd);
            btnGooglePhotos.setOnClickListener(new PaperClipDialogListener());

            btnCustomizeLink = (Button) dialog.findViewById(R.id.btnSendCustomizedLinks);
            btnCustomizeLink.setTypeface(helventStd);
            btnCustomizeLink.setOnClickListener(new PaperClipDialogListener());

            btnPapperCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();


        } catch (Exception e) {

        }


    }

    /**
     * This is an onClick target from the layout. The attachment dialog opens only with a
     * connection, otherwise a popup explains why.
     */
    public void paperClipClick(View view) {
        if (Utils.checkInternetConnection(this)) {
            openPaperClipDialog();
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.internet_is_not_connected));
        }
    }

    private void sendMediaMessage(AndroidGalleryBean model, GDModel gdModel) {

        try {


            ChatMessageBean chatMessageBean = new ChatMessageBean();

            // A null gdModel means a device file or document described by model; otherwise gdModel
            // describes the photo. In both cases msgId starts equal to the local id, until
            // updateListOfShareImage stores the server id.
            if (gdModel == null) {
                chatMessageBean.setFileName(model.fileName);
                chatMessageBean.setFileType(model.fileType);
                chatMessageBean.setmFileSize(model.mFileSize);
                chatMessageBean.setMsgFileURl(model.getFilePath());
                chatMessageBean.setCloudType(model.cloudType);
                chatMessageBean.setThumbnailImage(model.mVideoThumbnail);
                chatMessageBean.setLocalMsgId(model.localMessageId);
                chatMessageBean.setMsgId(model.localMessageId);
                chatMessageBean.setCaption(model.caption);

            } else {
                chatMessageBean.setFileName(gdModel.fileName);
                chatMessageBean.setFileType(gdModel.fileType);
                chatMessageBean.setmFileSize(gdModel.mFileSize);
                chatMessageBean.setMsgFileURl(gdModel.filePath);
                chatMessageBean.setCloudType(gdModel.cloudType);
                chatMessageBean.setThumbnailImage(gdModel.mVideoThumbnail);
                chatMessageBean.setLocalMsgId(gdModel.localMessageId);
                chatMessageBean.setMsgId(gdModel.localMessageId);
                chatMessageBean.setCaption(gdModel.caption);
            }

            chatMessageBean.setMsg("");
            chatMessageBean.setSenderId(MEDXSingltone.getInstance().getUserID());
            chatMessageBean.setCloudId("0");

            chatMessageBean.isAnimationStart = true;
            chatMessageBean.setActualThummbnailImage("");
            chatMessageBean.setFlagForBalloonAnimation(false);
            chatMessageBean.setTimeStamp(Utils.getCurrentTime());
            chatMessageBean.setSentRead(getString(R.string.chat_message_sent));
            chatMessageBean.setFlaggedStatus("false");
            chatMessageBean.setUrgentStatus("0");
            chatMessageBean.setDeletedStatus("false");
            // Bean type 0 is the type the sent-message broadcast routes to
            // updateChatUiForAndroidBean. The row stays marked not uploaded and not stored until
            // that reply or updateListOfShareImage arrives.
            chatMessageBean.setAndroidMedia(true);

            chatMessageBean.setBeanType(0);

            chatMessageBean.setsReceiverId(sReceiverId);
            chatMessageBean.isUploaded = false;

            chatMessageBean.setUploadedFlagForRealm(false);
            chatMessageBean.isRetryImagedownload = true;

            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, chatMessageBean);

            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);


            try {
                int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
                for (int i = 0; i < firstVisiblePostion; i++) {
                    chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatAdapter.setChatMessageList(chatMsgList);
            notifyAdapterUIThread();
            scrollMyListViewToBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private class EditTextWatcher implements TextWatcher {

        /**
         * The timer is replaced on every text change, so cancelling the old one drops its pending
         * stop-typing frame.
         */
        private Timer myTimer;
        private long timerTaskSecond = 15000;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // The hint overlay is shown only for empty text. Whitespace-only text hides it but
            // still takes the empty branch below.
            if (text.length() > 0) {
                hintText.setVisibility(View.GONE);
                edtTextChat.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            if (text.length() == 0) {
                hintText.setVisibility(View.VISIBLE);

            }
            // Status 1 is sent for the first non-blank character, then again only when the text
            // ends with a space. For example, typing "hi there" sends at "h" and at "hi ", and not
            // at "hi" or "hit". Blank text sends 0 and shows the camera instead of send.
            if (text.trim().length() > 0) {
                if (text.trim().length() > 1) {
                    if (text.endsWith(" "))
                        startTyping(1);
                } else startTyping(1);
                edtTextChat.setTypeface(helventStd);
                mSendButton.setVisibility(View.VISIBLE);
                mCamera.setVisibility(View.INVISIBLE);
            } else {
                startTyping(0);
                edtTextChat.setTypeface(helventaLite);
                mSendButton.setVisibility(View.INVISIBLE);
                mCamera.setVisibility(View.VISIBLE);
            }
            if (myTimer != null) {
                myTimer.cancel();
            }
            myTimer = new Timer();
            notifyWhenStopTyping(myTimer, timerTaskSecond);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.i(tag, "After text change => ");
        }
    }


    private class AndroidPhotoVideoResponseReceiver extends BroadcastReceiver {

        private AndroidPhotoVideoResponseReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject response = null;
            try {


                // The extra holds the upload reply as JSON text. If parsing fails, response stays
                // null and the user sees either a server-error or a no-connection message.
                String chatData = intent.getStringExtra("mediaShareMessage");
                response = new JSONObject(chatData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MediaSharingChatParser parser = new MediaSharingChatParser();
            if (response != null && response instanceof JSONObject) {
                // The casts to MEParentActivity rely on the receiver being registered on this
                // activity. A non-"0" error code shows its message, but the row is still updated
                // through updateListOfShareImage.
                Object mediaShareChatData = parser.getMediaShareChatData((MEParentActivity) context, response);

                if (mediaShareChatData != null && mediaShareChatData instanceof MediaShareChatBean) {
                    MediaShareChatBean mediaShareChatBean = (MediaShareChatBean) mediaShareChatData;
                    if (!mediaShareChatBean.erorrCode.equals("0")) {
                        if (mediaShareChatBean.errorMsg != null)
                            CustomToast.customPopupWindow(((MEParentActivity) context), mediaShareChatBean.errorMsg);
                    }
                    Logger.i(tag, "Media response  " + mediaShareChatBean);
                    updateListOfShareImage(mediaShareChatBean);

                } else {
                    // A reply the parser did not turn into a MediaShareChatBean is shown raw.
                    CustomToast.customPopupWindow(((MEParentActivity) context), response.toString());
                }

            } else {
                if (Utils.checkInternetConnection(MESingleChatActivity.this)) {
                    CustomToast.customPopupWindow(((MEParentActivity) context), getString(R.string.server_error_upload));
                } else {
                    CustomToast.customPopupWindow(((MEParentActivity) context), getString(R.string.internet_is_not_connected));
                }

            }
        }
    }

    private class AndroidPhotoVideoCameraSendResponseReceiver extends BroadcastReceiver {

        AndroidPhotoVideoCameraSendResponseReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // The camera screen sends back an AndroidGalleryBean for media that is already
                // uploaded. Its cloud URL and ids are copied into one CloudMediaBean and shared
                // like a cloud item.
                AndroidGalleryBean model = (AndroidGalleryBean) bundle.getSerializable("android_gallery_Bean");

                List<CloudMediaBean> selectedCloudMediabean = new ArrayList<>();
                CloudMediaBean mbean = new CloudMediaBean();
                mbean.actualImageUrl = model.cloudBeanUrl;
                mbean.sharedId = model.cloudBeanSharedId;
                mbean.cloudId = model.cloudBeanCloudId;
                mbean.cloudType = model.cloudType;

                selectedCloudMediabean.add(mbean);
                shareMEDXCloudMediaMessage(selectedCloudMediabean);
            }
        }
    }

    private class PaperClipDialogListener implements View.OnClickListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View view) {

            // Each picker starts with FLAG_ACTIVITY_CLEAR_TOP and a request code. Device pickers
            // and documents also get the single-chat "group" extra. The cloud photo and video
            // cases leave isShowSendButton untouched, while the document and device cases set it
            // to true.
            switch (view.getId()) {
                case R.id.btnPaperClipPhoto:
                    Intent paperClipPhotoIntent = new Intent(MESingleChatActivity.this, MEMedxPhotoActivity.class);
                    paperClipPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(paperClipPhotoIntent, SELECT_MEDX_PHOTO_CATEGORY);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;
                case R.id.btnPaperClipVideo:
                    Intent paperClipVideoIntent = new Intent(MESingleChatActivity.this, MEMEDXVideoActivity.class);
                    paperClipVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(paperClipVideoIntent, SELECT_MEDX_VIDEO_CATEGORY);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;
                case R.id.btnPaperClipDoc:
                    Intent paperClipDocIntent = new Intent(MESingleChatActivity.this, MEDocumentActivity.class);
                    paperClipDocIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    paperClipDocIntent.putExtra("group", getString(R.string.single_chat_flag));
                    startActivityForResult(paperClipDocIntent, SELECT_MEDX_DOCUMENT_CATEGORY);
                    MEApplication.getInstance().isShowSendButton = true;
                    Utils.moveHead(MESingleChatActivity.this);
                    break;

                case R.id.btnPaperClipAnPhoto:
                    Intent paperClipAndroidPhotoIntent = new Intent(MESingleChatActivity.this, MEAndroidPhotoActivity.class);
                    paperClipAndroidPhotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    paperClipAndroidPhotoIntent.putExtra("group", getString(R.string.single_chat_flag));
                    MEApplication.getInstance().isShowSendButton = true;
                    startActivityForResult(paperClipAndroidPhotoIntent, SELECT_ANDROID_PHOTO);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;

                case R.id.btnPaperClipAnVideo:
                    Intent paperClipAndroidVideoIntent = new Intent(MESingleChatActivity.this, MEAndroidVideoActivity.class);
                    paperClipAndroidVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    paperClipAndroidVideoIntent.putExtra("group", getString(R.string.single_chat_flag));
                    MEApplication.getInstance().isShowSendButton = true;
                    startActivityForResult(paperClipAndroidVideoIntent, SELECT_ANDROID_VIDEO);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;

                case R.id.btnPaperClipAnDocument:
                    Intent intent = new Intent(MESingleChatActivity.this, MEAndroidDocumentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("group", getString(R.string.single_chat_flag));
                    intent.putExtra("uploadButton", false);
                    MEApplication.getInstance().isShowSendButton = true;
                    startActivityForResult(intent, SELECT_ANDROID_DOCUMENT);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;

                case R.id.btnPaperClipGooglePhotos:
                    Intent gIntent = new Intent(MESingleChatActivity.this, GooglePhotosActivity.class);
                    gIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gIntent.putExtra("group", getString(R.string.single_chat_flag));
                    MEApplication.getInstance().isShowSendButton = true;
                    startActivityForResult(gIntent, SELECT_GOOGLE_PHOTO);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;

                case R.id.btnSendCustomizedLinks:
                    // Each custom link goes out as its own encrypted text message. A non-empty
                    // title is put above the link with a blank line between them, and a link
                    // without a title is sent alone.
                    for (CustomizeLink link : mCustomizeLinkList) {

                        if (!link.getCustomizeLinkTitle().isEmpty()) {
                            sendMessage(link.getCustomizeLinkTitle() + "\n" + "\n" + link.getCustomizeLink());
                        } else {
                            sendMessage(link.getCustomizeLink());
                        }
                    }
                    break;
            }
            // This runs for every button, custom links included, so the dialog always closes after
            // a choice.
            MEApplication.getInstance().isGroupChatScreen = false;
            dialog.dismiss();
        }

    }

    private class CustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mBalloonDialog != null) {
                mBalloonDialog.dismiss();
            }

            // Copy puts selectedMessage on the inherited clipboard when one exists. Mark, urgent
            // and remote wipe map to action types "1", "2" and "3". Copy, cancel and any other id
            // return here after the balloon is dismissed.
            int id = view.getId();
            String actionType;
            if (id == R.id.copyButton) {
                if (clipboard != null) {
                    ClipData clipData = ClipData.newPlainText("clipboard data", selectedMessage);
                    clipboard.setPrimaryClip(clipData);
                }
                actionType = null;
            } else if (id == R.id.markButton) {
                actionType = "1";
            } else if (id == R.id.remoteWipeButton) {
                actionType = "3";
            } else if (id == R.id.urgentButton) {
                actionType = "2";
            } else {
                actionType = null;
            }
            if (actionType == null) {
                return;
            }

            // mark / urgent / remote wipe request for the selected message
            String inputStr = "1307#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + markUrgentRemoteChatBean.getMsgId() + "#" + actionType + "\u001c";
            try {
                if (!inputStr.equals("")) {
                    MEDXChatUtils.writeDataToSocket(inputStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.delete:

                    // Selection mode is entered only when there are rows to select. Cancel leaves
                    // it unconditionally.
                    if (chatMsgList != null && chatMsgList.size() != 0) {
                        enableCheckBox(true);
                    }
                    break;

                case R.id.cancel:
                    enableCheckBox(false);
                    break;

                case R.id.btnDeleteSel:

                    // Both delete requests go to the trash-can service built from the current
                    // list. The DELETESEL and DELETEALL results are applied in onSuccessResponse.
                    RunningTask messageDeleteResponse = new RunningTask();
                    messageDeleteResponse.startService(MESingleChatActivity.this, MEDXChatUtils.getDeleteSelChatHistory(chatMsgList, sReceiverId, "0"), "https://portal.example:8443/ChatServices/rest/IMService/trashcan", Utils.Type.DELETESEL, new GetDeleteChatMsg(MESingleChatActivity.this));
                    break;

                case R.id.btnDeleteAll:
                    RunningTask messageDeleteAll = new RunningTask();
                    messageDeleteAll.startService(MESingleChatActivity.this, MEDXChatUtils.getDeleteAllChatHistory(chatMsgList, sReceiverId, "0"), "https://portal.example:8443/ChatServices/rest/IMService/trashcan", Utils.Type.DELETEALL, new GetDeleteChatMsg(MESingleChatActivity.this));
                    break;

                case R.id.camera:
                    Intent intent = new Intent(MESingleChatActivity.this, CameraActivity.class);
                    intent.putExtra(getString(R.string.from_screen), "MESingleChat");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Utils.moveHead(MESingleChatActivity.this);
                    break;

                case R.id.imgProfile:
                    profileImageClicked();
                    break;

            }


        }

        /**
         * Every bean gets checkbox visibility and loses its selection. The application flag is set
         * inside the loop, so with an empty list it keeps its old value. The send bar and delete
         * bar swap visibility.
         */
        private void enableCheckBox(boolean isVisible) {

            for (ChatMessageBean bean : chatMsgList) {
                bean.isChecked = isVisible;
                bean.isSelected = false;
                MEApplication.getInstance().isCheckVisible = isVisible;
            }
            if (isVisible) {
                mRelLaySend.setVisibility(View.GONE);
                mBtnDelete.setVisibility(View.GONE);
                mBtnCancel.setVisibility(View.VISIBLE);
                mRelLayDelete.setVisibility(View.VISIBLE);

            } else {
                mBtnDelete.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
                mRelLayDelete.setVisibility(View.GONE);
                mRelLaySend.setVisibility(View.VISIBLE);

            }
            notifyAdapterUIThread();
        }
    }

    /*
     * Not inherited method
     * */
    private class ChatListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            if (chatMsgList != null) {
                getChatMediaMsg(position);
            }
        }

        private void getChatMediaMsg(int position) {
            ChatMessageBean bean = null;
            // A row opens only when it is uploaded, has a msgId other than "0" and has a file URL.
            // Cloud type "2" opens the document viewer directly. Type "3" does nothing, and other
            // types fetch the swipe gallery first.
            bean = chatMsgList.get(position - 1);
            if (bean.isUploaded) {
                if (bean.getMsgId() != null) {
                    if (!bean.getMsgId().equalsIgnoreCase("0")) {

                        if (!bean.getMsgFileURl().equals("")) {

                            CloudMediaBean mediaBean = new CloudMediaBean();
                            mediaBean.caption = bean.getCaption();
                            mediaBean.cloudType = bean.getCloudType();
                            mediaBean.id = bean.getCloudId();
                            mediaBean.cloudId = bean.getCloudId();
                            mediaBean.senderId = bean.getSenderId();
                            mediaBean.msgId = bean.getMsgId();
                            mediaBean.actualImageUrl = bean.getMsgFileURl();
                            mediaBean.formattedDateTime = bean.getTimeStamp();
                            mediaBean.mediaType = bean.getMsgType();
                            mediaBean.eSigned = bean.getIsEsign();

                            if (mediaBean.cloudType.equalsIgnoreCase("2")) {
                                Intent intent = new Intent(MESingleChatActivity.this, MEDocumentViewerActivity.class);
                                intent.putExtra(getString(R.string.paperclip_cloudmedia), mediaBean);
                                MEApplication.getInstance().isShowSendButton = false;
                                MEApplication.getInstance().isGroupChatScreen = false;
                                intent.putExtra("group", getString(R.string.single_chat_flag));
                                intent.putExtra(getString(R.string.from_screen), getString(R.string.home_screen));
                                startActivity(intent);
                            } else {
                                swipeGalleryCloudBeanObject = mediaBean;
                                if (!mediaBean.cloudType.equalsIgnoreCase("3")) {
                                    callSwipeGalleryService();
                                }
                            }
                        }
                        // The transition runs whenever the id checks pass, even when the file URL
                        // is empty and nothing was opened.
                        Utils.moveHead(MESingleChatActivity.this);
                    }
                }
            }

        }
    }

    private void sendCloudMessage(CloudMediaBean mediaBean, String messageID) {

        // The outgoing cloud row gets bean type 1, which the sent-message broadcast routes to
        // updateChatUiForCloud. The given local id is what later replies use to find this row. Its
        // upload flags are copied from the media bean, and callers set those first.
        ChatMessageBean bean = new ChatMessageBean();
        bean.setMsgFileURl(mediaBean.actualImageUrl);
        bean.setSenderId(MEDXSingltone.getInstance().getUserID());
        bean.setCloudId(mediaBean.cloudId);
        bean.setCloudType(mediaBean.cloudType);
        bean.setMsg("");
        bean.setIsEsign(mediaBean.eSigned);
        bean.isAnimationStart = true;
        bean.setFlagForBalloonAnimation(false);
        bean.setCaption(mediaBean.caption);
        bean.setTimeStamp(Utils.getCurrentTime());
        bean.setSentRead(getString(R.string.chat_message_sent));
        bean.setLocalMsgId(messageID);
        bean.setMsgId(mediaBean.msgId);
        bean.setFlaggedStatus("false");
        bean.setUrgentStatus("0");
        bean.setDeletedStatus("false");
        bean.setBeanType(1);

        bean.setUploadedFlagForRealm(mediaBean.isUploadedFlagForRealm);
        bean.isUploaded = mediaBean.isUploaded;
        bean.isRetryImagedownload = true;
        mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, bean);

        chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
        try {
            int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
            for (int i = 0; i < firstVisiblePostion; i++) {

                chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatAdapter.setChatMessageList(chatMsgList);
        notifyAdapterUIThread();
        scrollMyListViewToBottom();
    }

    private void updateCloudMessage(ShareCloudMediaMsgBean sharedMediaBean) {
        // The reply is matched to its row through a probe bean holding only the local id. The row
        // takes the server message id, cloud id and caption and is marked uploaded and stored.
        // Replies with no matching row are ignored.
        ChatMessageBean checkBean = new ChatMessageBean();
        checkBean.isMessageId = true;
        checkBean.setLocalMsgId(sharedMediaBean.localMsgId);

        int indexOf = chatMsgList.indexOf(checkBean);
        if (indexOf >= 0) {
            chatMsgList.get(indexOf).setMsgId(sharedMediaBean.messageId);
            chatMsgList.get(indexOf).setCloudId(sharedMediaBean.cloudId);
            chatMsgList.get(indexOf).setCaption(sharedMediaBean.caption);
            chatMsgList.get(indexOf).setLocalMsgId(sharedMediaBean.localMsgId);

            chatMsgList.get(indexOf).isUploaded = true;
            chatMsgList.get(indexOf).setUploadedFlagForRealm(true);
            chatMsgList.get(indexOf).setFlagForBalloonAnimation(false);
            chatMsgList.get(indexOf).isRetryImagedownload = true;

            chatAdapter.setChatMessageList(chatMsgList);
            notifyAdapterUIThread();
        }


    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        super.onSuccessResponse(response, type);
        switch (type) {

            // Delete-all clears the list, the date map and the application-wide messageSet, then
            // leaves selection mode.
            case DELETEALL:
                Logger.i(tag, "delete all");
                MEApplication.getInstance().isSingleChatDone = false;
                chatMsgList.clear();
                mHashMapChat.clear();
                MEApplication.getInstance().messageSet.clear();
                enableDeleteButton();
                break;

            case DELETESEL:
                Logger.e(tag, "delete sel");
                // Selected beans are gathered first, then removed from their date groups, and the
                // list is rebuilt from the map. If nothing is left, selection mode ends.
                List<ChatMessageBean> chatBean = new ArrayList<>();
                for (ChatMessageBean bean : chatMsgList) {
                    if (bean.isSelected)
                        chatBean.add(bean);
                }
                for (ChatMessageBean beanOBJ : chatBean) {
                    deleteDataFromMap(beanOBJ);
                }
                chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
                for (ChatMessageBean bean : chatMsgList) {
                    bean.setFlagForBalloonAnimation(false);
                }
                chatAdapter.setChatMessageList(chatMsgList);
                notifyAdapterUIThread();

                if (chatMsgList.size() == 0)
                    enableDeleteButton();
                notifyAdapterUIThread();

                break;
            case SWIPE_GALLERY:

                // The gallery list opens in the media viewer along with the tapped item and
                // shareFrom. shareFrom is then cleared, so a later tap opens the viewer without
                // the share marker.
                List swipeGalleryList = (List) response;
                Intent swipeGallerIntent = new Intent(this, MEMediaViewerActivity.class);
                swipeGallerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                swipeGallerIntent.putExtra("friendId", sReceiverId);
                swipeGallerIntent.putExtra("list", (Serializable) swipeGalleryList);
                swipeGallerIntent.putExtra("swipeGallery", swipeGalleryCloudBeanObject);
                swipeGallerIntent.putExtra("to_do", shareFrom);
                MEApplication.getInstance().isShowSendButton = false;
                MEApplication.getInstance().isGroupChatScreen = false;
                swipeGallerIntent.putExtra("group", getString(R.string.single_chat_flag));
                swipeGallerIntent.putExtra(getString(R.string.from_screen), getString(R.string.home_screen));
                startActivity(swipeGallerIntent);
                Utils.moveHead(this);
                shareFrom = "";
                break;

            case DEFAULT:
                // Both cloud share services reply with this type. Each returned item updates the
                // row that carries its local id.
                List<ShareCloudMediaMsgBean> sharedMediaBean = (List<ShareCloudMediaMsgBean>) response;

                MEApplication.getInstance().isSingleChatDone = true;
                for (ShareCloudMediaMsgBean bean : sharedMediaBean) {
                    updateCloudMessage(bean);
                }
                break;

            case HOME_GROUP:

                filterFriendGroupChatData(response);
                break;

        }

    }

    private void filterFriendGroupChatData(Object response) {

        // This only acts on a successful friend-group reply that contains the open friend, found
        // with a probe bean holding mFriendID. The last row is then swapped for the friend's
        // latest chat message. For example, rows [a,b,c] become [a,b,x]. This needs at least one
        // row in chatMsgList.
        if (response != null && response instanceof FriendsGroupsListBean) {
            FriendsGroupsListBean friendsGroupsListBean = (FriendsGroupsListBean) response;
            if (friendsGroupsListBean.getSucessStatus() != null) {

                if (friendsGroupsListBean.getSucessStatus().equalsIgnoreCase("true")) {

                    List<FriendListBean> listFriendBean = friendsGroupsListBean.getContactFriendListBean();


                    FriendListBean friendKey = new FriendListBean();
                    friendKey.setId(mFriendID);
                    int indexOf = listFriendBean.indexOf(friendKey);
                    if (indexOf >= 0) {
                        FriendListBean beanObj = listFriendBean.get(indexOf);

                        ChatMessageBean chatMessageBean = beanObj.getChatMessageBean();

                        deleteDataFromMap(chatMsgList.get(chatMsgList.size() - 1));

                        mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, chatMessageBean);

                        chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
                        Logger.i(tag, "Hash map Chat list data" + chatMsgList);
                        try {
                            int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
                            for (int i = 0; i < firstVisiblePostion; i++) {

                                chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        chatAdapter.setChatMessageList(chatMsgList);

                        notifyAdapterUIThread();

                    }
                    Logger.i(tag, "Friend Group list" + listFriendBean);
                }
            }
        }

    }

    /**
     * Leaves selection mode with the same visibility changes as enableCheckBox(false), but it
     * changes no bean and does not refresh the adapter.
     */
    private void enableDeleteButton() {
        MEApplication.getInstance().isCheckVisible = false;
        mBtnDelete.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.GONE);
        mRelLayDelete.setVisibility(View.GONE);
        mRelLaySend.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MEApplication.getInstance().isSingleChatDone = true;
        int number = Utils.generateRandomNumber();
        List<CloudMediaBean> selectedCloudMediabean = new ArrayList<>();

        // The extras must be present. The cloud-viewer key holding its own name selects a cloud
        // share. "androidgallery" shares a device file and "googlePhotos" sends a local photo
        // without download. Anything else is a cloud item from the upload flow.
        String imagePath = intent.getExtras().getString(getString(R.string.cloudviewer_activity));
        String imagePathFromGallery = intent.getExtras().getString("androidgallery");
        if (imagePath != null && imagePath.equalsIgnoreCase(getString(R.string.cloudviewer_activity))) {
            CloudMediaBean mbean = (CloudMediaBean) intent.getExtras().getSerializable(getString(R.string.paperclip_cloudmedia));
            selectedCloudMediabean.add(mbean);
            shareMEDXCloudMediaMessage(selectedCloudMediabean);
        } else if (imagePathFromGallery != null && imagePathFromGallery.equalsIgnoreCase("androidgallery")) {
            AndroidGalleryBean mbean = (AndroidGalleryBean) intent.getExtras().getSerializable(getString(R.string.android_gallerymedia));
            List<AndroidGalleryBean> mList = new ArrayList<>();
            mList.add(mbean);
            shareImageFromSingleChat(mList);
        } else if (imagePathFromGallery != null && imagePathFromGallery.equalsIgnoreCase("googlePhotos")) {
            GDModel mbean = (GDModel) intent.getExtras().getSerializable(getString(R.string.android_gallerymedia));
            List<GDModel> mList = new ArrayList<>();
            mList.add(mbean);
            shareGoogleImageFromSingleChat(mList, true);
        } else {
            CloudMediaBean mbean = (CloudMediaBean) intent.getExtras().getSerializable(getString(R.string.paperclip_cloudmedia));
            String jsonObjectString = intent.getExtras().getString("jsonObj");
            // A jsonObj extra means the item is already on the server. It is shown only when the
            // JSON parses and its receiver is the open friend. Without jsonObj the item is shared
            // now, and an attached chatUploadBean with a receiver is added too.
            if (jsonObjectString != null) {
                mbean.isUploaded = true;
                try {
                    // only a well-formed payload is shown in the chat
                    new JSONObject(jsonObjectString);
                    if (sReceiverId.equalsIgnoreCase(mbean.receiverId)) {
                        sendCloudMessage(mbean, String.valueOf(number));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                selectedCloudMediabean.add(mbean);
                shareMEDXCloudMediaMessage(selectedCloudMediabean);

                ChatMessageBean chatMessageBean = (ChatMessageBean) intent.getSerializableExtra("chatUploadBean");
                if (chatMessageBean != null) {
                    if (chatMessageBean.getReceiverId() != null) {
                        updateListUploadedMsg(chatMessageBean);
                    }
                }
            }
        }


    }

    /**
     * If the request text fails to parse, a null body is passed on. The task is tagged
     * Utils.Type.DEFAULT, the type onSuccessResponse reads as a list of shared items.
     */
    private void sendCaptionMessage(String captionRequest) {
        JSONObject captionMessage = null;
        try {
            captionMessage = new JSONObject(captionRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RunningTask runningTask = new RunningTask();
        runningTask.startService(MESingleChatActivity.this, captionMessage, "https://portal.example:8443/ChatServices/rest/MyCloudService/shareCloudItem", Utils.Type.DEFAULT, new GetCaptionMessageCallback(MESingleChatActivity.this));

    }


    @Override
    public void onSuccessChatHistory(Object response) {
        super.onSuccessChatHistory(response);

        // When the reload came from updateChatAfterUpload, the flag is 1 and all local and shared
        // state is cleared first. Pull-to-refresh sets it to 0, so older pages are added to what
        // is there.
        if (ifDeleteAllChat == 1) {
            chatMsgList.clear();
            mHashMapChat.clear();
            MEApplication.getInstance().messageSet.clear();
        }

        ChatHistoryMsgParser chatMsgParser = new ChatHistoryMsgParser();
        ChatHistoryBean bean = (ChatHistoryBean) chatMsgParser.getChatMessages(response);
        // The parsed map is replaced at once by the application messageSet, so later changes go to
        // that shared map. The list is refilled in place and the view jumps to row 10, the page
        // size the pull request asks for.
        mHashMapChat = bean.hasMapChatbean;

        mHashMapChat = MEApplication.getInstance().messageSet;
        isMoreChat = bean.getIsMoreChat();
        List<ChatMessageBean> receivedMessageList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
        chatMsgList.clear();
        chatMsgList.addAll(receivedMessageList);
        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        chatingListView.completeRefreshing();
        Logger.i("refresh chat", "Pull to refresh" + bean);
        notifyAdapterUIThread();
        chatingListView.setSelection(10);
    }

    private void pullToRefreshList() {


        chatingListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshableListView listView) {

                // A page holds 10 messages. The start offset is the row count minus the number of
                // date keys, so 25 rows over 3 dates give 22.
                JSONObject chatRequest = MEDXChatUtils.getChatJsonRequest("0", sReceiverId, "10", "" + (chatMsgList.size() - mHashMapChat.size()));
                Logger.i("refresh chat", "Pull to refresh");
                new ChatHistoryAsynctask(MESingleChatActivity.this, "https://portal.example:8443/ChatServices/rest/IMService/getChatMessage", chatRequest, null);
                ifDeleteAllChat = 0;
            }

        });


    }


    /**
     * Callers include timer threads, broadcast receivers and socket callbacks, so the refresh is
     * posted to the UI thread.
     */
    private void notifyAdapterUIThread() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (chatAdapter == null) {
                    chatingListView.setAdapter(chatAdapter);
                } else {
                    chatAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void receiverRemoteWipe(ChatMessageBean remoteWipeMsg) {
        Logger.i(tag, "MESingleChatActivity Remote wipe");
        // Same as the sender-side wipe. The row stays in the list flagged as wiped, and the wipe
        // sound plays.
        removeRemoteObject(remoteWipeMsg, chatMsgList.indexOf(remoteWipeMsg));
        utilitySoundPool.playSound("remotewipe");
    }

    private void removeRemoteObject(ChatMessageBean remoteWipeMsg, int indexOf) {

        chatMsgList.get(indexOf).isRemoteWiped = true;
        chatMsgList.get(indexOf).setMsgId(remoteWipeMsg.getMsgId());
        chatMsgList.get(indexOf).setReceiverId(remoteWipeMsg.getReceiverId());

        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        for (ChatMessageBean chatBean : chatMsgList) {
            chatBean.setFlagForBalloonAnimation(false);
        }
        chatAdapter.setChatMessageList(chatMsgList);
        notifyAdapterUIThread();

    }

    @Override
    public void urgentNotification(ChatMessageBean beanMsg) {

        // The row must already be in the list. After its urgent status is set to "1", the urgent
        // marker is cleared on the sender's entry in the singleton friend list, found by a probe
        // with the sender id.
        int indexOf = chatMsgList.indexOf(beanMsg);
        chatMsgList.get(indexOf).setUrgentStatus("1");
        notifyAdapterUIThread();

        FriendListBean friendListBean = new FriendListBean();
        friendListBean.setId(beanMsg.getSenderId());
        int indexOfFriendObj = MEDXSingltone.getInstance().getListFriend().indexOf(friendListBean);
        chatingListView.setTranscriptMode(RefreshableListView.TRANSCRIPT_MODE_DISABLED);
        MEDXSingltone.getInstance().getListFriend().get(indexOfFriendObj).setUrgentShow(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void uploadMedia(ChatMessageBean beanObj) {
        // Goes through the same path as UPLOADMEDIA events from the observer.
        uploadCloudMessageToMultipleUser(beanObj);
    }


    @Override
    public void onBackPressed() {
        // The parent runs first, then the activity stops observing. It sends the 1801 frame with 0
        // and broadcasts the last message. Finally it clears the shared messageSet, so the next
        // chat screen starts from an empty set.
        super.onBackPressed();
        SocketCallBackImpl.getInstance().unRegisterObserver(meSingleChatActivity);
        sendToSocketSetZero();
        getLastMsgFromChatList();
        freindObj.isChatScreen = false;
        MEApplication.getInstance().isCheckVisible = false;
        if (MEApplication.getInstance().messageSet != null) {
            MEApplication.getInstance().messageSet.clear();
        }
    }

    private void disableUnreadChatCount() {
        String inputStr = "1801#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + 1 + "\u001c";
        MEDXChatUtils.writeDataToSocket(inputStr);
    }

    /**
     * Synchronized like sendMessageToSocket. It sends the same frame as outFromChatScreen.
     */
    private synchronized void sendToSocketSetZero() {
        String inputStr = "1801#" + MEDXSingltone.getInstance().getUserID() + "#" + sReceiverId + "#" + 0 + "\u001c";
        MEDXChatUtils.writeDataToSocket(inputStr);
    }

    @Override
    public void onlineStatus(String senderId, String msg) {

        // The encrypting animation is cancelled for any sender, but only the open friend's status
        // changes the label. "1" shows Online. Any other value shows the current time as the
        // last-online time.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (senderId.equalsIgnoreCase(sReceiverId)) {
            if (msg.equalsIgnoreCase("1")) {
                mTxtLastSeen.setText("Online");
            } else {
                String currentTime = Utils.getCurrentTime();
                mTxtLastSeen.setText(getString(R.string.last_online) + " " + Utils.convertInDateTime(currentTime));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that no child consumed hide the keyboard. Returning true marks the event as
        // handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hide virtual keyboard
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
        }
        return true;
    }

    private void updateListUploadedMsg(ChatMessageBean messageBean) {
        // The uploaded bean gets a fresh random local id, an empty text and "sent" status, then is
        // added to the map and list like other outgoing media.
        int number = Utils.generateRandomNumber();
        messageBean.setMsg("");
        messageBean.setTimeStamp(Utils.getCurrentTime());
        messageBean.setSentRead(getString(R.string.chat_message_sent));
        messageBean.setLocalMsgId(String.valueOf(number));
        messageBean.setFlaggedStatus("false");
        messageBean.setUrgentStatus("0");
        messageBean.setDeletedStatus("false");
        messageBean.isUploaded = true;
        messageBean.isRetryImagedownload = true;

        mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, messageBean);

        chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
        try {
            int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
            for (int i = 0; i < firstVisiblePostion; i++) {

                chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatAdapter.setChatMessageList(chatMsgList);
        notifyAdapterUIThread();
        scrollMyListViewToBottom();
    }

    @Override
    public void update(SocketCallBackImpl.SocketType socketType) {
        Logger.i(tag, "# Chat message observer method called");
        // While paused, this is how socket events arrive. The bean is read from mSubject, which
        // onPause and offline set. Text and cloud messages share one path, and upload events are
        // added as cloud rows.
        ChatMessageBean messageBean = (ChatMessageBean) mSubject.getUpdate();
        switch (socketType) {

            case SINGLETEXTMESSAGE:
            case SINGLECLOUDMESSAGE:
                updateObserverMsg(messageBean);
                break;

            case UPLOADMEDIA:
                uploadCloudMessageToMultipleUser(messageBean);
                break;
        }
    }

    private void uploadCloudMessageToMultipleUser(ChatMessageBean message) {
        // This only acts on media addressed to the open friend. It builds an uploaded
        // CloudMediaBean and adds it with a fresh local id.
        if (sReceiverId.equalsIgnoreCase(message.getReceiverId())) {
            String messageID = String.valueOf(Utils.generateRandomNumber());
            CloudMediaBean bean = new CloudMediaBean();
            bean.msgId = message.getMsgId();
            bean.actualImageUrl = message.getMsgFileURl();
            bean.caption = message.getCaption();
            bean.cloudId = message.getCloudId();
            bean.cloudType = message.getCloudType();
            bean.senderId = message.getSenderId();
            bean.receiverId = message.getReceiverId();
            bean.isUploaded = true;

            sendCloudMessage(bean, messageID);
        }
    }

    private void updateObserverMsg(ChatMessageBean message) {
        // Messages from other senders are ignored here. The friend's message is marked uploaded
        // and stored, so network loss does not flag it as failed.
        if (message.getSenderId().equalsIgnoreCase(sReceiverId)) {
            MEApplication.getInstance().isSingleChatDone = true;

            message.isUploaded = true;
            message.setUploadedFlagForRealm(true);
            message.setFlagForBalloonAnimation(false);
            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, message);

            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
            try {
                int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
                for (int i = 0; i < firstVisiblePostion; i++) {

                    chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatAdapter.setChatMessageList(chatMsgList);
            notifyAdapterUIThread();
            scrollMyListViewToBottom();
        }
    }

    private Map<String, List<ChatMessageBean>> deleteDataFromMap(ChatMessageBean chatBean) {
        if (chatBean != null) {
            try {
                // The group key is the bean's date. With {"d1":[a,b]}, removing a leaves
                // {"d1":[b]}, and removing the last bean drops "d1". A missing group throws, which
                // is caught, and the map is returned unchanged.
                String date = Utils.covertInDate(chatBean.getTimeStamp());
                List<ChatMessageBean> messageBean = mHashMapChat.get(date);
                int indexMsg = messageBean.indexOf(chatBean);
                if (indexMsg > -1) {
                    messageBean.remove(indexMsg);
                }

                if (messageBean.size() == 0) {
                    mHashMapChat.remove(date);

                } else {
                    mHashMapChat.put(date, messageBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mHashMapChat;
    }

    @Override
    public void setSubject(Subject subject) {
        this.mSubject = subject;
    }

    @Override
    protected void onDestroy() {
        // These unregister calls undo the registrations made in onCreate. Realm is closed last.
        super.onDestroy();

        SocketCallBackImpl.getInstance().unRegisterObserver(meSingleChatActivity);
        unRegisterCloudReceiver();
        unRegisterAndroidPhotoVideoCameraSendResponseReceiver();
        unRegisterNetworkConnectionBroadCastReciver();
        unRegisterMessageSentBroadcastFromIntentService();
        mRealm.close();
    }

    @Override
    public void retryButtonCallBack() {
        Logger.i(tag, "Retry button click listener");
        // Reloads the friend-group list. Its reply arrives as HOME_GROUP and refreshes the last
        // row.
        startFriendListService();
    }

    /**
     * Friend service
     */
    public synchronized void startFriendListService() {

        // The reply is handled in onSuccessResponse under HOME_GROUP and passed to
        // filterFriendGroupChatData.
        JSONObject jsonObject = MEDXChatUtils.groupFriendListJsonRequest();

        RunningTask listTask = new RunningTask();
        listTask.startService(MESingleChatActivity.this, jsonObject, "https://portal.example:8443/ChatServices/rest/FriendManagementService/getFriendGroupList", Utils.Type.HOME_GROUP, new GetFriendRequestCallBack(MESingleChatActivity.this));
    }

    private void registerAndroidMediaResponseReceiver() {

        IntentFilter fil = new IntentFilter("single_chat_android_broadcast_receiver");
        // Not exported, so only this app's broadcasts reach it. It is unregistered in onPause.
        ContextCompat.registerReceiver(this, androidPhotoVideoResponseReceiver, fil, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterAndroidMediaResponse() {

        // Android throws IllegalArgumentException when the receiver is not registered. That case
        // is caught and printed.
        try {
            if (androidPhotoVideoResponseReceiver != null) {
                unregisterReceiver(androidPhotoVideoResponseReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    private void registerCloudReceiver() {

        IntentFilter fil = new IntentFilter("com.sampleclinic.activities.CLOSERECEIVER");
        ContextCompat.registerReceiver(this, cloudReceiver, fil, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterCloudReceiver() {

        unregisterReceiver(cloudReceiver);
    }


    @Override
    public void online(ChatMessageBean beanMsg) {
        // Every direct child of the send bar is enabled again.
        for (int i = 0; i < mRelLaySend.getChildCount(); i++) {
            View view = mRelLaySend.getChildAt(i);
            view.setEnabled(true);
        }
    }

    @Override
    public void offline(ChatMessageBean onlineStatus) {
        // The activity switches to observer mode and registers its four receivers again.
        SocketCallBackImpl.getInstance().registerObserver(this);
        this.setSubject(SocketCallBackImpl.getInstance());
        registerCloudReceiver();
        registerAndroidPhotoVideoCameraSendResponseReceiver();
        registerNetworkConnectionBroadCastReciver();
        registerMessageSentBroadcastFromIntentService();
    }


    public void setSelectionOfList() {

        // Same posted scroll-to-last-row as scrollMyListViewToBottom, available to other classes.
        chatingListView.post(new Runnable() {
            @Override
            public void run() {

                chatingListView.setSelection(chatingListView.getCount() - 1);

            }
        });

    }

    private void registerAndroidPhotoVideoCameraSendResponseReceiver() {

        IntentFilter fil = new IntentFilter("com.sampleclinic.activities.ANDROIDPHOTOVIDEO_CAMERA_SENDRESPONSERECEIVER");
        ContextCompat.registerReceiver(this, androidPhotoVideoCameraSendResponseReceiver, fil, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterAndroidPhotoVideoCameraSendResponseReceiver() {
        unregisterReceiver(androidPhotoVideoCameraSendResponseReceiver);
    }

    private void storeMessageBeanToRealM(ChatMessageBean chatMessageBean) {
        Logger.i("abc1", "ReceiverId while storing in Realm : " + chatMessageBean.getReceiverId());
        try {
            // The Realm object's primary key is the local message id. A second store of the same
            // id makes createObject throw, and the catch cancels the transaction. Null or empty
            // text is stored as an empty string, and ifDataStored becomes 1 only after a commit.
            mRealm.beginTransaction();

            CommonMessageBean commonMessageBean = mRealm.createObject(CommonMessageBean.class, chatMessageBean.getLocalMsgId());
            commonMessageBean.setsReceiverId(sReceiverId);
            commonMessageBean.setMsgFileURl(chatMessageBean.getMsgFileURl());
            commonMessageBean.setSenderId(MEDXSingltone.getInstance().getUserID());
            commonMessageBean.setCloudId(chatMessageBean.getCloudId());
            commonMessageBean.setCloudType(chatMessageBean.getCloudType());

            if (chatMessageBean.getMsg() != null && !chatMessageBean.getMsg().isEmpty()) {
                commonMessageBean.setMsg(chatMessageBean.getMsg());
            } else {
                commonMessageBean.setMsg("");
            }

            commonMessageBean.setmFileSize(chatMessageBean.getmFileSize());
            commonMessageBean.setTimeStamp(chatMessageBean.getTimeStamp());
            commonMessageBean.setIsEsign(chatMessageBean.getIsEsign());
            commonMessageBean.setAnimationStart(true);
            commonMessageBean.setCaption(chatMessageBean.getCaption());
            commonMessageBean.setSentRead(getString(R.string.chat_message_sent));
            commonMessageBean.setMsgId(chatMessageBean.getMsgId());
            commonMessageBean.setFlaggedStatus("false");
            commonMessageBean.setFileName(chatMessageBean.getFileName());
            commonMessageBean.setFileType(chatMessageBean.getFileType());

            commonMessageBean.setUploaded(chatMessageBean.isUploaded);
            commonMessageBean.setBeanType(chatMessageBean.getBeanType());
            commonMessageBean.setSingleOrGrp(chatMessageBean.getSingleOrGrp());

            mRealm.commitTransaction();

            ifDataStored = 1;
        } catch (Exception ex) {


            ex.printStackTrace();
            Logger.i("abc12", "Error : " + ex.getMessage());
            mRealm.cancelTransaction();

        }
    }

    private class MECloudBroadCastreceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any broadcast on the cloud close action ends this screen.
            MESingleChatActivity.this.finish();
        }
    }

    public class NetworkConnectionBroadcastFromParent extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a broadcast that arrives with no connection changes rows. Every row not yet
            // stored and not a date row is marked failed with status "FAIL" and stored in Realm.
            // Each row is handled in its own try. The adapter is refreshed either way.
            if (!Utils.checkInternetConnection(MESingleChatActivity.this)) {


                for (ChatMessageBean message : chatMsgList) {

                    try {
                        if (!message.isUploadedFlagForRealm()) {

                            if (!message.isVisibledate) {
                                message.setFail(true);
                                message.setSentRead("FAIL");
                                storeMessageBeanToRealM(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            notifyAdapterUIThread();
        }
    }

    private void registerNetworkConnectionBroadCastReciver() {
        IntentFilter fil = new IntentFilter("com.medex.net.con");
        ContextCompat.registerReceiver(this, networkConnectionBroadcastFromParent, fil, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterNetworkConnectionBroadCastReciver() {
        unregisterReceiver(networkConnectionBroadcastFromParent);
    }

    private void updateChatUiForAndroidBean(JSONObject response) {
        String cloudID = response.optString("cloudId");
        String localMsgID = response.optString("localMsgId");
        Logger.i("abc1", " MEsingleChat Screen updateChatUi() " + cloudID + " C id--Lms id " + localMsgID);
        try {
            for (ChatMessageBean message : chatMsgList) {
                try {
                    // A row matches on cloud id or on local id. It gets the server URL, ids and
                    // cloud type, is marked uploaded and stored, and stops animating. Its status
                    // becomes "SENT" unless it is already read.
                    if (((cloudID != null && message.getCloudId() != null) && message.getCloudId().equalsIgnoreCase(cloudID)) || ((localMsgID != null && message.getLocalMsgId() != null) && message.getLocalMsgId().equalsIgnoreCase(localMsgID))) {
                        message.setFail(false);
                        if (!message.getSentRead().equalsIgnoreCase(getString(R.string.chat_message_read))) {
                            message.setSentRead("SENT");
                        }

                        message.setMsg("");
                        message.setMsgFileURl(response.optString("msgImageUrl"));
                        message.setSenderId(MEDXSingltone.getInstance().getUserID());
                        message.setCloudId(cloudID);
                        message.setCloudType(response.optString("cloudType"));

                        message.setFlagForBalloonAnimation(false);
                        message.setLocalMsgId(localMsgID);
                        message.setMsgId(response.optString("messageId"));
                        message.isAnimationStart = false;

                        message.setUploadedFlagForRealm(true);
                        message.isUploaded = true;
                        message.isRetryImagedownload = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notifyAdapterUIThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class MessageSentBroadcastFromIntentService extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.i("abc1", " MEsingleChat MessageSentBroadcastFromIntentService");
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    // A missing bean_type reads as 0, which Bundle returns by default, so the
                    // reply is handled as device media. Type 1 is handled as cloud, and other
                    // values update nothing. Any exception, such as bad JSON, is printed.
                    int beanType = bundle.getInt("bean_type");
                    String responseString = bundle.getString("storedSentMessageResponseString");
                    String receiverId = bundle.getString("sReceiverId");
                    JSONObject response = new JSONObject(responseString);
                    Logger.i("abc1", " MEsingleChat MessageSentBroadcast BEAN TYPE : " + beanType);
                    switch (beanType) {

                        case 0:
                            updateChatUiForAndroidBean(response);
                            break;

                        case 1:
                            updateChatUiForCloud(response);
                            break;
                    }
                    Logger.i("abc", sReceiverId + " - " + receiverId + " : " + ifDataStored);
                    // A full reload runs only for the open friend and only while no failed message
                    // has been stored in Realm.
                    if (sReceiverId.equalsIgnoreCase(receiverId) && ifDataStored == 0) {

                        updateChatAfterUpload();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    private void updateChatUiForCloud(JSONObject response) {

        // Cloud replies nest their fields under cloudItems, and the row is found by the local id
        // there. A read status is kept, otherwise the row becomes "SENT". Replies with no matching
        // row are ignored.
        JSONObject jsonObject = response.optJSONObject("cloudItems");
        ChatMessageBean checkBean = new ChatMessageBean();
        checkBean.isMessageId = true;
        checkBean.setLocalMsgId(jsonObject.optString("localMsgId"));

        int indexOf = chatMsgList.indexOf(checkBean);
        if (indexOf >= 0) {
            chatMsgList.get(indexOf).setMsgId(jsonObject.optString("messageId"));
            chatMsgList.get(indexOf).setCloudId(jsonObject.optString("cloudId"));
            chatMsgList.get(indexOf).setCaption(jsonObject.optString("caption"));
            chatMsgList.get(indexOf).setLocalMsgId(jsonObject.optString("localMsgId"));

            chatMsgList.get(indexOf).setFail(false);
            if (!chatMsgList.get(indexOf).getSentRead().equalsIgnoreCase(getString(R.string.chat_message_read))) {
                chatMsgList.get(indexOf).setSentRead("SENT");
            }
            chatMsgList.get(indexOf).isUploaded = true;
            chatMsgList.get(indexOf).setUploadedFlagForRealm(true);
            chatMsgList.get(indexOf).setFlagForBalloonAnimation(false);
            chatMsgList.get(indexOf).isRetryImagedownload = true;

            chatAdapter.setChatMessageList(chatMsgList);
            notifyAdapterUIThread();
        }

    }

    private void registerMessageSentBroadcastFromIntentService() {
        IntentFilter fil = new IntentFilter("medx.com.stored.messages.sent_broadcast_reciver");
        ContextCompat.registerReceiver(this, messageSentBroadcastFromIntentService, fil, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterMessageSentBroadcastFromIntentService() {
        unregisterReceiver(messageSentBroadcastFromIntentService);
    }


    /**
     * These fields are declared after the methods that use them. Java runs field initializers
     * before onCreate, so they exist when the receivers are registered.
     */
    private NetworkConnectionBroadcastFromParent networkConnectionBroadcastFromParent = new NetworkConnectionBroadcastFromParent();

    private MessageSentBroadcastFromIntentService messageSentBroadcastFromIntentService = new MessageSentBroadcastFromIntentService();

    /**
     * Set to 1 by updateChatAfterUpload and to 0 by pull-to-refresh. onSuccessChatHistory reads it
     * to decide whether to clear state first.
     */
    private int ifDeleteAllChat = 0;

    private void updateChatAfterUpload() {

        // The whole loaded count is requested again from start 1, so 12 rows ask for size "12".
        // The flag makes onSuccessChatHistory replace the state instead of adding to it.
        JSONObject chatRequest = setJsonRequest("0", sReceiverId, "" + chatMsgList.size(), "1");
        Logger.i("refresh chat", "Pull to refresh");
        new ChatHistoryAsynctask(MESingleChatActivity.this, "https://portal.example:8443/ChatServices/rest/IMService/getChatMessage", chatRequest, null);
        ifDeleteAllChat = 1;
    }

    /**
     * All values are strings. On a JSON error the partly filled object is returned.
     */
    private JSONObject setJsonRequest(String groupId, String sReceiverId, String size, String startLimit) {
        JSONObject reqBean = new JSONObject();
        try {
            reqBean.put("groupId", groupId);
            reqBean.put("size", size);
            reqBean.put("userId", MEDXSingltone.getInstance().getUserID());
            reqBean.put("friendId", sReceiverId);
            reqBean.put("startLimit", startLimit);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("", "Json error");
        }
        Logger.i("refresh chat", "Pull to refresh");
        return reqBean;
    }

    private void shareAndroidDocument(List<File> selectedImageList) {
        // Each file has its own try, so one unreadable file does not stop the rest. A file is
        // shown as a cloud type "2" row before its upload starts, and both use the same random
        // local id.
        for (File image : selectedImageList) {
            try {

                Logger.i(tag, " != selected image   ==>:" + image.getName());
                byte[] imageByte = null;

                imageByte = Utils.convertFileIntoByte(image.toString(), "0");
                AndroidGalleryBean model = new AndroidGalleryBean("", image.getName(), 0L, imageByte);
                model.fileName = (Utils.getFileNameWithExtension(image.getName()));
                model.caption = ("");
                model.cloudType = ("2");
                model.mFileSize = Utils.convertFileIntoSize(image.toString());
                String localID = String.valueOf(Utils.generateRandomNumber());
                model.localMessageId = (localID);
                model.fileType = (Utils.fileType(image.getName()));
                sendMediaMessage(model, null);
                getJsonObject(model, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This flag is set for every result, including cancelled ones. Each branch needs RESULT_OK
        // and reads the extra that its picker returns.
        MEApplication.getInstance().isSingleChatDone = true;

        if (requestCode == SELECT_ANDROID_PHOTO && resultCode == RESULT_OK) {

            List<AndroidGalleryBean> selectedImageList = (List<AndroidGalleryBean>) data.getSerializableExtra("selectedImageList");
            shareImageFromSingleChat(selectedImageList);
        }

        if (requestCode == SELECT_GOOGLE_PHOTO && resultCode == RESULT_OK) {

            List<GDModel> selectedImageList = (List<GDModel>) data.getSerializableExtra("selectedImageList");
            shareGoogleImageFromSingleChat(selectedImageList, false);
        }

        if (requestCode == SELECT_MEDX_DOCUMENT_CATEGORY && resultCode == RESULT_OK) {
            List<CloudMediaBean> selectedMEDXImageList = (List<CloudMediaBean>) data.getSerializableExtra("doc");
            shareMEDXCloudMediaMessage(selectedMEDXImageList);
        }

        if (requestCode == SELECT_ANDROID_VIDEO && resultCode == RESULT_OK) {

            List<AndroidGalleryBean> selectedImageList = (List<AndroidGalleryBean>) data.getSerializableExtra("videoList");
            shareImageFromSingleChat(selectedImageList);
        }

        if (requestCode == SELECT_MEDX_PHOTO_CATEGORY && resultCode == RESULT_OK) {
            List<CloudMediaBean> selectedMEDXPhotoList = (List<CloudMediaBean>) data.getSerializableExtra("selectedPhoto");
            shareMEDXCloudMediaMessage(selectedMEDXPhotoList);

        }

        if (requestCode == SELECT_MEDX_VIDEO_CATEGORY && resultCode == RESULT_OK) {
            List<CloudMediaBean> selectedMEDXVideoList = (List<CloudMediaBean>) data.getSerializableExtra("selectedVideo");
            shareMEDXCloudMediaMessage(selectedMEDXVideoList);
        }

        if (requestCode == SELECT_ANDROID_DOCUMENT && resultCode == RESULT_OK) {
            List<File> selectedDocumentList = (List<File>) data.getSerializableExtra("selectedDocumentList");
            shareAndroidDocument(selectedDocumentList);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    private JSONObject getJsonObject(AndroidGalleryBean imageToSend, GDModel gdModel) {

        try {
            Map<String, String> params = new HashMap<String, String>();
            // The upload parameters come from whichever model is given. The local id travels with
            // the file, so the reply can be matched to the row added by sendMediaMessage.
            if (gdModel == null) {
                params.put("caption", imageToSend.caption);
                params.put("fileName", imageToSend.fileName);
                params.put("localMsgId", imageToSend.localMessageId);
                params.put("msgType", imageToSend.fileType);
                params.put("cloudType", imageToSend.cloudType);
            } else {
                params.put("caption", gdModel.caption);
                params.put("fileName", gdModel.fileName);
                params.put("localMsgId", gdModel.localMessageId);
                params.put("msgType", gdModel.fileType);
                params.put("cloudType", gdModel.cloudType);
            }

            params.put("receiverId", sReceiverId);
            params.put("senderId", MEDXSingltone.getInstance().getUserID());
            if (gdModel == null) {
                new MediaRunningTask(MESingleChatActivity.this, "https://portal.example:8443/ChatServices/rest/IMService/streamFile ", imageToSend.getVideoThumbnail(), params, imageToSend.fileName, "" + imageToSend.mFileSize, imageToSend.caption, imageToSend.isFrontCameraOpened);
            } else {
                new MediaRunningTask(MESingleChatActivity.this, "https://portal.example:8443/ChatServices/rest/IMService/streamFile ", gdModel.mVideoThumbnail, params, gdModel.fileName, "" + gdModel.mFileSize, gdModel.caption, gdModel.isFrontCameraOpened);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSuccessResponseAndroidGallery(Object response) {
        super.onSuccessResponseAndroidGallery(response);

        Logger.i(tag, "Media response  " + response);
        MediaSharingChatParser parser = new MediaSharingChatParser();
        // The row is updated whether or not the reply reports a saved message. A reply the parser
        // does not recognise is shown raw.
        if (response != null && response instanceof JSONObject) {
            Object mediaShareChatData = parser.getMediaShareChatData(MESingleChatActivity.this, response);

            if (mediaShareChatData != null && mediaShareChatData instanceof MediaShareChatBean) {
                MediaShareChatBean mediaShareChatBean = (MediaShareChatBean) mediaShareChatData;
                if (mediaShareChatBean.msgSaveStatus.equalsIgnoreCase("true")) {

                    Logger.i(tag, "Media response  " + mediaShareChatBean);

                }
                updateListOfShareImage(mediaShareChatBean);
            } else {
                CustomToast.customPopupWindow(MESingleChatActivity.this, response.toString());
            }
        }
    }

    private void shareMEDXCloudMediaMessage(List<CloudMediaBean> selectedImageList) {
        String cloudType = null;

        JSONArray jsonArray = new JSONArray();

        // Each item is shown at once under its own random local id. All items then go out in one
        // request. For 3 items that is 3 rows and an array of 3 caption, cloudId and localMsgId
        // entries.
        for (CloudMediaBean image : selectedImageList) {
            try {
                String number = String.valueOf(Utils.generateRandomNumber());
                cloudType = image.cloudType;
                image.isUploaded = true;
                image.isUploadedFlagForRealm = false;

                sendCloudMessage(image, number);

                JSONObject item = new JSONObject();
                item.put("caption", image.caption);
                item.put("cloudId", image.cloudId);
                item.put("localMsgId", number);

                jsonArray.put(item);

                Logger.i("zxcc", "localMsgId : " + number);

                Logger.i("zxcc", "cloud ID : " + image.cloudId);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The cloud type of the last item is sent for the whole batch. With an empty selection it
        // is null, and JSONObject.put with null leaves the key out.
        startShareMEDXDataService(jsonArray, cloudType);

    }


    private void startShareMEDXDataService(JSONArray cloudItemsArray, String cloudType) {


        JSONObject cloudJsonObj = new JSONObject();
        try {
            cloudJsonObj.put("receiverId", sReceiverId);
            cloudJsonObj.put("senderId", MEDXSingltone.getInstance().getUserID());
            cloudJsonObj.put("cloudItems", cloudItemsArray);
            cloudJsonObj.put("cloudType", cloudType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RunningTask runningTask = new RunningTask();
        // The reply comes back as Type.DEFAULT and is applied per item by updateCloudMessage.
        runningTask.startService(MESingleChatActivity.this, cloudJsonObj, "https://portal.example:8443/ChatServices/rest/MyCloudService/shareMyCloudItems", Utils.Type.DEFAULT, new GetShareCloudMedia(MESingleChatActivity.this));

    }

    private void updateListOfShareImage(MediaShareChatBean mediaShareChatBean) {
        try {


            ChatMessageBean messageBean = new ChatMessageBean();
            messageBean.setLocalMsgId(mediaShareChatBean.localMsgID);
            messageBean.isMessageId = true;
            // The row is found by local id. If it is not in this screen's list, the reply is
            // passed on in a "com.sampleclinic.android" broadcast instead.
            int indexOf = chatMsgList.indexOf(messageBean);

            if (indexOf >= 0) {
                chatMsgList.get(indexOf).setMsgId(mediaShareChatBean.messageID);
                chatMsgList.get(indexOf).setMsgFileURl(mediaShareChatBean.url);
                chatMsgList.get(indexOf).setLocalMsgId(mediaShareChatBean.localMsgID);
                chatMsgList.get(indexOf).setCloudId(mediaShareChatBean.cloudId);
                chatMsgList.get(indexOf).setCloudType(mediaShareChatBean.cloudType);

                chatMsgList.get(indexOf).isUploaded = true;
                chatMsgList.get(indexOf).setUploadedFlagForRealm(true);

                chatAdapter.setChatMessageList(chatMsgList);

                notifyAdapterUIThread();
            } else {
                sendBroadCastAndroidMediaMessage(messageBean, indexOf, mediaShareChatBean);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendBroadCastAndroidMediaMessage(ChatMessageBean messageBean, int indexOf, MediaShareChatBean mediaShareChatBean) {
        Intent androidMediaIntent = new Intent("com.sampleclinic.android");
        androidMediaIntent.putExtra("chatMsg", mediaShareChatBean);
        this.sendBroadcast(androidMediaIntent);
        Logger.i(tag, "" + messageBean);
    }

    @Override
    public void onSingleMediaMsg(ChatMessageBean responseObj) {

        Logger.i(tag, "90 single chat media msg >" + responseObj);
        Logger.i(tag, "# Chat message onSingleMediaMsg method called");
        // Media from other senders only raises a toast. The friend's media is marked uploaded,
        // added to the map and list, scrolled into view and announced with a sound.
        if (!(responseObj.getSenderId().equalsIgnoreCase(sReceiverId))) {
            CustomToast.customMessageToast(this, responseObj);
        } else {
            responseObj.isUploaded = true;
            responseObj.isAnimationStart = true;
            responseObj.setFlagForBalloonAnimation(false);
            MEApplication.getInstance().isSingleChatDone = true;
            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, responseObj);

            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);

            if (chatMsgList != null) {
                try {
                    int firstVisiblePostion = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition() + 1;
                    for (int i = 0; i < firstVisiblePostion; i++) {

                        chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chatAdapter.setChatMessageList(chatMsgList);
                notifyAdapterUIThread();

                scrollMyListViewToBottom();

            }
            utilitySoundPool.playSound("sms_alert_complete1");
        }
    }

    private void shareImageFromSingleChat(List<AndroidGalleryBean> selectedImageList) {
        for (AndroidGalleryBean image : selectedImageList) {
            try {
                Logger.i(tag, " != selected image  ==>:" + image.getFilePath());
                String imagePath = Utils.getFileNameWithExtension(image.getFilePath());
                String number = String.valueOf(Utils.generateRandomNumber());

                String fileType = Utils.fileType(image.getFilePath());
                image.fileType = (fileType);
                image.fileName = (imagePath);
                image.localMessageId = (number);
                image.cloudType = ("1");
                // For file type "2", the thumbnail bytes come from the image at the file URI.
                // Other types read the file's bytes with its size. The row is shown before the
                // upload starts.
                if (fileType.equalsIgnoreCase("2")) {
                    byte[] imageByte = Utils.convertImageToByte(this, Uri.parse("file://" + image.getFilePath()));
                    image.mVideoThumbnail = (imageByte);
                } else {
                    image.mVideoThumbnail = (Utils.convertFileIntoByte(image.getFilePath(), "" + image.getFileSize()));
                }

                sendMediaMessage(image, null);
                getJsonObject(image, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Logger.i(tag, "Selected image :" + selectedImageList);
    }

    /**
     * Cloud type "1" and file type "2" are fixed. The gdModel field holds the model that
     * onImageSentToChat reads. If the file is not local, it is downloaded with the API token
     * header, and its listener puts its own model back in gdModel before onImageSentToChat runs.
     */
    private void shareGoogleImageFromSingleChat(List<GDModel> selectedImageList, boolean isCustomImage) {
        for (GDModel image : selectedImageList) {
            try {
                GDModel model = image;
                String fileName = model.fileName;
                String number = String.valueOf(Utils.generateRandomNumber());
                model.fileType = ("2");
                model.fileName = (fileName);
                model.localMessageId = (number);
                model.cloudType = ("1");

                gdModel = model;

                // Photos arriving through onNewIntent already have a local file, so they skip the
                // download.
                if(isCustomImage){
                    onImageSentToChat(gdModel.filePath,gdModel.mFileSize);
                }else {
                    GooglePhotosUtils.loadImageFromDrive(gdModel.fullImageLink + Constants.URL_FILE_EXTN,
                            Constants.HEADER_AUTH_VAL_PRFX + GDController.getInstance().getAPIToken(), null,
                            MESingleChatActivity.this, gdModel.fileName, new GooglePhotosUtils.OnImageSendToRemote() {
                                @Override
                                public void onImageSentToChat(String path, long mFileSize) {
                                    // When several photos are picked, the loop can move gdModel to
                                    // a later photo before an earlier download returns. For
                                    // example, with two photos, the first listener restores the
                                    // first model before its bytes are read.
                                    gdModel = model;
                                    MESingleChatActivity.this.onImageSentToChat(path, mFileSize);
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onImageSentToChat(String path, long mFileSize) {
        Log.e("TAG", "Path: " + path + " Size: " + mFileSize);
        // The model gets the downloaded file's bytes, path and size. Its upload then starts, and
        // the row is added to the list.
        byte[] imageByte = Utils.convertImageToByte(this, Uri.parse("file://" + path));
        gdModel.mVideoThumbnail = (imageByte);
        gdModel.filePath = path;
        gdModel.mFileSize = mFileSize;
        getJsonObject(null, gdModel);
        sendMediaMessage(null, gdModel);
    }

    private void callSwipeGalleryService() {
        RunningTask runningTask = new RunningTask();
        // The request asks for cloud type "1" items between the user and the friend. The reply is
        // handled as SWIPE_GALLERY and opens the media viewer.
        runningTask.startService(MESingleChatActivity.this, swipeGalleryRequest(), "https://portal.example:8443/ChatServices/rest/SwipeServices/SwipeChatGallery", Utils.Type.SWIPE_GALLERY, new GetSwipeGalleryCallBack(MESingleChatActivity.this));

    }

    private JSONObject swipeGalleryRequest() {

        JSONObject reqBean = new JSONObject();
        try {
            reqBean.put("cloudType", "1");
            reqBean.put("userId", MEDXSingltone.getInstance().getUserID());
            reqBean.put("friendId", sReceiverId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return reqBean;
    }

    @Override
    public void onError(ErrorMessage message) {

    }
}
