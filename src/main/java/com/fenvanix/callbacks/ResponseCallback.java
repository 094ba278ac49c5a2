/*
 * Contract for request results: success delivers the response object with its Utils.Type, and
 * failure delivers an ErrorMessage.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.utils.Utils;

public interface ResponseCallback {
	
	public void onSuccessResponse(Object responses, Utils.Type apiType);
	public void onError(ErrorMessage errorMessage);
	
	

}
