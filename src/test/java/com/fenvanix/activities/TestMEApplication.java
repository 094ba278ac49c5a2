package com.fenvanix.activities;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of MEApplication (its "Test" + name rule). Every test starts the
 * application anew in one JVM, while Picasso keeps its singleton in a static: cleared here first.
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
		super.onCreate();
	}
}
