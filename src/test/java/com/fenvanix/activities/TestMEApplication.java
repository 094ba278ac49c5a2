package com.fenvanix.activities;

import android.view.WindowManagerGlobal;

import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.squareup.picasso.Picasso;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of MEApplication (its "Test" + name rule). Every test starts the
 * application anew in one JVM, while the app keeps process-wide state in statics; what a previous test
 * left is put away here first, as a new process would have it:
 * - Picasso's singleton;
 * - the previous application's chat socket and the screens observing it (Robolectric never destroys
 *   them, so they would count each message again), and their windows (still laid out, over lists that
 *   the app keeps in statics);
 * and the app's sounds get a playable clip (Robolectric's media player knows no clip by itself).
 */
public class TestMEApplication extends MEApplication
{
	@Override public void onCreate()
	{
		try
		{
			Field singleton = Picasso.class.getDeclaredField("singleton");
			singleton.setAccessible(true);
			singleton.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		MEApplication previous = MEApplication.getInstance();
		if (previous != null && previous.threadSocketConnetion != null) previous.threadSocketConnetion.socketClose();
		SocketCallBackImpl.getInstance().mListObserver.clear();
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		super.onCreate();
	}
}
