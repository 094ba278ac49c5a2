/*
 * Drives the document viewer's action buttons under Robolectric: print, caption followed by a
 * share to a friend, and Send back to whichever single chat, group chat or group creation opened
 * the document picker. Each test logs in, uploads a document with Docs and opens its viewer from
 * the document grid. It then clicks a button and follows the intent the viewer starts, launching
 * the next screen by hand because Robolectric does not start it. Printing is observed through the
 * PrintJobs shadow's lists of adapters and job names. Delivery to a chat is observed through a
 * Peer connection for the receiving user, which waits on "1501".
 */
package com.fenvanix.drivedocs;

import android.app.Dialog;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.widget.ImageView;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MECaptionActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.home.Friends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document viewer's print, caption and send, and the caption screen on to the share screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintJobs.class)
public class ViewerActionsTest
{
	/**
	 * Runs before every test; each test depends on it before it logs in or launches a screen.
	 */
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/** Print: the document is downloaded and handed to the print service, which gets its bytes. */
	@Test public void printHandsTheDownloadedDocumentToThePrinter() throws Exception
	{
		MEDocumentActivity docs = Docs.openDocuments(Docs.loggedIn("pr"));
		// The upload returns the local file, so its bytes can be compared at the end with what the
		// printer received.
		File pdf = Docs.upload(docs, "memo.pdf");
		MEDocumentViewerActivity viewer = Docs.openViewer(docs, R.id.medxDocGridView, "memo.pdf");
		// The print button has to be visible for this viewer; otherwise the click would not show
		// the print path at all.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_btn_printer).getVisibility());
		// The lists are read through the class, so they outlive a single test; clearing them
		// before the click makes index 0 this test's job.
		PrintJobs.adapters.clear();
		PrintJobs.names.clear();
		TestSupport.click(viewer, R.id.img_btn_printer);
		// The job shows up only once the viewer has the document in hand, so the test polls rather
		// than asserting straight after the click.
		TestSupport.waitFor("the print job", () -> !PrintJobs.adapters.isEmpty());
		// This is the job name the viewer hands to the print service.
		assertEquals("Document", PrintJobs.names.get(0));

		// The adapter writes into this temporary file the way it would write into a print
		// spooler's descriptor.
		File printed = File.createTempFile("printed", ".pdf");
		// A one-element array lets the anonymous callback record its outcome, because the locals
		// it captures must be effectively final.
		String[] outcome = new String[1];
		// the adapter closes the descriptor's stream itself
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE);
		// The test calls onWrite directly, as the print framework would, and asks for every page.
		// The outcome is checked straight after the call, so the callback has to have run before
		// onWrite returns.
		PrintJobs.adapters.get(0).onWrite(new PageRange[] {PageRange.ALL_PAGES}, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback()
		{
			@Override public void onWriteFinished(PageRange[] pages) { outcome[0] = "written"; }
			@Override public void onWriteFailed(CharSequence error) { outcome[0] = "failed: " + error; }
		});
		assertEquals("written", outcome[0]);
		// Equal bytes show that the adapter passes the downloaded document on unchanged.
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(printed.toPath()));
	}

	/**
	 * Caption: the caption screen previews the document, takes a caption and, with no chat behind it,
	 * goes on to the share screen; when the share is done the friend has the captioned document and
	 * the caption screen and the viewer close.
	 */
	@Test public void captionThenShareReachesTheFriendAndClosesTheScreens() throws Exception
	{
		// The two users are made friends so that b appears as a contact on the share screen; the
		// Peer then listens on b's side.
		String a = TestSupport.newUser("ca"), b = TestSupport.newUser("cb");
		Friends.make(a, b);
		// Try-with-resources closes the friend's connection even when an assertion fails part-way
		// through.
		try (Peer friend = new Peer(Friends.id(b), Friends.token(b)))
		{
			MEDocumentActivity docs = Docs.openDocuments(TestSupport.login(a, TestSupport.PIN));
			Docs.upload(docs, "minutes.pdf");
			MEDocumentViewerActivity viewer = Docs.openViewer(docs, R.id.medxDocGridView, "minutes.pdf");
			TestSupport.click(viewer, R.id.btnCaption);
			// The caption screen is started for a result, so the test takes it from the viewer's
			// for-result queue and launches it itself.
			Intent started = shadowOf(viewer).getNextStartedActivityForResult().intent;
			assertEquals(MECaptionActivity.class.getName(), started.getComponent().getClassName());
			MECaptionActivity caption = TestSupport.launch(MECaptionActivity.class, started);
			// A non-null drawable shows that the caption screen rendered a preview of the
			// document.
			assertNotNull("the preview", ((ImageView) caption.findViewById(R.id.imgViewCaption)).getDrawable());
			TestSupport.type(caption, R.id.editCaptionText, "page two");
			// With no chat behind it, this footer button goes to the share screen rather than back
			// to a chat.
			TestSupport.click(caption, R.id.btnPaperClipFooterFirst);
			Intent toShare = shadowOf(caption).getNextStartedActivityForResult().intent;
			assertEquals(MEMedxContactShareActivity.class.getName(), toShare.getComponent().getClassName());
			MEMedxContactShareActivity share = TestSupport.launch(MEMedxContactShareActivity.class, toShare);
			// Picks friend b in the share list; Send goes to whoever is picked.
			Docs.pickContact(share, b);
			TestSupport.click(share, R.id.btnPaperClipSend);
			// Finishing the share screen is what closes the other two screens, so they are checked
			// only after this wait.
			TestSupport.waitFor("the share to finish", share::isFinishing);
			assertTrue("the caption screen closes", caption.isFinishing());
			assertTrue("the viewer closes", viewer.isFinishing());

			// The awaited parts are joined with "#" into a single string, so the checks below can
			// search every field at once.
			String message = String.join("#", friend.await("1501"));
			assertNotNull("the friend gets a chat message", message);
			// The server names the file "minutes_" followed by a suffix; the message must carry
			// that name and the caption typed earlier.
			assertTrue(message, message.contains("minutes_") && message.contains("page two"));
		}
	}

	/** From a single chat's paperclip: the document's viewer shows Send, and Send puts the document in that chat. */
	@Test public void sendFromTheViewerPutsTheDocumentInTheChat() throws Exception
	{
		String a = TestSupport.newUser("sc"), b = TestSupport.newUser("sd");
		Friends.make(a, b);
		try (Peer friend = new Peer(Friends.id(b), Friends.token(b)))
		{
			METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
			Docs.upload(Docs.openDocuments(main), "xray-report.pdf");
			// Closes the document screen used for the upload, so the next document screen comes
			// from the chat's paperclip.
			Docs.screen.get().finish();
			// Empties the application's queue of started activities, so later reads see only what
			// the chat and the viewer start.
			while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
			// Moves back to the first tab and lets it settle before the chat with b is opened from
			// the main screen.
			METabFragmentActivity.mTabHost.setCurrentTab(0);
			TestSupport.idle();
			MESingleChatActivity chat = Friends.openChat(main, b);

			// Calls the click handler directly with a null view; it shows the attachment sheet,
			// which is read as the latest dialog.
			chat.paperClipClick(null);
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(R.id.btnPaperClipDoc).performClick();
			TestSupport.idle();
			// The chat starts the document screen for a result; the test launches it by hand and
			// waits until its grid has loaded.
			MEDocumentActivity docs = TestSupport.launch(MEDocumentActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent);
			Docs.waitLoaded(docs);
			MEDocumentViewerActivity viewer = Docs.openViewer(docs, R.id.medxDocGridView, "xray-report.pdf");
			// Send shows here only because the viewer was reached from a chat's paperclip.
			assertEquals(View.VISIBLE, viewer.findViewById(R.id.btnSend).getVisibility());
			TestSupport.click(viewer, R.id.btnSend);
			// The viewer returns to the chat with a plain startActivity whose intent carries the
			// document.
			Intent back = shadowOf(viewer).getNextStartedActivity();
			assertEquals(MESingleChatActivity.class.getName(), back.getComponent().getClassName());
			// the chat is singleTask: the system hands the intent to the open one
			java.lang.reflect.Method onNewIntent = MESingleChatActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
			onNewIntent.setAccessible(true);
			onNewIntent.invoke(chat, back);
			TestSupport.idle();

			String message = String.join("#", friend.await("1501"));
			assertNotNull("the friend gets the document in the chat", message);
			// The chat message has to name the sent document by its server name, "xray-report_"
			// plus a suffix and ".pdf".
			assertTrue(message, message.contains("xray-report_") && message.contains(".pdf"));
		}
	}

	/** From a group chat's paperclip Send goes to that group chat; from group creation's, to group creation. */
	@SuppressWarnings("unchecked")
	@Test public void sendFromTheViewerGoesToTheGroupChatOrGroupCreation() throws Exception
	{
		METabFragmentActivity main = Docs.loggedIn("sg");
		Docs.upload(Docs.openDocuments(main), "plan.pdf");
		Docs.screen.get().finish();
		// The first opener is the group chat's flag string and the second is "group"; each pass
		// sends the same document under one of them.
		String[] screens = {RuntimeEnvironment.getApplication().getString(R.string.group_chat_flag), "group"};
		for (String opener : screens)
		{
			// as the group chat's and group creation's paperclips set them
			MEApplication.getInstance().isShowSendButton = true;
			// The group chat flag is true for the group chat opener and false for group creation;
			// it is set before launch so the viewer reads the right mode.
			MEApplication.getInstance().isGroupChatScreen = !"group".equals(opener);
			// The opener also travels as the "group" extra on the document screen's intent.
			MEDocumentActivity docs = TestSupport.launch(MEDocumentActivity.class, new Intent(main, MEDocumentActivity.class).putExtra("group", opener));
			Docs.waitLoaded(docs);
			MEDocumentViewerActivity viewer = Docs.openViewer(docs, R.id.medxDocGridView, "plan.pdf");
			TestSupport.click(viewer, R.id.btnSend);
			Intent next = shadowOf(viewer).getNextStartedActivity();
			if ("group".equals(opener))
			{
				assertEquals(MEGroupAddActivity.class.getName(), next.getComponent().getClassName());
				// Group creation needs both boolean extras set to true, plus the list of cloud
				// items under the cloud_object key.
				assertTrue(next.getBooleanExtra(viewer.getString(R.string.create_group), false));
				assertTrue(next.getBooleanExtra(viewer.getString(R.string.cloud_data_document), false));
				List<CloudMediaBean> items = (List<CloudMediaBean>) next.getSerializableExtra(viewer.getString(R.string.cloud_object));
				assertTrue(items.get(0).actualImageUrl.contains("plan_"));
			}
			else
			{
				assertEquals(MEGroupChatActivity.class.getName(), next.getComponent().getClassName());
				// For the group chat, the cloudviewer_activity extra holds its own key as its
				// value, and the single item comes under paperclip_cloudmedia.
				assertEquals(viewer.getString(R.string.cloudviewer_activity), next.getStringExtra(viewer.getString(R.string.cloudviewer_activity)));
				assertTrue(((CloudMediaBean) next.getSerializableExtra(viewer.getString(R.string.paperclip_cloudmedia))).actualImageUrl.contains("plan_"));
			}
			// Closes this pass's document screen, so the next pass launches a fresh one with the
			// other flags.
			docs.finish();
		}
	}
}
