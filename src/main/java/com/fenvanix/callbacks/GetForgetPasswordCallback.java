/*
 * Reads the password-recovery reply for MEForgetPasswordActivity, copying ans and questionId from
 * the "results" object into the commonJsonResponse field and forwarding that object. A failed
 * status is sent as an ErrorMessage to onError with no success call. The field is never replaced,
 * so the activity receives the same object on every success.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEForgetPasswordActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.model.CommonJsonResponse;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetForgetPasswordCallback implements ResponseCallback {

    private String TAG = GetForgetPasswordCallback.class.getSimpleName();
    CommonJsonResponse commonJsonResponse = new CommonJsonResponse();
    private MEForgetPasswordActivity activity;

    public GetForgetPasswordCallback(MEForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        activity.onError(errorMessage);
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        // Kept in a local so that a null from a failed reply does not replace the field.
        CommonJsonResponse parsedResponse = parseForgetResponse((JSONObject) response);

        if (parsedResponse != null) {
            activity.onSuccessResponse(parsedResponse, type);
        }
    }

    private CommonJsonResponse parseForgetResponse(JSONObject response) {
        try {
            String successStatus = response.optString("successStatus");
            if (successStatus.equalsIgnoreCase("true")) {
                // optJSONObject gives null when "results" is missing or not an object; the next
                // line then throws, and the catch still returns the field with ans and questionId
                // left as they were.
                JSONObject jObject = response.optJSONObject("results");
                commonJsonResponse.ans = jObject.optString("ans");
                commonJsonResponse.questionId = jObject.optString("questionId");
            } else {
                ErrorMessage errorMessage = new ErrorMessage();
                errorMessage.errorCode = response.optString("errorCode");
                errorMessage.errorMessage = response.optString("errorMessage");
                activity.onError(errorMessage);
                return null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error while parsing for getDocumentService "
                    + e.getMessage());
        }
        return commonJsonResponse;
    }
}
