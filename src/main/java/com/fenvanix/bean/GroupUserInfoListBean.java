/*
 * Describes one group member with name, title, field, picture and do-not-disturb strings plus an
 * animation flag. Equality and hashing use only userId, which the one-argument constructor sets,
 * so new GroupUserInfoListBean("7") passed to indexOf or remove reaches the stored member whose
 * userId is "7".
 */
package com.fenvanix.bean;

import java.io.Serializable;

/**
 * Model class for one member of a group. Two beans are equal when their userIds are equal, so a
 * bean that carries only a userId finds the member in a list.
 */
public class GroupUserInfoListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String firstName;
    private String lastName;
    private String title;
    private String field;
    private String profileImageUrl;
    private String dndStatus;
    private String dndMessage;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean shouldRemoveAnimation;

    public GroupUserInfoListBean() {
    }

    /**
     * Leaves every other field null, which is all that equals and hashCode need.
     */
    public GroupUserInfoListBean(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Changing userId after the bean is in a hash-based set or map moves its hash, so lookups
     * there stop finding it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getDndStatus() {
        return dndStatus;
    }

    public void setDndStatus(String dndStatus) {
        this.dndStatus = dndStatus;
    }

    public String getDndMessage() {
        return dndMessage;
    }

    public void setDndMessage(String dndMessage) {
        this.dndMessage = dndMessage;
    }

    public boolean isShouldRemoveAnimation() {
        return shouldRemoveAnimation;
    }

    public void setShouldRemoveAnimation(boolean shouldRemoveAnimation) {
        this.shouldRemoveAnimation = shouldRemoveAnimation;
    }

    /**
     * A null userId makes this bean equal only to itself; instanceof rejects null and other types.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof GroupUserInfoListBean && userId != null
                && userId.equals(((GroupUserInfoListBean) obj).userId);
    }

    /**
     * Every bean with a null userId hashes to 0, which stays consistent with equals because such
     * beans are unequal to each other.
     */
    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
