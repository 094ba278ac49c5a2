package com.fenvanix.bean;

import java.io.Serializable;

/**
 * Login id handed from the login screen to the PIN screen (extra "emialID").
 */
public class LoginRequestInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
