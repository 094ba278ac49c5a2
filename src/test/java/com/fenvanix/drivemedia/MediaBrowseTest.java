/*
 * Checks the media screen's grids and its swipe viewer against server data that the Peer helper
 * prepares. Received media are loaded in pages of 75, so 76 shared photos force a second page, and
 * each item has to appear only once across pages. Tapping a cell opens MEDriveMediaViewerActivity
 * at that item's place in the shared global media list. The viewer's note, caption, share and wipe
 * all act on the current item. A wipe, whether by the sender or from the viewer, makes the media
 * screen reload its grids.
 */
package com.fenvanix.drivemedia;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MECaptionActivity;
import com.fenvanix.activities.drive.MEDriveMediaViewerActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.singlton.MEDXSingltone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drive → Media: the grids (own and received, paged by 75) and the swipe viewer. */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowseTest
{
	/** 76 received photos and a video: two pages of loadMedia, each item once; a tap opens the viewer at it; the sender's wipe reloads them. */
	@Test public void receivedMediaFillTheGridsOverTwoPagesAndOpenInTheViewer() throws Exception
	{
		METabFragmentActivity main = MediaSteps.login();
		String sender = MediaSteps.senderId();
		String me = MEDXSingltone.getInstance().getUserID();
		// The sender uploads one video (type "3") and 76 photos (type "2"), then shares them all
		// with the logged-in user.
		JSONObject clip = Peer.upload(sender, "visit.mp4", "3", new byte[64]);
		String video = clip.getString("cloudId");
		String[] photos = new String[76];
		for (int i = 0; i < photos.length; i++) photos[i] = Peer.upload(sender, "xray" + i + ".jpg", "2", new byte[64]).getString("cloudId");
		MediaSteps.share(sender, me, video);
		MediaSteps.share(sender, me, photos);

		MEMediaActivity media = MediaSteps.openMedia(main);
		// 76 is one more than a page, so this wait is only met once the second page has loaded.
		TestSupport.waitFor("both pages", () -> media.mPhotoRecList.size() >= 76 && media.mVideoRecList.size() >= 1);
		Set<String> shares = new HashSet<>();
		// Set.add returns false on a repeated shared id, which would mean a page boundary listed
		// an item twice.
		for (CloudMediaBean b : media.meMediaList) assertTrue("listed twice: " + b.sharedId, shares.add(b.sharedId));
		assertEquals(View.VISIBLE, media.findViewById(R.id.medxPhotoReceivedGridView).getVisibility());

		// the newest item (index 0 of the viewer's list) is the last photo shared
		assertEquals(photos[75], media.mPhotoRecList.get(0).cloudId);
		MediaSteps.find(MediaSteps.cell(media, media.mPhotoRecAdapter, 0), R.id.gridViewImg).performClick();
		// TestSupport.next launches the next started activity of the given class.
		MEDriveMediaViewerActivity viewer = TestSupport.next(MEDriveMediaViewerActivity.class);
		// Delete is shown for a received item.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnDelete).getVisibility());
		assertFalse(TestSupport.text(viewer, R.id.txtM_Date).isEmpty());
		TestSupport.click(viewer, R.id.btnShare);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MEMedxContactShareActivity.class.getName(), share.getComponent().getClassName());
		List<CloudMediaBean> shared = (List<CloudMediaBean>) share.getSerializableExtra(viewer.getString(R.string.medx_doc));
		// The share screen receives the item the viewer was showing.
		assertEquals(photos[75], shared.get(0).cloudId);

		// the video: its own grid, its own place in the viewer's list
		MediaSteps.find(MediaSteps.cell(media, media.mVideoRecAdapter, 0), R.id.gridViewCloudVideo).performClick();
		viewer = TestSupport.next(MEDriveMediaViewerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.selectedImage);
		// The pager opens at the video's index in the global list, not at 0 of the video grid.
		assertEquals(MEApplication.getInstance().meGlobalMediaList.indexOf(media.mVideoRecList.get(0)), pager.getCurrentItem());

		// the sender wipes the video while the screen is open: it reloads from the first page, every photo and no video
		Peer.wipe(sender, clip.getString("sharedId"));
		// After the reload every photo remains and the grid holds no video.
		TestSupport.waitFor("the reload after the sender's wipe", () -> media.mPhotoRecList.size() == 76 && media.mVideoRecList.isEmpty());
	}

	/** Own photos: note saved and read back, caption, swipe, wipe of the current item, and the grids after it. */
	@Test public void viewerSavesANoteSwipesAndWipesTheCurrentItem() throws Exception
	{
		METabFragmentActivity main = MediaSteps.login();
		String me = MEDXSingltone.getInstance().getUserID();
		String older = Peer.upload(me, "knee.jpg", "2", new byte[64]).getString("cloudId");
		// Uploaded second, so it is listed first.
		String newer = Peer.upload(me, "elbow.jpg", "2", new byte[64]).getString("cloudId");
		MEMediaActivity media = MediaSteps.openMedia(main);
		TestSupport.waitFor("own photos", () -> media.mPhotoList.size() >= 2);
		assertEquals(newer, media.meMediaList.get(0).cloudId);

		MediaSteps.find(MediaSteps.cell(media, media.mPhotoAdapter, 0), R.id.gridViewImg).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MEDriveMediaViewerActivity.class.getName(), open.getComponent().getClassName());
		// Built with a controller so the viewer can later be destroyed explicitly.
		ActivityController<MEDriveMediaViewerActivity> viewerScreen = Robolectric.buildActivity(MEDriveMediaViewerActivity.class, open).setup();
		MEDriveMediaViewerActivity viewer = viewerScreen.get();
		// Wipe is shown for the user's own item.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnWipe).getVisibility());
		assertTrue(TestSupport.text(viewer, R.id.txtM_Name).startsWith("Pat "));

		TestSupport.click(viewer, R.id.iv_media_edit_notes);
		Dialog notes = ShadowDialog.getLatestDialog();
		((EditText) notes.findViewById(R.id.autoMSGEdit)).setText("Take with food");
		notes.findViewById(R.id.updateDialog).performClick();
		// The dialog closes once the save has gone through; the note then shows on the newest
		// item.
		TestSupport.waitFor("the note saved", () -> !notes.isShowing());
		assertEquals("Take with food", media.meMediaList.get(0).note);

		TestSupport.click(viewer, R.id.btnCaption);
		Intent caption = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MECaptionActivity.class.getName(), caption.getComponent().getClassName());
		// The caption screen receives the item currently shown, which is the newer photo.
		assertEquals(newer, ((CloudMediaBean) caption.getSerializableExtra(viewer.getString(R.string.paperclip_cloudmedia))).cloudId);

		ViewPager pager = viewer.findViewById(R.id.selectedImage);
		int olderIndex = -1;
		// Finds the older photo's index in the viewer's list; it stays -1 if the photo is absent.
		for (int i = 0; i < media.meMediaList.size(); i++) if (media.meMediaList.get(i).cloudId.equals(older)) olderIndex = i;
		pager.setCurrentItem(olderIndex);
		TestSupport.idle();
		// Wipe acts on the current pager item, which is now the older photo.
		TestSupport.click(viewer, R.id.btnWipe);
		MEDriveMediaViewerActivity shown = viewer;
		TestSupport.waitFor("the wipe", shown::isFinishing);
		// The viewer is taken through destroy so it stops holding the shared list.
		viewerScreen.pause().stop().destroy();
		// the system takes a destroyed screen's window away (its pager works on the shared list)
		if (viewer.getWindow().getDecorView().isAttachedToWindow()) viewer.getWindowManager().removeViewImmediate(viewer.getWindow().getDecorView());

		// Restarting the media screen makes it reload its grids from the server.
		MediaSteps.mediaScreen.pause().stop().restart().start().resume();
		TestSupport.waitFor("the reload", () -> !media.mPhotoList.isEmpty() && !ids(media.mPhotoList).contains(older));
		assertTrue(ids(media.mPhotoList).contains(newer));
		// The note saved earlier comes back from the server after the reload.
		assertEquals("Take with food", media.mPhotoList.get(0).note);
	}

	/**
	 * Collects the cloud ids of a list, so membership can be checked without regard to order.
	 */
	private static Set<String> ids(List<CloudMediaBean> list)
	{
		Set<String> ids = new HashSet<>();
		for (CloudMediaBean b : list) ids.add(b.cloudId);
		return ids;
	}
}
