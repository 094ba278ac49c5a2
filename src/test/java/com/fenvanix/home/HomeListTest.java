/*
 * Robolectric tests of the Home tab against a running server, where ann uses the app and bob is a
 * plain socket Peer opened with the id and token Friends kept from his login. On the first setUp,
 * while the static users are unset, Friends.make signs both up and makes them friends; later tests
 * reuse them and the server history earlier tests left behind. Groups are created straight at the
 * server by group(). Every check polls through TestSupport.waitFor, and tearDown closes the app's
 * socket so no connection carries into the next test.
 */
package com.fenvanix.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupsListBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: the list, opening a chat, the group long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest
{
	/**
	 * Null until the first setUp fills them; every later test reuses the same two friends, so
	 * unread counts and messages from earlier tests may still be on the server.
	 */
	private static String a, b;

	/**
	 * The order matters: the server is started, the ringer set to vibrate and stale socket
	 * observers dropped before any login, and Friends.make ends logged out so each test logs in
	 * itself.
	 */
	@Before public void setUp()
	{
		TestSupport.start();
		Friends.quiet();
		Friends.dropOldScreens();
		if (a == null)
		{
			a = TestSupport.newUser("ann");
			b = TestSupport.newUser("bob");
			Friends.make(a, b);
		}
	}

	/**
	 * Posts to the server's createGroup endpoint with ann as userId and bob as the only listed
	 * member, and returns the groupId of the reply; the "2 members" checked later counts these
	 * two.
	 */
	private static String group(String name) throws Exception
	{
		return Peer.post("GroupChatService/createGroup", new JSONObject().put("userId", Friends.id(a)).put("groupName", name)
				.put("groupPublicName", name).put("groupMembersId", new JSONArray().put(Friends.id(b)))).getString("groupId");
	}

	/** Bob's text to ann, once the server has stored it (1303); returns the server's message id. */
	private static String stored(Peer bob, String text) throws Exception
	{
		// Blocks until bob receives a "1303" reply for sender bob and receiver ann; field 4 of
		// that reply is the message id that the remote wipe test sends back.
		return bob.await("1303", bob.id, Friends.id(a), bob.text(Friends.id(a), text))[4];
	}

	/**
	 * The one-element array carries the found row out of the lambda, which may only write through
	 * an effectively final holder.
	 */
	private static View row(METabFragmentActivity main, int list, String text)
	{
		View[] row = new View[1];
		TestSupport.waitFor(text + " on Home", () -> (row[0] = Friends.rowShowing(main.findViewById(list), text)) != null);
		return row[0];
	}

	/**
	 * Each call takes one intent off the shadow application's queue of started screens, so an
	 * intent left over from an earlier step would be returned first.
	 */
	private static Intent started()
	{
		Intent[] started = new Intent[1];
		TestSupport.waitFor("a started screen",
				() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	@After public void tearDown()
	{
		Friends.endSession();
	}

	/** A message from a friend while Home shows: the row's text, unread count and online state, and the tab badge. */
	@Test public void messageArrivingOnHomeCountsUnreadOnRowAndBadge() throws Exception
	{
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		// Row lookup by bob's id, which appears in his last name.
		View before = row(main, R.id.homeContactsList, b);
		// earlier tests may have left unread messages
		int unread = before.findViewById(R.id.txtMsgCount).getVisibility() == View.VISIBLE
				? Integer.parseInt(((TextView) before.findViewById(R.id.txtMsgCount)).getText().toString()) : 0;
		// Closing the try block closes bob's Peer, which the last wait relies on: his online
		// marker must then turn GONE.
		try (Peer bob = new Peer(Friends.id(b), Friends.token(b)))
		{
			stored(bob, "hello ann");
			// The tab badge is expected at "1" after one message even when the row started with a
			// leftover count, and at "2" after the second.
			TestSupport.waitFor("the badge", () -> main.findViewById(R.id.homeTabBadgeV).getVisibility() == View.VISIBLE);
			assertEquals("1", TestSupport.text(main, R.id.homeTabBadgeV));
			View row = row(main, R.id.homeContactsList, "hello ann");
			// Example: a row left showing "3" by an earlier test must now show "4".
			assertEquals(String.valueOf(unread + 1), ((TextView) row.findViewById(R.id.txtMsgCount)).getText().toString());
			assertEquals(View.VISIBLE, row.findViewById(R.id.txtMsgCount).getVisibility());
			// readSentStatus is visible while bob's Peer is connected.
			assertEquals(View.VISIBLE, row.findViewById(R.id.readSentStatus).getVisibility());
			stored(bob, "again");
			row(main, R.id.homeContactsList, "again");
			TestSupport.waitFor("a second unread", () -> "2".equals(TestSupport.text(main, R.id.homeTabBadgeV)));
		}
		TestSupport.waitFor("bob's row offline once he left", () -> row(main, R.id.homeContactsList, b).findViewById(R.id.readSentStatus).getVisibility() == View.GONE);
	}

	/** A friend online before the login: Online on his Home row and in his chat's header. */
	@Test public void friendOnlineBeforeLoginShowsOnline() throws Exception
	{
		// Bob connects before ann logs in, so his Online state must come from what the login
		// loads, not from a later event.
		try (Peer bob = new Peer(Friends.id(b), Friends.token(b)))
		{
			METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
			assertEquals(View.VISIBLE, row(main, R.id.homeContactsList, b).findViewById(R.id.readSentStatus).getVisibility());
			assertEquals("Online", TestSupport.text(Friends.openChat(main, b), R.id.txtLastSeen));
		}
	}

	/** Messages that came while logged out: the loaded list shows the server's unread count on the row. */
	@Test public void loadedListShowsUnreadCount() throws Exception
	{
		try (Peer bob = new Peer(Friends.id(b), Friends.token(b)))
		{
			// Both messages are stored while ann is logged out; the Peer closes before her login.
			stored(bob, "one");
			stored(bob, "two");
		}
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		View row = row(main, R.id.homeContactsList, "two");
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtMsgCount).getVisibility());
		// At least 2, not exactly 2, because earlier tests may have left unread messages.
		assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.txtMsgCount)).getText().toString()) >= 2);
	}

	/** The friend wipes a message: Home loads again and the wiped text leaves the row. */
	@Test public void remoteWipeReachesHome() throws Exception
	{
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		row(main, R.id.homeContactsList, b);
		try (Peer bob = new Peer(Friends.id(b), Friends.token(b)))
		{
			stored(bob, "kept text");
			String secret = stored(bob, "secret text");
			row(main, R.id.homeContactsList, "secret text");
			// wipes his own text at ann's side (long-press, remote wipe)
			bob.send("1307#" + bob.id + "#" + Friends.id(a) + "#" + secret + "#3");
			// The row falling back to "kept text" shows Home loaded again after the wipe; the next
			// line checks the wiped text is on no row.
			row(main, R.id.homeContactsList, "kept text");
			assertTrue(Friends.rowShowing(main.findViewById(R.id.homeContactsList), "secret text") == null);
		}
	}

	/** Tapping a contact opens the single chat with the friend and its history's "more" flag. */
	@Test public void tappingContactOpensSingleChat()
	{
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		row(main, R.id.homeContactsList, b).performClick();
		Intent chat = started();
		assertEquals(MESingleChatActivity.class.getName(), chat.getComponent().getClassName());
		FriendListBean friend = (FriendListBean) chat.getSerializableExtra(main.getString(R.string.friend_bean));
		assertEquals(Friends.id(b), friend.getId());
		assertTrue(chat.hasExtra("isChatMore"));
	}

	/** Tapping a group opens the group chat with that group. */
	@Test public void tappingGroupOpensGroupChat() throws Exception
	{
		// nanoTime % 1000 gives a suffix from 0 to 999, so groups from repeated runs seldom share
		// a name; the row is then found by the "ward" prefix.
		String id = group("ward" + System.nanoTime() % 1000);
		METabFragmentActivity main = TestSupport.login(b, TestSupport.PIN);
		View row = row(main, R.id.homeGroupsList, "ward");
		row.performClick();
		// Lets work posted with a delay of up to 200 ms of looper time run before the started
		// screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent chat = started();
		assertEquals(MEGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(id, ((GroupsListBean) chat.getSerializableExtra(main.getString(R.string.group_bean))).getGropuId());
		assertTrue(chat.hasExtra("isChatMore"));
	}

	/** Long-press on a group: its details, then mute, unmute and delete, each shown in the list. */
	@Test public void groupLongPressMutesUnmutesAndDeletes() throws Exception
	{
		String name = "lab" + System.nanoTime() % 1000;
		group(name);
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		int mutedColor = main.getResources().getColor(R.color.mute_grp_row);
		// The first item of the menu toggles: "Mute" on the first pass, "Unmute" on the second
		// once the group is muted.
		for (String choice : new String[] {"Mute", "Unmute"})
		{
			AlertDialog dialog = longPress(main, name);
			assertTrue(shadowOf(dialog).getTitle().toString().contains("2 members"));
			assertEquals(choice, dialog.getListView().getAdapter().getItem(0));
			shadowOf(dialog).clickOnItem(0);
			boolean muted = choice.equals("Mute");
			// The row's background equals the mute colour only while muted; rowColor gives 0 while
			// the row is not shown.
			TestSupport.waitFor(choice, () -> (rowColor(main, name) == mutedColor) == muted);
		}
		// Item 1 of the same menu deletes the group.
		shadowOf(longPress(main, name)).clickOnItem(1);
		TestSupport.waitFor("the group to leave Home", () -> Friends.rowShowing(main.findViewById(R.id.homeGroupsList), name) == null);
		assertFalse(TestSupport.text(main, R.id.homeGroupsHeader).isEmpty());
	}

	private static AlertDialog longPress(METabFragmentActivity main, String name)
	{
		View row = row(main, R.id.homeGroupsList, name);
		// The dialog shown before the press is kept so the wait ends only on a new, showing
		// dialog, not the one from the previous pass.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row.performLongClick();
		TestSupport.waitFor("the group options", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int rowColor(METabFragmentActivity main, String name)
	{
		View row = Friends.rowShowing(main.findViewById(R.id.homeGroupsList), name);
		// Reads the colour from a ColorDrawable background; 0 when no shown row contains the name.
		return row == null ? 0 : ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor();
	}
}
