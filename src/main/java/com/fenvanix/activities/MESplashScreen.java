/*
 * Decides the first screen shown: without setting a layout, it reads a stored terms-acceptance
 * flag, opens login or the terms screen, then finishes.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenvanix.constants.SPkeyConstant;
import com.fenvanix.utils.Utils;

public class MESplashScreen extends MEParentActivity{

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchSplash();
	}

	private void launchSplash() {
		String mCheck = Utils.getValueFromSharePref(this, SPkeyConstant.SHARE_PREF_NAME_TERMCONTIDION, "Accept");
		// Only the stored string "true", in any case, counts as accepted. Null or any other value
		// sends the user to the terms screen.
		if(mCheck != null && mCheck.equalsIgnoreCase("true")){

			Intent intent = new Intent(MESplashScreen.this,MELoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(intent);
		}else{
			Intent intent = new Intent(MESplashScreen.this,METermConditionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity(intent);
		}

		// The zero transition hides the switch away from the splash, and finish keeps back from
		// returning here.
		overridePendingTransition(0,0);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
