/*
 * Holds status and error strings, three numeric ids, a call type, a platform string and a room
 * name and sid, each behind a getter and setter that store or return the value unchanged.
 */
package com.fenvanix.bean;

public class TwilioVideoCallResponseBean {

    private String successStatus;
    private String errorCode;
    private String errorMessage;
    /**
     * The ids are primitive longs, so they start at 0 and can never be null; an unset id reads the
     * same as an id of 0.
     */
    private long senderId;
    private long receiverId;
    private long groupId;
    /**
     * Defaults to 0 when never set; this class gives no meaning to any particular number.
     */
    private int callType;
    /**
     * The spelling plateform is shared by getPlateform and setPlateform, so renaming the field
     * means renaming all three.
     */
    private String plateform;
    private String roomSid;
    private String roomName;

    /**
     * No setter checks its input; strings may be set to null and are returned as stored.
     */
    public void setSuccessStatus(String successStatus) {
        this.successStatus = successStatus;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setPlateform(String plateform) {
        this.plateform = plateform;
    }

    public void setRoomSid(String roomSid) {
        this.roomSid = roomSid;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSuccessStatus() {
        return successStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getCallType() {
        return callType;
    }

    public String getPlateform() {
        return plateform;
    }

    public String getRoomSid() {
        return roomSid;
    }

    public String getRoomName() {
        return roomName;
    }

}
