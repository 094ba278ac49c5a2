/*
 * Registration facility screen whose single action, the submit button, opens the registration
 * screen. Pressing back runs the parent's back animation in place of the default handling.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvanix.R;

/*
 * Registration Facility Screen
 */

public class MERegistrationFacilityActivity extends MEParentActivity {


	private Button mBtnRegFacilitySubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registration_facility);
		setLayoutRef();
	}

	private void setLayoutRef() {
		mBtnRegFacilitySubmit = (Button) findViewById(R.id.btnRegFacilitySubmit);
		// The click listener dispatches on the view id, so it needs this button's id to match.
		mBtnRegFacilitySubmit.setOnClickListener(new ButtonClickListner());
	}

	private class ButtonClickListner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnRegFacilitySubmit:
				goToRegistrationActivity();
				break;

			default:
				break;
			}
		}
		private void goToRegistrationActivity() {

			Intent intent = new Intent(MERegistrationFacilityActivity.this,MERegistrationActivity.class);
			// No flags are set, so this screen stays on the back stack beneath registration.
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so any closing of the screen comes from
		// onBackActvityAnimation.
		this.onBackActvityAnimation();
	}
}
