/*
 * Parses the pending friend-request response into FriendListBean items for MEPendingInviteActivity
 * and records the number of pending requests in MEDXSingltone. On a failed status the count is
 * reset to 0, the error goes to activity.onError and null is returned, so onSuccessResponse
 * forwards nothing. The progress dialog is dismissed before anything is passed on.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEPendingInviteActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPendingCallback implements ResponseCallback {
	 
	private MEPendingInviteActivity activity = null;
	private final static String tag = "GetMediaCallBack";
	
	public GetPendingCallback(MEPendingInviteActivity activity) {
		
		this.activity = activity;

	}
	
	@Override
	public void onSuccessResponse(Object result, Utils.Type type) {
		
		Utils.dismissProgressDialog();
		
		List<FriendListBean> baseResponse = getPendingRequestData((JSONObject)result);
		
		if(baseResponse != null) 
		activity.onSuccessResponse(baseResponse, type);
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		
		 Utils.dismissProgressDialog();
		 activity.onError(errorMessage);
	}
	
	/**
	 * pending request parser
	 * @param result
	 */
	public List<FriendListBean> getPendingRequestData(Object result)
	{
		List<FriendListBean> list = new ArrayList<FriendListBean>();
		
		if(result != null && result instanceof JSONObject)
		{
		    JSONObject jobj = (JSONObject) result;
			
			try {
				
				String successStatus = jobj.optString("successStatus");
				
				// optString never returns null, so a missing status reads as "" and takes the
				// failure branch.
				if(successStatus != null && successStatus.equalsIgnoreCase("true"))
				{
					// getJSONArray throws JSONException when results is missing or not an array;
					// the catch then returns the empty list as a success.
					JSONArray jsonArr = jobj.getJSONArray("results");
			 		
			 		JSONObject json;
			 		for (int i = 0; i < jsonArr.length(); i++) {
			 			
			 			FriendListBean contact = new FriendListBean();
			 			
			 			// Sets the count to the full array length on every pass; with an empty
			 			// array the loop never runs and the stored count stays as it was.
			 			MEDXSingltone.getInstance().setPendingFrReqestCount(jsonArr.length());
			 			
			 			json = jsonArr.getJSONObject(i);
			 			
			 			contact.setCity(json.optString("city"));
			 			contact.setCountry(json.optString("country"));
			 			contact.setEmailId(json.optString("emailId"));
			 			contact.setEmployer(json.optString("employer"));
			 			contact.setField(json.optString("field"));
			 			contact.setFirstName(json.optString("firstName"));
			 			contact.setId(json.optString("id"));
			 			contact.setProfileImageUrl(json.optString("profileImageUrl"));
			 			contact.setLastName(json.optString("lastName"));
			 			contact.setLastSeen(json.optString("lastSeen"));
			 			contact.setMobile(json.optString("mobile"));
			 			contact.setState(json.optString("state"));
			 			contact.setTitle(json.optString("title"));
			 			contact.setWorkEmail(json.optString("workEmail"));
			 			
			 			list.add(contact);
			 		}
			 		
				}
				else
				{
					// Failure zeroes the count, reports the error and returns null so no success
					// is forwarded.
					MEDXSingltone.getInstance().setPendingFrReqestCount(0);
					
					ErrorMessage errorMessage = new ErrorMessage();
					errorMessage.errorCode = jobj.optString("errorCode");
					errorMessage.errorMessage = jobj.optString("errorMessage");
					activity.onError(errorMessage);
					
					return null;
				}
				
			} catch (JSONException e) {
				
				// A failure partway through the array returns the contacts parsed before it.
				e.printStackTrace();
			}
			
		}
		
		return list;
	}
}
