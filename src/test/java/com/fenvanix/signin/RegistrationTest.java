/*
 * Robolectric tests that drive sign-up through the real screens, using Flow to launch each screen
 * and keep its controller. Both registration forms are reached from the login screen's
 * not-registered dialog and checked field by field through the message each Submit puts in the top
 * banner. They then go through PIN creation and the security answer until the login screen gets
 * its intent back. Two screens that no flow starts are launched straight from an intent and must
 * reach their next step. Before each test, the controllers of earlier tests are forgotten and the
 * test facilities are added to the replacement server's system properties.
 */
package com.fenvanix.signin;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MECreatePasscodeActivity;
import com.fenvanix.activities.MECreateWebPasswordActivity;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPassCodeActivity;
import com.fenvanix.activities.MEPatientRegistrationActivity;
import com.fenvanix.activities.MERegistrationActivity;
import com.fenvanix.activities.MERegistrationFacilityActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.MEWebSecurityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvanix.TestSupport.PIN;
import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.newUser;
import static com.fenvanix.TestSupport.pin;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Healthcare and patient registration from the login screen, and the two screens that open from an intent. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest
{
	@Before public void setUp()
	{
		TestSupport.start();
		// Drops controllers kept by an earlier test, so Flow.controller and Flow.toBackground see
		// only this test's screens.
		Flow.forgetScreens();
		// Adds signinclinic and signinlogo to the facility list, with the disclaimer, site and
		// logo properties the replacement server reads.
		Flow.facilitySettings();
	}

	@Test public void healthcareRegistrationWithDisclaimerThenLogin()
	{
		String user = newUser("doc");
		MELoginActivity login = Flow.launch(MELoginActivity.class, null);
		click(login, R.id.btnNotRegister);
		// The not-registered button opens a dialog that chooses the form; its healthcare button
		// leads to MERegistrationActivity.
		Flow.dialog().findViewById(R.id.healthcareButton).performClick();
		MERegistrationActivity form = Flow.next(MERegistrationActivity.class);
		fillHealthcareForm(form, user);
		click(form, R.id.btnRegSubmit);
		// The disclaimer dialog shows only after Submit has been handled, so the test polls the
		// latest dialog until it holds the accept button.
		waitFor("the disclaimer", () -> Flow.dialog().isShowing() && Flow.dialog().findViewById(R.id.acceptDisclaimerButton) != null);
		// The subject is the disclaimerSubject property that Flow.facilitySettings set for this
		// facility.
		assertEquals("Terms of " + Flow.FACILITY, ((TextView) Flow.dialog().findViewById(R.id.textDisclaimerSubject)).getText().toString());
		Flow.dialog().findViewById(R.id.acceptDisclaimerButton).performClick();
		// Accepting the disclaimer is what starts PIN creation.
		finishSignUp(Flow.next(MECreatePasscodeActivity.class));
		backOnLoginThenLogin(login, user);
	}

	@Test public void patientRegistrationThenLogin()
	{
		String user = newUser("patient");
		MELoginActivity login = Flow.launch(MELoginActivity.class, null);
		click(login, R.id.btnNotRegister);
		Flow.dialog().findViewById(R.id.patientClientButton).performClick();
		MEPatientRegistrationActivity form = Flow.next(MEPatientRegistrationActivity.class);
		// facility1 is the default entry of the replacement server's facility list, present
		// without the added facilities.
		fillPatientForm(form, user, "facility1");
		click(form, R.id.btnRegSubmit);
		finishSignUp(Flow.next(MECreatePasscodeActivity.class));
		backOnLoginThenLogin(login, user);
	}

	/** MERegistrationFacilityActivity and MECreateWebPasswordActivity: nothing in the flow starts them; from an intent each does its step. */
	@Test public void facilityAndWebPasswordScreensDoTheirStep()
	{
		MERegistrationFacilityActivity facility = Flow.launch(MERegistrationFacilityActivity.class, null);
		// Submit on the facility screen starts the healthcare form; only the started intent is
		// checked, and no screen is launched from it.
		click(facility, R.id.btnRegFacilitySubmit);
		Flow.started(MERegistrationActivity.class);

		String user = newUser("web");
		MEPatientRegistrationActivity form = Flow.launch(MEPatientRegistrationActivity.class, null);
		fillPatientForm(form, user, "facility1");
		click(form, R.id.btnRegSubmit);
		MECreatePasscodeActivity passcode = Flow.next(MECreatePasscodeActivity.class);
		// The pad takes the PIN and then its confirmation, eight digits in all.
		pin(passcode, PIN + PIN);
		click(passcode, R.id.btnCreatePassDone);
		// Only the intent is checked here; the web-password screen below opens its own security
		// screen.
		Flow.started(MEWebSecurityActivity.class);

		MECreateWebPasswordActivity web = Flow.launch(MECreateWebPasswordActivity.class, null);
		type(web, R.id.edtCreateWebPAssword, "Secret#99");
		EditText confirm = web.findViewById(R.id.edtConfirmWebPassWord);
		confirm.setText("Secret#99");
		// Done on the confirmation field is what submits the web password.
		confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Question 1 with the answer blue; the screen then starts the login screen.
		Flow.securityAnswer(Flow.next(MEWebSecurityActivity.class), "blue");
		Flow.started(MELoginActivity.class);
		// A fresh login screen with the new id and PIN must reach the main tabs.
		Flow.enterPin(user, PIN);
		Flow.next(METabFragmentActivity.class);
	}

	/** The healthcare form's checks, in screen order, each with its message; nothing is sent while one fails. */
	@Test public void healthcareFormChecks()
	{
		MERegistrationActivity form = Flow.launch(MERegistrationActivity.class, null);
		// Each expect presses Submit on the form as it stands and reads the banner; the line after
		// it fills exactly the field that message names.
		expect(form, R.string.medx_enter_fname);
		type(form, R.id.edtReg_firstName, "Dana");
		expect(form, R.string.medx_enter_lname);
		type(form, R.id.edtReg_LastName, "Doe");
		// the title, field and state shown at first are not a choice
		expect(form, R.string.medx_enter_title_on_submit);
		pick(form, R.id.spinerReg_Title, 3);
		expect(form, R.string.medx_enter_employer);
		type(form, R.id.edtReg_Employer, "General");
		expect(form, R.string.medx_enter_field_on_submit);
		pick(form, R.id.spinnerReg_regField, 2);
		expect(form, R.string.medx_enter_city);
		type(form, R.id.edtReg_City, "Springfield");
		expect(form, R.string.medx_enter_state_on_submit);
		pick(form, R.id.spinnerReg_State, 4);
		expect(form, R.string.medx_enter_workemail_add);
		type(form, R.id.edtReg_WorkEmal, "dana.doe@clinic");
		expect(form, R.string.medx_enter_valid_email_address);
		type(form, R.id.edtReg_WorkEmal, "dana.doe@clinic.example");
		expect(form, R.string.medx_enter_facility_id);
		// None of these Submits started a screen, so the form went nowhere while any check failed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The patient form's checks. */
	@Test public void patientFormChecks()
	{
		MEPatientRegistrationActivity form = Flow.launch(MEPatientRegistrationActivity.class, null);
		expect(form, R.string.medx_enter_fname);
		type(form, R.id.edtReg_firstName, "Pat");
		expect(form, R.string.medx_enter_lname);
		type(form, R.id.edtReg_LastName, "Doe");
		expect(form, R.string.medx_enter_workemail_add);
		// An address with a space in it is refused the same way.
		type(form, R.id.edtReg_WorkEmal, "pat doe@clinic.example");
		expect(form, R.string.medx_enter_valid_email_address);
		type(form, R.id.edtReg_WorkEmal, "pat.doe@clinic.example");
		expect(form, R.string.medx_enter_facility_id);
		type(form, R.id.edtReg_facilityId, "no-such-facility");
		click(form, R.id.btnRegSubmit);
		// Every local check passes, so the form is submitted; the answer for an unknown facility
		// arrives later as the banner text, hence the wait.
		waitFor("the server's answer", () -> "Invalid facility id".equals(Flow.popup()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A harmless mistake: Submit with the facility id left empty; the user adds it and goes on. */
	@Test public void forgottenFacilityIdIsAskedForThenTheUserGoesOn()
	{
		MEPatientRegistrationActivity form = Flow.launch(MEPatientRegistrationActivity.class, null);
		// The facility id is left empty, so the first Submit stops at that check alone.
		fillPatientForm(form, newUser("oops"), "");
		expect(form, R.string.medx_enter_facility_id);
		type(form, R.id.edtReg_facilityId, "facility1");
		click(form, R.id.btnRegSubmit);
		// Once the id is added, the same form goes on to PIN creation.
		Flow.started(MECreatePasscodeActivity.class);
	}

	private static void expect(Activity form, int message)
	{
		// Submits the form as it stands; Flow.popup returns the latest banner text, or an empty
		// string when no banner was shown, which fails the comparison.
		click(form, R.id.btnRegSubmit);
		assertEquals(Flow.string(message), Flow.popup());
	}

	private static void pick(Activity form, int spinner, int position)
	{
		((Spinner) form.findViewById(spinner)).setSelection(position);
		// Idle runs the work the new selection queued on the main looper before the next field is
		// touched.
		TestSupport.idle();
	}

	private static void fillHealthcareForm(MERegistrationActivity form, String user)
	{
		type(form, R.id.edtReg_firstName, "Dana");
		type(form, R.id.edtReg_LastName, user);
		pick(form, R.id.spinerReg_Title, 3);
		type(form, R.id.edtReg_Employer, "General");
		pick(form, R.id.spinnerReg_regField, 2);
		type(form, R.id.edtReg_City, "Springfield");
		pick(form, R.id.spinnerReg_State, 4);
		type(form, R.id.edtReg_WorkEmal, user + "@clinicmsg.example");
		// signinclinic, whose disclaimer subject the healthcare test expects.
		type(form, R.id.edtReg_facilityId, Flow.FACILITY);
	}

	private static void fillPatientForm(MEPatientRegistrationActivity form, String user, String facility)
	{
		type(form, R.id.edtReg_firstName, "Pat");
		type(form, R.id.edtReg_LastName, user);
		type(form, R.id.edtReg_WorkEmal, user + "@clinicmsg.example");
		type(form, R.id.edtReg_facilityId, facility);
	}

	private static void finishSignUp(MECreatePasscodeActivity passcode)
	{
		// PIN and confirmation go on the same pad, then Done; the security screen follows and its
		// answer ends sign-up.
		pin(passcode, PIN + PIN);
		click(passcode, R.id.btnCreatePassDone);
		Flow.securityAnswer(Flow.next(MEWebSecurityActivity.class), "blue");
	}

	/** Sign-up ends on the login screen (singleTask: the running one gets the intent): success popup, the new id filled in; then login. */
	private static void backOnLoginThenLogin(MELoginActivity login, String user)
	{
		Intent back = Flow.started(MELoginActivity.class);
		// newIntent hands the started intent to the login screen that began the flow; idle lets
		// that screen handle it before the banner and id are read.
		Flow.controller(login).newIntent(back);
		TestSupport.idle();
		assertEquals(Flow.string(R.string.registration_success), Flow.popup());
		assertEquals(user, TestSupport.text(login, R.id.edtLogin));
		click(login, R.id.btnLogin);
		// A plain PIN login, declining any fingerprint opt-in, must end on the main tabs.
		Flow.pin(Flow.next(MEPassCodeActivity.class), PIN, false);
		Flow.next(METabFragmentActivity.class);
	}
}
