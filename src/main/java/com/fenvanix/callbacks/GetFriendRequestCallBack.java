/*
 * Parses a friend-request reply with FriendsGroupsParser.contactGroupParser and passes the result,
 * whatever it is, to the MEParentActivity given at construction; errors go straight to that
 * activity's onError.
 */
package com.fenvanix.callbacks;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.parser.FriendsGroupsParser;
import com.fenvanix.utils.Utils;

public class GetFriendRequestCallBack implements ResponseCallback {

    private MEParentActivity meParentActivity;

    public GetFriendRequestCallBack(MEParentActivity meParentActivity) {
        this.meParentActivity = meParentActivity;
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        // A new parser is made for each reply, so no parser instance is shared between replies.
        FriendsGroupsParser friendsGroupsParser = new FriendsGroupsParser();
        response = friendsGroupsParser.contactGroupParser(meParentActivity, response);
        meParentActivity.onSuccessResponse(response, type);
        return;
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        meParentActivity.onError(errorMessage);
    }
}
