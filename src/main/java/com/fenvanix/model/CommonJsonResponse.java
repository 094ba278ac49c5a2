/*
 * Serializable holder of public string fields for a generic server reply: status, error code and
 * message, and user, friend, question and group ids.
 */
package com.fenvanix.model;

import java.io.Serializable;

public class CommonJsonResponse implements Serializable {

	public CommonJsonResponse() {
	}

	private static final long serialVersionUID = 1L;
	public String userId;
	public String successStatus;
	public String friendId;
	public String questionId;
	public String ans;
	public String errorCode;
	public String errorMessage;
	public String groupStatus;
	public String groupId;

}
