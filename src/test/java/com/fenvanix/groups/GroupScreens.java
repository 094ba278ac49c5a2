package com.fenvanix.groups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupAddContactActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.home.Friends;
import com.fenvanix.singlton.MEDXSingltone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group screens as a person uses them, for the tests of this package. */
final class GroupScreens
{
	private GroupScreens() { }

	private static String[] team;

	/** The users of this package's tests, made once per run: an admin and the three friends it invites. */
	static String[] team()
	{
		if (team == null) team = users(4);
		return team;
	}

	/** Users signed up through the screens: the first invites the others, who accept; ends logged out. */
	static String[] users(int count)
	{
		String[] users = new String[count];
		for (int i = 0; i < count; i++)
		{
			users[i] = TestSupport.newUser("m" + i);
			Friends.signUpHealthcare(users[i]);
		}
		METabFragmentActivity main = TestSupport.login(users[0], TestSupport.PIN);
		for (int i = 1; i < count; i++) Friends.invite(main, users[i]);
		Friends.logout(main);
		for (int i = 1; i < count; i++)
		{
			main = TestSupport.login(users[i], TestSupport.PIN);
			Friends.accept(Friends.openPendingInvites(main), users[0]);
			Friends.logout(main);
		}
		return users;
	}

	/** After a test: the app's socket goes, so that it delivers nothing to the next test's app. */
	static void closeSocket()
	{
		if (MEApplication.getInstance().threadSocketConnetion != null) MEApplication.getInstance().threadSocketConnetion.socketClose();
	}

	/** Logs the app's user in and waits for the home lists. */
	static METabFragmentActivity home(String user, int friends)
	{
		// a phone in normal ringer mode: the app's sounds play (any clip is accepted)
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		METabFragmentActivity main = TestSupport.login(user, TestSupport.PIN);
		TestSupport.waitFor("the friend list", () -> MEDXSingltone.getInstance().getListFriend() != null
				&& MEDXSingltone.getInstance().getListFriend().size() == friends);
		return main;
	}

	/** Home → new group → the name dialog. */
	static MEGroupAddActivity newGroup(METabFragmentActivity main, String name)
	{
		TestSupport.click(main, R.id.homeAddGroupButton);
		MEGroupAddActivity add = TestSupport.next(MEGroupAddActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.groupNameEdit)).setText(name);
		dialog.findViewById(R.id.createDialogButton).performClick();
		TestSupport.idle();
		return add;
	}

	/** "Add" → the contact picker: ticks the friends with these ids, then "Add contacts" returns them. */
	static void pick(MEGroupAddActivity add, String... ids)
	{
		TestSupport.click(add, R.id.tvAdd);
		MEGroupAddContactActivity picker = TestSupport.next(MEGroupAddContactActivity.class);
		ListView list = picker.findViewById(R.id.lvShareContact);
		for (String id : ids)
		{
			int row = -1;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
			{
				Object item = list.getAdapter().getItem(i);
				if (item instanceof FriendListBean && id.equals(((FriendListBean) item).getId())) row = i;
			}
			assertTrue("friend " + id + " listed", row >= 0);
			View view = list.getChildAt(row - list.getFirstVisiblePosition());
			assertNotNull(view);
			list.performItemClick(view, row, row);
		}
		TestSupport.click(picker, R.id.btnCancel);
		TestSupport.newIntent(add);
	}

	/** Types the first text and sends it: the group is created and its chat opens. */
	static MEGroupChatActivity send(MEGroupAddActivity add, String text)
	{
		TestSupport.type(add, R.id.edtAddGpMessage, text);
		TestSupport.click(add, R.id.send);
		MEGroupChatActivity chat = TestSupport.next(MEGroupChatActivity.class);
		// the composer finished when the chat opened: it pauses and drops its receivers
		if (add.isFinishing()) InstrumentationRegistry.getInstrumentation().callActivityOnPause(add);
		return chat;
	}

	/** A new group of the app's user and these peers, made through the screens; returns its open chat. */
	static MEGroupChatActivity create(METabFragmentActivity main, String name, Peer... members)
	{
		MEGroupAddActivity add = newGroup(main, name);
		String[] ids = new String[members.length];
		for (int i = 0; i < members.length; i++) ids[i] = members[i].id;
		pick(add, ids);
		MEGroupChatActivity chat = send(add, "welcome to " + name);
		for (Peer member : members) member.await("1702", member.id, null, MEGroupChatActivity.sGroupId);
		return chat;
	}

	/** A group text from the peer as the app sends it (1701, the text encrypted). */
	static void groupText(Peer peer, String groupId, String text) throws Exception
	{
		String enc = com.fenvanix.utils.Utils.encryptedData(text).replaceAll("\n", "");
		peer.send("1701#" + peer.id + "#" + groupId + "#" + com.fenvanix.utils.Utils.generateRandomNumber() + "#" + enc.length() + "#" + enc);
	}

	/** The group text (1702) the peer heard with this plain text, or (not whole) only starting with it; waits for it. */
	static String[] awaitText(Peer peer, String groupId, String text, boolean whole)
	{
		String[][] found = new String[1][];
		TestSupport.waitFor("the text \"" + text + "\" for " + peer.id, () -> {
			for (String[] f : peer.frames("1702", null, null, groupId))
			{
				if (f.length > 6 && (whole ? text.equals(com.fenvanix.utils.Utils.decryptedData(f[6])) : com.fenvanix.utils.Utils.decryptedData(f[6]).startsWith(text))) found[0] = f;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The messages the group chat lists (the list its adapter shows). */
	static java.util.List<com.fenvanix.bean.ChatMessageBean> rows(MEGroupChatActivity chat)
	{
		return org.robolectric.util.ReflectionHelpers.getField(chat, "chatMsgList");
	}

	/** The listed message with this text, or null. */
	static com.fenvanix.bean.ChatMessageBean row(MEGroupChatActivity chat, String text)
	{
		for (com.fenvanix.bean.ChatMessageBean bean : rows(chat))
			if (bean.getMsg() != null && text.equals(com.fenvanix.utils.Utils.decryptedData(bean.getMsg()))) return bean;
		return null;
	}

	/** Taps the group's row on Home: its history loads and its chat opens. */
	static MEGroupChatActivity open(METabFragmentActivity main, String group, String name)
	{
		ListView groups = main.findViewById(R.id.homeGroupsList);
		int[] index = {-1};
		TestSupport.waitFor("the group on Home", () -> {
			java.util.List<com.fenvanix.bean.GroupsListBean> list = MEDXSingltone.getInstance().getListGroup();
			for (int i = 0; list != null && i < list.size(); i++) if (group.equals(list.get(i).getGropuId())) index[0] = i;
			return index[0] >= 0 && groups.getAdapter() != null && groups.getAdapter().getCount() > index[0];
		});
		groups.setSelection(index[0]);
		View[] row = new View[1];
		TestSupport.waitFor("the group's row", () -> (row[0] = com.fenvanix.home.Friends.rowShowing(groups, name)) != null);
		row[0].findViewById(R.id.relative_front).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		return TestSupport.next(MEGroupChatActivity.class);
	}

	/** The plain texts of the listed messages, oldest first (day header rows left out). */
	static java.util.List<String> texts(MEGroupChatActivity chat)
	{
		java.util.List<String> texts = new java.util.ArrayList<>();
		for (com.fenvanix.bean.ChatMessageBean bean : rows(chat))
			if (!bean.isVisibledate && bean.getMsg() != null) texts.add(com.fenvanix.utils.Utils.decryptedData(bean.getMsg()));
		return texts;
	}

	/** The listed media message of this drive item, or null. */
	static com.fenvanix.bean.ChatMessageBean media(MEGroupChatActivity chat, String cloudId)
	{
		for (com.fenvanix.bean.ChatMessageBean bean : rows(chat)) if (cloudId.equals(bean.getCloudId())) return bean;
		return null;
	}

	/** Taps a listed message (the list's first row is its pull-to-refresh header). */
	static void tap(MEGroupChatActivity chat, com.fenvanix.bean.ChatMessageBean row)
	{
		ListView list = chat.findViewById(R.id.lvChat);
		int position = rows(chat).indexOf(row) + 1;
		assertTrue("row listed", position > 0);
		list.getOnItemClickListener().onItemClick(list, list, position, position);
		TestSupport.idle();
	}

	/** The cell of a drive grid that shows this file name, laid out as the screen shows it. */
	static View cell(android.view.ViewGroup grid, String name)
	{
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 400);
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			android.widget.TextView t = grid.getChildAt(i).findViewById(R.id.txtPaperClipImgName);
			if (t != null && name.equals(t.getText().toString())) return grid.getChildAt(i);
		}
		return null;
	}

	/** Paperclip → "Documents" of the drive: the picker as the screen starts it, once it lists this file. */
	static com.fenvanix.activities.drive.MEDocumentActivity documents(Activity screen, Runnable paperclip, String name)
	{
		paperclip.run();
		TestSupport.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPaperClipDoc).performClick();
		TestSupport.idle();
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		com.fenvanix.activities.drive.MEDocumentActivity docs = TestSupport.launch(com.fenvanix.activities.drive.MEDocumentActivity.class, started);
		TestSupport.waitFor("the document " + name, () -> cell(docs.findViewById(R.id.medxDocGridView), name) != null);
		return docs;
	}

	/**
	 * On a device a receiver the activity registers is called with the activity; Robolectric hands it the base
	 * context. While the given step runs, the chat's upload-reply receiver is called with the chat.
	 */
	static void uploadRepliesToChat(MEGroupChatActivity chat, Runnable step)
	{
		java.util.Map<ShadowApplication.Wrapper, android.content.BroadcastReceiver> own = new java.util.HashMap<>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
		{
			android.content.BroadcastReceiver r = w.broadcastReceiver;
			if (!w.intentFilter.hasAction("single_chat_android_broadcast_receiver") || r.getClass().getEnclosingClass() != MEGroupChatActivity.class) continue;
			own.put(w, r);
			w.broadcastReceiver = new android.content.BroadcastReceiver() {
				@Override public void onReceive(android.content.Context context, Intent intent) { r.onReceive(chat, intent); }
			};
		}
		try { step.run(); }
		finally { own.forEach((w, r) -> w.broadcastReceiver = r); }
	}
}
