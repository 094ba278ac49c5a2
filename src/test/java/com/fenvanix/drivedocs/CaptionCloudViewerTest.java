/*
 * One end-to-end test of the path from a chat's photo picker through the cloud viewer and the
 * caption screen back to the chat. Two new users are made friends, a Peer for b listens on the
 * socket, a logs in with the PIN, and a photo is uploaded to a's drive. Robolectric records
 * activity starts without running them, so each screen is launched by hand from the intent the
 * previous screen started. The chat receives the caption screen's intent through its onNewIntent,
 * and the friend's peer must then get a 1501 frame naming the photo and carrying the caption.
 */
package com.fenvanix.drivedocs;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MECaptionActivity;
import com.fenvanix.activities.drive.MECloudViewerActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.home.Friends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud viewer and the caption screen between a chat's photo picker and the chat. */
@RunWith(RobolectricTestRunner.class)
public class CaptionCloudViewerTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/**
	 * Chat → paperclip → Photo → tap a drive photo: the cloud viewer previews it; Caption → type →
	 * Send: the chat below gets the photo with the caption, and the friend hears it.
	 */
	@Test public void pickedPhotoPreviewedCaptionedAndSentToTheChat() throws Exception
	{
		String a = TestSupport.newUser("cv"), b = TestSupport.newUser("cw");
		Friends.make(a, b);
		// The Peer is closed by the try block when the test ends, whether it passes or fails.
		try (Peer friend = new Peer(Friends.id(b), Friends.token(b)))
		{
			METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
			Peer.upload(Friends.id(a), "rash.jpg", "2", jpeg());
			MESingleChatActivity chat = Friends.openChat(main, b);

			chat.paperClipClick(null);
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(R.id.btnPaperClipPhoto).performClick();
			TestSupport.idle();
			// The Photo button starts the picker for a result; the recorded intent is what the
			// picker is launched with.
			MEMedxPhotoActivity photos = TestSupport.launch(MEMedxPhotoActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
			MEDXCustomGridView grid = photos.findViewById(R.id.medxPhotoGridView);
			// A count of one means exactly the photo uploaded above is listed.
			TestSupport.waitFor("the own photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
			ListAdapter items = grid.getAdapter();
			// Builds item 0's view straight from the adapter, with a throwaway parent, and clicks
			// its image.
			items.getView(0, null, new FrameLayout(photos)).findViewById(R.id.gridViewImg).performClick();
			TestSupport.idle();
			Intent tapped = shadowOf(photos).getNextStartedActivity();
			assertEquals(MECloudViewerActivity.class.getName(), tapped.getComponent().getClassName());

			MECloudViewerActivity viewer = TestSupport.launch(MECloudViewerActivity.class, tapped);
			CloudMediaBean photo = (CloudMediaBean) tapped.getSerializableExtra(viewer.getString(R.string.paperclip_cloudmedia));
			android.widget.ImageView preview = viewer.findViewById(R.id.imgCloudView);
			// the stored 64x48 photo, not the placeholder
			TestSupport.waitFor("the preview", () -> preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
					&& ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 64);
			assertTrue(photo.actualImageUrl, photo.actualImageUrl.contains("rash_"));

			TestSupport.click(viewer, R.id.btnCloudCaption);
			Intent toCaption = shadowOf(viewer).getNextStartedActivityForResult().intent;
			MECaptionActivity caption = TestSupport.launch(MECaptionActivity.class, toCaption);
			Button send = caption.findViewById(R.id.btnPaperClipFooterFirst);
			assertEquals(caption.getString(R.string.paperclip__send), send.getText().toString());
			TestSupport.type(caption, R.id.editCaptionText, "left arm");
			send.performClick();
			TestSupport.idle();
			Intent toChat = shadowOf(caption).getNextStartedActivity();
			assertEquals(MESingleChatActivity.class.getName(), toChat.getComponent().getClassName());
			// CLEAR_TOP: the chat below comes back and the caption screen and the viewer above it close
			assertTrue((toChat.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			// onNewIntent is protected, so it is called by reflection on the running chat with the
			// intent the caption screen started.
			java.lang.reflect.Method onNewIntent = MESingleChatActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
			onNewIntent.setAccessible(true);
			onNewIntent.invoke(chat, toChat);
			TestSupport.idle();

			String message = String.join("#", friend.await("1501"));
			assertNotNull("the friend gets the photo", message);
			assertTrue(message, message.contains("rash_") && message.contains("left arm"));
		}
	}

	private static byte[] jpeg() throws Exception
	{
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		// Operator precedence makes each pixel red x*4 and green y*5 with no blue; for example
		// x=10, y=2 gives 0x280A00.
		for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, x * 4 << 16 | y * 5 << 8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO's JPEG writer encodes the 64x48 image as the upload's bytes.
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
