// A stand-in for the Google sign-in token call of Play services (GoogleAuthUtil.getToken), which needs
// the Play services app (none here): the sign-in service is not rebuilt. The token of an account is its
// name, which the replacement Google Drive (stubs/server/stubserver/Drive.java) reads as the account.
// Registered for every run in src/test/resources/robolectric.properties (shadows, instrumentedPackages).
package playservices;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class PlayServicesTokens
{
	@Implementation
	protected static String getToken(Context context, String accountName, String scope)
	{
		return accountName;
	}
}
