/*
 * Manages a java.net.Socket held in static fields, so every instance shares one connection. A
 * SocketProcessAsync task dispatches on the request field to connect, write the message or close.
 * Connecting opens the socket to a fixed host on PORT_NUMBER, stores it and its input stream in
 * the singleton, writes the pending message and starts a ping thread that sends a keep-alive line
 * every minute. Closing shuts the socket, interrupts the ping thread, swaps in a fresh unstarted
 * one and interrupts the calling thread.
 */
package com.fenvanix.websocket;

import android.os.AsyncTask;
import android.os.Handler;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/*
 * This class is used to perform the operation of starting socket connection,
 * writing messages to the socket and closing it */

public class SocketConManagerAsyncTask {
    private static String tag = SocketConnectionManager.class.getSimpleName();
    public static Socket socket = null;
    public static ByteArrayOutputStream byteArrayOutputStream = null;
    public static byte[] buffer = null;
    public static InputStream inputStream;
    public static SocketConnectionManager socketConnectionManager;
    public static boolean connected;
    public static int PORT_NUMBER = 8095;
    public static String IP_ADDRESS = "testportal.example";
    MEParentActivity activity;
    String message;
    Utils.Type request;
    private Handler handler;

    /**
     * Created with the instance so the first connect can start it; a Thread can be started only
     * once, which is why close replaces it.
     */
    private Thread threadPingToServer = newPingThread();

    /*A new ping thread; closing the connection ends the running one and leaves a new one for the next connect*/
    private Thread newPingThread() {
        return new Thread() {
            @Override
            public void run() {
                // An interrupt during sleep throws and clears the interrupt flag, so the break in
                // the catch ends that case; isInterrupted covers an interrupt that arrives while
                // writing.
                while (true) {
                    if (!isInterrupted()) {
                        String message = "2000#" + MEDXSingltone.getInstance().getUserID();
                        writeToSocket(message);
                        try {
                            Thread.sleep(60 * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    } else break;
                }
            }
        };
    }

    /*This async task connects, writes to or closes the chat socket depending on the request*/
    private class SocketProcessAsync extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // A null request makes this enum switch throw NullPointerException.
            switch (request) {
                case SOCKET_CONNECT:
                    establisSocketConnetion();
                    break;
                case SOCKET_WRITE:
                    writeToSocket(message);
                    break;
                case SOCKET_CLOSE_CONNETION:
                    closeSocketConnection();
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread and logs for every connect request, including one whose
            // connection failed, because establisSocketConnetion catches its IOException.
            if (request == Utils.Type.SOCKET_CONNECT) {
                Logger.i(tag, "Socket is connected");
            }
        }
    }

    /*Method to establish the socket connection with web service*/
    private void establisSocketConnetion() {
        try {
            InetAddress serverAddr = InetAddress.getByName("portal.example");
            socket = new Socket(serverAddr, PORT_NUMBER);
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            buffer = new byte[1024];
            inputStream = socket.getInputStream();
            if (socket.isConnected()) {
                Logger.i("Socket is connected", "true");
                MEDXSingltone.getInstance().setSocket(socket);
                MEDXSingltone.getInstance().setInputStream(inputStream);
                // The pending message is the first line written, before the ping thread starts.
                writeToSocket(message);
                Logger.i(tag, "ServerSocket");
                // Only a thread in NEW state is started; calling start again, for example on a
                // second connect without a close in between, would throw
                // IllegalThreadStateException.
                if (threadPingToServer.getState() == Thread.State.NEW) {
                    threadPingToServer.start();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*Method for writing message to the socket*/
    public void writeToSocket(String message) {

        try {
            // connected turns true on every call and false only if the write throws, so it stays
            // true when there is no socket.
            connected = true;

            if (socket != null && socket.isConnected()) {
                MEDXSingltone.getInstance().setSocket(socket);

                try {
                    OutputStream outputStream;
                    outputStream = socket.getOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                    // No delimiter is added, so each message must carry its own framing.
                    dataOutputStream.write(message.getBytes("UTF-8"));
                    outputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    connected = false;
                    Logger.e("Write message", "@#" + e.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            connected = false;
            Logger.e("WriteToSocket", "Socket connection closed");
        }
    }

    public void closeSocketConnection() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
                // The interrupt stops the running ping thread, and the new thread waits in NEW
                // state for the next connect.
                threadPingToServer.interrupt();
                threadPingToServer = newPingThread();
                interruptRunningThread();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void interruptRunningThread() {
        // Interrupts whichever thread called closeSocketConnection, for example the AsyncTask
        // worker; reached only when close threw nothing.
        Thread thread = Thread.currentThread();
        if (!thread.isInterrupted()) {
            thread.interrupt();
        }
    }

    /**
     * Callback used to join the chat.
     */
    public interface CallBackListner {
        void joinChat();
    }
}
