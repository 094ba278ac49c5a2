/*
 * Lets the user pick a profile photo, either from cloud media fetched from a web service or from
 * the device gallery, depending on the from-screen string extra. onCreate reads that extra, finds
 * the views and starts the matching load, then shows a cancelable progress HUD. The overridden
 * onSuccess and onGalleryResponse handlers dismiss the HUD and fill the grids. Adapter callbacks
 * store the checked items in selectedList or tempList and enable the Select button, which passes
 * the first checked item to a profile edit screen. Tapping a grid cell opens a viewer screen
 * instead, and both paths finish this activity.
 */
package com.fenvanix.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.MEAndroidProfilePhotoAdapter;
import com.fenvanix.adapter.MEMedxChangeProfilePhotoAdapter;
import com.fenvanix.adapter.MEMedxPhotoAdapter;
import com.fenvanix.asynctask.AndroidPhotoAsynctask;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.customgridview.MEDXAdapterView;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.medxinterface.MECloudCallback;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.parser.CloudMediaParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MEProfileImageActivity extends MEParentActivity implements DialogInterface.OnCancelListener {

	private final String TAG = MEProfileImageActivity.class.getSimpleName();

	private LinearLayout mMedxPhotoLinear, mAndroidPhotoLinear;

	private TextView mMedxSendNoPhotoText, mMedxRecNoPhotoText, mAndroidNoPhotoText;

	/**
	 * Latest checked list reported by either cloud grid's adapter; selectButtonClicked reads it
	 * only when tempList is null or empty.
	 */
	private List<CloudMediaBean> selectedList;
	/**
	 * Checked gallery items reported by MyCallBack; selectButtonClicked checks this list before
	 * selectedList.
	 */
	private List<AndroidGalleryBean> tempList;
	/**
	 * Decides which photo source is shown, compared case-insensitively with the medx_photos and
	 * android_photos strings; any other value loads nothing and leaves both sections as laid out.
	 */
	private String fromScreen;

	private Typeface helventStd;

	private ShimmerTextView mTitleText;
	private Shimmer mShimmer;

	private Button mBtnSend, mBtnSelect;

	private MEDXCustomGridView mMedxSendChangeProfileGrid, mMedxRecChangeProfileGrid;
	/**
	 * Shown in onCreate and dismissed by the success, gallery, error and cancel handlers.
	 */
	private MEProgressHUD meProgressHUD=null;
	/**
	 * Sent (own) and received cloud photos; both stay null until onSuccess runs, and the cloud
	 * grid click handlers and the clear methods index or iterate them.
	 */
	private List<CloudMediaBean> listPhoto = null, listPhotoRev = null;
	private  List<AndroidGalleryBean> listGalleryImage; 
	// adapter
	private MEMedxChangeProfilePhotoAdapter photRecAdapter = null, adapter = null;
	private List<CloudMediaBean> sendPhotoList = new ArrayList<CloudMediaBean>(),receivedPhotoList = new ArrayList<CloudMediaBean>();
	 private GridView mAndroidChangeProfileGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setLayoutRef, whose findViewById calls would otherwise
		// return null.
		setContentView(R.layout.layout_chageprofile_gridview);
		// Must run before setLayoutRef, which branches on fromScreen and calls equalsIgnoreCase on
		// it, so the launching intent has to carry the from-screen extra.
		getIntentData();
		setLayoutRef();
		// for loading
		meProgressHUD = MEProgressHUD.show(this, null, true, false, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity with the shared socket callback singleton on every resume.
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The extra key is itself a string resource, so callers must use the same from_screen
			// resource when building the intent.
			fromScreen = bundle.getString(getString(R.string.from_screen));
		}
	}

	private void setLayoutRef() {
		mTitleText = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);

		mBtnSend = (Button) findViewById(R.id.btnPaperClipSend);
		mBtnSend.setVisibility(View.GONE);
		mBtnSelect = (Button) findViewById(R.id.btnSelect);
		mBtnSelect.setVisibility(View.VISIBLE);
		mMedxPhotoLinear = (LinearLayout) findViewById(R.id.medxPhotoLinear);
		mAndroidPhotoLinear = (LinearLayout) findViewById(R.id.AndroidPhotoLinear);

		mMedxSendNoPhotoText = (TextView) findViewById(R.id.medxNoPhotoText);
		mMedxRecNoPhotoText = (TextView) findViewById(R.id.medxRecNoPhoto);
		mMedxSendChangeProfileGrid = (MEDXCustomGridView) findViewById(R.id.changeP_MEGridView);
		mMedxRecChangeProfileGrid = (MEDXCustomGridView) findViewById(R.id.changeProfileMERecGridVew);

		mAndroidChangeProfileGrid = (GridView) findViewById(R.id.changeProfileAndroidGrid);
		mAndroidNoPhotoText = (TextView) findViewById(R.id.androidNoPhotoText);

		if (fromScreen.equalsIgnoreCase(getString(R.string.medx_photos))) {
			mMedxPhotoLinear.setVisibility(View.VISIBLE);
			mAndroidPhotoLinear.setVisibility(View.GONE);
			mTitleText.setText(getString(R.string.medx__paper_clip_photo));
			
			// Sends the cloud request now; its outcome arrives in onSuccess or onError.
			startMedxPhotoService();

			registerPhotoGridListener(mMedxSendChangeProfileGrid);
			registerPhotoRecGridListener(mMedxRecChangeProfileGrid);

		} else if (fromScreen.equalsIgnoreCase(getString(R.string.android_photos))) {
			mMedxPhotoLinear.setVisibility(View.GONE);
			mAndroidPhotoLinear.setVisibility(View.VISIBLE);

			mTitleText.setText(getString(R.string.medx__paper_clip_android_photo));
			getPhotoFromGallery();
			registerAndroidGridListener(mAndroidChangeProfileGrid);
		}

		getTypeFace();
		mTitleText.setTypeface(helventStd);
		// The animation is kept in mShimmer so that onDestroy can cancel it.
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(mTitleText);
		mShimmer = shimmer;

		registerViewListener(mBtnSelect);
	}

	@Override
	protected void onDestroy() {
		// Cancels the title animation before the activity is torn down.
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
	}

	private void registerViewListener(View v) {
		v.setOnClickListener(new CustomCommonListener());
	}

	private void selectButtonClicked() {

		Intent mIntentProfileEdit;
		// A publicAccount value of "1" (ignoring case) opens the patient registration edit screen;
		// any other value opens the regular profile edit screen.
		if (MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")) {
			mIntentProfileEdit = new Intent(MEProfileImageActivity.this, MEPatientEditRegistrationActivity.class);
		} else {
			mIntentProfileEdit = new Intent(MEProfileImageActivity.this, MEProfileEditActivity.class);
		}
		mIntentProfileEdit.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

		// Gallery selection wins over cloud selection; if both are empty, the edit screen is
		// started with no photo extras at all.
		if (tempList != null && tempList.size() > 0) {
			// Only the first element is passed on: with three items checked, only index 0 reaches
			// the edit screen.
			AndroidGalleryBean selectedPhotoBean = tempList.get(0);

			mIntentProfileEdit.putExtra(getString(R.string.from_screen), getString(R.string.android_photos));
			mIntentProfileEdit.putExtra(getString(R.string.result_object), selectedPhotoBean);

		} else if (selectedList != null && selectedList.size() > 0) {
			CloudMediaBean selectedPhotoBean = selectedList.get(0);

			// The from-screen value sent here is the medx__paper_clip_photo string, not
			// medx_photos, so the edit screen has to compare against that value.
			mIntentProfileEdit.putExtra(getString(R.string.from_screen), getString(R.string.medx__paper_clip_photo));
			mIntentProfileEdit.putExtra(getString(R.string.result_object), selectedPhotoBean);
		}
		startActivity(mIntentProfileEdit);
		// Runs the back transition helper and finishes, so this picker is not left on the back
		// stack.
		Utils.moveBack(MEProfileImageActivity.this);
		finish();
	}

	private void getPhotoFromGallery() {
		// The task is built with this activity as its argument and the reference is not kept.
		@SuppressWarnings("unused")
		AndroidPhotoAsynctask photoAsynctask = 
				                                        new AndroidPhotoAsynctask(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGalleryResponse(final Object result) {
		super.onGalleryResponse(result);
		
		
		// Dismissed before any checks so the HUD also closes on a null or empty result.
		meProgressHUD.dismiss();
		
		if (result != null) {
			// The result must be a List of AndroidGalleryBean; anything else fails this cast at
			// the first element access.
			listGalleryImage = (List<AndroidGalleryBean>) result;
			if (listGalleryImage.size() > 0) {
				// Sorts in place by AndroidGalleryBean's natural order, so grid positions match
				// indexes in listGalleryImage.
				Collections.sort(listGalleryImage);
				
				MEAndroidProfilePhotoAdapter androidChangeProfileAdapter=new MEAndroidProfilePhotoAdapter(this,listGalleryImage,new MyCallBack());
				
				mAndroidChangeProfileGrid.setAdapter(androidChangeProfileAdapter);
				
				mAndroidNoPhotoText.setVisibility(View.GONE);
				mAndroidChangeProfileGrid.setVisibility(View.VISIBLE);
			}	else {
				enableNoPhotoFound();
			}
		} else {
			enableNoPhotoFound();
		}
	}

	

	private void enableNoPhotoFound() {
		mAndroidNoPhotoText.setVisibility(View.VISIBLE);
		mAndroidChangeProfileGrid.setVisibility(View.GONE);
	}

	private void startMedxPhotoService() {
		// Passes this activity as the listener, so the response is delivered to onSuccess or
		// onError.
		new RunningTask().startService(this, cloudMediaJsonRequest(),
				                      "https://portal.service.example:8443/MEDXServices/rest/MyCloudService/loadMedia", Utils.Type.DEFAULT, this);
	}

	// for Medx Request
	private synchronized JSONObject cloudMediaJsonRequest() {
		// Only the current user id is sent; if put throws, the empty object is still returned and
		// sent.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userId", MEDXSingltone.getInstance().getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	@Override
	public void onSuccess(Object result) {
		super.onSuccess(result);
		
		meProgressHUD.dismiss();
		
		// When the parser returns null, both lists stay empty, no adapters are set, and
		// showGridView is not called.
		List<CloudMediaBean> listPhotoData = CloudMediaParser.cloudMediaParser(MEProfileImageActivity.this, result);
		listPhoto = new ArrayList<CloudMediaBean>();
		listPhotoRev = new ArrayList<CloudMediaBean>();

		if (listPhotoData != null) {
			for (CloudMediaBean sendCloudMedia : listPhotoData) {
				String senderID = sendCloudMedia.senderId;
				String selectImage = sendCloudMedia.mediaType;

				// Keeps only items whose mediaType is "2". With user id "42": senderId "42" or "0"
				// goes to listPhoto, senderId "17" goes to listPhotoRev, and a mediaType "1" item
				// is dropped.
				if (selectImage != null && !selectImage.equals("") && selectImage.equalsIgnoreCase("2")) {
					// "0" is matched exactly while the user id is matched ignoring case.
					if (senderID.equals("0") || senderID.equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
						listPhoto.add(sendCloudMedia);
					} else {
						listPhotoRev.add(sendCloudMedia);
					}
				}

			}
			// received photos
			Collections.sort(listPhotoRev);	
			// Each grid gets its own callback instance, but both write the same selectedList
			// field; the grid argument tells the callback which grid reported the change.
			photRecAdapter = new MEMedxChangeProfilePhotoAdapter(MEProfileImageActivity.this, listPhotoRev, new MEPhotoReceivedCallBack(), mMedxRecChangeProfileGrid);
			mMedxRecChangeProfileGrid.setAdapter(photRecAdapter);
			
			// sent photos
			Collections.sort(listPhoto);
			adapter = new MEMedxChangeProfilePhotoAdapter(MEProfileImageActivity.this, listPhoto, new MEPhotoReceivedCallBack(), mMedxSendChangeProfileGrid);
			mMedxSendChangeProfileGrid.setAdapter(adapter);
			showGridView();
		}
		
		
	}

	@Override
	public void onError(ErrorMessage result) {
		// Only closes the HUD; the grids and no-photo texts stay as laid out.
		if (meProgressHUD != null) {
			meProgressHUD.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The HUD was shown with this activity as its cancel listener, so backing out of it lands
		// here; the request itself is not stopped.
		if (meProgressHUD != null) {
			meProgressHUD.dismiss();
		}
	}
	
	
	/**
	 * Shows both grids first, then swaps each empty one for its no-photo text; with 3 sent and 0
	 * received photos, the sent grid and the received no-photo text end up visible.
	 */
	private void showGridView(){
		mMedxSendNoPhotoText.setVisibility(View.GONE);
		mMedxRecNoPhotoText.setVisibility(View.GONE);
		mMedxSendChangeProfileGrid.setVisibility(View.VISIBLE);
		mMedxRecChangeProfileGrid.setVisibility(View.VISIBLE);
		
		if (listPhoto.size() == 0) {
			mMedxSendChangeProfileGrid.setVisibility(View.GONE);
			mMedxSendNoPhotoText.setVisibility(View.VISIBLE);
		}
		
		if (listPhotoRev.size() == 0) {
			mMedxRecChangeProfileGrid.setVisibility(View.GONE);
			mMedxRecNoPhotoText.setVisibility(View.VISIBLE);
		}
	}
	

	private void enableSelectButton() {
		// Enabled, focusable and clickable are set together, and the text color signals the state.
		mBtnSelect.setEnabled(true);
		mBtnSelect.setFocusable(true);
		mBtnSelect.setClickable(true);
		mBtnSelect.setTextColor(getResources().getColor(R.color.medx_border_red_color));
	}

	private void disableSelectButton() {
		mBtnSelect.setEnabled(false);
		mBtnSelect.setFocusable(false);
		mBtnSelect.setClickable(false);
		mBtnSelect.setTextColor(getResources().getColor( R.color.paper_clip_send_));
	}

	// keeps only one selection across the sent and received grids
	private class MEPhotoReceivedCallBack implements MECloudCallback {
		
		/**
		 * Stores the reporting adapter's list as the selection, then clears the other grid's flags
		 * so only one grid holds checked photos at a time.
		 */
		@Override
		public void enableDisableControls(List<CloudMediaBean> result , MEDXCustomGridView gridview, MEMedxPhotoAdapter.MEDXCLOUDTYPE cloudtype) {
			
		selectedList = result;
			
		// Compares references to identify the reporting grid; a grid matching neither leaves both
		// grids' flags alone.
		if (mMedxSendChangeProfileGrid== gridview) 	{
				clearSelectedReceiverPhoto();
			}
			else if (mMedxRecChangeProfileGrid == gridview) {
			
				clearSelectedSendPhoto();
			}
			
			enableDisbaleControls(cloudtype);
			
			
		}
		


		private void clearSelectedReceiverPhoto() {
			for (CloudMediaBean changeProfilePhoto : listPhotoRev) {
				changeProfilePhoto.isSelected = false;
			}
			// Requires photRecAdapter, which exists only after onSuccess has built it.
			photRecAdapter.notifyAdapter(listPhotoRev);
		}

		private void clearSelectedSendPhoto() {

			for (CloudMediaBean changeProfilePhoto : listPhoto) {
				changeProfilePhoto.isSelected = false;
			}
			adapter.notifyAdapter(listPhoto);
		}

		private void enableDisbaleControls(MEMedxPhotoAdapter.MEDXCLOUDTYPE cloudtype) {
			// Only ENABLE_SEND and DISABLE_SEND change the Select button; other values leave it as
			// it is.
			switch (cloudtype) {
			case ENABLE_SEND:
				enableSelectButton();
				break;
			case DISABLE_SEND:
				disableSelectButton();
				break;
			default:
				break;
			}
		}
	}
	
	
	public void registerPhotoGridListener(MEDXCustomGridView mMedxSendPhotoGridView) {
		mMedxSendPhotoGridView.setOnItemClickListener(new MEDXAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(MEDXAdapterView<?> parent, View view, int positon, long id) {

				// Indexes listPhoto directly; this works because the adapter was built from the
				// same sorted list.
				CloudMediaBean photoBean = listPhoto.get(positon);
				Intent intent = new Intent(MEProfileImageActivity.this, MEProfileImageViewerActivity.class);
				intent.putExtra(getString(R.string.from_screen), getString(R.string.medx__paper_clip_photo));
				intent.putExtra(getString(R.string.selected_photo), photoBean);
				startActivity(intent);
				Utils.moveHead(MEProfileImageActivity.this);
				// Finishing here means that backing out of the viewer does not return to this
				// picker.
				finish();
			}
		});
	}

	

	public void registerPhotoRecGridListener(MEDXCustomGridView mMedxReceivedGridView) {
		mMedxReceivedGridView.setOnItemClickListener(new MEDXAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(MEDXAdapterView<?> parent, View view, int positon, long id) {
				// Same lookup as the sent grid, but against listPhotoRev, which the received
				// adapter was built from.
				CloudMediaBean photoBean = listPhotoRev.get(positon);
				Intent intent = new Intent(MEProfileImageActivity.this, MEProfileImageViewerActivity.class);
				intent.putExtra(getString(R.string.from_screen), getString(R.string.medx__paper_clip_photo));
				intent.putExtra(getString(R.string.selected_photo), photoBean);
				startActivity(intent);
				Utils.moveHead(MEProfileImageActivity.this);
				finish();
			}
		});
	}
	
	public void registerAndroidGridListener(GridView mAndroidPhotoGrid) {
		mAndroidPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				Intent intent = new Intent(MEProfileImageActivity.this, MEProfileImageViewerActivity.class);
				intent.putExtra(getString(R.string.from_screen), getString(R.string.android_photos));
				// Position maps straight into the sorted listGalleryImage given to the gallery
				// adapter.
				AndroidGalleryBean photoBean = listGalleryImage.get(positon);

				intent.putExtra(getString(R.string.android_gallerymedia), photoBean);
				// CLEAR_TOP removes any activities above an existing viewer instance in the task.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Utils.moveHead(MEProfileImageActivity.this);
				finish();
			}
		});
	}

	private class CustomCommonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Only the Select button is registered with this listener; other ids are ignored.
			switch (id) {
			case R.id.btnSelect:
				selectButtonClicked();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Receives the gallery adapter's checked list and enables Select on every report, even an
	 * empty list, in which case selectButtonClicked falls back to selectedList.
	 */
	class MyCallBack implements MEAndroidProfilePhotoAdapter.AndroidProfilePhotoCallBack{

		@Override
		public void androidPhotoCheckedCallBack(List<AndroidGalleryBean> list) {
			tempList = list;
			enableSelectButton();
			
		}
		
	}
}
