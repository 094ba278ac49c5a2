/*
 * Sets up process-wide services when the app starts: crash reporting, the default Realm database,
 * screen size, the Universal Image Loader, a default logout timeout in shared preferences, the
 * foreground tracker and a Picasso singleton. It keeps a static reference to itself, so any screen
 * can reach the many public fields it holds as shared state. A Volley request queue is made on
 * first use and reused for every later request. getInstance and getMyApplication return null until
 * onCreate has run.
 */
package com.fenvanix.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.fenvanix.R;
import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.MEDocument;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.utils.MEForegroundAnalyser;
import com.fenvanix.utils.Utils;
import com.fenvanix.websocket.MEConnectSocket;
import com.fenvanix.websocket.SocketConnectionManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MEApplication extends MultiDexApplication {
    private static final String DEFAULT_NORMAL_BOLD_FONT_FILENAME = "HelveticaNeueLTStd-Ex.otf";
    /**
     * Assigned in onCreate, so static callers reached before the application is created see null.
     */
    public static MEApplication instance = null;
    public static boolean isMore = false;
    public Date previousDate;
    public int screenWidth;
    public int screenHeight;
    public String emailId;
    public List<AsyncTask> asyncTaskList = new ArrayList<>();
    public List<ChatHistoryBean> chatHistoryList;
    public DisplayMetrics displayMetrics;
    public List<CloudMediaBean> cloudSelecteList = new LinkedList<>();
    public List<String> gcmMessageList = new ArrayList<>();
    public boolean isCheckVisible = false;
    public boolean isProfilePicDeleted = false;
    public boolean isGroupCreated = false;
    public boolean isWipeDeleteSend = false;
    public boolean isHomeScreen = false;
    public boolean isDriveScreen = false;
    public boolean isCaptureScreen = false;
    public boolean isCameraScreen = false;
    public int chatCounter = 0;
    public boolean isShowSendButton = false;
    public boolean isGroupChatScreen = false;
    public boolean isDownloadComplete = false;
    public boolean isRefreshChatScreen = false;
    public boolean isProfileImageUpdated = false;
    public boolean isCameraPreview = true;
    public boolean isFriendHeaderClickFirst = true;
    public boolean isCaptionActvity = false;
    public boolean isPassCodeActivity = false;
    public boolean isLoggedIn = false;
    public boolean isBackground = false;
    public boolean isVideoPlayed = false;
    public int cameraWidth = 720;
    public int cameraHeight = 1136;
    public boolean isSingleChatDone = false;
    public boolean isGroupChatDone = false;
    public long backgroundTime = -1;
    public long responseTime = -1;
    /**
     * A copy-on-write list lets one thread iterate while another adds files; each write copies the
     * backing array.
     */
    public List<File> capturedMediaList = new CopyOnWriteArrayList<>();
    public List<CloudMediaBean> meGlobalMediaList = new ArrayList<>();
    public List<MEDocument> meGlobalDocumentList = new ArrayList<>();
    public boolean isCameraFragmentScreen = false;
    public boolean shouldAnimateDriveMedia = false;
    private RequestQueue mRequestQueue;
    public boolean shouldexecuteService = false;

    /**
     * LinkedHashSet keeps observers in the order they were added and ignores a second add of the
     * same observer.
     */
    public Set<Observer> mServiceObserver = new LinkedHashSet<>();

    /**
     * TreeMap keeps the keys in sorted string order, so iteration over conversations is ordered by
     * key rather than by insertion.
     */
    public Map<String, List<ChatMessageBean>> messageSet = new TreeMap<>();
    public MEConnectSocket threadSocketConnetion;
    Thread thread;
    SocketConnectionManager socketConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Realm.init must run before the configuration is built and set as default.
        Realm.init(getApplicationContext());
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("com.medx.real.m.db")
                .schemaVersion(2L)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        instance = this;
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        intialiseDisplayImageOption();
        setDefaultTimeApplicationLogout();
        // Gets the application object directly, after the static field is set.
        MEForegroundAnalyser.getInstance().initializer(instance);
        Picasso picasso = new Picasso.Builder(this)
                .build();
        // Picasso accepts a singleton only once and only before its default instance is first
        // used; otherwise it throws IllegalStateException.
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * The default time out for application logout is 12 hours
     */
    private void setDefaultTimeApplicationLogout() {
        // Writes only when the time key is absent, so a value saved earlier survives every
        // restart.
        if (Utils.getValueFromSharePref(getApplicationContext(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_TIME) == null) {
            // 60 * 12 gives 720 minutes, stored as the string "720".
            Utils.saveAndUpDateValueSharepref(getApplicationContext(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_KEY_TIME, 60 * 12 + "");
            // TimeUnit.MINUTES.toMillis(720) gives 43200000 ms, stored as a string alongside the
            // minute value.
            Utils.saveAndUpDateValueSharepref(getApplicationContext(), SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_CHECK_KEY, TimeUnit.MINUTES.toMillis(60 * 12) + "");
        }
    }


    public static MEApplication getMyApplication() {
        return instance;
    }

    public static MEApplication getInstance() {
        return instance;
    }

    public static void setInstance(MEApplication instance) {
        MEApplication.instance = instance;
    }

    public List<ChatHistoryBean> getChatHistoryList() {
        return chatHistoryList;
    }

    public void setChatHistoryList(List<ChatHistoryBean> chatHistoryList) {
        this.chatHistoryList = chatHistoryList;
    }

    /**
     * initialise Image loader cache
     */
    private void intialiseDisplayImageOption() {
        // The profile drawable stands in for an empty URI or a failed load; RGB_565 uses 2 bytes
        // per pixel instead of 4, and each image fades in over 300 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.profile)
                .showImageOnFail(R.drawable.profile)
                .resetViewBeforeLoading().cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // Loader threads run at NORM_PRIORITY - 2, that is 3; LIFO serves the newest request
        // first, and each URI keeps one size in memory. Disk files are named by the MD5 hash of
        // the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Must run before any ImageLoader display or load call, which fails on an uninitialised
        // loader.
        ImageLoader.getInstance().init(config);
    }

    public RequestQueue getRequestQueue() {
        // Built with the application context so the queue does not hold on to an activity; later
        // calls return the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets the caller cancel this group of requests later with cancelAll(tag) on the
        // queue.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Adds the request untagged, so it can only be cancelled by itself or by a filter, not by tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate runs, so classes stored outside the main
        // dex resolve during startup.
        MultiDex.install(this);
    }

}
