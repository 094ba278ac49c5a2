package com.fenvanix.drivemedia;

import com.fenvanix.TestSupport;
import com.fenvanix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A second user, at the same time as the app's own: logs in and uploads and shares with the REST calls the app makes. */
final class MediaPeer
{
	private static String user;
	final String id;

	private MediaPeer(String id) { this.id = id; }

	/** Signed up once through the screens (before the app's own user logs in), logged in by REST. */
	static void signUpOnce()
	{
		if (user == null)
		{
			user = TestSupport.newUser("sender");
			TestSupport.signUp(user, TestSupport.PIN, "green");
		}
	}

	static MediaPeer login() throws Exception
	{
		JSONObject request = new JSONObject().put("workEmail", user + "@clinicmsg.example")
				.put("password", Utils.encryptedData(TestSupport.PIN)).put("autoLogin", "0").put("medxId", "")
				.put("authToken", "").put("deviceType", "android");
		JSONObject reply = post("https://portal.example:8443/AppServices/rest/LoginService/login", request.toString().getBytes(StandardCharsets.UTF_8), null);
		return new MediaPeer(reply.getJSONArray("results").getJSONObject(0).getString("id"));
	}

	/** streamMediaFile, as UploadDataService sends it; returns the new item's cloudId. */
	String upload(String fileName, String type) throws Exception
	{
		return uploadAs(id, fileName, type);
	}

	/** An upload into any user's own drive (the call takes the user from its userId header). */
	static String uploadAs(String id, String fileName, String type) throws Exception
	{
		HttpURLConnection c = open("https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile");
		c.setRequestProperty("Content-Type", "application/octet-stream");
		c.setRequestProperty("userId", id);
		c.setRequestProperty("fileName", fileName);
		c.setRequestProperty("fileType", fileName.substring(fileName.lastIndexOf('.') + 1));
		c.setRequestProperty("type", type);
		c.setRequestProperty("caption", "");
		return send(c, new byte[64]).getString("cloudId");
	}

	/** shareMyCloudItems: the items go to the receiver's drive as received media. */
	void share(String receiverId, String... cloudIds) throws Exception
	{
		JSONArray items = new JSONArray();
		for (String cloudId : cloudIds) items.put(new JSONObject().put("cloudId", cloudId).put("caption", "").put("localMsgId", cloudId));
		JSONObject request = new JSONObject().put("senderId", id).put("receiverId", receiverId).put("cloudItems", items);
		JSONObject reply = post("https://portal.example:8443/AppServices/rest/MyCloudService/shareMyCloudItems", request.toString().getBytes(StandardCharsets.UTF_8), "application/json");
		if (!"true".equals(reply.optString("successStatus"))) throw new AssertionError(reply.toString());
	}

	private static JSONObject post(String url, byte[] body, String type) throws Exception
	{
		HttpURLConnection c = open(url);
		c.setRequestProperty("Content-Type", type == null ? "application/json" : type);
		return send(c, body);
	}

	private static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		return c;
	}

	private static JSONObject send(HttpURLConnection c, byte[] body) throws Exception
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
}
