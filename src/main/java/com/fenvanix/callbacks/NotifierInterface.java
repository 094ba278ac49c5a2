/*
 * Callback that hands a list of chat messages to a listener, together with a flag for not-sent
 * messages.
 */
package com.fenvanix.callbacks;

import com.fenvanix.bean.ChatMessageBean;

import java.util.List;

public interface NotifierInterface {

    public void messageNotifier(List<ChatMessageBean> chatMessageBeanList, boolean isNotSentMessage);
}
