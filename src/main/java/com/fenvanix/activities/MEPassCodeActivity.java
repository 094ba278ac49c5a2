/*
 * A four-digit PIN lock screen that signs the user in, with optional biometric unlock. Each digit
 * tap appends to userPassword and fills the next of four indicator circles, tracked by
 * mPassCodeCounter. The fourth digit either asks whether to enable biometrics or sends the login
 * request. A successful biometric prompt replays the stored PIN through the same request. Login
 * results arrive through onSuccessResponse, which stores each response bean and opens either the
 * change-PIN or the tab screen. The header logo comes from the login singleton or saved
 * preferences, and tapping it sends a white-label request whose success opens the site URL.
 */
package com.fenvanix.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginRequestInfoBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.MEWhiteLabelResponse;
import com.fenvanix.callbacks.GetLoginResponseCallBack;
import com.fenvanix.callbacks.GetWhiteLabelResponse;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.fenvanix.websocket.SocketListenerImp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResponseCallback for both service calls. The callback objects created in
 * loginServiceRequest and callVerifyWhiteLabel are given this activity, and onResume also
 * registers it with SocketCallBackImpl.
 */
public class MEPassCodeActivity extends MEParentActivity implements ResponseCallback
{
	/**
	 * Log tag passed to Logger in getEmailValue and loginSuccessResponse.
	 */
	private String tag = MEPassCodeActivity.class.getSimpleName();

	// UI Widgets
	private TextView	mTxtPassRadioFirst, mTxtPassRadioSecnd, mTxtPassRadioThrid, mtTxtPassRadioFourth,
			mTxtPassCodeLogout;

	// UI Widgets
	private TextView	mTxtZero, mTxtOne, mTxtTwo, mTxtThree, mTxtFour;

	// UI Widgets
	private TextView	mTxtFive, mTxtSix, mTxtSeven, mTxtEight, mTxtNine, mTxtEnterPin;

	// UI Widgets
	private ImageButton mImgBtnPassCodeClear;

	// Camera ImageView
	private ImageView	mImgBtnCamera;

	// Password stringbuilder
	private StringBuilder userPassword = new StringBuilder("");

	// Private variable to store passcode count
	private int			mPassCodeCounter = 0;

	/**
	 * Read from the launch extras under the key "emialID"; here it is only used to log the
	 * username.
	 */
	private LoginRequestInfoBean loginRequestInfoBean;

	private String				mEmailId;

	private Bundle				mBundle;

	/**
	 * Set from the extras; when it equals the pin_screen string, a "PIN created" popup is shown on
	 * arrival.
	 */
	private String				fromScreen;

	/**
	 * Static, so it keeps its value across instances of this screen. It is re-read from
	 * preferences in each onCreate and sent as deviceToken in the login JSON.
	 */
	public static String fcmAccessToken;

	/**
	 * Read from the biometric preference file in onCreate. It is used as a preference key in
	 * isExistingUser and loginSuccessResponse, and as the prefix of the per-user "FEATURE_ENABLED"
	 * flag.
	 */
	private String userId;

	/**
	 * Created in showBioMetricDialog only; they stay null until a biometric prompt is actually
	 * shown.
	 */
	private Executor executor;
	private BiometricPrompt biometricPrompt;

	//ImageLoader setup
	// Get singleton instance of ImageLoader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate and first used by setLogo from onResume, which Android always runs after
	 * onCreate, so it is set before any image load.
	 */
	private DisplayImageOptions options;

	// UI Widgets
	private ImageView medxDefaultLogo,mMedxLogoImage;
	/**
	 * mMedxLogoLinear holds the downloaded logo and mDefaultLogoLinear the built-in one; setLogo
	 * decides which is visible and which takes taps.
	 */
	private LinearLayout mMedxLogoLinear, mDefaultLogoLinear;

	private SocketListenerImp	socketListner;
	/**
	 * Built each time showBioMetricDialog runs, just before authenticate.
	 */
	private BiometricPrompt.PromptInfo promptInfo;

	/**
	 * Order matters here. The layout must be set before setLayoutRef looks up views. userId must
	 * be read before verifyingBioMetricAvailability, which uses it in preference keys. The
	 * biometric check runs last because its success handler fills the indicator circles set up in
	 * setLayoutRef.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_passcode);
		userId = Utils.getValueFromSharePref(this,SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEY_USER_ID);

		Log.d("DrMorgan", userId);
		/* Initialize firebase */
		FirebaseApp.initializeApp(this);

		// Fetches the push token asynchronously; the read of fcmAccessToken below does not wait
		// for it.
		getDeviceToken();
		getEmailValue();
		setLayoutRef();

		fcmAccessToken = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_NAME, "deviceTokecn");

		// Setting up display options
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.considerExifParams(true)
				.build();


		// May show the biometric prompt immediately, for a returning user who opted in.
		verifyingBioMetricAvailability();
	}

	/** getEmailValue. */
	private void getEmailValue()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// A missing bean leaves this null, which the Logger call below dereferences.
			loginRequestInfoBean = (LoginRequestInfoBean) extras.getSerializable("emialID");
			fromScreen = extras.getString(getString(R.string.from_screen));

			if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.pin_screen)))
			{
				// Black, used for the popup background; the text colour comes from the black
				// colour resource.
				@SuppressWarnings("deprecation") int mColor = Color.parseColor("#000000");
				CustomToast.customPopupWindow(this, getString(R.string.pin_code_created), mColor,
						getResources().getColor(R.color.black));
			}

			// Only logs the username carried in the launch extras.
			Logger.i(tag, "" + loginRequestInfoBean.getUsername());
		}
	}

	// Setting up ui view references
	private void setLayoutRef()
	{
		// Bold face for the digit keys and logout text; the light face (with bold style) is used
		// for the "enter PIN" label.
		Typeface mTypefaceBold = CustomFontStyle.setTextHelventStd(this);
		Typeface mTypefaceLight = CustomFontStyle.setTextHelventaLite(this);

		// Assigning ref to Passcode clear button
		mImgBtnPassCodeClear = (ImageButton) findViewById(R.id.imgBtnPassWordClear);
		// Each view gets its own ButtonClickListner. Because it is an inner class, every instance
		// shares this activity's userPassword and counter and dispatches by view id.
		mImgBtnPassCodeClear.setOnClickListener(new ButtonClickListner());

		// Assigning ref to Passcode logout button
		mTxtPassCodeLogout = (TextView) findViewById(R.id.txtPassWordLogout);
		mTxtPassCodeLogout.setTypeface(mTypefaceBold, Typeface.BOLD);
		mTxtPassCodeLogout.setOnClickListener(new ButtonClickListner());

		// Assigning refrence to passcode radio button.
		mTxtPassRadioFirst = (TextView) findViewById(R.id.txtPassRadioFirst);
		// The four circle views show how many digits are entered: gray_circle_button means filled
		// and shape_circle_border means empty.
		mTxtPassRadioSecnd = (TextView) findViewById(R.id.txtPassRadioSecnd);
		mTxtPassRadioThrid = (TextView) findViewById(R.id.txtPassRadioThrid);
		mtTxtPassRadioFourth = (TextView) findViewById(R.id.txtPassRadioFourth);

		// Assigning references to passcode buttons
		mTxtZero = (TextView) findViewById(R.id.txtPassCodeZero);
		mTxtZero.setTypeface(mTypefaceBold);
		mTxtZero.setOnClickListener(new ButtonClickListner());
		mTxtOne = (TextView) findViewById(R.id.txtPassCodeOne);
		mTxtOne.setTypeface(mTypefaceBold);
		mTxtOne.setOnClickListener(new ButtonClickListner());
		mTxtTwo = (TextView) findViewById(R.id.txtPassCodeTwo);
		mTxtTwo.setTypeface(mTypefaceBold);
		mTxtTwo.setOnClickListener(new ButtonClickListner());
		mTxtThree = (TextView) findViewById(R.id.txtPassCodeThree);
		mTxtThree.setTypeface(mTypefaceBold);
		mTxtThree.setOnClickListener(new ButtonClickListner());
		mTxtFour = (TextView) findViewById(R.id.txtPassCodeFour);
		mTxtFour.setTypeface(mTypefaceBold);
		mTxtFour.setOnClickListener(new ButtonClickListner());
		mTxtFive = (TextView) findViewById(R.id.txtPassCodeFive);
		mTxtFive.setTypeface(mTypefaceBold);
		mTxtFive.setOnClickListener(new ButtonClickListner());
		mTxtSix = (TextView) findViewById(R.id.txtPassCodeSix);
		mTxtSix.setTypeface(mTypefaceBold);
		mTxtSix.setOnClickListener(new ButtonClickListner());
		mTxtSeven = (TextView) findViewById(R.id.txtPassCodeSeven);
		mTxtSeven.setTypeface(mTypefaceBold);
		mTxtSeven.setOnClickListener(new ButtonClickListner());
		mTxtEight = (TextView) findViewById(R.id.txtPassCodeEight);
		mTxtEight.setTypeface(mTypefaceBold);
		mTxtEight.setOnClickListener(new ButtonClickListner());
		mTxtNine = (TextView) findViewById(R.id.txtPassCodeNine);
		mTxtNine.setTypeface(mTypefaceBold);
		mTxtNine.setOnClickListener(new ButtonClickListner());

		// Assigning ref to Camera button
		mImgBtnCamera = (ImageView) findViewById(R.id.imgBtnCamera);
		mImgBtnCamera.setOnClickListener(new ButtonClickListner());

		mTxtEnterPin = (TextView) findViewById(R.id.txtEnterPin);
		mTxtEnterPin.setTypeface(mTypefaceLight, Typeface.BOLD);

		// initializing VIew references for Logo
		mMedxLogoImage = (ImageView) findViewById(R.id.medxLogoImage);
		mMedxLogoLinear = (LinearLayout) findViewById(R.id.medxLogoLinear);
		mDefaultLogoLinear = (LinearLayout) findViewById(R.id.linLayHeader);
		medxDefaultLogo = (ImageView) findViewById(R.id.medxDefaultLogoImgView);
	}

	/**
	 * The request type picks the branch. WHITE_LABEL comes only from callVerifyWhiteLabel; every
	 * other type is treated as the login result list from loginServiceRequest.
	 */
	@Override public void onSuccessResponse(Object response, Utils.Type type)
	{
		switch (type)
		{
		case WHITE_LABEL:
			if (response != null)
			{
				MEWhiteLabelResponse whiteLabelResponse = (MEWhiteLabelResponse) response;
				if(whiteLabelResponse != null) {
					// successStatus is compared case-insensitively against "true"; any other value
					// does nothing and leaves the screen as it is.
					if(whiteLabelResponse.successStatus.equalsIgnoreCase("true")) {
						LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The singleton's site URL is preferred. Otherwise the STORE_SITE_URL
						// value saved by loginSuccessResponse is used, so the link still works
						// after the singleton is empty.
						if(loginResponseBean != null) {
							intent.setData(Uri.parse(loginResponseBean.getSiteURL()));
						} else {
							intent.setData(Uri
									.parse(Utils.getValueFromSharePref(MEPassCodeActivity.this, SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION, SPkeyConstant.STORE_SITE_URL)));
						}
						// An ACTION_VIEW intent with a web URL hands the link to whatever app
						// handles it, typically a browser.
						startActivity(intent);
					}
				}
			}
			break;

		default:
			// Covers Utils.Type.DEFAULT, which loginServiceRequest uses.
			loginSuccessResponse(response);
			break;
		}
	}

	/**
	 * Clears the entry first so the user retypes all four digits. The error code then picks the
	 * message: "608" shows the invalid id or PIN text, "503" the could-not-connect text, and
	 * anything else the server's own message.
	 */
	@Override public void onError(ErrorMessage response)
	{
		clearPassCodeData();

		// Show error message here.
		if (response.errorCode.equalsIgnoreCase("608"))
		{
			CustomToast.customPopupWindow(MEPassCodeActivity.this,
					getString(R.string.medx_invalid_id_or_pincode));
		} else if (response.errorCode.equalsIgnoreCase("503")) {
			CustomToast.customPopupWindow(MEPassCodeActivity.this, getString(R.string.medx_could_not_connect_server));
		} else {
			CustomToast.customPopupWindow(MEPassCodeActivity.this, response.errorMessage);
		}
	}

	/**
	 * True only when SHARED_PREF_NAME holds a value under the key userId that equals userId.
	 * loginSuccessResponse writes exactly that pair. For example, with userId "u1", after one
	 * login the entry "u1" holds "u1" and this returns true; before it, the lookup yields null or
	 * a different value and this returns false.
	 */
	private boolean isExistingUser()
	{
		String oldUserId = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_NAME,
				userId);
		if (oldUserId != null && !oldUserId.isEmpty() && oldUserId.equals(userId))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Builds the login JSON: the email saved in preferences, the PIN passed through
	 * Utils.encryptedData, autoLogin "0", the push token, empty medxId and authToken, and
	 * deviceType "android". It posts this with type DEFAULT so the reply lands in
	 * loginSuccessResponse. Without a connection it only shows a popup and leaves the entered
	 * digits in place.
	 */
	private void loginServiceRequest()
	{
		if (Utils.checkInternetConnection(MEPassCodeActivity.this))
		{
			String email = Utils.getValueFromSharePref(MEPassCodeActivity.this,
					SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_EMAIL);

			String mPassword = userPassword.toString();
			String mBase64_Encoded = Utils.encryptedData(mPassword);
			Utils.getValueFromSharePref(
					MEPassCodeActivity.this, SPkeyConstant.SHARED_PREF_NAME,
					SPkeyConstant.SHARED_KEY_PASS);
			// Saves the plain PIN under SHARED_KEY_PASS; the biometric success handler reads a
			// value under this same key to rebuild the PIN without typing.
			Utils.saveAndUpDateValueSharepref(MEPassCodeActivity.this,
					SPkeyConstant.SHARED_KEY_PASS, mPassword);

			JSONObject mObj = new JSONObject();

			try
			{
				mObj.put("workEmail", email);
				mObj.put("password", mBase64_Encoded);
				mObj.put("autoLogin", "0");
				mObj.put("deviceToken", fcmAccessToken);
				mObj.put("medxId", "");
				mObj.put("authToken", "");
				mObj.put("deviceType", "android");

			} catch (JSONException e)
			{
				// On a JSON failure the request is still sent with whatever fields were already
				// added.
				e.printStackTrace();
			}

			RunningTask mRunningTask = new RunningTask();
			// GetLoginResponseCallBack is given this activity, so the result comes back through
			// onSuccessResponse or onError.
			mRunningTask.startService(MEPassCodeActivity.this, mObj,
					"https://portal.service.example:8443/AppServices/rest/LoginService/login", Utils.Type.DEFAULT,
					new GetLoginResponseCallBack(MEPassCodeActivity.this));
		} else {
			CustomToast.customPopupWindow(MEPassCodeActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after the default back handling, passing this activity to Utils.moveBack.
		Utils.moveBack(MEPassCodeActivity.this);
	}

	/** loginSuccessResponse. */
	private void loginSuccessResponse(Object object)
	{
		// A null result does nothing. Any non-null result first writes the userId marker that
		// isExistingUser checks, even when the beans report failure. Each bean then overwrites the
		// singleton and the stored logo, email, site URL and DND status, so with several beans the
		// last one wins. An empty list writes only the marker.
		if (object != null)
		{
			Utils.saveAndUpDateValueSharepref(
					MEPassCodeActivity.this,
					SPkeyConstant.SHARED_PREF_NAME,
					userId,
					userId);

			@SuppressWarnings("unchecked")
			List<LoginResponseBean> mList = (List<LoginResponseBean>) object;
			for (LoginResponseBean bean : mList)
			{
				/* Set Singleton Login Object */
				MEDXSingltone.getInstance().setLoginResponse(bean);

				/* Storing the shared preferences for White Label */
				Utils.saveAndUpDateValueSharepref(MEPassCodeActivity.this,
						SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
						SPkeyConstant.STORE_IMAGE, bean.getAppLogo());

				Utils.saveAndUpDateValueSharepref(MEPassCodeActivity.this,
						SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
						SPkeyConstant.STORE_EMAILID, bean.getEmailId());

				Utils.saveAndUpDateValueSharepref(MEPassCodeActivity.this,
						SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
						SPkeyConstant.STORE_SITE_URL, bean.getSiteURL());

				Utils.saveAndUpDateValueSharepref(MEPassCodeActivity.this,
						SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
						SPkeyConstant.IS_DND_ACTIVATED, bean.getDndStatus());

				// Only a bean whose successStatus is "true" (any case) starts the socket and
				// leaves this screen; a false status returns silently with the digits still
				// entered.
				if (bean.getSuccessStatus().equalsIgnoreCase("true"))
				{
					// Setting Authentication Token.
					MEDXSingltone.getInstance().setAuthToken(bean.getAuthToken());

					// Initialize Socket connection.
					Utils.establishSocketConnetion();

					// Called after establishSocketConnetion, so the join is issued once the
					// connection has been started.
					Utils.joinCommandAfterEstablishSocket();

					String mFirstName = bean.getFirstName();
					String mLastName = bean.getLastName();

					String passwordResetBy = bean.getPasswordResetBy();
					// A PIN reset by "Admin" or "facility" (case-insensitive) forces the
					// change-PIN screen. NEW_TASK with CLEAR_TASK replaces the current task, which
					// removes this screen even without finish().
					if (passwordResetBy.equalsIgnoreCase("Admin")
							|| passwordResetBy.equalsIgnoreCase("facility"))
					{
						Intent mChanePinIntent = new Intent(MEPassCodeActivity.this,
								com.fenvanix.activities.MEChangePinActivity.class);
						mChanePinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(mChanePinIntent);
					} else
					{
						// Get the list of all chats and keep the tap
						// counters up
						// to date.
						Utils.refreshChatListCounters();

						Intent intent = new Intent(MEPassCodeActivity.this,
								com.fenvanix.activities.METabFragmentActivity.class);
						// Both flags are reset before opening the tab screen; isPassCodeActivity
						// is set to true when the camera is opened from here.
						MEApplication.getInstance().isPassCodeActivity = false;
						MEApplication.getInstance().isBackground = false;
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}

					// Runs for both destinations, after the startActivity call.
					Utils.moveHead(MEPassCodeActivity.this);
					Logger.i(tag, "Login Service respnse" + object + "  " + mLastName + " "
							+ mFirstName);

				}
			}
		}

	}

	@Override protected void onPause()
	{
		// Clears a partly typed PIN so it does not survive leaving the screen.
		super.onPause();
		clearPassCodeData();
	}

	@Override protected void onResume()
	{

		// Registered before super.onResume, so socket events reach this screen while it is in the
		// foreground.
		SocketCallBackImpl.getInstance().registerCallback(this);

		super.onResume();
		// Also resets a PIN left complete by an earlier attempt, so the user starts from an empty
		// entry.
		clearPassCodeData();

		// delete the captured media files
		deleteCaptureMedia();

		// Setting up Logo
		setLogo();
	}

	/**
	 * Does nothing when no digit is entered. Otherwise it empties the buffer and resets all four
	 * circles at once, whichever of them were filled.
	 */
	private void clearPassCodeData()
	{
		if (mPassCodeCounter > 0)
		{
			mPassCodeCounter = 0;
			userPassword.delete(0, userPassword.length());

			mTxtPassRadioFirst.setBackground(getResources().getDrawable(
					R.drawable.shape_circle_border));
			mTxtPassRadioSecnd.setBackground(getResources().getDrawable(
					R.drawable.shape_circle_border));
			mTxtPassRadioThrid.setBackground(getResources().getDrawable(
					R.drawable.shape_circle_border));
			mtTxtPassRadioFourth.setBackground(getResources().getDrawable(
					R.drawable.shape_circle_border));
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
	}

	// on click listner for button
	private class ButtonClickListner implements View.OnClickListener
	{
		/**
		 * Digit keys pass their own label text, so the appended character is whatever the button
		 * shows. Clear removes one digit, camera opens CameraActivity, and logout calls the
		 * inherited logout with null.
		 */
		@Override public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.txtPassCodeZero:
					// Calling private method with the numeric string.
					setPassWord(mTxtZero.getText().toString());
					break;

				case R.id.txtPassCodeOne:
					// Calling private method with the numeric string.
					setPassWord(mTxtOne.getText().toString());
					break;

				case R.id.txtPassCodeTwo:
					// Calling private method with the numeric string.
					setPassWord(mTxtTwo.getText().toString());

					break;

				case R.id.txtPassCodeThree:
					// Calling private method with the numeric string.
					setPassWord(mTxtThree.getText().toString());
					break;

				case R.id.txtPassCodeFour:
					// Calling private method with the numeric string.
					setPassWord(mTxtFour.getText().toString());
					break;

				case R.id.txtPassCodeFive:
					// Calling private method with the numeric string.
					setPassWord(mTxtFive.getText().toString());
					break;

				case R.id.txtPassCodeSix:
					// Calling private method with the numeric string.
					setPassWord(mTxtSix.getText().toString());
					break;

				case R.id.txtPassCodeSeven:
					// Calling private method with the numeric string.
					setPassWord(mTxtSeven.getText().toString());
					break;

				case R.id.txtPassCodeEight:
					// Calling private method with the numeric string.
					setPassWord(mTxtEight.getText().toString());
					break;

				case R.id.txtPassCodeNine:
					// Calling private method with the numeric string.
					setPassWord(mTxtNine.getText().toString());
					break;

				case R.id.imgBtnPassWordClear:
					clearPassWord();
					break;

				case R.id.imgBtnCamera:
					// Intent For Camera
					Intent i = new Intent(MEPassCodeActivity.this, CameraActivity.class);
					// Marks that the camera was opened from this screen; the normal login path
					// sets it back to false.
					MEApplication.getInstance().isPassCodeActivity = true;
					// CLEAR_TOP reuses an existing CameraActivity in the back stack and drops the
					// activities above it.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					Utils.moveHead(MEPassCodeActivity.this);
					break;

				case R.id.txtPassWordLogout:
					logout(null);
					break;

				default:
					break;
			}
		}

		/**
		 * Works like a backspace: the counter value selects which circle to empty. For example,
		 * with counter 3 and buffer "582", the third circle is emptied, the counter becomes 2 and
		 * the buffer "58". Counter 1 empties the whole buffer, and counter 0 does nothing.
		 */
		private void clearPassWord()
		{
			if (mPassCodeCounter == 1)
			{
				mTxtPassRadioFirst.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
				mPassCodeCounter = 0;
				userPassword.delete(0, userPassword.length());
			} else if (mPassCodeCounter == 2)
			{
				mTxtPassRadioSecnd.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
				mPassCodeCounter = 1;
				userPassword.delete(userPassword.length() - 1, userPassword.length());
			} else if (mPassCodeCounter == 3)
			{
				mTxtPassRadioThrid.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
				mPassCodeCounter = 2;
				userPassword.delete(userPassword.length() - 1, userPassword.length());
			} else if (mPassCodeCounter == 4)
			{
				mtTxtPassRadioFourth.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
				mPassCodeCounter = 3;
				userPassword.delete(userPassword.length() - 1, userPassword.length());
			}
		}

		/** Appends a digit to the passcode and fills the next indicator.
		 *
		 * @param mParam the digit entered. */
		private void setPassWord(String mParam)
		{
			// Taps after four digits are ignored until the entry is cleared. Each accepted digit
			// vibrates for 100 ms.
			if (mPassCodeCounter < 4)
			{
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);

				if (mPassCodeCounter == 0)
				{
					userPassword.append(mParam);
					mTxtPassRadioFirst.setBackground(getResources().getDrawable(
							R.drawable.gray_circle_button));
					mPassCodeCounter = 1;
				} else if (mPassCodeCounter == 1)
				{
					userPassword.append(mParam);
					mTxtPassRadioSecnd.setBackground(getResources().getDrawable(
							R.drawable.gray_circle_button));
					mPassCodeCounter = 2;
				} else if (mPassCodeCounter == 2)
				{
					userPassword.append(mParam);
					mTxtPassRadioThrid.setBackground(getResources().getDrawable(
							R.drawable.gray_circle_button));
					mPassCodeCounter = 3;
				} else if (mPassCodeCounter == 3)
				{
					// The fourth digit completes the PIN and triggers the submit decision below.
					userPassword.append(mParam);
					mtTxtPassRadioFourth.setBackground(getResources().getDrawable(
							R.drawable.gray_circle_button));
					mPassCodeCounter = 4;

					if (mPassCodeCounter == 4)
					{
						// First branch: the device supports biometrics but this user has no login
						// marker yet, so the opt-in dialog is shown. Second branch: a known user
						// with biometrics available who has neither enabled the feature nor
						// declined it. Otherwise the login is sent directly. For example, after a
						// known user taps Cancel, the decline flag is true and later PINs log in
						// directly. The decline flag is shared by all users, while FEATURE_ENABLED
						// is per userId.
						if (!isExistingUser()
								&& Utils.getBooleanValueFromSharePref(MEPassCodeActivity.this,
								SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
								SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED))
						{

							showBiometricConfirmationDialogOnStartUp();
						} else if (Utils.getBooleanValueFromSharePref(MEPassCodeActivity.this,
								SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
								SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED)
								&& !Utils.getBooleanValueFromSharePref(MEPassCodeActivity.this,
								SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
								userId + "FEATURE_ENABLED")

								&& !Utils.getBooleanValueFromSharePref(MEPassCodeActivity.this,
								SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
								SPkeyConstant.IS_BIOMETRIC_DECLINE_ENABLED))
						{
							showBiometricConfirmationDialogOnStartUp();
						} else
						{
							loginServiceRequest();
						}
					}
				}
			}
		}
	}

	/**
	 * Setup the logo for the Passcode screen and Prefrference screen.
	 */
	private void setLogo()
	{
		// The in-memory login response is preferred. Without it, the logo path and email saved by
		// loginSuccessResponse are used, and the built-in logo is the final fallback.
		LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();
		if(loginResponseBean != null) {
			// Only the string "1" (any case) counts as a logo being available; null or any other
			// value shows the built-in logo.
			if (loginResponseBean.getIsLogoAvailable() != null && loginResponseBean.getIsLogoAvailable()
					.equalsIgnoreCase("1")) {

				// The logo path is appended to the service base address; both containers and the
				// default image view are passed to the shared loader.
				MECommonImageLoader
						.DownloadImageFromUrlForLogin(MEPassCodeActivity.this, imageLoader, mMedxLogoImage, medxDefaultLogo, null,
								"https://portal.service.example:8443/AppServices/" + loginResponseBean.getAppLogo(),
								options, mDefaultLogoLinear, mMedxLogoLinear);

				// The listener captures this response bean, so a tap uses its email even if the
				// singleton changes later.
				mMedxLogoLinear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callVerifyWhiteLabel(loginResponseBean.getEmailId());
					}
				});
			} else {
				// No tap listener is attached in this case.
				mMedxLogoLinear.setVisibility(View.GONE);
				mDefaultLogoLinear.setVisibility(View.VISIBLE);
				medxDefaultLogo.setImageDrawable(ContextCompat.getDrawable(MEPassCodeActivity.this,
						R.drawable.medx_logo));
			}

		} else {
				String imageUrl = Utils.getValueFromSharePref(MEPassCodeActivity.this, SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
						SPkeyConstant.STORE_IMAGE);

			// Only null selects the built-in logo; any stored string, even empty, is tried as a
			// download.
			if(imageUrl != null) {
				mMedxLogoLinear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String emailId = Utils.getValueFromSharePref(MEPassCodeActivity.this, SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
								SPkeyConstant.STORE_EMAILID);
						// A tap with no saved email does nothing.
						if (emailId != null && !TextUtils.isEmpty(emailId)) {
								callVerifyWhiteLabel(emailId);
							}
					}
				});
				MECommonImageLoader
						.DownloadImageFromUrlForLogin(MEPassCodeActivity.this, imageLoader, mMedxLogoImage, medxDefaultLogo, null,
								"https://portal.service.example:8443/AppServices/" + imageUrl,
								options, mDefaultLogoLinear, mMedxLogoLinear);

			} else {
				mMedxLogoLinear.setVisibility(View.GONE);
				mDefaultLogoLinear.setVisibility(View.VISIBLE);
				medxDefaultLogo.setImageDrawable(ContextCompat.getDrawable(MEPassCodeActivity.this,
						R.drawable.medx_logo));
				// In this case the built-in logo's container takes the tap, using the email saved
				// by a previous login.
				mDefaultLogoLinear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String emailId = Utils.getValueFromSharePref(MEPassCodeActivity.this, SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
								SPkeyConstant.STORE_EMAILID);
						if (emailId != null && !TextUtils.isEmpty(emailId)) {
							callVerifyWhiteLabel(emailId);
						}
					}
				});
			}
		}
	}

	/**
	 * Verifying White Label    .
	 */
	private void callVerifyWhiteLabel(String emailId)
	{
		// Sends the email as userId with platform "android", using type WHITE_LABEL so the reply
		// reaches the first branch of onSuccessResponse. Without a connection it only shows a
		// popup.
		if (Utils.checkInternetConnection(MEPassCodeActivity.this))
		{
			JSONObject mJRequest = new JSONObject();
			try {
				mJRequest.put("userId", emailId);
				mJRequest.put("platform", "android");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			RunningTask mStartServiceTask = new RunningTask();
			mStartServiceTask.startService(MEPassCodeActivity.this, mJRequest,
					"https://portal.service.example:8443/AppServices/rest/WhitelabelURLService/captureSiteURLEvent", Utils.Type.WHITE_LABEL,
					new GetWhiteLabelResponse(MEPassCodeActivity.this));
		} else {
			CustomToast.customPopupWindow(MEPassCodeActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/**
	 * Verifying the availability of the biometric if user already enable the
	 * setting and provide a easy access.
	 */
	private void verifyingBioMetricAvailability()
	{
		// Writes the device's biometric capability into preferences and, for a returning user who
		// opted in, shows the prompt at once.
		BiometricManager biometricManager = BiometricManager.from(this);
		switch (biometricManager.canAuthenticate())
		{
		case BiometricManager.BIOMETRIC_SUCCESS:
			// Refreshed on every launch; this flag gates the opt-in dialog in setPassWord.
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED, true);

			// Requires both the per-user opt-in and the login marker; otherwise the user just
			// types the PIN.
			if (Utils.getBooleanValueFromSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					userId + "FEATURE_ENABLED")
			)
			{
				if (isExistingUser())
				{
					showBioMetricDialog();
				}
			}
			break;
		case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
		case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
			// Missing or unavailable hardware leaves the stored flags unchanged and only shows a
			// toast.
			Toast.makeText(this, R.string.biometrics_unsupported, Toast.LENGTH_LONG).show();
			break;

		case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
			// With no biometrics enrolled, both the device flag and this user's opt-in are
			// switched off, so the opt-in dialog will not appear.
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED, false);
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					userId + "FEATURE_ENABLED", false);
			break;

		// Any other result leaves the preferences as they are.
		default:
			break;
		}
	}

	/**
	 * Showing the biometric dialog if true else move to the passcode
	 * authentication.
	 */
	private void showBioMetricDialog()
	{
		// The main executor runs the callbacks on the UI thread, so the success handler may change
		// views directly.
		executor = ContextCompat.getMainExecutor(this);
		biometricPrompt = new BiometricPrompt(MEPassCodeActivity.this,executor,new BiometricPrompt.AuthenticationCallback()
		{
			// Errors and cancel add no handling, which leaves PIN entry available.
			@Override public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
			{
				super.onAuthenticationError(errorCode, errString);
			}

			@Override public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result)
			{
				super.onAuthenticationSucceeded(result);
				// Appends the stored PIN to the buffer, which is empty at this point unless digits
				// were already typed.
				userPassword.append(Utils.getValueFromSharePref(MEPassCodeActivity.this, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_PASS));
				mTxtPassRadioFirst.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
				mTxtPassRadioSecnd.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
				mTxtPassRadioThrid.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
				mtTxtPassRadioFourth.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
				// Mark the passcode as complete so it is cleared on error or pause
				mPassCodeCounter = 4;
				loginServiceRequest();
			}

			// A single failed match keeps the prompt open; nothing changes here.
			@Override public void onAuthenticationFailed()
			{
				super.onAuthenticationFailed();
			}
		});

		// androidx.biometric needs a negative button text when device-credential fallback is not
		// allowed.
		promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle(getString(R.string.biometrics))
				.setNegativeButtonText(getString(R.string.cancel)).build();

		biometricPrompt.authenticate(promptInfo);
	}

	/**
	 * Neither button blocks sign-in: both dismiss and send the login. Cancel turns this user's
	 * opt-in off and sets the shared decline flag; OK turns the opt-in on and clears the decline
	 * flag. The choice takes effect at the next launch through verifyingBioMetricAvailability.
	 */
	private void showBiometricConfirmationDialogOnStartUp()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout_dialog_biometric);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button cancelBtn = dialog.findViewById(R.id.cancelDialog);
		cancelBtn.setOnClickListener(view ->
		{
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					userId + "FEATURE_ENABLED", false);
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					SPkeyConstant.IS_BIOMETRIC_DECLINE_ENABLED, true);
			dialog.dismiss();
			loginServiceRequest();
		});
		Button okBtn = dialog.findViewById(R.id.okDialog);
		okBtn.setOnClickListener(view ->
		{
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					userId + "FEATURE_ENABLED", true);
			Utils.storeAndUpdateBooleanInSharePref(MEPassCodeActivity.this,
					SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
					SPkeyConstant.IS_BIOMETRIC_DECLINE_ENABLED, false);

			dialog.dismiss();
			loginServiceRequest();
		});
		dialog.show();
	}

	/**
	 * Offers to open the system settings screen; cancel only dismisses the dialog.
	 */
	private void showBiometricsSettingDialogOnStartUp()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout_dialog_setting);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button cancelBtn = dialog.findViewById(R.id.cancelDialog);
		cancelBtn.setOnClickListener(v -> dialog.dismiss());

		Button okBtn = dialog.findViewById(R.id.okDialog);
		okBtn.setOnClickListener(v ->
		{
			dialog.dismiss();
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
		});
		dialog.show();
	}

	/**
	 * The token arrives asynchronously; on success it is stored in preferences, and on failure
	 * only the error is logged.
	 */
	private void getDeviceToken()
	{
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(task ->
				{
					// An unsuccessful task stores nothing, so any previously saved token stays in
					// use.
					if(!task.isSuccessful()){
						return;
					}
					String token = task.getResult().getToken();
					// Stored under the key "deviceTokecn", the same key onCreate reads into
					// fcmAccessToken.
					Utils.saveAndUpDateValueSharepref(MEPassCodeActivity.this, "deviceTokecn", token);
					Log.d("firebaseToken", token);

				}).addOnFailureListener(new OnFailureListener()
		{
			@Override public void onFailure(@NonNull Exception e)
			{
				Log.d("firebaseTokenError",e.getLocalizedMessage());
			}
		});
	}

}
