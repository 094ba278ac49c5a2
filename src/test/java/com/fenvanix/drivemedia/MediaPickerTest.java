/*
 * Checks that the photo and video pickers, started as a chat's paperclip starts them, return the
 * ticked received item and open a preview when a thumbnail is tapped. The sender uploads a photo
 * and a video over REST and shares both, so they show up in the app user's received grids.
 * tickNewest waits for a grid's adapter, finds the row holding a given cloudId, ticks it and
 * checks that Send is enabled. sent then taps Send and reads the list returned under a key. Each
 * test calls sent last, because tapping Send is what sets the picker's result.
 */
package com.fenvanix.drivemedia;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MECloudViewerActivity;
import com.fenvanix.activities.drive.MEMEDXVideoActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.singlton.MEDXSingltone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's paperclip pickers of drive media: ticked items come back under the keys the chats read. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest
{
	@Test public void chatPickersReturnTheTickedPhotoAndVideoAndPreviewOnTap() throws Exception
	{
		METabFragmentActivity main = MediaSteps.login();
		String sender = MediaSteps.senderId();
		String me = MEDXSingltone.getInstance().getUserID();
		// The cloudId from each upload reply is the key tickNewest later uses to find the row in
		// the grid.
		String photo = Peer.upload(sender, "rash.jpg", "2", new byte[64]).getString("cloudId");
		String video = Peer.upload(sender, "gait.mp4", "3", new byte[64]).getString("cloudId");
		// Sharing turns both items into received media for the app's user, which is what the
		// received grids list.
		MediaSteps.share(sender, me, photo, video);

		// as the chat's paperclip starts them: no extras, for a result
		MEMedxPhotoActivity photos = TestSupport.launch(MEMedxPhotoActivity.class, new Intent(main, MEMedxPhotoActivity.class));
		CloudMediaBean picked = tickNewest(photos, R.id.medxPhotoReceivedGridView, R.id.chkPaperClipImage, photo);
		// Taps the thumbnail in row 0. The cloudId check below holds only when row 0 is the photo
		// just shared.
		MediaSteps.find(MediaSteps.cell(photos, adapter(photos, R.id.medxPhotoReceivedGridView), 0), R.id.gridViewImg).performClick();
		// Takes the next intent from the application's queue of started activities, so the preview
		// must be the next activity started.
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MECloudViewerActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(photo, ((CloudMediaBean) preview.getSerializableExtra(photos.getString(R.string.paperclip_cloudmedia))).cloudId);
		// Send is tapped only after the preview. The ticked bean must equal the first entry of the
		// list returned under this key.
		assertEquals(picked, sent(photos, "selectedPhoto").get(0));

		MEMEDXVideoActivity videos = TestSupport.launch(MEMEDXVideoActivity.class, new Intent(main, MEMEDXVideoActivity.class));
		tickNewest(videos, R.id.medxVideoReceivedGridView, R.id.chkCloudVedio, video);
		// The video picker returns its list under a key of its own. Exactly one entry is expected,
		// the one ticked.
		List<CloudMediaBean> sentVideos = sent(videos, "selectedVideo");
		assertEquals(1, sentVideos.size());
		assertEquals(video, sentVideos.get(0).cloudId);
	}

	private static BaseAdapter adapter(Activity picker, int grid)
	{
		// This is null until the picker sets the grid's adapter. tickNewest waits for it before
		// using the result.
		return (BaseAdapter) ((android.widget.AdapterView<?>) picker.findViewById(grid)).getAdapter();
	}

	private static CloudMediaBean tickNewest(Activity picker, int grid, int checkBox, String cloudId)
	{
		// The received list is filled after launch. Without this wait the loop below could see no
		// rows and fail.
		TestSupport.waitFor("the received grid", () -> adapter(picker, grid) != null && adapter(picker, grid).getCount() > 0);
		BaseAdapter items = adapter(picker, grid);
		int at = -1;
		// Keeps the last matching row, so if a cloudId appears twice the later row wins. It stays
		// -1 when there is no match.
		for (int i = 0; i < items.getCount(); i++) if (cloudId.equals(((CloudMediaBean) items.getItem(i)).cloudId)) at = i;
		assertTrue(at >= 0);
		// cell binds a fresh view for that row, and its checkbox is clicked as a person would tick
		// it.
		MediaSteps.find(MediaSteps.cell(picker, items, at), checkBox).performClick();
		// Runs the queued main-thread work, so the Send button's state reflects the tick before it
		// is checked.
		TestSupport.idle();
		assertTrue(picker.findViewById(R.id.btnPaperClipSend).isEnabled());
		return (CloudMediaBean) items.getItem(at);
	}

	private static List<CloudMediaBean> sent(Activity picker, String key)
	{
		TestSupport.click(picker, R.id.btnPaperClipSend);
		// The shadow records what the picker passed to setResult when Send was tapped.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// This is an unchecked cast: the extra is read as the list of beans the chat expects.
		return (List<CloudMediaBean>) shadowOf(picker).getResultIntent().getSerializableExtra(key);
	}
}
