/*
 * Shows one media item full screen before it is shared. The item comes from one of three sources
 * chosen by the "androidgallery" extra: a local gallery file, a googlePhotos item, or a cloud
 * bean. onCreate builds image options and fonts, then setLayoutRefrence binds the views and ends
 * with getCloudMediaData, which fills the preview and sender labels for that source. The fields it
 * sets (androidGallery, activityName, anGalleryBean, goPhoto, cloudMedia, fileType, url) are what
 * the click listeners later read to forward the same item to the caption, chat or group-add
 * screens, or to play or download video. A close broadcast finishes the screen, and a progress
 * broadcast drives the static progress bar.
 */
package com.fenvanix.activities.drive;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEGroupAddActivity;
import com.fenvanix.activities.MEGroupChatActivity;
import com.fenvanix.activities.MEMediaViewerActivity;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.MESingleChatActivity;
import com.fenvanix.asynctask.FileDownloaderTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.callbacks.GetFileDownloadCallBack;
import com.fenvanix.callbacks.MediaFragmentCallBack;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.googlephotos.Constants;
import com.fenvanix.googlephotos.GDController;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosUtils;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements OnImageSendToRemote so the drive image loader started in updateAndroidGalleryData can
 * hand back the saved path and size through onImageSentToChat.
 */
public class MECloudViewerActivity extends MEParentActivity implements GooglePhotosUtils.OnImageSendToRemote {

    private static final int MIN_DISTANCE = 150;
    private Typeface helveticaLite;
    private Typeface HelveticaStd;

    /**
     * Handles the back, caption and share buttons
     */
    private class CommonButtonClickListner implements View.OnClickListener {

        /**
         * Dispatches by view id. All three buttons use separate instances of this class, and the
         * handlers read the outer activity's source fields, so they rely on getCloudMediaData
         * having already run from onCreate.
         */
        @Override
        public void onClick(final View view) {

            switch (view.getId()) {
                case R.id.btnCloudMediaBack:
                    onBackPressed();
                    break;
                case R.id.btnCloudCaption:
                    sendDataToCaptionActivity();
                    break;
                case R.id.btnCloudShare:
                    // Sharing is only attempted when a connection is reported. Offline, a popup
                    // with the internet message is shown and nothing is started.
                    boolean isInternetConnected = Utils.checkInternetConnection(MECloudViewerActivity.this);
                    if (isInternetConnected) {
                        sendPaperClipData();
                    } else {
                        CustomToast.customPopupWindow(MECloudViewerActivity.this, getString(R.string.internet_is_not_connected));
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * send data to CAPTION-ACTIVITY
         */
        private void sendDataToCaptionActivity() {
            // Picks the extras by source, matching case-insensitively. Any value other than the
            // two gallery strings, including null, falls to the cloud branch. The "group" extra
            // passes activityName through unchanged in every branch.
            if (androidGallery != null && androidGallery.equalsIgnoreCase("androidgallery")) {
                Intent capctionActivityIntent = new Intent(MECloudViewerActivity.this, MECaptionActivity.class);
                capctionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                capctionActivityIntent.putExtra("androidgallery", "androidgallery");
                capctionActivityIntent.putExtra("group", activityName);
                capctionActivityIntent.putExtra(getString(R.string.android_gallerymedia), anGalleryBean);
                // Started for result with FINISH_MECLOUD_ACTIVITY, so onActivityResult can close
                // this viewer when the caption screen returns RESULT_OK.
                startActivityForResult(capctionActivityIntent, FINISH_MECLOUD_ACTIVITY);
            } else if (androidGallery != null && androidGallery.equalsIgnoreCase("googlePhotos")) {
                Intent capctionActivityIntent = new Intent(MECloudViewerActivity.this, MECaptionActivity.class);
                capctionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                capctionActivityIntent.putExtra("androidgallery", "googlePhotos");
                capctionActivityIntent.putExtra("group", activityName);
                capctionActivityIntent.putExtra(getString(R.string.android_gallerymedia), goPhoto);
                startActivityForResult(capctionActivityIntent, FINISH_MECLOUD_ACTIVITY);
            } else {
                Intent captionActivityIntent = new Intent(MECloudViewerActivity.this, MECaptionActivity.class);
                captionActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                captionActivityIntent.putExtra("medxCloud", medCloud);
                captionActivityIntent.putExtra("group", activityName);
                captionActivityIntent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMedia);
                startActivityForResult(captionActivityIntent, FINISH_MECLOUD_ACTIVITY);
            }
            Utils.moveHead(MECloudViewerActivity.this);
        }

        /**
         * Routes by activityName: the group chat flag string goes to group chat, "group" goes to
         * group creation, and anything else, including null, goes to single chat. Both gallery
         * sources share the first half, where a null goPhoto is what tells a local gallery item
         * from a googlePhotos one.
         */
        private void sendPaperClipData() {
            if ((androidGallery != null && androidGallery.equalsIgnoreCase("androidgallery"))
                    || (androidGallery != null && androidGallery.equalsIgnoreCase("googlePhotos"))) {
                // Android Gallery
                if (activityName != null && activityName.equalsIgnoreCase(getString(R.string.group_chat_flag))) {

                    Intent paperClipIntent = new Intent(MECloudViewerActivity.this, MEGroupChatActivity.class);
                    paperClipIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    if (goPhoto == null) {
                        paperClipIntent.putExtra("androidgallery", "androidgallery");
                        paperClipIntent.putExtra(getString(R.string.android_gallerymedia), anGalleryBean);
                    } else {
                        paperClipIntent.putExtra("androidgallery", "googlePhotos");
                        paperClipIntent.putExtra(getString(R.string.android_gallerymedia), goPhoto);
                    }
                    startActivity(paperClipIntent);
                } else if (activityName != null && activityName.equalsIgnoreCase("group")) {

                    Intent paperClipIntent = new Intent(MECloudViewerActivity.this, MEGroupAddActivity.class);
                    // The group-add screen receives a Serializable list of items plus the
                    // create_group and android_data flags, so the single bean is wrapped in a
                    // one-element ArrayList.
                    ArrayList<Object> androidGalleryGroup = new ArrayList<Object>();
                    androidGalleryGroup.add(anGalleryBean);
                    paperClipIntent.putExtra(getString(R.string.cloud_object),
                            (Serializable) androidGalleryGroup);
                    paperClipIntent.putExtra(getString(R.string.create_group), true);
                    paperClipIntent.putExtra(getString(R.string.android_data), true);
                    paperClipIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    startActivity(paperClipIntent);

                } else {
                    Intent paperClipIntent = new Intent(MECloudViewerActivity.this, MESingleChatActivity.class);
                    paperClipIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    if (goPhoto == null) {
                        paperClipIntent.putExtra("androidgallery", "androidgallery");
                        paperClipIntent.putExtra(getString(R.string.android_gallerymedia), anGalleryBean);
                    } else {
                        paperClipIntent.putExtra("androidgallery", "googlePhotos");
                        paperClipIntent.putExtra(getString(R.string.android_gallerymedia), goPhoto);
                    }
                    startActivity(paperClipIntent);
                }
            } else {
                // Medx Cloud
                if (activityName != null && activityName.equalsIgnoreCase(getString(R.string.group_chat_flag))) {
                    Intent paperClipIntent = new Intent(MECloudViewerActivity.this, MEGroupChatActivity.class);
                    paperClipIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    paperClipIntent.putExtra(getString(R.string.cloudviewer_activity), getString(R.string.cloudviewer_activity));
                    // The caption is cleared on the cloudMedia field itself, so the same object
                    // stays caption-less if it is later sent to the caption screen from this
                    // activity.
                    cloudMedia.caption = "";
                    paperClipIntent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMedia);
                    startActivity(paperClipIntent);
                } else if (activityName != null && activityName.equalsIgnoreCase("group")) {

                    Intent paperClipIntent = new Intent(MECloudViewerActivity.this, MEGroupAddActivity.class);
                    // Same one-element wrapping as the gallery group branch, but flagged with
                    // cloud_data instead of android_data.
                    ArrayList<Object> cloudGroup = new ArrayList<Object>();
                    cloudGroup.add(cloudMedia);
                    paperClipIntent.putExtra(getString(R.string.cloud_object),
                            (Serializable) cloudGroup);
                    paperClipIntent.putExtra(getString(R.string.create_group), true);
                    paperClipIntent.putExtra(getString(R.string.cloud_data), true);
                    paperClipIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    startActivity(paperClipIntent);

                } else {
                    Intent paperClipIntent = new Intent(MECloudViewerActivity.this, MESingleChatActivity.class);
                    paperClipIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    paperClipIntent.putExtra(getString(R.string.cloudviewer_activity), getString(R.string.cloudviewer_activity));
                    paperClipIntent.putExtra(getString(R.string.paperclip_cloudmedia), cloudMedia);
                    startActivity(paperClipIntent);
                }
            }
            // Runs after whichever chat or group screen was started. No finish is called here, so
            // this viewer stays on the stack until the close broadcast or the caption result ends
            // it.
            Utils.moveBack(MECloudViewerActivity.this);
        }
    }

    /**
     * Toggles the top and bottom bars when the image is touched
     */
    @SuppressLint("ClickableViewAccessibility")
    private class PageTouchListner implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // The cast assumes the listener is attached only to an ImageView, as setLayoutRefrence
            // does with mImageView.
            final ImageView currentImageView = (ImageView) v;

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts out counted as a tap.
                    istouch = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // A move always shows hidden bars and clears istouch. ACTION_DOWN sets it
                    // back to true, so only the gesture that moved skips the toggle on ACTION_UP.
                    istouch = false;
                    // Only reveals the bars, never hides them: the top bar slides in with
                    // push_down_in and the bottom one with push_up_in.
                    if (top.getVisibility() == View.GONE) {
                        final Animation pushUpIn = AnimationUtils.loadAnimation(MECloudViewerActivity.this,
                                R.anim.push_down_in);
                        final Animation pushDownIn = AnimationUtils.loadAnimation(MECloudViewerActivity.this,
                                R.anim.push_up_in);
                        top.setAnimation(pushUpIn);
                        top.setVisibility(View.VISIBLE);
                        bottom.startAnimation(pushDownIn);
                        bottom.setVisibility(View.VISIBLE);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A gesture with no move toggles both bars together, with top's visibility
                    // deciding the direction for both. Hidden bars are set INVISIBLE here.
                    if (istouch) {
                        if (top.getVisibility() == View.VISIBLE) {

                            Animation pushUpOut = AnimationUtils.loadAnimation(MECloudViewerActivity.this, R.anim.push_up_out);
                            Animation pushDownOut = AnimationUtils.loadAnimation(MECloudViewerActivity.this, R.anim.push_down_out);
                            top.setAnimation(pushUpOut);
                            top.setVisibility(View.INVISIBLE);
                            bottom.startAnimation(pushDownOut);
                            bottom.setVisibility(View.INVISIBLE);

                        } else {
                            final Animation pushUpIn = AnimationUtils.loadAnimation(MECloudViewerActivity.this,
                                    R.anim.push_down_in);
                            final Animation pushDownIn = AnimationUtils.loadAnimation(MECloudViewerActivity.this,
                                    R.anim.push_up_in);
                            top.setAnimation(pushUpIn);
                            top.setVisibility(View.VISIBLE);
                            bottom.startAnimation(pushDownIn);
                            bottom.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after this listener.
            return false;
        }
    }

    /**
     * Closes this screen when the close broadcast arrives
     */
    private class MECloudBroadCastreceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any broadcast that matches the filter from registerCloudReceiver closes the viewer,
            // whatever extras it carries.
            finish();
        }
    }

    /**
     * Log tag used by onActivityResult.
     */
    private final String mTag = MEMediaViewerActivity.class.getSimpleName();
    /**
     * True from ACTION_DOWN until an ACTION_MOVE; read on ACTION_UP to decide whether the gesture
     * was a tap.
     */
    private boolean istouch = true;
    private ImageView mImageView;

    private Button mBtnShare;
    private Button mBtnSend;
    private Button mBtnCaption;
    private ImageButton mBtnCloudViewBack;
    private DisplayImageOptions options;
    private LinearLayout top;
    private LinearLayout bottom;
    private ImageView mProgressImage;
    private TextView mTxtSharedFileDate;
    private TextView mTxtSharedUserName;
    /**
     * Read once from the singleton when this activity object is built. The name labels use this
     * snapshot and are left unset when it is null.
     */
    private LoginResponseBean loginResponse = MEDXSingltone.getInstance().getLoginResponse();
    private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();
    /**
     * Request code for the caption screen; only this code together with RESULT_OK finishes the
     * activity.
     */
    private final int FINISH_MECLOUD_ACTIVITY = 10;
    /**
     * Filled only for the cloud source; getCloudMediaData resets it to null before reading the
     * extras.
     */
    private CloudMediaBean cloudMedia;
    private String medCloud;
    private String activityName;
    /**
     * Source selector taken from the "androidgallery" extra; null or any unknown value means the
     * cloud source.
     */
    private String androidGallery;
    private AndroidGalleryBean anGalleryBean;
    private ImageView mImageOverLay;
    /**
     * Type code derived from a path or URL. "2" is loaded as an image, "3" gets a play overlay and
     * a video thumbnail, and the cloud path also shows an audio icon for "9".
     */
    private String fileType;
    /**
     * Full cloud address built in updateMedxCloudData and reused by the overlay click as the
     * download source.
     */
    private String url;
    private String filePath = null;
    private FileDownloaderTask fileDownloaderTask;
    /**
     * Static, so it is shared by every instance of this activity. Each setLayoutRefrence
     * overwrites it with its own view, and onDestroy clears it only while it still belongs to the
     * instance being destroyed.
     */
    public static ProgressBar mSeekBar;
    public static int pos = 1;
    private UpdateProgressBroadCast updateProgressReceiver = new UpdateProgressBroadCast();

    private ImageLoader imageLoader = ImageLoader.getInstance();   // Get singleton instance
    /**
     * Set only for the googlePhotos source; onImageSentToChat later fills in its path and size.
     */
    private GDModel goPhoto;
    private String groupId;
    private String friendId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cloudmedia_viewer);
        // Caches in memory and on disk and shows the same placeholder while loading, on failure
        // and for an empty URI. The options must exist before setLayoutRefrence, because its final
        // call to getCloudMediaData already displays the image with them.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.profile_large)
                .showImageOnFail(R.drawable.profile_large)
                .showImageOnLoading(R.drawable.profile_large)
                .considerExifParams(true).build();

        // Fonts are loaded before setLayoutRefrence, which applies them to the labels and buttons.
        helveticaLite = CustomFontStyle.setTextHelventaLite(this);
        HelveticaStd = CustomFontStyle.setTextHelventStd(this);
        setLayoutRefrence();
        // The close receiver is kept from onCreate to onDestroy, unlike the progress receiver,
        // which follows onResume and onPause.
        registerCloudReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MEApplication.getInstance().isVideoPlayed = false;
        // Registers this activity with the socket callback singleton each time it comes back to
        // the foreground.
        SocketCallBackImpl.getInstance().registerCallback(this);
        // Registered here and unregistered in onPause, so progress updates only reach the bar
        // while the screen is in the foreground. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app.
        IntentFilter filter = new IntentFilter("com.progress");
        ContextCompat.registerReceiver(this, updateProgressReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateProgressReceiver != null) {
            unregisterReceiver(updateProgressReceiver);
        }
    }

    /**
     * Reads the launch extras once. With no extras, none of the source fields are set and the
     * preview stays empty. Local and googlePhotos items go to updateAndroidGalleryData with the
     * other argument null; everything else is read as a serialized cloud bean.
     */
    private void getCloudMediaData() {
        final Bundle cloudViewer = getIntent().getExtras();
        cloudMedia = null;
        if (cloudViewer != null) {
            androidGallery = cloudViewer.getString("androidgallery");
            medCloud = cloudViewer.getString("medxCloud");
            activityName = cloudViewer.getString("group");
            if (androidGallery != null && androidGallery.equalsIgnoreCase("androidgallery")) {
                anGalleryBean = (AndroidGalleryBean) cloudViewer.get(getString(R.string.android_gallerymedia));
                updateAndroidGalleryData(anGalleryBean, null);
            } else if (androidGallery != null && androidGallery.equalsIgnoreCase("googlePhotos")) {
                goPhoto = (GDModel) cloudViewer.get(getString(R.string.android_gallerymedia));
                updateAndroidGalleryData(null, goPhoto);
            } else {
                cloudMedia = (CloudMediaBean) cloudViewer
                        .getSerializable(getString(R.string.paperclip_cloudmedia));
                updateMedxCloudData();
            }
        }
    }

    /**
     * Expects exactly one non-null argument, and a null model selects the local file. Local items
     * get their type from the path. googlePhotos items are always typed "2" and loaded from
     * fullImageLink plus Constants.URL_FILE_EXTN, with an authorization header built from the
     * controller's current token.
     */
    private void updateAndroidGalleryData(AndroidGalleryBean androidgGallery, GDModel model) {
        Utils.prepareCache(this);
        ProgressBar progressBar = new ProgressBar(MECloudViewerActivity.this);
        progressBar.setVisibility(View.VISIBLE);
        String fileNameFromPath = null;
        if (model == null) {
            fileNameFromPath = androidgGallery.getFilePath();
            fileType = Utils.fileType(fileNameFromPath);
        } else {
            fileNameFromPath = model.fullImageLink;
            fileType = "2";
        }
        if (fileType != null && fileType.equals("2")) {
            mImageOverLay.setVisibility(View.GONE);
            mProgressImage.setVisibility(View.GONE);
            if (model == null) {
                // The local path is turned into a file URI, which is decoded back to plain text
                // before it is handed to the image loader.
                final File imgFile = new File(fileNameFromPath);
                final Uri imgUri = Uri.fromFile(imgFile);
                String imageUri = Uri.decode(imgUri.toString());
                imageLoader.displayImage(imageUri, mImageView, options);
            } else {
                // Passes this activity twice, as the context and as the OnImageSendToRemote
                // listener; the listener role is how onImageSentToChat gets called.
                GooglePhotosUtils.loadImageFromDrive(fileNameFromPath + Constants.URL_FILE_EXTN,
                        Constants.HEADER_AUTH_VAL_PRFX + GDController.getInstance().getAPIToken(),
                        mImageView, this, model.fileName, this);
            }
        } else if (fileType != null && fileType.equals("3")) {
            mImageOverLay.setVisibility(View.VISIBLE);
            mProgressImage.setVisibility(View.GONE);
            // A local video preview is a frame taken from the file itself, with the play overlay
            // shown on top so a tap reaches PagerViewClickListener.
            Bitmap thumbNail = ThumbnailUtils.createVideoThumbnail(fileNameFromPath, 1);
            mImageView.setImageBitmap(thumbNail);
        }
        // A title of "Other" is left out and any other title is appended, so first name F, last
        // name L and title T read "F L T". getTitle must not return null at this point.
        if (loginResponse != null) {
            if (loginResponse.getTitle().equalsIgnoreCase("Other")) {
                mTxtSharedUserName.setText(loginResponse.getFirstName()
                        + " "
                        + loginResponse.getLastName());

            } else {
                mTxtSharedUserName.setText(loginResponse.getFirstName()
                        + " "
                        + loginResponse.getLastName() + " " + loginResponse.getTitle());
            }
        }
        // googlePhotos items show their date string as is, while local items pass the stored file
        // date through convertInDateTime.
        if (model == null) {
            mTxtSharedFileDate
                    .setText(com.fenvanix.utils.Utils.convertInDateTime(androidgGallery.getFileDate()));
        } else {
            mTxtSharedFileDate
                    .setText(model.date);
        }
    }

    /**
     * Binds views and listeners. getCloudMediaData must stay the last call, since it writes into
     * the views bound above it.
     */
    private void setLayoutRefrence() {

        mProgressImage = (ImageView) findViewById(R.id.spinnerImageViewPhoto);
        mSeekBar = (ProgressBar) findViewById(R.id.seekBar);
        mTxtSharedFileDate = (TextView) findViewById(R.id.txtCloudFileDate);
        mImageOverLay = (ImageView) findViewById(R.id.imgPlayOverLay);
        // The play overlay's click chooses between local playback and a download; see
        // PagerViewClickListener.
        mImageOverLay.setOnClickListener(new PagerViewClickListener());
        mTxtSharedUserName = (TextView) findViewById(R.id.txtCloudFileName);
        mTxtSharedFileDate.setTypeface(helveticaLite);
        mTxtSharedUserName.setTypeface(HelveticaStd);

        mBtnSend = (Button) findViewById(R.id.btnCloudShare);
        mBtnSend.setTypeface(HelveticaStd);
        mBtnSend.setOnClickListener(new CommonButtonClickListner());

        mBtnCaption = (Button) findViewById(R.id.btnCloudCaption);
        mBtnCaption.setTypeface(HelveticaStd);
        top = (LinearLayout) findViewById(R.id.topLinLay);
        // Send, caption and back each get their own instance of the same click handler class.
        mBtnCaption.setOnClickListener(new CommonButtonClickListner());
        bottom = (LinearLayout) findViewById(R.id.bottomLinLay);

        mImageView = (ImageView) findViewById(R.id.imgCloudView);
        mImageView.setOnTouchListener(new PageTouchListner());

        mBtnCloudViewBack = (ImageButton) findViewById(R.id.btnCloudMediaBack);
        mBtnCloudViewBack.setOnClickListener(new CommonButtonClickListner());
        getCloudMediaData();
    }

    /**
     * Callback from the drive loader. It writes into goPhoto, so the same object that is later put
     * into the caption and chat intents carries the local path and size. It relies on goPhoto
     * being set, which holds for the googlePhotos source that starts this load.
     */
    @Override
    public void onImageSentToChat(String filePath, long mFileSize) {
        Log.e("TAG", "Path: " + filePath + " Size: " + mFileSize);
        goPhoto.filePath = filePath;
        goPhoto.mFileSize = mFileSize;
    }


    /**
     * Shows sender, date and preview of the cloud media item
     */
    private void updateMedxCloudData() {

        final String senderID = cloudMedia.senderId;
        final String formattedTimestamp = cloudMedia.formattedDateTime;
        if (senderID != null) {
            // Sender "0" or the logged-in user's id counts as the current user, whose name comes
            // from loginResponse; any other id is resolved with Utils.getUserFullName. A null
            // sender leaves both labels unchanged, and in the own-user branch the date is only
            // shown when loginResponse is present.
            if (senderID.equalsIgnoreCase("0")
                    || senderID.equalsIgnoreCase(MEDXSingltone.getInstance().getUserID())) {
                if (loginResponse != null) {
                    if (loginResponse.getTitle().equalsIgnoreCase("Other")) {
                        mTxtSharedUserName.setText(loginResponse.getFirstName()
                                + " "
                                + loginResponse.getLastName());
                    } else {
                        mTxtSharedUserName.setText(loginResponse.getFirstName()
                                + " "
                                + loginResponse.getLastName() + " " + loginResponse.getTitle());
                    }
                    mTxtSharedFileDate.setText(com.fenvanix.utils.Utils
                            .convertInDateTime(formattedTimestamp));
                }
            } else {
                String userFullNme = Utils.getUserFullName(senderID);
                mTxtSharedUserName.setText(userFullNme);
                mTxtSharedFileDate.setText(Utils.convertInDateTime(formattedTimestamp));
            }
        }

        // Every "|" is stripped from actualImageUrl before it is appended to the fixed base, so
        // "a|b.jpg" becomes "ab.jpg". The result stays in url for a later download.
        url = "https://media.example:8443/services/" + cloudMedia.actualImageUrl.replace("|", "");
        // The type is taken from the stripped URL, so its ending decides which preview branch
        // runs.
        fileType = com.fenvanix.utils.Utils.fileType(url);

        if (fileType != null && fileType.equals("2")) {
            mImageOverLay.setVisibility(View.GONE);
            filePath = url;
            MECommonImageLoader.DownloadImageFromUrl(MECloudViewerActivity.this, imageLoader, mImageView, mProgressImage, filePath, options);
        } else if (fileType != null && fileType.equals("9")) {
            // Audio gets a static icon plus the play overlay, and nothing is fetched for it here.
            mImageOverLay.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.drawable.audio_icon);

        } else if (fileType != null && fileType.equals("3")) {
            mImageOverLay.setVisibility(View.VISIBLE);
            // The video preview loads the URL with the thumbnail suffix appended; filePath keeps
            // that suffixed address, while url keeps the plain one for the download.
            filePath = url + getString(R.string.thumbnail);
            MECommonImageLoader.DownloadImageFromUrl(MECloudViewerActivity.this, imageLoader, mImageView, mProgressImage, filePath, options);
        }
    }

    private class PagerViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // For a local gallery item, only a path containing ".mp4" is played, straight from the
            // file; other local items ignore the tap.
            if (androidGallery != null && androidGallery.equalsIgnoreCase("androidgallery")) {
                if (anGalleryBean.mFilePath.contains(".mp4")) {
                    MEDXChatUtils.playVideo(MECloudViewerActivity.this, anGalleryBean.mFilePath);
                }
            } else {
                // googlePhotos and cloud items share this branch, but only type "3" reacts, which
                // a googlePhotos item never has because its type is fixed at "2".
                if (fileType != null && fileType.equals("3")) {
                    // While the application-wide isDownloadComplete flag is set, the tap only
                    // shows a popup with file_download_msg on a translucent white background with
                    // black text, and no download starts.
                    if (MEApplication.getInstance().isDownloadComplete) {
                        CustomToast.customPopupWindow(MECloudViewerActivity.this, getString(R.string.file_download_msg), Color.parseColor("#80ffffff"), getResources().getColor(R.color.black));
                    } else {
                        fileDownloaderTask = new FileDownloaderTask(MECloudViewerActivity.this, url, new GetFileDownloadCallBack(new CallBackRefrence()), null, Utils.Type.FILEDOWNLOAD);
                        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks
                        // instead of queuing behind them on the default serial executor. Its
                        // result reaches CallBackRefrence through GetFileDownloadCallBack.
                        fileDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                }
            }
        }
    }

    /**
     * Plays the downloaded cloud video
     */
    private class CallBackRefrence implements MediaFragmentCallBack {

        /**
         * Uses the object's toString() as the path to play, so the download callback must deliver
         * a non-null value whose string form is a playable path.
         */
        @Override
        public void mediaCallBack(final Object object) {
            Logger.i("CallBackRefrence", object + "");
            MEDXChatUtils.playVideo(MECloudViewerActivity.this, object.toString());
        }
    }

    /**
     * Register Receiver
     */
    private void registerCloudReceiver() {
        // This action is what MECloudBroadCastreceiver reacts to, and the not-exported flag means
        // only this app's own broadcasts can close the viewer.
        IntentFilter filter = new IntentFilter("com.example.activities.CLOSERECEIVER");
        ContextCompat.registerReceiver(MECloudViewerActivity.this, cloudReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregister Recevier
     */
    private void unregisterBroadCastReceiver() {
        // Paired with registerCloudReceiver from onCreate, so it runs once per registration.
        unregisterReceiver(cloudReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadCastReceiver();
        // Clears the shared static bar only while it still points at this instance's view, so a
        // newer viewer that already replaced it keeps its own bar.
        if (mSeekBar != null && mSeekBar.getContext() == this) {
            mSeekBar = null;
        }
    }

    /**
     * On Activity Finish-Result
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(mTag, "onActivityResult::");
        // Only the caption screen's RESULT_OK closes this viewer; any other result returns here
        // with the preview intact.
        if (requestCode == FINISH_MECLOUD_ACTIVITY && resultCode == RESULT_OK) {
            Logger.i(mTag, "onActivityResult finish ::");
            finish();
        }
    }

    /**
     * Mirrors the "progressvalue" broadcast onto the static bar, showing it on every update.
     */
    private class UpdateProgressBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle b1 = intent.getExtras();
            // Expects a "progressvalue" extra boxed as an Integer; the cast below fails for any
            // other type.
            Object progressValue = b1.get("progressvalue");
            mSeekBar.setVisibility(View.VISIBLE);
            Logger.i("Set progress data", "Progress value" + progressValue.toString());
            Integer mProgressValue = (Integer) progressValue;
            // A value of 100 resets the bar to 0 instead of filling it, so 40 shows 40 and a
            // following 100 empties the bar, which stays visible.
            if (mProgressValue == 100) {
                mSeekBar.setProgress(0);
            } else {
                mSeekBar.setProgress(mProgressValue);
            }

        }
    }

}
