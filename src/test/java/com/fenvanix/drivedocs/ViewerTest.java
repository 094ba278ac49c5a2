/*
 * Follows a document from device upload to the viewer: the viewer loads it into a WebView, E-sign
 * with the PIN adds a signed copy to the list, and Wipe removes the original. openViewer taps the
 * named grid cell, launches the viewer the document screen started, and keeps that request's
 * intent in started. The intent is needed later so the viewer's result can be delivered back to
 * the document screen as the reply to that same request.
 */
package com.fenvanix.drivedocs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/** Tap a document: the viewer shows it; E-sign with the PIN adds a signed copy; Wipe there takes the original away. */
	@Test public void viewSignAndWipe() throws Exception
	{
		MEDocumentActivity docs = Docs.openDocuments(Docs.loggedIn("vw"));
		Docs.devicePdf("scan.pdf");
		Docs.pickForUpload(docs, "scan.pdf");
		// The file is created on the device, picked, and its started upload run before the grid
		// can list it.
		Docs.runStartedUpload(docs, R.id.progressDocument);
		TestSupport.waitFor("the upload listed", () -> Docs.names(docs, R.id.medxDocGridView).contains("scan.pdf"));

		MEDocumentViewerActivity viewer = openViewer(docs, "scan.pdf");
		String shown = shadowOf((WebView) viewer.findViewById(R.id.wvDocument)).getLastLoadedUrl();
		// The viewer loads a web document viewer URL that embeds the cloud path; the stored name
		// is the original base plus "_" and digits, for example scan_123.pdf.
		assertTrue(shown, shown.startsWith("https://docs.google.com/gview?embedded=true&url=") && shown.matches(".*/cloud/\\d+/scan_\\d+\\.pdf"));

		TestSupport.click(viewer, R.id.btnEsign);
		PopupWindow pin = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		int[] keys = {R.id.txtPassCodeOne, R.id.txtPassCodeThree, R.id.txtPassCodeFive, R.id.txtPassCodeSeven};
		// Taps the four passcode keys in order on the PIN popup.
		for (int key : keys) pin.getContentView().findViewById(key).performClick();
		// Advances the main looper 1100 ms so that work delayed after the PIN entry gets to run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		WebView signed = viewer.findViewById(R.id.wvDocumentSigned);
		TestSupport.waitFor("the signed copy", () -> signed.getVisibility() == View.VISIBLE);
		// The signed copy is stored as the base name with "-signed" added, followed by "_" and
		// digits.
		assertTrue(shadowOf(signed).getLastLoadedUrl(), shadowOf(signed).getLastLoadedUrl().matches(".*/scan-signed_\\d+\\.pdf"));
		viewer.finish();
		// Pausing and resuming the document screen makes it reload, which brings the signed copy
		// into the grid.
		Docs.screen.pause().resume();
		TestSupport.waitFor("the signed copy listed", () -> Docs.names(docs, R.id.medxDocGridView).size() == 2);
		// The grid shows display names without the server suffix, so the two entries compare as
		// plain file names.
		assertEquals(new HashSet<>(Arrays.asList("scan.pdf", "scan-signed.pdf")), new HashSet<>(Docs.names(docs, R.id.medxDocGridView)));

		MEDocumentViewerActivity again = openViewer(docs, "scan.pdf");
		TestSupport.click(again, R.id.btnWipe);
		TestSupport.waitFor("the wipe", again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// started now holds the intent from the second openViewer, so the wipe result is delivered
		// as the reply to the request that opened again.
		shadowOf(docs).receiveResult(started, Activity.RESULT_OK, shadowOf(again).getResultIntent());
		// After the wipe, only the signed copy is left in the list.
		TestSupport.waitFor("the list without it", () -> Docs.names(docs, R.id.medxDocGridView).equals(java.util.Collections.singletonList("scan-signed.pdf")));
	}

	/**
	 * Holds the intent of the most recent openViewer call; the wipe result is routed back with it.
	 */
	private Intent started;

	/**
	 * Taps the cell whose name matches, checks that the document screen started the viewer for a
	 * result, and launches that viewer from the same intent.
	 */
	private MEDocumentViewerActivity openViewer(MEDocumentActivity docs, String name)
	{
		Docs.cell((android.view.ViewGroup) docs.findViewById(R.id.medxDocGridView), name).findViewById(R.id.gridViewImg).performClick();
		TestSupport.idle();
		started = shadowOf(docs).getNextStartedActivityForResult().intent;
		assertEquals(MEDocumentViewerActivity.class.getName(), started.getComponent().getClassName());
		return TestSupport.launch(MEDocumentViewerActivity.class, started);
	}
}
