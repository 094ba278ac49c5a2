/*
 * Turns a chat-history JSON reply into a ChatHistoryBean that carries status, paging and last-seen
 * fields plus the parsed ChatMessageBean list. Each results entry becomes one bean. That bean is
 * folded into a date-keyed map through MEDXChatUtils and appended to a list in response order.
 * After parsing, the map and the list are published to MEApplication and MEDXSingltone, and
 * MEApplication.isMore is set from isMoreChat, so each call replaces that shared chat state. The
 * messageSet field is rebuilt on every call, so one instance only ever holds the latest response.
 */
package com.fenvanix.parser;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.MEDXChatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryMsgParser
{
    private final String tag = ChatHistoryMsgParser.class.getSimpleName();
    private String previousDate = null;
    /**
     * Map[Key => Date and Value => List<ChatMessageBean>]
     */
    private Map<String, List<ChatMessageBean>> messageSet = null;



    public ChatHistoryMsgParser()
    {
    }

    public Object getChatMessages(final Object object)
    {
        ChatMessageBean bean = null;
        ChatHistoryBean historyBean = null;
        messageSet = new TreeMap<String, List<ChatMessageBean>>();
        List<ChatMessageBean> arrayList = new ArrayList<ChatMessageBean>();

        // Null or non-JSONObject input skips all parsing and all shared updates, and the method
        // returns null.
        if (object != null && object instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject) object;
            // Code for final parsing of the Json Chat Object
            Logger.i("abc", "-----: " + jsonObject.toString());
            String successStatus = jsonObject.optString("successStatus");
            String isMoreChat = jsonObject.optString("isMoreChat");
            // Boolean.valueOf is true only for "true" in any letter case; a missing key yields ""
            // and so false.
            MEApplication.isMore = Boolean.valueOf(jsonObject.optString("isMoreChat"));
            String lastSeen = jsonObject.optString("lastSeen");
            historyBean = new ChatHistoryBean();
            historyBean.setSuccessStatus(successStatus);
            historyBean.setIsMoreChat(isMoreChat);
            historyBean.setLastSeen(lastSeen);


            try
            {
                // optString returns "" for a missing key, so a response without successStatus
                // takes the error branch instead of throwing.
                if (successStatus.equalsIgnoreCase("true"))
                {
                    // A missing results array throws JSONException, which skips the chat list and
                    // every shared update below; the bean is still returned with only its status
                    // fields.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        bean = new ChatMessageBean();

                        JSONObject obj = jsonArray.getJSONObject(i);
                        String caption = obj.optString("caption").replaceAll("\\u001b+", "\n");
                        bean.setCaption(caption);
                        bean.setChatHistoryId(obj.optString("chatHistoryId"));
                        bean.setCloudId(obj.optString("cloudId"));
                        bean.setCloudType(obj.optString("cloudType"));
                        bean.setDeletedBy(obj.optString("deletedBy"));
                        bean.setDeletedStatus(obj.optString("deletedStatus"));
                        bean.setDeletedTimeStamp(obj.optString("deletedTimeStamp"));
                        bean.setFlaggedStatus(obj.optString("flaggedStatus"));
                        bean.setFlaggedTimeStamp(obj.optString("flaggedTimeStamp"));
                        bean.setGroupId(obj.optString("groupId"));

                        bean.setIsEsign(obj.optString("isEsign"));
                        bean.setLocalMsgId(obj.optString("localMsgId"));
                        bean.setMsgFileURl(obj.optString("msgFileUrl"));
                        bean.setMsg(obj.optString("msg").toString());
                        bean.setMsgDate(obj.optString("msgDate"));
                        // "true" in any letter case maps to READ; "false", any other text or a
                        // missing key maps to SENT.
                        bean.setSentRead(obj.optString("msgDeliveredStatus").equalsIgnoreCase("true") ? "READ"
                                : "SENT");
                        bean.setMsgId(obj.optString("msgId"));
                        bean.setMsgType(obj.optString("msgType"));

                        bean.isSelected = false;

                        bean.setReceiverId(obj.optString("receiverId"));
                        bean.setSenderId(obj.optString("senderId"));

                        bean.setTimeStamp(obj.optString("timeStamp"));
                        // History messages are flagged as already uploaded, with an empty
                        // operation type.
                        bean.isUploaded = true;
                        bean.isRetryImagedownload = true;
                        bean.setOperationType("");
                        bean.setSessionId(obj.optString("sessionId"));
                        bean.setUrgentStatus(obj.optString("urgentStatus"));
                        bean.setUrgentTimeStamp(obj.optString("urgentTimeStamp"));
                        bean.setGroupMessageReadStatus(obj.optString("groupMessageReadStatus").equalsIgnoreCase("true") ? "READ"
                                : "SENT");

                        // Copies the application's check-visibility flag as it stands at parse
                        // time.
                        bean.isChecked = MEApplication.getInstance().isCheckVisible;
                        bean.debugChat = "medx";

                        // The helper's returned map replaces messageSet, so the map must be
                        // reassigned for every bean.
                        messageSet = MEDXChatUtils.getMessageSet(messageSet, bean);
                        try
                        {
                            // On the first entry the list is empty, so get(-1) throws an
                            // IndexOutOfBoundsException that is caught here; the comparison is
                            // only logged and never changes the order.
                            int result = arrayList.get(arrayList.size() - 1).compareTo(bean);
                            Logger.i(tag, "Chat date history" + result);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        arrayList.add(bean);
                    }
                    Logger.i(tag, "()Chat message keys list size  ====" + jsonArray.length());
                }
                else
                {
                    String errorMessage = jsonObject.optString("errorMessage");
                    String errorCode = jsonObject.optString("errorCode");

                    historyBean.setSuccessStatus(successStatus);
                    historyBean.setErrorMessage(errorMessage);
                    historyBean.setErrorCode(errorCode);

                }

                // In the error branch this list is empty.
                historyBean.setChatMsg(arrayList);

                // This also runs after the error branch, so a failed reply publishes an empty map
                // to the helper and an empty list to the singleton.
                MEApplication.getInstance().messageSet = MEDXChatUtils.upDateHasMapWithCurrentChatMessage(messageSet);

                MEDXSingltone.getInstance().setChatMessageList(arrayList);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                Logger.e(tag, e.getMessage());
            }
        }

        return historyBean;
    }
}
