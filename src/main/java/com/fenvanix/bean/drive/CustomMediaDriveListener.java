/*
 * Routes taps on the media drive screen to actions on the owning MEMediaActivity. These actions
 * are navigation buttons, clearing selections, opening a viewer for a tapped grid item, and
 * sending wipe or delete requests. Every button handler is a CustomCommonListener that keeps no
 * state and chooses its action by view id. The selection lists, adapters, grids and wipe/delete
 * lists are all read from the activity, which must fill them before a click arrives. Each wipe or
 * delete builds a JSON body from its matching list of chosen items and hands it to RunningTask
 * with a GetWipeDocumentCallback, then sets the activity's static flags.
 */
package com.fenvanix.bean.drive;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.daimajia.androidanimations.library.Techniques;
import com.fenvanix.R;
import com.fenvanix.activities.drive.MEDriveMediaViewerActivity;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.callbacks.GetWipeDocumentCallback;
import com.fenvanix.customgridview.MEDXAdapterView;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomMediaDriveListener {

	/**
	 * Tag passed to Logger.e by every catch block in this class.
	 */
	private static final String TAG = "CustomGridListener";
	/**
	 * Every handler reads and changes the lists, adapters and grids of this activity instead of
	 * keeping copies, so the activity sees each change at once.
	 */
	private MEMediaActivity mRefActivity;

	/**
	 * Constructor which assigns the reference of the current Activity
	 * 
	 * @param refActivity
	 *            : Current activity
	 */
	public CustomMediaDriveListener(
			MEMediaActivity refActivity) {
		mRefActivity = refActivity;
	}

	/**
	 * Method to register ImageButton click event on Activity
	 * 
	 * @param mImgButton
	 */
	public void registerImageButtonListener(ImageButton mImgButton) {
		// A new CustomCommonListener per view costs nothing shared, since the listener holds no
		// fields of its own and acts only on the clicked view's id.
		mImgButton.setOnClickListener(new CustomCommonListener());
	}

	public void registerButtonListener(Button mButton) {
		mButton.setOnClickListener(new CustomCommonListener());
	}

	/**
	 * Any view, not only a button, can be wired this way; a click does something only if the
	 * view's id matches one of the cases in CustomCommonListener.onClick.
	 */
	public void registerListener(View view, ProgressBar progressBar) {
		view.setOnClickListener(new CustomCommonListener());
	}



	/**
	 * Class to handle button events
	 * 
	 */
	private class CustomCommonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids not listed here match no case, and the click does nothing.
			switch (v.getId()) {

				case R.id.imgBtnConnect:
					MEDXChatUtils.connectButtonClicked(mRefActivity);
					break;
				case R.id.imgBtnHome:
					MEDXChatUtils.homeButtonClick(mRefActivity);
					break;
				case R.id.btnPaperClipBack:
					// Goes through the activity's own back handling, the same path the system back
					// key takes.
					mRefActivity.onBackPressed();
					break;
				case R.id.btnCancel:
					cancelButtonClicked();
					break;
				// For each wipe or delete action the progress bar is shown first when a connection
				// is available, and the request is made next. Then exactly the flag for that action
				// is cleared and the other three are set, whether or not a request was sent.
				case R.id.photoWipe:
					// Connectivity is checked here and again inside the request method; when
					// offline no progress bar appears and the request method shows the error popup
					// instead.
					if (Utils.checkInternetConnection(mRefActivity)) Utils.showProgressBar(mRefActivity);
					wipeClicked();
					MEMediaActivity.isPhotoWiped = false;
					MEMediaActivity.isPhotoDeleted = true;
					MEMediaActivity.isVideoWiped = true;
					MEMediaActivity.isVideoDeleted = true;
					break;
				case R.id.photoReceivedDelete:
					if (Utils.checkInternetConnection(mRefActivity)) Utils.showProgressBar(mRefActivity);
					deleteClicked();
					MEMediaActivity.isPhotoWiped = true;
					MEMediaActivity.isPhotoDeleted = false;
					MEMediaActivity.isVideoWiped = true;
					MEMediaActivity.isVideoDeleted = true;
					break;
				case R.id.tvDelete:
					if (Utils.checkInternetConnection(mRefActivity)) Utils.showProgressBar(mRefActivity);
					videoDeleteClicked();
					MEMediaActivity.isPhotoWiped = true;
					MEMediaActivity.isPhotoDeleted = true;
					MEMediaActivity.isVideoWiped = true;
					MEMediaActivity.isVideoDeleted = false;
					break;
				case R.id.videoWipeText:
					if (Utils.checkInternetConnection(mRefActivity)) Utils.showProgressBar(mRefActivity);
					videoWipeClicked();
					MEMediaActivity.isPhotoWiped = true;
					MEMediaActivity.isPhotoDeleted = true;
					MEMediaActivity.isVideoWiped = false;
					MEMediaActivity.isVideoDeleted = true;
					break;
			}
		}
	}

	/**
	 * This method is called on click of Cancel button
	 */

	public void cancelButtonClicked() {
		try {
			// One flag is reused for all four lists and reset after each refresh, so each adapter
			// is refreshed only when its own list had a selected item; for example, one selected
			// video is deselected and only mVideoAdapter is refreshed.
			boolean callToNotifyAdapter = false;

			for (CloudMediaBean item : mRefActivity.mPhotoList) {
				if (item.isSelected) {
					item.isSelected = false;
					callToNotifyAdapter = true;
				}
			}
			if (callToNotifyAdapter) {
				// The list is passed after its items are deselected, so the grid redraws from the
				// cleared state with a ZoomIn animation.
				mRefActivity.mPhotoAdapter.notifyAdapter(
						mRefActivity.mPhotoList,
						mRefActivity.mPhotoCustomGridView, Techniques.ZoomIn,
						0);
				callToNotifyAdapter = false;
			}
			for (CloudMediaBean item : mRefActivity.mPhotoRecList) {
				if (item.isSelected) {
					item.isSelected = false;
					callToNotifyAdapter = true;
				}
			}
			if (callToNotifyAdapter) {
				// The received-photo list is refreshed against mPhotoCustomGridView, the same grid
				// passed for the photo list.
				mRefActivity.mPhotoRecAdapter.notifyAdapter(
						mRefActivity.mPhotoRecList,
						mRefActivity.mPhotoCustomGridView, Techniques.ZoomIn,
						0);
				callToNotifyAdapter = false;
			}

			for (CloudMediaBean item : mRefActivity.mVideoList) {
				if (item.isSelected) {
					item.isSelected = false;
					callToNotifyAdapter = true;
				}
			}
			if (callToNotifyAdapter) {
				mRefActivity.mVideoAdapter.notifyAdapter(
						mRefActivity.mVideoList,
						mRefActivity.mVideoCustomGridView, Techniques.ZoomIn,
						0);
				callToNotifyAdapter = false;
			}

			for (CloudMediaBean item : mRefActivity.mVideoRecList) {
				if (item.isSelected) {
					item.isSelected = false;
					callToNotifyAdapter = true;
				}
			}
			if (callToNotifyAdapter) {
				// No reset follows, since this is the last list checked.
				mRefActivity.mVideoRecAdapter.notifyAdapter(
						mRefActivity.mVideoRecList,
						mRefActivity.mVideoCustomGridView, Techniques.ZoomIn,
						0);
			}

		} catch (Exception e) {
			// Any failure, such as a null list on the activity, is logged and swallowed; lists
			// handled before it stay deselected while later ones keep their selection.
			Logger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This method is called on click of the photo Delete button
	 */
	private void deleteClicked() {
		try {
			// When offline, no request body is built and nothing is sent; a popup with the
			// ClientProtocolException alert text is shown instead.
			if (Utils.checkInternetConnection(mRefActivity)) {
				RunningTask runningTask = new RunningTask();
				// The body is built before startService runs. All four actions use the same
				// endpoint and Utils.Type.WIPE, so only the body differs, and each passes a new
				// GetWipeDocumentCallback bound to the activity.
				runningTask.startService(mRefActivity,
						getDeleteRequestParameter(),
						"https://portal.cloudapp.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData", Utils.Type.WIPE,
						new GetWipeDocumentCallback(mRefActivity));
			} else {
				CustomToast.customPopupWindow(
						mRefActivity,
						mRefActivity
								.getString(R.string.ClientProtocolException_AlertMsg));
			}

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Method to get the json request object
	 *
	 * @return : This method returns the json request object
	 */
	private JSONObject getDeleteRequestParameter() {

		// putOpt adds an entry only when both key and value are non-null, so a null user id from
		// the singleton leaves that key out instead of failing.
		JSONObject wipeParentObject = new JSONObject();
		try {
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.user_id), MEDXSingltone
							.getInstance().getUserID());
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.delete_data_type), "1");
			// is_remote_wipe is "0" here and "1" in the two wipe builders; that value and the list
			// read are the only differences among the four request bodies.
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.is_remote_wipe), "0");

			JSONArray shareIdArray = new JSONArray();

			// Collects the sharedId of each item in photoDeleteList in list order; an empty list
			// still yields an empty share_id array, so the request goes out with no ids.
			for (CloudMediaBean item : mRefActivity.photoDeleteList) {
				shareIdArray.put(item.sharedId);
			}
			wipeParentObject
					.put(mRefActivity.getString(R.string.share_id),
							shareIdArray);

		} catch (JSONException e) {
			// The exception is printed and the partly built object is returned, so the body sent
			// may lack keys added after the failing call.
			e.printStackTrace();
		}

		return wipeParentObject;
	}

	/**
	 * This method is called on click of the photo Wipe button
	 */
	private void wipeClicked() {
		try {
			// Same offline handling as deleteClicked, with the popup in place of a request.
			if (Utils.checkInternetConnection(mRefActivity)) {
				RunningTask runningTask = new RunningTask();
				runningTask
						.startService(mRefActivity,
								getWipeRequestParameter(),
								"https://portal.cloudapp.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData", Utils.Type.WIPE,
								new GetWipeDocumentCallback(mRefActivity));
			} else {
				CustomToast.customPopupWindow(
						mRefActivity,
						mRefActivity
								.getString(R.string.ClientProtocolException_AlertMsg));
			}

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Method to get the json request object
	 *
	 * @return : This method returns the json request object
	 */
	private JSONObject getWipeRequestParameter() {

		JSONObject wipeParentObject = new JSONObject();
		try {
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.user_id), MEDXSingltone
							.getInstance().getUserID());
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.delete_data_type), "1");
			// "1" marks this body as a wipe, against "0" in the delete builders.
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.is_remote_wipe), "1");

			JSONArray shareIdArray = new JSONArray();

			// Reads photoWipeList instead of photoDeleteList, which together with is_remote_wipe
			// separates this body from the photo delete body.
			for (CloudMediaBean item : mRefActivity.photoWipeList) {
				shareIdArray.put(item.sharedId);
			}
			wipeParentObject
					.put(mRefActivity.getString(R.string.share_id),
							shareIdArray);

		} catch (JSONException e) {
			// As in the other builders, a partly built object is still returned after this.
			e.printStackTrace();
		}

		return wipeParentObject;
	}

	/**
	 * Same flow as wipeClicked, with the body taken from getVideoWipeRequestParameter.
	 */
	private void videoWipeClicked() {
		try {
			if (Utils.checkInternetConnection(mRefActivity)) {
				RunningTask runningTask = new RunningTask();
				runningTask
						.startService(mRefActivity,
								getVideoWipeRequestParameter(),
								"https://portal.cloudapp.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData", Utils.Type.WIPE,
								new GetWipeDocumentCallback(mRefActivity));
			} else {
				CustomToast.customPopupWindow(
						mRefActivity,
						mRefActivity
								.getString(R.string.ClientProtocolException_AlertMsg));
			}

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private JSONObject getVideoWipeRequestParameter() {

		JSONObject wipeParentObject = new JSONObject();
		try {
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.user_id), MEDXSingltone
							.getInstance().getUserID());
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.delete_data_type), "1");
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.is_remote_wipe), "1");

			JSONArray shareIdArray = new JSONArray();

			// Video wipe ids come from mVideoWipeList; an empty list sends an empty share_id
			// array.
			for (CloudMediaBean item : mRefActivity.mVideoWipeList) {
				shareIdArray.put(item.sharedId);
			}
			wipeParentObject
					.put(mRefActivity.getString(R.string.share_id),
							shareIdArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return wipeParentObject;
	}

	/**
	 * Same flow as deleteClicked, with the body taken from getVideoDeleteRequestParameter.
	 */
	private void videoDeleteClicked() {
		try {
			if (Utils.checkInternetConnection(mRefActivity)) {
				RunningTask runningTask = new RunningTask();
				runningTask.startService(mRefActivity,
						getVideoDeleteRequestParameter(),
						"https://portal.cloudapp.example:8443/MEDXServices/rest/MyCloudService/deleteMedxData", Utils.Type.WIPE,
						new GetWipeDocumentCallback(mRefActivity));
			} else {
				CustomToast.customPopupWindow(
						mRefActivity,
						mRefActivity
								.getString(R.string.ClientProtocolException_AlertMsg));
			}

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	private JSONObject getVideoDeleteRequestParameter() {

		JSONObject wipeParentObject = new JSONObject();
		try {
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.user_id), MEDXSingltone
							.getInstance().getUserID());
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.delete_data_type), "1");
			// "0" matches the photo delete body; only the source list differs.
			wipeParentObject.putOpt(
					mRefActivity.getString(R.string.is_remote_wipe), "0");

			JSONArray shareIdArray = new JSONArray();

			// Video delete ids come from mVideoDeleteList, in list order.
			for (CloudMediaBean item : mRefActivity.mVideoDeleteList) {
				shareIdArray.put(item.sharedId);
			}
			wipeParentObject
					.put(mRefActivity.getString(R.string.share_id),
							shareIdArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return wipeParentObject;
	}

	/**
	 * position indexes mPhotoList directly, so the grid's adapter must be backed by that list in
	 * the same order, or the wrong item opens or get throws IndexOutOfBoundsException.
	 */
	public void registerPhotoGridListener(MEDXCustomGridView grid) {

		grid.setOnItemClickListener(new
            MEDXAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(MEDXAdapterView<?> parent, android.view.View view, int position, long id) {

					CloudMediaBean mediaBean = mRefActivity.mPhotoList.get(position);

					Intent intent = new Intent(mRefActivity, MEDriveMediaViewerActivity.class);
					// The cast compiles for any list type but throws ClassCastException at run
					// time unless the object held in meMediaList is Serializable; the viewer gets
					// the whole list for swiping plus the tapped item.
					intent.putExtra("swipeGallery", (Serializable) mRefActivity.meMediaList);
					intent.putExtra("mediaItem", mediaBean);
					mRefActivity.startActivity(intent);
				}
			});

	}

	public void registerPhotoRecGridListener(MEDXCustomGridView grid) {

		grid.setOnItemClickListener(new
            MEDXAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(MEDXAdapterView<?> parent, android.view.View view, int position, long id) {

					// Indexes mPhotoRecList, the list whose items cancelButtonClicked refreshes on
					// the same photo grid.
					CloudMediaBean mediaBean = mRefActivity.mPhotoRecList.get(position);

					Intent intent = new Intent(mRefActivity, MEDriveMediaViewerActivity.class);
					intent.putExtra("swipeGallery", (Serializable) mRefActivity.meMediaList);
					intent.putExtra("mediaItem", mediaBean);
					// Only this received-photo handler adds the group extra, set to the
					// drive_media string; the other three viewers start without it.
					intent.putExtra("group", mRefActivity.getString(R.string.drive_media));
					mRefActivity.startActivity(intent);
				}
			});

	}

	public void registerVideoGridListener(MEDXCustomGridView grid) {

		grid.setOnItemClickListener(new
			MEDXAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(MEDXAdapterView<?> parent, android.view.View view, int position, long id) {

					// Indexes mVideoList; the same order rule as for the photo grid applies.
					CloudMediaBean mediaBean  = mRefActivity.mVideoList.get(position);

					Intent intent = new Intent(mRefActivity, MEDriveMediaViewerActivity.class);
					intent.putExtra("swipeGallery", (Serializable) mRefActivity.meMediaList);
					intent.putExtra("mediaItem", mediaBean);
					mRefActivity.startActivity(intent);
				}
			});
	}

	public void registerVideoRecGridListener(MEDXCustomGridView grid) {

		grid.setOnItemClickListener(new
            MEDXAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(MEDXAdapterView<?> parent, android.view.View view, int position, long id) {

					// Indexes mVideoRecList, which cancelButtonClicked refreshes on
					// mVideoCustomGridView.
					CloudMediaBean mediaBean = mRefActivity.mVideoRecList.get(position);

					Intent intent = new Intent(mRefActivity, MEDriveMediaViewerActivity.class);
					intent.putExtra("swipeGallery", (Serializable) mRefActivity.meMediaList);
					intent.putExtra("mediaItem", mediaBean);
					mRefActivity.startActivity(intent);
				}
			});
	}
}
