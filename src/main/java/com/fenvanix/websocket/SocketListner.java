/*
 * Callbacks for socket events: an incoming chat message and typing notices, given as a string or a
 * bean.
 */
package com.fenvanix.websocket;

import com.fenvanix.bean.ChatMessageBean;

 public interface SocketListner {
    
    void onSocketMassage(ChatMessageBean chatMessageBean);
    
    void onTypingMessage(String fromOID);
    
    void onTypingMessage(ChatMessageBean chatMessageBean);
}
