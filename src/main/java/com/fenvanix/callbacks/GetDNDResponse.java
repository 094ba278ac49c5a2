/*
 * Turns the settings screen's do-not-disturb JSON reply into an MEDNDResponse and passes it to the
 * activity given at construction. getDNDResponse reads successStatus: "true" in any case yields a
 * bean with status, dndStatus and dndMessage, and anything else yields one carrying errorCode and
 * errorDesc. A reply that is not a JSONObject, or one without successStatus, gives null, which
 * onSuccessResponse still forwards; errors from the network layer go straight to onError.
 */
package com.fenvanix.callbacks;

import android.app.Activity;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MESettingActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.MEDNDResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetDNDResponse implements ResponseCallback {

    private MEParentActivity activity;

    /**
     * The parameter type limits this callback to MESettingActivity, which is stored under its
     * parent type.
     */
    public GetDNDResponse(MESettingActivity nFriendListActivity) {
        this.activity = nFriendListActivity;
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        // The raw reply is replaced by the parsed bean, or by null, before it reaches the
        // activity.
        response = getDNDResponse(activity, response);
        activity.onSuccessResponse(response, type);
        return;
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        activity.onError(errorMessage);
    }

    public Object getDNDResponse(Activity activity, Object resObj) {
        MEDNDResponse meddndResponse = null;
        JSONObject jObject = null;
        boolean status = true;

        String successStatus;
        if (resObj != null && resObj instanceof JSONObject) {
            jObject = (JSONObject) resObj;
            try {
                if (jObject.has("successStatus")) {
                    successStatus = jObject.optString("successStatus");
                } else {
                    successStatus = null;
                }
                // When the key is absent successStatus is null and this call throws; the catch
                // then leaves meddndResponse null.
                if (successStatus.equalsIgnoreCase("true")) {
                    // Only a status equal to "true" in some letter case reaches this branch, so
                    // status is always true here.
                    status = Boolean.parseBoolean(successStatus);
                    meddndResponse = new MEDNDResponse();
                    meddndResponse.setStatus(status);
                    meddndResponse.setDndStatus(jObject.optString("dndStatus"));
                    meddndResponse.setDndMessage(jObject.optString("dndMessage"));

                } else {
                    meddndResponse = new MEDNDResponse();
                    meddndResponse.setErrorCode(jObject.optString("errorCode"));
                    meddndResponse.setErrorDesc(jObject.optString("errorDesc"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return meddndResponse;
    }
}
