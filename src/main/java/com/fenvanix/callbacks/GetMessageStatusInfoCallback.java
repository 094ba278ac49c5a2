/*
 * Parses the group message status response, one entry per recipient with read and sent times, and
 * delivers it to MEGroupChatActivity. The progress dialog is dismissed before the result or error
 * is passed on. getMessageInfo copies the status and error text, and on "true" fills the list
 * through messageListParser for an array or messageObjectParser for a single object.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.MessageStatusInfoBean;
import com.fenvanix.bean.MessageStatusInfoResponse;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageStatusInfoCallback implements ResponseCallback {
	
	MEGroupChatActivity groupChatActivity;
	private final static String tag = "GetMessageStatusInfoCallback";
	
	public GetMessageStatusInfoCallback(MEGroupChatActivity groupChatActivity) {
		
		this.groupChatActivity = groupChatActivity;
	}
	
	@Override
	public void onSuccessResponse(Object result, Utils.Type type) {
		
		Utils.dismissProgressDialog();
		
		MessageStatusInfoResponse response = getMessageInfo((JSONObject)result);
		
		// getMessageInfo never returns null, so this check always passes and failures arrive as a
		// response whose successStatus is not "true".
		if(response != null)
		groupChatActivity.onSuccessResponse(response, type);
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		
		Utils.dismissProgressDialog();
		groupChatActivity.onError(errorMessage);
	}
	
	private MessageStatusInfoResponse getMessageInfo(JSONObject result) 
	{
		// Returned even when result is null or parsing throws, with only the fields set before the
		// failure.
		MessageStatusInfoResponse response = new MessageStatusInfoResponse();
		
		if(result != null && result instanceof JSONObject)
		{
			JSONObject jobj = result;
			
			try {
				
				// getString throws when successStatus is missing; the catch leaves the response
				// with no status or list.
				String successStatus = jobj.getString("successStatus");
				String ErrorMessage = jobj.optString("errorMessage");
				
				response.setSuccessStatus(successStatus);
				response.setErrorMessage(ErrorMessage);
				
				if(successStatus.equalsIgnoreCase("true"))
				{
					JSONArray messageInfoListArr = jobj.optJSONArray("results");
					
					 // The results value may be an array or a single object; a null from
					 // optJSONArray falls through to messageObjectParser.
					 if(messageInfoListArr instanceof JSONArray)
					 {
						 response.setMessageStatusInfoList(messageListParser(messageInfoListArr));
					 }
					 else
					 {
						 response.setMessageStatusInfoList(messageObjectParser(jobj.optJSONObject("results")));
					 }
					
				}
				
			} catch (Exception e) {
				
				 e.printStackTrace();
				 
			}
			
		}
		
		return response;
	}
	
	/**
	 * json message status info data parser
	 * @param results
	 * @return
	 */
	public static List<MessageStatusInfoBean> messageListParser(JSONArray results){
		
		List<MessageStatusInfoBean>  list = new ArrayList<MessageStatusInfoBean>();
		
		JSONObject jobj;
		
		for (int i = 0; i < results.length(); i++) {
			
			MessageStatusInfoBean messageInfo = new MessageStatusInfoBean();
			try {
				jobj = results.getJSONObject(i);
				
				messageInfo.setGroupId(jobj.optString("groupId"));
				messageInfo.setMsgReadStatus(jobj.optString("msgReadStatus"));
				messageInfo.setMessageReadTime(jobj.optString("messageReadTime"));
				messageInfo.setMsgReadTimeStamp(jobj.optString("msgReadTimeStamp"));
				messageInfo.setMsgSentTime(jobj.optString("msgSentTime"));
				messageInfo.setMsgSentTimeStamp(jobj.optString("msgSentTimeStamp"));
				messageInfo.setProfileImageUrl(jobj.optString("profileImageUrl"));
				messageInfo.setUserId(jobj.optString("userId"));
				messageInfo.setUserName(jobj.optString("userName"));
				
				// Added inside the try, so an element that is not an object is skipped: three
				// elements with the second a string give two entries.
				list.add(messageInfo);
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
 		}
 		return list;
 	}
	
	/**
	 * json message status info data parser
	 * @param results
	 * @return
	 */
	public List<MessageStatusInfoBean> messageObjectParser(JSONObject results){
		
		List<MessageStatusInfoBean>  list = new ArrayList<MessageStatusInfoBean>();
		
		// A null results throws NullPointerException on the first optString, which is caught, so
		// an empty list is returned.
		MessageStatusInfoBean messageInfo = new MessageStatusInfoBean();
			try {
				
				messageInfo.setGroupId(results.optString("groupId"));
				messageInfo.setMsgReadStatus(results.optString("msgReadStatus"));
				messageInfo.setMessageReadTime(results.optString("messageReadTime"));
				messageInfo.setMsgReadTimeStamp(results.optString("msgReadTimeStamp"));
				messageInfo.setMsgSentTime(results.optString("msgSentTime"));
				messageInfo.setMsgSentTimeStamp(results.optString("msgSentTimeStamp"));
				messageInfo.setProfileImageUrl(results.optString("profileImageUrl"));
				messageInfo.setUserId(results.optString("userId"));
				messageInfo.setUserName(results.optString("userName"));
				
				list.add(messageInfo);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
 		return list;
 	}
    
}
