/*
 * Robolectric tests of the main screen's tabs against a running server: Connect paging, search,
 * invite and profile, rejecting an invite, tab switching with Back, and the Drive tab. The first
 * setUp, while the static fields are unset, signs up a healthcare doctor through the screens and
 * 55 plain users straight at the server, more than one 50-person Connect page. connect() logs in
 * as the doctor and opens the Connect tab; started() and popupText() read what Robolectric's
 * shadow application recorded, and each test ends through Friends.endSession.
 */
package com.fenvanix.home;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEPendingInviteActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connect (paging, search, invite, profile), rejecting an invite, tab switching and Back, the Drive tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest
{
	private static String doctor;
	private static String crowd;

	@Before public void setUp() throws Exception
	{
		TestSupport.start();
		Friends.quiet();
		Friends.dropOldScreens();
		if (doctor == null)
		{
			doctor = TestSupport.newUser("doc");
			Friends.signUpHealthcare(doctor);
			// more people than one Connect page holds, signed up straight at the server
			crowd = TestSupport.newUser("crowd");
			// Indexes 0 to 54, five more than one page.
			for (int i = 0; i < 55; i++)
			{
				// The password is the PIN run through Utils.encryptedData, so a crowd member can
				// log in through the app with the email and PIN, as pendingInviteReject does.
				Peer.post("LoginService/signUp", new JSONObject().put("emailId", crowd + "n" + i + "@clinicmsg.example")
						.put("password", Utils.encryptedData(TestSupport.PIN)).put("firstName", "Cro").put("lastName", crowd + "n" + i));
			}
		}
	}

	private static METabFragmentActivity connect()
	{
		METabFragmentActivity main = TestSupport.login(doctor, TestSupport.PIN);
		// Tab index 2 is Connect, the same index Friends.invite uses.
		METabFragmentActivity.mTabHost.setCurrentTab(2);
		TestSupport.idle();
		TestSupport.waitFor("the Connect list", () -> ((RecyclerView) main.findViewById(R.id.friendRecyclerView)).getAdapter().getItemCount() > 0);
		return main;
	}

	private static Intent started()
	{
		Intent[] started = new Intent[1];
		TestSupport.waitFor("a started screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	private static String popupText()
	{
		// Null until some popup has been shown; otherwise the text of its txtError view, which the
		// tests compare with string resources.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null ? null : ((TextView) popup.getContentView().findViewById(R.id.txtError)).getText().toString();
	}

	@After public void tearDown()
	{
		Friends.endSession();
	}

	/** Connect loads 50 people a page and the next page from where the last ended: more than 50, none twice. */
	@Test public void connectPagesBy50()
	{
		METabFragmentActivity main = connect();
		RecyclerView list = main.findViewById(R.id.friendRecyclerView);
		// Scrolling to index 49, the last of the first page, makes the list ask for the next page.
		list.scrollToPosition(49);
		TestSupport.waitFor("a second page", () -> list.getAdapter().getItemCount() > 50);
		RecyclerView.Adapter<?> adapter = list.getAdapter();
		// The adapter's private connectFriend list is read by reflection; null entries are
		// skipped, and HashSet.add returns false on a repeated userId, failing the test.
		java.util.List<?> people = ReflectionHelpers.getField(adapter, "connectFriend");
		Set<String> ids = new HashSet<>();
		for (Object person : people)
		{
			if (person != null) assertTrue("listed twice", ids.add(ReflectionHelpers.getField(person, "userId")));
		}
		assertTrue(ids.size() > 50);
	}

	/** Search finds a person, Invite sends the request (popup), a second Invite says it is pending, the photo opens the profile. */
	@Test public void connectSearchInviteAndProfile()
	{
		METabFragmentActivity main = connect();
		// Search by the last name the crowd sign-up gave; exactly one row must result.
		String person = crowd + "n7";
		EditText search = main.findViewById(R.id.edtSearchConnect);
		search.setText(person);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View[] row = new View[1];
		TestSupport.waitFor("the search result", () -> (row[0] = Friends.rowShowing(main.findViewById(R.id.friendRecyclerView), person)) != null);
		assertEquals(1, ((RecyclerView) main.findViewById(R.id.friendRecyclerView)).getAdapter().getItemCount());
		// The first tap sends the request and shows the invite popup; a second tap on the same row
		// shows the pending-request popup instead.
		row[0].findViewById(R.id.btnInvite).performClick();
		TestSupport.waitFor("the invite popup", () -> main.getString(R.string.invite).equals(popupText()));
		row[0].findViewById(R.id.btnInvite).performClick();
		TestSupport.waitFor("the pending popup", () -> main.getString(R.string.pending_request).equals(popupText()));
		// The profile intent carries the person as a FriendListBean and names the Connect screen
		// as its origin.
		row[0].findViewById(R.id.imgProfileConnect).performClick();
		Intent profile = started();
		assertEquals(MEProfileViewActivitiy.class.getName(), profile.getComponent().getClassName());
		assertEquals(person, ((FriendListBean) profile.getSerializableExtra(main.getString(R.string.profile))).getLastName());
		assertEquals(main.getString(R.string.connect_screen), profile.getStringExtra(main.getString(R.string.from_screen)));
	}

	/** An empty search sends nothing and leaves the list as it was. */
	@Test public void emptySearchIsHarmless()
	{
		METabFragmentActivity main = connect();
		RecyclerView list = main.findViewById(R.id.friendRecyclerView);
		RecyclerView.Adapter<?> before = list.getAdapter();
		int count = before.getItemCount();
		EditText search = main.findViewById(R.id.edtSearchConnect);
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.idle();
		// A spinner still GONE means no search request started; the count and hidden no-data card
		// show the list was left as it was.
		assertEquals(View.GONE, main.findViewById(R.id.spinnerImageConnect).getVisibility());
		assertEquals(count, list.getAdapter().getItemCount());
		assertEquals(View.GONE, main.findViewById(R.id.NoDataCardView).getVisibility());
	}

	/** An invite rejected in pending invites leaves the list, and no friend is added. */
	@Test public void pendingInviteReject()
	{
		String person = crowd + "n3";
		METabFragmentActivity main = TestSupport.login(doctor, TestSupport.PIN);
		Friends.invite(main, person);
		Friends.logout(main);
		// The crowd member logs in with the email used at its server sign-up.
		METabFragmentActivity mainB = TestSupport.login(person + "@clinicmsg.example", TestSupport.PIN);
		MEPendingInviteActivity pending = Friends.openPendingInvites(mainB);
		View[] row = new View[1];
		TestSupport.waitFor("the invite", () -> (row[0] = Friends.rowShowing(pending.findViewById(R.id.inviteRecyclerView), doctor)) != null);
		row[0].findViewById(R.id.btnDeclineInvite).performClick();
		TestSupport.waitFor("the no-invite card", () -> pending.findViewById(R.id.NoDataCardView).getVisibility() == View.VISIBLE);
		assertNull(Friends.rowShowing(pending.findViewById(R.id.inviteRecyclerView), doctor));
		// After declining, the invited person's friend list stays empty.
		assertTrue(MEDXSingltone.getInstance().getListFriend().isEmpty());
	}

	/** The footer buttons of another screen switch the main screen's tab; Back goes to Home, then leaves. */
	@Test public void tabSwitchingAndBack()
	{
		METabFragmentActivity main = TestSupport.login(doctor, TestSupport.PIN);
		MEPendingInviteActivity pending = Friends.openPendingInvites(main);
		// Each pair is a footer button id and the tab index it must select: Drive 1, Connect 2,
		// Home 0.
		int[][] buttons = {{R.id.imgBtnDrive, 1}, {R.id.imgBtnConnect, 2}, {R.id.imgBtnHome, 0}};
		for (int[] button : buttons)
		{
			TestSupport.click(pending, button[0]);
			Intent intent = started();
			assertEquals(METabFragmentActivity.class.getName(), intent.getComponent().getClassName());
			// The started intent is not delivered to the existing main screen here, so onNewIntent
			// is called on it by reflection.
			ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
			TestSupport.idle();
			assertEquals(button[1], METabFragmentActivity.mTabHost.getCurrentTab());
		}
		METabFragmentActivity.mTabHost.setCurrentTab(1);
		// From Drive, the first Back only returns to Home and starts no screen; the second starts
		// a CATEGORY_HOME intent, leaving the app.
		main.onBackPressed();
		assertEquals(0, METabFragmentActivity.mTabHost.getCurrentTab());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		main.onBackPressed();
		Intent home = started();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** The Drive tab shows the occupied space and opens Documents, Media and Settings. */
	@Test public void driveTab()
	{
		METabFragmentActivity main = TestSupport.login(doctor, TestSupport.PIN);
		METabFragmentActivity.mTabHost.setCurrentTab(1);
		TestSupport.idle();
		String occupied = MEDXSingltone.getInstance().getLoginResponse().getOccupiedSpace();
		assertNotNull(occupied);
		// The label joins the login response's occupied space with a fixed "/2.0GB".
		assertEquals(occupied + "/2.0GB", TestSupport.text(main, R.id.tv_screen_one_spaceUsed));
		// Pairs of a Drive view id and the screen a click on it must start.
		Object[][] targets = {{R.id.iv_document, MEDocumentActivity.class}, {R.id.iv_scrren1_mediaimage, MEMediaActivity.class},
				{R.id.settingImage, MESettingActivity.class}};
		for (Object[] target : targets)
		{
			TestSupport.click(main, (Integer) target[0]);
			assertEquals(((Class<?>) target[1]).getName(), started().getComponent().getClassName());
		}
	}
}
