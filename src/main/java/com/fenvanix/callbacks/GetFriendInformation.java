/*
 * Builds a FriendsGroupsListBean from the contact-list JSON reply and hands it to a HomeFragment,
 * which also receives errors. contactGroupParser first copies the application's chatCounter into
 * MEDXSingltone as both a string total and an int messageCount, and then reads successStatus. On
 * "true" it sets the bean's friend list from each "results" entry that has a "friends" key, using
 * FriendListParser. On any other status, or on an exception, it records the status and an error
 * message in the bean. The bean it returns is never null and always goes to onSuccessResponse, so
 * the fragment has to check its status itself.
 */
package com.fenvanix.callbacks;

import android.app.Activity;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendsGroupsListBean;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.parser.FriendListParser;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFriendInformation implements ResponseCallback {

    private HomeFragment homeFragment;
    private MEParentActivity meParentActivity;

    public GetFriendInformation(MEParentActivity meParentActivity,
                                HomeFragment homeFrag) {
        this.homeFragment = homeFrag;
        this.meParentActivity = meParentActivity;
    }

    @Override
    public void onSuccessResponse(Object response, Utils.Type type) {
        FriendsGroupsListBean friendsgroupbean = null;

        friendsgroupbean = (FriendsGroupsListBean) contactGroupParser(meParentActivity, response);
        homeFragment.onSuccessResponse(friendsgroupbean, type);
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        homeFragment.onError(errorMessage);
    }

    /**
     * contactGroupParser() method used to parse contact list
     */
    public Object contactGroupParser(Activity activity, Object resObj) {
        FriendsGroupsListBean friendgrpListbean = new FriendsGroupsListBean();

        JSONObject jObject = null;
        JSONArray jsonArray;
        String successStatus = null;
        String errorMessage;
        int messagecount = MEApplication.getInstance().chatCounter;
        // The count is stored as a string and parsed back into the int messageCount, so both hold
        // the same value; a counter of 5 gives "5" and 5.
        MEDXSingltone.getInstance().setTotalUnReadMsgCount(messagecount + "");
        MEDXSingltone.getInstance().messageCount = Integer.parseInt(MEDXSingltone.getInstance().getTotalUnReadMsgCount());

        FriendListParser friendListParser = new FriendListParser();
        // A null or non-JSONObject reply skips parsing and returns a bean with no status set.
        if (resObj != null && resObj instanceof JSONObject) {
            jObject = (JSONObject) resObj;
            try {
                // getString throws when successStatus is missing, and the bean is returned marked
                // as failed.
                successStatus = jObject.getString("successStatus");
                errorMessage = jObject.optString("errorMessage");
                if (successStatus.equalsIgnoreCase("true")) {

                    friendgrpListbean.setSucessStatus(successStatus);
                    jsonArray = jObject.getJSONArray("results");

                    for (int jCount = 0; jCount < jsonArray.length(); jCount++) {
                        JSONObject groupObj = jsonArray.getJSONObject(jCount);

                        // When several entries have "friends", each call replaces the list set
                        // before it, so the last such entry wins.
                        if (groupObj.has("friends")) {
                            friendgrpListbean
                                    .setContactFriendListBean(friendListParser
                                            .friendListParser(activity,
                                                    groupObj));
                        } // end of friends key

                    }

                } else {

                    // The status is stored as received, such as "false", along with the
                    // errorMessage read above, which is "" when absent.
                    friendgrpListbean.setSucessStatus(successStatus);
                    friendgrpListbean.setErrorMessage(errorMessage);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse exception marks the bean as failed and uses the exception's message as
                // its error text.
                friendgrpListbean.setSucessStatus("false");
                friendgrpListbean.setErrorMessage(e.getMessage());
            }
        }


        return friendgrpListbean;
    }
}
