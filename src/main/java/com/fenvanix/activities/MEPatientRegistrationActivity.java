/*
 * Collects a patient's first name, last name, work email and facility id, checks them locally,
 * then makes two server calls in order before opening the passcode screen. Submit runs the local
 * checks. If they pass, the facility id and email are posted for validation, and a successful
 * reply triggers a second request for disclaimer text. Both replies arrive in onSuccessResponse,
 * which tells them apart by the Utils.Type sent with each request. A non-empty disclaimer is shown
 * in a popup whose onAccept opens the passcode screen; otherwise the passcode screen opens
 * directly. The four field values are written to shared preferences on every pause and restored on
 * resume, so typed input survives leaving the screen.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.RegistrationRequestBean;
import com.fenvanix.callbacks.DisclaimerInterface;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.TouchFocusListener;
import com.fenvanix.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ResponseCallback for both server requests and its own DisclaimerInterface for
 * the disclaimer popup, so every reply and the accept choice return to this instance.
 */
public class MEPatientRegistrationActivity extends MEParentActivity 
implements View.OnTouchListener,DisclaimerInterface, ResponseCallback{

	
	private TextView mTxtFirstName, mTxtLastName, mTxtFacilityId, mTxtEmail;
	private EditText mEdtFirstName, mEdtLastName, mEdtFacilityId, mEdtEmail ;
	private Button mSubmit, mCancel;
	private Typeface ultraLigExtHelveticaNeue, stdHelveticaNeue;
	private String tag = MEPatientRegistrationActivity.class.getSimpleName();
	/**
	 * One listener instance is shared by all four input fields for both touch and focus events.
	 */
	private TouchFocusListener touchFocusListener =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_registration);
		// The typefaces are loaded before setLayoutRef because that method applies them to every
		// label, button and field; calling it first would pass null typefaces.
		ultraLigExtHelveticaNeue = CustomFontStyle.setTextHelventaLite(this);
		stdHelveticaNeue = CustomFontStyle.setTextHelventStd(this);
		setLayoutRef();
	}
	private void setLayoutRef(){
		mTxtFirstName =(TextView) findViewById(R.id.txtReg_firstName);
		mTxtFirstName.setTypeface(stdHelveticaNeue,Typeface.BOLD);
		
		mTxtLastName = (TextView) findViewById(R.id.txtReg_LastName);
		mTxtLastName.setTypeface(stdHelveticaNeue,Typeface.BOLD);
		
		mTxtFacilityId =(TextView) findViewById(R.id.txtReg_facilityId);
		mTxtFacilityId.setTypeface(stdHelveticaNeue,Typeface.BOLD);
		
		mTxtEmail = (TextView)findViewById(R.id.txtReg_WorkEmail);
		mTxtEmail.setTypeface(stdHelveticaNeue,Typeface.BOLD);
		
		mSubmit = (Button)findViewById(R.id.btnRegSubmit);
		mSubmit.setTypeface(stdHelveticaNeue,Typeface.BOLD);
		// Submit and Cancel each get their own RegButtonClickListner, which tells the two apart by
		// view id.
		mSubmit.setOnClickListener(new RegButtonClickListner());
		mCancel =(Button)findViewById(R.id.btnWebSecurityCancel);
		mCancel.setTypeface(stdHelveticaNeue,Typeface.BOLD);
		mCancel.setOnClickListener(new RegButtonClickListner());
		
		mEdtFirstName =(EditText)findViewById(R.id.edtReg_firstName);
		mEdtFirstName.setTypeface(stdHelveticaNeue);
		
		mEdtLastName =(EditText)findViewById(R.id.edtReg_LastName);
		mEdtLastName.setTypeface(stdHelveticaNeue);
		
		mEdtEmail =(EditText)findViewById(R.id.edtReg_WorkEmal);
		mEdtEmail.setTypeface(stdHelveticaNeue);
		
		mEdtFacilityId =(EditText)findViewById(R.id.edtReg_facilityId);
		mEdtFacilityId.setTypeface(stdHelveticaNeue);
		
		touchFocusListener = new TouchFocusListener();
		mEdtFirstName.setOnTouchListener(touchFocusListener);
		mEdtFirstName.setOnFocusChangeListener(touchFocusListener);
		
		mEdtLastName.setOnTouchListener(touchFocusListener);
		mEdtLastName.setOnFocusChangeListener(touchFocusListener);
		
		mEdtFacilityId.setOnTouchListener(touchFocusListener);
		mEdtFacilityId.setOnFocusChangeListener(touchFocusListener);
		
		mEdtEmail.setOnTouchListener(touchFocusListener);
		mEdtEmail.setOnFocusChangeListener(touchFocusListener);

	}
	@Override
	public void onBackActvityAnimation() {
		super.onBackActvityAnimation();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the soft keyboard and returns false, so the touch is not consumed and the view
		// still handles it normally.
		Utils.hideSoftKeyboard(this);
    	return false;
	}

	private class RegButtonClickListner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Submit starts the network step only when the local checks pass; otherwise the first
			// failing message is shown.
			case R.id.btnRegSubmit :
				validateRegistrationField();
				break;
			case R.id.btnWebSecurityCancel :
				finish();
				logout(null);
				break;

			default:
				break;
			}

		}
		private void validateRegistrationField(){
			if (validationMessage()==null ) {
				startFacilityIdValidationSreice();
			} else {
				// validationMessage runs a second time here to get the text; it reads the same
				// unchanged fields, so it yields the same message that failed the check above.
				CustomToast.customPopupWindow (MEPatientRegistrationActivity.this, validationMessage());
			}
		}


	}
	@Override
	public void onDecline() {

	}
	@Override
	public void onAccept() {
		// Reached when the user accepts the disclaimer popup shown from onSuccessResponse.
		startCreatePassCodeActivity();
	}
	
	private void startCreatePassCodeActivity() {
		// The return value is ignored; the call matters because it stores the bean in
		// MEDXSingltone before the next screen is started.
		getRegistrationData();
		Intent createPassCodeActivityIntetn = new Intent(this,MECreatePasscodeActivity.class);
		// With CLEAR_TOP, if a passcode activity is already in the back stack, the activities
		// above it are closed and that instance is brought forward instead of a second one being
		// stacked.
		createPassCodeActivityIntetn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(createPassCodeActivityIntetn);
		Utils.moveHead(this);
	}
	/**
	 * Builds the RegistrationRequestBean from the input fields and stores it in the singleton.
	 * return RegistrationRequestBean 
	 */
	private RegistrationRequestBean getRegistrationData() {
		RegistrationRequestBean registrationRequestBean = new RegistrationRequestBean();
		registrationRequestBean.setFirstName(mEdtFirstName.getText().toString());
		registrationRequestBean.setLastName(mEdtLastName.getText().toString());
		registrationRequestBean.setFacilityId(mEdtFacilityId.getText().toString().toLowerCase().trim());
		registrationRequestBean.setWorkEmail(mEdtEmail.getText().toString().toLowerCase().trim());
		MEDXSingltone.setRequsestRegBean(registrationRequestBean);
		return registrationRequestBean;

	}
	/**
	 * Validation String->return type method 
	 * return null or error message
	 */
	private String validationMessage(){
		String errMessage = null;
		// Checks run in a fixed order and only the first failure is reported. With a first name
		// but an empty last name, the last-name message is returned and the email is never
		// checked. Names are compared untrimmed, so a name of only spaces passes; email and
		// facility id are trimmed first.
		if (mEdtFirstName.getText().toString().equals("") )
		{
			errMessage = getString(R.string.medx_enter_fname);
		}
		else if (mEdtLastName.getText().toString().equals("")	)
		{
			errMessage =getString(R.string.medx_enter_lname);
		}
		else if (mEdtEmail.getText().toString().trim().equals("") )
		{
			errMessage = getString(R.string.medx_enter_workemail_add);
		}
		else if ( Utils.validate (mEdtEmail.getText().toString().trim())==false   	)
		{
			// The format check runs only once the email is known to be non-empty.
			errMessage = getString(R.string.medx_enter_valid_email_address);
		}
		else if (mEdtFacilityId.getText().toString().trim().equals( "" ) 	 )
		{
			errMessage = getString(R.string.medx_enter_facility_id);
		}

		// null means every check passed.
		return errMessage;
	}
	/**
	 * Send FaciltiyId and EmailId to Server for validation 
	 * If FaciltiyId and EmailId are valid, the disclaimer data is requested next
	 */
	private void startFacilityIdValidationSreice() {
		JSONObject mRegistrationRequestJSON = new JSONObject();
		try {
			// The request sends trimmed values in their typed case, unlike getRegistrationData,
			// which also lowercases them.
			mRegistrationRequestJSON.put("facilityId",mEdtFacilityId.getText().toString().trim() );
			mRegistrationRequestJSON.put("workEmail",mEdtEmail.getText().toString().trim() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a connection, only the alert is shown and no request is made, so no callback
		// follows.
		if (Utils.checkInternetConnection(this)) {
			RunningTask runningTask = new RunningTask();
			// The FACILITY_ID_VALIDATION tag comes back in onSuccessResponse, which uses it to
			// start the disclaimer request next.
			runningTask.startService(this, mRegistrationRequestJSON, 
					"https://portal.example:8443/MEDXServices/rest/LoginService/validate",
					Utils.Type.FACILITY_ID_VALIDATION, this);
		}else {
			CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
		}

	}
	/**
	 * Send EmailID to server and get disclaimer description
	 */
	private void getDisclaimerData(){
		JSONObject mRegistrationRequestJSON = new JSONObject();
		try {
			// Only the trimmed email is sent; its reply comes back tagged DISCLAIMER_DATA.
			mRegistrationRequestJSON.put("emailId",mEdtEmail.getText().toString().trim() );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (Utils.checkInternetConnection(this)) {
			RunningTask runningTask = new RunningTask();
			runningTask.startService(this, mRegistrationRequestJSON, 
					"https://portal.example:8443/MEDXServices/rest/DisclaimerService/getDisclaimerDetails",
					Utils.Type.DISCLAIMER_DATA, this);	
		}else {
			CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
		}
	}
	
	/*
	 *this method override to save data when activityPause. 
	 */

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including when the passcode screen opens on top, so the values are
		// written then as well.
		saveEditTextValueInSharePref();
	
	}
	
	/*
	 * this method override to get data when activityResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate on first launch, so values stored in an earlier session
		// fill the fields at that point.
		setAndGetEditTextValueFromSharePref();
	}
	
	/**
	 *this method used for save the name, work email and facility id to SharePrefrence 
	 */
	
	private void saveEditTextValueInSharePref(){
		// Each field is written only when its reference is set. Names are saved untrimmed; email
		// and facility id are saved trimmed.
		if (mEdtFirstName!=null) {
			Utils.saveAndUpDateValueSharepref(this,
					SPkeyConstant.SHARED_PREF_REG_NAME,
					SPkeyConstant.SHARED_PREF_KEY_FNAME,
					mEdtFirstName.getText().toString());
		}
		
		if (mEdtLastName!=null) {
			Utils.saveAndUpDateValueSharepref(this,
					SPkeyConstant.SHARED_PREF_REG_NAME,
					SPkeyConstant.SHARED_PREF_KEY_LNAME,
					mEdtLastName.getText().toString());
		}
		if (mEdtEmail!=null) {
			Utils.saveAndUpDateValueSharepref(this,
					SPkeyConstant.SHARED_PREF_REG_NAME,
					SPkeyConstant.SHARED_PREF_KEY_WORKEMAIL,
					mEdtEmail.getText().toString().trim());
		}
		if (mEdtFacilityId!=null) {
			Utils.saveAndUpDateValueSharepref(this,
					SPkeyConstant.SHARED_PREF_REG_NAME,
					SPkeyConstant.SHARED_PREF_KEY_FACILITYID,
					mEdtFacilityId.getText().toString().trim());
		}
	}
	
	/**
	 * this method used for get data from SharedPrefrence
	 * @see android.app.Activity#onResume()
	 */
	
	private void setAndGetEditTextValueFromSharePref(){
		String fName = null,
		lName = null,
		workEmail =null,
		facilityId = null;

		fName = Utils.getValueFromSharePref(
				this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_FNAME);
		lName =  Utils.getValueFromSharePref(
				this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_LNAME);
		workEmail = Utils.getValueFromSharePref(
				this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_WORKEMAIL);
		facilityId = Utils.getValueFromSharePref(
				this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_FACILITYID);
		
		// Only non-empty stored values are applied, so an empty or missing entry leaves the
		// field's current text unchanged.
		if (fName!=null && !fName.equals("")) {
		mEdtFirstName.setText(fName);
		}
		if (lName!=null && !lName.equals("")) {
			mEdtLastName.setText(lName);
		}
		
		if (workEmail!=null && !workEmail.equals("")) {
			mEdtEmail.setText(workEmail);
		}
		
		if (facilityId!=null && !facilityId.equals("")) {
			mEdtFacilityId.setText(facilityId);
		}
	}

	/**
	 * Error Callback method were erroMessage will disply in Custom popup window
	 * @see com.fenvanix.callbacks.ResponseCallback#onError(com.fenvanix.bean.ErrorMessage)
	 */
	@Override
	public void onError(ErrorMessage errorMsg) {
		// Shows the message text carried by the error object the request passes back.
		CustomToast.customPopupWindow(this, errorMsg.errorMessage);
	}
	@Override
	public void onSuccessResponse(Object results, Utils.Type type1) {
		JSONObject mJsonObject;
		// A null result ends handling silently, with no popup.
		if (results == null) {
			return;
		}
		try {
			mJsonObject = new JSONObject(results.toString());
			// optString gives an empty string for a missing key, so a reply without successStatus
			// matches neither branch and nothing is shown.
			String successStatus = mJsonObject.optString("successStatus");
			if (successStatus !=null && successStatus.equalsIgnoreCase("true")) {
				// Any successful reply not tagged DISCLAIMER_DATA, here the facility-id
				// validation, leads to the disclaimer request.
				if (type1 == Utils.Type.DISCLAIMER_DATA) {
					String subject=mJsonObject.optString("disclaimerSubject");
					String body=mJsonObject.optString("disclaimerBody");
				// The popup is shown only when both subject and body are non-empty; if either is
				// empty, the disclaimer step is skipped and the passcode screen opens.
				if (!subject.isEmpty() && !body.isEmpty() ) {
					Utils.showDisclaimerPopup(this, this, subject, body);
				}else {
					startCreatePassCodeActivity();
				}
				}else {
					getDisclaimerData();
				}
			}else if (successStatus !=null && successStatus.equalsIgnoreCase("false")) {
				// A false status shows the server's errorMessage; if that key is missing,
				// optString yields an empty string and the popup text is empty.
				CustomToast.customPopupWindow(this, mJsonObject.optString("errorMessage"));
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed is only logged, and the user sees no message.
			e.printStackTrace();
		}
	}
	/**
	 * finishes the current activity with the back animation
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Utils.moveBack runs after the super call has already finished the activity.
		Utils.moveBack(this);
	}
}
