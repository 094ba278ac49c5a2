package com.fenvanix;

import com.fenvanix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The other user of a test, at the same time as the app's own, as a plain peer of the replacement server: it logs in
 * with the REST call the app makes, joins the chat socket and speaks its frames (server-api.md §4), keeping every
 * frame it hears but the keep-alives (2000); and the REST calls its own device would make. Close it at the end of a test.
 */
public final class Peer implements AutoCloseable
{
	private static final char FS = '\u001c';

	public final String id;
	private final Socket socket;
	private final List<String> frames = new ArrayList<>();

	/** Joins the chat socket as the user with this id and auth token. */
	public Peer(String id, String token) throws Exception
	{
		this.id = id;
		socket = new Socket("portal.example", 8095);
		Thread reader = new Thread(this::read, "peer-" + id);
		reader.setDaemon(true);
		reader.start();
		send("1000#" + id + "#" + token + "#");
	}

	/** Logs the user in (LoginService/login, as the login screen sends it) and joins the chat socket. */
	public static Peer login(String user) throws Exception
	{
		String[] session = session(user);
		return new Peer(session[0], session[1]);
	}

	/** Logs the user in over REST only (LoginService/login, as the login screen sends it); returns its id and auth token. */
	public static String[] session(String user) throws Exception
	{
		JSONObject request = new JSONObject().put("workEmail", user + "@clinicmsg.example")
				.put("password", Utils.encryptedData(TestSupport.PIN)).put("autoLogin", "0").put("medxId", "")
				.put("authToken", "").put("deviceType", "android");
		JSONObject profile = post("LoginService/login", request).getJSONArray("results").getJSONObject(0);
		return new String[] {profile.getString("id"), profile.getString("authToken")};
	}

	/** POSTs a JSON body to a REST call ("GroupChatService/createGroup") of the replacement server; returns its reply. */
	public static JSONObject post(String call, JSONObject request) throws Exception
	{
		HttpURLConnection c = open("https://portal.example:8443/AppServices/rest/" + call, "application/json");
		return reply(c, request.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Uploads a file into a user's own drive (MyCloudService/streamMediaFile, as the app's upload sends it) with the
	 * given media type code ("2" image, "3" video, "8" pdf); returns the server's entry (cloudId, sharedId).
	 */
	public static JSONObject upload(String userId, String fileName, String type, byte[] data) throws Exception
	{
		HttpURLConnection c = open("https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile", "application/octet-stream");
		c.setRequestProperty("userId", userId);
		c.setRequestProperty("fileName", fileName);
		c.setRequestProperty("fileType", fileName.substring(fileName.lastIndexOf('.') + 1));
		c.setRequestProperty("type", type);
		c.setRequestProperty("caption", "");
		return reply(c, data);
	}

	/** A user's remote wipe of own drive entries (shared ids), as the documents screen sends it. */
	public static void wipe(String userId, String... sharedIds) throws Exception
	{
		post("MyCloudService/deleteMedxData", new JSONObject().put("userId", userId).put("deleteDataType", "2").put("isRemoteWipe", "1")
				.put("shareId", new JSONArray(sharedIds)));
	}

	private static HttpURLConnection open(String url, String contentType) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		return c;
	}

	private static JSONObject reply(HttpURLConnection c, byte[] body) throws Exception
	{
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body);
		}
		try (InputStream in = c.getInputStream())
		{
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public void send(String frame) throws Exception
	{
		OutputStream out = socket.getOutputStream();
		out.write((frame + FS).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** A text to a friend, encrypted as the chat screen sends it (1301); returns its local message id. */
	public String text(String friendId, String text) throws Exception
	{
		String enc = Utils.encryptedData(text).replace("\n", "");
		String local = "" + (10000 + (int) (Math.random() * 40000));
		send("1301#" + id + "#" + friendId + "#" + local + "#" + enc.length() + "#" + enc);
		return local;
	}

	/** The heard frames whose fields start with the given ones (null matches any field), oldest first. */
	public List<String[]> frames(String... start)
	{
		List<String[]> found = new ArrayList<>();
		synchronized (frames)
		{
			for (String frame : frames)
			{
				String[] f = frame.split("#");
				boolean match = f.length >= start.length;
				for (int i = 0; match && i < start.length; i++) match = start[i] == null || start[i].equals(f[i]);
				if (match) found.add(f);
			}
		}
		return found;
	}

	/** The first heard frame whose fields start with the given ones; waits for it. */
	public String[] await(String... start)
	{
		List<String[]> found = new ArrayList<>();
		TestSupport.waitFor("frame " + String.join("#", start) + " for " + id, () -> found.addAll(frames(start)));
		return found.get(0);
	}

	/** Waits up to ms for a heard frame that starts with prefix; removes and returns it, or null. */
	public String take(String prefix, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			synchronized (frames)
			{
				for (int i = 0; i < frames.size(); i++)
				{
					if (frames.get(i).startsWith(prefix)) return frames.remove(i);
				}
			}
			TestSupport.idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { return null; }
		}
		return null;
	}

	private void read()
	{
		try (InputStream in = socket.getInputStream())
		{
			StringBuilder buf = new StringBuilder();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; )
			{
				buf.append(new String(chunk, 0, n, StandardCharsets.US_ASCII));
				for (int end; (end = buf.indexOf(String.valueOf(FS))) >= 0; buf.delete(0, end + 1))
				{
					String frame = buf.substring(0, end);
					if (!frame.startsWith("2000#")) synchronized (frames) { frames.add(frame); }
				}
			}
		}
		catch (Exception e)
		{
			// closed
		}
	}

	@Override public void close() throws Exception
	{
		socket.close();
	}
}
