/*
 * Runs LoginJsonParser over the login response with the activity as context and delivers the
 * parsed object to MEParentActivity; errors are forwarded unchanged.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.parser.LoginJsonParser;
import com.fenvanix.utils.Utils;

public class GetLoginResponseCallBack implements ResponseCallback  {

	 MEParentActivity activity;
	 
	public GetLoginResponseCallBack(MEParentActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccessResponse(Object result, Utils.Type type) 
	{
		 LoginJsonParser loginJsonParser=new LoginJsonParser();
		   
		 Object baseResponse= loginJsonParser.loginJsonParser(activity,result);
		 
		 // Always reports Utils.Type.LOGIN, whatever type was passed in.
		 activity.onSuccessResponse(baseResponse,Utils.Type.LOGIN);
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		
		activity.onError(errorMessage);
	}

}
