/*
 * Starts the app the way a person would from the launcher: it starts the stub server, resolves and
 * builds the launcher activity, then builds each activity that the current one starts in turn
 * until none is left. It prints the last screen's class, title and visible view tree, and draws
 * its decor view into a PNG. print walks the tree recursively with a growing indent.
 */
package com.fenvanix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app in its host as a person would: the replacement server, then the launcher; prints and saves the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp
{
	@Test public void launch() throws Exception
	{
		// The stub server must be running before the first activity is created, since that
		// activity may contact it during setup.
		stubserver.StubServer.ensureStarted();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Takes the first activity that answers the launcher intent within the app's own package.
		// get(0) throws if the manifest declares none.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible.
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		// Runs the tasks posted to the main looper, so any activity started from them is recorded
		// before the loop reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// follow the activities the launcher starts, as the screen a person sees is the last one
		Intent next;
		// Stops when nothing more was started, or when the started intent has no explicit
		// component and so cannot be built here.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null)
		{
			Class<? extends Activity> nextCls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(nextCls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("=== SCREEN: " + activity.getClass().getName() + " title=\"" + activity.getTitle() + "\"");
		View root = activity.getWindow().getDecorView();
		print(root.findViewById(android.R.id.content), "  ");
		// 720 by 1280 pixels matches the configured 360dp by 640dp screen at xhdpi, which is 2
		// pixels per dp.
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screenshot: " + png.getPath());
	}

	/**
	 * Prints one line per visible view and recurses into its children with two more spaces of
	 * indent. An invisible or gone view is skipped together with its whole subtree.
	 */
	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID)
		{
			// Ids created at runtime have no resource entry, so getResourceEntryName throws
			// Resources.NotFoundException; the view is then printed without a name.
			try { line.append(" #").append(view.getResources().getResourceEntryName(view.getId())); }
			catch (RuntimeException ignored) { }
		}
		// Only text views with non-empty text get their text quoted on the line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
