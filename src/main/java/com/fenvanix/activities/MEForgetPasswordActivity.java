/*
 * Runs the forgot-password security check for one work email. getIntentData builds the full
 * address from an intent extra, and callForgetPasswordRequest posts it through RunningTask while
 * an animated spinner plays; results return through this activity's ResponseCallback methods.
 * onSuccessResponse keeps the CommonJsonResponse, and setData shows the matching question from a
 * string array. Submit compares the typed answer with the stored answer and, on a match, opens
 * MEPINCreatorActivity with the email and an origin marker.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.callbacks.GetForgetPasswordCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MEForgetPasswordActivity extends MEParentActivity implements ResponseCallback {

    private Button mForgetCancelButton, mForgetSubmitButton;
    private Typeface helLite, helStd;
    private TextView mSecurityQuestionText;
    private EditText mSecurityAnswerEdit;
    private final String TAG = MEForgetPasswordActivity.class.getSimpleName();
    private ImageView mSpinnerImageForget;
    private String checkWorkEmail = null;
    /**
     * Null until the FORGET_PASSWORD response arrives; submitButtonClicked ignores clicks while it
     * is null.
     */
    private CommonJsonResponse commonJsonResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Typefaces must load before setLayoutRef applies helStd, and the views must exist before
        // getIntentData starts a request that shows the spinner.
        getTypeFace();
        setLayoutRef();
        getIntentData();
    }

    private void getTypeFace() {
        helLite = CustomFontStyle.setTextHelventaLite(this);
        helStd = CustomFontStyle.setTextHelventStd(this);
    }

    /**
     * getting work email id
     */
    private void getIntentData() {
        Bundle intentData = getIntent().getExtras();
        // Without extras no request is sent, so commonJsonResponse stays null and submit does
        // nothing.
        if (intentData != null) {
            // The extra holds only the local part and a fixed domain is appended; a missing key
            // gives the text "null" before the domain, because string concatenation converts null.
            checkWorkEmail = intentData.getString(getString(R.string.work_email)) + "@company.example";
            callForgetPasswordRequest(checkWorkEmail);
        }
    }


    private void setLayoutRef() {
        mForgetSubmitButton = (Button) findViewById(R.id.forgetSubmitButton);
        mForgetCancelButton = (Button) findViewById(R.id.forgetCancelButton);
        mSecurityQuestionText = (TextView) findViewById(R.id.securityQuestionText);
        mSecurityAnswerEdit = (EditText) findViewById(R.id.answerEdit);
        mSecurityAnswerEdit.setTypeface(helStd);
        mSpinnerImageForget = (ImageView) findViewById(R.id.spinnerImageForget);
        registerViewListener(mForgetCancelButton);
        registerViewListener(mForgetSubmitButton);

    }

    private void registerViewListener(View view) {
        view.setOnClickListener(new CustomCommonListener());
    }

    private class CustomCommonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forgetSubmitButton:
                    submitButtonClicked();
                    break;
                case R.id.forgetCancelButton:
                    // Cancel only clears the answer; it neither leaves the screen nor changes the
                    // loaded question.
                    mSecurityAnswerEdit.setText("");
                    break;
            }

        }
    }

    /**
     * Action performed when clicking submit button
     */
    private void submitButtonClicked() {

        if (commonJsonResponse != null) {
            // Only the typed text is trimmed, so stray spaces around the user's answer are
            // ignored, but case must match the stored answer exactly.
            String emptyAnswer = mSecurityAnswerEdit.getText().toString().trim();

            if (emptyAnswer.isEmpty()) {
                CustomToast.customPopupWindow(this, getString(R.string.empty_answer_check));
            } else if (emptyAnswer.equals(commonJsonResponse.ans)) {
                Intent intent = new Intent(MEForgetPasswordActivity.this, MEPINCreatorActivity.class);
                // Marks this screen as the origin and passes the full address, domain included.
                intent.putExtra(getString(R.string.from_screen), getString(R.string.forget_screen));
                intent.putExtra(getString(R.string.work_email), checkWorkEmail);
                startActivity(intent);
            } else {
                CustomToast.customPopupWindow(this, getString(R.string.security_incorrect_msg));
            }
        }

    }


    /**
     * Calling forget password request
     */
    public void callForgetPasswordRequest(String checkWorkEmail) {
        // Offline, a popup is shown and the spinner never starts, so nothing has to be dismissed.
        if (Utils.checkInternetConnection(MEForgetPasswordActivity.this)) {
            showProgress();
            RunningTask runningtask = new RunningTask();
            // The call is tagged Utils.Type.FORGET_PASSWORD, the only type onSuccessResponse
            // handles.
            runningtask.startService(this, getForgetRequest(checkWorkEmail), "https://portal.company.example:8443/AppServices/rest/SettingService/securityQuestions", Utils.Type.FORGET_PASSWORD, new GetForgetPasswordCallback(this));
        } else {
            CustomToast.customPopupWindow(MEForgetPasswordActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
        }

    }

    private JSONObject getForgetRequest(String checkWorkEmail) {
        // The body has a single key, named by the work_email resource, holding the full address.
        // putOpt skips the entry when the value is null, and a JSONException is only printed,
        // returning the object as built so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(getString(R.string.work_email), checkWorkEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void showProgress() {
        mSpinnerImageForget.setVisibility(View.VISIBLE);
        // The spinner view's background must be an AnimationDrawable or this cast throws; start
        // plays its frames.
        AnimationDrawable drawable = (AnimationDrawable) mSpinnerImageForget.getBackground();
        drawable.start();
    }

    private void dismissProgress() {
        // Only the view is hidden; the animation itself is not stopped.
        if (mSpinnerImageForget != null) {
            mSpinnerImageForget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessResponse(Object mObjectResponse, Utils.Type type) {

        dismissProgress();
        // Types other than FORGET_PASSWORD only hide the spinner.
        switch (type) {
            case FORGET_PASSWORD:
                commonJsonResponse = (CommonJsonResponse) mObjectResponse;
                setData(commonJsonResponse);
                break;
        }

    }

    @Override
    public void onError(ErrorMessage message) {
        dismissProgress();
        // commonJsonResponse is left unchanged, so after a failed first load submit stays
        // inactive.
        CustomToast.customPopupWindow(MEForgetPasswordActivity.this, message.errorMessage);
    }

    /**
     * setting the data to view
     */
    private void setData(CommonJsonResponse commonJsonResponse) {

        if (commonJsonResponse != null) {
            // questionId is a string index into the security_question array; for example "2"
            // selects the third entry. A non-numeric value throws NumberFormatException, and an
            // index outside the array throws IndexOutOfBoundsException.
            int questionId = Integer.parseInt(commonJsonResponse.questionId);
            String questionText = Arrays.asList(getResources().getStringArray(R.array.security_question)).get(questionId);
            mSecurityQuestionText.setText(questionText);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.moveBack(this);
    }
}
