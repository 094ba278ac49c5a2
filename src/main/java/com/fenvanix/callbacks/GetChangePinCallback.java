/*
 * Checks the server's reply to a PIN change and reports the outcome to the change-PIN activity.
 * The parser reads successStatus; on anything but true it calls the activity's onError with the
 * reply's errorCode and errorMessage and returns null, so onSuccessResponse forwards the response
 * object only on success.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEChangePinActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetChangePinCallback implements ResponseCallback {
	private String tag = GetChangePinCallback.class.getSimpleName();
	private MEChangePinActivity activity;
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();

	public GetChangePinCallback(MEChangePinActivity meChangePinActivity) {
		this.activity = meChangePinActivity;

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		activity.onError(errorMessage);
	}

	@Override
	public void onSuccessResponse(Object object, Utils.Type type) {
		// The field is overwritten with the parser's result, so after a failed reply it holds
		// null.
		commonJsonResponse = getChangePinParser((JSONObject) object);
		if (commonJsonResponse != null) {
			activity.onSuccessResponse(commonJsonResponse, type);
		}

	}

	private CommonJsonResponse getChangePinParser(JSONObject jObject) {
		try {
			commonJsonResponse.successStatus = jObject.optString("successStatus");
			if (!commonJsonResponse.successStatus.equalsIgnoreCase("true")) {
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = jObject.optString("errorCode");
				errorMessage.errorMessage = jObject.optString("errorMessage");
				activity.onError(errorMessage);
				return null;

			}

		} catch (Exception e) {
			Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
		}
		return commonJsonResponse;
	}

}
