/*
 * Parses the JSON reply to a group action into a CommonJsonResponse holding groupId, groupStatus
 * and userId, and hands it to the HomeFragment. Each parse builds a fresh object, so earlier
 * replies leave nothing behind. A failed status becomes an ErrorMessage sent to the fragment's
 * onError.
 */
package com.fenvanix.callbacks;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetDeleteMuteGroupCallback implements ResponseCallback {

	private HomeFragment fragment = null;
	private String tag = "GetDeleteMuteGroupCallback";
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();

	public GetDeleteMuteGroupCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		fragment.onError(errorMessage);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onSuccessResponse(Object response, Utils.Type type) {
		// The reply must be a JSONObject or the cast throws before parsing; a null return means
		// onError has already run.
		commonJsonResponse = getDocumentParser((JSONObject) response);
		if (commonJsonResponse != null) {
			fragment.onSuccessResponse(commonJsonResponse, type);
		}
	}

	private CommonJsonResponse getDocumentParser(JSONObject response) {

		commonJsonResponse = new CommonJsonResponse();
		try {
			commonJsonResponse.successStatus = response.optString("successStatus");
			// The check ignores case, so "True" counts as success; a missing key reads as "" and
			// fails.
			if (commonJsonResponse.successStatus.equalsIgnoreCase("true")) {
				commonJsonResponse.groupId = response.optString("groupId");
				commonJsonResponse.groupStatus = response.optString("groupStatus");
				commonJsonResponse.userId = response.optString("userId");
			} else {
				// The failure goes to the fragment through onError; no success callback follows.
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = response.optString("errorCode");
				errorMessage.errorMessage = response.optString("errorMessage");
				fragment.onError(errorMessage);
				return null;
			}
		} catch (Exception e) {
			// Any field not yet read when the exception happened stays at its default in the
			// object returned below.
			Logger.e(tag, "Error while parsing for getDocumentService "
					+ e.getMessage());
		}
		// Null only for a failed status, so onSuccessResponse forwards every other reply.
		return commonJsonResponse;
	}
}
