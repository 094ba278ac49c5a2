/*
 * Wraps another ResponseCallback and turns a JSON reply that lists shared cloud items into a list
 * of ShareCloudMediaMsgBean before passing it on. onSuccessResponse parses the reply with
 * getShareMsgParser and forwards the list with the same apiType. onError forwards the error
 * unchanged. The wrapped callback, set once in the constructor, is the only state.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.ShareCloudMediaMsgBean;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShareCloudMedia implements ResponseCallback {
	
	/**
	 * Downstream receiver: every parsed list and every error handled by this wrapper is passed to
	 * it.
	 */
	ResponseCallback callBack;

	public GetShareCloudMedia(ResponseCallback callBack)
	{
		this.callBack = callBack;
	}

	@Override
	public void onSuccessResponse(Object response, Utils.Type apiType) {
		// The unchecked cast holds because getShareMsgParser always returns an ArrayList of
		// ShareCloudMediaMsgBean. An empty list is forwarded when the reply is not successful or
		// parsing fails at the first item.
		List<ShareCloudMediaMsgBean> beanList = (List<ShareCloudMediaMsgBean>)getShareMsgParser(response);
		callBack.onSuccessResponse(beanList,apiType);
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		callBack.onError(errorMessage);

	}

	/**
	 * Returns an empty list unless "successStatus" is "true" in any letter case. A single
	 * "cloudItems" object gives a one-element list, and an array of three objects gives three
	 * beans in array order. An exception partway through the array is printed, and the beans
	 * already added are still returned.
	 */
	public Object getShareMsgParser(Object response){
		List <ShareCloudMediaMsgBean> cloudList = new ArrayList<ShareCloudMediaMsgBean>();
		// The caller must pass a JSONObject, because this cast sits outside the try block.
		JSONObject jsonObject = (JSONObject)response;
		Logger.i("zxcc", jsonObject.toString());
		Logger.i("Share cloud media ", "Cloud media response"+jsonObject);
		if(jsonObject.optString("successStatus").equalsIgnoreCase("true")){
			try {
				// "cloudItems" may be a single object or an array
				JSONArray cloudJsonArray = jsonObject.optJSONArray("cloudItems");
				if(cloudJsonArray==null){
					ShareCloudMediaMsgBean cloudMediaMsgBean  = new ShareCloudMediaMsgBean();
					JSONObject cloudItem = jsonObject.optJSONObject("cloudItems");
					cloudMediaMsgBean.caption = cloudItem.optString("caption");
					cloudMediaMsgBean.cloudId = cloudItem.optString("cloudId");
					cloudMediaMsgBean.localMsgId = cloudItem.optString("localMsgId");
					cloudMediaMsgBean.messageId = cloudItem.optString("messageId");
					cloudMediaMsgBean.cloudType = cloudItem.optString("cloudType");
					cloudList.add(cloudMediaMsgBean);
				}else{
					for (int i = 0; i < cloudJsonArray.length(); i++) {
					JSONObject cloudItem = cloudJsonArray.getJSONObject(i);
					ShareCloudMediaMsgBean cloudMediaMsgBean  = new ShareCloudMediaMsgBean();
					cloudMediaMsgBean.caption = cloudItem.optString("caption");
					cloudMediaMsgBean.cloudId = cloudItem.optString("cloudId");
					cloudMediaMsgBean.localMsgId = cloudItem.optString("localMsgId");
					cloudMediaMsgBean.messageId = cloudItem.optString("messageId");
					cloudMediaMsgBean.cloudType = cloudItem.optString("cloudType");
					cloudList.add(cloudMediaMsgBean);
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cloudList;
	}

}
