/*
 * Shows the signed-in user's pending friend requests and lets them be accepted or declined.
 * onCreate builds the views, then posts the user id to the pending-request service.
 * onSuccessResponse then fills the list or shows an empty card. startAcceptService and
 * startDeclineService are public and store the chosen request in removePendingRequest; when their
 * response arrives it is removed from pendingList and the badge drops by one. The unread badge is
 * shared through MEApplication.chatCounter and is set from three places: broadcasts on the
 * "com.badge_broadcast" action, socket observer updates, and accept or decline results.
 */
package com.fenvanix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvanix.R;
import com.fenvanix.adapter.MEPendingInviteRecyclerAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.callbacks.GetPendingCallback;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.camera.CameraActivity;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

import org.json.JSONObject;

public class MEPendingInviteActivity extends MEParentActivity implements
		ResponseCallback, Observer {

	private final String TAG = "MEPendingInviteActivity";
	private Shimmer mShimmer;
	private LinearLayout mLinearLayoutFooterView;
	private Button  mBtnCamera, mBtnHome, mBtnDrive, mBtnConnect;
	private RecyclerView mInviteRecycler;
	private MEPendingInviteRecyclerAdapter mePendingInviteRecyclerAdapter = null;
	private CardView mNoDataCard;
	private ImageView mSpinnerImage;
	private LinearLayout mInviteLinear;

	/**
	 * Latest list from a PENDING response; the ACCEPT and DECLINE branches and
	 * notifyAdapterAcceptDecline call methods on it, so they rely on an earlier PENDING response
	 * having set it.
	 */
	private List<FriendListBean> pendingList = null;;
	/**
	 * Set just before an accept or decline request starts and read when its response arrives; only
	 * one such request is tracked at a time, so a later call replaces the bean.
	 */
	private FriendListBean removePendingRequest;
	private boolean isAccepted = false;
	private Subject mSubject;
	private Typeface helventStd, helventaLite;
	/**
	 * Badge value read from MEApplication during setLayoutRef and passed to enableBageCounter.
	 */
	private int count;
	private BadgeView mBadgeView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_pending_invite);
		// Must run before startServicePenddingFriendList, because showProgress uses mSpinnerImage,
		// which is only assigned here.
		setLayoutRef();
		startServicePenddingFriendList();
		// Keeps the socket singleton so update() can pull the latest message from it with
		// getUpdate.
		setSubject(SocketCallBackImpl.getInstance());
		registerBadgeReceiver();
		// For public accounts only the Connect button's look changes to the disabled colour and
		// icon; its click listener stays registered. getLoginResponse is assumed non-null here,
		// unlike in the request builders.
		if(MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")){
			mBtnConnect.setTextColor(getResources().getColor(R.color.paper_clip_send_));
			mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand_black_disable, 0, 0);
		}
	}

	/**
	 * Paired with the unregisterReceiver call in onDestroy; the receiver instance already exists
	 * because its field is initialised when the activity object is constructed.
	 */
	private void registerBadgeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.badge_broadcast");
		registerReceiver(badgeCounterBroastCastReceiver, filter);
	}


	@Override
	protected void onDestroy() {
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
		unregisterReceiver(badgeCounterBroastCastReceiver);
	}

	private void setLayoutRef() {
		@SuppressWarnings("deprecation")
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		mSpinnerImage = (ImageView) findViewById(R.id.spinnerImageInvite);
		mInviteRecycler = (RecyclerView) findViewById(R.id.inviteRecyclerView);
		mBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mBtnHome.setEnabled(true);
		mBtnHome.setFocusable(true);
		mBtnHome.setClickable(true);
		mBtnHome.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_red, 0, 0);
		mNoDataCard = (CardView) findViewById(R.id.NoDataCardView);
		mInviteLinear = (LinearLayout) findViewById(R.id.inviteLinear);
		Drawable homeDrawable =  getResources().getDrawable(R.drawable.home_red);
		int redColor =  getResources().getColor(R.color.medx_border_red_color);
		homeDrawable.setColorFilter(redColor, PorterDuff.Mode.SRC_ATOP);
		mBtnHome.setTextColor(getResources().getColor(R.color.medx_border_red_color));
		LinearLayoutManager manager = new LinearLayoutManager(this);
		
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mInviteRecycler.setLayoutManager(manager);
		
		
		mBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
		mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
		mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);
		registerViewListener(mBtnHome);
		registerViewListener(mBtnDrive);
		registerViewListener(mBtnConnect);
		registerViewListener(mBtnCamera);

		mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);



		mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);

		// footer height and padding scale with the screen height
		LinearLayout.LayoutParams fL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) ((metrics.heightPixels * 8.8) / 100));
		// With a 1920 px tall screen the footer is (int)(1920*8.8/100) = 168 px high, each side
		// padding is 1920/100 = 19 px, and the top padding is (int)(1920*1.5/100) = 28 px.
		int footerLeftMargin = (metrics.heightPixels * 1) / 100;
		int footerRightMargin = (metrics.heightPixels * 1) / 100;
		int footerBottommMargin = (int) ((metrics.heightPixels * 1.5) / 100);
		mLinearLayoutFooterView.setPadding(footerLeftMargin,
				footerBottommMargin, footerRightMargin, 0);
		mLinearLayoutFooterView.setLayoutParams(fL);

		try {
			count = MEApplication.getInstance().chatCounter;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Besides showing or hiding the badge, this writes the value back to chatCounter.
		enableBageCounter(count);
		getTypeFace();

		ShimmerTextView shimmerTextView = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
		shimmerTextView.setTypeface(helventStd);
		Shimmer shimmer = new Shimmer();
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(shimmerTextView);
		// Stored so onDestroy can cancel the running shimmer animation.
		mShimmer = shimmer;

	}

	@SuppressWarnings("deprecation")
	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);
		helventaLite = CustomFontStyle.setTextHelventaLite(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume; onPause removes only the observer, so update() is called
		// only while the activity is in the foreground.
		SocketCallBackImpl.getInstance().registerCallback(this);
		SocketCallBackImpl.getInstance().registerObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocketCallBackImpl.getInstance().unRegisterObserver(this);
	}

	/**
	 * Without a connection it shows a toast and sends nothing. Otherwise it starts the spinner and
	 * posts to the pending-request endpoint tagged PENDING, which onSuccessResponse switches on.
	 */
	private void startServicePenddingFriendList() {

		if (Utils.checkInternetConnection(MEPendingInviteActivity.this)) {
			showProgress();
			new RunningTask().startService(MEPendingInviteActivity.this,
					groupFriendListJsonRequest(),
					"https://portal.service.example:8443/AppServices/rest/FriendManagementService/getPendingFriendRequest",
					Utils.Type.PENDING, new GetPendingCallback(
							MEPendingInviteActivity.this));
		} else {
			CustomToast.customPopupWindow(MEPendingInviteActivity.this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}

	}

	/**
	 * Builds {"userId": <id>}; returns null when no login response is stored.
	 */
	private JSONObject groupFriendListJsonRequest() {

		LoginResponseBean loginResponseBean = MEDXSingltone.getInstance()
				.getLoginResponse();
		JSONObject obj = null;
		if (null != loginResponseBean) {
			String userId = loginResponseBean.getId();

			try {
				obj = new JSONObject();
				obj.put("userId", userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessResponse(Object successObj, Utils.Type type) {
		super.onSuccessResponse(successObj, type);
		dismissProgress();

		switch (type) {
		case PENDING:
			try {
				isAccepted = false;
				// The cast is unchecked. If successObj is not a list, the ClassCastException is
				// caught below and the screen is left unchanged.
				pendingList = (List<FriendListBean>) successObj;
				if (pendingList != null && pendingList.size() > 0) {
					mInviteLinear.setVisibility(View.VISIBLE);
					mNoDataCard.setVisibility(View.GONE);
					mePendingInviteRecyclerAdapter = new MEPendingInviteRecyclerAdapter(
							MEPendingInviteActivity.this, pendingList);
					mInviteRecycler
							.setAdapter(mePendingInviteRecyclerAdapter);
				} else {
					mInviteLinear.setVisibility(View.GONE);
					mNoDataCard.setVisibility(View.VISIBLE);
				}
				// Stores zero when the list is empty. If the list is null, size() throws inside
				// the try, so the stored count is not updated.
				MEDXSingltone.getInstance().setPendingFrReqestCount(
						pendingList.size());

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The accepted request is removed from the list and added to the shared friend list. The
		// badge drops by one, for example from chatCounter 3 to a badge of 2; from 1 it drops to
		// 0, which hides the badge.
		case ACCEPT:

			isAccepted = true;
			notifyAdapterAcceptDecline();
			int chatCounterAccept = MEApplication.getInstance().chatCounter - 1;
			// Reads the size after notifyAdapterAcceptDecline has already removed the request, so
			// it is the remaining count.
			MEDXSingltone.getInstance().setPendingFrReqestCount(pendingList.size());
			MEDXSingltone.getInstance().getListFriend()
					.add(removePendingRequest);
			enableBageCounter(chatCounterAccept);
			break;

		// Same as ACCEPT, except the request is not added to the friend list.
		case DECLINE:
			isAccepted = false;
			notifyAdapterAcceptDecline();
			int chatCounterDecline = MEApplication.getInstance().chatCounter - 1;
			enableBageCounter(chatCounterDecline);
			MEDXSingltone.getInstance().setPendingFrReqestCount(pendingList.size());
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(ErrorMessage errorMessage) {
		dismissProgress();
		if (errorMessage.errorMessage.equalsIgnoreCase(getString(R.string.no_result_found))) {
			mInviteLinear.setVisibility(View.GONE);
			mNoDataCard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the stored request using equals. If items remain but no adapter exists yet, the
	 * views are left as they are.
	 */
	private void notifyAdapterAcceptDecline() {

		pendingList.remove(removePendingRequest);
		if (pendingList != null && pendingList.size() > 0) {
			if (null != mePendingInviteRecyclerAdapter) {
				mInviteLinear.setVisibility(View.VISIBLE);
				mNoDataCard.setVisibility(View.GONE);
				mePendingInviteRecyclerAdapter.notifyAdapter(pendingList);
			}
		} else {
			mInviteLinear.setVisibility(View.GONE);
			mNoDataCard.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The spinner's background must be an AnimationDrawable, or the cast throws.
	 */
	private void showProgress() {
		mSpinnerImage.setVisibility(View.VISIBLE);
		AnimationDrawable progressAnimDrawable = (AnimationDrawable) mSpinnerImage
				.getBackground();
		progressAnimDrawable.start();
	}

	private void dismissProgress() {
		if (null != mSpinnerImage) {
			mSpinnerImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same payload as decline and differs only in endpoint and type tag; without a
	 * connection removePendingRequest stays unchanged.
	 */
	public void startAcceptService(FriendListBean friendListBean) {
		if (Utils.checkInternetConnection(MEPendingInviteActivity.this)) {
			removePendingRequest = friendListBean;
			showProgress();
			GetPendingCallback callback = new GetPendingCallback(
					MEPendingInviteActivity.this);
			new RunningTask().startService(MEPendingInviteActivity.this,
					getFriendDeclineAccept(friendListBean),
					"https://portal.service.example:8443/AppServices/rest/FriendManagementService/acceptFriendRequest",
					Utils.Type.ACCEPT, callback);
		} else {
			CustomToast.customPopupWindow(MEPendingInviteActivity.this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	public void startDeclineService(FriendListBean friendListBean) {
		if (Utils.checkInternetConnection(MEPendingInviteActivity.this)) {
			removePendingRequest = friendListBean;
			showProgress();
			GetPendingCallback callback = new GetPendingCallback(
					MEPendingInviteActivity.this);
			new RunningTask().startService(MEPendingInviteActivity.this,
					getFriendDeclineAccept(friendListBean),
					"https://portal.service.example:8443/AppServices/rest/FriendManagementService/rejectFriendRequest",
					Utils.Type.DECLINE, callback);
		} else {
			CustomToast.customPopupWindow(MEPendingInviteActivity.this,
					getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/**
	 * Builds {"userId": <own id>, <friend_id key>: <request id>}, where the friend id key is read
	 * from a string resource. Returns null when no login response is stored.
	 */
	private JSONObject getFriendDeclineAccept(FriendListBean friendListBean) {

		LoginResponseBean loginResponseBean = MEDXSingltone.getInstance()
				.getLoginResponse();

		JSONObject obj = null;
		if (null != loginResponseBean) {
			String userId = loginResponseBean.getId();
			try {
				obj = new JSONObject();
				obj.put("userId", userId);
				obj.put(getString(R.string.friend_id), friendListBean.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	private void registerViewListener(View view) {
		view.setOnClickListener(new CustomCommonListener());
	}

	/**
	 * One instance per button, dispatching on the clicked view's id; ids not listed fall through
	 * with no effect.
	 */
	private class CustomCommonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgBtnHome:
				MEDXChatUtils.homeButtonClick(MEPendingInviteActivity.this);
				break;

			case R.id.imgBtnDrive:
				MEDXChatUtils.driveButtonClicked(MEPendingInviteActivity.this);
				break;

			case R.id.imgBtnConnect:
				MEDXChatUtils.connectButtonClicked(MEPendingInviteActivity.this);
				break;

			case R.id.imgBtnCamera:
			
				Intent intent = new Intent(
						MEPendingInviteActivity.this,
						CameraActivity.class);
				// If CameraActivity is already in the task, the activities above it are cleared
				// and that instance is brought forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Writes the value straight into the shared chatCounter, so values of zero or below are stored
	 * too. For example, a badge of -1 hides the view and leaves chatCounter at -1.
	 */
	private void enableBageCounter(int badge) {
		if (badge > 0) {
			mBadgeView.setText("" + badge);
			mBadgeView.setVisibility(View.VISIBLE);
		} else {
			mBadgeView.setVisibility(View.GONE);

		}
		MEApplication.getInstance().chatCounter = badge;
	}
	
	
	/**
	 * Every socket event first redraws the badge from chatCounter. The update is cast to
	 * ChatMessageBean whatever the type, and only PENDINGINVITE goes on to refresh the list.
	 */
	@Override
	public void update(SocketCallBackImpl.SocketType type) {
		ChatMessageBean messageBean = (ChatMessageBean) mSubject.getUpdate();
		enableBageCounter(MEApplication.getInstance().chatCounter);
		switch (type) {
		case PENDINGINVITE:
			refreshUIForPendingRequest(messageBean);
			break;
		default:
			break;

		}
	}

	/**
	 * Refetches the whole pending list only when friendRequest is "1", ignoring case; a null
	 * friendRequest would throw here.
	 */
	private void refreshUIForPendingRequest(ChatMessageBean messageBean) {
		if(messageBean.friendRequest.equalsIgnoreCase("1")){
			startServicePenddingFriendList();
		}
		
	}
	/**
	 * Applies badge counts delivered on the "com.badge_broadcast" action while the activity is
	 * alive.
	 */
	public class BadgeCounterPendingInviteActivityBroastCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra must be a decimal integer string; a missing or non-numeric value is
			// ignored.
			String	badgeCount = intent.getStringExtra("badgeCount");
			try {
				enableBageCounter(Integer.parseInt(badgeCount));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}
	
	private BadgeCounterPendingInviteActivityBroastCastReceiver badgeCounterBroastCastReceiver = new BadgeCounterPendingInviteActivityBroastCastReceiver();

	
	@Override
	public void setSubject(Subject subject) {
		this.mSubject = subject;

	}

}
