/*
 * Holds a signUp reply's status, email and user id as strings, each with a getter and a setter.
 */
package com.fenvanix.bean;

/**
 * signUp reply as parsed by RegistrationJsonParser.
 */
public class RegistrationRespnseBean {

    private String status;
    private String email;
    /**
     * Kept as a string, so no numeric parsing happens here.
     */
    private String userId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
