/*
 * Receives socket event types from the Subject it is attached to.
 */
package com.fenvanix.medxinterface;

import com.fenvanix.socket.impliment.SocketCallBackImpl;

public interface Observer
{

    public void update(SocketCallBackImpl.SocketType stype);

    public void setSubject(Subject sub);
}
