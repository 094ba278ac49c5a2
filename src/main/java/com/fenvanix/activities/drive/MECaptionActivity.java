/*
 * Shows a preview of one picked media item with a caption box, then forwards the item, carrying
 * its encoded caption, to a chat or group-creation screen. The item is a device-gallery bean, a
 * "googlePhotos" GDModel or a cloud media bean. onCreate loads fonts and binds the views, and
 * setLayoutRefrence ends by calling getSelectedFile, which copies the intent extras into the
 * routing strings and one media field and draws the preview. The Send and Share handlers branch on
 * those same strings and on app-wide MEApplication flags, writing the caption into the chosen bean
 * before starting the next screen. A receiver registered in onCreate and removed in onDestroy lets
 * other screens close this one, and a RESULT_OK from the share screen becomes this screen's own
 * result.
 */
package com.fenvanix.activities.drive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.bean.ChatMessageBean;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.cache.MECache;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.imageLoader.MEContactImageDownloader;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MECaptionActivity extends MEParentActivity {

	private static final String mTag = "MECaptionActivity";

	private EditText mEdtCaptionText;
	private Button mBtnClear, mBtnShare, mBtnSend, mBtnSendHeader;
	private ImageButton mBtnBack;
	private RoundedImageView mImgViewCaption;
	private TextView mCaptionScreenHeader;

	private Typeface helveticaStd, helveticaLite;

	/**
	 * Routing strings copied from the intent extras by getSelectedFile; any extra that is absent
	 * leaves its field null, and every comparison below checks for null first, so null simply
	 * matches no branch.
	 */
	private String medxCloud, androidGallery, activityName, fromScreen;

	/**
	 * getSelectedFile fills at most one of these three per call, chosen by androidGallery; when
	 * the extras bundle is null, all three stay null.
	 */
	private AndroidGalleryBean androidGalleryBean;
	private CloudMediaBean cloudMediaBean;
	private GDModel gdModel;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private int SELECT_CATEGARY_CAPTION = 1;

	/**
	 * An in-app broadcast with this action finishes the screen through FinishBroadcastReceiver.
	 */
	public static final String ACTION_CLOSE = "com.example.activities.caption.ACTION_CLOSE";
	/**
	 * Request code for the contact-share screen started at the end of shareAndroidAndMEDXMedia;
	 * onActivityResult only reacts to results tagged with it.
	 */
	private final int FINISH_MECAPTION_ACTIVITY = 12;

	/**
	 * Kept as one field so that the very instance registered in onCreate is the one passed to
	 * unregisterReceiver in onDestroy.
	 */
	private FinishBroadcastReceiver mFinishActcity = new FinishBroadcastReceiver();

	/**
	 * Receiver that finishes this screen when ACTION_CLOSE is broadcast.
	 */
	private class FinishBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.i(mTag, " *Finish broadcast receiver called");
			finish();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setLayoutRefrence, because every findViewById there
		// depends on it.
		setContentView(R.layout.layout_caption_screen);

		// Fonts are loaded first because setLayoutRefrence applies helveticaStd to the buttons and
		// text; with the calls swapped, it would pass a null typeface.
		getTypeFace();
		setLayoutRefrence();
		regisiterFinishBroadCast();
	}

	/**
	 * Registering Broadcast receiver
	 */
	private void regisiterFinishBroadCast() {
		IntentFilter filter = new IntentFilter(ACTION_CLOSE);
		// Registered as not exported, so broadcasts from other apps cannot reach this receiver and
		// close the screen.
		ContextCompat.registerReceiver(this, mFinishActcity, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/*
	 * get the file from previous screen
	 */

	private void getSelectedFile() {

		// With no extras at all, no media field is set and the preview image stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			androidGallery = bundle.getString("androidgallery");
			medxCloud = bundle.getString("medxCloud");
			activityName = bundle.getString("group");
			fromScreen = bundle.getString(this.getString(R.string.from_screen));
			// Case-insensitive source choice: "androidgallery" reads an AndroidGalleryBean and
			// "googlePhotos" reads a GDModel, both under the android_gallerymedia key; any other
			// value, including null, reads a CloudMediaBean under paperclip_cloudmedia.
			if (androidGallery != null
					&& androidGallery.equalsIgnoreCase("androidgallery")) {
				androidGalleryBean = (AndroidGalleryBean) bundle
						.getSerializable(this
								.getString(R.string.android_gallerymedia));
				setDataAndroidGallery(androidGalleryBean, null);
			} else if (androidGallery != null
					&& androidGallery.equalsIgnoreCase("googlePhotos")) {
				gdModel = (GDModel) bundle
						.getSerializable(this
								.getString(R.string.android_gallerymedia));
				setDataAndroidGallery(null, gdModel);
			} else {

				cloudMediaBean = (CloudMediaBean) bundle.get(this
						.getString(R.string.paperclip_cloudmedia));
				setImageData(cloudMediaBean);

			}
			// Relabels the Share button for gallery and medxCloud sources; a "googlePhotos" item
			// keeps the Share label. This overrides the label set earlier in setLayoutRefrence,
			// because getSelectedFile runs at the end of that method.
			if ((androidGallery != null && androidGallery
					.equalsIgnoreCase("androidgallery"))
					|| (medxCloud != null && medxCloud
							.equalsIgnoreCase("medxCloud"))) {
				mBtnShare.setText(this.getString(R.string.paperclip__send));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity with the socket callback singleton on every resume, not only
		// the first.
		SocketCallBackImpl.getInstance().registerCallback(this);
	}

	/**
	 * Picks how the preview is drawn. A type of "3" from Utils.fileType loads the local file
	 * through MEContactImageDownloader as a decoded file URI; every other type goes through
	 * MECache.loadBitmap, with the profile drawable as placeholder. A GDModel is forced to type
	 * "2", so it always takes the cache path.
	 */
	private void setDataAndroidGallery(AndroidGalleryBean androidGalleryBean,
			GDModel gdModel) {
		MECache mecache = Utils.prepareCache(this);
		String fileType = null;
		String filePath = null;
		// When no GDModel is given, the gallery bean is read directly, so callers pass one of the
		// two as non-null.
		if (gdModel == null) {
			filePath = androidGalleryBean.getFilePath();
			fileType = Utils.fileType(filePath);
		} else {
			filePath = gdModel.filePath;
			fileType = "2";
		}
		if (fileType != null && fileType.equalsIgnoreCase("3")) {
			try {
				File file = new File(filePath);

				String thumb = Uri.fromFile(file).toString();
				// Uri.fromFile percent-encodes the path; decoding restores the raw characters, so
				// a space that became "%20" is a space again in the string passed to the
				// downloader.
				thumb = Uri.decode(thumb);
				new MEContactImageDownloader().DownloadImagefromServer(this,
						mImgViewCaption, null, thumb, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			mecache.loadBitmap(this, R.drawable.profile, filePath, mImgViewCaption);
		}
	}

	/**
	 * Builds the full server URL by prefixing the bean's actualImageUrl with a fixed base. Types
	 * "3" and "2" load a thumbnail whose URL is that URL plus "_thumb.jpeg", so "a/b.jpg" becomes
	 * ".../a/b.jpg_thumb.jpeg". Any other type is parsed as an integer and drawn through
	 * MEDXChatUtils.setImageDrawble.
	 */
	private void setImageData(CloudMediaBean cloudMediaBean) {

		String imageUrl = "https://portal.example:8443/"
				+ "MEDXServices/" + cloudMediaBean.actualImageUrl;
		String fileType = Utils.fileType(imageUrl);
		ChatMessageBean chatMessage = new ChatMessageBean();
		// The temporary ChatMessageBean exists only to carry the bean's e-sign flag into
		// setImageDrawble.
		chatMessage.setIsEsign(cloudMediaBean.eSigned);

		if ((fileType != null && fileType.equalsIgnoreCase("3"))||fileType.equalsIgnoreCase("2")) {
			String thumb=imageUrl+"_thumb.jpeg";
			new MEContactImageDownloader().DownloadImagefromServer(this,
					mImgViewCaption, null, thumb, 1);
		} else {
			MEDXChatUtils.setImageDrawble(chatMessage,
					Integer.valueOf(fileType), mImgViewCaption);
		}
	}

	/**
	 * Get The type face.
	 */
	private void getTypeFace() {
		helveticaStd = CustomFontStyle.setTextHelventStd(this);
		helveticaLite = CustomFontStyle.setTextHelventaLite(this);

	}

	/**
	 * Initialize Layout view refrence;
	 */
	private void setLayoutRefrence() {

		// The second footer button acts as Clear for the caption field.
		mBtnClear = (Button) findViewById(R.id.btnPaperClipFooterSecond);
		mBtnClear.setText(this.getString(R.string.clear));
		mBtnClear.setOnClickListener(new CaptionButtonClickListner());
		mBtnClear.setTypeface(helveticaStd);

		mBtnShare = (Button) findViewById(R.id.btnPaperClipFooterFirst);
		mBtnShare.setText(this.getString(R.string.share));
		mBtnShare.setTypeface(helveticaStd);

		mEdtCaptionText = (EditText) findViewById(R.id.editCaptionText);
		mEdtCaptionText.setTypeface(helveticaStd);

		mImgViewCaption = (RoundedImageView) findViewById(R.id.imgViewCaption);

		mCaptionScreenHeader = (TextView) findViewById(R.id.txtPaperClipLabel);
		mCaptionScreenHeader.setTypeface(helveticaStd);
		mCaptionScreenHeader.setText(this.getString(R.string.caption_header));

		mBtnSend = (Button) findViewById(R.id.btnPaperClipFooterSend);
		mBtnSendHeader = (Button) findViewById(R.id.btnPaperClipSend);
		// The header send button is hidden, so only the footer buttons act on this screen.
		mBtnSendHeader.setVisibility(View.GONE);

		mBtnShare.setText(this.getString(R.string.share));

		// The app-wide isShowSendButton flag makes exactly one of Send and Share visible.
		// sendButtonClicked sets it back to false, so after a send the next caption screen shows
		// Share until the flag is set true again.
		if (MEApplication.getInstance().isShowSendButton) {

			mBtnSend.setVisibility(View.VISIBLE);
			mBtnShare.setVisibility(View.GONE);

		} else {
			mBtnSend.setVisibility(View.GONE);
			mBtnShare.setVisibility(View.VISIBLE);

		}
		mBtnShare.setOnClickListener(new CaptionButtonClickListner());
		mBtnSend.setOnClickListener(new CaptionButtonClickListner());

		mBtnBack = (ImageButton) findViewById(R.id.btnPaperClipBack);
		mBtnBack.setOnClickListener(new CaptionButtonClickListner());

		// Must run last: it may relabel mBtnShare and draws into mImgViewCaption, and both are
		// looked up above.
		getSelectedFile();

	}

	/**
	 * Inner class for set the click listener
	 */
	private class CaptionButtonClickListner implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Dispatches on the id of the clicked view; the btnCaption case does nothing.
			switch (v.getId()) {

			case R.id.btnCaption:

				break;
			case R.id.btnPaperClipFooterSecond:
				clearInputfield();
				break;
			case R.id.btnPaperClipFooterFirst:
				shareAndroidAndMEDXMedia();
				break;
			case R.id.btnPaperClipFooterSend:
				// Send first checks connectivity; when offline, only the popup is shown and
				// isShowSendButton is left unchanged.
				if (!Utils.checkInternetConnection(MECaptionActivity.this)) {
					CustomToast.customPopupWindow(MECaptionActivity.this,
							MECaptionActivity.this
									.getString(R.string.internet_is_not_connected));
				} else {

					sendButtonClicked();
				}
				break;
			case R.id.btnPaperClipBack:
				MECaptionActivity.this.onBackPressed();
				break;

			}
		}

		/*
		 * send button cliked for caption activity
		 */

		private void sendButtonClicked() {
			// Cleared before routing, so the flag is reset whichever screen gets started.
			MEApplication.getInstance().isShowSendButton = false;

			// Device-gallery and "googlePhotos" items take the first branch; everything else is
			// treated as a cloud media bean.
			if ((androidGallery != null && androidGallery
					.equalsIgnoreCase("androidgallery"))
					|| (androidGallery != null && androidGallery
							.equalsIgnoreCase("googlePhotos"))) {
				// For "group", the gallery bean is wrapped in a one-element list under
				// cloud_object and sent to the group-add screen, together with the create_group
				// and android_data flags.
				if (activityName != null
						&& activityName.equalsIgnoreCase("group")) {

					Intent groupChatScreen = new Intent(MECaptionActivity.this,
							MEGroupAddActivity.class);
					androidGalleryBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					List<Object> list = new ArrayList<Object>();
					list.add(androidGalleryBean);
					groupChatScreen.putExtra(
							MECaptionActivity.this
									.getString(R.string.cloud_object),
							(Serializable) list);
					groupChatScreen.putExtra(MECaptionActivity.this
							.getString(R.string.create_group), true);
					groupChatScreen.putExtra(MECaptionActivity.this
							.getString(R.string.android_data), true);
					groupChatScreen.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(groupChatScreen);
				} else if (!MEApplication.getInstance().isGroupChatScreen) {
					Intent singleChatScreen = new Intent(
							MECaptionActivity.this, MESingleChatActivity.class);
					singleChatScreen
							.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					if (gdModel == null) {
						singleChatScreen.putExtra("androidgallery",
								"androidgallery");
						androidGalleryBean.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());
						singleChatScreen.putExtra(
								MECaptionActivity.this
										.getString(R.string.android_gallerymedia),
								androidGalleryBean);
					} else {
						singleChatScreen.putExtra("androidgallery",
								"googlePhotos");
						gdModel.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());
						singleChatScreen.putExtra(
								MECaptionActivity.this
										.getString(R.string.android_gallerymedia),
								gdModel);
					}
					startActivity(singleChatScreen);

				} else {
					Intent singleChatScreen = new Intent(
							MECaptionActivity.this, MEGroupChatActivity.class);
					singleChatScreen
							.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					if (gdModel == null) {
						androidGalleryBean.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());
						singleChatScreen.putExtra("androidgallery",
								"androidgallery");
						singleChatScreen.putExtra(
								MECaptionActivity.this
										.getString(R.string.android_gallerymedia),
								androidGalleryBean);
					} else {
						gdModel.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());
						singleChatScreen.putExtra("androidgallery",
								"googlePhotos");
						singleChatScreen.putExtra(
								MECaptionActivity.this
										.getString(R.string.android_gallerymedia),
								gdModel);
					}
					startActivity(singleChatScreen);
				}
				Utils.moveBack(MECaptionActivity.this);

			} else {
				// The cloud branch mirrors the gallery branch, but its group-add route sets
				// cloud_data_document instead of android_data.
				if (activityName != null
						&& activityName.equalsIgnoreCase("group")) {

					Intent groupChatScreen = new Intent(MECaptionActivity.this,
							MEGroupAddActivity.class);
					cloudMediaBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					List<Object> list = new ArrayList<Object>();
					list.add(cloudMediaBean);
					groupChatScreen.putExtra(
							MECaptionActivity.this
									.getString(R.string.cloud_object),
							(Serializable) list);
					groupChatScreen.putExtra(MECaptionActivity.this
							.getString(R.string.create_group), true);
					groupChatScreen.putExtra(MECaptionActivity.this
							.getString(R.string.cloud_data_document), true);
					groupChatScreen.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(groupChatScreen);
				} else if (MEApplication.getInstance().isGroupChatScreen) {

					// Clears the group-chat flag before opening the group chat, so the flag
					// applies to this one send only.
					MEApplication.getInstance().isGroupChatScreen = false;

					Intent cloudMediaScreen = new Intent(MECaptionActivity.this,
							MEGroupChatActivity.class);
					cloudMediaScreen.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					// The cloudviewer_activity string is used as both the extra's key and its
					// value.
					cloudMediaScreen.putExtra(MECaptionActivity.this
							.getString(R.string.cloudviewer_activity),
							MECaptionActivity.this
									.getString(R.string.cloudviewer_activity));
					cloudMediaBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					cloudMediaScreen.putExtra(MECaptionActivity.this
							.getString(R.string.paperclip_cloudmedia),
							cloudMediaBean);
					startActivity(cloudMediaScreen);
				} else {

					Intent cloudMediaScreen = new Intent(MECaptionActivity.this,
							MESingleChatActivity.class);
					cloudMediaScreen.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					cloudMediaScreen.putExtra(MECaptionActivity.this
							.getString(R.string.cloudviewer_activity),
							MECaptionActivity.this
									.getString(R.string.cloudviewer_activity));
					cloudMediaBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					cloudMediaScreen.putExtra(MECaptionActivity.this
							.getString(R.string.paperclip_cloudmedia),
							cloudMediaBean);
					startActivity(cloudMediaScreen);
				}
				Utils.moveBack(MECaptionActivity.this);

			}

		}

		/*
		 * share button clicked for caption activity
		 */

		private void shareAndroidAndMEDXMedia() {

			// Gallery share routes on the bean's own activityName before this screen's. For
			// example, bean "chat" goes to single chat; bean "group" with extra "group" goes to
			// group-add; bean "group" with any other extra goes to group chat. A null bean
			// activityName starts nothing and skips moveBack.
			if (androidGallery != null
					&& androidGallery.equalsIgnoreCase("androidgallery")) {
				if (androidGalleryBean.activityName != null) {
					if (!androidGalleryBean.activityName
							.equalsIgnoreCase("group")) {

						Intent singleChatScreen = new Intent(
								MECaptionActivity.this,
								MESingleChatActivity.class);
						singleChatScreen
								.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						androidGalleryBean.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());
						singleChatScreen.putExtra("androidgallery",
								"androidgallery");
						singleChatScreen
								.putExtra(
										MECaptionActivity.this
												.getString(R.string.android_gallerymedia),
										androidGalleryBean);
						startActivity(singleChatScreen);
					} else if (activityName != null
							&& activityName.equalsIgnoreCase("group")) {

						Intent groupChatScreen = new Intent(
								MECaptionActivity.this,
								MEGroupAddActivity.class);
						androidGalleryBean.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());
						List<Object> list = new ArrayList<Object>();
						list.add(androidGalleryBean);
						groupChatScreen.putExtra(
								MECaptionActivity.this
										.getString(R.string.cloud_object),
								(Serializable) list);
						groupChatScreen
								.putExtra(MECaptionActivity.this
										.getString(R.string.create_group),
										true);
						groupChatScreen
								.putExtra(MECaptionActivity.this
										.getString(R.string.android_data), true);
						groupChatScreen
								.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						startActivity(groupChatScreen);
					} else {
						Intent singleChatScreen = new Intent(
								MECaptionActivity.this, MEGroupChatActivity.class);
						singleChatScreen
								.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						androidGalleryBean.caption = MEDXChatUtils
								.encodeMessage(mEdtCaptionText.getText()
										.toString().trim());

						singleChatScreen.putExtra("androidgallery",
								"androidgallery");
						singleChatScreen
								.putExtra(
										MECaptionActivity.this
												.getString(R.string.android_gallerymedia),
										androidGalleryBean);
						startActivity(singleChatScreen);
					}
					Utils.moveBack(MECaptionActivity.this);
				}

			} else if (medxCloud != null
					&& medxCloud.equalsIgnoreCase("medxCloud")) {

				// The group_chat_flag resource is compared before the literal "group". CLEAR_TOP
				// brings an existing chat instance forward and closes the activities above it.
				if (activityName != null
						&& activityName
								.equalsIgnoreCase(MECaptionActivity.this
										.getString(R.string.group_chat_flag))) {

					Intent cloudMediaScreen = new Intent(
							MECaptionActivity.this, MEGroupChatActivity.class);
					cloudMediaScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cloudMediaBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					cloudMediaScreen.putExtra(MECaptionActivity.this
							.getString(R.string.paperclip_cloudmedia),
							cloudMediaBean);
					startActivity(cloudMediaScreen);

				} else if (activityName != null
						&& activityName.equalsIgnoreCase("group")) {

					Intent groupChatScreen = new Intent(MECaptionActivity.this,
							MEGroupAddActivity.class);
					cloudMediaBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					List<Object> list = new ArrayList<Object>();
					list.add(cloudMediaBean);
					groupChatScreen.putExtra(
							MECaptionActivity.this
									.getString(R.string.cloud_object),
							(Serializable) list);
					groupChatScreen.putExtra(MECaptionActivity.this
							.getString(R.string.create_group), true);
					// Cloud shares to group-add set cloud_data, unlike the send path, which sets
					// cloud_data_document.
					groupChatScreen.putExtra(MECaptionActivity.this
							.getString(R.string.cloud_data), true);
					groupChatScreen.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(groupChatScreen);
				} else {

					Intent cloudMediaScreen = new Intent(
							MECaptionActivity.this, MESingleChatActivity.class);
					cloudMediaScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					cloudMediaBean.caption = MEDXChatUtils
							.encodeMessage(mEdtCaptionText.getText().toString()
									.trim());
					cloudMediaScreen.putExtra(MECaptionActivity.this
							.getString(R.string.paperclip_cloudmedia),
							cloudMediaBean);
					startActivity(cloudMediaScreen);
				}
				Utils.moveBack(MECaptionActivity.this);

			} else if (gdModel != null) {
				// A Google Photos item has no cloud bean for the share screen; it goes to the chat
				// as Send sends it.
				sendButtonClicked();
			} else {

				// Remaining case: open the contact-share screen for a result, passing group and
				// from_screen through unchanged and setting the app-wide isCaptionActvity flag
				// first.
				Intent cloudShareScreen = new Intent(MECaptionActivity.this,
						MEMedxContactShareActivity.class);
				cloudShareScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cloudMediaBean.caption = MEDXChatUtils
						.encodeMessage(mEdtCaptionText.getText().toString()
								.trim());
				cloudShareScreen.putExtra("group", activityName);
				cloudShareScreen.putExtra(
						MECaptionActivity.this
								.getString(R.string.from_screen), fromScreen);
				MEApplication.getInstance().isCaptionActvity = true;
				cloudShareScreen.putExtra(
						MECaptionActivity.this
								.getString(R.string.paperclip_cloudmedia),
						cloudMediaBean);
				// Started for a result so that onActivityResult can pass a RESULT_OK back up the
				// chain.
				startActivityForResult(cloudShareScreen, FINISH_MECAPTION_ACTIVITY);
				Utils.moveHead(MECaptionActivity.this);

			}

		}

		/*
		 * set empty the editText field
		 */

		private void clearInputfield() {

			// An empty caption is still encoded and attached on the next send or share.
			mEdtCaptionText.setText("");

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int ResultCode, Intent data) {
		super.onActivityResult(requestCode, ResultCode, data);
		Logger.i(mTag, " *onActivityResult method called");
		if (requestCode == FINISH_MECAPTION_ACTIVITY
				&& ResultCode == RESULT_OK) {

			setResult(RESULT_OK);

		}
	}

@Override
protected void onDestroy() {
		super.onDestroy();
	
		// Balances the registerReceiver call in onCreate, using the same receiver instance.
		unregisterReceiver(this.mFinishActcity);
	}
}
