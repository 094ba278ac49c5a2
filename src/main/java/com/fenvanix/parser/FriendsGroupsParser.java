/*
 * Parses a contacts reply into one FriendsGroupsListBean holding the friend list and the group
 * list, handing entries to FriendListParser and GroupListParser. Before parsing, it copies the
 * application's chat counter into MEDXSingltone as the unread count. Parsed groups and the wrapper
 * list are also stored in MEDXSingltone, so the singleton reflects the latest reply. On success
 * the same bean instance is both returned and added to that list once per results entry. Later
 * entries that carry friends or groups overwrite earlier ones.
 */
package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.FriendsGroupsListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsGroupsParser
{

    static final String tag = "FriendsGroupsParser";

    public FriendsGroupsParser()
    {

    }

    public Object contactGroupParser(Activity activity, Object object)
    {
        FriendsGroupsListBean groupsListBeans = new FriendsGroupsListBean();
        // CHAT NOTIFICATION COUNT
        MEDXSingltone.getInstance().setTotalUnReadMsgCount("" + MEApplication.getInstance().chatCounter);
        // This parses back the string just stored, so messageCount equals the counter; it runs
        // even when the input is null.
        MEDXSingltone.getInstance().messageCount = Integer.parseInt(MEDXSingltone.getInstance().getTotalUnReadMsgCount());

        FriendListParser friendListParser = new FriendListParser();

        GroupListParser groupListParser = new GroupListParser();

        // For null or non-JSONObject input the returned bean has only default fields, and the
        // singleton friend-group list is left unchanged.
        if (object != null && object instanceof JSONObject)
        {
            JSONObject object2 = (JSONObject) object;

            ArrayList<FriendsGroupsListBean> arrayList = new ArrayList<FriendsGroupsListBean>();
            try
            {
                // getString throws when successStatus is missing, so the outer catch marks the
                // bean "false" with the exception message.
                String sucessStatus = object2.getString("successStatus");
                String errorMessage = object2.optString("errorMessage");
                if (sucessStatus.equalsIgnoreCase("true"))
                {
                    groupsListBeans.setSucessStatus(sucessStatus);

                    JSONArray jsonArray = object2.getJSONArray("results");


                    ArrayList<GroupsListBean> groupListBeans;
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        if (jObject.has("friends"))
                        {
                            ArrayList<FriendListBean> friendListBean = null;


                            friendListBean = friendListParser.friendListParser(activity, jObject);
                            groupsListBeans.setContactFriendListBean(friendListBean);
                        }
                        if (jObject.has("groups"))
                        {
                            try
                            {
                                // groups may be an array or a single object, and each form goes to
                                // the matching gropuListParser overload. Any other type leaves an
                                // empty list, which is still stored in the singleton but not set
                                // on the bean.
                                Object lengthDetect = jObject.get("groups");
                                groupListBeans = new ArrayList<GroupsListBean>();

                                if (lengthDetect instanceof JSONArray)
                                {
                                    groupListBeans = groupListParser.gropuListParser(activity, jObject.optJSONArray("groups"));
                                    groupsListBeans.setContactListBean(groupListBeans);
                                    Logger.i(tag, "" + groupListBeans.toString());
                                }
                                else if (lengthDetect instanceof JSONObject)
                                {
                                    groupListBeans = groupListParser.gropuListParser(activity, jObject.optJSONObject("groups"));
                                    groupsListBeans.setContactListBean(groupListBeans);

                                }

                                MEDXSingltone.getInstance().setListGroup(groupListBeans);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Adds the same bean once per entry, so three results give three
                        // references to one object.
                        arrayList.add(groupsListBeans);
                    }
                }
                else
                {

                    groupsListBeans.setSucessStatus(sucessStatus);
                    groupsListBeans.setErrorMessage(errorMessage);
                    arrayList.add(groupsListBeans);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                groupsListBeans.setSucessStatus("false");
                groupsListBeans.setErrorMessage(e.getMessage());
            }

            MEDXSingltone.getInstance().setFriendGrouplist(arrayList);

        }
        return groupsListBeans;
    }


}
