/*
 * Turns a group-member response into a list of GroupUserInfoListBean entries, one per member. A
 * JSONArray response yields one bean per array element, each filled from that element's own
 * top-level keys. A JSONObject response yields a single-entry list, read from a nested
 * "groupUserInfoList" object when present and otherwise from the top level. A null response
 * returns null rather than an empty list, so callers must check for it. Missing keys become empty
 * strings through optString.
 */
package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.GroupUserInfoListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserInfoParser {
    /**
     * Static and stateless; act is not read. Any non-null response that is not a JSONArray is cast
     * to JSONObject in the else branch, and that cast sits outside any try block.
     */
    public static ArrayList<GroupUserInfoListBean> groupUserInfoParser(final Activity act, final Object response) {
        ArrayList<GroupUserInfoListBean> friendsList = null;
        if(response != null) {
            if (response instanceof JSONArray) {
                final JSONArray groupuserInfoListArray = (JSONArray) response;
                JSONObject groupUserInfoJsonObj = null;
                try {
                    groupUserInfoJsonObj = groupuserInfoListArray.getJSONObject(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // an empty member list has no first object
                final JSONArray groupuserInfoArray = groupUserInfoJsonObj == null ? null : groupUserInfoJsonObj.optJSONArray("groupUserInfoList");
                // The list exists from here on, so an empty array returns an empty list, not null.
                friendsList = new ArrayList<GroupUserInfoListBean>();
                GroupUserInfoListBean groupUserInfoListBean = null;
                // Loops over the outer array itself, so every element becomes a bean, not only the
                // first one.
                for (int index = 0; index < groupuserInfoListArray.length(); index++) {
                    groupUserInfoListBean = new GroupUserInfoListBean();
                    try {
                        // If the element at index is not an object, the catch below leaves the
                        // bean empty and it is still added, so the list length always equals the
                        // array length.
                        JSONObject groupInfoListObj = groupuserInfoListArray.getJSONObject(index);
                        groupUserInfoListBean.setFirstName(groupInfoListObj.optString("firstName"));
                        groupUserInfoListBean.setTitle(groupInfoListObj.optString("title"));
                        groupUserInfoListBean.setUserId(groupInfoListObj.optString("userId"));
                        groupUserInfoListBean.setLastName(groupInfoListObj.optString("lastName"));
                        groupUserInfoListBean.setProfileImageUrl(groupInfoListObj.optString("profileImageUrl"));
                        groupUserInfoListBean.setDndMessage(groupInfoListObj.optString("dndMessage"));
                        groupUserInfoListBean.setDndStatus(groupInfoListObj.optString("dndStatus"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    friendsList.add(groupUserInfoListBean);
                }
            } else {
                final JSONObject groupuserInfoListObj = (JSONObject) response;
                GroupUserInfoListBean groupUserInfoListBean = new GroupUserInfoListBean();
                try {
                    friendsList = new ArrayList<GroupUserInfoListBean>();
                    // A nested object takes priority; for example
                    // {"groupUserInfoList":{"userId":"7"},"userId":"9"} gives userId "7".
                    if(groupuserInfoListObj.optJSONObject("groupUserInfoList") != null){
                        final JSONObject groupInfoObj = groupuserInfoListObj.optJSONObject("groupUserInfoList");
                        groupUserInfoListBean.setFirstName(groupInfoObj.optString("firstName"));
                        groupUserInfoListBean.setTitle(groupInfoObj.optString("title"));
                        groupUserInfoListBean.setUserId(groupInfoObj.optString("userId"));
                        groupUserInfoListBean.setLastName(groupInfoObj.optString("lastName"));
                        groupUserInfoListBean.setProfileImageUrl(groupInfoObj.optString("profileImageUrl"));
                        groupUserInfoListBean.setDndMessage(groupInfoObj.optString("dndMessage"));
                        groupUserInfoListBean.setDndStatus(groupInfoObj.optString("dndStatus"));

                    } else {
                        groupUserInfoListBean.setFirstName(groupuserInfoListObj.optString("firstName"));
                        groupUserInfoListBean.setTitle(groupuserInfoListObj.optString("title"));
                        groupUserInfoListBean.setUserId(groupuserInfoListObj.optString("userId"));
                        groupUserInfoListBean.setLastName(groupuserInfoListObj.optString("lastName"));
                        groupUserInfoListBean.setProfileImageUrl(groupuserInfoListObj.optString("profileImageUrl"));
                        groupUserInfoListBean.setDndMessage(groupuserInfoListObj.optString("dndMessage"));
                        groupUserInfoListBean.setDndStatus(groupuserInfoListObj.optString("dndStatus"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Added even when reading failed, so whenever this branch returns, it returns
                // exactly one bean.
                friendsList.add(groupUserInfoListBean);

            }
        }
        return friendsList;
    }
}
