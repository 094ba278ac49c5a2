package com.fenvanix.activities;

import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvanix.R;
import com.fenvanix.bean.ChatHistoryBean;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.GroupsListBean;
import com.fenvanix.camera.MECustomCameraFragment;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.fragments.HomeFragment;
import com.fenvanix.fragments.MEConnectFragment;
import com.fenvanix.fragments.MEDriveFragment;
import com.fenvanix.fragments.Singleton;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.FragmentChatCallBack;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.ClearAppCache;
import com.fenvanix.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class METabFragmentActivity extends MEParentActivity implements Observer{

	private static final String tag = "METabFragmentActivity";
	private HomeFragment mHomeFragment;
	private Callbacks mCallbacks;
	public static FragmentTabHost mTabHost;
	public static View mLineView;
	private Singleton singleton;
	public FragmentManager fragmentManager = getSupportFragmentManager();
	public static String userId, online;
	public FragmentChatCallBack fragmentCallBack;
	private TextView tv;
	private BadgeView mBadgeView;
	private Typeface heleveticaStd, heleveticaUltraLite;
	private LinearLayout mMediaViewerLinear, mFlashFlipLinear;
	public HashMap<String, Stack<Fragment>> mStacks;
	private Map<String, Fragment> intializeStack;
	private final METabFragmentActivity meTabFragmentActivity = this;
	private String count;

	/*
	 * This callback receiver badge counter update
	 */
	public class BadgeBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String badgeCount = intent.getStringExtra("badgeCount");
			Logger.i(tag, "# Badge counter broadcast:: " + badgeCount);
			BadgeHandler badge = new BadgeHandler(new Handler());
			Message msg = Message.obtain();
			msg.obj = badgeCount;
			msg.setTarget(badge);
			msg.sendToTarget();
		}
	}

	private BadgeBroadCastReceiver receiverBadge = new BadgeBroadCastReceiver();

	/**
	 * Update badge counter
	 */
	private class BadgeHandler extends Handler {
		public BadgeHandler(Handler handler) {
			super();
		}

		/*
		 * handle the calls to the Handler
		 */
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Logger.e(tag, msg.toString());
			mBadgeView = (BadgeView) findViewById(R.id.homeTabBadgeV);
			mBadgeView.setTypeface(heleveticaStd);
			if (msg.obj.toString() != null && Integer.parseInt(msg.obj.toString()) > 0) {

				mBadgeView.setText(msg.obj.toString());
				mBadgeView.setVisibility(View.VISIBLE);
			} else {
				mBadgeView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An abstract call back for the all views
	 */
	public interface Callbacks {
		public void remoteWipeCallBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.refreshChatListCounters();
		setContentView(R.layout.activity_tabhost);
		sendStoredMessagesToServer();
		singleton = Singleton.getInstance();

		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);

		mLineView = (View) findViewById(R.id.lineView);
		mTabHost.setup(this, fragmentManager, R.id.tabFrameLayout);
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getTabIndicator(mTabHost.getContext(), "Home", R.drawable.home_tab, null)), HomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getTabIndicator(mTabHost.getContext(), "Drive", R.drawable.drive_tab, null)), MEDriveFragment.class, null);
		if (MEDXSingltone.getInstance() != null && MEDXSingltone.getInstance().getLoginResponse() != null
				&& MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")) {
			mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getTabIndicator(mTabHost.getContext(), "Connect", R.drawable.hand_black_disable, null)), MEConnectFragment.class, null);
		} else {
			mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getTabIndicator(mTabHost.getContext(), "Connect", R.drawable.connect_tab, null)), MEConnectFragment.class, null);
		}

		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getTabIndicator(mTabHost.getContext(), "Camera", R.drawable.camera_tab, null)), MECustomCameraFragment.class, null);
		mHomeFragment = new HomeFragment();
		if (!(mHomeFragment instanceof Callbacks)) {
			throw new IllegalStateException("Fragment must implement the callbacks.");
		}
		mCallbacks = (Callbacks) mHomeFragment;

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				singleton.methodCalled = false;

			}
		});

		SocketCallBackImpl.getInstance().registerObserver(meTabFragmentActivity);
		setSubject(SocketCallBackImpl.getInstance());
		getTextTypeFace();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private View getTabIndicator(Context context, String title, int icon, String flag) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_footer, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView);
		iv.setImageResource(icon);
		tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(title);

		iv.setImageResource(icon);
		tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(title);
		return view;

	}

	@Override
	public void onSuccessChatHistory(Object responseObject, String listType, int position) {

		super.onSuccessChatHistory(responseObject, listType, position);
		GroupsListBean groupsListBean;
		FriendListBean frienObj;
		if (responseObject != null && responseObject instanceof ChatHistoryBean) {

			ChatHistoryBean historyBean = (ChatHistoryBean) responseObject;
			if (listType.equals("groups")) {

				groupsListBean = getGroupsListByID(position);
				groupsListBean.chatArray = historyBean.getChatMsg();
				Intent singleChatIntent = new Intent(this, MEGroupChatActivity.class);
				singleChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				singleChatIntent.putExtra(getString(R.string.group_bean), groupsListBean);
				singleChatIntent.putExtra("isChatMore", historyBean.getIsMoreChat());
				startActivity(singleChatIntent);
			} else if (listType.equals("friends")) {

				frienObj = getFriendObjFromId(position);
				frienObj.chatArray = historyBean.getChatMsg();
				Intent singleChatIntent = new Intent(this, MESingleChatActivity.class);
				singleChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				singleChatIntent.putExtra(getString(R.string.friend_bean), frienObj);
				singleChatIntent.putExtra("isChatMore", historyBean.getIsMoreChat());
				startActivity(singleChatIntent);
			}
		}
	}

	private GroupsListBean getGroupsListByID(int position) {

		List<GroupsListBean> listGroup = MEDXSingltone.getInstance().getListGroup();
		return listGroup.get(position);
	}

	private FriendListBean getFriendObjFromId(int position) {
		List<FriendListBean> listFriend = MEDXSingltone.getInstance().getListFriend();
		return listFriend.get(position);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		if (MEApplication.getInstance().isHomeScreen) {
			MEApplication.getInstance().isHomeScreen = false;
			mTabHost.setCurrentTab(0);
		} else if (MEApplication.getInstance().isDriveScreen) {
			MEApplication.getInstance().isDriveScreen = false;
			mTabHost.setCurrentTab(1);
		} else if (MEApplication.getInstance().isCaptureScreen) {
			MEApplication.getInstance().isCaptureScreen = false;
			mTabHost.setCurrentTab(2);
		} else if (MEApplication.getInstance().isCameraScreen) {
			MEApplication.getInstance().isCameraScreen = false;
			mTabHost.setCurrentTab(3);
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	@Override
	protected void onResume() {

		super.onResume();
		ClearAppCache.clearCache(getApplicationContext());
		if (MEApplication.getInstance().isBackground) {
			try {
				if (mTabHost != null) {
					mTabHost.setCurrentTab(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//register a call back to update chat menu when new messages received
		SocketCallBackImpl.getInstance().registerCallback(this);

		try {
			// Register a broadcast receiver to updated badge counter
			IntentFilter intentFilter = new IntentFilter("com.badge_broadcast");
			ContextCompat.registerReceiver(this, receiverBadge, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (MEDXSingltone.getInstance().getLoginResponse() != null
				&& MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")) {
			mTabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
		}
		mTabHost.getTabWidget().setDividerDrawable(null);

	}

	/*
	 * Update badge counter
	 */
	private void setBadgeCounter() {
		int count = MEApplication.getInstance().chatCounter;
		if (count != 0) {
			BadgeHandler handler = new BadgeHandler(new Handler());
			Message msg = Message.obtain();
			msg.obj = count;
			msg.setTarget(handler);
			msg.sendToTarget();
		}
		Logger.i(tag, "@@!3e" + count);
	}

	@Override
	public void onBackPressed() {

		mMediaViewerLinear = (LinearLayout) findViewById(R.id.mediaViewerLinear);
		mFlashFlipLinear = (LinearLayout) findViewById(R.id.camera_tools_view);
		if (mMediaViewerLinear != null && mMediaViewerLinear.isShown()) {
			YoYo.with(Techniques.SlideOutUp).duration(500).repeat(0).onEnd(new YoYo.AnimatorCallback() {
				@Override
				public void call(Animator animator) {
					mMediaViewerLinear.setVisibility(View.GONE);
					mFlashFlipLinear.setVisibility(View.VISIBLE);
				}
			}).playOn(mMediaViewerLinear);
		} else {
			if (mTabHost.getCurrentTab() == 0) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

			mTabHost.setCurrentTab(0);
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		Logger.i("onStop", "Stop method called");

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {
			//unregister call back when activity was destroyed
			SocketCallBackImpl.getInstance().unRegisterObserver(meTabFragmentActivity);

			if (receiverBadge != null) {
				unregisterReceiver(receiverBadge);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void receiverRemoteWipe(ChatMessageBean messageObj) {
		super.receiverRemoteWipe(messageObj);
		Logger.i(tag, "METabActivity Remote wipe");
		mCallbacks.remoteWipeCallBack();
		Intent intent = new Intent("com.registerRemoteWipe");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onlineStatus(String userId, String status) {
		// the Home tab shown redraws its rows with the friend's new state
		Fragment home = fragmentManager.findFragmentByTag("tab1");
		if (home instanceof HomeFragment) {
			((HomeFragment) home).onlineStatus();
		}
	}

	@Override
	public void urgentNotification(ChatMessageBean notificationObject) {
		
		Intent intent = new Intent("com.urgent.receiver");
		intent.setPackage(getPackageName());
		intent.putExtra(getString(R.string.urgent), notificationObject);
		sendBroadcast(intent);
	}

	public int getFooterHeight() {
		return mTabHost.getMeasuredHeight();
	}

	@Override
	public void update(SocketCallBackImpl.SocketType type) {
		ChatMessageBean chatMessageBean = (ChatMessageBean) mSubject.getUpdate();
		switch (type) {
		case SINGLETEXTMESSAGE:
			updateBadgeCounter(chatMessageBean);
			break;
		case SINGLECLOUDMESSAGE:
			updateBadgeCounter(chatMessageBean);
			break;
		case GROUPTEXTMESSAGE:
			updateBadgeCounter(chatMessageBean);
			break;
		case GROUPCLOUDMESSSAGE:
			updateBadgeCounter(chatMessageBean);
			break;
		case PENDINGINVITE:
			updateCounter();
			break;
		default:
			break;
		}

	}

	/*
	 * Update badge counter
	 */
	private void updateBadgeCounter(ChatMessageBean chatMessageBean) {
		if (chatMessageBean.getGroupId() != null) {
			if (!Utils.isGroupChatScreenOpened(chatMessageBean)) {
				updateCounter();
			}
		} else {
			if (!Utils.isFriendChatScreenOpened(chatMessageBean)) {
				updateCounter();
			}
		}

	}

	/*
	 * Method to perform badge counter increment
	 */
	private void updateCounter() {

		ChatMessageBean chatMessageBean = (ChatMessageBean) mSubject.getUpdate();
		List<FriendListBean> friendListBeans = MEDXSingltone.getInstance().getListFriend();
		FriendListBean friendListBean = new FriendListBean();
		friendListBean.setId(chatMessageBean.getSenderId());
		int index = friendListBeans.indexOf(friendListBean);
		if (index >= 0) {
			//Increment global counter
			MEApplication.getInstance().chatCounter++;
			BadgeHandler handler = new BadgeHandler(new Handler());
			int count = MEApplication.getInstance().chatCounter;
			Message msg = Message.obtain();
			msg.obj = count;
			msg.setTarget(handler);
			msg.sendToTarget();

		}
	}

	private void getTextTypeFace() {
		heleveticaStd = CustomFontStyle.setTextHelventStd(this);
		heleveticaUltraLite = CustomFontStyle.setTextHelventaLite(this);
	}

	@Override
	public void setSubject(Subject subject) {

		this.mSubject = subject;
	}

	public void createNotification(){
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this, "0");
		mBuilder.setContentText("hi");
		mBuilder.setContentTitle(getResources().getString(R.string.medx_title));
		mBuilder.setSmallIcon(R.drawable.app_icon);
		mBuilder.setPriority(Notification.PRIORITY_HIGH);

		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    String CHANNEL_ID = "Your_channel_id";
		    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
		            "Channel human readable title", 
		            NotificationManager.IMPORTANCE_HIGH);
		    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

		    mNotificationManager.createNotificationChannel(channel);
		    mBuilder.setChannelId(CHANNEL_ID);
		}

		mNotificationManager.notify(0, mBuilder.build());
	}
}
