/*
 * Source side of an observer pairing for socket events: observers register and unregister,
 * notifyObserver passes a SocketType, and getUpdate returns an untyped value.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.socket.impliment.SocketCallBackImpl;

public interface Subject
{
    public void registerObserver(Observer observer);

    public void unRegisterObserver(Observer subObserver);

    public void notifyObserver(SocketCallBackImpl.SocketType type);

    public Object getUpdate();
}
