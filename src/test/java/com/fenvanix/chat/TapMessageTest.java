/*
 * Tests that tapping a chat row opens the matching viewer. The upload helper stores a device file
 * as an outbox row of bean type 0 and runs one sender pass. It then waits until the row has left
 * the outbox, while bob awaits the 1501 frame for it. The chat opens afterwards, row finds each
 * file's row by the file's name stem, and ChatScreens.tap taps it. The started activity's intent
 * is then checked. The second test goes through the media viewer: it saves a note, reopens the
 * viewer to read it back, then taps the visible play overlay. It checks that a player intent is
 * started for the downloaded file, whose bytes must equal the clip.
 */
package com.fenvanix.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEMediaViewerActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.CommonMessageBean;
import com.fenvanix.services.StoredMessagesSenderIntentService;
import com.fenvanix.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: tapping a document opens the document viewer, tapping a photo opens the media viewer on that photo; in the viewer a note is saved and a video plays. */
@RunWith(RobolectricTestRunner.class)
public class TapMessageTest
{
	private ChatPeer bob;

	@Before public void setUp()
	{
		TestSupport.start();
	}

	@After public void tearDown()
	{
		ChatScreens.end(bob);
	}

	@Test public void aTappedDocumentOrPhotoOpensItsViewer() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		File doc = File.createTempFile("notes", ".txt");
		Files.write(doc.toPath(), "discharge notes".getBytes());
		File photo = File.createTempFile("xray", ".png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Writes a real 8x8 blue PNG so that the photo row refers to a decodable image.
		try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
		upload(doc, "2", s.bId, "72001");
		bob.await("1501#");
		upload(photo, "1", s.bId, "72002");
		bob.await("1501#");

		MESingleChatActivity chat = s.openChat();
		ChatMessageBean docRow = row(chat, doc);
		ChatMessageBean photoRow = row(chat, photo);

		// Drains the recorded activity starts, so that the next getNextStartedActivity returns the
		// one the tap starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
		ChatScreens.tap(chat, docRow);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MEDocumentViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the tapped message as a CloudMediaBean under the key from the
		// paperclip_cloudmedia string, and its msgId must be the row's.
		assertEquals(docRow.getMsgId(), ((CloudMediaBean) viewer.getSerializableExtra(chat.getString(R.string.paperclip_cloudmedia))).msgId);

		ChatScreens.tap(chat, photoRow);
		Intent[] media = new Intent[1];
		// The media viewer is started later than the tap, so the test polls for it; the one-slot
		// array lets the lambda keep the intent it found.
		waitFor("the media viewer", () -> (media[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MEMediaViewerActivity.class.getName(), media[0].getComponent().getClassName());
		assertEquals(photoRow.getMsgId(), ((CloudMediaBean) media[0].getSerializableExtra("swipeGallery")).msgId);
	}

	@Test public void inTheViewerANoteIsSavedAndAVideoDownloadsAndPlays() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		byte[] clip = "a short clip of the knee".getBytes();
		File video = File.createTempFile("knee", ".mp4");
		Files.write(video.toPath(), clip);
		upload(video, "1", s.bId, "72003");
		bob.await("1501#");
		MESingleChatActivity chat = s.openChat();
		MEMediaViewerActivity viewer = viewer(chat, row(chat, video));
		// the page it opens on names its sender
		assertTrue(TestSupport.text(viewer, R.id.txtShareFileName).startsWith("Pat " + s.a));

		// a note: encrypted to MediaNote/addMediaNote, read back (decrypted) when the viewer opens again
		TestSupport.click(viewer, R.id.iv_media_edit_notes);
		android.app.Dialog notes = ShadowDialog.getLatestDialog();
		((EditText) notes.findViewById(R.id.autoMSGEdit)).setText("  swelling gone ");
		notes.findViewById(R.id.updateDialog).performClick();
		// The dialog closing is what the test takes as the save being done.
		waitFor("the note saved", () -> !notes.isShowing());
		// Reopening the viewer for the same row is what loads the note again.
		viewer = viewer(chat, row(chat, video));
		TestSupport.click(viewer, R.id.iv_media_edit_notes);
		assertEquals("swelling gone", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.autoMSGEdit)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// the video: the play button downloads the file and hands it to a player
		View play = null;
		ViewGroup pager = viewer.findViewById(R.id.pager);
		// Keeps the last page whose play overlay is visible; if none is visible, play stays null
		// and the click below throws.
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			View overlay = pager.getChildAt(i).findViewById(R.id.imgPlayOverLay);
			if (overlay.getVisibility() == View.VISIBLE) play = overlay;
		}
		play.performClick();
		Intent[] player = new Intent[1];
		waitFor("the player", () -> (player[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, player[0].getAction());
		assertEquals("video/mp4", player[0].getType());
		// the app hands the path over lower-cased (device storage ignores case; this machine's does not)
		File downloaded;
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(android.os.Environment.getExternalStorageDirectory().toPath()))
		{
			// findFirst().get() throws when no file under external storage matches the player's
			// path, which fails the test.
			downloaded = files.map(java.nio.file.Path::toFile).filter(f -> f.getPath().equalsIgnoreCase(player[0].getData().getPath())).findFirst().get();
		}
		// The downloaded file must hold exactly the uploaded bytes.
		assertEquals(new String(clip), new String(Files.readAllBytes(downloaded.toPath())));
	}

	/** Taps the row and opens the media viewer that the swipe gallery's reply starts. */
	private static MEMediaViewerActivity viewer(MESingleChatActivity chat, ChatMessageBean row)
	{
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
		ChatScreens.tap(chat, row);
		return TestSupport.next(MEMediaViewerActivity.class);
	}

	/** Sends a device file to the friend through the app's outbox (an upload to IMService/streamFile). */
	private static void upload(File file, String cloudType, String to, String localId)
	{
		CommonMessageBean row = OfflineResendTest.stored(0, localId, to);
		row.setFileType(Utils.fileType(file.getName()));
		row.setFileName(file.getName());
		row.setMsgFileURl(file.getPath());
		row.setmFileSize(file.length());
		row.setCloudType(cloudType);
		Robolectric.buildService(StoredMessagesSenderIntentService.class).create().startCommand(0, 1);
		// A row leaving the outbox is the sign that the sender pass finished with it.
		waitFor("the upload", () -> OfflineResendTest.outbox().stream().noneMatch(r -> localId.equals(r.getLocalMsgId())));
	}

	private static ChatMessageBean row(MESingleChatActivity chat, File file)
	{
		// The stem is the name before its last dot, for example "notes123.txt" gives "notes123".
		// The first row whose file URL contains it is returned, and the callers' files all have an
		// extension.
		String stem = file.getName().substring(0, file.getName().lastIndexOf('.'));
		for (ChatMessageBean m : ChatScreens.items(chat)) if (m.getMsgFileURl() != null && m.getMsgFileURl().contains(stem)) return m;
		throw new AssertionError("no row for " + file.getName());
	}
}
