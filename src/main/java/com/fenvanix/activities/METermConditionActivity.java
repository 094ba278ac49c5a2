package com.fenvanix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.fenvanix.R;
import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import java.util.Calendar;

public class METermConditionActivity extends MEParentActivity implements View.OnClickListener {

	private WebView	mWebView;
	private Button	mAccept, mCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_term_condition);
		setLayoutRefrence();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	/**
	 * Creating reference to the layout
	 */
	private void setLayoutRefrence() {
		mWebView = (WebView) findViewById(R.id.termConditionWebView);
		mAccept = (Button) findViewById(R.id.btnTermConditionAccept);
		mCancel = (Button) findViewById(R.id.btnTermConditionCancel);
		mAccept.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mWebView.loadUrl("file:///android_asset/termsConditionFile.html");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in
		// AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Click listener
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnTermConditionAccept:
			openRegistrationScreen();
			break;
		case R.id.btnTermConditionCancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Set the scroll top of webview
	 */
	private void scrollViewAtTop() {
		mWebView.scrollTo(0, 0);
	}

	/**
	 * Open The registration screen . if it is fresh install.
	 */
	private void openRegistrationScreen() {
		Utils.saveAndUpDateValueSharepref(METermConditionActivity.this, SPkeyConstant.SHARE_PREF_NAME_TERMCONTIDION, "Accept", "true");
		Utils.chooseRegistrationScreen(METermConditionActivity.this);
	}

	/**
	 * Handle User to dedicate the login screen or application.
	 */
	@SuppressWarnings("unused")
	private void openLoginScreen() {

		String date = Utils.getValueFromSharePref(METermConditionActivity.this, SPkeyConstant.SHARED_PREF_NAME, SPkeyConstant.SHARED_CHECK_KEY);
		long previousTime = 0;
		if (date != null) {
			previousTime = Long.parseLong(date);
		}
		Calendar.getInstance();
		long nowTime = System.currentTimeMillis();
		if (MEApplication.getInstance().backgroundTime > 0) {
			long timePass = 0;

			// time passed since the app went to background
			timePass = nowTime - MEApplication.getInstance().backgroundTime;

			if (previousTime == 0) {
				callPinCode();
			} else if (previousTime <= timePass) {
				callPinCode();
			} else {
				/*
				 * START: If pincode not expried and MEDX was in logged in state
				 * then open the tabs activity
				 */
				if (MEApplication.getInstance().isLoggedIn) {
					MEDXChatUtils.createLoginRequest(METermConditionActivity.this);
					MEApplication.getInstance().isHomeScreen = true;
					Intent mIntent = new Intent(this, METabFragmentActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(mIntent);

				}

				/* END */

			}
		} else {
			/*
			 * START: If MEDX is the fresh install then MELogin Activity is
			 * displayed
			 */

			Intent mIntent = new Intent(this, MELoginActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mIntent);
			finish();
		}
	}
}
