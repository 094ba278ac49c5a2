/*
 * Drives the long-press menu on one's own group message through each of its buttons, in turn.
 * users[0] works the screens and creates a group with members b and c, who are live Peer
 * connections. The members then observe the results as frames or states. action finds the
 * message's row in the chat list, fires the list's long-click listener, and taps one button in the
 * dialog that opens. The steps run in a fixed order: the message must carry the server's id before
 * any step that sends a frame for it, and b's frame must arrive before the info screen is read.
 */
package com.fenvanix.groups;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.fragments.MEGroupInfoActivity;
import com.fenvanix.home.Friends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * users comes from TeamCase. users[0] runs the screens, and the other users take part as Peer
 * connections.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends TeamCase
{
	/** Long-press on one's own text: mark, urgent, copy, info (each member's sent/read), remote wipe; then the trash can empties the chat. */
	@Test public void longPressActionsOnOwnText() throws Exception
	{
		// try-with-resources closes both peers even when an assertion fails.
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Ops", b, c);
			String group = MEGroupChatActivity.sGroupId;
			ChatMessageBean mine = GroupScreens.row(chat, "welcome to Ops");
			// The menu actions send frames carrying this id, so the test waits until the server's
			// id has replaced the empty or "0" value.
			TestSupport.waitFor("the ack", () -> mine.getMsgId() != null && !mine.getMsgId().equals("0"));
			// Only b sends this frame. On the info screen that leaves b as READ, while c stays
			// SENT.
			b.send("1801#" + b.id + "#" + group + "#1");

			action(chat, mine, R.id.markButton);
			TestSupport.waitFor("flagged", () -> "true".equals(mine.getFlaggedStatus()));

			action(chat, mine, R.id.urgentButton);
			TestSupport.waitFor("urgent", () -> "1".equals(mine.getUrgentStatus()));
			// The urgent mark must reach member b as a frame naming this group and message.
			b.await("1906", b.id, group, mine.getMsgId());

			action(chat, mine, R.id.copyButton);
			ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copy puts the bubble's text alone on the clipboard.
			assertEquals("welcome to Ops", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

			action(chat, mine, R.id.infoButton);
			// Info opens MEGroupInfoActivity as the next started activity.
			MEGroupInfoActivity info = TestSupport.next(MEGroupInfoActivity.class);
			View members = info.findViewById(R.id.activityGroupInfoRecyclerView);
			// The members' statuses load after the screen opens, so the test waits for b's row.
			TestSupport.waitFor("the members' status", () -> Friends.rowShowing(members, users[1]) != null);
			assertEquals("READ", ((TextView) Friends.rowShowing(members, users[1]).findViewById(R.id.activityGroupInfoSentRead)).getText().toString());
			assertEquals("SENT", ((TextView) Friends.rowShowing(members, users[2]).findViewById(R.id.activityGroupInfoSentRead)).getText().toString());

			action(chat, mine, R.id.remoteWipeButton);
			// Remote wipe must reach both members, each as a frame for this group and message.
			b.await("1907", b.id, group, mine.getMsgId());
			c.await("1907", c.id, group, mine.getMsgId());

			// The trash can opens a delete choice, and btnGpDeleteAll clears every row from the
			// chat.
			TestSupport.click(chat, R.id.btnGroupDelete);
			TestSupport.click(chat, R.id.btnGpDeleteAll);
			TestSupport.waitFor("the emptied chat", () -> GroupScreens.rows(chat).isEmpty());
		}
	}

	/** Long-presses the message's bubble and taps one button of the menu. */
	private static void action(MEGroupChatActivity chat, ChatMessageBean message, int button)
	{
		ListView list = chat.findViewById(R.id.lvChat);
		// ListView positions count header views, so the header count is added to the row's index
		// in the message list.
		int position = GroupScreens.rows(chat).indexOf(message) + list.getHeaderViewsCount();
		// getChildAt indexes only the visible children, so the first visible position is
		// subtracted. This finds the bubble only while its row is on screen.
		View bubble = list.getChildAt(position - list.getFirstVisiblePosition());
		// The list's own listener is called directly, in place of a touch gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, bubble, position, 0);
		TestSupport.idle();
		// The menu is the most recently shown dialog.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(button).performClick();
		TestSupport.idle();
	}
}
