/*
 * Collects a four-digit pincode twice from an on-screen keypad, then passes the registration
 * request bean on to the web security screen. Each digit key's press goes through
 * setCreateWebPassWord, which treats mCounter as a step from 0 to 8. Steps 0–3 fill
 * userCreateWebPass and the first row of indicator circles, and steps 4–7 fill
 * userCreateWebConfirmPass and the second row. The back button walks the same steps in reverse
 * through clearPassWord. The done button checks passCodeError and, only when it returns null,
 * stores the bean in MEDXSingltone and starts the next activity.
 */
package com.fenvanix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.RegistrationRequestBean;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;

public class MECreatePasscodeActivity extends MEParentActivity {
    private TextView mTxtPassCodeZero;
    private TextView mTxtPassCodeOne;
    private TextView mTxtPassCodeTwo;
    private TextView mTxtPassCodeThree;
    private TextView mTxtPassCodeFour;
    private TextView mTxtPassCodeFive;
    private TextView mTxtPassCodeSix;
    private TextView mTxtPassCodeSeven;
    private TextView mTxtPassCodeEight;
    private TextView mTxtPassCodeNine;
    /**
     * First row of four indicator circles for the first pincode entry; each is set to
     * gray_circle_button when its digit is entered and back to shape_circle_border when that digit
     * is removed.
     */
    private TextView mTxtRdFirst;
    private TextView mTxtRdSecond;
    private TextView mTxtRdThird;
    private TextView mTxtRdFourth;
    /**
     * Second row of four indicator circles, tracking the confirmation entry in the same way as the
     * first row.
     */
    private TextView mTxtRdCfFirst;
    private TextView mTxtRdCfSecond;
    private TextView mTxtRdCfThird;
    private TextView mTxtRdCFFourth;
    /**
     * Digits of the first pincode entry, in the order pressed; only steps 0–3 append to it, so it
     * never holds more than four characters.
     */
    private StringBuilder userCreateWebPass = new StringBuilder("");
    /**
     * Digits of the confirmation entry; only steps 4–7 append to it, so it also holds at most four
     * characters.
     */
    private StringBuilder userCreateWebConfirmPass = new StringBuilder("");
    /**
     * Number of digits entered across both entries, from 0 to 8; the first buffer's length is
     * min(mCounter, 4) and the confirmation buffer's length is max(mCounter - 4, 0).
     */
    private int mCounter = 0;
    /**
     * Labels over the two entries; the shape_create_enter_passcode background marks the one
     * currently taking digits, and a plain background colour marks an inactive one.
     */
    private TextView mTxtEnterPin;
    private TextView mTxtConfirmEnterPin;
    private Button mBtnDone;
    private RegistrationRequestBean registrationRequestBean;
    private TextView mTxtConfendential;
    private TextView mTxtCreatePinCode;
    private Typeface extLiteHelventa;
    private Typeface stdHelventa;
    private ImageButton mBtnPasscodeBack;
    private String tag = MECreatePasscodeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_create_passcode);
        // Fonts must be loaded before setLayoutRefrence applies them, otherwise the views would
        // receive the still-null typeface fields.
        getTypeFace();
        setLayoutRefrence();
        // Starts from the bean held in the singleton; onResume may replace it afterwards.
        getCreatePassRegRequest();
    }

    /*
     * Activity Call back method onresume to get all value
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return to this screen, so a bean passed in the
        // intent replaces the singleton's bean each time.
        getRegistrationValue();
    }

    private void getCreatePassRegRequest() {

        registrationRequestBean = MEDXSingltone.getRequsestRegBean();

    }

    /**
     * This API is used tp get all value form Intent.
     */
    private void getRegistrationValue() {
        Bundle parms = getIntent().getExtras();
        // Without extras the bean from the singleton is kept.
        if (parms != null) {
            // The extra under "registrationRequest" is cast directly, so it must hold a
            // RegistrationRequestBean.
            registrationRequestBean = (RegistrationRequestBean) parms.getSerializable("registrationRequest");
            Logger.i(tag, "" + registrationRequestBean.getFirstName());

        }
    }

    /**
     * This API is used to set typeface.
     */
    private void getTypeFace() {
        extLiteHelventa = CustomFontStyle.setTextHelventaLite(MECreatePasscodeActivity.this);
        stdHelventa = CustomFontStyle.setTextHelventStd(MECreatePasscodeActivity.this);
    }

    /**
     * This API is used to set all layout Refrence
     */
    private void setLayoutRefrence() {
        mBtnDone = (Button) findViewById(R.id.btnCreatePassDone);
        mBtnDone.setTypeface(stdHelventa, Typeface.BOLD);
        // Every clickable view gets its own listener instance, but as an inner class each one
        // works on this activity's shared buffers and counter.
        mBtnDone.setOnClickListener(new ButtonClickListner());

        mBtnPasscodeBack = (ImageButton) findViewById(R.id.imgBtnCreatePassBack);
        mBtnPasscodeBack.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeZero = (TextView) findViewById(R.id.txtPassCodeZero);
        mTxtPassCodeZero.setTypeface(stdHelventa);
        mTxtPassCodeZero.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeOne = (TextView) findViewById(R.id.txtPassCodeOne);
        mTxtPassCodeOne.setTypeface(stdHelventa);
        mTxtPassCodeOne.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeTwo = (TextView) findViewById(R.id.txtPassCodeTwo);
        mTxtPassCodeTwo.setTypeface(stdHelventa);
        mTxtPassCodeTwo.setOnClickListener(new ButtonClickListner());
        mTxtPassCodeTwo.setTypeface(stdHelventa);

        mTxtPassCodeThree = (TextView) findViewById(R.id.txtPassCodeThree);
        mTxtPassCodeThree.setTypeface(stdHelventa);
        mTxtPassCodeThree.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeFour = (TextView) findViewById(R.id.txtPassCodeFour);
        mTxtPassCodeFour.setTypeface(stdHelventa);
        mTxtPassCodeFour.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeFive = (TextView) findViewById(R.id.txtPassCodeFive);
        mTxtPassCodeFive.setTypeface(stdHelventa);
        mTxtPassCodeFive.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeSix = (TextView) findViewById(R.id.txtPassCodeSix);
        mTxtPassCodeSix.setTypeface(stdHelventa);
        mTxtPassCodeSix.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeSeven = (TextView) findViewById(R.id.txtPassCodeSeven);
        mTxtPassCodeSeven.setTypeface(stdHelventa);
        mTxtPassCodeSeven.setOnClickListener(new ButtonClickListner());


        mTxtPassCodeEight = (TextView) findViewById(R.id.txtPassCodeEight);
        mTxtPassCodeEight.setTypeface(stdHelventa);
        mTxtPassCodeEight.setOnClickListener(new ButtonClickListner());

        mTxtPassCodeNine = (TextView) findViewById(R.id.txtPassCodeNine);
        mTxtPassCodeNine.setTypeface(stdHelventa);
        mTxtPassCodeNine.setOnClickListener(new ButtonClickListner());


        // Indicator circles only show progress and are not clickable.
        mTxtRdFirst = (TextView) findViewById(R.id.txtPassRadioFirst);

        mTxtRdSecond = (TextView) findViewById(R.id.txtPassRadioSecnd);

        mTxtRdThird = (TextView) findViewById(R.id.txtPassRadioThrid);

        mTxtRdFourth = (TextView) findViewById(R.id.txtPassRadioFourth);

        mTxtRdCfFirst = (TextView) findViewById(R.id.txtPassRadioCFirst);

        mTxtRdCfSecond = (TextView) findViewById(R.id.txtPassRadioCSecnd);


        mTxtRdCfThird = (TextView) findViewById(R.id.txtPassRadioCThrid);

        mTxtRdCFFourth = (TextView) findViewById(R.id.txtPassRadioCFourth);

        mTxtConfendential = (TextView) findViewById(R.id.txtConfendential);
        mTxtConfendential.setTypeface(extLiteHelventa);

        mTxtCreatePinCode = (TextView) findViewById(R.id.txtCreatePinCode);
        mTxtCreatePinCode.setTypeface(stdHelventa, Typeface.BOLD);

        mTxtEnterPin = (TextView) findViewById(R.id.txtCreatePassEnterPin);
        mTxtEnterPin.setTypeface(extLiteHelventa);

        mTxtConfirmEnterPin = (TextView) findViewById(R.id.txtConfirmPin);
        mTxtConfirmEnterPin.setTypeface(extLiteHelventa);

    }

    /**
     * Click listner for the keypad digits, the back button and the done button.
     */
    private class ButtonClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on view id; each digit case passes the key's displayed text, so the
            // stored digit is whatever the layout shows on that key.
            switch (v.getId()) {
                case R.id.btnCreatePassDone:
                    gotoWebSecurityActivity();
                    break;
                case R.id.imgBtnCreatePassBack:
                    clearPassWord();
                    break;
                case R.id.txtPassCodeZero:
                    setCreateWebPassWord(mTxtPassCodeZero.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeOne:
                    setCreateWebPassWord(mTxtPassCodeOne.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeTwo:
                    setCreateWebPassWord(mTxtPassCodeTwo.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeThree:
                    setCreateWebPassWord(mTxtPassCodeThree.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeFour:
                    setCreateWebPassWord(mTxtPassCodeFour.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeFive:
                    setCreateWebPassWord(mTxtPassCodeFive.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeSix:
                    setCreateWebPassWord(mTxtPassCodeSix.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeSeven:
                    setCreateWebPassWord(mTxtPassCodeSeven.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeEight:
                    setCreateWebPassWord(mTxtPassCodeEight.getText().toString());
                    showMessage();
                    break;
                case R.id.txtPassCodeNine:
                    setCreateWebPassWord(mTxtPassCodeNine.getText().toString());
                    showMessage();
                    break;
            }
        }

        /**
         * Reads the entry state; shows nothing.
         */
        private void showMessage() {
            int webConform = userCreateWebConfirmPass.length();
            int counter = mCounter;
        }

        /**
         * This Api is used to clear Password
         */
        private void clearPassWord() {
            // Removes the most recently entered digit by undoing the matching step of
            // setCreateWebPassWord; at mCounter 0 no branch matches, so back does nothing.
            if (mCounter == 8) {

                userCreateWebConfirmPass.delete(userCreateWebConfirmPass.length() - 1, userCreateWebConfirmPass.length());
                mTxtRdCFFourth.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                // Step 7 left the confirmation label with a plain colour, so going back from 8
                // highlights it again.
                mTxtConfirmEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));
                mCounter = 7;
            } else if (mCounter == 7) {
                userCreateWebConfirmPass.delete(userCreateWebConfirmPass.length() - 1, userCreateWebConfirmPass.length());
                mTxtRdCfThird.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mCounter = 6;
            } else if (mCounter == 6) {
                userCreateWebConfirmPass.delete(userCreateWebConfirmPass.length() - 1, userCreateWebConfirmPass.length());
                mTxtRdCfSecond.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mCounter = 5;
            } else if (mCounter == 5) {
                // At step 5 the confirmation buffer holds exactly one digit, so clearing it all is
                // the same as deleting the last character.
                userCreateWebConfirmPass.delete(0, userCreateWebConfirmPass.length());
                mTxtRdCfFirst.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mTxtConfirmEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));
                mCounter = 4;
            } else if (mCounter == 4) {
                // Going back from 4 returns to the first entry: the confirmation label loses its
                // highlight and the first label regains it.
                mTxtConfirmEnterPin.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
                mTxtEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));
                userCreateWebPass.delete(userCreateWebPass.length() - 1, userCreateWebPass.length());
                mTxtRdFourth.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mCounter = 3;
            } else if (mCounter == 3) {
                userCreateWebPass.delete(userCreateWebPass.length() - 1, userCreateWebPass.length());
                mTxtRdThird.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mCounter = 2;

            } else if (mCounter == 2) {
                userCreateWebPass.delete(userCreateWebPass.length() - 1, userCreateWebPass.length());
                mTxtRdSecond.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mCounter = 1;

            } else if (mCounter == 1) {
                userCreateWebPass.delete(0, userCreateWebPass.length());
                mTxtRdFirst.setBackground(getResources().getDrawable(R.drawable.shape_circle_border));
                mCounter = 0;

            }
        }

        /**
         * This Api is used to set Password.
         */
        private void setCreateWebPassWord(String value) {

            // Vibrates for 300 ms on every digit press, including presses at mCounter 8, where no
            // branch below matches and the digit is dropped.
            Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(300);

            // Example: pressing 1,2,3,4,1,2,3,4 leaves userCreateWebPass "1234",
            // userCreateWebConfirmPass "1234" and mCounter 8.
            if (mCounter == 0) {
                userCreateWebPass.append(value);
                mTxtRdFirst.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 1;
            } else if (mCounter == 1) {
                userCreateWebPass.append(value);
                mTxtRdSecond.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 2;
            } else if (mCounter == 2) {
                userCreateWebPass.append(value);
                mTxtRdThird.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 3;
            } else if (mCounter == 3) {
                // Completing the first entry moves the highlight from the first label to the
                // confirmation label.
                mTxtEnterPin.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
                userCreateWebPass.append(value);
                mTxtRdFourth.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));

                mTxtConfirmEnterPin.setBackground(getResources().getDrawable(R.drawable.shape_create_enter_passcode));
                mCounter = 4;
            } else if (mCounter == 4) {
                userCreateWebConfirmPass.append(value);
                mTxtRdCfFirst.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 5;
            } else if (mCounter == 5) {
                userCreateWebConfirmPass.append(value);
                mTxtRdCfSecond.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 6;
            } else if (mCounter == 6) {
                userCreateWebConfirmPass.append(value);
                mTxtRdCfThird.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 7;
            } else if (mCounter == 7) {
                userCreateWebConfirmPass.append(value);
                mTxtRdCFFourth.setBackground(getResources().getDrawable(R.drawable.gray_circle_button));
                mCounter = 8;
                // After the eighth digit neither label is highlighted, matching a finished state.
                mTxtConfirmEnterPin.setBackgroundColor(getResources().getColor(R.color.medx_background_color));
            }
        }

        /**
         * This API is used to goto web security activity.
         */
        private void gotoWebSecurityActivity() {
            // A null result means both entries are complete and equal.
            if (passCodeError() == null) {
                Intent in = new Intent(MECreatePasscodeActivity.this, MEWebSecurityActivity.class);
                // If MEWebSecurityActivity is already in the task, the activities above it are
                // cleared and that instance is brought forward.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Copies the entered digits into the bean and the singleton before the web
                // password fields below are set to empty strings.
                getCreateWebPAssWord();

                // The bean can be null when neither the singleton nor the intent supplied one;
                // then the setters are skipped and null is stored.
                if (registrationRequestBean != null) {
                    registrationRequestBean.setCreateWebPassword("");
                    registrationRequestBean.setCreateWebConfirmPassword("");
                }
                MEDXSingltone.setRequsestRegBean(registrationRequestBean);
                startActivity(in);
                Utils.moveHead(MECreatePasscodeActivity.this);
            } else {
                // The buffers and mCounter are left as they are, so the user can correct the entry
                // with the back button.
                CustomToast.customPopupWindow(MECreatePasscodeActivity.this, passCodeError());
            }
        }


        /**
         * Stores the entered pincode in the registration request bean.
         *
         * @return the registration request bean
         */
        private RegistrationRequestBean getCreateWebPAssWord() {
            String webPassword;
            String webConfirm;
            // The bean is the only value checked here that can be null, since both buffers are
            // created with the activity.
            if (userCreateWebPass != null && userCreateWebConfirmPass != null && registrationRequestBean != null) {
                webPassword = userCreateWebPass.toString();
                webConfirm = userCreateWebConfirmPass.toString();
                registrationRequestBean.setPassword(webPassword);
                registrationRequestBean.setPassword(webConfirm);
                // The bean is stored in the singleton here as well as in gotoWebSecurityActivity.
                MEDXSingltone.setRequsestRegBean(registrationRequestBean);
                Logger.i(tag, "Web password and web confirm pass set");
            }
            return registrationRequestBean;
        }

    }


    /**
     * Returns the message to show, or null when the pincode may be accepted; an empty pair of
     * entries gets the prompt to generate a pincode.
     */
    private String passCodeError() {
        // Because the first buffer never exceeds four digits, this effectively tests whether the
        // confirmation is incomplete; for example, "1234" with "12" returns the prompt.
        if (userCreateWebPass.length() <= 4 && userCreateWebConfirmPass.length() < 4) {
            return getString(R.string.medx_generate_your_pincode);
        } else if (!userCreateWebConfirmPass.toString().equals(userCreateWebPass.toString())) {
            return getString(R.string.medx_pincode_not_match);
        } else {
            return null;
        }
    }
}
