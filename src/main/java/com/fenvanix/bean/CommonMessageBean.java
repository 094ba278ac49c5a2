/*
 * Holds one chat message as a Realm database object: its text, sender and receiver ids, group and
 * session ids, delivery, read and flag statuses, file and link attachment details and a raw
 * thumbnail. Each public getter or setter does no work of its own and forwards to a matching
 * realmGet$ or realmSet$ accessor, which by itself only reads or writes the backing field. That
 * indirection lets a Realm-managed proxy subclass override the accessors, so reads and writes on a
 * managed object go to its stored row instead of the Java field. The constructor first attaches a
 * proxy to its Realm context and then clears the boolean flags through those same accessors.
 */
package com.fenvanix.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_fenvanix_bean_CommonMessageBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Model class for storing the messages
 *
 */


public class CommonMessageBean extends RealmObject implements com_fenvanix_bean_CommonMessageBeanRealmProxyInterface {

    /**
     * Realm keys stored rows by this value, so each message written to the database needs a
     * distinct localMsgId; it is a separate field from msgId and nothing here links the two.
     */
    @PrimaryKey
    private String localMsgId;
    private String caption;
    private String fileType;
    /**
     * A separate column from receiverId: getsReceiverId and setsReceiverId touch only this field,
     * so the two ids can hold different values and updating one leaves the other unchanged.
     */
    private String sReceiverId;
    /**
     * Stored as a long and reached through getmFileSize and setmFileSize; this class sets no unit
     * and accepts any value, zero and negative included.
     */
    private long mFileSize;
    /**
     * Integer code whose meaning is not defined in this class; it is stored and returned exactly
     * as given and is 0 on a new object.
     */
    private int singleOrGrp;
    private int beanType;
    private String fileName;
    private String customizedLink;
    private String customizedLinkTitle;
    /**
     * Boolean flag, not the String msgId: isMessageId and setMessageId read and write only this
     * flag and never look at msgId.
     */
    private boolean isMessageId;
    private boolean isVisibledate;
    private boolean isUploaded;

    /**
     * Not reset by the constructor, unlike the other flags; on a new unmanaged object it keeps
     * Java's default of false.
     */
    private boolean isFail;
    private boolean isAnimationStart;

    private String msgId;

    private String groupCreationstatus;

    private String msg;            // Actual Message
    /**
     * The capitalised name is carried into realmGet$MediaType and realmSet$MediaType, so renaming
     * the field means renaming both accessors, and for a Realm model it also changes the stored
     * column name.
     */
    private String MediaType;
    private String msgType;        // Type of the message
    private String chatHistoryId;
    private String cloudId;
    private String cloudType;
    private String flaggedStatus;
    private String flaggedTimeStamp;

    private String msgDeliveredStatus;

    /**
     * Kept as a String with no parsing or format check here, so any code that orders messages by
     * time has to parse it itself.
     */
    private String timeStamp;

    private String groupId;

    private String senderId;           // Sender Id

    private String receiverId;           //receiver Id

    private String sentRead;

    private String groupMessageReadStatus;

    private String sessionId;

    /**
     * Raw image bytes held in a Realm binary column; the plain accessors pass the array reference
     * through unchanged and accept null or an empty array.
     */
    private byte[] thumbnailImage;

    private String msgDate;

    /**
     * A String despite its boolean-style name, so callers decide what values mean yes or no;
     * nothing here restricts them.
     */
    private String isEsign;

    private String msgFileURl;

    /**
     * A String, unrelated to the thumbnailImage byte array; setting one never updates the other.
     */
    private String actualThummbnailImage;


    /**
     * Set to false by the constructor along with the other flags.
     */
    private boolean isCustomizedLinkUploaded;


    /**
     * Reading the field directly here would bypass a managed proxy's override and return the Java
     * field rather than the stored value, so every getter and setter in this block goes through
     * the realmGet$ or realmSet$ form.
     */
    public boolean isCustomizedLinkUploaded() {
        return realmGet$isCustomizedLinkUploaded();
    }

    public void setCustomizedLinkUploaded(boolean customizedLinkUploaded) {
        realmSet$isCustomizedLinkUploaded(customizedLinkUploaded);
    }

    public String getCustomizedLink() {
        return realmGet$customizedLink();
    }

    public void setCustomizedLink(String customizedLink) {
        realmSet$customizedLink(customizedLink);
    }

    public String getCustomizedLinkTitle() {
        return realmGet$customizedLinkTitle();
    }

    public void setCustomizedLinkTitle(String customizedLinkTitle) {
        realmSet$customizedLinkTitle(customizedLinkTitle);
    }

    public int getSingleOrGrp() {
        return realmGet$singleOrGrp();
    }

    public void setSingleOrGrp(int singleOrGrp) {
        realmSet$singleOrGrp(singleOrGrp);
    }

    public String getsReceiverId() {
        return realmGet$sReceiverId();
    }

    /**
     * Writes sReceiverId only; despite the parameter name, the receiverId field is written by
     * setReceiverId.
     */
    public void setsReceiverId(String receiverId) {
        realmSet$sReceiverId(receiverId);
    }

    //fileSize
    public long getmFileSize() {
        return realmGet$mFileSize();
    }

    public void setmFileSize(long fileSize) {
        realmSet$mFileSize(fileSize);
    }


    public int getBeanType() {
        return realmGet$beanType();
    }

    public void setBeanType(int beanType) {
        realmSet$beanType(beanType);
    }

    /**
     * Realm creates model and proxy instances through the public no-argument constructor, so it
     * has to stay.
     */
    public CommonMessageBean() {
        // Managed proxies need their Realm context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // These writes go through realmSet$ rather than the fields so that on a proxy they run the
        // proxy's overrides; that is why the context injection above has to come first.
        realmSet$isMessageId(false);
        realmSet$isVisibledate(false);
        realmSet$isUploaded(false);
        realmSet$isAnimationStart(false);
        // Every boolean flag except isFail is cleared here; the String and numeric fields keep
        // Java defaults of null and zero.
        realmSet$isCustomizedLinkUploaded(false);
    }

    public String getFileType() {
        return realmGet$fileType();
    }

    public void setFileType(String fileType) {
        realmSet$fileType(fileType);
    }

    public String getFileName() {
        return realmGet$fileName();
    }

    public void setFileName(String fileName) {
        realmSet$fileName(fileName);
    }

    public String getCaption() {
        return realmGet$caption();
    }

    public void setCaption(String caption) {
        realmSet$caption(caption);
    }

    public String getChatHistoryId() {
        return realmGet$chatHistoryId();
    }

    public void setChatHistoryId(String chatHistoryId) {
        realmSet$chatHistoryId(chatHistoryId);
    }

    public String getCloudId() {
        return realmGet$cloudId();
    }

    public void setCloudId(String cloudId) {
        realmSet$cloudId(cloudId);
    }

    public String getCloudType() {
        return realmGet$cloudType();
    }

    public void setCloudType(String cloudType) {
        realmSet$cloudType(cloudType);
    }

    public String getFlaggedStatus() {
        return realmGet$flaggedStatus();
    }

    public void setFlaggedStatus(String flaggedStatus) {
        realmSet$flaggedStatus(flaggedStatus);
    }

    public String getFlaggedTimeStamp() {
        return realmGet$flaggedTimeStamp();
    }

    public void setFlaggedTimeStamp(String flaggedTimeStamp) {
        realmSet$flaggedTimeStamp(flaggedTimeStamp);
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public String getIsEsign() {
        return realmGet$isEsign();
    }

    public void setIsEsign(String isEsign) {
        realmSet$isEsign(isEsign);
    }

    public String getLocalMsgId() {
        return realmGet$localMsgId();
    }

    public void setLocalMsgId(String localMsgId) {
        realmSet$localMsgId(localMsgId);
    }

    public String getMsg() {
        return realmGet$msg();
    }

    public void setMsg(String msg) {
        realmSet$msg(msg);
    }

    public String getMsgDate() {
        return realmGet$msgDate();
    }

    public void setMsgDate(String msgDate) {
        realmSet$msgDate(msgDate);
    }


    public String getMsgDeliveredStatus() {
        return realmGet$msgDeliveredStatus();
    }

    public void setMsgDeliveredStatus(String deliveredStatus) {
        realmSet$msgDeliveredStatus(deliveredStatus);
    }

    public String getMsgId() {
        return realmGet$msgId();
    }

    public void setMsgId(String msgId) {
        realmSet$msgId(msgId);
    }

    public String getMsgType() {
        return realmGet$msgType();
    }

    public void setMsgType(String msgType) {
        realmSet$msgType(msgType);
    }

    public String getMsgFileURl() {
        return realmGet$msgFileURl();
    }

    public void setMsgFileURl(String msgFileURl) {
        realmSet$msgFileURl(msgFileURl);
    }

    public byte[] getThumbnailImage() {
        return realmGet$thumbnailImage();
    }

    /**
     * Stores the given array reference as it is, null included; on an unmanaged object later
     * changes the caller makes to that array show through getThumbnailImage.
     */
    public void setThumbnailImage(byte[] thumbnailImage) {
        realmSet$thumbnailImage(thumbnailImage);
    }

    public String getActualThummbnailImage() {
        return realmGet$actualThummbnailImage();
    }

    public void setActualThummbnailImage(String actualThummbnailImage) {
        realmSet$actualThummbnailImage(actualThummbnailImage);
    }

    public String getReceiverId() {
        return realmGet$receiverId();
    }

    public void setReceiverId(String receiverId) {
        realmSet$receiverId(receiverId);
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public String getSessionId() {
        return realmGet$sessionId();
    }

    public void setSessionId(String sessionId) {
        realmSet$sessionId(sessionId);
    }

    public String getTimeStamp() {
        return realmGet$timeStamp();
    }

    public void setTimeStamp(String timeStamp) {
        realmSet$timeStamp(timeStamp);
    }


    public String getSentRead() {
        return realmGet$sentRead();
    }

    public void setSentRead(String sentRead) {
        realmSet$sentRead(sentRead);
    }

    /**
     * Returns the boolean flag only; it says nothing about whether msgId is null or empty.
     */
    public boolean isMessageId() {
        return realmGet$isMessageId();
    }

    public void setMessageId(boolean messageId) {
        realmSet$isMessageId(messageId);
    }

    public boolean isVisibledate() {
        return realmGet$isVisibledate();
    }

    public void setVisibledate(boolean visibledate) {
        realmSet$isVisibledate(visibledate);
    }

    public String getGroupCreationstatus() {
        return realmGet$groupCreationstatus();
    }

    public void setGroupCreationstatus(String groupCreationstatus) {
        realmSet$groupCreationstatus(groupCreationstatus);
    }

    public boolean isUploaded() {
        return realmGet$isUploaded();
    }

    public void setUploaded(boolean uploaded) {
        realmSet$isUploaded(uploaded);
    }

    public String getMediaType() {
        return realmGet$MediaType();
    }

    public void setMediaType(String mediaType) {
        realmSet$MediaType(mediaType);
    }

    public boolean isAnimationStart() {
        return realmGet$isAnimationStart();
    }

    public void setAnimationStart(boolean animationStart) {
        realmSet$isAnimationStart(animationStart);
    }

    public String getGroupMessageReadStatus() {
        return realmGet$groupMessageReadStatus();
    }

    public void setGroupMessageReadStatus(String groupMessageReadStatus) {
        realmSet$groupMessageReadStatus(groupMessageReadStatus);
    }

    public boolean isFail() {
        return realmGet$isFail();
    }

    public void setFail(boolean fail) {
        realmSet$isFail(fail);
    }

    /**
     * From here to the end of the class are the unmanaged implementations of the proxy interface
     * this class declares; each method name must match that interface exactly or the class will
     * not compile.
     */
    public String realmGet$MediaType() {
        return this.MediaType;
    }

    public String realmGet$actualThummbnailImage() {
        return this.actualThummbnailImage;
    }

    public int realmGet$beanType() {
        return this.beanType;
    }

    public String realmGet$caption() {
        return this.caption;
    }

    public String realmGet$chatHistoryId() {
        return this.chatHistoryId;
    }

    public String realmGet$cloudId() {
        return this.cloudId;
    }

    public String realmGet$cloudType() {
        return this.cloudType;
    }

    public String realmGet$customizedLink() {
        return this.customizedLink;
    }

    public String realmGet$customizedLinkTitle() {
        return this.customizedLinkTitle;
    }

    public String realmGet$fileName() {
        return this.fileName;
    }

    public String realmGet$fileType() {
        return this.fileType;
    }

    public String realmGet$flaggedStatus() {
        return this.flaggedStatus;
    }

    public String realmGet$flaggedTimeStamp() {
        return this.flaggedTimeStamp;
    }

    public String realmGet$groupCreationstatus() {
        return this.groupCreationstatus;
    }

    public String realmGet$groupId() {
        return this.groupId;
    }

    public String realmGet$groupMessageReadStatus() {
        return this.groupMessageReadStatus;
    }

    public boolean realmGet$isAnimationStart() {
        return this.isAnimationStart;
    }

    public boolean realmGet$isCustomizedLinkUploaded() {
        return this.isCustomizedLinkUploaded;
    }

    public String realmGet$isEsign() {
        return this.isEsign;
    }

    public boolean realmGet$isFail() {
        return this.isFail;
    }

    public boolean realmGet$isMessageId() {
        return this.isMessageId;
    }

    public boolean realmGet$isUploaded() {
        return this.isUploaded;
    }

    public boolean realmGet$isVisibledate() {
        return this.isVisibledate;
    }

    public String realmGet$localMsgId() {
        return this.localMsgId;
    }

    public long realmGet$mFileSize() {
        return this.mFileSize;
    }

    public String realmGet$msg() {
        return this.msg;
    }

    public String realmGet$msgDate() {
        return this.msgDate;
    }

    public String realmGet$msgDeliveredStatus() {
        return this.msgDeliveredStatus;
    }

    public String realmGet$msgFileURl() {
        return this.msgFileURl;
    }

    public String realmGet$msgId() {
        return this.msgId;
    }

    public String realmGet$msgType() {
        return this.msgType;
    }

    public String realmGet$receiverId() {
        return this.receiverId;
    }

    public String realmGet$sReceiverId() {
        return this.sReceiverId;
    }

    public String realmGet$senderId() {
        return this.senderId;
    }

    public String realmGet$sentRead() {
        return this.sentRead;
    }

    public String realmGet$sessionId() {
        return this.sessionId;
    }

    public int realmGet$singleOrGrp() {
        return this.singleOrGrp;
    }

    public byte[] realmGet$thumbnailImage() {
        return this.thumbnailImage;
    }

    public String realmGet$timeStamp() {
        return this.timeStamp;
    }

    /**
     * No setter validates its input: null, empty and repeated values are stored as given, and
     * uniqueness of localMsgId is left to Realm's primary-key handling when the object is written.
     */
    public void realmSet$MediaType(String mediaType) {
        this.MediaType = mediaType;
    }

    public void realmSet$actualThummbnailImage(String actualThummbnailImage) {
        this.actualThummbnailImage = actualThummbnailImage;
    }

    public void realmSet$beanType(int beanType) {
        this.beanType = beanType;
    }

    public void realmSet$caption(String caption) {
        this.caption = caption;
    }

    public void realmSet$chatHistoryId(String chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    public void realmSet$cloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void realmSet$cloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public void realmSet$customizedLink(String customizedLink) {
        this.customizedLink = customizedLink;
    }

    public void realmSet$customizedLinkTitle(String customizedLinkTitle) {
        this.customizedLinkTitle = customizedLinkTitle;
    }

    public void realmSet$fileName(String fileName) {
        this.fileName = fileName;
    }

    public void realmSet$fileType(String fileType) {
        this.fileType = fileType;
    }

    public void realmSet$flaggedStatus(String flaggedStatus) {
        this.flaggedStatus = flaggedStatus;
    }

    public void realmSet$flaggedTimeStamp(String flaggedTimeStamp) {
        this.flaggedTimeStamp = flaggedTimeStamp;
    }

    public void realmSet$groupCreationstatus(String groupCreationstatus) {
        this.groupCreationstatus = groupCreationstatus;
    }

    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    public void realmSet$groupMessageReadStatus(String groupMessageReadStatus) {
        this.groupMessageReadStatus = groupMessageReadStatus;
    }

    public void realmSet$isAnimationStart(boolean isAnimationStart) {
        this.isAnimationStart = isAnimationStart;
    }

    public void realmSet$isCustomizedLinkUploaded(boolean isCustomizedLinkUploaded) {
        this.isCustomizedLinkUploaded = isCustomizedLinkUploaded;
    }

    public void realmSet$isEsign(String isEsign) {
        this.isEsign = isEsign;
    }

    public void realmSet$isFail(boolean isFail) {
        this.isFail = isFail;
    }

    public void realmSet$isMessageId(boolean isMessageId) {
        this.isMessageId = isMessageId;
    }

    public void realmSet$isUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void realmSet$isVisibledate(boolean isVisibledate) {
        this.isVisibledate = isVisibledate;
    }

    /**
     * On an unmanaged object this only replaces the field; the key Realm stores is whatever value
     * the object holds at the moment it is written.
     */
    public void realmSet$localMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public void realmSet$mFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void realmSet$msg(String msg) {
        this.msg = msg;
    }

    public void realmSet$msgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public void realmSet$msgDeliveredStatus(String msgDeliveredStatus) {
        this.msgDeliveredStatus = msgDeliveredStatus;
    }

    public void realmSet$msgFileURl(String msgFileURl) {
        this.msgFileURl = msgFileURl;
    }

    public void realmSet$msgId(String msgId) {
        this.msgId = msgId;
    }

    public void realmSet$msgType(String msgType) {
        this.msgType = msgType;
    }

    public void realmSet$receiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void realmSet$sReceiverId(String sReceiverId) {
        this.sReceiverId = sReceiverId;
    }

    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    public void realmSet$sentRead(String sentRead) {
        this.sentRead = sentRead;
    }

    public void realmSet$sessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void realmSet$singleOrGrp(int singleOrGrp) {
        this.singleOrGrp = singleOrGrp;
    }

    public void realmSet$thumbnailImage(byte[] thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    /**
     * Any accessor the proxy interface declares needs an implementation in this class, so a new
     * persisted field also needs its own realmGet$ and realmSet$ pair here.
     */
    public void realmSet$timeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
