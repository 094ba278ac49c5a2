/*
 * Carries the result of a login as text: status and error fields sit beside many other fields, and
 * each is reached only through its own getter and setter. Every field is a String, so flags and
 * times such as verified, changePinTime or lastSeen are kept exactly as supplied, with no parsing
 * or checking, and callers compare the text themselves. A new instance has every field null until
 * a setter runs, so any reader must allow null for each field. toString joins most fields into one
 * line.
 */
package com.fenvanix.bean;

/**
 * Silences unused-member warnings for the whole class, so accessors without callers raise no
 * warnings; it affects compiler warnings only, not behaviour.
 */
@SuppressWarnings("unused")
public class LoginResponseBean {

    /**
     * Held as text rather than a boolean, so whatever string is supplied is kept unchanged, and a
     * test against it must match that exact text and case.
     */
    private String successStatus;
    /**
     * The spelling activeSttaus is carried by getActiveSttaus, setActiveSttaus and the toString
     * label, so renaming only the field leaves those out of step, and any mapping keyed on the
     * property name would then see a different key.
     */
    private String activeSttaus;
    private String authToken;
    private String city;
    private String country;
    private String dipAccess;
    private String ehrAccess;
    private String emailId;
    private String employer;
    private String field;
    private String firstName;
    private String id;
    private String lastName;
    private String lastSeen;
    private String mobile;
    private String modifyBy;
    private String occupiedSpace;
    private String pacsAccess;
    private String passwordResetBy;
    private String portalAccess;
    private String profileImageUrl;
    private String state;
    private String title;
    private String userSetting;
    /**
     * errorMsg and errorCode sit in the same object as successStatus, so one instance can carry a
     * status and error text at once; setting one never clears or checks the others.
     */
    private String errorMsg;
    private String errorCode;
    private String verified;
    private String webPasswordResetBy;
    private String workEmail;
    private String changePin;
    private String changePinTime;
    private String userId;
    private String notification;
    private String remoteLoggedOut;
    private String sendRead;
    /**
     * This field and the following ones up to appLogo have accessors but are left out of toString,
     * so their values never show in its output; publicAccount, declared after them, is printed.
     */
    private String location;
    private String siteURL;
    private String dndStatus;
    private String dndMessage;

    /**
     * The is prefix is part of a String field name, not a boolean marker, so the accessors are
     * getIsNewLogo and setIsNewLogo rather than isNewLogo(), and bean-style introspection derives
     * a property named isNewLogo from them.
     */
    private String isNewLogo;
    private String isLogoAvailable;
    private String appLogo;
    private String publicAccount;


    /**
     * Each accessor pair maps one-to-one to a field and does a plain read or write with no null
     * check, so setting null is allowed and a later get returns null.
     */
    public String getPublicAccount() {
		return publicAccount;
	}

	public void setPublicAccount(String publicAccount) {
		this.publicAccount = publicAccount;
	}

	public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getIsLogoAvailable() {
        return isLogoAvailable;
    }

    public void setIsLogoAvailable(String isLogoAvailable) {
        this.isLogoAvailable = isLogoAvailable;
    }

    public String getIsNewLogo() {
        return isNewLogo;
    }

    public void setIsNewLogo(String isNewLogo) {
        this.isNewLogo = isNewLogo;
    }

    public String getDndMessage() {
        return dndMessage;
    }

    public void setDndMessage(String dndMessage) {
        this.dndMessage = dndMessage;
    }

    public String getDndStatus() {
        return dndStatus;
    }

    public void setDndStatus(String dndStatus) {
        this.dndStatus = dndStatus;
    }

    /**
     * Kept as an unvalidated string; nothing here checks that it is a well-formed URL before a
     * caller uses it.
     */
    public String getSiteURL() {
        return siteURL;
    }

    public void setSiteURL(String siteURL) {
        this.siteURL = siteURL;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSendRead() {
        return sendRead;
    }

    public void setSendRead(String sendRead) {
        this.sendRead = sendRead;
    }

    public String getActiveSttaus() {
        return activeSttaus;
    }

    public void setActiveSttaus(String activeSttaus) {
        this.activeSttaus = activeSttaus;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDipAccess() {
        return dipAccess;
    }

    public void setDipAccess(String dipAccess) {
        this.dipAccess = dipAccess;
    }

    public String getEhrAccess() {
        return ehrAccess;
    }

    public void setEhrAccess(String ehrAccess) {
        this.ehrAccess = ehrAccess;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Time values are plain strings here, so ordering or comparing them depends entirely on the
     * text format the caller stores.
     */
    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    /**
     * Held as text, so any size arithmetic needs the caller to parse it and to handle null or
     * non-numeric values.
     */
    public String getOccupiedSpace() {
        return occupiedSpace;
    }

    public void setOccupiedSpace(String occupiedSpace) {
        this.occupiedSpace = occupiedSpace;
    }

    public String getPacsAccess() {
        return pacsAccess;
    }

    public void setPacsAccess(String pacsAccess) {
        this.pacsAccess = pacsAccess;
    }

    public String getPasswordResetBy() {
        return passwordResetBy;
    }

    public void setPasswordResetBy(String passwordResetBy) {
        this.passwordResetBy = passwordResetBy;
    }

    public String getPortalAccess() {
        return portalAccess;
    }

    public void setPortalAccess(String portalAccess) {
        this.portalAccess = portalAccess;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(String userSetting) {
        this.userSetting = userSetting;
    }

    public String getWebPasswordResetBy() {
        return webPasswordResetBy;
    }

    public void setWebPasswordResetBy(String webPasswordResetBy) {
        this.webPasswordResetBy = webPasswordResetBy;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getChangePin() {
        return changePin;
    }

    public void setChangePin(String changePin) {
        this.changePin = changePin;
    }

    public String getChangePinTime() {
        return changePinTime;
    }

    public void setChangePinTime(String changePinTime) {
        this.changePinTime = changePinTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getRemoteLoggedOut() {
        return remoteLoggedOut;
    }

    public void setRemoteLoggedOut(String remoteLoggedOut) {
        this.remoteLoggedOut = remoteLoggedOut;
    }

    /**
     * successStatus is declared first, but its accessors come last and its label is printed near
     * the end of toString; the order in either place carries no meaning.
     */
    public String getSuccessStatus() {
        return successStatus;
    }

    public void setSuccessStatus(String successStatus) {
        this.successStatus = successStatus;
    }

    /**
     * Builds the text by plain concatenation, so a null field prints as the word null: a new
     * instance's output begins "LoginResponseBean [activeSttaus=null, authToken=null". The fields
     * follow a fixed order unlike the declaration order, ending with successStatus, sendRead and
     * publicAccount.
     */
    @Override
    public String
    toString() {
        return "LoginResponseBean [activeSttaus=" + activeSttaus + ", authToken=" + authToken + ", city=" + city + ", country=" + country + ", dipAccess=" +
                dipAccess + ", ehrAccess=" + ehrAccess + ", emailId=" + emailId + ", employer=" + employer + ", field=" + field + ", firstName=" + firstName +
                ", id=" + id + ", lastName=" + lastName + ", lastSeen=" + lastSeen + ", mobile=" + mobile + ", modifyBy=" + modifyBy + ", occupiedSpace=" +
                occupiedSpace + ", pacsAccess=" + pacsAccess + ", passwordResetBy=" + passwordResetBy + ", portalAccess=" + portalAccess + ", profileImageUrl="
                + profileImageUrl + ", state=" + state + ", title=" + title + ", userSetting=" + userSetting + ", errorMsg=" + errorMsg + ", errorCode=" +
                errorCode + ", verified=" + verified + ", webPasswordResetBy=" + webPasswordResetBy + ", workEmail=" + workEmail + ", changePin=" + changePin +
                ", changePinTime=" + changePinTime + ", userId=" + userId + ", notification=" + notification + ", remoteLoggedOut=" + remoteLoggedOut +
                ", successStatus=" + successStatus + ", sendRead=" + sendRead + ", publicAccount=" + publicAccount + "]";
    }


}
