package com.fenvanix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.FriendListBean;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.twilio.VideoActivity;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * Shows another member's profile from a FriendListBean extra. It keeps the unread-chat badge
 * current from socket updates and badge broadcasts.
 */
public class MEProfileViewActivitiy extends MEParentActivity implements Observer, ResponseCallback {

	private static final String TAG = "MEProfileViewActivity";
	private Typeface helStd, helLite;
	private DisplayMetrics displaymetrics;

	private Button mSendButton, mBtnHome, mBtnDrive, mBtnConnect, mBtnCamera;
	private ImageButton mBackButton;
	private ImageView mProfileImage;
	private TextView mEmailText, mNameText, mProfessionText,
	mOrganText, mAddressText;
	private ShimmerTextView mTitleText;
	private Shimmer mShimmer;
	private LinearLayout mLinearLayoutFooterView;
	private String usermail;
	private String fromHomeScreen;
	private int count;
	private BadgeView mBadgeView;
	private Subject mSubject;
	public static final String RECEIVER_ID = "receiver_id";
	private ImageView twilioVideoIcon;
	private Long receiverId;
	/** Image Loader Object **/
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/** Declaring the Display Options for Image Loader **/
	private DisplayImageOptions options;
	private BadgeCounterProfileViewActivitiyBroastCastReceiver badgeCounterBroastCastReceiver = new BadgeCounterProfileViewActivitiyBroastCastReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_view);
		getTypeFace();
		setLayoutRef();
		getDataIntent();
		// As an observer, update() re-reads the shared chat counter on every socket event. It is
		// unregistered in onPause.
		SocketCallBackImpl.getInstance().registerObserver(this);
		setSubject(SocketCallBackImpl.getInstance());
		registerBadgeReceiver();
		// For a public account ("1") the Connect button only looks disabled. Its click listener is
		// still registered below.
		if(MEDXSingltone.getInstance().getLoginResponse().getPublicAccount().equalsIgnoreCase("1")){
			mBtnConnect.setTextColor(getResources().getColor(R.color.paper_clip_send_));
			mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand_black_disable, 0, 0);
		}
	}
	/**
	 * The sender must put "badgeCount" as a decimal string on action "com.badge_broadcast". The
	 * receiver registered here is released in onDestroy.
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

	private void getTypeFace() {
		helLite = CustomFontStyle.setTextHelventaLite(this);
		helStd = CustomFontStyle.setTextHelventStd(this);
	}

	private void setLayoutRef() {
		displaymetrics = getResources().getDisplayMetrics();
		mTitleText = (ShimmerTextView)findViewById(R.id.txtPaperClipLabel);
		mTitleText.setText(getString(R.string.medx_member_header));
		mEmailText = (TextView) findViewById(R.id.emailText);
		mNameText = (TextView) findViewById(R.id.nameTextProfile);
		mProfessionText = (TextView) findViewById(R.id.professionTextProfile);
		mOrganText = (TextView) findViewById(R.id.organTextProfile);
		mAddressText = (TextView) findViewById(R.id.addressTextProfile);

		mSendButton = (Button) findViewById(R.id.btnPaperClipSend);
		mSendButton.setVisibility(View.GONE);
		mBackButton = (ImageButton) findViewById(R.id.btnPaperClipBack);
		mProfileImage = (ImageView) findViewById(R.id.imgViewCaption);
		mBtnHome = (Button) findViewById(R.id.imgBtnHome);
		mBtnDrive  = (Button) findViewById(R.id.imgBtnDrive);

		mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
		mBtnCamera = (Button) findViewById(R.id.imgBtnCamera);

		twilioVideoIcon = (ImageView)findViewById(R.id.opentwilVideoIc);
		twilioVideoIcon.setVisibility(View.GONE);
		mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);
		// The footer height is 8.8% of screen height, with side padding of 1% and top padding of
		// 1.5%. On a 1920 px screen that gives height 168, sides 19 and top 28, because each value
		// is truncated to an int.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (displaymetrics.heightPixels*8.8/100));
		mLinearLayoutFooterView.setPadding(displaymetrics.heightPixels  * 1 /100, (int) (displaymetrics.heightPixels*1.5/100), displaymetrics.heightPixels  * 1/100, 0);
		mLinearLayoutFooterView.setLayoutParams(layoutParams);

		mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
		mBadgeView.setTypeface(helStd);
		try {
			count = MEApplication.getInstance().chatCounter;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		enableBageCounter(count);
		registerViewListener(mBackButton);
		registerViewListener(mBtnHome);
		registerViewListener(mBtnDrive);
		registerViewListener(mBtnConnect);
		registerViewListener(mBtnCamera);
		registerViewListener(twilioVideoIcon);
		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_profile);
		// The grow animation is posted so it starts once the layout is attached.
		relativeLayout.post(new Runnable() {
			public void run() {
				Animation a = AnimationUtils.loadAnimation(MEProfileViewActivitiy.this, R.anim.grow_from_bottomright_to_topleft);
				relativeLayout.startAnimation(a);
			}
		});
		mTitleText.setTypeface(helStd);
		Shimmer shimmer = new Shimmer();
		// The title shimmer sweeps left to right, one pass every 4000 ms.
		shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer.start(mTitleText);
		mShimmer = shimmer;
	}

	private void getDataIntent() {
		Intent intent = getIntent();

		// If the profile extra is missing, setData skips the profile fields and only the footer
		// highlight is applied.
		FriendListBean profileObj = (FriendListBean) intent.getSerializableExtra(getString(R.string.profile));
		fromHomeScreen = getIntent().getStringExtra(getString(R.string.from_screen));
		setData(profileObj);
	}
	private void registerViewListener(View view) {
		view.setOnClickListener(new CustomCommonListener());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	private void setData(FriendListBean profileObj){
		
		Logger.i("setData()--", "MEProfileViewActivitiy--> https://portal.example:8443/Services/" + (profileObj != null ? profileObj.getProfileImageUrl() : null));
		
		if(profileObj!=null){
			if(profileObj.getId()!=null){
				try{
					// A non-numeric id leaves receiverId null, and the video intent then carries
					// null.
					receiverId = Long.parseLong(profileObj.getId());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			mEmailText.setText(profileObj.getWorkEmail());
			options = new DisplayImageOptions.Builder()
				    .cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showImageForEmptyUri(R.drawable.profile_large)
					.showImageOnFail(R.drawable.profile_large)
					.showImageOnLoading(R.drawable.profile_large).build();
		
		imageLoader.displayImage("https://portal.example:8443/Services/"+profileObj.getProfileImageUrl(), mProfileImage, options);
					
			// The title "Other" is not appended. The first name, last name and title must be
			// non-null here.
			if(profileObj.getTitle().equalsIgnoreCase("Other")){
				mNameText.setText(profileObj.getFirstName().trim()+" "+profileObj.getLastName());
			}else{
				mNameText.setText(profileObj.getFirstName().trim()+" "+profileObj.getLastName().trim()+" "+profileObj.getTitle());
			}
			mProfessionText.setText(profileObj.getField());
			mOrganText.setText(profileObj.getEmployer());
			// The state is uppercased when Utils.getState yields text. Otherwise the address is
			// just city and country.
			String state = Utils.getState(profileObj.getState());
			if(state!=null && !state.isEmpty()){
				mAddressText.setText(profileObj.getCity()+" "+state.toUpperCase()+" "+profileObj.getCountry());
			}else{
				mAddressText.setText(profileObj.getCity()+" "+profileObj.getCountry());
			}
		}
		// from_screen picks which footer tab (home, drive or connect) is drawn in red as the
		// current one. Any other value highlights nothing.
		if(fromHomeScreen!=null){
			if(fromHomeScreen.equals(getString(R.string.home_screen))){

				mBtnHome.setEnabled(true);
				mBtnHome.setFocusable(true);
				mBtnHome.setClickable(true);
				mBtnHome.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.home_red, 0, 0);
				int color = getResources().getColor(R.color.medx_border_red_color);
				getResources().getDrawable(R.drawable.home_red).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				mBtnHome.setTextColor(getResources().getColor(R.color.medx_border_red_color));

			}else if(fromHomeScreen.equals(getString(R.string.drive_screen))){

				mBtnDrive.setEnabled(true);
				mBtnDrive.setFocusable(true);
				mBtnDrive.setClickable(true);
				mBtnDrive.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.cloud_red, 0, 0);
				int color = getResources().getColor(R.color.medx_border_red_color);
				getResources().getDrawable(R.drawable.cloud_red).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				mBtnDrive.setTextColor(getResources().getColor(R.color.medx_border_red_color));

			}else if(fromHomeScreen.equals(getString(R.string.connect_screen))){

				mBtnConnect.setEnabled(true);
				mBtnConnect.setFocusable(true);
				mBtnConnect.setClickable(true);
				mBtnConnect.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.hand_red, 0, 0);
				mBtnConnect.setTextColor(getResources().getColor(R.color.medx_border_red_color));

			}
		}
	}

	private class CustomCommonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPaperClipBack:
				onBackPressed();
				break;
			case R.id.imgBtnHome:

				MEDXChatUtils.homeButtonClick(MEProfileViewActivitiy.this);
				break;

			case R.id.imgBtnDrive:

				MEDXChatUtils.driveButtonClicked(MEProfileViewActivitiy.this);
				break;

			case R.id.imgBtnConnect:

				MEDXChatUtils.connectButtonClicked(MEProfileViewActivitiy.this);
				break;

			case R.id.imgBtnCamera:

				MEDXChatUtils.cameraButtonClicked(MEProfileViewActivitiy.this);
				break;
			case R.id.opentwilVideoIc:
				Intent	intentcall = new Intent(MEProfileViewActivitiy.this,VideoActivity.class);
				intentcall.putExtra(RECEIVER_ID, receiverId);
				startActivity(intentcall);
				break;
			}
		}
	}

	public class BadgeCounterProfileViewActivitiyBroastCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String _counter = intent.getStringExtra("badgeCount");
			// A missing or non-integer badgeCount is ignored.
			try {
				int _count = Integer.parseInt(_counter);
				enableBageCounter(_count);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * A count of zero or less hides the badge. The value is written back to MEApplication so the
	 * other screens share it.
	 */
	private void enableBageCounter(int count) {
		if(count > 0){
			mBadgeView.setText("" +count);
			mBadgeView.setVisibility(View.VISIBLE);
		}else{
			mBadgeView.setVisibility(View.GONE);
		}

		MEApplication.getInstance().chatCounter = count;
	}
	@Override
	public void update(SocketCallBackImpl.SocketType socketType) {
		
		enableBageCounter(MEApplication.getInstance().chatCounter);

		ChatMessageBean messageObj = (ChatMessageBean) mSubject.getUpdate();
		
	}
	@Override
	public void setSubject(Subject subject) {
		this.mSubject = subject;	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Socket updates stop once this screen leaves the foreground.
		SocketCallBackImpl.getInstance().unRegisterObserver(this);
	}

}
