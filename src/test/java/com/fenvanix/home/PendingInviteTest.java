package com.fenvanix.home;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PendingInviteTest
{
	@Before public void setUp()
	{
		TestSupport.start();
		Friends.dropOldScreens();
	}

	@After public void tearDown()
	{
		Friends.endSession();
	}

	/** Invite on Connect, accept in pending invites: each user's Home lists the other. */
	@Test public void acceptedInviteMakesFriendsOnBothHomes()
	{
		String a = TestSupport.newUser("ann"), b = TestSupport.newUser("bob");
		Friends.make(a, b);
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		TestSupport.waitFor("b on a's Home", () -> Friends.rowShowing(main.findViewById(R.id.homeContactsList), b) != null);
		Friends.logout(main);
		METabFragmentActivity mainB = TestSupport.login(b, TestSupport.PIN);
		TestSupport.waitFor("a on b's Home", () -> Friends.rowShowing(mainB.findViewById(R.id.homeContactsList), a) != null);
	}
}
