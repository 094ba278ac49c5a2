/*
 * Uploads a photo and a video from the device through the media screen's upload sheet. The test
 * seeds the media store with one file of each kind and records the grid sizes, then runs
 * pickAndUpload for each. pickAndUpload opens the sheet, launches the picker, taps its single
 * item, uploads from the preview, and hands each result back up the chain by hand: preview to
 * picker, then picker to media screen. The media screen then starts one upload, and the grids grow
 * by one each.
 */
package com.fenvanix.drivemedia;

import android.app.Activity;
import android.app.Dialog;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAndroidPhotoActivity;
import com.fenvanix.activities.MEAndroidPhotoVideoVieweActivity;
import com.fenvanix.activities.MEAndroidVideoActivity;
import com.fenvanix.activities.drive.MEMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive → Media: upload from the device, browse, the media viewer. */
@RunWith(RobolectricTestRunner.class)
public class DriveMediaTest
{
	/** Upload dialog → photo picker → preview → Upload, then the same for a video: the grids reload with both. */
	@Test public void uploadsAPhotoAndAVideoFromTheDevice()
	{
		File photo = MediaSteps.deviceFile("beach.jpg", 3000);
		File video = MediaSteps.deviceFile("clip.mp4", 5000);
		// One photo and one video in the store, so each picker shows a single cell.
		MediaSteps.seedMediaStore(Collections.singletonList(photo), Collections.singletonList(video));
		MEMediaActivity media = MediaSteps.openMedia(MediaSteps.login());
		// Grid sizes before the uploads; the waits look for exactly one more.
		int photos = media.mPhotoList.size(), videos = media.mVideoList.size();

		pickAndUpload(media, R.id.btnUploadAnPhoto, MEAndroidPhotoActivity.class);
		TestSupport.waitFor("the photo in the grid", () -> media.mPhotoList.size() == photos + 1);
		// New items go to index 0, so the upload is the first entry in the list.
		assertTrue(media.mPhotoList.get(0).actualImageUrl.endsWith(".jpg"));
		// The cell has to exist and its thumbnail be marked downloaded before the photo counts as
		// shown.
		TestSupport.waitFor("its thumbnail", () -> MediaSteps.cell(media, media.mPhotoAdapter, 0) != null && media.mPhotoList.get(0).getDownloaded());

		pickAndUpload(media, R.id.btnUploadAnVideo, MEAndroidVideoActivity.class);
		TestSupport.waitFor("the video in the grid", () -> media.mVideoList.size() == videos + 1);
		// The video upload leaves the photo grid unchanged.
		assertEquals(photos + 1, media.mPhotoList.size());
		// Video items carry media type "3".
		assertEquals("3", media.mVideoList.get(0).mediaType);
	}

	/** Upload sheet button → picker (its one item tapped) → preview → Upload → picker result → the service. */
	private static void pickAndUpload(MEMediaActivity media, int sheetButton, Class<? extends Activity> pickerClass)
	{
		// The camera icon opens the upload sheet; the given button on it chooses the picker.
		TestSupport.click(media, R.id.imgBtnCamera);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(sheetButton).performClick();
		TestSupport.idle();
		IntentForResult toPicker = shadowOf(media).getNextStartedActivityForResult();
		assertEquals(pickerClass.getName(), toPicker.intent.getComponent().getClassName());
		Activity picker = TestSupport.launch(pickerClass, toPicker.intent);
		android.widget.GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		// Waits for the picker's adapter to list the one seeded item.
		TestSupport.waitFor("the device's media", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		MediaSteps.find(MediaSteps.cell(picker, (android.widget.BaseAdapter) grid.getAdapter(), 0),
				pickerClass == MEAndroidPhotoActivity.class ? R.id.gridViewImg : R.id.gridViewVideo).performClick();
		TestSupport.idle();

		IntentForResult toPreview = shadowOf(picker).getNextStartedActivityForResult();
		MEAndroidPhotoVideoVieweActivity preview = TestSupport.launch(MEAndroidPhotoVideoVieweActivity.class, toPreview.intent);
		TestSupport.click(preview, R.id.btnUploadViewer);
		// Upload in the preview ends it with RESULT_OK and a result intent for the picker.
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		// Robolectric does not return results by itself, so the preview's result is delivered to
		// the picker, which then finishes with its own result.
		shadowOf(picker).receiveResult(toPreview.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
		assertTrue(picker.isFinishing());
		// the picked photos come back under the key the media screen reads for photos
		if (pickerClass == MEAndroidPhotoActivity.class) assertTrue(shadowOf(picker).getResultIntent().hasExtra(picker.getString(R.string.upload_photo)));
		// The picker's result goes to the media screen as the reply to its original request; that
		// starts exactly one upload.
		shadowOf(media).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(1, MediaSteps.runUploads());
	}
}
