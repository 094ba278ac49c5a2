/*
 * Shared constants: broadcast action names, delimiters, socket type codes, regex patterns,
 * user-facing messages and file names. As interface fields they are all implicitly public static
 * final, even those written with only "public static" or with no modifier, so none can be
 * reassigned. EMAIL_PATTERN asks for a local part of letters, digits, _, - or + in dot-joined
 * runs, then an @, then dot-joined domain labels, ending in a label of two or more letters.
 */
package com.fenvanix.constants;

/**
 * Interface to keep constants for the Application
 *
 */
public interface AppConstants
{
    /**
     * Actions match by exact text, so changing a value means changing it everywhere the same
     * action is sent or filtered.
     */
    String ACTION_UPDATE_GROUP_MEMBER_PROFILE = "com.medx.update.profile.grrp.member";
    String ACTION_USER_REMOVED_FROM_GROUP = "com.medx.USER_REMOVED_GROUP";
    String ACTION_USER_ADDED_INTO_GROUP = "com.medx.USER_ADDED_GROUP";

    /**
     * Both delimiters are single chars built from integer codes. The int constant needs no cast
     * here, while the one below is cast explicitly.
     */
    char sDelimiter = 28;
    String THUMB_NAIL_IMAGE = "_thumb.jpeg";
    String GROUP_ID = "group_id";
    
    String MEDX_CLOUD = "medxCloud";

  	char captionDelimeter = (char) 27;
  	
  	/* Start Delimiters For Socket Connection */
  	String typeChatSend="101";
  	String typePingToSocket="102";
  	String HASH_SEPERATOR="#";
  	/**
  	 * Evaluates to 30000 at compile time.
  	 */
  	int CONNECTION_TIME_OUT = 30 * 1000;
  	String SOCKET_CONNECTION_RECEIVER = "com.medex.socket.con";
  	/* End Delimiters for Socket connection */	
  	
    public static String EMAIL_PATTERN="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Needs 8 or more characters and one of three mixes: lowercase, uppercase and a digit or
     * non-word character; lowercase, a non-word character and a digit; or a non-word character,
     * uppercase and a digit. "abcDEF12" passes and "abcdefg1" fails.
     */
    public static String CREATE_WEB_PASSWORD_PATTERN = "^(?:(?=.*[a-z])(?:(?=.*[A-Z])(?=.*[\\d\\W])|(?=.*\\W)(?=.*\\d))|(?=.*\\W)(?=.*[A-Z])(?=.*\\d)).{8,}$";
    public static final String HASH_LOG = "#Log:";
    public String INVALIDPIN="608";
    public String SERVERNOTCONNECT="503";
    /**
     * This is final like every field here, so any assignment to it will not compile.
     */
    public static String friendId="";
    public static String groupId = "";
    /**
     * A series running from no dots to three, each step one dot longer.
     */
    public static String CHAT_ENCRYPTING="Encrypting ";
    public static String CHAT_ENCRYPTING1="Encrypting .";
    public static String CHAT_ENCRYPTING2="Encrypting . .";
    public static String CHAT_ENCRYPTING3="Encrypting . . .";
    public static final String CHAT_ONLINE="Online";
    
    String GOOGLE_PHOTOS = "googlePhotos";
    String ANDROID_GALLERY = "androidgallery";
    public static final String CHAT_SCREEN="chatscreen";
    public static final String SHARE="ChatScreen";
    public static final String MEDX_VIDEO="medxvideo";
    public static final String MEDX_FOLDER_NAME="VIDEOMEDX";
    public static final String VIDEO_EXTENSION=".mp4";

    /*SERVICE BROADCAST RECIEVER*/
    public static final String ANDROID_MEDIA_RESPONSE_RECEIVER="single_chat_android_broadcast_receiver";
    public static final String ANDROID_STORED_MESSAGES_SENT="medx.com.stored.messages.sent_broadcast_reciver";
    public static final String ANDROID_CLICKED_PHOTO_SENT_FROM_CAMERA_SCREEN="medx.com.clicked.media.from.camera_broadcast_reciver";
    public static final String ANDROID_CLICKED_PHOTO_DELETE_FROM_PARENT="medx.com.clicked.media.delete.from.parent_broadcast_reciver";

    public static String AFTER_REMOVE_MEMBER_RECEIVER="com.sampleclinic.activities.MEAfterRemoveMemberReceiver";
    public static String PROGRESS_RECIEVER="com.progress";
    public static String CHAT_LIST_RECEIVER="com.homerefresh";
    public static String CHAT_MESSAGE_ACTION="com.sampleclinic.NewChatMessage";
    public static String ADD_MEMBER_TO_GROUP_ACTION="com.sampleclinic.addmembertogrp";
    public String SWIPE_POSITION_CHANGED="com_swipe_position_chang_broadcast";
    public static String CLOSE_ACTVITTY_RECEIVER = "com.sampleclinic.activities.CLOSERECEIVER";
    public static String CLOUD_RECEIVER = "com.sampleclinic.activities.Cloud";
    public static String ANDROID_PHOTOVIDEO_CAMERA_SEND_RESPONSE="com.sampleclinic.activities.ANDROIDPHOTOVIDEO_CAMERA_SENDRESPONSERECEIVER";
    public static String ANDROID_MEDIA_CHAT_BROADCAST="com.sampleclinic.android";
    public static String NETWORK_CONNECTION_RECEIVER = "com.medex.net.con";
    /*ACTION OF BADGECOUNT*/
    public String BADGE_BROADCAST_ACTION="com.badge_broadcast";

    public static String INTERNET_NOT_AVAIL = "No internet connection available.";
    public static String SERVER_COMM_PROBMEM = "Error while communication with server.";

    public static String POPUPWINDOW_BROADCASTRECEIVER = "com.application.background..popupwindow_receiver";

    /**
     * Starts with NETWORK_CONNECTION_RECEIVER's value but is a distinct string, so an exact-match
     * action filter treats the two separately.
     */
    public static String NETWORK_CONNECTION_RECEIVER_FOR_MESSAGE_FAIL = "com.medex.net.con.for.message.fail";
    public static final String MEDX_REALM_DATABASE_NAME = "com.medx.real.m.db";
    public static final String EXP_HEADER_FIRST_NAME="Contacts";
    public static final String EXP_HEADER_SECOND_NAME="Groups";
    public static final String ACTIVITY="group";

    /**
     * The leading space lets a name come first: "A" + ADDED_TO_GROUP_STR gives "A is added to
     * group."
     */
    String ADDED_TO_GROUP_STR = " is added to group.";
    String REMOVED_TO_GROUP_STR = " is removed from group.";

  	String PERMISSION_DENIED_TITLE = "Cannot register account due to required permissions being denied";
  	String PERMISSION_DENIED_BODY = "User will have to accept all permissions in order to register an account successfully.";
}
