/*
 * Collects the registration form: name, title, facility, work email, employer, location, field,
 * passwords and a security question with its answer. Values are stored exactly as given; nothing
 * here trims, validates or compares them, including the two web password fields.
 */
package com.fenvanix.bean;

import java.io.Serializable;

/**
 * Registration form data collected across the registration screens and sent with signUp.
 */
public class RegistrationRequestBean implements Serializable {

    /**
     * Fixed at 1, so adding a field keeps older serialized forms loadable, with the new field read
     * as null.
     */
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String title;
    /**
     * Kept as a string, so leading zeros or letters in the id stay as entered.
     */
    private String facilityId;
    private String workEmail;
    private String employer;
    private String city;
    private String state;
    private String country;
    private String field;
    /**
     * password and the two web password fields are separate; none is derived from another here.
     */
    private String password;
    private String createWebPassword;
    /**
     * The confirm value has a setter but no getter, so it cannot be read back through this class.
     */
    private String createWebConfirmPassword;
    /**
     * The answer is tied to securityQuesId only by the caller; the bean does not check that an id
     * was set with it.
     */
    private String securityQuestionAns;
    private String securityQuesId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public String getEmployer() {
        return employer;
    }

    public void setEmployer(String employer) {
        this.employer = employer;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCreateWebPassword() {
        return createWebPassword;
    }

    public void setCreateWebPassword(String createWebPassword) {
        this.createWebPassword = createWebPassword;
    }

    public void setCreateWebConfirmPassword(String createWebConfirmPassword) {
        this.createWebConfirmPassword = createWebConfirmPassword;
    }

    public String getSecurityQuestionAns() {
        return securityQuestionAns;
    }

    public void setSecurityQuestionAns(String securityQuestionAns) {
        this.securityQuestionAns = securityQuestionAns;
    }

    public String getSecurityQuesId() {
        return securityQuesId;
    }

    public void setSecurityQuesId(String securityQuesId) {
        this.securityQuesId = securityQuesId;
    }
}
