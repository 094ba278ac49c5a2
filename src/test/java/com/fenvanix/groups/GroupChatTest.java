/*
 * Covers group chat as seen by users[0] while Peer connections act as the other members. The tests
 * cover texts in both directions, the ack and read state, a member's DND in the header's member
 * list, an own text with markup characters, and paging older history with pull-to-refresh.
 * GroupScreens creates or opens the group and reads its rows, and MEGroupChatActivity.sGroupId
 * gives the open group's id.
 */
package com.fenvanix.groups;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.customview.RefreshableListView;
import com.fenvanix.home.Friends;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends TeamCase
{
	/** Texts both ways, the ack, the read state once every member has opened the chat, and a member's DND in the header. */
	@Test public void membersTalkReadAndShowTheirDnd() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Rounds", b, c);
			// The chat screen keeps the open group's id in this static field, so it is read right
			// after create.
			String group = MEGroupChatActivity.sGroupId;

			GroupScreens.groupText(b, group, "bed 4 is free");
			TestSupport.waitFor("the member's text in the chat", () -> GroupScreens.row(chat, "bed 4 is free") != null);
			// A member's text must be shown as sent by that member.
			assertEquals(b.id, GroupScreens.row(chat, "bed 4 is free").getSenderId());

			TestSupport.type(chat, R.id.edtAddGpMessage, "thanks");
			TestSupport.click(chat, R.id.send);
			// awaitText returns c's frame fields. Field 4 holds the message id that the server
			// gave the text.
			String[] got = GroupScreens.awaitText(c, group, "thanks", true);
			ChatMessageBean mine = GroupScreens.row(chat, "thanks");
			// The ack gives the local row the same id c received, which is how the read frames
			// below reach it.
			TestSupport.waitFor("the ack", () -> got[4].equals(mine.getMsgId()));

			// Both members send the frame, so the row can turn READ only once every member has
			// opened the chat.
			b.send("1801#" + b.id + "#" + group + "#1");
			c.send("1801#" + c.id + "#" + group + "#1");
			TestSupport.waitFor("read by all", () -> "READ".equals(mine.getGroupMessageReadStatus()));

			// The DND change is posted over REST on b's behalf, not through the screens.
			Peer.post("DoNotDisturbService/updateDNDStatus", new JSONObject().put("userId", b.id).put("message", "In surgery")
					.put("DNDStatus", "1").put("deviceType", "Android"));
			TestSupport.idle();
			// The test idles, pauses, then idles again, so the change pushed to the app can arrive
			// and be handled before the header is tapped.
			Thread.sleep(300);
			TestSupport.idle();
			// Tapping the header opens a popup that lists the members.
			chat.onHeaderClick(chat.findViewById(R.id.relHeader));
			TestSupport.idle();
			PopupWindow members = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			View list = members.getContentView().findViewById(R.id.groupList2);
			TestSupport.waitFor("the member list", () -> Friends.rowShowing(list, users[2]) != null);
			// b's row shows its DND message in this bracketed form.
			assertNotNull(Friends.rowShowing(list, "(DnD: In surgery)"));
		}
	}

	/** An own text with angle brackets and an ampersand shows in its bubble as typed. */
	@Test public void ownTextShowsAsTyped() throws Exception
	{
		try (Peer b = Peer.login(users[1]))
		{
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Doses", b);
			// The text mixes angle brackets and an ampersand. The bubble must show them literally.
			TestSupport.type(chat, R.id.edtAddGpMessage, "2 tabs <morning> & 1 <night>");
			TestSupport.click(chat, R.id.send);
			GroupScreens.awaitText(b, MEGroupChatActivity.sGroupId, "2 tabs <morning> & 1 <night>", true);
			TestSupport.waitFor("the text as typed", () -> Friends.rowShowing(chat.findViewById(R.id.lvChat), "2 tabs <morning> & 1 <night>") != null);
		}
	}

	/** A group of eleven texts opened from Home shows the last ten; a pull loads the older one, all in order. */
	@Test public void pullToRefreshLoadsOlderMessagesInOrder() throws Exception
	{
		try (Peer b = Peer.login(users[1]))
		{
			String me;
			// users[0] logs in briefly, only to learn its id for the member list.
			try (Peer a = Peer.login(users[0])) { me = a.id; }
			// b creates the group over REST with both users as members. "History" is the name the
			// screens show.
			String group = Peer.post("GroupChatService/createGroup", new JSONObject().put("groupName", "Pat,Pat").put("userId", b.id)
					.put("groupPublicName", "History").put("groupMembersId", new JSONArray().put(me).put(b.id))).getString("groupId");
			for (int i = 1; i <= 11; i++) GroupScreens.groupText(b, group, "h" + i);
			// The test waits until b has at least eleven frames for this group, so every text is
			// stored before the chat opens.
			TestSupport.waitFor("11 acks for " + b.id, () -> b.frames("1703", b.id, group).size() >= 11);
			METabFragmentActivity main = GroupScreens.home(users[0], 3);
			MEGroupChatActivity chat = GroupScreens.open(main, group, "History");
			// The first load holds the newest ten texts, h2 to h11, oldest first.
			assertEquals(texts(2, 11), GroupScreens.texts(chat));

			((RefreshableListView) chat.findViewById(R.id.lvChat)).startRefreshing();
			// The single older text brings the total to eleven.
			TestSupport.waitFor("the older message", () -> GroupScreens.texts(chat).size() == 11);
			// h1 must come first, so the older text is added above the ones already shown.
			assertEquals(texts(1, 11), GroupScreens.texts(chat));
		}
	}

	private static List<String> texts(int from, int to)
	{
		// Both bounds are inclusive: texts(2, 11) gives the ten strings h2 to h11.
		List<String> list = new ArrayList<>();
		for (int i = from; i <= to; i++) list.add("h" + i);
		return list;
	}
}
