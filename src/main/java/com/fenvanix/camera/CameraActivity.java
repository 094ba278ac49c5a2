/*
 * Hosts the custom camera fragment and handles leaving the screen. onCreate passes the caller's
 * from-screen extra on to a new MECustomCameraFragment. A back press first closes a visible media
 * viewer, and otherwise finishes the activity; that path and every onStop call deleteCaptureMedia.
 */
package com.fenvanix.camera;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;

public class CameraActivity extends MEParentActivity {

	public static final String TAG = "CameraActivity";
	private LinearLayout mMediaViewerLinear,mFlashFlipLinear;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.squarecamera__activity_camera);
		// Runs only on a fresh start, because after recreation the fragment manager restores the
		// existing fragment, and adding it again would stack a second camera.
		if (savedInstanceState == null) {
			String fromFlag = getIntent().getStringExtra(getString(R.string.from_screen));
			Bundle captureParamsBundle = new Bundle();
			// A missing extra becomes an empty string, so the fragment always receives a non-null
			// value.
			if (fromFlag == null)fromFlag = "";
			captureParamsBundle.putString(getString(R.string.from_screen),fromFlag);
			Fragment camera = MECustomCameraFragment.newInstance();
			camera.setArguments(captureParamsBundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, camera, MECustomCameraFragment.TAG).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// The views are looked up on each press; both fields are set only here and are read later
		// by the animation callback.
		mMediaViewerLinear = (LinearLayout) findViewById(R.id.mediaViewerLinear);
		mFlashFlipLinear = (LinearLayout) findViewById(R.id.camera_tools_view);
		// A visible viewer slides out over 500 ms, and only then is it hidden and the camera tools
		// shown again; the activity stays open.
		if(mMediaViewerLinear != null && mMediaViewerLinear.isShown()){
			YoYo.with(Techniques.SlideOutUp)
					.duration(500)
					.repeat(0)
					.onEnd(new YoYo.AnimatorCallback() {
						@Override
						public void call(Animator animator) {
							mMediaViewerLinear.setVisibility(View.GONE);
							mFlashFlipLinear.setVisibility(View.VISIBLE);
						}
					})
					.playOn(mMediaViewerLinear);
		} else {
			// Any exception from deleteCaptureMedia is printed and ignored, so the flag is still
			// set and finish still runs.
			try {deleteCaptureMedia();}catch (Exception e) {e.printStackTrace();}
			MEApplication.getInstance().isCameraPreview = true;
			finish();
		}
	}

	public void onCancel(View v) {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	protected void onStop() {
		try {deleteCaptureMedia();}catch (Exception e) {e.printStackTrace();}
		super.onStop();
	}

}
