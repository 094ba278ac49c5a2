package com.fenvanix.drivedocs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The other user of a test as a plain peer of the replacement server: a chat socket link that keeps
 * every frame it hears (server-api.md §4), and the drive calls its own device would make (upload,
 * share, wipe). Close it at the end of a test.
 */
final class DocPeer implements AutoCloseable
{
	private static final char FS = '\u001c';
	final String id;
	private final Socket socket;
	final List<String> frames = new CopyOnWriteArrayList<>();

	DocPeer(String id, String token) throws Exception
	{
		this.id = id;
		socket = new Socket(InetAddress.getLoopbackAddress(), 8095);
		InputStream in = socket.getInputStream();
		Thread drain = new Thread(() -> {
			byte[] buffer = new byte[4096];
			StringBuilder got = new StringBuilder();
			try
			{
				for (int n; (n = in.read(buffer)) >= 0; )
				{
					got.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
					for (int end; (end = got.indexOf(String.valueOf(FS))) >= 0; got.delete(0, end + 1)) frames.add(got.substring(0, end));
				}
			}
			catch (Exception e) { }
		}, "docpeer-" + id);
		drain.setDaemon(true);
		drain.start();
		OutputStream out = socket.getOutputStream();
		out.write(("1000#" + id + "#" + token + "#" + FS).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** The first frame heard with this process id, waiting up to 10 s; null if none. */
	String frame(String processId) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			for (String f : frames) if (f.startsWith(processId + "#")) return f;
			Thread.sleep(50);
		}
		return null;
	}

	/** Uploads a file into the peer's own drive, as the app's upload does; returns the server's entry. */
	JSONObject upload(String fileName, byte[] data) throws Exception
	{
		HttpsURLConnection c = open("https://127.0.0.1:8443/Services/rest/MyCloudService/streamMediaFile");
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("userId", id);
		c.setRequestProperty("fileName", fileName);
		c.setRequestProperty("fileType", fileName.substring(fileName.lastIndexOf('.')));
		c.setRequestProperty("type", "8");
		try (OutputStream os = c.getOutputStream()) { os.write(data); }
		try (InputStream is = c.getInputStream()) { return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)); }
	}

	/** Uploads a file into any user's own drive with the given media type code ("2" image, "8" pdf), as the app's upload does; returns the cloud id. */
	static String uploadTo(String userId, String fileName, String type, byte[] data) throws Exception
	{
		HttpsURLConnection c = open("https://127.0.0.1:8443/Services/rest/MyCloudService/streamMediaFile");
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("userId", userId);
		c.setRequestProperty("fileName", fileName);
		c.setRequestProperty("fileType", fileName.substring(fileName.lastIndexOf('.') + 1));
		c.setRequestProperty("type", type);
		try (OutputStream os = c.getOutputStream()) { os.write(data); }
		try (InputStream is = c.getInputStream()) { return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getString("cloudId"); }
	}

	/** Shares drive items (cloud ids) with friends through shareByMycloud. */
	JSONObject share(String receiverId, String... cloudIds) throws Exception
	{
		return post("MyCloudService/shareByMycloud", new JSONObject().put("userId", id).put("receiverIds", new JSONArray().put(receiverId))
				.put("cloudIds", new JSONArray(cloudIds)).put("aLLMember", 0).put("aLLClient", 0).put("caption", ""));
	}

	/** Remote wipe of own drive entries (shared ids), as the documents screen sends it. */
	JSONObject wipe(String... sharedIds) throws Exception
	{
		return post("MyCloudService/deleteMedxData", new JSONObject().put("userId", id).put("deleteDataType", "2").put("isRemoteWipe", "1")
				.put("shareId", new JSONArray(sharedIds)));
	}

	private static JSONObject post(String path, JSONObject body) throws Exception
	{
		HttpsURLConnection c = open("https://127.0.0.1:8443/MEDXServices/rest/" + path);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
		try (InputStream is = c.getInputStream()) { return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)); }
	}

	private static HttpsURLConnection open(String url) throws Exception
	{
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, new TrustManager[] {new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] c, String a) { }
			public void checkServerTrusted(X509Certificate[] c, String a) { }
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		}}, null);
		HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
		c.setSSLSocketFactory(ssl.getSocketFactory());
		c.setHostnameVerifier((h, s) -> true);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		return c;
	}

	@Override public void close() throws Exception
	{
		socket.close();
	}
}
