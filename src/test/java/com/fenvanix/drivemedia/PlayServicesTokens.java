package com.fenvanix.drivemedia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * A stand-in for the Play services token call (there are no Play services under Robolectric): the token is
 * the one the device's AccountManager holds for the account and scope. Needs
 * {@code instrumentedPackages = "com.google.android.gms.auth"} next to it in the test's @Config.
 */
@Implements(GoogleAuthUtil.class)
public class PlayServicesTokens
{
	@Implementation
	protected static String getToken(Context context, String accountName, String scope) throws IOException
	{
		try
		{
			return AccountManager.get(context).blockingGetAuthToken(new Account(accountName, "com.google"), scope, true);
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}
}
