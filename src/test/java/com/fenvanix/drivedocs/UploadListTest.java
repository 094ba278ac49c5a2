/*
 * Uploads one PDF from a fresh user's documents screen and checks it appears in the own grid.
 */
package com.fenvanix.drivedocs;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.METabFragmentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadListTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	@Test public void uploadedDocumentIsListedAsOwn() throws Exception
	{
		METabFragmentActivity main = Docs.loggedIn("up");
		MEDocumentActivity docs = Docs.openDocuments(main);
		// A new user starts with an empty own grid.
		assertTrue(Docs.names(docs, R.id.medxDocGridView).isEmpty());
		Docs.devicePdf("report.pdf");
		Docs.pickForUpload(docs, "report.pdf");
		// One progress report with the bar at 100, then the finish code 1 with the bar reset to 0.
		assertEquals(Arrays.asList("0:100", "1:0"), Docs.runStartedUpload(docs, R.id.progressDocument));
		// The new entry shows asynchronously, so the test polls for it.
		TestSupport.waitFor("the new document", () -> Docs.names(docs, R.id.medxDocGridView).size() == 1);
		assertEquals(Collections.singletonList("report.pdf"), Docs.names(docs, R.id.medxDocGridView));
	}
}
