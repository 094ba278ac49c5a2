/*
 * Callback contract for socket chat events; because it extends Handler.Callback, an implementer
 * must also supply handleMessage and can be passed to a Handler.
 */
package com.fenvanix.socket.impliment;

import android.os.Handler;

public interface SocketCallback extends Handler.Callback {

    void sendMessage(String sendMessage);
    void readMessage(String readbyteMessage);
    void typeMessage(String typeText);
    void userReadMessage(String readByte);
    void insertInDB(String sendObject);
    void onSingleMediaShare(Object contactResponseMsgObject);
    void onGroupMediaShare(Object grpChatMsgObject);
    void onGroupChatMsg(Object grpChatMsgObject);

}
