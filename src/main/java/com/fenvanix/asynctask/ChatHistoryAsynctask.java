/*
 * Fetches chat history by POSTing a JSON body to a web service URL. The reply goes to a
 * GetChatHistoryCall, or to the activity's onSuccessChatHistory when that callback is null. The
 * constructor sends a Volley request at once. Executing the task as well sends the request again
 * through HttpRequest on a background thread, and onPostExecute delivers that reply by the same
 * rule. Volley failures become an ErrorMessage and reach only a non-null callback.
 */
package com.fenvanix.asynctask;

import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.callbacks.GetChatHistoryCall;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.httprequest.HttpRequest;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * This is the async task which is used to load the chat history 
 */
public class ChatHistoryAsynctask extends AsyncTask<Void, Void, Object> {
	private String webServiceUrl;
	private JSONObject jsonObject;
	private String tag = ChatHistoryAsynctask.class.getSimpleName();
	private MEParentActivity activity;
	/**
	 * May be null; null routes every successful result to the activity instead.
	 */
	private GetChatHistoryCall getChatHistory;

	public ChatHistoryAsynctask(MEParentActivity activity,
			String webServiceUrl, JSONObject jsonObject,
			GetChatHistoryCall getChatHistory) {
		super();
		this.webServiceUrl = webServiceUrl;
		this.jsonObject = jsonObject;
		this.activity = activity;
		this.getChatHistory = getChatHistory;
		// Runs during construction, whether or not execute is ever called.
		volleyChatMessageCallingApi(jsonObject, webServiceUrl, getChatHistory,
				activity);

	}

	/**
	 * A blocking HTTP call made off the main thread; the JSONObject reply is passed to
	 * onPostExecute unchanged.
	 */
	@Override
	protected Object doInBackground(Void... arg0) {
		// response received from the server
		JSONObject response = new HttpRequest().getJSONResponse(webServiceUrl,
				jsonObject);
		Logger.i("Chat History", "Chat history response " + response);
		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Logger.e(tag, "" + result);
		if (getChatHistory == null) {
			activity.onSuccessChatHistory(result);
		}else{
			getChatHistory.onSuccessResponse(result, null);
		}

	}
	/*
	 * This method sends the chat history request through Volley and hands the
	 * response to the callback, or to the activity when no callback is given.
	 */
	private void volleyChatMessageCallingApi(JSONObject jsonRequest,
			String webServiceURL, final ResponseCallback callback,
			final MEParentActivity activityObj) {
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
				webServiceURL, jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (callback == null){
							activityObj.onSuccessChatHistory(response);
						}else{
							callback.onSuccessResponse(response, null);
						}
							
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ErrorMessage errorMessage = new ErrorMessage();
						// With a network response the status code is kept as text, e.g. 401
						// becomes "401"; with none, String.valueOf of the null Integer gives the
						// text "null".
						errorMessage.errorCode = String
										.valueOf(error != null
												&& error.networkResponse != null ? Integer.valueOf(error.networkResponse.statusCode)
												: null);
						errorMessage.errorMessage = error != null ? error
								.getMessage() : null;
						// With no callback the error is dropped and the activity is not told.
						if (callback != null) {
							callback.onError(errorMessage);
						}
					}
				}) {

			/**
			 * returns required headers and for this project we are sending
			 * MEDXID and AUTHTOKEN
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// Get the loginResponse from singleton
				MEDXSingltone.getInstance().getLoginResponse();

				// ****** Get the Values from Shared Preferences ******

				// MedX ID
				String medxId = Utils.getValueFromSharePref(
						MEApplication.getInstance(),
						SPkeyConstant.SHARED_PREF_NAME,
						SPkeyConstant.SHARED_PREF_KEY_ID);
				// AuthToken
				String authToken = Utils.getValueFromSharePref(
						MEApplication.getInstance(),
						SPkeyConstant.SHARED_PREF_NAME,
						SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN);

				// Headers are built again for each request, so the token and id read from shared
				// preferences just above are always the current ones.
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json");
				params.put("Accept", "application/json");
				params.put("authToken", authToken);
				params.put("medxId", medxId);
				return params;
			}
		};

		// A 30 s initial timeout, one retry, and backoff multiplier 1, which in Volley's default
		// policy raises the timeout to 60 s for the retry.
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1)); // time
																			// out
		MEApplication.getInstance().addToRequestQueue(jsObjRequest);
	}
}
