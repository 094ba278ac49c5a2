/*
 * Drives the chat's paperclip sheet end to end for cloud photos, device photos, cloud and device
 * videos and documents, Google Photos and a saved link. Each test taps a sheet button with pick(),
 * checks which picker it starts, then either runs that picker or builds its result by hand and
 * hands it back to the chat with answer(). The friend's ChatPeer, kept in the bob field so
 * tearDown can close it, then has to receive a frame with the expected prefix, and most tests also
 * wait for the matching row in the chat's adapter. For pickers in UPLOADING_PICKERS, answer()
 * briefly rewires the chat's broadcast receivers so that they get the chat as their context, and
 * waits for the upload reply before putting them back.
 */
package com.fenvanix.chat;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAndroidDocumentActivity;
import com.fenvanix.activities.MEAndroidPhotoActivity;
import com.fenvanix.activities.MEAndroidVideoActivity;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.drive.MECaptionActivity;
import com.fenvanix.activities.drive.MECloudViewerActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEMEDXVideoActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.drivemedia.MediaSteps;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosActivity;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.settings.Settings;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: attachments from the paperclip reach the friend as media messages (1501). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest
{
	/**
	 * Set by each test right after ChatScreens.shared(), so that tearDown can close it; it stays
	 * null if a test fails before joining, which ChatScreens.end allows.
	 */
	private ChatPeer bob;

	@Before public void setUp()
	{
		TestSupport.start();
	}

	@After public void tearDown()
	{
		// Runs after failing tests too, so a peer left waiting on a frame is still closed before
		// the next test.
		ChatScreens.end(bob);
	}

	/**
	 * Cloud photo: the file is uploaded first, found again by its cloudId in the picker's grid,
	 * ticked and sent, and the friend's frame must carry that cloudId.
	 */
	@Test public void aCloudPhotoChosenFromThePaperclipIsShared() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// The upload reply's cloudId is the key that identifies this photo in the grid and in the
		// frame.
		JSONObject entry = Peer.upload(s.aId, "scan.png", "2", new byte[64]);
		String cloudId = entry.getString("cloudId");
		MESingleChatActivity chat = s.openChat();

		Intent picker = pick(chat, R.id.btnPaperClipPhoto);
		assertEquals(MEMedxPhotoActivity.class.getName(), picker.getComponent().getClassName());
		// Send is disabled until a photo is ticked
		MEMedxPhotoActivity photos = TestSupport.launch(MEMedxPhotoActivity.class, picker);
		TestSupport.tap(photos, R.id.btnPaperClipSend);
		assertTrue(!photos.isFinishing() && !photos.findViewById(R.id.btnPaperClipSend).isEnabled());
		MEDXCustomGridView grid = photos.findViewById(R.id.medxPhotoGridView);
		// The grid's adapter is filled asynchronously, so an empty or missing adapter means the
		// list has not arrived yet.
		waitFor("the own photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Only the item whose cloudId matches is ticked, by building its row view against a
		// throwaway parent and clicking the checkbox in it.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (cloudId.equals(((CloudMediaBean) grid.getAdapter().getItem(i)).cloudId)) grid.getAdapter().getView(i, null, new FrameLayout(photos)).findViewById(R.id.chkPaperClipImage).performClick();
		TestSupport.tap(photos, R.id.btnPaperClipSend);
		// MEMedxPhotoActivity is not in UPLOADING_PICKERS, so answer() only idles the looper here
		// and does not wait for an upload reply.
		answer(chat, picker, shadowOf(photos).getResultIntent());

		// The prefix holds the message type and both users' ids; await() removes the matched
		// frame, so a later await cannot return it again.
		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		// Field 6 is split on '|' and its first part is compared: for "abc|1|x" that part is
		// "abc".
		assertEquals(cloudId, frame[6].split("\\|")[0]);
		// A non-empty msgId together with isUploaded marks the row as settled, not just shown
		// locally.
		waitFor("the row stored", () -> ChatScreens.items(chat).stream().anyMatch(m -> cloudId.equals(m.getCloudId()) && m.isUploaded && m.getMsgId() != null && !m.getMsgId().isEmpty()));
	}

	/**
	 * Device photo: an 8x8 red PNG is written to a temp file, the empty Send and Back path is
	 * checked first, and the file is then returned as the picker's result.
	 */
	@Test public void aDevicePhotoChosenFromThePaperclipIsUploaded() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		File photo = File.createTempFile("wound", ".png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
		MESingleChatActivity chat = s.openChat();

		Intent picker = pick(chat, R.id.btnPaperClipAnPhoto);
		assertEquals(MEAndroidPhotoActivity.class.getName(), picker.getComponent().getClassName());
		// Send with nothing ticked, then Back: the chat stays open with no new row
		int rows = ChatScreens.items(chat).size();
		MEAndroidPhotoActivity photos = TestSupport.launch(MEAndroidPhotoActivity.class, picker);
		TestSupport.tap(photos, R.id.btnPaperClipSend);
		TestSupport.click(photos, R.id.btnPaperClipBack);
		// The picker's own result code and intent after Back are passed on unchanged, so the chat
		// handles exactly what a cancel produces.
		shadowOf(chat).receiveResult(picker, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		assertTrue(!chat.isFinishing() && ChatScreens.items(chat).size() == rows);
		// The result is built by hand under "selectedImageList" rather than ticked in the picker's
		// grid.
		AndroidGalleryBean image = new AndroidGalleryBean();
		image.mFilePath = photo.getPath();
		image.mFileSize = photo.length();
		answer(chat, picker, new Intent().putExtra("selectedImageList", new ArrayList<>(Collections.singletonList(image))));

		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		// The part of field 5 before the first '|' is the url the server gave the uploaded file.
		String url = frame[5].split("\\|")[0];
		// A one-element array lets the polling lambda store the row it finds; when several rows
		// match, the last one wins.
		ChatMessageBean[] row = new ChatMessageBean[1];
		waitFor("the row with the server's url", () -> {
			for (ChatMessageBean m : ChatScreens.items(chat)) if (m.isUploaded && url.equals(m.getMsgFileURl())) row[0] = m;
			return row[0] != null;
		});
		// Field 3 of the frame must equal the stored row's msgId.
		assertEquals(frame[3], row[0].getMsgId());
	}

	/** Cloud video and cloud document, as their chat-mode pickers hand them back: the friend gets each as a media message. */
	@Test public void aCloudVideoAndACloudDocumentChosenFromThePaperclipAreShared() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// cloudItem turns each upload reply into the bean the cloud pickers return.
		CloudMediaBean video = cloudItem(Peer.upload(s.aId, "gait.mp4", "3", new byte[64]));
		CloudMediaBean doc = cloudItem(Peer.upload(s.aId, "notes.pdf", "8", new byte[64]));
		MESingleChatActivity chat = s.openChat();

		Intent picker = pick(chat, R.id.btnPaperClipVideo);
		assertEquals(MEMEDXVideoActivity.class.getName(), picker.getComponent().getClassName());
		answer(chat, picker, new Intent().putExtra("selectedVideo", new ArrayList<>(Collections.singletonList(video))));
		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		// Everything after the last '|' is dropped before comparing: "id|1|z" becomes "id|1", so
		// the expected value covers the cloudId and the type field, which is 1 for this video.
		assertEquals(video.cloudId + "|1", frame[6].substring(0, frame[6].lastIndexOf('|')));

		picker = pick(chat, R.id.btnPaperClipDoc);
		assertEquals(MEDocumentActivity.class.getName(), picker.getComponent().getClassName());
		// For a document the expected type field is 2, checked the same way.
		answer(chat, picker, new Intent().putExtra("doc", new ArrayList<>(Collections.singletonList(doc))));
		frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		assertEquals(doc.cloudId + "|2", frame[6].substring(0, frame[6].lastIndexOf('|')));
		// Exactly two settled rows, one per cloudId, must exist; a duplicate row for either item
		// would fail the count.
		waitFor("both rows stored", () -> ChatScreens.items(chat).stream().filter(m -> (video.cloudId.equals(m.getCloudId()) || doc.cloudId.equals(m.getCloudId()))
				&& m.isUploaded && m.getMsgId() != null && !m.getMsgId().isEmpty()).count() == 2);
	}

	/** A device video and a device document, as their pickers hand them back: each is uploaded and the friend gets it. */
	@Test public void aDeviceVideoAndADeviceDocumentChosenFromThePaperclipAreUploaded() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// deviceFile writes 256 zero bytes; the pickers' results only carry the path and size.
		File clip = deviceFile("gait", ".mp4");
		File report = deviceFile("report", ".pdf");
		MESingleChatActivity chat = s.openChat();

		Intent picker = pick(chat, R.id.btnPaperClipAnVideo);
		assertEquals(MEAndroidVideoActivity.class.getName(), picker.getComponent().getClassName());
		AndroidGalleryBean video = new AndroidGalleryBean();
		video.mFilePath = clip.getPath();
		video.mFileSize = clip.length();
		answer(chat, picker, new Intent().putExtra("videoList", new ArrayList<>(Collections.singletonList(video))));
		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		// The whole field is the failure message, and the url part must keep the file's extension.
		assertTrue(frame[5], frame[5].split("\\|")[0].endsWith(".mp4"));
		assertEquals("1", frame[6].split("\\|")[1]);
		String videoUrl = frame[5].split("\\|")[0];

		picker = pick(chat, R.id.btnPaperClipAnDocument);
		assertEquals(MEAndroidDocumentActivity.class.getName(), picker.getComponent().getClassName());
		// The document picker's list holds File objects, not AndroidGalleryBean.
		answer(chat, picker, new Intent().putExtra("selectedDocumentList", new ArrayList<>(Collections.singletonList(report))));
		frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		assertTrue(frame[5], frame[5].split("\\|")[0].endsWith(".pdf"));
		assertEquals("2", frame[6].split("\\|")[1]);
		// Both urls are saved so that the final wait can find one row for each.
		String docUrl = frame[5].split("\\|")[0];
		waitFor("both rows with the server's urls", () -> ChatScreens.items(chat).stream().filter(m -> m.isUploaded && (videoUrl.equals(m.getMsgFileURl()) || docUrl.equals(m.getMsgFileURl()))).count() == 2);
	}

	/** Google Photos from the paperclip: the account's Drive image is downloaded, uploaded and reaches the friend. */
	@Test public void aGooglePhotoChosenFromThePaperclipIsSent() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		MESingleChatActivity chat = s.openChat();
		// the Google account's Drive holds two pictures
		String account = "chat.photos@example.com";
		MediaSteps.googlePictures(account, "photo1.png", "photo2.png");

		Intent toPicker = pick(chat, R.id.btnPaperClipGooglePhotos);
		assertEquals(GooglePhotosActivity.class.getName(), toPicker.getComponent().getClassName());
		GooglePhotosActivity picker = TestSupport.launch(GooglePhotosActivity.class, toPicker);
		// The picker first starts an account chooser for a result; answering it with
		// KEY_ACCOUNT_NAME selects the prepared account.
		Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
		shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		// The count must be exactly 2, matching the two pictures set up for the account.
		waitFor("the account's Drive images", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		TestSupport.tap(picker, R.id.btnPaperClipSend);
		// Send with nothing ticked must leave the picker open and the button disabled.
		assertTrue(!picker.isFinishing() && !picker.findViewById(R.id.btnPaperClipSend).isEnabled());
		// Ticks only the first grid row.
		grid.getAdapter().getView(0, null, new FrameLayout(picker)).findViewById(R.id.chkPaperClipImage).performClick();
		TestSupport.tap(picker, R.id.btnPaperClipSend);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		answer(chat, toPicker, shadowOf(picker).getResultIntent());

		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		String url = frame[5].split("\\|")[0];
		// The url must carry the ticked picture's file name.
		assertTrue(url, url.contains("photo1"));
		waitFor("the row with the server's url", () -> ChatScreens.items(chat).stream().anyMatch(m -> m.isUploaded && url.equals(m.getMsgFileURl())));
	}

	/** Two of three Google Photos ticked and sent: the friend gets each picture under its own name. */
	@Test public void twoGooglePhotosChosenFromThePaperclipAreSentEachUnderItsName() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		MESingleChatActivity chat = s.openChat();
		String account = "chat.pair@example.com";
		MediaSteps.googlePictures(account, "left.png", "right.png", "other.png");

		Intent toPicker = pick(chat, R.id.btnPaperClipGooglePhotos);
		GooglePhotosActivity picker = TestSupport.launch(GooglePhotosActivity.class, toPicker);
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		waitFor("the account's Drive images", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// The names are read from the adapter, so the check follows the grid's own order rather
		// than the order the files were set up in.
		String first = ((GDModel) grid.getAdapter().getItem(0)).fileName.replace(".png", ""), second = ((GDModel) grid.getAdapter().getItem(1)).fileName.replace(".png", "");
		// Rows 0 and 1 are ticked and the third is left unticked.
		for (int i = 0; i < 2; i++) grid.getAdapter().getView(i, null, new FrameLayout(picker)).findViewById(R.id.chkPaperClipImage).performClick();
		TestSupport.tap(picker, R.id.btnPaperClipSend);
		answer(chat, toPicker, shadowOf(picker).getResultIntent());

		// Two awaits in turn: each removes its frame, so the second returns the other one, and
		// both url fields are joined with a space so the order does not matter.
		String urls = bob.await("1501#" + s.bId + "#" + s.aId + "#")[5] + " " + bob.await("1501#" + s.bId + "#" + s.aId + "#")[5];
		assertTrue(urls, urls.contains(first) && urls.contains(second));
	}

	/** A Google photo captioned and shared with Share (shown when the Send flag has started over, as after a restore): it goes to the chat. */
	@Test public void aCaptionedGooglePhotoIsSharedToTheChat() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		MESingleChatActivity chat = s.openChat();
		String account = "chat.share@example.com";
		MediaSteps.googlePictures(account, "photo1.png");

		Intent toPicker = pick(chat, R.id.btnPaperClipGooglePhotos);
		GooglePhotosActivity picker = TestSupport.launch(GooglePhotosActivity.class, toPicker);
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		GridView grid = picker.findViewById(R.id.androidPhotoGridVew);
		waitFor("the account's Drive image", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// Drains the activities already started, so the next one read is the viewer opened by the
		// tap below.
		while (shadowOf(picker).getNextStartedActivity() != null) { }
		// Tapping the image, not the checkbox, opens the cloud viewer.
		grid.getAdapter().getView(0, null, new FrameLayout(picker)).findViewById(R.id.gridViewImg).performClick();
		MECloudViewerActivity viewer = TestSupport.launch(MECloudViewerActivity.class, shadowOf(picker).getNextStartedActivity());
		android.widget.ImageView preview = viewer.findViewById(R.id.imgCloudView);
		// The preview counts as downloaded once the ImageView holds a BitmapDrawable.
		waitFor("the downloaded preview", () -> preview.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		TestSupport.click(viewer, R.id.btnCloudCaption);
		// The flag is cleared after the caption tap and before the caption screen is launched, so
		// that screen starts with Share instead of Send.
		MEApplication.getInstance().isShowSendButton = false;
		MECaptionActivity caption = TestSupport.launch(MECaptionActivity.class, shadowOf(viewer).getNextStartedActivityForResult().intent);
		TestSupport.type(caption, R.id.editCaptionText, "left arm");
		TestSupport.tap(caption, R.id.btnPaperClipFooterFirst);

		Intent toChat = shadowOf(caption).getNextStartedActivity();
		assertEquals(MESingleChatActivity.class.getName(), toChat.getComponent().getClassName());
		// The chat is opened with "androidgallery" set to "googlePhotos" instead of receiving a
		// picker result.
		assertEquals("googlePhotos", toChat.getStringExtra("androidgallery"));
	}

	/** A customized link saved in Settings, sent from the paperclip: the friend gets it as a text message (1302). */
	@Test public void aCustomizedLinkIsSentFromThePaperclip() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		// The link is saved through the Settings screen opened from the main activity, before the
		// chat opens, so that the paperclip sheet can offer it.
		Settings.saveLink(Settings.open(s.main), "Survey", "www.survey.com");

		MESingleChatActivity chat = s.openChat();
		// paperClipClick ignores its view argument here, so null is passed.
		chat.paperClipClick(null);
		ChatScreens.popup(R.id.btnSendCustomizedLinks);
		// Field 5 of the 1302 frame is cipher text; decrypted, it is the title, a blank line, then
		// the link.
		assertEquals("Survey\n\nwww.survey.com", Utils.decryptedData(bob.await("1302#" + s.bId + "#" + s.aId + "#")[5]));
	}

	/**
	 * Copies the upload reply's fields into a CloudMediaBean; a missing key throws JSONException
	 * and fails the test.
	 */
	private static CloudMediaBean cloudItem(JSONObject entry) throws Exception
	{
		CloudMediaBean item = new CloudMediaBean();
		item.cloudId = entry.getString("cloudId");
		item.cloudType = entry.getString("cloudType");
		item.fileName = entry.getString("name");
		item.actualImageUrl = entry.getString("url");
		return item;
	}

	private static File deviceFile(String name, String ext) throws Exception
	{
		// createTempFile puts generated characters between the prefix and the extension, so the
		// extension survives for the upload.
		File f = File.createTempFile(name, ext);
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[256]); }
		return f;
	}

	/**
	 * Set by the wrapped receiver and read by waitFor's condition; volatile so that the write is
	 * seen by whichever thread polls it.
	 */
	private static volatile boolean chatGotReply;

	/**
	 * On a device a receiver the activity registers is called with the activity; Robolectric hands it the sender's
	 * base context. The chat's upload-reply receiver is called with the chat here; returns the receivers to put back.
	 */
	private static java.util.Map<ShadowApplication.Wrapper, BroadcastReceiver> receiversGetTheActivity(MESingleChatActivity chat)
	{
		// Cleared before wrapping, so a reply left over from an earlier upload cannot end the next
		// wait.
		chatGotReply = false;
		java.util.Map<ShadowApplication.Wrapper, BroadcastReceiver> own = new java.util.HashMap<>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
		{
			BroadcastReceiver r = w.broadcastReceiver;
			// Only receivers that filter on the chat's action and whose class is declared inside
			// MESingleChatActivity are wrapped; all others are left as they are.
			if (!w.intentFilter.hasAction("single_chat_android_broadcast_receiver") || r.getClass().getEnclosingClass() != MESingleChatActivity.class) continue;
			own.put(w, r);
			// The wrapper calls the original receiver with the chat as its context, then raises
			// the flag.
			w.broadcastReceiver = new BroadcastReceiver() {
				@Override public void onReceive(Context context, Intent intent) { r.onReceive(chat, intent); chatGotReply = true; }
			};
		}
		// The originals are keyed by their wrapper so that answer() can put each one back.
		return own;
	}

	/** Paperclip, then a button of its sheet; returns the picker it starts. */
	private static Intent pick(MESingleChatActivity chat, int button)
	{
		ShadowActivity shadow = shadowOf(chat);
		// Drains the activities started earlier, so that the peek below returns the one this tap
		// starts.
		while (shadow.getNextStartedActivity() != null) { }
		chat.paperClipClick(null);
		ChatScreens.popup(button);
		// A peek leaves the intent queued; the next pick() drains it.
		return shadow.peekNextStartedActivityForResult().intent;
	}

	/** The pickers whose result the chat uploads (the reply comes back as a broadcast). */
	private static final java.util.Set<String> UPLOADING_PICKERS = new java.util.HashSet<>(java.util.Arrays.asList(MEAndroidPhotoActivity.class.getName(),
			MEAndroidVideoActivity.class.getName(), MEAndroidDocumentActivity.class.getName(), GooglePhotosActivity.class.getName()));

	/**
	 * Delivers RESULT_OK with the given intent to the chat. Non-uploading pickers only need an
	 * idle looper; for uploading ones the receivers are wrapped, the wait runs, and the originals
	 * are restored in finally even when the wait fails.
	 */
	private static void answer(MESingleChatActivity chat, Intent picker, Intent result)
	{
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, result);
		if (!UPLOADING_PICKERS.contains(picker.getComponent().getClassName())) { TestSupport.idle(); return; }
		java.util.Map<ShadowApplication.Wrapper, BroadcastReceiver> own = receiversGetTheActivity(chat);
		// When no receiver matched, own is empty and the wait ends at once.
		try { waitFor("the upload's reply", () -> own.isEmpty() || chatGotReply); }
		finally { own.forEach((w, r) -> w.broadcastReceiver = r); }
	}
}
