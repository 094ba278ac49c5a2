package com.fenvanix.drivemedia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTabHost;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.services.UploadDataService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the drive-media jobs: a user, the device's MediaStore, the Drive tab, the upload service. */
public final class MediaSteps
{
	private static String user;
	/** The other user, who uploads and shares media with the app's user from its own device. */
	private static String sender;
	/** The open media screen, to stop and restart it as a person leaving and coming back would. */
	static ActivityController<MEMediaActivity> mediaScreen;

	private MediaSteps() { }

	/** One signed-up user for the JVM (the server keeps it), logged in again for each test. */
	static METabFragmentActivity login()
	{
		TestSupport.start();
		// new-message toasts play a sound: Robolectric's player needs to know the clip
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
		if (user == null)
		{
			// signed up through the screens before the app's own user logs in
			sender = TestSupport.newUser("sender");
			TestSupport.signUp(sender, TestSupport.PIN, "green");
			user = TestSupport.newUser("media");
			TestSupport.signUp(user, TestSupport.PIN, "blue");
		}
		return TestSupport.login(user, TestSupport.PIN);
	}

	/** Drive tab → Media. */
	static MEMediaActivity openMedia(METabFragmentActivity main)
	{
		FragmentTabHost tabs = main.findViewById(R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		TestSupport.idle();
		TestSupport.click(main, R.id.iv_scrren1_mediaimage);
		Intent[] started = new Intent[1];
		TestSupport.waitFor("the media screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MEMediaActivity.class.getName(), started[0].getComponent().getClassName());
		mediaScreen = Robolectric.buildActivity(MEMediaActivity.class, started[0]).setup();
		MEMediaActivity media = mediaScreen.get();
		TestSupport.waitFor("the media lists", () -> media.meMediaList != null && media.mPhotoAdapter != null);
		return media;
	}

	/** A file in the device's external storage. */
	static File deviceFile(String name, int bytes)
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(new byte[bytes]);
		}
		catch (Exception e) { throw new AssertionError(e); }
		return f;
	}

	/** Pictures in a Google account's Drive: the account's folder on the replacement server. */
	public static void googlePictures(String account, String... names)
	{
		File folder = new File(System.getProperty("stubserver.dir"), "gdrive/" + account);
		folder.mkdirs();
		try
		{
			for (String name : names)
				ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
		}
		catch (Exception e) { throw new AssertionError(e); }
	}

	/** The device's MediaStore, holding these images and videos. */
	public static void seedMediaStore(List<File> images, List<File> videos)
	{
		FakeMediaStore.images = images;
		FakeMediaStore.videos = videos;
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
	}

	/** Runs the upload service for each start the app asked for, as the system would. */
	public static int runUploads()
	{
		int n = 0;
		Intent start;
		while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			if (start.getComponent() == null || !UploadDataService.class.getName().equals(start.getComponent().getClassName())) continue;
			Robolectric.buildService(UploadDataService.class, start).create().startCommand(0, ++n);
		}
		return n;
	}

	/** The device's back camera (Robolectric's shadow). */
	public static void backCamera()
	{
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
	}

	/** The camera screen's preview surface comes up, as the window would make it. */
	public static void startPreview(Activity host)
	{
		android.view.SurfaceView preview = host.findViewById(R.id.cameraPreviewSurface);
		for (android.view.SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
	}

	/** Taps the first capture in the camera's strip once it is uploaded; returns the swipe viewer holding its page, SHARE / SEND shown. */
	public static View openCapture(Activity host)
	{
		androidx.recyclerview.widget.RecyclerView strip = host.findViewById(R.id.capturedMediaRecycler);
		androidx.recyclerview.widget.RecyclerView.Adapter<?> captures = strip.getAdapter();
		assertEquals(1, captures.getItemCount());
		androidx.recyclerview.widget.RecyclerView.ViewHolder cell = captures.createViewHolder(strip, captures.getItemViewType(0));
		TestSupport.waitFor("the upload", () -> {
			((androidx.recyclerview.widget.RecyclerView.Adapter) captures).bindViewHolder(cell, 0);
			cell.itemView.findViewById(R.id.capturedImage).performClick();
			return host.findViewById(R.id.mediaViewerLinear).getVisibility() == View.VISIBLE;
		});
		View pager = host.findViewById(R.id.capturedMediaPager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 720, 1280);
		TestSupport.idle();
		assertTrue(pager.findViewById(R.id.tv_share_from_camera).isShown());
		return pager;
	}

	/** The cell view of one adapter row, bound as the grid binds it. */
	static View cell(Activity activity, BaseAdapter adapter, int position)
	{
		return adapter.getView(position, null, new FrameLayout(activity));
	}

	static View find(View root, int id)
	{
		View v = root.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** A minimal MediaStore: one row per seeded file, with the columns the app asks for. */
	public static class FakeMediaStore extends ContentProvider
	{
		static List<File> images = new ArrayList<>();
		static List<File> videos = new ArrayList<>();

		@Override public boolean onCreate() { return true; }

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			boolean video = uri.getPath().contains("/video/");
			List<File> files = video ? videos : images;
			MatrixCursor c = new MatrixCursor(projection);
			long id = 1;
			for (File f : files)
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

	/** The sender's id, logged in over REST as its own device does. */
	static String senderId() throws Exception
	{
		return Peer.session(sender)[0];
	}

	/** shareMyCloudItems: the items go to the receiver's drive as received media. */
	static void share(String senderId, String receiverId, String... cloudIds) throws Exception
	{
		JSONArray items = new JSONArray();
		for (String cloudId : cloudIds) items.put(new JSONObject().put("cloudId", cloudId).put("caption", "").put("localMsgId", cloudId));
		JSONObject reply = Peer.post("MyCloudService/shareMyCloudItems", new JSONObject().put("senderId", senderId).put("receiverId", receiverId).put("cloudItems", items));
		if (!"true".equals(reply.optString("successStatus"))) throw new AssertionError(reply.toString());
	}
}
