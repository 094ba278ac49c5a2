/*
 * Parses the reply to a block or unblock request and passes it to the block/unblock activity. A
 * successStatus other than true makes the parser send an ErrorMessage with the server's errorCode
 * and errorMessage to onError and return null, so nothing further is delivered.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEBlockUnBlockActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetBlockUnBlockFriendCallback implements ResponseCallback {
	private String tag = GetBlockUnBlockFriendCallback.class.getSimpleName();
	private MEBlockUnBlockActivity activity;
	ArrayList<FriendListBean> listBlockFriends = new ArrayList<FriendListBean>();
	private CommonJsonResponse commonJsonResponse = new CommonJsonResponse();

	public GetBlockUnBlockFriendCallback(MEBlockUnBlockActivity meBlockUnBlockActivity) {
		this.activity = meBlockUnBlockActivity;

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		activity.onError(errorMessage);
	}

	@Override
	public void onSuccessResponse(Object object, Utils.Type type) {
		commonJsonResponse = getBlockUnBlockStatus((JSONObject) object);
		if (commonJsonResponse != null) {
			// For the block-all and unblock-all types the raw JSONObject goes to the activity
			// instead of the parsed response.
			if (type == Utils.Type.BLOCK_ALL_PATIENTS || type == Utils.Type.UNBLOCK_ALL_PATIENTS) {
				activity.onSuccessResponse(object, type);
			} else {
				activity.onSuccessResponse(commonJsonResponse, type);
			}

		}

	}

	private CommonJsonResponse getBlockUnBlockStatus(JSONObject jObject) {
		try {
			commonJsonResponse.successStatus = jObject.optString("successStatus");
			if (!commonJsonResponse.successStatus.equalsIgnoreCase("true")) {
			    ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = jObject.optString("errorCode");
				errorMessage.errorMessage = jObject.optString("errorMessage");
				activity.onError(errorMessage);
				return null;
			}

			// On success only friendId is copied; it is stored on the field object, which is also
			// the return value.
			commonJsonResponse.friendId = jObject.optString("friendId");

		} catch (Exception e) {
			Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
		}
		return commonJsonResponse;
	}

}
