/*
 * Parses the reply to a profile update request for MEParentActivity. Each reply is parsed twice:
 * once as a LoginResponseBean built from "results", and once as a DeleteProfilePicBean read from
 * the top-level fields. The login bean takes priority, and the delete-pic bean is delivered only
 * when no login bean was built. Both parsers also write their result into the matching field, so
 * those fields hold the beans from the latest reply.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.DeleteProfilePicBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfoCallback implements ResponseCallback {

    private String TAG = GetUpdateInfoCallback.class.getSimpleName();

    private LoginResponseBean loginResponseBean = null;

    private DeleteProfilePicBean deleteProfilePicBean = null;

    private MEParentActivity activity;

    public GetUpdateInfoCallback(MEParentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onError(ErrorMessage errorMessage) {
        activity.onError(errorMessage);
    }

    @Override
    public void onSuccessResponse(Object responses, Utils.Type apiType) {

        JSONObject jsonObject = (JSONObject) responses;
        loginResponseBean = getLoginResponseBean(jsonObject);

        // This parser never returns null, so the delete-pic bean is sent only when the login bean
        // is null and the reply reports success.
        deleteProfilePicBean = getDeleteProfilePicBean(jsonObject);

        // A successful reply with "results" delivers the login bean. A successful reply without
        // "results" but with all four delete-pic keys delivers the delete-pic bean. A failed reply
        // delivers only the error raised inside getLoginResponseBean.
        if (loginResponseBean != null) {
            activity.onSuccessResponse(loginResponseBean, apiType);
        } else if (deleteProfilePicBean!=null && jsonObject.optString("successStatus").equalsIgnoreCase("true")){
            activity.onSuccessResponse(deleteProfilePicBean, apiType);
        }
    }


    /**
     * All four keys are read with getString, which throws on a missing key. The exception is
     * printed, and the bean is returned with only the fields set before that key. Because
     * "deletedRecords" is read first, a reply without it leaves every field unset.
     */
    private DeleteProfilePicBean getDeleteProfilePicBean(JSONObject jsonObject) {
        try {
            deleteProfilePicBean = new DeleteProfilePicBean();

            deleteProfilePicBean.setDeletedRecords(jsonObject.getString("deletedRecords"));
            deleteProfilePicBean.setErrorCode(jsonObject.getString("errorCode"));
            deleteProfilePicBean.setErrorMessage(jsonObject.getString("errorMessage"));
            deleteProfilePicBean.setSuccessStatus(jsonObject.getString("successStatus"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deleteProfilePicBean;
    }

    private LoginResponseBean getLoginResponseBean(JSONObject jsonObject) {

        try {
            // The field is reset first, so a bean left over from an earlier reply is never
            // delivered again.
            loginResponseBean = null;
            String successStatus = jsonObject.optString("successStatus");
            if (successStatus.equalsIgnoreCase("true")) {

                JSONObject userObj = jsonObject.optJSONObject("results");

                // Without "results" no login bean is built, so null is returned.
                if (userObj != null) {

                    loginResponseBean = new LoginResponseBean();
                    loginResponseBean.setCity(userObj.optString("city"));
                    loginResponseBean.setCountry(userObj.optString("country"));
                    loginResponseBean.setEmailId(userObj.optString("emailId"));
                    loginResponseBean.setEmployer(userObj.optString("employer"));
                    loginResponseBean.setField(userObj.optString("field"));
                    loginResponseBean.setFirstName(userObj.optString("firstName"));
                    loginResponseBean.setLastName(userObj.optString("lastName"));
                    loginResponseBean.setLastSeen(userObj.optString("lastSeen"));
                    loginResponseBean.setProfileImageUrl(userObj.optString("profileImageUrl"));
                    loginResponseBean.setState(userObj.optString("state"));
                    loginResponseBean.setTitle(userObj.optString("title"));
                    loginResponseBean.setId(userObj.optString("id"));
                    loginResponseBean.setUserId(userObj.optString("userId"));
                    loginResponseBean.setLocation(userObj.optString("location"));
                    loginResponseBean.setDndStatus(userObj.optString("dndStatus"));
                    loginResponseBean.setDndMessage(userObj.optString("dndMessage"));
                    // Occupied space is not read from the reply; it is copied from the login
                    // response held by MEDXSingltone, which must already be set. If that lookup
                    // throws, the catch logs it, and the bean filled up to this point is still
                    // returned.
                    loginResponseBean.setOccupiedSpace(MEDXSingltone.getInstance().getLoginResponse().getOccupiedSpace());
                    loginResponseBean.setWorkEmail(userObj.optString("workEmail"));

                }

            } else {
                // The error is reported here, and onSuccessResponse does not go on to deliver the
                // delete-pic bean.
                ErrorMessage errorMessage = new ErrorMessage();
                errorMessage.errorCode = jsonObject.optString("errorCode");
                errorMessage.errorMessage = jsonObject.optString("errorMessage");
                activity.onError(errorMessage);
                loginResponseBean = null;

            }

        } catch (Exception e) {
            Logger.e(TAG, "Error while parsing for getMediaService " + e.getMessage());
        }

        return loginResponseBean;
    }
}
