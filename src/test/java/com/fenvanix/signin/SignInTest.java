package com.fenvanix.signin;

import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	@Test public void patientSignsUpThenLogsIn()
	{
		String user = TestSupport.newUser("pat");
		TestSupport.signUp(user, TestSupport.PIN, "blue");
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		assertNotNull(main);
	}
}
