/*
 * Runs the settings screen: it lays out the option rows and footer, keeps the do-not-disturb and
 * biometric switches and the timer seek bar in sync with shared preferences and the login
 * singleton, and routes option taps to other screens. onCreate must first check biometric support
 * and load fonts, then inflate and wire the views, and only then read the intent extras, because
 * each step uses fields set by the one before. The socket singleton pushes online, offline and
 * chat events through update(), and a broadcast receiver pushes badge counts; both are registered
 * in onCreate and removed in onDestroy. Switching do-not-disturb on or off sends a JSON request
 * whose reply comes back through onSuccessResponse or onError, which commit the new status or
 * reset the switch.
 */
package com.fenvanix.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;

import com.fenvanix.R;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.MEDNDResponse;
import com.fenvanix.callbacks.GetDNDResponse;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.customview.StandardCustomTextView;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.socket.impliment.SocketCallBackImpl.SocketType;
import com.fenvanix.survey.MECustomizedLinksActivity;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as its own seek bar, switch, socket observer and network response listener, so every
 * callback below runs on this one activity instance.
 */
public class MESettingActivity extends MEParentActivity implements
        OnSeekBarChangeListener, Observer, OnCheckedChangeListener,
        ResponseCallback {

    /**
     * mUpdateButton is not in the activity layout; confirmDialog assigns it from each new DND
     * dialog so that enableUpdateButton and disableUpdateButton can reach it.
     */
    private Button mBtnHome, mBtnDrive, mBtnConnect, mBtnCamera, mUpdateButton;
    private RelativeLayout mChangeProfileRelative, mBlockUnBlockRelative,
            mChangePinRelative, mSecurityRelative, mUserManualRelative,
            mTermsConditionRelative, mPrivacyPolicyRelative, mLogoutRelative,
            mSecureSSLConnectionRelative, mCustomizeLinksRelative;
    private TextView mLogoutText, mOnlineText, mOfflineText, mCurrentValueText;
    private Switch mDoNotDisturbSwitchButton, mBiometricButton;
    private SeekBar mChangeTimerSeek;
    /**
     * Socket subject assigned by setSubject in onCreate; update() reads the latest message from
     * it, so it must be set before the first socket event arrives.
     */
    private Subject mSubject;
    /**
     * The same reference is passed to registerObserver and unRegisterObserver, so the observer
     * removed in onDestroy is the one that was added.
     */
    private final MESettingActivity meSettingActivity = this;
    private Typeface helventStd, helventaLite;
    private Shimmer mShimmer;
    private String activityName;
    private BadgeView mBadgeView;
    /**
     * Request code for the change-PIN screen; onActivityResult matches on it to show the success
     * popup.
     */
    private static int CHANGE_PASSWORD = 100;
    private int count;
    private LinearLayout mLinearLayoutFooterView;
    /**
     * Red/grey text selector built in onCreate and applied by enableUpdateButton to the DND
     * dialog's update button.
     */
    private ColorStateList colorStateList;
    /**
     * Set to true only by the dialog's default and update buttons; the dialog's dismiss listener
     * reads it to decide whether the DND switch stays on.
     */
    boolean ifDndActivated = false;
    /**
     * Created with the activity so that onDestroy unregisters the same instance
     * registerBadgeReceiver registered.
     */
    private BadgeCounterSettingActivityBroastCastReceiver badgeCounterBroastCastReceiver = new BadgeCounterSettingActivityBroastCastReceiver();
    /**
     * Prefix of the per-user biometric key: userid + "FEATURE_ENABLED" is read in setLayoutRef and
     * written in onCheckedChanged.
     */
    private String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userid = Utils.getValueFromSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEY_USER_ID);
        // Runs before setLayoutRef so the IS_BIOMETRIC_SETTINGS_ENABLED flag that decides the
        // biometric switch's first state is already current.
        verifyingBioMetricAvailability();
        setTheme(R.style.MEDXTheme_demo);
        // Fonts must be loaded before setLayoutRef, which applies helventStd to the switches,
        // badge and header.
        getTypeFace();
        setContentView(R.layout.activity_setting);
        // Assigns the footer buttons as well, so it has to come before getIntentData, which
        // highlights one of them.
        setLayoutRef();
        colorStateList = Utils.selectorText(this,
                getResources().getColor(R.color.medx_color_red),
                getResources().getColor(R.color.paper_clip_send_));
        // Depends on mBtnHome and mBtnDrive, which setLayoutRef has just found.
        getIntentData();
        SocketCallBackImpl.getInstance().registerObserver(meSettingActivity);
        // Subject and observer are wired together here; update() dereferences mSubject, so both
        // steps are needed before socket traffic reaches this screen.
        setSubject(SocketCallBackImpl.getInstance());
        // Listen for badge counter broadcasts
        registerBadgeReceiver();
    }

    /**
     * register Badge Counter receiver broadcast
     **/
    private void registerBadgeReceiver() {
        // Only broadcasts with this action reach the badge receiver; it reads the count from the
        // "badgeCount" extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.badge_broadcast");

        registerReceiver(badgeCounterBroastCastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for callbacks again on every resume, so that socket responses arrive here
        // after returning from another screen.
        SocketCallBackImpl.getInstance().registerCallback(this);
    }

    /** get the font style obj **/
    private void getTypeFace() {
        helventStd = CustomFontStyle.setTextHelventStd(this);
        helventaLite = CustomFontStyle.setTextHelventaLite(this);

    }

    /**
     * get data from previous activity and highlight the footer button of
     * the calling screen
     **/
    private void getIntentData() {
        // With no extras, or a from_screen value that is neither Home nor Drive, no footer button
        // is highlighted and activityName stays null; it is later passed as is to the screens this
        // one opens.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            activityName = extra.getString(getString(R.string.from_screen));
        }
        // Enables the matching footer button and paints its icon and text red so the user sees
        // which screen opened settings.
        if (activityName != null) {
            if (activityName.equals(getString(R.string.home_screen))) {
                mBtnHome.setEnabled(true);
                mBtnHome.setFocusable(true);
                mBtnHome.setClickable(true);
                mBtnHome.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.home_red, 0, 0);
                // Applies a red SRC_ATOP colour filter to the drawable returned by getResources
                // for the same icon id.
                getResources()
                        .getDrawable(R.drawable.home_red)
                        .setColorFilter(
                                getResources().getColor(R.color.medx_border_red_color),
                                PorterDuff.Mode.SRC_ATOP);
                mBtnHome.setTextColor(getResources().getColor(
                        R.color.medx_border_red_color));
            } else if (activityName.equals(getString(R.string.drive_screen))) {
                mBtnDrive.setEnabled(true);
                mBtnDrive.setFocusable(true);
                mBtnDrive.setClickable(true);
                mBtnDrive.setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.cloud_red, 0, 0);
                getResources()
                        .getDrawable(R.drawable.cloud_red)
                        .setColorFilter(
                                getResources().getColor(
                                        R.color.medx_border_red_color),
                                PorterDuff.Mode.SRC_ATOP);
                mBtnDrive.setTextColor(getResources().getColor(
                        R.color.medx_border_red_color));
            }
        }

    }

    /** get the reference of layout **/
    private void setLayoutRef() {
        // Sizes are proportional to screen height: on a 2000 px tall screen the footer is 176 px
        // high (8.8%), with 20 px side padding (1%) and 30 px top padding (1.5%).
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // CHANGE PROFILE RELATIVE LAYOUT
        mChangeProfileRelative = (RelativeLayout) findViewById(R.id.changeProfileRelative);
        mBlockUnBlockRelative = (RelativeLayout) findViewById(R.id.blockUnblockRelative);
        mSecureSSLConnectionRelative = (RelativeLayout) findViewById(R.id.sslConnectionRelative);
        mChangePinRelative = (RelativeLayout) findViewById(R.id.changePinRelative);
        mSecurityRelative = (RelativeLayout) findViewById(R.id.securityRelative);
        mUserManualRelative = (RelativeLayout) findViewById(R.id.userManualRelative);
        mTermsConditionRelative = (RelativeLayout) findViewById(R.id.termConditionRelative);
        mPrivacyPolicyRelative = (RelativeLayout) findViewById(R.id.privacyPolicyRelative);
        mLogoutText = (TextView) findViewById(R.id.logoutText);
        mCurrentValueText = (TextView) findViewById(R.id.currentValueText);
        mOnlineText = (TextView) findViewById(R.id.onlineText);
        mOfflineText = (TextView) findViewById(R.id.offlineText);
        mCustomizeLinksRelative = (RelativeLayout) findViewById(R.id.customizedLinksRelative);
        mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);

        // The int cast drops the fraction, so a 1,999 px height yields 175 px rather than 175.9.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (metrics.heightPixels * 8.8 / 100));
        mLinearLayoutFooterView.setPadding(metrics.heightPixels * 1 / 100,
                (int) (metrics.heightPixels * 1.5 / 100), metrics.heightPixels
                        * 1 / 100, 0);
        mLinearLayoutFooterView.setLayoutParams(params);

        // SETTING DO NOT DISTURB BUTTON SETTINGS
        mDoNotDisturbSwitchButton = (Switch) findViewById(R.id.setting_dont_disturb_button);
        mDoNotDisturbSwitchButton.setTypeface(helventStd);
        // The listeners are attached before the initial setChecked calls below, so any state
        // change made there also runs onCheckedChanged; its DND branches are skipped because the
        // switch is not being pressed.
        mDoNotDisturbSwitchButton.setOnCheckedChangeListener(this);
        // BIOMETRIC BUTTON SETTINGS
        mBiometricButton = (Switch) findViewById(R.id.setting_biometric_button);
        mBiometricButton.setTypeface(helventStd);
        mBiometricButton.setOnCheckedChangeListener(this);
        // SETTING DO NOT DISTURB STATUS
        if (MEDXSingltone.getInstance().getLoginResponse().getDndStatus()
                .equalsIgnoreCase("1")) {
            // Only the exact value "1" (ignoring case) from the login response marks
            // do-not-disturb as active; every other value leaves the switch off.
            mDoNotDisturbSwitchButton.setChecked(true);
        } else {
            mDoNotDisturbSwitchButton.setChecked(false);
        }
        // The switch shows on only when the device check passed and this user turned the feature
        // on; either flag false leaves it off.
        if (Utils.getBooleanValueFromSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED)
        && Utils.getBooleanValueFromSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, userid+"FEATURE_ENABLED"))
            mBiometricButton.setChecked(true);
        else
            mBiometricButton.setChecked(false);
        // INITIALIZING REFERNCE FOR THE TIME SEEK BAR AND SETTING TEXT
        mChangeTimerSeek = (SeekBar) findViewById(R.id.seekBarTimer);
        // SETTING THE SEEK BAR MAX (QUARTER HOUR STEPS)
        mChangeTimerSeek.setMax(96);

        // SETTING DEFAULT TIME (TWELVE HOURS)
        // GET THE TIME AND SET IF TIME IS NOT EMPTY OR SAVE TIME AND SET TO
        // SEEKBAR
        String sharedKeyTime = Utils.getValueFromSharePref(this,
                SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_TIME);

        // The stored value is in minutes; it stays 0 when nothing has been saved yet, which the
        // null branch below then handles.
        int time = 0;
        if (sharedKeyTime != null) {
            time = Integer.parseInt(sharedKeyTime);
        }
        if (time > 0) {
            // Minutes to steps: 750 minutes stored gives step 50, shown as "(12 hours 30 mins)".
            int i = time / 15;
            mChangeTimerSeek.setProgress(i);
            int Hours = time / 60; // since both are
            // ints, you get an int
            int Minutes = time % 60;

            // A positive stored time with zero hours and zero minutes cannot occur, so positive
            // values take one of the last two labels.
            if (Hours == 0 && Minutes == 0)
                mCurrentValueText.setText("(" + Hours + " hour)");
            else if (Minutes == 0)
                mCurrentValueText.setText("(" + Hours + " hours)");
            else
                mCurrentValueText.setText("(" + Hours + " hours " + Minutes
                        + " mins)");
        } else if (sharedKeyTime == null) {
            // First run with nothing stored: step 48 (max / 2) equals 720 minutes, which is also
            // what is saved below.
            mCurrentValueText.setText("(12 hour)");
            // set the default time
            mChangeTimerSeek.setProgress(mChangeTimerSeek.getMax() / 2);
            // Two keys are kept in step: SHARED_KEY_TIME in minutes for this screen and
            // SHARED_CHECK_KEY in milliseconds; 720 minutes becomes 43,200,000 ms.
            Utils.saveAndUpDateValueSharepref(this,
                    SPkeyConstant.SHARED_PREF_NAME,
                    SPkeyConstant.SHARED_KEY_TIME, 12 * 60 + "");
            // convert hours to minutes and then into millis
            Utils.saveAndUpDateValueSharepref(this,
                    SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_CHECK_KEY,
                    TimeUnit.MINUTES.toMillis(12 * 60) + "");
        } else {
            // A stored value that parses to 0 or a negative number shows as zero hours and sets
            // step 0.
            mCurrentValueText.setText("(0 hour)");
            mChangeTimerSeek.setProgress(0);
        }
        // Attached only after the initial setProgress calls, so setting the starting position does
        // not run onProgressChanged or rewrite the stored time.
        mChangeTimerSeek.setOnSeekBarChangeListener(this);

        mLogoutRelative = (RelativeLayout) findViewById(R.id.logoutRelative);

        mBtnHome = (Button) findViewById(R.id.imgBtnHome);
        mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
        mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
        mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);
        mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
        mBadgeView.setTypeface(helventStd);

        // The shimmer is kept in mShimmer so onDestroy can cancel the running animation.
        ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.settingHeaderText);
        tv.setTypeface(helventStd);
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shimmer.start(tv);
        mShimmer = shimmer;


        // Shows any unread count already held by the application; a zero count leaves the badge as
        // the layout defines it.
        int counter = MEApplication.getInstance().chatCounter;
        if (counter != 0) {

            count = counter;
            enableBageCounter(count);
        }

        // Set the common listener
        registerViewListener(mBtnHome);
        // Each view gets its own CustomCommonListener, which dispatches on the view id, so a new
        // row needs both a registration here and a case in that switch.
        registerViewListener(mBtnDrive);
        registerViewListener(mBtnConnect);
        registerViewListener(mBtnCamera);
        registerViewListener(mChangeProfileRelative);
        registerViewListener(mBlockUnBlockRelative);
        registerViewListener(mChangePinRelative);
        registerViewListener(mSecurityRelative);
        registerViewListener(mUserManualRelative);
        registerViewListener(mTermsConditionRelative);
        registerViewListener(mPrivacyPolicyRelative);
        registerViewListener(mLogoutRelative);
        registerViewListener(mCustomizeLinksRelative);

        // Show the connect button as disabled if login user is public account
        if (MEDXSingltone.getInstance().getLoginResponse()
                .getPublicAccount().equalsIgnoreCase("1")) {
            // For public accounts ("1") the connect button is drawn grey with a disabled icon; it
            // keeps its click listener and still routes to connectButtonClicked.
            mBtnConnect.setTextColor(getResources().getColor(
                    R.color.paper_clip_send_));
            mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.hand_black_disable, 0, 0);
        }
    }

    /**
     * Register the listener to the View
     */
    private void registerViewListener(View view) {
        // All option rows and footer buttons share this path, so click handling lives in one
        // switch.
        view.setOnClickListener(new CustomCommonListener());
    }

    /** on check change listner **/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // isPressed() is true only while the user is touching the switch, so the setChecked calls
        // made in code (dialog dismiss, syncDndSwitch, setup) do not start a DND request.
        if (mDoNotDisturbSwitchButton.isPressed() && isChecked) {
            confirmDialog(this, buttonView);
        } else if (mDoNotDisturbSwitchButton.isPressed() && !isChecked) {
            // Turning DND off sends an empty message with status "0"; no confirmation dialog is
            // shown.
            startDNDService("","0");
        } else if(buttonView.getId() == R.id.setting_biometric_button) {
            // When the device has no usable biometrics, turning the switch on shows a dialog that
            // leads to system settings and flips the switch back off.
            if (isChecked && !Utils.getBooleanValueFromSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED)) {
                showBiometricsSettingDialogOnStartUp();
                // This setChecked(false) re-enters onCheckedChanged with isChecked false, which
                // takes the else branch below and stores the feature as off and the decline flag
                // as on.
                mBiometricButton.setChecked(false);
                return;
            }
            // The on/off choice is stored per user under the userid-prefixed key, so another user
            // on the same device keeps their own setting.
            if (isChecked)
                Utils.storeAndUpdateBooleanInSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, userid + "FEATURE_ENABLED", true);
            else {
                Utils.storeAndUpdateBooleanInSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, userid + "FEATURE_ENABLED", false);
                // Turning biometrics off also records a decline in the shared biometric
                // preferences.
                Utils.storeAndUpdateBooleanInSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.IS_BIOMETRIC_DECLINE_ENABLED, true);
            }
        }
    }

    /** seek bar listner **/
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Runs for every progress change, whether from a drag or from a setProgress call made
        // after the listener is attached, and saves on every step rather than only when the drag
        // ends.
        long duration = 0;
        // Steps to time: progress 50 gives i = 12 hours and 50 % 4 = 2 quarters, so 30 minutes and
        // a duration of 750 minutes.
        int i = progress / 4;
        int percentage = progress % 4;
        int minutes = percentage * 15;

        // The first two branches differ only in the label: step 0 reads "(0 hour)", while steps 4,
        // 8, … read "(N hours)".
        if (i == 0 && minutes == 0) {
            duration = i * 60;
            mCurrentValueText.setText("(" + i + " hour)");
        } else if (minutes == 0) {
            duration = i * 60;
            mCurrentValueText.setText("(" + i + " hours)");
        } else {
            duration = i * 60 + minutes;
            mCurrentValueText.setText("(" + i + " hours " + minutes + " mins)");
        }
        // Writes the same pair of keys as the first-run default in setLayoutRef: minutes for this
        // screen and milliseconds under SHARED_CHECK_KEY (750 minutes becomes 45,000,000 ms).
        Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_NAME,
                SPkeyConstant.SHARED_KEY_TIME, duration + "");
        // Here we are converting minutes into milliseconds
        Utils.saveAndUpDateValueSharepref(this, SPkeyConstant.SHARED_PREF_NAME,
                SPkeyConstant.SHARED_CHECK_KEY,
                TimeUnit.MINUTES.toMillis(duration) + "");

    }

    /** overide the method of seek bar listner **/
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /** overide the method of seek bar listner **/
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /** change profile logic event **/
    private void changeProfileClicked() {

        // Public accounts ("1") edit their profile on the patient registration screen; all others
        // use the profile edit screen.
        if (MEDXSingltone.getInstance().getLoginResponse()
                .getPublicAccount().equalsIgnoreCase("1")) {
            Intent changeProfile = new Intent(MESettingActivity.this,
                    MEPatientEditRegistrationActivity.class);
            changeProfile.putExtra(getString(R.string.from_screen),
                    activityName);
            startActivity(changeProfile);
            Utils.moveHead(this);
        } else {
            Intent changeProfile = new Intent(MESettingActivity.this,
                    MEProfileEditActivity.class);
            changeProfile.putExtra(getString(R.string.from_screen),
                    activityName);
            startActivity(changeProfile);
            Utils.moveHead(this);
        }
    }

    /** block and un block functionality event **/
    private void blockUnBlockClicked() {
        // Passes activityName on so the next screen can highlight the same footer button.
        Intent changeProfile = new Intent(MESettingActivity.this,
                MEBlockUnBlockActivity.class);
        changeProfile.putExtra(getString(R.string.from_screen), activityName);
        startActivity(changeProfile);
        Utils.moveHead(this);
    }

    /** change pin event **/
    private void changePinClicked() {
        Intent changeProfile = new Intent(MESettingActivity.this,
                MEChangePinActivity.class);
        // Unlike the other rows, this screen gets a "settingScreen" flag instead of from_screen
        // and is opened for a result.
        changeProfile.putExtra("settingScreen", true);
        // The result comes back to onActivityResult under CHANGE_PASSWORD.
        startActivityForResult(changeProfile, CHANGE_PASSWORD);
        Utils.moveHead(this);
    }

    /** security event **/
    private void securityClicked() {
        // The security, user manual, terms and privacy rows all open the local document viewer and
        // differ only in the file name resource they pass.
        Intent security = new Intent(MESettingActivity.this,
                MELocalPdfViewerActivity.class);
        security.putExtra(getString(R.string.from_screen), activityName);
        security.putExtra(getString(R.string.html_file_name),
                getString(R.string.security_file));
        startActivity(security);
        Utils.moveHead(this);
    }

    /** user manual event **/
    private void userManualClicked() {
        Intent security = new Intent(MESettingActivity.this,
                MELocalPdfViewerActivity.class);
        security.putExtra(getString(R.string.from_screen), activityName);
        security.putExtra(getString(R.string.html_file_name),
                getString(R.string.user_manual_file));
        startActivity(security);
        Utils.moveHead(this);
    }

    /** terms and condition event **/
    private void termsConditionClicked() {
        Intent termCondition = new Intent(MESettingActivity.this,
                MELocalPdfViewerActivity.class);
        termCondition.putExtra(getString(R.string.from_screen), activityName);
        termCondition.putExtra(getString(R.string.html_file_name),
                getString(R.string.terms_condition_file));
        startActivity(termCondition);
        Utils.moveHead(this);
    }

    /** privacy policy click event **/
    private void privacyPolicyClicked() {
        Intent privacyPolicy = new Intent(MESettingActivity.this,
                MELocalPdfViewerActivity.class);
        privacyPolicy.putExtra(getString(R.string.from_screen), activityName);
        privacyPolicy.putExtra(getString(R.string.html_file_name),
                getString(R.string.privacy_policy_file));
        startActivity(privacyPolicy);
        Utils.moveHead(this);
    }

    /**
     * No from_screen extra is passed to the customised links screen.
     */
    private void customizedLinkClicked() {
        Intent intent = new Intent(MESettingActivity.this,
                MECustomizedLinksActivity.class);
        startActivity(intent);
        Utils.moveHead(this);
    }

    /** logout button event logic **/
    private void logoutClicked() {
        // Counters are reset before the socket closes and the login screen starts, so the next
        // user starts with cleared chat counts.
        Utils.refreshChatListCounters();

        // Closes the socket only if a connection thread exists.
        if (MEApplication.getInstance().threadSocketConnetion != null) {
            MEApplication.getInstance().threadSocketConnetion.socketClose();
        }
        Intent login = new Intent(this, MELoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts login as the only activity in a fresh task, so
        // back cannot return to logged-in screens.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        // Application-wide session flags are reset after login starts; isLoggedIn false also stops
        // the offline-text tap from reconnecting.
        MEApplication.getInstance().isFriendHeaderClickFirst = true;
        MEApplication.getInstance().isLoggedIn = false;
        Utils.moveBack(this);
        
        //Biometrics - Reset the background time of the App
        MEApplication.getInstance().backgroundTime = -1;
    }

    /** observer pattern event when any msg receive by the socket **/
    @Override
    public void update(SocketType socketType) {

        // The cast assumes the subject's latest update is a ChatMessageBean for every socket type
        // that reaches this observer.
        ChatMessageBean beanMsg = (ChatMessageBean) mSubject.getUpdate();
        // ONLINE and OFFLINE toggle the status labels; every other socket type refreshes the badge
        // from the application's counter.
        switch (socketType) {

            case ONLINE:
                setOnlineStatus(beanMsg);
                break;
            case OFFLINE:
                setOfflineStatus(beanMsg);
                break;
            default:
                enableBageCounter(MEApplication.getInstance().chatCounter);
                break;
        }
    }

    /* Setting dotted status as ONLINE after receiving socket response */
    private void setOnlineStatus(ChatMessageBean beanMsg) {

        // The message bean is not read; only the visibility of the two labels changes.
        mOnlineText.setText(getString(R.string.online));
        mOnlineText.setVisibility(View.VISIBLE);
        mOfflineText.setVisibility(View.GONE);

    }

    /* Setting dotted status as OFFLINE after receiving socket response */
    private void setOfflineStatus(ChatMessageBean beanMsg) {
        // Shows the offline label and makes it a tap target for reconnecting.
        mOnlineText.setVisibility(View.GONE);
        mOfflineText.setVisibility(View.VISIBLE);
        mOfflineText.setText(getString(R.string.offline));
        // Replaces any earlier listener each time an OFFLINE event arrives.
        mOfflineText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a popup is shown and the socket is left as it is.
                if (Utils.checkInternetConnection(MEApplication
                        .getInstance())) {

                    // The old socket is closed before a new one is opened.
                    if (MEApplication.getInstance().threadSocketConnetion != null) {
                        MEApplication.getInstance().threadSocketConnetion
                                .socketClose();
                    }
                    // Reconnects only for a logged-in session; after logout the tap just closes
                    // the socket.
                    if (MEApplication.getInstance().isLoggedIn) {
                        // The join command follows the connect call, so it is sent after the
                        // socket has been established.
                        Utils.establishSocketConnetion();
                        Utils.joinCommandAfterEstablishSocket();

                    }

                } else {
                    CustomToast.customPopupWindow(MESettingActivity.this,
                            getString(R.string.ClientProtocolException_AlertMsg));
                }
            }
        });

    }

    @Override
    public void setSubject(Subject sub) {
        // Called from onCreate with the socket singleton; update() reads messages from this
        // subject.
        this.mSubject = sub;

    }

    /* to enable badge counter on red chat button */
    private void enableBageCounter(int count) {

        // Zero or negative counts hide the badge; positive counts show as plain digits.
        if (count > 0) {
            mBadgeView.setText(count + "");
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            mBadgeView.setVisibility(View.GONE);
        }

        // Writes the value back to the application so the counter other screens read matches what
        // is shown here.
        MEApplication.getInstance().chatCounter = count;
    }

    /**
     * updates the badge counter when a badge broadcast is received
     **/
    public class BadgeCounterSettingActivityBroastCastReceiver extends
            BroadcastReceiver {
        /**
         * Runs on the main thread for each "com.badge_broadcast" intent while the activity is
         * registered.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent

            String message = intent.getStringExtra("badgeCount");
            // A broadcast without the "badgeCount" extra is ignored.
            if (message == null) {
                return;
            }
            // A non-numeric count is logged and the badge is left unchanged.
            try {
                enableBageCounter(Integer.parseInt(message));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Stops the header animation before the activity is torn down.
        if (mShimmer != null) mShimmer.cancel();
        super.onDestroy();
        // unregister observer
        SocketCallBackImpl.getInstance().unRegisterObserver(meSettingActivity);
        // unregister broad cast
        unregisterReceiver(badgeCounterBroastCastReceiver);
        finish();

    }

    /**
     * Receive the result from the open activity when the come to setting
     * activity to show pin change success message
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The popup needs all three conditions: the change-PIN request code, RESULT_OK and a
        // non-null result intent.
        if (requestCode == CHANGE_PASSWORD && resultCode == RESULT_OK
                && intent != null) {
            CustomToast.customPopupWindow(this,
                    getString(R.string.change_pin_success),
                getResources().getColor(R.color.white),
                getResources().getColor(R.color.black));
        }
    }

    /** Custom common click listener **/
    private class CustomCommonListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Ids not listed fall into default and do nothing.
            switch (v.getId()) {
                case R.id.changeProfileRelative:
                    changeProfileClicked();
                    break;
                case R.id.blockUnblockRelative:
                    blockUnBlockClicked();
                    break;
                case R.id.changePinRelative:
                    changePinClicked();
                    break;
                case R.id.securityRelative:
                    securityClicked();
                    break;
                case R.id.userManualRelative:
                    userManualClicked();
                    break;
                case R.id.termConditionRelative:
                    termsConditionClicked();
                    break;
                case R.id.privacyPolicyRelative:
                    privacyPolicyClicked();
                    break;
                case R.id.customizedLinksRelative:
                    customizedLinkClicked();
                    break;
                case R.id.logoutRelative:
                    logoutClicked();
                    break;
                case R.id.imgBtnHome:
                    MEDXChatUtils.homeButtonClick(MESettingActivity.this);
                    break;
                case R.id.imgBtnDrive:
                    MEDXChatUtils.driveButtonClicked(MESettingActivity.this);
                    break;
                case R.id.imgBtnConnect:
                    MEDXChatUtils.connectButtonClicked(MESettingActivity.this);
                    break;
                case R.id.imgBtnCamera:
                    MEDXChatUtils.cameraButtonClicked(MESettingActivity.this);
                    break;
                default:
                    break;
            }

        }
    }



    /** confirm default message layout **/
    private void confirmDialog(final MEParentActivity _learngActivityLandingScreen, CompoundButton buttonView) {
        // Reset for each new dialog so an earlier confirmation cannot keep the switch on.
        ifDndActivated = false;
        // A new dialog is built on each call; its buttons capture this dialog and this edit field.
        final Dialog dialog = new Dialog(_learngActivityLandingScreen);
        // requestFeature must run before setContentView, which inflates the dialog's layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_auto_reply);
        final EditText mAutoMSGEdit = (EditText) dialog.findViewById(R.id.autoMSGEdit);
        StandardCustomTextView autoText=(StandardCustomTextView)dialog.findViewById(R.id.autoText);
        dialog.setCanceledOnTouchOutside(false);
        mAutoMSGEdit.setTypeface(helventStd);
        // A colour value of 0 is fully transparent, so only the layout's own shapes are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // default button sends the default DND message
        Button defaultDialog = (Button) dialog.findViewById(R.id.defaultDialog);
        defaultDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before dismiss so the dismiss listener keeps the switch on.
                ifDndActivated = true;
                defaultDNDButtonClicked("I am unavailable", "1");
                dialog.dismiss();
            }

        });
        
        // Stored in a field so the text watcher's enable and disable helpers can reach this
        // dialog's button.
        mUpdateButton = (Button) dialog.findViewById(R.id.updateDialog);
        mUpdateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ifDndActivated = true;
                // The typed text is trimmed before sending.
                updateDNDButtonClicked(mAutoMSGEdit.getText().toString().trim(), "1");
                dialog.dismiss();
            }
        });
        Button cancelDialog = (Button) dialog.findViewById(R.id.backArrowButton);
        cancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Resets the switch right away; the dismiss listener would also reset it, since
            	// the flag is still false.
            	mDoNotDisturbSwitchButton.setChecked(false);
                dialog.dismiss();
            }
        });
        // Every dismissal other than the two confirm buttons (cancel or the back key) leaves DND
        // off, because the flag stays false.
        dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// When the flag is false the switch is set off in code, and as it is not pressed
				// no "0" request is sent.
				if (!ifDndActivated) {
					mDoNotDisturbSwitchButton.setChecked(false);
				}
			}
		});
        dialog.show();

        // Added after show(); until the text changes, the update button keeps the state the layout
        // gives it.
        mAutoMSGEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, spaces included, enables update; clearing the field disables
                // it.
                if (s.length() > 0) {
                    enableUpdateButton();
                } else {
                    disableUpdateButton();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The default and update buttons take the same path; only the message text differs.
     */
    private void defaultDNDButtonClicked(String message, String dndStatus) {
        startDNDService(message, dndStatus);
    }

    private void updateDNDButtonClicked(String message, String dndStatus) {
        startDNDService(message, dndStatus);
    }

    /**
     * Returns null when there is no login response; otherwise a JSON body with userId, message,
     * DNDStatus and deviceType "Android".
     */
    private JSONObject updateDNDStatus(String message, String dndStatus) {
        LoginResponseBean loginBean = MEDXSingltone.getInstance()
                .getLoginResponse();

        JSONObject jsonObj = null;
        // The try block means a failure while filling fields still returns the object as built so
        // far.
        if (loginBean != null) {     // null safe check for loginBean
        	String userId = loginBean.getId();

            try {
                jsonObj = new JSONObject();
                jsonObj.put("userId", userId);
    			jsonObj.put("message", message);
    			jsonObj.put("DNDStatus", dndStatus);
                jsonObj.put("deviceType", "Android");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }


    private void startDNDService(String message, String dndStatus) {
        // The body is built before the connection check, and no request is sent when there is no
        // network.
        JSONObject requestBean = updateDNDStatus(message, dndStatus);
        // The response is handed to GetDNDResponse, which was given this activity, so results come
        // back through onSuccessResponse or onError.
        if(Utils.checkInternetConnection(this))			//Internet Check
            new RunningTask().startService(this, requestBean,
                    "https://portal.example:8443/MEDXServices/rest/DoNotDisturbService/updateDNDStatus",
                    Utils.Type.DND_SERVICE, new GetDNDResponse(this));
        else
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));


    }

    @Override
    public void onSuccessResponse(Object obj, Utils.Type requestCode) {
        // Only DND_SERVICE responses are handled; other request types and a null response do
        // nothing.
        switch (requestCode) {
            case DND_SERVICE:
                MEDNDResponse response = (MEDNDResponse) obj;
                // The singleton and the GCM notification preference are updated only after the
                // server confirms, so both reflect the server's state.
                if (response != null) {
                    if (response.isStatus()) {
                        // For status "0" only the status is cleared; the stored DND message is not
                        // changed.
                        if (response.getDndStatus().equalsIgnoreCase("0")) {
                            MEDXSingltone.getInstance().getLoginResponse()
                                    .setDndStatus("0");
                            Utils.saveAndUpDateValueSharepref(this,
                                    SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
                                    SPkeyConstant.IS_DND_ACTIVATED, "0");
                            CustomToast.customPopupWindow(MESettingActivity.this, getString(R.string.no_dnd_message),getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                        } else if (response.getDndStatus().equalsIgnoreCase("1")) {
                            // For status "1" the server's copy of the message is stored, not the
                            // text sent.
                            MEDXSingltone.getInstance().getLoginResponse()
                                    .setDndStatus("1");
                            MEDXSingltone.getInstance().getLoginResponse()
                                    .setDndMessage(response.getDndMessage());
                            Utils.saveAndUpDateValueSharepref(this,
                                    SPkeyConstant.SHARE_PREF_NAME_GCM_NOTIFICATION,
                                    SPkeyConstant.IS_DND_ACTIVATED, "1");
                            CustomToast.customPopupWindow(MESettingActivity.this, getString(R.string.yes_dnd_message),getResources().getColor(R.color.white), getResources().getColor(R.color.black));
                        }
                    } else {
                        // A refused request resets the switch to the status still held in the
                        // singleton.
                        syncDndSwitch();
                    }

                }
                break;
        }

    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        // The empty-string prefix turns a null error message into the text "null" instead of
        // failing.
        Toast.makeText(getApplicationContext(), ""+errorMessage.errorMessage, Toast.LENGTH_SHORT).show();
        // After any request error the switch goes back to the last confirmed status.
        syncDndSwitch();
    }

    private void syncDndSwitch() {
        // Calling equalsIgnoreCase on the constant gives false for a null status instead of
        // throwing; the change is made in code, so onCheckedChanged sends no request.
        mDoNotDisturbSwitchButton.setChecked("1".equalsIgnoreCase(
                MEDXSingltone.getInstance().getLoginResponse().getDndStatus()));
    }
    
    /**
     * Applies the red/grey selector from onCreate so the enabled button shows its pressed colour.
     */
    private void enableUpdateButton(){
    	mUpdateButton.setEnabled(true);
    	mUpdateButton.setFocusable(true);
    	mUpdateButton.setClickable(true);
    	// Uses colorStateList built in onCreate.
    	mUpdateButton.setTextColor(colorStateList);
    }
    /**
     * Grey text marks the button as disabled while the message field is empty.
     */
    private void disableUpdateButton(){
    	mUpdateButton.setEnabled(false);
    	mUpdateButton.setFocusable(false);
    	mUpdateButton.setClickable(false);
    	// A fixed grey replaces the selector until text is entered again.
    	mUpdateButton.setTextColor(getResources().getColor(R.color.gray_color));
    }

    //Biometrics start
    private void verifyingBioMetricAvailability(){
        // Runs on every onCreate, so the stored flag follows enrolment changes made in system
        // settings.
        BiometricManager biometricManager = BiometricManager.from(this);
        // Any result not listed here leaves the stored flag as it was.
        switch (biometricManager.canAuthenticate()){
            // Biometrics usable: the switch may be turned on.
            case BiometricManager.BIOMETRIC_SUCCESS:
                Utils.storeAndUpdateBooleanInSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED, true);
                break;
            // Hardware missing or unavailable: the flag is cleared and a long toast is shown.
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Utils.storeAndUpdateBooleanInSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED, false);
                Toast.makeText(this, R.string.biometrics_unsupported, Toast.LENGTH_LONG).show();
                break;
            // Hardware present but nothing enrolled: the flag is cleared without a toast, and the
            // switch leads to the settings dialog instead.
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Utils.storeAndUpdateBooleanInSharePref(this, SPkeyConstant.BIOMETRICS_SHARED_PREF_NAME, SPkeyConstant.IS_BIOMETRIC_SETTINGS_ENABLED, false);
                break;

        }
    }

    /**
     * Shown when the user turns on the biometric switch while the stored flag says biometrics are
     * unusable.
     */
    private void showBiometricsSettingDialogOnStartUp() {
        final MESettingActivity mActivity = this;
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_setting);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Cancel only closes the dialog; the switch has already been set back off by the caller.
        Button cancelDialog = (Button) dialog.findViewById(R.id.cancelDialog);
        cancelDialog.setOnClickListener(v-> {
            dialog.dismiss();
        });
        Button okDialog = (Button) dialog.findViewById(R.id.okDialog);
        okDialog.setOnClickListener(v-> {
            // Written to the general preference file rather than the biometric one, recording that
            // the user went to system settings.
            Utils.storeAndUpdateBooleanInSharePref(mActivity, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.IS_NAVIGATED_TO_SETTINGS, true);
            dialog.dismiss();
            // The dialog is dismissed first, then the system settings screen is opened.
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        });

        dialog.show();
    }

    //Biometrics end


}
