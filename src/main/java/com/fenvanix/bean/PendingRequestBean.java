/*
 * Carries either one pending friend request, with profile, access and status strings, or the error
 * of the request list in errorCode and errorMsg. Every field is a string with only a setter, so
 * values go in but cannot be read back through this class's own methods.
 */
package com.fenvanix.bean;

/**
 * Model class for one pending friend request (or, on failure, the error of the request list).
 */
public class PendingRequestBean {

    /**
     * succesStatus and activeSttaus keep these spellings in both the fields and the setters;
     * renaming them changes the setter names that callers use.
     */
    private String succesStatus;
    /**
     * The count is a string and is stored on each request bean, so every bean carries its own
     * copy.
     */
    private String pendingRequestCount;
    private String activeSttaus;
    private String city;
    private String country;
    private String state;
    /**
     * The access fields are strings; no flag format is checked.
     */
    private String dipAccess;
    private String ehrAccess;
    private String emailId;
    private String employer;
    private String field;
    private String firstName;
    /**
     * The user id is a string; this class has no equals or hashCode, so two beans with one id stay
     * distinct in lists and sets.
     */
    private String id;
    private String lastName;
    private String lastSeen;
    private String mobile;
    private String occupiedSpace;
    private String pacsAccess;
    private String portalAccess;
    private String title;
    private String verified;
    private String workEmail;
    /**
     * Nothing here ties these to succesStatus or clears the request fields when they are set.
     */
    private String errorCode;
    private String errorMsg;

    public void setSuccesStatus(String succesStatus) {
        this.succesStatus = succesStatus;
    }

    public void setPendingRequestCount(String pendingRequestCount) {
        this.pendingRequestCount = pendingRequestCount;
    }

    public void setActiveSttaus(String activeSttaus) {
        this.activeSttaus = activeSttaus;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDipAccess(String dipAccess) {
        this.dipAccess = dipAccess;
    }

    public void setEhrAccess(String ehrAccess) {
        this.ehrAccess = ehrAccess;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOccupiedSpace(String occupiedSpace) {
        this.occupiedSpace = occupiedSpace;
    }

    public void setPacsAccess(String pacsAccess) {
        this.pacsAccess = pacsAccess;
    }

    public void setPortalAccess(String portalAccess) {
        this.portalAccess = portalAccess;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
