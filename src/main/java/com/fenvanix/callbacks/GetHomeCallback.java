/*
 * Parses the home screen contacts-and-groups response with FriendsGroupsParser, using the
 * fragment's activity as context, and passes the parsed object to HomeFragment; errors go straight
 * to the fragment's onError.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.parser.FriendsGroupsParser;
import com.fenvanix.utils.Utils;

public class GetHomeCallback implements ResponseCallback {
	
	private HomeFragment homeFragment;

	public GetHomeCallback(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}
	
	@Override
	public void onSuccessResponse(Object result, Utils.Type type) {
		FriendsGroupsParser service = new FriendsGroupsParser();
		
		Object baseResponse = service.contactGroupParser(homeFragment.getActivity(), result);
		
		// The service type is not passed on to the fragment here.
		homeFragment.onSuccessResponse(baseResponse);
		
	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		
		homeFragment.onError(errorMessage);
		
	}
	
}
