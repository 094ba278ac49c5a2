/*
 * Converts one chat message JSON object into a ChatMessageBean. It turns the delivery and group
 * read flags into "READ" or "SENT" labels and sets the local UI and upload flags for a message
 * that came from the server. Missing keys become empty strings via optString. A null or
 * non-JSONObject response returns null, and an exception after the bean is created still returns
 * the partly filled bean.
 */
package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.ChatMessageBean;

import org.json.JSONObject;

public class UnReadChatMsgParser {
    /**
     * Static and stateless; act is not read.
     */
    public static ChatMessageBean friendListParser(final Activity act, final Object response) {

        ChatMessageBean chatMessageBean = null;
        if (response != null && response instanceof JSONObject) {
            final JSONObject chatMsgObject = (JSONObject) response;
            try {
                chatMessageBean = new ChatMessageBean();
                // Each run of one or more U+001B characters becomes a single newline; for example
                // "a", two U+001B characters and "b" become "a\nb".
                chatMessageBean.setCaption(chatMsgObject.optString("caption").replaceAll("\\u001b+", "\n"));
                chatMessageBean.setChatHistoryId(chatMsgObject.optString("chatHistoryId"));
                chatMessageBean.setCloudId(chatMsgObject.optString("cloudId"));
                chatMessageBean.setCloudType(chatMsgObject.optString("cloudType"));
                chatMessageBean.setDeletedBy(chatMsgObject.optString("deletedBy"));
                chatMessageBean.setDeletedStatus(chatMsgObject.optString("deletedStatus"));
                chatMessageBean.setDeletedTimeStamp(chatMsgObject.optString("deletedTimeStamp"));
                chatMessageBean.setFlaggedStatus(chatMsgObject.optString("flaggedStatus"));
                chatMessageBean.setFlaggedTimeStamp(chatMsgObject.optString("flaggedTimeStamp"));
                chatMessageBean.setGroupId(chatMsgObject.optString("groupId"));
                chatMessageBean.setIsEsign(chatMsgObject.optString("isEsign"));
                chatMessageBean.setLocalMsgId(chatMsgObject.optString("localMsgId"));
                chatMessageBean.setMsg(chatMsgObject.optString("msg"));
                chatMessageBean.setMsgDate(chatMsgObject.optString("msgDate"));
                chatMessageBean.setMsgDeliveredStatus(chatMsgObject.optString("msgDeliveredStatus"));
                chatMessageBean.setMsgId(chatMsgObject.optString("msgId"));

                // Only "true", in any case, counts as read; "false", an empty value or a missing
                // key all give "SENT".
                if (chatMsgObject.optString("msgDeliveredStatus").equalsIgnoreCase("true")) {
                    chatMessageBean.setSentRead("READ");
                } else {
                    chatMessageBean.setSentRead("SENT");
                }
                chatMessageBean.setMsgType(chatMsgObject.optString("msgType"));
                chatMessageBean.setReceiverId(chatMsgObject.optString("receiverId"));
                // A message fresh from the server starts unchecked and unselected, is marked as
                // already uploaded, and allows an image download retry.
                chatMessageBean.isChecked = false;
                chatMessageBean.isSelected = false;
                chatMessageBean.isUploaded = true;
                chatMessageBean.isRetryImagedownload = true;
                chatMessageBean.setMsgFileURl(chatMsgObject.optString("msgFileUrl"));
                chatMessageBean.setSenderId(chatMsgObject.optString("senderId"));
                chatMessageBean.setSessionId(chatMsgObject.optString("sessionId"));
                chatMessageBean.setTimeStamp(chatMsgObject.optString("timeStamp"));
                chatMessageBean.setUrgentStatus(chatMsgObject.optString("urgentStatus"));
                chatMessageBean.setUrgentTimeStamp(chatMsgObject.optString("urgentTimeStamp"));

                // Group read status follows the same rule as delivery: only "true" maps to "READ".
                if (chatMsgObject.optString("groupMessageReadStatus").equalsIgnoreCase("true")) {
                    chatMessageBean.setGroupMessageReadStatus("READ");
                } else {
                    chatMessageBean.setGroupMessageReadStatus("SENT");
                }
                chatMessageBean.setIsAddRemoveGroupMember(chatMsgObject.optString("isAddRemoveGroupMember"));
                chatMessageBean.setMedxId(chatMsgObject.optString("medxId"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chatMessageBean;
    }
}
