package com.fenvanix.socket.impliment;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenvanix.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One background looper thread that owns one socket. Connect and write requests are posted to it
 * and run there in order.
 */
public class RunningThread2 extends HandlerThread {
    static final String tag = "RunningThread";

    static RunningThread2 runningThread2;
    SocketCallback callback;
    public static final int START_SOCKET = 2;
    public static final int WRITE_MESSAGE = 3;

    public static final int MESSAGE_READ = 1;
    private Handler handler;
    public static boolean connected;
    public static byte[] buffer;

    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private Object obj = new Object();
    private Handler resposeHandler;
    private Thread pingService;

    /**
     * Later calls return the first instance and ignore their handler argument.
     */
    public static RunningThread2 getInstance(Handler myHandler){
        if (runningThread2==null)
            runningThread2 = new RunningThread2(myHandler);

        return runningThread2;
    }
    private RunningThread2(Handler myHandler) {
        super(tag);
        this.resposeHandler = myHandler;
        // getLooper() blocks until this thread's looper exists.
        start();
        getLooper();
        // The handler is made later, in onLooperPrepared; wait for it so connect() can post at once.
        synchronized (this) {
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Runs on the looper thread through START_SOCKET. A connect IOException is logged and leaves the
     * socket unset and connected false, so writes give up.
     */
    private void connectSocket(){
        String host = "socket-host.example";
        int port = 8095;
        try{
            socket = new Socket(host,port);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            connected = true;

            synchronized (obj) {
                obj.notifyAll();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startReading();
                }
            }).start();
            this.startPingService();
        }catch (IOException e) {
            Logger.e(tag, "Socket connect failed: " + e.getMessage());
            connected = false;
        }
    }


    /**
     * Stops the ping thread first, then closes the streams and the socket. An IOException skips
     * the closes after it.
     */
    public void disconnect(){
        try {
            this.pingService.interrupt();
            in.close();
            out.close();
            socket.close();
        }catch (IOException e){
        }
    }
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Created on this thread, so START_SOCKET and WRITE_MESSAGE run on this looper one after
        // another.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what){
                    case START_SOCKET:
                        connectSocket();
                        break;
                    case WRITE_MESSAGE:
                        write((String) msg.obj);
                        break;
                }
            }
        };
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Only posts the text. The write happens on the looper thread, not the caller's.
     */
    public void writeMessage(String message){
        handler.obtainMessage(WRITE_MESSAGE,message).sendToTarget();
    }
    public void connect(){
        handler.obtainMessage(START_SOCKET).sendToTarget();
    }
    /**
     * Waits until a connected socket exists, and gives up while no connect has succeeded: this
     * runs on the looper that connects, so no socket could appear. The text goes out as UTF-8.
     */
    private void write(String data){
        synchronized (obj){//cur thread will get lock on this object
            // new thread will wait - for race condition
            while (socket==null || !socket.isConnected()){
                if (!connected)
                    return;
                try {
                    obj.wait();
                }catch (InterruptedException e){

                }
            }
        }

        try {
            DataOutputStream shipper = new DataOutputStream(out);
            shipper.write(data.getBytes("UTF-8"));
            out.flush();
        }catch (IOException e){
        }
    }


    /**
     * Runs on its own thread: blocks in read() and forwards each chunk, decoded as UTF-8, to
     * resposeHandler. A chunk can split a message or a multibyte character. The loop exits at the
     * end of the stream or once the socket is closed.
     */
    private void startReading(){

        while (!socket.isClosed()){
            try {

                int read;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                buffer = new byte[1024];
                String readMessage = "";

                try {
                    Logger.i(tag, "Buffer Available" + in.available());
                    read = in.read(buffer);
                    if (read == -1)
                        break;
                    byteArrayOutputStream = new ByteArrayOutputStream(read);
                    byteArrayOutputStream.write(buffer, 0, read);
                    readMessage = byteArrayOutputStream.toString("UTF-8");

                    Message msg = Message.obtain();
                    msg.obj = readMessage;
                    resposeHandler.sendMessage(msg);

                } catch (Exception socketEx) {
                    socketEx.printStackTrace();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Sends the ping text every 60000 ms, that is one minute, until interrupted.
     */
    private void startPingService() {
        pingService = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(60000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    write("Ping Request here");
                }
            }
        });
        pingService.start();
    }
}
