package com.fenvanix.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.survey.MECustomizedLinksActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.Set;

/** Settings as a user reaches it (Drive tab, settings icon), its customized links, and the app going to the background. */
public final class Settings
{
	private static final Set<Activity> started = new LinkedHashSet<>();

	private Settings() { }

	public static MESettingActivity open(METabFragmentActivity main)
	{
		METabFragmentActivity.mTabHost.setCurrentTab(1);
		TestSupport.idle();
		TestSupport.click(main, R.id.settingImage);
		return TestSupport.next(MESettingActivity.class);
	}

	/** Settings → Customized links, once it shows the stored links. */
	static MECustomizedLinksActivity links(MESettingActivity settings)
	{
		TestSupport.click(settings, R.id.customizedLinksRelative);
		MECustomizedLinksActivity links = TestSupport.next(MECustomizedLinksActivity.class);
		TestSupport.waitFor("the stored links", () -> links.findViewById(R.id.linksContainer).getVisibility() == View.VISIBLE);
		return links;
	}

	/** Settings → Customized links: a title and a link typed into the form and saved; waits for its row. */
	public static MECustomizedLinksActivity saveLink(MESettingActivity settings, String title, String link)
	{
		MECustomizedLinksActivity links = links(settings);
		ViewGroup listed = links.findViewById(R.id.enterLinkContainer);
		int before = listed.getChildCount();
		View form = links.findViewById(R.id.linksContainer);
		((EditText) form.findViewById(R.id.hyperLinkTitleEdit)).setText(title);
		((EditText) form.findViewById(R.id.hyperLinkEdit)).setText(link);
		TestSupport.click(links, R.id.saveLinkBtn);
		TestSupport.waitFor("the link listed", () -> listed.getChildCount() == before + 1);
		return links;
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
