/*
 * Describes one group chat row: its id, name, unread count, urgency and mute state, admin,
 * category, member list, latest ChatMessageBean and a list of messages. equals treats two rows as
 * the same group when their groupId values match, and only when this row has no groupId does it
 * compare the latest messages' localMsgId values; hashCode uses groupId alone. The class is also
 * its own Comparator, ordering rows by the timestamp of their latest message with the newest
 * first.
 */
package com.fenvanix.bean;

import com.fenvanix.log.Logger;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Model class for Group Chat.
 */


public class GroupsListBean implements Serializable, Comparator<GroupsListBean> {
    /**
     * A fixed serialVersionUID keeps serialized rows readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    public boolean isChatScreen = false;

    private String groupId;

    private String groupName;
    private String unReadCount;
    private String urgentStatus;
    public boolean isMute = false;
    private ChatMessageBean chatMgs;



    private boolean isUrgentShow;
    private boolean isProgressShow;

    private String muteGroupStatus;
    private String groupPublicName;



    private String adminId;

    public List<ChatMessageBean> chatArray;
    private List<GroupUserInfoListBean> groupUserInfoList;

    private String categoryName;



    public GroupsListBean() {
    }

    /**
     * A row built with only an id is enough to locate the matching row in a list, because equals
     * and hashCode look at groupId alone when it is set.
     */
    public GroupsListBean(String groupID) {
        this.groupId = groupID;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }


    public String getGroupPublicName() {
        return groupPublicName;
    }

    public void setGroupPublicName(String groupPublicName) {
        this.groupPublicName = groupPublicName;
    }

    public String getMuteGroupStatus() {
        return muteGroupStatus;
    }

    public void setMuteGroupStatus(String muteGroupStatus) {
        this.muteGroupStatus = muteGroupStatus;
    }

    public boolean isUrgentShow() {
        return isUrgentShow;
    }

    public void setUrgentShow(boolean isUrgentShow) {
        this.isUrgentShow = isUrgentShow;
    }

    public boolean isProgressShow() {
        return isProgressShow;
    }

    public void setProgressShow(boolean isProgressShow) {
        this.isProgressShow = isProgressShow;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * The only getter for groupId; callers must use this spelling.
     */
    public String getGropuId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getUrgentStatus() {
        return urgentStatus;
    }

    public void setUrgentStatus(String urgentStatus) {
        this.urgentStatus = urgentStatus;
    }

    public ChatMessageBean getChatMgs() {
        return chatMgs;
    }

    public void setChatMgs(ChatMessageBean chatMgs) {
        this.chatMgs = chatMgs;
    }

    public List<GroupUserInfoListBean> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public void setGroupUserInfoList(List<GroupUserInfoListBean> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }


    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    @Override
    public boolean equals(Object obj) {
        // A null argument or an object of another type is never equal to this row.
        if ((obj == null) || !(obj instanceof GroupsListBean)) {
            return false;
        }
        if (this.groupId != null) {
            try {
                // The instanceof check above ensures the cast succeeds; the comparison is
                // case-sensitive, and a null groupId on the other row gives false.
                return (this.groupId.equals(((GroupsListBean) obj).groupId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            try {
                // If either row has no latest message or the localMsgId here is null, the call
                // throws inside the try, the trace is printed and the result is false.
                if ((this.getChatMgs().getLocalMsgId()).equals((((GroupsListBean) obj).getChatMgs().getLocalMsgId()))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }



    @Override
    public int hashCode() {
        // Rows without a groupId all hash to 0, so they share one bucket and rely on equals to
        // tell them apart.
        return (groupId != null) ? groupId.hashCode() : 0;
    }

    @Override
    public int compare(GroupsListBean objLeft, GroupsListBean objRight) {
        // The time stays 0 when the row is null, its latest message is missing or the timestamp is
        // not a whole number such as "12a"; failures inside the try are logged, and such rows sort
        // after any row with a positive timestamp.
        long leftGroupMsgTime = 0;
        if (objLeft != null) {
            try {
                leftGroupMsgTime = Long.parseLong(objLeft.getChatMgs().getTimeStamp());
            } catch (Exception nfe) {
                Logger.e("FriendListBean", "Left Number format Parsing error==" + nfe.getLocalizedMessage());
            }
        }
        long rightGroupMsgTime = 0;
        if (objRight != null) {
            try {
                rightGroupMsgTime = Long.parseLong(objRight.getChatMgs().getTimeStamp());
            } catch (Exception nfe) {
                Logger.e("FriendListBean", "Right Number format Parsing error==" + nfe.getLocalizedMessage());
            }
        }

        // If Times are same, returning 0
        if (leftGroupMsgTime == rightGroupMsgTime) {
            // Reversed from natural order: left 200 and right 100 reach the final branch and
            // return -1, placing left first, so sorting with this comparator puts the newest
            // message first.
            return 0;
        } else if (leftGroupMsgTime < rightGroupMsgTime) {
            return 1;
        } else {

            return -1;
        }
    }
}
