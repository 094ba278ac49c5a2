package com.fenvanix.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.MESettingActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Set;

/** Settings as a user reaches it (Drive tab, settings icon), and the app going to the background. */
final class Settings
{
	private static final Set<Activity> started = new LinkedHashSet<>();

	private Settings() { }

	static MESettingActivity open(METabFragmentActivity main)
	{
		METabFragmentActivity.mTabHost.setCurrentTab(1);
		TestSupport.idle();
		TestSupport.click(main, R.id.settingImage);
		return TestSupport.next(MESettingActivity.class);
	}

	/** Keeps count of the started screens (call before the first screen opens). */
	static void track()
	{
		started.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override public void onActivityStarted(Activity a) { started.add(a); }
			@Override public void onActivityStopped(Activity a) { started.remove(a); }
			@Override public void onActivityCreated(Activity a, Bundle b) { }
			@Override public void onActivityResumed(Activity a) { }
			@Override public void onActivityPaused(Activity a) { }
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			@Override public void onActivityDestroyed(Activity a) { }
		});
	}

	/** Home button: every started screen stops; then the user comes back to the screen in front. */
	static void backgroundAndReturn(Activity front)
	{
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		for (Activity a : new java.util.ArrayList<>(started))
		{
			in.callActivityOnPause(a);
			in.callActivityOnStop(a);
		}
		TestSupport.idle();
		in.callActivityOnRestart(front);
		in.callActivityOnStart(front);
		in.callActivityOnResume(front);
		TestSupport.idle();
	}
}
