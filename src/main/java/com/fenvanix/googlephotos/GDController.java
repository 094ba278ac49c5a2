/*
 * Fetches image listings page by page from an HTTPS Google API and turns them into GDModel items.
 * One shared instance holds the OAuth token, the account name and the link to the next page.
 * getPhotos builds the URL from either the first-page parts or the stored next link, and
 * fetchFromServer reads the whole body with the token in a header. The parser keeps only entries
 * whose MIME type starts with the image prefix. Each parsed response replaces the next link, so
 * isMoreAvailable tells callers whether a later page exists. The network I/O is synchronous, so
 * calls belong off the main thread.
 */
package com.fenvanix.googlephotos;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDController {

	private static GDController myInstance;

	/********** Variables ********/
	// Authentication token obtained from OAuth 2.0
	private String googleAuthToken = null;	
	private String googleAccountName = null;

	/**
	 * getImageFeed returns this list itself, so callers share it; getPhotos builds and returns a
	 * new list instead of adding here.
	 */
	private ArrayList<GDModel> imageFeed = new ArrayList<GDModel>();

	/**
	 * Replaced by each parsed response; it is null when the response has no nextLink field, which
	 * marks the last page.
	 */
	private String nextLink = null;

	private String TAG = "GDController";

	/********* Methods *********/

	// Singleton style class 
	private GDController() {

	}

	public static GDController getInstance() {

		// Created on first call with no locking.
		if (myInstance == null)
			myInstance = new GDController();

		return myInstance;
	}

	/********* Getters and Setters ***************/

	// Save token obtained from OAuth 2.0
	public void setAPIToken(String token) {
		googleAuthToken = token;
	}

	public String getAPIToken() {
		return googleAuthToken;
	}

	public void setGoogleAccountName(String accountName) {
		googleAccountName = accountName;
	}

	public String getGoogleAccountName() {
		return googleAccountName;
	}

	public ArrayList<GDModel> getImageFeed() {
		return imageFeed;
	}

	public boolean isMoreAvailable() {
		return nextLink != null ? true : false;
	}

	/****** Network connectivity methods ******/

	public ArrayList<GDModel> getPhotos(int initLoad) {

		// Stores the dataset
		ArrayList<GDModel> resultSet = new ArrayList<GDModel>();

		// Get the response from server
		String url = getUrl(initLoad);
		// An IOException or an empty body gives an empty string; the method then returns an empty
		// list and leaves nextLink unchanged.
		String responseString = fetchFromServer(url);

		if(responseString.isEmpty() == false) {
			JSONObject responseJson;
			try {
				responseJson = new JSONObject(responseString);
				// With a null fallback, a missing key yields null, which ends paging.
				nextLink = responseJson.optString("nextLink", null);

				// A missing items array or a missing field throws JSONException, which stops the
				// loop; items already added are still returned.
				JSONArray photoList = responseJson.getJSONArray(Constants.JSON_FIELD_ITEMS);

				Log.d(TAG, "Received " + photoList.length() + " photos");

				for (int i = 0; i < photoList.length(); i++) {
					JSONObject data = photoList.getJSONObject(i);
					String mimeTye = data.getString(Constants.JSON_FIELD_MIME_TYPE);
					if (mimeTye != null && mimeTye.startsWith(Constants.JSON_FIELD_MIME_IMG)) {
						GDModel item = new GDModel();

						// Get date in mm/dd/yy format
						String[] time = data.getString(Constants.JSON_FIELD_TITLE).split("T")[0].split("-");
						// A title shaped like YYYY-MM-DDThh:mm becomes MM/DD/YY. A title without
						// that date shape leaves the date unset.
						if (time.length >= 3 && time[0].length() >= 2) {
							// For a title of 2015-06-21T10:30, the splits give 2015, 06 and 21,
							// and the date becomes 06/21/15.
							item.date = time[1] + "/" + time[2] + "/" + time[0].substring(time[0].length() - 2);
						}

						// Get thumbnail link
						item.thumbnailLink = data.getString(Constants.JSON_FIELD_THUMBNAIL);

						// Full image link
						item.fullImageLink = data.getString(Constants.JSON_FIELD_SELF_LINK);

						// File Name
						item.fileName = data.getString(Constants.JSON_FIELD_IMG_NAME);

						resultSet.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return resultSet;
	}

	private String getUrl( int initLoad) {
		String url;
		// A value of 1 fetches the first page; any other value appends the key to the stored next
		// link, so check isMoreAvailable first.
		if (initLoad == 1) {
			url = Constants.URL_FILES + Constants.URL_FILES_FIELDS + Constants.URL_EXTN_API_KEY;
		} else {
			url = nextLink + Constants.URL_EXTN_API_KEY;
		}
		return url;
	}

	private String fetchFromServer(String urlLink) {
		String response = "";
		InputStream in = null;
		final StringBuilder sb = new StringBuilder();
		HttpsURLConnection conn=null;
		final URL url;
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return hostname.equals("www.googleapis.com") && defaultVerifier.verify(hostname, session);
			}
		};
		try {
			url = new URL(urlLink);
			// The cast assumes an https link.
			conn= (HttpsURLConnection)url.openConnection();
			conn.setHostnameVerifier(hostnameVerifier);

			try {
				// Request is for data, add "Authorization: <token>" in the header
				conn.setRequestProperty(Constants.HEADER_NAME_AUTH, Constants.HEADER_AUTH_VAL_PRFX + googleAuthToken);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			// This call sends the request. For a status of 400 or above the error stream is read,
			// so the error body becomes the returned text.
			int status = conn.getResponseCode();
			Log.d(TAG, "Server response: " + status);
			if (status >= 400) {
				in = conn.getErrorStream();
			} else {
				in = conn.getInputStream();
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String inputLine;
			// Lines are joined without separators, which does not affect JSON parsing.
			while ((inputLine = br.readLine()) != null) {
				sb.append(inputLine);
			}

		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		}
		finally {
			if (conn != null) {
				// Runs after both success and failure, so the connection is always released.
				conn.disconnect();
			}
		} 
		response = sb.toString();
		Log.d(TAG, response);

		return response;
	}
}
