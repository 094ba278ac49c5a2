/*
 * Converts a connect-friend search response into a ConnectFriendBean holding an isMoreData flag
 * and a list of ConnectFriendBeanList entries, then hands it to the connect fragment. The progress
 * dialog is dismissed first on every success response. A non-true successStatus sends the server's
 * errorCode and errorMessage to the fragment's onError and yields null, which onSuccessResponse
 * skips. The entry list is a field kept across responses handled by one instance, so new results
 * add to earlier ones.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ConnectFriendBean;
import com.fenvanix.bean.ConnectFriendBeanList;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.fragments.MEConnectFragment;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetConnectFriendCallback implements ResponseCallback {
	private final String TAG = "GetConnectFriendCallback";
	private MEConnectFragment meConnectFragment = null;
	/**
	 * Created once per callback and attached to each new bean, so every bean returned by this
	 * instance shares and extends it.
	 */
	private List<ConnectFriendBeanList> connectFriendBeanList = new ArrayList<ConnectFriendBeanList>();
	private ConnectFriendBeanList connectFriend = null;
	private ConnectFriendBean connectFriendBean = null;

	public GetConnectFriendCallback(MEConnectFragment meConnectFragment) {
		this.meConnectFragment = meConnectFragment;
	}

	@Override
	public void onSuccessResponse(Object object, Utils.Type type) {
		// Dismissed before parsing so the dialog closes even when the parse fails or reports an
		// error.
		Utils.dismissProgressDialog();

		ConnectFriendBean parsedBean = getConnectFriendParser((JSONObject) object);
		if (parsedBean != null) {
			meConnectFragment.onSuccessResponse(parsedBean, type);
		}

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		meConnectFragment.onError(errorMessage);
	}

	private ConnectFriendBean getConnectFriendParser(JSONObject object) {
		try {
			String successStatus = object.optString("successStatus");
			if (!successStatus.equalsIgnoreCase("true")) {
			    ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = object.optString("errorCode");
				errorMessage.errorMessage = object.optString("errorMessage");
				meConnectFragment.onError(errorMessage);
				return null;

			} else {
				connectFriendBean = new ConnectFriendBean();
				// isMoreData is kept as the raw string.
				connectFriendBean.isMoreData = object.optString("isMoreData");
				JSONArray jsonArray = object.optJSONArray("results");
				// results may be an array of users or a single user object; optJSONArray returns
				// null for the object form, which then goes through the else branch.
				if (jsonArray != null) {
					for (int index = 0; index < jsonArray.length(); index++) {
						connectFriend = new ConnectFriendBeanList();
						JSONObject jsonObject = jsonArray.optJSONObject(index);
						// Only city, firstName and lastName pass through Utils.UTFCharparser; the
						// other fields are copied as given.
						connectFriend.city = Utils.UTFCharparser(jsonObject.optString("city"));
						connectFriend.country = jsonObject.optString("country");
						connectFriend.employer = jsonObject.optString("employer");
						connectFriend.field = jsonObject.optString("field");
						connectFriend.firstName = Utils.UTFCharparser(jsonObject.optString("firstName"));
						connectFriend.friendStatus = jsonObject.optString("friendStatus");
						connectFriend.lastName = Utils.UTFCharparser(jsonObject.optString("lastName"));
						connectFriend.lastSeen = jsonObject.optString("lastSeen");
						connectFriend.state = jsonObject.optString("state");
						connectFriend.title = jsonObject.optString("title");
						connectFriend.profileImageUrl = jsonObject.optString("profileImageUrl");
						connectFriend.userId = jsonObject.optString("userId");
						connectFriend.workEmail = jsonObject.optString("workEmail");

						connectFriendBeanList.add(connectFriend);
					}

				} else {

					// If results is neither an array nor an object, no entry is added and the bean
					// gets the list as it stands.
					JSONObject jsonObject = object.optJSONObject("results");
					if (jsonObject != null) {
						connectFriend = new ConnectFriendBeanList();
						connectFriend.city = Utils.UTFCharparser(jsonObject.optString("city"));
						connectFriend.country = jsonObject.optString("country");
						connectFriend.employer = jsonObject.optString("employer");
						connectFriend.field = jsonObject.optString("field");
						connectFriend.firstName = Utils.UTFCharparser(jsonObject.optString("firstName"));
						connectFriend.friendStatus = jsonObject.optString("friendStatus");
						connectFriend.lastName = Utils.UTFCharparser(jsonObject.optString("lastName"));
						connectFriend.lastSeen = jsonObject.optString("lastSeen");
						connectFriend.profileImageUrl = jsonObject.optString("profileImageUrl");
						connectFriend.state = jsonObject.optString("state");
						connectFriend.title = jsonObject.optString("title");

						connectFriend.userId = jsonObject.optString("userId");
						connectFriend.workEmail = jsonObject.optString("workEmail");
						connectFriendBeanList.add(connectFriend);
					}
				}
				// An exception before this line leaves the list off the bean; the catch logs it
				// and the bean is returned without it.
				connectFriendBean.connectFriendBeanLists = connectFriendBeanList;
			}
		} catch (Exception e) {
			Logger.e(TAG, "Error while parsing for getMediaService " + e.getMessage());
		}
		return connectFriendBean;
	}
}
