/*
 * Collects a security question and answer as the last registration step, then posts the whole
 * registration to a sign-up web service. onCreate loads fonts, wires the views and listeners, then
 * takes the pending request bean from the singleton. The Done button and the keyboard's done
 * action both go through callRegistrationWebService, which validates the input, checks
 * connectivity, builds the JSON body and starts a RunningTask with this activity as its callback.
 * The spinner listener stores the chosen question's text and position in fields that the validator
 * and the JSON builder read later. When the response status is "true", the saved registration
 * preferences are cleared and the login screen opens with the new user's id and email.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.adapter.SecurityQuestionAddapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.RegistrationRequestBean;
import com.fenvanix.bean.RegistrationRespnseBean;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MEWebSecurityActivity extends MEParentActivity implements ResponseCallback
{
    /**
     * Done and Cancel each get their own WebSecurityButtonClickListner instance, which picks its
     * action by the clicked view's id.
     */
    private Button          mBtnWebSecurityDone;
    private Button          mBtnWebSecurityCancel;

    private TextView        mTxtSecurityAnswer;
    private TextView        mTxtPleaseSelectQuestion;
    private EditText        mEdtWebSecurityAnswer;

    private Spinner         mSpinnerSecurityAnswer;
    /**
     * Set only by the spinner listener; the validator compares it against the "choose security
     * question" prompt text.
     */
    private String          selectedQuestion;

    private Typeface        extHelevena;
    private Typeface        stdHelevena;

    private String          tag = MEWebSecurityActivity.class.getSimpleName();
    /**
     * Taken from MEDXSingltone on create; securityQuestionJsonRequest writes the answer and
     * question id into it just before they are serialized.
     */
    private RegistrationRequestBean registrationRequestBean;

    /**
     * The raw zero-based spinner position is used as the question id, so the order of the
     * security_question array decides which id is sent; for example, picking the third entry sends
     * "2".
     */
    private int securityQuestionId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_reg_security);

        // The typefaces are assigned first because setLayoutRef applies stdHelevena to the
        // buttons, the answer field and the prompt label.
        getTypeFace();
        setLayoutRef();

        // The bean is only read when the user submits, so fetching it after the views are wired is
        // enough.
        getWebRegistartionRequest();
    }

    private void getWebRegistartionRequest()
    {
        registrationRequestBean = MEDXSingltone.getRequsestRegBean();
    }


    private void getRegistrationData()
    {
        /*
        ** Fetches the registration data passed in the intent extras
        ** into the "registrationRequestBean" object of type "RegistrationRequestBean".
        */
        Bundle bundle=getIntent().getExtras();
         if(bundle!=null){
            registrationRequestBean=(RegistrationRequestBean)bundle.getSerializable("regCreatePass");

        }
    }
    // create the type face of same type
    private void getTypeFace()
    {
        // Fills both typeface fields; onResume calls this again, but the views keep the typefaces
        // they were given in setLayoutRef.
        extHelevena = CustomFontStyle.setTextHelventaLite(this);
        stdHelevena = CustomFontStyle.setTextHelventStd(this);
    }

    private void setLayoutRef()
    {
        mBtnWebSecurityDone = (Button) findViewById(R.id.btnWebSecurityDone);
        mBtnWebSecurityDone.setTypeface(stdHelevena, Typeface.BOLD);
        mBtnWebSecurityDone.setOnClickListener(new WebSecurityButtonClickListner());

        mBtnWebSecurityCancel = (Button) findViewById(R.id.btnWebSecurityCancel);
        mBtnWebSecurityCancel.setTypeface(stdHelevena, Typeface.BOLD);
        mBtnWebSecurityCancel.setOnClickListener(new WebSecurityButtonClickListner());

        mEdtWebSecurityAnswer = (EditText) findViewById(R.id.edtWebSecurityAnswer);
        mEdtWebSecurityAnswer.setTypeface(stdHelevena);
        mEdtWebSecurityAnswer.setOnEditorActionListener(new EdittextActionListener());

        mTxtSecurityAnswer = (TextView) findViewById(R.id.txtWebSecurityAnswer);

        mSpinnerSecurityAnswer = (Spinner) findViewById(R.id.spinerWebSecurityAnswer);
        // The rows come from the security_question string array, so row positions line up with the
        // ids sent to the service.
        SecurityQuestionAddapter addapter = new SecurityQuestionAddapter(this, R.layout.spinner_row_item, getResources()
                .getStringArray(R.array.security_question));
        mSpinnerSecurityAnswer.setAdapter(addapter);

        mSpinnerSecurityAnswer.setOnItemSelectedListener(new SpinnerOnItemSelectedListner());

        mTxtPleaseSelectQuestion = (TextView) findViewById(R.id.txtPleaseSelectQuestion);
        mTxtPleaseSelectQuestion.setTypeface(stdHelevena, Typeface.BOLD);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getTypeFace();
    }

    private class WebSecurityButtonClickListner implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btnWebSecurityCancel:
                    cancelWebSecurity();
                    break;
                case R.id.btnWebSecurityDone:
                    callRegistrationWebService();
                    break;
            }
        }

        private void cancelWebSecurity()
        {
            // Cancel only empties the answer field; the spinner selection stays and the screen
            // does not close.
            mEdtWebSecurityAnswer.setText("");
        }

        private void goTOWebPassWordActivity()
        {
            Intent intent = new Intent(MEWebSecurityActivity.this, MECreateWebPasswordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private class SpinnerOnItemSelectedListner implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {

            switch (parent.getId())
            {
                case R.id.spinerWebSecurityAnswer:
                    // The selected text is shown in the answer label and stored for validation,
                    // and its position becomes the question id.
                    mTxtSecurityAnswer.setText(parent.getItemAtPosition(position).toString());
                    selectedQuestion = parent.getItemAtPosition(position).toString();
                    getSecurityQuestionId(position);
                    break;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }

    private void getSecurityQuestionId(int position)
    {
        securityQuestionId = position ;
    }

    private class EdittextActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if (actionId== EditorInfo.IME_ACTION_DONE)
            {
                callRegistrationWebService();
            }
            // Returning false leaves the event unconsumed, so the editor's default handling of the
            // done action still runs after the request is started.
            return false;
        }

    }
    private JSONObject setRegistrationData()
    {
        // A JSONException is only printed, so the caller may get a partly filled object rather
        // than an error.
        JSONObject jsObject = new JSONObject();
        try
        {
            jsObject.put("firstName",registrationRequestBean.getFirstName() );
            jsObject.put("lastName", registrationRequestBean.getLastName());
            jsObject.put("title",registrationRequestBean.getTitle() );
            jsObject.put("employer", registrationRequestBean.getEmployer());
            jsObject.put("city", registrationRequestBean.getCity());
            jsObject.put("state", registrationRequestBean.getState());
            jsObject.put("country", registrationRequestBean.getCountry());
            jsObject.put("emailId", registrationRequestBean.getWorkEmail());
            jsObject.put("field", registrationRequestBean.getField());
            // Both passwords pass through Utils.encryptedData, and any newline characters are
            // removed from its output so each value is a single-line string in the JSON.
            jsObject.put("password",Utils.encryptedData(registrationRequestBean.getPassword()).replace("\n", ""));
            jsObject.put("webPassword", Utils.encryptedData(registrationRequestBean.getCreateWebPassword()).replace("\n", ""));
            // Nested object holding "ans" and "questionId"; building it also copies the current
            // answer and id into the bean.
            jsObject.put("securityQuestions", securityQuestionJsonRequest());
            jsObject.put("meFacilityId", registrationRequestBean.getFacilityId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsObject;
    }

    private JSONObject securityQuestionJsonRequest()
    {
        JSONObject jsObject = new JSONObject();
        registrationRequestBean.setSecurityQuestionAns(mEdtWebSecurityAnswer.getText().toString());
        // String concatenation turns the int into text, e.g. 4 becomes "4".
        registrationRequestBean.setSecurityQuesId(""+securityQuestionId);
        try
        {
            jsObject.put("ans", registrationRequestBean.getSecurityQuestionAns());
            jsObject.put("questionId",registrationRequestBean.getSecurityQuesId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsObject;
    }

    private String webSecurityQuestionError()
    {
            // Child 0 is the row view the spinner currently shows. If either the stored question
            // text or that row's hint equals the prompt string, no question counts as chosen.
            TextView question = (TextView) mSpinnerSecurityAnswer.getChildAt(0);
            if (selectedQuestion.equalsIgnoreCase(getString(R.string.choose_security_question)) || question.getHint().toString().equalsIgnoreCase(getString(R.string.choose_security_question)))
            {
                return getString(R.string.choose_security_question);
            }
            // The answer is checked only against the empty string, so an answer of spaces passes
            // this check.
            if (mEdtWebSecurityAnswer.getText().toString().equals(""))
            {
                return getString(R.string.medx_enter_security_answer);
            }

        // Null means both checks passed; callRegistrationWebService treats any non-null value as
        // the message to show.
        return null;
    }
    @Override
    public void onSuccessResponse(Object response, Utils.Type type)
    {
        super.onSuccessResponse(response, type);
        if (response != null)
        {
            if(response instanceof RegistrationRespnseBean)
            {
                RegistrationRespnseBean regResponse = (RegistrationRespnseBean) response;
                // Compared without regard to case, so "TRUE" also counts as success; any other
                // status shows the registration-failed popup.
                if (regResponse.getStatus().equalsIgnoreCase("true"))
                {
                    // Calling the method to clear the data from sharedPreference after successfully Registration
                    Utils.clearValueFromSharePref(MEWebSecurityActivity.this,SPkeyConstant.SHARED_PREF_REG_NAME);

                    Intent intent = new Intent(this, MELoginActivity.class);
                    // CLEAR_TOP removes activities above an existing login screen in the task, and
                    // NEW_TASK starts it in a new task when it is not already running in one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The login screen receives the success flag as the string "true", together
                    // with the user id and email from the response.
                    intent.putExtra("registrationSuccessfull","true");
                    intent.putExtra("userId",regResponse.getUserId());
                    intent.putExtra("emailID",regResponse.getEmail());
                    startActivity(intent);

                    Logger.i(tag,"Registration service Response"+response);
                }
                else
                {
                    CustomToast.customPopupWindow(this,getString(R.string.registration_failed));
                }
            }
        }
    }

    private void callRegistrationWebService()
    {
        // Validation runs before the connectivity check, so invalid input never reaches the
        // network layer.
        if(webSecurityQuestionError()==null)
        {
            if (Utils.checkInternetConnection(MEWebSecurityActivity.this))
            {

                // Passing this activity and Utils.Type.REGISTRATION routes the result back to
                // onSuccessResponse.
                new RunningTask().startService(MEWebSecurityActivity.this, setRegistrationData(),"https://portal.example:8443/Services/rest/LoginService/signUp",Utils.Type.REGISTRATION,this);
            }
            else
            {
                CustomToast.customPopupWindow(this,getString(R.string.ClientProtocolException_AlertMsg));
            }
        }
        else
       {
           // The validator is called a second time here to get the message shown in the popup.
           CustomToast.customPopupWindow(this,webSecurityQuestionError());

       }
    }
}
