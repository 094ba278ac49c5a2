/*
 * Stand-in for io.realm.com_fenvanix_bean_CommonMessageBeanRealmProxyInterface, which Realm's
 * annotation processor generates for com.fenvanix.bean.CommonMessageBean. The processor cannot
 * run here (Realm needs native libraries that do not load on this JVM; see Realm.java in this
 * folder), so the interface is written out: one realmGet$/realmSet$ pair per stored field, as
 * the bean implements them.
 */
package io.realm;

public interface com_fenvanix_bean_CommonMessageBeanRealmProxyInterface {

    String realmGet$MediaType();
    String realmGet$actualThummbnailImage();
    int realmGet$beanType();
    String realmGet$caption();
    String realmGet$chatHistoryId();
    String realmGet$cloudId();
    String realmGet$cloudType();
    String realmGet$customizedLink();
    String realmGet$customizedLinkTitle();
    String realmGet$fileName();
    String realmGet$fileType();
    String realmGet$flaggedStatus();
    String realmGet$flaggedTimeStamp();
    String realmGet$groupCreationstatus();
    String realmGet$groupId();
    String realmGet$groupMessageReadStatus();
    boolean realmGet$isAnimationStart();
    boolean realmGet$isCustomizedLinkUploaded();
    String realmGet$isEsign();
    boolean realmGet$isFail();
    boolean realmGet$isMessageId();
    boolean realmGet$isUploaded();
    boolean realmGet$isVisibledate();
    String realmGet$localMsgId();
    long realmGet$mFileSize();
    String realmGet$msg();
    String realmGet$msgDate();
    String realmGet$msgDeliveredStatus();
    String realmGet$msgFileURl();
    String realmGet$msgId();
    String realmGet$msgType();
    String realmGet$receiverId();
    String realmGet$sReceiverId();
    String realmGet$senderId();
    String realmGet$sentRead();
    String realmGet$sessionId();
    int realmGet$singleOrGrp();
    byte[] realmGet$thumbnailImage();
    String realmGet$timeStamp();

    void realmSet$MediaType(String mediaType);
    void realmSet$actualThummbnailImage(String actualThummbnailImage);
    void realmSet$beanType(int beanType);
    void realmSet$caption(String caption);
    void realmSet$chatHistoryId(String chatHistoryId);
    void realmSet$cloudId(String cloudId);
    void realmSet$cloudType(String cloudType);
    void realmSet$customizedLink(String customizedLink);
    void realmSet$customizedLinkTitle(String customizedLinkTitle);
    void realmSet$fileName(String fileName);
    void realmSet$fileType(String fileType);
    void realmSet$flaggedStatus(String flaggedStatus);
    void realmSet$flaggedTimeStamp(String flaggedTimeStamp);
    void realmSet$groupCreationstatus(String groupCreationstatus);
    void realmSet$groupId(String groupId);
    void realmSet$groupMessageReadStatus(String groupMessageReadStatus);
    void realmSet$isAnimationStart(boolean isAnimationStart);
    void realmSet$isCustomizedLinkUploaded(boolean isCustomizedLinkUploaded);
    void realmSet$isEsign(String isEsign);
    void realmSet$isFail(boolean isFail);
    void realmSet$isMessageId(boolean isMessageId);
    void realmSet$isUploaded(boolean isUploaded);
    void realmSet$isVisibledate(boolean isVisibledate);
    void realmSet$localMsgId(String localMsgId);
    void realmSet$mFileSize(long mFileSize);
    void realmSet$msg(String msg);
    void realmSet$msgDate(String msgDate);
    void realmSet$msgDeliveredStatus(String msgDeliveredStatus);
    void realmSet$msgFileURl(String msgFileURl);
    void realmSet$msgId(String msgId);
    void realmSet$msgType(String msgType);
    void realmSet$receiverId(String receiverId);
    void realmSet$sReceiverId(String sReceiverId);
    void realmSet$senderId(String senderId);
    void realmSet$sentRead(String sentRead);
    void realmSet$sessionId(String sessionId);
    void realmSet$singleOrGrp(int singleOrGrp);
    void realmSet$thumbnailImage(byte[] thumbnailImage);
    void realmSet$timeStamp(String timeStamp);
}
