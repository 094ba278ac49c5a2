/*
 * String constants, implicitly public static final as interface fields. Most are key names, plus
 * some fixed message text and codes.
 */
package com.fenvanix.constants;

public interface MEDXKeyConstant {
    String AUTH_TOKEN="authToken";
    String FETCH_ALL_FRIENDS="fetchAllFriends";
    String CONTACT_START_INDEX="contactStartIndex";
    String GROUP_START_INDEX="groupStartIndex";
    String FETCH_ALL_GROUPS="fetchAllGroups";
    String REMOTE_WIPE="remotewipe";
    String SHUTTER_SOUND ="shutter_sound";
    String BAMBOO="bamboo";
    String CHORD="chord";
    String TELEGRAPH="telegraph";
    String GROUPID="groupId";
    /**
     * Same value as SPkeyConstant.SHARED_PREF_KEY_USER_ID.
     */
    String USER_ID="userId";
    String FRIEND_ID="friendId";
    String MESSAGE="message";
    String CHAT_DATA="chatData";
    String REMOVE_MESSAGE = "removeMessage";
    //FOR GROUP DELETE
    String GROUP_DELETE_MESSAGE = "Group not found";
    String GROUP_DELETE_CODE = "707";

    String UNAVAILABLE="I am unavailable";

    String DNDStatus="DNDStatus";
    String DeviceType="deviceType";
    String DEVICE_TOKEN="11111";
    String OPEN_LOGIN_SCREEN="OpenLoginScreen";
    String SMS_ALERT_COMPLETE1="sms_alert_complete1";
    String MEDX_ID="medxId";
}
