/*
 * Receives video-request results for MEMEDXVideoActivity. Both callback methods have empty bodies,
 * so neither results nor errors reach the activity stored by the constructor.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.drive.MEMEDXVideoActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.MEDocument;
import com.fenvanix.utils.Utils;

import java.util.List;

public class GetVideoCallback implements ResponseCallback {


    private MEMEDXVideoActivity activity = null;

    private String tag = GetVideoCallback.class.getSimpleName();


    private MEDocument mdoc;

    private List<MEDocument> mdocList = null;


    public GetVideoCallback(MEMEDXVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccessResponse(Object response, Utils.Type apiType) {

    }

    @Override
    public void onError(ErrorMessage errorMessage) {

    }

}
