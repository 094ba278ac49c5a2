/*
 * Checks the successStatus of a PIN reply for MEPINCreatorActivity and, when it reads "true" in
 * any case, forwards the commonJsonResponse field, which holds only that status. Any other status
 * becomes an ErrorMessage for onError, and the parser returns null so no success call follows.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEPINCreatorActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetGeneratePinCallback implements ResponseCallback {

	private String TAG = GetGeneratePinCallback.class.getSimpleName();;
	private MEPINCreatorActivity activity;
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();;

	public GetGeneratePinCallback(MEPINCreatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		activity.onError(errorMessage);
	}

	@Override
	public void onSuccessResponse(Object response, Utils.Type type) {
		commonJsonResponse = getChangePinParser((JSONObject) response);

		if (commonJsonResponse != null) {
			activity.onSuccessResponse(commonJsonResponse, type);
		}
	}

	private CommonJsonResponse getChangePinParser(JSONObject response) {

		try {
			commonJsonResponse.successStatus = response.optString("successStatus");

			// optString gives "" for a missing key, so a missing status also counts as failure.
			if (!commonJsonResponse.successStatus.equalsIgnoreCase("true")) {
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = response.optString("errorCode");
				errorMessage.errorMessage = response.optString("errorMessage");
				activity.onError(errorMessage);
				return null;
			}
		} catch (Exception e) {
			// On an exception the field is returned with whatever status was set, and
			// onSuccessResponse forwards it.
			Logger.e(TAG, "Error while parsing for getDocumentService "
					+ e.getMessage());
		}
		return commonJsonResponse;
	}
}
