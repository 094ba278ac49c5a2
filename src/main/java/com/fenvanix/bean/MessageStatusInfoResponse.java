/*
 * Wraps a readMessageStatus reply: a success status, an error message with no getter, and the list
 * of per-member statuses.
 */
package com.fenvanix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for the readMessageStatus response: per-member status of one group message.
 */
public class MessageStatusInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String successStatus;
    private String errorMessage;
    private List<MessageStatusInfoBean> messageStatusInfoList;

    public String getSuccessStatus() {
        return successStatus;
    }

    public void setSuccessStatus(String successStatus) {
        this.successStatus = successStatus;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the stored list reference itself, and null until setMessageStatusInfoList is called.
     */
    public List<MessageStatusInfoBean> getMessageStatusInfoList() {
        return messageStatusInfoList;
    }

    public void setMessageStatusInfoList(List<MessageStatusInfoBean> messageStatusInfoList) {
        this.messageStatusInfoList = messageStatusInfoList;
    }
}
