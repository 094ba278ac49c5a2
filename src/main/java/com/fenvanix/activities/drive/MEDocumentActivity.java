/*
 * Shows the user's cloud documents in two grids, those they sent (sender id 0 or equal to their
 * own user id) and those received from others, and lets them select, share, wipe, delete, view or
 * upload documents. onCreate shows a progress HUD and requests the list; the response passes
 * through onSuccessResponse into doFilter, which splits it, and then into startAdapter, which
 * builds or refreshes both adapters. The adapters report selection changes through
 * MEDocumentReceivedCallBack, which keeps docWipeList and docDeleteList and switches the footer
 * controls on or off. Wipe and delete post those lists' shared ids and then reload the list. With
 * a chat-related "group" extra the screen works as a picker whose Send button returns the ticked
 * documents as a result. Uploads run in UploadDataService and report back through an
 * UploadResultReceiver, while socket events and a close broadcast reload or finish the screen.
 */
package com.fenvanix.activities.drive;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.fenvanix.R;
import com.fenvanix.activities.MEAndroidDocumentActivity;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.adapter.MEMEDXDocumentAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.MEDocument;
import com.fenvanix.callbacks.GetDocumentCallback;
import com.fenvanix.callbacks.GetWipeDocumentCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.customview.StandardCustomButtonView;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MEDocumentCallback;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.services.UploadDataService;
import com.fenvanix.services.UploadResultReceiver;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MEDocumentActivity extends MEParentActivity implements
		ResponseCallback, DialogInterface.OnCancelListener, Observer,
		UploadResultReceiver.Receiver {
	/**
	 * Animation passed to notifyAdapter on each refresh. A wipe or delete response sets it to
	 * Landing, and 1.5 seconds after the next list response it goes back to ZoomIn, so only the
	 * reload after a wipe or delete lands differently.
	 */
	Techniques technique = Techniques.ZoomIn;
	private String tag = "MEDocumentActivity";
	private View mViewLinear;
	// View typeface
	private Typeface stdHelventa, extHelevetica;
	// Declare the button.
	private StandardCustomButtonView mCancel;
	private Button mSendButton, mImgBtnHome, mImgBtnCamera,
			mImgBtnConnect;
	private Button mShareButton, mDriveButton, mSaveButton, mImgBtnShare;
	private BadgeView mBadgeView;
	// Declare TextView.
	private TextView mNoDocText, mNoDocRecText, mDocumentText,mTxtDocument;
	private TextView mDeleteText, mWipeText, mDocumentRecText,mTxtDocumentReceived;
	private ShimmerTextView mHeaderText;
	private Shimmer mShimmer;
	private ImageButton mBackImage;
	// Declare custom gridview
	private MEDXCustomGridView mDocCustomGridView, mDocRecCustomGridView;
	// Declare arraylist for documents
	private List<MEDocument> documentList = null;
	private List<MEDocument> documentRecList = null;
	// Declare arraylist for docWipe and docDelete
	private List<MEDocument> docWipeList = null;
	private List<MEDocument> docDeleteList = null;
	// declare the adapter.
	private MEMEDXDocumentAdapter docRecAdapter = null;
	private MEMEDXDocumentAdapter adapter = null;
	private LinearLayout mLinearLayoutFooterView, mLinLayBottom;
	private ProgressBar mProgressSeekBar;
	// Upload button in the footer
	private Button mBtnUpload;
	// Text colors for the enabled and disabled state
	private ColorStateList colorStateList;
	private MEProgressHUD meProgressHUD = null;
	/**
	 * Unread chat count copied from the application object during layout setup and shown in the
	 * badge.
	 */
	private int count;
	// Request code for picking an Android document
	private static final int ANDROID_DOCUMENT = 1;
	/**
	 * Value of the "group" extra. "group" or either chat flag turns the screen into a picker with
	 * a Send button; null or any other value gives the drive mode with cancel, wipe and delete.
	 */
	private String activityName;
	/**
	 * Request code for the document viewer. An OK result that carries data reloads the list and
	 * shows the delete toast.
	 */
	private static int RESULT_REFRESH_LIST = 9;
	private Dialog uploadDialog;

	/**
	 * Set by the delete and wipe clicks and read by startAdapter to skip refreshing one grid on
	 * the following reload. startAdapter clears both at its end, so each flag affects one redraw
	 * only.
	 */
	private boolean isDocDeleted = false, isDocWiped = false;
	/**
	 * Receiver whose broadcast finishes this activity. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Typefaces and the "group" extra are read before the layout is built, because
		// setLayoutRef applies the fonts and getHideView chooses the mode from activityName.
		getTypeFace();
		getActitvityRefInfo();

		setContentView(R.layout.layout_document_view);
		int enable = getResources().getColor(R.color.medx_color_red);
		int disable = getResources().getColor(R.color.medx_faded_red_color);
		colorStateList = Utils.selectorText(this, enable, disable);

		// Cleared so that onResume does not reload again unless something sets the flag after this
		// screen opened.
		MEApplication.getInstance().isWipeDeleteSend = false;
		// Passing this as the cancel listener sends a cancelled HUD to onCancel(), which dismisses
		// it. It is shown before the load, so an offline load can dismiss it again.
		meProgressHUD = MEProgressHUD.show(this, null, true, false,
				MEDocumentActivity.this);
		callGetDocumentService();
		setLayoutRef();
		// Registers this screen as an observer so that update() receives socket events; onDestroy
		// removes the registration.
		SocketCallBackImpl.getInstance().registerObserver(this);
		setSubject(SocketCallBackImpl.getInstance());
		registerCloudReceiver();

		// Public account Enable/Disable connect button
		if (MEDXSingltone.getInstance().getLoginResponse() != null) {
			if (MEDXSingltone.getInstance().getLoginResponse()
					.getPublicAccount().equalsIgnoreCase("1")) {

				mImgBtnConnect.setTextColor(getResources().getColor(
						R.color.paper_clip_send_));
				mImgBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand_black_disable, 0, 0);
			}
		}

	}

	/**
	 * Reads the "group" extra into activityName. With no extras, activityName stays null and the
	 * screen runs in drive mode.
	 */
	private void getActitvityRefInfo() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			activityName = bundle.getString("group");
		}
	}

	/**
	 * A new intent delivered to this running screen is treated as a finished send: it shows the
	 * success toast and clears the checkboxes in the sent grid.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		CustomToast
				.customPopupWindow(MEDocumentActivity.this,getString(R.string.drive_sentsuccess),getResources().getColor(R.color.white),getResources().getColor(R.color.black));
		adapter.resetCheckbox();
	}

	private void setLayoutRef() {

		getResources().getDisplayMetrics();
		// The Handler is created on the thread running onCreate, so results posted to mReceiver
		// are delivered to onReceiveResult on that thread, where the views can be updated.
		mReceiver = new UploadResultReceiver(new Handler());
		mReceiver.setReceiver(this);

		// Progressbar
		mProgressSeekBar = (ProgressBar) findViewById(R.id.progressDocument);
		// Starts empty; onReceiveResult moves it while an upload runs and sets it back to 0 when
		// the upload finishes or fails.
		mProgressSeekBar.setProgress(0);

		// Declare text view and set type face.
		mHeaderText = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
		mHeaderText.setTypeface(stdHelventa);
		mHeaderText.setText(getString(R.string.document_header));
		mSendButton = (Button) findViewById(R.id.btnPaperClipSend);
		mSendButton.setTypeface(stdHelventa);
		mSendButton.setVisibility(View.VISIBLE);

		// Back image button.
		mBackImage = (ImageButton) findViewById(R.id.btnPaperClipBack);

		mNoDocText = (TextView) findViewById(R.id.no_doc_text);
		mNoDocText.setTypeface(extHelevetica);

		mNoDocRecText = (TextView) findViewById(R.id.no_doc_received_text);
		mNoDocRecText.setTypeface(extHelevetica);

		LinearLayout constraintLayout = (LinearLayout) findViewById(R.id.mainLinLay);
		mWipeText = (TextView) findViewById(R.id.tvDocWipe);
		mWipeText.setTypeface(stdHelventa);

		mDeleteText = (TextView) findViewById(R.id.tvDocReceivedDelete);
		mDeleteText.setTypeface(stdHelventa);

		mTxtDocumentReceived=(TextView)findViewById(R.id.tvDocumentReceived);
		mTxtDocumentReceived.setTypeface(stdHelventa);

		mTxtDocument=(TextView)findViewById(R.id.tvDocument);
		mTxtDocument.setTypeface(stdHelventa);

		// Declare custom gridview.
		mDocCustomGridView = (MEDXCustomGridView) findViewById(R.id.medxDocGridView);
		mDocRecCustomGridView = (MEDXCustomGridView) findViewById(R.id.medxDocReceivedGridView);

		mLinLayBottom = (LinearLayout) findViewById(R.id.captionFooter);
		mCancel = (StandardCustomButtonView) findViewById(R.id.btnCancel);
		mCancel.setVisibility(View.VISIBLE);

		// Footer buttons
		mImgBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mImgBtnHome.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.home_black, 0, 0);

		mImgBtnShare = (Button) findViewById(R.id.imgBtnDrive);
		mImgBtnShare.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tab_share_icon, 0, 0);
		mImgBtnShare.setText(getString(R.string.button_share));

		mImgBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
		mImgBtnCamera = (Button) findViewById(R.id.imgBtnCamera);



		mImgBtnHome.setTypeface(extHelevetica);
		mImgBtnCamera.setTypeface(extHelevetica);
		mImgBtnConnect.setTypeface(extHelevetica);
		mImgBtnShare.setTypeface(extHelevetica);

		// Upload media button
		mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);
		// Looks up the same view id as mImgBtnCamera, so the camera slot becomes the upload
		// button. Its clicks reach the imgBtnCamera case, which opens the upload dialog.
		mBtnUpload = (Button) findViewById(R.id.imgBtnCamera);
		mBtnUpload.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.upload_gallery_black, 0, 0);
		mBtnUpload.setText(getString(R.string.drive_upload));

		mViewLinear = (View) findViewById(R.id.linearViewFooter);

		// Footer layout initalization end
		registerButtonClicked(mBtnUpload);
		registerButtonClicked(mSendButton);
		registerTextClicked(mWipeText);
		registerTextClicked(mDeleteText);
		registerImageButtonClicked(mBackImage);
		registerButtonClicked(mCancel);
		registerButtonClicked(mImgBtnShare);
		registerButtonClicked(mImgBtnHome);
		registerButtonClicked(mImgBtnConnect);

		// Share starts inert; enableTabShareButton makes it clickable once a wipe or delete
		// selection is non-empty.
		mImgBtnShare.setFocusable(false);
		mImgBtnShare.setClickable(false);

		// Runs only after every view above has been found, because it changes their visibility and
		// state for the chosen mode.
		getHideView();

		mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
		mBadgeView.setTypeface(stdHelventa);

		// Badge view
		int unread = MEApplication.getInstance().chatCounter;
		// A zero count leaves the badge as the layout defines it, and enableBageCounter is not
		// called.
		if (unread != 0) {
			count = unread;
			enableBageCounter(count);
		}
		// The header shimmer sweeps left to right over 4 seconds; mShimmer keeps it so onDestroy
		// can cancel it.
		Shimmer shimmerContacts = new Shimmer();
		shimmerContacts.setDuration(4000).setDirection(
				Shimmer.ANIMATION_DIRECTION_LTR);
		shimmerContacts.start(mHeaderText);
		mShimmer = shimmerContacts;
	}

	private void getHideView() {

		// Picker mode is chosen by case-insensitive match on "group" or either chat flag. It hides
		// wipe, delete, cancel and the footer and shows Send.
		if ((activityName != null && activityName
				.equalsIgnoreCase("group"))
				|| (activityName != null && activityName
						.equalsIgnoreCase(getString(R.string.single_chat_flag)))
				|| (activityName != null && activityName
						.equalsIgnoreCase(getString(R.string.group_chat_flag)))) {

			mDeleteText.setVisibility(View.INVISIBLE);
			mWipeText.setVisibility(View.INVISIBLE);

			mLinLayBottom.setVisibility(View.GONE);
			mViewLinear.setVisibility(View.GONE);

			mSendButton.setVisibility(View.VISIBLE);
			mSendButton.setFocusable(true);
			mSendButton.setClickable(true);

			mCancel.setVisibility(View.GONE);
			mHeaderText.setText(getString(R.string.medx__paper_clip_document));

		} else {
			mHeaderText.setText(getString(R.string.documents));
			mSendButton.setVisibility(View.GONE);

			mDeleteText.setVisibility(View.VISIBLE);
			mWipeText.setVisibility(View.VISIBLE);
			mSendButton.setFocusable(false);
			mSendButton.setClickable(false);

			mCancel.setVisibility(View.VISIBLE);
			// Cancel, wipe and delete start disabled: the adapters' callbacks enable them once a
			// document is ticked, so none of them acts before the lists and selections exist.
			disableCancelButton();
			disableWipeButton();
			disableDeleteButton();
			mViewLinear.setVisibility(View.VISIBLE);

			mLinLayBottom.setVisibility(View.VISIBLE);
			// The footer is sized from the screen height only in drive mode, since picker mode
			// hides it.
			inflateBottomView();
		}
	}

	/**
	 * Set the button click listener.
	 * 
	 * @param button
	 */
	private void registerButtonClicked(Button button) {
		button.setOnClickListener(new CustomCommonListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the viewer that carries an intent triggers the reload; a
		// cancelled viewer leaves the grids unchanged.
		if (requestCode == RESULT_REFRESH_LIST && resultCode == RESULT_OK
				&& data != null) {
			callGetDocumentService();
			CustomToast
					.customPopupWindow(MEDocumentActivity.this,getString(R.string.document_delete),getResources().getColor(R.color.white),getResources().getColor(R.color.black));
		} else {
			if (requestCode == ANDROID_DOCUMENT && resultCode == RESULT_OK) {

				// The picker returns a serialized list of files. A null or empty list uploads
				// nothing.
				List<File> fileList = (List<File>) data
						.getSerializableExtra(getString(R.string.upload_document));

				if (fileList != null && fileList.size() > 0) {

					for (File file : fileList) {

						try {
							// Each picked file becomes one upload. cloudType "2" is the same value
							// that documents carry elsewhere on this screen, and the random
							// localMessageId tells apart uploads started together.
							AndroidGalleryBean mediaBean = new AndroidGalleryBean(
									"", file.getName(), 0L, null);
							String fileName = Utils.getFileNameWithExtension(file.getName());
							mediaBean.filePath = file.toString();
							mediaBean.fileName = fileName;
							mediaBean.caption = "";
							mediaBean.cloudType = "2";
							// The extension is taken from the last dot: "report.v2.pdf" gives
							// ".pdf". A name with no dot makes substring throw; the catch logs it,
							// that file is skipped and the loop goes on with the next one.
							mediaBean.fileExtension = fileName.substring(fileName.lastIndexOf("."));
							mediaBean.localMessageId = String.valueOf(Utils.generateRandomNumber());
							mediaBean.fileType = Utils.fileType(file.getName());
							uploadMediaToServer(mediaBean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Set the text view click listener.
	 * 
	 * @param textView
	 */
	private void registerTextClicked(TextView textView) {
		textView.setOnClickListener(new CustomCommonListener());
	}

	/**
	 * This method is used to set image button listener.
	 * 
	 * @param imageButton
	 *            image button object.
	 */
	private void registerImageButtonClicked(ImageButton imageButton) {
		imageButton.setOnClickListener(new CustomCommonListener());
	}

	/**
	 * Set the view click listener.
	 * 
	 * @param v
	 */
	private void registerButtonClicked(View v) {
		v.setOnClickListener(new CustomCommonListener());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Online, it starts a GET_DOCUMENT request carrying the user id, and the result arrives at
	 * onSuccessResponse or onError. Offline, it dismisses the HUD and shows a toast, leaving the
	 * grids as they are.
	 */
	private void callGetDocumentService() {

		boolean bStatus = Utils.checkInternetConnection(this);

		if (bStatus) {

			RunningTask taskRunner = new RunningTask();
			String url = "https://portal.service.example:8443/MEDXServices/rest/MyCloudService/getDocument";
			taskRunner.startService(this, getRequestParameter(), url,
					Utils.Type.GET_DOCUMENT, new GetDocumentCallback(this));

		} else {
			meProgressHUD.dismiss();
			CustomToast
					.customPopupWindow(MEDocumentActivity.this,getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/**
	 * Maps one document into the bean the viewer expects. groupId is empty when the screen came
	 * from a single chat and is the shared id in every other case.
	 */
	private CloudMediaBean getCloudMedia(MEDocument document){

		CloudMediaBean cloudMedia = new CloudMediaBean();
		cloudMedia.actualImageUrl = document.imageURL;
		cloudMedia.mediaType = document.documentTypeNo;
		cloudMedia.cloudId = document.id;
		cloudMedia.cloudType = "2";
		cloudMedia.id = document.id;
		cloudMedia.sharedId = document.sharedId;
		cloudMedia.senderId = document.senderId;


		if(activityName!=null && activityName.equalsIgnoreCase(getString(R.string.single_chat_flag))){
			cloudMedia.groupId = "";
		} else {
			cloudMedia.groupId = document.sharedId;
		}

		cloudMedia.eSigned = document.eSigned;
		cloudMedia.formattedDateTime = document.formattedDateTime;
		cloudMedia.caption = "";

		Logger.e(tag,"jit" + cloudMedia);

		return cloudMedia;
	}


	// Clear the selection in both document lists
	private void cancelButtonClicked() {

		for (MEDocument document : documentList) {
			if (document.isSelected)
				document.isSelected = false;
		}
		adapter.notifyAdapter(documentList, mDocCustomGridView, technique);

		for (MEDocument document : documentRecList) {
			if (document.isSelected) {
				document.isSelected = false;
			}
		}
		docRecAdapter.notifyAdapter(documentRecList, mDocRecCustomGridView,
				technique);
	}

	// Call remote wipe service for the selected documents
	private void wipeClicked() {

		boolean bStatus = Utils.checkInternetConnection(this);

		if (bStatus) {
			Utils.showProgressBar(this);

			RunningTask taskRunner = new RunningTask();
			String url = "https://portal.service.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData";
			taskRunner.startService(this, getWipeRequestParameter(), url,
					Utils.Type.WIPE, new GetWipeDocumentCallback(this));

		} else {
			CustomToast
					.customPopupWindow(MEDocumentActivity.this,getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	// Sent wipe data parameter
	private JSONObject getWipeRequestParameter() {

		JSONObject jsonObject = new JSONObject();
		try {
			// The request differs from the delete request only in is_remote_wipe ("1" here) and in
			// which selection supplies the shared ids.
			jsonObject.putOpt(getString(R.string.user_id),
					MEDXSingltone.getInstance().getUserID());
			jsonObject.putOpt(getString(R.string.delete_data_type),
					"2");
			jsonObject.putOpt(getString(R.string.is_remote_wipe), "1");
			JSONArray jsonArray = new JSONArray();
			// docWipeList is the list the adapter last passed with ENABLE_WIPE or DISABLE_WIPE, so
			// it matches the current selection in the sent grid.
			for (MEDocument document : docWipeList) {
				jsonArray.put(document.sharedId);
			}

			jsonObject.put(getString(R.string.share_id), jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return jsonObject;
	}

	// Delete the selected received documents
	private void deleteClicked() {

		// Deletes the received documents in docDeleteList. The progress bar shown here is hidden
		// by startAdapter or onError.
		boolean bStatus = Utils.checkInternetConnection(this);

		if (bStatus) {
			Utils.showProgressBar(this);

			RunningTask taskRunner = new RunningTask();
			String url = "https://portal.service.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData";
			taskRunner.startService(this, getDeleteRequestParameter(), url,
					Utils.Type.WIPE, new GetWipeDocumentCallback(this));

		} else {
			CustomToast
					.customPopupWindow(MEDocumentActivity.this,getString(R.string.ClientProtocolException_AlertMsg));
		}

	}

	// Sent delete items from list
	private JSONObject getDeleteRequestParameter() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt(getString(R.string.user_id),
					MEDXSingltone.getInstance().getUserID());
			jsonObject.putOpt(getString(R.string.delete_data_type),
					"2");
			// "0" marks a plain delete rather than a remote wipe; the ids come from docDeleteList,
			// which the ENABLE_DELETE and DISABLE_DELETE callbacks keep up to date.
			jsonObject.putOpt(getString(R.string.is_remote_wipe), "0");
			JSONArray jsonArray = new JSONArray();
			for (MEDocument document : docDeleteList) {
				jsonArray.put(document.sharedId);
			}

			jsonObject.put(getString(R.string.share_id), jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Body of the list request; only the user id is sent.
	 */
	private JSONObject getRequestParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("userId", MEDXSingltone
					.getInstance().getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void onSuccessResponse(Object response, Utils.Type type) {
		super.onSuccessResponse(response, type);
		switch (type) {
		case GET_DOCUMENT: {
			doFilter(response);
			Handler handler = new Handler();
			// Runs after the grids have been redrawn with the current technique, so a Landing set
			// by a wipe or delete animates exactly that redraw.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					technique = Techniques.ZoomIn;
				}
			}, 1500);
			break;
		}
		case WIPE: {
			callGetDocumentService();
			technique = Techniques.Landing;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Splits the response by sender. With user id 42, sender "0" or "42" goes to documentList and
	 * "17" goes to documentRecList. Both lists are newly created on every call. A null or empty
	 * response leaves them empty, and startAdapter is not called.
	 */
	private void doFilter(Object response) {

		int senderId = 0;
		List<MEDocument> getDocumentList = (List<MEDocument>) response;
		documentList = new ArrayList<MEDocument>();
		documentRecList = new ArrayList<MEDocument>();

		if (getDocumentList != null && getDocumentList.size() > 0) {

			Iterator<MEDocument> it = getDocumentList.iterator();

			while (it.hasNext()) {

				MEDocument channelBean = it.next();
				// senderId must be numeric; Integer.parseInt throws NumberFormatException
				// otherwise. The user id is parsed the same way on each pass.
				senderId = Integer.parseInt(channelBean.senderId);
				int userId = Integer.valueOf(MEDXSingltone.getInstance()
						.getUserID());

				if (senderId == 0 || senderId == userId) {
					documentList.add(channelBean);
				} else {
					documentRecList.add(channelBean);
				}
			}

			startAdapter();
		}
	}

	/**
	 * The first call creates each adapter and attaches it to its grid; later calls hand the new
	 * list to notifyAdapter. Both lists are sorted by MEDocument's natural ordering before they
	 * are shown.
	 */
	private void startAdapter() {

		Utils.hideProgressBar();
		meProgressHUD.dismiss();

		if (documentRecList != null) {

			if (docRecAdapter == null) {
				Collections.sort(documentRecList);
				docRecAdapter = new MEMEDXDocumentAdapter(MEDocumentActivity.this,
						documentRecList, new MEDocumentReceivedCallBack(),
						mDocRecCustomGridView, new DocumentIconClickListener(),
						activityName);

				mDocRecCustomGridView.setAdapter(docRecAdapter);
			} else {
				// Set by the wipe click, so the received grid is not redrawn on the reload after a
				// wipe.
				if (!isDocDeleted) {
					Collections.sort(documentRecList);
					docRecAdapter.notifyAdapter(documentRecList,
							mDocRecCustomGridView, technique);
				}
			}
		}
		if (documentList != null) {

			if (adapter == null) {
				Collections.sort(documentList);
				adapter = new MEMEDXDocumentAdapter(MEDocumentActivity.this,
						documentList, new MEDocumentReceivedCallBack(),
						mDocCustomGridView, new DocumentIconClickListener(),
						activityName);
				mDocCustomGridView.setAdapter(adapter);
			} else {

				// Set by the delete click, so the sent grid is not redrawn on the reload after a
				// delete.
				if (!isDocWiped) {
					Collections.sort(documentList);
					adapter.notifyAdapter(documentList, mDocCustomGridView,
							technique);
				}
			}
		}
		// Returns the sent grid to its first item and then switches each grid or its "no
		// documents" text on or off.
		mDocCustomGridView.setSmoothScrollbarEnabled(true);
		mDocCustomGridView.setSelection(0);
		showGridView();
		// the flags skip one grid for the reload that follows a delete or wipe only
		isDocDeleted = isDocWiped = false;
	}

	/**
	 * Opens the viewer for the tapped document. The viewer's result returns under
	 * RESULT_REFRESH_LIST to onActivityResult, which reloads after a delete there.
	 */
	private class DocumentIconClickListener implements ImageButtonClickListener {

		@Override
		public void imageButtonClickListener(final Object mReminderList) {

			CloudMediaBean cloudMediaBean = getCloudMedia((MEDocument)mReminderList);
			Intent documentView = new Intent(MEDocumentActivity.this,
					MEDocumentViewerActivity.class);
			documentView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			documentView.putExtra(getString(R.string.from_screen),getString(R.string.drive_screen));
			documentView.putExtra(getString(R.string.paperclip_cloudmedia),cloudMediaBean);
			documentView.putExtra("group",activityName);
			startActivityForResult(documentView, RESULT_REFRESH_LIST);
			Utils.moveHead(MEDocumentActivity.this);

		}
	}

	@Override
	public void onError(ErrorMessage e) {

		// Every error hides the progress bar and the HUD. Only "No result found"
		// (case-insensitive) is treated as an empty list.
		Logger.e(tag, e.errorMessage);
		Utils.hideProgressBar();
		meProgressHUD.dismiss();
		if ("No result found".equalsIgnoreCase(e.errorMessage)) {

			if (documentList != null) {
				documentList.clear();
			}
			if (documentRecList != null) {
				documentRecList.clear();
			}
			// Clearing the lists and redrawing shows both "no documents" texts. If no list had
			// been loaded yet, the lists stay null, no adapter is created and the empty texts
			// still appear.
			startAdapter();
		}

	}

	/**
	 * An empty or null sent list hides its grid and disables wipe and cancel. An empty received
	 * list hides its grid and disables delete, so no action points at documents that are no longer
	 * shown.
	 */
	private void showGridView() {

		if (documentList != null && documentList.size() > 0) {
			mNoDocText.setVisibility(View.GONE);
			mDocCustomGridView.setVisibility(View.VISIBLE);
		} else {

			mNoDocText.setVisibility(View.VISIBLE);
			mDocCustomGridView.setVisibility(View.GONE);
			disableWipeButton();
			disableCancelButton();
		}

		if (documentRecList != null && documentRecList.size() > 0) {
			mNoDocRecText.setVisibility(View.GONE);
			mDocRecCustomGridView.setVisibility(View.VISIBLE);

		} else {
			mNoDocRecText.setVisibility(View.VISIBLE);
			mDocRecCustomGridView.setVisibility(View.GONE);
			disableDeleteButton();
		}
	}

	// Get type face for view
	private void getTypeFace() {
		stdHelventa = CustomFontStyle.setTextHelventStd(this);
		extHelevetica = CustomFontStyle.setTextHelventaLite(this);
	}

	// Enable send or cancel button
	private void enableCancelButton() {

		if ((activityName != null && activityName
				.equalsIgnoreCase("group"))
				|| (activityName != null && (activityName
						.equalsIgnoreCase(getString(R.string.single_chat_flag)) || activityName
						.equalsIgnoreCase(getString(R.string.group_chat_flag))))) {

			mSendButton.setEnabled(true);
			mSendButton.setFocusable(true);
			mSendButton.setClickable(true);

			mWipeText.setEnabled(true);

			mSendButton.setTextColor(colorStateList);

		} else {

			mCancel.setEnabled(true);
			mCancel.setFocusable(true);
			mCancel.setClickable(true);

			mWipeText.setEnabled(true);

			mCancel.setTextColor(colorStateList);

		}
	}

	// Disable send or cancel button
	private void disableCancelButton() {

		// Unlike enableCancelButton, this test leaves out the literal "group", so that value takes
		// the Cancel branch here.
		if (activityName != null
				&& (activityName
						.equalsIgnoreCase(getString(R.string.single_chat_flag)) || activityName
						.equalsIgnoreCase(getString(R.string.group_chat_flag)))) {

			mSendButton.setEnabled(false);
			mSendButton.setFocusable(false);
			mWipeText.setClickable(false);
			mSendButton.setTextColor(getResources().getColor(
					R.color.paper_clip_send_));

		} else {

			mCancel.setEnabled(false);
			mCancel.setFocusable(false);
			mWipeText.setClickable(false);

			mCancel.setTextColor(getResources().getColor(
					R.color.paper_clip_send_));
		}

	}

	// Enable wipe data button
	private void enableWipeButton() {

		mWipeText.setEnabled(true);
		mWipeText.setFocusable(true);
		mWipeText.setClickable(true);

		mWipeText.setTextColor(colorStateList);
	}

	// Disable wipe data button
	private void disableWipeButton() {

		mWipeText.setEnabled(false);
		mWipeText.setFocusable(false);
		mWipeText.setClickable(false);

		mWipeText.setTextColor(getResources().getColor(
				R.color.paper_clip_send_));
	}

	// Enable delete button
	private void enableDeleteButton() {

		mDeleteText.setEnabled(true);
		mDeleteText.setFocusable(true);
		mDeleteText.setClickable(true);

		mDeleteText.setTextColor(colorStateList);
	}

	// Disable delete button
	private void disableDeleteButton() {

		mDeleteText.setEnabled(false);
		mDeleteText.setFocusable(false);
		mDeleteText.setClickable(false);

		mDeleteText.setTextColor(getResources().getColor(
				R.color.paper_clip_send_));
	}

	// Enable tab share botton
	@SuppressWarnings("deprecation")
	private void enableTabShareButton() {

		mImgBtnShare.setFocusable(true);
		mImgBtnShare.setClickable(true);

		mImgBtnShare.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_share_icon, 0, 0);
		int color = getResources().getColor(R.color.medx_border_red_color);
		android.graphics.PorterDuff.Mode mode = android.graphics.PorterDuff.Mode.SRC_ATOP;

		getResources().getDrawable(R.drawable.tab_share_icon).setColorFilter(
				color, mode);
		mImgBtnShare.setTextColor(getResources().getColor(
				R.color.medx_border_red_color));

	}

	// Disable tab share button
	@SuppressWarnings("deprecation")
	private void disableTabShareButton() {

		mImgBtnShare.setFocusable(false);
		mImgBtnShare.setClickable(false);

		mImgBtnShare.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.tab_share_icon, 0, 0);
		int color = getResources().getColor(R.color.black);
		android.graphics.PorterDuff.Mode mode = android.graphics.PorterDuff.Mode.SRC_ATOP;

		getResources().getDrawable(R.drawable.tab_share_icon).setColorFilter(
				color, mode);

		mImgBtnShare.setTextColor(getResources().getColor(
				R.color.medx_black_color));

	}

	/**
	 * One click handler for all of the screen's buttons, including the document button in the
	 * upload dialog, chosen by view id.
	 */
	private class CustomCommonListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btnCancel:
					cancelButtonClicked();
					break;

				case R.id.btnPaperClipSend:

					if (!Utils.checkInternetConnection(MEDocumentActivity.this)) {
						CustomToast.customPopupWindow(MEDocumentActivity.this, getString(R.string.internet_is_not_connected));
						return;
					}

					// The ticked documents go back to the caller as a serialized CloudMediaBean
					// list under the medx_doc key, and the screen closes.
					MEApplication.getInstance().isShowSendButton = false;

					Intent docIntent = new Intent();
					setResult(RESULT_OK, docIntent.putExtra(getResources().getString(R.string.medx_doc), (Serializable) getListDoc()));
					finish();
					Utils.moveBack(MEDocumentActivity.this);
					break;

				case R.id.btnPaperClipBack:
					onBackPressed();
					break;

				case R.id.tvDocReceivedDelete:

					// The flags are set after the request starts, which is safe because
					// startAdapter reads them only when the reload that follows the response
					// arrives.
					deleteClicked();
					isDocWiped = true;
					isDocDeleted = false;
					break;

				case R.id.tvDocWipe:
					wipeClicked();
					isDocDeleted = true;
					isDocWiped = false;
					break;

				case R.id.imgBtnCamera:
					uploadMediaDialog();
					break;

				case R.id.imgBtnDrive:
					getOpenShareContactActivity();
					break;

				case R.id.imgBtnHome:
					MEDXChatUtils.homeButtonClick(MEDocumentActivity.this);
					break;

				case R.id.btnUploadAnDocument:
					// The dialog must already be showing here, since this button exists only
					// inside it; it is closed before the picker opens.
					uploadDialog.dismiss();
					uploadAndroidDocument();
					break;

				case R.id.imgBtnConnect:
					MEDXChatUtils.connectButtonClicked(MEDocumentActivity.this);
					break;
			}
		}

		/**
		 * Opens the document picker with the single-chat flag. The picked files come back through
		 * onActivityResult with ANDROID_DOCUMENT.
		 */
		private void uploadAndroidDocument() {
			Intent documentIntent = new Intent(MEDocumentActivity.this, MEAndroidDocumentActivity.class);
			documentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			documentIntent.putExtra(getString(R.string.upload_file), true);
			documentIntent.putExtra("group", getString(R.string.single_chat_flag));
			startActivityForResult(documentIntent, ANDROID_DOCUMENT);
		}

		/**
		 * Builds a bottom sheet with only the document option and Cancel; the photo, video and
		 * separator views are hidden. An exception while building it is swallowed and no dialog
		 * appears.
		 */
		private void uploadMediaDialog() {

			try {

				uploadDialog = new Dialog(MEDocumentActivity.this,
						R.style.DialogSlideAnim);

				uploadDialog.getWindow().setGravity(Gravity.BOTTOM);
				uploadDialog.setContentView(R.layout.layout_upload_dialog);

					uploadDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

				uploadDialog.setCancelable(true);

				Button btnCancel = (Button) uploadDialog.findViewById(R.id.btnUploadCancel);
				Button btnAnnouncement = (Button) uploadDialog.findViewById(R.id.btnUploadAnPhoto);
				uploadDialog.findViewById(R.id.separatorView).setVisibility(View.GONE);
				btnAnnouncement.setVisibility(View.GONE);

				Button btnAnVideo = (Button) uploadDialog.findViewById(R.id.btnUploadAnVideo);
				btnAnVideo.setVisibility(View.GONE);

				Button btnUploadAnDocument = (Button) uploadDialog.findViewById(R.id.btnUploadAnDocument);
				btnUploadAnDocument.setVisibility(View.VISIBLE);
				registerButtonClicked(btnUploadAnDocument);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadDialog.dismiss();
					}
				});

				uploadDialog.show();
			} catch (Exception e) {

			}
		}

		/**
		 * A do-not-disturb status of "1" blocks sharing with a toast. Otherwise the ticked
		 * documents go to the contact share screen under the medx_doc key.
		 */
		private void getOpenShareContactActivity() {

			if (MEDXSingltone.getInstance().getLoginResponse().getDndStatus()
					.equalsIgnoreCase("1")) {
				CustomToast
						.customPopupWindow(MEDocumentActivity.this,getString(R.string.dnd_message_show));
			} else {
				Intent intentShareContact = new Intent(MEDocumentActivity.this,
						MEMedxContactShareActivity.class);
				intentShareContact.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				intentShareContact.putExtra("group",
						getString(R.string.drive_document));
				intentShareContact.putExtra(getString(R.string.from_screen), getString(R.string.drive_screen));
				intentShareContact.putExtra(getResources().getString(
						R.string.medx_doc), (Serializable) getListDoc());
				startActivity(intentShareContact);
				Utils.moveHead(MEDocumentActivity.this);
			}

		}

		/**
		 * Builds beans from the documents ticked in both grids; none ticked gives an empty list.
		 */
		private List<CloudMediaBean> getListDoc() {

			List<CloudMediaBean> listCloudMediaBeans = new ArrayList<CloudMediaBean>();
			List<MEDocument> selectedList = new ArrayList<MEDocument>();
			// The sent grid is scanned first, then the received grid, and the loop condition skips
			// a list that is still null. Unlike getCloudMedia, groupId here is always the shared
			// id.
			for (List<MEDocument> list : Arrays.asList(documentList, documentRecList)) {
				for (int i = 0; list != null && i < list.size(); i++) {
					if (list.get(i).isSelected) selectedList.add(list.get(i));
				}
			}

			for (MEDocument document : selectedList) {

				CloudMediaBean cloudMediaBean = new CloudMediaBean();
				cloudMediaBean.actualImageUrl = document.imageURL;
				cloudMediaBean.mediaType = document.documentTypeNo;
				cloudMediaBean.cloudId = document.id;
				cloudMediaBean.cloudType = "2";
				cloudMediaBean.id = document.id;
				cloudMediaBean.senderId = document.senderId;
				cloudMediaBean.groupId = document.sharedId;
				cloudMediaBean.caption = "";
				cloudMediaBean.eSigned = document.eSigned;
				listCloudMediaBeans.add(cloudMediaBean);
			}

			Logger.e(tag, "jitListCloud" + listCloudMediaBeans);
			return listCloudMediaBeans;

		}
	}

	/**
	 * Receives the adapters' selection changes. Wipe and delete callbacks also replace docWipeList
	 * and docDeleteList, which the wipe and delete requests read later.
	 */
	private class MEDocumentReceivedCallBack implements MEDocumentCallback {

		@Override
		public void enableDisableControls(List<MEDocument> selectedDocumentsList,
										  MEMEDXDocumentAdapter.MEDXDOCUMENTTYPE actionType) {
			Logger.i(tag, "Document selected size : " + selectedDocumentsList.size());

			enableDisbaleControls(selectedDocumentsList, actionType);
		}

		private void enableDisbaleControls(List<MEDocument> document, MEMEDXDocumentAdapter.MEDXDOCUMENTTYPE textType) {
			switch (textType) {
				case ENABLE_CANCEL:
					enableCancelButton();
					break;

				case DISABLE_CANCEL:
					disableCancelButton();
					break;

				case ENABLE_WIPE:
					docWipeList = document;
					enableWipeButton();
					break;
				case DISABLE_WIPE:
					docWipeList = document;
					disableWipeButton();
					break;
				case ENABLE_DELETE:
					docDeleteList = document;
					enableDeleteButton();
					break;
				case DISABLE_DELETE:
					docDeleteList = document;
					disableDeleteButton();
					break;

				default:
					break;
			}

			// The share tab follows both selections. With 2 wipe picks and no delete picks it is
			// enabled; with both lists empty it is disabled. With one list null and the other
			// empty it is disabled; with both null it is left unchanged.
			if ((docWipeList != null && docWipeList.size() > 0) || (docDeleteList != null && docDeleteList.size() > 0)) {

				enableTabShareButton();

			} else if (docWipeList != null
					&& docWipeList.size() == 0) {

				disableTabShareButton();
			} else if (docDeleteList != null
					&& docDeleteList.size() == 0) {

				disableTabShareButton();
			}
		}

	}
	/**
	 * Register the socket callback and reload the documents after a wipe or
	 * delete was sent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SocketCallBackImpl.getInstance().registerCallback(this);

		// The flag is consumed once, so the reload happens on one resume only.
		if (MEApplication.getInstance().isWipeDeleteSend) {
			MEApplication.getInstance().isWipeDeleteSend = false;
			callGetDocumentService();
		}
	}

	@Override
	public void uploadMedia(ChatMessageBean chatMessageBean) {
		super.uploadMedia(chatMessageBean);
		com.fenvanix.log.Logger.i(tag, "@@Uplaod media from document actvity"
				+ chatMessageBean);
		// Stores the uploaded message on the first entry of the friend list, which must hold at
		// least one entry here.
		MEDXSingltone.getInstance().getListFriend().get(0)
				.setChatMessageBean(chatMessageBean);

	}

	/**
	 * Called when the progress HUD is cancelled, since this activity was passed as its cancel
	 * listener.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		if (meProgressHUD != null)
			meProgressHUD.dismiss();

	}

	/**
	 * A count of 3 shows "3"; 0 or a negative count hides the badge. The value is written back to
	 * the application counter either way.
	 */
	private void enableBageCounter(int count) {

		if (count > 0) {
			mBadgeView.setText(count + "");
			mBadgeView.setVisibility(View.VISIBLE);
		} else {
			mBadgeView.setVisibility(View.GONE);
		}
		MEApplication.getInstance().chatCounter = count;
	}

	@Override
	protected void onDestroy() {
		// The shimmer animation is stopped first, and then the socket observer and the close
		// receiver registered in onCreate are removed.
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();

		SocketCallBackImpl.getInstance().unRegisterObserver(this);
		unRegisterCloudReceiver();
	}

	@Override
	public void update(SocketCallBackImpl.SocketType type) {

		// A remote wipe event reloads the list. Every other socket event only refreshes the unread
		// badge from the application counter.
		switch (type) {

			case RECEIVER_REMOTE_WIPE:
				callGetDocumentService();
				break;

			default:
				enableBageCounter(MEApplication.getInstance().chatCounter);
				break;
		}
	}

	@Override
	public void setSubject(Subject subject) {
		// The subject is only stored; nothing else on this screen reads it.
		mSubject = subject;
	}
	private Subject mSubject;

	/**
	 * This method is used to upload gallery media on server.
	 */
	private void uploadMediaToServer(AndroidGalleryBean mediaBean) {
		try {
			if (Utils.checkInternetConnection(this)) {
				Intent uploadIntent = new Intent(Intent.ACTION_SYNC, null,
						this, UploadDataService.class);
				uploadIntent.putExtra(getString(R.string.receiver), mReceiver);
				uploadIntent.putExtra(getString(R.string.android_gallerymedia),mediaBean);
				startService(uploadIntent);

			} else {
				CustomToast.customPopupWindow(this,getString(R.string.ClientProtocolException_AlertMsg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declare the upload result receiver.
	 */
	private UploadResultReceiver mReceiver;

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// 0 carries a progress value for the bar. 1 means success: the bar resets, a toast shows
		// and the list reloads so the new document appears. 2 means failure: the bar resets and
		// the service's error text is shown.
		switch (resultCode) {
			/** Case for upload progress. **/
			case 0:
				int progress = resultData.getInt(getString(R.string.progress_value));
				mProgressSeekBar.setProgress(progress);
				break;
			// Upload finished
			case 1:
				mProgressSeekBar.setProgress(0);
				CustomToast
						.customPopupWindow(MEDocumentActivity.this,getString(R.string.upload_success),getResources().getColor(R.color.white),getResources().getColor(R.color.black));
				callGetDocumentService();
				break;
			// Upload failed
			case 2:
				mProgressSeekBar.setProgress(0);
				CustomToast.customPopupWindow(this,resultData.getString(getString(R.string.error_upload)));
				break;
			default:
				break;
		}
	}

	/**
	 * Sizes the footer from the screen height. For 1920 pixels it becomes 167 high (8.7 percent,
	 * truncated), with side padding of 19 and top padding of 28.
	 */
	public void inflateBottomView() {


		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int height =metrics.heightPixels;
		LinearLayout.LayoutParams mParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(8.7*height/100));
		mLinearLayoutFooterView.setPadding(1 * metrics.heightPixels / 100,(int)(1.5*height/100), 1 * metrics.heightPixels / 100, 0);
		mLinearLayoutFooterView.setGravity(Gravity.BOTTOM);
		mLinearLayoutFooterView.setLayoutParams(mParam);
	}

	private void registerCloudReceiver(){
		// An in-app broadcast with this action closes the screen. It must be registered exactly
		// once, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter("com.example.activities.CLOSERECEIVER");
		// Registered as not exported, so only broadcasts from within the app reach cloudReceiver.
		ContextCompat.registerReceiver(this, cloudReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void unRegisterCloudReceiver(){

		// Called only from onDestroy, and pairs with the single registration made in onCreate.
		unregisterReceiver(cloudReceiver);
	}

	/**
	 * Any broadcast matching the close action finishes this activity; the intent's contents are
	 * not read.
	 */
	private class MECloudBroadCastreceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			MEDocumentActivity.this.finish();
		}
	}

}
