/*
 * Tests a patient user's settings: editing names on the registration-edit screen, refusing an
 * empty first name, and the customized links screen. Unlike the other settings tests, setUp signs
 * up a fresh user for every test. So each test starts from first name Pat, and the links test
 * counts rows from an empty list.
 */
package com.fenvanix.settings;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEPatientEditRegistrationActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.survey.MECustomizedLinksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.next;
import static com.fenvanix.TestSupport.text;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndLinksTest
{
	/**
	 * An instance field, set anew in each setUp.
	 */
	private String user;

	@Before public void setUp()
	{
		TestSupport.start();
		user = TestSupport.newUser("prof");
		TestSupport.signUp(user, TestSupport.PIN, "blue");
	}

	private static MEPatientEditRegistrationActivity openProfile(MESettingActivity settings)
	{
		click(settings, R.id.changeProfileRelative);
		return next(MEPatientEditRegistrationActivity.class);
	}

	@Test public void patientEditsTheNamesAndSeesThemAfterTheNextLogin()
	{
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		MEPatientEditRegistrationActivity edit = openProfile(Settings.open(main));
		assertEquals("Pat", text(edit, R.id.edtReg_firstName));
		type(edit, R.id.edtReg_firstName, "Kim");
		click(edit, R.id.btnRegSubmit);
		// The label turning to Updated marks the server's reply, and the login response then holds
		// the new name.
		waitFor("the update reply", () -> "Updated".equals(text(edit, R.id.btnRegSubmit)));
		assertEquals("Kim", MEDXSingltone.getInstance().getLoginResponse().getFirstName());
		main.logout(null);
		next(com.fenvanix.activities.MELoginActivity.class);
		MEPatientEditRegistrationActivity again = openProfile(Settings.open(TestSupport.login(user, TestSupport.PIN)));
		assertEquals("Kim", text(again, R.id.edtReg_firstName));
		assertEquals(user, text(again, R.id.edtReg_LastName));
	}

	@Test public void anEmptyNameIsNotSaved()
	{
		MEPatientEditRegistrationActivity edit = openProfile(Settings.open(TestSupport.login(user, TestSupport.PIN)));
		type(edit, R.id.edtReg_firstName, "");
		click(edit, R.id.btnRegSubmit);
		// A label that does not start with Updating shows no request began, and the saved name
		// stays Pat.
		assertFalse(text(edit, R.id.btnRegSubmit).startsWith("Updating"));
		assertEquals("Pat", MEDXSingltone.getInstance().getLoginResponse().getFirstName());
	}

	/**
	 * Sets a form field's text directly; Save's enabled state is read right after, so it must
	 * follow the text at once.
	 */
	private static void field(View form, int id, String text)
	{
		((android.widget.EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * Saved links are the children of enterLinkContainer, one row per link.
	 */
	private static int rows(MECustomizedLinksActivity links)
	{
		return ((ViewGroup) links.findViewById(R.id.enterLinkContainer)).getChildCount();
	}

	@Test public void customizedLinksAddListDeleteAndLimit()
	{
		MECustomizedLinksActivity links = Settings.links(Settings.open(TestSupport.login(user, TestSupport.PIN)));
		Button save = links.findViewById(R.id.saveLinkBtn);
		View form = links.findViewById(R.id.linksContainer);
		field(form, R.id.hyperLinkTitleEdit, "Portal");
		field(form, R.id.hyperLinkEdit, "www.example.org");
		// A link ending in .org leaves Save disabled.
		assertFalse("Save waits for a link ending in .com", save.isEnabled());
		for (int i = 1; i <= 5; i++)
		{
			field(form, R.id.hyperLinkTitleEdit, "Link " + i);
			// Upper-case .COM still enables Save, so the ending is matched without regard to case.
			field(form, R.id.hyperLinkEdit, "www.site" + i + ".COM");
			assertTrue(save.isEnabled());
			click(links, R.id.saveLinkBtn);
			// n copies i because the lambda needs an effectively final value.
			int n = i;
			waitFor("link " + i + " listed", () -> rows(links) == n);
			assertFalse("the form is reset", save.isEnabled());
		}
		// After the fifth link, the entry form is hidden.
		assertEquals("five links: no more entry", View.GONE, links.findViewById(R.id.linksContainer).getVisibility());
		assertEquals("Link 3", ((android.widget.TextView) ((ViewGroup) links.findViewById(R.id.enterLinkContainer)).getChildAt(2)
				.findViewById(R.id.hyperLinkTitleEdit)).getText().toString());
		((ViewGroup) links.findViewById(R.id.enterLinkContainer)).getChildAt(2).performLongClick();
		// A long press on the third row opens a dialog whose delete button removes that row.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnDeleteLink).performClick();
		// Deleting brings the count to 4 and shows the entry form again, since the limit of five
		// is no longer reached.
		waitFor("the deleted row gone", () -> rows(links) == 4 && links.findViewById(R.id.linksContainer).getVisibility() == View.VISIBLE);
		// None of the four remaining rows may be titled Link 3.
		for (int i = 0; i < 4; i++)
		{
			String title = ((android.widget.TextView) ((ViewGroup) links.findViewById(R.id.enterLinkContainer)).getChildAt(i)
					.findViewById(R.id.hyperLinkTitleEdit)).getText().toString();
			assertFalse(title.equals("Link 3"));
		}
	}
}
