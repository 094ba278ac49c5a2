/*
 * Drives member changes in a live group. The admin adds a friend through the add-member screen,
 * and the admin removes a member by swiping that member's row in the header popup. A group deleted
 * on the server is also checked to close its open chat. Peers logged in as the other users await
 * the frames the server sends them and match the "#Log:" notice as a group text by its prefix. The
 * swipe test reaches the ItemTouchHelper callback and its underlay button by reflection instead of
 * playing a touch gesture.
 */
package com.fenvanix.groups;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAddGroupMemberActiivty;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.adapter.AdapterSlideRemove;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.home.Friends;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembersTest extends TeamCase
{
	/** The admin's add-member icon: the picked friend joins, and the members read the "#Log:" notice. */
	@Test public void adminAddsAMember() throws Exception
	{
		// Peer d is logged in but left out of the group, so it can be the member added.
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]); Peer d = Peer.login(users[3]))
		{
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Night shift", b, c);
			String group = MEGroupChatActivity.sGroupId;

			TestSupport.click(chat, R.id.btnAddGrpMember);
			MEAddGroupMemberActiivty add = TestSupport.next(MEAddGroupMemberActiivty.class);
			ListView list = add.findViewById(R.id.lvShare);
			int row = -1;
			// Casts every item to FriendListBean and records the row whose id is d's.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (d.id.equals(((FriendListBean) list.getAdapter().getItem(i)).getId())) row = i;
			assertTrue(row >= 0);
			// The adapter position is turned into a child index by subtracting the first visible
			// position.
			list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
			TestSupport.click(add, R.id.btnPaperClipSend);
			// The screen finishes once the add request has been answered.
			TestSupport.waitFor("the add reply", add::isFinishing);

			// d must receive a 1900 frame naming itself for this group.
			d.await("1900", d.id, group);
			// Advances the main looper by 600 ms so work the app posts with a delay runs before
			// the notice is awaited.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			// Only a prefix is known, so awaitText is called with whole set to false and the
			// decrypted text must start with it.
			String notice = "#Log:Pat " + users[3];
			GroupScreens.awaitText(b, group, notice, false);
			GroupScreens.awaitText(d, group, notice, false);
		}
	}

	/** The admin of a group of four swipes a member's row and taps "Remove": the member is told (1915), the others read the notice. */
	@Test public void adminRemovesAMemberBySwiping() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]); Peer d = Peer.login(users[3]))
		{
			// Four members, the size at which the member rows must swipe.
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Day shift", b, c, d);
			String group = MEGroupChatActivity.sGroupId;

			// The header click opens a popup whose RecyclerView lists the members.
			chat.onHeaderClick(chat.findViewById(R.id.relHeader));
			TestSupport.idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			RecyclerView members = popup.getContentView().findViewById(R.id.groupList2);
			TestSupport.waitFor("the members", () -> Friends.rowShowing(members, users[3]) != null);
			// All four users, the admin included, must have a shown row.
			for (int i = 0; i < 4; i++) assertNotNull(Friends.rowShowing(members, users[i]));

			View row = Friends.rowShowing(members, users[3]);
			RecyclerView.ViewHolder holder = members.getChildViewHolder(row);
			AdapterSlideRemove swipe = null;
			for (int i = 0; i < members.getItemDecorationCount(); i++)
				if (members.getItemDecorationAt(i) instanceof ItemTouchHelper)
					swipe = ReflectionHelpers.getField(members.getItemDecorationAt(i), "mCallback");
			assertNotNull("rows of a group of four swipe", swipe);
			// the swipe to the left, then a tap on the "Remove" button it reveals
			swipe.onSwiped(holder, ItemTouchHelper.LEFT);
			List<AdapterSlideRemove.UnderlayButton> buttons = ReflectionHelpers.getField(swipe, "buttons");
			AdapterSlideRemove.UnderlayButtonClickListener remove = ReflectionHelpers.getField(buttons.get(0), "clickListener");
			// The button's listener takes the row's adapter position, the same one the swipe used.
			remove.onClick(holder.getAdapterPosition());

			// d must receive a 1915 frame for this group, with its second field not checked.
			d.await("1915", null, group);
			GroupScreens.awaitText(b, group, "#Log:Pat " + users[3], false);
		}
	}

	/** A member has the group open; the admin deletes it from Home (1917): the chat closes. */
	@Test public void deletedGroupClosesTheOpenChat() throws Exception
	{
		try (Peer b = Peer.login(users[1]))
		{
			// b creates the group on the server with the app's user and itself, so the app has no
			// screen in its making.
			JSONObject made = Peer.post("GroupChatService/createGroup", new JSONObject().put("groupName", "Pat,Pat").put("userId", b.id)
					.put("groupPublicName", "Closing").put("groupMembersId", new JSONArray().put(idOf(users[0])).put(b.id)));
			String group = made.getString("groupId");
			// open taps the group's row on Home and returns the chat it starts.
			MEGroupChatActivity chat = GroupScreens.open(GroupScreens.home(users[0], 3), group, "Closing");
			// The deletion is posted by b, and the open chat must finish once the app hears of it.
			Peer.post("GroupChatService/deleteGroupConversation", new JSONObject().put("userId", b.id).put("groupId", group));
			TestSupport.waitFor("the chat to close", chat::isFinishing);
		}
	}

	/**
	 * Logs the user in as a Peer only to read its id, then closes the connection through
	 * try-with-resources.
	 */
	private static String idOf(String user) throws Exception
	{
		try (Peer p = Peer.login(user)) { return p.id; }
	}
}
