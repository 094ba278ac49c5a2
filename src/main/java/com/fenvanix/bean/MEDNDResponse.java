/*
 * Holds a do-not-disturb reply: a boolean status plus the DND status and message, which can be
 * read back, and an error code and description, which are stored without getters.
 */
package com.fenvanix.bean;

/**
 * Do-not-disturb reply as parsed by GetDNDResponse.
 */
public class MEDNDResponse {

    /**
     * Primitive, so it reads false until setStatus is called.
     */
    private boolean status;
    private String dndStatus;
    private String dndMessage;
    private String errorCode;
    private String errorDesc;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDndStatus() {
        return dndStatus;
    }

    public void setDndStatus(String dndStatus) {
        this.dndStatus = dndStatus;
    }

    public String getDndMessage() {
        return dndMessage;
    }

    public void setDndMessage(String dndMessage) {
        this.dndMessage = dndMessage;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
