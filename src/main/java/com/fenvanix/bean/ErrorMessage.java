package com.fenvanix.bean;

/**
 *
 * Model class for Error Message
 */


public class ErrorMessage {
    /**
     * Both fields stay null unless whoever builds this sets them.
     */
    public String errorCode;
    public String errorMessage;
}
