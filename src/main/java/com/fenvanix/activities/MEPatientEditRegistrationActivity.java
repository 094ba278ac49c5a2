package com.fenvanix.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.asynctask.FileDownloaderTask;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.DeleteProfilePicBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.cache.MECache;
import com.fenvanix.callbacks.GetUpdateInfoCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.services.UploadDataService;
import com.fenvanix.services.UploadResultReceiver;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.TouchFocusListener;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MEPatientEditRegistrationActivity extends MEParentActivity implements ResponseCallback, Observer, UploadResultReceiver.Receiver {

	private String tag = MEPatientRegistrationActivity.class.getSimpleName();
	private Typeface stdHelveticaNeue;
	private Typeface helventStd;
	private Shimmer mShimmer;

	private String fromScreen;
	private TextView mTxtFirstName;
	private TextView mTxtLastName;
	private TextView mTxtEmail;
	private TextView mTxtFacilityId;
	private EditText mEdtFirstName;
	private EditText mEdtLastName;
	private EditText mEdtEmail;
	private EditText mEdtFacilityId;
	private Button mSubmit;
	private Button mCancel;
	private BadgeView mBadgeView;
	private Dialog changeProfileImageDialog;

	private Button mBtnHome;
	private Button mBtnDrive;
	private Button mBtnCamera;
	private Button mBtnConnect;
	private ImageView mProfileEditImage;
	private ProgressBar mProgressSeekBar;
	private UploadResultReceiver mReceiver;

	private Subject mSubject;
	private String filePath;
	private String screenName;

	private final MEPatientEditRegistrationActivity mePatientEditRegistrationActivity=this;
	private MECache mCache = null;
	/**
	 * Read once when the activity is built; setData, checkChanged and the request id all rely on
	 * it until a successful update replaces it.
	 */
	private LoginResponseBean loginResponse = MEDXSingltone.getInstance().getLoginResponse();
	private String imageURL =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_edit_registration);
		stdHelveticaNeue = CustomFontStyle.setTextHelventStd(this);
		// mCache may be null; setProfileImage checks for that before use.
		mCache = Utils.prepareCache(mePatientEditRegistrationActivity);
		getTypeFace();
		// Views must be bound before setData and getData write into them.
		setLayoutRef();
		setData();
		getData();
		// Email and facility fields are made read-only after setData has filled them; they stay
		// visible but only first and last name can be edited.
		mEdtEmail.setKeyListener(null);
		mEdtFacilityId.setKeyListener(null);
		SocketCallBackImpl.getInstance().registerCallback(this);
		SocketCallBackImpl.getInstance().registerObserver(this);
		setSubject(mSubject);
		// A public account greys the Connect button; its click listener is still attached.
		if(MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")){
			mBtnConnect.setTextColor(getResources().getColor(R.color.paper_clip_send_));
			mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand_black_disable, 0, 0);
		}
		
		// Must stay paired with unRegisterBadgeReceiver in onDestroy; unregistering a receiver
		// that was never registered throws.
		registerBadgeReceiver();
		

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
		// Undoes registerObserver from onCreate so the socket no longer calls update on a finished
		// activity.
		SocketCallBackImpl.getInstance().unRegisterObserver(this);
		unRegisterBadgeReceiver();

	}

	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);
	}

	private void setLayoutRef() {
		mProfileEditImage = (ImageView) findViewById(R.id.profileEditImage);
		mProgressSeekBar = (ProgressBar) findViewById(R.id.view);
		mProgressSeekBar.setProgress(0);
		// A Handler made in onCreate is bound to the main looper, so upload results are delivered
		// on the UI thread and may touch views.
		mReceiver = new UploadResultReceiver(new Handler());
		mReceiver.setReceiver(this);

		mTxtFirstName = (TextView) findViewById(R.id.txtReg_firstName);
		mTxtFirstName.setTypeface(stdHelveticaNeue, Typeface.BOLD);

		mTxtLastName = (TextView) findViewById(R.id.txtReg_LastName);
		mTxtLastName.setTypeface(stdHelveticaNeue, Typeface.BOLD);

		mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
		mBadgeView.setTypeface(helventStd);
		mTxtFacilityId = (TextView) findViewById(R.id.txtReg_facilityId);
		mTxtFacilityId.setTypeface(stdHelveticaNeue, Typeface.BOLD);

		mTxtEmail = (TextView) findViewById(R.id.txtReg_WorkEmail);
		mTxtEmail.setTypeface(stdHelveticaNeue, Typeface.BOLD);

		mBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
		mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
		mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);

		mSubmit = (Button) findViewById(R.id.btnRegSubmit);
		mSubmit.setTypeface(stdHelveticaNeue, Typeface.BOLD);
		mSubmit.setOnClickListener(new RegButtonClickListner());
		
		mCancel = (Button) findViewById(R.id.btnWebSecurityCancel);
		mCancel.setTypeface(stdHelveticaNeue, Typeface.BOLD);
		mCancel.setOnClickListener(new RegButtonClickListner());

		mEdtFirstName = (EditText) findViewById(R.id.edtReg_firstName);
		mEdtFirstName.setTypeface(stdHelveticaNeue);
		mEdtFirstName.addTextChangedListener(new GenericTextWatcher(mEdtFirstName));

		mEdtLastName = (EditText) findViewById(R.id.edtReg_LastName);
		mEdtLastName.setTypeface(stdHelveticaNeue);
		mEdtLastName.addTextChangedListener(new GenericTextWatcher(mEdtLastName));

		mEdtEmail = (EditText) findViewById(R.id.edtReg_WorkEmal);
		mEdtEmail.setTypeface(stdHelveticaNeue);
		mEdtFacilityId = (EditText) findViewById(R.id.edtReg_facilityId);
		mEdtFacilityId.setTypeface(stdHelveticaNeue);

		mProfileEditImage.setOnClickListener(new RegButtonClickListner());
		mBtnHome.setOnClickListener(new RegButtonClickListner());
		mBtnDrive.setOnClickListener(new RegButtonClickListner());
		mBtnCamera.setOnClickListener(new RegButtonClickListner());
		mBtnConnect.setOnClickListener(new RegButtonClickListner());

		// The badge is updated here only for a nonzero stored count.
		int chatCounter = MEApplication.getInstance().chatCounter;
		if (chatCounter != 0) {
			enableBageCounter(chatCounter);
		}
		
		mEdtFirstName.setOnTouchListener(new TouchFocusListener());
		mEdtFirstName.setOnFocusChangeListener(new TouchFocusListener());
		
		mEdtLastName.setOnTouchListener(new TouchFocusListener());
		mEdtLastName.setOnFocusChangeListener(new TouchFocusListener());
		getTypeFace();
		ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.profileEditHeaderText);
		tv.setTypeface(helventStd);
		Shimmer shimmer = new Shimmer();
		// One shimmer pass takes 4000 ms.
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(tv);
		mShimmer = shimmer;
	}

	private void setData() {
		if (loginResponse != null) {

			ImageLoader imageLoader=ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()  // build display options
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.profile)
					.showImageOnFail(R.drawable.profile)
					.showImageOnLoading(R.drawable.profile)
					.build();
			imageLoader.displayImage("https://portal.example:8443/Services/"+loginResponse.getProfileImageUrl(), mProfileEditImage, options);

			mEdtFirstName.setText(loginResponse.getFirstName());
			mEdtLastName.setText(loginResponse.getLastName());
			mEdtEmail.setText(loginResponse.getEmailId());
			mEdtFacilityId.setText(loginResponse.getWorkEmail());
		}
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromScreen = bundle.getString(getString(R.string.from_screen));
			setSelectedBottom();
		}
	}

	private void setSelectedBottom() {
		if (fromScreen != null) {
			// Only the home and drive tabs are highlighted; any other from_screen leaves the
			// bottom bar unchanged.
			if (fromScreen.equals(getString(R.string.home_screen))) {
				mBtnHome.setEnabled(true);
				mBtnHome.setFocusable(true);
				mBtnHome.setClickable(true);
				mBtnHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_red, 0, 0);
				int color = getResources().getColor(R.color.medx_border_red_color); //red color
				PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
				Drawable d = getResources().getDrawable(R.drawable.home_red);
				d.setColorFilter(color, mode);
				mBtnHome.setTextColor(getResources().getColor(R.color.medx_border_red_color));

			} else if (fromScreen.equals(getString(R.string.drive_screen))) {

				mBtnDrive.setEnabled(true);
				mBtnDrive.setFocusable(true);
				mBtnDrive.setClickable(true);
				mBtnDrive.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloud_red, 0, 0);
				int color = getResources().getColor(R.color.medx_border_red_color); //red color
				PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
				Drawable d = getResources().getDrawable(R.drawable.cloud_red);
				d.setColorFilter(color, mode);
				mBtnDrive.setTextColor(getResources().getColor(R.color.medx_border_red_color));
			}
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// 0 reports upload progress, 1 success and 2 failure; any other code is ignored.
		switch (resultCode) {
		case 0:
			int progress = resultData.getInt(getString(R.string.progress_value));
			mProgressSeekBar.setProgress(progress);
			break;
		case 1:
			mProgressSeekBar.setProgress(0);
			CustomToast.customPopupWindow(this, getString(R.string.upload_success), getResources().getColor(R.color.white), getResources().getColor(R.color.black));
			// On success the local file is shown first, then the profile update is sent with the
			// encoded image.
			setProfileImage();
			callUpdateInfoService();
			break;
		case 2:
			mProgressSeekBar.setProgress(0);
			CustomToast.customPopupWindow(this, resultData.getString(getString(R.string.error_upload)));
			break;
		default:
			break;
		}
	}

	/**
	 * Used to change the profile image
	 */
	private void changeProfileImage() {

		try {
			changeProfileImageDialog = new Dialog(this, R.style.DialogSlideAnim);
			changeProfileImageDialog.getWindow().setGravity(Gravity.BOTTOM);
			changeProfileImageDialog.setContentView(R.layout.layout_change_profile_dialog);
			changeProfileImageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// Cancelable, so back or an outside touch closes the sheet without choosing an option.
			changeProfileImageDialog.setCancelable(true);
			changeProfileImageDialog.findViewById(R.id.layout_change_profile_dialog_view).setVisibility(View.GONE);

			Button cancel = (Button) changeProfileImageDialog.findViewById(R.id.btnProfileCancel);
			Button mAndroidPhoto = (Button) changeProfileImageDialog.findViewById(R.id.btnAndroidPhoto);
			Button mMedxPhoto = (Button) changeProfileImageDialog.findViewById(R.id.btnMedxPhoto);
			Button sDeletePhoto = (Button) changeProfileImageDialog.findViewById(R.id.btnDeletePhoto);

			mAndroidPhoto.setOnClickListener(new changeProfileImageDialogListener());
			mMedxPhoto.setOnClickListener(new changeProfileImageDialogListener());
			sDeletePhoto.setOnClickListener(new changeProfileImageDialogListener());
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeProfileImageDialog.dismiss();

				}
			});
			changeProfileImageDialog.show();
		} catch (Exception e) {
		}
	}

	private class changeProfileImageDialogListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.btnAndroidPhoto:
				androidPhotoClicked();
				break;
			case R.id.btnMedxPhoto:
				medxPhotoClicked();
				break;

			case R.id.btnDeletePhoto:
				deleteProfilePic();
				break;
			}
			// The sheet closes after every option, whatever the chosen action does.
			changeProfileImageDialog.dismiss();
		}

	}

	/**
	 * Android photos clicked
	 */
	private void androidPhotoClicked() {

		Intent mainActivity = new Intent(this, MEProfileImageActivity.class);
		mainActivity.putExtra(getString(R.string.from_screen), getString(R.string.android_photos));
		startActivity(mainActivity);
		Utils.moveHead(this);
	}

	/**
	 * Medx photos clicked
	 */
	private void medxPhotoClicked() {

		Intent mainActivity = new Intent(this, MEProfileImageActivity.class);
		mainActivity.putExtra(getString(R.string.from_screen), getString(R.string.medx_photos));
		startActivity(mainActivity);
		Utils.moveHead(this);
	}

	private class RegButtonClickListner implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnRegSubmit:
				validateRegistrationField();
				break;

			case R.id.imgBtnHome:
				MEDXChatUtils.homeButtonClick(MEPatientEditRegistrationActivity.this);
				break;

			case R.id.imgBtnDrive:
				MEDXChatUtils.driveButtonClicked(MEPatientEditRegistrationActivity.this);
				break;

			case R.id.imgBtnConnect:
				MEDXChatUtils.connectButtonClicked(MEPatientEditRegistrationActivity.this);
				break;

			case R.id.imgBtnCamera:
				MEDXChatUtils.cameraButtonClicked(MEPatientEditRegistrationActivity.this);
				break;
			case R.id.profileEditImage:
				changeProfileImage();
				break;
			case R.id.btnWebSecurityCancel:
				finish();
				break;
			}
		}
	}

	private void validateRegistrationField() {

		// Submitting needs both names non-empty; only the first missing one is reported.
		if (validationMessage() == null) {

			startFacilityIdValidationSreice();

		} else {
			CustomToast.customPopupWindow(this, validationMessage());

		}
	}

	/**
	 * @return the message for the first empty name field, or null if both are filled
	 */
	private String validationMessage() {

		// Only an exactly empty field fails; whitespace-only names pass here and are trimmed when
		// the request is built.
		if (mEdtFirstName.getText().toString().equals("")) {
			return getString(R.string.medx_enter_fname);
		}

		if (mEdtLastName.getText().toString().equals("")) {
			return getString(R.string.medx_enter_lname);
		}
		return null;

	}

	/**
	 * Call the update profile service
	 */
	private void startFacilityIdValidationSreice() {

		JSONObject requestParameters = new JSONObject();
		
		try {
			requestParameters.put("facilityId", mEdtFacilityId.getText().toString().trim());
			requestParameters.put("workEmail", mEdtEmail.getText().toString().trim());
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (Utils.checkInternetConnection(this)) {
			// The label stays "Updating..." until onSuccessResponse sets "Updated" or onError
			// restores "Update".
			mSubmit.setText("Updating...");
			mSubmit.setTextColor(getResources().getColor(R.color.black));
			(new RunningTask()).startService(this, getRequestParameter(), "https://portal.example:8443/Services/rest/LoginService/updateProfile", Utils.Type.UPDATE_INFORMATION, new GetUpdateInfoCallback(MEPatientEditRegistrationActivity.this));
		} else {
			CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		mSubmit.setText("Update");
		mSubmit.setTextColor(getResources().getColor(R.color.medx_border_red_color));
		CustomToast.customPopupWindow(this, errorMessage.errorMessage);
		// After an error the button is disabled too; the user must edit a name before
		// resubmitting.
		disableUpdateButton();
	}

	@Override
	public void update(SocketCallBackImpl.SocketType socketType) {
		// Socket events only refresh the badge from the shared chat counter.
		enableBageCounter(MEApplication.getInstance().chatCounter);
	}

	private void enableBageCounter(int chatCounter) {

		if (chatCounter > 0) {
			mBadgeView.setText("" + chatCounter);
			mBadgeView.setVisibility(View.VISIBLE);
		} else {
			mBadgeView.setVisibility(View.GONE);
		}
		// The shown count is written back so other screens start from the same value.
		MEApplication.getInstance().chatCounter = chatCounter;
	}

	@Override
	public void setSubject(Subject mSubject) {
		this.mSubject = mSubject;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.moveBack(this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Results from MEProfileImageActivity come back here as a new intent, told apart by the
		// from_screen extra.
		screenName = intent.getStringExtra(getString(R.string.from_screen));
		// Set before the branch, so it is flagged for any from_screen value, even one neither
		// branch handles.
		MEApplication.getInstance().isProfileImageUpdated = true;
		if (screenName.equalsIgnoreCase(getString(R.string.android_photos))) {
			final AndroidGalleryBean media = (AndroidGalleryBean) intent.getSerializableExtra(getString(R.string.result_object));
			filePath = media.getFilePath();
			@SuppressWarnings("unused")
			String imageType = Utils.fileType(filePath);
			try {
				final String fileName = Utils.getFileNameWithExtension(media.getFilePath());
				media.filePath = media.mFilePath.toString();
				media.fileName = fileName;
				media.caption = "";
				media.cloudType = "1";
				media.fileExtension = Utils.getFileExtension(fileName);
				media.localMessageId = String.valueOf(Utils.generateRandomNumber());
				media.fileType = Utils.fileType(fileName);
				uploadMediaToServer(media);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// the profile image is sent to the server as an encoded bitmap string
			Bitmap bitmap = Utils.decodeFile(filePath);
			imageURL = MEDXChatUtils.getBitmapImageString(bitmap);
			// The bitmap is only needed for encoding, so its pixel memory is freed at once.
			bitmap.recycle();
		} else if (screenName.equalsIgnoreCase(getString(R.string.medx__paper_clip_photo))) {
			final CloudMediaBean cloudMediaBean = (CloudMediaBean) intent.getSerializableExtra(getString(R.string.result_object));
			imageURL = cloudMediaBean.actualImageUrl;
			// The download result arrives in onSuccessResponse as FILEDOWNLOAD with a local path,
			// which is then uploaded and encoded; the profile update is sent only once that upload
			// reports success.
			new FileDownloaderTask(this, "https://portal.example:8443/Services/" + imageURL, this, null, Utils.Type.FILEDOWNLOAD).execute();
			
			
		}
	}

	/**
	 * Call the update information service
	 */
	private void callUpdateInfoService() {
		
		if (Utils.checkInternetConnection(this)) {
			mSubmit.setText("Updating");
			mSubmit.setTextColor(getResources().getColor(R.color.medx_black_color));
			(new RunningTask()).startService(this, getRequestParameter(), "https://portal.example:8443/Services/rest/LoginService/updateProfile", Utils.Type.UPDATE_INFORMATION, new GetUpdateInfoCallback(MEPatientEditRegistrationActivity.this));
			
		} else {
			CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	private void uploadMediaToServer(AndroidGalleryBean media) {
		try {
			if (Utils.checkInternetConnection(this)) {
				// The receiver travels with the intent so the service can report progress and the
				// result to onReceiveResult.
				final Intent mServiceIntent = new Intent(Intent.ACTION_SYNC, null, this, UploadDataService.class);
				mServiceIntent.putExtra(getString(R.string.receiver), mReceiver);
				mServiceIntent.putExtra(getString(R.string.android_gallerymedia), media);
				startService(mServiceIntent);
				
			} else {
				// Without a connection nothing is uploaded, and the caller still goes on to encode
				// the image.
				CustomToast.customPopupWindow(MEPatientEditRegistrationActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delete profile photo
	 */
	private void deleteProfilePic() {
		// Without a connection the delete is dropped with no message to the user.
		if (Utils.checkInternetConnection(this)) {
			try {

				JSONObject requestParameters = new JSONObject();
				requestParameters.putOpt(getString(R.string.userId), loginResponse.getId());
				(new RunningTask()).startService(MEPatientEditRegistrationActivity.this, requestParameters, "https://portal.example:8443/Services/rest/LoginService/deleteProfilePic", Utils.Type.DELETE_PROFILE_PIC, new GetUpdateInfoCallback(MEPatientEditRegistrationActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the update profile request parameters
	 */
	private JSONObject getRequestParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt(getString(R.string.first_name), mEdtFirstName.getText().toString().trim());
			jsonObject.putOpt(getString(R.string.last_name), mEdtLastName.getText().toString().trim());
			jsonObject.putOpt(getString(R.string.id), loginResponse.getId());
			
			// putOpt skips a null value, so until an image has been picked or downloaded the
			// update request carries no profile image key at all.
			jsonObject.putOpt(getString(R.string.profile_image), this.imageURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void onSuccessResponse(Object response, Utils.Type requestType) {
		// The parent handles the response before the type-specific work below.
		super.onSuccessResponse(response, requestType);

		switch (requestType) {
		case FILEDOWNLOAD:
			
			// For FILEDOWNLOAD the response is the local path of the downloaded file.
			filePath=response.toString();
			AndroidGalleryBean media = new AndroidGalleryBean();
			try {
				final String fileName = Utils.getFileNameWithExtension(filePath);
				media.filePath = filePath;
				media.fileName = fileName;
				media.caption = "";
				media.cloudType = "1";
				media.fileExtension = Utils.getFileExtension(fileName);
				media.localMessageId = String.valueOf(Utils.generateRandomNumber());
				media.fileType = Utils.fileType(fileName);
				uploadMediaToServer(media);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap != null) {
				imageURL = MEDXChatUtils.getBitmapImageString(bitmap);
				bitmap.recycle();
			}
			
			break;

		case DELETE_PROFILE_PIC:
			final DeleteProfilePicBean profileBean = (DeleteProfilePicBean) response;
			// The delete counts only when exactly "1" record is reported deleted and the status is
			// "true"; otherwise the image and cached URL stay as they are.
			if (profileBean.getDeletedRecords().equals("1") && profileBean.getSuccessStatus().equals("true")) {
				mProfileEditImage.setImageResource(R.drawable.profile);
				MEApplication.getInstance().isProfilePicDeleted = true;
				// Cleared in the shared login response so later screens see no profile image.
				MEDXSingltone.getInstance().getLoginResponse().setProfileImageUrl("");
			}
			break;
		case UPDATE_INFORMATION:
			// Only the listed fields are copied into the shared login response; the profile image
			// URL there is left untouched.
			final LoginResponseBean loginResponse = (LoginResponseBean) response;
			MEDXSingltone.getInstance().getLoginResponse().setLocation(loginResponse.getLocation());
			MEDXSingltone.getInstance().getLoginResponse().setFirstName(loginResponse.getFirstName());
			MEDXSingltone.getInstance().getLoginResponse().setLastName(loginResponse.getLastName());
			MEDXSingltone.getInstance().getLoginResponse().setCity(loginResponse.getCity());
			MEDXSingltone.getInstance().getLoginResponse().setCountry(loginResponse.getCountry());
			MEDXSingltone.getInstance().getLoginResponse().setDndStatus(loginResponse.getDndStatus());
			MEDXSingltone.getInstance().getLoginResponse().setEmailId(loginResponse.getEmailId());
			MEDXSingltone.getInstance().getLoginResponse().setEmployer(loginResponse.getEmployer());
			MEDXSingltone.getInstance().getLoginResponse().setField(loginResponse.getField());
			MEDXSingltone.getInstance().getLoginResponse().setId(loginResponse.getId());
			MEDXSingltone.getInstance().getLoginResponse().setState(loginResponse.getState());
			MEDXSingltone.getInstance().getLoginResponse().setTitle(loginResponse.getTitle());
			MEDXSingltone.getInstance().getLoginResponse().setDndStatus(loginResponse.getDndStatus());
			MEDXSingltone.getInstance().getLoginResponse().setDndMessage(loginResponse.getDndMessage());
			mSubmit.setText("Updated");
			// From here on checkChanged compares edits against the names the server returned, not
			// the ones loaded at start.
			this.loginResponse = loginResponse;
			// Update stays disabled after a save until a name is edited again.
			disableUpdateButton();
			break;
		}
	}

	private void setProfileImage() {
		if (mCache != null) {
			MEApplication.getInstance().isProfilePicDeleted = false;
			// The new image is shown before the cache is cleared.
			mCache.loadBitmap(this, R.drawable.image_placeholder, filePath, mProfileEditImage);
			mCache.clear();
		}
	}
	
	/**
	 * Type 0 is the first name, 1 the last name. The comparison trims the stored name and ignores
	 * case, so a change of case alone does not enable Update. Each call sets the button from its
	 * own field only, so restoring one name disables Update even if the other still differs.
	 */
	private void checkChanged(String text, int type) {
		
		
		switch (type) {
		case 0:
			if(!loginResponse.getFirstName().trim().equalsIgnoreCase(text)){
				enableUpdateButton();
				
			}else{
				disableUpdateButton();
				
			}
			break;

		case 1:
			if(!loginResponse.getLastName().trim().equalsIgnoreCase(text)){
				enableUpdateButton();
				
			}else{
				disableUpdateButton();
				
			}
			break;
		}
	}
	
	/**
	 * Disable the update button
	 */
	private void disableUpdateButton(){
		mSubmit.setEnabled(false);
		mSubmit.setFocusable(false);
		mSubmit.setClickable(false);
		mSubmit.setTextColor(getResources().getColor(R.color.medx_border_red_color));
	}
	
	/**
	 * Enable the update button
	 */
	private void enableUpdateButton(){
		// Enabling also resets the label, which may read "Updated" or "Updating" from an earlier
		// request.
		mSubmit.setText(getString(R.string.profile_update));
		mSubmit.setEnabled(true);
		mSubmit.setFocusable(true);
		mSubmit.setClickable(true);
		mSubmit.setTextColor(getResources().getColor(R.color.medx_black_color));
		
	}
	
	private void registerBadgeReceiver(){
		
		IntentFilter mIntentFilter=new IntentFilter();
		// Only this action is received; the badge count comes as a string extra.
		mIntentFilter.addAction("com.badge_broadcast");
		registerReceiver(badgeCounterBroastCastReceiver,mIntentFilter);
	}
	
	private void unRegisterBadgeReceiver(){
		
		unregisterReceiver(badgeCounterBroastCastReceiver);
	}

	private BadgeCounterBlockUnblockActivityBroastCastReceiver badgeCounterBroastCastReceiver = new BadgeCounterBlockUnblockActivityBroastCastReceiver();
	public class BadgeCounterBlockUnblockActivityBroastCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String badgeCount = intent.getStringExtra("badgeCount");
			// A missing or non-numeric count is ignored and the badge keeps its current value.
			if (badgeCount == null) {
				return;
			}
			int badgeCounter;
			try {
				badgeCounter=Integer.parseInt(badgeCount);
			} catch (NumberFormatException e) {
				return;
			}
			enableBageCounter(badgeCounter);

		}
	}
	
	/**
	 * One watcher per field; it dispatches on the view id, and ids other than the two name fields
	 * do nothing.
	 */
	private class GenericTextWatcher implements TextWatcher {

		private View view;

		private GenericTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable editable) {
			switch (view.getId()) {

			case R.id.edtReg_firstName:
				checkChanged(mEdtFirstName.getText().toString().trim(), 0);
				break;

			case R.id.edtReg_LastName:

				checkChanged(mEdtLastName.getText().toString().trim(), 1);

				break;
			}
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	}

}
