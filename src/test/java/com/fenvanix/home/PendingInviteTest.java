/*
 * Signs up two fresh users each run, with no static state, then does the whole friendship round
 * through the app: ann invites bob on Connect, logs out, and bob accepts in pending invites. The
 * test then checks the friend row on bob's Home after the footer's Home button, logs bob out, and
 * checks ann's Home after her login.
 */
package com.fenvanix.home;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEPendingInviteActivity;
import com.fenvanix.activities.METabFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		Friends.signUpHealthcare(a);
		Friends.signUpHealthcare(b);
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		Friends.invite(main, b);
		Friends.logout(main);
		METabFragmentActivity mainB = TestSupport.login(b, TestSupport.PIN);
		MEPendingInviteActivity pending = Friends.openPendingInvites(mainB);
		Friends.accept(pending, a);
		// back on Home (the footer's Home): the new friend's row is laid out
		TestSupport.click(pending, R.id.imgBtnHome);
		TestSupport.newIntent(mainB);
		// The height check waits until the row is laid out, not merely attached.
		TestSupport.waitFor("a on b's Home", () -> Friends.rowShowing(mainB.findViewById(R.id.homeContactsList), a) != null
				&& Friends.rowShowing(mainB.findViewById(R.id.homeContactsList), a).getHeight() > 0);
		// Bob logs out before ann's login so her Home loads from the server.
		Friends.logout(mainB);
		METabFragmentActivity mainA = TestSupport.login(a, TestSupport.PIN);
		TestSupport.waitFor("b on a's Home", () -> Friends.rowShowing(mainA.findViewById(R.id.homeContactsList), b) != null);
	}
}
