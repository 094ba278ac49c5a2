/*
 * Implements SocketManager over a java.net.Socket kept in static fields, so all instances share
 * one connection to a fixed host on port 8095. etablishSocketConnection connects with a listener
 * whose joinChat writes the join line and then starts a reader thread. That thread polls
 * readMessageFromSocket, which reads only bytes already available, and posts each non-empty text
 * to the handler as MESSAGE_READ. recMessageFromSocket is a separate one-shot read that reconnects
 * if needed and hands the text to a callback.
 */
package com.fenvanix.websocket;

import android.os.Handler;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/*
 * This class is used to perform the operation of starting socket connection,
 * to read message from selected socket and to write message to socket */

public class SocketConnection implements SocketManager {
    /**
     * The what value that handler receivers check for socket text.
     */
    public static final int MESSAGE_READ = 1;
    public static Socket socket = null;
    public static ByteArrayOutputStream byteArrayOutputStream = null;
    public static byte[] buffer = null;
    public static InputStream inputStream;
    public static SocketConnectionManager socketConnectionManager;
    public static boolean connected;
    private static String tag = SocketConnectionManager.class.getSimpleName();
    private Handler mHandler;
    MEParentActivity activity;

    /**
     * Leaves the handler null, so a reader thread started from this instance drops every message
     * it reads.
     */
    public SocketConnection(MEParentActivity context) {

    }


    public SocketConnection(MEParentActivity context, Handler handler) {
        this.mHandler = handler;
        this.activity =context;
    }

    @Override
    public void connectToSocket(){
        try {
            InetAddress serverAddr = InetAddress.getByName("portal.example");
            socket = new Socket(serverAddr, 8095);
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            buffer = new byte[1024];
            inputStream = socket.getInputStream();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeSocketConnection() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeMessage(String message) {
        try {
            // Set true on each call and false only if the write throws; UTF-8 bytes are written
            // with no separator added.
            connected = true;


            if (socket != null && socket.isConnected()) {
                try {
                    OutputStream outputStream;
                    outputStream = socket.getOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                    dataOutputStream.write(message.getBytes("UTF-8"));

                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    connected = false;
                    Logger.i("Write message", e.getMessage());
                }
            }
        } catch (Exception e) {
            connected = false;
        }
    }

    @Override
    public void connectToSocket(Listner listner) {
        try {
            InetAddress serverAddr = InetAddress.getByName("portal.example");
            socket = new Socket(serverAddr, 8095);
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            buffer = new byte[1024];
            inputStream = socket.getInputStream();
            // joinChat runs on the connecting thread only after the socket opened; on IOException
            // the listener is never called.
            if (socket != null && socket.isConnected()) {
                listner.joinChat();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String recMessageFromSocket(RecMsgCallBack messageCallBack) {

            try {
                int bytesRead;
                String message ="";
                InetAddress serverAddr = InetAddress.getByName("portal.example");
                // isConnected stays true after a close, so isClosed is what detects a closed
                // socket; after closeSocketConnection, for example, this opens a new one.
                if (socket == null || socket.isClosed()) {
                    socket = new Socket(serverAddr, 8095);
                    inputStream = socket.getInputStream();
                }
                socket.setKeepAlive(true);
                connected = true;
                try {
                    // available() makes this a non-blocking check; when nothing is buffered the
                    // method returns "" without calling the callback.
                    if (inputStream.available() > 0) {
                        byte[] b;
                        // If 500 bytes are available, a 500-byte array is used; if 1500 or 5000
                        // are available, a 2048-byte array is used and the rest waits for the next
                        // call.
                        if (inputStream.available() > 1024) {
                            b = new byte[2048];
                        } else if (inputStream.available() > 2048) {
                            b = new byte[inputStream.available()];
                        } else {
                            b = new byte[inputStream.available()];
                        }
                        Logger.i(tag, "Buffer Available" + inputStream.available());

                        bytesRead = inputStream.read(b);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream(bytesRead);
                        baos.write(b, 0, bytesRead);

                        // Only bytesRead bytes are decoded; a UTF-8 character split across two
                        // reads comes out as replacement characters.
                        message = baos.toString("UTF-8");
                    messageCallBack.receiveMessage(message);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                return message;

            } catch (Exception e) {
                e.printStackTrace();
            }
        return "";
    }

    @Override
    public void startReadMessageThread() {

        // Each call starts another reader; two readers would split the incoming bytes between
        // them.
        Thread worker = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    // Until a socket exists and is connected, the loop spins without sleeping; it
                    // ends only once the socket is closed.
                    if (socket == null || !socket.isConnected()){

                    }else if (socket.isClosed()) {
                        break;
                    }else {
                        String message = readMessageFromSocket();
                        // Empty reads, the usual result when nothing is available, are skipped.
                        if (mHandler != null && message != null && !message.isEmpty()) {
                            mHandler.obtainMessage(MESSAGE_READ, message).sendToTarget();
                        }
                    }


                }
            }
        });
        worker.start();

    }


    private void etablishSocketConnection() {
        final String joinChat = "1000#" + MEDXSingltone.getInstance().getUserID() + "#" + MEDXSingltone.getInstance().getAuthToken() + "#\u001C";
        try {
            // The order is connect, write join, start reader, so any reply waits in the input
            // stream until the first poll.
            connectToSocket(new Listner() {
                @Override
                public void joinChat() {
                    writeMessage(joinChat);
                    startReadMessageThread();


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String readMessageFromSocket() {
        String message = "";
        try {
            int bytesRead;
            connected = true;
            try {
                // A null inputStream, for example before any connect, throws NullPointerException
                // here, which the catch turns into an empty result.
                if (inputStream.available() > 0) {
                    byte[] b;
                    if (inputStream.available() > 1024) {
                        b = new byte[2048];
                    } else if (inputStream.available() > 2048) {
                        b = new byte[inputStream.available()];
                    } else {
                        b = new byte[inputStream.available()];
                    }
                    Logger.i(tag, "Buffer Available" + inputStream.available());

                    bytesRead = inputStream.read(b);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream(bytesRead);
                    baos.write(b, 0, bytesRead);

                    message = baos.toString("UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Callback invoked once the socket is connected.
     */
    public interface Listner {
        void joinChat();

    }

    public interface RecMsgCallBack {

        void receiveMessage(String message);
    }
}
