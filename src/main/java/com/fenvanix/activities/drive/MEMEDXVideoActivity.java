/*
 * Shows the signed-in user's cloud videos in two grids: one for videos the user sent or owns, and
 * one for videos received from others. The user can pick videos to return to the calling screen.
 * onCreate narrows HTTPS hostname checks, builds the views and posts a load request carrying the
 * user id. The server reply arrives in onSuccess, which filters and sorts the media into listVideo
 * and listVideoRev, gives each list its own adapter and reveals the grids. Adapters report
 * selection changes through MedxVideoCallBack, which keeps the latest selection in tempList and
 * toggles the send, wipe and delete controls; send hands tempList back as the activity result.
 */
package com.fenvanix.activities.drive;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.adapter.MEMedxVideoAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MEVideoCallBack;
import com.fenvanix.parser.CloudMediaParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class MEMEDXVideoActivity
 *
 * @description This Activity class is responsible to show all videos sent and received,
 *              split into the user's own videos and the videos received from others.
 */

public class MEMEDXVideoActivity extends MEParentActivity implements
		ResponseCallback,DialogInterface.OnCancelListener {

	private static final String tag = "MEMEDXVideoActivity";

	/**
	 * Captured when the class is first loaded, before onCreate installs its own verifier, so it
	 * holds whatever default was in force then. Later instances of this activity reuse this same
	 * captured value rather than wrapping the verifier a previous instance installed.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();

	private LinearLayout mLinearPhotoSection, mLinearVideoSection;

	private Button mBtnPaperClipSend;
	private ImageButton mBtnPaperClipBack;

	// Header
	private ShimmerTextView mPaperClipLabel;
	private Shimmer mShimmer;

	private LinearLayout mLinLayVideo;

	/* Recycler list */
	private MEDXCustomGridView mMedxVideoGridView;
	private TextView mMedx_videoText;
	private TextView mVideoWipeText;
	private TextView mNoVideoText;

	private TextView mMedxVideoReceiver;
	private TextView mNoVideoRecievedText;
	private TextView mDeleteVideoText;
	private MEDXCustomGridView mMedxVideoReceivedGridView;

	/**
	 * One adapter per grid, both rebuilt on every onSuccess.
	 */
	private MEMedxVideoAdapter medxVideoAdapter = null, medxViedioRevAdapter = null;

	private Typeface stdHelventa;

	private Typeface extHelevetica;

	/**
	 * Null until the first onSuccess; showGridView reads their sizes, so it must not run before a
	 * reply has been handled.
	 */
	private List<CloudMediaBean> listVideo = null, listVideoRev = null;

	private RelativeLayout mRelLayMain;
 
	/**
	 * The selection most recently reported by either adapter, returned as the result as it stands;
	 * it is still null if no adapter has reported yet.
	 */
	private List<CloudMediaBean> tempList=null;
	private List<CloudMediaBean> selectedVideoList=null;
  
	/**
	 * Group name from the "group" extra, forwarded to the viewer screen; stays null when the
	 * intent carries no extras.
	 */
	private String activityName=null;

	private MEProgressHUD meProgressHUD = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTypeFace();
		getActivityRef();
		setContentView(R.layout.layout_drive_paperclip);

		// This replaces the process-wide default verifier, so it affects every HttpsURLConnection
		// opened afterwards, not only this screen's. Only the media host used by the service URL
		// is passed on to the platform check. Any other host name fails verification whatever its
		// certificate.
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				if (hostname.equalsIgnoreCase("media.clinic-host.example"))
					return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
				return false;
			}
		});

		setLayoutRef();
		// The request was already started inside setLayoutRef; onSuccess, onError and onCancel
		// each dismiss this HUD.
		meProgressHUD = MEProgressHUD.show(MEMEDXVideoActivity.this, null,
				true, false, this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with the socket callback singleton again on every resume.
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	/** Reads the group name passed in the intent extras **/
	private void getActivityRef() {
		Bundle intent = getIntent().getExtras();
		if (intent != null) {  
			activityName = intent.getString("group");
		}
	}
  
	/** All layout ref **/
	private void setLayoutRef() {

		mLinearPhotoSection = (LinearLayout) findViewById(R.id.photos_main_layout);
		mLinearPhotoSection.setVisibility(View.GONE);

		mLinearVideoSection = (LinearLayout) findViewById(R.id.videos_main_layout);
		mLinearVideoSection.setVisibility(View.VISIBLE);



		RelativeLayout.LayoutParams rlr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);  
		rlr.addRule(RelativeLayout.BELOW, R.id.videos_main_layout);

		mPaperClipLabel = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
		mPaperClipLabel.setText(R.string.video_header);
		
		mPaperClipLabel.setTypeface(stdHelventa);
		mMedx_videoText = (TextView) findViewById(R.id.medx_video);
		mMedx_videoText.setTypeface(stdHelventa);
		mVideoWipeText=(TextView)findViewById(R.id.videoWipeText);
		mVideoWipeText.setTypeface(stdHelventa);
		mVideoWipeText.setVisibility(View.INVISIBLE);
		
		mNoVideoText = (TextView) findViewById(R.id.no_video_text);
		mNoVideoText.setTypeface(extHelevetica);

		mMedxVideoGridView = (MEDXCustomGridView) findViewById(R.id.medxVideoGridView);

		mMedxVideoReceiver = (TextView) findViewById(R.id.medx_video_receiver);
		mMedxVideoReceiver.setTypeface(stdHelventa);
		
		mDeleteVideoText=(TextView)findViewById(R.id.videoDelete);
		mDeleteVideoText.setTypeface(stdHelventa);
		mDeleteVideoText.setVisibility(View.INVISIBLE);
		mNoVideoRecievedText = (TextView) findViewById(R.id.no_video_received_text);
		mNoVideoRecievedText.setTypeface(extHelevetica);
		mMedxVideoReceivedGridView = (MEDXCustomGridView) findViewById(R.id.medxVideoReceivedGridView);

		mBtnPaperClipBack = (ImageButton) findViewById(R.id.btnPaperClipBack);
		mBtnPaperClipBack.setOnClickListener(new ButtonClickListner());
		mBtnPaperClipSend = (Button) findViewById(R.id.btnPaperClipSend);
		mBtnPaperClipSend.setTypeface(stdHelventa);
		mBtnPaperClipSend.setOnClickListener(new ButtonClickListner());
      
		// Both "no video" messages are shown and both grids hidden until the server reply has been
		// handled.
		hideGridView();

		// Must run after every view above is looked up, since the reply handlers change their
		// visibility.
		startMedxVideoService();

		mPaperClipLabel.setTypeface(stdHelventa);

		/** start shimmer **/
		Shimmer shimmer = new Shimmer();
		// A 4000 ms left-to-right sweep; the instance is kept in mShimmer so onDestroy can cancel
		// the animation.
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(mPaperClipLabel);
		mShimmer = shimmer;

	}

	@Override
	protected void onDestroy() {
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
	}

	private void getTypeFace() {
		stdHelventa = CustomFontStyle.setTextHelventStd(this);
		extHelevetica = CustomFontStyle.setTextHelventaLite(this);
	}

	/** Send request for getting List of All sent,received and synched **/
	private synchronized JSONObject cloudMediaJsonRequest() {
		// Builds a body of the form {"userId": <id from the singleton>}. If put throws, the trace
		// is printed and an empty object is returned.
		JSONObject subJsonObject = new JSONObject();
		try {
			subJsonObject.put("userId", MEDXSingltone.getInstance()
					.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subJsonObject;
	}

	/** Run service for getting List of All sent,received and synched **/
	private void startMedxVideoService() {
		// The reply comes back through this activity's ResponseCallback methods, tagged
		// Utils.Type.DEFAULT.
		new RunningTask().startService(MEMEDXVideoActivity.this,
				cloudMediaJsonRequest(),
				"https://media.clinic-host.example:8443/MEDXServices/rest/MyCloudService/loadMedia",
				Utils.Type.DEFAULT, MEMEDXVideoActivity.this);
	}

	@Override
	public void onSuccessResponse(Object object, Utils.Type type) {

	}

	@Override
	public void onSuccess(Object object) {
		super.onSuccess(object);
		List<CloudMediaBean> listCloudMedia = CloudMediaParser
				.cloudMediaParser(MEMEDXVideoActivity.this, object);

		/** Filtering Videos for different collection **/
		listVideo = new ArrayList<CloudMediaBean>();
		listVideoRev = new ArrayList<CloudMediaBean>();

		if (listCloudMedia != null) {
			for (CloudMediaBean data : listCloudMedia) {
				String senderID = data.senderId;
				String videoType = data.mediaType;
 
				// Only media types "3" and "11" are kept, and sender "0" counts as the user's own.
				// With user id "7": type "11" from sender "0" goes to listVideo, type "3" from
				// sender "42" goes to listVideoRev, and type "1" is dropped.
				if (videoType != null
						&& (videoType.equalsIgnoreCase("3")||videoType.equalsIgnoreCase("11"))) {
					if (senderID.equalsIgnoreCase("0")
							|| senderID.equalsIgnoreCase(MEDXSingltone
									.getInstance().getUserID())) {
						listVideo.add(data);
					} else {
						listVideoRev.add(data);
					}
				}
			}
		}
 
		meProgressHUD.dismiss();

		// Sorting relies on CloudMediaBean's natural ordering, so the bean must implement
		// Comparable.
		Collections.sort(listVideo);
		// Each grid gets its own adapter but the same kind of callback, so a selection change in
		// either grid overwrites tempList.
		medxVideoAdapter = new MEMedxVideoAdapter(MEMEDXVideoActivity.this,
				listVideo, new MedxVideoCallBack(),mMedxVideoGridView,new ImageFileClickListner());
		mMedxVideoGridView.setAdapter(medxVideoAdapter);

		Collections.sort(listVideoRev);
		medxViedioRevAdapter = new MEMedxVideoAdapter(
				MEMEDXVideoActivity.this, listVideoRev, new MedxVideoCallBack(),mMedxVideoReceivedGridView,new ImageFileClickListner());
		mMedxVideoReceivedGridView.setAdapter(medxViedioRevAdapter);

		showGridView();

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		if(meProgressHUD!=null)
		meProgressHUD.dismiss();
	}

	private void showGridView() {
		mLinearVideoSection.setVisibility(View.VISIBLE);
		mMedx_videoText.setVisibility(View.VISIBLE);
		mMedxVideoReceiver.setVisibility(View.VISIBLE);
		mNoVideoText.setVisibility(View.GONE);
		mNoVideoRecievedText.setVisibility(View.GONE);
		mMedxVideoGridView.setVisibility(View.VISIBLE);
		mMedxVideoReceivedGridView.setVisibility(View.VISIBLE);

		// Each empty list swaps its grid for its message independently. For example, 2 own videos
		// and 0 received shows the first grid and the second "no video" text.
		if (listVideo.size() == 0) {
			mMedxVideoGridView.setVisibility(View.GONE);
			mNoVideoText.setVisibility(View.VISIBLE);

		}
		if (listVideoRev.size() == 0) {
			mMedxVideoReceivedGridView.setVisibility(View.GONE);
			mNoVideoRecievedText.setVisibility(View.VISIBLE);
		}

	}
 
	private void hideGridView() {

		mNoVideoText.setVisibility(View.VISIBLE);
		mNoVideoRecievedText.setVisibility(View.VISIBLE);
		mNoVideoText.setVisibility(View.VISIBLE);
		mNoVideoRecievedText.setVisibility(View.VISIBLE);
		mMedxVideoGridView.setVisibility(View.GONE);
		mMedxVideoReceivedGridView.setVisibility(View.GONE);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(meProgressHUD!=null)
		meProgressHUD.dismiss();
	}

	/** Call back for Adapter **/
	private class MedxVideoCallBack implements MEVideoCallBack {

		@Override
		public void medxCloudVideo(List<CloudMediaBean> listVideo,MEMedxVideoAdapter.MEDXVideoCLOUDTYPE type) {
			// Stores the adapter's list reference, so later changes the adapter makes to that list
			// show up in the result.
			tempList=listVideo;
			enableDisbaleControls(type);
		}

	}
  
	/** Enable/Disable controls based on selction **/
	private void enableDisbaleControls(MEMedxVideoAdapter.MEDXVideoCLOUDTYPE type){
		// Each reported type changes exactly one control; any other value falls to default and
		// leaves the controls as they are.
		switch (type) {
		case ENABLE_SEND:
			enableSendButton();
			break;
		case DISABLE_SEND:
			disableSendButton();
			break;
		case ENABLE_WIPE:
			enableWipeButton();
			break;
		case DISABLE_WIPE:
			disableWipeButton();
			break;
		case ENABLE_DELETE:
			enableDeleteButton();
			break;
		case DISABLE_DELETE:
			disableDeleteButton();
			break;
		default:
			break;
		}
	}
	 

	/**
	 * Red text marks the send button as active; disableSendButton restores the paper_clip_send_
	 * colour.
	 */
	private void enableSendButton() {
		mBtnPaperClipSend.setEnabled(true);
		mBtnPaperClipSend.setFocusable(true);
		mBtnPaperClipSend.setClickable(true);
		mVideoWipeText.setEnabled(true);
		mBtnPaperClipSend.setTextColor(getResources().getColor(
				R.color.medx_border_red_color));
	}
 
	private void disableSendButton() {
		mBtnPaperClipSend.setEnabled(false);
		mBtnPaperClipSend.setFocusable(false);
		mBtnPaperClipSend.setClickable(false);
		mBtnPaperClipSend.setTextColor(getResources().getColor(
				R.color.paper_clip_send_));
	}

	private void enableWipeButton(){
		
		// Wipe and delete use black text when active and the shared paper_clip_send_ colour when
		// inactive.
		mVideoWipeText.setEnabled(true);
		mVideoWipeText.setFocusable(true);
		mVideoWipeText.setClickable(true);
		mVideoWipeText.setTextColor(Color.BLACK);
	}
	
	private void disableWipeButton() {
		mVideoWipeText.setEnabled(false);
		mVideoWipeText.setFocusable(false);
		mVideoWipeText.setClickable(false);
		mVideoWipeText.setTextColor(getResources().getColor(
				R.color.paper_clip_send_));
	}	

	private void enableDeleteButton(){
		
		mDeleteVideoText.setEnabled(true);
		mDeleteVideoText.setFocusable(true);
		mDeleteVideoText.setClickable(true);
		mDeleteVideoText.setTextColor(Color.BLACK);
	}
	
	private void disableDeleteButton() {
		mDeleteVideoText.setEnabled(false);
		mDeleteVideoText.setFocusable(false);
		mDeleteVideoText.setClickable(false);
		mDeleteVideoText.setTextColor(getResources().getColor(
				R.color.paper_clip_send_));
	}	
	 
	private class ImageFileClickListner implements ImageButtonClickListener{

		@Override
		public void imageButtonClickListener(Object object) {
			// Opens the viewer with a "medxCloud" marker, the group name and the tapped item under
			// the paperclip_cloudmedia key. The object passed in must be a CloudMediaBean, or the
			// cast throws ClassCastException.
			Intent intent = new Intent(MEMEDXVideoActivity.this,
					MECloudViewerActivity.class);
			 intent.putExtra("medxCloud", "medxCloud"); 
			 intent.putExtra("group",MEMEDXVideoActivity.this.activityName); 
			 intent.putExtra(getString(R.string.paperclip_cloudmedia),(CloudMediaBean) object); 
			 startActivity(intent);
			 Utils.moveHead(MEMEDXVideoActivity.this);
		}
		
	}
	/** Button click listener for footer handling **/
	private class ButtonClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.btnPaperClipBack:
				onBackPressed();
				break;

			case R.id.btnPaperClipSend:
				// Without connectivity a popup is shown and the screen stays open with the
				// selection kept.
				if (!Utils.checkInternetConnection(MEMEDXVideoActivity.this)) {
					CustomToast.customPopupWindow(MEMEDXVideoActivity.this,
							getString(R.string.internet_is_not_connected));
					return;
				}
				sendVideoListonChatScreen();
				break;

			default:
				break;
			}
		}

		/** Sending a selected list of files back to chat screen **/
		private void sendVideoListonChatScreen() { 
			Intent intent = new Intent();
			// Puts the latest selection under "selectedVideo" with RESULT_OK; it reaches the
			// activity that started this one for a result.
			intent.putExtra("selectedVideo",(Serializable) tempList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			Utils.moveBack(MEMEDXVideoActivity.this);
		}

	}

}
