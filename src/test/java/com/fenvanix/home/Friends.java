package com.fenvanix.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MECreatePasscodeActivity;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MELoginActivity;
import com.fenvanix.activities.MEPendingInviteActivity;
import com.fenvanix.activities.MERegistrationActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.MEWebSecurityActivity;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.utils.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static com.fenvanix.TestSupport.click;
import static com.fenvanix.TestSupport.idle;
import static com.fenvanix.TestSupport.launch;
import static com.fenvanix.TestSupport.next;
import static com.fenvanix.TestSupport.type;
import static com.fenvanix.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Makes two users friends through the app's own screens, for any test package.
 * <p>
 * {@code Friends.make(a, b)}: signs up {@code a} and {@code b} as healthcare users (a patient account is
 * public and its Connect tab is disabled), logs in as {@code a}, searches {@code b} on the Connect tab
 * and taps Invite, logs out, logs in as {@code b}, opens Home → "Pending invites" and taps Accept, then
 * logs out. It ends LOGGED OUT with no started screen pending; log in again with
 * {@code TestSupport.login(user, TestSupport.PIN)}. Both users' first name is "Pat", the last name is
 * the user id. Call it after {@code TestSupport.start()}; ids from {@code TestSupport.newUser}.
 * {@code Friends.id(user)} and {@code Friends.token(user)} give the server id and auth token of a
 * user's login in make (for a plain socket peer, see {@link com.fenvanix.Peer}).
 */
public final class Friends
{
	private static final java.util.Map<String, String[]> SESSIONS = new java.util.HashMap<>();

	private Friends() { }

	/** The device on vibrate: the app's message sounds need a media player, which Robolectric does not give. */
	public static void quiet()
	{
		((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
				.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
	}

	public static String id(String user)
	{
		return SESSIONS.get(user)[0];
	}

	public static String token(String user)
	{
		return SESSIONS.get(user)[1];
	}

	/** Keeps the id and token that the current login stored. */
	private static void remember(String user)
	{
		SESSIONS.put(user, new String[] {Utils.getValueFromSharePref(RuntimeEnvironment.getApplication(), SPkeyConstant.SHARED_PREF_NAME,
				SPkeyConstant.SHARED_PREF_KEY_ID), Utils.getValueFromSharePref(RuntimeEnvironment.getApplication(),
				SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN)});
	}

	public static void make(String userA, String userB)
	{
		signUpHealthcare(userA);
		signUpHealthcare(userB);
		METabFragmentActivity main = TestSupport.login(userA, TestSupport.PIN);
		remember(userA);
		invite(main, userB);
		logout(main);
		main = TestSupport.login(userB, TestSupport.PIN);
		remember(userB);
		accept(openPendingInvites(main), userA);
		logout(main);
	}

	/** Healthcare sign-up through the registration screens; returns the login screen it ends on. */
	public static MELoginActivity signUpHealthcare(String user)
	{
		MERegistrationActivity form = launch(MERegistrationActivity.class, null);
		type(form, R.id.edtReg_firstName, "Pat");
		type(form, R.id.edtReg_LastName, user);
		type(form, R.id.edtReg_Employer, "Clinic");
		type(form, R.id.edtReg_City, "Austin");
		type(form, R.id.edtReg_WorkEmal, user + "@clinicmsg.example");
		type(form, R.id.edtReg_facilityId, "facility1");
		// the first selection callback of each spinner only arms it; the next one is the choice
		for (int id : new int[] {R.id.spinerReg_Title, R.id.spinnerReg_regField, R.id.spinnerReg_State})
		{
			for (int position = 1; position <= 2; position++)
			{
				((Spinner) form.findViewById(id)).setSelection(position);
				idle();
			}
		}
		click(form, R.id.btnRegSubmit);
		MECreatePasscodeActivity passcode = next(MECreatePasscodeActivity.class);
		TestSupport.pin(passcode, TestSupport.PIN + TestSupport.PIN);
		click(passcode, R.id.btnCreatePassDone);
		MEWebSecurityActivity security = next(MEWebSecurityActivity.class);
		((Spinner) security.findViewById(R.id.spinerWebSecurityAnswer)).setSelection(1);
		idle();
		EditText answerField = security.findViewById(R.id.edtWebSecurityAnswer);
		answerField.setText("blue");
		answerField.onEditorAction(EditorInfo.IME_ACTION_DONE);
		return next(MELoginActivity.class);
	}

	/** Connect tab: searches the other user's id and taps Invite on that row. */
	public static void invite(METabFragmentActivity main, String other)
	{
		METabFragmentActivity.mTabHost.setCurrentTab(2);
		idle();
		EditText search = main.findViewById(R.id.edtSearchConnect);
		waitFor("the Connect list", () -> main.findViewById(R.id.spinnerImageConnect).getVisibility() != View.VISIBLE);
		search.setText(other);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View[] row = new View[1];
		waitFor("the search result " + other, () -> (row[0] = rowShowing(main.findViewById(R.id.friendRecyclerView), other)) != null);
		row[0].findViewById(R.id.btnInvite).performClick();
		waitFor("the invite reply", () -> main.findViewById(R.id.spinnerImageConnect).getVisibility() != View.VISIBLE);
	}

	/** Home → "Pending invites". */
	public static MEPendingInviteActivity openPendingInvites(METabFragmentActivity main)
	{
		METabFragmentActivity.mTabHost.setCurrentTab(0);
		idle();
		click(main, R.id.homePendingInviteRelative);
		return next(MEPendingInviteActivity.class);
	}

	/** Taps Accept on the inviter's row and waits until the row has left the list. */
	public static void accept(MEPendingInviteActivity pending, String inviter)
	{
		View[] row = new View[1];
		waitFor("the invite of " + inviter, () -> (row[0] = rowShowing(pending.findViewById(R.id.inviteRecyclerView), inviter)) != null);
		row[0].findViewById(R.id.btnAcceptInvite).performClick();
		waitFor("the accept reply", () -> rowShowing(pending.findViewById(R.id.inviteRecyclerView), inviter) == null
				&& pending.findViewById(R.id.spinnerImageInvite).getVisibility() != View.VISIBLE);
	}

	/** Logs out with the app's own logout and drops the login screen it starts. */
	public static void logout(Activity screen)
	{
		((com.fenvanix.activities.MEParentActivity) screen).logout(null);
		idle();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null) { }
		dropOldScreens();
	}

	/**
	 * Under Robolectric the screens of a cleared task (logout) or of an earlier test are never destroyed, so they
	 * would stay socket observers (counting each message again); on a device they are gone. Call before a login.
	 */
	public static void dropOldScreens()
	{
		SocketCallBackImpl.getInstance().mListObserver.clear();
	}

	/**
	 * For an @After: the app of a test that ends logged in keeps its chat socket open into the next test (the
	 * server would deliver each message to it too); closed here as the app's logout closes it.
	 */
	public static void endSession()
	{
		if (MEApplication.getInstance().threadSocketConnetion != null) MEApplication.getInstance().threadSocketConnetion.socketClose();
		dropOldScreens();
	}

	/** Home: taps the friend's row; the chat opens. */
	public static MESingleChatActivity openChat(METabFragmentActivity main, String friend)
	{
		View[] row = new View[1];
		waitFor("the row of " + friend, () -> (row[0] = rowShowing(main.findViewById(R.id.homeContactsList), friend)) != null);
		row[0].performClick();
		return next(MESingleChatActivity.class);
	}

	/** The shown row (of a list or recycler) with a TextView that contains the text, or null. */
	public static View rowShowing(View list, String text)
	{
		if (!list.isShown() || !(list instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			if (contains(group.getChildAt(i), text)) return group.getChildAt(i);
		}
		return null;
	}

	private static boolean contains(View view, String text)
	{
		if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
		if (!(view instanceof ViewGroup)) return false;
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			if (contains(group.getChildAt(i), text)) return true;
		}
		return false;
	}
}
