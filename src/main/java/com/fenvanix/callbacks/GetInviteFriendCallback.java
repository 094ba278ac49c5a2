/*
 * Parses the invite-friend response into a CommonJsonResponse for MEConnectFragment. A status
 * other than "true" is reported through fragment.onError from inside the parser, which then
 * returns null so onSuccessResponse forwards nothing. Otherwise the groupId is copied and the
 * response is forwarded with its type.
 */
package com.fenvanix.callbacks;

import android.annotation.TargetApi;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.fragments.MEConnectFragment;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetInviteFriendCallback implements ResponseCallback {

	/**
	 * One instance serves every response, so each parse overwrites the fields of the object handed
	 * to the fragment earlier.
	 */
	private CommonJsonResponse commonJsonResponse = null;
	private MEConnectFragment fragment = null;
	private String tag = "GetInviteFriendCallback";
	
	public GetInviteFriendCallback(MEConnectFragment fragment) {
		
		this.fragment = fragment;
		commonJsonResponse = new CommonJsonResponse();
	}
	
	@Override
	public void onError(ErrorMessage errorMessage) {
		
		fragment.onError(errorMessage);
	}

	@Override
	@TargetApi(19)
	public void onSuccessResponse(Object result, Utils.Type type) {
		
		// The cast requires result to be a JSONObject; any other type throws ClassCastException
		// here.
		commonJsonResponse = getDocumentParser((JSONObject)result);
		
		if(commonJsonResponse != null) {
			
			fragment.onSuccessResponse(commonJsonResponse, type);
		}
	}
	
	/**
	 * Json parsing for the invite friend service response
	 * @param obj
	 * @return
	 */
	private CommonJsonResponse getDocumentParser(JSONObject obj) {
		
		try {
			
			commonJsonResponse.successStatus = obj.optString("successStatus");
			
			// optString yields "" for a missing key, so a missing status is treated as failure.
			if(!commonJsonResponse.successStatus.equalsIgnoreCase("true"))
			{					
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = obj.optString("errorCode");
				errorMessage.errorMessage = obj.optString("errorMessage");
				fragment.onError(errorMessage);
				
				return null;
			}
			
			commonJsonResponse.groupId = obj.optString("groupId");
			
		} catch (Exception e) {
			
			Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
		}
		
		return commonJsonResponse;
	}

}
