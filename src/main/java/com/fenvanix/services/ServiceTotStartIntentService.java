package com.fenvanix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

/**
 * Waits for an internet connection and the chat socket, and then starts
 * {@link StoredMessagesSenderIntentService}.
 */

public class ServiceTotStartIntentService extends Service {

    private MessageUploaderThread uploaderThread;

    public ServiceTotStartIntentService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A single polling thread does the waiting, so onStartCommand returns without waiting for
        // the network.
        if (uploaderThread == null || !uploaderThread.isAlive()) {
            uploaderThread = new MessageUploaderThread(getApplicationContext());
            uploaderThread.start();
        }
        Logger.i("bg_service", "ServiceTotStartIntentService  onStartCommand(Intent intent, int flags, int startId) {");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploaderThread != null) {
            uploaderThread.interrupt();
        }
        Logger.i("bg_service", "ServiceTotStartIntentService onDestroy() {");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class MessageUploaderThread extends Thread {
        Context context;

        MessageUploaderThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Checks every 2.5 seconds until a connection is reported and the chat socket has joined;
            // an interrupt ends the wait without starting the sender.
            while (!Utils.checkInternetConnection(context) || !MEDXSingltone.getInstance().isSocketConnected) {
                Logger.i("bg_service", "ServiceTotStartIntentService -- while (!Utils.checkInternetConnection(context)){");
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            Intent msgIntent = new Intent(context, StoredMessagesSenderIntentService.class);
            startService(msgIntent);
            Logger.i("bg_service", "ServiceTotStartIntentService Intent msgIntent = new Intent(context, StoredMessagesSenderIntentService.class)");
            // Stops this service once the sender has been started.
            stopSelf();
        }

    }

}
