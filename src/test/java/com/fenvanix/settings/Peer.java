package com.fenvanix.settings;

import com.fenvanix.TestSupport;
import com.fenvanix.utils.Utils;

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
 * The other user of a test, as a plain peer of the server (server-api.md §4): logs in over REST and
 * speaks the socket frames, while the app under test holds the first user.
 */
final class Peer implements AutoCloseable
{
	private static final char FS = '\u001c';

	final String id;
	final String token;
	private final Socket socket;
	private final List<String> frames = new ArrayList<>();

	private Peer(String id, String token) throws Exception
	{
		this.id = id;
		this.token = token;
		socket = new Socket("portal.example", 8095);
		Thread reader = new Thread(this::read, "peer-" + id);
		reader.setDaemon(true);
		reader.start();
		send("1000#" + id + "#" + token + "#");
	}

	/** Logs the user in (LoginService/login) and joins the socket. */
	static Peer login(String user) throws Exception
	{
		JSONObject body = new JSONObject().put("workEmail", user + "@clinicmsg.example")
				.put("password", Utils.encryptedData(TestSupport.PIN)).put("autoLogin", "0").put("deviceType", "android");
		JSONObject reply = post("https://portal.service.example:8443/AppServices/rest/LoginService/login", body);
		JSONObject r = reply.getJSONArray("results").getJSONObject(0);
		return new Peer(r.getString("id"), r.getString("authToken"));
	}

	static JSONObject post(String url, JSONObject body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream())
		{
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A text to the friend, as the chat screen sends it (1301). */
	void sendText(String friendId, String text) throws Exception
	{
		String enc = Utils.encryptedData(text).replace("\n", "");
		send("1301#" + id + "#" + friendId + "#" + (10000 + (int) (Math.random() * 40000)) + "#" + enc.length() + "#" + enc);
	}

	void send(String frame) throws Exception
	{
		OutputStream out = socket.getOutputStream();
		out.write((frame + FS).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** Waits up to ms for a received frame that starts with prefix; removes and returns it, or null. */
	String await(String prefix, long ms)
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
		try
		{
			InputStream in = socket.getInputStream();
			StringBuilder buf = new StringBuilder();
			int b;
			while ((b = in.read()) >= 0)
			{
				if (b != FS) { buf.append((char) b); continue; }
				String frame = buf.toString();
				buf.setLength(0);
				if (!frame.startsWith("2000#")) synchronized (frames) { frames.add(frame); }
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
