/*
 * Shows an editable copy of the signed-in user's profile and sends changes to the server. onCreate
 * binds the views, fills them from the login response held by MEDXSingltone, reads the launching
 * intent and registers with SocketCallBackImpl so the unread-chat badge stays current. Text
 * watchers and spinner listeners pass each new value to checkChanged, which compares it with the
 * stored login response to enable or disable the update button. A new picture arrives through
 * onNewIntent, either as a local file that UploadDataService uploads (progress comes back in
 * onReceiveResult) or as a cloud URL that FileDownloaderTask fetches first. Server replies land in
 * onSuccessResponse, which copies the saved fields back into the shared login response.
 */
package com.fenvanix.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.CountrySpinnerAdapter;
import com.fenvanix.adapter.CustomSpinnerAdapter;
import com.fenvanix.adapter.CustomStateSpinnerAdapter;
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
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.model.StateBean;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for three paths: ResponseCallback for replies from RunningTask and
 * FileDownloaderTask, Observer for socket events that change the chat badge, and
 * UploadResultReceiver.Receiver for upload progress.
 */
public class MEProfileEditActivity extends MEParentActivity implements
		ResponseCallback, Observer, UploadResultReceiver.Receiver {

	private static int UPDATED_PROFILE = 101;

	/**
	 * Title, field, state and country are chosen from fixed lists; SpinnerItemClickListner keeps
	 * the matching adapter's position and the mSelected* strings in step with these spinners.
	 */
	private Spinner mSpinnerTitle, mSpinnerField, mSpinnerState, mSpinnerCountry;
	private CustomSpinnerAdapter mTitleAdaper, mFieldAdaper;

	private CustomStateSpinnerAdapter mStateAdapter;

	private CountrySpinnerAdapter countrySpinnerAdapter;

	private Subject mSubject;
	private BadgeView mBadgeView;
	/**
	 * Copy of the application-wide chat counter, taken in setLayoutRef only when that counter is
	 * non-zero.
	 */
	private int count;
	private EditText mLocationEdit, mFirstNameEdit, mLastNameEdit,
			mEmployerEdit, mCityEdit, mWorkEmailEdit, mMedxdEdit;
	private Typeface helventStd, helventaLite;
	private Shimmer mShimmer;
	private Button mBtnHome, mBtnDrive, mBtnConnect, mBtnCamera, mBtnCancel,
			mBtnUpdate;
	private LinearLayout mLinearLayoutFooterView;

	private final String TAG = "MEProfileEditActiviyt";
	private ImageView mProfileEditImage;
	private String fromScreen;
	private ProgressBar mProgressSeekBar;
	private UploadResultReceiver mReceiver;
	/**
	 * Sent as the profile image value by getRequestParameter. It holds either the string
	 * MEDXChatUtils.getBitmapImageString builds from the chosen picture, or the cloud media URL
	 * until the downloaded file is decoded.
	 */
	private String imageURL;

	/**
	 * Current spinner choices. setData seeds them from the login response, SpinnerItemClickListner
	 * overwrites them and getRequestParameter sends them.
	 */
	private String mSelectedTitle, mSelectedField, mSelectedState,
			mSelectedCountry;
	/**
	 * Passed to CountrySpinnerAdapter together with the country names.
	 */
	private String[] countryColor = { "#0f5b0f", "#D10000", "#000000",
			"#0174DF" };

	private Dialog changeProfileImageDialog;
	/**
	 * Local path of the picked or downloaded picture. setProfileImage reads it after an upload
	 * succeeds.
	 */
	private String filePath;
	/**
	 * The from_screen extra of the most recent onNewIntent, used to choose how the incoming
	 * picture is handled.
	 */
	private String screenName;

	/**
	 * Taken from the singleton when the activity is constructed. onSuccessResponse replaces it
	 * with the server's reply, so later checkChanged calls compare against the saved values.
	 */
	private LoginResponseBean loginResponse = MEDXSingltone.getInstance()
			.getLoginResponse();

	private final MEProfileEditActivity meProfileEditActivity = this;

	/**
	 * Built in onCreate after the views exist. While it is null, setProfileImage does nothing.
	 */
	private MECache mCache = null;

	/**
	 * Maps each label TextView to its EditText so that openKeyboard can focus the right field when
	 * a label is tapped.
	 */
	private HashMap mProfileLableName = new HashMap();
	
	/**
	 * Maps each label TextView to its spinner for onClickLabelSpinner.
	 */
	private HashMap mProfileSpinnerLabelBind = new HashMap();
	
	private TouchFocusListener touchFocusListener = null;

	/**
	 * The order matters. Typefaces must exist before setLayoutRef applies them, and setLayoutRef
	 * must create the views and text watchers before setData writes into them. Because the
	 * watchers are already attached, each setText in setData runs checkChanged with the stored
	 * value; the values match, so the update button starts disabled. getData runs after the footer
	 * buttons exist because it restyles them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		getTypeFace();
		setLayoutRef();
		setData();
		getData();
		SocketCallBackImpl.getInstance().registerCallback(this);
		SocketCallBackImpl.getInstance().registerObserver(
				meProfileEditActivity);
		setSubject(mSubject);
		mCache = Utils.prepareCache(meProfileEditActivity);

		// For a public account the connect button is only recoloured and given a disabled icon;
		// its click listener is still registered in setLayoutRef.
		if (MEDXSingltone.getInstance().getLoginResponse().getPublicAccount()
				.equalsIgnoreCase("1")) {
			mBtnConnect.setTextColor(getResources().getColor(
					R.color.paper_clip_send_));
			mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.hand_black_disable, 0, 0);
		}
	}

	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);
		helventaLite = CustomFontStyle.setTextHelventaLite(this);
	}

	/**
	 * Binds the views, attaches the listeners and opens each spinner on the user's stored value.
	 * It finds that value's index in the same resource array the adapter shows.
	 */
	@SuppressWarnings("unchecked")
	private void setLayoutRef() {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		mProfileEditImage = (ImageView) findViewById(R.id.profileEditImage);
		mProgressSeekBar = (ProgressBar) findViewById(R.id.view);
		mProgressSeekBar.setProgress(0);

		// The Handler is created on the main thread, so it uses the main looper. It is handed to
		// the receiver that the upload service reports to.
		Handler handler = new Handler();
		mReceiver = new UploadResultReceiver(handler);
		mReceiver.setReceiver(this);

		mLocationEdit = (EditText) findViewById(R.id.locationEdit);
		mLocationEdit.setTypeface(helventStd);
		mLocationEdit.addTextChangedListener(new GenericTextWatcher(
				mLocationEdit));
		// Only the location field gets the emoji filter; the other edits accept any input.
		mLocationEdit.setFilters(new InputFilter[] { Utils.EMOJI_FILTER });

		mFirstNameEdit = (EditText) findViewById(R.id.firstNameEdit);
		mFirstNameEdit.setTypeface(helventStd);
		mFirstNameEdit.addTextChangedListener(new GenericTextWatcher(
				mFirstNameEdit));

		mLastNameEdit = (EditText) findViewById(R.id.LastNameEdit);
		mLastNameEdit.setTypeface(helventStd);
		mLastNameEdit.addTextChangedListener(new GenericTextWatcher(
				mLastNameEdit));

		mEmployerEdit = (EditText) findViewById(R.id.employerEdit);
		mEmployerEdit.setTypeface(helventStd);
		mEmployerEdit.addTextChangedListener(new GenericTextWatcher(
				mEmployerEdit));

		mCityEdit = (EditText) findViewById(R.id.cityEdit);
		mCityEdit.setTypeface(helventStd);
		mCityEdit.addTextChangedListener(new GenericTextWatcher(mCityEdit));

		mWorkEmailEdit = (EditText) findViewById(R.id.workEmailEdit);
		mWorkEmailEdit.setTypeface(helventStd);
		mWorkEmailEdit.addTextChangedListener(new GenericTextWatcher(
				mWorkEmailEdit));

		mMedxdEdit = (EditText) findViewById(R.id.medxIdEdit);
		mMedxdEdit.setTypeface(helventStd);
		mMedxdEdit.addTextChangedListener(new GenericTextWatcher(mMedxdEdit));

		mBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
		mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
		mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);

		mBtnCancel = (Button) findViewById(R.id.cancelButton);
		mBtnUpdate = (Button) findViewById(R.id.updateButton);

		mBtnUpdate.setTypeface(helventStd, Typeface.BOLD);
		mBtnCancel.setTypeface(helventStd, Typeface.BOLD);

		List<String> list = Arrays.asList(getResources().getStringArray(
				R.array.medx_title));
		// indexOf returns -1 if the stored title is not in the array, and that index goes straight
		// to setSelection below.
		int titlePosition = list.indexOf(loginResponse.getTitle());

		mSpinnerTitle = (Spinner) findViewById(R.id.TitleSpinner);
		String[] titleArray = getResources()
				.getStringArray(R.array.medx_title);
		mTitleAdaper = new CustomSpinnerAdapter(this, R.layout.spinner_row_item,
				titleArray, 1);
		mSpinnerTitle.setAdapter(mTitleAdaper);
		mSpinnerTitle.setSelection(titlePosition);
		mSpinnerTitle.setOnItemSelectedListener(new SpinnerItemClickListner());

		List<String> listField = Arrays.asList(getResources().getStringArray(
				R.array.reg_field_array));
		int fieldPosition = listField.indexOf(loginResponse.getField());

		mSpinnerField = (Spinner) findViewById(R.id.fieldSpinner);
		String[] fieldArray = getResources().getStringArray(
				R.array.reg_field_array);
		mFieldAdaper = new CustomSpinnerAdapter(this, R.layout.spinner_row_item,
				fieldArray, 1);
		mSpinnerField.setAdapter(mFieldAdaper);
		mSpinnerField.setSelection(fieldPosition);
		mSpinnerField.setOnItemSelectedListener(new SpinnerItemClickListner());

		mSpinnerState = (Spinner) findViewById(R.id.stateSpinner);
		// The state is located with a probe bean that carries only the stored name, so the match
		// depends on how StateBean compares for equality.
		StateBean[] stateArray = Utils.getStateArray(this);
		StateBean stateBean = new StateBean();
		stateBean.setStateName(loginResponse.getState());
		List<StateBean> listState = Arrays.asList(stateArray);
		int statePosition = listState.indexOf(stateBean);
		mStateAdapter = new CustomStateSpinnerAdapter(this,
				R.layout.spinner_row_item, stateArray, 1);
		mSpinnerState.setAdapter(mStateAdapter);
		mSpinnerState.setSelection(statePosition);
		mSpinnerState.setOnItemSelectedListener(new SpinnerItemClickListner());

		List<String> listCountry = Arrays.asList(getResources()
				.getStringArray(R.array.med_country));
		int countryPosition = listCountry.indexOf(loginResponse.getCountry());

		mSpinnerCountry = (Spinner) findViewById(R.id.countrySpinner);
		String[] countryArray = getResources().getStringArray(
				R.array.med_country);
		countrySpinnerAdapter = new CountrySpinnerAdapter(this,
				R.layout.spinner_row_item, countryArray, countryColor);
		mSpinnerCountry.setAdapter(countrySpinnerAdapter);
		mSpinnerCountry.setSelection(countryPosition);
		mSpinnerCountry
				.setOnItemSelectedListener(new SpinnerItemClickListner());

		mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
		mBadgeView.setTypeface(helventStd);

		mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);
		// Footer height is 8.8% of the screen height and padding is 1% on the sides and 1.5% on
		// top. For example, 1920 px gives a height of 168 px (168.96 truncated), side padding of
		// 19 px through integer division, and top padding of 28 px (28.8 truncated).
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				((int) ((displayMetrics.heightPixels * 8.8) / 100)));
		mLinearLayoutFooterView.setPadding((displayMetrics.heightPixels * 1)
				/ 100, (int) ((displayMetrics.heightPixels * 1.5) / 100),
				(displayMetrics.heightPixels * 1) / 100, 0);
		mLinearLayoutFooterView.setLayoutParams(params);

		// A zero counter leaves the badge as the layout defines it.
		int chatCounter = MEApplication.getInstance().chatCounter;
		if (chatCounter != 0) {
			count = chatCounter;
			enableBageCounter(count);
		}

		// Every clickable control shares one listener class, which dispatches on the view id.
		registerViewListener(mBtnUpdate);
		registerViewListener(mBtnCancel);
		registerViewListener(mBtnHome);
		registerViewListener(mBtnDrive);
		registerViewListener(mBtnCamera);
		registerViewListener(mBtnConnect);
		registerViewListener(mProfileEditImage);
		
		TextView mFirstNameText = (TextView)findViewById(R.id.firstNameText);
		TextView mLastNameText = (TextView)findViewById(R.id.LastNameText);
		TextView mEmployerText = (TextView)findViewById(R.id.employerText);
		TextView mCityText = (TextView)findViewById(R.id.cityText);
		
		TextView mTitleText = (TextView)findViewById(R.id.TitleText);
		TextView mFieldText = (TextView)findViewById(R.id.fieldText);
		TextView mStateText = (TextView)findViewById(R.id.stateText);
		TextView mCountryText = (TextView)findViewById(R.id.countryText);
		
		TextView mLocationText = (TextView)findViewById(R.id.locationText);
		
		mProfileLableName.put(mFirstNameText,mFirstNameEdit);
		mProfileLableName.put(mLastNameText,mLastNameEdit);
		mProfileLableName.put(mEmployerText,mEmployerEdit);
		mProfileLableName.put(mCityText,mCityEdit);
		mProfileLableName.put(mLocationText,mLocationEdit);
		
		mProfileSpinnerLabelBind.put(mTitleText, mSpinnerTitle);
		mProfileSpinnerLabelBind.put(mFieldText, mSpinnerField);
		mProfileSpinnerLabelBind.put(mStateText, mSpinnerState);
		mProfileSpinnerLabelBind.put(mCountryText, mSpinnerCountry);
		
		// One listener instance serves touch and focus changes for all seven edit fields.
		touchFocusListener = new TouchFocusListener(); 
		
		mLocationEdit.setOnTouchListener(touchFocusListener);
		mFirstNameEdit.setOnTouchListener(touchFocusListener);
		mLastNameEdit.setOnTouchListener(touchFocusListener);
		mEmployerEdit.setOnTouchListener(touchFocusListener);
		mCityEdit.setOnTouchListener(touchFocusListener);
		mWorkEmailEdit.setOnTouchListener(touchFocusListener);
		mMedxdEdit.setOnTouchListener(touchFocusListener);
		
		mLocationEdit.setOnFocusChangeListener(touchFocusListener);
		mFirstNameEdit.setOnFocusChangeListener(touchFocusListener);
		mLastNameEdit.setOnFocusChangeListener(touchFocusListener);
		mEmployerEdit.setOnFocusChangeListener(touchFocusListener);
		mCityEdit.setOnFocusChangeListener(touchFocusListener);
		mWorkEmailEdit.setOnFocusChangeListener(touchFocusListener);
		mMedxdEdit.setOnFocusChangeListener(touchFocusListener);
		
		ShimmerTextView mProfileEditText = (ShimmerTextView)findViewById(R.id.profileEditHeaderText);
		mProfileEditText.setTypeface(helventStd);
		// The header shimmers left to right over 4000 ms. The instance is kept so onDestroy can
		// cancel the animation.
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(mProfileEditText);
		mShimmer = shimmer;

	}

	/**
	 * Routes clicks by view id. The four footer buttons delegate navigation to MEDXChatUtils; the
	 * picture opens the change-photo dialog, and update and cancel run the form actions.
	 */
	private class CustomCommonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.imgBtnHome:
				MEDXChatUtils.homeButtonClick(MEProfileEditActivity.this);
				break;
			case R.id.imgBtnCamera:
				MEDXChatUtils.cameraButtonClicked(MEProfileEditActivity.this);
				break;
			case R.id.imgBtnDrive:
				MEDXChatUtils.driveButtonClicked(MEProfileEditActivity.this);
				break;
			case R.id.imgBtnConnect:
				MEDXChatUtils.connectButtonClicked(MEProfileEditActivity.this);
				break;
			case R.id.profileEditImage:
				changeProfileImage();
				break;
			case R.id.updateButton:
				updateProfileInfoButtonClicked();
				break;
			case R.id.cancelButton:
				cancelButtonClicked();
				break;
			default:
				break;
			}
		}
	}

	private void registerViewListener(View view) {
		view.setOnClickListener(new CustomCommonListener());
	}

	/**
	 * Result codes from the upload service are 0 for progress, 1 for done and 2 for failure. On
	 * success the preview is reloaded from filePath, and then the profile update request is sent.
	 * That request carries whatever imageURL holds at that moment, and it skips validationMessage.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		// upload in progress
		case 0:
			int progress = resultData
					.getInt(getString(R.string.progress_value));
			mProgressSeekBar.setProgress(progress);
			break;
		// upload finished
		case 1:
			mProgressSeekBar.setProgress(0);
			CustomToast.customPopupWindow(this, getString(R.string.upload_success),getResources().getColor(R.color.white),getResources().getColor(R.color.black));
			setProfileImage();
			callUpdateInfoService();
			break;
		// upload failed
		case 2:
			mProgressSeekBar.setProgress(0);
			String error = resultData
					.getString(getString(R.string.error_upload));
			CustomToast.customPopupWindow(this, error);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new bottom-anchored dialog on every tap. It hides one inner view and wires the
	 * three photo options and a cancel button. If anything throws while the dialog is being built,
	 * the exception is caught and no dialog is shown.
	 */
	private void changeProfileImage() {
		try {
			changeProfileImageDialog = new Dialog(this, R.style.DialogSlideAnim);
			changeProfileImageDialog.getWindow().setGravity(Gravity.BOTTOM);
			changeProfileImageDialog
					.setContentView(R.layout.layout_change_profile_dialog);
			changeProfileImageDialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			changeProfileImageDialog.setCancelable(true);

			View dialogView = changeProfileImageDialog
					.findViewById(R.id.layout_change_profile_dialog_view);
			dialogView.setVisibility(View.GONE);
			Button mBtnProfileDialogCancel = (Button) changeProfileImageDialog
					.findViewById(R.id.btnProfileCancel);
			Button mBtnAndroiPhoto = (Button) changeProfileImageDialog
					.findViewById(R.id.btnAndroidPhoto);

			Button mBtnMedxPhoto = (Button) changeProfileImageDialog
					.findViewById(R.id.btnMedxPhoto);

			Button mBtnDeletePhoto = (Button) changeProfileImageDialog
					.findViewById(R.id.btnDeletePhoto);

			mBtnAndroiPhoto.setOnClickListener(new changeProfileImageDialogListener());
			mBtnMedxPhoto.setOnClickListener(new changeProfileImageDialogListener());
			mBtnDeletePhoto.setOnClickListener(new changeProfileImageDialogListener());

			mBtnProfileDialogCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeProfileImageDialog.dismiss();
				}
			});

			changeProfileImageDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Runs the chosen photo action and then dismisses the dialog, whichever button was pressed.
	 */
	private class changeProfileImageDialogListener implements
			View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.btnAndroidPhoto:
				androidPhotoClicked();
				break;
			case R.id.btnMedxPhoto:
				medxPhotoClicked();
				break;
			case R.id.btnDeletePhoto:
				deleteProfilePic();
				break;
			default:
				break;
			}
			changeProfileImageDialog.dismiss();
		}
	}

	/**
	 * Opens MEProfileImageActivity with a from_screen extra naming the device gallery as the
	 * source. onNewIntent reads the same from_screen key when a picture comes back.
	 */
	private void androidPhotoClicked() {
		Intent intent = new Intent(this, MEProfileImageActivity.class);
		intent.putExtra(getString(R.string.from_screen),
				getString(R.string.android_photos));
		startActivity(intent);
		Utils.moveHead(this);
	}

	/**
	 * Same as androidPhotoClicked, but names the app's own photo store as the source.
	 */
	private void medxPhotoClicked() {
		Intent intent = new Intent(this, MEProfileImageActivity.class);
		intent.putExtra(getString(R.string.from_screen),
				getString(R.string.medx_photos));
		startActivity(intent);
		Utils.moveHead(this);
	}

	/**
	 * Does nothing when the intent has no extras, which leaves fromScreen null and the footer
	 * unstyled.
	 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			fromScreen = bundle.getString(getString(R.string.from_screen));
			setSelectedBottom();
		}
	}

	/**
	 * Highlights the footer button for the screen the user came from. Only the home and drive
	 * screens are handled; any other value leaves every button as it is.
	 */
	private void setSelectedBottom() {
		if (fromScreen != null) {
			if (fromScreen.equals(getString(R.string.home_screen))) {
				mBtnHome.setEnabled(true);
				mBtnHome.setFocusable(true);
				mBtnHome.setClickable(true);
				mBtnHome.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.home_red, 0, 0);
				int color = getResources().getColor(
						R.color.medx_border_red_color);
				PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
				// Applies a red SRC_ATOP filter to a drawable fetched fresh from resources. The
				// button itself was already given that drawable on the line above.
				getResources().getDrawable(R.drawable.home_red)
						.setColorFilter(color, mode);
				mBtnHome.setTextColor(getResources().getColor(
						R.color.medx_border_red_color));
			} else if (fromScreen.equals(getString(R.string.drive_screen))) {
				mBtnDrive.setEnabled(true);
				mBtnDrive.setFocusable(true);
				mBtnDrive.setClickable(true);
				mBtnDrive.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.cloud_red, 0, 0);
				int color = getResources().getColor(
						R.color.medx_border_red_color);
				PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
				getResources().getDrawable(R.drawable.cloud_red)
						.setColorFilter(color, mode);
				mBtnDrive.setTextColor(getResources().getColor(
						R.color.medx_border_red_color));
			}
		}

	}

	/**
	 * Finishes first and then lets Utils.moveBack apply the back transition.
	 */
	private void cancelButtonClicked() {
		this.finish();
		Utils.moveBack(this);
	}

	/**
	 * A positive count shows the number (3 displays "3"), while zero or less hides the badge. The
	 * value is written back to the application so other screens read the same count.
	 */
	private void enableBageCounter(int chatCounter) {
		if (chatCounter > 0) {
			mBadgeView.setText(chatCounter + "");
			mBadgeView.setVisibility(View.VISIBLE);
		} else {
			mBadgeView.setVisibility(View.GONE);
		}
		MEApplication.getInstance().chatCounter = chatCounter;
	}

	/**
	 * Fills the form from the login response and loads the picture with a placeholder shown for
	 * empty, failed or pending loads. The first email field is filled from emailId and the second
	 * from workEmail. checkChanged codes 5 and 6 and getRequestParameter use the same pairing.
	 */
	private void setData() {
		Logger.i("setData()--", "MEProfileEditActivity===..--> "
				+ "https://portal.service.example:8443/AppServices/"
				+ loginResponse.getProfileImageUrl());

		if (loginResponse != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.profile)
					.showImageOnFail(R.drawable.profile)
					.showImageOnLoading(R.drawable.profile).build();
			imageLoader.displayImage("https://portal.service.example:8443/AppServices/"
					+ loginResponse.getProfileImageUrl(),
					mProfileEditImage, options);

			mLocationEdit.setText(loginResponse.getLocation());
			mFirstNameEdit.setText(loginResponse.getFirstName());
			mLastNameEdit.setText(loginResponse.getLastName());
			mSelectedTitle = (loginResponse.getTitle());
			mEmployerEdit.setText(loginResponse.getEmployer());
			mSelectedField = (loginResponse.getField());
			mCityEdit.setText(loginResponse.getCity());
			mSelectedState = (loginResponse.getState());
			mSelectedCountry = (loginResponse.getCountry());
			mWorkEmailEdit.setText(loginResponse.getEmailId());
			mMedxdEdit.setText(loginResponse.getWorkEmail());

		}
	}

	/**
	 * Every socket event, of any type, refreshes the badge from the shared counter.
	 */
	@Override
	public void update(SocketCallBackImpl.SocketType type) {
		enableBageCounter(MEApplication.getInstance().chatCounter);
	}

	@Override
	public void setSubject(Subject subject) {
		this.mSubject = subject;
	}

	/**
	 * Stops the header animation and detaches this activity from socket observer updates.
	 */
	@Override
	protected void onDestroy() {
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
		SocketCallBackImpl.getInstance().unRegisterObserver(
				meProfileEditActivity);
	}

	/**
	 * Sets the application's profile-image-updated flag and then branches on from_screen. A
	 * gallery pick is uploaded at once and its decoded bitmap is encoded into imageURL. A
	 * paper-clip pick stores the cloud URL and starts a download whose reply arrives in
	 * onSuccessResponse as FILEDOWNLOAD. Any other source only sets the flag.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		screenName = intent.getStringExtra(getString(R.string.from_screen));
		MEApplication.getInstance().isProfileImageUpdated = true;
		if (screenName.equalsIgnoreCase(getString(R.string.android_photos))) {
			AndroidGalleryBean androidGalleryBean = (AndroidGalleryBean) intent
					.getSerializableExtra(getString(R.string.result_object));
			filePath = androidGalleryBean.getFilePath();
			Utils.fileType(filePath);
			try {

				String fileNameWithExt = Utils
						.getFileNameWithExtension(androidGalleryBean
								.getFilePath());
				// filePath is replaced with the string form of mFilePath before the bean goes to
				// the upload service.
				androidGalleryBean.filePath = androidGalleryBean.mFilePath
						.toString();
				androidGalleryBean.fileName = fileNameWithExt;
				androidGalleryBean.caption = "";
				androidGalleryBean.cloudType = "1";
				androidGalleryBean.fileExtension = Utils
						.getFileExtension(fileNameWithExt);
				// A random number fills the bean's localMessageId.
				androidGalleryBean.localMessageId = String.valueOf(Utils
						.generateRandomNumber());
				androidGalleryBean.fileType = Utils.fileType(fileNameWithExt);
				uploadMediaToServer(androidGalleryBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			imageURL = MEDXChatUtils.getBitmapImageString(BitmapFactory
					.decodeFile(filePath));
			
		} else if (screenName
				.equalsIgnoreCase(getString(R.string.medx__paper_clip_photo))) {
			CloudMediaBean bean = (CloudMediaBean) intent
					.getSerializableExtra(getString(R.string.result_object));
			imageURL = bean.actualImageUrl;
			new FileDownloaderTask(this, "https://portal.service.example:8443/AppServices/" + imageURL, this,
					null, Utils.Type.FILEDOWNLOAD).execute();

		}
	}

	/**
	 * The request is sent only when every required field passes.
	 */
	private void updateProfileInfoButtonClicked() {
		if (validationMessage()) {
			callUpdateInfoService();
		}
	}

	/**
	 * Checks first name, last name, employer and city in that order, and shows the message for the
	 * first empty one. Trimming means a value of "   " counts as empty. Location and the two email
	 * fields are not checked.
	 */
	private boolean validationMessage() {
		if (TextUtils.isEmpty((mFirstNameEdit.getText().toString().trim()))) {
			CustomToast.customPopupWindow(this,
					getString(R.string.medx_enter_fname));
			return false;
		}
		if (TextUtils.isEmpty((mLastNameEdit.getText().toString().trim()))) {
			CustomToast.customPopupWindow(this,
					getString(R.string.medx_enter_lname));
			return false;
		}
		if (TextUtils.isEmpty((mEmployerEdit.getText().toString().trim()))) {
			CustomToast.customPopupWindow(this,
					getString(R.string.medx_enter_employer));
			return false;
		}
		if (TextUtils.isEmpty((mCityEdit.getText().toString().trim()))) {
			CustomToast.customPopupWindow(this,
					getString(R.string.medx_enter_city));
			return false;
		}
		return true;
	}

	/**
	 * Only afterTextChanged does any work. It maps the watched view's id to the code that
	 * checkChanged uses for that field.
	 */
	private class GenericTextWatcher implements TextWatcher {
		private View view;

		private GenericTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			switch (view.getId()) {
			case R.id.firstNameEdit:
				checkChanged(mFirstNameEdit.getText().toString().trim(), 1);
				break;
			case R.id.LastNameEdit:
				checkChanged(mLastNameEdit.getText().toString().trim(), 2);
				break;
			case R.id.employerEdit:
				checkChanged(mEmployerEdit.getText().toString().trim(), 3);
				break;
			case R.id.cityEdit:
				checkChanged(mCityEdit.getText().toString().trim(), 4);
				break;
			case R.id.workEmailEdit:
				checkChanged(mWorkEmailEdit.getText().toString().trim(), 5);
				break;
			case R.id.locationEdit:
				checkChanged(mLocationEdit.getText().toString().trim(), 0);
				break;
			case R.id.medxIdEdit:
				checkChanged(mMedxdEdit.getText().toString().trim(), 6);
				break;

			}
		}

	}

	/**
	 * Codes 0–6 are location, first name, last name, employer, city, emailId and workEmail. Code 7
	 * is the image URL; 8–11 are state, field, country and title. The stored value is trimmed and
	 * compared ignoring case, so stored "Boston" and a typed " boston " match and the button is
	 * disabled. The button state always follows the field that triggered this call.
	 */
	private void checkChanged(String value, int viewId) {

		switch (viewId) {
		case 0:
			if (!loginResponse.getLocation().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;

		case 1:
			if (!loginResponse.getFirstName().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 2:
			if (!loginResponse.getLastName().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 3:
			if (!loginResponse.getEmployer().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 4:
			if (!loginResponse.getCity().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 5:
			if (!loginResponse.getEmailId().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 6:
			if (!loginResponse.getWorkEmail().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 7:
			if (!loginResponse.getProfileImageUrl().trim()
					.equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 8:
			if (!loginResponse.getState().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 9:
			if (!loginResponse.getField().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 10:
			if (!loginResponse.getCountry().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;
		case 11:
			if (!loginResponse.getTitle().trim().equalsIgnoreCase(value)) {
				enableUpdateButton();
			} else {
				disableUpdateButton();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Restores the update label, which callUpdateInfoService and onSuccessResponse change to
	 * "Updating" and "Updated".
	 */
	private void enableUpdateButton() {
		mBtnUpdate.setText(getString(R.string.profile_update));
		mBtnUpdate.setEnabled(true);
		mBtnUpdate.setFocusable(true);
		mBtnUpdate.setClickable(true);
		mBtnUpdate.setTextColor(getResources()
				.getColor(R.color.medx_black_color));
	}

	/**
	 * The label is left as it is, so "Updated" stays visible after a successful save.
	 */
	private void disableUpdateButton() {
		mBtnUpdate.setEnabled(false);
		mBtnUpdate.setFocusable(false);
		mBtnUpdate.setClickable(false);
		mBtnUpdate.setTextColor(getResources().getColor(
				R.color.medx_border_red_color));
	}

	/**
	 * Without a connection it shows an alert and sends nothing. Otherwise it sends the full form
	 * from getRequestParameter, and the reply returns through GetUpdateInfoCallback to this
	 * activity.
	 */
	private void callUpdateInfoService() {
		if (Utils.checkInternetConnection(this)) {
			mBtnUpdate.setText("Updating");
			mBtnUpdate.setTextColor(getResources().getColor(
					R.color.medx_black_color));
			new RunningTask().startService(
					this,
					getRequestParameter(),
					"https://portal.service.example:8443/AppServices/rest/LoginService/updateProfile",
					Utils.Type.UPDATE_INFORMATION,
					new GetUpdateInfoCallback(meProfileEditActivity));
		} else {
			CustomToast.customPopupWindow(this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/**
	 * The receiver travels inside the intent so that the service can report progress and the
	 * outcome to onReceiveResult.
	 */
	private void uploadMediaToServer(AndroidGalleryBean galleryBean) {
		try {
			if (Utils.checkInternetConnection(this)) {
				Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
						UploadDataService.class);
				intent.putExtra(getString(R.string.receiver), mReceiver);
				intent.putExtra(getString(R.string.android_gallerymedia),
						galleryBean);
				startService(intent);
			} else {
				CustomToast.customPopupWindow(this,
						getString(R.string.ClientProtocolException_AlertMsg));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends only the user id. Without a connection it does nothing and shows no message.
	 */
	private void deleteProfilePic() {
		if (Utils.checkInternetConnection(this)) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.putOpt(getString(R.string.userId),
						loginResponse.getId());

				new RunningTask().startService(
						this,
						jsonObject,
						"https://portal.service.example:8443/AppServices/rest/LoginService/deleteProfilePic",
						Utils.Type.DELETE_PROFILE_PIC,
						new GetUpdateInfoCallback(meProfileEditActivity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * JSONObject.putOpt skips a null value, so a null imageURL leaves the profile image key out of
	 * the request. Every text value is trimmed before it is added.
	 */
	private JSONObject getRequestParameter() {
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.putOpt(getString(R.string.first_name), mFirstNameEdit
					.getText().toString().trim());
			jsonObj.putOpt(getString(R.string.last_name), mLastNameEdit
					.getText().toString().trim());
			jsonObj.putOpt(getString(R.string.title), mSelectedTitle
					.toString().trim());
			jsonObj.putOpt(getString(R.string.employer), mEmployerEdit
					.getText().toString().trim());
			jsonObj.putOpt(getString(R.string.field), mSelectedField.toString()
					.trim());
			jsonObj.putOpt(getString(R.string.city), mCityEdit.getText()
					.toString().trim());
			jsonObj.putOpt(getString(R.string.state), mSelectedState
					.toString().trim());
			jsonObj.putOpt("country", mSelectedCountry.toString().trim());
			jsonObj.putOpt("emailId", mWorkEmailEdit.getText().toString()
					.trim());
			jsonObj.putOpt(getString(R.string.work_email), mMedxdEdit
					.getText().toString().trim());
			jsonObj.putOpt(getString(R.string.id), loginResponse.getId());
			jsonObj.putOpt(getString(R.string.location_profile), mLocationEdit
					.getText().toString().trim());
			jsonObj.putOpt(getString(R.string.profile_image), imageURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Handles three reply types. UPDATE_INFORMATION saves the server's copy of the profile,
	 * FILEDOWNLOAD uploads the fetched picture, and DELETE_PROFILE_PIC resets the picture.
	 */
	@Override
	public void onSuccessResponse(Object responseObj, Utils.Type type) {
		super.onSuccessResponse(responseObj, type);
		switch (type) {
		case UPDATE_INFORMATION:
			LoginResponseBean loginResponseBean = (LoginResponseBean) responseObj;
			MEDXSingltone.getInstance().getLoginResponse()
					.setLocation(loginResponseBean.getLocation());
			MEDXSingltone.getInstance().getLoginResponse()
					.setFirstName(loginResponseBean.getFirstName());
			MEDXSingltone.getInstance().getLoginResponse()
					.setLastName(loginResponseBean.getLastName());
			MEDXSingltone.getInstance().getLoginResponse()
					.setCity(loginResponseBean.getCity());
			MEDXSingltone.getInstance().getLoginResponse()
					.setCountry(loginResponseBean.getCountry());
			MEDXSingltone.getInstance().getLoginResponse()
					.setDndStatus(loginResponseBean.getDndStatus());
			MEDXSingltone.getInstance().getLoginResponse()
					.setEmailId(loginResponseBean.getEmailId());
			MEDXSingltone.getInstance().getLoginResponse()
					.setWorkEmail(loginResponseBean.getWorkEmail());
			MEDXSingltone.getInstance().getLoginResponse()
					.setEmployer(loginResponseBean.getEmployer());
			MEDXSingltone.getInstance().getLoginResponse()
					.setField(loginResponseBean.getField());
			MEDXSingltone.getInstance().getLoginResponse()
					.setId(loginResponseBean.getId());
			MEDXSingltone.getInstance().getLoginResponse()
					.setState(loginResponseBean.getState());
			MEDXSingltone.getInstance().getLoginResponse()
					.setTitle(loginResponseBean.getTitle());
			MEDXSingltone.getInstance().getLoginResponse()
					.setDndStatus(loginResponseBean.getDndStatus());
			MEDXSingltone.getInstance().getLoginResponse()
					.setDndMessage(loginResponseBean.getDndMessage());
			MEDXSingltone.getInstance().getLoginResponse()
					.setProfileImageUrl(loginResponseBean.getProfileImageUrl());
			// The static flag tells HomeFragment to reload the profile picture.
			HomeFragment.isProfilePicChanged = true;
			mBtnUpdate.setText("Updated");
			
			// From here on, checkChanged compares against the server's reply, not the profile this
			// screen was opened with.
			loginResponse = loginResponseBean;
			disableUpdateButton();
			break;
		case FILEDOWNLOAD:
			// For a download, the reply object's string form is the local path of the saved file.
			filePath = responseObj.toString();
			Logger.i("setData()--", "MEProfileViewActivitiy-:-> " + filePath);
			// Builds the same upload bean that onNewIntent builds for a gallery pick, but from the
			// downloaded path.
			AndroidGalleryBean androidGalleryBean = new AndroidGalleryBean();
			try {
				String fileNameWithExt = Utils
						.getFileNameWithExtension(filePath);
				androidGalleryBean.filePath = filePath;
				androidGalleryBean.fileName = fileNameWithExt;
				androidGalleryBean.caption = "";
				androidGalleryBean.cloudType = "1";
				androidGalleryBean.fileExtension = Utils
						.getFileExtension(fileNameWithExt);
				androidGalleryBean.localMessageId = String.valueOf(Utils
						.generateRandomNumber());
				androidGalleryBean.fileType = Utils.fileType(fileNameWithExt);
				uploadMediaToServer(androidGalleryBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			// The bitmap is freed right after encoding. It is not used again in this branch. A
			// failed download gives no bitmap, and then nothing is encoded.
			if (bitmap != null) {
				imageURL = MEDXChatUtils.getBitmapImageString(bitmap);
				bitmap.recycle();
			}
			break;

		case DELETE_PROFILE_PIC:

			DeleteProfilePicBean deletePicBean = (DeleteProfilePicBean) responseObj;
			// Both conditions must hold: exactly one record deleted and a success status of
			// "true". Any other reply leaves the picture and flags unchanged.
			if (deletePicBean.getDeletedRecords().equals("1")
					&& deletePicBean.getSuccessStatus().equals("true")) {
				mProfileEditImage.setImageResource(R.drawable.profile);
				MEApplication.getInstance().isProfilePicDeleted = true;
				MEDXSingltone.getInstance().getLoginResponse()
						.setProfileImageUrl("");
				HomeFragment.isProfilePicChanged = true;

			}
			break;
		default:
			break;
		}

		Logger.i("setData()--", "MEProfileEditActivity--> "
				+ "https://portal.service.example:8443/AppServices/"
				+ loginResponse.getProfileImageUrl());

	}

	/**
	 * Any failed request disables the update button, whatever type of request it was.
	 */
	@Override
	public void onError(ErrorMessage errorMessage) {
		disableUpdateButton();
	}

	public void setMedxImage() {
	}

	/**
	 * Shows the uploaded file from filePath with a placeholder and clears the deleted-picture
	 * flag. The cache is cleared right after the load call.
	 */
	private void setProfileImage() {
		if (mCache != null) {
			MEApplication.getInstance().isProfilePicDeleted = false;
			mCache.loadBitmap(MEProfileEditActivity.this,
					R.drawable.image_placeholder, filePath, mProfileEditImage);
			mCache.clear();
		}

	}

	private void setProfileImage(String url) {
		if (mCache != null) {
			MEApplication.getInstance().isProfilePicDeleted = false;
			mCache.loadBitmap(MEProfileEditActivity.this,
					R.drawable.image_placeholder, url, mProfileEditImage);
			mCache.clear();
		}

	}

	/**
	 * For each spinner it moves the adapter's position, stores the trimmed choice and passes it to
	 * checkChanged. State uses code 8, field 9, country 10 and title 11.
	 */
	private class SpinnerItemClickListner implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Spinner spinner = (Spinner) parent;

			switch (spinner.getId()) {
			case R.id.stateSpinner:
				Logger.i(TAG, "State");
				mStateAdapter.setPosition(position);

				StateBean stateBean = (StateBean) parent
						.getItemAtPosition(position);
				mSelectedState = stateBean.getStateName().toString().trim();
				checkChanged(mSelectedState, 8);
				break;
			case R.id.TitleSpinner:
				mTitleAdaper.setPosition(position);
				// This call's result is discarded; the next statement fetches the same item again.
				parent.getItemAtPosition(position);
				mSelectedTitle = parent.getItemAtPosition(position).toString()
						.trim();
				Logger.i(TAG, "Title" + parent.getItemAtPosition(position));
				checkChanged(mSelectedTitle, 11);
				break;

			case R.id.fieldSpinner:
				mFieldAdaper.setPosition(position);
				mSelectedField = parent.getItemAtPosition(position).toString()
						.trim();
				checkChanged(mSelectedField, 9);
				Logger.i(TAG, "Field");
				break;

			case R.id.countrySpinner:
				countrySpinnerAdapter.setPosition(position);
				mSelectedCountry = parent.getItemAtPosition(position)
						.toString().trim();
				Logger.i(TAG, "Country");
				checkChanged(mSelectedCountry, 10);
				break;

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	
	/**
	 * Looks up the spinner bound to the tapped label, hides the keyboard and then opens the
	 * spinner's dropdown with performClick.
	 */
	public void onClickLabelSpinner(View v) {
		Spinner spinner = (Spinner)mProfileSpinnerLabelBind.get(v);
		Utils.hideSoftKeyboard(this);
		spinner.performClick();
	}

	/**
	 * Looks up the edit field bound to the tapped label and opens the soft keyboard on it.
	 */
	public void openKeyboard(View v) {
		EditText edittext = (EditText)mProfileLableName.get(v);
		Utils.openSoftKeyboard(this, edittext);
	}
}
