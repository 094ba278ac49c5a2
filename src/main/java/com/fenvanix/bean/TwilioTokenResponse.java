package com.fenvanix.bean;

/**
 * Reply of TelehealthService/getAccessToken: the caller's access token for a video room. On a
 * failed reply only errorCode and errorMessage are set.
 */
public class TwilioTokenResponse {

    /**
     * Primitive long, so an id that was never set reads as 0.
     */
    private long userId;
    private String accessToken;
    private String roomSid;
    private String roomName;
    private String errorMessage;
    private String errorCode;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRoomSid() {
        return roomSid;
    }

    public void setRoomSid(String roomSid) {
        this.roomSid = roomSid;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
