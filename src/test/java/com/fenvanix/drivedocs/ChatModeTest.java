/*
 * Drives the documents screen in the mode a single chat opens it, where Send hands the ticked
 * documents back to the caller. fromChat builds the launch intent and waits for the lists to load.
 * Each test first logs in a fresh user, taps Send, then reads the result code and the serializable
 * "doc" extra that Robolectric captured from setResult.
 */
package com.fenvanix.drivedocs;

import android.app.Activity;
import android.content.Intent;

import com.fenvanix.Peer;
import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.bean.CloudMediaBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatModeTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/** The documents screen as a single chat's paperclip opens it. */
	private static MEDocumentActivity fromChat()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MEDocumentActivity.class);
		// The "group" extra carries the single-chat flag string from resources; this is what puts
		// the screen in chat mode.
		intent.putExtra("group", RuntimeEnvironment.getApplication().getString(R.string.single_chat_flag));
		MEDocumentActivity docs = TestSupport.launch(MEDocumentActivity.class, intent);
		// Ticks need the grid's adapter in place, so callers get the screen only after the load
		// finishes.
		Docs.waitLoaded(docs);
		return docs;
	}

	/** Tick a document, Send: it goes back under the key the single chat reads ("doc"). */
	@SuppressWarnings("unchecked")
	@Test public void tickedDocumentGoesBackToTheChat() throws Exception
	{
		Docs.loggedIn("cm");
		String[] me = Docs.session();
		// A Peer session with the logged-in user's own id and token, so the upload below lands in
		// this user's own drive; the try block closes it.
		try (Peer device = new Peer(me[0], me[1]))
		{
			// Uploaded before the screen opens, so the first load already lists notes.pdf.
			JSONObject up = Peer.upload(device.id, "notes.pdf", "8", Files.readAllBytes(Docs.devicePdf("tmp.pdf").toPath()));
			MEDocumentActivity docs = fromChat();
			Docs.tick(docs, R.id.medxDocGridView, "notes.pdf");
			TestSupport.click(docs, R.id.btnPaperClipSend);
			assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
			List<CloudMediaBean> picked = (List<CloudMediaBean>) shadowOf(docs).getResultIntent().getSerializableExtra("doc");
			assertEquals(1, picked.size());
			assertEquals(up.getString("cloudId"), picked.get(0).cloudId);
			// The picked bean must carry the uploaded cloudId and a cloudType of "2".
			assertEquals("2", picked.get(0).cloudType);
		}
	}

	/** Send with nothing ticked: the chat gets an empty list, not a crash. */
	@SuppressWarnings("unchecked")
	@Test public void sendWithNothingTicked()
	{
		Docs.loggedIn("cn");
		MEDocumentActivity docs = fromChat();
		TestSupport.click(docs, R.id.btnPaperClipSend);
		assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
		// Nothing ticked still gives RESULT_OK and a list that is empty, not null; a null extra
		// would make isEmpty throw here.
		assertTrue(((List<CloudMediaBean>) shadowOf(docs).getResultIntent().getSerializableExtra("doc")).isEmpty());
	}
}
