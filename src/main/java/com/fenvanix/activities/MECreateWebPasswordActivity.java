/*
 * Collects a web password and its confirmation during registration, checks them, and on success
 * writes both into the registration request bean held by MEDXSingltone before opening
 * MEWebSecurityActivity. onCreate loads the two typefaces first because setLAyoutRef applies them
 * to every view, then fetches the bean from the singleton, which must be non-null before the
 * passwords are saved into it. Submission is triggered by the IME Done action on the confirmation
 * field. A global layout listener shows the button row only while the soft keyboard measures as
 * open, and onResume syncs the row the same way. Touches outside the views and the cancel handler
 * dismiss the keyboard.
 */
package com.fenvanix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.RegistrationRequestBean;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

public class MECreateWebPasswordActivity extends MEParentActivity {

    private TextView mTxtCreateWebPassWord;
    private TextView mTxtConfirmWebPassWord;
    private TextView mTxtDescription;

    private TextView mTxtUpperCase;
    private TextView mTxtLowerCase;
    private TextView mTxtNumberCase;
    private TextView mTxtSymbols;
    private TextView mTxtDefaultPasswordCase;
    private TextView mTxtFollowing;
    private EditText mEdtCreateWebPassword;
    private EditText mEdtCreateWebConfirmedPassword;
    private Button mBtnWebPasswordDone;
    private Button mBtnWebPasswordCancel;
    private LinearLayout mLinLayWebPassWordButton;
    private Typeface helvenataExtLite;
    private Typeface helvenataStd;
    private RegistrationRequestBean registrationRequestBean;
    private ScrollView mScrollView;
    private String tag = MECreatePasscodeActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_reg_webpassword);

        // Order matters: setLAyoutRef passes helvenataStd and helvenataExtLite to setTypeface, so
        // they must be loaded first or the views would be styled with still-null fields.
        getTypeFace();
        setLAyoutRef();
        getRegCreateWebRegRequest();
    }

    private void getRegCreateWebRegRequest() {
        // setRegistrationCreatePasswordData later writes the two passwords into this same object
        // and stores it back in MEDXSingltone.
        registrationRequestBean = MEDXSingltone.getRequsestRegBean();
    }

    private void getRegistrationData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            registrationRequestBean = (RegistrationRequestBean) bundle.getSerializable("regCreateWebPassword");
        }
    }

    /**
     * getting the reference of layout
     */
    private void setLAyoutRef() {
        mScrollView = (ScrollView) findViewById(R.id.scrollUp);
        mBtnWebPasswordDone = (Button) findViewById(R.id.btnWebPasswordDone);
        mBtnWebPasswordDone.setTypeface(helvenataStd, Typeface.BOLD);
        mBtnWebPasswordDone.setOnClickListener(new WebPasswordButtonClickListener());
        mBtnWebPasswordCancel = (Button) findViewById(R.id.btnWebPasswordCancel);
        mBtnWebPasswordCancel.setTypeface(helvenataStd, Typeface.BOLD);
        mTxtCreateWebPassWord = (TextView) findViewById(R.id.txtCreateWebPassWord);
        mTxtCreateWebPassWord.setTypeface(helvenataStd, Typeface.BOLD);
        mTxtConfirmWebPassWord = (TextView) findViewById(R.id.txtConfirmWebPassWord);
        mTxtConfirmWebPassWord.setTypeface(helvenataStd, Typeface.BOLD);
        mTxtDescription = (TextView) findViewById(R.id.txtDescription);
        mTxtDescription.setTypeface(helvenataExtLite);
        mTxtUpperCase = (TextView) findViewById(R.id.txtUpperCase);
        mTxtUpperCase.setTypeface(helvenataExtLite);
        mTxtLowerCase = (TextView) findViewById(R.id.txtLowerCase);
        mTxtLowerCase.setTypeface(helvenataExtLite);
        mTxtNumberCase = (TextView) findViewById(R.id.txtNumberCase);
        mTxtNumberCase.setTypeface(helvenataExtLite);
        mTxtSymbols = (TextView) findViewById(R.id.txtSymbols);
        mTxtSymbols.setTypeface(helvenataExtLite);
        mTxtDefaultPasswordCase = (TextView) findViewById(R.id.txtDefaultPassWordCase);
        mTxtDefaultPasswordCase.setTypeface(helvenataExtLite);
        mEdtCreateWebPassword = (EditText) findViewById(R.id.edtCreateWebPAssword);
        mEdtCreateWebPassword.setTypeface(helvenataStd);
        mEdtCreateWebConfirmedPassword = (EditText) findViewById(R.id.edtConfirmWebPassWord);
        mTxtFollowing = (TextView) findViewById(R.id.txtFollowing);
        mTxtFollowing.setTypeface(helvenataExtLite);
        mEdtCreateWebConfirmedPassword.setTypeface(helvenataStd);
        mLinLayWebPassWordButton = (LinearLayout) findViewById(R.id.linLayWebPassWordButton);
        // Done on the confirmation field is the submit path. The keyboard and the button row are
        // hidden before validation runs, so a failed check shows its popup with the row hidden;
        // the row comes back once the keyboard reopens and the layout listener fires.
        mEdtCreateWebConfirmedPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSofKeyBorad(mEdtCreateWebConfirmedPassword);
                    mLinLayWebPassWordButton.setVisibility(View.INVISIBLE);
                    goToWebSecurityActivity();
                    return true;
                }
                // Returning false for any other action leaves it to the default editor handling.
                return false;
            }
        });
        
        /**
         * to check the key borad open or not
         */
        mLinLayWebPassWordButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible display frame shrinks by the keyboard's height while the root view
                // keeps the full window height, so their difference estimates the keyboard.
                mLinLayWebPassWordButton.getWindowVisibleDisplayFrame(r);
                int screenHeight = mLinLayWebPassWordButton.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d(tag, "keypadHeight = " + keypadHeight);
                // Example: with a root height of 2000 px the threshold is 300 px; a frame bottom
                // of 1200 gives 800 and counts as open, while a bottom of 1900, only a 100 px bar,
                // counts as closed.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    Log.d(tag, "keypadHeight = key borad opened");
                    mLinLayWebPassWordButton.setVisibility(View.VISIBLE);
                    // Jumps to a fixed vertical offset of 150 px; the listener runs on every
                    // global layout pass, so this repeats while the keyboard stays open.
                    mScrollView.scrollTo(0, 150);
                    mScrollView.setSmoothScrollingEnabled(true);
                } else {
                    Log.d(tag, "keypadHeight = key borad hide");
                    mLinLayWebPassWordButton.setVisibility(View.INVISIBLE);
                    // keyboard is closed
                }
            }
        });
    }

    private void goToWebSecurityActivity() {
        // The check is evaluated again in the else branch to fetch the message; it reads only the
        // current field text, so both calls give the same result.
        if (webPassWordErrorMsg() == null) {
            Intent intent = new Intent(this, MEWebSecurityActivity.class);
            // If MEWebSecurityActivity is already in the task, the activities above it are
            // finished and that instance is brought forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The bean and singleton are updated before startActivity, so the passwords are stored
            // by the time the next screen is launched.
            setRegistrationCreatePasswordData();
            startActivity(intent);
            Utils.moveHead(this);
        } else {
            CustomToast.customPopupWindow(this, webPassWordErrorMsg());
        }
    }

    private RegistrationRequestBean setRegistrationCreatePasswordData() {
        registrationRequestBean.setCreateWebPassword(mEdtCreateWebPassword.getText().toString());
        registrationRequestBean.setCreateWebConfirmPassword(mEdtCreateWebConfirmedPassword.getText().toString());
        MEDXSingltone.setRequsestRegBean(registrationRequestBean);
        return registrationRequestBean;
    }

    /**
     * Method to check whether sof key board show or not and according show and hide the layout
     */
    private void isSoftKeyBoardShow() {
        if (isSoftKeyBoardShown()) {
            mLinLayWebPassWordButton.setVisibility(View.VISIBLE);
        } else {
            mLinLayWebPassWordButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the button row in step with the keyboard when the screen resumes, using
        // isSoftKeyBoardShown rather than the height measurement in the layout listener.
        isSoftKeyBoardShow();
    }

    /**
     * Only the view's window token is used, so any view attached to this window closes the
     * keyboard.
     */
    public void hideSofKeyBorad(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * getting the type face object
     */
    private void getTypeFace() {
        // Loaded once per activity; setLAyoutRef uses the lite face for descriptive texts and the
        // standard face for buttons, headings and both inputs.
        helvenataExtLite = CustomFontStyle.setTextHelventaLite(this);
        helvenataStd = CustomFontStyle.setTextHelventStd(this);
    }

    /**
     * check the weather the web password format is good or not
     *
     * @return validate error msg
     */
    private String webPassWordErrorMsg() {
        // The checks run in a fixed order and the first one that fails sets the message: empty
        // password, empty confirmation, format, then match. Null means every check passed.
        String validateEmailMsg = null;
        if (mEdtCreateWebPassword.getText().toString().equals("")) {
            validateEmailMsg = getString(R.string.medx_enter_webpassword);
        } else if (mEdtCreateWebConfirmedPassword.getText().toString().equals("")) {
            validateEmailMsg = getString(R.string.medx_enter_confirm_webpass);
        } else if (Utils.validatePassWord(mEdtCreateWebPassword.getText().toString()) || Utils.validatePassWord(mEdtCreateWebConfirmedPassword.getText().toString())) {
            // Exact, case-sensitive comparison of the untrimmed text, so leading or trailing
            // spaces count as differences.
            if (!mEdtCreateWebPassword.getText().toString().equals(mEdtCreateWebConfirmedPassword.getText().toString())) {
                validateEmailMsg = getString(R.string.medx_create_web_password_does_not_match);
            }

        } else {
            validateEmailMsg = getString(R.string.medx_create_web_password_format);
        }

        return validateEmailMsg;
    }

    public void onCancelButtonClick(View v) {

        // Only the field that has focus with a visible cursor is cleared, and only one view can
        // hold focus, so at most one field is emptied per click; with neither focused, the click
        // only hides the keyboard.
        if (mEdtCreateWebPassword.isCursorVisible() && mEdtCreateWebPassword.isFocused()) {
            mEdtCreateWebPassword.setText("");
        }

        if (mEdtCreateWebConfirmedPassword.isCursorVisible() && mEdtCreateWebConfirmedPassword.isFocused()) {
            mEdtCreateWebConfirmedPassword.setText("");
        }
        Utils.hideSoftKeyboard(this);
    }

    /**
     * Clicking the screen also hide the softkey borad
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity touch events arrive here only when no child view consumed them. The keyboard is
        // closed for whichever view holds focus, and returning true marks the event handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        return true;
    }


    /**
     * Routes clicks by view id. setLAyoutRef attaches an instance to the Done button, and the
     * password-field case hides the keyboard for that field.
     */
    private class WebPasswordButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int buttonClick = v.getId();
            switch (buttonClick) {
                case R.id.btnWebPasswordDone:

                    break;
                case R.id.edtCreateWebPAssword:
                    hideSofKeyBorad(mEdtCreateWebPassword);
                    break;
            }
        }


        private void cancelWebPasswod() {

        }
    }

    /**
     * Edit text active listener
     */
    private class EditTextActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            return false;
        }
    }

    public void OnClick(View view) {

    }
}
