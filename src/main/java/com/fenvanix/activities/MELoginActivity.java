/*
 * Runs the login screen, where a user types an ID or email, which is normalized and passed to the
 * passcode screen. onCreate wires the views, fills the field from a stored email or from intent
 * extras, and, if the app was in the background, uses the elapsed time and a stored interval to
 * choose between callPinCode and going straight back to the tab screen. onResume picks a logo from
 * the in-memory login response, then from cached notification preferences, then a built-in
 * drawable. Tapping the logo posts the user id to a white-label service, and a successful reply
 * opens a site URL in a browser.
 */
package com.fenvanix.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginRequestInfoBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.MEWhiteLabelResponse;
import com.fenvanix.callbacks.GetWhiteLabelResponse;
import com.fenvanix.callbacks.PermissionInterface;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.CustomEditText;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.ClearAppCache;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import static com.fenvanix.constants.SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION;
import static com.fenvanix.constants.SPkeyConstant.STORE_EMAILID;
import static com.fenvanix.constants.SPkeyConstant.STORE_IMAGE;
import static com.fenvanix.constants.SPkeyConstant.STORE_SITE_URL;

public class MELoginActivity extends MEParentActivity implements PermissionInterface {

    public String tag = MELoginActivity.class.getSimpleName();
    private Button mBtnClear;
    private Button mBtnLogin;
    private Button mBtnForgot;
    private Button mBtnNotRegister;
    private RelativeLayout mMainRelativeLayout;
    private CustomEditText mEmailEditText;
    /**
     * workMail is the email read from shared preferences and emailName is the part shown in the
     * field; clearEmailInputField wipes preferences only while emailName is non-empty.
     */
    private String workMail = "";
    private String emailName = "";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ImageView mMedxLogoImage;
    public LinearLayout mMedxLogoLinear;
    public LinearLayout mDefaultLogoLinear;
    String token;
    private ImageView defaultMedxLogo;
    /**
     * Extra key under which callPassActivity sends the trimmed field text to the passcode screen.
     */
    public static final String USER_ID = "user_id";
    private Typeface helventaStd, helventaUtraLite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_login_fix);
        // Fonts are loaded before setLayoutRef because that method applies them to the edit text
        // and buttons; loaded later, those views would get null typefaces.
        helventaStd = CustomFontStyle.setTextHelventStd(this);
        helventaUtraLite = CustomFontStyle.setTextHelventaLite(this);
        // Clears the launcher icon badge count whenever the login screen is created.
        ShortcutBadger.removeCount(this);
        deleteMEDXFolder();
        // Must run before getRegIntentData, which uses mMainRelativeLayout and mEmailEditText that
        // only setLayoutRef assigns.
        setLayoutRef();
        getRegIntentData();

        if (MEApplication.getInstance().isBackground) { //is my app in background then only open it if time passed for starting passcode
            openLoginScreen();
        }

        // Built here so setLogo, called from onResume after onCreate, always has non-null image
        // options.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .cacheInMemory()
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .build();


        // Requests storage, camera and audio permissions with this activity as the
        // PermissionInterface; a rejection reaches onReject, which closes the screen.
        checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA,android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The stored value is a time interval in milliseconds, compared with how long the app has been
     * in the background. Example: interval 300000 with the app away for 200000 ms and logged in
     * reconnects and opens the tab screen, while 400000 ms away calls callPinCode. If
     * backgroundTime is not positive, nothing happens.
     */
    private void openLoginScreen() {

        long timeDiff = 0;
        long passcode11 = 0;
        String passDiff = Utils.getValueFromSharePref(MELoginActivity.this, SPkeyConstant.SHARED_PREF_NAME,
                SPkeyConstant.SHARED_CHECK_KEY);
        // A missing preference leaves passcode11 at 0, which always selects the callPinCode
        // branch.
        if (passDiff != null) {
            passcode11 = Long.parseLong(passDiff);
        }
        long now = System.currentTimeMillis();
        if (MEApplication.getInstance().backgroundTime > 0) {
            timeDiff = now - MEApplication.getInstance().backgroundTime;
            if (passcode11 == 0) {
                callPinCode();
            } else if (passcode11 <= timeDiff) {
                callPinCode();
            } else if (MEApplication.getInstance().isLoggedIn) {
                // The socket is established before the join commands are sent and the counters
                // refreshed, and isHomeScreen is set before the tab activity starts.
                Utils.establishSocketConnetion();
                Utils.joinCommandAfterEstablishSocket();
                Utils.refreshChatListCounters();
                MEDXChatUtils.createLoginRequest(MELoginActivity.this);
                MEApplication.getInstance().isHomeScreen = true;
                startActivity(new Intent(MELoginActivity.this, METabFragmentActivity.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLogo();
    }

    /**
     * Only one extra is acted on, checked in this order: remote logout message, then email, then
     * SSL error. The popups are posted to the root layout so they run after the layout has been
     * attached instead of during onCreate.
     */
    private void getRegIntentData() {
        Utils.refreshChatListCounters();
        Intent getIntent = getIntent();
        final String gotEmail = getIntent.getStringExtra("emailID");
        final String sslError = getIntent.getStringExtra("sslConnectionError");
        final String remoteLoggedOut = getIntent.getStringExtra("remoteLoggedOut");
        if (remoteLoggedOut != null) {
            mMainRelativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.customPopupWindow(MELoginActivity.this,
                            remoteLoggedOut);
                }
            });

        } else if (gotEmail != null) {
            // Runs after setLayoutRef, so an email passed in the intent replaces the stored email
            // name in the field.
            mEmailEditText.setText(gotEmail);
        } else if (sslError != null) {
            mMainRelativeLayout.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.customPopupWindow(MELoginActivity.this,
                            getString(R.string.ClientProtocolException_AlertMsg));
                }
            });

        }
    }

    private void setLayoutRef() {

        mMainRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutParent);

        mEmailEditText = (CustomEditText) findViewById(R.id.edtLogin);
        mEmailEditText.setTypeface(helventaStd);
        // setHint empties the field first, so the stored email written just below is what stays
        // visible.
        setHint();
        workMail = Utils.getValueFromSharePref(MELoginActivity.this, SPkeyConstant.SHARED_PREF_NAME,
                SPkeyConstant.SHARED_KEY_EMAIL);
        if (workMail != null) {
            // An address on the built-in domain is shown as its local part only, for example
            // "user1@" plus that domain becomes "user1"; any other address is shown whole.
            // goToPassCodeActivity appends the domain again when no "@" is typed.
            if (workMail.endsWith("@clinicmsg.example")) {
                String emailIDs[] = workMail.split("@");
                emailName = emailIDs[0];
            } else {
                emailName = workMail;
            }
            mEmailEditText.setText(emailName);
        }
        mBtnClear = (Button) findViewById(R.id.btnClear);
        mBtnClear.setTypeface(helventaUtraLite);
        // Each button gets its own listener instance, but all of them go through the same id
        // switch in ButtonClickLisner.
        mBtnClear.setOnClickListener(new ButtonClickLisner());

        mBtnLogin = (Button) findViewById(R.id.btnLogin);
        mBtnLogin.setTypeface(helventaUtraLite);
        mBtnLogin.setOnClickListener(new ButtonClickLisner());

        mBtnForgot = (Button) findViewById(R.id.btnForgotPass);
        mBtnForgot.setTypeface(helventaUtraLite);
        mBtnForgot.setOnClickListener(new ButtonClickLisner());

        mBtnNotRegister = (Button) findViewById(R.id.btnNotRegister);
        mBtnNotRegister.setTypeface(helventaUtraLite);
        mBtnNotRegister.setOnClickListener(new ButtonClickLisner());

        mMedxLogoImage = (ImageView) findViewById(R.id.medxLogoImage);
        mMedxLogoLinear = (LinearLayout) findViewById(R.id.medxLogoLinear);
        mDefaultLogoLinear = (LinearLayout) findViewById(R.id.defaultLogoLinear);
        defaultMedxLogo = (ImageView) findViewById(R.id.defaultMedxLogoImgView);

    }

    /**
     * Empties the field and sets a gray hint built from an HTML font tag, keeping the bold
     * typeface.
     */
    private void setHint() {
        mEmailEditText.setText("");
        mEmailEditText.setHint(Html.fromHtml("<font color=" + "\"#b6b6b6\">" + getString(R.string.login_hint)));
        mEmailEditText.setTypeface(helventaStd, Typeface.BOLD);
    }

    @Override
    public void onReject() {
        finish();
    }

    @Override
    public void onAccept() {

    }

    //Navigate to Passcode activity from this.
    private void callPassActivity() {
        // The username bean goes under the key "emialID" and the same trimmed text under USER_ID;
        // the receiver must read these exact keys. Neither extra carries the domain that
        // goToPassCodeActivity may have added to emailId.
        Intent intent = new Intent(MELoginActivity.this, MEPassCodeActivity.class);
        // CLEAR_TOP reuses an existing passcode screen in the back stack and removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LoginRequestInfoBean bean = new LoginRequestInfoBean();
        bean.setUsername(mEmailEditText.getText().toString().trim());
        intent.putExtra("emialID", bean);
        intent.putExtra(USER_ID, mEmailEditText.getText().toString().trim());
        startActivity(intent);
        Utils.moveHead(MELoginActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.moveBack(MELoginActivity.this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when this activity is reused rather than recreated, so extras delivered this way
        // are handled here instead of in getRegIntentData. A remote logout message takes priority
        // over the registration flag.
        super.onNewIntent(intent);
        final String remoteLoggedOut = intent.getStringExtra("remoteLoggedOut");
        String register = intent.getStringExtra("registrationSuccessfull");
        final String emailId = intent.getStringExtra("emailID");
        if (remoteLoggedOut != null) {
            CustomToast.customPopupWindow(MELoginActivity.this, remoteLoggedOut);

        } else if (register != null && register.equalsIgnoreCase("true")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.customPopupWindow(MELoginActivity.this, getString(R.string.registration_success), getResources().getColor(R.color.faded_white),getResources().getColor(R.color.black));
                    String gotEmail = "";
                    if (emailId != null) {
                        gotEmail = emailId;
                        String temp[] = gotEmail.split("@");
                        gotEmail = temp[0];
                        mEmailEditText.setText(gotEmail);
                    }
                }
            });

        }
    }

    private void setEmailId(String userId) {

    }

    /**
     * Dispatches the four buttons by view id; the login, forgot-password and registration flows
     * below all read the current field text when tapped.
     */
    private class ButtonClickLisner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnLogin:
                    // The socket callback singleton's observer list is emptied before the login
                    // flow starts.
                    SocketCallBackImpl.getInstance().mListObserver.clear();
                    goToPassCodeActivity();
                    break;

                case R.id.btnForgotPass:
                    forgetPasswordClicked();
                    break;

                case R.id.btnNotRegister:
                    Utils.chooseRegistrationScreen(MELoginActivity.this);
                    break;

                case R.id.btnClear:
                    clearEmailInputField();
                    break;
            }

        }

        /**
         * Preferences are cleared only when a stored name was shown, and the call is given only
         * the preference file name, with no key. The field and hint are reset in every case.
         */
        private void clearEmailInputField() {
            if (!(emailName == null || emailName.equals(""))) {
                Utils.clearValueFromSharePref(MELoginActivity.this, SPkeyConstant.SHARED_PREF_NAME);
                emailName = "";
                workMail = "";
            }
            mEmailEditText.setText("");
            setHint();
        }

        private void forgetPasswordClicked() {

            // An empty or blank field is rejected. The untrimmed text is passed to the next screen.
            if (mEmailEditText.getText().toString().trim().equalsIgnoreCase("")) {
                CustomToast.customPopupWindow(MELoginActivity.this, getString(R.string.medx_id_missing));
            } else {
                Intent intent1 = new Intent(MELoginActivity.this, MEForgetPasswordActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extra key is the value of a string resource, so the receiving screen must
                // look it up with the same resource.
                intent1.putExtra(getString(R.string.work_email), mEmailEditText.getText().toString());
                startActivity(intent1);
                Utils.moveHead(MELoginActivity.this);
            }


        }

        /**
         * CLEAR_TOP with SINGLE_TOP reuses a registration screen that is already on top and
         * delivers the intent to its onNewIntent instead of creating a new one.
         */
        private void goToRegistrationActivity() {
            Intent intent1 = new Intent(MELoginActivity.this, MERegistrationActivity.class);
            intent1.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent1);
            Utils.moveHead(MELoginActivity.this);
        }

        //On Login Click before going to Passcode Activity
        private void goToPassCodeActivity() {
            // The input is trimmed and lowercased only for the checks, and three cases follow:
            // empty shows a popup, text with "@" must pass Utils.validate, and a bare id gets the
            // built-in domain appended. Example: "User1" sets emailId to "User1@" plus that
            // domain.
            String medXId11 = mEmailEditText.getText().toString().trim().toLowerCase();
            // Written to the biometrics preferences on every tap, before the empty and validity
            // checks.
            Utils.saveAndUpDateValueSharepref(MELoginActivity.this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME,
                    SPkeyConstant.SHARED_PREF_KEY_USER_ID, medXId11);
            if (medXId11.equalsIgnoreCase("")) {
                CustomToast.customPopupWindow(MELoginActivity.this, getString(R.string.medx_id_missing));
            } else if(medXId11.contains("@")){
                if (Utils.validate(medXId11)) {
                    if (medXId11.endsWith("@clinicmsg.example")) {
                        // emailId keeps the typed case after trimming, while the saved preference
                        // keeps the field text exactly as typed.
                        MEApplication.getInstance().emailId = mEmailEditText.getText().toString().trim();
                        Utils.saveAndUpDateValueSharepref(MELoginActivity.this, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_EMAIL,
                                mEmailEditText.getText().toString());

                    } else {
                        MEApplication.getInstance().emailId = mEmailEditText.getText().toString().trim();
                        Utils.saveAndUpDateValueSharepref(MELoginActivity.this, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_EMAIL,
                                mEmailEditText.getText().toString());
                    }
                    callPassActivity();

                } else {
                    // An address that fails validation shows a popup and stays on this screen, so
                    // nothing navigates.
                    CustomToast.customPopupWindow(MELoginActivity.this, getString(R.string.medx_enter_valid_email_address));
                }
            }else {
                // The appended domain is stripped again by setLayoutRef the next time the stored
                // email is shown.
                MEApplication.getInstance().emailId = mEmailEditText.getText().toString().trim()+"@clinicmsg.example";
                Utils.saveAndUpDateValueSharepref(MELoginActivity.this, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_EMAIL,
                        mEmailEditText.getText().toString().trim()+"@clinicmsg.example");
                callPassActivity();
            }
        }

    }

    /**
     * The logo is used only when isLogoAvailable equals "1", ignoring case; its image URL is the
     * fixed service base with the relative logo path appended. Without a login response, the image
     * path cached in the notification preferences is used, and if that is also missing the
     * built-in drawable is shown.
     */
    private void setLogo() {
        final LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();
        if (loginResponseBean != null) {
            if (loginResponseBean.getIsLogoAvailable() != null && loginResponseBean.getIsLogoAvailable().equalsIgnoreCase("1")) {
                MECommonImageLoader.DownloadImageFromUrlForLogin(MELoginActivity.this, imageLoader, mMedxLogoImage, defaultMedxLogo, null, "https://portal.clinicmsg.example:8443/Services/" + loginResponseBean.getAppLogo(),
                        options, mDefaultLogoLinear, mMedxLogoLinear);
                mMedxLogoLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The email sent is taken from the login response at tap time through the
                        // captured final bean.
                        callVerifyWhiteLabel(loginResponseBean.getEmailId());
                    }
                });
            } else {
                mMedxLogoLinear.setVisibility(View.GONE);
                mDefaultLogoLinear.setVisibility(View.VISIBLE);
                defaultMedxLogo.setImageDrawable(ContextCompat.getDrawable(MELoginActivity.this, R.drawable.medx_logo));
            }
        } else {
            String setImage = Utils.getValueFromSharePref(this, SHARE_PREF_NAME_GCM_NOTIFICATION, STORE_IMAGE);
            if (setImage != null) {
                mMedxLogoLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imageID = Utils.getValueFromSharePref(MELoginActivity.this, SHARE_PREF_NAME_GCM_NOTIFICATION, STORE_EMAILID);
                        // Only a non-empty stored email triggers the white-label request;
                        // otherwise the tap does nothing.
                        if (imageID != null && !TextUtils.isEmpty(imageID)) {
                            callVerifyWhiteLabel(imageID);
                        }
                    }
                });
                MECommonImageLoader.DownloadImageFromUrlForLogin(MELoginActivity.this, imageLoader, mMedxLogoImage, defaultMedxLogo, null, "https://portal.clinicmsg.example:8443/Services/" + setImage,
                        options, mDefaultLogoLinear, mMedxLogoLinear);
            } else {
                mMedxLogoLinear.setVisibility(View.GONE);
                mDefaultLogoLinear.setVisibility(View.VISIBLE);
                defaultMedxLogo.setImageDrawable(ContextCompat.getDrawable(MELoginActivity.this, R.drawable.medx_logo));
                // In this fallback branch the default logo is also tappable, which the
                // login-response branch does not set up here.
                mDefaultLogoLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String imageID = Utils.getValueFromSharePref(MELoginActivity.this, SHARE_PREF_NAME_GCM_NOTIFICATION, STORE_EMAILID);
                        if (imageID != null && !TextUtils.isEmpty(imageID)) {
                            callVerifyWhiteLabel(imageID);
                        }
                    }
                });
            }
        }
    }


    /**
     * Posts a JSON body holding userId and the platform name "android" to the white-label service;
     * GetWhiteLabelResponse is given this activity. With no connection, a popup is shown and no
     * request is sent.
     */
    private void callVerifyWhiteLabel(String emailID) {
        if (Utils.checkInternetConnection(MELoginActivity.this)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("userId", emailID);
                obj.put("platform", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new RunningTask().startService(MELoginActivity.this, obj, "https://portal.clinicmsg.example:8443/Services/rest/WhitelabelURLService/captureSiteURLEvent",
                    Utils.Type.WHITE_LABEL, new GetWhiteLabelResponse(MELoginActivity.this));
        } else {
            CustomToast.customPopupWindow(MELoginActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    /**
     * Any object that is not a MEWhiteLabelResponse throws ClassCastException, which is caught and
     * logged. A successStatus of "true", ignoring case, opens the site URL from the login
     * response, or from the notification preferences when there is none.
     */
    @Override
    public void onSuccessResponse(Object obj, Utils.Type whatDoYouWannaDo) {
        try {
            if (obj != null) {
                MEWhiteLabelResponse whiteLabel = (MEWhiteLabelResponse) obj;
                if (whiteLabel != null && whiteLabel.successStatus.equalsIgnoreCase("true")) {
                    LoginResponseBean loginResponseBean = MEDXSingltone.getInstance().getLoginResponse();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (loginResponseBean != null) {
                            intent.setData(Uri.parse(loginResponseBean.getSiteURL()));
                        } else {
                            intent.setData(Uri.parse(Utils.getValueFromSharePref(MELoginActivity.this, SHARE_PREF_NAME_GCM_NOTIFICATION, STORE_SITE_URL)));
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                    }
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        // Shows the service's error text in the same popup used for input errors.
        CustomToast.customPopupWindow(MELoginActivity.this, errorMessage.errorMessage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen stops, including when moving on to the passcode or
        // forgot-password screens.
        ClearAppCache.clearCache(getApplicationContext());
    }
}
