/*
 * Exercises media sharing in group chats through the real screens while logged-in Peer connections
 * for the other members watch the frames the server sends them. Each test builds or opens a group
 * as users[0] and sends drive items, device files, saved links or camera photos through the
 * paperclip, composer or camera. It then waits until the members have received the frames and the
 * chat's listed row carries the same message id as field 4 of what a member received.
 * MEGroupChatActivity.sGroupId is read right after each chat opens, and the started-activity queue
 * is emptied before a tap so the next intent read is the one that tap started.
 */
package com.fenvanix.groups;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MEMediaViewerActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.drivemedia.MediaSteps;
import com.fenvanix.settings.Settings;
import com.fenvanix.singlton.MEDXSingltone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * users is inherited from TeamCase and indexed 0 to 3 across these tests, with users[0] being the
 * app's user.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMediaTest extends TeamCase
{
	/** A member shares a drive photo into the group; the app's user sends a drive document and a device file from the paperclip; a tap on the photo and the document opens its viewer. */
	@Test public void driveItemsSharedBothWaysOpenTheirViewers() throws Exception
	{
		// Both peers stay logged in for the whole test and are closed by try-with-resources, so
		// frames sent to them can be awaited after the app acts.
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			// home waits until the app's friend list holds exactly three entries; create returns
			// only after each peer has awaited its 1702 frame for the new group.
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Scans", b, c);
			// Read immediately after create, while the static field holds the id of the chat just
			// opened.
			String group = MEGroupChatActivity.sGroupId;
			String me = MEDXSingltone.getInstance().getUserID();

			// b uploads a 64-byte file to its own drive; the cloudId returned is what the chat's
			// row will carry.
			String scan = Peer.upload(b.id, "scan.jpg", "2", new byte[64]).getString("cloudId");
			// The share is posted to the service directly as b, so the app learns of it only
			// through what the server pushes to it.
			Peer.post("MyCloudService/shareCloudItemInGroup", new JSONObject().put("senderId", b.id).put("groupId", group).put("cloudType", "1")
					.put("cloudItems", new JSONArray().put(new JSONObject().put("cloudId", scan).put("caption", "").put("localMsgId", "501"))));
			// A one-element array lets the polling lambda hand the found row back to the test.
			ChatMessageBean[] photo = new ChatMessageBean[1];
			// Polls until media finds a listed row whose cloudId equals the shared item's id.
			TestSupport.waitFor("the member's photo in the chat", () -> (photo[0] = GroupScreens.media(chat, scan)) != null);
			assertEquals(b.id, photo[0].getSenderId());

			// Uploaded to the app user's own drive so the Documents picker can list it.
			String notes = Peer.upload(me, "notes.pdf", "8", new byte[64]).getString("cloudId");
			// documents opens the paperclip dialog, taps Documents, launches the picker from the
			// intent the chat started for a result, and returns once notes.pdf has a grid cell.
			MEDocumentActivity docs = GroupScreens.documents(chat, () -> chat.paperClipClick(null), "notes.pdf");
			((CheckBox) GroupScreens.cell(docs.findViewById(R.id.medxDocGridView), "notes.pdf").findViewById(R.id.chkPaperClipImage)).performClick();
			// Send makes the picker set its result, but that result is not delivered by itself;
			// the next step hands it to the chat against the picker's intent.
			TestSupport.click(docs, R.id.btnPaperClipSend);
			shadowOf(chat).receiveResult(docs.getIntent(), Activity.RESULT_OK, shadowOf(docs).getResultIntent());
			// Both members must receive a 1704 frame from the app's user in this group; b's fields
			// are kept because got[4] is compared with the chat row's message id.
			String[] got = b.await("1704", b.id, me, group);
			c.await("1704", c.id, me, group);
			ChatMessageBean doc = GroupScreens.media(chat, notes);
			// Polls the same bean until its msgId equals the id b received.
			TestSupport.waitFor("the ack of the document", () -> got[4].equals(doc.getMsgId()));

			// A real file with text content is what the picker result hands back.
			File report = File.createTempFile("report", ".txt");
			Files.write(report.toPath(), "ward report".getBytes());
			chat.paperClipClick(null);
			// This dialog button starts a picker for a result; its intent is kept so the result
			// can be returned against it.
			ShadowDialog.getLatestDialog().findViewById(R.id.btnPaperClipAnDocument).performClick();
			Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
			ChatMessageBean[] sent = new ChatMessageBean[1];
			// While the step runs, uploadRepliesToChat makes the chat's upload-reply receiver
			// receive the chat as its context. The wait sits inside the step so the swapped
			// receiver stays in place until the uploaded row appears.
			GroupScreens.uploadRepliesToChat(chat, () -> {
				shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedDocumentList", new ArrayList<>(Collections.singletonList(report))));
				// The uploaded row is found by isUploaded and a file URL containing "report", the
				// prefix createTempFile put into the file name.
				TestSupport.waitFor("the uploaded file in the chat", () -> (sent[0] = GroupScreens.rows(chat).stream().filter(m -> m.isUploaded
						&& m.getMsgFileURl() != null && m.getMsgFileURl().contains("report")).findFirst().orElse(null)) != null);
			});
			// This await also names the upload's message id, so the frame for the earlier document
			// does not satisfy it.
			b.await("1704", b.id, me, group, sent[0].getMsgId());

			// Empties the application's queue of started activities, so the next intent read is
			// the one the tap starts.
			while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
			// tap adds one to the row's index to skip the list's pull-to-refresh header.
			GroupScreens.tap(chat, doc);
			Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MEDocumentViewerActivity.class.getName(), viewer.getComponent().getClassName());
			// The viewer receives a CloudMediaBean whose msgId matches the tapped document row.
			assertEquals(doc.getMsgId(), ((CloudMediaBean) viewer.getSerializableExtra(chat.getString(R.string.paperclip_cloudmedia))).msgId);

			GroupScreens.tap(chat, photo[0]);
			Intent[] media = new Intent[1];
			// Unlike the document viewer, the media viewer is polled for rather than read at once.
			TestSupport.waitFor("the media viewer", () -> (media[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			assertEquals(MEMediaViewerActivity.class.getName(), media[0].getComponent().getClassName());
			// The photo viewer's bean travels under the "swipeGallery" key, not under the
			// paperclip string resource.
			assertEquals(photo[0].getMsgId(), ((CloudMediaBean) media[0].getSerializableExtra("swipeGallery")).msgId);
		}
	}

	/** New group with an attachment: the composer's paperclip → a drive document → its viewer's Send: the group is made and the document goes into it. */
	@Test public void groupCreatedWithADocument() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			METabFragmentActivity main = GroupScreens.home(users[0], 3);
			String me = MEDXSingltone.getInstance().getUserID();
			// Uploaded before the composer opens, so the drive picker already lists plan.pdf.
			String plan = Peer.upload(me, "plan.pdf", "8", new byte[64]).getString("cloudId");
			MEGroupAddActivity add = GroupScreens.newGroup(main, "Plans");
			// b and c are ticked in the contact picker, and the composer receives them through a
			// new intent.
			GroupScreens.pick(add, b.id, c.id);

			// The composer's attach button leads to the same paperclip dialog and Documents picker
			// as the chat.
			MEDocumentActivity docs = GroupScreens.documents(add, () -> TestSupport.click(add, R.id.attached), "plan.pdf");
			// A tap on the cell's image, not its checkbox, starts the document viewer for that
			// file.
			GroupScreens.cell(docs.findViewById(R.id.medxDocGridView), "plan.pdf").findViewById(R.id.gridViewImg).performClick();
			TestSupport.idle();
			// The viewer is launched from the intent the picker started, and Send in it leads back
			// to the composer.
			MEDocumentViewerActivity viewer = TestSupport.launch(MEDocumentViewerActivity.class, shadowOf(docs).getNextStartedActivity());
			TestSupport.click(viewer, R.id.btnSend);
			// The composer is handed a new intent, which is how the viewer's choice reaches it and
			// the group gets created.
			TestSupport.newIntent(add);

			MEGroupChatActivity chat = TestSupport.next(MEGroupChatActivity.class);
			String group = MEGroupChatActivity.sGroupId;
			String[] got = b.await("1704", b.id, me, group);
			c.await("1704", c.id, me, group);
			// Passes only once the document's row is listed and its msgId equals the id b
			// received.
			TestSupport.waitFor("the document in the new chat", () -> GroupScreens.media(chat, plan) != null && got[4].equals(GroupScreens.media(chat, plan).getMsgId()));
		}
	}

	/** New group with two drive documents ticked: the group is listed once, and its one chat shows both. */
	@Test public void groupCreatedWithTwoDocumentsOpensOneChat() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			METabFragmentActivity main = GroupScreens.home(users[0], 3);
			String me = MEDXSingltone.getInstance().getUserID();
			String left = Peer.upload(me, "left.pdf", "8", new byte[64]).getString("cloudId");
			String right = Peer.upload(me, "right.pdf", "8", new byte[64]).getString("cloudId");
			MEGroupAddActivity add = GroupScreens.newGroup(main, "Pairs");
			GroupScreens.pick(add, b.id, c.id);
			// The wait names only right.pdf; the loop that follows ticks the checkboxes of both
			// cells.
			MEDocumentActivity docs = GroupScreens.documents(add, () -> TestSupport.click(add, R.id.attached), "right.pdf");
			for (String name : new String[] {"left.pdf", "right.pdf"})
				((CheckBox) GroupScreens.cell(docs.findViewById(R.id.medxDocGridView), name).findViewById(R.id.chkPaperClipImage)).performClick();
			TestSupport.click(docs, R.id.btnPaperClipSend);
			// The picker's result goes to the composer, not a chat, because the group does not
			// exist yet.
			shadowOf(add).receiveResult(docs.getIntent(), Activity.RESULT_OK, shadowOf(docs).getResultIntent());

			MEGroupChatActivity chat = TestSupport.next(MEGroupChatActivity.class);
			String group = MEGroupChatActivity.sGroupId;
			// Exactly one entry with this group id may appear in the app's group list.
			assertEquals(1, MEDXSingltone.getInstance().getListGroup().stream().filter(g -> group.equals(g.getGropuId())).count());
			Intent again;
			// Every further started activity is drained, and none may be a second group chat for
			// the same creation.
			while ((again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				assertNotEquals(MEGroupChatActivity.class.getName(), again.getComponent().getClassName());
			TestSupport.waitFor("both documents in the chat", () -> GroupScreens.media(chat, left) != null && GroupScreens.media(chat, right) != null);
		}
	}

	/** A link saved in Settings → Customized links; in the group chat, paperclip → "Send customized links": it goes to the members as a text. */
	@Test public void customizedLinkSentIntoTheGroup() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			METabFragmentActivity main = GroupScreens.home(users[0], 3);
			// The link is saved through the Settings screens, and both back presses return the app
			// to Home before the group is made.
			MESettingActivity settings = Settings.open(main);
			Settings.saveLink(settings, "Ward rota", "www.wardrota.com").onBackPressed();
			settings.onBackPressed();
			// The static tab host is switched back to the first tab and idled so Home is showing
			// when create clicks its buttons.
			METabFragmentActivity.mTabHost.setCurrentTab(0);
			TestSupport.idle();

			MEGroupChatActivity chat = GroupScreens.create(main, "Rota", b, c);
			String group = MEGroupChatActivity.sGroupId;
			// Reads the chat's private link list by reflection and waits until it holds at least
			// one saved link before opening the paperclip.
			TestSupport.waitFor("the chat's stored links", () -> !((List<?>) ReflectionHelpers.getField(chat, "mCustomizeLinkList")).isEmpty());
			chat.paperClipClick(null);
			TestSupport.idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnSendCustomizedLinks).performClick();
			TestSupport.idle();
			// The expected message is the link's name, a blank line, then its address.
			String text = "Ward rota\n\nwww.wardrota.com";
			// With whole set to true, field 6 of a 1702 frame must decrypt to exactly this text.
			String[] got = GroupScreens.awaitText(b, group, text, true);
			GroupScreens.awaitText(c, group, text, true);
			// Field 2 of the text frame is the sender, which must be the app's user.
			assertEquals(MEDXSingltone.getInstance().getUserID(), got[2]);
			TestSupport.waitFor("the link acked in the chat", () -> GroupScreens.row(chat, text) != null && got[4].equals(GroupScreens.row(chat, text).getMsgId()));
		}
	}

	/** The group chat's camera icon: a photo taken, uploaded, sent from the swipe viewer; it goes into the group. */
	@Test public void cameraPhotoSentIntoTheGroup() throws Exception
	{
		try (Peer b = Peer.login(users[1]); Peer c = Peer.login(users[2]))
		{
			MEGroupChatActivity chat = GroupScreens.create(GroupScreens.home(users[0], 3), "Wounds", b, c);
			String group = MEGroupChatActivity.sGroupId;
			String me = MEDXSingltone.getInstance().getUserID();
			// MediaSteps sets up the back camera before the camera screen is opened.
			MediaSteps.backCamera();

			// Drains earlier started activities so next finds the CameraActivity started by the
			// camera icon.
			while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
			TestSupport.click(chat, R.id.camera);
			CameraActivity camera = TestSupport.next(CameraActivity.class);
			MediaSteps.startPreview(camera);
			TestSupport.click(camera, R.id.btnCapturePhoto);
			// Capturing must trigger exactly one upload run.
			assertEquals(1, MediaSteps.runUploads());
			// Shares the captured photo into the chat from the swipe viewer, after which the
			// camera screen must be finishing.
			MediaSteps.openCapture(camera).findViewById(R.id.tv_share_from_camera).performClick();
			TestSupport.idle();
			assertTrue(camera.isFinishing());

			String[] got = b.await("1704", b.id, me, group);
			c.await("1704", c.id, me, group);
			ChatMessageBean[] photo = new ChatMessageBean[1];
			// Finds the row whose message id equals the id b received, since the photo has no
			// known cloudId in advance.
			TestSupport.waitFor("the acked photo in the chat", () -> (photo[0] = GroupScreens.rows(chat).stream().filter(m -> got[4].equals(m.getMsgId())).findFirst().orElse(null)) != null);
			assertTrue(photo[0].getCloudId() != null && !photo[0].getCloudId().isEmpty());
		}
	}
}
