/*
 * Checks the document rules below the screens by calling the app's pieces directly with hand-built
 * input. One test hands a made-up GET_DOCUMENT reply to GetDocumentCallback, then runs
 * CloudMediaParser on a success list, an error reply and a non-JSON string. The other two run
 * UploadDataService's onHandleIntent on the test thread through reflection. One records each
 * report with a local ResultReceiver; the other goes through Docs.runStartedUpload with every
 * HTTPS connection refused; both then check the reports and the result.
 */
package com.fenvanix.drivedocs;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fenvanix.R;
import com.fenvanix.TestSupport;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.callbacks.GetDocumentCallback;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.parser.CloudMediaParser;
import com.fenvanix.services.UploadDataService;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the document jobs rest on: own vs received, the pickers' parser, the upload's reply. */
@RunWith(RobolectricTestRunner.class)
public class DocRulesTest
{
	@Before public void setUp()
	{
		TestSupport.start();
	}

	/**
	 * Builds one entry of a document list reply; id is the name's length and sharedId the name's
	 * hash masked to 0..65535, so it is never negative. For example "mine.pdf" gets id 8,
	 * "theirs.pdf" id 10 and "mine-zero.pdf" id 13, so the three ids differ.
	 */
	private static JSONObject item(String name, String senderId) throws Exception
	{
		return new JSONObject().put("id", name.length()).put("ownerId", "1").put("name", name).put("sharedId", name.hashCode() & 0xffff)
				.put("senderId", senderId).put("shareDate", "03/15/2024").put("date", "1710460800000").put("type", "8")
				.put("url", "cloud/1/" + name.replace(".pdf", "_1.pdf")).put("isEsignOrScrn", "0");
	}

	/** A document list: sender "0" and the user are own, anyone else is received; and the pickers' parser on a list and on an error. */
	@Test public void ownVsReceivedAndThePickersParser() throws Exception
	{
		MEDocumentActivity docs = Docs.openDocuments(Docs.loggedIn("ru"));
		String me = MEDXSingltone.getInstance().getUserID();
		JSONObject reply = new JSONObject().put("successStatus", "true").put("results", new JSONArray()
				.put(item("mine-zero.pdf", "0")).put(item("mine.pdf", me)).put(item("theirs.pdf", String.valueOf(Integer.parseInt(me) + 1))));
		// The reply is handed to the callback directly, with no network call; idle then lets the
		// grids redraw.
		new GetDocumentCallback(docs).onSuccessResponse(reply, Utils.Type.GET_DOCUMENT);
		TestSupport.idle();
		// The own grid is sorted before comparing, as the test does not fix its order.
		assertEquals(Arrays.asList("mine-zero.pdf", "mine.pdf"), sorted(Docs.names(docs, R.id.medxDocGridView)));
		assertEquals(Arrays.asList("theirs.pdf"), Docs.names(docs, R.id.medxDocReceivedGridView));

		JSONObject media = new JSONObject().put("successStatus", "true").put("isEsignOrScrn", "0").put("caption", "")
				.put("results", new JSONArray().put(new JSONObject().put("id", "41").put("url", "cloud/1/a_1.jpg").put("type", "2").put("senderId", "0").put("sharedId", "7").put("ownerId", me))
						.put(new JSONObject().put("id", "42").put("url", "cloud/2/b_1.mp4").put("type", "3").put("senderId", "9").put("sharedId", "8").put("ownerId", "9")));
		// The first item has senderId "0" and the user as owner; the second has another sender and
		// owner.
		List<CloudMediaBean> beans = CloudMediaParser.cloudMediaParser(docs, media);
		assertEquals(2, beans.size());
		// Checked field by field: id, url, type, sender, shared id, and a cloudType of "1" for the
		// first item.
		assertEquals(Arrays.asList("41", "cloud/1/a_1.jpg", "2", "0", "7", "1"), Arrays.asList(beans.get(0).cloudId, beans.get(0).actualImageUrl, beans.get(0).mediaType, beans.get(0).senderId, beans.get(0).sharedId, beans.get(0).cloudType));
		assertEquals(Arrays.asList("42", "9", "8"), Arrays.asList(beans.get(1).cloudId, beans.get(1).senderId, beans.get(1).sharedId));

		// A reply with successStatus "false" still gives a one-element list carrying the error
		// code, with no url set.
		List<CloudMediaBean> failed = CloudMediaParser.cloudMediaParser(docs, new JSONObject().put("successStatus", "false").put("errorCode", "404").put("errorMessage", "No result found"));
		assertEquals(1, failed.size());
		assertEquals("404", failed.get(0).errorCode);
		assertNull(failed.get(0).actualImageUrl);
		// Text that is not JSON gives null, not an empty list.
		assertNull(CloudMediaParser.cloudMediaParser(docs, "not json"));
	}

	/**
	 * Sorts a copy, so the list from Docs.names is left as it was.
	 */
	private static List<String> sorted(List<String> l)
	{
		List<String> s = new ArrayList<>(l);
		java.util.Collections.sort(s);
		return s;
	}

	/** The upload's reply: progress to 100, then the stored entry's ids and url with the name cut from it. */
	@Test public void uploadReplyGivesTheStoredEntry() throws Exception
	{
		Docs.loggedIn("rv");
		// A 3000-byte file of zeros in the app's cache directory serves as the clip to upload.
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), new byte[3000]);
		// The bean is filled in by hand instead of by a picker: path, name, extension and type
		// "3".
		AndroidGalleryBean bean = new AndroidGalleryBean("", clip.getName(), 0L, null);
		bean.filePath = clip.toString();
		bean.fileName = "clip.mp4";
		bean.fileExtension = "mp4";
		bean.fileType = "3";
		List<String> codes = new ArrayList<>();
		// A one-element array, so the anonymous receiver can store the finish bundle from inside
		// its callback.
		Bundle[] finished = new Bundle[1];
		// A ResultReceiver built with a null handler runs onReceiveResult on the sending thread,
		// so every report is recorded before run returns.
		run(bean, new ResultReceiver(null)
		{
			@Override protected void onReceiveResult(int code, Bundle data)
			{
				// Progress reports (code 0) are kept as "0:" plus the progress value from the
				// bundle; any other code is kept as its number alone.
				codes.add(code == 0 ? "0:" + data.getInt(RuntimeEnvironment.getApplication().getString(R.string.progress_value)) : String.valueOf(code));
				if (code == 1) finished[0] = data;
			}
		});
		// Three progress steps, then code 1 once as the finish.
		assertEquals(Arrays.asList("0:34", "0:68", "0:100", "1"), codes);
		AndroidGalleryBean stored = (AndroidGalleryBean) finished[0].getSerializable(RuntimeEnvironment.getApplication().getString(R.string.uploaded_url));
		assertEquals("clip.mp4", stored.fileName);
		// The stored url holds a number after cloud/ and a number after the base name; the message
		// shows the url when it does not match.
		assertTrue(stored.cloudBeanUrl, stored.cloudBeanUrl.matches("cloud/\\d+/clip_\\d+\\.mp4"));
		assertTrue(stored.cloudBeanCloudId.matches("\\d+") && stored.cloudBeanSharedId.matches("\\d+"));
	}

	/** An upload that cannot reach the server: the screen hears the error and its progress bar is reset. */
	@Test public void uploadErrorReachesTheProgressBar() throws Exception
	{
		MEDocumentActivity docs = Docs.openDocuments(Docs.loggedIn("rw"));
		Docs.devicePdf("lost.pdf");
		Docs.pickForUpload(docs, "lost.pdf");
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// Swaps the process-wide default factory so every HTTPS connection the upload opens is
		// refused; finally puts the old one back whatever the upload did, so later tests reach the
		// server again.
		HttpsURLConnection.setDefaultSSLSocketFactory(new Unreachable());
		List<String> seen;
		try
		{
			seen = Docs.runStartedUpload(docs, R.id.progressDocument);
		}
		finally
		{
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
		}
		// One report only: code 2, after which the screen's bar reads 0.
		assertEquals(Arrays.asList("2:0"), seen);
		// Nothing is added to the own list.
		assertTrue(Docs.names(docs, R.id.medxDocGridView).isEmpty());
	}

	/**
	 * Sends the intent with the receiver and the bean under resource-named keys, and calls the
	 * protected onHandleIntent by reflection so the whole upload runs on this thread before run
	 * returns.
	 */
	private static void run(AndroidGalleryBean bean, ResultReceiver receiver) throws Exception
	{
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_SYNC, null, app, UploadDataService.class)
				.putExtra(app.getString(R.string.receiver), receiver).putExtra(app.getString(R.string.android_gallerymedia), bean);
		UploadDataService service = Robolectric.buildService(UploadDataService.class, intent).create().get();
		Method handle = UploadDataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	/** A network where the server cannot be reached: every connection is refused. */
	private static final class Unreachable extends SSLSocketFactory
	{
		@Override public Socket createSocket() throws java.io.IOException { throw new ConnectException("Connection refused"); }
		@Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws java.io.IOException { throw new ConnectException("Connection refused"); }
		@Override public Socket createSocket(String host, int port) throws java.io.IOException { throw new ConnectException("Connection refused"); }
		@Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws java.io.IOException { throw new ConnectException("Connection refused"); }
		@Override public Socket createSocket(InetAddress host, int port) throws java.io.IOException { throw new ConnectException("Connection refused"); }
		@Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws java.io.IOException { throw new ConnectException("Connection refused"); }
		@Override public String[] getDefaultCipherSuites() { return new String[0]; }
		@Override public String[] getSupportedCipherSuites() { return new String[0]; }
	}
}
