/*
 * Turns the group detail service response into an MEGroupDetailBean and hands it to the
 * HomeFragment given at construction. onSuccessResponse runs getGroupDetailsData, which reads the
 * status fields. When the status is "true" it builds a GroupsListBean whose members come from
 * groupUserInfoParser or groupUserInfoObject, depending on whether groupUserInfoList is an array
 * or a single object. Both member parsers append the logged-in user held by MEDXSingltone after
 * the server's members. groupChatMessage is a separate static parser that maps one chat message
 * object onto a ChatMessageBean.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.bean.MEGroupDetailBean;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupDetailsCallback implements ResponseCallback {

	private HomeFragment homeFragment;
	
	public GetGroupDetailsCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}	
	
	@Override
	public void onSuccessResponse(Object result, Utils.Type type) {
		
		// The bean is never null, so the fragment gets a result even for a missing or malformed
		// payload and must check successStatus and groupDetail itself.
		MEGroupDetailBean groupDetailData = getGroupDetailsData(result);
		
		homeFragment.onSuccessResponse(groupDetailData, type);
		
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		
		homeFragment.onError(errorMessage);
		
	}
	
	/**
	 * group details json parser
	 * @param result
	 * @return
	 */
	private MEGroupDetailBean getGroupDetailsData(Object result)
	{
		// Returned unchanged when result is not a JSONObject or parsing throws, leaving its fields
		// unset.
		MEGroupDetailBean groupDetailBean = new MEGroupDetailBean();
		
		Logger.e("chatmessage0", result+"");
		
		if(result != null && result instanceof JSONObject)
		{
			JSONObject jobj = (JSONObject) result;
			
			try {
				
				// getString throws JSONException when successStatus is absent; the catch below
				// then returns the bean with neither status nor error message set.
				String successStatus = jobj.getString("successStatus");
				String ErrorMessage = jobj.optString("errorMessage");
				
				groupDetailBean.successStatus = successStatus;
				groupDetailBean.errorMessage = ErrorMessage;
				
				// The check ignores case, so "TRUE" also counts; any other value leaves
				// groupDetail unset while errorMessage still carries the server's text.
				if(successStatus.equalsIgnoreCase("true"))
				{
					JSONObject groupDetailsobj = jobj.optJSONObject("groupDetail");
					
					// optJSONObject gives null for a missing or non-object groupDetail, and null
					// fails instanceof, so the bean then has no groupDetail.
					if(groupDetailsobj instanceof JSONObject)
					{
						GroupsListBean groupListBean = new GroupsListBean();
						
						groupListBean.setGroupId(groupDetailsobj.optString("groupId"));
						groupListBean.setGroupName(groupDetailsobj.optString("groupName"));
						groupListBean.setAdminId(groupDetailsobj.optString("adminId"));
						groupListBean.setGroupPublicName(groupDetailsobj.optString("groupPublicName"));
					
						
						// The detail payload has no mute or unread fields, so both start at "0".
						groupListBean.setMuteGroupStatus("0");
						groupListBean.setUnReadCount("0");
						
						
						JSONArray groupUserInfoArr = groupDetailsobj.optJSONArray("groupUserInfoList");
						groupDetailsobj.optJSONObject("chatMessages");
						
						// The member list may arrive as an array or as one bare object; a null
						// from optJSONArray falls through to the single-object branch.
						if(groupUserInfoArr instanceof JSONArray)
						{
							groupListBean.setGroupUserInfoList(groupUserInfoParser(groupUserInfoArr));
						}
						else
						{
							groupListBean.setGroupUserInfoList(groupUserInfoObject(groupDetailsobj.optJSONObject("groupUserInfoList")));
						}
						
						groupDetailBean.groupDetail = groupListBean;
					}
				}
				
			} catch (Exception ex) {
				
				ex.printStackTrace();
			}
			
		}
		
		return groupDetailBean;
	}
	
	/**
	 * group user info json parser
	 * @param jsonArr
	 * @return
	 */
	public static List<GroupUserInfoListBean> groupUserInfoParser(JSONArray jsonArr) {
		List<GroupUserInfoListBean>  list = new ArrayList<GroupUserInfoListBean>();
		 
 		for (int i = 0; i < jsonArr.length(); i++) {
 			
 			GroupUserInfoListBean groupUserInfo = new GroupUserInfoListBean();
 			try {
				JSONObject jobj = jsonArr.getJSONObject(i);
				
				groupUserInfo.setFirstName(jobj.optString("firstName"));
				groupUserInfo.setTitle(jobj.optString("title"));
				groupUserInfo.setUserId(jobj.optString("userId"));
				groupUserInfo.setLastName(jobj.optString("lastName"));
				groupUserInfo.setDndMessage(jobj.optString("dndMessage"));
				groupUserInfo.setDndStatus(jobj.optString("dndStatus"));
				groupUserInfo.setField(jobj.optString("field"));
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
 			
 			// Added outside the try, so an element that is not an object still yields a blank
 			// bean: three elements with the second a string give three beans, the middle one
 			// empty, before the logged-in user is appended.
 			list.add(groupUserInfo);
 		}
		
 		// The logged-in user goes last, so a group listing two members yields three entries; with
 		// no stored login response only the server's members are returned.
 		LoginResponseBean loginUser = MEDXSingltone.getInstance().getLoginResponse();
 		
 		if(loginUser != null)
 		{
 			GroupUserInfoListBean groupUserInfo = new GroupUserInfoListBean();
 			
 			groupUserInfo.setFirstName(loginUser.getFirstName());
 			groupUserInfo.setTitle(loginUser.getTitle());
 		    groupUserInfo.setUserId(loginUser.getId());
 			groupUserInfo.setLastName(loginUser.getLastName());
 			groupUserInfo.setDndMessage(loginUser.getDndMessage());
 			groupUserInfo.setDndStatus(loginUser.getDndStatus());
 			groupUserInfo.setField(loginUser.getField());
 			
 			list.add(groupUserInfo);
 		}
 		
 		return list;
 		
 	}
	
	/**
	 * group user info json parser for a single member object
	 * @param groupUserInfoObj
	 * @return
	 */
	public static List<GroupUserInfoListBean> groupUserInfoObject(JSONObject groupUserInfoObj) {
		List<GroupUserInfoListBean>  list = new ArrayList<GroupUserInfoListBean>();
			
			GroupUserInfoListBean groupUserInfo = new GroupUserInfoListBean();
			// A null groupUserInfoObj throws NullPointerException on the first optString, which is
			// caught, so no member is added and the list holds at most the logged-in user.
			try {
				
				groupUserInfo.setFirstName(groupUserInfoObj.optString("firstName"));
				groupUserInfo.setTitle(groupUserInfoObj.optString("title"));
				groupUserInfo.setUserId(groupUserInfoObj.optString("userId"));
				groupUserInfo.setLastName(groupUserInfoObj.optString("lastName"));
				groupUserInfo.setDndMessage(groupUserInfoObj.optString("dndMessage"));
				groupUserInfo.setDndStatus(groupUserInfoObj.optString("dndStatus"));
				groupUserInfo.setField(groupUserInfoObj.optString("field"));
				
				list.add(groupUserInfo);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
 			
 		
 		// Appends the logged-in user exactly as groupUserInfoParser does.
 		LoginResponseBean loginUser = MEDXSingltone.getInstance().getLoginResponse();
 		
 		if(loginUser != null)
 		{
 			groupUserInfo = new GroupUserInfoListBean();
 			
 			groupUserInfo.setFirstName(loginUser.getFirstName());
 			groupUserInfo.setTitle(loginUser.getTitle());
 		    groupUserInfo.setUserId(loginUser.getId());
 			groupUserInfo.setLastName(loginUser.getLastName());
 			groupUserInfo.setDndMessage(loginUser.getDndMessage());
 			groupUserInfo.setDndStatus(loginUser.getDndStatus());
 			groupUserInfo.setField(loginUser.getField());
 			
 			list.add(groupUserInfo);
 		}
 		
 		return list;
 		
 	}	
	
	
	/**
	 * the json parser chat for showing group detail screen
	 * @param result
	 * @return
	 */
	public static ChatMessageBean groupChatMessage(Object result)
	{
		// Stays null unless result is a JSONObject.
		ChatMessageBean chat = null;
		
		if(result != null && result instanceof JSONObject)
		{
			JSONObject jobj = (JSONObject) result;
			
			try {
				
				chat = new ChatMessageBean();
				
				chat.setCaption(jobj.optString("caption").replaceAll("\\u001b+", "\n"));
				chat.setChatHistoryId(jobj.optString("chatHistoryId"));
				chat.setCloudId(jobj.optString("cloudId"));
				chat.setCloudType(jobj.optString("cloudType"));
				chat.setDeletedBy(jobj.optString("deletedBy"));
				chat.setDeletedStatus(jobj.optString("deletedStatus"));
				chat.setDeletedTimeStamp(jobj.optString("deletedTimeStamp"));
				chat.setFlaggedStatus(jobj.optString("flaggedStatus"));
				chat.setFlaggedTimeStamp(jobj.optString("flaggedTimeStamp"));
				chat.setGroupId(jobj.optString("groupId"));
				chat.setIsEsign(jobj.optString("isEsign"));
				
				chat.setLocalMsgId(jobj.optString("localMsgId"));
				chat.setMsg(jobj.optString("msg"));
				chat.setMsgDate(jobj.optString("msgDate"));
				
		        chat.setMsgDeliveredStatus(jobj.optString("msgDeliveredStatus"));
				chat.setMsgId(jobj.optString("msgId"));
				
				// "true" in any case gives "READ"; anything else, including a missing key, gives
				// "SENT".
				String sentReadStatus = jobj.optString("msgDeliveredStatus").equalsIgnoreCase("true") ? "READ" : "SENT";
		        chat.setSentRead(sentReadStatus);
				
		        chat.setMsgType(jobj.optString("msgType"));
				chat.setReceiverId(jobj.optString("receiverId"));
				// Local display flags start as not checked and not selected, with uploaded and
				// image download retry set to true.
				chat.isChecked = false;
						
				chat.isSelected = false;
				chat.isUploaded = true;
				chat.isRetryImagedownload = true;
				
				chat.setMsgFileURl(jobj.optString("msgFileUrl"));
				chat.setSenderId(jobj.optString("senderId"));
				chat.setSessionId(jobj.optString("sessionId"));
				chat.setTimeStamp(jobj.optString("timeStamp"));
				chat.setUrgentStatus(jobj.optString("urgentStatus"));
				chat.setUrgentTimeStamp(jobj.optString("urgentTimeStamp"));
				
				chat.setGroupMessageReadStatus(jobj.optString("groupMessageReadStatus"));
				chat.setIsAddRemoveGroupMember(jobj.optString("isAddRemoveGroupMember"));
				chat.setMedxId(jobj.optString("medxId"));
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
		}
		
		return chat;
	}
	
}
