/*
 * Holds one chat message, its ids, text, timestamps, status strings and media details, together
 * with UI flags such as selection and animation, and can be serialized. Two beans are equal when
 * their server msgId matches or, when isMessageId is set on the receiver, when their localMsgId
 * matches. Two orderings are offered: compare sorts by timeStamp parsed as a number, while
 * compareTo sorts by the calendar day of msgDate and ignores the time of day. Parse failures in
 * either ordering do not throw; the bad value counts as 0 or the pair counts as equal.
 */
package com.fenvanix.bean;

import com.fenvanix.log.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ChatMessageBean implements Comparator<ChatMessageBean>, Serializable, Comparable<ChatMessageBean> {
    /**
     * Fixed version, so serialized beans stay readable while the field set keeps its shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * All stored as strings; timeStamp must be a whole number for compare, and msgDate must follow
     * "yyyy-MM-dd'T'HH:mm:ss" for compareTo.
     */
    private String receiverId, msgId, deletedStatus, msgType, timeStamp,
            senderId, msgFileURl, msg, msgDate, msgDeliveredStatus, flaggedStatus, actualThummbnailImage, cloudId, cloudType, MediaType, caption, localMsgId, deletedBy, deletedTimeStamp, flaggedTimeStamp, groupId;
    /**
     * Public, yet it also has a getter and setter further down; both reach the same field.
     */
    public String sentRead;
    private String urgentStatus, urgentTimeStamp;
    private String operationType, isEsign;
    private String sessionId, chatHistoryId;
    private int beanType;
    private byte[] thumbnailImage;
    private String fileType, fileName;
    private String medxId;
    private boolean isAndroidMedia = false;
    private String sReceiverId;
    private boolean isFail;
    private long mFileSize;
    /**
     * When true on the receiver, equals also accepts a matching localMsgId, which lets a message
     * be matched before the server has given it a msgId.
     */
    public boolean isMessageId = false;
    public boolean isChecked = false;
    public boolean isSelected = false;
    public boolean isVisibledate = false;
    public boolean isUploaded = false;
    public boolean isCircularImage = false;
    public String friendRequest;
    public boolean isRemoteWiped = false;
    public boolean isRetryImagedownload = false;
    public String isAddRemoveGroupMember;
    public boolean isAnimationStart = false;
    public String dateKey;
    public int processID ;
    public String groupMessageReadStatus;
    public String debugChat;
    public String serverId;
    public String id;
    public String blockUnBlock;
    public boolean isMEMAddRemove;
    public String dndStatus;
    public String dndMessage;
    public String locationStatusChanged;
    public String groupCreationstatus;

    /**
     * Starts true, so a new bean is marked for the balloon animation until it is cleared.
     */
    private boolean flagForBalloonAnimation = true;

    public int getSingleOrGrp() {
        return singleOrGrp;
    }

    public void setSingleOrGrp(int singleOrGrp) {
        this.singleOrGrp = singleOrGrp;
    }

    /**
     * Declared after its accessors; starts at 0.
     */
    private  int singleOrGrp=0;

    public boolean isUploadedFlagForRealm() {
        return isUploadedFlagForRealm;
    }

    public void setUploadedFlagForRealm(boolean uploadedFlagForRealm) {
        isUploadedFlagForRealm = uploadedFlagForRealm;
    }

    /**
     * Starts true, unlike isUploaded, which starts false.
     */
    private boolean isUploadedFlagForRealm=true;

    public String getsReceiverId() {
        return sReceiverId;
    }

    public void setsReceiverId(String sReceiverId) {
        this.sReceiverId = sReceiverId;
    }

    public long getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public int getBeanType() {
        return beanType;
    }

    public void setBeanType(int beanType) {
        this.beanType = beanType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isFail() {
        return isFail;
    }

    public void setFail(boolean isFail) {
        this.isFail = isFail;
    }

    public boolean isAndroidMedia() {
        return isAndroidMedia;
    }

    public void setAndroidMedia(boolean isAndroidMedia) {
        this.isAndroidMedia = isAndroidMedia;
    }

    public String getIsAddRemoveGroupMember() {
        return isAddRemoveGroupMember;
    }

    public void setIsAddRemoveGroupMember(String isAddRemoveGroupMember) {
        this.isAddRemoveGroupMember = isAddRemoveGroupMember;
    }

    public String getGroupMessageReadStatus() {
        return groupMessageReadStatus;
    }

    public void setGroupMessageReadStatus(String groupMessageReadStatus) {
        this.groupMessageReadStatus = groupMessageReadStatus;
    }

    public boolean isFlagForBalloonAnimation() {
        return flagForBalloonAnimation;
    }

    public void setFlagForBalloonAnimation(boolean flagForBalloonAnimation) {
        this.flagForBalloonAnimation = flagForBalloonAnimation;
    }

    public String getMedxId() {
        return medxId;
    }

    public void setMedxId(String medxId) {
        this.medxId = medxId;
    }

    public String getMediaType() {
        return MediaType;
    }

    public void setMediaType(String mediaType) {
        MediaType = mediaType;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getChatHistoryId() {
        return chatHistoryId;
    }

    public void setChatHistoryId(String chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getDeletedStatus() {
        return deletedStatus;
    }

    public void setDeletedStatus(String deletedStatus) {
        this.deletedStatus = deletedStatus;
    }

    public String getDeletedTimeStamp() {
        return deletedTimeStamp;
    }

    public void setDeletedTimeStamp(String deletedTimeStamp) {
        this.deletedTimeStamp = deletedTimeStamp;
    }

    public String getFlaggedStatus() {
        return flaggedStatus;
    }

    public void setFlaggedStatus(String flaggedStatus) {
        this.flaggedStatus = flaggedStatus;
    }

    public String getFlaggedTimeStamp() {
        return flaggedTimeStamp;
    }

    public void setFlaggedTimeStamp(String flaggedTimeStamp) {
        this.flaggedTimeStamp = flaggedTimeStamp;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsEsign() {
        return isEsign;
    }

    public void setIsEsign(String isEsign) {
        this.isEsign = isEsign;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgDeliveredStatus() {
        return msgDeliveredStatus;
    }

    public void setMsgDeliveredStatus(String msgDeliveredStatus) {
        this.msgDeliveredStatus = msgDeliveredStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUrgentStatus() {
        return urgentStatus;
    }

    public void setUrgentStatus(String urgentStatus) {
        this.urgentStatus = urgentStatus;
    }

    public String getUrgentTimeStamp() {
        return urgentTimeStamp;
    }

    public void setUrgentTimeStamp(String urgentTimeStamp) {
        this.urgentTimeStamp = urgentTimeStamp;
    }

    public String getSentRead() {
        return sentRead;
    }

    public void setSentRead(String sentRead) {
        this.sentRead = sentRead;
    }

    public String getMsgFileURl() {
        return msgFileURl;
    }

    public void setMsgFileURl(String msgFileURl) {
        this.msgFileURl = msgFileURl;
    }

    public byte[] getThumbnailImage() {
        return thumbnailImage;
    }

    public void setThumbnailImage(byte[] thumbnailImage) {
        this.thumbnailImage = thumbnailImage;
    }

    public String getActualThummbnailImage() {
        return actualThummbnailImage;
    }

    public void setActualThummbnailImage(String actualThummbnailImage) {
        this.actualThummbnailImage = actualThummbnailImage;
    }

    /**
     * Either test is enough: matching msgIds, checked only when this.msgId is non-null, or
     * matching localMsgIds, checked only when this.isMessageId is true. Example: both msgIds null,
     * isMessageId true and localMsgId "a" on both gives true. Both flags are taken from the
     * receiver, not from the argument.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        boolean localIdequals = false;
        boolean msgIdEquals = false;
        ChatMessageBean bean = (ChatMessageBean) obj;

        if (bean != null && bean instanceof ChatMessageBean) {
            if (this.msgId != null)
                msgIdEquals = this.msgId.equals(bean.msgId);
            if (this.isMessageId)
                localIdequals = this.localMsgId.equals(bean.localMsgId);
        }
        if (localIdequals || msgIdEquals) {
            isEquals = true;
        }
        return isEquals;
    }

    /**
     * A constant keeps every pair that equals can match in one bucket of a HashMap or HashSet, at
     * the cost of every bean sharing that bucket.
     */
    @Override
    public int hashCode() {
        // equals() may match on either msgId or localMsgId, so no single id can be hashed consistently
        return 0;
    }

    @Override
    public String toString() {
        // Prints only timeStamp, msgId and debugChat, which is what the log lines need to trace
        // ordering.
        return "ChatMessageBean [timeStamp=" + timeStamp + " message===" + msgId + ","+debugChat+ "]";
    }

    /**
     * A null bean or a timeStamp that does not parse as a long counts as 0, so it sorts before
     * every positive stamp: "1700" against "abc" compares 1700 with 0 and returns 1. Long.compare
     * avoids the overflow a subtraction could cause.
     */
    @Override
    public int compare(ChatMessageBean bean1,ChatMessageBean bean2) {
        long newDate = 0;
        if (bean1 != null) {
            try {
                newDate = Long.parseLong(bean1.getTimeStamp());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i(ChatMessageBean.class.getSimpleName(), "Message date time ::" + newDate);
            }
        }
        long previousDate = 0;
        if (bean2 != null) {
           try {
               previousDate = Long.parseLong(bean2.getTimeStamp());
            } catch (Exception e) {
               Logger.i(ChatMessageBean.class.getSimpleName(), "Message date time ::Another ::" + previousDate);
            }
        }
        return Long.compare(newDate, previousDate);
    }

    /**
     * A null argument is treated as equal to this bean.
     */
    @Override
    public int compareTo(ChatMessageBean o) {
        if (o == null) {
            return 0;
        }
        // New formatters on every call; SimpleDateFormat is not thread-safe, so a shared instance
        // would need locking.
        SimpleDateFormat weekFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date newDate = null;
        Date previousDate = null;
        try {
            // Parsing the full stamp, formatting it as a bare day and parsing that again yields
            // midnight of that day in the default time zone; two messages on the same day at
            // different hours therefore compare as 0, and an earlier day on this bean gives a
            // negative result.
            previousDate = newFormat.parse(newFormat.format(weekFormat.parse(this.getMsgDate())));
            newDate = newFormat.parse(newFormat.format(weekFormat.parse(o.getMsgDate())));
            Logger.e("Previous date and newDate ", previousDate + " " + newDate);
            return previousDate.compareTo(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A msgDate that fails to parse makes the pair count as equal rather than throwing.
        return 0;
    }
}
