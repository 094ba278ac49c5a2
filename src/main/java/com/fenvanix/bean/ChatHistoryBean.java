/*
 * Holds one page of chat history: status and error strings, a flag for whether more chat remains,
 * a last-seen value and the message list, plus a public map that callers fill directly. Only
 * isMoreChat and chatMsg have getters; successStatus, lastSeen, errorMessage and errorCode are
 * write-only and show up only in toString.
 */
package com.fenvanix.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Model class for one page of chat history (getChatMessage reply).
 */
public class ChatHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public and never set in this class, so it stays null until a caller assigns it; toString
     * leaves it out.
     */
    public Map<String, List<ChatMessageBean>> hasMapChatbean;

    private String successStatus;
    private String isMoreChat;
    private String lastSeen;
    private String errorMessage;
    private String errorCode;
    private List<ChatMessageBean> chatMsg;

    public void setSuccessStatus(String successStatus) {
        this.successStatus = successStatus;
    }

    public String getIsMoreChat() {
        return isMoreChat;
    }

    public void setIsMoreChat(String isMoreChat) {
        this.isMoreChat = isMoreChat;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public List<ChatMessageBean> getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(List<ChatMessageBean> chatMsg) {
        this.chatMsg = chatMsg;
    }

    /**
     * Prints the message count rather than the messages, with 0 for a null list; three messages
     * print chatMsg=3.
     */
    @Override
    public String toString() {
        return "ChatHistoryBean [successStatus=" + successStatus + ", isMoreChat=" + isMoreChat
                + ", lastSeen=" + lastSeen + ", errorMessage=" + errorMessage + ", errorCode="
                + errorCode + ", chatMsg=" + (chatMsg == null ? 0 : chatMsg.size()) + "]";
    }
}
