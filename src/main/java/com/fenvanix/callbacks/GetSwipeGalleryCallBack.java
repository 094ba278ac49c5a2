/*
 * Converts a JSON gallery reply into a list of CloudMediaBean for MEParentActivity.
 * onSuccessResponse skips null responses. Otherwise it parses the reply and hands the list to the
 * activity with the same apiType. Errors go straight to the activity's onError. A non-empty "note"
 * on an item is passed through Utils.decryptedData before it is stored.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSwipeGalleryCallBack implements ResponseCallback {

    MEParentActivity activity;

    public GetSwipeGalleryCallBack(MEParentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type apiType) {

        // A null response produces no callback at all, neither a success nor an error.
        if(response!=null) {

            Object obj = getSwipeGalleryParser(response);

            activity.onSuccessResponse(obj,apiType);
        }
    }

    @Override
    public void onError(ErrorMessage errorMessage) {

        activity.onError(errorMessage);
    }




    /**
     * Returns an empty list when "successStatus" is not "true" in any letter case, and no error
     * callback is raised in that case. If "results" is one object, the list holds one bean; if it
     * is an array of n objects, it holds n beans in order. A JSONException is printed, and the
     * beans built before it are kept.
     */
    private List<CloudMediaBean> getSwipeGalleryParser(Object callObj) {


        JSONObject jsonObject = (JSONObject)callObj;

        List<CloudMediaBean> cloudMediaBeanList = new ArrayList<CloudMediaBean>();

        String successStatus = jsonObject.optString("successStatus");
        if (successStatus.equalsIgnoreCase("true")) {
            try {
                // "results" may be a single object or an array
                JSONArray array = jsonObject.optJSONArray("results");

                // optJSONArray also returns null when "results" is missing. getJSONObject then
                // throws, the exception is caught, and an empty list is returned.
                if (array == null) {

                    CloudMediaBean mediaBean = new CloudMediaBean();
                    JSONObject medObj = jsonObject.getJSONObject("results");
                    mediaBean.id = medObj.optString("id");
                    mediaBean.caption = medObj.optString("caption");
                    mediaBean.cloudType = medObj.optString("cloudType");
                    mediaBean.formattedDateTime = medObj.optString("date");
                    mediaBean.msgId = medObj.optString("msgId");
                    mediaBean.senderId = medObj.optString("senderId");
                    mediaBean.actualImageUrl = medObj.optString("url");
                    // cloudId is filled from the same "id" key as id, so both fields always hold
                    // the same value.
                    mediaBean.cloudId = medObj.optString("id");
                    mediaBean.groupId = medObj.optString("");
                    mediaBean.type = medObj.optString("type");
                    // An empty or missing note stays "" and is never passed to
                    // Utils.decryptedData.
                    mediaBean.note = medObj.optString("note").length() > 0 ? Utils.decryptedData(medObj.optString("note")) : "";
                    cloudMediaBeanList.add(mediaBean);
                    Logger.i("added_note","Note : "+mediaBean.note+" and cloudId -> "+mediaBean.cloudId);
                } else {

                    // This branch uses the same field mapping as the single-object branch, so a
                    // change to one branch needs the same change in the other.
                    for (int i = 0; i < array.length(); i++) {

                        CloudMediaBean mediaBean = new CloudMediaBean();
                        JSONObject medObj = array.getJSONObject(i);
                        mediaBean.id = medObj.optString("id");
                        mediaBean.caption = medObj.optString("caption");
                        mediaBean.cloudType = medObj.optString("cloudType");
                        mediaBean.formattedDateTime = medObj.optString("date");
                        mediaBean.msgId = medObj.optString("msgId");
                        mediaBean.senderId = medObj.optString("senderId");
                        mediaBean.actualImageUrl = medObj.optString("url");
                        mediaBean.cloudId = medObj.optString("id");
                        mediaBean.groupId = medObj.optString("");
                        mediaBean.type = medObj.optString("type");
                        mediaBean.note = medObj.optString("note").length() > 0 ? Utils.decryptedData(medObj.optString("note")) : "";
                        cloudMediaBeanList.add(mediaBean);
                        Logger.i("added_note","Note : "+mediaBean.note+" and cloudId -> "+mediaBean.cloudId);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return cloudMediaBeanList;
    }


}
