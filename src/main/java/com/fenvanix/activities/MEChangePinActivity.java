/*
 * Runs a keypad screen that collects three four-digit PINs (current, new and confirmation) and
 * sends them to a change-PIN web service. Every keypad, delete and circle view gets a
 * CustomCommonListener. Keypad and delete clicks move one shared counter, and caseToFillRemove
 * uses it to append or remove a digit in the matching builder and shade the matching circle. The
 * done button checks the builders, builds an encrypted JSON request and starts it in the
 * background behind a spinner. Results arrive through the ResponseCallback methods. On success the
 * new PIN is stored in shared preferences, and the screen either returns to settings or opens the
 * tab screen.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.callbacks.GetChangePinCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * this class is used to change pin code if user actually enter current pin and new pin and confirm pin.
 * we will validate the field and show msg according to requirement.
 * if current pin is empty an invalid pin msg is shown, if new pin is empty or
 * does not match confirm pin a msg that confirm code not matched is shown.
 * */
public class MEChangePinActivity extends MEParentActivity implements
		ResponseCallback {

	private Button mDoneButton;
	private ImageView mSpinnerImageChangePin;
	private Shimmer mShimmer;
	private final String TAG = MEChangePinActivity.class.getSimpleName();
	/**
	 * Read from the "settingScreen" extra. It stays false when there are no extras, so a
	 * successful change then opens the tab screen instead of returning a result.
	 */
	private boolean mIsSettingScreen;
	/**
	 * Counts how many digits have been entered across all three PINs. Values 1–4 belong to the
	 * current PIN, 5–8 to the new PIN and 9–12 to the confirmation. It rests between 0 and 12 and
	 * reaches 13 only for the instant before the default case pulls it back.
	 */
	private int counterValue = 0;
	/**
	 * These three builders hold the digits typed so far for each PIN, in order. Delete removes the
	 * last one by index, so each builder's length must stay in step with counterValue.
	 */
	private StringBuilder stringBuilderCurrent = new StringBuilder();
	private StringBuilder stringBuilderNew = new StringBuilder();
	private StringBuilder stringBuilderConfirm = new StringBuilder();
	private ImageButton mDeleteImageButton;
	// text view for current pin
	private TextView mCurrentFirstText, mCurrentSecondText, mCurrentThirdText,
			mCurrentFourthText;
	// text view for new pin
	private TextView mNewFirstText, mNewSecondText, mNewThirdText,
			mNewFourthText;
	// text view for confirm pin
	private TextView mConfirmFirstText, mConfirmSecondText, mConfirmThirdText,
			mConfirmFourthText;
	// text view of keypad
	private TextView mTxtPassCodeOne, mTxtPassCodeTwo, mTxtPassCodeThree,
			mTxtPassCodeFour, mTxtPassCodeFive, mTxtPassCodeSix,
			mTxtPassCodeSeven, mTxtPassCodeEight, mTxtPassCodeNine,
			mTxtPassCodeZero;
	private TextView mEnterCurrentText, mEnterNewText, mEnterConfirmText;
	private Typeface helventStd;

	/**
	 * The bundle is read before the layout is inflated. setLayoutRef then wires all the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBundleData();
		setContentView(R.layout.activity_change_pin);
		setLayoutRef();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here on every resume lets the service responses reach this activity's
		// onSuccessResponse and onError.
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	// this function is used to get data from previous screen
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mIsSettingScreen = bundle.getBoolean("settingScreen");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up every view, attaches a new click listener to each, loads the font and starts the
	 * header shimmer. It must run after setContentView, or findViewById would find nothing.
	 */
	private void setLayoutRef() {
		mSpinnerImageChangePin = (ImageView) findViewById(R.id.spinnerImageChangePin);
		// layout of currents
		mEnterCurrentText = (TextView) findViewById(R.id.currentPinText);
		mEnterNewText = (TextView) findViewById(R.id.newPinText);
		mEnterConfirmText = (TextView) findViewById(R.id.confirmPinText);

		mCurrentFirstText = (TextView) findViewById(R.id.currentRadioFirst);
		mCurrentSecondText = (TextView) findViewById(R.id.currentRadioSecnd);
		mCurrentThirdText = (TextView) findViewById(R.id.currentRadioThrid);
		mCurrentFourthText = (TextView) findViewById(R.id.currentRadioFourth);
		// layout of new
		mNewFirstText = (TextView) findViewById(R.id.newRadioFirst);
		mNewSecondText = (TextView) findViewById(R.id.newRadioSecnd);
		mNewThirdText = (TextView) findViewById(R.id.newRadioThrid);
		mNewFourthText = (TextView) findViewById(R.id.newRadioFourth);
		// layout of confirm
		mConfirmFirstText = (TextView) findViewById(R.id.confirmRadioFirst);
		mConfirmSecondText = (TextView) findViewById(R.id.confirmRadioSecond);
		mConfirmThirdText = (TextView) findViewById(R.id.confirmRadioThird);
		mConfirmFourthText = (TextView) findViewById(R.id.confirmRadioFourth);

		mTxtPassCodeOne = (TextView) findViewById(R.id.txtPassCodeOne);
		mTxtPassCodeTwo = (TextView) findViewById(R.id.txtPassCodeTwo);
		mTxtPassCodeThree = (TextView) findViewById(R.id.txtPassCodeThree);
		mTxtPassCodeFour = (TextView) findViewById(R.id.txtPassCodeFour);
		mTxtPassCodeFive = (TextView) findViewById(R.id.txtPassCodeFive);
		mTxtPassCodeSix = (TextView) findViewById(R.id.txtPassCodeSix);
		mTxtPassCodeSeven = (TextView) findViewById(R.id.txtPassCodeSeven);
		mTxtPassCodeEight = (TextView) findViewById(R.id.txtPassCodeEight);
		mTxtPassCodeNine = (TextView) findViewById(R.id.txtPassCodeNine);
		mTxtPassCodeZero = (TextView) findViewById(R.id.txtPassCodeZero);

		mDeleteImageButton = (ImageButton) findViewById(R.id.deleteImageButton);
		mDoneButton = (Button) findViewById(R.id.btnCreatePassDone);

		// The twelve circle views also get the listener, but onClick has no case for their ids, so
		// tapping them does nothing.
		registerViewListener(mDoneButton);
		registerViewListener(mDeleteImageButton);
		registerViewListener(mCurrentFirstText);
		registerViewListener(mCurrentSecondText);
		registerViewListener(mCurrentThirdText);
		registerViewListener(mCurrentFourthText);

		registerViewListener(mNewFirstText);
		registerViewListener(mNewSecondText);
		registerViewListener(mNewThirdText);
		registerViewListener(mNewFourthText);

		registerViewListener(mConfirmFirstText);
		registerViewListener(mConfirmSecondText);
		registerViewListener(mConfirmThirdText);
		registerViewListener(mConfirmFourthText);

		registerViewListener(mTxtPassCodeOne);
		registerViewListener(mTxtPassCodeTwo);
		registerViewListener(mTxtPassCodeThree);
		registerViewListener(mTxtPassCodeFour);
		registerViewListener(mTxtPassCodeFive);
		registerViewListener(mTxtPassCodeSix);
		registerViewListener(mTxtPassCodeSeven);
		registerViewListener(mTxtPassCodeEight);
		registerViewListener(mTxtPassCodeNine);
		registerViewListener(mTxtPassCodeZero);
		// The font has to be loaded before the header text view is given its typeface a few lines
		// below.
		getTypeFace();

		ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.settingHeaderText);
		tv.setTypeface(helventStd);

		// A four-second left-to-right shimmer runs on the header. It is kept in mShimmer so that
		// onDestroy can cancel it.
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(4000);
		shimmer.setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(tv);
		mShimmer = shimmer;
	}

	@Override
	protected void onDestroy() {
		// The shimmer animation is cancelled before the activity is torn down.
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
	}

	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);
	}

	// this function set listener for view
	private void registerViewListener(View buttonView) {
		buttonView.setOnClickListener(new CustomCommonListener());
	}

	/*
	 * increase counter value due to filling
	 */
	private void increaseCounterValue() {
		// The counter is capped at 13. The thirteenth press therefore lands in caseToFillRemove's
		// default branch, which shows the "done" message and resets the counter to 12.
		if (counterValue < 13) {
			counterValue += 1;
		}
	}

	/*
	 * calling this function when circle are filling and remove values from
	 * text.
	 */
	private void caseToFillRemove(String mText, int mCountermaxValue,
			boolean fillRemove) {
		// On delete, the counter is lowered first, but the switch still runs on the old value that
		// was passed in. For example, with four digits entered, the counter drops to 3 and case 4
		// removes index 3 of the current PIN. At zero, the counter stays 0 and the default branch
		// does nothing.
		if (!fillRemove) {
			if (counterValue > 0) {
				counterValue -= 1;
			} else {
				counterValue = 0;
			}
		} else {
			// Only digit presses vibrate, for 300 ms, including a press beyond the twelfth digit.
			// Delete never vibrates.
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(300);
		}
		// The value chooses both the builder and the circle. Cases 1–4 map to the current PIN at
		// indexes 0–3, cases 5–8 to the new PIN and cases 9–12 to the confirmation. The circle
		// turns gray when filled and back to a bordered shape when cleared.
		switch (mCountermaxValue) {
		case 1:
			if (fillRemove) {
				stringBuilderCurrent.append(mText);
				mCurrentFirstText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderCurrent.deleteCharAt(0);
				mCurrentFirstText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
			}

			break;
		case 2:
			if (fillRemove) {
				stringBuilderCurrent.append(mText);
				mCurrentSecondText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderCurrent.deleteCharAt(1);
				mCurrentSecondText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
			}

			break;
		case 3:
			if (fillRemove) {
				stringBuilderCurrent.append(mText);
				mCurrentThirdText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderCurrent.deleteCharAt(2);
				mCurrentThirdText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
			}

			break;
		case 4:
			if (fillRemove) {
				stringBuilderCurrent.append(mText);
				mCurrentFourthText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));

				// Filling the fourth current digit moves the highlighted prompt from "current" to
				// "new". Deleting that digit moves it back. Case 8 does the same between "new" and
				// "confirm".
				mEnterCurrentText.setBackground(null);
				mEnterNewText.setBackground(getResources().getDrawable(
						R.drawable.shape_create_enter_passcode));
			} else {
				stringBuilderCurrent.deleteCharAt(3);
				mCurrentFourthText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
				mEnterCurrentText.setBackground(getResources().getDrawable(
						R.drawable.shape_create_enter_passcode));
				mEnterNewText.setBackground(null);

			}
			break;
		case 5:
			if (fillRemove) {
				stringBuilderNew.append(mText);
				mNewFirstText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));

			} else {
				stringBuilderNew.deleteCharAt(0);
				mNewFirstText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
			}
			break;

		case 6:
			if (fillRemove) {
				stringBuilderNew.append(mText);
				mNewSecondText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderNew.deleteCharAt(1);
				mNewSecondText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));

			}
			break;
		case 7:
			if (fillRemove) {
				stringBuilderNew.append(mText);
				mNewThirdText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));

			} else {
				stringBuilderNew.deleteCharAt(2);
				mNewThirdText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));

			}
			break;
		case 8:
			if (fillRemove) {
				stringBuilderNew.append(mText);
				mNewFourthText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));

				mEnterNewText.setBackground(null);
				mEnterConfirmText.setBackground(getResources().getDrawable(
						R.drawable.shape_create_enter_passcode));
			} else {
				stringBuilderNew.deleteCharAt(3);
				mNewFourthText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));
				mEnterNewText.setBackground(getResources().getDrawable(
						R.drawable.shape_create_enter_passcode));
				mEnterConfirmText.setBackground(null);
			}
			break;
		case 9:
			if (fillRemove) {
				stringBuilderConfirm.append(mText);
				mConfirmFirstText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderConfirm.deleteCharAt(0);
				mConfirmFirstText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));

			}
			break;
		case 10:
			if (fillRemove) {
				stringBuilderConfirm.append(mText);
				mConfirmSecondText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));

			} else {
				stringBuilderConfirm.deleteCharAt(1);
				mConfirmSecondText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));

			}
			break;
		case 11:
			if (fillRemove) {
				stringBuilderConfirm.append(mText);
				mConfirmThirdText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderConfirm.deleteCharAt(2);
				mConfirmThirdText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));

			}
			break;
		case 12:
			if (fillRemove) {
				stringBuilderConfirm.append(mText);
				mConfirmFourthText.setBackground(getResources().getDrawable(
						R.drawable.gray_circle_button));
			} else {
				stringBuilderConfirm.deleteCharAt(3);
				mConfirmFourthText.setBackground(getResources().getDrawable(
						R.drawable.shape_circle_border));

			}
			break;
		default:
			// This is reached with 13 after a press on a full keypad, or with 0 after a delete on
			// an empty one. Only the first case shows the message and clamps the counter to 12.
			if (counterValue > 12) {
				CustomToast.customPopupWindow(MEChangePinActivity.this,
						getString(R.string.done_change));
				counterValue = 12;
			}
			break;
		}
	}

	/**
	 * Each digit case first raises the counter and then passes the new value with fillRemove true,
	 * so pressing "7" as the first digit fills case 1 with "7". Delete passes the current value
	 * with fillRemove false.
	 */
	private class CustomCommonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.deleteImageButton:
				caseToFillRemove("", counterValue, false);
				break;
			case R.id.btnCreatePassDone:
				doneButtonClicked();
				break;

			case R.id.txtPassCodeOne:
				increaseCounterValue();
				caseToFillRemove("1", counterValue, true);
				break;
			case R.id.txtPassCodeTwo:
				increaseCounterValue();
				caseToFillRemove("2", counterValue, true);
				break;
			case R.id.txtPassCodeThree:
				increaseCounterValue();
				caseToFillRemove("3", counterValue, true);
				break;
			case R.id.txtPassCodeFour:
				increaseCounterValue();
				caseToFillRemove("4", counterValue, true);
				break;
			case R.id.txtPassCodeFive:
				increaseCounterValue();
				caseToFillRemove("5", counterValue, true);
				break;
			case R.id.txtPassCodeSix:
				increaseCounterValue();
				caseToFillRemove("6", counterValue, true);
				break;
			case R.id.txtPassCodeSeven:
				increaseCounterValue();
				caseToFillRemove("7", counterValue, true);
				break;
			case R.id.txtPassCodeEight:
				increaseCounterValue();
				caseToFillRemove("8", counterValue, true);
				break;
			case R.id.txtPassCodeNine:
				increaseCounterValue();
				caseToFillRemove("9", counterValue, true);
				break;
			case R.id.txtPassCodeZero:
				increaseCounterValue();
				caseToFillRemove("0", counterValue, true);
				break;
			}
		}
	}

	// done button clicked
	private void doneButtonClicked() {
		// The checks run in order and only the first failure is shown. An empty current PIN gives
		// "invalid pin". An empty new PIN, or one that differs from the confirmation, gives the
		// mismatch message. Only emptiness is checked, not length, so one to three digits still
		// pass.
		if (stringBuilderCurrent.length() == 0) {
			CustomToast.customPopupWindow(this,
					getString(R.string.invalid_pin_code));
		} else if (stringBuilderNew.toString().isEmpty()) {
			CustomToast.customPopupWindow(this,
					getString(R.string.new_confirm_not_match));
		} else if (!stringBuilderNew.toString().equalsIgnoreCase(
				stringBuilderConfirm.toString())) {
			CustomToast.customPopupWindow(this,
					getString(R.string.new_confirm_not_match));
		} else if (stringBuilderCurrent.length() != 0
				&& stringBuilderNew.length() != 0
				&& stringBuilderConfirm.length() != 0) {
			// A non-empty new PIN equal to the confirmation means all three builders are non-empty
			// here, so the request is sent.
			callPinChangeService();
		}

	}

	/*
	 * this function is used to call the change pin service.
	 */
	private void callPinChangeService() {
		// Without a connection, only a message is shown and no spinner is started. With one, the
		// spinner is shown before the request begins, and the response handlers hide it again.
		if (Utils.checkInternetConnection(this)) {
			showProgress();
			new RunningTask().startService(MEChangePinActivity.this,
					getPinRequest(),
					"https://portal.example:8443/Services/rest/SettingService/changePin",
					Utils.Type.CHANGE_PIN,
					new GetChangePinCallback(MEChangePinActivity.this));
		} else {
			CustomToast.customPopupWindow(MEChangePinActivity.this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/*
	 * create json for change pin request contains old pin, new pin, type
	 * and work email.
	 */
	private JSONObject getPinRequest() {
		JSONObject jsonObject = new JSONObject();
		// Each PIN is trimmed, passed through Utils.encryptedData, and stripped of newline
		// characters before it goes into the JSON.
		String currentPin = Utils.encryptedData(
				stringBuilderCurrent.toString().trim()).replace("\n", "");
		// decrypted value is not used
		Utils.decryptedData(currentPin);
		String newPin = Utils
				.encryptedData(stringBuilderNew.toString().trim()).replace(
						"\n", "");
		// decrypted value is not used
		Utils.decryptedData(newPin);
		try {
			// The JSON keys come from string resources, not literals. The type field is always 1,
			// and the work email is read from the login response held by the singleton, which must
			// already be set.
			jsonObject.putOpt(getString(R.string.new_pin), newPin);

			jsonObject.putOpt(getString(R.string.old_pin), currentPin);

			jsonObject.putOpt(getString(R.string.type), 1);
			jsonObject.putOpt(getString(R.string.work_email),
					MEDXSingltone.getInstance().getLoginResponse()
							.getWorkEmail());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	// show progress spinner
	private void showProgress() {
		// The spinner's background must be an AnimationDrawable, or this cast throws.
		// dismissProgress hides the view but does not stop the animation.
		mSpinnerImageChangePin.setVisibility(View.VISIBLE);
		((AnimationDrawable) mSpinnerImageChangePin.getBackground()).start();

	}

	// dismiss progress spinner
	private void dismissProgress() {
		if (mSpinnerImageChangePin != null)
			mSpinnerImageChangePin.setVisibility(View.GONE);
	}

	/*
	 * if service is calling successfully then handle data on each response
	 * enums.
	 */
	@Override
	public void onSuccessResponse(Object responseObject, Utils.Type type) {
		// The spinner is hidden for every response type. Only CHANGE_PIN responses are passed on;
		// other types are ignored.
		super.onSuccessResponse(responseObject, type);
		dismissProgress();

		switch (type) {
		case CHANGE_PIN:
			changePassswordSuccesfully((CommonJsonResponse) responseObject);
			break;
		default:
			break;
		}

	}

	/*
	 * if service not called successfully then show invalid pin msg.
	 */
	@Override
	public void onError(ErrorMessage errorMessage) {
		// Every error, whatever its cause, is reported with the same "invalid pin" message, and
		// the entered digits are kept.
		dismissProgress();
		CustomToast.customPopupWindow(this,
				getString(R.string.invalid_pin_code));
	}

	private void changePassswordSuccesfully(CommonJsonResponse jsonResponse) {
		// Only a success status of "true", in any letter case, counts. Any other status hides the
		// spinner and does nothing else: no message is shown and the screen stays open.
		if (jsonResponse.successStatus.equalsIgnoreCase("true")) {
			// the biometric login sends the stored PIN
			Utils.saveAndUpDateValueSharepref(this, com.fenvanix.constants.SPkeyConstant.SHARED_KEY_PASS, stringBuilderNew.toString().trim());

			// When opened from settings, the activity returns RESULT_OK to its caller. Otherwise
			// it opens the tab activity with CLEAR_TOP and clears the application's
			// passcode-activity flag. Both paths then finish this screen.
			if (mIsSettingScreen) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			} else {
				Intent intent = new Intent(MEChangePinActivity.this,
						METabFragmentActivity.class);
				MEApplication.getInstance().isPassCodeActivity = false;
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}

	}

}
