/*
 * Parses a JSON reply that carries only a success flag and sends the result to whichever of three
 * drive activities owns this callback. onSuccessResponse hands the JSON to getDocumentParser,
 * which writes the status into the commonJsonResponse field and returns it. A failed status is
 * reported as an ErrorMessage to the activity's onError, and the parser returns null so no success
 * call follows. An activity of any other type gets neither success nor error calls from this
 * class.
 */
package com.fenvanix.callbacks;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetCreateGroupsCallback implements ResponseCallback {

	private MEParentActivity activity = null;
	private String tag = "GetCreateGroupsCallback";
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();

	public GetCreateGroupsCallback(MEParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		// The type checks run in this order and only the first match is notified; an activity
		// matching none of them is not told about the error.
		if (activity instanceof MEDocumentActivity) {
			((MEDocumentActivity) activity).onError(errorMessage);
		} else if (activity instanceof MEDocumentViewerActivity) {
			((MEDocumentViewerActivity) activity).onError(errorMessage);
		} else if (activity instanceof MEMediaActivity) {
			((MEMediaActivity) activity).onError(errorMessage);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onSuccessResponse(Object response, Utils.Type type) {
		// The reply must be a JSONObject or the cast throws before parsing; the returned value
		// replaces the field, and null means onError has already run.
		commonJsonResponse = getDocumentParser((JSONObject) response);
		if (commonJsonResponse != null) {
			if (activity instanceof MEDocumentActivity) {
				((MEDocumentActivity) activity).onSuccessResponse(commonJsonResponse, type);
			} else if (activity instanceof MEDocumentViewerActivity) {
				((MEDocumentViewerActivity) activity).onSuccessResponse(commonJsonResponse, type);
			} else if (activity instanceof MEMediaActivity) {
				((MEMediaActivity) activity).onSuccessResponse(commonJsonResponse, type);
			}
		}
	}

	private CommonJsonResponse getDocumentParser(JSONObject response) {
		try {
			// optString gives "" when the key is missing, so a missing flag counts as failure,
			// while "true" in any letter case, such as "TRUE", counts as success.
			commonJsonResponse.successStatus = response.optString("successStatus");
			if (!commonJsonResponse.successStatus.equalsIgnoreCase("true")) {
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = response.optString("errorCode");
				errorMessage.errorMessage = response.optString("errorMessage");
				// Each drive activity is told about a failed status.
				if (activity instanceof MEDocumentActivity) {
					((MEDocumentActivity) activity).onError(errorMessage);
				} else if (activity instanceof MEDocumentViewerActivity) {
					((MEDocumentViewerActivity) activity).onError(errorMessage);
				} else if (activity instanceof MEMediaActivity) {
					((MEMediaActivity) activity).onError(errorMessage);
				}
				return null;
			}
		} catch (Exception e) {
			// On any exception only this log records it, and the field is returned as it stands,
			// so onSuccessResponse still forwards it to the activity.
			Logger.e(tag, "Error while parsing for getDocumentService "
					+ e.getMessage());
		}
		return commonJsonResponse;
	}
}
