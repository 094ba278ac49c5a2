/*
 * Tests of text chat over the socket between the app, logged in as ann, and bob's peer. The app is
 * driven by typing and clicking, while bob sends raw '#'-separated frames and awaits the frames
 * the app sends him. The tests cover sending both ways with acks, an empty Send, typing and online
 * state in the header, read receipts while the chat is open, and last-seen once bob leaves.
 * frame1301 builds bob's text frames and is also used by HistoryTest.
 */
package com.fenvanix.chat;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.text;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: text over the socket, both ways, with acks, read receipts, typing, presence and entering/leaving the chat. */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest
{
	private ChatPeer bob;

	@Before public void setUp()
	{
		TestSupport.start();
	}

	@After public void tearDown()
	{
		ChatScreens.end(bob);
	}

	static String frame1301(String from, String to, String localId, String text)
	{
		// Line breaks are removed from the encrypted text, and the length field counts what is
		// left. For example, 24 characters plus one line break give a length of 24.
		String enc = Utils.encryptedData(text).replace("\n", "");
		return "1301#" + from + "#" + to + "#" + localId + "#" + enc.length() + "#" + enc;
	}

	/** The app's client and a second MEConnectSocket, both joined with the join frame: 1301 → 1302 + 1303, both ways. */
	@Test public void textGoesBothWays()
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		MESingleChatActivity chat = s.openChat();
		type(chat, R.id.edtAddGpMessage, "hello bob");
		click(chat, R.id.send);
		String[] in = bob.await("1302#");
		// Field 2 is the sender, field 5 the encrypted text, and field 3 the id that the app's row
		// must then carry as its msgId.
		assertEquals(s.aId, in[2]);
		assertEquals("hello bob", Utils.decryptedData(in[5]));
		waitFor("the ack (1303) marks the row stored", () -> ChatScreens.item(chat, "hello bob").isUploadedFlagForRealm());
		assertEquals(in[3], ChatScreens.item(chat, "hello bob").getMsgId());
		assertEquals("", text(chat, R.id.edtAddGpMessage));

		bob.send(frame1301(s.bId, s.aId, "12345", "hi ann"));
		String[] ack = bob.await("1303#");
		// The ack carries back, in field 3, the local id bob put in his frame.
		assertEquals("12345", ack[3]);
		waitFor("the friend's text, decrypted", () -> ChatScreens.shows(chat, "hi ann"));

		// a harmless mistake: Send with nothing typed sends nothing and adds no row
		int rows = ChatScreens.items(chat).size();
		// Clearing bob.frames means the final check sees only frames sent after the empty Send.
		bob.frames.clear();
		click(chat, R.id.send);
		// Bob's next text marks the end of the wait: once it shows, a row or frame from the empty
		// Send would already be there.
		bob.send(frame1301(s.bId, s.aId, "54321", "after empty"));
		bob.await("1303#");
		waitFor("bob's next text", () -> ChatScreens.shows(chat, "after empty"));
		assertEquals(rows + 1, ChatScreens.items(chat).size());
		assertTrue(bob.frames.stream().noneMatch(f -> f.startsWith("1302#")));
	}

	@Test public void readTypingPresenceAndEnterLeave()
	{
		ChatScreens s = ChatScreens.shared();
		// Home has loaded its list before bob comes online: 1201 marks him online on it
		waitFor("bob's row", () -> com.fenvanix.home.Friends.rowShowing(s.main.findViewById(R.id.homeContactsList), s.b) != null);
		bob = s.peer();
		waitFor("bob online (1201)", () -> com.fenvanix.singlton.MEDXSingltone.getInstance().getListFriend().stream()
				.anyMatch(friend -> s.bId.equals(friend.getId()) && friend.isOnline()));
		MESingleChatActivity chat = s.openChat();
		// entering the chat (1801 ... 1) tells bob that ann has read his chat (1305)
		bob.await("1305#");
		waitFor("online (1201)", () -> text(chat, R.id.txtLastSeen).equals("Online"));
		// The last field of 1101 starts typing with 1 and stops it with 0.
		bob.send("1101#" + s.bId + "#" + s.aId + "#1");
		waitFor("typing (1101) in the header", () -> text(chat, R.id.txtLastSeen).startsWith("Encrypting"));
		bob.send("1101#" + s.bId + "#" + s.aId + "#0");
		waitFor("typing stopped", () -> text(chat, R.id.txtLastSeen).equals("Online"));

		type(chat, R.id.edtAddGpMessage, "read me");
		click(chat, R.id.send);
		bob.await("1302#");
		waitFor("stored", () -> ChatScreens.item(chat, "read me").isUploadedFlagForRealm());
		assertEquals("SENT", ChatScreens.item(chat, "read me").getSentRead());
		// The same 1801 frame with 1 that ann sends on entering, here sent by bob, must turn ann's
		// sent row to READ.
		bob.send("1801#" + s.bId + "#" + s.aId + "#1");
		waitFor("read (1305) turns the row READ", () -> "READ".equals(ChatScreens.item(chat, "read me").getSentRead()));
		type(chat, R.id.edtAddGpMessage, "seen at once");
		click(chat, R.id.send);
		// The row may not exist yet when polling starts, hence the null check before reading its
		// state.
		waitFor("read (1304) while bob looks", () -> ChatScreens.item(chat, "seen at once") != null && "READ".equals(ChatScreens.item(chat, "seen at once").getSentRead()));

		// while ann looks, bob's text is read at once (1304); after she leaves it is not
		bob.send(frame1301(s.bId, s.aId, "22222", "while open"));
		// Field 4 of the ack and field 3 of the read receipt must hold the same value, tying the
		// receipt to this text.
		assertEquals(bob.await("1303#")[4], bob.await("1304#")[3]);
		chat.onBackPressed();
		TestSupport.idle();
		bob.send(frame1301(s.bId, s.aId, "33333", "after leaving"));
		bob.await("1303#");
		// After the marker's ack, a 1304 for the text sent after leaving would already be in
		// bob.frames.
		bob.send(frame1301(s.bId, s.aId, "44444", "marker"));
		bob.await("1303#");
		assertTrue("no read receipt after leaving", bob.frames.stream().noneMatch(f -> f.startsWith("1304#")));

		bob.close();
		// Set to null so that tearDown gets null rather than the peer already closed here.
		bob = null;
		waitFor("last seen (1201 ... 0)", () -> text(chat, R.id.txtLastSeen).startsWith(chat.getString(R.string.last_online)));
	}
}
