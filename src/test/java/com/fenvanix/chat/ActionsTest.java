/*
 * Tests the chat actions against the stub server. Each test opens a single chat through
 * ChatScreens and sends messages with send, which waits until a message is stored as uploaded. The
 * first test applies the long-press popup actions one by one. Where the other user is involved, it
 * checks the frame that peer receives: its fourth field must be the message id. The delete tests
 * use the trashcan, then reopen the chat to check that the deletion outlasts the screen.
 */
package com.fenvanix.chat;

import android.content.ClipboardManager;
import android.content.Context;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.bean.ChatMessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the long-press popup (mark, urgent, remote wipe, copy, share), delete selected and delete all through the trashcan. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest
{
	/**
	 * Kept in a field so tearDown can pass it to ChatScreens.end; it stays null in tests that
	 * never ask for a peer.
	 */
	private ChatPeer bob;

	@Before public void setUp()
	{
		// Starts the stub server, grants permissions and marks the terms accepted before each
		// test.
		TestSupport.start();
	}

	@After public void tearDown()
	{
		ChatScreens.end(bob);
	}

	/**
	 * Types the text, presses send and waits until a row with that text exists and is flagged as
	 * uploaded. It returns a fresh lookup of that row, whose message id the frame checks compare
	 * against.
	 */
	private static ChatMessageBean send(MESingleChatActivity chat, String text)
	{
		type(chat, R.id.edtAddGpMessage, text);
		click(chat, R.id.send);
		waitFor("stored: " + text, () -> ChatScreens.item(chat, text) != null && ChatScreens.item(chat, text).isUploadedFlagForRealm());
		return ChatScreens.item(chat, text);
	}

	@Test public void markUrgentWipeCopyShare()
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		MESingleChatActivity chat = s.openChat();

		ChatScreens.longPress(chat, send(chat, "flag me"));
		ChatScreens.popup(R.id.markButton);
		// Flag state is checked on a fresh lookup, because the action may replace the stored bean.
		waitFor("flagged (1308)", () -> "true".equals(ChatScreens.item(chat, "flag me").getFlaggedStatus()));

		ChatMessageBean urgent = send(chat, "urgent me");
		ChatScreens.longPress(chat, urgent);
		ChatScreens.popup(R.id.urgentButton);
		waitFor("urgent (1309)", () -> "1".equals(ChatScreens.item(chat, "urgent me").getUrgentStatus()));
		// The peer must receive a 1601 frame, and field 3 of that frame (counting from zero) must
		// be the id of the urgent message.
		assertEquals(urgent.getMsgId(), bob.await("1601#")[3]);

		ChatMessageBean wiped = send(chat, "wipe me");
		ChatScreens.longPress(chat, wiped);
		ChatScreens.popup(R.id.remoteWipeButton);
		// Remote wipe must reach the peer as a 1401 frame carrying the wiped message's id;
		// afterwards the row must also vanish locally.
		assertEquals(wiped.getMsgId(), bob.await("1401#")[3]);
		waitFor("wiped (1310): the row goes", () -> ChatScreens.item(chat, "wipe me") == null);

		ChatScreens.longPress(chat, ChatScreens.item(chat, "flag me"));
		ChatScreens.popup(R.id.copyButton);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts exactly the message text into the first clip item.
		assertEquals("flag me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		ChatScreens.longPress(chat, ChatScreens.item(chat, "flag me"));
		ChatScreens.popup(R.id.shareButton);
		// Share does not act in place; it starts the contact share screen, which is read from the
		// application's queue of started activities.
		assertEquals(MEMedxContactShareActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test public void deleteSelectedThroughTrashcan()
	{
		ChatScreens s = ChatScreens.shared();
		MESingleChatActivity chat = s.openChat();
		send(chat, "keep me");
		send(chat, "drop me");
		// Opens the trashcan's selection mode, in which each row shows a selection button.
		click(chat, R.id.delete);
		TestSupport.idle();
		android.widget.ListView list = chat.findViewById(R.id.lvChat);
		// Only rows that are currently laid out as list children are searched; both messages are
		// recent enough to be among them.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			android.view.View row = list.getChildAt(i);
			java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
			row.findViewsWithText(found, "drop me", android.view.View.FIND_VIEWS_WITH_TEXT);
			if (found.isEmpty()) continue;
			// A row shows its button on the left or on the right, depending on which side the
			// message sits; only the shown one is clicked.
			for (int box : new int[] { R.id.radioBtnLeft, R.id.radioBtnRight }) if (row.findViewById(box).isShown()) row.findViewById(box).performClick();
		}
		click(chat, R.id.btnDeleteSel);
		waitFor("the selected row gone", () -> ChatScreens.item(chat, "drop me") == null);
		assertNotNull(ChatScreens.item(chat, "keep me"));
		// Leaving and reopening the chat rebuilds the list from storage, so the asserts that
		// follow check what was saved, not just the old adapter.
		chat.onBackPressed();
		TestSupport.idle();
		MESingleChatActivity again = s.openChat();
		assertNull(ChatScreens.item(again, "drop me"));
		assertNotNull(ChatScreens.item(again, "keep me"));
	}

	@Test public void deleteAllThroughTrashcan()
	{
		ChatScreens s = ChatScreens.shared();
		MESingleChatActivity chat = s.openChat();
		send(chat, "delete me");
		click(chat, R.id.delete);
		click(chat, R.id.btnDeleteAll);
		// Delete all must leave no item in the open chat before the reopened chat is checked for
		// zero items.
		waitFor("the chat emptied", () -> ChatScreens.items(chat).isEmpty());
		chat.onBackPressed();
		TestSupport.idle();
		MESingleChatActivity again = s.openChat();
		assertNull(ChatScreens.item(again, "delete me"));
		assertEquals(0, ChatScreens.items(again).size());
	}
}
