package com.fenvanix.groups;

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
 * A second member of a group at the same time as the app's own user: it logs in with the REST call the
 * app makes and speaks the socket frames of the chat server (server-api.md §4) as a plain peer.
 */
final class Peer implements AutoCloseable
{
	static final String FS = "\u001c";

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

	/** Logs the user in (LoginService/login, as the login screen sends it) and joins the chat socket. */
	static Peer login(String user) throws Exception
	{
		JSONObject request = new JSONObject().put("workEmail", user + "@clinicmsg.example")
				.put("password", Utils.encryptedData(TestSupport.PIN)).put("autoLogin", "0").put("medxId", "")
				.put("authToken", "").put("deviceType", "android");
		JSONObject reply = post("LoginService/login", request);
		JSONObject profile = reply.getJSONArray("results").getJSONObject(0);
		return new Peer(profile.getString("id"), profile.getString("authToken"));
	}

	static JSONObject post(String call, JSONObject request) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("https://portal.example:8443/AppServices/rest/" + call).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream())
		{
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Uploads a file into a user's own drive (MyCloudService/streamMediaFile, as the app's upload sends it); returns its cloudId. */
	static String upload(String userId, String fileName, String type) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("userId", userId);
		c.setRequestProperty("fileName", fileName);
		c.setRequestProperty("fileType", fileName.substring(fileName.lastIndexOf('.') + 1));
		c.setRequestProperty("type", type);
		c.setRequestProperty("caption", "");
		try (OutputStream out = c.getOutputStream())
		{
			out.write(new byte[64]);
		}
		try (InputStream in = c.getInputStream())
		{
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("cloudId");
		}
	}

	void send(String frame) throws Exception
	{
		socket.getOutputStream().write((frame + FS).getBytes(StandardCharsets.US_ASCII));
		socket.getOutputStream().flush();
	}

	/** A group text as the app sends it (1701, the text encrypted). */
	void sendGroupText(String groupId, String text) throws Exception
	{
		String enc = Utils.encryptedData(text).replaceAll("\n", "");
		send("1701#" + id + "#" + groupId + "#" + Utils.generateRandomNumber() + "#" + enc.length() + "#" + enc);
	}

	/** The first received frame whose fields start with the given ones; waits for it. */
	String[] await(String... start)
	{
		String[][] found = new String[1][];
		TestSupport.waitFor("frame " + String.join("#", start) + " for " + id, () -> (found[0] = find(start)) != null);
		return found[0];
	}

	/** The group text (1702) with this plain text; waits for it. */
	String[] awaitText(String groupId, String text)
	{
		return awaitText(groupId, text, true);
	}

	/** The group text (1702) with this plain text, or only starting with it; waits for it. */
	String[] awaitText(String groupId, String text, boolean whole)
	{
		String[][] found = new String[1][];
		TestSupport.waitFor("the text \"" + text + "\" for " + id, () -> {
			synchronized (this)
			{
				for (String frame : frames)
				{
					String[] f = frame.split("#");
					if (f[0].equals("1702") && f.length > 6 && f[3].equals(groupId) && (whole ? text.equals(Utils.decryptedData(f[6])) : Utils.decryptedData(f[6]).startsWith(text))) found[0] = f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits until this many received frames start with the given fields. */
	void awaitCount(int count, String... start)
	{
		TestSupport.waitFor(count + " frames " + String.join("#", start) + " for " + id, () -> {
			synchronized (this)
			{
				int n = 0;
				for (String frame : frames)
				{
					String[] f = frame.split("#");
					boolean match = f.length >= start.length;
					for (int i = 0; match && i < start.length; i++) match = start[i] == null || start[i].equals(f[i]);
					if (match) n++;
				}
				return n >= count;
			}
		});
	}

	synchronized String[] find(String... start)
	{
		for (String frame : frames)
		{
			String[] f = frame.split("#");
			boolean match = f.length >= start.length;
			for (int i = 0; match && i < start.length; i++) match = start[i] == null || start[i].equals(f[i]);
			if (match) return f;
		}
		return null;
	}

	private void read()
	{
		try (InputStream in = socket.getInputStream())
		{
			StringBuilder buf = new StringBuilder();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) > 0)
			{
				buf.append(new String(chunk, 0, n, StandardCharsets.US_ASCII));
				int end;
				while ((end = buf.indexOf(FS)) >= 0)
				{
					String frame = buf.substring(0, end);
					buf.delete(0, end + 1);
					if (!frame.startsWith("2000#")) synchronized (this) { frames.add(frame); }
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
