/*
 * Parses replies to video-call requests and access-token requests for VideoActivity, choosing the
 * parser by apiType, and forwards the parsed bean with the same apiType. A failed status is not
 * sent to onError; the error code and message come back inside the bean instead. Errors from the
 * request layer go straight to the activity's onError.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.TwilioTokenResponse;
import com.fenvanix.bean.TwilioVideoCallResponseBean;
import com.fenvanix.log.Logger;
import com.fenvanix.twilio.VideoActivity;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetTwilioResponseCallback implements ResponseCallback {

	private final String TAG = GetTwilioResponseCallback.class.getSimpleName();

	private final VideoActivity activitiy;

	public GetTwilioResponseCallback(VideoActivity activitiy) {
		this.activitiy = activitiy;
	}
	@Override
	public void onSuccessResponse(Object response, Utils.Type apiType) {
		// Only TWILIO_AUDIO_VIDEO_REQUEST and TWILIO_TOKEN are handled; any other apiType ends
		// without a callback.
		switch (apiType) {
			case TWILIO_AUDIO_VIDEO_REQUEST:
				Object objBean = getParserResponsebean((JSONObject) response);
				// Both parsers return a new bean in every case, so these null checks never stop
				// delivery.
				if (objBean != null) {
					activitiy.onSuccessResponse(objBean, apiType);
				}
				break;
			case TWILIO_TOKEN:
				Object objBean1 = getTokenParserResponseBean((JSONObject) response);
				if (objBean1 != null) {
					activitiy.onSuccessResponse(objBean1, apiType);
				}
				break;

		}
	}

	@Override
	public void onError(ErrorMessage errorMessage) {

		activitiy.onError(errorMessage);
	}

	/**
	 * getString throws when "successStatus" is missing; the exception is caught and logged, and an
	 * empty bean with no error fields is returned. Numeric fields missing from a successful reply
	 * come back as 0 from optLong and optInt.
	 */
	private TwilioVideoCallResponseBean getParserResponsebean(JSONObject jsonObject) {

		TwilioVideoCallResponseBean bean = new TwilioVideoCallResponseBean();
		try {

			String successStatus = jsonObject.getString("successStatus");
			if (successStatus.equalsIgnoreCase("true")) {

				bean.setSenderId(jsonObject.optLong("senderId"));
				bean.setCallType(jsonObject.optInt("callType"));
				bean.setGroupId(jsonObject.optLong("groupId"));
				bean.setReceiverId(jsonObject.optLong("receiverId"));
				bean.setRoomSid(jsonObject.optString("roomSid"));
				bean.setRoomName(jsonObject.optString("roomName"));
				bean.setPlateform(jsonObject.optString("plateform"));

			} else {
				bean.setErrorMessage(jsonObject.optString("errorMessage"));
				bean.setErrorCode(jsonObject.optString("errorCode"));
			}

		} catch (Exception e) {
			Logger.e(TAG, "Error while parsing for twilio video service " + e.getMessage());
		}

		return bean;
	}

	/**
	 * Follows the same pattern as the call parser. A successful reply fills the user id, access
	 * token and room fields; a failed one fills only the error code and message.
	 */
	private TwilioTokenResponse getTokenParserResponseBean(JSONObject jsonObject) {

		TwilioTokenResponse bean = new TwilioTokenResponse();
		try {

			String successStatus = jsonObject.getString("successStatus");

			if (successStatus.equalsIgnoreCase("true")) {

				bean.setUserId(jsonObject.optLong("userId"));
				bean.setAccessToken(jsonObject.optString("accessToken"));
				bean.setRoomSid(jsonObject.optString("roomSid"));
				bean.setRoomName(jsonObject.optString("roomName"));

			} else {

				bean.setErrorMessage(jsonObject.optString("errorMessage"));
				bean.setErrorCode(jsonObject.optString("errorCode"));

			}

		} catch (Exception e) {
			Logger.e(TAG, "Error while parsing for twilio video service " + e.getMessage());
		}

		return bean;
	}

}
