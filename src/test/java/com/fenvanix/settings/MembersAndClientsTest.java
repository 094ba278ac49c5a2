/*
 * Sets up a healthcare professional with two friends, a patient client and a healthcare colleague,
 * then tests what the professional's app shows of them. It covers profiles opened from Connect, a
 * chat and the pending invites, blocking all clients, and a colleague's DND in a group chat's
 * member list. setUp builds the three accounts and both friendships only once: the professional
 * invites both and logs out, then each of the others logs in and accepts. Every test logs in as
 * the professional through home(), which waits for a friend list of exactly two, and tearDown
 * closes the app's socket. The other users act as Peers or through Peer.post service calls.
 */
package com.fenvanix.settings;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEBlockUnBlockActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.home.Friends;
import com.fenvanix.singlton.MEDXSingltone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.idle;
import static com.fenvanix.TestSupport.next;
import static com.fenvanix.TestSupport.text;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A professional (the app's user) with a patient client and a professional colleague as friends; the others are
 * plain peers of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersAndClientsTest
{
	/**
	 * Static so the one-time setup carries over; proId keeps the professional's id from the first
	 * login, for use before the app logs in again.
	 */
	private static String pro, client, colleague, proId;

	@Before public void setUp()
	{
		TestSupport.start();
		// the phone is on silent (Robolectric's MediaPlayer plays no sound files)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Accounts and friendships are created only on the first setUp, while pro is still null.
		if (pro == null)
		{
			pro = TestSupport.newUser("mp");
			client = TestSupport.newUser("mc");
			colleague = TestSupport.newUser("mq");
			Friends.signUpHealthcare(pro);
			TestSupport.signUp(client, TestSupport.PIN, "blue");
			Friends.signUpHealthcare(colleague);
			METabFragmentActivity main = TestSupport.login(pro, TestSupport.PIN);
			// Read right after login, while the login response still belongs to the professional.
			proId = me();
			Friends.invite(main, client);
			Friends.invite(main, colleague);
			Friends.logout(main);
			// Each invited user logs in on the same app in turn to accept, so setUp ends with the
			// app logged out and each test must log in again.
			for (String other : new String[] {client, colleague})
			{
				main = TestSupport.login(other, TestSupport.PIN);
				Friends.accept(Friends.openPendingInvites(main), pro);
				Friends.logout(main);
			}
		}
		// Runs on every setUp, after the one-time setup and its logins.
		Friends.dropOldScreens();
	}

	/** The app's socket goes, so that it delivers nothing to the next test's app. */
	@After public void tearDown()
	{
		// The socket field is checked for null because a test may end without one.
		if (MEApplication.getInstance().threadSocketConnetion != null) MEApplication.getInstance().threadSocketConnetion.socketClose();
	}

	private static String me()
	{
		return MEDXSingltone.getInstance().getLoginResponse().getId();
	}

	private static METabFragmentActivity home()
	{
		METabFragmentActivity main = TestSupport.login(pro, TestSupport.PIN);
		// Both accepted friends must be listed before a test goes on.
		waitFor("the friend list", () -> MEDXSingltone.getInstance().getListFriend() != null && MEDXSingltone.getInstance().getListFriend().size() == 2);
		return main;
	}

	@Test public void memberProfileFromConnectChatAndInvites() throws Exception
	{
		// The newcomer is signed up inside the test and used only for the pending-invite part.
		String newcomer = TestSupport.newUser("mn");
		Friends.signUpHealthcare(newcomer);
		METabFragmentActivity main = home();

		// Connect: the client's picture in the search result
		METabFragmentActivity.mTabHost.setCurrentTab(2);
		// Switches the static tab host to Connect; idle lets the tab start loading before the
		// wait.
		idle();
		// The spinner going invisible marks the Connect list as loaded.
		waitFor("the Connect list", () -> main.findViewById(R.id.spinnerImageConnect).getVisibility() != View.VISIBLE);
		EditText search = main.findViewById(R.id.edtSearchConnect);
		search.setText(client);
		// onEditorAction with the search action runs the search as the keyboard's search key
		// would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View[] row = new View[1];
		waitFor("the client's row", () -> (row[0] = Friends.rowShowing(main.findViewById(R.id.friendRecyclerView), client)) != null);
		row[0].findViewById(R.id.imgProfileConnect).performClick();
		MEProfileViewActivitiy profile = next(MEProfileViewActivitiy.class);
		// The shown name starts with "Pat " followed by the username.
		assertTrue(text(profile, R.id.nameTextProfile).startsWith("Pat " + client));
		assertEquals(client + "@clinicmsg.example", text(profile, R.id.emailText));
		profile.finish();

		// a chat: the colleague's picture in the header
		METabFragmentActivity.mTabHost.setCurrentTab(0);
		idle();
		MESingleChatActivity chat = Friends.openChat(main, colleague);
		// Tapping the header picture of the colleague's chat opens that colleague's profile.
		click(chat, R.id.imgProfile);
		profile = next(MEProfileViewActivitiy.class);
		assertTrue(text(profile, R.id.nameTextProfile).startsWith("Pat " + colleague));
		assertEquals("Clinic", text(profile, R.id.organTextProfile));
		assertTrue(text(profile, R.id.addressTextProfile).startsWith("Austin"));
		profile.finish();
		chat.finish();

		// an invite: the newcomer's picture on the pending list
		try (Peer peer = Peer.login(newcomer))
		{
			// The newcomer invites the professional through the service; its Peer closes before
			// the app opens its pending list.
			Peer.post("FriendManagementService/inviteFriendRequest", new JSONObject().put("userId", peer.id).put("friendId", me()));
		}
		com.fenvanix.activities.MEPendingInviteActivity pending = Friends.openPendingInvites(main);
		waitFor("the newcomer's invite", () -> (row[0] = Friends.rowShowing(pending.findViewById(R.id.inviteRecyclerView), newcomer)) != null);
		row[0].findViewById(R.id.imgProfilePending).performClick();
		profile = next(MEProfileViewActivitiy.class);
		assertTrue(text(profile, R.id.nameTextProfile).startsWith("Pat " + newcomer));
		assertEquals(newcomer + "@clinicmsg.example", text(profile, R.id.emailText));
	}

	private static View row(MEBlockUnBlockActivity block, String user)
	{
		return Friends.rowShowing(block.findViewById(R.id.blockUnBlockRecyclerView), user);
	}

	/**
	 * A button counts as shown only when it is visible and the list's progress view is hidden, so
	 * a state read during a reload is not taken as final.
	 */
	private static boolean shows(MEBlockUnBlockActivity block, String user, int button)
	{
		View r = row(block, user);
		return r != null && r.findViewById(button).getVisibility() == View.VISIBLE
				&& block.findViewById(R.id.blockUnBlockProgress).getVisibility() != View.VISIBLE;
	}

	@Test public void blockAndUnblockAllClientsLeavesColleaguesAlone() throws Exception
	{
		METabFragmentActivity main = home();
		// Both friends connect as Peers, so the test can see which of them the server notifies.
		try (Peer patient = Peer.login(client); Peer other = Peer.login(colleague))
		{
			click(Settings.open(main), R.id.blockUnblockRelative);
			MEBlockUnBlockActivity block = next(MEBlockUnBlockActivity.class);
			waitFor("both rows", () -> shows(block, client, R.id.blockButton) && shows(block, colleague, R.id.blockButton));
			// Block all patients must block only the client: the client's Peer gets the block
			// frame and the colleague's row still offers Block.
			click(block, R.id.btnBlockAllPatients);
			assertNotNull("the server blocks the client", patient.take("2101#" + patient.id + "#" + me() + "#1", 5000));
			waitFor("Unblock on the client", () -> shows(block, client, R.id.unBlockButton));
			assertTrue("a colleague stays unblocked", shows(block, colleague, R.id.blockButton));
			// The colleague's Peer must take no 2101 frame within half a second.
			assertNull(other.take("2101#", 500));

			int before = MEApplication.getInstance().chatCounter;
			patient.text(me(), "are you there");
			// No 1303 frame for the patient within 1.5 seconds, and an unchanged counter, show
			// that the blocked message was not delivered.
			assertNull(patient.take("1303#", 1500));
			assertEquals("a blocked client's message does not arrive", before, MEApplication.getInstance().chatCounter);

			// Unblocking all patients sends the client a frame ending in 0, and its next message
			// raises chatCounter again.
			click(block, R.id.btnUnBlockAllPatients);
			assertNotNull(patient.take("2101#" + patient.id + "#" + me() + "#0", 5000));
			waitFor("Block on the client again", () -> shows(block, client, R.id.blockButton));
			patient.text(me(), "back");
			waitFor("messages arrive again", () -> MEApplication.getInstance().chatCounter > before);
		}
	}

	@Test public void colleaguesDoNotDisturbShowsInTheGroupChatHeader() throws Exception
	{
		try (Peer other = Peer.login(colleague))
		{
			// The colleague creates the group, with the professional as its only listed member,
			// before home() logs the professional in.
			JSONObject created = Peer.post("GroupChatService/createGroup", new JSONObject().put("userId", other.id)
					.put("groupName", "Ward").put("groupPublicName", "Ward").put("groupMembersId", new JSONArray().put(proId)));
			String group = created.getString("groupId");
			METabFragmentActivity main = home();
			MEGroupChatActivity chat = openGroup(main, group, "Ward");
			// Before any status change, no member line carries the DnD marker.
			assertFalse(members(chat).contains("(DnD:"));

			// The colleague's DND is switched on directly through the service, with a message.
			Peer.post("DoNotDisturbService/updateDNDStatus", new JSONObject().put("userId", other.id)
					.put("message", "In surgery").put("DNDStatus", "1").put("deviceType", "Android"));
			// The finally block switches the colleague's DND off even when the wait fails, because
			// the colleague is shared with the other tests.
			try
			{
				// Each call to members opens and dismisses the popup afresh; one line must name
				// the colleague and carry "(DnD: In surgery)".
				waitFor("the colleague's DND in the header", () -> members(chat).contains("Pat " + colleague + " ") && members(chat).contains("(DnD: In surgery)"));
			}
			finally
			{
				Peer.post("DoNotDisturbService/updateDNDStatus", new JSONObject().put("userId", other.id)
						.put("message", "").put("DNDStatus", "0").put("deviceType", "Android"));
			}
		}
	}

	/** Home: taps the group's row; its chat opens. */
	private static MEGroupChatActivity openGroup(METabFragmentActivity main, String group, String name)
	{
		ListView groups = main.findViewById(R.id.homeGroupsList);
		View[] row = new View[1];
		// Waits for the singleton's group list to be non-empty and for the list view to show a row
		// with the group's name.
		waitFor("the group's row", () -> MEDXSingltone.getInstance().getListGroup() != null
				&& MEDXSingltone.getInstance().getListGroup().size() > 0 && (row[0] = Friends.rowShowing(groups, name)) != null);
		// The click goes to relative_front inside the row, not to the row itself.
		row[0].findViewById(R.id.relative_front).performClick();
		// Advances the main looper by 200 ms, so delayed work posted by the tap runs before next
		// looks for the chat screen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		return next(MEGroupChatActivity.class);
	}

	/** Taps the chat's header and reads the member list it shows (one line per member). */
	private static String members(MEGroupChatActivity chat)
	{
		click(chat, R.id.relHeader);
		// The member list is a PopupWindow, taken as the latest one Robolectric recorded for the
		// application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the member list", popup);
		RecyclerView list = popup.getContentView().findViewById(R.id.groupList2);
		// The unchecked cast lets the adapter's generic create and bind methods accept a plain
		// ViewHolder.
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
		StringBuilder lines = new StringBuilder();
		// Each item is bound into a freshly created holder instead of the RecyclerView's children,
		// so every item is read, even one not laid out; each line ends in a newline.
		for (int i = 0; i < adapter.getItemCount(); i++)
		{
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			lines.append(((TextView) holder.itemView.findViewById(R.id.txtroupHedearName)).getText()).append('\n');
		}
		// Dismissing lets the next call open the popup anew.
		popup.dismiss();
		idle();
		return lines.toString();
	}
}
