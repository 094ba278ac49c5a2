package com.fenvanix.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static com.fenvanix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: tapping a document opens the document viewer, tapping a photo opens the media viewer on that photo. */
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
		if (bob != null) bob.close();
		ChatScreens.closeOwnLink();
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
		try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
		upload(doc, "2", s.bId, "72001");
		bob.await("1501#");
		upload(photo, "1", s.bId, "72002");
		bob.await("1501#");

		MESingleChatActivity chat = s.openChat();
		ChatMessageBean docRow = row(chat, doc);
		ChatMessageBean photoRow = row(chat, photo);

		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
		ChatScreens.tap(chat, docRow);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MEDocumentViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(docRow.getMsgId(), ((CloudMediaBean) viewer.getSerializableExtra(chat.getString(R.string.paperclip_cloudmedia))).msgId);

		ChatScreens.tap(chat, photoRow);
		Intent[] media = new Intent[1];
		waitFor("the media viewer", () -> (media[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MEMediaViewerActivity.class.getName(), media[0].getComponent().getClassName());
		assertEquals(photoRow.getMsgId(), ((CloudMediaBean) media[0].getSerializableExtra("swipeGallery")).msgId);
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
		waitFor("the upload", () -> OfflineResendTest.outbox().stream().noneMatch(r -> localId.equals(r.getLocalMsgId())));
	}

	private static ChatMessageBean row(MESingleChatActivity chat, File file)
	{
		String stem = file.getName().substring(0, file.getName().lastIndexOf('.'));
		for (ChatMessageBean m : ChatScreens.items(chat)) if (m.getMsgFileURl() != null && m.getMsgFileURl().contains(stem)) return m;
		throw new AssertionError("no row for " + file.getName());
	}
}
