/*
 * Lists the device's videos in a grid and returns the chosen ones to the caller. onCreate reads
 * the group extra and starts AndroidVedioAsynctask, whose list arrives in onGalleryResponse, where
 * it is sorted and handed to the grid adapter. The upload_file extra selects one of two modes. In
 * upload mode, tapping a video opens MEAndroidPhotoVideoVieweActivity for a result and the upload
 * button returns the checked list. In send mode, tapping opens MECloudViewerActivity and the send
 * button returns the checked list under "videoList". Adapter callbacks replace listGalleryVideo
 * and re-run enableSendButton.
 */
package com.fenvanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MECloudViewerActivity;
import com.fenvanix.adapter.AndroidVideoGridAdapter;
import com.fenvanix.asynctask.AndroidVedioAsynctask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MEAndroidVideoActivity extends MEParentActivity {

	private GridView mGridView;
	private TextView mTxtAndroidGallery;
	private ImageButton mBtnBack;
	private Button mBtnSend;
	private String tag = MEAndroidVideoActivity.class.getSimpleName();
	/**
	 * Request code for the viewer opened in upload mode; onActivityResult matches on it.
	 */
	private static final int ANDROID = 1;
	private AndroidVideoGridAdapter mAndroidVideoAdapter = null;
	/**
	 * listVideo holds every loaded video; listGalleryVideo holds the checked ones and is replaced
	 * on each adapter callback.
	 */
	List<AndroidGalleryBean> listVideo, listGalleryVideo;
	private Button mUploadBtn;
	/**
	 * Read from the upload_file extra; it decides which button is shown, how the buttons are
	 * enabled and where a tapped video opens.
	 */
	private boolean isUpload;

	private ColorStateList colorStateList;
	private TextView mNoPhotoText;
	private ShimmerTextView mTxtHeader;
	private Shimmer mShimmer;
	ImageView imageView1;
    Typeface helventaLite,helventStd;
    String activityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only reads extras, so it can run before setContentView.
		getAndroidVideo();
		setContentView(R.layout.layout_android_gallery);
		colorStateList = Utils.selectorText(this, MEAndroidVideoActivity.this
				.getResources().getColor(R.color.medx_color_red),
				MEAndroidVideoActivity.this.getResources().getColor(
						R.color.medx_faded_red_color));

		// Results come back through onGalleryResponse, which needs mAndroidVideoAdapter and the
		// views created in setLayoutRef below.
		new AndroidVedioAsynctask(this);
        getTypeFace();
		setLayoutRef();	
	}

    private void getAndroidVideo(){
        Bundle bundle =  this.getIntent().getExtras();
        if(bundle!=null){
         activityName=bundle.getString("group") ;

        }

    }

    private void getTypeFace(){
        this.helventaLite = CustomFontStyle.setTextHelventaLite(MEAndroidVideoActivity.this);
        this.helventStd = CustomFontStyle.setTextHelventStd(MEAndroidVideoActivity.this);

    }

	private void setLayoutRef() {		
        isUpload = this.getIntent().getBooleanExtra(MEAndroidVideoActivity.this.getString(R.string.upload_file), false);
		mGridView = (GridView) findViewById(R.id.androidPhotoGridVew);

		mBtnBack = (ImageButton) findViewById(R.id.btnPaperClipBack);
		mBtnBack.setOnClickListener(new ButtonClickListener());

		mBtnSend = (Button) findViewById(R.id.btnPaperClipSend);
        mUploadBtn = (Button) findViewById(R.id.btnAndroidUpload);
		// Only one of the upload and send buttons is visible at a time.
		if(isUpload){
			mUploadBtn.setVisibility(View.VISIBLE);
			mBtnSend.setVisibility(View.GONE);
		}else{
			mUploadBtn.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.VISIBLE);
		}
		
		
		
		mBtnSend.setOnClickListener(new ButtonClickListener());
		mUploadBtn.setOnClickListener(new ButtonClickListener());
        mTxtHeader = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
        mTxtHeader.setText(MEAndroidVideoActivity.this.getString(R.string.medx_video_header));
          mTxtHeader.setTypeface(this.helventStd);
		
		mTxtAndroidGallery = (TextView) findViewById(R.id.txtAndroidGallery);
		mTxtAndroidGallery.setText(MEAndroidVideoActivity.this
				.getString(R.string.medx_video_header));
        mTxtAndroidGallery.setTypeface(this.helventStd);
		mNoPhotoText = (TextView) findViewById(R.id.tvNoPhoto);
		mNoPhotoText.setText(MEAndroidVideoActivity.this
				.getString(R.string.no_video_found));
        // Starts empty, so uploadVideo and uploadMediaFileOnServer return an empty list if the
        // adapter never calls back.
        listGalleryVideo = new ArrayList<AndroidGalleryBean>();				
        listGalleryVideo.clear();
		mAndroidVideoAdapter = new AndroidVideoGridAdapter(this,
				new MyVideoCallBack(), new MyVideoClick());
		mGridView.setAdapter(mAndroidVideoAdapter);
         mTxtHeader.setTypeface(this.helventStd);

        // The header shimmers left to right over 4000 ms; the instance is kept in mShimmer so
        // onDestroy can cancel it.
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
         shimmer.start(mTxtHeader);
        mShimmer = shimmer;


	}

	@Override
	protected void onDestroy() {
		// Stops the animation before the activity is torn down.
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPaperClipBack:
				MEAndroidVideoActivity.this.onBackPressed();
				break;
			case R.id.btnPaperClipSend:
                // Only the send path checks the connection here; the upload path checks it inside
                // uploadVideo.
                if (!Utils
                        .checkInternetConnection(MEAndroidVideoActivity.this)) {
                    CustomToast.customPopupWindow(
                            MEAndroidVideoActivity.this,
                            MEAndroidVideoActivity.this
                                    .getString(R.string.internet_is_not_connected));
                    return;
                }
                MEAndroidVideoActivity.this.uploadMediaFileOnServer();
				break;
			case R.id.btnAndroidUpload:
				MEAndroidVideoActivity.this.uploadVideo();
				break;
			}
		}
	}

    @Override
	public void onGalleryResponse(Object successObject) {
		super.onGalleryResponse(successObject);
		if (successObject != null) {
			// The result is cast unchecked and sorted in AndroidGalleryBean's natural order. A
			// null or empty list shows the no-video text and hides the grid.
			listVideo = (List<AndroidGalleryBean>) successObject;		
			Collections.sort(listVideo);
			mAndroidVideoAdapter.setListData(listVideo);
			if (listVideo.size() > 0) {
				mNoPhotoText.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			} else {
				mNoPhotoText.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
		} else {
			mNoPhotoText.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocketCallBackImpl.getInstance().registerCallback(
				MEAndroidVideoActivity.this);

	}

	/**
	 * Upload mode enables its button when listGalleryVideo has at least one entry. Send mode
	 * relies on the adapter's static selectedImageCounter; for example, a count of 0 disables the
	 * send button and shows the paper_clip_send_ colour.
	 */
	private void enableSendButton() {
		if(isUpload){
			if (listGalleryVideo.size() > 0) {
				mUploadBtn.setEnabled(true);
				mUploadBtn.setFocusable(true);
				mUploadBtn.setClickable(true);
				mUploadBtn.setTextColor(colorStateList);
			} else {
				mUploadBtn.setEnabled(false);
				mUploadBtn.setFocusable(false);
				mUploadBtn.setClickable(false);
				mUploadBtn.setTextColor(this.getResources().getColor(R.color.paper_clip_send_));
			}
		}else{
			if (AndroidVideoGridAdapter.selectedImageCounter >= 1) {
				mBtnSend.setEnabled(true);
				mBtnSend.setFocusable(true);
				mBtnSend.setClickable(true);
				mBtnSend.setTextColor(colorStateList);
			} else {
				mBtnSend.setEnabled(false);
				mBtnSend.setFocusable(false);
				mBtnSend.setClickable(false);
				mBtnSend.setTextColor(this.getResources().getColor(R.color.paper_clip_send_));
			}
		}
	}

	class MyVideoCallBack implements AndroidVideoGridAdapter.AndroidVideoCallBack {

		@Override
		public void andoidVideoCheckedCallBack(
				List<AndroidGalleryBean> listGalleryAndroidVideo) {
			// The cast requires the adapter to pass an ArrayList.
			listGalleryVideo = (ArrayList<AndroidGalleryBean>) listGalleryAndroidVideo;
			enableSendButton();

		}

	}	
	
	/**
	 * On success the checked list goes back under upload_video. When offline, an alert is shown
	 * and the screen stays open.
	 */
	private void uploadVideo(){
		if (Utils.checkInternetConnection(this)) {
			Intent intent = new Intent();
			intent.putExtra(
					MEAndroidVideoActivity.this
							.getString(R.string.upload_video),
					(Serializable) listGalleryVideo);
			setResult(Activity.RESULT_OK, intent);
			finish();
			Utils.moveBack(MEAndroidVideoActivity.this);

		} else {
			CustomToast.customPopupWindow(MEAndroidVideoActivity.this, MEAndroidVideoActivity.this.getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	@Override
	public void onSuccessResponseAndroidGallery(Object successObject) {
		super.onSuccessResponseAndroidGallery(successObject);
		try {
			// Success finishes this screen with an empty RESULT_OK intent. Parse or cast failures
			// are only printed, and the screen stays open.
			if(Utils.getDocumentParser(
					MEAndroidVideoActivity.this, (JSONObject) successObject).successStatus.equalsIgnoreCase("true"))
			{
				Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			}else{
					CustomToast.customPopupWindow(MEAndroidVideoActivity.this, "failed", MEAndroidVideoActivity.this.getResources().getColor(R.color.white), MEAndroidVideoActivity.this.getResources().getColor(R.color.black));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		if (errorMessage != null) {
			CustomToast.customPopupWindow(this.getApplicationContext(),
					errorMessage.errorMessage);
		}
	}
	
	
	private class MyVideoClick implements ImageButtonClickListener{

		@Override
		public void imageButtonClickListener(Object object) {

			// The android_videos screen name makes the viewer return its item under upload_video,
			// which onActivityResult reads. Utils.moveHead runs after either branch.
			if(isUpload){
				Intent intent = new Intent(MEAndroidVideoActivity.this,
						MEAndroidPhotoVideoVieweActivity.class);
					intent.putExtra(
						MEAndroidVideoActivity.this
								.getString(R.string.android_gallerymedia),
						(AndroidGalleryBean) object);
				intent.putExtra(getString(R.string.screen_name), getString(R.string.android_videos));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, ANDROID);	
			}else{
	            Intent intent = new Intent(MEAndroidVideoActivity.this,
	                    MECloudViewerActivity.class);
	            intent.putExtra("androidgallery", "androidgallery");
                  intent.putExtra("group", activityName);
	            intent.putExtra(getString(R.string.android_gallerymedia),
	                    (AndroidGalleryBean) object);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MEAndroidVideoActivity.this.startActivity(intent);
			}
			Utils.moveHead(MEAndroidVideoActivity.this);
			
		}
		
	}
	
	
	/**
	 * Send mode returns the checked videos under the literal key "videoList", not under
	 * upload_video.
	 */
	private void uploadMediaFileOnServer() {
		
		List<AndroidGalleryBean> selectedPhotos = listGalleryVideo;
		Intent intent = new Intent();
		intent.putExtra("videoList", (Serializable) selectedPhotos);
		setResult(Activity.RESULT_OK, intent);
		finish();
        Utils.moveBack(MEAndroidVideoActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A video list from the viewer is passed on only when it is non-empty; otherwise this
		// screen still finishes with RESULT_OK and an empty intent.
		if (requestCode == ANDROID && resultCode == Activity.RESULT_OK) {
			List<AndroidGalleryBean> uploadVideoList = (List<AndroidGalleryBean>) data
					.getSerializableExtra(MEAndroidVideoActivity.this
							.getString(R.string.upload_video));
			List<AndroidGalleryBean> uploadPhotoList = (List<AndroidGalleryBean>) data
					.getSerializableExtra(MEAndroidVideoActivity.this
							.getString(R.string.upload_photo));
			Intent intent = new Intent();		
			if (uploadVideoList != null && uploadVideoList.size() > 0) {
				intent.putExtra(MEAndroidVideoActivity.this
						.getString(R.string.upload_video),
						(Serializable) uploadVideoList);
			}		
			setResult(Activity.RESULT_OK, intent);
            Utils.moveBack(MEAndroidVideoActivity.this);
			finish();
		} 
	}
	
}
