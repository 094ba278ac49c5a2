/*
 * Robolectric tests of the Settings screen. Each test starts from a new user that TestSupport
 * signs up, logs in, and opens Settings through the Settings helper. The tests check the
 * lock-timeout seek bar against the values it writes to the SampleClinicLogin preferences and
 * against the lock on returning from the background. They also check the biometric switch through
 * a later fingerprint login, the online/offline row after the app's socket channel is closed, the
 * four document rows, and the session state that logout clears.
 */
package com.fenvanix.settings;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MELocalPdfViewerActivity;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPassCodeActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.singlton.MEDXSingltone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.next;
import static com.fenvanix.TestSupport.text;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * Id made in setUp for each test and used by every login below.
	 */
	private String user;

	@Before public void setUp()
	{
		TestSupport.start();
		// Registered before signUp and login open any screen, so every started screen lands in the
		// set that backgroundAndReturn stops.
		Settings.track();
		user = TestSupport.newUser("set");
		TestSupport.signUp(user, TestSupport.PIN, "blue");
	}

	/**
	 * Returns the string under that key in the SampleClinicLogin preferences, or null when the key
	 * was never written.
	 */
	private static String pref(String key)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("SampleClinicLogin", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test public void lockTimeoutFromTheSeekBarLocksTheApp()
	{
		MESettingActivity settings = Settings.open(TestSupport.login(user, TestSupport.PIN));
		SeekBar bar = settings.findViewById(R.id.seekBarTimer);
		// Progress 0 stores a timeout of 0 in CHECKKEY, so any stay in the background is already
		// past it.
		bar.setProgress(0);
		assertEquals("0", pref("CHECKKEY"));
		// Every started screen is paused and stopped, then Settings comes back; with the zero
		// timeout the PIN screen must be the next one started.
		Settings.backgroundAndReturn(settings);
		next(MEPassCodeActivity.class);
	}

	@Test public void seekBarAndTimeoutFollowEachOther()
	{
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		MESettingActivity settings = Settings.open(main);
		SeekBar bar = settings.findViewById(R.id.seekBarTimer);
		// Each step is 15 minutes, as the values below show: 48 steps are 720 minutes, the 12
		// hours.
		assertEquals("the 12-hour default", 48, bar.getProgress());
		bar.setProgress(50);
		// 50 steps: PINTIME holds 50 × 15 = 750 minutes, and CHECKKEY holds the same in
		// milliseconds, 750 × 60000 = 45000000, shown as 12 hours 30 mins.
		assertEquals("750", pref("PINTIME"));
		assertEquals("45000000", pref("CHECKKEY"));
		assertEquals("(12 hours 30 mins)", text(settings, R.id.currentValueText));
		// 5 steps: 75 minutes, shown as 1 hours 15 mins and stored as 75 × 60000 = 4500000 ms.
		bar.setProgress(5);
		assertEquals("(1 hours 15 mins)", text(settings, R.id.currentValueText));
		assertEquals("4500000", pref("CHECKKEY"));
		settings.finish();
		// A new Settings screen reads the stored value back, so the bar sits at 5 and the label
		// matches.
		MESettingActivity again = Settings.open(main);
		assertEquals(5, ((SeekBar) again.findViewById(R.id.seekBarTimer)).getProgress());
		assertEquals("(1 hours 15 mins)", text(again, R.id.currentValueText));
		// a long background within the timeout does not lock
		Settings.backgroundAndReturn(again);
		// No screen was started on the return, so the PIN screen did not come back within the
		// 75-minute timeout.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test public void biometricSwitchLetsTheFingerprintLogIn()
	{
		BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
		org.robolectric.shadows.ShadowBiometricManager shadow = org.robolectric.shadow.api.Shadow.extract(manager);
		// The device now reports that biometrics can authenticate; this is set before any screen
		// of this test opens.
		shadow.setCanAuthenticate(true);
		MESettingActivity settings = Settings.open(TestSupport.login(user, TestSupport.PIN));
		Switch biometric = settings.findViewById(R.id.setting_biometric_button);
		// The switch is off until the user turns it on.
		assertTrue(!biometric.isChecked());
		biometric.performClick();
		assertTrue(biometric.isChecked());
		// Logout leads to the login screen, where the id is typed again and the PIN screen opens.
		click(settings, R.id.logoutRelative);
		MELoginActivity login = next(MELoginActivity.class);
		TestSupport.type(login, R.id.edtLogin, user);
		click(login, R.id.btnLogin);
		next(MEPassCodeActivity.class);
		// With the switch on, the PIN screen shows a biometric prompt; the test polls until it
		// exists, and a successful match leads to the main tabs without typing the PIN.
		waitFor("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		next(METabFragmentActivity.class);
	}

	@Test public void onlineRowShowsTheConnectionAndReconnects() throws Exception
	{
		MESettingActivity settings = Settings.open(TestSupport.login(user, TestSupport.PIN));
		// The row starts online once the app's socket is connected: the online text is visible and
		// the offline text gone.
		waitFor("online", () -> settings.findViewById(R.id.onlineText).getVisibility() == View.VISIBLE
				&& settings.findViewById(R.id.offlineText).getVisibility() == View.GONE);
		// the network drops: the app's channel closes under it
		java.lang.reflect.Field client = MEApplication.getInstance().threadSocketConnetion.getClass().getDeclaredField("client");
		// getDeclaredField searches only the runtime class of the socket thread object, not its
		// superclasses; the private client field is opened and its SocketChannel closed, as a
		// dropped network would do.
		client.setAccessible(true);
		((java.nio.channels.SocketChannel) client.get(MEApplication.getInstance().threadSocketConnetion)).close();
		waitFor("offline", () -> settings.findViewById(R.id.offlineText).getVisibility() == View.VISIBLE);
		// Tapping the offline text makes the app reconnect, and the row turns online again.
		click(settings, R.id.offlineText);
		waitFor("online again", () -> settings.findViewById(R.id.onlineText).getVisibility() == View.VISIBLE);
	}

	@Test public void documentRowsShowTheBundledDocuments() throws Exception
	{
		MESettingActivity settings = Settings.open(TestSupport.login(user, TestSupport.PIN));
		// rows[i] pairs with files[i], so both arrays must keep the same order and length.
		int[] rows = {R.id.securityRelative, R.id.userManualRelative, R.id.termConditionRelative, R.id.privacyPolicyRelative};
		String[] files = {"security.html", "user_manual.html", "terms_condition.html", "privacy_policy.html"};
		for (int i = 0; i < rows.length; i++)
		{
			click(settings, rows[i]);
			MELocalPdfViewerActivity viewer = next(MELocalPdfViewerActivity.class);
			WebView web = viewer.findViewById(R.id.localPdfWebView);
			// The viewer loads that row's bundled asset into its WebView.
			assertEquals("file:///android_asset/" + files[i], shadowOf(web).getLastLoadedUrl());
			// AssetManager.open throws for a missing asset and read returns -1 on an empty one, so
			// this asserts that the file exists and is not empty.
			assertTrue(settings.getAssets().open(files[i]).read() >= 0);
			click(viewer, R.id.btnLocalPdfBack);
			// The back button finishes the viewer, so the next loop pass clicks on Settings again.
			assertTrue(viewer.isFinishing());
		}
	}

	@Test public void logoutClosesTheSessionAndClearsTheTask()
	{
		MESettingActivity settings = Settings.open(TestSupport.login(user, TestSupport.PIN));
		// The socket exists before logout, so the null checked at the end is the result of logout.
		assertNotNull(MEApplication.getInstance().threadSocketConnetion);
		click(settings, R.id.logoutRelative);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MELoginActivity.class.getName(), started.getComponent().getClassName());
		// With both flags, the login screen starts a new task and every screen under it is
		// cleared.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(!MEApplication.getInstance().isLoggedIn);
		// Logout resets the session: not logged in, backgroundTime -1, no friends left in the
		// singleton, and no socket thread.
		assertEquals(-1, MEApplication.getInstance().backgroundTime);
		assertTrue(MEDXSingltone.getInstance().getListFriend().isEmpty());
		assertEquals(null, MEApplication.getInstance().threadSocketConnetion);
	}
}
