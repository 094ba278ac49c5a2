package com.fenvanix.home;

import com.fenvanix.utils.Utils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The other user of a test, as a plain peer of the replacement server: a chat socket link speaking the
 * frames of server-api.md §4 (join 1000, text 1301, wipe 1307), and plain REST posts for set-up the app's
 * own screens of other areas do (e.g. creating a group). Close it at the end of a test.
 */
public final class Peer implements AutoCloseable
{
	private static final char FS = '\u001c';
	private final Socket socket;
	private final OutputStream out;
	private final String id;
	/** localMsgId -> the server's msgId */
	private final java.util.Map<String, String> stored = new java.util.concurrent.ConcurrentHashMap<>();

	/** The device on vibrate: the app's message sounds need a media player, which Robolectric does not give. */
	public static void quiet()
	{
		((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
				.setRingerMode(android.media.AudioManager.RINGER_MODE_VIBRATE);
	}

	/** Joins the chat socket as the user with this id and auth token (see Friends.id/token). */
	public Peer(String id, String token) throws Exception
	{
		this.id = id;
		socket = new Socket(InetAddress.getLoopbackAddress(), 8095);
		out = socket.getOutputStream();
		InputStream in = socket.getInputStream();
		Thread drain = new Thread(() -> {
			byte[] buffer = new byte[4096];
			StringBuilder frames = new StringBuilder();
			try
			{
				for (int n; (n = in.read(buffer)) >= 0; )
				{
					frames.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
					for (int end; (end = frames.indexOf(String.valueOf(FS))) >= 0; frames.delete(0, end + 1))
					{
						String[] f = frames.substring(0, end).split("#");
						// 1303#me#receiver#localMsgId#msgId#ts: the server stored a text
						if (f.length > 4 && f[0].equals("1303")) stored.put(f[3], f[4]);
					}
				}
			}
			catch (Exception e) { }
		}, "peer-" + id);
		drain.setDaemon(true);
		drain.start();
		send("1000#" + id + "#" + token + "#");
	}

	/** A text to a friend, encrypted as the app sends it; returns the server's message id. */
	public String text(String friendId, String text) throws Exception
	{
		String enc = Utils.encryptedData(text).replaceAll("\n", "");
		String local = "" + (10000 + (int) (Math.random() * 50000));
		send("1301#" + id + "#" + friendId + "#" + local + "#" + enc.length() + "#" + enc);
		for (int i = 0; i < 100 && !stored.containsKey(local); i++) Thread.sleep(50);
		return stored.get(local);
	}

	/** Wipes one's own text at the friend's side (long-press, remote wipe). */
	public void wipe(String friendId, String msgId) throws Exception
	{
		send("1307#" + id + "#" + friendId + "#" + msgId + "#3");
	}

	public synchronized void send(String frame) throws Exception
	{
		out.write((frame + FS).getBytes(StandardCharsets.US_ASCII));
		out.flush();
		Thread.sleep(200);
	}

	@Override public void close() throws Exception
	{
		socket.close();
	}

	/** POSTs a JSON body to a REST path ("GroupChatService/createGroup") of the replacement server. */
	public static JSONObject post(String path, JSONObject body) throws Exception
	{
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, new TrustManager[] {new X509TrustManager()
		{
			public void checkClientTrusted(X509Certificate[] c, String a) { }
			public void checkServerTrusted(X509Certificate[] c, String a) { }
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		}}, null);
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443/MEDXServices/rest/" + path).openConnection();
		c.setSSLSocketFactory(ssl.getSocketFactory());
		c.setHostnameVerifier((h, s) -> true);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
		try (InputStream is = c.getInputStream()) { return new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)); }
	}
}
