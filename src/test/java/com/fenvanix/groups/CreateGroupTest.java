/*
 * Tests making a group from Home through MEGroupAddActivity. The first test picks two peers and
 * sends the first text, which creates the group and opens its chat. It then checks that both
 * members receive the text with the same group id, and that the group shows on a member's Home.
 * The second test picks only one friend and checks that every sending control stays disabled.
 */
package com.fenvanix.groups;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.chips.AutoCompleteView;
import com.fenvanix.home.Friends;
import com.fenvanix.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * users comes from TeamCase, with users[0] on the screens and the others as Peer connections.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest extends TeamCase
{
	@Test public void groupMadeFromHomeWithPickedContactsReachesEveryMember() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			METabFragmentActivity main = GroupScreens.home(users[0], 3);
			MEGroupAddActivity add = GroupScreens.newGroup(main, "Ward 7");
			GroupScreens.pick(add, b.id, c.id);
			// The chip field holds one object per picked contact, so two picks give two.
			assertEquals(2, ((AutoCompleteView) add.findViewById(R.id.multiAutoCompleteTextView)).getObjects().size());
			// Sending the first text creates the group and opens its chat.
			MEGroupChatActivity chat = GroupScreens.send(add, "hello team");
			assertEquals("Ward 7", TestSupport.text(chat, R.id.txtName));

			// In b's frame, field 6 holds the encrypted text and field 3 holds the new group's id.
			String[] got = b.await("1702", b.id);
			assertEquals("hello team", Utils.decryptedData(got[6]));
			String groupId = got[3];
			// c's frame is matched on the group id taken from b's frame.
			assertNotNull(c.await("1702", c.id, null, groupId));

			// The app's user logs out, so the same app can log in as member users[1].
			Friends.logout(chat);
			METabFragmentActivity other = GroupScreens.home(users[1], 1);
			TestSupport.waitFor("the group on the member's Home", () -> Friends.rowShowing(other.findViewById(R.id.homeGroupsList), "Ward 7") != null);
		}
	}

	/** A group needs at least two picked friends: with one, the message bar stays off and nothing is created. */
	@Test public void oneFriendIsNotAGroup() throws Exception
	{
		try (Peer b = Peer.login(users[1]))
		{
			METabFragmentActivity main = GroupScreens.home(users[0], 3);
			MEGroupAddActivity add = GroupScreens.newGroup(main, "Pair");
			GroupScreens.pick(add, b.id);
			// With a single friend picked, the send button, the message box and the attach control
			// are all disabled.
			assertFalse(add.findViewById(R.id.send).isEnabled());
			assertFalse(add.findViewById(R.id.edtAddGpMessage).isEnabled());
			assertTrue(add.findViewById(R.id.attached) != null && !add.findViewById(R.id.attached).isEnabled());
		}
	}
}
