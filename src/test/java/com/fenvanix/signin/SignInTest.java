/*
 * Robolectric tests of signing in through the real screens; most tests first sign up a new user
 * with Flow.signUp and then log in through Flow, which keeps each screen's controller. They cover
 * a wrong PIN and then the right one, the fingerprint opt-in and prompt, a PIN reset by the
 * facility admin that must be changed first, a forgotten PIN replaced after the security answer,
 * and the facility logo's site link. They also cover the lock after the background timeout, the
 * rules for the login id, and the text format of encrypted PINs. Results are read from the top
 * banner, the next started intent, the app's preferences, and the MEApplication and MEDXSingltone
 * instances.
 */
package com.fenvanix.signin;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEChangePinActivity;
import com.fenvanix.activities.MEForgetPasswordActivity;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPINCreatorActivity;
import com.fenvanix.activities.MEPassCodeActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.encrypt.CryptLib;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.fenvanix.TestSupport.PIN;
import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.newUser;
import static com.fenvanix.TestSupport.pin;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with id and PIN, biometrics, forgotten and changed PIN, the logo's site link and the lock after the timeout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	@Before public void setUp()
	{
		TestSupport.start();
		// Drops controllers kept by an earlier test, so toBackground stops only this test's
		// screens.
		Flow.forgetScreens();
		Flow.facilitySettings();
	}

	@Test public void loginWithIdAndPinAndAWrongPinShowsTheInvalidMessage()
	{
		String user = newUser("login");
		Flow.signUp(user, "facility1", PIN, "blue");
		// 9090 is not the user's PIN; the pad stays open after the refusal, so the right PIN is
		// typed on the same pad next.
		MEPassCodeActivity pad = Flow.enterPin(user, "9090");
		waitFor("the 608 message", () -> Flow.string(R.string.medx_invalid_id_or_pincode).equals(Flow.popup()));
		Flow.pin(pad, PIN, false);
		Flow.next(METabFragmentActivity.class);
		// After login the singleton holds the reply's email, built from the id plus the built-in
		// domain, and an auth token, and the socket thread has been created.
		assertEquals(user + "@clinicmsg.example", MEDXSingltone.getInstance().getLoginResponse().getWorkEmail());
		assertNotNull(MEDXSingltone.getInstance().getAuthToken());
		assertNotNull("socket started", MEApplication.getInstance().threadSocketConnetion);
	}

	@Test public void biometricUnlockLogsInWithTheStoredPin()
	{
		// The fingerprint is enrolled before sign-up, so the PIN pad offers the opt-in on the
		// first login.
		Flow.enrolFingerprint();
		String user = newUser("finger");
		Flow.signUp(user, "facility1", PIN, "blue");
		// enterPin types no digits here; Flow.pin then types the PIN and accepts the biometric
		// opt-in.
		Flow.pin(Flow.enterPin(user, ""), PIN, true);
		Flow.next(METabFragmentActivity.class);
		biometricLogin();
	}

	/** The login screen again (the id is kept): the PIN screen's biometric prompt logs in. */
	private static void biometricLogin()
	{
		// A new login screen still holds the id, so Login is pressed without typing.
		MELoginActivity login = Flow.launch(MELoginActivity.class, null);
		click(login, R.id.btnLogin);
		Flow.next(MEPassCodeActivity.class);
		// The prompt appears only after the PIN screen opens, so the test polls for it; a
		// successful match logs in with the PIN stored at opt-in.
		waitFor("the biometric prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
		ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		Flow.next(METabFragmentActivity.class);
	}

	@Test public void adminResetPinMustBeChangedFirstThenTheNewPinAndBiometricsLogIn() throws Exception
	{
		Flow.enrolFingerprint();
		String user = newUser("reset");
		Flow.signUp(user, "facility1", PIN, "blue");
		// The facility admin sets the PIN to 2468 on the server.
		Flow.adminResetsPin(user, "2468");
		// Logging in with the reset PIN, with the fingerprint accepted, leads to the change-PIN
		// screen instead of the tabs.
		Flow.pin(Flow.enterPin(user, ""), "2468", true);
		MEChangePinActivity change = Flow.next(MEChangePinActivity.class);
		// Twelve digits: the current 2468, the new 8642, and its confirmation.
		pin(change, "2468" + "8642" + "8642");
		click(change, R.id.btnCreatePassDone);
		Flow.next(METabFragmentActivity.class);

		// the PIN screen again: the fingerprint sends the stored PIN, which must be the new one
		biometricLogin();
	}

	@Test public void forgottenPinIsResetAfterTheSecurityAnswer()
	{
		String user = newUser("forgot");
		// The answer Blue Lagoon is the one checked later on the forgotten-PIN screen.
		Flow.signUp(user, "facility1", PIN, "Blue Lagoon");
		Flow.enterPin(user, PIN);
		Flow.next(METabFragmentActivity.class);
		// back on the login screen (the id is kept), the PIN is forgotten
		MELoginActivity login = Flow.launch(MELoginActivity.class, null);
		click(login, R.id.btnForgotPass);
		MEForgetPasswordActivity forget = Flow.next(MEForgetPasswordActivity.class);
		// Index 1 is the question Flow.securityAnswer picked at sign-up; the screen fills it in
		// later, hence the wait.
		String question = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.security_question)[1];
		waitFor("the security question", () -> question.equals(TestSupport.text(forget, R.id.securityQuestionText)));
		type(forget, R.id.answerEdit, "Blue Lagoon");
		click(forget, R.id.forgetSubmitButton);
		MEPINCreatorActivity creator = Flow.next(MEPINCreatorActivity.class);
		// a slip in the confirmation is refused; the user clears it and types it again
		pin(creator, "5555" + "5556");
		click(creator, R.id.btnCreatePassDone);
		assertEquals(Flow.string(R.string.invalid_pin_code), Flow.popup());
		// Four back presses remove the four confirmation digits, so 5555 can then complete the
		// confirmation.
		for (int i = 0; i < 4; i++) click(creator, R.id.imgBtnCreatePassBack);
		pin(creator, "5555");
		click(creator, R.id.btnCreatePassDone);
		MEPassCodeActivity pad = Flow.next(MEPassCodeActivity.class);
		// The new PIN is accepted and the PIN pad opens with the created banner; 5555 then logs
		// in.
		assertEquals(Flow.string(R.string.pin_code_created), Flow.popup());
		Flow.pin(pad, "5555", false);
		Flow.next(METabFragmentActivity.class);

		// A new login with the old PIN must now be refused.
		Flow.enterPin(user, PIN);
		waitFor("the old PIN refused", () -> Flow.string(R.string.medx_invalid_id_or_pincode).equals(Flow.popup()));
	}

	@Test public void logoTapOpensTheFacilitySite()
	{
		String user = newUser("logo");
		// signinlogo has the siteURL property that Flow.facilitySettings set, so its logo links to
		// SITE.
		Flow.signUp(user, Flow.LOGO_FACILITY, PIN, "blue");
		Flow.enterPin(user, PIN);
		Flow.next(METabFragmentActivity.class);

		MELoginActivity login = Flow.launch(MELoginActivity.class, null);
		// The logo opens the same site from the login screen and from the PIN pad.
		click(login, R.id.medxLogoLinear);
		assertEquals(Flow.SITE, siteOpened());
		click(login, R.id.btnLogin);
		MEPassCodeActivity pad = Flow.next(MEPassCodeActivity.class);
		click(pad, R.id.medxLogoLinear);
		assertEquals(Flow.SITE, siteOpened());
	}

	private static String siteOpened()
	{
		// A one-element array lets the lambda keep the intent it polled for.
		Intent[] view = new Intent[1];
		waitFor("the site opened", () -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The site opens as an ACTION_VIEW intent whose data string is the URL.
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		return view[0].getDataString();
	}

	@Test public void lockAfterTheTimeoutAsksForThePinWithinItTheUserStays()
	{
		String user = newUser("lock");
		Flow.signUp(user, "facility1", PIN, "blue");
		Flow.enterPin(user, PIN);
		METabFragmentActivity main = Flow.next(METabFragmentActivity.class);
		ActivityController<METabFragmentActivity> tabs = Flow.controller(main);

		// within the stored time (MEApplication's default 12 h): back in, no PIN
		Flow.toBackground();
		assertTrue(MEApplication.getInstance().isBackground);
		Flow.backTo(tabs);
		// Back within the timeout, no PIN screen was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// past it (Settings' timer stores CHECKKEY in ms): the PIN screen comes back
		Utils.saveAndUpDateValueSharepref(main, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_CHECK_KEY, "50");
		// CHECKKEY is now 50 ms and the app then stays 100 ms in the background, so the elapsed
		// time is past the timeout on return.
		Flow.toBackground();
		sleep(100);
		Flow.backTo(tabs);
		// The PIN screen comes up, and the right PIN returns to the tabs with the app no longer
		// marked as in the background.
		Flow.pin(Flow.next(MEPassCodeActivity.class), PIN, false);
		Flow.next(METabFragmentActivity.class);
		assertFalse(MEApplication.getInstance().isBackground);
	}

	/** The id rule of the login button: empty, a bad address, blank, a bare id (gets the built-in domain), another domain. */
	@Test public void loginIdRule()
	{
		MELoginActivity login = Flow.launch(MELoginActivity.class, null);
		// Each refused id shows its banner; the single check below proves none of them started a
		// screen.
		click(login, R.id.btnLogin);
		assertEquals(Flow.string(R.string.medx_id_missing), Flow.popup());
		type(login, R.id.edtLogin, "someone@clinic");
		click(login, R.id.btnLogin);
		assertEquals(Flow.string(R.string.medx_enter_valid_email_address), Flow.popup());
		// Spaces alone count as a missing id, not as a bad address.
		type(login, R.id.edtLogin, "   ");
		click(login, R.id.btnLogin);
		assertEquals(Flow.string(R.string.medx_id_missing), Flow.popup());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A bare id gets the built-in domain and is stored in the preferences as the full address.
		type(login, R.id.edtLogin, "someone");
		click(login, R.id.btnLogin);
		Flow.started(MEPassCodeActivity.class);
		assertEquals("someone@clinicmsg.example", prefs().getString(SPkeyConstant.SHARED_KEY_EMAIL, null));
		// shown again as the bare id
		assertEquals("someone", ((EditText) Flow.launch(MELoginActivity.class, null).findViewById(R.id.edtLogin)).getText().toString());

		// An address with its own domain is stored unchanged.
		type(login, R.id.edtLogin, "some.one@other.example");
		click(login, R.id.btnLogin);
		Flow.started(MEPassCodeActivity.class);
		assertEquals("some.one@other.example", prefs().getString(SPkeyConstant.SHARED_KEY_EMAIL, null));
	}

	/** PINs go out as CryptLib text: 16 IV characters, then Base64 of AES-256-CBC under the shared key, as the server decrypts it. */
	@Test public void pinEncryptionFormat() throws Exception
	{
		// With a fixed key, IV and PIN, CryptLib's output with the IV in front must equal this
		// text exactly, so any change to the cipher, key derivation or encoding fails here.
		assertEquals("0123456789abcdef4yWsoWXe/+WeS2navxwgKQ==",
				"0123456789abcdef" + new CryptLib().encrypt("1234", CryptLib.SHA256("YOUR_ENCRYPTION_KEY", 32), "0123456789abcdef").trim());
		// Utils.encryptedData picks its own IV, so the result is checked by taking it apart: the
		// first 16 characters are the IV and the rest is Base64.
		String wire = Utils.encryptedData("8642");
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// A 32-character ASCII key gives 32 bytes, so the cipher runs as AES-256.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("fcf7e285bf3bd68bbaf5be2878e06cd3".getBytes(StandardCharsets.US_ASCII), "AES"),
				new IvParameterSpec(wire.substring(0, 16).getBytes(StandardCharsets.US_ASCII)));
		// The MIME decoder skips line breaks that a Base64 encoder may insert into long output,
		// and trim drops trailing ones.
		byte[] plain = aes.doFinal(Base64.getMimeDecoder().decode(wire.substring(16).trim()));
		assertEquals("8642", new String(plain, StandardCharsets.UTF_8));
		// Utils.decryptedData reads the same format back to the PIN.
		assertEquals("8642", Utils.decryptedData(wire));
	}

	private static android.content.SharedPreferences prefs()
	{
		// The preferences where the login screen stores the full address of the id.
		return RuntimeEnvironment.getApplication().getSharedPreferences(SPkeyConstant.SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void sleep(long ms)
	{
		// An interrupt fails the test rather than letting a cut-short wait go unnoticed.
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
	}
}
