package com.fenvanix.websocket;

import com.fenvanix.log.Logger;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

/**
 * Connection state lives in static fields, so every instance reads and writes the same socket and
 * buffers.
 */
public class SocketConnectionManager {
    public static String IP_ADDRESS = "testportal.example";
    public static int PORT_NUMBER = 8095;
    public static byte[] buffer;
    public static ByteArrayOutputStream byteArrayOutputStream;
    public static boolean connected;
    public static InputStream inputStream;
    public static Socket socket;
    public static SocketConnectionManager socketConnectionManager;
    private static String tag = "SocketConnectionManager";


    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SocketConnectionManager getInstance() {

        if (socketConnectionManager == null) {
            socketConnectionManager = new SocketConnectionManager();
        }
        return socketConnectionManager;
    }

    /**
     * Blocks until the peer closes the stream. The shared output stream is never reset, so the
     * result holds everything read since connecting, not just this call. Returns an empty string
     * if nothing arrives or reading fails.
     */
    public String readToSocket() {
        String sSocketMessage = "";
        try {
            int bytesRead;
            // Reads until the end of the stream, collecting everything received
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
                // Decoding the whole buffer, not each chunk, keeps a UTF-8 character split across
                // two reads intact in the final string.
                sSocketMessage = byteArrayOutputStream.toString("UTF-8");

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return sSocketMessage;
    }

    public void writeToSocket(String msg) {
        try {
            connected = true;
            if (connected) {
                try {
                    // A new autoflushing writer is built per message, so println sends the text
                    // with a line separator at once. It encodes in the platform default charset
                    // and keeps write errors to itself, so checkError reports a broken socket.
                    PrintWriter e = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                    e.println(msg);
                    connected = !e.checkError();
                } catch (Exception e) {
                    e.printStackTrace();
                    connected = false;
                    Logger.i("Write message",e.getMessage());

                }
            }
        } catch (Exception ex) {
            connected = false;
        }
    }

    public void writeToSocket(ByteBuffer msg) {
        try {
            connected = true;
            if (connected) {
                try {
                    Channels.newChannel(socket.getOutputStream()).write(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    connected = false;
                }
            }
        } catch (Exception ex) {
            connected = false;
        }

    }

    /**
     * Blocking connect, so it must run off the Android main thread. The 1024-byte buffers used by
     * readToSocket stay null until this succeeds. On success it sets connected and calls the join
     * callback; on failure connected is false and the callback is not called.
     */
    public void establishSocketConnection(final JoinChat context) {
        try {
            InetAddress serverAddr = InetAddress.getByName("portal.example");
             socket = new Socket(serverAddr, PORT_NUMBER);
              byteArrayOutputStream = new ByteArrayOutputStream(1024);
             buffer = new byte[1024];
             inputStream = socket.getInputStream();
            connected = socket.isConnected();
            context.joinChat();
        } catch (IOException e) {
            e.printStackTrace();
            connected = false;
        }
    }

    /**
     * Does nothing when no socket was opened or it is already closed.
     */
    public static void closeSocketConnection() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never blocks on an empty stream; it returns an empty string when no bytes are waiting.
     */
    public String recvMsg() {
        byte[] buff;
        String msg = "";
        try {
            socket.setKeepAlive(true);
            connected = true;
            try {
                int bytes_read;
                if (inputStream.available() > 0) {

                    // Reads at most 2048 bytes of what is already waiting
                    if (inputStream.available() > 1024) {
                        // With 3000 bytes waiting, only 2048 are taken and the rest wait for the
                        // next call. With 600 waiting, the array is exactly 600.
                        buff = new byte[2048];
                    } else {
                        if (inputStream.available() > 2048) {

                        }
                        buff = new byte[inputStream.available()];
                    }
                    Logger.i(tag, "Buffer Available" + String.valueOf(inputStream.available()));
                    bytes_read = inputStream.read(buff);
                    // This local stream shadows the static one, so the buffer that readToSocket
                    // accumulates is left untouched.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bytes_read);
                    byteArrayOutputStream.write(buff, 0, bytes_read);
                    msg = byteArrayOutputStream.toString("UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public interface JoinChat {
        void joinChat();
    }
}
