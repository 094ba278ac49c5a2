/*
 * Describes one contact: profile strings, presence and do-not-disturb values, view flags and chat
 * messages. Getters and setters copy values in and out with no checks or conversion. equals and
 * hashCode use only the id, so beans with one id but different names or flags count as the same
 * contact in lists, sets and maps.
 */
package com.fenvanix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Model class for a friend (contact) of the logged-in user.
 * Two beans are equal when their ids are equal, so a bean that carries only an id finds the
 * full bean in a list (indexOf, contains, remove).
 */
public class FriendListBean implements Serializable {

    /**
     * Fixed version for Java serialization; if fields are added while it stays 1, older serialized
     * beans still load and the new fields read as null or false.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public and also reached through isSelected() and setSelected(), so direct writes and the
     * setter change the same state; it starts false.
     */
    public boolean isSelected = false;
    /**
     * Public with no accessor; nothing in this class reads or writes it after it starts false.
     */
    public boolean isChatScreen = false;
    /**
     * Public list with no accessor; it stays null until a caller assigns it.
     */
    public List<ChatMessageBean> chatArray;

    private String id;
    private String firstName;
    private String lastName;
    private String title;
    private String profileImageUrl;
    private String publicAccount;
    private String city;
    private String country;
    private String state;
    private String employer;
    private String field;
    private String emailId;
    private String workEmail;
    private String lastSeen;
    private String location;
    private String dndStatus;
    private String dndMessage;
    private String mobile;
    private String room;
    private String urgentStatus;
    /**
     * The unread count is a string, so a caller needing a number must parse it; it stays null
     * until set.
     */
    private String unReadChatCount;

    /**
     * Primitive flags, so each reads false until set, while the string fields read null.
     */
    private boolean animated;
    private boolean blocked;
    private boolean online;
    private boolean urgentShow;
    /**
     * Held apart from chatArray; nothing here keeps the single bean and the list in step.
     */
    private ChatMessageBean chatMessageBean;

    public FriendListBean() {
    }

    public String getId() {
        return id;
    }

    /**
     * Changing the id of a bean already in a HashSet or used as a HashMap key changes its hash, so
     * it can no longer be found there; set the id before adding it.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getPublicAccount() {
        return publicAccount;
    }

    public void setPublicAccount(String publicAccount) {
        this.publicAccount = publicAccount;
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public void setWorkEmail(String workEmail) {
        this.workEmail = workEmail;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    /**
     * mobile, room, urgentStatus and urgentShow have setters but no getters, so their values are
     * stored but not read back through this class.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUrgentStatus(String urgentStatus) {
        this.urgentStatus = urgentStatus;
    }

    public String getUnReadChatCount() {
        return unReadChatCount;
    }

    public void setUnReadChatCount(String unReadChatCount) {
        this.unReadChatCount = unReadChatCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setUrgentShow(boolean urgentShow) {
        this.urgentShow = urgentShow;
    }

    public ChatMessageBean getChatMessageBean() {
        return chatMessageBean;
    }

    public void setChatMessageBean(ChatMessageBean chatMessageBean) {
        this.chatMessageBean = chatMessageBean;
    }

    /**
     * Compares only the id, so {id "12", firstName "Ann"} equals {id "12", firstName null};
     * instanceof makes null and other types unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A bean without an id (an index header row) equals only itself.
        return obj instanceof FriendListBean && id != null && id.equals(((FriendListBean) obj).id);
    }

    /**
     * Matches equals: equal ids give equal hashes, and every bean with a null id hashes to 0,
     * which holds because such beans equal only themselves.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
