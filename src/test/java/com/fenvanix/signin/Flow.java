package com.fenvanix.signin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MECreatePasscodeActivity;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPassCodeActivity;
import com.fenvanix.activities.MEPatientRegistrationActivity;
import com.fenvanix.activities.MEWebSecurityActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in test steps that keep each screen's controller, so that the app can be sent to the background. */
final class Flow
{
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** A facility of the replacement server with the settings it reads (stubserver/Accounts.java). */
	static final String FACILITY = "signinclinic";
	/** A facility with a logo and a site. */
	static final String LOGO_FACILITY = "signinlogo";
	static final String SITE = "https://www.signinclinic.example/welcome";

	private Flow() { }

	static void facilitySettings()
	{
		String list = System.getProperty("stubserver.facilities", "facility1");
		if (!list.contains(FACILITY)) System.setProperty("stubserver.facilities", list + "," + FACILITY + "," + LOGO_FACILITY);
		System.setProperty("stubserver.facility." + FACILITY + ".disclaimerSubject", "Terms of " + FACILITY);
		System.setProperty("stubserver.facility." + FACILITY + ".disclaimerBody", "Messages are kept for seven years.");
		System.setProperty("stubserver.facility." + LOGO_FACILITY + ".siteURL", SITE);
		System.setProperty("stubserver.facility." + LOGO_FACILITY + ".logo", new java.io.File("src/main/res/drawable/medx_logo.png").getAbsolutePath());
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent);
		screens.add(controller);
		T activity = controller.setup().get();
		TestSupport.idle();
		return activity;
	}

	/** The intent of the screen the app starts next (waits for it). */
	static Intent started(Class<? extends Activity> expected)
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent[] started = new Intent[1];
		try
		{
			TestSupport.waitFor("the start of " + expected.getSimpleName(), () -> (started[0] = app.getNextStartedActivity()) != null);
		}
		catch (AssertionError e)
		{
			throw new AssertionError(e.getMessage() + " (last popup: " + popup() + ")");
		}
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	static <T extends Activity> T next(Class<T> expected)
	{
		return launch(expected, started(expected));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> controller(T activity)
	{
		for (ActivityController<? extends Activity> c : screens)
			if (c.get() == activity) return (ActivityController<T>) c;
		throw new AssertionError("not launched here: " + activity);
	}

	/** Home button: every screen that is started (finishing ones too: nothing else stops them here) is paused and stopped. */
	static void toBackground()
	{
		for (ActivityController<? extends Activity> c : screens) c.pause().stop();
		screens.clear();
		TestSupport.idle();
	}

	/** The app's icon again: the screen on top comes back. */
	static void backTo(ActivityController<? extends Activity> top)
	{
		screens.add(top);
		top.restart().resume();
		TestSupport.idle();
	}

	static void forgetScreens()
	{
		screens.clear();
	}

	/** The text of the app's latest top banner (CustomToast.customPopupWindow). */
	static String popup()
	{
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (window == null) return "";
		return ((TextView) window.getContentView().findViewById(R.id.txtError)).getText().toString();
	}

	static Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Patient sign-up at a facility, through the screens (as TestSupport.signUp); ends on the login screen's intent. */
	static Intent signUp(String user, String facility, String pin, String answer)
	{
		MEPatientRegistrationActivity form = launch(MEPatientRegistrationActivity.class, null);
		TestSupport.type(form, R.id.edtReg_firstName, "Pat");
		TestSupport.type(form, R.id.edtReg_LastName, user);
		TestSupport.type(form, R.id.edtReg_WorkEmal, user + "@clinicmsg.example");
		TestSupport.type(form, R.id.edtReg_facilityId, facility);
		TestSupport.click(form, R.id.btnRegSubmit);
		MECreatePasscodeActivity passcode = next(MECreatePasscodeActivity.class);
		TestSupport.pin(passcode, pin + pin);
		TestSupport.click(passcode, R.id.btnCreatePassDone);
		securityAnswer(next(MEWebSecurityActivity.class), answer);
		return started(MELoginActivity.class);
	}

	/** Question 1 and the answer, sent with the keyboard's Done (the screen's only way to send). */
	static void securityAnswer(MEWebSecurityActivity security, String answer)
	{
		((Spinner) security.findViewById(R.id.spinerWebSecurityAnswer)).setSelection(1);
		TestSupport.idle();
		EditText answerField = security.findViewById(R.id.edtWebSecurityAnswer);
		answerField.setText(answer);
		answerField.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Id on the login screen, then the PIN pad; returns the PIN pad after the 4th digit. */
	static MEPassCodeActivity enterPin(String id, String pin)
	{
		MELoginActivity login = launch(MELoginActivity.class, null);
		TestSupport.type(login, R.id.edtLogin, id);
		TestSupport.click(login, R.id.btnLogin);
		MEPassCodeActivity pad = next(MEPassCodeActivity.class);
		pin(pad, pin, false);
		return pad;
	}

	/** Four digits on a PIN pad; a device with biometrics then asks once whether to use them. */
	static void pin(MEPassCodeActivity pad, String pin, boolean useFingerprint)
	{
		TestSupport.pin(pad, pin);
		Dialog optIn = ShadowDialog.getLatestDialog();
		if (optIn != null && optIn.isShowing() && optIn.findViewById(R.id.okDialog) != null)
		{
			optIn.findViewById(useFingerprint ? R.id.okDialog : R.id.cancelDialog).performClick();
			TestSupport.idle();
		}
	}

	/** The device has an enrolled fingerprint (Robolectric's BiometricManager shadow). */
	static void enrolFingerprint()
	{
		android.hardware.biometrics.BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class);
		((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(manager)).setCanAuthenticate(true);
	}

	/** The facility admin resets a user's PIN in the admin portal (the replacement server's AdminService). */
	static void adminResetsPin(String user, String pin) throws Exception
	{
		JSONObject reply = Peer.post("AdminService/resetPin", new JSONObject().put("workEmail", user + "@clinicmsg.example").put("pin", pin).put("resetBy", "Admin"));
		assertEquals("true", reply.optString("successStatus"));
	}
}
