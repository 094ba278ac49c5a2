/*
 * Parses the media service response into a sorted list of CloudMediaBean items for
 * MEMediaActivity. The progress dialog is dismissed first on both the success and error paths. A
 * failed status is sent to activity.onError from inside the parser, which returns null so nothing
 * is forwarded as a success. results may hold an array or a single object, and both are mapped
 * field by field in the same way.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the media service response
 */
public class GetMediaCallBack implements ResponseCallback {
	
	
	
	private MEMediaActivity activity = null;
	private CloudMediaBean meMedia;
	private List<CloudMediaBean> mMediaList = null;
	private final static String tag = "GetMediaCallBack";

	public GetMediaCallBack(MEMediaActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onSuccessResponse(Object result, Utils.Type type) {
		
		// Dismissed before parsing, so the dialog closes even when nothing is forwarded.
		Utils.dismissProgressDialog();
		
		List<CloudMediaBean> baseResponse = getMediaParser((JSONObject)result);
		
		// null means the server reported failure and the parser has already called
		// activity.onError.
		if(baseResponse != null)
		activity.onSuccessResponse(baseResponse, type);
		
		
	}
	
	@Override
	public void onError(ErrorMessage errorMessage) {
		
		Utils.dismissProgressDialog();
		activity.onError(errorMessage);
	}
	
	/**
     * the method used for parsing media service response
     * @param obj
     * @return
     */
	private List<CloudMediaBean> getMediaParser(JSONObject obj) {
		
		try {
			
			// A fresh list on each call, so items never carry over from an earlier response.
			mMediaList = new ArrayList<CloudMediaBean>();
			
			String success = obj.optString("successStatus");
			
			if (success.equalsIgnoreCase("true")) 
			{
				JSONArray resultsArray = obj.optJSONArray("results");
				
				// A null from optJSONArray fails instanceof, sending a single-object results value
				// to the branch below.
				if(resultsArray instanceof JSONArray) {
					
					for (int i = 0; i < resultsArray.length(); i++) {
						
						meMedia = new CloudMediaBean();
				
						JSONObject resultsObject = resultsArray.getJSONObject(i);
						// Both date fields take the raw "date" string unchanged.
						meMedia.formattedDateTime = resultsObject.optString("date");
						meMedia.formattedDate = resultsObject.optString("date");
						meMedia.id = resultsObject.optString("id");
						meMedia.isEsignOrScrn = resultsObject.optString("isEsignOrScrn");
				
						meMedia.ownerId = resultsObject.optString("ownerId");
						meMedia.ownerMedxId = resultsObject.optString("ownerMedxId");
				
						meMedia.senderId = resultsObject.optString("senderId");
						meMedia.shareDate = resultsObject.optString("shareDate");
						meMedia.sharedId = resultsObject.optString("sharedId");
				
						meMedia.cloudType = resultsObject.optString("cloudType");
						meMedia.cloudId = resultsObject.optString("cloudId");
						meMedia.studySize = resultsObject.optString("studySize");
						meMedia.caption = resultsObject.optString("caption");
				
						meMedia.mediaType = resultsObject.optString("type");
						meMedia.actualImageUrl = resultsObject.optString("url");
						// Only a non-empty note goes to Utils.decryptedData; a missing or empty
						// note stays "".
						meMedia.note = resultsObject.optString("note").length() > 0 ? com.fenvanix.utils.Utils.decryptedData(resultsObject.optString("note")) : "";
				
						// isMoreData comes from the top-level response, so every item in one
						// response carries the same value.
						meMedia.isMoreData = obj.optString("isMoreData");
						mMediaList.add(meMedia);
					}
				}
				else if(obj.optJSONObject("results") != null)
				{
					meMedia = new CloudMediaBean();
					
					JSONObject resultsObject = obj.optJSONObject("results");
					meMedia.formattedDateTime = resultsObject.optString("date");
					meMedia.formattedDate = resultsObject.optString("date");
					meMedia.id = resultsObject.optString("id");
					meMedia.isEsignOrScrn = resultsObject.optString("isEsignOrScrn");
			
					meMedia.ownerId = resultsObject.optString("ownerId");
					meMedia.ownerMedxId = resultsObject.optString("ownerMedxId");
			
					meMedia.senderId = resultsObject.optString("senderId");
					meMedia.shareDate = resultsObject.optString("shareDate");
					meMedia.sharedId = resultsObject.optString("sharedId");
			
					meMedia.cloudType = resultsObject.optString("cloudType");
					meMedia.cloudId = resultsObject.optString("cloudId");
					meMedia.studySize = resultsObject.optString("studySize");
					meMedia.caption = resultsObject.optString("caption");
			
					meMedia.mediaType = resultsObject.optString("type");
					meMedia.actualImageUrl = resultsObject.optString("url");
					meMedia.note = resultsObject.optString("note").length() > 0 ? com.fenvanix.utils.Utils.decryptedData(resultsObject.optString("note")) : "";
			
					meMedia.isMoreData = obj.optString("isMoreData");
					mMediaList.add(meMedia);
				}
				
				// Sorted by CloudMediaBean's natural ordering; a missing or empty results value
				// leaves an empty list that is still returned.
				Collections.sort(mMediaList);
			}
			else
			{
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = obj.optString("errorCode");
				errorMessage.errorMessage = obj.optString("errorMessage");
				activity.onError(errorMessage);
				
				return null;
			}
		} catch (JSONException e) {
			
			 // A JSONException, for example from getJSONObject on a non-object element, stops the
			 // loop and the items parsed so far are returned.
			 Logger.e(tag, "Error while parsing for getMediaService " + e.getMessage());
		}
		 
		return mMediaList;
	}
	
}
