/*
 * Checks that a text frame sent by the peer while no chat with it is open brings up a popup banner
 * on the current screen, showing the message and the sender's name.
 */
package com.fenvanix.chat;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a text from a friend whose chat is not open shows the banner on the screen in front. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest
{
	private ChatPeer bob;

	@Before public void setUp()
	{
		TestSupport.start();
	}

	@After public void tearDown()
	{
		// Closes the app's own link and the peer even when the wait fails.
		ChatScreens.end(bob);
	}

	@Test public void textOnHomeShowsBanner()
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// The frame comes from TextChatTest's frame1301 builder, with the peer as sender and the
		// app's user as receiver.
		bob.send(TextChatTest.frame1301(s.bId, s.aId, "31313", "ping from bob"));
		PopupWindow[] banner = new PopupWindow[1];
		// The assignment inside the condition keeps the newest popup, and the wait only ends once
		// it is showing.
		waitFor("the banner", () -> (banner[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && banner[0].isShowing());
		assertEquals("ping from bob", ((TextView) banner[0].getContentView().findViewById(R.id.txtEMessage)).getText().toString());
		// The name label has to contain the user's name, not equal it.
		assertTrue(((TextView) banner[0].getContentView().findViewById(R.id.txtUserName)).getText().toString().contains(s.b));
	}
}
