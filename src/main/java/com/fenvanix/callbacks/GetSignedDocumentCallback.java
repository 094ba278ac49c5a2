/*
 * Handles the reply to a signed-document request for MEDocumentViewerActivity. It dismisses the
 * shared progress dialog, parses the file URL, cloud id and shared id into a CloudMediaBean, and
 * hands the bean to the activity. A failed status is turned into an ErrorMessage and sent to the
 * activity's onError from inside the parser. The parser then returns null, so onSuccessResponse
 * delivers nothing more.
 */
package com.fenvanix.callbacks;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvanix.activities.drive.MEDocumentViewerActivity;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import org.json.JSONObject;

public class GetSignedDocumentCallback implements ResponseCallback {


    private MEDocumentViewerActivity activity = null;

    private String tag = GetSignedDocumentCallback.class.getSimpleName();
    private CloudMediaBean mSignedPdfUrl;


    public GetSignedDocumentCallback(MEDocumentViewerActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onSuccessResponse(Object response, Utils.Type apiType) {

        // The dialog is dismissed before parsing, so it closes whether parsing succeeds, fails or
        // throws.
        Utils.dismissProgressDialog();
        CloudMediaBean bean = getDocumentParser((JSONObject) response);

        if (bean != null) {
            activity.onSuccessResponse(bean, apiType);
        }
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        Utils.dismissProgressDialog();

        activity.onError(errorMessage);
    }




    private CloudMediaBean getDocumentParser(JSONObject jsonObject) {

        try {
            // A fresh bean is built on each call. If parsing throws, this partly filled bean is
            // still returned and delivered.
            mSignedPdfUrl = new CloudMediaBean();
            String successStatus = jsonObject.optString("successStatus");
            // A missing "successStatus" key yields an empty string, which is treated as a failure.
            if (successStatus.equalsIgnoreCase("true")) {

                mSignedPdfUrl.url = jsonObject.optString("fileUrl");
                mSignedPdfUrl.cloudId = jsonObject.optString("cloudId");
                mSignedPdfUrl.sharedId = jsonObject.optString("sharedId");

            } else {
                ErrorMessage errorMessage = new ErrorMessage();
                errorMessage.errorCode = jsonObject.optString("errorCode");
                errorMessage.errorMessage = jsonObject.optString("errorMessage");
                activity.onError(errorMessage);
                return null;
            }

        } catch (Exception e) {
            Logger.e(tag, "Error while parsing for getDocumentService " + e.getMessage());
        }

        return mSignedPdfUrl;
    }

}
