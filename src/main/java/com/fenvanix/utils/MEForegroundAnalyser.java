package com.fenvanix.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MEPassCodeActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.constants.SPkeyConstant;

/**
 * Tells when the app goes to the background and comes back, for the PIN lock. A session starts
 * when the tab screen opens after login. While logged in, going to the background stores
 * isBackground and backgroundTime; coming back after the stored lock time (CHECKKEY, in ms; 0
 * locks at once) asks for the PIN again.
 */
public class MEForegroundAnalyser implements Application.ActivityLifecycleCallbacks {

    private static MEForegroundAnalyser instance = null;

    private MEApplication application;
    /** Started and not yet stopped activities; 0 means the app is in the background. */
    private int startedActivities = 0;

    private MEForegroundAnalyser() {
    }

    public static synchronized MEForegroundAnalyser getInstance() {
        if (instance == null) {
            instance = new MEForegroundAnalyser();
        }
        return instance;
    }

    public void initializer(MEApplication application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The tab screen is only reached after a login.
        if (activity instanceof METabFragmentActivity) {
            application.isLoggedIn = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1 && application.isLoggedIn && application.isBackground
                && application.backgroundTime > 0) {
            onReturnFromBackground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0 && !activity.isChangingConfigurations() && application.isLoggedIn) {
            application.isBackground = true;
            application.backgroundTime = System.currentTimeMillis();
        }
    }

    private void onReturnFromBackground(Activity activity) {
        if (!(activity instanceof MEParentActivity) || activity instanceof MEPassCodeActivity) {
            return;
        }
        long lockTime = 0;
        String checkKey = Utils.getValueFromSharePref(activity, SPkeyConstant.SHARED_PREF_NAME,
                SPkeyConstant.SHARED_CHECK_KEY);
        if (checkKey != null) {
            lockTime = Long.parseLong(checkKey);
        }
        long timePassed = System.currentTimeMillis() - application.backgroundTime;
        if (lockTime == 0 || lockTime <= timePassed) {
            ((MEParentActivity) activity).callPinCode();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
