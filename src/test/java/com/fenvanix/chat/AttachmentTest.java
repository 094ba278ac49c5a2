package com.fenvanix.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEAndroidPhotoActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.drive.MEMedxPhotoActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.model.AndroidGalleryBean;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: attachments from the paperclip reach the friend as media messages (1501). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest
{
	private ChatPeer bob;

	@Before public void setUp()
	{
		TestSupport.start();
	}

	@After public void tearDown()
	{
		if (bob != null) bob.close();
		ChatScreens.closeOwnLink();
	}

	@Test public void aCloudPhotoChosenFromThePaperclipIsShared() throws Exception
	{
		ChatScreens s = ChatScreens.shared();
		bob = s.peer();
		JSONObject entry = uploadToOwnDrive(s.aId, "scan.png");
		String cloudId = entry.getString("cloudId");
		MESingleChatActivity chat = s.openChat();

		Intent picker = pick(chat, R.id.btnPaperClipPhoto);
		assertEquals(MEMedxPhotoActivity.class.getName(), picker.getComponent().getClassName());
		CloudMediaBean item = new CloudMediaBean();
		item.cloudId = cloudId;
		item.cloudType = "1";
		item.fileName = "scan.png";
		item.actualImageUrl = entry.getString("url");
		answer(chat, picker, new Intent().putExtra("selectedPhoto", new ArrayList<>(Collections.singletonList(item))));

		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		assertEquals(cloudId, frame[6].split("\\|")[0]);
		waitFor("the row stored", () -> ChatScreens.items(chat).stream().anyMatch(m -> cloudId.equals(m.getCloudId()) && m.isUploaded && m.getMsgId() != null && !m.getMsgId().isEmpty()));
	}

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
		AndroidGalleryBean image = new AndroidGalleryBean();
		image.mFilePath = photo.getPath();
		image.mFileSize = photo.length();
		answer(chat, picker, new Intent().putExtra("selectedImageList", new ArrayList<>(Collections.singletonList(image))));

		String[] frame = bob.await("1501#" + s.bId + "#" + s.aId + "#");
		String url = frame[5].split("\\|")[0];
		ChatMessageBean[] row = new ChatMessageBean[1];
		waitFor("the row with the server's url", () -> {
			for (ChatMessageBean m : ChatScreens.items(chat)) if (m.isUploaded && url.equals(m.getMsgFileURl())) row[0] = m;
			return row[0] != null;
		});
		assertEquals(frame[3], row[0].getMsgId());
	}

	private static volatile boolean chatGotReply;

	/**
	 * On a device a receiver the activity registers is called with the activity; Robolectric hands it the sender's
	 * base context. The chat's upload-reply receiver is called with the chat here; returns the receivers to put back.
	 */
	private static java.util.Map<ShadowApplication.Wrapper, BroadcastReceiver> receiversGetTheActivity(MESingleChatActivity chat)
	{
		chatGotReply = false;
		java.util.Map<ShadowApplication.Wrapper, BroadcastReceiver> own = new java.util.HashMap<>();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
		{
			BroadcastReceiver r = w.broadcastReceiver;
			if (!w.intentFilter.hasAction("single_chat_android_broadcast_receiver") || r.getClass().getEnclosingClass() != MESingleChatActivity.class) continue;
			own.put(w, r);
			w.broadcastReceiver = new BroadcastReceiver() {
				@Override public void onReceive(Context context, Intent intent) { r.onReceive(chat, intent); chatGotReply = true; }
			};
		}
		return own;
	}

	/** Paperclip, then a button of its sheet; returns the picker it starts. */
	private static Intent pick(MESingleChatActivity chat, int button)
	{
		ShadowActivity shadow = shadowOf(chat);
		while (shadow.getNextStartedActivity() != null) { }
		chat.paperClipClick(null);
		ChatScreens.popup(button);
		return shadow.peekNextStartedActivityForResult().intent;
	}

	private static void answer(MESingleChatActivity chat, Intent picker, Intent result)
	{
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, result);
		if (!picker.getComponent().getClassName().equals(MEAndroidPhotoActivity.class.getName())) { TestSupport.idle(); return; }
		java.util.Map<ShadowApplication.Wrapper, BroadcastReceiver> own = receiversGetTheActivity(chat);
		try { waitFor("the upload's reply", () -> own.isEmpty() || chatGotReply); }
		finally { own.forEach((w, r) -> w.broadcastReceiver = r); }
	}

	/** A file in the user's own drive, as the drive's upload (streamMediaFile) puts it; returns its drive entry. */
	private static JSONObject uploadToOwnDrive(String userId, String fileName) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("userId", userId);
		c.setRequestProperty("fileName", fileName);
		c.setRequestProperty("fileType", "png");
		c.setRequestProperty("type", "1");
		c.setRequestProperty("caption", "");
		try (OutputStream out = c.getOutputStream()) { out.write(new byte[64]); }
		try (InputStream in = c.getInputStream()) { return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
	}
}
