package com.fenvanix.groups;

import com.fenvanix.TestSupport;

import org.junit.After;
import org.junit.Before;

/** The set-up of this package's tests that the team runs: the server, the team, and the app's socket closed after each test. */
public abstract class TeamCase
{
	String[] users;

	@Before public void setUp()
	{
		TestSupport.start();
		users = GroupScreens.team();
	}

	@After public void tearDown()
	{
		GroupScreens.closeSocket();
	}
}
