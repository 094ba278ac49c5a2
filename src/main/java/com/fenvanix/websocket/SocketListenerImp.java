/*
 * Passes bean-carrying socket events to the activity given at construction: typing notices go to
 * onTyping and incoming messages to onMessageRead, while the String typing callback does nothing.
 */
package com.fenvanix.websocket;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.bean.ChatMessageBean;

public class SocketListenerImp implements SocketListner {

    MEParentActivity activity;
  public SocketListenerImp(MEParentActivity activity){
      this.activity = activity;
  }

    @Override
    public void onTypingMessage(String msu) {

    }

    @Override
    public void onTypingMessage(ChatMessageBean msu) {
    activity.onTyping(msu);
    }

    @Override
    public void onSocketMassage(ChatMessageBean msu) {
    activity.onMessageRead(msu);
    }
}
