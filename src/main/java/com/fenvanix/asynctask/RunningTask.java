/*
 * Sends JSON POST requests through the application-wide Volley queue and hands each reply to the
 * calling activity and an optional ResponseCallback. The path used from outside is startService:
 * it drops the call if the task is already cancelled, then volleyCallingApi installs the SSL and
 * hostname settings, builds the request with auth headers read from shared preferences, and
 * enqueues it. The response listener picks a parser by request type and decides success from a
 * "status" or "successStatus" field. The AsyncTask methods form a second path that fetches through
 * HttpRequest and reads its inputs from the instance fields. Both listeners check isCancelled, so
 * a cancelled task ignores replies that arrive late.
 */
package com.fenvanix.asynctask;

import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.httprequest.HttpRequest;
import com.fenvanix.log.Logger;
import com.fenvanix.parser.ChatHistoryMsgParser;
import com.fenvanix.parser.FriendsGroupsParser;
import com.fenvanix.parser.PendingFriendReqParser;
import com.fenvanix.parser.RegistrationJsonParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.HttpsTrustManager;
import com.fenvanix.utils.Utils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * This class is used as common API calling and parsing the data
 *
 */
public class RunningTask extends AsyncTask<Void, Void, Object> {

    /**
     * Inputs read by the AsyncTask path (doInBackground and onPostExecute); startService passes
     * its own arguments straight to volleyCallingApi and does not store them here.
     */
    private MEParentActivity activity;
    private Utils.Type request;
    private ResponseCallback callback;
    private String serviceUrl;
    private JSONObject jsonObject;
    private String tag = RunningTask.class.getSimpleName();
    /**
     * Captured once when the class loads, before volleyCallingApi replaces the process-wide
     * default, so the replacement verifier can still delegate to the platform's own check.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Adds this task to the application-wide asyncTaskList before any background work begins.
        MEApplication.getInstance().asyncTaskList.add(this);

    }

    @Override
    protected Object doInBackground(Void... params) {
        // Blocking network call on the worker thread; the JSON it returns is what the switch below
        // parses.
        JSONObject jsonObj = new HttpRequest().getJSONResponse(serviceUrl, jsonObject);
        Logger.i(tag, " Json Request URL " + serviceUrl);
        Logger.i(tag, " Json Request " + jsonObj);
        Object obj = null;
        // REGISTRATION, PENDDINGLIST and CHAT_HISTORY become parsed objects; every other type,
        // HOME_GROUP included on this path, is returned as the raw JSON.
        switch (request) {
            case REGISTRATION:
                obj = new RegistrationJsonParser().regJsonParser(activity, jsonObj);
                break;
            case PENDDINGLIST:
                obj = new PendingFriendReqParser().getPendingRequestData(activity, jsonObj);
                break;
            case CHAT_HISTORY:
                obj = new ChatHistoryMsgParser().getChatMessages(jsonObj);
                Logger.i(tag,"Chat history response "+obj);
                break;


            default:
                obj = jsonObj;
                break;
        }
        Logger.i(tag, " Json Response " + jsonObj);
        return obj;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Logger.e(tag, "" + result);
        // Only raw JSON results get the status check and reach the callback; a parsed object goes
        // to activity.onSuccess alone.
        if (result instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject)result;
            String status = "";
            // "status" is read second, so it wins when both keys exist:
            // {"successStatus":"false","status":"true"} counts as success. With neither key status
            // stays "", which also counts as success, because only the text "false" in any case
            // means failure.
            if (jsonObj.has("successStatus"))
                status = jsonObj.optString("successStatus");
            if (jsonObj.has("status"))
                status = jsonObj.optString("status");
            if (!status.equalsIgnoreCase("false")) {
                activity.onSuccess(result);
                if (callback != null) {
                    callback.onSuccessResponse(result, request);
                }
            } else {
                // optString yields "" for a missing key; on failure the activity is not notified,
                // only the callback.
                ErrorMessage error = new ErrorMessage();
                error.errorCode = jsonObj.optString("errorCode");
                error.errorMessage = jsonObj.optString("errorMessage");
                if (callback != null) {
                    callback.onError(error);
                }
            }
        } else {
            activity.onSuccess(result);
        }
    }

    public void startService(MEParentActivity parentActivity, JSONObject jSonObject, String serverUrl,
                             Utils.Type requestCode, ResponseCallback responseCallback) {

        // A cancelled task sends nothing and neither callback is ever invoked.
        if (isCancelled()) return;
        volleyCallingApi(parentActivity, jSonObject, serverUrl, responseCallback, requestCode);
    }

    private void volleyCallingApi(final MEParentActivity activity, JSONObject jsonObject, final String url, final ResponseCallback callback, final Utils.Type type) {
        Logger.i(tag, "Request "+url +" "+  jsonObject);

        try {
            // Any exception from allowAllSSL is printed and swallowed, so the request is still
            // sent.
            HttpsTrustManager.allowAllSSL();
        } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Replaces the process-wide default verifier for HttpsURLConnection on every call. It
        // accepts only one fixed host name, compared ignoring case, and even that host must still
        // pass the saved default verifier; every other host is refused.
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                if (s.equalsIgnoreCase("portal.example"))
                    return DEFAULT_VERIFIER.verify(s, sslSession);
                else
                    return false;
            }
        });
       
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                if (isCancelled()) return;

                                Logger.i(tag, "Response " + response);

                                String status = "";
                                Object obj = null;
                                // Same parser choice as doInBackground, with HOME_GROUP also
                                // parsed here.
                                switch (type) {
                                    case REGISTRATION:
                                        obj = new RegistrationJsonParser().regJsonParser(activity, response);
                                        break;
                                    case PENDDINGLIST:
                                        obj = new PendingFriendReqParser().getPendingRequestData(activity, response);
                                        break;
                                    case CHAT_HISTORY:
                                        obj = new ChatHistoryMsgParser().getChatMessages(response);
                                        Logger.i(tag,"Chat history response "+obj);
                                        break;
                                    case HOME_GROUP:
                                        obj = new FriendsGroupsParser().contactGroupParser(activity,response);
                                        break;
                                    default:
                                        obj = response;
                                        break;
                                }
                                // Same status rule as onPostExecute: "status" overrides
                                // "successStatus", and only "false" fails.
                                if (response.has("successStatus"))
                                    status = response.optString("successStatus");
                                if (response.has("status"))
                                    status = response.optString("status");
                                if (!status.equalsIgnoreCase("false")) {
                                    // The activity always gets the raw response; the callback gets
                                    // the parsed object only for REGISTRATION and the raw response
                                    // for every other type.
                                    activity.onSuccess(response);
                                    if (callback != null) {
                                        if(type == Utils.Type.REGISTRATION){
                                            callback.onSuccessResponse(obj, type);
                                        }else {
                                            callback.onSuccessResponse(response, type);
                                        }
                                    }
                                } else {
                                    ErrorMessage error = new ErrorMessage();
                                    error.errorCode = response.optString("errorCode");
                                    error.errorMessage = response.optString("errorMessage");
                                    if (callback != null) {
                                        callback.onError(error);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isCancelled()) return;
                        // A lost connection shows a popup and does not call the callback at all.
                        if (error instanceof NoConnectionError) {
                            CustomToast.customPopupWindow(activity, "Internet lost. Refresh app to continue");
                        } else {
                            ErrorMessage errorMessage = new ErrorMessage();
                            // With no network response, for example after a timeout, statusCode
                            // stays null and String.valueOf turns it into the text "null" as the
                            // error code.
                            Integer statusCode = null;
                            if (error != null && error.networkResponse != null) {
                                statusCode = error.networkResponse.statusCode;
                            }
                            errorMessage.errorCode = String.valueOf(statusCode);
                            errorMessage.errorMessage = error != null ? error.getMessage() : null;
                            if (callback != null) {
                                callback.onError(errorMessage);
                            }
                        }
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
            	MEDXSingltone.getInstance().getLoginResponse();
        		// Read each time Volley builds the headers, retries included, so a token saved
        		// after enqueueing is still picked up.
        		String userId = Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEY_ID);
        		String authToken = Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN);
        		
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                headers.put("authToken", authToken);
                headers.put("medxId", userId);
                return headers;
            }
        };
        // 30000 ms first timeout, one retry, backoff multiplier 1: Volley adds timeout ×
        // multiplier, so the retry waits up to 60000 ms, giving at most two attempts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Volley delivers the listeners on the main thread, which lets them touch the activity and
        // show the popup directly.
        MEApplication.getInstance().addToRequestQueue(jsObjRequest);
    }


}
