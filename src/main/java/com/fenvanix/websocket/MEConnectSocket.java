/*
 * Keeps a chat connection over a SocketChannel to a fixed host on port 8095. run connects, sends
 * the join line and starts a RecvThread that forwards each read chunk to the Handler, then every
 * five seconds writes a keep-alive and posts "0001#ONLINE". The receive thread and the run loop
 * share lastPingTime. When nothing has been read for more than five seconds or a write fails, run
 * closes the channel, posts "0000#OFFLINE", clears the singleton's connected flag and broadcasts
 * an intent. socketClose ends both threads from outside by closing the channel.
 */
package com.fenvanix.websocket;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

public class MEConnectSocket implements Runnable {

    final String TAG = MEConnectSocket.class.getSimpleName();
    Handler handler;
    private SocketChannel client = null;
    public RecvThread rt = null;
    /**
     * Written by the receive thread and read by run, hence volatile; it starts at construction, so
     * a connection that takes more than five seconds to open fails the first check.
     */
    private volatile long lastPingTime = System.currentTimeMillis();

    public MEConnectSocket(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            SocketAddress socketAddress = new InetSocketAddress("portal.example", 8095);
            this.client = SocketChannel.open(socketAddress);
            joinMEDXChat();

            Logger.e("MESOCKET", " establishSocketConnetion  : Socket connected ::");
            // Built once per connection and resent every five seconds while the link holds.
            String keepAliveMessage = "2000#" + MEDXSingltone.getInstance().getUserID();
            receiveMessage(client);

            while (1 == 1) {
                // Both conditions must hold. If the last read was at t=0 and the check runs at
                // t=5001 ms, the connection goes offline even though the write would succeed; a -1
                // from sendDataToSocketServer (null channel or write error) also goes offline.
                if (System.currentTimeMillis() - lastPingTime <= 5000 && sendDataToSocketServer(keepAliveMessage) != -1) {
                    try {
                        Message message = Message.obtain();
                        message.obj = "0001#ONLINE";
                        handler.sendMessage(message);
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // After socketClose has nulled client, this branch is skipped and the
                        // break below ends the loop without posting OFFLINE or broadcasting.
                        if (client != null) {
                            client.close();
                            Log.e(TAG, "Disconnected");
                            Message message = Message.obtain();
                            message.obj = "0000#OFFLINE";
                            handler.sendMessage(message);
                            MEDXSingltone.getInstance().isSocketConnected = false;
                            Intent in = new Intent("com.medex.socket.con");
                            MEApplication.getInstance().sendBroadcast(in);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Reached when connecting fails or the loop throws; it posts OFFLINE and clears the
            // flag but sends no broadcast.
            Logger.e(TAG, "Disconnected Catch");
            Message message = Message.obtain();
            message.obj = "0000#OFFLINE";
            handler.sendMessage(message);
            MEDXSingltone.getInstance().isSocketConnected = false;
            e.printStackTrace();
        }
    }

    /**
     * CLOSE SOCKET CONNETION HERE
     */
    public void socketClose() {
        // Clears the application's reference first, so a later joinMEDXChat sends nothing until it
        // is set again.
        MEApplication.getInstance().threadSocketConnetion = null;
        if (this.client != null) {
            try {
                client.close();
                this.client = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WRITE CHAT DATA TO SOCKET ON A BACKGROUND THREAD
     */
    public void writeToSocketThread(String message, String type) {
        // Arguments are the text and the request type as a decimal string; only "101" leads to a
        // write (see doInBackground).
        new WriteToSocketAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{message, type});
    }

    /**
     * WRITE CHAT DATA TO SOCKET IN THIS METHOD
     */
    int sendDataToSocketServer(String msg) {
        Logger.i(TAG, "In sendAsync");
        // Stays -1 when client is null or the write throws, which run treats as a lost connection.
        int bytesWritten = -1;
        try {
            Logger.e(TAG, "Sending data to socket server");
            // Encodes with the platform default charset, while the receive side decodes US-ASCII.
            ByteBuffer buf1 = ByteBuffer.wrap(msg.getBytes());
            if (client != null) {
                bytesWritten = client.write(buf1);
            }
            ((Buffer) buf1).clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesWritten;
    }

    /**
     * JOIN TO THE CHAT
     */
    public void joinMEDXChat() {
        if (MEApplication.getInstance().threadSocketConnetion != null) {
            try {
                sendDataToSocketServer("1000#" + Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEY_ID) + "#" + Utils.getValueFromSharePref(MEApplication.getInstance(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_PREF_KEYAUTHTOKEN) + "#\u001C");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * NOTIFY THREAD TO GET MSG FROM SOCKET
     */
    public void receiveMessage(SocketChannel socketChannel) {
        // Each call replaces rt with a new thread; an earlier one keeps running on its own
        // channel.
        rt = new RecvThread("Receive THread", socketChannel);
        rt.start();
    }

    public void interruptThread() {
        // Throws NullPointerException if receiveMessage has not run. The thread sees the flag only
        // between reads, so a blocked read keeps it alive until data arrives or the channel
        // closes.
        rt.val = false;
    }

    /*** This class receives messages through this socket */
    public class RecvThread extends Thread {
        public SocketChannel sc = null;
        public volatile boolean val = true;

        public RecvThread(String str, SocketChannel s) {
            super(str);
            sc = s;
        }

        public void run() {
            Log.e("TAG", "Receive Thread Started");
            // Each read chunk is decoded and posted on its own, so a message longer than the
            // 3096-byte buffer, or one split by the network, reaches the handler in pieces.
            ByteBuffer buf = ByteBuffer.allocate(3096);
            try {
                while (val) {
                    while (sc.read(buf) > 0) {
                        // Any received data counts as a ping and keeps run's five-second check
                        // passing.
                        lastPingTime = System.currentTimeMillis();
                        ((Buffer) buf).flip();
                        // The new decoder reports malformed input, so a byte above 127 throws a
                        // CharacterCodingException, an IOException, which ends the thread.
                        String str = Charset.forName("us-ascii").newDecoder().decode(buf).toString();
                        Log.d("receiveMsg", str);
                        Message message = Message.obtain();
                        message.obj = str;
                        handler.sendMessage(message);
                        ((Buffer) buf).clear();
                    }
                }
            } catch (IOException e) {
                // Closing the channel through socketClose also lands here and ends the thread.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /*** Writes the message to the socket when the request type is 101 */
    private class WriteToSocketAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String socketMessage = params[0];
            // A non-numeric type makes parseInt throw NumberFormatException, which escapes
            // doInBackground.
            Integer requestType = Integer.parseInt(params[1]);
            if (requestType != null) {
                switch (requestType) {
                    case 101:
                        Logger.i(TAG, "Type" + requestType);
                        sendDataToSocketServer(socketMessage);
                        break;
                }
            }
            return null;
        }
    }
}
