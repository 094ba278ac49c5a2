/*
 * Lets the user pick photos from a Google account and hand them back to the calling screen. On
 * start it opens the account picker; the chosen name is saved to preferences and traded on a
 * background task for an OAuth token, which goes to the shared GDController before the first page
 * of photos is fetched into the controller's feed and shown in the grid through ImageAdapter.
 * Checkbox changes come back through MyCallBack and decide whether the action button is enabled.
 * The send or upload button returns the checked list as the activity result and finishes. The
 * upload extra picks upload mode or send mode for the whole screen.
 */
package com.fenvanix.googlephotos;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fenvanix.R;
import com.fenvanix.activities.MEAndroidPhotoVideoVieweActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.drive.MECloudViewerActivity;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * onActivityResult dispatches on request codes: 1000 for the account picker, 1003 for a
 * recoverable auth error, 1002 for the Play services error dialog, and ANDROID for the photo
 * viewer.
 */
public class GooglePhotosActivity extends MEParentActivity {

	private GridView albumGrid;
	/**
	 * Static, so the page number is shared by every instance and outlives this activity;
	 * startNewSearch resets it to 1 before each fresh fetch.
	 */
	public static int currentPage = 1;
	private Typeface helventStd;
	private Shimmer mShimmer;
	private Button mUploadBtn, mBtnSend;
	private ImageAdapter imageAdapter;
	private TextView mNoPhotoText;
	private boolean isUpload;
	private String activityName;
	/**
	 * Latest checked list from the adapter; it stays null until the first checkbox click, and
	 * uploadPhoto and sendImageMsg return it as the result.
	 */
	private List<GDModel> tempList;
	private ColorStateList colorStateList;
	private GDController gdController;

	private String TAG = "GooglePhotosActivity";
	/**
	 * Both stay null until an account is picked; googleAuthToken is written on the token task's
	 * background thread.
	 */
	private String googleAuthToken,googleAccountName;
	/** Set while the account picker is open, so onStart does not open a second one. */
	private boolean isChoosingAccount;
	/**
	 * Request code for the photo viewer opened in upload mode; its OK result is forwarded as this
	 * activity's own result.
	 */
	private static final int ANDROID = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only reads intent extras, so it can run before setContentView; getTypeFace must run
		// before initUIElements, which applies helventStd to the labels.
		getAndroidPhoto();
		getTypeFace();
		setContentView(R.layout.goole_photos_activity);
		// Text colours for an enabled send or upload button.
		colorStateList = Utils.selectorText(this,
				getResources().getColor(R.color.medx_color_red),
				getResources().getColor(R.color.medx_faded_red_color));
		initUIElements();
		// Must follow initUIElements, which looks up albumGrid, the grid the adapter is attached
		// to.
		initImageHandling();
	}


	// method which return the helventica style of the android font type.
	private void getTypeFace() {
		helventStd = CustomFontStyle.setTextHelventStd(this);

	}




	/**
	 * Reads the group name passed in the intent extras.
	 */
	private void getAndroidPhoto() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			activityName = bundle.getString("group");
		}
	}




	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "Choosing Google Account to be used");
		// onStart runs again each time the activity comes back after being fully covered; the
		// account picker is shown again only while no account is chosen and none is open.
		if (googleAccountName == null && !isChoosingAccount) {
			chooseGoogleAccount();
		}
	}




	private void initUIElements() {
		// Upload mode shows only the upload button and send mode only the send button; the same
		// flag later picks which button enableSendButton updates and which viewer an image tap
		// opens.
		isUpload = getIntent().getBooleanExtra(getString(R.string.upload_file), false);

		ShimmerTextView txtLabel = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
		txtLabel.setText(getString(R.string.medx_google_photo));
		albumGrid = (GridView) findViewById(R.id.androidPhotoGridVew);
		ImageButton imageBackBtn = (ImageButton) findViewById(R.id.btnPaperClipBack);
		// One listener class serves the back, send and upload buttons and dispatches on the view
		// id.
		imageBackBtn.setOnClickListener(new SendButtonClickListener());
		mBtnSend = (Button) findViewById(R.id.btnPaperClipSend);
		mUploadBtn = (Button) findViewById(R.id.btnAndroidUpload);

		if (isUpload) {
			mUploadBtn.setVisibility(View.VISIBLE);
			mBtnSend.setVisibility(View.GONE);

		} else {
			mUploadBtn.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.VISIBLE);
		}

		mNoPhotoText = (TextView) findViewById(R.id.tvNoPhoto);
		mNoPhotoText.setText(getString(R.string.no_photo_found));
		mBtnSend.setOnClickListener(new SendButtonClickListener());
		mUploadBtn.setOnClickListener(new SendButtonClickListener());
		((TextView) findViewById(R.id.txtAndroidGallery)).setTypeface(helventStd);
		txtLabel.setTypeface(helventStd);

		Shimmer shimmer1 = new Shimmer();
		shimmer1.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
		shimmer1.start(txtLabel);
		// Kept so onDestroy can cancel the running animation.
		mShimmer = shimmer1;
	}

	@Override
	protected void onDestroy() {
		if (mShimmer != null) mShimmer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// registering activity for socket callbacks
		SocketCallBackImpl.getInstance().registerCallback(this);
	}


	private void initImageHandling() {
		// The adapter reads the feed through this controller, and the fetch task fills that same
		// feed.
		gdController = GDController.getInstance();
		imageAdapter = new ImageAdapter(this, gdController, new MyCallBack(), new MyImageClick());
		albumGrid.setAdapter(imageAdapter);
		albumGrid.setFastScrollEnabled(true);
	}




	/**
	 * Called on the UI thread once a token arrives; clearing the feed and resetting the counter
	 * makes the fetch load page 1.
	 */
	private void startNewSearch() {
		gdController.getImageFeed().clear();
		currentPage = 1;
		fetchAndShowImages();
	}




	@SuppressLint("StaticFieldLeak")
	private void fetchAndShowImages() {
		// When offline nothing is fetched and only a toast is shown, so the grid keeps its current
		// feed.
		if (GooglePhotosUtils.isDeviceOnline(getApplicationContext())) {
			AsyncTask<Void, Void, ArrayList<GDModel>> task = new AsyncTask<Void, Void, ArrayList<GDModel>>() {

				@Override
				protected ArrayList<GDModel> doInBackground(Void... params) {
					// Page 1 is always fetched; later pages only while the controller reports
					// more. onPostExecute clears the feed first, so the grid holds only the
					// latest page. After page 1, currentPage is 2.
					if (currentPage == 1 || (currentPage > 1 && gdController.isMoreAvailable())) {
						// Runs off the UI thread; the counter goes up only after a fetch, so a
						// null return leaves it unchanged.
						ArrayList<GDModel> mPhotoList = gdController.getPhotos(currentPage);
						currentPage++;
						return mPhotoList;
					}
					return null;
				}


				@Override
				protected void onPostExecute(ArrayList<GDModel> mPhotoList) {
					if (mPhotoList != null) {
						gdController.getImageFeed().clear();
						// An empty page leaves the feed empty, and the no-photo text is shown.
						if (mPhotoList.size() > 0) {
							gdController.getImageFeed().addAll(mPhotoList);
						}
					}
					// Tests the feed, not the result, so a null result (no page fetched) leaves
					// the previous page on screen.
					if (gdController.getImageFeed().size() > 0) {
						mNoPhotoText.setVisibility(View.GONE);
						albumGrid.setVisibility(View.VISIBLE);
						imageAdapter.notifyDataSetChanged();
						int firstVisible = albumGrid.getFirstVisiblePosition();
						albumGrid.smoothScrollToPosition(firstVisible + 1, 0);
					} else {
						mNoPhotoText.setVisibility(View.VISIBLE);
					}
				}
			};
			task.execute();
		} else {
			Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
		}
	}




	@SuppressLint("StaticFieldLeak")
	private void fetchAuthToken() {
		// With no account name the picker opens again instead; the name is saved under accountName
		// in the activity's private preferences before the network check.
		if (googleAccountName != null) {
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("accountName", googleAccountName);
			editor.apply();
			if (GooglePhotosUtils.isDeviceOnline(getApplicationContext())) {
				@SuppressLint("StaticFieldLeak") AsyncTask task = new AsyncTask() {
					@Override
					protected Object doInBackground(Object[] params) {
						try {
							Log.d(TAG, "Requesting token for account: " + googleAccountName);
							// getToken blocks, so it has to run in doInBackground; the scope
							// string asks for profile, email and Drive access.
							googleAuthToken = GoogleAuthUtil.getToken(getApplicationContext(), googleAccountName,
									"oauth2:profile email https://www.googleapis.com/auth/drive");
							Log.d(TAG, "Received Token");
							// Token and account name go to the controller first; startNewSearch is
							// then posted to the UI thread because it changes the feed the grid
							// adapter reads.
							gdController.setAPIToken(googleAuthToken);
							gdController.setGoogleAccountName(googleAccountName);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									startNewSearch();
								}
							});
						} catch (IOException transientEx) {
							// Network or server error
							Log.e(TAG, "Token request failed", transientEx);
							// This catch runs on the background thread, which is why
							// showTokenError posts its toast to the UI thread.
							showTokenError();
						} catch (UserRecoverableAuthException e) {
							// Recover
							startActivityForResult(e.getIntent(), 1003);
						} catch (GoogleAuthException authEx) {
							Log.e(TAG, "Token request failed", authEx);
							showTokenError();
						}
						return null;
					}
				};
				task.execute();
			} else {
				Toast toast = Toast.makeText(this, "Device not online", Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			chooseGoogleAccount();
		}
	}




	private void showTokenError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GooglePhotosActivity.this, "Could not get Google access", Toast.LENGTH_LONG).show();
			}
		});
	}


	private void chooseGoogleAccount() {
		// Limits the picker to accounts of type com.google.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null,
				null, null, null);
		Log.d(TAG, "Starting activity for Choosing Account");
		// Set before the picker starts; case 1000 of onActivityResult clears it on any result.
		isChoosingAccount = true;
		startActivityForResult(intent, 1000);
	}


	private boolean isGooglePlayServicesAvailable() {
		// Returns true only on SUCCESS; a user-recoverable status shows the Play services error
		// dialog with request code 1002 and returns false, and any other status returns false with
		// no dialog.
		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, GooglePhotosActivity.this, 1002);
					errorDialog.show();
				}
			});
			return false;
		}
		return connectionStatusCode == ConnectionResult.SUCCESS;
	}


	private class SendButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View imageButton) {
			int id = imageButton.getId();
			// Sending needs a connection; without one a popup is shown and the screen stays open.
			if (id == R.id.btnPaperClipSend) {
				if (!Utils.checkInternetConnection(GooglePhotosActivity.this)) {
					CustomToast.customPopupWindow(GooglePhotosActivity.this, getString(R.string.internet_is_not_connected));
					return;
				}
				sendImageMsg();
			} else if (id == R.id.btnPaperClipBack) {
				onBackPressed();
			} else if (id == R.id.btnAndroidUpload) {
				uploadPhoto();
			}
		}
	}


	class MyCallBack implements ImageAdapter.GooglePhotoCallBack {

		@Override
		public void googlePhotoCheckedCallBack(List<GDModel> checkedList) {
			tempList = checkedList;
			enableSendButton();

		}
	}

	/**
	 * Upload mode tests the size of the checked list, send mode the adapter's static counter; a
	 * value of 1 or more enables the button with colorStateList, while 0 disables it and greys its
	 * text.
	 */
	private void enableSendButton() {
		if (isUpload) {
			if (tempList.size() > 0) {

				mUploadBtn.setEnabled(true);
				mUploadBtn.setFocusable(true);
				mUploadBtn.setClickable(true);
				mUploadBtn.setTextColor(colorStateList);
			} else {
				mUploadBtn.setEnabled(false);
				mUploadBtn.setFocusable(false);
				mUploadBtn.setClickable(false);
				mUploadBtn.setTextColor(getResources().getColor(R.color.paper_clip_send_));
			}
		} else {
			if (ImageAdapter.selectedImageCounter >= 1) {

				mBtnSend.setEnabled(true);
				mBtnSend.setFocusable(true);
				mBtnSend.setClickable(true);
				mBtnSend.setTextColor(colorStateList);
			} else {
				mBtnSend.setEnabled(false);
				mBtnSend.setFocusable(false);
				mBtnSend.setClickable(false);
				mBtnSend.setTextColor(getResources().getColor(R.color.paper_clip_send_));
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result from the upload-mode viewer is forwarded: the returned list goes into a new
		// result intent only when it holds at least one item, and an empty or missing list still
		// yields RESULT_OK with no extra.
		if (requestCode == ANDROID && resultCode == RESULT_OK) {
			List<GDModel> ammList = (List<GDModel>) data.getSerializableExtra(getString(R.string.upload_photo));

			Intent intent = new Intent();
			if (ammList != null && ammList.size() > 0) {
				intent.putExtra(getString(R.string.upload_photo), (Serializable) ammList);
			}
			setResult(RESULT_OK, intent);
			Utils.moveBack(this);
			finish();
		}

		// ANDROID matches no case here, so the block above is its only handling.
		switch (requestCode) {

			case 1000:
				// The account name is taken only from an OK result with extras. Cancelling just
				// logs and leaves no account set, so the picker opens again on the next return.
				isChoosingAccount = false;
				if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
					googleAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					fetchAuthToken();
				} else if (resultCode == RESULT_CANCELED) {
					Log.d(TAG, "Google account unspecified");
				}
				break;

			case 1003:
				// Once the user has resolved the recoverable auth error, the token request runs
				// again.
				if (resultCode == RESULT_OK) {
					fetchAuthToken();
				}
				break;

			case 1001:
				// Any result other than OK opens the account picker again.
				if (resultCode != RESULT_OK) {
					chooseGoogleAccount();
				}
				break;

			case 1002:
				// If the Play services dialog did not end with OK, the check runs again and can
				// show the dialog again.
				if (resultCode != RESULT_OK) {
					isGooglePlayServicesAvailable();
				}
				break;
		}

	}

	private void uploadPhoto() {

		if (Utils.checkInternetConnection(GooglePhotosActivity.this)) {
			Intent intent = new Intent();
			// tempList goes back unchanged under the upload_photo key; with no connection the
			// screen stays open and shows a popup instead.
			intent.putExtra(getString(R.string.upload_photo), (Serializable) tempList);
			setResult(RESULT_OK, intent);
			finish();
			Utils.moveBack(GooglePhotosActivity.this);

		} else {
			CustomToast.customPopupWindow(GooglePhotosActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
		}
	}


	private void sendImageMsg() {
		Intent intent = new Intent();
		// Has no connection check of its own; the send button's click handler checks before
		// calling it.
		intent.putExtra("selectedImageList", (Serializable) tempList);
		setResult(RESULT_OK, intent);
		finish();
		Utils.moveBack(GooglePhotosActivity.this);
	}


	private class MyImageClick implements ImageAdapter.GoogleImageClickCallBack {

		@Override
		public void googleImageClickCallBack(GDModel googleImage) {
			// Upload mode opens the photo viewer for a result under ANDROID so its choice can be
			// forwarded; send mode opens the cloud viewer with the group name read in
			// getAndroidPhoto and expects no result.
			if (isUpload) {
				Intent intent = new Intent(GooglePhotosActivity.this, MEAndroidPhotoVideoVieweActivity.class);
				intent.putExtra(getString(R.string.android_gallerymedia), googleImage);
				intent.putExtra(getString(R.string.screen_name), getString(R.string.android_photos));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, ANDROID);
			} else {
				Intent intent = new Intent(GooglePhotosActivity.this, MECloudViewerActivity.class);
				intent.putExtra("androidgallery", "googlePhotos");
				intent.putExtra("group", activityName);
				intent.putExtra(getString(R.string.android_gallerymedia), googleImage);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			Utils.moveHead(GooglePhotosActivity.this);

		}
	}

}
