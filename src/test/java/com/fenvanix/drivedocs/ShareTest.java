/*
 * Checks sharing from the documents screen end to end: user a uploads and ticks a document, opens
 * the contact picker with the drive button, picks or selects contacts and sends. Receivers are
 * watched through Peer sessions that await a 1501 message. The first test then logs in as the
 * friend to check the received grid.
 */
package com.fenvanix.drivedocs;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.home.Friends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/** Upload, tick, Share, pick the friend, Send: the friend hears the chat message and finds the document under received. */
	@Test public void sharedDocumentReachesFriendsChatAndDrive() throws Exception
	{
		String a = TestSupport.newUser("sa"), b = TestSupport.newUser("sb");
		Friends.make(a, b);
		// b's Peer session is opened before the share is sent.
		try (Peer friend = new Peer(Friends.id(b), Friends.token(b)))
		{
			METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
			MEDocumentActivity docs = Docs.openDocuments(main);
			Docs.devicePdf("plan.pdf");
			Docs.pickForUpload(docs, "plan.pdf");
			Docs.runStartedUpload(docs, R.id.progressDocument);
			TestSupport.waitFor("the upload listed", () -> Docs.names(docs, R.id.medxDocGridView).contains("plan.pdf"));
			Docs.tick(docs, R.id.medxDocGridView, "plan.pdf");
			TestSupport.click(docs, R.id.imgBtnDrive);
			MEMedxContactShareActivity share = TestSupport.next(MEMedxContactShareActivity.class);
			Docs.pickContact(share, b);
			TestSupport.click(share, R.id.btnPaperClipSend);
			// Once the share screen finishes, the documents screen must be finishing too.
			TestSupport.waitFor("the share to finish", share::isFinishing);
			assertTrue("the documents screen closes", docs.isFinishing());

			// The parts of the awaited message are joined with # into one string; it holds the
			// stored file name, plan_ plus a suffix and .pdf, rather than plan.pdf.
			String message = String.join("#", friend.await("1501"));
			assertNotNull("the friend gets a chat message", message);
			assertTrue(message, message.contains("plan_") && message.contains(".pdf"));
			// a logs out so b can log in to the app below.
			Friends.logout(main);
		}
		MEDocumentActivity docsOfB = Docs.openDocuments(TestSupport.login(b, TestSupport.PIN));
		assertEquals(Collections.singletonList("plan.pdf"), Docs.names(docsOfB, R.id.medxDocReceivedGridView));
		// A received document does not also appear in b's own grid.
		assertTrue(Docs.names(docsOfB, R.id.medxDocGridView).isEmpty());
	}

	/** Search, "select all members", Send: only the members the search shows get the document, not the other friends. */
	@Test public void selectAllMembersDuringASearchSharesWithTheShownMembersOnly() throws Exception
	{
		// The search text "qb" is b's name prefix; c's prefix does not contain it.
		String a = TestSupport.newUser("sa"), b = TestSupport.newUser("qb"), c = TestSupport.newUser("zc");
		Friends.make(a, b);
		// c joins as a healthcare user and becomes a's contact by invite and accept, so a has two
		// contacts when the share screen opens.
		Friends.signUpHealthcare(c);
		METabFragmentActivity main = TestSupport.login(a, TestSupport.PIN);
		Friends.invite(main, c);
		Friends.logout(main);
		main = TestSupport.login(c, TestSupport.PIN);
		Friends.accept(Friends.openPendingInvites(main), a);
		Friends.logout(main);
		try (Peer shown = new Peer(Friends.id(b), Friends.token(b)); Peer hidden = Peer.login(c))
		{
			MEDocumentActivity docs = Docs.openDocuments(TestSupport.login(a, TestSupport.PIN));
			Docs.upload(docs, "chart.pdf");
			Docs.tick(docs, R.id.medxDocGridView, "chart.pdf");
			TestSupport.click(docs, R.id.imgBtnDrive);
			MEMedxContactShareActivity share = TestSupport.next(MEMedxContactShareActivity.class);
			TestSupport.type(share, R.id.edtSeacrhContact, "qb");
			// Select all is pressed while the search filters the list down to b.
			TestSupport.click(share, R.id.btn_select_ol_mem);
			TestSupport.click(share, R.id.btnPaperClipSend);
			TestSupport.waitFor("the share to finish", share::isFinishing);

			assertNotNull("the member the search shows gets it", shown.await("1501"));
			// take gives up after a time limit and returns null when nothing arrived.
			assertNull("the member the search hides gets nothing", hidden.take("1501", 2000));
		}
	}
}
