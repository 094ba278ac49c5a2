/*
 * Public-field holder pairing status and error strings with one GroupsListBean, null until
 * assigned.
 */
package com.fenvanix.bean;

public class MEGroupDetailBean {

	public String errorCode;
	public String errorMessage;
	public String successStatus;
	public GroupsListBean groupDetail;
}
