/*
 * Polls the socket input stream kept in MEDXSingltone and forwards each chunk of bytes, decoded as
 * UTF-8, to the handler given at construction. run calls readMessageFromSocket in a loop until an
 * exception while reading clears mIsRunningThread. When no bytes are waiting, the call returns an
 * empty string at once and the loop polls again.
 */
package com.fenvanix.socket.impliment;

import android.os.Handler;
import android.os.Message;

import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

//reads incoming data from the socket input stream and posts it to the handler
public class RunningThread extends Thread {
    String tag = "RunningThread";
    Handler handler;
    private boolean mIsRunningThread = true;
    public static final int MESSAGE_READ = 1;
    /**
     * Copied once when the class loads, so a later setSocket on the singleton does not change it.
     */
    public static Socket socket = MEDXSingltone.getInstance().getSocket();
    public static boolean connected;
    public static ByteArrayOutputStream byteArrayOutputStream;
    public static byte[] buffer;
    SocketCallback callback;
    public static InputStream inputStream;

    public RunningThread(Handler handler) {
        mIsRunningThread = true;
        this.handler = handler;
    }

    public void run() {
        super.run();
        while (mIsRunningThread) {
            readMessageFromSocket();
        }
    }

    public String readMessageFromSocket() {

        String message = "";

        try {
            int read;
            inputStream = MEDXSingltone.getInstance().getInputStream();
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            buffer = new byte[1024];
            String readMessage = "";

            try {
                if (inputStream.available() > 0){
                    // The buffer size follows available(): 300 waiting bytes give a 300-byte
                    // buffer and 1500 give 2048. read may return fewer bytes, so only the bytes
                    // actually read are copied.
                    if (inputStream.available() > 1024)
                        buffer = new byte[2048];
                    else if (inputStream.available() > 2048)
                        buffer = new byte[3072];
                    else
                        buffer = new byte[inputStream.available()];

                    Logger.i(tag, "Buffer Available" + inputStream.available());
                    read = inputStream.read(buffer);
                    byteArrayOutputStream = new ByteArrayOutputStream(read);
                    byteArrayOutputStream.write(buffer, 0, read);
                    // A multibyte character split between two reads decodes as replacement
                    // characters.
                    readMessage = byteArrayOutputStream.toString("UTF-8");

                    Message msg = Message.obtain();
                    msg.obj = readMessage;
                    handler.sendMessage(msg);
                    return readMessage;
                }
            } catch (Exception socketEx) {
                socketEx.printStackTrace();
                mIsRunningThread = false;
                Logger.e(tag, "Socket closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
}
