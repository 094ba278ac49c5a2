/*
 * Holds a friends-and-groups listing response: a success status, an error code and message, a
 * FriendListBean list and a GroupsListBean list. Both lists start as empty ArrayLists, so their
 * getters return a non-null list until a setter is handed null. The accessor names do not follow
 * the fields: getContactFriendListBean returns the friend list, while getContactListBean returns
 * the group list.
 */
package com.fenvanix.bean;

import java.util.ArrayList;

/**
 *
 * Model class for Friends and Group message list.
 */


public class FriendsGroupsListBean {

	private String sucessStatus;
	private String errorCode;
	private String errorMessage;

	private ArrayList<FriendListBean> meFriendListBean = new ArrayList<FriendListBean>();
	private ArrayList<GroupsListBean> meGrouptListBean = new ArrayList<GroupsListBean>();

    public ArrayList<FriendListBean> getContactFriendListBean() {
        return meFriendListBean;
    }

    public void setContactFriendListBean(ArrayList<FriendListBean> contactListBean) {
        this.meFriendListBean = contactListBean;
    }

    public ArrayList<GroupsListBean> getContactListBean() {
        return meGrouptListBean;
    }

    public void setContactListBean(ArrayList<GroupsListBean> contactListBean) {
        this.meGrouptListBean = contactListBean;
    }


    public String getSucessStatus() {
        return sucessStatus;
    }
    public void setSucessStatus(String sucessStatus) {
        this.sucessStatus = sucessStatus;
    }
    public String getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }


}
