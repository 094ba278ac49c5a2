/*
 * Tests MEAndroidPhotoActivity's selection count, its Upload button with nothing picked, and the
 * FIT and CROP modes of ScalingUtilities. The picker tests seed a fake MediaStore with 100-byte
 * files in DCIM. openPicker launches the picker and waits until its grid has an adapter. tick
 * clicks a row's checkbox in a freshly bound cell, then idles. The scaling test needs no screen
 * and works on bare bitmaps.
 */
package com.fenvanix.drivemedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAndroidPhotoActivity;
import com.fenvanix.imageLoader.ScalingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the media jobs rest on: the picker's selection count, CROP scaling; and Upload with nothing picked. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest
{
	/** Send follows the ticks of this screen: a tick left over from an earlier picker does not enable it. */
	@Test public void pickerSendFollowsOnlyThisScreensTicks()
	{
		TestSupport.start();
		// Two 100-byte files give the image query exactly two rows, at positions 0 and 1.
		File a = MediaSteps.deviceFile("a.jpg", 100), b = MediaSteps.deviceFile("b.jpg", 100);
		// With no videos, only the image list has rows.
		MediaSteps.seedMediaStore(Arrays.asList(a, b), Collections.emptyList());
		// Both pickers get this same intent, so the only difference between them is the earlier
		// screen's ticks.
		Intent send = new Intent(RuntimeEnvironment.getApplication(), MEAndroidPhotoActivity.class).putExtra("group", "group");

		MEAndroidPhotoActivity first = openPicker(send);
		tick(first, 0);
		tick(first, 1);
		assertTrue(first.findViewById(R.id.btnPaperClipSend).isEnabled());
		// Closing the first picker leaves its two ticks behind. If they carried over, the second
		// picker would start with Send already enabled.
		first.finish();

		MEAndroidPhotoActivity second = openPicker(send);
		// A single tick on the new screen enables Send.
		tick(second, 0);
		assertTrue(second.findViewById(R.id.btnPaperClipSend).isEnabled());
		// Ticking the same row again unticks it. This screen now has nothing selected, so Send
		// must turn off even though the earlier screen had two ticks.
		tick(second, 0);
		assertFalse(second.findViewById(R.id.btnPaperClipSend).isEnabled());
	}

	/** CROP fills the target exactly, whatever the source's shape; FIT keeps the aspect. */
	@Test public void cropFillsTheTargetAndFitKeepsTheAspect()
	{
		// The source is 400 by 100, a 4:1 shape, unlike the square target.
		Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		Bitmap crop = ScalingUtilities.createScaledBitmap(wide, 120, 120, ScalingUtilities.ScalingLogic.CROP);
		assertEquals(120, crop.getWidth());
		assertEquals(120, crop.getHeight());
		// The source here is 1:3 and the target 1:4. CROP still yields exactly 50 by 200.
		Bitmap tall = ScalingUtilities.createScaledBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 50, 200, ScalingUtilities.ScalingLogic.CROP);
		assertEquals(50, tall.getWidth());
		assertEquals(200, tall.getHeight());
		// FIT scales by the limiting side: 120/400 = 0.3, so 400x100 becomes 120x30 and keeps the
		// 4:1 aspect.
		Bitmap fit = ScalingUtilities.createScaledBitmap(wide, 120, 120, ScalingUtilities.ScalingLogic.FIT);
		assertEquals(120, fit.getWidth());
		assertEquals(30, fit.getHeight());
	}

	/** Upload with nothing ticked: the tap does nothing; the picker stays open and nothing is uploaded. */
	@Test public void uploadWithNothingPickedUploadsNothing()
	{
		TestSupport.start();
		// One image is enough to fill the grid while leaving it unticked.
		MediaSteps.seedMediaStore(Collections.singletonList(MediaSteps.deviceFile("c.jpg", 100)), Collections.emptyList());
		MEAndroidPhotoActivity picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), MEAndroidPhotoActivity.class)
				.putExtra(RuntimeEnvironment.getApplication().getString(R.string.upload_file), true));
		TestSupport.tap(picker, R.id.btnAndroidUpload);
		// The picker must stay open after the tap.
		assertFalse(picker.isFinishing());
		// runUploads counts only the UploadDataService starts the app queued. Zero means the tap
		// asked for no upload.
		assertEquals(0, MediaSteps.runUploads());
	}

	private static MEAndroidPhotoActivity openPicker(Intent intent)
	{
		MEAndroidPhotoActivity picker = TestSupport.launch(MEAndroidPhotoActivity.class, intent);
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		// The device's photos are loaded after launch, so the grid has no adapter at first.
		TestSupport.waitFor("the device's photos", () -> grid.getAdapter() != null);
		return picker;
	}

	private static void tick(MEAndroidPhotoActivity picker, int position)
	{
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		// The grid's adapter is cast to BaseAdapter so cell can bind a view for the position.
		MediaSteps.find(MediaSteps.cell(picker, (BaseAdapter) grid.getAdapter(), position), R.id.chkPaperClipImage).performClick();
		// Lets queued UI updates run, so the caller sees the picker's new selection state.
		TestSupport.idle();
	}
}
