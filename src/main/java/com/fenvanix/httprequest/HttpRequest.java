/*
 * Sends JSON POST requests and plain GET requests with Apache HttpClient and turns the reply
 * bodies into JSONObject values. getJSONResponse wraps callServiceRequest and swaps a null result
 * for a generated error object from errorResponse. callServiceRequest keeps its client, request,
 * response, stream and parsed result in instance fields, is synchronized on the instance, and
 * clears those fields in its finally block. The two GET methods write the same inputStream field,
 * and getHttGetResponse also writes responseData and responseObject, but neither GET method is
 * synchronized.
 */
package com.fenvanix.httprequest;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * Used as the Logger tag, so log lines carry "HttpRequest".
	 */
	private String tag = HttpRequest.class.getSimpleName();

	private StringEntity strngEntty;

	private HttpClient httpclient;

	private HttpPost httppost;

	private HttpResponse response;

	private InputStream inputStream;

	private String responseData = null;

	private Writer writer = null;

	private JSONObject responseObject = null;

	Date d1, d2;

	private void getHttpURlConnection(String webServiceURL, JSONObject jSONrequest) {
	}

	/**
	 * Returns the parsed reply, or an error object with errorCode "503" when callServiceRequest
	 * returns null. If an unchecked exception escapes that call, it is logged here and null is
	 * returned, because responseJSON is never assigned.
	 */
	public JSONObject getJSONResponse(String requestURL, JSONObject jSONrequest) {
		JSONObject responseJSON = null;
		try {

			responseJSON = callServiceRequest(requestURL, jSONrequest);
			// callServiceRequest gives null only on its early return, when no content stream was
			// obtained.
			if (responseJSON == null)
				responseJSON = errorResponse("503", "Error while communication with server.");
		} catch (Exception e) {
			Logger.e(tag, "Error occured inside getJSONResponse " + e);
		}
		return responseJSON;
	}

	/**
	 * Method to send request to server and give back the response.
	 */
	public synchronized JSONObject callServiceRequest(String requestURL, JSONObject jSONrequest) {
		/*-
		 * Instantiate HTTPClient
		 */
		httpclient = new DefaultHttpClient();

		// A 30 s connect timeout and a 30 s socket read timeout are set here, as in
		// getHttpGetResponse.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 30000);
		try {
			/*-
			 * Extract Authentication Token and MedxId from SharedPref. 
			 */
			LoginResponseBean loginResponse = MEDXSingltone.getInstance().getLoginResponse();
			// The medxId and authToken header values come from these shared-preference reads; the
			// LoginResponseBean values read below are only logged.
			String sPrefMedxId = Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEY_ID);
			String sPrefAuthToken = Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN);
			// The token itself is never logged: the line prints "[hidden]" when a token is present
			// and "null" when it is absent.
			Logger.i(tag, "ID  :: " + sPrefMedxId + " Auth token " + (sPrefAuthToken != null ? "[hidden]" : null));
			String authToken = null;
			String medxId = null;

			if (loginResponse != null) {
				medxId = loginResponse.getId();
				authToken = loginResponse.getAuthToken();
			}

			/*-
			 * Define Connection and Set properties to communicate with Server.
			 */

			httppost = new HttpPost(requestURL);
			// With a null jSONrequest the POST is sent with no body, no Accept header and no
			// authToken or medxId headers.
			if (jSONrequest != null) {

				Logger.e("Json Request", "" + jSONrequest.toString());

				strngEntty = new StringEntity(jSONrequest.toString());
				strngEntty.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("authToken", sPrefAuthToken);
				httppost.setHeader("medxId", sPrefMedxId);
				Logger.i(tag, "AuthToken" + (authToken != null ? "[hidden]" : null) + "MedxId" + medxId);
				httppost.setEntity(strngEntty);
			}

			/*-
			 * Execute HPPPCLIENT with HTTPPOST
			 */
			response = httpclient.execute(httppost);

			// This try guards only the log line; a failure there does not stop the response from
			// being read.
			try {
				Logger.i(tag, "\n\n\n-" + "\nService Response Time for \nURL: " + requestURL);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(tag, e.getLocalizedMessage());
			}
			// A response with no entity makes getContent throw NullPointerException, which this
			// method does not catch, so it reaches getJSONResponse and yields null.
			if (response != null) {

				Logger.i(tag, "Response code from SERVER : " + response.getStatusLine());

				inputStream = response.getEntity().getContent();
			}

			// The finally block still runs on this early return, so the client is shut down before
			// null goes back to getJSONResponse.
			if (inputStream == null) {
				return null;
			}
			writer = new StringWriter();
			// The body bytes are decoded as UTF-8 into the StringWriter before parsing.
			IOUtils.copy(inputStream, writer, "utf-8");
			responseData = writer.toString();

			// A body that is not a JSON object, such as an array or an HTML error page, throws
			// JSONException and becomes the 503 error object.
			responseObject = new JSONObject(responseData);

		} catch (IOException ex) {
			// Connect and read timeouts surface as IOException subclasses, so a server silent for
			// over 30 s also ends here.
			Logger.e(tag, "Error occured inside callServiceRequest IO " + ex);
			return errorResponse("503", "Error while communication with server.");
		} catch (JSONException ex) {
			Logger.e(tag, "Error occured inside callServiceRequest JSON " + ex);
			return errorResponse("503", "Error while communication with server.");

		} finally {
			/*-
			 * For fast Garbage collection  
			 */
			IOUtils.closeQuietly(inputStream);
			// The connection manager is shut down on every exit path, success or failure, so each
			// call uses a fresh client. responseObject is not cleared here because its value is
			// returned after this block.
			httpclient.getConnectionManager().shutdown();
			responseData = null;
			writer = null;
			inputStream = null;
			response = null;
			httppost = null;
			strngEntty = null;
			httppost = null;
			httpclient = null;
			System.gc();
		}

		// Reached only after a successful parse, so responseObject holds this call's reply.
		return responseObject;

	}

	/**
	 * Builds {"status":false,"errorDesc":errorDesc,"errorCode":errorCode,"result":""}; with these
	 * string and boolean values, put does not throw, so the empty catch is not reached.
	 */
	private JSONObject errorResponse(String errorCode, String errorDesc) {
		JSONObject responseObject = new JSONObject();

		try {
			responseObject.put("status", false);
			responseObject.put("errorDesc", errorDesc);
			responseObject.put("errorCode", errorCode);
			responseObject.put("result", "");
		} catch (JSONException e) {
		}
		return responseObject;
	}

	/**
	 * Sends a GET with no headers and no timeouts, then parses the body into a JSONObject; any
	 * failure, including non-JSON content, is printed and returns null.
	 */
	public JSONObject getHttGetResponse(String url) {
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httppost = new HttpGet(url);

		    HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();

			responseData = convertStreamToString(inputStream);

			responseObject = new JSONObject(responseData);
			return responseObject;

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Reads the stream line by line and ends every line with "\n", so "a\r\nb" becomes "a\nb\n". A
	 * read error keeps what was read so far, and the stream is always closed.
	 */
	private static String convertStreamToString(InputStream is) {

		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line = null;

		try {

			while ((line = reader.readLine()) != null) {

				sb.append(line + "\n");

			}

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			try {

				is.close();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

		return sb.toString();
	}

	/**
	 * Returns the raw response content stream rather than parsed JSON, so the caller must read and
	 * close it; null means the request failed.
	 */
	public InputStream getHttpGetResponse(String requestURL) throws Exception {

		Logger.i(tag, "getHttpResponse of HttpXMLClientRequest URL\n " + requestURL);

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		// Prepare a request object
		HttpGet httpGet = new HttpGet(requestURL);
		// The same 30 s limits are also attached to the request itself.
		httpGet.setParams(httpParameters);

		try {
			// Execute the request
			inputStream = httpclient.execute(httpGet).getEntity().getContent();
		} catch (Exception e) {
			Logger.e(tag, "Error in getHttpGetResponse: " + e.getMessage());
			return null;
		}
		return inputStream;
	}

}
