package com.fenvanix.survey;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Process-wide executors for the links database. Disk work runs on one thread, so queued inserts,
 * deletes and reads run in the order they were queued; mainThread posts to the UI thread.
 */
public class AppExecuter {

    private static AppExecuter instance;
    private final Executor diskIO;
    private final Executor mainThread;

    private AppExecuter() {
        diskIO = Executors.newSingleThreadExecutor();
        mainThread = new MainThreadExecutor();
    }

    public static synchronized AppExecuter getInstance() {
        if (instance == null) {
            instance = new AppExecuter();
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
