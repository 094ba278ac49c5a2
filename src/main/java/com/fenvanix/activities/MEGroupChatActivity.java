/*
 * Runs the screen for one group conversation: it takes the group bean and cached messages from the
 * launching intent, shows them in a pull-to-refresh list, and sends text, device media, Google
 * Photos items and cloud items through socket frames and REST tasks. Messages are held in
 * mHashMapChat, a map of per-day lists, and chatMsgList is rebuilt from that map after each change
 * and then handed to chatAdapter. Each outgoing item appears at once under a random local id. A
 * later server answer or broadcast finds the row by that id and fills in the server message id and
 * the upload flags. While resumed the activity takes socket callbacks directly; from onPause on it
 * is registered as an Observer and gets group messages through update(). Receivers registered in
 * onCreate are released in onDestroy, and the media-response receiver registered in onResume is
 * released in onPause.
 */
package com.fenvanix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.activities.drive.MEMEDXVideoActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.adapter.AdapterSlideRemove;
import com.fenvanix.adapter.GroupChatAdapter;
import com.fenvanix.adapter.MEGroupHeaderAdapter;
import com.fenvanix.adapter.RemoveMemberRecyclerAdapter;
import com.fenvanix.asynctask.ChatHistoryAsynctask;
import com.fenvanix.asynctask.MediaRunningTask;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.CommonMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.MediaShareChatBean;
import com.fenvanix.bean.MessageStatusInfoResponse;
import com.fenvanix.bean.ShareCloudMediaMsgBean;
import com.fenvanix.callbacks.GetCaptionMessageCallback;
import com.fenvanix.callbacks.GetDeleteChatMsg;
import com.fenvanix.callbacks.GetMessageStatusInfoCallback;
import com.fenvanix.callbacks.GetShareCloudMedia;
import com.fenvanix.callbacks.GetSwipeGalleryCallBack;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.RefreshableListView;
import com.fenvanix.customview.StandardCustomButtonView;
import com.fenvanix.fragments.MEGroupInfoActivity;
import com.fenvanix.googlephotos.Constants;
import com.fenvanix.googlephotos.GDController;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosActivity;
import com.fenvanix.googlephotos.GooglePhotosUtils;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.GroupCreationInterface;
import com.fenvanix.medxinterface.Observer;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the socket callbacks inherited from MEParentActivity, it receives REST results through
 * ResponseCallback, socket updates while paused through Observer, and finished Google Photos
 * downloads through OnImageSendToRemote.
 */
public class MEGroupChatActivity extends MEParentActivity implements
		ResponseCallback, Observer, GroupCreationInterface, GooglePhotosUtils.OnImageSendToRemote {
	/**
	 * The rows the adapter shows, flattened from mHashMapChat. Send and receive paths replace the
	 * whole reference, while a history load and delete-all clear it and refill it in place. Every
	 * change is followed by chatAdapter.setChatMessageList or a notify.
	 */
	private List<ChatMessageBean> chatMsgList;
	/**
	 * Holds the "isChatMore" intent extra, and later the value from each history response. When it
	 * is null on open, the group bean's last message is merged into the map as well.
	 */
	private String isMoreChat;
	private FriendListBean freindObj;
	/**
	 * Both are static and are set to the same group id in setChatHeaderUserInfo. The membership
	 * receivers compare against sGroupID. Every socket frame, request and incoming-message check
	 * uses sGroupId.
	 */
	public static String sGroupId, sGroupID;
	private Typeface helventaLite;
	private Typeface helventStd;
	private TextView mTxtUserName;
	private TextView mTxtLastSeen;
	private ImageView mTxtProfileUrl;
	private ImageView mCamera;
	private Button mSendButton;
	private EditText etChat;
	private RefreshableListView chatingListView;
	private GroupChatAdapter chatAdapter;
	/**
	 * Random id of the last text message sent. Media and cloud paths make their own local ids in
	 * local variables.
	 */
	private int localMsgId;
	private String tag = MEGroupChatActivity.class.getSimpleName();
	/**
	 * Keyed by the date string Utils.covertInDate makes from a message timestamp (see
	 * deleteDataFromHashMap). Each value is that day's messages, and getReceivedMessageList
	 * flattens the map into chatMsgList.
	 */
	private Map<String, List<ChatMessageBean>> mHashMapChat;
	/**
	 * Set in onPause through setSubject. update() reads the pending bean from it with getUpdate.
	 */
	private Subject mSubject;
	private UtilitySoundPool utilitySoundPool = null;
	private TextView hintText;
	private RelativeLayout mRelLayEdit, mRelLayDelete;
	/**
	 * The message last long-pressed. The balloon menu, the status frame, the read-status request
	 * and the group info screen all work on this bean.
	 */
	private ChatMessageBean markUrgentRemoteChatBean = null;
	private StandardCustomButtonView mBtnCancel;
	private StandardCustomButtonView mBtnGpDeleteSel;
	private StandardCustomButtonView mBtnGpDeleteAll;
	private SurveyViewModel surveyViewModel;
	public final int MESSAGE_READ = 1;
	public final int MESSAGE_TYPE = 2;
	/**
	 * Request codes for the pickers. onActivityResult tells the pickers apart by these together
	 * with SELECT_CATEGORY, SELECT_CATEGORY_GOOGLE, SELECT_VIDEO__CATEGORY and
	 * SELECT_MEDX_DOCUMENT__CATEGORY.
	 */
	public final int SELECT_MEDX_PHOTO_CATEGORY = 3;
	public final int SELECT_MEDX_VIDEO_CATEGORY = 4;
	public final int SELECT_ANDROID_DOCUMENT = 5;
	private RelativeLayout relLayHeader;
	private ImageView mBtnGroupDelete, btnAddGrpMember;
	private RelativeLayout mTopRelativeLayout;
	private GroupsListBean groupFriendObj;
	private CloudMediaBean swipeGalleryBeanObject;
	public int num = 0;
	private Dialog dialog;
	/**
	 * Screen position of the top bar, recorded on every window focus change. It is passed to both
	 * member-list popup builders.
	 */
	private android.graphics.Point windowOrigin;
	private SocketConnection socketConnection;
	private String selectedMessage;
	private Dialog mBalloonDialog = null;
	/**
	 * Request codes used for the device photo, Google Photos, device video and cloud document
	 * pickers.
	 */
	private int SELECT_CATEGORY = 1;
	private int SELECT_CATEGORY_GOOGLE = 1001;
	private int SELECT_VIDEO__CATEGORY = 2;
	private int SELECT_MEDX_DOCUMENT__CATEGORY = 14;
	/**
	 * The instance that is registered with SocketCallBackImpl as an observer in onPause and
	 * unregistered in onResume, onBackPressed and onDestroy.
	 */
	private final MEGroupChatActivity meGroupChatActivity = this;
	/**
	 * Static handle returned by getInstance. onResume sets it, and onDestroy clears it only if it
	 * still points to this instance.
	 */
	private static MEGroupChatActivity meGroupChatObject;
	/**
	 * The Google Photos item currently being sent. onImageSentToChat reads it, so each download
	 * callback resets it to its own item before delegating.
	 */
	private GDModel gdModel;
	private GroupAndroidMediaResponseReceiver androidMediaResponseReceiver = new GroupAndroidMediaResponseReceiver();
	private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();
	private DemoAddMemberBroadcast demoAddMemberBroadcast = new DemoAddMemberBroadcast();
	private MEAndroidPhotoActivity androidPhotoActivity;
	private MEGroupHeaderAdapter headerInfoAdapter = null;
	private RemoveMemberRecyclerAdapter removeMemberRecyclerAdapter = null;
	/**
	 * Index into the group's member list of the member whose removal request is in flight. It is
	 * set when Remove is tapped and read when REMOVE_GROUP succeeds.
	 */
	private int mMemberRemvingPosition = -1;
	private AndroidPhotoVideoCameraSendResponseReceiver androidPhotoVideoCameraSendResponseReceiver = new AndroidPhotoVideoCameraSendResponseReceiver();
	/**
	 * Passed to the media viewer as "to_do" and reset to "" afterwards. Nothing in this class sets
	 * it to anything else.
	 */
	private String shareFrom = "";
	/**
	 * 0 until this screen writes a failed message into Realm, then 1.
	 * MessageSentBroadcastFromIntentService reloads history only while it is still 0.
	 */
	private int ifDataStored = 0;
	/**
	 * Filled by the view-model observer. Each entry is sent as a text message when the
	 * custom-links button in the attachment dialog is tapped.
	 */
	private List<CustomizeLink> mCustomizeLinkList = new ArrayList<>();
	/**
	 * The member-list popup that is showing. Building a new popup replaces this reference and
	 * dismisses the old one after a delay.
	 */
	private PopupWindow popUpWindow = null;
	/**
	 * Gate for the swipe-to-remove button: true lets one Remove tap through. The tap sets it to
	 * false. Building a popup or receiving an error sets it back to true.
	 */
	private boolean isRemoved = false;

	/**
	 * Local broadcast sent when a member leaves. For this group, the member list is copied from
	 * the group held in the singleton list into groupFriendObj, and the header adapter is
	 * refreshed. The group is looked up with a probe GroupsListBean that carries only the id, so
	 * ChatMessageBean-style equals decides the match.
	 */
	BroadcastReceiver userRemovedFromGroupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.medx.USER_REMOVED_GROUP")) {
				Logger.d("Removed group id", intent.getStringExtra("group_id"));
				if (intent.getStringExtra("group_id").equals(sGroupID)) {
					List<GroupsListBean> finalListGroup = MEDXSingltone.getInstance().getListGroup();
					GroupsListBean groupsListBean = new GroupsListBean();
					groupsListBean.setGroupId(sGroupID);
					// indexOf gives -1 when the singleton list does not contain this group; then
					// groupFriendObj keeps its current members.
					int indx = finalListGroup.indexOf(groupsListBean);
					if (indx >= 0) {
						groupFriendObj.setGroupUserInfoList(finalListGroup.get(indx).getGroupUserInfoList());
					}
					if (headerInfoAdapter != null) {
						headerInfoAdapter.setDataNotify(groupFriendObj);
					}
				}
			}
		}
	};
	/**
	 * Same steps as the removal receiver, run when a member is added to this group.
	 */
	BroadcastReceiver userAddedIntoGroupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.medx.USER_ADDED_GROUP")) {
				Logger.d("Added group id", intent.getStringExtra("group_id"));
				if (intent.getStringExtra("group_id").equals(sGroupID)) {
					List<GroupsListBean> finalListGroup = MEDXSingltone.getInstance().getListGroup();
					GroupsListBean groupsListBean = new GroupsListBean();
					groupsListBean.setGroupId(sGroupID);
					int indx = finalListGroup.indexOf(groupsListBean);
					if (indx >= 0) {
						groupFriendObj.setGroupUserInfoList(finalListGroup.get(indx).getGroupUserInfoList());
					}
					if (headerInfoAdapter != null) {
						headerInfoAdapter.setDataNotify(groupFriendObj);
					}
				}
			}
		}
	};

	/**
	 * Order matters here. Typefaces must be loaded before setLayoutRefrence applies them, and
	 * setLayoutRefrence must create chatingListView before listRfreshed attaches the refresh
	 * listener to it. setChatHeaderUserInfo, called at the end of setLayoutRefrence, builds the
	 * adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_group_chat);
        // Both membership receivers go through LocalBroadcastManager, so only broadcasts from
        // inside the app reach them. onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(userRemovedFromGroupReceiver, new IntentFilter("com.medx.USER_REMOVED_GROUP"));
        LocalBroadcastManager.getInstance(this).registerReceiver(userAddedIntoGroupReceiver, new IntentFilter("com.medx.USER_ADDED_GROUP"));
		// Selection checkboxes start hidden. enableCheckBox switches this application-wide flag
		// when delete mode is entered or left.
		MEApplication.getInstance().isCheckVisible = false;
		// The view model comes from a factory that takes this activity, and it must exist before
		// initViewModel subscribes to it.
		surveyViewModel = ViewModelProviders.of(this, new SurveyViewMoelFactory(this)).get(SurveyViewModel.class);
		initViewModel();
		getTypeFace();
		setLayoutRefrence();
		listRfreshed();
		registerCloudReceiver();
		utilitySoundPool = new UtilitySoundPool(this);
		registerAddMemberReceiver();
		registerAndroidPhotoVideoCameraSendResponseReceiver();
		registerNetworkConnectionBroadCastReciver();
		registerMessageSentBroadcastFromIntentService();
		regGroupMemberProfileUpdateBroadcast();
		// Starts with nothing stored in Realm, so a sent-messages broadcast for this group
		// triggers a history reload.
		ifDataStored = 0;
	}

	private void getTypeFace() {
		helventStd = CustomFontStyle
				.setTextHelventStd(this);
		helventaLite = CustomFontStyle
				.setTextHelventaLite(this);
	}

	/**
	 * An adapter is built only when messages exist; it also gets the group's member list. In every
	 * case a scroll to the last row is posted.
	 */
	private void getChatHistoryData() {
		if (chatMsgList != null) {
			chatAdapter = new GroupChatAdapter(this, chatMsgList, sGroupId, groupFriendObj.getGroupUserInfoList());
			chatingListView.setAdapter(chatAdapter);
		}
		scrollMyListViewToBottom();
	}

	/**
	 * Finds and wires every view. Each clickable bar button gets its own ButtonClickListener,
	 * which dispatches on the view id. The method ends by reading the intent, so the admin check
	 * after that sees the loaded group.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setLayoutRefrence() {
		chatingListView = (RefreshableListView) findViewById(R.id.lvChat);
		chatingListView.setOnItemClickListener(new ChatListItemClickListener());
		mTxtUserName = (TextView) findViewById(R.id.txtName);
		mTxtLastSeen = (TextView) findViewById(R.id.txtLastSeen);
		mTxtProfileUrl = (ImageView) findViewById(R.id.imgProfile);
		mSendButton = (Button) findViewById(R.id.send);
		mSendButton.setTypeface(helventStd, Typeface.BOLD);
		mCamera = (ImageView) findViewById(R.id.camera);
		mCamera.setOnClickListener(new ButtonClickListener());
		etChat = (EditText) findViewById(R.id.edtAddGpMessage);
		etChat.setTypeface(helventaLite);
		hintText = (TextView) findViewById(R.id.hintText);
		hintText.setTypeface(helventaLite);
		relLayHeader = (RelativeLayout) findViewById(R.id.relHeader);
		mBtnGroupDelete = (ImageView) findViewById(R.id.btnGroupDelete);
		btnAddGrpMember = (ImageView) findViewById(R.id.btnAddGrpMember);
		mBtnGroupDelete.setOnClickListener(new ButtonClickListener());
		btnAddGrpMember.setOnClickListener(new ButtonClickListener());
		mBtnCancel = (StandardCustomButtonView) findViewById(R.id.btnGroupCancel);
		mBtnCancel.setOnClickListener(new ButtonClickListener());
		mRelLayEdit = (RelativeLayout) findViewById(R.id.relLayEditTExt);
		mRelLayDelete = (RelativeLayout) findViewById(R.id.relLayGpDelete);
		mTopRelativeLayout = (RelativeLayout) findViewById(R.id.top);
		mBtnGpDeleteSel = (StandardCustomButtonView) findViewById(R.id.btnGpDeleteSel);
		mBtnGpDeleteAll = (StandardCustomButtonView) findViewById(R.id.btnGpDeleteAll);
		mBtnGpDeleteSel.setOnClickListener(new ButtonClickListener());
		mBtnGpDeleteAll.setOnClickListener(new ButtonClickListener());
		registerChatListView(chatingListView);
		etChat.addTextChangedListener(new EditTextWatcher());
		// Touching the input keeps the list pinned to its newest row and asks for the soft
		// keyboard. Returning false lets the EditText still take focus and place the cursor.
		etChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				chatingListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				return false;
			}
		});
		// Fills groupFriendObj, chatMsgList and the adapter from the intent before the admin check
		// below reads the group.
		setChatHeaderUserInfo();

		// Only the group admin gets the add-member button. It is compared case-insensitively with
		// the logged-in user id and stays hidden when there is no group bean.
		if (groupFriendObj != null) {
			if (groupFriendObj.getAdminId().equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
				btnAddGrpMember.setVisibility(View.VISIBLE);
			} else {
				btnAddGrpMember.setVisibility(View.GONE);
			}
		} else {
			btnAddGrpMember.setVisibility(View.GONE);
		}
	}

	/**
	 * Both observers are tied to this activity's lifecycle, and errors are ignored.
	 * getCacheCustomLinksList starts the load whose result arrives in the first observer.
	 */
	private void initViewModel() {
		surveyViewModel.onGettingCustomLinks().observe(this, new androidx.lifecycle.Observer<List<CustomizeLink>>() {
			@Override
			public void onChanged(List<CustomizeLink> customizeLinkList) {
				mCustomizeLinkList = customizeLinkList;
			}
		});

		surveyViewModel.onGettingErrorCustomLinks().observe(this, new androidx.lifecycle.Observer<String>() {
			@Override
			public void onChanged(String customLinksError) {
			}
		});

		// The result is delivered to the onChanged above and is not returned here.
		surveyViewModel.getCacheCustomLinksList();
	}

	/**
	 * Reads the group only when the intent has extras and the singleton friend list is loaded. It
	 * merges messages into the day map, sets the static ids, sends the unread-reset frame and
	 * shows the group's acronym as the title. An exception inside is printed and the screen
	 * carries on with whatever was set before it.
	 */
	private void setChatHeaderUserInfo() {
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			if (MEDXSingltone.getInstance().getListFriend() != null) {
				groupFriendObj = (GroupsListBean) intent.getExtras()
						.getSerializable(getString(R.string.group_bean));
				isMoreChat = intent.getExtras().getString("isChatMore");
				try {
					// a history that came along (from Home) already holds the group's last message
					ChatMessageBean chatMessages = isMoreChat == null ? groupFriendObj.getChatMgs() : null;
					// The application-wide messageSet is the starting map; the group's last
					// message, or null when a history came along, is merged into it.
					mHashMapChat = MEDXChatUtils.getMessageSet(
							MEApplication.getInstance().messageSet,
							chatMessages);

					if (mHashMapChat != null) {
						chatMsgList = MEDXChatUtils
								.getReceivedMessageList(mHashMapChat);
						Logger.i(tag, "Hash map value" + mHashMapChat);
					}

					// Both static ids are set before disableUnreadChatCount, because that frame
					// carries sGroupId.
					sGroupId = groupFriendObj.getGropuId();
					sGroupID = groupFriendObj.getGropuId();
					disableUnreadChatCount();
					String acronymName = MEDXChatUtils
							.getAcronymName(groupFriendObj);
					mTxtUserName.setText(acronymName);
					mTxtUserName.setTypeface(helventStd);
					mTxtLastSeen.setTypeface(helventaLite);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Every loaded message is marked as confirmed for Realm, so the network-loss receiver
		// never marks history rows as failed. Balloon animation is also switched off, so history
		// does not animate on open.
		for (ChatMessageBean bean : chatMsgList) {
			bean.setUploadedFlagForRealm(true);
            bean.setFlagForBalloonAnimation(false);
		}
		getChatHistoryData();
	}

	/**
	 * Copies the chat title into the popup header and shows the admin badge only when the
	 * logged-in user is the group admin.
	 */
	private void setChatHeaderUserInfoOnMemberMenuList(TextView txtHeader,
													   ImageView imgAdmin) {
		txtHeader.setText(mTxtUserName.getText().toString());
		txtHeader.setTypeface(helventStd);
		if (groupFriendObj.getAdminId().equalsIgnoreCase(
				MEDXSingltone.getInstance().getUserID())) {
			imgAdmin.setVisibility(View.VISIBLE);
		} else {
			imgAdmin.setVisibility(View.GONE);
		}
	}

	/**
	 * true enters delete-selection mode. Every message shows a checkbox with its selection
	 * cleared, and the input bar is swapped for the delete bar; false reverses this. With an empty
	 * list the loop body never runs, so isCheckVisible keeps its old value. The delete button
	 * calls this only when the list is not empty.
	 */
	private void enableCheckBox(boolean state) {
		for (ChatMessageBean bean : chatMsgList) {
			bean.isChecked = state;
			bean.isSelected = false;
			MEApplication.getInstance().isCheckVisible = state;
		}
		// Edit bar and delete bar are never shown at the same time; the delete/cancel buttons in
		// the header swap along with them.
		if (state) {
			mRelLayEdit.setVisibility(View.GONE);
			mBtnGroupDelete.setVisibility(View.GONE);
			mBtnCancel.setVisibility(View.VISIBLE);
			mRelLayDelete.setVisibility(View.VISIBLE);
		} else {
			mBtnGroupDelete.setVisibility(View.VISIBLE);
			mBtnCancel.setVisibility(View.GONE);
			mRelLayDelete.setVisibility(View.GONE);
			mRelLayEdit.setVisibility(View.VISIBLE);
		}
		chatListNotifyDataSetChanged();
	}

	/**
	 * Click handler for the send button. Utils.splitWordsToSend cuts the text into pieces, and
	 * each piece goes out as its own message with its own local id. Empty input does nothing; when
	 * offline a toast is shown and the typed text stays.
	 */
	public void sendMsgBtnClick(View view) {
		if (Utils.checkInternetConnection(this)) {
			if (chatMsgList != null && etChat.getText().toString().length() > 0) {
				// Each piece passes through sendMessage, which also clears the input after the
				// first piece is sent.
				List<String> splitMsg = Utils.splitWordsToSend(etChat.getText().toString());
				for (String msg : splitMsg) {
					sendMessage(msg);
				}
			}
		} else {

			CustomToast.customPopupWindow(this,
					getString(R.string.internet_is_not_connected));

		}
	}

	/**
	 * Builds the outgoing text row and then, in order, merges it into the day map, rebuilds the
	 * list, refreshes the adapter, writes the socket frame, clears the input, scrolls and plays a
	 * sound. The row is marked sent but unconfirmed. insertGroupDataInDB later finds it by local
	 * id and stores the server id.
	 */
	private void sendMessage(String msg) {
		if (msg != null && msg.length() > 0) {
			MEApplication.getInstance().isGroupChatDone = true;
			localMsgId = Utils.generateRandomNumber();
			ChatMessageBean bean = new ChatMessageBean();
			// The row keeps the encrypted form; the long-press menu decrypts it.
			// sendMessageToSocket is given the plain text and encrypts it itself.
			bean.setMsg(Utils.encryptedData(msg));
			bean.setMsgFileURl("");
			bean.isAnimationStart = true;
			bean.setGroupId(sGroupId);
			bean.setsReceiverId(sGroupId);
			bean.setSenderId(MEDXSingltone.getInstance().getUserID());
			bean.setTimeStamp(Utils.getCurrentTime());
			bean.setSentRead(getString(R.string.chat_message_sent));
			bean.setGroupMessageReadStatus(getString(R.string.chat_message_sent));
			bean.setLocalMsgId(String.valueOf(localMsgId));
			bean.setFlaggedStatus("false");
			bean.setUrgentStatus("0");
			bean.setDeletedStatus("false");
			bean.isUploaded = false;
			bean.setBeanType(2);
			bean.setSingleOrGrp(1);
			// beanType 2 marks a text row (media rows use 0, cloud rows 1). While the Realm flag
			// is false, a network loss marks the row as failed.
			bean.setUploadedFlagForRealm(false);
			mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, bean);
			chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
			Logger.i(tag, "Hash map Chat list data" + chatMsgList);
			try {
				// Rows already on screen lose the balloon flag so they don't animate again.
				// Example: first visible 5 and last visible 12 give lastItem 7, so indices 5 to 12
				// are cleared. The list view's positions count its header row, so the last index
				// can run past the list; the catch ends the loop there.
				int lastItem = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition();
				for (int i = 0; i <= lastItem; i++) {
					chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter gets the new list object because chatMsgList was replaced by the rebuild
			// above.
			chatAdapter.setChatMessageList(chatMsgList);

			chatListNotifyDataSetChanged();
			// The frame carries the same local id as the row, so the server's confirmation can be
			// matched back to it.
			sendMessageToSocket(msg, String.valueOf(localMsgId));
			// Clearing the input runs EditTextWatcher, which shows the hint again and swaps the
			// send button back to the camera icon.
			etChat.setText("");
			scrollMyListViewToBottom();
			utilitySoundPool.playSound("bamboo");
		}
	}

	/**
	 * Schedules startTyping(0) on the timer's background thread. EditTextWatcher cancels the
	 * previous timer on every change, so this runs only once DELAY ms have passed since the last
	 * keystroke.
	 */
	private void notifyWhenStopTyping(Timer timer, long DELAY) {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				int t = 0;
				startTyping(t);
			}
		}, DELAY);
	}

	/**
	 * Click handler for the header back arrow. It goes through onBackPressed, so the observer and
	 * unread-count cleanup runs as well.
	 */
	public void onBackButtonClick(View view) {
		onBackPressed();
		MEApplication.getInstance().isCameraPreview = true;
	}

	/**
	 * Empties the input and sets the hint from the string resource, wrapped in a font tag parsed
	 * by Html.fromHtml.
	 */
	private void setHint() {
		etChat.setText("");
		etChat.setHint(Html.fromHtml("<font>" + getString(R.string.chat_input_hint) + "</font>"));
		etChat.setTypeface(helventaLite);
	}

	/**
	 * Frame layout: code#userId#groupId#localId#length#payload, terminated by the U+001C separator
	 * character. The method is synchronized on the activity, so two sends never build and write
	 * frames at the same time.
	 */
	private synchronized void sendMessageToSocket(String msg, String lMsgId) {
		String encryptedmsg = Utils.encryptedData(msg);
		Logger.i(tag, "@@ Encrypted text messages ");

		// The length counts the payload after line breaks are removed, so it matches what is
		// actually sent. Example: encrypted "ab\ncd" is sent as "abcd" with length 4.
		int messageLenght = encryptedmsg.replaceAll("\n", "").length();
		Logger.i(tag, "@@ Encrypted text messages lenght"
				+ messageLenght);
		encryptedmsg = encryptedmsg.replaceAll("\n", "");

		// The '#' fields are positional, so their order must not change.
		String sendMsg = "1701" + "#" + MEDXSingltone.getInstance().getUserID()
				+ "#" + sGroupId + "#" + lMsgId + "#" + messageLenght + "#"
				+ encryptedmsg + "\u001c";

		Logger.i(tag, ">>Send Message Formate  " + sendMsg);
		try {
			if (!sendMsg.equals("")) {

				MEDXChatUtils.writeDataToSocket(sendMsg);

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Posted to the list's queue so it runs after the adapter change has been laid out. getCount
	 * includes header rows, and selecting count - 1 shows the newest row.
	 */
	private void scrollMyListViewToBottom() {
		chatingListView.post(new Runnable() {
			@Override
			public void run() {
				chatingListView
						.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				chatingListView.setSelection(chatingListView.getCount() - 1);
			}
		});
	}

	/**
	 * Builds the typing-state frame for this group, with the last field 1 while typing and 0 once
	 * stopped. Other values leave it empty.
	 */
	private void startTyping(int typing) {
		String typingMsg = "";
		switch (typing) {
			case 0:
				typingMsg = "1101" + "#"
						+ MEDXSingltone.getInstance().getUserID() + "#" + sGroupId
						+ "#0" + "\u001c";
				break;

			case 1:
				typingMsg = "1101" + "#"
						+ MEDXSingltone.getInstance().getUserID() + "#" + sGroupId
						+ "#1" + "\u001c";
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i(tag, "onStart called");
	}

	/**
	 * Paired with onPause: the media receiver, the direct socket callback and the "in screen"
	 * frame start here, and observer delivery stops.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerAndroidMediaResposneReceiver();
		// Published for getInstance; onDestroy clears it only if no other instance replaced it.
		meGroupChatObject = this;
		// Direct callbacks such as onGroupMessageRecieve reach this instance from here on.
		SocketCallBackImpl.getInstance().registerCallback(this);
		// Tells the server this user has the group open (last field 1); onPause sends the same
		// frame with 0.
		enterInChatScreen();
		// From now on, group messages come through the direct callbacks instead of update().
		SocketCallBackImpl.getInstance().unRegisterObserver(meGroupChatActivity);
	}

	/**
	 * Handles an incoming group text. The timestamp is replaced with the local time, so the row
	 * lands in today's day list. Messages for other groups go to filterDataNotification. The
	 * message is merged into the map, the list rebuilt and scrolled, and a sound plays.
	 */
	private void updateChatMessage(final Object obj) {
		final ChatMessageBean chatBeanMsg = (ChatMessageBean) obj;
		// deleteDataFromHashMap later finds the row's day from this timestamp.
		chatBeanMsg.setTimeStamp(Utils.getCurrentTime());
		if (chatBeanMsg.getGroupId().equals(sGroupId)) {
			// A bean with processID 1917 for this group ends the screen: it is returned as the
			// activity result under "chatData" before finishing.
			if (chatBeanMsg.processID == 1917) {
				Intent intent = new Intent();
				intent.putExtra("chatData", chatBeanMsg);
				setResult(Activity.RESULT_OK, intent);
				finish();
				Utils.moveBack(this);
			} else {
				utilitySoundPool.playSound("sms_alert_complete1");
				chatBeanMsg.isAnimationStart = true;
				MEApplication.getInstance().isGroupChatDone = true;
				mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat,
						chatBeanMsg);
				chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);

				if (chatMsgList != null) {
					try {
						int lastItem = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition();
						for (int i = 0; i <= lastItem; i++) {
							chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					chatAdapter.setChatMessageList(chatMsgList);

					chatListNotifyDataSetChanged();
					scrollMyListViewToBottom();
				}

			}
		} else {
			// Messages for any other group go to the parent's notification handling instead of
			// this list.
			filterDataNotification(this, chatBeanMsg);
		}
	}

	/**
	 * Presence frame with last field 1, written each time the screen resumes.
	 */
	private void enterInChatScreen() {
		String enterScreenMessage = "1801" + "#"
				+ MEDXSingltone.getInstance().getUserID() + "#" + sGroupId
				+ "#" + "1" + "\u001c";
		MEDXChatUtils.writeDataToSocket(enterScreenMessage);
	}

	private void outFromChatScreen() {
		String enterScreenMessage = "1801" + "#"
				+ MEDXSingltone.getInstance().getUserID() + "#" + sGroupId
				+ "#" + "0" + "\u001c";
		MEDXChatUtils.writeDataToSocket(enterScreenMessage);
	}

	/**
	 * Sends the "left screen" frame. It then registers as observer and stores the subject right
	 * away, so update() has a subject when the first update arrives.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		outFromChatScreen();
        // While paused, incoming group messages reach update() through this registration.
        SocketCallBackImpl.getInstance().registerObserver(meGroupChatActivity);
		meGroupChatActivity.setSubject(SocketCallBackImpl.getInstance());
		unRegisterAndroidMediaResponseReciver();
	}

	/**
	 * Called once the server confirms a text message. The parent's handling runs first, then the
	 * matching row is updated.
	 */
	@Override
	public void insertGroupDataInDB(ChatMessageBean aBean) {
		super.insertGroupDataInDB(aBean);
		updateMesasgeInsertDb(aBean);
	}

	/**
	 * Finds the row through ChatMessageBean equals, with isMessageId set on the argument, and
	 * copies in the server id. A row already marked read keeps that status, so a late confirmation
	 * never downgrades it to sent. The row is then marked confirmed and not failed.
	 */
	private void updateMesasgeInsertDb(ChatMessageBean bean) {
		bean.isMessageId = true;
		int position = chatMsgList.indexOf(bean);
		chatMsgList.get(position).setMsgId(bean.getMsgId());
		chatMsgList.get(position).setLocalMsgId(bean.getLocalMsgId());
		chatMsgList.get(position).setTimeStamp(Utils.getCurrentTime());
		// Status strings are compared case-insensitively against the resource value.
		if (!chatMsgList.get(position).getGroupMessageReadStatus()
				.equalsIgnoreCase(getString(R.string.chat_message_read))) {
			chatMsgList.get(position).setSentRead(
					getResources().getString(R.string.chat_message_sent));
			chatMsgList.get(position).setGroupMessageReadStatus(getResources().getString(R.string.chat_message_sent));
		}
		chatMsgList.get(position).setUploadedFlagForRealm(true);
		chatMsgList.get(position).setFail(false);
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Read receipt for one message: the matching row's sentRead becomes the read string and the
	 * list is refreshed.
	 */
	@Override
	public void userReadMsg(ChatMessageBean msgId) {
		super.userReadMsg(msgId);
		int position = chatMsgList.indexOf(msgId);
		chatMsgList
				.get(position)
				.setSentRead(
						getResources().getString(R.string.chat_message_read));
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Bottom sheet listing the attachment sources. Every source button except PACS gets a
	 * PaperClipDialogListener. An exception while building the dialog is caught and no dialog is
	 * shown.
	 */
	private void openPaperClipDialog() {
		try {
			dialog = new Dialog(this, R.style.DialogSlideAnim);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setContentView(R.layout.layout_paper_clip);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(true);
			Button btnChatCancel = (Button) dialog.findViewById(R.id.btnPaperClipCancel);
			btnChatCancel.setTypeface(helventStd);
			Button btnPaperClipPhoto = (Button) dialog.findViewById(R.id.btnPaperClipPhoto);
			btnPaperClipPhoto.setTypeface(helventStd);
			btnPaperClipPhoto.setOnClickListener(new PaperClipDialogListener());
			Button btnPaperClipVideo = (Button) dialog.findViewById(R.id.btnPaperClipVideo);
			btnPaperClipVideo.setTypeface(helventStd);
			btnPaperClipVideo.setOnClickListener(new PaperClipDialogListener());
			Button btnPaperClipDoc = (Button) dialog.findViewById(R.id.btnPaperClipDoc);
			btnPaperClipDoc.setTypeface(helventStd);
			btnPaperClipDoc.setOnClickListener(new PaperClipDialogListener());
			// This button gets a typeface but no click listener here.
			Button btnPaperClipPacs = (Button) dialog.findViewById(R.id.btnPaperClipPacs);
			btnPaperClipPacs.setTypeface(helventStd);

			Button btnAnPaperClipPhoto = (Button) dialog.findViewById(R.id.btnPaperClipAnPhoto);
			btnAnPaperClipPhoto.setTypeface(helventStd);
			btnAnPaperClipPhoto.setOnClickListener(new PaperClipDialogListener());
			Button btnAnPaperClipPhotoVideo = (Button) dialog.findViewById(R.id.btnPaperClipAnVideo);
			btnAnPaperClipPhotoVideo.setTypeface(helventStd);
			btnAnPaperClipPhotoVideo.setOnClickListener(new PaperClipDialogListener());
			Button btnAnPaperClipPhotoDocument = (Button) dialog.findViewById(R.id.btnPaperClipAnDocument);
			btnAnPaperClipPhotoDocument.setTypeface(helventStd);
			btnAnPaperClipPhotoDocument.setOnClickListener(new PaperClipDialogListener());

			Button btnGooglePhotos = (Button) dialog.findViewById(R.id.btnPaperClipGooglePhotos);
			btnGooglePhotos.setVisibility(View.VISIBLE);
			btnGooglePhotos.setTypeface(helventStd);
			btnGooglePhotos.setOnClickListener(new PaperClipDialogListener());

			Button btnCustomLink = (Button) dialog.findViewById(R.id.btnSendCustomizedLinks);
			btnCustomLink.setTypeface(helventStd);
			btnCustomLink.setOnClickListener(new PaperClipDialogListener());

			btnChatCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Click handler for the paperclip icon. The dialog opens only when
	 * Utils.checkInternetConnection reports a connection; otherwise a toast is shown.
	 */
	public void paperClipClick(View view) {
		if (Utils.checkInternetConnection(this)) {
			openPaperClipDialog();
		} else {
			CustomToast.customPopupWindow(this,
					getString(R.string.internet_is_not_connected));
		}
	}

	/**
	 * Starts the matching picker for a result, always with the "group" extra and CLEAR_TOP;
	 * onActivityResult sorts the results by request code. Custom links are sent straight away as
	 * text messages instead. After any button the dialog is dismissed and two application flags
	 * are set.
	 */
	private class PaperClipDialogListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {

				case R.id.btnPaperClipPhoto:
					intent = new Intent(MEGroupChatActivity.this, MEMedxPhotoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("group", getString(R.string.group_chat_flag));
					startActivityForResult(intent, SELECT_MEDX_PHOTO_CATEGORY);
					break;
				case R.id.btnPaperClipVideo:
					intent = new Intent(MEGroupChatActivity.this, MEMEDXVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("group", getString(R.string.group_chat_flag));
					startActivityForResult(intent, SELECT_MEDX_VIDEO_CATEGORY);
					break;
				case R.id.btnPaperClipDoc:
					intent = new Intent(MEGroupChatActivity.this, MEDocumentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("group", getString(R.string.group_chat_flag));
					startActivityForResult(intent,
							SELECT_MEDX_DOCUMENT__CATEGORY);
					break;
				case R.id.btnPaperClipPacs:
					break;

				case R.id.btnPaperClipAnPhoto:
					intent = new Intent(MEGroupChatActivity.this, MEAndroidPhotoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("group",
							getString(R.string.group_chat_flag));
					startActivityForResult(intent, SELECT_CATEGORY);
					break;
				case R.id.btnPaperClipAnVideo:
					intent = new Intent(MEGroupChatActivity.this, MEAndroidVideoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("group",
							getString(R.string.group_chat_flag));
					startActivityForResult(intent, SELECT_VIDEO__CATEGORY);
					break;
				case R.id.btnPaperClipAnDocument:
					intent = new Intent(MEGroupChatActivity.this, MEAndroidDocumentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("group",
							getString(R.string.group_chat_flag));
					intent.putExtra("uploadButton", false);

					startActivityForResult(intent, SELECT_ANDROID_DOCUMENT);
					break;
                case R.id.btnPaperClipGooglePhotos:
                    intent = new Intent(MEGroupChatActivity.this, GooglePhotosActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("group", getString(R.string.group_chat_flag));
                    startActivityForResult(intent, SELECT_CATEGORY_GOOGLE);
                    break;

				case R.id.btnSendCustomizedLinks:
					// One message per link: the title, a blank line, then the link, or the link
					// alone when the title is empty. Example: title "T" and link "L" send
					// "T\n\nL".
					for (CustomizeLink customizeLink : mCustomizeLinkList) {
						if (!customizeLink.getCustomizeLinkTitle().isEmpty()) {
							sendMessage(customizeLink.getCustomizeLinkTitle() + "\n\n" + customizeLink.getCustomizeLink());
						} else {
							sendMessage(customizeLink.getCustomizeLink());
						}
					}
					break;
			}
			// Set after every button, including PACS, which starts nothing.
			MEApplication.getInstance().isShowSendButton = true;
			MEApplication.getInstance().isGroupChatScreen = true;
			dialog.dismiss();
		}
	}

	/**
	 * Each branch needs RESULT_OK and reads that picker's own extra key. Device photos and videos
	 * both go to shareImageFromGroupChat. Cloud photos, videos and documents all go to
	 * shareMEDXPhoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set for every result, including a cancelled picker.
		MEApplication.getInstance().isGroupChatDone = true;
		if (requestCode == SELECT_CATEGORY && resultCode == RESULT_OK) {
			List<AndroidGalleryBean> selectedImageList = (List<AndroidGalleryBean>) data
					.getSerializableExtra("selectedImageList");

			shareImageFromGroupChat(selectedImageList);
		}
		if (requestCode == SELECT_CATEGORY_GOOGLE && resultCode == RESULT_OK) {
			List<GDModel> selectedImageList = (List<GDModel>) data.getSerializableExtra("selectedImageList");
			shareGoogleImageFromGroupChat(selectedImageList, false);
		}
		if (requestCode == SELECT_VIDEO__CATEGORY && resultCode == RESULT_OK) {
			List<AndroidGalleryBean> mListVideo = (List<AndroidGalleryBean>) data
					.getSerializableExtra("videoList");
			shareImageFromGroupChat(mListVideo);
		}
		if (requestCode == SELECT_MEDX_PHOTO_CATEGORY
				&& resultCode == RESULT_OK) {
			List<CloudMediaBean> mListImage = (List<CloudMediaBean>) data
					.getSerializableExtra("selectedPhoto");
			shareMEDXPhoto(mListImage);
		}

		if (requestCode == SELECT_MEDX_VIDEO_CATEGORY
				&& resultCode == RESULT_OK) {
			List<CloudMediaBean> mListVideo = (List<CloudMediaBean>) data
					.getSerializableExtra("selectedVideo");
			shareMEDXPhoto(mListVideo);
		}
		if (requestCode == SELECT_MEDX_DOCUMENT__CATEGORY
				&& resultCode == RESULT_OK) {
			List<CloudMediaBean> mListDocument = (List<CloudMediaBean>) data
					.getSerializableExtra(getResources().getString(R.string.medx_doc));
			shareMEDXPhoto(mListDocument);
		}
		if (requestCode == SELECT_ANDROID_DOCUMENT && resultCode == RESULT_OK) {

			List<File> mListFile = (List<File>) data
					.getSerializableExtra("selectedDocumentList");

			shareAndroidDocument(mListFile);
		}

	}

	/**
	 * For each chosen file it builds a gallery bean, with the file's bytes as thumbnail and its
	 * size. Then it adds the local row and starts the upload. An exception on one file skips only
	 * that file.
	 */
	private void shareAndroidDocument(List<File> mListDocument) {

		for (File document : mListDocument) {
			try {
				Logger.i(tag,
						" != selected image   ==>:" + document.getName());
				byte[] thumbnail = Utils.convertFileIntoByte(
						document.toString(), "0");
				AndroidGalleryBean mediaObject = new AndroidGalleryBean("",
						document.getName(), 0L, thumbnail);
				mediaObject.fileName = Utils.getFileNameWithExtension(document
						.getName());
				mediaObject.caption = "";
				// cloudType "2" is also what getChatMediaMsg checks before opening a row in the
				// document viewer.
				mediaObject.cloudType = "" + 2;
				mediaObject.mFileSize = Utils.convertFileIntoSize(document
						.toString());
				int localMsgId = Utils.generateRandomNumber();
				mediaObject.localMessageId = String.valueOf(localMsgId);
				mediaObject.fileType = Utils.fileType(document.getName());
				sendMediaMessage(mediaObject, null);
				getJsonObject(mediaObject, null);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds the upload form fields from the gallery bean, or from the GDModel when one is given,
	 * and adds the group and sender ids. The file goes to a MediaRunningTask along with its bytes,
	 * type and size. The returned value is null in every path, and callers ignore it.
	 */
	private JSONObject getJsonObject(AndroidGalleryBean imageObject, GDModel gdBean) {

		JSONObject jsonRequest = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Only one of the two sources is read: a non-null gdBean takes precedence over
			// imageObject.
			if (gdBean == null) {
				params.put("caption", imageObject.caption);
				params.put("fileName", imageObject.fileName);
				params.put("localMsgId", imageObject.localMessageId);
				params.put("msgType", imageObject.fileType);
				params.put("cloudType", imageObject.cloudType);
			} else {
				params.put("caption", gdBean.caption);
				params.put("fileName", gdBean.fileName);
				params.put("localMsgId", gdBean.localMessageId);
				params.put("msgType", gdBean.fileType);
				params.put("cloudType", gdBean.cloudType);
			}
			params.put("groupId", sGroupId);
			params.put("senderId", MEDXSingltone.getInstance().getUserID());
			// Both branches use the same endpoint; they differ only in where the bytes, size and
			// camera flag come from.
			if (gdBean == null) {
				new MediaRunningTask(
						this,
						"https://portal.service-host.example:8443/ChatServices/rest/IMService/streamGroupFile ",
						imageObject.getVideoThumbnail(), params, imageObject.fileType,
						"" + imageObject.getFileSize(), "", imageObject.isFrontCameraOpened);
			} else {
				new MediaRunningTask(
						this,
						"https://portal.service-host.example:8443/ChatServices/rest/IMService/streamGroupFile ",
						gdBean.mVideoThumbnail, params, gdBean.fileType,
						"" + gdBean.mFileSize, "", gdBean.isFrontCameraOpened);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// jsonRequest is never assigned, so this always returns null.
		return jsonRequest;
	}

	/**
	 * Upload answer for device media: the JSON is parsed into a MediaShareChatBean, and the row
	 * with the same local id gets the server fields.
	 */
	@Override
	public void onSuccessResponseAndroidGallery(Object response) {
		super.onSuccessResponseAndroidGallery(response);
		if (response != null && response instanceof JSONObject) {
			Object responseObject = new MediaSharingChatParser()
					.getMediaShareChatData(this, response);
			if (responseObject != null
					&& responseObject instanceof MediaShareChatBean) {
				MediaShareChatBean bean = (MediaShareChatBean) responseObject;
				updatePhotoShareMsg(bean);
			}
		}
	}

    @Override
    public void onGroupMessageRecieve(Object data) {
        updateChatMessage(data);
    }

    /**
     * Read-status update for this group. Every row already confirmed (Realm flag set) is marked
     * read, while rows still pending keep their status. Updates for other groups are ignored.
     */
    @Override
    public void updateChatHistory(ChatMessageBean refreshAdapter) {
        if (refreshAdapter.getGroupId().equals(sGroupId)) {
            for (ChatMessageBean bean : chatMsgList) {
                // Only confirmed rows are touched, so a message still uploading is never shown as
                // read.
                if (bean.isUploadedFlagForRealm()) {
                    bean.setGroupMessageReadStatus(getString(R.string.chat_message_read));
                }
            }
            try {
                int lastItem = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition();
                for (int i = 0; i <= lastItem; i++) {
                    chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatListNotifyDataSetChanged();
        }
    }

    /**
     * Finds the uploading row with a probe bean that holds only the local id, and copies in the
     * server id, cloud id, URL and type, then marks it uploaded. If no row matches, the answer is
     * broadcast instead. Exceptions are printed.
     */
    private void updatePhotoShareMsg(MediaShareChatBean bean) {
        try {
            ChatMessageBean chatMessageBean = new ChatMessageBean();
            chatMessageBean.setLocalMsgId(bean.localMsgID);
            chatMessageBean.isMessageId = true;
            // Setting isMessageId on the probe is what lets indexOf find the row by local id
            // through ChatMessageBean equals.
            int position = chatMsgList.indexOf(chatMessageBean);
            if (position >= 0) {
                chatMsgList.get(position).setMsgId(bean.messageID);
                chatMsgList.get(position).setLocalMsgId(bean.localMsgID);
                chatMsgList.get(position).setCloudId(bean.cloudId);
                chatMsgList.get(position).setMsgFileURl(bean.url);
                chatMsgList.get(position).setCloudType(bean.cloudType);
                chatMsgList.get(position).isUploaded = true;
                chatMsgList.get(position).setUploadedFlagForRealm(true);
                chatAdapter.setChatMessageList(chatMsgList);
                chatListNotifyDataSetChanged();
            } else {
                // No row here owns this local id, so the answer is passed on as a broadcast.
                sendBroadCastAndroidMediaMessage(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends the parsed answer under "chatMsg" as an app-wide broadcast with an action string but
	 * no package.
	 */
	private void sendBroadCastAndroidMediaMessage(MediaShareChatBean chatMsg) {
		Intent intent = new Intent("com.exampleclinic.android");
		intent.putExtra("chatMsg", chatMsg);
		sendBroadcast(intent);
	}

	/**
	 * Incoming media for this group: the row is marked uploaded, stamped with local time, merged,
	 * shown and scrolled, and a sound plays. Media for other groups goes to
	 * filterDataNotification.
	 */
	@Override
    public void onGroupMediaMsg(Object data) {
        ChatMessageBean bean = (ChatMessageBean) data;
        bean.setTimeStamp(Utils.getCurrentTime());
        bean.isUploaded = true;
        if (bean.getGroupId().equalsIgnoreCase(sGroupId)) {
            bean.isAnimationStart = true;
            bean.setFlagForBalloonAnimation(false);
            MEApplication.getInstance().isGroupChatDone = true;
            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, bean);
            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);

            if (chatMsgList != null) {
                try {
                    int lastItem = chatingListView.getLastVisiblePosition() - chatingListView.getFirstVisiblePosition();
                    for (int i = 0; i <= lastItem; i++) {
                        chatMsgList.get(chatingListView.getFirstVisiblePosition() + i).setFlagForBalloonAnimation(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                chatAdapter.setChatMessageList(chatMsgList);
                chatListNotifyDataSetChanged();
                scrollMyListViewToBottom();
            }
            utilitySoundPool.playSound("sms_alert_complete1");
        } else {
            filterDataNotification(this, bean);
        }
    }

	/**
	 * For each picked item it sets file name, type, a random local id and cloudType "1", builds a
	 * thumbnail, starts the upload, then adds the local row. The upload answer finds the row by
	 * that local id.
	 */
	private void shareImageFromGroupChat(List<AndroidGalleryBean> imageList) {

		for (AndroidGalleryBean image : imageList) {
			Logger.i(tag, " != selected image   ==>:" + image.getFilePath());
			String name = Utils.getFileNameWithExtension(image.getFilePath());
			int localMsgId = Utils.generateRandomNumber();
			String fileType = Utils.fileType(image.getFilePath());
			image.fileType = fileType;
			image.fileName = name;
			image.localMessageId = String.valueOf(localMsgId);
			image.cloudType = "1";
            // A file type of "2", the same value the Google Photos path gives its images, gets a
            // decoded-image thumbnail. Any other type gets the raw file bytes.
            if (fileType.equalsIgnoreCase("2")) {
                image.mVideoThumbnail = Utils.convertImageToByte(this,
                        Uri.parse("file://" + image.getFilePath()));
            } else {
                image.mVideoThumbnail = Utils.convertFileIntoByte(image.getFilePath(), "" + image.getFileSize());
            }
			getJsonObject(image, null);
			sendMediaMessage(image, null);
		}
		Logger.i(tag, "Selected image :" + imageList);
	}

    /**
     * Every item gets fileType "2", cloudType "1" and a random local id. With fromChat the file is
     * already on the device, so it is sent at once. Otherwise it is downloaded with the API token
     * as auth header and sent when the download finishes.
     */
    private void shareGoogleImageFromGroupChat(List<GDModel> imageList, boolean fromChat) {
        for (GDModel model : imageList) {
            gdModel = model;
            int localMsgId = Utils.generateRandomNumber();
            gdModel.fileType = "2";
            gdModel.localMessageId = String.valueOf(localMsgId);
            gdModel.cloudType = "1";
            // fromChat is true only from onNewIntent, where the item arrives with a local
            // filePath.
            if (fromChat) {
                onImageSentToChat(gdModel.filePath, gdModel.mFileSize);
            } else {
                // The download ends asynchronously in the callback below, which may run after the
                // loop has moved on to later items.
                GooglePhotosUtils.loadImageFromDrive(gdModel.fullImageLink + Constants.URL_FILE_EXTN,
                        Constants.HEADER_AUTH_VAL_PRFX + GDController.getInstance().getAPIToken(),
                        null, this, gdModel.fileName, new GooglePhotosUtils.OnImageSendToRemote() {
                            @Override
                            public void onImageSentToChat(String path, long size) {
                                // gdModel may point to a later item by now, so it is reset to this
                                // callback's own item before onImageSentToChat reads it.
                                gdModel = model;
                                MEGroupChatActivity.this.onImageSentToChat(path, size);
                            }
                        });
            }
        }
    }

    /**
     * Adds the local row for a device or Google Photos upload; the GDModel fields are used when
     * model is non-null. beanType 0 marks these rows. cloudId stays "0" until the upload answer or
     * the sent-messages broadcast fills in the real one.
     */
    private void sendMediaMessage(AndroidGalleryBean bean, GDModel model) {
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        if (model == null) {
            chatMessageBean.setMsgFileURl(bean.getFilePath());
            chatMessageBean.setCloudType(bean.cloudType);
            chatMessageBean.setThumbnailImage(bean.mVideoThumbnail);
            chatMessageBean.setLocalMsgId(bean.localMessageId);
            chatMessageBean.setCaption(bean.caption);
            chatMessageBean.setFileName(bean.fileName);
            chatMessageBean.setFileType(bean.fileType);
            chatMessageBean.setmFileSize(bean.mFileSize);
        } else {
            chatMessageBean.setMsgFileURl(model.filePath);
            chatMessageBean.setCloudType(model.cloudType);
            chatMessageBean.setThumbnailImage(model.mVideoThumbnail);
            chatMessageBean.setLocalMsgId(model.localMessageId);
            chatMessageBean.setCaption(model.caption);
            chatMessageBean.setFileName(model.fileName);
            chatMessageBean.setFileType(model.fileType);
            chatMessageBean.setmFileSize(model.mFileSize);
        }
        chatMessageBean.setMsg("");
        // Placeholder cloud id; updatePhotoShareMsg or updateChatUiForAndroidBean replaces it.
        chatMessageBean.setCloudId("0");
        // The sender id here comes from the login response, while the text and cloud paths use
        // getUserID.
        chatMessageBean.setSenderId(MEDXSingltone.getInstance()
                .getLoginResponse().getId());
        chatMessageBean.isAnimationStart = true;
        chatMessageBean.setTimeStamp(Utils.getCurrentTime());
        chatMessageBean.setGroupMessageReadStatus(getString(R.string.chat_message_sent));
        chatMessageBean.setSentRead(getString(R.string.chat_message_sent));
        chatMessageBean.setFlagForBalloonAnimation(false);
        chatMessageBean.setGroupId(sGroupId);
        chatMessageBean.setFlaggedStatus("false");
        chatMessageBean.setUrgentStatus("0");
        chatMessageBean.setDeletedStatus("false");
        chatMessageBean.setAndroidMedia(true);
        chatMessageBean.isUploaded = false;
        chatMessageBean.setBeanType(0);
        chatMessageBean.setsReceiverId(sGroupId);
        chatMessageBean.setUploadedFlagForRealm(false);
        chatMessageBean.setSingleOrGrp(1);

        mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat,
                chatMessageBean);
        chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
        try {
            int lastItem = chatingListView.getLastVisiblePosition()
                    - chatingListView.getFirstVisiblePosition();
            for (int i = 0; i <= lastItem; i++) {
                chatMsgList.get(
                        chatingListView.getFirstVisiblePosition() + i)
                        .setFlagForBalloonAnimation(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatAdapter.setChatMessageList(chatMsgList);
        chatListNotifyDataSetChanged();
    }

	/**
	 * Long-press opens the balloon menu for a message. Returning true consumes the press, so the
	 * item click that opens media does not also fire.
	 */
	private void registerChatListView(RefreshableListView chatingListView) {
		chatingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> mListView, View view,
										   int position, long id) {
				// the list has a header row, so positions are shifted by one
				markUrgentRemoteChatBean = chatMsgList.get(position - 1);
				// The text is decrypted for both the "#Log:" check and the copy action.
				selectedMessage = Utils.decryptedData(markUrgentRemoteChatBean.getMsg());
				// Membership lines start with "#Log:", as built by the add and remove flows, and
				// get no menu.
				if (!selectedMessage.contains("#Log:")) {
					openPopUpWindow(view, markUrgentRemoteChatBean);
				}
				// Consumed even when no menu is shown.
				return true;
			}
		});
	}

	/**
	 * Builds the bottom balloon menu from the view MEDXChatUtils.displayPopupWindowForGroup
	 * returns. Copy, info, urgent and remote-wipe may be missing from that view, so each is
	 * null-checked before it is wired. Share, mark and cancel are wired without a check.
	 */
	private void openPopUpWindow(View view, final ChatMessageBean chatMessageBean) {
		View popupView = MEDXChatUtils.displayPopupWindowForGroup(
				this, view, chatMessageBean);
		mBalloonDialog = new Dialog(this, R.style.DialogSlideAnim);
		mBalloonDialog.getWindow().setGravity(Gravity.BOTTOM);
		mBalloonDialog.setContentView(popupView);
		mBalloonDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBalloonDialog.setCancelable(true);
		Button mShareButton = (Button) popupView.findViewById(R.id.shareButton);
		Button mChatButton = (Button) popupView.findViewById(R.id.chatNameButton);
		Button mCopyButton = (Button) popupView.findViewById(R.id.copyButton);
		Button mMarkButton = (Button) popupView.findViewById(R.id.markButton);
		Button mIgnoreButton = (Button) popupView.findViewById(R.id.urgentButton);
		Button mDeleteButton = (Button) popupView.findViewById(R.id.remoteWipeButton);
		Button mCancelButton = (Button) popupView.findViewById(R.id.cancelButton);
		registerViewListener(mCancelButton);
		Button mInfoButton = (Button) popupView.findViewById(R.id.infoButton);
		// The info button, when present, requests read status for the long-pressed message.
		if (mInfoButton != null) {
			registerViewListener(mInfoButton);
		}
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBalloonDialog.dismiss();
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
				Intent intent = new Intent(MEGroupChatActivity.this,
						MEMedxContactShareActivity.class);
				intent.putExtra(
						MEGroupChatActivity.this.getString(R.string.paperclip_cloudmedia),
						cloudMediaBean);
				startActivity(intent);
				Utils.moveHead(MEGroupChatActivity.this);
			}
		});
		if (mCopyButton != null) {
			registerViewListener(mCopyButton);
		}
		registerViewListener(mMarkButton);
		if (mIgnoreButton != null && mDeleteButton != null) {
			registerViewListener(mIgnoreButton);
			registerViewListener(mDeleteButton);
		}
		mBalloonDialog.show();
		// Media rows have an empty text, so the button shows the media type label; text rows show
		// the decrypted text.
		if (chatMessageBean.getMsg().equals("")) {
			mChatButton.setText(MEDXChatUtils.getMessageType(
					MEGroupChatActivity.this, chatMessageBean));
		} else {
			mChatButton.setText(selectedMessage);
		}
	}

	/**
	 * Each button gets a new CustomClickListener, which dispatches on the view id.
	 */
	private void registerViewListener(View button) {
		button.setOnClickListener(new CustomClickListener());
	}

	/**
	 * Asks the server for the read status of the long-pressed message. The answer arrives in
	 * onSuccessResponse under GROUP_MESSAGE_INFO.
	 */
	private void callGroupInfoListActivity() {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("msgId",
					markUrgentRemoteChatBean.getMsgId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An exception while putting msgId is printed, and the request is still sent with whatever
		// the JSON holds.
		new RunningTask()
				.startService(
						this,
						jsonRequest,
						"https://portal.service-host.example:8443/ChatServices/rest/GroupReadStatusServices/readMessageStatus",
						Utils.Type.GROUP_MESSAGE_INFO,
						new GetMessageStatusInfoCallback(this));

	}

	/**
	 * Opens media on a tap. The adjusted position from the existing note goes to getChatMediaMsg.
	 */
	private class ChatListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (chatMsgList != null) {
				// the list has a header row, so positions are shifted by one
				getChatMediaMsg(position - 1);
			}

		}

	}

	/**
	 * Only rows that are uploaded and have a non-empty file URL respond, so text rows and pending
	 * uploads do nothing. Cloud type "2" opens the document viewer directly. Any other type first
	 * fetches the group's swipe gallery, and the media viewer opens from onSuccessResponse.
	 */
	private void getChatMediaMsg(int position) {
		ChatMessageBean chatBean = chatMsgList.get(position);
		// A row still uploading has no server URL yet, so it is skipped.
		if (chatBean.isUploaded) {
			if (chatBean.getMsgFileURl() != null
					&& !chatBean.getMsgFileURl().equals("")) {
				CloudMediaBean cloudBean = new CloudMediaBean();
				cloudBean.caption = chatBean.getCaption();
				cloudBean.cloudType = chatBean.getCloudType();
				cloudBean.id = chatBean.getCloudId();
				cloudBean.senderId = chatBean.getSenderId();
				cloudBean.msgId = chatBean.getMsgId();
				cloudBean.cloudId = chatBean.getCloudId();
				cloudBean.actualImageUrl = chatBean.getMsgFileURl();
				cloudBean.formattedDateTime = chatBean.getTimeStamp();
				cloudBean.groupId = sGroupId;
				cloudBean.mediaType = chatBean.getMsgType();
				cloudBean.eSigned = chatBean.getIsEsign();
				// Compared case-insensitively and null-safe; a null type falls to the gallery
				// path.
				if (cloudBean.cloudType != null
						&& cloudBean.cloudType.equalsIgnoreCase("2")) {
					Intent intent = new Intent(MEGroupChatActivity.this,
							MEDocumentViewerActivity.class);

					MEApplication.getInstance().isShowSendButton = false;
					intent.putExtra(
							getString(R.string.paperclip_cloudmedia),
							cloudBean);
					intent.putExtra(getString(R.string.from_screen),
							getString(R.string.home_screen));
					intent.putExtra("group", getString(R.string.group_chat_flag));
					startActivity(intent);
				} else {
					swipeGalleryBeanObject = cloudBean;
					callSwipeGalleryService();
				}

				Utils.moveHead(this);
			}
		}
	}

	/**
	 * The answer arrives in onSuccessResponse as SWIPE_GALLERY. It reads swipeGalleryBeanObject,
	 * which must be set before this call.
	 */
	private void callSwipeGalleryService() {
		new RunningTask().startService(MEGroupChatActivity.this,
				swipeGalleryRequest(),
				"https://portal.service-host.example:8443/ChatServices/rest/SwipeServices/SwipeChatGallery",
				Utils.Type.SWIPE_GALLERY, new GetSwipeGalleryCallBack(this));

	}

	/**
	 * The gallery request always asks for cloud type "1", for this group and user.
	 */
	private JSONObject swipeGalleryRequest() {
		JSONObject json = new JSONObject();
		try {
			// Fixed to "1" whatever the tapped row's type was.
			json.put("cloudType", "1");
			json.put("userId", MEDXSingltone.getInstance().getUserID());
			json.put("groupId", sGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * One request shares every item. Each item gets its own random local id in the cloudItems
	 * array and its own local row. Example: two items give an array of two objects, each with
	 * caption, cloudId and its own localMsgId. An exception on one item leaves it out of both the
	 * array and the list.
	 */
	private void shareMEDXPhoto(List<CloudMediaBean> mList) {
		JSONArray jsonArray = new JSONArray();
		String cloudType = null;
		for (CloudMediaBean image : mList) {
			try {
				Logger.i(tag, " != selected image   ==>:" + image.actualImageUrl);
				int localMsgId = Utils.generateRandomNumber();
				String localMsgIds = String.valueOf(localMsgId);
				// Only the last item's type survives the loop and is sent for the whole batch.
				cloudType = image.cloudType;
				image.isUploaded = false;
				image.isUploadedFlagForRealm = false;
				JSONObject object = new JSONObject();
				object.put("caption", image.caption);
				object.put("cloudId", image.cloudId);
				object.put("localMsgId", localMsgIds);
				jsonArray.put(object);
				sendCloudMessage(image, localMsgIds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With an empty list, cloudItems is an empty array and cloudType is null; org.json's put
		// with a null value leaves the key out.
		startShareMEDXDataService(jsonArray, cloudType);
	}

	/**
	 * Posts the batch share. onSuccessResponse's DEFAULT branch treats the answer as a list of
	 * ShareCloudMediaMsgBean and updates each row by local id.
	 */
	private void startShareMEDXDataService(JSONArray jsonArray, String cloudType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("senderId", MEDXSingltone.getInstance().getUserID());
			jsonObject.put("groupId", sGroupId);
			jsonObject.put("cloudItems", jsonArray);
			jsonObject.put("cloudType", cloudType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new RunningTask().startService(MEGroupChatActivity.this, jsonObject,
				"https://portal.service-host.example:8443/ChatServices/rest/MyCloudService/shareCloudItemInGroup",
				Utils.Type.DEFAULT,
				new GetShareCloudMedia(this));
	}

	/**
	 * Adds the local row for a cloud item. beanType is 1 and msgId is "0" until confirmed. The
	 * upload flags are taken from the bean, which shareMEDXPhoto has just set to false.
	 */
	private void sendCloudMessage(CloudMediaBean imageObject, String localMsgIds) {
		ChatMessageBean chatMessageBean = new ChatMessageBean();
		chatMessageBean.setMsgFileURl(imageObject.actualImageUrl);

		chatMessageBean.setSenderId(MEDXSingltone.getInstance().getUserID());
		chatMessageBean.setCloudId(imageObject.cloudId);
		chatMessageBean.setMsg("");
		chatMessageBean.setTimeStamp(Utils.getCurrentTime());
		chatMessageBean.setSentRead(getString(R.string.chat_message_sent));
		chatMessageBean.setGroupMessageReadStatus(getString(R.string.chat_message_sent));
		chatMessageBean.isAnimationStart = true;
		chatMessageBean.setLocalMsgId(localMsgIds);
		chatMessageBean.setCaption(imageObject.caption);
		chatMessageBean.setCloudType(imageObject.cloudType);
		chatMessageBean.setGroupId(sGroupId);
		chatMessageBean.setFlagForBalloonAnimation(false);
		chatMessageBean.setIsEsign(imageObject.eSigned);
		chatMessageBean.setFlaggedStatus("false");
		chatMessageBean.setUrgentStatus("0");
		chatMessageBean.setDeletedStatus("false");
		// Stays false until updateCloudPhoto or updateChatUiForCloud marks the row uploaded.
		chatMessageBean.isUploaded = imageObject.isUploaded;
		chatMessageBean.setMsgId("0");
		chatMessageBean.setBeanType(1);
		chatMessageBean.setsReceiverId(sGroupId);
		chatMessageBean.setSingleOrGrp(1);
		chatMessageBean.setUploadedFlagForRealm(imageObject.isUploadedFlagForRealm);
		mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat,
				chatMessageBean);
		chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
		try {
			int lastItem = chatingListView.getLastVisiblePosition()
					- chatingListView.getFirstVisiblePosition();
			for (int i = 0; i <= lastItem; i++) {
				chatMsgList.get(
						chatingListView.getFirstVisiblePosition() + i)
						.setFlagForBalloonAnimation(false);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
		scrollMyListViewToBottom();
	}

	/**
	 * Matches the server answer to its row by local id through the probe bean, then stores the
	 * cloud id, message id and caption and marks the row uploaded.
	 */
	private void updateCloudPhoto(ShareCloudMediaMsgBean bean) {
		ChatMessageBean chatMessageBean = new ChatMessageBean();
		chatMessageBean.isMessageId = true;
		chatMessageBean.setLocalMsgId(bean.localMsgId);
		int position = chatMsgList.indexOf(chatMessageBean);
		chatMsgList.get(position).setCloudId(bean.cloudId);
		chatMsgList.get(position).setMsgId(bean.messageId);
		chatMsgList.get(position).setCaption(bean.caption);
		chatMsgList.get(position).isUploaded = true;
		chatMsgList.get(position).setUploadedFlagForRealm(true);
		chatMsgList.get(position).setFlagForBalloonAnimation(false);
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Any REST error opens the swipe-remove gate again. A non-null error also shows its message
	 * and refreshes the member list.
	 */
	@Override
	public void onError(ErrorMessage error) {
		// Set before the null check, so even a null error allows another Remove tap.
		isRemoved = true;
		if (error != null) {
			CustomToast.customPopupWindow(getApplicationContext(),
					error.errorMessage);
			if (removeMemberRecyclerAdapter != null) {
				removeMemberRecyclerAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Touches that no child view consumed hide the soft keyboard. The event is always reported as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return true;
	}

	/**
	 * Handles items sent back to this already-open screen. "androidgallery" sends one device item,
	 * and "googlePhotos" one already-downloaded Google item. Anything else is a cloud item, or a
	 * prepared caption request when "jsonObj" is present.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MEApplication.getInstance().isGroupChatDone = true;
		List<CloudMediaBean> mList = new ArrayList<>();
		// The type extra picks the branch; a missing value goes to the cloud branch.
		String type = intent.getExtras().getString("androidgallery");
		if (type != null && type.equalsIgnoreCase("androidgallery")) {
			AndroidGalleryBean imageObject = (AndroidGalleryBean) intent
					.getExtras().getSerializable(getString(R.string.android_gallerymedia));
			List<AndroidGalleryBean> list = new ArrayList<>();
			list.add(imageObject);
			shareImageFromGroupChat(list);
		} else if (type != null && type.equalsIgnoreCase("googlePhotos")) {
			GDModel gdBean = (GDModel) intent.getExtras().getSerializable(getString(R.string.android_gallerymedia));
			List<GDModel> list = new ArrayList<>();
			list.add(gdBean);
			shareGoogleImageFromGroupChat(list, true);
		} else {
			CloudMediaBean medxObject = (CloudMediaBean) intent
					.getExtras().getSerializable(getString(R.string.paperclip_cloudmedia));
			// A prepared JSON request takes priority over the cloud bean in the same intent.
			String jsonObj = intent.getExtras().getString("jsonObj");
			if (jsonObj != null) {
				sendCaptionMessage(jsonObj);
			} else {
				mList.add(medxObject);
				shareMEDXPhoto(mList);
			}
		}
	}

	/**
	 * Parses the caller's JSON string and posts it unchanged to the single-item share endpoint.
	 * The answer goes to GetCaptionMessageCallback.
	 */
	private void sendCaptionMessage(String jsonObj) {
		JSONObject jsonRequest = null;
		try {
			jsonRequest = new JSONObject(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RunningTask().startService(this, jsonRequest,
				"https://portal.service-host.example:8443/ChatServices/rest/MyCloudService/shareCloudItem",
				Utils.Type.DEFAULT,
				new GetCaptionMessageCallback(this));
	}

	/**
	 * Dismisses the balloon first. Copy and info act locally. Mark, urgent and remote wipe send a
	 * status frame code#userId#groupId#msgId#type with type "1", "2" or "3". Example: urgent on
	 * message 42 sends "1902#u#g#42#2" plus the separator. Cancel sets no type and returns.
	 */
	private class CustomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mBalloonDialog.dismiss();
			String msgType = null;
			switch (v.getId()) {
				case R.id.copyButton:
					// clipboard comes from the parent class and may be null, in which case nothing
					// is copied.
					if (clipboard != null) {
						ClipData clip = ClipData.newPlainText(
								"clipboard data", selectedMessage);
						clipboard.setPrimaryClip(clip);
					}
					break;

				case R.id.infoButton:
					callGroupInfoListActivity();
					break;

				case R.id.markButton:
					msgType = "1";
					break;

				case R.id.urgentButton:
					msgType = "2";
					break;

				case R.id.remoteWipeButton:
					msgType = "3";
					break;
			}
			// Copy, info and cancel end here without a frame.
			if (msgType == null) {
				return;
			}
			// The server's answer arrives later through mark, urgent or remoteWipe.
			String messageStatus = "1902" + "#"
					+ MEDXSingltone.getInstance().getUserID() + "#" + sGroupId
					+ "#" + markUrgentRemoteChatBean.getMsgId() + "#"
					+ msgType + "\u001c";
			try {
				if (!messageStatus.equals("")) {
					MEDXChatUtils.writeDataToSocket(messageStatus);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches by the request type passed to RunningTask. More than one branch can be checked
	 * for the same call, because each one is a separate if.
	 */
	@Override
	public void onSuccessResponse(Object responseObject, Utils.Type calledClassName) {
		super.onSuccessResponse(responseObject, calledClassName);
		// Only turns on the removal animation for the member at mMemberRemvingPosition; the list
		// itself changes in updateMembersListAfterRemovedMember.
		if (calledClassName.equals(Utils.Type.REMOVE_GROUP)) {
			groupFriendObj.getGroupUserInfoList()
					.get(mMemberRemvingPosition)
					.setShouldRemoveAnimation(true);
			removeMemberRecyclerAdapter.notifyDataSetChanged();
			Logger.i("aca", "onSuccessResponse");
		}

		// The group info screen opens only when the server reports success as the string "true";
		// the thumbnail bytes are cleared before the bean goes into the intent.
		if (calledClassName.equals(Utils.Type.GROUP_MESSAGE_INFO)) {
			MessageStatusInfoResponse obj = (MessageStatusInfoResponse) responseObject;
			if (obj != null) {
				if (obj.getSuccessStatus().equalsIgnoreCase("true")) {
					// This changes the shared bean itself, so its row loses the thumbnail too.
					markUrgentRemoteChatBean.setThumbnailImage(null);
					Intent intent = new Intent(this, MEGroupInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("messageStatusInfo", obj);
					intent.putExtra("chatMessage", markUrgentRemoteChatBean);
					startActivity(intent);
					Utils.moveHead(this);
				}
			}
		}

		// Deletes the rows the user checked once the server has trashed them. When nothing is
		// left, the normal input bar comes back.
		if (calledClassName.equals(Utils.Type.DELETESEL)) {
            Logger.e(tag, "delete sel");
            MEApplication.getInstance().isGroupChatDone = false;
            // Selected rows are collected first and removed afterwards, because removing from the
            // map while iterating chatMsgList would change it during the loop.
            List<ChatMessageBean> removeList = new ArrayList<ChatMessageBean>();
            for (ChatMessageBean chatMessageBean : chatMsgList) {
                if (chatMessageBean.isSelected) {
                    removeList.add(chatMessageBean);
                }
            }

            // Each removal is by day key; a row whose day list is missing raises
            // NullPointerException, which is printed and skipped.
            for (ChatMessageBean removeItem : removeList) {
                try {
                    deleteDataFromHashMap(removeItem);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The rebuilt list reflects only the map, so rows removed above vanish here.
            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
            for (ChatMessageBean chatBean : chatMsgList) {
                chatBean.setFlagForBalloonAnimation(false);
            }
            chatAdapter.setChatMessageList(chatMsgList);

            chatListNotifyDataSetChanged();

            // With messages left, the delete bar stays up; only an empty list brings back the
            // input bar.
            if (chatMsgList.size() == 0) {
                enableDeleteButton();
            }
            chatListNotifyDataSetChanged();

        }

		// Delete-all empties both the list and the day map in place and brings back the input bar.
		if (calledClassName.equals(Utils.Type.DELETEALL)) {
			Logger.i(tag, "delete sel");
			chatMsgList.clear();
			mHashMapChat.clear();
			enableDeleteButton();
			chatListNotifyDataSetChanged();
		}

		// Opens the media viewer with the whole group gallery and the tapped item. It sends this
		// group's id and the current shareFrom, then resets shareFrom.
		if (calledClassName.equals(Utils.Type.SWIPE_GALLERY)) {
			List<CloudMediaBean> list = (List<CloudMediaBean>) responseObject;
			Intent intent = new Intent(this,
					MEMediaViewerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("groupId", sGroupId);
			intent.putExtra("list", (Serializable) list);
			intent.putExtra("swipeGallery", swipeGalleryBeanObject);
			intent.putExtra("to_do", shareFrom);
			MEApplication.getInstance().isShowSendButton = false;
			intent.putExtra(getString(R.string.from_screen),
					getString(R.string.home_screen));
			intent.putExtra("group", getString(R.string.group_chat_flag));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Utils.moveHead(this);
			// Reset so the next gallery open does not repeat this value.
			shareFrom = "";
		}
		// Cloud share answers: every returned item updates its row by local id.
		if (calledClassName.equals(Utils.Type.DEFAULT)) {
			for (ShareCloudMediaMsgBean bean : (List<ShareCloudMediaMsgBean>) responseObject)
				updateCloudPhoto(bean);
		}
	}

	/**
	 * After a member is removed on the server, it broadcasts the removed member, posts a "#Log:"
	 * line into the chat, drops the member from the list and rebuilds the popup. Only
	 * ArrayIndexOutOfBoundsException is caught here.
	 */
	@Override
	public void updateMembersListAfterRemovedMember() {
		Logger.i("aca", "updateMembersListAfterRemovedMember 0");
		try {
			GroupUserInfoListBean group = groupFriendObj
					.getGroupUserInfoList()
					.get(mMemberRemvingPosition);
			// Local broadcast carrying the removed member's bean under the removed_bean key.
			Intent addMemberIntent = new Intent(
					"com.exampleclinic.activities.MEAfterRemoveMemberReceiver");
			Bundle b = new Bundle();
			b.putSerializable(getString(R.string.removed_bean), group);
			addMemberIntent.putExtras(b);
			LocalBroadcastManager.getInstance(MEGroupChatActivity.this)
					.sendBroadcast(addMemberIntent);

			// Example: first "A", last "B", title " C " gives "#Log:A B C is removed from group.";
			// a null or empty title adds nothing.
			String valueToSend = "#Log:" + group.getFirstName() + " "
					+ group.getLastName()
					+ ((group.getTitle() != null && !group.getTitle().isEmpty()) ? ((" " + group.getTitle().trim()))
					: "") + " is removed from " + "group.";
			sendMessage(valueToSend);
			// Removed only after the log line is built, since that line reads the member's names.
			groupFriendObj.getGroupUserInfoList().remove(group);

			// Rebuilds the popup without the entrance animation, so it reflects the shorter list.
			customListWindowAfterRemoveMember(this, groupFriendObj, windowOrigin);
			Logger.i("aca", "updateMembersListAfterRemovedMember 1");
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the normal input and header bar again without touching the messages;
	 * enableCheckBox(false) does the same and also clears the checkboxes.
	 */
	private void enableDeleteButton() {
		mBtnGroupDelete.setVisibility(View.VISIBLE);
		mBtnCancel.setVisibility(View.GONE);
		mRelLayDelete.setVisibility(View.GONE);
		mRelLayEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles a history page. After a reload triggered by an upload, the list, the day map and the
	 * application-wide messageSet are wiped first. The list is then refilled from messageSet,
	 * every row is marked confirmed, and pull-to-refresh is finished without scrolling to the
	 * bottom.
	 */
	@Override
	public void onSuccessChatHistory(Object object) {
		super.onSuccessChatHistory(object);
		// ifDeleteAllChat is 1 only after updateChatAfterUpload, so a pull-to-refresh keeps the
		// messages already held.
		if (ifDeleteAllChat == 1) {
			this.chatMsgList.clear();
			this.mHashMapChat.clear();
			MEApplication.getInstance().messageSet.clear();
		}
		final ChatHistoryBean chatHistoryBean = (ChatHistoryBean) new ChatHistoryMsgParser()
				.getChatMessages(object);
		// Stores whether the server has older messages.
		isMoreChat = chatHistoryBean.getIsMoreChat();
		List<ChatMessageBean> list = MEDXChatUtils
				.getReceivedMessageList(MEApplication.getInstance().messageSet);
		chatMsgList.clear();
		chatMsgList.addAll(list);
		for (ChatMessageBean bean : chatMsgList) {
			bean.setUploadedFlagForRealm(true);
		}
		// Disabling transcript mode keeps the list from jumping to the newest row when older
		// messages are added above.
		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		chatingListView.completeRefreshing();
		Logger.i("refresh chat", "Pull to refresh" + chatHistoryBean);
		chatListNotifyDataSetChanged();
		// Row 10 comes to the top, matching the 10 older messages a pull requests. Day header rows
		// can shift where the old first row ends up.
		chatingListView.setSelection(10);
		Logger.i("refresh chat", "Pull to refresh" + chatHistoryBean);

	}

	/**
	 * On pull it requests 10 more messages, skipping the ones already held. Example: 25 adapter
	 * rows over 3 days send an offset of "22". The answer arrives in onSuccessChatHistory.
	 */
	private void listRfreshed() {
		chatingListView
				.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
					@Override
					public void onRefresh(RefreshableListView listView) {
						// the day header rows are no messages: only the messages count as loaded
						JSONObject object = MEDXChatUtils.getChatJsonRequest(
								sGroupId, "0", "10", "" + (chatAdapter.getCount() - mHashMapChat.size()));
						// The async task posts to the history endpoint with this screen as
						// receiver.
						Logger.i("refresh chat", "Pull to refresh");
						new ChatHistoryAsynctask(
								MEGroupChatActivity.this,
								"https://portal.service-host.example:8443/ChatServices/rest/IMService/getChatMessage",
								object, null);
						// Reset so the coming history result adds to the messages already held
						// instead of replacing them.
						ifDeleteAllChat = 0;
					}

				});
	}

	/**
	 * Any broadcast on the close action finishes this screen.
	 */
	private class MECloudBroadCastreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			MEGroupChatActivity.this.finish();
		}

	}

	/**
	 * Server confirmation of a mark: the parent runs first, then the row gets its flagged status.
	 */
	@Override
	public void mark(Object object) {
		super.mark(object);
		markMessage((ChatMessageBean) object);

	}

	@Override
	public void urgent(Object object) {
		super.urgent(object);
		urgentMessage((ChatMessageBean) object);
	}

	/**
	 * Server confirmation of a remote wipe on a message this user sent. The row is found by equals
	 * and flagged as wiped, and the wipe sound plays.
	 */
	@Override
	public void remoteWipe(Object object) {
		super.remoteWipe(object);

		ChatMessageBean remoteChatBean = (ChatMessageBean) object;
		int position = chatMsgList.indexOf(remoteChatBean);
		removeSenderObject(remoteChatBean, position);
		utilitySoundPool.playSound("remotewipe");
	}

	/**
	 * Flags the row as wiped and copies the ids from the server bean. Transcript mode is turned
	 * off so the list keeps its place, and every balloon flag is cleared before refreshing.
	 */
	private void removeSenderObject(ChatMessageBean bean, int position) {
		chatMsgList.get(position).isRemoteWiped = true;
		chatMsgList.get(position).setMsgId(bean.getMsgId());
		chatMsgList.get(position).setReceiverId(bean.getReceiverId());
		// Keeps the list from jumping to the bottom while a row in the middle changes.
		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

		for (ChatMessageBean chatBean : chatMsgList) {
			chatBean.setFlagForBalloonAnimation(false);

		}
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Takes a wiped row out of its day list and rebuilds the list, so the row disappears.
	 * Transcript mode is turned off first so the list keeps its place.
	 */
	public void deleteRemoteWipedFromList(ChatMessageBean chatBean) {
		int position = chatMsgList.indexOf(chatBean);
		ChatMessageBean msgBean = chatMsgList.get(position);
		try {
			deleteDataFromHashMap(msgBean);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
		for (ChatMessageBean chatSection : chatMsgList) {
			chatSection.setFlagForBalloonAnimation(false);

		}
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Server confirmation that a message was marked urgent. The row's urgent status becomes "1",
	 * and the group's urgent flag in the singleton group list is cleared.
	 */
	@Override
	public void urgentNotification(ChatMessageBean object) {

		super.urgentNotification(object);
		int position = chatMsgList.indexOf(object);
		chatMsgList.get(position).setGroupId(object.getGroupId());
		chatMsgList.get(position).setMsgId(object.getMsgId());
		chatMsgList.get(position).setUrgentStatus("1");
		for (ChatMessageBean chatBean : chatMsgList) {
			chatBean.setFlagForBalloonAnimation(false);

		}
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
		// Probe bean carrying only the group id, used to find the group in the singleton list.
		GroupsListBean bean = new GroupsListBean();
		bean.setGroupId(object.getGroupId());
		chatingListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		int index = MEDXSingltone.getInstance().getListGroup().indexOf(bean);
		MEDXSingltone.getInstance().getListGroup().get(index)
				.setUrgentShow(false);

	}

	/**
	 * Finds the row by equals and sets its flagged status to "true", with the ids taken from the
	 * server bean.
	 */
	private void markMessage(ChatMessageBean object) {
		int position = chatMsgList.indexOf(object);
		chatMsgList.get(position).setGroupId(object.getGroupId());
		chatMsgList.get(position).setMsgId(object.getMsgId());
		chatMsgList.get(position).setFlaggedStatus("true");
		for (ChatMessageBean chatBean : chatMsgList) {
			chatBean.setFlagForBalloonAnimation(false);

		}
		chatAdapter.setChatMessageList(chatMsgList);
		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Finds the row by equals and sets its urgent status to "1", with the ids taken from the
	 * server bean.
	 */
	private void urgentMessage(ChatMessageBean object) {
		int position = chatMsgList.indexOf(object);
		chatMsgList.get(position).setGroupId(object.getGroupId());
		chatMsgList.get(position).setMsgId(object.getMsgId());
		chatMsgList.get(position).setUrgentStatus("1");

		for (ChatMessageBean chatBean : chatMsgList) {
			chatBean.setFlagForBalloonAnimation(false);

		}
		chatAdapter.setChatMessageList(chatMsgList);

		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Click handler for the header. Each member's field is copied from the friend list entry with
	 * the same id, and then the member-list popup opens with its entrance animation.
	 */
	public void onHeaderClick(View view) {
		List<FriendListBean> finalListFriend = MEDXSingltone.getInstance().getListFriend();
		List<GroupUserInfoListBean> groupUserInfoListBeanList = groupFriendObj.getGroupUserInfoList();
		for (GroupUserInfoListBean bean : groupUserInfoListBeanList) {
			FriendListBean friendListBean = new FriendListBean();
			friendListBean.setId(bean.getUserId());
			// Probe bean with only the id; members who are not friends keep their current field.
			int idx = finalListFriend.indexOf(friendListBean);
			if (idx >= 0) {
				bean.setField(finalListFriend.get(idx).getField());
			}
		}
		customListWindow(this, groupFriendObj, windowOrigin);
	}

	/**
	 * Runs on every focus change, so windowOrigin follows the top bar's current screen position.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		mTopRelativeLayout.getLocationOnScreen(location);
		windowOrigin = new Point();
		windowOrigin.x = location[0];
		windowOrigin.y = location[1];
	}

	/**
	 * Refreshes the adapter on the UI thread, so receivers and socket callbacks can call it from
	 * any thread.
	 */
	private void chatListNotifyDataSetChanged() {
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

	/**
	 * super finishes the activity first. Then the observer is removed and the screen flags are
	 * reset. The application-wide messageSet is cleared so the next open starts fresh, and the
	 * unread-reset frame with flag 0 is sent.
	 */
	@Override
	public void onBackPressed() {
		Logger.i("gbg", " onBackPressed() {--------------");
		super.onBackPressed();
		SocketCallBackImpl.getInstance().unRegisterObserver(meGroupChatActivity);
		// Marks the group bean as no longer showing a chat screen.
		groupFriendObj.isChatScreen = false;
		MEApplication.getInstance().isCheckVisible = false;
		// messageSet is cleared only when this screen built a day map.
		if (mHashMapChat != null) {
			MEApplication.getInstance().messageSet.clear();
		}
		// Sent after super, while sGroupId still holds this group.
		sendSocketUnreadCount();
	}

	/**
	 * Runs each time the screen stops, so the home list gets this group's newest message even when
	 * the app is only sent to the background.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		getLastChatMsg();
	}

	/**
	 * Unregisters every receiver registered in onCreate. The media receiver is not among them,
	 * because onPause already released it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may have resumed and replaced the static handle; only this instance's
		// own reference is cleared.
		if (meGroupChatObject == this) {
			meGroupChatObject = null;
		}
		unRegisterAddMemberReceiver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userRemovedFromGroupReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userAddedIntoGroupReceiver);
		SocketCallBackImpl.getInstance().unRegisterObserver(meGroupChatActivity);
		unRegisterCloudReceiver();
		unRegisterAndroidPhotoVideoCameraSendResponseReceiver();
		unRegisterNetworkConnectionBroadCastReciver();
		unRegisterMessageSentBroadcastFromIntentService();
		uRegGroupMemberProfileUpdateBroadcast();
	}

	/**
	 * Broadcasts the newest row of the list inside this package, under "chatMsg", on the home
	 * refresh action. With an empty list the extra is null.
	 */
	private synchronized void getLastChatMsg() {
		ChatMessageBean chatLastBean = null;
		if (chatMsgList != null && chatMsgList.size() > 0) {
			int position = chatMsgList.size();
			chatLastBean = chatMsgList.get(position - 1);
			// Clears the thumbnail on the row itself, not on a copy, before the bean goes into the
			// intent.
			chatLastBean.setThumbnailImage(null);
			Logger.i(tag, "Group  id" + chatLastBean.getGroupId()
					+ "Chat" + chatLastBean);
		}
		// setPackage limits delivery to receivers in this app.
		Intent i = new Intent("com.homerefresh");
		i.setPackage(getPackageName());
		i.putExtra("chatMsg", chatLastBean);
		sendBroadcast(i);

		Logger.i("getLastChatMsg", "getLastChatMsg() MEgroup");
	}

	/**
	 * Unread-count frame with flag 1, written when the screen opens for this group.
	 */
	private void disableUnreadChatCount() {
		StringBuilder builder = new StringBuilder();
		builder.append("1306").append("#")
				.append(MEDXSingltone.getInstance().getUserID())
				.append("#").append(sGroupId).append("#")
				.append("1");
		MEDXChatUtils.writeDataToSocket(builder.toString());
	}

	/**
	 * Unread-count frame with flag 0, written on back press. The method is synchronized like the
	 * other frame writers.
	 */
	private synchronized void sendSocketUnreadCount() {
		StringBuilder builder = new StringBuilder();
		builder.append("1306").append("#")
				.append(MEDXSingltone.getInstance().getUserID())
				.append("#").append(sGroupId).append("#")
				.append("0").append("\u001c");
		MEDXChatUtils.writeDataToSocket(builder.toString());
	}

	/**
	 * Status "1" shows "Online"; any other value leaves the text as it is.
	 */
	@Override
	public void onlineStatus(String userId, String status) {
		if (status.equalsIgnoreCase("1")) {
			mTxtLastSeen.setText("Online");
		}
	}

	/**
	 * Remote wipe of a message this user received: the row is found by equals and flagged as
	 * wiped, and the wipe sound plays.
	 */
	@Override
	public void receiverRemoteWipe(ChatMessageBean bean) {
		int position = chatMsgList.indexOf(bean);
		removeRemoteObject(bean, position);
		utilitySoundPool.playSound("remotewipe");
	}

	private void removeRemoteObject(ChatMessageBean bean, int position) {
		chatMsgList.get(position).isRemoteWiped = true;
		chatMsgList.get(position).setMsgId(bean.getMsgId());
		chatMsgList.get(position).setReceiverId(bean.getReceiverId());
		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);

		for (ChatMessageBean chatBean : chatMsgList) {
			chatBean.setFlagForBalloonAnimation(false);

		}
		chatAdapter.setChatMessageList(chatMsgList);
		chatListNotifyDataSetChanged();
	}

	/**
	 * Socket reconnect makes the input bar usable again.
	 */
	@Override
	public void online(ChatMessageBean chatMessageBean) {
		mRelLayEdit.setClickable(true);
		mRelLayEdit.setEnabled(true);
	}

	/**
	 * While the socket is down the input bar cannot be tapped.
	 */
	@Override
	public void offline(ChatMessageBean chatMessageBean) {
		mRelLayEdit.setClickable(false);
		mRelLayEdit.setEnabled(false);
	}

    /**
     * Beans with processID 2401 carry a member's do-not-disturb state. It is copied onto that
     * member in the group list, and the header adapter is refreshed.
     */
    @Override
    public void dndHeaderInGroup(ChatMessageBean bean) {
        if (bean != null) {
            // Any other processID is ignored.
            if (bean.processID == 2401) {
                GroupUserInfoListBean group = new GroupUserInfoListBean(bean.getSenderId());
                int index = groupFriendObj.getGroupUserInfoList().indexOf(group);
                if (index >= 0) {
                    groupFriendObj.getGroupUserInfoList().get(index).setDndStatus(bean.dndStatus);
                    groupFriendObj.getGroupUserInfoList().get(index).setDndMessage(bean.dndMessage);
                }
                if (headerInfoAdapter != null) {
                    headerInfoAdapter.setDataNotify(groupFriendObj);
                }
            }
        }

    }

	/**
	 * Public scroll-to-newest. Unlike scrollMyListViewToBottom it runs immediately instead of
	 * being posted.
	 */
	public void setSelectionOfGrpList() {
		chatingListView
				.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatingListView.setSelection(chatingListView.getCount() - 1);
	}

	/**
	 * Not exported, so only broadcasts from this app can reach DemoAddMemberBroadcast.
	 */
	private void registerAddMemberReceiver() {
		IntentFilter addintentFilter = new IntentFilter(
				"com.exampleclinic.addmembertogrp");
		ContextCompat.registerReceiver(this, demoAddMemberBroadcast, addintentFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterAddMemberReceiver() {
		unregisterReceiver(demoAddMemberBroadcast);
	}

	/**
	 * Sends the removal request with this activity as callback: success arrives as REMOVE_GROUP
	 * and failure through onError. Offline, only a toast is shown and isRemoved stays false.
	 */
	private void removeMemberFromGroup(final int position) {
		if (Utils.checkInternetConnection(this)) {
			new RunningTask().startService(this, requestGroupRemove(position),
					"https://portal.service-host.example:8443/ChatServices/rest/RemoveGroupMemberService/removeMember",
					Utils.Type.REMOVE_GROUP,
					this);
		} else {
			CustomToast.customPopupWindow(this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/**
	 * putOpt skips a key whose value is null, so a missing user id drops that field instead of
	 * adding a JSON null.
	 */
	private JSONObject requestGroupRemove(final int position) {
		JSONObject jsonRequest = new JSONObject();
		try {
			// The user id is taken from the member at the swiped position.
			jsonRequest
					.putOpt(getString(R.string.user_id), groupFriendObj
							.getGroupUserInfoList().get(position)
							.getUserId());
			jsonRequest.putOpt(getString(R.string.group_id), groupFriendObj.getGropuId());
			jsonRequest.putOpt(getString(R.string.logged_in_user),
					MEDXSingltone.getInstance().getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * When members are added, one "#Log:" line per selected friend is posted to the chat, each
	 * after 500 ms. Example: friend "A B" with title "C" gives "#Log:A B C is added to group."
	 */
	class DemoAddMemberBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras != null) {

				final List<FriendListBean> selectedUsers = (List<FriendListBean>) extras
						.getSerializable("selected_member_list");
				if (selectedUsers != null) {
					for (FriendListBean friendListBean: selectedUsers) {
						// The Handler uses the main looper, because onReceive runs there. All
						// lines share the same delay and run in list order.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The title is trimmed and added with a leading space only when
								// present.
								String valueToSend = "#Log:" + friendListBean.getFirstName() + " " +
										friendListBean.getLastName() + ((friendListBean.getTitle() != null && !friendListBean.getTitle().isEmpty()) ? ((" " + friendListBean.getTitle().trim())) : "") + " is added to " + "group.";
								sendMessage(valueToSend);
							}
						}, 500);
					}
				}
			}
		}
	}

	/**
	 * Handles upload answers from the media sender. A parsed bean with a non-"0" error code and a
	 * message shows that message, but the row is still updated. Any other parsed object shows the
	 * raw JSON. Unparseable JSON shows a server or no-connection message.
	 */
	private class GroupAndroidMediaResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			// All parsing and UI work runs on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String responseJson = intent.getStringExtra("mediaShareMessage");
					JSONObject response = null;
					try {
						response = new JSONObject(responseJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (response != null && response instanceof JSONObject) {
						Object responseObject = new MediaSharingChatParser()
								.getMediaShareChatData((MEParentActivity) context,
										response);
						if (responseObject != null
								&& responseObject instanceof MediaShareChatBean) {
							MediaShareChatBean bean = (MediaShareChatBean) responseObject;
							// Compared as strings: only "0" counts as no error.
							if (!bean.erorrCode.equals("0") && bean.errorMsg != null) {
								CustomToast.customPopupWindow(
										(MEParentActivity) context, bean.errorMsg);
							}
							Logger.i(tag, "Media response  " + bean);
							// Runs even after an error toast, so the row takes whatever ids the
							// answer holds.
							updatePhotoShareMsg(bean);
						} else {
							CustomToast.customPopupWindow(
									(MEParentActivity) context, response.toString());
						}
					} else {
						// With no JSON at all, the toast depends on whether a connection currently
						// exists.
						if (Utils.checkInternetConnection(MEGroupChatActivity.this)) {
							CustomToast.customPopupWindow(
									(MEParentActivity) context,
									getString(R.string.server_error_upload));
						} else {
							CustomToast.customPopupWindow(
									(MEParentActivity) context,
									getString(R.string.internet_is_not_connected));
						}
					}
				}
			});

		}
	}

	/**
	 * Registered in onResume and released in onPause, so upload answers reach only the visible
	 * screen.
	 */
	private void registerAndroidMediaResposneReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter(
					"single_chat_android_broadcast_receiver");
			ContextCompat.registerReceiver(this, androidMediaResponseReceiver, intentFilter,
					ContextCompat.RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * the catch absorbs that.
	 */
	private void unRegisterAndroidMediaResponseReciver() {
		try {
			if (androidMediaResponseReceiver != null) {
				unregisterReceiver(androidMediaResponseReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last resumed instance, or null once that instance has been destroyed.
	 */
	public static MEGroupChatActivity getInstance() {
		return meGroupChatObject;
	}

	/**
	 * Observer path, used while the screen is paused: a pending bean for this group is merged,
	 * shown and scrolled. Beans for other groups are ignored here.
	 */
	@Override
	public void update(SocketCallBackImpl.SocketType socket) {
        ChatMessageBean bean = (ChatMessageBean) mSubject.getUpdate();
        if (bean.getGroupId().equals(sGroupId)) {
            MEApplication.getInstance().isGroupChatDone = true;
            mHashMapChat = MEDXChatUtils.getMessageSet(mHashMapChat, bean);
            chatMsgList = MEDXChatUtils.getReceivedMessageList(mHashMapChat);
            try {
                int lastItem = chatingListView.getLastVisiblePosition()
                        - chatingListView.getFirstVisiblePosition();
                for (int i = 0; i <= lastItem; i++) {
                    chatMsgList.get(
                            chatingListView.getFirstVisiblePosition() + i)
                            .setFlagForBalloonAnimation(false);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatAdapter.setChatMessageList(chatMsgList);
            chatListNotifyDataSetChanged();
            scrollMyListViewToBottom();
        }
	}

	@Override
	public void setSubject(Subject subject) {
		mSubject = subject;
	}

	/**
	 * Removes one message from its day list and drops the day once it is empty. Example: the last
	 * message of a day removes that day's key, which also removes its date header row. A bean
	 * whose day is missing gives a null list and raises NullPointerException, which callers catch.
	 */
	private void deleteDataFromHashMap(ChatMessageBean chatBean) throws NullPointerException {
		if (chatBean != null) {
			// The key is rebuilt from the timestamp, so it must be the same timestamp the message
			// had when it was merged in.
			String conversationDateTime = Utils.covertInDate(chatBean.getTimeStamp());
			List<ChatMessageBean> msgList = mHashMapChat.get(conversationDateTime);
			int removeRequiredPosition = msgList.indexOf(chatBean);
			if (removeRequiredPosition >= 0) {
				msgList.remove(removeRequiredPosition);
			}
			// An emptied day is removed rather than kept as an empty list.
			if (msgList.size() == 0) {
				mHashMapChat.remove(conversationDateTime);
			} else {
				mHashMapChat.put(conversationDateTime, msgList);
			}
		}
	}

	/**
	 * Lets outside code ask the adapter to redraw one message.
	 */
	@Override
	public void groupChatAdapterNotify(ChatMessageBean bean) {
		chatAdapter.notifyUpdatedData(bean);
	}

	/**
	 * Shows the member list with a slide-down entrance and tracks the new popup in popUpWindow.
	 * Tapping the header or title gives a short highlight, slides the list up and dismisses the
	 * popup when the animation ends. Admins of groups with more than 3 members also get a
	 * swipe-to-remove button.
	 */
	public void customListWindow(Context context, GroupsListBean groupFriendObj, Point windowOrigin) {
		isRemoved = true;
		// The old popup is dismissed 320 ms later, after the new one is already showing.
		if (popUpWindow != null) {
			final PopupWindow finalPopUp = popUpWindow;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finalPopUp.dismiss();
				}
			}, 320);
		}
		// Any exception while building the popup is printed, and no new popup appears.
		try {
			final Animation animSlideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up_animation);
			Animation animSlideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down_animation);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View popupView = layoutInflater.inflate(R.layout.layout_group_header_list, null);
			RecyclerView groupList = (RecyclerView) popupView.findViewById(R.id.groupList2);
			final RelativeLayout top = (RelativeLayout) popupView.findViewById(R.id.top);
			final RelativeLayout rlHeader = (RelativeLayout) popupView.findViewById(R.id.relHeader_);
			TextView txtHeader = (TextView) popupView.findViewById(R.id.txtGroupName);
			ImageView imgAdmin = (ImageView) popupView.findViewById(R.id.btnAddGrpMember);

			top.bringToFront();
			setChatHeaderUserInfoOnMemberMenuList(txtHeader, imgAdmin);
			// Entrance animation; customListWindowAfterRemoveMember skips it.
			groupList.setAnimation(animSlideDown);
			// Not focusable and not closed by outside touches, so it goes away only through the
			// header or title taps.
			popUpWindow = new PopupWindow(popupView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so the popup draws and dismisses as a standalone
			// window.
			popUpWindow.setBackgroundDrawable(new ColorDrawable());
			popUpWindow.setOutsideTouchable(false);
			popUpWindow.setFocusable(false);
			popUpWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

			// The header flashes the selector color for 110 ms, then the slide-up plays, and the
			// popup is dismissed when it ends.
			top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popUpWindow != null && popUpWindow.isShowing()) {
						// getColor(int) is the older Resources call that reads the color from the
						// current theme-less resources.
						rlHeader.setBackgroundColor(getResources().getColor(R.color.list_selector));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								rlHeader.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
							}
						}, 110);
						groupList.clearAnimation();
						animSlideUp.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								popUpWindow.dismiss();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}
						});
						groupList.setAnimation(animSlideUp);
					}
				}
			});
			txtHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popUpWindow != null && popUpWindow.isShowing()) {
						rlHeader.setBackgroundColor(getResources().getColor(R.color.list_selector));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								rlHeader.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
							}
						}, 110);
						groupList.clearAnimation();
						animSlideUp.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								popUpWindow.dismiss();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						groupList.setAnimation(animSlideUp);
					}
				}
			});

			// The member list gets the logged-in user added when missing; if the group has no
			// admin, that user becomes admin.
			LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();
			GroupUserInfoListBean infoListBean = new GroupUserInfoListBean(loginResponseBean.getId());
			List<GroupUserInfoListBean> groupUserInfoListBean = groupFriendObj.getGroupUserInfoList();
			int idx = groupUserInfoListBean.indexOf(infoListBean);
			// the logged-in user is added to the member list if missing
			if (idx < 0) {
				// Built from the login response, so the popup also lists the current user.
				GroupUserInfoListBean addThisUser = new GroupUserInfoListBean();
				addThisUser.setFirstName(loginResponseBean.getFirstName());
				addThisUser.setLastName(loginResponseBean.getLastName());
				addThisUser.setUserId(loginResponseBean.getId());
				addThisUser.setDndStatus(loginResponseBean.getDndStatus());
				addThisUser.setDndMessage(loginResponseBean.getDndMessage());
				addThisUser.setTitle(loginResponseBean.getTitle());
				addThisUser.setField(loginResponseBean.getField());
				addThisUser.setProfileImageUrl(loginResponseBean.getProfileImageUrl());
				// Only fills a missing admin id; an existing admin is kept.
				if (groupFriendObj.getAdminId() == null) {
					groupFriendObj.setAdminId(loginResponseBean.getId());
				}
				groupFriendObj.getGroupUserInfoList().add(addThisUser);
			}

			// The adapter gets groupFriendObj itself, so later changes to its member list show up
			// after a notify.
			removeMemberRecyclerAdapter = new RemoveMemberRecyclerAdapter((MEParentActivity) context, groupFriendObj);
			groupList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
			groupList.setItemAnimator(new DefaultItemAnimator());
			DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			groupList.addItemDecoration(itemDecor);
			groupList.setAdapter(removeMemberRecyclerAdapter);

			// Example: an admin of a 4-member group gets Remove; with 3 members, or for a
			// non-admin, rows can't be swiped.
			if (groupFriendObj.getAdminId().equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
				// Counts the member list after the current user may have been added above.
				if (groupFriendObj.getGroupUserInfoList().size() > 3) {
					new AdapterSlideRemove(this, groupList, groupFriendObj) {
						@Override
						public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder,
															  List<UnderlayButton> underlayButtons) {
							underlayButtons.add(new AdapterSlideRemove.UnderlayButton("Remove", 0, Color.parseColor("#FF3C30"),
									new AdapterSlideRemove.UnderlayButtonClickListener() {
										@Override
										public void onClick(int pos) {
											// The gate lets one request through. It opens again
											// only through onError or a popup rebuild, so repeated
											// taps during a request do nothing.
											if (isRemoved) {
												removeMemberFromGroup(pos);
												mMemberRemvingPosition = pos;
												isRemoved = false;
											}
										}
									}, helventStd));
						}
					};
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same popup as customListWindow without the slide-down entrance, used after a removal or a
	 * profile update to redraw the list in place.
	 */
	public void customListWindowAfterRemoveMember(Context context, GroupsListBean groupFriendObj, Point windowOrigin) {
		isRemoved = true;
		if (popUpWindow != null) {
			final PopupWindow finalPopUp = popUpWindow;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finalPopUp.dismiss();
				}
			}, 320);
		}
		try {
			final Animation animSlideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up_animation);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View popupView = layoutInflater.inflate(R.layout.layout_group_header_list, null);
			RecyclerView groupList = (RecyclerView) popupView.findViewById(R.id.groupList2);
			final RelativeLayout top = (RelativeLayout) popupView.findViewById(R.id.top);
			final RelativeLayout rlHeader = (RelativeLayout) popupView.findViewById(R.id.relHeader_);
			TextView txtHeader = (TextView) popupView.findViewById(R.id.txtGroupName);
			ImageView imgAdmin = (ImageView) popupView.findViewById(R.id.btnAddGrpMember);
			top.bringToFront();
			setChatHeaderUserInfoOnMemberMenuList(txtHeader, imgAdmin);
			popUpWindow = new PopupWindow(popupView,
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			popUpWindow.setBackgroundDrawable(new ColorDrawable());
			popUpWindow.setOutsideTouchable(false);
			popUpWindow.setFocusable(false);
			popUpWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

			top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popUpWindow != null && popUpWindow.isShowing()) {
						rlHeader.setBackgroundColor(getResources().getColor(R.color.list_selector));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								rlHeader.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
							}
						}, 110);
						groupList.clearAnimation();
						animSlideUp.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								popUpWindow.dismiss();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}
						});
						groupList.setAnimation(animSlideUp);
					}
				}
			});
			txtHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popUpWindow != null && popUpWindow.isShowing()) {
						rlHeader.setBackgroundColor(getResources().getColor(R.color.list_selector));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								rlHeader.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
							}
						}, 110);
						groupList.clearAnimation();
						animSlideUp.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								popUpWindow.dismiss();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {}
						});
						groupList.setAnimation(animSlideUp);
					}
				}
			});

			LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();
			GroupUserInfoListBean infoListBean = new GroupUserInfoListBean(loginResponseBean.getId());
			List<GroupUserInfoListBean> groupUserInfoListBean = groupFriendObj.getGroupUserInfoList();
			int idx = groupUserInfoListBean.indexOf(infoListBean);
			if (idx < 0) {
				GroupUserInfoListBean addThisUser = new GroupUserInfoListBean();
				addThisUser.setFirstName(loginResponseBean.getFirstName());
				addThisUser.setLastName(loginResponseBean.getLastName());
				addThisUser.setUserId(loginResponseBean.getId());
				addThisUser.setDndStatus(loginResponseBean.getDndStatus());
				addThisUser.setDndMessage(loginResponseBean.getDndMessage());
				addThisUser.setTitle(loginResponseBean.getTitle());
				addThisUser.setField(loginResponseBean.getField());
				addThisUser.setProfileImageUrl(loginResponseBean.getProfileImageUrl());
				if (groupFriendObj.getAdminId() == null) {
					groupFriendObj.setAdminId(loginResponseBean.getId());
				}
				groupFriendObj.getGroupUserInfoList().add(addThisUser);
			}

			removeMemberRecyclerAdapter = new RemoveMemberRecyclerAdapter((MEParentActivity) context, groupFriendObj);
			groupList.setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
			groupList.setItemAnimator(new DefaultItemAnimator());
			DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			groupList.addItemDecoration(itemDecor);
			groupList.setAdapter(removeMemberRecyclerAdapter);

			if (groupFriendObj.getAdminId().equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
				if (groupFriendObj.getGroupUserInfoList().size() > 3) {
					new AdapterSlideRemove(this, groupList, groupFriendObj) {
						@Override
						public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder,
															  List<UnderlayButton> underlayButtons) {
							underlayButtons.add(new AdapterSlideRemove.UnderlayButton("Remove", 0, Color.parseColor("#FF3C30"),
									new AdapterSlideRemove.UnderlayButtonClickListener() {
										@Override
										public void onClick(int pos) {
											if (isRemoved) {
												removeMemberFromGroup(pos);
												mMemberRemvingPosition = pos;
												isRemoved = false;
											}
										}
									}, helventStd));
						}
					};
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts 57 dp into pixels with the current display metrics.
	 */
	private float getDpToPixel() {

		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57,
				getResources().getDisplayMetrics());
	}

	/**
	 * Divides by xdpi over the default density of 160. Example: xdpi 320 and 100 px give 50.
	 */
	public int pxToDp(int px) {
		return Math.round(((float) px)
				/ (getResources().getDisplayMetrics().xdpi / ((float) DisplayMetrics.DENSITY_DEFAULT)));
	}

	/**
	 * Not exported; a broadcast on this action makes MECloudBroadCastreceiver finish the screen.
	 */
	private void registerCloudReceiver() {
		IntentFilter closeFilter = new IntentFilter(
				"com.example.activities.CLOSERECEIVER");
		ContextCompat.registerReceiver(this, cloudReceiver, closeFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterCloudReceiver() {
		unregisterReceiver(cloudReceiver);
	}

	/**
	 * Camera results that are already stored in the cloud arrive here. The cloud URL, shared id,
	 * cloud id and type are wrapped in a CloudMediaBean and shared like a cloud pick.
	 */
	private class AndroidPhotoVideoCameraSendResponseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundels = intent.getExtras();
			if (bundels != null) {
				AndroidGalleryBean dataBean = (AndroidGalleryBean) bundels.getSerializable("android_gallery_Bean");
				// The try guards only the log line; a null bean still fails on the field reads
				// below.
				try {
                    Logger.i("ssbi",dataBean.cloudBeanUrl + " : " + dataBean.cloudType);
				}catch (Exception e){
					e.printStackTrace();
				}
				// A single-item list, so shareMEDXPhoto sends a one-entry batch with this item's
				// type.
				List<CloudMediaBean> list = new ArrayList<>();
				CloudMediaBean bean = new CloudMediaBean();
				bean.actualImageUrl = dataBean.cloudBeanUrl;
				bean.sharedId = dataBean.cloudBeanSharedId;
				bean.cloudId = dataBean.cloudBeanCloudId;
				bean.cloudType = dataBean.cloudType;
				list.add(bean);
				shareMEDXPhoto(list);
			}

		}
	}

	/**
	 * Not exported; only this app can send camera results here.
	 */
	private void registerAndroidPhotoVideoCameraSendResponseReceiver() {
		IntentFilter addintentFilter = new IntentFilter(
				"com.sampleclinic.activities.ANDROIDPHOTOVIDEO_CAMERA_SENDRESPONSERECEIVER");
		ContextCompat.registerReceiver(this, androidPhotoVideoCameraSendResponseReceiver,
				addintentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterAndroidPhotoVideoCameraSendResponseReceiver() {
		unregisterReceiver(androidPhotoVideoCameraSendResponseReceiver);
	}

	/**
	 * Not exported; the network-change broadcast drives failure marking for pending messages.
	 */
	private void registerNetworkConnectionBroadCastReciver() {
		IntentFilter intentFilter = new IntentFilter(
				"com.medex.net.con");
		ContextCompat.registerReceiver(this, networkConnectionBroadcastFromParent, intentFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterNetworkConnectionBroadCastReciver() {
		unregisterReceiver(networkConnectionBroadcastFromParent);
	}

	private NetworkConnectionBroadcastFromParent networkConnectionBroadcastFromParent = new NetworkConnectionBroadcastFromParent();

	/**
	 * On connection loss, every unconfirmed message row is marked failed with status "FAIL" and
	 * written to Realm. The list is refreshed on every broadcast, connected or not.
	 */
	public class NetworkConnectionBroadcastFromParent extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!Utils.checkInternetConnection(MEGroupChatActivity.this)) {
				for (ChatMessageBean bean : chatMsgList) {
					try {
						// Rows with isVisibledate set and rows already confirmed are skipped.
						if (!bean.isUploadedFlagForRealm() && !bean.isVisibledate) {
							bean.setFail(true);
							bean.setGroupMessageReadStatus("FAIL");
							storeMessageBeanToRealM(bean);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Runs whether or not a connection exists.
			chatListNotifyDataSetChanged();

		}
	}

	/**
	 * Writes one pending message to Realm as a CommonMessageBean inside a transaction. Success
	 * sets ifDataStored to 1; any exception cancels the transaction.
	 */
	private void storeMessageBeanToRealM(ChatMessageBean bean) {
		Logger.i("abc1", "MEGroupChat ReceiverId while storing in Realm : " + bean.getReceiverId());
		try {
			mRealm.beginTransaction();
			CommonMessageBean commonBean = mRealm.createObject(CommonMessageBean.class);
			commonBean.setsReceiverId(sGroupId);
			commonBean.setMsgFileURl(bean.getMsgFileURl());

			commonBean.setSenderId(MEDXSingltone.getInstance().getUserID());

			commonBean.setCloudId(bean.getCloudId());
			commonBean.setCloudType(bean.getCloudType());
			if (bean.getMsg() != null && !bean.getMsg().isEmpty()) {
				commonBean.setMsg(bean.getMsg());
			} else {
				commonBean.setMsg("");
			}
			commonBean.setmFileSize(bean.getmFileSize());
			commonBean.setTimeStamp(bean.getTimeStamp());
			commonBean.setIsEsign(bean.getIsEsign());

			commonBean.setAnimationStart(true);
			commonBean.setCaption(bean.getCaption());
			commonBean.setSentRead(getString(R.string.chat_message_sent));
			commonBean.setLocalMsgId(bean.getLocalMsgId());
			commonBean.setMsgId(bean.getMsgId());
			commonBean.setFlaggedStatus("false");
			commonBean.setFileName(bean.getFileName());
			commonBean.setFileType(bean.getFileType());
			commonBean.setUploaded(bean.isUploaded);
			commonBean.setBeanType(bean.getBeanType());
			commonBean.setSingleOrGrp(bean.getSingleOrGrp());
			mRealm.commitTransaction();
			// Once set, MessageSentBroadcastFromIntentService stops reloading history for this
			// screen.
			ifDataStored = 1;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i("abc12", "Error : " + e.getMessage());
			// Cancelling rolls back the partly filled object so Realm is left without it.
			mRealm.cancelTransaction();
		}
	}

	/**
	 * Registered in onCreate and released in onDestroy.
	 */
	private MessageSentBroadcastFromIntentService messageSentBroadcastFromIntentService = new MessageSentBroadcastFromIntentService();

	private void registerMessageSentBroadcastFromIntentService() {
		IntentFilter intentFilter = new IntentFilter(
				"medx.com.stored.messages.sent_broadcast_reciver");
		ContextCompat.registerReceiver(this, messageSentBroadcastFromIntentService, intentFilter,
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterMessageSentBroadcastFromIntentService() {
		unregisterReceiver(messageSentBroadcastFromIntentService);
	}

	/**
	 * Runs after a background service has sent stored messages. bean_type 0 updates device-media
	 * rows and 1 updates cloud rows; any other type changes no row. Afterwards history is reloaded
	 * for this group, but only while this screen has stored nothing in Realm.
	 */
	public class MessageSentBroadcastFromIntentService extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("abc1", " MEGroupChat MessageSentBroadcastFromIntentService");
			try {
				Bundle b = intent.getExtras();
				if (b != null) {
					String message = b.getString("storedSentMessageResponseString");
					int beanType = b.getInt("bean_type");
					String sReceiverId = b.getString("sReceiverId");
					JSONObject messageObj = new JSONObject(message);
					Logger.i("abc1", " MEGroupChat MessageSentBroadcast BEAN TYPE : " + beanType);
					// Same bean type values as those set when the rows were created: 0 for device
					// media, 1 for cloud.
					switch (beanType) {
						case 0:
							updateChatUiForAndroidBean(messageObj);
							break;

						case 1:
							updateChatUiForCloud(messageObj);
							break;
					}

					Logger.i("abc",sGroupId + " - " + sReceiverId + " : " + ifDataStored);
					// sReceiverId is compared case-insensitively with this group's id.
					if ((sGroupId.equalsIgnoreCase(sReceiverId)) && ifDataStored == 0) {
						updateChatAfterUpload();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks as sent every row whose cloud id or local id matches the broadcast message. It stores
	 * the server URL, ids and type, and enables image retry. A row already read keeps its read
	 * status.
	 */
	private void updateChatUiForAndroidBean(JSONObject messageObj) {
		String cloudId = messageObj.optString("cloudId");
		String localMsgId = messageObj.optString("localMsgId");
		Logger.i("abc1", " MEGroupChat Screen updateChatUi() " + cloudId
				+ " C id--Lms id " + localMsgId);

		try {
			for (ChatMessageBean bean : chatMsgList) {
				try {
					// optString gives "" for a missing key, never null, so the null checks here
					// always pass.
					if ((cloudId != null && bean.getCloudId() != null
							&& bean.getCloudId().equalsIgnoreCase(cloudId))
							|| (localMsgId != null && bean.getLocalMsgId() != null
							&& bean.getLocalMsgId().equalsIgnoreCase(localMsgId))) {


						bean.setFail(false);
						// A read status is never downgraded back to sent.
						if (!bean.getGroupMessageReadStatus().equalsIgnoreCase(getString(R.string.chat_message_read))) {
							bean.setSentRead("SENT");
							bean.setGroupMessageReadStatus(getString(R.string.chat_message_sent));
						}
						// Media rows carry no text; the URL, ids and type are taken from the
						// server.
						bean.setMsg("");
						bean.setMsgFileURl(messageObj.optString("url"));
						bean.setSenderId(MEDXSingltone.getInstance().getUserID());

						bean.setCloudId(cloudId);
						bean.setCloudType(messageObj.optString("cloudType"));
						bean.setFlagForBalloonAnimation(false);

						bean.setLocalMsgId(localMsgId);
						bean.setMsgId(messageObj.optString("messageId"));
						bean.isAnimationStart = false;
						bean.setUploadedFlagForRealm(true);
						bean.isUploaded = true;
						bean.isRetryImagedownload = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// One refresh after all matching rows are updated.
			chatListNotifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the "cloudItems" object and updates the row with the same local id. It stores the
	 * server ids and caption, clears the fail flag and marks the row uploaded; a read status is
	 * kept.
	 */
	private void updateChatUiForCloud(JSONObject messageObj) {
		// A missing "cloudItems" object makes this null and the next read fails; the caller's
		// catch prints it.
		JSONObject datamessageObj = messageObj.optJSONObject("cloudItems");

		ChatMessageBean chatMessageBean = new ChatMessageBean();
		chatMessageBean.isMessageId = true;
		chatMessageBean.setLocalMsgId(datamessageObj.optString("localMsgId"));
		// Probe by local id through ChatMessageBean equals; a miss changes nothing.
		int position = chatMsgList.indexOf(chatMessageBean);
		if (position >= 0) {
			chatMsgList.get(position).setMsgId(datamessageObj.optString("messageId"));
			chatMsgList.get(position).setCloudId(datamessageObj.optString("cloudId"));
			chatMsgList.get(position).setCaption(datamessageObj.optString("caption"));
			chatMsgList.get(position).setLocalMsgId(datamessageObj.optString("localMsgId"));
			chatMsgList.get(position).setFail(false);
			if (!chatMsgList.get(position).getGroupMessageReadStatus()
					.equalsIgnoreCase(getString(R.string.chat_message_read))) {
				chatMsgList.get(position).setSentRead("SENT");
				chatMsgList.get(position).setGroupMessageReadStatus(getString(R.string.chat_message_sent));
			}
			chatMsgList.get(position).isUploaded = true;
			chatMsgList.get(position).setUploadedFlagForRealm(true);
			chatMsgList.get(position).setFlagForBalloonAnimation(false);
			chatAdapter.setChatMessageList(chatMsgList);
			chatListNotifyDataSetChanged();
			chatListNotifyDataSetChanged();
		}
	}

	/**
	 * Reloads this group's history with a size equal to the current adapter row count and a start
	 * of "1".
	 */
	private void updateChatAfterUpload() {
		// Example: 30 adapter rows request size "30" with startLimit "1" and friendId "0".
		JSONObject object = setJsonRequest(sGroupId, "0", "" + chatAdapter.getCount(), "1");
		Logger.i("refresh chat", "Pull to refresh");
		new ChatHistoryAsynctask(
				MEGroupChatActivity.this,
				"https://portal.service-host.example:8443/ChatServices/rest/IMService/getChatMessage",
				object, null);
		// Makes onSuccessChatHistory wipe the list, map and messageSet before filling them from
		// the answer.
		ifDeleteAllChat = 1;
	}

	/**
	 * Maps the arguments to JSON keys: msgId goes into "friendId" and count into "startLimit". A
	 * JSON error is logged and the partly filled object is returned.
	 */
	private JSONObject setJsonRequest(String sGroupId, String msgId, String size, String count) {
		JSONObject object = new JSONObject();
		try {
			object.put("groupId", sGroupId);
			object.put("size", size);
			object.put("userId", MEDXSingltone.getInstance().getUserID());
			// The key name differs from the parameter: msgId goes into friendId.
			object.put("friendId", msgId);
			object.put("startLimit", count);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e("", "Json error");
		}
		Logger.i("refresh chat", "Pull to refresh");
		return object;
	}

	/**
	 * Registered through LocalBroadcastManager in onCreate and released in onDestroy.
	 */
	private BroadcastReceiver groupMemberProfileUpdateBroadcast = new MEGroupChatActivity.GroupMemberProfileUpdateBroadcast();

	/**
	 * 1 makes the next history result replace everything; 0 keeps the messages already held.
	 * updateChatAfterUpload and onRefresh set it.
	 */
	private int ifDeleteAllChat = 0;

	private void regGroupMemberProfileUpdateBroadcast() {
		LocalBroadcastManager.getInstance(this).registerReceiver(
				groupMemberProfileUpdateBroadcast,
				new IntentFilter("com.medx.update.profile.grrp.member"));
	}

	private void uRegGroupMemberProfileUpdateBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(groupMemberProfileUpdateBroadcast);
	}

	/**
	 * Updates one member's profile picture URL in the group list. If the member popup is showing,
	 * it is rebuilt to show the change.
	 */
	private class GroupMemberProfileUpdateBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					String userId = intent.getStringExtra("u_id");
					String profileUrl = intent.getStringExtra("u_url");
					GroupUserInfoListBean bean = new GroupUserInfoListBean();
					bean.setUserId(userId);
					// Probe bean with only the user id; unknown users are ignored.
					int index = groupFriendObj.getGroupUserInfoList().indexOf(bean);
					if (index > -1) {
						groupFriendObj.getGroupUserInfoList().get(index).setProfileImageUrl(profileUrl);
						// Redrawn only while visible; otherwise the next popup open picks up the
						// new URL.
						if (popUpWindow != null && popUpWindow.isShowing()) {
							customListWindowAfterRemoveMember(MEGroupChatActivity.this, groupFriendObj, windowOrigin);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Updates the input bar on every change and restarts the stop-typing timer. The timer is a new
	 * Timer each time, and the previous one is cancelled.
	 */
	private class EditTextWatcher implements TextWatcher {
		private Timer timer;
		/**
		 * 15000 ms without changes counts as stopped typing.
		 */
		private long DELAY = 15000;

		/**
		 * The hint shows only for empty text. Text that is not just whitespace brings up the send
		 * button and the bold font; blank text brings back the camera icon.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			// Leading spaces also hide the hint, even though the send button stays hidden for
			// blank text.
			if (text.length() > 0) {
				hintText.setVisibility(View.GONE);
				etChat.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			}
			if (text.length() == 0) {
				hintText.setVisibility(View.VISIBLE);
			}
			if (text.trim().length() > 0) {
				// The typing frame is built on the first visible character and after each space,
				// not on every keystroke.
				if (text.trim().length() <= 1 || text.endsWith(" ")) {
					startTyping(1);
				}
				etChat.setTypeface(helventStd);
				mSendButton.setVisibility(View.VISIBLE);
				mCamera.setVisibility(View.INVISIBLE);
			} else {
				startTyping(0);
				etChat.setTypeface(helventaLite);
				mSendButton.setVisibility(View.INVISIBLE);
				mCamera.setVisibility(View.VISIBLE);
			}
			// Cancelling the old timer makes only the latest change's timer fire. Example: typing
			// "hi" and pausing fires once, 15 s after the "i".
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			notifyWhenStopTyping(timer, DELAY);
		}

		@Override
		public void afterTextChanged(Editable s) {
			Logger.i(tag, "After text change => ");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	}

	/**
	 * Dispatches the header, delete-bar and camera buttons by view id.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Passes copies of the member and friend lists as serializable ArrayLists, plus
				// the group id, to the add-member screen.
				case R.id.btnAddGrpMember:
					Intent addMemberIntent = new Intent(MEGroupChatActivity.this, MEAddGroupMemberActiivty.class);
					Bundle bundle = new Bundle();
					// A new ArrayList is made so the extra is a serializable snapshot of the
					// current members.
					bundle.putSerializable(getString(R.string.group_bean),
							new ArrayList<>(groupFriendObj.getGroupUserInfoList()));
					bundle.putSerializable(getString(R.string.friend_bean),
							new ArrayList<>(MEDXSingltone.getInstance().getListFriend()));
					bundle.putString(getString(R.string.group_id), groupFriendObj.getGropuId());
					addMemberIntent.putExtras(bundle);
					startActivity(addMemberIntent);
					break;

				// Both delete buttons post to the trash endpoint. The request is built by
				// MEDXChatUtils from the current list; the result arrives in onSuccessResponse as
				// DELETEALL or DELETESEL.
				case R.id.btnGpDeleteAll:
					new RunningTask().startService(MEGroupChatActivity.this,
							MEDXChatUtils.getDeleteAllChatHistory(chatMsgList, "0", sGroupId),
							"https://portal.service-host.example:8443/ChatServices/rest/IMService/trashcan",
							Utils.Type.DELETEALL, new GetDeleteChatMsg(MEGroupChatActivity.this));
					break;

				case R.id.btnGpDeleteSel:
					new RunningTask().startService(MEGroupChatActivity.this,
							MEDXChatUtils.getDeleteSelChatHistory(chatMsgList, "0", sGroupId),
							"https://portal.service-host.example:8443/ChatServices/rest/IMService/trashcan",
							Utils.Type.DELETESEL, new GetDeleteChatMsg(MEGroupChatActivity.this));
					break;

				case R.id.btnGroupCancel:
					enableCheckBox(false);
					break;

				case R.id.btnGroupDelete:
					if (chatMsgList != null && chatMsgList.size() != 0) {
						enableCheckBox(true);
					}
					break;

				// Opens the camera with from_screen "MESingleChat" and CLEAR_TOP; results come
				// back through broadcasts or onNewIntent.
				case R.id.camera:
					Intent cameraIntent = new Intent(MEGroupChatActivity.this, CameraActivity.class);
					cameraIntent.putExtra(getString(R.string.from_screen), "MESingleChat");
					cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(cameraIntent);
					break;
			}
		}
	}

    /**
     * Runs when a Google Photos image is available at path. It fills gdModel's thumbnail, path and
     * size, adds the local row and starts the upload.
     */
    @Override
    public void onImageSentToChat(String path, long size) {
        Log.e("TAG", "Path: " + path + " Size: " + size);
        // The thumbnail is decoded from the local file, so the download must be complete before
        // this runs.
        gdModel.mVideoThumbnail = Utils.convertImageToByte(this, Uri.parse("file://" + path));
        gdModel.filePath = path;
        gdModel.mFileSize = size;
        sendMediaMessage(null, gdModel);
        getJsonObject(null, gdModel);
    }
}
