/*
 * Contract for a socket client that connects, optionally with a listener, closes, writes text
 * messages and reads replies directly, by thread or by callback.
 */
package com.fenvanix.websocket;

public interface SocketManager {

    void connectToSocket();

    void connectToSocket(SocketConnection.Listner listner);

    void closeSocketConnection();

    void writeMessage(String message);

    void startReadMessageThread();

    String readMessageFromSocket();

    String recMessageFromSocket(SocketConnection.RecMsgCallBack recMsgCallBack);
}
