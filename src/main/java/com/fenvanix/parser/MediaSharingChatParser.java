/*
 * Reads the server reply to saving a shared media chat message into one MediaShareChatBean and
 * returns that bean. A "msgSaveStatus" of "true", in any case, fills the cloud, message and URL
 * fields. Any other value, including a missing key read as an empty string, fills only the status
 * and error fields. A null or non-JSONObject response returns null.
 */
package com.fenvanix.parser;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.MediaShareChatBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaSharingChatParser {

    public Object getMediaShareChatData(final MEParentActivity act, final Object response) {
        final List<MediaShareChatBean> mediaActBeanList = new ArrayList<MediaShareChatBean>();

        MediaShareChatBean mediaShareChatBean = null;
        if (response != null) {
            try {
                if (response instanceof JSONObject) {
                    final JSONObject responseObject = (JSONObject) response;
                    mediaShareChatBean = new MediaShareChatBean();

                    final String msgSaveStatus = responseObject.optString("msgSaveStatus");

                    if (msgSaveStatus.equalsIgnoreCase("true")) {
                        mediaShareChatBean.msgSaveStatus = msgSaveStatus;
                        mediaShareChatBean.cloudId = responseObject.optString("cloudId");
                        mediaShareChatBean.messageID = responseObject.optString("messageId");
                        mediaShareChatBean.cloudType = responseObject.optString("cloudType");
                        mediaShareChatBean.localMsgID = responseObject.optString("localMsgId");
                        mediaShareChatBean.msgSaveStatus = msgSaveStatus;
                        // The URL comes from "url" when that key exists, otherwise from
                        // "msgImageUrl"; with neither key, url keeps the bean's default.
                        if (responseObject.has("url")) {
                            mediaShareChatBean.url = responseObject.optString("url");
                        } else if (responseObject.has("msgImageUrl")) {
                            mediaShareChatBean.url = responseObject.optString("msgImageUrl");
                        }
                        mediaShareChatBean.sharedId = responseObject.optString("sharedId");
                        mediaShareChatBean.erorrCode = responseObject.optString("errorCode");
                        mediaShareChatBean.errorMsg = responseObject.optString("errorMessage");

                    } else {

                        mediaShareChatBean.msgSaveStatus = msgSaveStatus;
                        mediaShareChatBean.erorrCode = responseObject.optString("errorCode");
                        mediaShareChatBean.errorMsg = responseObject.optString("errorMessage");

                    }

                    mediaActBeanList.add(mediaShareChatBean);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the bean itself, not mediaActBeanList. If an exception is caught midway, the
        // partly filled bean is still returned.
        return mediaShareChatBean;
    }

}
