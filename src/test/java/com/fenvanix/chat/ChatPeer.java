package com.fenvanix.chat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.websocket.MEConnectSocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.fenvanix.TestSupport.waitFor;

/**
 * The second user at the same time: a second instance of the app's own socket client (MEConnectSocket), joined with
 * that user's id and token, whose handler keeps every frame it receives.
 */
final class ChatPeer
{
	final String id;
	final MEConnectSocket socket;
	final List<String> frames;

	private ChatPeer(String id, MEConnectSocket socket, List<String> frames)
	{
		this.id = id;
		this.socket = socket;
		this.frames = frames;
	}

	/** Joins as id/token; the client reads them from prefs and the singleton while it connects, so they are lent. */
	static ChatPeer join(String id, String token)
	{
		android.content.SharedPreferences prefs = MEApplication.getInstance().getSharedPreferences(SPkeyConstant.SHARED_PREF_NAME, Context.MODE_PRIVATE);
		String ownId = prefs.getString(SPkeyConstant.SHARED_PREF_KEY_ID, null);
		String ownToken = prefs.getString(SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN, null);
		String ownUser = MEDXSingltone.getInstance().getUserID();
		prefs.edit().putString(SPkeyConstant.SHARED_PREF_KEY_ID, id).putString(SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN, token).commit();
		MEDXSingltone.getInstance().setUserID(id);
		HandlerThread thread = new HandlerThread("peer-" + id);
		thread.start();
		List<String> frames = new CopyOnWriteArrayList<>();
		MEConnectSocket socket = new MEConnectSocket(new Handler(thread.getLooper(), msg -> {
			for (String frame : msg.obj.toString().split("\u001c")) frames.add(frame);
			return true;
		}));
		new Thread(socket).start();
		try
		{
			waitFor("the peer's link", () -> frames.contains("0001#ONLINE"));
		}
		finally
		{
			prefs.edit().putString(SPkeyConstant.SHARED_PREF_KEY_ID, ownId).putString(SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN, ownToken).commit();
			MEDXSingltone.getInstance().setUserID(ownUser);
		}
		return new ChatPeer(id, socket, frames);
	}

	void send(String frame)
	{
		socket.writeToSocketThread(frame + "\u001c", "101");
	}

	/** Waits for a frame that starts with the prefix and returns its fields. */
	String[] await(String prefix)
	{
		String[] found = new String[1];
		waitFor("a frame " + prefix + " at " + id, () -> {
			for (String f : frames) if (f.startsWith(prefix)) { found[0] = f; return true; }
			return false;
		});
		frames.remove(found[0]);
		return found[0].split("#");
	}

	/** Leaves; socketClose also forgets the app's own link, which is put back. */
	void close()
	{
		MEConnectSocket own = MEApplication.getInstance().threadSocketConnetion;
		socket.socketClose();
		MEApplication.getInstance().threadSocketConnetion = own;
	}
}
