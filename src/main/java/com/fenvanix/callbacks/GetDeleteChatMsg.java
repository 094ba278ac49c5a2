/*
 * Passes every success reply and every error unchanged to the callback given at construction, with
 * no parsing of its own.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.utils.Utils;

public class GetDeleteChatMsg implements ResponseCallback {
    /**
     * Must be non-null before any reply arrives, since both methods call it directly.
     */
    ResponseCallback callBack;
    public GetDeleteChatMsg(ResponseCallback callBack){

        this.callBack = callBack;

    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        callBack.onSuccessResponse(response, type);
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        callBack.onError(errorMessage);
    }

}
