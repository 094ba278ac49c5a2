/*
 * Turns a white-label settings reply into an MEWhiteLabelResponse and passes it to
 * MEParentActivity with the same apiType. Errors go straight to the activity's onError.
 */
package com.fenvanix.callbacks;

import android.app.Activity;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.MEWhiteLabelResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetWhiteLabelResponse implements ResponseCallback {

	private MEParentActivity activity;

	public GetWhiteLabelResponse(MEParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccessResponse(Object responses, Utils.Type apiType) {
		activity.onSuccessResponse(getWhiteLabel(activity, responses), apiType);
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		activity.onError(errorMessage);
	}

	/**
	 * Returns null for a null input or for one that is not a JSONObject, and onSuccessResponse
	 * still delivers that null to the activity. A status of "true" in any letter case fills only
	 * successStatus; any other status fills only the error code and message.
	 */
	public Object getWhiteLabel(Activity mContext, Object object) {
		MEWhiteLabelResponse meWhiteLabelResponse = null;
		if(object!=null && object instanceof JSONObject){
			JSONObject jsObject = (JSONObject)object;
			try {
				String successStatus = null;
				if(jsObject.has("successStatus"))
				{
					successStatus = jsObject.optString("successStatus");

				}
				if (successStatus.equalsIgnoreCase("true")) {
					meWhiteLabelResponse = new MEWhiteLabelResponse();
					meWhiteLabelResponse.successStatus = successStatus;


				} else {
					meWhiteLabelResponse = new MEWhiteLabelResponse();
					meWhiteLabelResponse.errorCode = jsObject.optString("errorCode");
					meWhiteLabelResponse.errorMessage = jsObject.optString("errorMessage");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return meWhiteLabelResponse;
	}
}
