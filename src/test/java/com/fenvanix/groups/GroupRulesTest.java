/*
 * Checks group rules at three levels: the group and member parsers run on hand-built JSON, the
 * member popup of a three-person group is inspected, and the add-member screen's request is built
 * from intent extras. TestSupport.start runs before each test and the app's socket is closed after
 * it, so nothing arrives at the next test's app. Only the swipe test logs users in, and it takes
 * them from GroupScreens.team, which is made once per run and reused.
 */
package com.fenvanix.groups;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAddGroupMemberActiivty;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.home.Friends;
import com.fenvanix.parser.GroupListParser;
import com.fenvanix.parser.GroupUserInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest
{
	@Before public void setUp()
	{
		// Runs before every test, because this class does not extend TeamCase.
		TestSupport.start();
	}

	@After public void tearDown()
	{
		// Closes the socket so that a chat left open in one test receives no frames meant for the
		// next.
		GroupScreens.closeSocket();
	}

	/** The group parsers: names, admin and members of a listed group; a group whose member list is empty still parses. */
	@Test public void groupParsers() throws Exception
	{
		// One member with a do-not-disturb status and message, nested in the first group below.
		JSONObject member = new JSONObject().put("userId", "7").put("firstName", "Ann").put("lastName", "Lee").put("title", "MD")
				.put("dndStatus", "1").put("dndMessage", "away");
		// The second group has an empty public name and an empty member list, the edge case under
		// test.
		JSONArray groups = new JSONArray()
				.put(new JSONObject().put("groupId", "300").put("groupName", "Ann,Bo").put("groupPublicName", "Ward").put("adminId", "7")
						.put("muteGroupStatus", "0").put("urgentStatus", "0").put("unReadChatCount", "2").put("groupUserInfoList", new JSONArray().put(member)))
				.put(new JSONObject().put("groupId", "301").put("groupName", "Cy").put("groupPublicName", "").put("adminId", "8")
						.put("muteGroupStatus", "1").put("urgentStatus", "0").put("unReadChatCount", "0").put("groupUserInfoList", new JSONArray()));
		// A null first argument is accepted here, so these fields parse without an Android
		// context.
		List<GroupsListBean> list = new GroupListParser().gropuListParser(null, groups);
		assertEquals(2, list.size());
		assertEquals("Ward", list.get(0).getGroupPublicName());
		assertEquals("7", list.get(0).getAdminId());
		// The member's dndMessage reaches the bean nested in the first group.
		assertEquals("away", list.get(0).getGroupUserInfoList().get(0).getDndMessage());
		// The parser keeps the JSON order: the second bean is group 301.
		assertEquals("301", list.get(1).getGropuId());
		// An empty member array yields an empty list rather than failing.
		assertTrue(GroupUserInfoParser.groupUserInfoParser(null, new JSONArray()).isEmpty());
	}

	/** Only the admin of a group of more than three can swipe a member away: a group of three has no swipe. */
	@Test public void noSwipeRemoveInAGroupOfThree() throws Exception
	{
		String[] users = GroupScreens.team();
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			// The group is the app's user plus b and c, three members in all.
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Trio", b, c);
			chat.onHeaderClick(chat.findViewById(R.id.relHeader));
			TestSupport.idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			RecyclerView members = popup.getContentView().findViewById(R.id.groupList2);
			// Waits until the last member's row is shown, so every decoration has had its chance
			// to be attached.
			TestSupport.waitFor("the members", () -> Friends.rowShowing(members, users[2]) != null);
			// No decoration may be an ItemTouchHelper, so no row can be swiped.
			for (int i = 0; i < members.getItemDecorationCount(); i++)
				assertTrue(!(members.getItemDecorationAt(i) instanceof ItemTouchHelper));
		}
	}

	/** The add-member request names only new members: an existing member ticked again is left out. */
	@Test public void addMemberSendsOnlyNewMembers() throws Exception
	{
		// Three friends with ids 21 to 23, as the add-member screen receives them.
		ArrayList<FriendListBean> friends = new ArrayList<>();
		for (String id : new String[] {"21", "22", "23"})
		{
			FriendListBean friend = new FriendListBean();
			friend.setId(id);
			friend.setFirstName("F" + id);
			friend.setLastName("L" + id);
			friend.setTitle("MD");
			friend.setPublicAccount("0");
			friends.add(friend);
		}
		// Friends 21 and 22 are already members of group 400.
		ArrayList<GroupUserInfoListBean> members = new ArrayList<>();
		members.add(new GroupUserInfoListBean("21"));
		members.add(new GroupUserInfoListBean("22"));
		// Each extra is keyed by a string resource, as the screen reads them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MEAddGroupMemberActiivty.class);
		intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.group_bean), members);
		intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.friend_bean), friends);
		intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.group_id), "400");
		MEAddGroupMemberActiivty add = TestSupport.launch(MEAddGroupMemberActiivty.class, intent);
		ListView list = add.findViewById(R.id.lvShare);
		// Clicks row 1 twice and row 2 once, turning each adapter position into a child index by
		// subtracting the first visible position. If the rows keep the extra's order, these are
		// 22, an existing member, and 23.
		for (int row : new int[] {1, 1, 2}) list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		// The private request builder is called by reflection, so no network call is needed.
		JSONObject request = ReflectionHelpers.callInstanceMethod(add, "getRequestParameter");
		// The request may name only friend 23, with no separator and no existing member.
		assertEquals("23", request.getString("userIds"));
		assertEquals("400", request.getString("groupId"));
	}
}
