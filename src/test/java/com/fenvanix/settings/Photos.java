package com.fenvanix.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvanix.Peer;
import com.fenvanix.drivemedia.MediaSteps;
import com.fenvanix.services.UploadDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The device side of a profile photo: the gallery (MediaStore), the upload service, a screen brought back to the front. */
final class Photos
{
	private static final List<File> gallery = new ArrayList<>();

	private Photos() { }

	/** A JPEG in the device's pictures, listed by the gallery. */
	static File inGallery(String name, int width, int height) throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
		gallery.add(f);
		MediaSteps.seedMediaStore(gallery, new ArrayList<>());
		return f;
	}

	/**
	 * Waits for the upload that the app starts and runs it, as the system would, but on this thread
	 * (Robolectric hands each report to the screen at once, on the sender's thread).
	 */
	static void runUpload() throws Exception
	{
		Intent[] start = new Intent[1];
		com.fenvanix.TestSupport.waitFor("the upload", () ->
		{
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			{
				if (i.getComponent() != null && UploadDataService.class.getName().equals(i.getComponent().getClassName())) return (start[0] = i) != null;
			}
			return false;
		});
		UploadDataService service = Robolectric.buildService(UploadDataService.class, start[0]).create().get();
		Method handle = UploadDataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, start[0]);
		com.fenvanix.TestSupport.idle();
	}

	/** The next started screen goes to the running instance of a single-task screen (onNewIntent), as the system would. */
	static void deliverTo(Activity running)
	{
		Intent[] started = new Intent[1];
		com.fenvanix.TestSupport.waitFor("the start of " + running.getClass().getSimpleName(),
				() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		org.junit.Assert.assertEquals(running.getClass().getName(), started[0].getComponent().getClassName());
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, started[0]);
		com.fenvanix.TestSupport.idle();
	}

	/** A photo in the user's cloud drive, put there as the app's upload does (MyCloudService/streamMediaFile). */
	static void inCloud(String userId, String name) throws Exception
	{
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Peer.upload(userId, name, "2", jpeg.toByteArray());
	}
}
