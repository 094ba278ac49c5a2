/*
 * Forwards a download reply unchanged to a MediaFragmentCallBack's mediaCallBack, dropping the
 * type argument; onError does nothing with errors.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.utils.Utils;

public class GetFileDownloadCallBack implements ResponseCallback {
    MediaFragmentCallBack callBack;

    public GetFileDownloadCallBack(MediaFragmentCallBack callBack) {
        this.callBack = callBack;

    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        callBack.mediaCallBack(response);
    }

    @Override
    public void onError(ErrorMessage errorMessage) {

    }
}
