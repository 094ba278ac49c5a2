/*
 * Handles the reply to a caption request for cloud files. It logs the raw response, parses its
 * status into a CommonJsonResponse, passes that to the parent activity's onSuccessCloudFile, then
 * empties the application's cloudSelecteList.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetCaptionMessageCallback implements ResponseCallback {
	private String tag = GetCaptionMessageCallback.class.getSimpleName();
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();

	MEParentActivity activity;

	public GetCaptionMessageCallback(MEParentActivity meParentActivity) {
		this.activity = meParentActivity;

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		activity.onError(errorMessage);
	}

	@Override
	public void onSuccessResponse(Object object, Utils.Type type) {
		Logger.i(tag, "Caption response" + object);
		// Failure never yields null here: the parsed object is always delivered, and the selection
		// list is cleared after every reply, successful or not.
		activity.onSuccessCloudFile(parseData((JSONObject) object));
		MEApplication.getInstance().cloudSelecteList.clear();
	}

	private CommonJsonResponse parseData(JSONObject jObject) {
		try {
			commonJsonResponse.successStatus = jObject.optString("successStatus");
			if (!commonJsonResponse.successStatus.equalsIgnoreCase("true")) {
				// A failed status is recorded only as errorCode and errorMessage on the returned
				// object; onError is not called.
				commonJsonResponse.errorCode = jObject.optString("errorCode");
				commonJsonResponse.errorMessage = jObject.optString("errorMessage");

			}

		} catch (Exception e) {
			Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
		}
		return commonJsonResponse;
	}
}
