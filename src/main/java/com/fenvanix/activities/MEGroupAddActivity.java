/*
 * Lets the user pick at least two friends as chips, name the group in a dialog shown at startup,
 * and create the group on the server, either with a typed text message or with photos, videos or
 * documents picked on the device or in the cloud. Every send path runs through sendButtonClicked,
 * which collects member ids and names and posts the create request. The CREATE_GROUP response
 * stores groupId, then sends whichever pending attachment list is filled, or else writes the text
 * message to the chat socket. Each outgoing item becomes a ChatMessageBean passed to
 * prepareRequest, which stores it, opens the group chat once and finishes this screen. Upload and
 * broadcast callbacks later write server ids into the shared chatMessage field and forward it to
 * the group chat if it is open.
 */
package com.fenvanix.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEMEDXVideoActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.adapter.MEGroupShowContactAdapter;
import com.fenvanix.asynctask.MediaRunningTask;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.MediaShareChatBean;
import com.fenvanix.bean.ShareCloudMediaMsgBean;
import com.fenvanix.callbacks.GetShareCloudMedia;
import com.fenvanix.callbacks.GetWipeDocumentCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.chips.AutoCompleteView;
import com.fenvanix.chips.FilteredArrayAdapter;
import com.fenvanix.chips.TokenCompleteTextView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.MEChipsMultiAutoCompleteTextview;
import com.fenvanix.customview.StandardCustomTextView;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.GroupCreationInterface;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.parser.MediaSharingChatParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a socket observer in onResume and as the chips view's token listener in
 * setLayoutRef; server results arrive in onSuccessResponse, onSuccessResponseAndroidGallery and
 * onError.
 */
public class MEGroupAddActivity extends MEParentActivity implements ResponseCallback, Observer, TokenCompleteTextView.TokenListener {
	private static final String TAG = "MEGroupAddActivity";
	/**
	 * Kept so onDestroy can cancel the title animation started in setLayoutRef.
	 */
	private Shimmer mShimmer;
	
	private List<ChatMessageBean> chatMsgList;
	private Subject mSubject;
	/**
	 * Public group name typed in the startup dialog; sent as groupPublicName and stored on the
	 * GroupsListBean that opens the chat.
	 */
	private String mGroupName; 
	private ListView mChooseLView;
	private ListView mFriendList;
	private MEChipsMultiAutoCompleteTextview meAutoCompleteTextView;
	/**
	 * Internal group name built in sendButtonClicked from the logged-in user's first name followed
	 * by each member's first name, comma-separated; for example Ann with members Bo and Cy gives
	 * "Ann,Bo,Cy".
	 */
	private String groupName = null;
	private EditText mMessageEdit;
	private Button mSendButton;
	private Dialog dialog;
	private TextView hintText;
	
	private List<String> mFirstNameList = new ArrayList<String>();
	/**
	 * Member ids for the create request, rebuilt on every send; the logged-in user's id is
	 * appended after the chosen friends.
	 */
	private List<String> listUserID = null;
	private StandardCustomTextView mAddText;
	/**
	 * friendListBeans is the singleton's friend list that feeds the chips adapter;
	 * friendListBeansBundle holds the last pick from the contact screen so onNewIntent can remove
	 * those chips before adding a new pick.
	 */
	private List<FriendListBean> friendListBeans = null, friendListBeansBundle = null;
	private ArrayAdapter<FriendListBean> adapter;
	private AutoCompleteView autoCompleteView;

	/**
	 * groupId is known only after the CREATE_GROUP response, and every share request and stored
	 * message reads it, so none of them may run earlier. groupMsg holds the typed text written to
	 * the socket and is reused by insertGroupDataInDB.
	 */
	private String groupId, groupMsg;
	private ColorStateList colorStateList;
	
	/**
	 * Request codes for the attachment pickers; onActivityResult chooses the extra key by code: 1
	 * selectedImageList, 2 videoList, 3 selectedPhoto, 4 selectedVideo, 14 doc, 100
	 * selectedDocumentList.
	 */
	private int SELECT_CATEGORY = 1, SELECT_VIDEO_CATEGORY = 2, SELECT_MEDX_PHOTO_CATEGORY = 3, SELECT_MEDX_VIDEO_CATEGORY = 4 ,
			SELECT_MEDX_DOCUMENT_CATEGORY = 14 , SELECT_ANDROID_DOCUMENT = 100;
	
	/**
	 * Pending attachments that wait for the group to exist. onSuccessResponse checks these four
	 * lists in this order and sends only the first non-empty one, so at most one kind goes out per
	 * creation.
	 */
	private List<AndroidGalleryBean> listLoadedImage = null;
	private List<CloudMediaBean> listOfCloudMedia = null;
	private List<CloudMediaBean> listOfCloudDocument = null;
	private List<File> androidDocumentList = null;

	private GroupUserInfoListBean groupUserInfoListBean = null;

	/**
	 * Member details put on the GroupsListBean that prepareRequest hands to the group chat; it
	 * holds only the chosen friends, not the logged-in user.
	 */
	private List<GroupUserInfoListBean> groupInfoList = null;

	/**
	 * Message most recently passed to prepareRequest or received through a parent callback; the
	 * upload response and the media broadcast receiver write server ids into whatever object this
	 * holds at that moment.
	 */
	private ChatMessageBean chatMessage;

	private List<String> friendName = null;
	private List<String> filteredFriendList = null;
	private MEGroupShowContactAdapter meGroupShowContactAdapter = null;
	/**
	 * Fetched again from MEGroupChatActivity.getInstance() before each use; when it is null the
	 * update for the chat screen is skipped.
	 */
	private GroupCreationInterface groupCreationInterface;
	private Dialog groupAddDialog;
	private Button mCreateButton;
	/**
	 * Friends currently shown as chips, kept in step by onTokenAdded and onTokenRemoved; its size
	 * decides whether the send controls are enabled, and its entries become the group members.
	 */
	private List<FriendListBean> addedFriendGroupList = new ArrayList<FriendListBean>();
	/**
	 * Registered in onResume and unregistered in onPause, so media broadcasts are handled only
	 * while this screen is in the foreground.
	 */
	private GroupAddAndroidMediaReceiver groupAddAndroidMediaReceiver = new GroupAddAndroidMediaReceiver();
	private Typeface helventStd, helventaLite;
	private ImageView mBackImage, mAttachedImage, mCameraImage;

	/**
	 * Read by the name dialog's dismiss listener: it stays true unless Create is pressed, so
	 * Cancel, or any other dismissal such as the back key cancelling the dialog, finishes this
	 * activity.
	 */
	private boolean isCloseActivity = true;
	// Set when prepareRequest opens the group chat, so a share of several items opens it once.
	private boolean isGroupChatOpened = false;

	// Filters the friend names by the text typed after the last comma
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = meAutoCompleteTextView.getText().toString();
			String[] names = text.split(",");
			String typedName = names[names.length - 1];
			int length = typedName.length();

			if (names.length >= 2) {
				enableBottomView();
			} else {
				disableBottomView();
			}

			if (typedName.length() > 0 && length < 4) {
				filteredFriendList = new ArrayList<String>();
				if (friendName != null && friendName.size() > 0) {
					for (int i = 0; i < friendName.size(); i++) {
						String name = friendName.get(i).toLowerCase(Locale.ENGLISH);
						Logger.i(TAG, "Name " + name + " Eidt text Value" + typedName);
						if (typedName != null && name.contains(typedName)) {
							filteredFriendList.add(friendName.get(i));
						}
					}
					mChooseLView.setVisibility(View.VISIBLE);
					meGroupShowContactAdapter.notifyAdapter(filteredFriendList);
				}
			}

			if (length == 0) {
				mChooseLView.setVisibility(View.GONE);
				meGroupShowContactAdapter.notifyAdapter(friendName);
			} else if (text.endsWith(",")) {
				mChooseLView.setVisibility(View.GONE);
				meGroupShowContactAdapter.notifyAdapter(friendName);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_add);
		// Fonts are loaded first because addGroupName and setLayoutRef apply them straight away.
		getTypeFace();
		// Create button colours for the enabled state, built before addGroupName so
		// enableUpdateButton has them when the user starts typing a name.
		colorStateList = Utils.selectorText(this, getResources().getColor(
				R.color.medx_color_red), getResources().getColor(R.color.paper_clip_send_));
		// The name dialog is shown over the screen before the views are wired; it finishes the
		// activity unless Create is pressed.
		addGroupName(this);
		setLayoutRef();
		// Send, attach, camera and the message field start disabled until at least two friends are
		// chosen.
		disableBottomView();
	}

	private void getTypeFace(){
		helventStd  = CustomFontStyle.setTextHelventStd(this);
		helventaLite = CustomFontStyle.setTextHelventaLite(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes land here; hiding the keyboard from the focused
		// view's window lets a tap on empty space close it, and returning true marks the event
		// handled.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusedView = getCurrentFocus();
		if (focusedView != null) {
			imm.hideSoftInputFromWindow(focusedView
					.getWindowToken(), 0);
		}
		return true;
	}
	
	private void setLayoutRef() {
		mBackImage			= (ImageView) findViewById(R.id.back);
		mAttachedImage		= (ImageView) findViewById(R.id.attached);
		mCameraImage		= (ImageView) findViewById(R.id.camera);
		mSendButton 		= (Button)  findViewById(R.id.send);
		mAddText 			= (StandardCustomTextView)  findViewById(R.id.tvAdd);
		mMessageEdit 		= (EditText) findViewById(R.id.edtAddGpMessage);
		mMessageEdit.setTypeface(helventaLite);
		mMessageEdit.setTextColor(getResources().getColor(R.color.gray_light));
		mChooseLView 		= (ListView) findViewById(R.id.lvChooseName);
		hintText 			= (TextView) findViewById(R.id.hintText);
		hintText.setTypeface(helventaLite);
		// This is the singleton's list itself, so the selected flags changed by onTokenAdded,
		// onTokenRemoved and unselectList are on shared beans.
		friendListBeans 	= MEDXSingltone.getInstance().getListFriend();
		// Toggles the hint, font, colour and the send/camera swap as the message is typed.
		mMessageEdit.addTextChangedListener(new EditTextWatcher());
		
		registerViewListener(mSendButton);
		registerViewListener(mAttachedImage);
		registerViewListener(mAddText);
		registerViewListener(mCameraImage);
		
		// Suggestion adapter for the chips field; keepObject decides which friends survive
		// filtering and getView draws each row.
		adapter = new FilteredArrayAdapter<FriendListBean>(this,
				R.layout.layout_show_contact, friendListBeans) {

			@Override
			protected boolean keepObject(FriendListBean obj, String mask) {
				// The mask is lowercased once; the first test keeps a friend when the typed text
				// contains the whole "first last title" display string.
				mask = mask.toLowerCase();
				boolean isMatching = mask.contains(obj.getFirstName() + " " + obj.getLastName() + " " + obj.getTitle());
				if(isMatching){
					return true;
				} else {
					// Otherwise a friend is kept when first name, last name or title starts with
					// the mask in lower case; for example "jo" keeps both John and Jones.
					return obj.getFirstName().toLowerCase().startsWith(mask)
							|| obj.getLastName().toLowerCase().startsWith(mask)
							|| obj.getTitle().toLowerCase().startsWith(mask);
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated only when no recycled view is supplied; its text is first
				// name, last name and title joined by single spaces.
				if (convertView == null) {
					LayoutInflater l = (LayoutInflater) getContext()
							.getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					convertView = l.inflate(R.layout.layout_show_contact,
							parent, false);
				}
				FriendListBean p = getItem(position);
				((TextView) convertView.findViewById(R.id.tvContact))
						.setText(p.getFirstName() + " " + p.getLastName() + " " + p.getTitle());
				return convertView;
			}

		};
		
		// Chips input for members: the adapter above supplies suggestions, and this activity is
		// told of each chip added or removed through the token listener.
		autoCompleteView = (AutoCompleteView) findViewById(R.id.multiAutoCompleteTextView);
		autoCompleteView.addTextChangedListener(new AutoCompleteTextWatcher());
		autoCompleteView.setTypeface(helventStd);
		autoCompleteView.setAdapter(adapter);
		autoCompleteView.setTokenListener(this);
		autoCompleteView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
		
		getTypeFace();
		
		ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.txtName);
		tv.setTypeface(helventStd);
		
		// Setting up Shimmer
		Shimmer shimmer = new Shimmer();
		// The shimmer sweeps left to right across the title, each pass lasting 4000 ms, until
		// onDestroy cancels it.
		shimmer.setDuration(4000L).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(tv);
		mShimmer = shimmer;
	}

	@Override
	public void onTokenAdded(Object token) {
		
		// Marks the matching bean in the singleton friend list as selected; if the token is not in
		// that list, indexOf gives -1, get throws, and the catch skips only the flag while the
		// chip is still counted below.
		try {
			MEDXSingltone.getInstance().getListFriend().get(
					MEDXSingltone.getInstance().getListFriend().indexOf((FriendListBean) token))
					.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		addedFriendGroupList.add((FriendListBean) token);
		Logger.e("onTokenAdded ", addedFriendGroupList+"");
		// Two chosen friends is the minimum: with zero or one chip the send, attach, camera and
		// message controls stay disabled.
		if (addedFriendGroupList.size() >= 2) {
			enableBottomView();
		} else {
			disableBottomView();
		}
	}

	@Override
	public void onTokenRemoved(Object token) {
		
		// Clears the selected flag on the shared bean, with the same -1 case as in onTokenAdded.
		try {
			MEDXSingltone.getInstance().getListFriend().get(
					MEDXSingltone.getInstance().getListFriend().indexOf((FriendListBean) token))
					.setSelected(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// remove drops one entry equal to the token; the count check can then disable the controls
		// again, for example when going from two chips to one.
		addedFriendGroupList.remove((FriendListBean) token);
		Logger.e("onTokenRemoved ", addedFriendGroupList+"");
		if (addedFriendGroupList.size() >= 2) {
			enableBottomView();
		} else {
			disableBottomView();
		}
	}
	
	
	
	/**
	 * Each view gets its own CustomViewListener, which dispatches on the clicked view's id.
	 */
	private void registerViewListener(View view) {
		view.setOnClickListener(new CustomViewListener());
	}

	@Override
	public void update(SocketCallBackImpl.SocketType socketType) {
		// The latest item is read from the subject and cast before the switch; of the socket types
		// only GROUPCREATED is matched, and it is only logged.
		ChatMessageBean chatMessageBean = (ChatMessageBean) mSubject
				.getUpdate();

		switch (socketType) {

		case GROUPCREATED:
			Logger.i(TAG, chatMessageBean+"");
			break;

		default:
			break;
		}
	}

	@Override
	public void setSubject(Subject subject) {
		// update reads mSubject, so this must be set before the first update call.
		mSubject = subject;
	}
	
	private void addButtonClicked() {
		// Opens the contact picker with CLEAR_TOP; the picked rows come back through onNewIntent
		// in the SELECTED_ROW extra.
		Intent intent = new Intent(this,
				MEGroupAddContactActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Utils.moveHead(this);
	} 
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The suggestion list is hidden before the new intent is handled.
		mChooseLView.setVisibility(View.GONE);

		// Three kinds of create request (cloud media, cloud documents, device media) each read
		// their list from the cloud_object extra and start creation; any other intent is treated
		// as a contact pick.
		boolean isCreateGroup = intent.getBooleanExtra(
				MEGroupAddActivity.this.getString(R.string.create_group),
				false);

		boolean isCloudMedia = intent.getBooleanExtra(
				MEGroupAddActivity.this.getString(R.string.cloud_data), false);

		boolean cloudMedia = intent.getBooleanExtra(
				MEGroupAddActivity.this.getString(R.string.cloud_data_document), false);

		boolean isAndroidData = intent.getBooleanExtra(
				MEGroupAddActivity.this.getString(R.string.android_data), false);

		// Cloud media is checked before cloud documents, so if both flags are set only the media
		// branch runs.
		if (isCloudMedia && isCreateGroup) {

			listOfCloudMedia = (List<CloudMediaBean>) intent
					.getSerializableExtra(MEGroupAddActivity.this
							.getString(R.string.cloud_object));

			sendButtonClicked();

		} else if (cloudMedia && isCreateGroup) {

			listOfCloudDocument = (List<CloudMediaBean>) intent
					.getSerializableExtra(MEGroupAddActivity.this
							.getString(R.string.cloud_object));

			sendButtonClicked();

		} else if (isCreateGroup && isAndroidData) {

			listLoadedImage = (List<AndroidGalleryBean>) intent
					.getSerializableExtra(MEGroupAddActivity.this
							.getString(R.string.cloud_object));

			sendButtonClicked();

		} else {
			
			// Chips from the previous pick are removed first, so the new pick replaces it instead
			// of adding to it.
			if (friendListBeansBundle != null) {

				for (FriendListBean friendListBean : friendListBeansBundle) {

					autoCompleteView.removeObject(friendListBean);
				}
			}
			
			// The new pick becomes one chip per friend and is remembered for the next replacement.
			friendListBeansBundle = (ArrayList<FriendListBean>) intent.getExtras().getSerializable("SELECTED_ROW");

			for (FriendListBean friendListBean : friendListBeansBundle) {

				autoCompleteView.addObject(friendListBean);
			}
		}
	}

	private void sendButtonClicked() {
		// Send is disabled at once so a second tap cannot post a second create request; onError
		// turns it back on.
		disableSendButton();
		// The internal group name starts with the logged-in user's first name.
		String group_name = MEDXSingltone.getInstance().getLoginResponse()
				.getFirstName();
		 // Both lists are rebuilt on each call, so a retry after an error does not repeat members.
		 groupInfoList = new ArrayList<GroupUserInfoListBean>();
		listUserID = new ArrayList<String>();

		for (FriendListBean l : addedFriendGroupList) {

			groupUserInfoListBean = new GroupUserInfoListBean();

			groupUserInfoListBean.setFirstName(l.getFirstName());
			groupUserInfoListBean.setLastName(l.getLastName());
			groupUserInfoListBean.setUserId(l.getId());
			groupUserInfoListBean.setDndStatus(l.getDndStatus());
			groupUserInfoListBean.setDndMessage(l.getDndMessage());
			
			// For example, login name Ann with chips Bo then Cy gives "Ann,Bo" and then
			// "Ann,Bo,Cy".
			group_name = group_name + "," + l.getFirstName();
			listUserID.add(l.getId());
			
			// If reading the title throws, the member is kept with an empty title instead of being
			// dropped.
			try {
				groupUserInfoListBean.setTitle(l.getTitle());
			} catch (Exception e) {
				groupUserInfoListBean.setTitle("");
				e.printStackTrace();
			}

			groupInfoList.add(groupUserInfoListBean);
		}
		
		// The creator is added after the friends, so the request's member list always includes the
		// logged-in user.
		listUserID.add(MEDXSingltone.getInstance().getUserID());

		groupName = group_name;

		startGroupService();
	}
	
	private void startGroupService() {

		// The create request is posted only when a connection is available; it is tagged
		// CREATE_GROUP, the type onSuccessResponse handles to continue the flow.
		if (Utils.checkInternetConnection(this)) {
			// Create the group if internet is available.

			new RunningTask().startService(
					MEGroupAddActivity.this,
					getGroupsMember(),
					"https://server.example:8443/api/rest/GroupChatService/createGroup",
					Utils.Type.CREATE_GROUP,
					new GetWipeDocumentCallback(MEGroupAddActivity.this));

		} else {
			// Notify the user if Internet is not available.
			CustomToast.customPopupWindow(this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	private JSONObject getGroupsMember() {

		// Request body: groupName is the internal comma list, groupPublicName the name from the
		// dialog, userId the creator, and groupMembersId every id in listUserID, creator included.
		// putOpt skips a null value, so a null name leaves its key out.
		JSONObject mGroupJSONObject = new JSONObject();
		try {

			mGroupJSONObject.putOpt("groupName", groupName);
			mGroupJSONObject.putOpt("userId", MEDXSingltone.getInstance()
					.getUserID());
			mGroupJSONObject.putOpt("groupPublicName", mGroupName);

			JSONArray group = new JSONArray();
			
			for (String s : listUserID) {
				group.put(s);
			}

			mGroupJSONObject.put("groupMembersId", group);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGroupJSONObject;
	}
	
	private void enableBottomView() {
    	
    	// The paperclip and camera icons switch to their active images as they are enabled;
    	// disableBottomView mirrors this but leaves the chips typeface alone.
    	mAttachedImage.setImageResource(R.drawable.paperclip_black);
		mAttachedImage.setEnabled(true);
		
		mMessageEdit.setEnabled(true);
		
		mSendButton.setEnabled(true);
		
		mCameraImage.setImageResource(R.drawable.camera_black);
		mCameraImage.setEnabled(true);
		
		autoCompleteView.setTypeface(helventStd);
    }
    
    private void disableBottomView() {
    	
    	mAttachedImage.setImageResource(R.drawable.paperclip_disable);
		mAttachedImage.setEnabled(false);
		
		mMessageEdit.setEnabled(false);
		
		mSendButton.setEnabled(false);
		
		mCameraImage.setImageResource(R.drawable.camera_disable);
		mCameraImage.setEnabled(false);
		
    }
	
    private void openPaperClipDialog() {

		try {
			// A full-width dialog anchored at the bottom; every source button shares
			// PaperClipDialogListener, which launches the matching picker and then dismisses this
			// dialog.
			dialog = new Dialog(MEGroupAddActivity.this,
					R.style.DialogSlideAnim);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.setContentView(R.layout.layout_paper_clip);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(true);
			Button mBtnPaperClipCancel = (Button) dialog.findViewById(R.id.btnPaperClipCancel);
			
			((Button) dialog.findViewById(R.id.btnPaperClipPhoto)).setOnClickListener(new PaperClipDialogListener());
			((Button) dialog.findViewById(R.id.btnPaperClipVideo)).setOnClickListener(new PaperClipDialogListener());
			((Button) dialog.findViewById(R.id.btnPaperClipDoc)).setOnClickListener(new PaperClipDialogListener());
			((Button) dialog.findViewById(R.id.btnPaperClipAnPhoto)).setOnClickListener(new PaperClipDialogListener());
			((Button) dialog.findViewById(R.id.btnPaperClipAnVideo)).setOnClickListener(new PaperClipDialogListener());
			((Button) dialog.findViewById(R.id.btnPaperClipAnDocument)).setOnClickListener(new PaperClipDialogListener());

			mBtnPaperClipCancel.setOnClickListener(new View.OnClickListener() {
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
     * Takes the items picked in the attachment screens and creates the group with them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Each branch is independent and acts only on RESULT_OK, storing the returned list and
	// starting creation; a cancelled picker leaves the group uncreated.
	if (requestCode == SELECT_CATEGORY && resultCode == RESULT_OK) {

	    listLoadedImage = (List<AndroidGalleryBean>) data.getSerializableExtra("selectedImageList");
	    sendButtonClicked();
	}
	// Device photos and device videos both land in listLoadedImage, so onSuccessResponse sends
	// them through the same path.
	if (requestCode == SELECT_VIDEO_CATEGORY && resultCode == RESULT_OK) {

	    listLoadedImage = (List<AndroidGalleryBean>) data.getSerializableExtra("videoList");
	    sendButtonClicked();
	}
	// Cloud photos and cloud videos both fill listOfCloudMedia and are shared with cloudType "1".
	if (requestCode == SELECT_MEDX_PHOTO_CATEGORY && resultCode == RESULT_OK) {

	    listOfCloudMedia = (List<CloudMediaBean>) data.getSerializableExtra("selectedPhoto");
	    sendButtonClicked();
	}
	if (requestCode == SELECT_MEDX_VIDEO_CATEGORY && resultCode == RESULT_OK) {

	    listOfCloudMedia = (List<CloudMediaBean>) data.getSerializableExtra("selectedVideo");
	    sendButtonClicked();
	}
	if (requestCode == SELECT_MEDX_DOCUMENT_CATEGORY && resultCode == RESULT_OK) {

	    listOfCloudDocument = (List<CloudMediaBean>) data.getSerializableExtra("doc");
	    sendButtonClicked();
	}

	// Device documents stay as File objects here and are read into bytes only after the group
	// exists.
	if(requestCode == SELECT_ANDROID_DOCUMENT && resultCode == RESULT_OK) {

		androidDocumentList = (List<File>) data.getSerializableExtra("selectedDocumentList");
	    sendButtonClicked();
	}
    }
    
    private void shareAndroidDocument(List<File> fileList) {
	
	// Runs after CREATE_GROUP. For each file the bytes are read, an upload starts with a fresh
	// local id, and a local message carrying that id goes to prepareRequest; a failure on one file
	// is caught so the remaining files still go.
	for (File file : fileList) {
	    
	    try {

			Logger.i(TAG, " != selected image" + "   ==>:" + file.getName());

			byte[] messageFile = Utils.convertFileIntoByte(file.toString(),"0");
			AndroidGalleryBean loadImage = new AndroidGalleryBean("",
					file.getName(), 0L, messageFile);
			loadImage.fileName = Utils.getFileNameWithExtension(file
					.getName());
			loadImage.caption = "";
			// cloudType "2" is set on both the upload and the local message so the two describe
			// the same kind of item.
			loadImage.cloudType = "2";
			loadImage.localMessageId = String.valueOf(Utils.generateRandomNumber());
			loadImage.fileType = Utils.fileType(file.getName());
			getJsonObject(loadImage);

			chatMessage = new ChatMessageBean();
			chatMessage.setMsg("");
			chatMessage.setCloudId("0");
			chatMessage.setSenderId("0");
			chatMessage.setCloudType("2");
			// The same localMessageId is on the upload and on the local message, so the upload
			// response can be tied back to it.
			chatMessage.setLocalMsgId(loadImage.localMessageId);
			chatMessage.setTimeStamp(Utils.getCurrentTime());
			chatMessage.setMsgFileURl(file.getName());
			prepareRequest(chatMessage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    }
    
    private void shareMedxDocument(List<CloudMediaBean> mediaBeanList){
    	// Builds one cloudItems entry and one local message per document, both with the same
    	// generated localMsgId, then sends a single share request for the whole batch.
    	JSONArray cloudJsonArray = new JSONArray();
    	
    	for(CloudMediaBean loadImage: mediaBeanList){
    		try{
    			Logger.i(TAG," != selected image   ==>:" +  loadImage.actualImageUrl);
    			
    			String localMsgId = String.valueOf(Utils.generateRandomNumber()); 
				
    			JSONObject cloudJsonObject = new JSONObject();
    			cloudJsonObject.put("caption", loadImage.caption);
    			cloudJsonObject.put("cloudId", loadImage.cloudId);
    			cloudJsonObject.put("localMsgId", localMsgId);
    			
    			cloudJsonArray.put(cloudJsonObject);
    			
    			sendCloudMessage(loadImage, localMsgId);
    		}catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	// One request covers every item; its reply, typed DEFAULT, is a list that
    	// onSuccessResponse forwards to the chat.
    	startShareMedxDocument(cloudJsonArray);
    }
    
    private void startShareMedxDocument(JSONArray jsonArray){
    	// Same body as startShareMEDXDataService except that cloudType is "2" instead of "1".
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put("senderId", MEDXSingltone.getInstance().getUserID());
    		jsonObject.put("groupId", groupId);
    		jsonObject.put("cloudItems", jsonArray);
    		jsonObject.put("cloudType", "2");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	new RunningTask().startService(MEGroupAddActivity.this, jsonObject,
        		"https://server.example:8443/api/rest/MyCloudService/shareCloudItemInGroup", Utils.Type.DEFAULT, new GetShareCloudMedia(MEGroupAddActivity.this));
    }
    
    private void shareMEDXPhoto(List<CloudMediaBean> mediaBeanList){
    	JSONArray cloudJsonArray = new JSONArray();
    	
    	// Same batching as shareMedxDocument: one cloudItems entry and one local message per item,
    	// linked by a generated localMsgId, with cloudId taken from the bean's id field.
    	for(CloudMediaBean loadImage: mediaBeanList){
    		try{
    			Logger.i(TAG," != selected image   ==>:" +  loadImage.actualImageUrl);
    			
    			String localMsgId = String.valueOf(Utils.generateRandomNumber()); 
				
    			JSONObject cloudJsonObject = new JSONObject();
    			cloudJsonObject.put("caption", loadImage.caption);
    			cloudJsonObject.put("cloudId", loadImage.id);
    			cloudJsonObject.put("localMsgId", localMsgId);
    			
    			cloudJsonArray.put(cloudJsonObject);
    			
    			sendCloudMessage(loadImage, localMsgId);
    		}catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	// A single share request for the batch follows the loop, so the local messages exist
    	// before the server answers.
    	startShareMEDXDataService(cloudJsonArray);
    }
    
    private void startShareMEDXDataService(JSONArray jsonArray){
    	// groupId must already be set by the CREATE_GROUP response, which is why the share calls
    	// run only from onSuccessResponse.
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("senderId", MEDXSingltone.getInstance().getUserID());
			jsonObject.put("groupId", groupId);
			jsonObject.put("cloudItems", jsonArray);
			jsonObject.put("cloudType", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	new RunningTask().startService(MEGroupAddActivity.this, jsonObject,
        		"https://server.example:8443/api/rest/MyCloudService/shareCloudItemInGroup", Utils.Type.DEFAULT, new GetShareCloudMedia(MEGroupAddActivity.this));
    }
    
    private void sendCloudMessage(CloudMediaBean loadImage, String localMsgId){
    	 // Builds the local copy of a shared cloud item before the server answers; msgId is "0"
    	 // until the DEFAULT response passes the real msgId with the same localMsgId.
    	 ChatMessageBean medxChatMessageBean = new ChatMessageBean();
		 medxChatMessageBean.setMsgFileURl(loadImage.actualImageUrl);
		 medxChatMessageBean.setSenderId(MEDXSingltone.getInstance().getUserID());
		 medxChatMessageBean.setCloudId(loadImage.id);
		 medxChatMessageBean.setMsg("");
		 medxChatMessageBean.setIsEsign(loadImage.eSigned);
		 medxChatMessageBean.setCloudType(loadImage.cloudType);
		 medxChatMessageBean.setTimeStamp(Utils.getCurrentTime());
		 medxChatMessageBean.setSentRead(getString(R.string.chat_message_sent));
		 medxChatMessageBean.setLocalMsgId(localMsgId);
		 medxChatMessageBean.setCaption(loadImage.caption);
		 medxChatMessageBean.setMsgId("0");
		 prepareRequest(medxChatMessageBean);
    }

    private void shareImageFromGroupChat(List<AndroidGalleryBean> galleryBeanList) {
	
		// For each picked item the file name, file type, a random local id and cloudType "1" are
		// stored on the bean itself before its upload starts.
		for (AndroidGalleryBean loadImage : galleryBeanList) {
	
			Logger.i(TAG, " != selected image" + "   ==>:" + loadImage.getFilePath());
	
			String fileName = Utils.getFileNameWithExtension(loadImage.getFilePath());
			int localMsgID = Utils.generateRandomNumber();
			String fileType = Utils.fileType(loadImage.getFilePath());
			loadImage.fileType = fileType;
			loadImage.fileName = fileName;
			loadImage.localMessageId = String.valueOf(localMsgID);
			loadImage.cloudType = "1";
			// When Utils.fileType gives "2", the payload is built from the image at the file URI;
			// otherwise the file's bytes are read using its recorded size.
			if (fileType.equalsIgnoreCase("2")) {
				loadImage.mVideoThumbnail = Utils.convertImageToByte(this,
						Uri.parse("file://" + loadImage.getFilePath()));
			} else {
				loadImage.mVideoThumbnail = Utils.convertFileIntoByte(loadImage.getFilePath(), loadImage.getFileSize() + "");
			}
	
			// The upload starts before prepareRequest; the first prepareRequest call finishes this
			// activity, but the loop still runs to the end within the same call.
			getJsonObject(loadImage);
	
			chatMessage = new ChatMessageBean();
			chatMessage.setMsg("");
			chatMessage.setCloudId("0");
			chatMessage.setSenderId("0");
			chatMessage.setLocalMsgId(loadImage.localMessageId);
			chatMessage.setTimeStamp(Utils.getCurrentTime());
			chatMessage.setMsgFileURl(loadImage.getFilePath());
			chatMessage.setCaption(loadImage.caption);
			prepareRequest(chatMessage);
		}
	
		Logger.i(TAG, "Selected image :" + galleryBeanList);
	}

    private JSONObject getJsonObject(AndroidGalleryBean loadImage){

    	try{
    		// Form fields for the streamed upload; groupId must be set, and the same localMsgId
    		// later comes back in the upload reply.
    		Map<String, String> stringStringJSONObject = new HashMap<String, String>();
    		stringStringJSONObject.put("caption",loadImage.caption);
    		stringStringJSONObject.put("fileName",loadImage.fileName);
    		stringStringJSONObject.put("localMsgId",loadImage.localMessageId);
    		stringStringJSONObject.put("msgType",loadImage.fileType);
    		stringStringJSONObject.put("groupId",groupId);
    		stringStringJSONObject.put("senderId",MEDXSingltone.getInstance().getUserID());
    		stringStringJSONObject.put("cloudType",loadImage.cloudType);
    		Logger.e(TAG, stringStringJSONObject+"");
    		// The upload is handed to a MediaRunningTask built with the payload bytes, these
    		// fields, type, size, caption and camera flag; this method's return value is always
    		// null.
    		new MediaRunningTask(MEGroupAddActivity.this,"https://server.example:8443/api/rest/IMService/streamGroupFile ",
    				loadImage.getVideoThumbnail(),
    				stringStringJSONObject, loadImage.fileType, loadImage.getFileSize()+"", loadImage.caption, loadImage.isFrontCameraOpened);
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    
    @Override
    public void onSuccessResponseAndroidGallery(Object jsonObject) {
	
    	super.onSuccessResponseAndroidGallery(jsonObject);
    	
    	Logger.i(TAG, "Media response  " + jsonObject);
    	
    	// Parses the upload reply; only a MediaShareChatBean with msgSaveStatus "true" updates
    	// chatMessage, and any other parse result shows the raw JSON in a popup.
    	MediaSharingChatParser mediaSharingChatParser = new MediaSharingChatParser();

    	if (jsonObject != null && jsonObject instanceof JSONObject) {

    		Object object = mediaSharingChatParser.getMediaShareChatData(MEGroupAddActivity.this, jsonObject);
    		if (object != null && object instanceof MediaShareChatBean) {

    			MediaShareChatBean mData = (MediaShareChatBean) object;

    			if (mData.msgSaveStatus.equalsIgnoreCase("true")) {
    				Logger.i(TAG, "Media response  " + mData);

    				// The server's cloud id, message id, local id, URL and cloud type are written
    				// into the shared chatMessage, which now refers to the last message passed to
    				// prepareRequest, and it is forwarded to the group chat if open.
    				chatMessage.setMsg("");
    				chatMessage.setCloudId(mData.cloudId);
    				chatMessage.setLocalMsgId(mData.localMsgID);
    				chatMessage.setMsgId(mData.messageID);
    				chatMessage.setMsgFileURl(mData.url);
    				chatMessage.setMediaType("android");
    				chatMessage.setCloudType(mData.cloudType);

    				groupCreationInterface = MEGroupChatActivity
    						.getInstance();
    				if (groupCreationInterface != null)
    				groupCreationInterface
    				.groupChatAdapterNotify(chatMessage);

    			}
    		} else {
    			CustomToast.customPopupWindow(this, jsonObject.toString());
    		}

    	}
    }
	
    @Override
    public void onSuccessResponse(Object responseObject, Utils.Type type) {
		switch (type) {

		case CREATE_GROUP:
			// groupId and the application-wide created flag are set before any share runs, because
			// every share request and stored message reads groupId.
			CommonJsonResponse commonJsonResponse = (CommonJsonResponse) responseObject;
			groupId = commonJsonResponse.groupId;
			MEApplication.getInstance().isGroupCreated = true;
			
			// Only the first non-empty pending list is sent, in the order device media, cloud
			// media, cloud documents, device documents; the text message goes out only when none
			// is pending.
			if (listLoadedImage != null && listLoadedImage.size() > 0) {

	            shareImageFromGroupChat(listLoadedImage);

	        } else if (listOfCloudMedia != null && listOfCloudMedia.size() > 0) {

	            shareMEDXPhoto(listOfCloudMedia);

	        } else if (listOfCloudDocument != null && listOfCloudDocument.size() > 0) {

	            shareMedxDocument(listOfCloudDocument);

	        } else if (androidDocumentList != null && androidDocumentList.size() > 0) {
	        	
	            shareAndroidDocument(androidDocumentList);
	        } else {
			
			// Text path: the 1306 frame is written before the 1701 message frame for the same
			// group.
			prepareSocketCallBeforeGroup(groupId);
			prepareSocketCall(groupId);
	        }

			break;
		case DEFAULT:
		    
		    // Reply to a cloud share request: each entry becomes a bare message with caption,
		    // cloudId, msgId and localMsgId and is passed to the group chat when it is open.
		    List<ShareCloudMediaMsgBean> cloudMediaMsgList = (List<ShareCloudMediaMsgBean>) responseObject;
		    groupCreationInterface = MEGroupChatActivity.getInstance();

		    for (ShareCloudMediaMsgBean loadImage : cloudMediaMsgList) {

			 ChatMessageBean medxChatMessageBean = new ChatMessageBean();
			 medxChatMessageBean.setCaption(loadImage.caption);
			 medxChatMessageBean.setCloudId(loadImage.cloudId);
			 medxChatMessageBean.setMsgId(loadImage.messageId);
			 medxChatMessageBean.setLocalMsgId(loadImage.localMsgId);
			 
			 if (groupCreationInterface != null)
			 groupCreationInterface.groupChatAdapterNotify(medxChatMessageBean);
			 
		    }
		    break;

		default:
			break;
		}
	}

	

	private synchronized void prepareSocketCallBeforeGroup(String groupID) {

		String socketRequestBeforeCreate = "1306"
				+ "#" + MEDXSingltone.getInstance().getUserID()
				+ "#" + groupID
				+ "#" + "1"
				+ "\u001c";

		try {
			MEDXChatUtils.writeDataToSocket(socketRequestBeforeCreate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private synchronized void prepareSocketCall(String groupId1){
		
		// The typed text is kept in groupMsg so insertGroupDataInDB can store the same text later.
		groupMsg = mMessageEdit.getText().toString();
		String encryptedMsg = Utils.encryptedData(groupMsg);
		// Newlines are stripped before measuring, so the length field matches the characters
		// actually sent; for example 44 characters with one newline give a length of 43 and a
		// 43-character payload.
		int msgLength = encryptedMsg.replaceAll("\n", "").length();
		String socketMsg = encryptedMsg.replaceAll("\n", "");
		
		// Frame fields in order: 1701, user id, group id, a random local id, payload length,
		// payload.
		String sMessage = "1701" + "#"
				+ MEDXSingltone.getInstance().getUserID()
				+ "#" + groupId1
				+ "#" + Utils.generateRandomNumber()
				+ "#" + msgLength
				+ "#" + socketMsg
				+ "\u001c";

		try {
			MEDXChatUtils.writeDataToSocket(sMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    	
	@Override
    public void onError(ErrorMessage message) {
	// The server's message is shown and send is enabled again for a retry; sendButtonClicked
	// rebuilds the member lists on that retry.
	CustomToast.customPopupWindow(getApplicationContext(), message.errorMessage);
	enableSendButton();

    }
	
	
    public void onBackButtonClick(View view) {
	// A public method taking a View, the form used by a layout onClick handler; it only routes to
	// onBackPressed.
	onBackPressed();
    }
    
	
	private class PaperClipDialogListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			Intent intent;
			// Every source starts its picker for a result with CLEAR_TOP; the request code decides
			// which extra onActivityResult reads.
			switch (v.getId()) {

			case R.id.btnPaperClipPhoto:
				intent = new Intent(MEGroupAddActivity.this,
						MEMedxPhotoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("group", "group");
				startActivityForResult(intent, SELECT_MEDX_PHOTO_CATEGORY);
				break;
				
			case R.id.btnPaperClipVideo:
				intent = new Intent(MEGroupAddActivity.this,
						MEMEDXVideoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("group", "group");
				startActivityForResult(intent, SELECT_MEDX_VIDEO_CATEGORY);
				break;
				
			case R.id.btnPaperClipDoc:
				intent = new Intent(MEGroupAddActivity.this,
						MEDocumentActivity.class);
				// isShowSendButton on the shared application object is set for the cloud document,
				// device photo and device video pickers only.
				MEApplication.getInstance().isShowSendButton = true;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("group", "group");
				startActivityForResult(intent, SELECT_MEDX_DOCUMENT_CATEGORY);
				break;

			case R.id.btnPaperClipAnPhoto:
				intent = new Intent(MEGroupAddActivity.this,
						MEAndroidPhotoActivity.class);
				MEApplication.getInstance().isShowSendButton = true;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("group", "group");
				startActivityForResult(intent, SELECT_CATEGORY);
				break;
				
			case R.id.btnPaperClipAnVideo:
				intent = new Intent(MEGroupAddActivity.this,
						MEAndroidVideoActivity.class);
				MEApplication.getInstance().isShowSendButton = true;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("group", "group");
				startActivityForResult(intent, SELECT_VIDEO_CATEGORY);
				break;

			case R.id.btnPaperClipAnDocument:
				intent = new Intent(MEGroupAddActivity.this,
						MEAndroidDocumentActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The device document picker gets uploadButton false instead of the group extra.
				intent.putExtra("uploadButton", false);

				startActivityForResult(intent, SELECT_ANDROID_DOCUMENT);
				break;
				
			default:
				break;
			}

			// The dialog is dismissed after any button click, including an id not matched above.
			dialog.dismiss();
		
		}
		
	}

private class EditTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text hides the hint, switches to the regular font and black colour, and
			// shows send in place of the camera; empty text restores the hint, the light font and
			// grey colour, and the camera.
			if (s.length() > 0) {

				hintText.setVisibility(View.GONE);
				mMessageEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
				mMessageEdit.setTypeface(helventStd);
				mMessageEdit.setTextColor(getResources().getColor(R.color.black));

				mSendButton.setVisibility(View.VISIBLE);
				enableSendButton();

				mCameraImage.setVisibility(View.INVISIBLE);

			} else {

				hintText.setVisibility(View.VISIBLE);
				mMessageEdit.setTypeface(helventaLite);
				mMessageEdit.setTextColor(getResources().getColor(R.color.gray_light));

				mSendButton.setVisibility(View.INVISIBLE);

				mCameraImage.setVisibility(View.VISIBLE);

			}
		}

	}

	private class CustomViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.send:
			// Send starts group creation with the current chips; with no attachment pending, the
			// typed message goes out on the socket once the group exists.
			sendButtonClicked();
			break;
		case R.id.tvAdd:
			addButtonClicked();
			break;
		case R.id.attached:
			openPaperClipDialog();
			break;

		case R.id.camera: {

			// The camera screen is started without a request code, so nothing from it returns
			// through onActivityResult.
			Intent intent = new Intent(MEGroupAddActivity.this,CameraActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			break;
		}
			
			default:

				break;
			}
		}
	} 
    
	@Override
	public void onGroupMediaMsg(Object object) {
		super.onGroupMediaMsg(object);
		// Points chatMessage at the incoming message, so later upload updates are written to that
		// object.
		chatMessage = (ChatMessageBean) object;
	}
	
	@Override
	public void insertGroupDataInDB(ChatMessageBean chatMessageBean) {

		// Stores the text message: the text is encrypted again from groupMsg, which
		// prepareSocketCall set, and the file URL is cleared before prepareRequest opens the chat.
		chatMessage = chatMessageBean;
		chatMessage.setMsg(Utils.encryptedData(groupMsg));
		chatMessage.setMsgFileURl("");
		prepareRequest(chatMessage);
	}
	
	@Override
	public void onGroupMessageRecieve(Object object) {
		super.onGroupMessageRecieve(object);
		// Like onGroupMediaMsg, this points chatMessage at the received message.
		chatMessage = (ChatMessageBean) object;
	}
    
	
	/**
	 * Every call stores the message. The first call also adds a GroupsListBean to the shared group
	 * list, opens the group chat and finishes this activity; the later calls of a loop over several
	 * items only store theirs. chatMessage is left pointing at the last message passed in. The
	 * later upload and broadcast callbacks fill in the server ids on that object.
	 */
	private void prepareRequest(ChatMessageBean medxChatMessageBean) {

		// Send is hidden and the camera shown again, the same state as an empty message field.
		mSendButton.setVisibility(View.INVISIBLE);
		mCameraImage.setVisibility(View.VISIBLE);

		// Fill in the sender, status and group of the message before opening the group chat.

		chatMessage = medxChatMessageBean;

		// Outgoing defaults: the sender is the logged-in user, the status is sent, the message is
		// not flagged, not urgent and not deleted, and its row starts animated.
		chatMessage.setSenderId(MEDXSingltone.getInstance().getUserID());
		chatMessage.sentRead = getString(R.string.chat_message_sent);
		chatMessage.setFlaggedStatus("false");
		chatMessage.setUrgentStatus("0");
		chatMessage.isAnimationStart = true;

		// indicate that chat has not deleted.
		chatMessage.setDeletedStatus("false");
		// groupId here comes from the CREATE_GROUP response stored in onSuccessResponse.
		chatMessage.setGroupId(groupId);
		chatMessage.setCloudId(medxChatMessageBean.getCloudId());
		chatMessage.setLocalMsgId(medxChatMessageBean.getLocalMsgId());
		chatMessage.setMsgId(medxChatMessageBean.getMsgId());
		

		// The message is wrapped in a new single-entry map and merged into the application-wide
		// message set; this runs for every item, before the guard below.
		Map<String, List<ChatMessageBean>> hashMapMessage = MEDXChatUtils
				.getMessageSet(new HashMap<String, List<ChatMessageBean>>(),
						chatMessage);

		MEApplication.getInstance().messageSet = MEDXChatUtils
				.upDateHasMapWithCurrentChatMessage(hashMapMessage);
		if (isGroupChatOpened) return;
		isGroupChatOpened = true;

		// The new group is appended to the singleton group list with the creator as admin, mute
		// off and this one message as its history, then handed to the group chat screen.
		GroupsListBean groupsListBean = new GroupsListBean();
		
		groupsListBean.setGroupName(groupName);
		groupsListBean.setGroupPublicName(mGroupName);
		groupsListBean.setGroupUserInfoList(groupInfoList);
		groupsListBean.setGroupId(groupId);
		groupsListBean.setAdminId(MEDXSingltone.getInstance().getLoginResponse().getId());
		groupsListBean.setMuteGroupStatus("0");
		List<ChatMessageBean> list =new ArrayList<ChatMessageBean>();
		list.add(chatMessage);
		groupsListBean.chatArray = list;
		MEDXSingltone.getInstance().getListGroup().add(groupsListBean);
		
		Intent i = new Intent(MEGroupAddActivity.this,
				MEGroupChatActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(getString(R.string.group_bean), groupsListBean);

		startActivity(i);
		// finish() ends this screen but the caller's loop goes on; the isGroupChatOpened guard
		// keeps later items from opening the chat again.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerBroadCastReceiver();

		// The socket callback is registered again on every resume.
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unRegisterBroadCastReceiver();
	}

	private void enableSendButton() {

		// Enabled, focusable and clickable are switched together with the text colour;
		// disableSendButton reverses all four.
		mSendButton.setEnabled(true);
		mSendButton.setFocusable(true);
		mSendButton.setClickable(true);
		mSendButton.setTextColor(getResources().getColor(R.color.medx_border_red_color));

	}

	private void disableSendButton() {

		mSendButton.setEnabled(false);
		mSendButton.setFocusable(false);
		mSendButton.setClickable(false);
		mSendButton.setTextColor(getResources().getColor(R.color.paper_clip_send_));
	}
	
	private void registerBroadCastReceiver() {
		try {
			IntentFilter androidIntentFilter = new IntentFilter(
					"single_chat_android_broadcast_receiver");
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// within this app reach it; older versions use the plain overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(groupAddAndroidMediaReceiver, androidIntentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(groupAddAndroidMediaReceiver, androidIntentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unRegisterBroadCastReceiver() {
		// Unregistering a receiver that is not registered throws; the catch absorbs that.
		try {
			if (groupAddAndroidMediaReceiver != null) {
				this.unregisterReceiver(groupAddAndroidMediaReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mShimmer != null) mShimmer.cancel();
		// Clears the selected flag on every friend in the singleton list so chips picked here do
		// not stay marked after this screen closes.
		unselectList();
		super.onDestroy();
	}

	private void unselectList() {
		for (FriendListBean bean : MEDXSingltone.getInstance().getListFriend()) {
			bean.setSelected(false);
		}
	}

	class AutoCompleteTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The regular font is applied whenever the chips field holds any text.
			if (autoCompleteView.getText().toString().length() != 0) {
				autoCompleteView.setTypeface(helventStd);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Logger.e("beforeTextChanged", s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			Logger.e("afterTextChanged", s.toString());
		}
	}
	
	// group name
	public void addGroupName(MEParentActivity startupActivity){
		
		
		// The name dialog is built on the given activity with no title, a transparent window
		// background and outside taps ignored.
		groupAddDialog = new Dialog(startupActivity);
		groupAddDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		groupAddDialog.setContentView(R.layout.layout_dialog_group_name);

		final EditText mGroupNameEdit = (EditText)groupAddDialog.findViewById(R.id.groupNameEdit);
		StandardCustomTextView mAutoText = (StandardCustomTextView)groupAddDialog.findViewById(R.id.autoText);
		// helventStd must already be loaded; onCreate calls getTypeFace before this method.
		mGroupNameEdit.setTypeface(helventStd);
		
		groupAddDialog.setCanceledOnTouchOutside(false);
		groupAddDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
		mCreateButton = (Button) groupAddDialog.findViewById(R.id.createDialogButton);
		mCreateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create keeps the activity open and stores the trimmed name as the public group
				// name; a name of only spaces becomes empty.
				isCloseActivity = false;
				mGroupName = mGroupNameEdit.getText().toString().trim();
				groupAddDialog.dismiss();	
				
			}
		});
		
		Button mCancelDialogButton = (Button) groupAddDialog.findViewById(R.id.cancelDialogButton);
		mCancelDialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				isCloseActivity = true;
				groupAddDialog.dismiss();	
				
			}
		});
		
		groupAddDialog.show();	
		
		// Attached after show; Create is enabled while the field holds any character and disabled
		// when it becomes empty.
		mGroupNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					enableUpdateButton();
				}else{
					disableUpdateButton();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		// Runs on every dismissal, including the one after Create; only isCloseActivity decides
		// whether the activity finishes.
		groupAddDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				
				if (isCloseActivity) {
					finish();
				}
			}
		});
	}
	
	private void enableUpdateButton() {

		mCreateButton.setEnabled(true);
		mCreateButton.setFocusable(true);
		mCreateButton.setClickable(true);
		mCreateButton.setTextColor(colorStateList);
	}

	private void disableUpdateButton() {

		mCreateButton.setEnabled(false);
		mCreateButton.setFocusable(false);
		mCreateButton.setClickable(false);
		mCreateButton.setTextColor(getResources().getColor(R.color.gray_color));
	}

	private class GroupAddAndroidMediaReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {

			// The work runs on the UI thread because it changes the shared chatMessage and
			// notifies the chat adapter.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					String mediaShareMessage = intent
							.getStringExtra("mediaShareMessage");

					JSONObject jsonObject;
					try {
						// Text that does not parse leaves jsonObject null and the broadcast is
						// ignored.
						jsonObject = new JSONObject(mediaShareMessage);
					} catch (JSONException e) {
						e.printStackTrace();
						jsonObject = null;

					}

					if (jsonObject != null && jsonObject instanceof JSONObject) {

						Object object = new MediaSharingChatParser()
								.getMediaShareChatData(
										(MEParentActivity) context, jsonObject);
						if (object != null
								&& object instanceof MediaShareChatBean) {

							MediaShareChatBean mData = (MediaShareChatBean) object;

							// Unlike onSuccessResponseAndroidGallery, the save status here gates
							// only a log line; the ids are copied and isUploaded is set either
							// way.
							if (mData.msgSaveStatus.equalsIgnoreCase("true")) {
								Logger.i(TAG, "Media response  " + mData);
							}
							
							chatMessage.setMsg("");
							chatMessage.setCloudId(mData.cloudId);
							chatMessage.setLocalMsgId(mData.localMsgID);
							chatMessage.setMsgId(mData.messageID);
							chatMessage.setMsgFileURl(mData.url);
							chatMessage.setMediaType("android");
							chatMessage.isUploaded=true;
							chatMessage.setCloudType(mData.cloudType);

							groupCreationInterface = MEGroupChatActivity
									.getInstance();
							if (groupCreationInterface != null)
							groupCreationInterface
									.groupChatAdapterNotify(chatMessage);

						} else {
							CustomToast.customPopupWindow(
									(MEParentActivity) context,
									jsonObject.toString());
						}

					}

				}
			});

		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Dismissing the name dialog while isCloseActivity is still true makes its listener call
		// finish too; finish is then called here in every case.
		if(groupAddDialog!=null){
			groupAddDialog.dismiss();
		}
		finish();
	}
}
