/*
 * Serializable holder of ten public strings; with no declared serialVersionUID, the runtime
 * derives one.
 */
package com.fenvanix.bean;

import java.io.Serializable;

public class MediaShareChatBean implements Serializable {

    public String sharedId, cloudId, messageID, url, localMsgID, caption, msgSaveStatus, cloudType, erorrCode, errorMsg;

}
