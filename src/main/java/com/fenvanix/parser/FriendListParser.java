package com.fenvanix.parser;

import android.app.Activity;

import com.fenvanix.bean.FriendListBean;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses friend entries; as a side effect it adds their unread counts to the shared singleton
 * messageCount.
 */
public class FriendListParser
{

    String tag = FriendListParser.class.getSimpleName();


    public FriendListParser()
    {
    }

    /**
     * Returns null for non-JSONObject input. "friends" may be an array or a single object; both
     * produce a list.
     */
    public ArrayList<FriendListBean> friendListParser(Activity activity, Object object)
    {
        FriendListBean mbean = null;
        JSONArray jsonArray = null;
        JSONObject mObject;

        ArrayList<FriendListBean> onArrayList = null;
        if (object != null && object instanceof JSONObject)
        {
            onArrayList = new ArrayList<FriendListBean>();
            try
            {
                final JSONObject jObject = (JSONObject) object;
                jsonArray = jObject.optJSONArray("friends");
                // A lone friend arrives as an object rather than a one-element array.
                if (jsonArray == null)
                {
                    mObject = jObject.optJSONObject("friends");

                    MEDXSingltone.getInstance().setFriendListCount(1);

                    mbean = getFriendList(mObject);
                    if (mObject.has("chatMessages"))
                    {
                        JSONObject chatObjectJson = null;
                        // Stays -1 when the count is missing or not a number, so nothing is added.
                        int unReadChatcount = -1;
                        chatObjectJson = mObject.getJSONObject("chatMessages");
                        try
                        {
                            unReadChatcount = Integer.parseInt(mObject.optString("unReadChatCount"));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // getFriendList has already added this friend's count once before this
                        // point.
                        if (chatObjectJson.optString("msgDeliveredStatus").equalsIgnoreCase("false")
                                && unReadChatcount > 0)
                        {
                            MEDXSingltone.getInstance().messageCount = MEDXSingltone.getInstance().messageCount
                                    + unReadChatcount;

                        }

                        mbean.setChatMessageBean(UnReadChatMsgParser.friendListParser(activity, chatObjectJson));
                    }
                    onArrayList.add(mbean);
                }
                else
                {
                    MEDXSingltone.getInstance().setFriendListCount(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject object2 = jsonArray.getJSONObject(i);
                        mbean = getFriendList(object2);

                        // CHAT RESPONSE
                        if (jsonArray.getJSONObject(i).has("chatMessages"))
                        {
                            JSONObject chatObjectJson = null;
                            chatObjectJson = jsonArray.getJSONObject(i).getJSONObject("chatMessages");


                            try
                            {
                                Integer.parseInt(object2.optString("unReadChatCount"));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            mbean.setChatMessageBean(UnReadChatMsgParser.friendListParser(activity, chatObjectJson));

                        }

                        onArrayList.add(mbean);
                    }
                }
                // Publishes the running total as text, e.g. 5 becomes "5".
                MEDXSingltone.getInstance().setTotalUnReadMsgCount("" + MEDXSingltone.getInstance().messageCount);
                Logger.i(tag,"Friend List Response  "+jsonArray+" Total un read msg count  "+MEDXSingltone.getInstance().getTotalUnReadMsgCount());

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return onArrayList;
    }

    /**
     * Maps one friend JSON object to a bean. Names pass through Utils.UTFCharparser.
     */
    private synchronized FriendListBean getFriendList(JSONObject object2)
    {
        FriendListBean mbean = new FriendListBean();
        mbean.setCity(object2.optString("city"));
        mbean.setCountry(object2.optString("country"));
        mbean.setEmailId(object2.optString("emailId"));
        mbean.setEmployer(object2.optString("employer"));
        mbean.setField(object2.optString("field"));

        mbean.setFirstName(Utils.UTFCharparser(object2.optString("firstName")));
        mbean.setLastName(Utils.UTFCharparser(object2.optString("lastName")));

        mbean.setId(object2.optString("id"));
        mbean.setLastSeen(object2.optString("lastSeen"));
        mbean.setMobile(object2.optString("mobile"));
        mbean.setProfileImageUrl(object2.optString("profileImageUrl"));
        mbean.setState(object2.optString("state"));
        String title = object2.optString("title");
        // A title of "other", in any case, is stored as empty.
        if (title.equalsIgnoreCase("other"))
        {
            title = "";
        }
        else
        {
            title = object2.optString("title");
        }
        mbean.setTitle(title);
        mbean.setWorkEmail(object2.optString("workEmail"));
        mbean.setLastSeen(object2.optString("lastSeen"));
        mbean.setUrgentStatus(object2.optString("urgentStatus"));
        mbean.setUnReadChatCount(object2.optString("unReadChatCount"));
        mbean.setRoom(object2.optString("room"));
        mbean.setLocation(object2.optString("location"));
        mbean.setDndStatus(object2.optString("dndStatus"));
        mbean.setDndMessage(object2.optString("dndMessage"));
        mbean.setPublicAccount(object2.optString("publicAccount"));
        Logger.i("w123", "--- " + object2.optString("firstName") + " -- " + object2.optString("lastName"));


        // IF unReadChatCount is not 0 or IF unReadChatCount is not contains (-) in any case show values
        if ((!object2.optString("unReadChatCount").equalsIgnoreCase("0")) && (!object2.optString("unReadChatCount").contains("-")))
        {
            int intUnreadChatCount = Integer.valueOf(object2.optString("unReadChatCount"));
            // For example, a count of "3" adds 3 to the running total.
            MEDXSingltone.getInstance().messageCount = MEDXSingltone.getInstance().messageCount + intUnreadChatCount;
        }

        return mbean;
    }
}
