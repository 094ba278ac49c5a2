/*
 * Uploads pictures from a Google account's Drive through the media screen's Google Photos picker.
 * The picker first asks for an account for a result; the test answers with an account name, and
 * the grid fills with the pictures MediaSteps.googlePictures gave that account. Ticking cells and
 * pressing Upload returns the choice to the media screen, which downloads each picked image and
 * then queues its upload, so the tests poll runUploads until the uploads have run. The last test
 * checks, across lifecycle restarts, when the account chooser is requested again.
 */
package com.fenvanix.drivemedia;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive → Media → Upload → Google Photos: the account's Drive images, one ticked and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class GooglePhotosTest
{
	@Test public void uploadsAPhotoPickedFromTheGoogleAccount()
	{
		MEMediaActivity media = MediaSteps.openMedia(MediaSteps.login());
		int photos = media.mPhotoList.size();
		// the Google account's Drive holds two pictures
		String account = "media.photos@example.com";
		// Gives the account two pictures; the grid lists them in this order.
		MediaSteps.googlePictures(account, "photo1.png", "photo2.png");

		TestSupport.click(media, R.id.imgBtnCamera);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUploadGoogle).performClick();
		TestSupport.idle();
		IntentForResult toPicker = shadowOf(media).getNextStartedActivityForResult();
		GooglePhotosActivity picker = TestSupport.launch(GooglePhotosActivity.class, toPicker.intent);
		// On launch the picker starts the account chooser for a result; answering it with the
		// account name loads that account's images.
		IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
		shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));

		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		TestSupport.waitFor("the account's Drive images", () -> grid.getAdapter().getCount() == 2);
		// Ticks the check box of the first cell only.
		MediaSteps.find(MediaSteps.cell(picker, (BaseAdapter) grid.getAdapter(), 0), R.id.chkPaperClipImage).performClick();
		TestSupport.click(picker, R.id.btnAndroidUpload);
		// Upload finishes the picker with RESULT_OK; its result intent is then forwarded to the
		// media screen.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(media).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		// the picked image is downloaded, then handed to the upload service
		int[] uploads = {0};
		// Each poll runs only the uploads queued so far, and the image has to download before its
		// upload is queued, so the count is added up across polls.
		TestSupport.waitFor("the upload of the downloaded image", () -> (uploads[0] += MediaSteps.runUploads()) > 0);
		// Exactly one upload in total, for the one ticked picture.
		assertEquals(1, uploads[0]);
		TestSupport.waitFor("the photo in the grid", () -> media.mPhotoList.size() == photos + 1);
		// The picked picture's name survives into the uploaded item's URL.
		assertTrue(media.mPhotoList.get(0).actualImageUrl.contains("photo1"));
	}

	/** Two of three pictures ticked and uploaded: each upload carries its own picture's name. */
	@Test public void uploadsEachOfTwoPickedPhotosUnderItsOwnName()
	{
		MEMediaActivity media = MediaSteps.openMedia(MediaSteps.login());
		int photos = media.mPhotoList.size();
		String account = "media.pair@example.com";
		MediaSteps.googlePictures(account, "left.png", "right.png", "other.png");

		TestSupport.click(media, R.id.imgBtnCamera);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUploadGoogle).performClick();
		TestSupport.idle();
		IntentForResult toPicker = shadowOf(media).getNextStartedActivityForResult();
		GooglePhotosActivity picker = TestSupport.launch(GooglePhotosActivity.class, toPicker.intent);
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		TestSupport.waitFor("the account's Drive images", () -> grid.getAdapter().getCount() == 3);
		// The names are read from the adapter rather than assumed, and ".png" is dropped so they
		// can be found inside the server's URLs.
		String first = ((GDModel) grid.getAdapter().getItem(0)).fileName.replace(".png", ""), second = ((GDModel) grid.getAdapter().getItem(1)).fileName.replace(".png", "");
		// Ticks the first two of the three cells.
		for (int i = 0; i < 2; i++) MediaSteps.find(MediaSteps.cell(picker, (BaseAdapter) grid.getAdapter(), i), R.id.chkPaperClipImage).performClick();
		TestSupport.click(picker, R.id.btnAndroidUpload);
		shadowOf(media).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		int[] uploads = {0};
		// The polls keep running uploads until at least two have run in total.
		TestSupport.waitFor("the uploads of both images", () -> (uploads[0] += MediaSteps.runUploads()) >= 2);
		TestSupport.waitFor("both photos in the grid", () -> media.mPhotoList.size() == photos + 2);
		String urls = media.mPhotoList.get(0).actualImageUrl + " " + media.mPhotoList.get(1).actualImageUrl;
		// Both picked names appear among the two newest URLs, in either order.
		assertTrue(urls, urls.contains(first) && urls.contains(second));
	}

	/** The account picker comes back on a return while no account is chosen, and not once one is. */
	@Test public void theAccountPickerIsNotAskedAgainOnReturnOnceAnAccountIsChosen()
	{
		MEMediaActivity media = MediaSteps.openMedia(MediaSteps.login());
		String account = "media.return@example.com";
		MediaSteps.googlePictures(account, "photo1.png");

		TestSupport.click(media, R.id.imgBtnCamera);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUploadGoogle).performClick();
		TestSupport.idle();
		// Built with a controller so the test can drive the picker through stop and restart.
		ActivityController<GooglePhotosActivity> screen = Robolectric.buildActivity(GooglePhotosActivity.class, shadowOf(media).getNextStartedActivityForResult().intent).setup();
		GooglePhotosActivity picker = screen.get();
		// Cancelling the chooser leaves the picker with no account.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A full return through restart and resume; with no account chosen, the picker asks for
		// one again.
		screen.pause().stop().restart().start().resume();
		IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
		assertNotNull("the picker again, no account chosen yet", chooser);
		// Drains any further chooser requests so the next read sees only what follows.
		while (shadowOf(picker).getNextStartedActivityForResult() != null) { }
		shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		TestSupport.waitFor("the account's Drive image", () -> grid.getAdapter().getCount() == 1);

		// a picture opened in the viewer, and back
		MediaSteps.find(MediaSteps.cell(picker, (BaseAdapter) grid.getAdapter(), 0), R.id.gridViewImg).performClick();
		// Tapping a picture opens the viewer for a result.
		assertNotNull(shadowOf(picker).getNextStartedActivityForResult());
		screen.pause().stop().restart().start().resume();
		// Coming back with an account already chosen starts nothing new.
		assertNull(shadowOf(picker).getNextStartedActivityForResult());
	}
}
