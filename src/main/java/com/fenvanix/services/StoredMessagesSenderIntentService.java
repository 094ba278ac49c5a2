/*
 * Sends every CommonMessageBean row stored in Realm to the server according to its kind, then
 * deletes each sent row and broadcasts that it was sent. onHandleIntent runs at most one pass per
 * service instance. The pass opens a Realm into mRealm, dispatches each row by bean type and by
 * single or group, and closes the Realm in a finally block. Text rows are written straight to the
 * chat socket and deleted during the pass. Media rows are uploaded through MessageSenderTask and
 * cloud rows are shared through a Volley POST; those rows are deleted only in their asynchronous
 * callbacks, through a separately opened Realm.
 */
package com.fenvanix.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.CommonMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.log.Logger;
import com.fenvanix.media.WebServiceExecutor;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} that sends the messages stored in Realm to the server.
 */

public class StoredMessagesSenderIntentService extends IntentService {
    /**
     * Opened by sendAllStoredMessagesToServer and used by the two socket senders for their
     * synchronous deletes, so those senders only work while a pass is inside its try block.
     */
    private Realm mRealm;
    /**
     * Guard flag: 0 lets the next intent start a pass and 1 makes later intents to the same
     * instance do nothing; onCreate resets it, so only a new service instance can run again.
     */
    private int blockService = 0;

    public StoredMessagesSenderIntentService() {
        super("StoredMessagesSenderIntentService");
        // IntentService uses the name given to super for its worker thread, on which
        // onHandleIntent runs.
        Logger.i("abc1", " StoredMessagesSenderIntentService()");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        blockService = 0;
        Logger.i("abc1", " StoredMessagesSenderIntentService onCreate()");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // IntentService delivers intents one at a time on its single worker thread, so this
        // check-and-set is not raced by another onHandleIntent call.
        if (blockService == 0) {
            blockService = 1;
            sendAllStoredMessagesToServer();
        }
    }

    /**
     * Sends every stored message according to its bean type:
     * 0 = media, 1 = cloud media, 2 = text.
     */
    private void sendAllStoredMessagesToServer() {
        // Realm.init must run before getDefaultInstance so that a default configuration exists;
        // the instance is bound to this worker thread.
        Realm.init(getApplicationContext());
        mRealm = Realm.getDefaultInstance();
        try {
            RealmResults<CommonMessageBean> list = mRealm.where(CommonMessageBean.class).findAll();
            Logger.i("abc1", " StoredMessagesSenderIntentService  -- Size : " + list.size());
            // The socket paths delete their row from this same Realm while the loop runs. The
            // media and cloud paths only start asynchronous work, so their rows are still present
            // when the loop ends and mRealm is closed.
            for (CommonMessageBean messageSendingRequestBean : list) {
                switch (messageSendingRequestBean.getBeanType()) {
                    case 0:
                        // The bean type is passed on unchanged so that receivers of the sent
                        // broadcast can tell which kind of row finished; the receiver id comes
                        // from the row itself.
                        sendAndroidMessageToServer(messageSendingRequestBean, 0, messageSendingRequestBean.getsReceiverId());
                        break;
                    case 1:
                        sendCloudMessageToServer(messageSendingRequestBean, 1, messageSendingRequestBean.getsReceiverId());
                        break;
                    case 2:
                        sendTextMessageToServer(messageSendingRequestBean, 2, messageSendingRequestBean.getsReceiverId());
                        break;
                    // Rows with any other bean type are not sent and stay stored for a later pass.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRealm.close();
        }
    }


    private void sendTextMessageToServer(CommonMessageBean messageBean, int beanType, String receiverId) {
        Logger.i("bg_", "sendTextMessageToServer( beanType = " + beanType);
        // getSingleOrGrp picks the route: 0 sends as a one-to-one message, 1 as a group message,
        // and any other value sends nothing and leaves the row stored.
        switch (messageBean.getSingleOrGrp()) {
            case 0:
                sendMessageForSingle(messageBean, beanType, receiverId);
                break;
            case 1:
                sendMessageForGroup(messageBean, beanType, receiverId);
                break;
        }
    }

    private void sendMessageForSingle(CommonMessageBean messageBean, int beanType, String receiverId) {
        sendMessageToSocket(messageBean, beanType, receiverId);

    }

    /**
     * Writes a single chat text message to the socket and broadcasts that it was sent.
     */
    private synchronized void sendMessageToSocket(CommonMessageBean msgBean, int beanType, String receiverId) {
        String msgString = msgBean.getMsg();
        // Newlines are stripped before the length is taken, so the length field matches the text
        // actually sent. For example, "hi\nyo" becomes "hiyo" with a length of 4; String.length
        // counts UTF-16 units, not bytes.
        int msgLength = msgString.replaceAll("\n", "").length();
        msgString = msgString.replaceAll("\n", "");
        String msg = "1301"
                + "#" + MEDXSingltone.getInstance().getUserID()
                + "#" + msgBean.getsReceiverId()
                + "#" + msgBean.getLocalMsgId()
                + "#" + msgLength
                + "#" + msgString + "\u001c";
        try {
            if (!msg.equals("")) {
                // Any exception from the write is only printed. The row is still deleted below, so
                // a failed write is not retried by a later pass.
                MEDXChatUtils.writeDataToSocket(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The broadcast goes out whether or not the write succeeded, with "{}" as the response.
        mRealm.executeTransaction(realm -> realm.where(CommonMessageBean.class).equalTo("localMsgId", msgBean.getLocalMsgId()).findAll().deleteAllFromRealm());
        Intent broadCastIntent = new Intent("medx.com.stored.messages.sent_broadcast_reciver");
        Bundle bundle = new Bundle();
        bundle.putString("storedSentMessageResponseString", "{}");
        bundle.putInt("bean_type", beanType);
        bundle.putString("sReceiverId", receiverId);
        broadCastIntent.putExtras(bundle);
        getApplicationContext().sendBroadcast(broadCastIntent);
    }


    private void sendAndroidMessageToServer(CommonMessageBean messageBean, int beanType, String receiverId) {
        switch (messageBean.getSingleOrGrp()) {
            case 0:
                // Media rows for a single receiver and for a group differ only in the header key
                // used for the receiver ("receiverId" or "groupId") and in the upload endpoint.
                getJsonObjectSingleRealm(messageBean, beanType, receiverId);
                break;
            case 1:
                getJsonObjectGroupRealm(messageBean, beanType, receiverId);
                break;
        }
    }

    /**
     * Always returns null; its work is to build the upload header map, read the file into bytes
     * and start a MessageSenderTask, whose constructor launches the upload and returns at once.
     */
    private JSONObject getJsonObjectSingleRealm(CommonMessageBean messageBean, int beanType, String receiverId) {
        byte[] byteArrayImage;
        try {
            Map jsonObjectHeader = new HashMap<>();
            jsonObjectHeader.put("caption", messageBean.getCaption());
            jsonObjectHeader.put("fileName", messageBean.getFileName());
            jsonObjectHeader.put("localMsgId", messageBean.getLocalMsgId());
            jsonObjectHeader.put("msgType", messageBean.getFileType());
            jsonObjectHeader.put("receiverId", messageBean.getsReceiverId());
            jsonObjectHeader.put("senderId", MEDXSingltone.getInstance().getUserID());
            jsonObjectHeader.put("cloudType", messageBean.getCloudType());

            if (messageBean.getFileType().equalsIgnoreCase("2")) {
                byteArrayImage = Utils.convertImageToByte(this, Uri.parse("file://"
                        + (messageBean.getMsgFileURl())));
            } else {
                byteArrayImage = Utils.convertFileIntoByte(messageBean.getMsgFileURl(), "" + messageBean.getmFileSize());
            }

            String url = "https://portal.messaging.example:8443/MEDXServices/rest/IMService/streamFile ";
            // Arguments map by position: the file name goes to the fileExtension parameter and the
            // size text goes to file. An exception while building the header or reading the file
            // is printed, and then no upload starts for this row.
            new MessageSenderTask(url, byteArrayImage,
                    jsonObjectHeader, messageBean.getFileName(), "" + messageBean.getmFileSize(),
                    messageBean.getCaption(), "false", beanType, receiverId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Runs from the media and cloud callbacks after the pass's mRealm is already closed, so it
     * opens its own Realm instance. It deletes every row whose localMsgId or cloudId matches the
     * response.
     */
    private void deleteMessageMediaFromRealm(ChatMessageBean chatMessageBean) {
        try {
            Realm.init(getApplicationContext());
            Realm mRealm = Realm.getDefaultInstance();
            // hasRealmMessages opens and closes a further instance only to check that the table is
            // not empty before starting a write transaction.
            if (hasRealmMessages()) {
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mRealm.where(CommonMessageBean.class)
                                .beginGroup()
                                .equalTo("localMsgId", chatMessageBean.getLocalMsgId())
                                .or()
                                .equalTo("cloudId", chatMessageBean.getCloudId())
                                .endGroup()
                                .findAll().deleteAllFromRealm();
                    }
                });
            }
            mRealm.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one CommonMessageBean row exists; the instance is closed before
     * returning, so the results are not read afterwards.
     */
    public boolean hasRealmMessages() {
        Realm.init(getApplicationContext());
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<CommonMessageBean> messageBeanRealmResults = mRealm.where(CommonMessageBean.class).findAll();
        boolean hasMessages = !messageBeanRealmResults.isEmpty(); // `true` if non-empty.
        mRealm.close();
        return hasMessages;
    }

    /**
     * Shares a stored cloud item with a single receiver or a group.
     */
    private void sendCloudMessageToServer(CommonMessageBean messageBean, int beanType, String receiverId) {
        switch (messageBean.getSingleOrGrp()) {
            case 0:
                sendSingleCloudMessage(messageBean, beanType, receiverId);
                break;
            case 1:
                sendGroupCloudMessage(messageBean, beanType, receiverId);
                break;
        }

    }

    private void sendSingleCloudMessage(CommonMessageBean messageBean, int beanType, String receiverId) {
        // Builds a one-element cloudItems array holding caption, cloudId and localMsgId;
        // localMsgId is sent as a string through String.valueOf.
        JSONObject item = new JSONObject();
        JSONArray cloudArray = new JSONArray();
        try {
            CloudMediaBean cloudMediaBean = new CloudMediaBean();
            String localMsgId = String.valueOf(messageBean.getLocalMsgId());
            cloudMediaBean.isUploaded = true;
            item = new JSONObject();
            item.put("caption", messageBean.getCaption());
            item.put("cloudId", messageBean.getCloudId());
            item.put("localMsgId", localMsgId);
            cloudArray.put(item);
            Logger.i("zxcc", "localMsgId : " + localMsgId);
            Logger.i("zxcc", "cloud ID : " + messageBean.getCloudId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building the item failed, in which case the array may be empty and the
        // request is still sent.
        startShareMEDXDataServiceRealm(cloudArray, messageBean, beanType, receiverId);
    }

    private void startShareMEDXDataServiceRealm(JSONArray jAryCloudItems, CommonMessageBean messageBean, int beanType, String receiverId) {
        // The single-receiver body holds receiverId, senderId, cloudItems and cloudType; the group
        // body in sendGroupCloudMessage uses groupId in place of receiverId.
        JSONObject jsonObjectMain = new JSONObject();
        try {
            jsonObjectMain.put("receiverId", messageBean.getsReceiverId());
            jsonObjectMain.put("senderId", MEDXSingltone.getInstance().getUserID());
            jsonObjectMain.put("cloudItems", jAryCloudItems);
            jsonObjectMain.put("cloudType", messageBean.getCloudType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        volleyCallingApi(jsonObjectMain, "https://portal.messaging.example:8443/MEDXServices/rest/MyCloudService/shareMyCloudItems", beanType, receiverId);
    }

    /**
     * Queues a JSON POST and returns before any reply arrives. The success listener deletes the
     * matching row and broadcasts; the error listener only builds an ErrorMessage, so the row
     * stays stored for a later pass.
     */
    private void volleyCallingApi(JSONObject jsonObject, String url, int beanType, String sReceiverId) {
        Logger.i("abc1", "Request " + url + " " + jsonObject);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.i(MEDXChatUtils.tag, "abc1 " + response);
                        // "status" is read after "successStatus" and overrides it when both are
                        // present. For example, {"successStatus":"false","status":"true"} is
                        // treated as success. A reply with neither key leaves an empty string and
                        // also takes the success branch.
                        String statusString = "";
                        if (response.has("successStatus")) {
                            statusString = response.optString("successStatus");
                        }
                        if (response.has("status")) {
                            statusString = response.optString("status");
                        }
                        if (statusString.equalsIgnoreCase("false")) {
                            ErrorMessage errorMessage = new ErrorMessage();
                            errorMessage.errorCode = (response.optString("errorCode"));
                            errorMessage.errorMessage = (response.optString("errorMessage"));
                        } else {
                            ///remove from realm
                            ChatMessageBean chatMessageBean = new ChatMessageBean();
                            // The cloudId is read from a nested "cloudItems" object, while
                            // localMsgId is read from the top level of the reply.
                            chatMessageBean.setCloudId(response.optJSONObject("cloudItems").optString("cloudId"));
                            chatMessageBean.setLocalMsgId(response.optString("localMsgId"));
                            deleteMessageMediaFromRealm(chatMessageBean); // Delete from Realm
                            Logger.i("abc1", "bundle.putSerializable(\"storedSentChatMessageBean\", chatMessageBean) ==> ");
                            Intent broadCastIntent = new Intent("medx.com.stored.messages.sent_broadcast_reciver");
                            Bundle bundle = new Bundle();
                            // The whole server reply is broadcast as a string, unlike the socket
                            // paths, which send "{}".
                            bundle.putString("storedSentMessageResponseString", response.toString());
                            bundle.putInt("bean_type", beanType);
                            bundle.putString("sReceiverId", sReceiverId);
                            broadCastIntent.putExtras(bundle);
                            getApplicationContext().sendBroadcast(broadCastIntent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorMessage errorMessage = new ErrorMessage();
                errorMessage.errorCode = (String.valueOf(error != null && error.networkResponse != null ? error.networkResponse.statusCode : null));
                errorMessage.errorMessage = (error != null ? error.getMessage() : null);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request, so the auth token and id are
                // read fresh from shared preferences on each send or retry.
                MEDXSingltone.getInstance().getLoginResponse();
                String medxId = Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME,
                        SPkeyConstant.SHARED_PREF_KEY_ID);
                String authToken = Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME,
                        SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN);

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                params.put("Accept", "application/json");
                params.put("authToken", authToken);
                params.put("medxId", medxId);
                return params;

            }
        };
        int socketTimeout = 30000;//30 seconds
        // Each attempt may take 30000 ms, with Volley's default retry count and backoff multiplier
        // applied between attempts.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        MEApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Same flow as getJsonObjectSingleRealm, but it puts the receiver id under "groupId" and
     * uploads to the group stream endpoint; it also always returns null.
     */
    private JSONObject getJsonObjectGroupRealm(CommonMessageBean messageBean, int beanType, String receiverId) {
        byte[] byteArrayImage;
        try {
            Map jsonObjectHeader = new HashMap<>();
            jsonObjectHeader.put("caption", messageBean.getCaption());
            jsonObjectHeader.put("fileName", messageBean.getFileName());
            jsonObjectHeader.put("localMsgId", messageBean.getLocalMsgId());
            jsonObjectHeader.put("msgType", messageBean.getFileType());
            jsonObjectHeader.put("groupId", messageBean.getsReceiverId());
            jsonObjectHeader.put("senderId", MEDXSingltone.getInstance().getUserID());
            jsonObjectHeader.put("cloudType", messageBean.getCloudType());

            if (messageBean.getFileType().equalsIgnoreCase("2")) {
                byteArrayImage = Utils.convertImageToByte(this, Uri.parse("file://"
                        + (messageBean.getMsgFileURl())));
            } else {
                byteArrayImage = Utils.convertFileIntoByte(messageBean.getMsgFileURl(), "" + messageBean.getmFileSize());
            }

            String url = "https://portal.messaging.example:8443/MEDXServices/rest/IMService/streamGroupFile ";
            new MessageSenderTask(url, byteArrayImage,
                    jsonObjectHeader, messageBean.getFileName(), "" + messageBean.getmFileSize(),
                    messageBean.getCaption(), "false", beanType, receiverId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private void sendGroupCloudMessage(CommonMessageBean messageBean, int beanType, String receiverId) {
        JSONObject item = new JSONObject();
        JSONArray cloudArray = new JSONArray();
        // Declared outside the try so it can be logged after put calls; an exception while
        // building the item leaves cloudArray without the item.
        String localMsgId = "";
        try {

            CloudMediaBean cloudMediaBean = new CloudMediaBean();
            localMsgId = String.valueOf(messageBean.getLocalMsgId());
            cloudMediaBean.isUploaded = true;
            item = new JSONObject();
            item.put("caption", messageBean.getCaption());
            item.put("cloudId", messageBean.getCloudId());
            item.put("localMsgId", localMsgId);
            cloudArray.put(item);
            Logger.i("zxcc", "localMsgId : " + localMsgId);
            Logger.i("zxcc", "cloud ID : " + messageBean.getCloudId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("senderId", MEDXSingltone.getInstance().getUserID());
            jsonObject.put("groupId", messageBean.getsReceiverId());
            jsonObject.put("cloudItems", cloudArray);
            jsonObject.put("cloudType", messageBean.getCloudType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        volleyCallingApi(jsonObject, "https://portal.messaging.example:8443/MEDXServices/rest/MyCloudService/shareCloudItemInGroup", beanType, receiverId);

    }

    private void sendMessageForGroup(CommonMessageBean messageBean, int beanType, String receiverId) {
        // Group text goes to the socket with no REST call, just like one-to-one text.
        sendGrpMessageToSocket(messageBean, beanType, receiverId);


    }

    /**
     * Writes a group chat text message to the socket and broadcasts that it was sent.
     */
    private synchronized void sendGrpMessageToSocket(CommonMessageBean grpMsgBean, int beanType, String receiverId) {

        String msgString = grpMsgBean.getMsg();
        // Same newline stripping and length rule as sendMessageToSocket; only the leading code
        // 1701 differs in the frame.
        int msgLength = msgString.replaceAll("\n", "").length();
        msgString = msgString.replaceAll("\n", "");
        String msg = "1701"
                + "#" + MEDXSingltone.getInstance().getUserID()
                + "#" + grpMsgBean.getsReceiverId()
                + "#" + grpMsgBean.getLocalMsgId()
                + "#" + msgLength
                + "#" + msgString + "\u001c";
        try {
            if (!msg.equals("")) {

                MEDXChatUtils.writeDataToSocket(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deletes the row synchronously through the pass's mRealm, which is still open because
        // this is called from inside the loop of sendAllStoredMessagesToServer.
        mRealm.executeTransaction(realm -> realm.where(CommonMessageBean.class).equalTo("localMsgId", grpMsgBean.getLocalMsgId()).findAll().deleteAllFromRealm());
        Intent broadCastIntent = new Intent("medx.com.stored.messages.sent_broadcast_reciver");
        Bundle bundle = new Bundle();
        bundle.putString("storedSentMessageResponseString", "{}");
        bundle.putInt("bean_type", beanType);
        bundle.putString("sReceiverId", receiverId);
        broadCastIntent.putExtras(bundle);
        getApplicationContext().sendBroadcast(broadCastIntent);

    }

    /**
     * Carries the upload arguments into an AsyncTask. Creating an instance is enough to start the
     * upload, and the instance is not kept by its caller.
     */
    private class MessageSenderTask {
        private String url;
        private byte[] data;
        private Map<String, String> requestProperties;
        private String fileExtension, file, caption, upload, filePath, type, isEsign, fileName, frontCameraOpened;
        private int beanType;
        private String sReceiverId;

        public MessageSenderTask(String url, byte[] data, Map<String, String> requestProperties, String fileExtension, String file, String caption, String frontCameraOpened, int beanType, String sReceiverId) {
            super();
            this.url = url;
            this.data = data;
            this.requestProperties = requestProperties;
            this.fileExtension = fileExtension;
            this.file = file;
            this.caption = caption;
            this.frontCameraOpened = frontCameraOpened;
            this.beanType = beanType;
            this.sReceiverId = sReceiverId;

            // THREAD_POOL_EXECUTOR lets several media uploads from one pass run in parallel
            // instead of one after another.
            new MediaRunningAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private class MediaRunningAsyncTask extends AsyncTask<Object, Void, Object> {
            @Override
            protected Object doInBackground(Object... voids) {
                final WebServiceExecutor executor = new WebServiceExecutor(getApplicationContext());
                // executePost runs off the main thread in doInBackground; its result is handed to
                // onPostExecute, which AsyncTask runs on the main thread.
                return executor.executePost(url, data, requestProperties, fileExtension, fileName, file, caption, upload, filePath, type, isEsign, frontCameraOpened);
            }

            @Override
            protected void onPostExecute(Object response) {
                super.onPostExecute(response);
                Logger.i("abc1", "StoredMessagesSenderIntentService Media file stream url --onPostExecute--");
                String s = response.toString();
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only a reply whose msgSaveStatus is "true" (any case) deletes the row and
                    // broadcasts. Any other reply, or one that is not valid JSON, leaves the row
                    // stored for a later pass.
                    if (obj.optString("msgSaveStatus").equalsIgnoreCase("true")) {
                        ///remove from realm
                        ChatMessageBean chatMessageBean = new ChatMessageBean();
                        chatMessageBean.setCloudId(obj.optString("cloudId"));
                        chatMessageBean.setLocalMsgId(obj.optString("localMsgId"));
                        // Deletes by the localMsgId and cloudId from the server reply, not by the
                        // values taken from the stored bean.
                        deleteMessageMediaFromRealm(chatMessageBean);
                        Logger.i("abc1", "bundle.putSerializable(\"storedSentChatMessageBean\", chatMessageBean) ==> " + response.toString());
                        Intent broadCastIntent = new Intent("medx.com.stored.messages.sent_broadcast_reciver");
                        Bundle bundle = new Bundle();
                        bundle.putString("storedSentMessageResponseString", response.toString());
                        bundle.putInt("bean_type", beanType);
                        bundle.putString("sReceiverId", sReceiverId);
                        broadCastIntent.putExtras(bundle);
                        getApplicationContext().sendBroadcast(broadCastIntent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("abc1", "StoredMessagesSenderIntentService onDestroy()");
    }
}
