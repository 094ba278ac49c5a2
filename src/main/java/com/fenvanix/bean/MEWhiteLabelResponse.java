/*
 * Public-field holder for three strings: success status, error code and error message.
 */
package com.fenvanix.bean;

public class MEWhiteLabelResponse {
    public String successStatus;
    public String errorCode;
    public String errorMessage;
}
