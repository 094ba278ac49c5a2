/*
 * Drives the settings screens of the app, logged in as user a, against friend b, who is a Peer
 * talking to the server directly, and checks the frames the friend receives. setUp restarts
 * TestSupport for every test but creates and befriends the two users only once. Each test logs in
 * a and opens b's Peer in try-with-resources, so its connection closes at the end. It then acts on
 * the app's views and waits on the app's login response or on frames the Peer takes within a
 * timeout. A null from take after a short timeout is the proof that nothing was sent.
 */
package com.fenvanix.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEBlockUnBlockActivity;
import com.fenvanix.activities.MEProfileViewActivitiy;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.home.Friends;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.twilio.VideoActivity;
import com.fenvanix.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.next;
import static com.fenvanix.TestSupport.text;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Jobs that need a friend: the app holds user a, the friend b is a plain peer of the server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest
{
	/**
	 * Usernames shared by every test of the class; a is null only until the first setUp fills
	 * both.
	 */
	private static String a, b;

	@Before public void setUp()
	{
		TestSupport.start();
		// the phone is on silent (Robolectric's MediaPlayer plays no sound files)
		((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
				.setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
		// The users and their friendship are made once and reused, so each test here undoes what
		// it changes: DND ends off and the friend ends unblocked.
		if (a == null)
		{
			a = TestSupport.newUser("fa");
			b = TestSupport.newUser("fb");
			Friends.make(a, b);
		}
	}

	/**
	 * The logged-in user's id as the app holds it, read fresh on each call; it has a value only
	 * after TestSupport.login.
	 */
	private static String me()
	{
		return MEDXSingltone.getInstance().getLoginResponse().getId();
	}

	/** A user's touch on a switch (the screen acts only on pressed switches). */
	private static void touch(Switch s)
	{
		s.setPressed(true);
		s.performClick();
		// Releasing the press leaves the switch unpressed, so a second touch in the same test is
		// again a fresh press.
		s.setPressed(false);
		// Lets the app run what the click posted before the test reads its state.
		TestSupport.idle();
	}

	@Test public void doNotDisturbAutoRepliesToAFriendUntilSwitchedOff() throws Exception
	{
		MESettingActivity settings = Settings.open(TestSupport.login(a, TestSupport.PIN));
		try (Peer friend = Peer.login(b))
		{
			Switch dnd = settings.findViewById(R.id.setting_dont_disturb_button);
			// Switching DND on opens a dialog for the auto-reply text; the update button on that
			// dialog sends the status.
			touch(dnd);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((android.widget.EditText) dialog.findViewById(R.id.autoMSGEdit)).setText("Back at five");
			dialog.findViewById(R.id.updateDialog).performClick();
			// The app keeps the status as the string "1" or "0", so the wait compares strings.
			waitFor("DND on", () -> "1".equals(MEDXSingltone.getInstance().getLoginResponse().getDndStatus()));
			// Within five seconds the friend must take a frame carrying the app user's id, status
			// 1 and the typed text.
			assertNotNull("the friend's header news", friend.take("2401#" + me() + "#1#Back at five", 5000));
			friend.text(me(), "are you there");
			// The reply frame starts with the friend's id, then the app user's id; split on # it
			// holds the encrypted text at index 5, which is decrypted and compared with the typed
			// message.
			String reply = friend.take("1302#" + friend.id + "#" + me() + "#", 5000);
			assertNotNull("the auto-reply", reply);
			assertEquals("Back at five", Utils.decryptedData(reply.split("#")[5]));

			// A second touch switches DND off; the friend then sees status 0, and its next message
			// must draw no reply within 1.5 seconds.
			touch(dnd);
			waitFor("DND off", () -> "0".equals(MEDXSingltone.getInstance().getLoginResponse().getDndStatus()));
			assertNotNull(friend.take("2401#" + me() + "#0", 5000));
			friend.text(me(), "and now");
			assertNull("no auto-reply once off", friend.take("1302#" + friend.id + "#" + me() + "#", 1500));
		}
	}

	@Test public void blockListBlocksAndUnblocksAFriend() throws Exception
	{
		MESettingActivity settings = Settings.open(TestSupport.login(a, TestSupport.PIN));
		try (Peer friend = Peer.login(b))
		{
			// chatCounter serves as the arrival count: the test reads it before a message and then
			// waits for it to grow.
			int before = MEApplication.getInstance().chatCounter;
			friend.text(me(), "hello");
			waitFor("a message arrives", () -> MEApplication.getInstance().chatCounter > before);
			int arrived = MEApplication.getInstance().chatCounter;
			// Once its message is delivered, the friend gets a 1303 frame; a later null for the
			// same prefix is the check that a blocked message drew none.
			assertNotNull(friend.take("1303#", 5000));

			click(settings, R.id.blockUnblockRelative);
			MEBlockUnBlockActivity block = next(MEBlockUnBlockActivity.class);
			// A one-slot array lets the waitFor lambda store the row it found, because a lambda
			// can only capture effectively final locals.
			View[] row = new View[1];
			// Waits until the friend's row is on screen and the list's progress view is hidden, so
			// the click lands on a loaded row.
			waitFor("the friend's row", () -> (row[0] = Friends.rowShowing(block.findViewById(R.id.blockUnBlockRecyclerView), b)) != null
					&& block.findViewById(R.id.blockUnBlockProgress).getVisibility() != View.VISIBLE);
			// Blocking makes the server send the friend a frame ending in 1; unblocking sends one
			// ending in 0.
			row[0].findViewById(R.id.blockButton).performClick();
			assertNotNull("the server blocks", friend.take("2101#" + friend.id + "#" + me() + "#1", 5000));
			// The row is looked up again on each poll rather than reused, so the check reads
			// whichever view now shows the friend.
			waitFor("Unblock shown", () -> (row[0] = Friends.rowShowing(block.findViewById(R.id.blockUnBlockRecyclerView), b)) != null
					&& row[0].findViewById(R.id.unBlockButton).getVisibility() == View.VISIBLE);

			friend.text(me(), "still there?");
			assertNull(friend.take("1303#", 1500));
			// An unchanged chatCounter proves that the app delivered nothing while the friend was
			// blocked.
			assertEquals("a blocked friend's message does not arrive", arrived, MEApplication.getInstance().chatCounter);

			row[0].findViewById(R.id.unBlockButton).performClick();
			assertNotNull(friend.take("2101#" + friend.id + "#" + me() + "#0", 5000));
			waitFor("Block shown", () -> (row[0] = Friends.rowShowing(block.findViewById(R.id.blockUnBlockRecyclerView), b)) != null
					&& row[0].findViewById(R.id.blockButton).getVisibility() == View.VISIBLE);
			friend.text(me(), "back");
			waitFor("messages arrive again", () -> MEApplication.getInstance().chatCounter > arrived);

			// a blocked friend leaves the friend list and is listed as blocked on the next visit
			row[0].findViewById(R.id.blockButton).performClick();
			assertNotNull(friend.take("2101#" + friend.id + "#" + me() + "#1", 5000));
			// The first block screen is finished before the list is opened again, so the check
			// runs on a freshly opened list.
			block.finish();
			click(settings, R.id.blockUnblockRelative);
			MEBlockUnBlockActivity again = next(MEBlockUnBlockActivity.class);
			waitFor("listed as blocked", () -> (row[0] = Friends.rowShowing(again.findViewById(R.id.blockUnBlockRecyclerView), b)) != null
					&& row[0].findViewById(R.id.unBlockButton).getVisibility() == View.VISIBLE);
			// Unblocking at the end leaves the pair as setUp made them, for the other tests.
			row[0].findViewById(R.id.unBlockButton).performClick();
			assertNotNull(friend.take("2101#" + friend.id + "#" + me() + "#0", 5000));
		}
	}

	@Test public void videoCallRingsTheFriendAndAnIncomingCallOpensTheCallScreen() throws Exception
	{
		TestSupport.login(a, TestSupport.PIN);
		try (Peer friend = Peer.login(b))
		{
			// The call screen is started directly, with the friend's id as a Long under
			// MEProfileViewActivitiy.RECEIVER_ID.
			Intent call = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
			call.putExtra(MEProfileViewActivitiy.RECEIVER_ID, Long.valueOf(friend.id));
			VideoActivity video = TestSupport.launch(VideoActivity.class, call);
			waitFor("ringing", () -> text(video, R.id.txtTwilioCallState).startsWith("Ringing"));
			// Split on #, the ring frame holds the room name at index 5, and it must match the
			// room name the call screen shows.
			String ring = friend.take("3011#" + friend.id + "#" + me() + "#", 5000);
			assertNotNull(ring);
			assertEquals(text(video, R.id.txtTwilioRoomName), ring.split("#")[5]);
			click(video, R.id.btnTwilioHangUp);

			// the friend calls back: the app opens its call screen on the friend's room
			Peer.post("TelehealthService/makeCall", new org.json.JSONObject()
					.put("senderId", friend.id).put("receiverId", me()).put("callType", 1).put("roomName", "room-back"));
			// The call posted from the friend to the app makes the app open a second call screen,
			// which next picks up.
			VideoActivity incoming = next(VideoActivity.class);
			assertEquals("room-back", text(incoming, R.id.txtTwilioRoomName));
			waitFor("connected", () -> text(incoming, R.id.txtTwilioCallState).equals("Connected"));
		}
	}
}
