/*
 * Handles the reply to a wipe or group request. It routes the resulting CommonJsonResponse to
 * whichever listed screen class the stored MEParentActivity is an instance of. The parser fills
 * the CommonJsonResponse held in a field, so a groupId set by an earlier successful reply stays on
 * that object after a later failed one. On a failed status, document screens get only onError,
 * while other screens still receive the response with its failed status.
 */
package com.fenvanix.callbacks;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.activities.drive.MEDriveMediaViewerActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetWipeDocumentCallback implements ResponseCallback {

	private MEParentActivity activity = null;
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();
	private String tag = GetWipeDocumentCallback.class.getSimpleName();

	public GetWipeDocumentCallback(MEParentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ErrorMessage errorMessage) {

		// Errors reach only MEDocumentActivity, MEDocumentViewerActivity, MEMediaActivity and
		// MEGroupAddActivity. For any other activity, including MEDriveMediaViewerActivity, the
		// error produces no callback.
		if (activity instanceof MEDocumentActivity) {
			((MEDocumentActivity) activity).onError(errorMessage);

		} else if (activity instanceof MEDocumentViewerActivity) {

			((MEDocumentViewerActivity) activity).onError(errorMessage);

		} else if (activity instanceof MEMediaActivity) {

			((MEMediaActivity) activity).onError(errorMessage);

		} else if(activity instanceof MEGroupAddActivity)
		{
			((MEGroupAddActivity)activity).onError(errorMessage);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onSuccessResponse(Object response, Utils.Type apiType) {

		// The parser returns either the field's own object or null, so after this assignment the
		// field and the delivered value are the same.
		commonJsonResponse = getDocumentParser((JSONObject) response);

		if (commonJsonResponse != null) {
			// Only these five screen types are notified; any other MEParentActivity gets no
			// success callback.
			if (activity instanceof MEDocumentActivity) {
				((MEDocumentActivity) activity).onSuccessResponse(commonJsonResponse, apiType);

			} else if (activity instanceof MEDocumentViewerActivity) {
				((MEDocumentViewerActivity) activity).onSuccessResponse(commonJsonResponse, apiType);

			} else if (activity instanceof MEMediaActivity) {
				((MEMediaActivity) activity).onSuccessResponse(commonJsonResponse, apiType);

			} else if (activity instanceof MEDriveMediaViewerActivity) {
				((MEDriveMediaViewerActivity) activity).onSuccessResponse(commonJsonResponse, apiType);

			}else if(activity instanceof MEGroupAddActivity)
			{
				((MEGroupAddActivity)activity).onSuccessResponse(commonJsonResponse,apiType);
			}
		}
	}

	/**
	 * On success, the parser copies "groupId"; on any other status, it builds an ErrorMessage. For
	 * example, a reply with "successStatus" set to "false" on an MEMediaActivity returns the
	 * object with successStatus "false", and that object is delivered through onSuccessResponse.
	 */
	private CommonJsonResponse getDocumentParser(JSONObject jsonObject) {

		try {
			commonJsonResponse.successStatus = jsonObject.optString("successStatus");
			if (commonJsonResponse.successStatus.equalsIgnoreCase("true")) {

				commonJsonResponse.groupId=jsonObject.optString("groupId");

			} else {
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = jsonObject.optString("errorCode");
				errorMessage.errorMessage = jsonObject.optString("errorMessage");

				// Only document screens get the error here; others still receive the response
				if (activity instanceof MEDocumentActivity) {
					((MEDocumentActivity) activity).onError(errorMessage);
					return null;

				} else if (activity instanceof MEDocumentViewerActivity) {

					((MEDocumentViewerActivity) activity).onError(errorMessage);
					return null;
				}

			}

		} catch (Exception e) {
			Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
		}
		return commonJsonResponse;
	}

}
