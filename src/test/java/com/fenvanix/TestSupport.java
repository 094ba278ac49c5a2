package com.fenvanix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.activities.MECreatePasscodeActivity;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPassCodeActivity;
import com.fenvanix.activities.MEPatientRegistrationActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.MEWebSecurityActivity;
import com.fenvanix.constants.SPkeyConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's own screens as a person would, against the replacement server (stubs/server). */
public final class TestSupport
{
	public static final String PIN = "1357";
	private static int users;
	/** The screens launched here, for taking them through their lifecycle. */
	private static final java.util.Map<Activity, ActivityController<? extends Activity>> SCREENS = new java.util.WeakHashMap<>();

	private TestSupport() { }

	/** The server, and what a person has done before: terms accepted, permissions granted. */
	public static void start()
	{
		stubserver.StubServer.ensureStarted();
		if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.GET_ACCOUNTS);
		app.getSharedPreferences(SPkeyConstant.SHARE_PREF_NAME_TERMCONTIDION, Context.MODE_PRIVATE).edit().putString("Accept", "true").commit();
	}

	/** A new e-mail local part for this JVM (the server keeps its users for the whole run). */
	public static String newUser(String name)
	{
		return name + (++users) + "x" + System.nanoTime() % 100000;
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	public static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (true)
		{
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
		T activity = controller.setup().get();
		SCREENS.put(activity, controller);
		idle();
		return activity;
	}

	/** Delivers the intent that re-opens a singleTask screen to its running instance: paused under the other one, new intent, resumed. */
	public static void newIntent(Activity target)
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] started = new Intent[1];
		waitFor("the return to " + target.getClass().getSimpleName(), () -> (started[0] = app.getNextStartedActivity()) != null);
		assertEquals(target.getClass().getName(), started[0].getComponent().getClassName());
		SCREENS.get(target).pause().newIntent(started[0]).resume();
		idle();
	}

	/** Waits for the screen that the app starts next, and opens it. */
	public static <T extends Activity> T next(Class<T> expected)
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] started = new Intent[1];
		waitFor("the start of " + expected.getSimpleName(), () -> (started[0] = app.getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return launch(expected, started[0]);
	}

	public static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		idle();
	}

	/** A finger's tap (down, up) on what the screen shows: a disabled view takes it and does nothing. */
	public static void tap(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		assertTrue(view.isShown());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Taps the digit keys of a PIN pad (each key shows its digit). */
	public static void pin(Activity activity, String digits)
	{
		int[] keys = {R.id.txtPassCodeZero, R.id.txtPassCodeOne, R.id.txtPassCodeTwo, R.id.txtPassCodeThree, R.id.txtPassCodeFour,
				R.id.txtPassCodeFive, R.id.txtPassCodeSix, R.id.txtPassCodeSeven, R.id.txtPassCodeEight, R.id.txtPassCodeNine};
		for (char c : digits.toCharArray()) click(activity, keys[c - '0']);
	}

	/** Patient sign-up through the registration screens; returns the login screen it ends on. */
	public static MELoginActivity signUp(String user, String pin, String answer)
	{
		MEPatientRegistrationActivity form = launch(MEPatientRegistrationActivity.class, null);
		type(form, R.id.edtReg_firstName, "Pat");
		type(form, R.id.edtReg_LastName, user);
		type(form, R.id.edtReg_WorkEmal, user + "@clinicmsg.example");
		type(form, R.id.edtReg_facilityId, "facility1");
		click(form, R.id.btnRegSubmit);
		MECreatePasscodeActivity passcode = next(MECreatePasscodeActivity.class);
		pin(passcode, pin + pin);
		click(passcode, R.id.btnCreatePassDone);
		MEWebSecurityActivity security = next(MEWebSecurityActivity.class);
		((Spinner) security.findViewById(R.id.spinerWebSecurityAnswer)).setSelection(1);
		idle();
		EditText answerField = security.findViewById(R.id.edtWebSecurityAnswer);
		answerField.setText(answer);
		answerField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return next(MELoginActivity.class);
	}

	/** Login with an id and a PIN; returns the main screen. */
	public static METabFragmentActivity login(String user, String pin)
	{
		MELoginActivity login = launch(MELoginActivity.class, null);
		type(login, R.id.edtLogin, user);
		click(login, R.id.btnLogin);
		MEPassCodeActivity passcode = next(MEPassCodeActivity.class);
		pin(passcode, pin);
		// a first login on a device with biometrics asks to opt in: "not now"
		android.app.Dialog optIn = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (optIn != null && optIn.isShowing() && optIn.findViewById(R.id.cancelDialog) != null)
		{
			optIn.findViewById(R.id.cancelDialog).performClick();
			idle();
		}
		return next(METabFragmentActivity.class);
	}

	public static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
