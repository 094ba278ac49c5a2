package com.fenvanix.settings;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import androidx.test.platform.app.InstrumentationRegistry;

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
	private Photos() { }

	/** A JPEG in the device's pictures, listed by the gallery. */
	static File inGallery(String name, int width, int height) throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
		Gallery.images.add(f);
		Robolectric.setupContentProvider(Gallery.class, "media");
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
	static void inCloud(String userId, String token, String name) throws Exception
	{
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("medxId", userId);
		c.setRequestProperty("userId", userId);
		c.setRequestProperty("authToken", token);
		c.setRequestProperty("fileName", name);
		c.setRequestProperty("fileType", "jpg");
		c.setRequestProperty("type", "2");
		c.setRequestProperty("caption", "");
		c.getOutputStream().write(jpeg.toByteArray());
		org.junit.Assert.assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}

	/** A minimal MediaStore of images, with the columns the app asks for. */
	public static class Gallery extends ContentProvider
	{
		static final List<File> images = new ArrayList<>();

		@Override public boolean onCreate() { return true; }

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().contains("/video/")) return c;
			long id = 1;
			for (File f : images)
			{
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
				{
					switch (projection[i])
					{
						case "_data": row[i] = f.getAbsolutePath(); break;
						case "_id": row[i] = id; break;
						case "_size": row[i] = f.length(); break;
						case "datetaken": row[i] = "" + (1700000000000L + id * 1000); break;
						case "date_modified": row[i] = "" + (1700000000L + id); break;
						default: row[i] = null;
					}
				}
				c.addRow(row);
				id++;
			}
			return c;
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
