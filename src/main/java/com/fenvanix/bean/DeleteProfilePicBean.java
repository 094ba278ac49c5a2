/*
 * Carries a deleteProfilePic reply: the deleted-record count and success status can be read back,
 * while the error code and message are stored but have no getters.
 */
package com.fenvanix.bean;

/**
 * deleteProfilePic reply as parsed by GetUpdateInfoCallback.
 */
public class DeleteProfilePicBean {

    /**
     * Kept as a string, so the count is neither checked nor parsed to a number here.
     */
    private String deletedRecords;
    private String errorCode;
    private String errorMessage;
    private String successStatus;

    public String getDeletedRecords() {
        return deletedRecords;
    }

    public void setDeletedRecords(String deletedRecords) {
        this.deletedRecords = deletedRecords;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSuccessStatus() {
        return successStatus;
    }

    public void setSuccessStatus(String successStatus) {
        this.successStatus = successStatus;
    }
}
