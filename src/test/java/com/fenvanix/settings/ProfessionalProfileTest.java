/*
 * Tests a healthcare user's own profile screen. Text fields and the country are saved on Update
 * and read back after a new login. A photo picked from the gallery or the cloud drive is uploaded
 * and stored as the profile image URL, the photo can be deleted, and a blank employer is not sent.
 * One user is signed up once for the class; each setUp restarts TestSupport and drops old screens,
 * and each tearDown closes the app's socket. Photo tests use Photos to seed the gallery or cloud,
 * to hand the picker's result to the running edit screen and to run the upload service on the test
 * thread, then poll the login response for the new URL.
 */
package com.fenvanix.settings;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEProfileEditActivity;
import com.fenvanix.activities.MEProfileImageActivity;
import com.fenvanix.activities.MEProfileImageViewerActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.home.Friends;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.webserviceproperty.WebServiceURL;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.next;
import static com.fenvanix.TestSupport.text;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A professional (healthcare) user's own profile: MEProfileEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalProfileTest
{
	private static String user;

	@Before public void setUp()
	{
		TestSupport.start();
		// The healthcare user is signed up only on the first setUp and shared by the tests after
		// it.
		if (user == null)
		{
			user = TestSupport.newUser("pro");
			Friends.signUpHealthcare(user);
		}
		Friends.dropOldScreens();
	}

	/** The app's socket goes, so that it delivers nothing to the next test's app. */
	@After public void tearDown()
	{
		if (MEApplication.getInstance().threadSocketConnetion != null) MEApplication.getInstance().threadSocketConnetion.socketClose();
	}

	/** The grid position of the cloud photo whose file name contains the text, or -1. */
	private static int position(MEDXCustomGridView grid, String name)
	{
		// Linear scan over the adapter: a photo matches when its actualImageUrl contains the text,
		// so "ward" finds ward.jpg; the first match wins.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
		{
			if (((CloudMediaBean) grid.getAdapter().getItem(i)).actualImageUrl.contains(name)) return i;
		}
		return -1;
	}

	/** Picture → "from the cloud": the picker once its grid lists the named cloud photo. */
	private static MEProfileImageActivity cloudPhotos(MEProfileEditActivity edit, String name)
	{
		click(edit, R.id.profileEditImage);
		// The picture tap opens a dialog whose btnMedxPhoto button leads to the picker with the
		// cloud grid.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMedxPhoto).performClick();
		MEProfileImageActivity pick = next(MEProfileImageActivity.class);
		MEDXCustomGridView sent = pick.findViewById(R.id.changeP_MEGridView);
		// Visibility, an adapter and the named photo are all checked, because the cloud list fills
		// in after the screen opens.
		waitFor("the cloud photo", () -> sent.getVisibility() == View.VISIBLE && sent.getAdapter() != null && position(sent, name) >= 0);
		return pick;
	}

	private static String me()
	{
		return MEDXSingltone.getInstance().getLoginResponse().getId();
	}

	private static MEProfileEditActivity openProfile(MESettingActivity settings)
	{
		click(settings, R.id.changeProfileRelative);
		return next(MEProfileEditActivity.class);
	}

	@Test public void professionalEditsTheFieldsAndSeesThemAfterTheNextLogin()
	{
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		MEProfileEditActivity edit = openProfile(Settings.open(main));
		// The first name must match the login response, and the last-name field holds the
		// username.
		assertEquals(MEDXSingltone.getInstance().getLoginResponse().getFirstName(), text(edit, R.id.firstNameEdit));
		assertEquals(user, text(edit, R.id.LastNameEdit));
		type(edit, R.id.firstNameEdit, "Robin");
		type(edit, R.id.employerEdit, "North Hospital");
		type(edit, R.id.cityEdit, "Dallas");
		type(edit, R.id.locationEdit, "Room 12");
		click(edit, R.id.updateButton);
		// The button's label turning to Updated marks the server's reply.
		waitFor("the update reply", () -> "Updated".equals(text(edit, R.id.updateButton)));
		// Logging out and in again makes the reopened screen show values from a fresh login.
		main.logout(null);
		next(MELoginActivity.class);
		MEProfileEditActivity again = openProfile(Settings.open(TestSupport.login(user, TestSupport.PIN)));
		assertEquals("Robin", text(again, R.id.firstNameEdit));
		assertEquals("North Hospital", text(again, R.id.employerEdit));
		assertEquals("Dallas", text(again, R.id.cityEdit));
		assertEquals("Room 12", text(again, R.id.locationEdit));
	}

	@Test public void aChangedCountryIsSaved()
	{
		MEProfileEditActivity edit = openProfile(Settings.open(TestSupport.login(user, TestSupport.PIN)));
		((Spinner) edit.findViewById(R.id.countrySpinner)).setSelection(3);
		TestSupport.idle();
		click(edit, R.id.updateButton);
		waitFor("the update reply", () -> "Updated".equals(text(edit, R.id.updateButton)));
		assertEquals("U.K.", MEDXSingltone.getInstance().getLoginResponse().getCountry());
	}

	@Test public void photoFromTheGalleryIsUploadedSavedAndShownOnHome() throws Exception
	{
		// Seeds a 40×30 JPEG in DCIM before login, so the gallery lists it when the picker opens.
		Photos.inGallery("me.jpg", 40, 30);
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		// The URL before the upload; the wait below ends once the login response holds a different
		// one.
		String before = MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl();
		MEProfileEditActivity edit = openProfile(Settings.open(main));
		click(edit, R.id.profileEditImage);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAndroidPhoto).performClick();
		MEProfileImageActivity pick = next(MEProfileImageActivity.class);
		GridView grid = pick.findViewById(R.id.changeProfileAndroidGrid);
		waitFor("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The cell for position 0, the seeded photo, is built straight from the adapter and its
		// check box is ticked.
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.chkPaperClipImage).performClick();
		click(pick, R.id.btnSelect);
		// Select starts the edit screen again; deliverTo hands that intent to the running edit
		// screen, and runUpload then performs the upload it starts.
		Photos.deliverTo(edit);
		Photos.runUpload();
		waitFor("the saved picture", () -> !before.equals(MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl()));
		String url = MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl();
		edit.finish();
		METabFragmentActivity.mTabHost.setCurrentTab(0);
		// Pausing and resuming the home screen makes it show the picture again; the check is for a
		// cache key starting with the image base URL plus the new path.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		waitFor("Home shows it", () -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(WebServiceURL.imageURL + url)));
	}

	@Test public void photoFromTheCloudViewerIsSavedAndDeleteRemovesIt() throws Exception
	{
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		// Puts a 50×20 JPEG named ward.jpg in this user's cloud drive through the server.
		Photos.inCloud(me(), "ward.jpg");
		MEProfileEditActivity edit = openProfile(Settings.open(main));
		MEDXCustomGridView sent = cloudPhotos(edit, "ward").findViewById(R.id.changeP_MEGridView);
		// A click at the photo's position opens the full-screen viewer.
		sent.performItemClick(null, position(sent, "ward"), 0);
		MEProfileImageViewerActivity viewer = next(MEProfileImageViewerActivity.class);
		click(viewer, R.id.btnUpdateProfile);
		String before = MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl();
		// The viewer's result goes to the running edit screen, which then uploads it like a
		// gallery photo.
		Photos.deliverTo(edit);
		Photos.runUpload();
		waitFor("the saved picture", () -> !before.equals(MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl()));

		click(edit, R.id.profileEditImage);
		// Delete in the same picture dialog empties the URL, and the image falls back to the
		// profile drawable.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDeletePhoto).performClick();
		waitFor("the picture deleted", () -> MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl().isEmpty());
		assertEquals(R.drawable.profile, shadowOf(((ImageView) edit.findViewById(R.id.profileEditImage)).getDrawable()).getCreatedFromResId());
		edit.finish();
		main.logout(null);
		next(MELoginActivity.class);
		TestSupport.login(user, TestSupport.PIN);
		// After a new login, the URL is still empty.
		assertEquals("", MEDXSingltone.getInstance().getLoginResponse().getProfileImageUrl());
	}

	/** A second tap on the ticked cloud photo keeps it chosen: Select hands that photo to the profile. */
	@Test public void cloudPhotoTickedTwiceIsStillTheOneSelected() throws Exception
	{
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		Photos.inCloud(me(), "desk.jpg");
		MEProfileImageActivity pick = cloudPhotos(openProfile(Settings.open(main)), "desk");
		MEDXCustomGridView sent = pick.findViewById(R.id.changeP_MEGridView);
		// The check box comes from a view that the adapter builds for the photo's position; two
		// clicks must leave the photo chosen.
		View box = sent.getAdapter().getView(position(sent, "desk"), null, sent).findViewById(R.id.chkPaperClipImage);
		box.performClick();
		box.performClick();
		click(pick, R.id.btnSelect);
		// Select starts the edit screen with the chosen CloudMediaBean as a serializable extra
		// under the result_object key.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MEProfileEditActivity.class.getName(), started.getComponent().getClassName());
		CloudMediaBean chosen = (CloudMediaBean) started.getSerializableExtra(pick.getString(R.string.result_object));
		assertTrue("the photo goes to the profile", chosen != null && chosen.actualImageUrl.contains("desk"));
	}

	@Test public void anEmptyEmployerIsNotSaved()
	{
		MEProfileEditActivity edit = openProfile(Settings.open(TestSupport.login(user, TestSupport.PIN)));
		String employer = MEDXSingltone.getInstance().getLoginResponse().getEmployer();
		// Two spaces change the field and enable Update, but the blank value must not be sent: the
		// label stays Update and the saved employer is unchanged.
		type(edit, R.id.employerEdit, "  ");
		assertTrue("a changed field arms Update", edit.findViewById(R.id.updateButton).isEnabled());
		click(edit, R.id.updateButton);
		assertEquals("nothing is sent", "Update", text(edit, R.id.updateButton));
		assertEquals(employer, MEDXSingltone.getInstance().getLoginResponse().getEmployer());
	}
}
