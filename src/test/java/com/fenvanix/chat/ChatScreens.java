package com.fenvanix.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.home.Friends;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static com.fenvanix.TestSupport.idle;
import static com.fenvanix.TestSupport.waitFor;

/** Two friends, the first one on the app's screens, the second one as a ChatPeer; the chat opened from Home. */
final class ChatScreens
{
	final String a = TestSupport.newUser("ann");
	final String b = TestSupport.newUser("bob");
	String aId;
	String bId;
	String bToken;
	METabFragmentActivity main;

	private static ChatScreens shared;

	/** One pair of friends for the whole JVM (the server keeps them); the first user logged in again. */
	static ChatScreens shared()
	{
		if (shared == null) return shared = new ChatScreens();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		shared.main = TestSupport.login(shared.a, TestSupport.PIN);
		waitFor("the app's own link", () -> com.fenvanix.singlton.MEDXSingltone.getInstance().isSocketConnected);
		return shared;
	}

	ChatScreens()
	{
		// a phone in normal ringer mode: the app's sounds play (any clip is accepted)
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		Friends.make(a, b);
		METabFragmentActivity other = TestSupport.login(b, TestSupport.PIN);
		bId = pref(SPkeyConstant.SHARED_PREF_KEY_ID);
		bToken = pref(SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN);
		Friends.logout(other);
		main = TestSupport.login(a, TestSupport.PIN);
		aId = pref(SPkeyConstant.SHARED_PREF_KEY_ID);
		waitFor("the app's own link", () -> com.fenvanix.singlton.MEDXSingltone.getInstance().isSocketConnected);
	}

	static String pref(String key)
	{
		return MEApplication.getInstance().getSharedPreferences(SPkeyConstant.SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	/** Home: taps the friend's row; the tab screen opens the chat when the first page has come. */
	MESingleChatActivity openChat()
	{
		METabFragmentActivity.mTabHost.setCurrentTab(0);
		idle();
		return Friends.openChat(main, b);
	}

	ChatPeer peer()
	{
		return ChatPeer.join(bId, bToken);
	}

	/** The texts of the chat's rows as shown (one string per row). */
	static List<String> rows(MESingleChatActivity chat)
	{
		idle();
		ListView list = chat.findViewById(R.id.lvChat);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
		return rows;
	}

	/** The chat's message rows (day headers left out), as the adapter holds them. */
	static List<com.fenvanix.bean.ChatMessageBean> items(MESingleChatActivity chat)
	{
		idle();
		android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.lvChat)).getAdapter()).getWrappedAdapter();
		List<com.fenvanix.bean.ChatMessageBean> items = new ArrayList<>();
		try
		{
			java.lang.reflect.Field field = adapter.getClass().getDeclaredField("list");
			field.setAccessible(true);
			for (Object item : (List<?>) field.get(adapter))
			{
				if (!((com.fenvanix.bean.ChatMessageBean) item).isVisibledate) items.add((com.fenvanix.bean.ChatMessageBean) item);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		return items;
	}

	/** The message row whose text (decrypted) is the given one, or null. */
	static com.fenvanix.bean.ChatMessageBean item(MESingleChatActivity chat, String text)
	{
		for (com.fenvanix.bean.ChatMessageBean m : items(chat)) if (text.equals(com.fenvanix.utils.Utils.decryptedData(m.getMsg()))) return m;
		return null;
	}

	/** Long-presses the message row (the list's position counts its header row). */
	static void longPress(MESingleChatActivity chat, com.fenvanix.bean.ChatMessageBean row)
	{
		ListView list = chat.findViewById(R.id.lvChat);
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int position = 0; position < adapter.getCount(); position++)
		{
			if (position > 0 && all(chat).get(position - 1) == row)
			{
				list.getOnItemLongClickListener().onItemLongClick(list, list, position, adapter.getItemId(position));
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Taps the message row (the list's position counts its header row). */
	static void tap(MESingleChatActivity chat, com.fenvanix.bean.ChatMessageBean row)
	{
		ListView list = chat.findViewById(R.id.lvChat);
		int position = 0;
		for (int i = 0; i < all(chat).size(); i++) if (all(chat).get(i) == row) position = i + 1;
		if (position == 0) throw new AssertionError("no row " + row);
		list.getOnItemClickListener().onItemClick(list, list, position, list.getAdapter().getItemId(position));
		idle();
	}

	private static List<?> all(MESingleChatActivity chat)
	{
		try
		{
			Object adapter = ((android.widget.HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.lvChat)).getAdapter()).getWrappedAdapter();
			java.lang.reflect.Field field = adapter.getClass().getDeclaredField("list");
			field.setAccessible(true);
			return (List<?>) field.get(adapter);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Taps a button of the long-press popup. */
	static void popup(int button)
	{
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		idle();
	}

	/** Closes the app's own link, as logout does, so that the next test's app starts alone. */
	static void closeOwnLink()
	{
		if (MEApplication.getInstance() != null && MEApplication.getInstance().threadSocketConnetion != null) MEApplication.getInstance().threadSocketConnetion.socketClose();
	}

	/** For an @After: the app's link closes first, so that no frame (the friend leaving) reaches this test's screens after it ends. */
	static void end(ChatPeer friend)
	{
		closeOwnLink();
		if (friend != null) friend.close();
		com.fenvanix.home.Friends.dropOldScreens();
		TestSupport.idle();
	}

	static boolean shows(MESingleChatActivity chat, String text)
	{
		for (String row : rows(chat)) if (row.contains(text)) return true;
		return false;
	}

	private static String texts(View view)
	{
		if (!view.isShown()) return "";
		if (view instanceof TextView) return ((TextView) view).getText() + " ";
		StringBuilder b = new StringBuilder();
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
		return b.toString();
	}
}
