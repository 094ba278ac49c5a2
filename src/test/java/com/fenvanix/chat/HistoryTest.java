/*
 * Robolectric tests of a one-to-one chat's history. In the first test the friend's peer sends
 * thirteen texts over the socket before the chat opens. The chat must first show only the newest
 * ten, oldest first. Starting the list's refresh must then bring in the older three, so that all
 * thirteen show in sending order. The second test checks that the refresh row at the top takes no
 * height while idle. The bob field is ended in tearDown and stays null in the second test.
 */
package com.fenvanix.chat;

import android.widget.ListView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.customview.RefreshableListView;
import com.fenvanix.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** Job 2: the first page comes with the chat; pull to refresh loads the older ones, in order. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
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

	private static List<String> texts(MESingleChatActivity chat)
	{
		List<String> texts = new ArrayList<>();
		// Each row's stored text is encrypted, so it is decrypted here; the assertions can then
		// compare plain strings in list order.
		for (ChatMessageBean m : ChatScreens.items(chat)) texts.add(Utils.decryptedData(m.getMsg()));
		return texts;
	}

	@Test public void firstPageThenOlderOnPull()
	{
		ChatScreens s = new ChatScreens();
		bob = s.peer();
		List<String> sent = new ArrayList<>();
		for (int i = 1; i <= 13; i++)
		{
			// Local ids run 20001 to 20013, one per text. Waiting for the 1303 ack before the next
			// send keeps the order fixed and means every text is acknowledged before the chat
			// opens.
			bob.send(TextChatTest.frame1301(s.bId, s.aId, "" + (20000 + i), "m" + i));
			bob.await("1303#");
			sent.add("m" + i);
		}
		MESingleChatActivity chat = s.openChat();
		// subList(3, 13) is m4 to m13, the last ten of thirteen, so the test expects a first page
		// of ten.
		assertEquals(sent.subList(3, 13), texts(chat));
		((RefreshableListView) chat.findViewById(R.id.lvChat)).startRefreshing();
		// A size above ten shows that rows beyond the first page have arrived; the next line then
		// needs exactly all thirteen in order.
		waitFor("the older page", () -> texts(chat).size() > 10);
		assertEquals(sent, texts(chat));
	}

	/** The pull-to-refresh row is collapsed while nobody pulls: it takes no height above the messages. */
	@Test public void refreshRowHiddenWhenIdle()
	{
		ChatScreens s = new ChatScreens();
		MESingleChatActivity chat = s.openChat();
		ListView list = chat.findViewById(R.id.lvChat);
		TestSupport.idle();
		// Position 0 is the refresh row, which the next check reads through getChildAt(0).
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(0, list.getChildAt(0).getHeight());
	}
}
