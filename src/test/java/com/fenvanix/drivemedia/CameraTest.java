package com.fenvanix.drivemedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.model.AndroidGalleryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera opened from a chat: a photo is taken, uploaded, shown in the swipe viewer and sent to the chat; closing deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest
{
	@Test public void photoTakenInTheChatCameraIsUploadedShownAndSent()
	{
		MediaSteps.login();
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		Intent[] sent = new Intent[1];
		MEApplication.getInstance().registerReceiver(new BroadcastReceiver()
		{
			@Override public void onReceive(Context context, Intent intent) { sent[0] = intent; }
		}, new IntentFilter("com.sampleclinic.activities.ANDROIDPHOTOVIDEO_CAMERA_SENDRESPONSERECEIVER"));

		Intent start = new Intent(MEApplication.getInstance(), CameraActivity.class).putExtra(MEApplication.getInstance().getString(R.string.from_screen), "MESingleChat");
		ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, start).setup();
		CameraActivity camera = controller.get();
		TestSupport.idle();
		SurfaceView preview = camera.findViewById(R.id.cameraPreviewSurface);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());

		TestSupport.click(camera, R.id.btnCapturePhoto);
		assertEquals(1, MEApplication.getInstance().capturedMediaList.size());
		File photo = MEApplication.getInstance().capturedMediaList.get(0);
		assertTrue(photo.exists());
		assertEquals(1, MediaSteps.runUploads());
		RecyclerView strip = camera.findViewById(R.id.capturedMediaRecycler);
		RecyclerView.Adapter<?> captures = strip.getAdapter();
		assertEquals(1, captures.getItemCount());
		RecyclerView.ViewHolder cell = captures.createViewHolder(strip, captures.getItemViewType(0));
		TestSupport.waitFor("the upload", () -> {
			((RecyclerView.Adapter) captures).bindViewHolder(cell, 0);
			cell.itemView.findViewById(R.id.capturedImage).performClick();
			return camera.findViewById(R.id.mediaViewerLinear).getVisibility() == View.VISIBLE;
		});

		ViewPager pager = camera.findViewById(R.id.capturedMediaPager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 720, 1280);
		TestSupport.idle();
		View page = pager.findViewById(R.id.tv_share_from_camera);
		assertNotNull(page);
		page.performClick();
		TestSupport.idle();
		assertNotNull(sent[0]);
		AndroidGalleryBean bean = (AndroidGalleryBean) sent[0].getSerializableExtra("android_gallery_Bean");
		assertEquals(photo.getAbsolutePath(), bean.filePath);
		assertFalse(bean.cloudBeanCloudId == null || bean.cloudBeanCloudId.isEmpty());
		assertTrue(camera.isFinishing());

		controller.pause().stop();
		assertFalse(photo.exists());
		assertTrue(MEApplication.getInstance().capturedMediaList.isEmpty());
	}
}
