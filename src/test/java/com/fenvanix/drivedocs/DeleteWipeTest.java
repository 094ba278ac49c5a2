/*
 * Covers the two removal buttons of the documents screen, Delete on the received grid and Wipe on
 * the own grid, plus a remote wipe by the sharer. Documents are put in place on the server through
 * Peer and Docs.share, before or while the screen is open. The tests then act through the UI and
 * poll the grids with TestSupport.waitFor, since list reloads finish asynchronously. The last test
 * opens the screen with the default network marked inactive.
 */
package com.fenvanix.drivedocs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TabHost;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.home.Friends;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteWipeTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/**
	 * A friend shares two documents. Delete takes one out of the received list; the friend's remote
	 * wipe of the other reaches the open screen (1401) and it reloads; Wipe empties the own list.
	 */
	@Test public void deleteReceivedWipeOwnAndFriendsWipe() throws Exception
	{
		String a = TestSupport.newUser("wa"), b = TestSupport.newUser("wb");
		Friends.make(a, b);
		// The friend's side runs as a Peer signed in with user a's id and token, while b is the
		// one who logs into the app.
		try (Peer friend = new Peer(Friends.id(a), Friends.token(a)))
		{
			byte[] pdf = Files.readAllBytes(Docs.devicePdf("tmp.pdf").toPath());
			// Same bytes under two names; each reply carries the cloudId used to share and the
			// sharedId used to wipe.
			JSONObject one = Peer.upload(friend.id, "one.pdf", "8", pdf), two = Peer.upload(friend.id, "two.pdf", "8", pdf);
			Docs.share(friend.id, Friends.id(b), one.getString("cloudId"), two.getString("cloudId"));

			MEDocumentActivity docs = Docs.openDocuments(TestSupport.login(b, TestSupport.PIN));
			TestSupport.waitFor("the shared documents", () -> Docs.names(docs, R.id.medxDocReceivedGridView).size() == 2);
			// Compared as sets because the test does not fix the order of the received grid.
			assertEquals(new HashSet<>(Arrays.asList("one.pdf", "two.pdf")), new HashSet<>(Docs.names(docs, R.id.medxDocReceivedGridView)));

			Docs.tick(docs, R.id.medxDocReceivedGridView, "one.pdf");
			TestSupport.click(docs, R.id.tvDocReceivedDelete);
			// Waiting for exactly [two.pdf] shows the delete removed only the ticked document.
			TestSupport.waitFor("the delete", () -> Docs.names(docs, R.id.medxDocReceivedGridView).equals(Collections.singletonList("two.pdf")));

			// The wipe goes through two's sharedId, not its cloudId.
			Peer.wipe(friend.id, two.getString("sharedId"));
			TestSupport.waitFor("the friend's wipe to reach the screen", () -> docs.findViewById(R.id.no_doc_received_text).getVisibility() == View.VISIBLE);

			// The own document goes through the picker and the upload service that the screen
			// starts, run on this thread.
			Docs.devicePdf("mine.pdf");
			Docs.pickForUpload(docs, "mine.pdf");
			Docs.runStartedUpload(docs, R.id.progressDocument);
			TestSupport.waitFor("the upload listed", () -> Docs.names(docs, R.id.medxDocGridView).contains("mine.pdf"));
			Docs.tick(docs, R.id.medxDocGridView, "mine.pdf");
			TestSupport.click(docs, R.id.tvDocWipe);
			TestSupport.waitFor("the wipe", () -> docs.findViewById(R.id.no_doc_text).getVisibility() == View.VISIBLE);
			assertTrue(Docs.names(docs, R.id.medxDocGridView).isEmpty());
		}
	}

	/** Wipe and Delete tapped with nothing ticked: both lists stay as they are. */
	@Test public void wipeAndDeleteWithNothingTicked() throws Exception
	{
		String a = TestSupport.newUser("wc"), b = TestSupport.newUser("wd");
		Friends.make(a, b);
		byte[] pdf = Files.readAllBytes(Docs.devicePdf("tmp.pdf").toPath());
		// No Peer session here: a uploads and shares with b straight through the server, and b
		// uploads its own document.
		Docs.share(Friends.id(a), Friends.id(b), Peer.upload(Friends.id(a), "theirs.pdf", "8", pdf).getString("cloudId"));
		Peer.upload(Friends.id(b), "mine.pdf", "8", pdf);
		MEDocumentActivity docs = Docs.openDocuments(TestSupport.login(b, TestSupport.PIN));
		// Only the received count is awaited; the own grid was loaded when openDocuments returned.
		TestSupport.waitFor("both lists", () -> Docs.names(docs, R.id.medxDocReceivedGridView).size() == 1);
		TestSupport.tap(docs, R.id.tvDocWipe);
		TestSupport.tap(docs, R.id.tvDocReceivedDelete);
		// Lets any work the taps queued run before the lists are read.
		TestSupport.idle();
		assertEquals(Collections.singletonList("mine.pdf"), Docs.names(docs, R.id.medxDocGridView));
		assertEquals(Collections.singletonList("theirs.pdf"), Docs.names(docs, R.id.medxDocReceivedGridView));
	}

	/** Opened with no network: the spinner goes away, and Cancel, Wipe and Delete tapped then do nothing. */
	@Test public void openedOffline()
	{
		METabFragmentActivity main = Docs.loggedIn("wf");
		// Marks the default network inactive before the screen is reached, so its load starts
		// offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		TestSupport.idle();
		TestSupport.click(main, R.id.iv_document);
		// The intent the Documents icon started is launched directly rather than through
		// openDocuments, so no wait for a loaded list is involved.
		MEDocumentActivity docs = TestSupport.launch(MEDocumentActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The latest shown dialog must already be dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.tap(docs, R.id.btnCancel);
		TestSupport.tap(docs, R.id.tvDocWipe);
		TestSupport.tap(docs, R.id.tvDocReceivedDelete);
		// The screen is still open after all three taps.
		assertFalse(docs.isFinishing());
	}
}
