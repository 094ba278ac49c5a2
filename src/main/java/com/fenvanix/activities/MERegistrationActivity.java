/*
 * Drives a registration form with text fields and four drop-down spinners, checking the entries in
 * a fixed order on submit. When they pass, it posts the facility ID and work email for validation;
 * on success it fetches a disclaimer by the same email. Both requests go through RunningTask with
 * this activity as ResponseCallback, and onSuccessResponse tells them apart by Utils.Type.
 * Accepting the disclaimer, or receiving one with an empty subject or body, stores the form on
 * MEDXSingltone and opens MECreatePasscodeActivity. Text fields are saved to preferences in
 * onPause and restored in onResume.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.CountrySpinnerAdapter;
import com.fenvanix.adapter.CustomSpinnerAdapter;
import com.fenvanix.adapter.CustomStateSpinnerAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.RegistrationRequestBean;
import com.fenvanix.callbacks.DisclaimerInterface;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.model.StateBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.NoDefaultSpinner;
import com.fenvanix.utils.TouchFocusListener;
import com.fenvanix.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the touch listener for three spinners, the accept/decline target of the disclaimer
 * popup, and the callback for both network requests.
 */
public class MERegistrationActivity extends MEParentActivity implements View.OnTouchListener, DisclaimerInterface, ResponseCallback {
    private TextView mTxtFirstName;
    private TextView mTxtLastName;
    private TextView mTxtCity;
    private TextView mTxtHeaderRegTitle;
    private TextView mTxtState;
    private TextView mTxtTitle;
    private TextView mTxtWorkMail;
    private TextView mTxtField;
    private TextView mTxtCountry;
    private TextView mTxtEmployer;
    private TextView mTxtFacilityId;
    private TextView mTxtRegAllFieldReq;

    /**
     * Log tag passed to Logger by the spinner listener.
     */
    private String tag = MERegistrationActivity.class.getSimpleName();

    private String[] titleArray = {"MD", "Administrator"};
    /**
     * Colour strings handed to CountrySpinnerAdapter along with the country names from
     * R.array.med_country.
     */
    private String[] countryColor = {"#0f5b0f", "#D10000", "#000000", "#0174DF"};
    private CountrySpinnerAdapter countrySpinnerAdapter;

    private EditText mEdtFirstName;
    private EditText mEdtLastName;
    private EditText mEdtEmployer;
    private EditText mEdtState;
    private EditText mEdtTitle;
    private EditText mEdtCity;
    private EditText mEdtField;
    private EditText mEdtCountry;
    private EditText mEdtWorkMail;
    private EditText mEdtFacilityId;

    private Button mSubmit;
    private Button mCancel;

    private CustomSpinnerAdapter mTitleAdaper;
    private CustomSpinnerAdapter mFieldAdaper;
    private CustomStateSpinnerAdapter mStateAdapter;

    private NoDefaultSpinner mSpinnerRegTitle;
    private NoDefaultSpinner mSpinnerField;
    private NoDefaultSpinner mSpinnerRegState;
    private NoDefaultSpinner mSpinnerCountry;

    private Typeface ultraLigExtHelveticaNeue;
    private Typeface stdHelveticaNeue;

    /**
     * Current spinner values, written by SpinnerItemClickListner and read by getRegistrationData;
     * each stays null until its spinner reports a selection.
     */
    private String mSelectedTitle;
    private String mSelectedState;
    private String mSelectedCountry;
    private String mSelectedField;

    /**
     * Raw map keyed by label TextView. This one yields the EditText beside a label for
     * openKeyboard, and the next yields the spinner for onOpenSpinner.
     */
    private HashMap mLablebind = new HashMap();
    private HashMap mSpinnerLabelBind = new HashMap();

    private TouchFocusListener touchFocusListener = null;

    /**
     * Per-spinner flag that turns true on the spinner's first onItemSelected call, so only later
     * calls count as a user choice.
     */
    boolean isSelectedFirstTitle = false;
    boolean isSelectedFirstField = false;
    boolean isSelectedFirstState = false;
    /**
     * Stays true until a selection after the preset one reaches the listener; validationMessage
     * refuses to submit while any of the three submit flags is true.
     */
    boolean isSelectedFirstTitleSubmit = true;
    boolean isSelectedFirstStateSubmit = true;
    boolean isSelectedFirstFieldSubmit = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_edit_activity);
        ultraLigExtHelveticaNeue = CustomFontStyle.setTextHelventaLite(this);
        stdHelveticaNeue = CustomFontStyle.setTextHelventStd(this);
        // All view lookup and wiring happens here, so it must run after setContentView, or
        // findViewById would find nothing to bind.
        setLayoutRef();
    }

    /**
     * SET THE LAYOUT REFERENCE.
     */
    private void setLayoutRef() {

        mTxtFirstName = (TextView) findViewById(R.id.txtReg_firstName);
        mTxtFirstName.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtLastName = (TextView) findViewById(R.id.txtReg_LastName);
        mTxtLastName.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtCity = (TextView) findViewById(R.id.txtReg_City);
        mTxtCity.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtCountry = (TextView) findViewById(R.id.txtReg_Country);
        mTxtCountry.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtEmployer = (TextView) findViewById(R.id.txtReg_Employer);
        mTxtEmployer.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtFacilityId = (TextView) findViewById(R.id.txtReg_facilityId);
        mTxtFacilityId.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtState = (TextView) findViewById(R.id.txtReg_State);
        mTxtState.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtTitle = (TextView) findViewById(R.id.txtReg_Title);
        mTxtTitle.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtWorkMail = (TextView) findViewById(R.id.txtReg_WorkEmail);
        mTxtWorkMail.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtField = (TextView) findViewById(R.id.txtReg_Field);
        mTxtField.setTypeface(stdHelveticaNeue, Typeface.BOLD);

        mTxtHeaderRegTitle = (TextView) findViewById(R.id.txtRegHeaderTitle);
        mTxtHeaderRegTitle.setTypeface(stdHelveticaNeue);

        mTxtRegAllFieldReq = (TextView) findViewById(R.id.txtAllFieldReq);
        mTxtRegAllFieldReq.setTypeface(ultraLigExtHelveticaNeue);

        mSubmit = (Button) findViewById(R.id.btnRegSubmit);
        mSubmit.setTypeface(stdHelveticaNeue, Typeface.BOLD);
        // Submit and Cancel share one listener class that branches on the view ID.
        mSubmit.setOnClickListener(new RegButtonClickListner());

        mCancel = (Button) findViewById(R.id.btnWebSecurityCancel);
        mCancel.setTypeface(stdHelveticaNeue, Typeface.BOLD);
        mCancel.setOnClickListener(new RegButtonClickListner());

        mEdtFirstName = (EditText) findViewById(R.id.edtReg_firstName);
        mEdtFirstName.setTypeface(stdHelveticaNeue);

        mEdtLastName = (EditText) findViewById(R.id.edtReg_LastName);
        mEdtLastName.setTypeface(stdHelveticaNeue);

        mEdtEmployer = (EditText) findViewById(R.id.edtReg_Employer);
        mEdtEmployer.setTypeface(stdHelveticaNeue);

        mEdtCity = (EditText) findViewById(R.id.edtReg_City);
        mEdtCity.setTypeface(stdHelveticaNeue);

        mEdtWorkMail = (EditText) findViewById(R.id.edtReg_WorkEmal);
        mEdtWorkMail.setTypeface(stdHelveticaNeue);

        mEdtFacilityId = (EditText) findViewById(R.id.edtReg_facilityId);
        mEdtFacilityId.setTypeface(stdHelveticaNeue);

        //Title
        mSpinnerRegTitle = (NoDefaultSpinner) findViewById(R.id.spinerReg_Title);
        // Touching a spinner hides the soft keyboard through onTouch before the dropdown opens.
        mSpinnerRegTitle.setOnTouchListener(this);
        // Title choices come from R.array.medx_title; the adapter is told the selected position on
        // every selection.
        mTitleAdaper = new CustomSpinnerAdapter(this, R.layout.spinner_row_item, getResources().getStringArray(R.array.medx_title), 0);
        mSpinnerRegTitle.setAdapter(mTitleAdaper);
        mSpinnerRegTitle.setOnItemSelectedListener(new SpinnerItemClickListner());

        //Field
        mSpinnerField = (NoDefaultSpinner) findViewById(R.id.spinnerReg_regField);
        mSpinnerField.setOnTouchListener(this);
        mFieldAdaper = new CustomSpinnerAdapter(this, R.layout.spinner_row_item, getResources().getStringArray(R.array.reg_field_array), 0);
        mSpinnerField.setAdapter(mFieldAdaper);
        mSpinnerField.setOnItemSelectedListener(new SpinnerItemClickListner());


        //State
        mSpinnerRegState = (NoDefaultSpinner) findViewById(R.id.spinnerReg_State);
        mSpinnerRegState.setOnTouchListener(this);
        // State rows are StateBean objects, so the listener reads getStateName instead of using
        // toString.
        StateBean[] stateNamesArray = Utils.getStateArray(this);
        mStateAdapter = new CustomStateSpinnerAdapter(this, R.layout.spinner_row_item, stateNamesArray, 0);
        mSpinnerRegState.setAdapter(mStateAdapter);
        mSpinnerRegState.setOnItemSelectedListener(new SpinnerItemClickListner());

        //Country
        mSpinnerCountry = (NoDefaultSpinner) findViewById(R.id.spinnerReg_Country);

        // The country spinner gets no touch listener and no first-selection flags, because
        // validationMessage never checks the country.
        countrySpinnerAdapter = new CountrySpinnerAdapter(this, R.layout.spinner_row_item, getResources().getStringArray(R.array.med_country), countryColor);
        mSpinnerCountry.setAdapter(countrySpinnerAdapter);
        mSpinnerCountry.setOnItemSelectedListener(new SpinnerItemClickListner());
        // Preselects the row at index 2. The listener then stores it in mSelectedCountry, so a
        // country is sent even if the user never touches this spinner.
        mSpinnerCountry.setSelection(2);

        // Only these six labels open a keyboard through openKeyboard; any other view yields a null
        // EditText.
        mLablebind.put(mTxtFirstName, mEdtFirstName);
        mLablebind.put(mTxtLastName, mEdtLastName);
        mLablebind.put(mTxtEmployer, mEdtEmployer);
        mLablebind.put(mTxtCity, mEdtCity);
        mLablebind.put(mTxtWorkMail, mEdtWorkMail);
        mLablebind.put(mTxtFacilityId, mEdtFacilityId);

        // Only these four labels work with onOpenSpinner.
        mSpinnerLabelBind.put(mTxtTitle, mSpinnerRegTitle);
        mSpinnerLabelBind.put(mTxtField, mSpinnerField);
        mSpinnerLabelBind.put(mTxtState, mSpinnerRegState);
        mSpinnerLabelBind.put(mTxtCountry, mSpinnerCountry);

        // One shared listener instance handles both touch and focus changes for all six text
        // fields.
        touchFocusListener = new TouchFocusListener();

        mEdtFirstName.setOnTouchListener(touchFocusListener);
        mEdtLastName.setOnTouchListener(touchFocusListener);
        mEdtEmployer.setOnTouchListener(touchFocusListener);
        mEdtCity.setOnTouchListener(touchFocusListener);
        mEdtFacilityId.setOnTouchListener(touchFocusListener);
        mEdtWorkMail.setOnTouchListener(touchFocusListener);

        mEdtFirstName.setOnFocusChangeListener(touchFocusListener);
        mEdtLastName.setOnFocusChangeListener(touchFocusListener);
        mEdtEmployer.setOnFocusChangeListener(touchFocusListener);
        mEdtCity.setOnFocusChangeListener(touchFocusListener);
        mEdtFacilityId.setOnFocusChangeListener(touchFocusListener);
        mEdtWorkMail.setOnFocusChangeListener(touchFocusListener);

        // Preset rows for title and state. The onItemSelected call they cause only sets
        // isSelectedFirstTitle and isSelectedFirstState, so these presets never count as answers.
        mSpinnerRegTitle.setSelection(63);
        mSpinnerRegState.setSelection(29);



        // Resets all six flags, so a fresh layout starts with no user choice counted.
        isSelectedFirstTitle = false;
        isSelectedFirstField = false;
        isSelectedFirstState = false;
        isSelectedFirstTitleSubmit = true;
        isSelectedFirstFieldSubmit = true;
        isSelectedFirstStateSubmit = true;

    }


    /**
     * Delegates to the parent's back animation unchanged.
     */
    @Override
    public void onBackActvityAnimation() {

        super.onBackActvityAnimation();
    }

    /**
     * Returns false so the event is not consumed, and the spinner still opens its dropdown after
     * the keyboard is hidden.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.hideSoftKeyboard(this);
        return false;
    }

    /**
     * Called from the disclaimer popup when the user accepts; moves on to passcode creation.
     */
    @Override
    public void onAccept() {
        startCreatePassCodeActivity();

    }

    /**
     * Declining starts nothing, so the user stays on the form.
     */
    @Override
    public void onDecline() {

    }


    /**
     * Shared end point of the flow, reached from onAccept or from onSuccessResponse when the
     * disclaimer is empty.
     */
    private void startCreatePassCodeActivity() {
        // The returned bean is ignored. The call matters for its side effect of storing the bean
        // on MEDXSingltone before the passcode screen is started.
        getRegistrationData();
        Intent createPassCodeActivity = new Intent(this, MECreatePasscodeActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MECreatePasscodeActivity is already in the task, the
        // activities above it are cleared instead of a second copy being stacked.
        createPassCodeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(createPassCodeActivity);
        Utils.moveHead(this);
    }

    /**
     * Builds the request bean from the current widgets and spinner fields, then publishes it
     * through MEDXSingltone.
     */
    private RegistrationRequestBean getRegistrationData() {
        RegistrationRequestBean regBean = new RegistrationRequestBean();
        regBean.setFirstName(mEdtFirstName.getText().toString());
        regBean.setLastName(mEdtLastName.getText().toString());
        regBean.setTitle(mSelectedTitle);
        // Facility ID and email are lowercased and trimmed, so " AB12 " becomes "ab12". Names,
        // employer and city are sent as typed, spaces included.
        regBean.setFacilityId(mEdtFacilityId.getText().toString().toLowerCase().trim());
        regBean.setWorkEmail(mEdtWorkMail.getText().toString().toLowerCase().trim());
        regBean.setEmployer(mEdtEmployer.getText().toString());
        regBean.setCity(mEdtCity.getText().toString());
        regBean.setState(mSelectedState);
        regBean.setCountry(mSelectedCountry);
        regBean.setField(mSelectedField);
        MEDXSingltone.setRequsestRegBean(regBean);
        return regBean;

    }

    /**
     * Returns the message for the first failed check in form order, or null when all checks pass.
     * For example, a filled first name with an empty last name returns medx_enter_lname, even if
     * later fields are also empty.
     */
    private String validationMessage() {
        // First name, last name and city are compared untrimmed with equals(""), so a field
        // holding only spaces passes these checks.
        if (mEdtFirstName.getText().toString().equals("")) {
            return getString(R.string.medx_enter_fname);
        } else if (mEdtLastName.getText().toString().equals("")) {
            return getString(R.string.medx_enter_lname);
        } else if (isSelectedFirstTitleSubmit) {
            return getString(R.string.medx_enter_title_on_submit);
        } else if (mEdtEmployer.getText().toString().equals("")) {
            return getString(R.string.medx_enter_employer);
        } else if (isSelectedFirstFieldSubmit) {
            return getString(R.string.medx_enter_field_on_submit);
        } else if (mEdtCity.getText().toString().equals("")) {
            return getString(R.string.medx_enter_city);
        } else if (isSelectedFirstStateSubmit) {
            return getString(R.string.medx_enter_state_on_submit);
        } else if (mEdtWorkMail.getText().toString().trim().equals("")) {
            return getString(R.string.medx_enter_workemail_add);
        } else if (!Utils.validate(mEdtWorkMail.getText().toString().trim())) {
            return getString(R.string.medx_enter_valid_email_address);
        } else if (mEdtFacilityId.getText().toString().trim().equals("")) {
            return getString(R.string.medx_enter_facility_id);

        } else if (mEdtEmployer.getText().toString().trim().equals("")) {
            return getString(R.string.medx_enter_employer);
        }

        return null;
    }

    /**
     * First network step: sends the trimmed facility ID and email. The reply arrives in
     * onSuccessResponse, tagged FACILITY_ID_VALIDATION, or in onError.
     */
    private void startFacilityIdValidationSreice() {
        JSONObject requestObj = new JSONObject();

        try {
            requestObj.put("facilityId", mEdtFacilityId.getText().toString().trim());
            requestObj.put("workEmail", mEdtWorkMail.getText().toString().trim());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Without a connection no request is made and only a popup is shown, so the flow stops
        // until Submit is pressed again.
        if (Utils.checkInternetConnection(this)) {
            new RunningTask().startService(this, requestObj,
                    "https://portal.app-server.example:8443/AppServices/rest/LoginService/validate",
                    Utils.Type.FACILITY_ID_VALIDATION, this);
        } else {
            CustomToast.customPopupWindow(this, this.getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Saves the text fields every time the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveEditTextValueInSharePref();
    }

    /**
     * Also runs right after onCreate on first start, so values saved by an earlier visit are
     * filled back in then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAndGetEditTextValueFromSharePref();
    }

    /**
     * Every value is written, empty ones too, so a cleared field stays empty in onResume.
     */
    private void saveEditTextValueInSharePref() {
        // Each field is stored under its own key in the SHARED_PREF_REG_NAME store; email and
        // facility ID are trimmed before saving.
        if (mEdtFirstName != null) {
            Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_FNAME, mEdtFirstName.getText().toString());
        }
        if (mEdtLastName != null) {
            Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_LNAME, mEdtLastName.getText().toString());
        }
        if (mEdtEmployer != null) {
            Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_EMPLOYER, mEdtEmployer.getText().toString());
        }
        if (mEdtCity != null) {
            Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_CITY, mEdtCity.getText().toString());
        }
        if (mEdtWorkMail != null) {
            Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_WORKEMAIL, mEdtWorkMail.getText().toString().trim());
        }
        if (mEdtFacilityId != null) {
            Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_FACILITYID, mEdtFacilityId.getText().toString().trim());
        }

    }

    /**
     * Reads all six keys, then sets only the fields whose stored value is non-null and non-empty,
     * so an empty stored value never overwrites the current text.
     */
    private void setAndGetEditTextValueFromSharePref() {
        String regFname = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_FNAME);
        String regLname = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_LNAME);
        String regEmp = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_EMPLOYER);
        String regCity = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_CITY);
        String regWatkMail = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_WORKEMAIL);
        String regaciltiyId = Utils.getValueFromSharePref(this, SPkeyConstant.SHARED_PREF_REG_NAME, SPkeyConstant.SHARED_PREF_KEY_FACILITYID);

        if (regFname != null && !regFname.equals("")) {
            mEdtFirstName.setText(regFname);
        }
        if (regLname != null && !regLname.equals("")) {
            mEdtLastName.setText(regLname);
        }
        if (regEmp != null && !regEmp.equals("")) {
            mEdtEmployer.setText(regEmp);
        }
        if (regCity != null && !regCity.equals("")) {
            mEdtCity.setText(regCity);
        }
        if (regWatkMail != null && !regWatkMail.equals("")) {
            mEdtWorkMail.setText(regWatkMail);
        }
        if (regaciltiyId != null && !regaciltiyId.equals("")) {
            mEdtFacilityId.setText(regaciltiyId);
        }

    }

    /**
     * Shows the text from the ErrorMessage object as a popup; nothing further is started.
     */
    @Override
    public void onError(ErrorMessage errorMessage) {
        CustomToast.customPopupWindow(MERegistrationActivity.this, errorMessage.errorMessage);

    }

    /**
     * Handles replies to both requests, routed by type.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onSuccessResponse(Object obj, Utils.Type type) {
        // A null response is ignored without any message.
        if (obj != null) {
            try {
                // The response is parsed from its toString form, so obj can be a String or any
                // object whose toString is JSON.
                JSONObject resobj = new JSONObject(obj.toString());
                // optString gives an empty string for a missing key, so a reply without
                // successStatus matches neither branch and nothing happens.
                String successStatus = resobj.optString("successStatus");
                if (successStatus != null && successStatus.equalsIgnoreCase("true")) {
                    // Any success that is not the disclaimer reply is treated as the facility
                    // check passing, and it triggers the disclaimer request.
                    if (type == Utils.Type.DISCLAIMER_DATA) {
                        String title = resobj.optString("disclaimerSubject");
                        String msg = resobj.optString("disclaimerBody");
                        // The popup appears only when both subject and body are non-empty;
                        // otherwise the user goes straight to passcode creation without seeing it.
                        if ((!title.isEmpty()) && (!msg.isEmpty())) {
                            Utils.showDisclaimerPopup(MERegistrationActivity.this, MERegistrationActivity.this, title, msg);
                        } else {
                            startCreatePassCodeActivity();
                        }
                    } else {
                        getDisclaimerData();
                    }
                } else if (successStatus != null && successStatus.equalsIgnoreCase("false")) {
                    String errorMessage = resobj.optString("errorMessage");
                    CustomToast.customPopupWindow(MERegistrationActivity.this, errorMessage);
                }

            } catch (JSONException e) {
                // A malformed body only prints the stack trace, leaving the user on the form.
                e.printStackTrace();
            }
        }


    }

    /**
     * Second network step, sent only after facility validation succeeds; the request carries the
     * trimmed work email under emailId.
     */
    private void getDisclaimerData() {
        JSONObject requestObj = new JSONObject();
        try {
            String wMail = mEdtWorkMail.getText().toString().trim();
            requestObj.put("emailId", mEdtWorkMail.getText().toString().trim());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (Utils.checkInternetConnection(this)) {
            new RunningTask().startService(this, requestObj,
                    "https://portal.app-server.example:8443/AppServices/rest/DisclaimerService/getDisclaimerDetails",
                    Utils.Type.DISCLAIMER_DATA, this);
        } else {
            CustomToast.customPopupWindow(this, this.getString(R.string.ClientProtocolException_AlertMsg));
        }
    }


    /**
     * Handles both buttons by view ID.
     */
    private class RegButtonClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnRegSubmit:
                    validateRegistrationField();
                    break;
                // Cancel closes this screen and calls the parent's logout with a null argument.
                case R.id.btnWebSecurityCancel:
                    finish();
                    logout(null);
                    break;
                default:
                    break;
            }
        }

        /**
         * Runs the checks, then either starts the facility request or shows the first failure
         * message.
         */
        private void validateRegistrationField() {
            String validationMsg = validationMessage();
            if (validationMsg == null) {
                startFacilityIdValidationSreice();

            } else {
                CustomToast.customPopupWindow(MERegistrationActivity.this, validationMessage());
            }
        }

    }

    /**
     * Opens the soft keyboard on the EditText bound to the given label in mLablebind.
     */
    public void openKeyboard(View view) {
        Utils.openSoftKeyboard(MERegistrationActivity.this, (EditText) mLablebind.get(view));

    }

    /**
     * One listener class serves all four spinners, which it tells apart by spinner ID.
     */
    private class SpinnerItemClickListner implements AdapterView.OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The parent is cast to Spinner only to read its ID.
            Spinner spinner = (Spinner) parent;
            switch (spinner.getId()) {
                case R.id.spinerReg_Title:
                    mTitleAdaper.setPosition(position);
                    spinner.getItemAtPosition(position);
                    mSelectedTitle = parent.getItemAtPosition(position).toString();
                    Logger.i(tag, "Title" + parent.getItemAtPosition(position));

                    // Example: the preset title selection arrives first with this flag false, so
                    // only isSelectedFirstTitle becomes true. The user's next pick finds it true,
                    // turns the shown row black and clears isSelectedFirstTitleSubmit, so
                    // validation accepts the title.
                    if (isSelectedFirstTitle) {
                        ((TextView) mSpinnerRegTitle.getSelectedView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.black));
                        isSelectedFirstTitleSubmit = false;
                    }

                    isSelectedFirstTitle = true;
                    break;

                case R.id.spinnerReg_regField:
                    mFieldAdaper.setPosition(position);
                    mSelectedField = parent.getItemAtPosition(position).toString();
                    Logger.i(tag, "Field");

                    // Same two-step flag scheme as the title spinner.
                    if (isSelectedFirstField) {
                        ((TextView) mSpinnerField.getSelectedView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.black));
                        isSelectedFirstFieldSubmit = false;
                    }
                    isSelectedFirstField = true;
                    break;

                case R.id.spinnerReg_State:
                    Logger.i(tag, "State");
                    mStateAdapter.setPosition(position);
                    // State items are StateBean, so the name is read through getStateName.
                    StateBean state = (StateBean) parent.getItemAtPosition(position);
                    mSelectedState = state.getStateName();

                    if (isSelectedFirstState) {
                        ((TextView) mSpinnerRegState.getSelectedView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.black));
                        isSelectedFirstStateSubmit = false;
                    }
                    isSelectedFirstState = true;
                    break;
                // Country has no flag; every selection, including the preset one, just updates the
                // adapter position and mSelectedCountry.
                case R.id.spinnerReg_Country:
                    countrySpinnerAdapter.setPosition(position);
                    mSelectedCountry = parent.getItemAtPosition(position).toString();
                    Logger.i(tag, "Country");
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            ((TextView) mSpinnerRegTitle.getSelectedView().findViewById(R.id.tv)).setTextColor(getResources().getColor(R.color.black));
        }

    }

    /**
     * Looks up the spinner for a label in mSpinnerLabelBind and hides the keyboard; performClick
     * then opens the spinner's dropdown as if it had been tapped.
     */
    public void onOpenSpinner(View view) {
        Spinner spinner = (Spinner) mSpinnerLabelBind.get(view);
        Utils.hideSoftKeyboard(MERegistrationActivity.this);
        spinner.performClick();
    }

    /**
     * Runs the default back handling, then Utils.moveBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.moveBack(this);
    }

}
