/*
 * Has MediaShareChatBean's ten strings, plus messageId and localMsgId as distinct fields.
 */
package com.fenvanix.bean;

public class ShareCloudMediaMsgBean {

    public String cloudType, sharedId, messageID, cloudId, erorrCode, url, msgSaveStatus, errorMsg, caption, localMsgID, messageId, localMsgId;
}
