package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.GroupUserInfoListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.singlton.MEDXSingltone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a group-list response into beans and publishes the list and unread totals on the
 * MEDXSingltone instance.
 */
public class GroupListParser {
    /**
     * Accepts either a JSONArray of groups or a single group as a JSONObject. Any other value,
     * including null, yields an empty list, which still replaces the singleton's group list.
     */
    public ArrayList<GroupsListBean> gropuListParser(final Activity act, final Object response) {
        final ArrayList<GroupsListBean> friendsList = new ArrayList<GroupsListBean>();

        if (response != null) {

            if (response instanceof JSONArray) {
                final JSONArray grouplistArray = (JSONArray) response;
                // The group count is the raw array length, set before parsing, so it also counts
                // elements that later fail to parse.
                MEDXSingltone.getInstance().setGroupListCount(grouplistArray.length());
                GroupsListBean groupsListBean = null;
                for (int index = 0; index < grouplistArray.length(); index++) {

                    groupsListBean = new GroupsListBean();
                    try {

                        JSONObject groupListJsonObj = grouplistArray.getJSONObject(index);

                        // Every bean gets the fixed category "groups".
                        groupsListBean.setCategoryName("groups");
                        groupsListBean.setGroupId(groupListJsonObj.optString("groupId"));
                        groupsListBean.setGroupName(groupListJsonObj.optString("groupName"));
                        groupsListBean.setAdminId(groupListJsonObj.optString("adminId"));
                        groupsListBean.setGroupPublicName(groupListJsonObj.optString("groupPublicName"));
                        groupsListBean.setMuteGroupStatus(groupListJsonObj.optString("muteGroupStatus"));
                        groupsListBean.setUrgentStatus(groupListJsonObj.optString("urgentStatus"));
                        groupsListBean.setUnReadCount(groupListJsonObj.optString("unReadChatCount"));

                        // Stays -1 when unReadChatCount is missing or not an integer, because
                        // optString gives "" and parseInt throws. For example "3" adds 3, while
                        // "", "abc" or "0" add nothing.
                        int messageCount = -1;
                        try {
                            messageCount = Integer.parseInt(groupListJsonObj.optString("unReadChatCount"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!groupListJsonObj.optString("unReadChatCount").equalsIgnoreCase("0")) {
                            if (messageCount > 0) {
                                // Adds onto the singleton's running messageCount. This method
                                // never resets it, so totals build on whatever was there before.
                                MEDXSingltone.getInstance().messageCount = MEDXSingltone.getInstance().messageCount + messageCount;
                            }
                        }

                        if (grouplistArray.getJSONObject(index).has("chatMessages")) {
                            JSONObject chatMessagesJosnobject = grouplistArray.getJSONObject(index).getJSONObject("chatMessages");
                            if (chatMessagesJosnobject.optString("msgDeliveredStatus").equalsIgnoreCase("false")) {
                            }
                            ChatMessageBean chatMessageBean = UnReadChatMsgParser.friendListParser(act, chatMessagesJosnobject);
                            groupsListBean.setChatMgs(chatMessageBean);
                        }

                        if (grouplistArray.getJSONObject(index).has("groupUserInfoList")) {
                            // The member list may arrive as an array or as a single object.
                            // optJSONArray returns null for the object form, which is then passed
                            // on as a JSONObject.
                            final JSONArray groupUserInfoList = groupListJsonObj.optJSONArray("groupUserInfoList");
                            if (groupUserInfoList != null) {
                                ArrayList<GroupUserInfoListBean> userinfoList = GroupUserInfoParser.groupUserInfoParser(act, groupUserInfoList);
                                groupsListBean.setGroupUserInfoList(userinfoList);
                            } else {
                                final JSONObject groupUserInfo = groupListJsonObj.optJSONObject("groupUserInfoList");
                                ArrayList<GroupUserInfoListBean> userinfoList = GroupUserInfoParser.groupUserInfoParser(act, groupUserInfo);
                                groupsListBean.setGroupUserInfoList(userinfoList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added even when a JSONException cut parsing short, so that group keeps only
                    // the fields set before the failure.
                    friendsList.add(groupsListBean);
                }

                MEDXSingltone.getInstance().setTotalUnReadMsgCount(MEDXSingltone.getInstance().messageCount + "");
            }


            if (response instanceof JSONObject) {
                JSONObject groupListJsonObj = (JSONObject) response;
                // A single-object response always counts as one group.
                MEDXSingltone.getInstance().setGroupListCount(1);
                friendsList.clear();
                GroupsListBean groupsListBean = new GroupsListBean();

                try {
                    groupsListBean.setCategoryName("groups");
                    groupsListBean.setGroupId(groupListJsonObj.optString("groupId"));
                    groupsListBean.setGroupName(groupListJsonObj.optString("groupName"));
                    groupsListBean.setAdminId(groupListJsonObj.optString("adminId"));
                    groupsListBean.setUrgentStatus(groupListJsonObj.optString("urgentStatus"));
                    groupsListBean.setGroupPublicName(groupListJsonObj.optString("groupPublicName"));
                    groupsListBean.setMuteGroupStatus(groupListJsonObj.optString("muteGroupStatus"));
                    groupsListBean.setUnReadCount(groupListJsonObj.optString("unReadChatCount"));
                    int messageCount = -1;
                    try {
                        messageCount = Integer.parseInt(groupListJsonObj.optString("unReadChatCount"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (!groupListJsonObj.optString("unReadChatCount").equalsIgnoreCase("0")) {
                        if (messageCount > 0) {
                            // Parses the same value again; it is already known to be a positive
                            // int here.
                            int count = Integer.parseInt(groupListJsonObj.optString("unReadChatCount"));
                            MEDXSingltone.getInstance().messageCount = MEDXSingltone.getInstance().messageCount + count;
                        }
                    }
                    if (groupListJsonObj.has("chatMessages")) {
                        JSONObject chatMessagesJosnobject = groupListJsonObj.getJSONObject("chatMessages");
                        if (chatMessagesJosnobject.optString("msgDeliveredStatus").equalsIgnoreCase("false")) {
                        }
                        ChatMessageBean chatMessageBean = UnReadChatMsgParser.friendListParser(act, chatMessagesJosnobject);
                        groupsListBean.setChatMgs(chatMessageBean);
                    }
                    if (groupListJsonObj.has("groupUserInfoList")) {
                        // In this branch the member list must be an array, because getJSONArray
                        // throws for the object form.
                        final JSONArray grouoUserInfoArrayObj = groupListJsonObj.getJSONArray("groupUserInfoList");
                        ArrayList<GroupUserInfoListBean> usrListBean = GroupUserInfoParser.groupUserInfoParser(act, grouoUserInfoArrayObj);
                        groupsListBean.setGroupUserInfoList(usrListBean);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    friendsList.add(groupsListBean);
                }
                friendsList.add(groupsListBean);
            }
        }
        // Runs on every path, so the unread total string is refreshed even when nothing was
        // parsed.
        MEDXSingltone.getInstance().setTotalUnReadMsgCount(MEDXSingltone.getInstance().messageCount + "");
        MEDXSingltone.getInstance().setListGroup(friendsList);

        return friendsList;
    }

}
