/*
 * Sends JSON POST requests that carry a file-type header, plus plain GET requests, over Apache
 * HttpClient, and turns replies into JSONObject values. getJSONResponse stores the file type in a
 * field and then calls callServiceRequest, which reads that field while building the headers.
 * Unlike HttpRequest, the authToken and medxId headers come from the LoginResponseBean, and the
 * declared content type names UTF-8. Request state lives in instance fields that
 * callServiceRequest clears in its finally block.
 */
package com.fenvanix.httprequest;

import com.fenvanix.bean.LoginResponseBean;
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

public class HttpRequestMedia {

	/**
	 * The simple name of org.apache.http.HttpRequest is "HttpRequest", so this class logs under
	 * the same tag as the other request class.
	 */
	private String tag = org.apache.http.HttpRequest.class.getSimpleName();

	private StringEntity strngEntty;

	private HttpClient httpclient;

	private HttpPost httppost;

	private HttpResponse response;

	private InputStream inputStream;

	private String responseData = null;

	private Writer writer = null;

	private JSONObject responseObject = null;

	Date d1, d2;

	/**
	 * Set only by getJSONResponse, so a direct call to callServiceRequest uses whatever value the
	 * last getJSONResponse left, or null before any.
	 */
	private String fileType;

	/**
	 * Returns the parsed reply, or the 503 error object when callServiceRequest returns null. An
	 * unchecked exception from that call is logged, and null is returned.
	 */
	public JSONObject getJSONResponse(String requestURL, JSONObject jSONrequest, String fileType) {
		JSONObject responseJSON = null;
		try {
			this.fileType = fileType;

			responseJSON = callServiceRequest(requestURL, jSONrequest);
			if (responseJSON == null)
				responseJSON = errorResponse("503", "Error while communication with server.");
		} catch (Exception e) {
			Logger.e(tag, "Error occured inside getJSONResponse " + e);
		}
		return responseJSON;
	}

	public synchronized JSONObject callServiceRequest(String requestURL, JSONObject jSONrequest) {
		httpclient = new DefaultHttpClient();

		// A 30 s connect timeout and a 30 s socket read timeout are set, as in getHttpGetResponse.
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 30000);
		try {
			/*-
			 * Extract Authentication Token and MedxId from the login response. 
			 */
			LoginResponseBean loginResponse = MEDXSingltone.getInstance().getLoginResponse();
			String authToken = null;
			String medxId = null;

			// Without a stored login response, both header values stay null.
			if (loginResponse != null) {
				medxId = loginResponse.getId();
				authToken = loginResponse.getAuthToken();
			}

			/*-
			 * Define Connection and Set properties to communicate with Server.
			 */

			httppost = new HttpPost(requestURL);
			// A null jSONrequest sends a bare POST with none of the four custom headers and no
			// body.
			if (jSONrequest != null) {

				Logger.e("Json Request", "" + jSONrequest.toString());

				strngEntty = new StringEntity(jSONrequest.toString());
				// The header declares UTF-8, and the reply below is decoded as UTF-8.
				strngEntty.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json ; charset=utf-8"));

				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("authToken", authToken);
				httppost.setHeader("medxId", medxId);
				// The header value is whatever Utils.getFileExtension returns for the stored
				// fileType.
				httppost.setHeader("fileType", Utils.getFileExtension(fileType));
				Logger.i(tag, "AuthToken" + (authToken != null ? "[hidden]" : null) + "MedxId" + medxId);
				httppost.setEntity(strngEntty);
			}

			/*-
			 * Execute HPPPCLIENT with HTTPPOST
			 */
			response = httpclient.execute(httppost);

			try {
				Logger.i(tag, "\n\n\n-" + "\nService Response Time for \nURL: " + requestURL);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(tag, e.getLocalizedMessage());
			}
			// A response without an entity throws NullPointerException at getContent, which only
			// getJSONResponse catches.
			if (response != null) {

				Logger.i(tag, "Response code from SERVER : " + response.getStatusLine());

				inputStream = response.getEntity().getContent();
			}

			// The finally block still shuts the client down before this null is returned.
			if (inputStream == null) {
				return null;
			}
			writer = new StringWriter();
			IOUtils.copy(inputStream, writer, "UTF-8");
			responseData = writer.toString();

			// Non-object bodies throw JSONException and are turned into the 503 error object.
			responseObject = new JSONObject(responseData);

		} catch (IOException ex) {
			Logger.e(tag, "Error occured inside callServiceRequest IO " + ex);
			return errorResponse("503", "Error while communication with server.");
		} catch (JSONException ex) {
			Logger.e(tag, "Error occured inside callServiceRequest JSON " + ex);
			return errorResponse("503", "Error while communication with server.");

		} finally {
			/*-
			 * For fast Garbage collection  
			 */
			responseData = null;
			writer = null;
			// The stream is closed by hand, and a close failure is ignored, so cleanup continues
			// to the shutdown.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			inputStream = null;
			response = null;
			httppost = null;
			strngEntty = null;
			httppost = null;
			// The shutdown runs on every exit, so each call builds a new client.
			httpclient.getConnectionManager().shutdown();
			httpclient = null;
			System.gc();
		}

		// Reached only after a successful parse.
		return responseObject;

	}

	/**
	 * Same shape as in HttpRequest: status false, errorDesc, errorCode and an empty result.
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
	 * Sends a GET with no timeouts and no auth headers; any exception, including unparseable
	 * content, returns null.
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
	 * Joins lines with a trailing "\n" each; on a read error it returns the partial text, and it
	 * always closes the stream.
	 */
	private static String convertStreamToString(InputStream is) {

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
	 * Returns the unread content stream, which the caller must close, with 30 s connect and read
	 * limits.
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
		httpGet.setParams(httpParameters);

		try {
			// Execute the request
			inputStream = httpclient.execute(httpGet).getEntity().getContent();
		} catch (Exception e) {
			// Clearing the shared field makes a failed call return null rather than a stream left
			// over from an earlier call.
			inputStream = null;
			Logger.e(tag, "Error in getHttpGetResponse: " + e.getMessage());
		}
		return inputStream;
	}

}
