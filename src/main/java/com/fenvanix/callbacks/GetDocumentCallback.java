/*
 * Turns a JSON list of documents into MEDocument objects for MEDocumentActivity. Each entry of the
 * "results" array becomes one MEDocument whose fields copy keys from that entry, with status set
 * to the top-level successStatus. A failed status goes to onError and yields no list, and network
 * errors pass through onError directly.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.drive.MEDocumentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.MEDocument;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDocumentCallback implements ResponseCallback {

	private MEDocumentActivity activity = null;
	private String tag = "GetDocumentCallback";
	/**
	 * Rebuilt on each parse; onSuccessResponse declares a local of the same name that shadows this
	 * field.
	 */
	private List<MEDocument> mdocList = null;
	private MEDocument mdoc;
	
	
	public GetDocumentCallback(MEDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		activity.onError(errorMessage);
	}

	@Override
	public void onSuccessResponse(Object response, Utils.Type type) {
		List<MEDocument> mdocList = getDocumentParser((JSONObject) response);
		if (mdocList != null) {
			activity.onSuccessResponse(mdocList, type);
		}
	}

	private List<MEDocument> getDocumentParser(JSONObject response) {

		try {
			mdocList = new ArrayList<MEDocument>();
			
			String successStatus = response.optString("successStatus");
			if (successStatus.equalsIgnoreCase("true")) {
				// getJSONArray throws when "results" is missing or not an array; the catch then
				// returns the list as built so far, empty or partial, and the activity still gets
				// a success call.
				JSONArray jArray = response.getJSONArray("results");
				for(int count = 0;count<jArray.length();count++){
					mdoc = new MEDocument();
					mdoc.status = successStatus;
					JSONObject jObject = jArray.getJSONObject(count);
					mdoc.id = jObject.optString("id");
					// Server keys and field names differ here: ownerId fills userId, shareDate
					// fills formattedDate, date fills formattedDateTime and url fills imageURL.
					mdoc.userId = jObject.optString("ownerId");
					mdoc.name = jObject.optString("name");
					mdoc.sharedId = jObject.optString("sharedId");
					mdoc.senderId = jObject.optString("senderId");
					mdoc.formattedDate = jObject.optString("shareDate");
					mdoc.documentTypeNo = jObject.optString("type");
					mdoc.formattedDateTime = jObject.optString("date");
					mdoc.imageURL = jObject.optString("url");
					mdoc.eSigned = jObject.optString("isEsignOrScrn");
					mdocList.add(mdoc);
				}
			} else {
				ErrorMessage errorMessage = new ErrorMessage();
				errorMessage.errorCode = response.optString("errorCode");
				errorMessage.errorMessage = response.optString("errorMessage");
				activity.onError(errorMessage);
				return null;
			}
		} catch (JSONException e) {
			Logger.e(tag, "Error while parsing for getDocumentService "
					+ e.getMessage());
		}
		return mdocList;
	}
}
