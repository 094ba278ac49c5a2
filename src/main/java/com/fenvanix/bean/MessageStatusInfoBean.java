/*
 * Holds one member's sent and read details for a group message: user id and name, picture, read
 * status, and sent and read times in two forms each. Getters exist for the name, picture, read
 * status and the two timestamp fields; groupId, userId, messageReadTime and msgSentTime can only
 * be set.
 */
package com.fenvanix.bean;

import java.io.Serializable;

/**
 * Model class for the sent/read status of one group message for one member.
 */
public class MessageStatusInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    /**
     * A free string; no fixed set of values is checked here.
     */
    private String msgReadStatus;
    /**
     * messageReadTime and msgSentTime sit beside the TimeStamp fields below; nothing here derives
     * one from the other or checks that they agree.
     */
    private String messageReadTime;
    private String msgReadTimeStamp;
    private String msgSentTime;
    private String msgSentTimeStamp;
    private String profileImageUrl;
    private String userId;
    private String userName;

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMsgReadStatus() {
        return msgReadStatus;
    }

    public void setMsgReadStatus(String msgReadStatus) {
        this.msgReadStatus = msgReadStatus;
    }

    public String getMsgReadTimeStamp() {
        return msgReadTimeStamp;
    }

    public void setMsgReadTimeStamp(String msgReadTimeStamp) {
        this.msgReadTimeStamp = msgReadTimeStamp;
    }

    public String getMsgSentTimeStamp() {
        return msgSentTimeStamp;
    }

    public void setMsgSentTimeStamp(String msgSentTimeStamp) {
        this.msgSentTimeStamp = msgSentTimeStamp;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageReadTime(String messageReadTime) {
        this.messageReadTime = messageReadTime;
    }

    public void setMsgSentTime(String msgSentTime) {
        this.msgSentTime = msgSentTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
