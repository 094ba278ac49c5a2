/*
 * Turns a JSON response listing blocked friends into FriendListBean objects and hands them to the
 * block/unblock activity. Both transport errors and a non-true successStatus reach the activity's
 * onError with code 2015. On a failed status the parser reports the error itself and returns null,
 * so onSuccessResponse forwards only a non-null list. Beans are collected in a field, so entries
 * from earlier responses handled by the same instance remain in it.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEBlockUnBlockActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlockFriendCallback implements ResponseCallback {
	private String tag = GetBlockFriendCallback.class.getSimpleName();
	private MEBlockUnBlockActivity activity;
	ArrayList<FriendListBean> listBlockFriends = new ArrayList<FriendListBean>();
	public GetBlockFriendCallback(MEBlockUnBlockActivity meBlockUnBlockActivity) {
		this.activity = meBlockUnBlockActivity;

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		// Transport errors are relabelled with the fixed code 2015, the same code used when the
		// server reports failure.
		errorMessage.errorCode = "2015";
		activity.onError(errorMessage);
	}

	@Override
	public void onSuccessResponse(Object object, Utils.Type type) {
		ArrayList<FriendListBean> listBlockFriend = parseBlockedFriend((JSONObject) object);
		if (listBlockFriend != null) {
			activity.onSuccessResponse(listBlockFriend, type);
		}

	}

	private ArrayList<FriendListBean> parseBlockedFriend(JSONObject jObject) {
		try {

			// optString yields an empty string for a missing key, so anything other than a
			// case-insensitive true, including absence, counts as failure and the activity is told
			// directly.
			if (!jObject.optString("successStatus").equalsIgnoreCase("true")) {
			    ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = "2015";
				errorMessage.errorMessage = jObject.optString("errorMessage");
				activity.onError(errorMessage);
				return null;

			}

			// If results is missing, resultArray is null and length() throws; the catch below logs
			// it and the list built so far is returned.
			JSONArray resultArray = jObject.optJSONArray("results");

			for (int i = 0; i < resultArray.length(); i++) {
				FriendListBean friendListBean = new FriendListBean();
				JSONObject object = resultArray.getJSONObject(i);
				
				friendListBean.setCity(object.optString("city"));
				friendListBean.setCountry(object.optString("country"));
				friendListBean.setEmailId(object.optString("emailId"));
				friendListBean.setEmployer(object.optString("employer"));
				friendListBean.setField(object.optString("field"));
				friendListBean.setFirstName(object.optString("firstName"));
				friendListBean.setId(object.optString("id"));
				friendListBean.setLastName(object.optString("lastName"));
				friendListBean.setLastSeen(object.optString("lastSeen"));
				friendListBean.setMobile(object.optString("mobile"));
				friendListBean.setProfileImageUrl(object.optString("profileImageUrl"));
				friendListBean.setState(object.optString("state"));
			    // A title of other, in any letter case, is stored as empty.
			    friendListBean.setTitle(object.optString("title").equalsIgnoreCase("other") ? "" : object.optString("title"));
				friendListBean.setWorkEmail(object.optString("workEmail"));
				friendListBean.setLastSeen(object.optString("lastSeen"));
				friendListBean.setUrgentStatus(object.optString("urgentStatus"));
				friendListBean.setUnReadChatCount(object.optString("unReadChatCount"));
				friendListBean.setRoom(object.optString("room"));
				friendListBean.setLocation(object.optString("location"));
				friendListBean.setDndMessage(object.optString("dndMessage"));
				friendListBean.setPublicAccount(object.optString("publicAccount"));
				// Every bean from this response is marked blocked.
				friendListBean.setBlocked(true);
				listBlockFriends.add(friendListBean);

			}

		} catch (Exception e) {
			Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
		}
		return listBlockFriends;
	}
}
