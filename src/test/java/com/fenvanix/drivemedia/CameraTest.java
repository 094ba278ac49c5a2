/*
 * Exercises the in-app camera from two entry points: a chat and the Camera tab of the main screen.
 * chatCamera registers a receiver for the chat's send broadcast and builds CameraActivity marked
 * as opened from a single chat. Each capture lands in MEApplication's capturedMediaList,
 * MediaSteps.runUploads runs the queued uploads and returns how many ran, and
 * MediaSteps.openCapture opens the swipe viewer page for the capture. In a chat, the page's share
 * button broadcasts the capture and finishes the camera; pausing and stopping the camera
 * afterwards deletes the file and empties the list. In the tab, the same button opens the share
 * screen with the uploaded item.
 */
package com.fenvanix.drivemedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.camera.MECustomCameraFragment;
import com.fenvanix.model.AndroidGalleryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera opened from a chat: a photo is taken, uploaded, shown in the swipe viewer and sent to the chat; closing deletes it.
 * A video recorded there goes the same way; the Camera tab of the main screen shares its captures instead.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest
{
	@Test public void photoTakenInTheChatCameraIsUploadedShownAndSent()
	{
		MediaSteps.login();
		MediaSteps.backCamera();
		Intent[] sent = new Intent[1];
		ActivityController<CameraActivity> controller = chatCamera(sent);
		CameraActivity camera = controller.get();
		// The preview has to be running before the capture buttons do anything.
		MediaSteps.startPreview(camera);

		TestSupport.click(camera, R.id.btnCapturePhoto);
		// A single tap yields exactly one captured file.
		assertEquals(1, MEApplication.getInstance().capturedMediaList.size());
		File photo = MEApplication.getInstance().capturedMediaList.get(0);
		assertTrue(photo.exists());
		// Exactly one upload ran, which means the capture was queued once.
		assertEquals(1, MediaSteps.runUploads());

		MediaSteps.openCapture(camera).findViewById(R.id.tv_share_from_camera).performClick();
		TestSupport.idle();
		assertNotNull(sent[0]);
		// The broadcast carries an AndroidGalleryBean under this key; it points at the local file.
		AndroidGalleryBean bean = (AndroidGalleryBean) sent[0].getSerializableExtra("android_gallery_Bean");
		assertEquals(photo.getAbsolutePath(), bean.filePath);
		// A non-empty cloud id shows that the bean refers to the uploaded copy and not only to the
		// local file.
		assertFalse(bean.cloudBeanCloudId == null || bean.cloudBeanCloudId.isEmpty());
		// Sending back to the chat finishes the camera.
		assertTrue(camera.isFinishing());

		// The lifecycle calls after finishing are what trigger the cleanup of captures.
		controller.pause().stop();
		assertFalse(photo.exists());
		assertTrue(MEApplication.getInstance().capturedMediaList.isEmpty());
	}

	@Test public void videoRecordedInTheChatCameraIsUploadedShownAndSent()
	{
		MediaSteps.login();
		MediaSteps.backCamera();
		// Registers a 1280x720 high-quality profile for camera 0, so the recorder setup finds a
		// profile to configure itself from.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 48000, 1));
		Intent[] sent = new Intent[1];
		ActivityController<CameraActivity> controller = chatCamera(sent);
		CameraActivity camera = controller.get();
		MediaSteps.startPreview(camera);

		TestSupport.click(camera, R.id.btnRecordVideo);
		// The recorder is a private field of the camera fragment, found by its tag, so it is read
		// through reflection.
		MediaRecorder recorder = ReflectionHelpers.getField(camera.getSupportFragmentManager().findFragmentByTag(MECustomCameraFragment.TAG), "mMediaRecorder");
		assertNotNull(recorder);
		assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// the device's encoder writes the frames
		try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) { out.write(new byte[4096]); }
		catch (Exception e) { throw new AssertionError(e); }
		// A second tap on the same button stops recording and adds the file to the captured list.
		TestSupport.click(camera, R.id.btnRecordVideo);
		assertEquals(1, MEApplication.getInstance().capturedMediaList.size());
		File video = MEApplication.getInstance().capturedMediaList.get(0);
		// A length of 4096 shows that the kept file is the one the recorder's output path
		// received.
		assertTrue(video.getName().endsWith(".mp4") && video.length() == 4096);
		assertEquals(1, MediaSteps.runUploads());

		View page = MediaSteps.openCapture(camera);
		// The play overlay marks this viewer page as a video.
		assertEquals(View.VISIBLE, page.findViewById(R.id.imgPlayOverLay).getVisibility());
		page.findViewById(R.id.tv_share_from_camera).performClick();
		TestSupport.idle();
		assertNotNull(sent[0]);
		AndroidGalleryBean bean = (AndroidGalleryBean) sent[0].getSerializableExtra("android_gallery_Bean");
		assertEquals(video.getAbsolutePath(), bean.filePath);
		// "3" is the type the media tests use when uploading videos.
		assertEquals("3", bean.fileType);
		assertFalse(bean.cloudBeanCloudId == null || bean.cloudBeanCloudId.isEmpty());
		controller.pause().stop();
		// Stopping the camera removes the video just as it removes a photo.
		assertFalse(video.exists());
	}

	@Test public void photoTakenInTheCameraTabIsUploadedShownAndShared()
	{
		METabFragmentActivity main = MediaSteps.login();
		MediaSteps.backCamera();
		FragmentTabHost tabs = main.findViewById(R.id.tabhost);
		// Tab index 3 is the one that hosts the camera.
		tabs.getTabWidget().getChildTabViewAt(3).performClick();
		TestSupport.idle();
		MediaSteps.startPreview(main);

		TestSupport.click(main, R.id.btnCapturePhoto);
		assertEquals(1, MEApplication.getInstance().capturedMediaList.size());
		File photo = MEApplication.getInstance().capturedMediaList.get(0);
		assertEquals(1, MediaSteps.runUploads());

		View page = MediaSteps.openCapture(main);
		TextView share = page.findViewById(R.id.tv_share_from_camera);
		// In the tab the button reads as Share, because here it opens the share screen instead of
		// sending to a chat.
		assertEquals(main.getString(R.string.allcapsshare_button), share.getText().toString());
		share.performClick();
		// The share screen is started with a plain startActivity, so it is read from the
		// application's queue.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(MEMedxContactShareActivity.class.getName(), started.getComponent().getClassName());
		List<CloudMediaBean> shared = (List<CloudMediaBean>) started.getSerializableExtra(main.getString(R.string.medx_doc));
		assertEquals(1, shared.size());
		assertFalse(shared.get(0).cloudId == null || shared.get(0).cloudId.isEmpty());
		// The shared item keeps the capture's file extension, compared from the last dot onward.
		assertEquals(photo.getName().substring(photo.getName().lastIndexOf('.')), shared.get(0).actualImageUrl.substring(shared.get(0).actualImageUrl.lastIndexOf('.')));
		// The share screen stays open, which shows the intent's extras are enough for it to start.
		assertFalse(TestSupport.launch(MEMedxContactShareActivity.class, started).isFinishing());
	}

	/** The camera as a chat opens it; the chat's send broadcast lands in sent[0]. */
	private static ActivityController<CameraActivity> chatCamera(Intent[] sent)
	{
		// The receiver sits on the application context and stores the latest matching intent in
		// sent[0].
		MEApplication.getInstance().registerReceiver(new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent) { sent[0] = intent; }
		}, new IntentFilter("com.sampleclinic.activities.ANDROIDPHOTOVIDEO_CAMERA_SENDRESPONSERECEIVER"));
		// The from_screen extra set to "MESingleChat" is what makes the camera send to a chat
		// rather than share.
		Intent start = new Intent(MEApplication.getInstance(), CameraActivity.class).putExtra(MEApplication.getInstance().getString(R.string.from_screen), "MESingleChat");
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, start).setup();
		// Lets work posted during setup run before the test starts clicking.
		TestSupport.idle();
		return controller;
	}
}
