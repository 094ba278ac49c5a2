/*
 * Wraps an object in a Message and sends it through a Handler tied to the constructing thread's
 * looper.
 */
package com.fenvanix.websocket;

import android.os.Handler;
import android.os.Message;

public class SocketMessageParser {
    Object object;
    Handler handler = new Handler();
    Handler mHandler;
    public SocketMessageParser(Handler handler) {

    }


    public SocketMessageParser(Object msg) {
       this.object = msg;
        mHandler = handler;
        Message message = mHandler.obtainMessage();
        message.obj = msg;
        // A null payload is never sent.
        if (msg != null) {
            message.sendToTarget();
        }
    }

}
