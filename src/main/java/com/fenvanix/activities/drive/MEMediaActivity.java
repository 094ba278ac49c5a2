/*
 * Shows the user's drive media in four grids (own photos, received photos, own videos, received
 * videos) and lets the user share, wipe, delete and upload items. Media is loaded in pages of 75
 * through RunningTask, with the offset kept in startLimit. A GET_MEDIA response in
 * onSuccessResponse goes to doFilterMediaData, which sorts the page by media type and sender,
 * calls startAdapter to create or refresh the grid adapters, and requests the next page while the
 * page's first item says more data exists. Uploads from the device photo picker, device video
 * picker or Google Photos go through uploadMediaToServer to UploadDataService, whose progress and
 * result come back to onReceiveResult. A finished upload, a remote wipe, a WIPE response or a
 * flagged restart clears the lists and reloads from offset 0, and selection changes reported by
 * the adapters switch the action buttons on or off.
 */
package com.fenvanix.activities.drive;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.fenvanix.R;
import com.fenvanix.activities.MEAndroidPhotoActivity;
import com.fenvanix.activities.MEAndroidVideoActivity;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.adapter.MEMEDXMediaPhotoAdapter;
import com.fenvanix.adapter.MEMEDXMediaVideoAdapter;
import com.fenvanix.asynctask.RunningTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.bean.drive.CustomMediaDriveListener;
import com.fenvanix.callbacks.GetMediaCallBack;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.commonEnum.MEDXMEDIATYPE;
import com.fenvanix.customgridview.MEDXCustomGridView;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.customview.BadgeView;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.googlephotos.Constants;
import com.fenvanix.googlephotos.GDController;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosActivity;
import com.fenvanix.googlephotos.GooglePhotosUtils;
import com.fenvanix.log.Logger;
import com.fenvanix.medxinterface.ImageButtonClickListener;
import com.fenvanix.medxinterface.MEMediaCallback;
import com.fenvanix.medxinterface.Observer;
import com.fenvanix.medxinterface.Subject;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.services.UploadDataService;
import com.fenvanix.services.UploadResultReceiver;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a screen, the activity receives server responses (ResponseCallback),
 * progress-dialog cancels (OnCancelListener), socket events through update (Observer), upload
 * progress and results (UploadResultReceiver.Receiver) and downloaded Google images
 * (OnImageSendToRemote).
 */
public class MEMediaActivity extends MEParentActivity implements ResponseCallback, DialogInterface.OnCancelListener,
        Observer, UploadResultReceiver.Receiver, GooglePhotosUtils.OnImageSendToRemote {

    private RelativeLayout mParentRelative;
    private ShimmerTextView mTitleText;
    private Shimmer mShimmer;
    /**
     * The wipe and delete texts act as the grids' action buttons and are switched between enabled
     * and disabled states; the "no ..." texts are placeholders that showPhotoGridView and
     * showVideoGridView show in place of an empty grid.
     */
    private TextView mDeleteText, mWipeText, mRecPhotoText, mPhotoText, mNoPhotoText, mVideoDeleteText, mVideoWipeText,
            mVideoText, mNoVideoText, mNoPhotoRecText, mNoVideoRecText;
    private Button mSendButton, mCancelButton, mBtnHome, mBtnShare, mBtnDrive, mBtnUpload,
            mBtnConnect;
    /**
     * mProgressBarHeader is handed to customGridListener with each action text; mProgressSeekBar
     * shows upload progress reported to onReceiveResult and is reset to 0 when an upload ends.
     */
    private ProgressBar mProgressBarHeader, mProgressBar, mProgressSeekBar;
    private ImageButton mBackImageButton;
    /**
     * The grids are public and are passed into the adapters' constructors and into every
     * notifyAdapter call.
     */
    public MEDXCustomGridView mPhotoCustomGridView, mPhotoRecCustomGridView, mVideoCustomGridView,
            mVideoRecCustomGridView;
    private Typeface helLite, helStd;
    /**
     * Chat badge count, copied from the application counter during setLayoutRef when that counter
     * is not 0.
     */
    public int count;
    /**
     * Sizes of the four lists, recomputed after each non-empty page in doFilterMediaData.
     */
    public int photoListSize = 0, photoRecListSize = 0, videoListSize = 0, videoRecListSize = 0;
    /**
     * meMediaList gathers every item of every loaded page in arrival order, including media types
     * that no grid shows, and is the list handed to the media viewer; the four grid lists are
     * created in onCreate and are the lists the adapters are built on.
     */
    public List<CloudMediaBean> meMediaList = new ArrayList<CloudMediaBean>(), mPhotoList, mPhotoRecList, mVideoList, mVideoRecList;
    public MEMEDXMediaPhotoAdapter mPhotoAdapter = null, mPhotoRecAdapter = null;
    public MEMEDXMediaVideoAdapter mVideoAdapter = null, mVideoRecAdapter = null;
    /**
     * selectedList holds the latest selection reported by any adapter; each action-specific list
     * is only replaced by the callback case for that action, so it may be stale for other actions.
     */
    public List<CloudMediaBean> selectedList,
            photoWipeList, photoDeleteList, mVideoWipeList, mVideoDeleteList;
    /**
     * Rebuilt after each non-empty page as own photos, received photos, own videos, received
     * videos, in that order.
     */
    public List<CloudMediaBean> mCommonArrays = new ArrayList<CloudMediaBean>();
    private final static String tag = "MEMediaActivity";
    /**
     * Handles clicks on the back button, cancel, the four wipe/delete texts, home and connect; it
     * must exist before setLayoutRef runs because that method registers the views with it.
     */
    public CustomMediaDriveListener customGridListener = null;
    private BadgeView mBadgeView = null;

    /**
     * Guards against repeated remote-wipe reloads: set false when update starts a wipe reload, and
     * back to true when a GET_MEDIA response or any error arrives.
     */
    private boolean isWipeCompleted = true;

    /**
     * Animation handed to the adapters' notifyAdapter; every assignment in this class sets it to
     * ZoomIn.
     */
    Techniques technique = Techniques.ZoomIn;
    /**
     * Offset of the next page to request; it grows by the size of each received page and is reset
     * to 0 before every full reload, and it is also passed to notifyAdapter.
     */
    private int startLimit = 0;

    public boolean isPhotoUpdated = false;
    public boolean isVideoUpdated = false;

    /**
     * Request codes for startActivityForResult; the photo and video pickers share ANDROID, so
     * onActivityResult tells them apart by which extra is present.
     */
    private static final int ANDROID = 1;
    private static final int GOOGLE = 2;

    /**
     * Google item currently being turned into an upload; onImageSentToChat copies its metadata, so
     * it must point at the right item before that method runs.
     */
    private GDModel goPhoto;

    /**
     * Set through setSubject to the socket singleton in onCreate.
     */
    private Subject mSubject;
    /**
     * Passed to UploadDataService in every upload intent so the service can report back to
     * onReceiveResult.
     */
    private UploadResultReceiver mReceiver;
    /**
     * Red/faded-red text colours applied to an action when it is enabled; disabled actions get a
     * single flat colour instead.
     */
    private ColorStateList colorStateList;

    private LinearLayout mVideoLinear;
    /**
     * Finishes this screen when the close broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private MECloudBroadCastreceiver cloudReceiver = new MECloudBroadCastreceiver();
    private LinearLayout mLinearLayoutFooterView;
    private Dialog uploadDialog;
    /**
     * Static flags read by startAdapter: when one is true, the existing adapter it guards is not
     * refreshed. They are shared by every instance of this screen, and in this class they are only
     * set in onActivityResult.
     */
    public static boolean isPhotoDeleted, isVideoDeleted, isPhotoWiped, isVideoWiped;

    /**
     * Progress dialog shown in onCreate with this activity as its cancel listener; dismissed by
     * the first response, an error, startAdapter or onCancel.
     */
    private MEProgressHUD meProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_drive_media);
        // Built before any enable method runs, since those methods apply it as the enabled text
        // colour.
        colorStateList = Utils.selectorText(this,
                getResources().getColor(R.color.medx_color_red),
                getResources().getColor(R.color.medx_faded_red_color));
        // Typefaces must be loaded before setLayoutRef, which applies them to the header, footer
        // buttons and badge.
        getTypeFace();

        // Created before setLayoutRef because setLayoutRef registers the action views with this
        // listener.
        customGridListener = new CustomMediaDriveListener(this);
        setLayoutRef();
        meProgressHUD = MEProgressHUD.show(this, null, true, false, this);
        MEApplication.getInstance().shouldAnimateDriveMedia = true;
        // The grid lists exist before the first request, because the response handling appends to
        // them and the adapters are built on them.
        mPhotoList = new ArrayList<CloudMediaBean>();
        mPhotoRecList = new ArrayList<CloudMediaBean>();
        mVideoList = new ArrayList<CloudMediaBean>();
        mVideoRecList = new ArrayList<CloudMediaBean>();
        // First page, offset 0; further pages are chained from doFilterMediaData.
        callGetMediaService(startLimit);

        // Registers for socket events so update() is called; the observer is removed again in
        // onDestroy.
        SocketCallBackImpl.getInstance().registerObserver(this);
        setSubject(SocketCallBackImpl.getInstance());
        registerCloudReceiver();

        // For a public account ("1") the connect button only gets the disabled colour and icon;
        // its click handler registered in setLayoutRef stays in place.
        if (MEDXSingltone.getInstance().getLoginResponse().getPublicAccount()
                .equalsIgnoreCase("1")) {
            mBtnConnect.setTextColor(getResources().getColor(R.color.paper_clip_send_));
            mBtnConnect.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.hand_black_disable, 0, 0);
        }

    }

    private void getTypeFace() {
        helLite = CustomFontStyle.setTextHelventaLite(this);
        helStd = CustomFontStyle.setTextHelventStd(this);
    }

    /**
     * Binds the layout's views, styles them, and registers click listeners; the whole body runs in
     * one try, so an exception stops the remaining setup and is only logged.
     */
    private void setLayoutRef() {
        try {

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The Handler is created on the thread running setLayoutRef (the main thread during
            // onCreate), and the upload receiver delivers results through it.
            Handler mHandler = new Handler();
            mReceiver = new UploadResultReceiver(mHandler);
            mReceiver.setReceiver(this);
            mParentRelative = (RelativeLayout) findViewById(R.id.myLayoutTwo);
            mTitleText = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
            mTitleText.setText(R.string.media_header);
            mTitleText.setTypeface(helStd);

            mSendButton = (Button) findViewById(R.id.btnPaperClipSend);
            mSendButton.setVisibility(View.GONE);

            mBackImageButton = (ImageButton) findViewById(R.id.btnPaperClipBack);
            mCancelButton = (Button) findViewById(R.id.btnCancel);
            mCancelButton.setVisibility(View.VISIBLE);
            mWipeText = (TextView) findViewById(R.id.photoWipe);
            mDeleteText = (TextView) findViewById(R.id.photoReceivedDelete);

            mVideoWipeText = (TextView) findViewById(R.id.videoWipeText);
            mVideoDeleteText = (TextView) findViewById(R.id.tvDelete);

            mVideoLinear = (LinearLayout) findViewById(R.id.videos_main_layout);
            mVideoLinear.setVisibility(View.VISIBLE);

            mPhotoText = (TextView) findViewById(R.id.txtPhoto);
            mNoPhotoText = (TextView) findViewById(R.id.no_photo_text);
            mRecPhotoText = (TextView) findViewById(R.id.txtPhotoReceived);
            mNoPhotoRecText = (TextView) findViewById(R.id.no_photo_received_text);
            mVideoText = (TextView) findViewById(R.id.medx_video);
            mNoVideoText = (TextView) findViewById(R.id.no_video_text);
            mNoVideoRecText = (TextView) findViewById(R.id.no_video_received_text);
            mPhotoCustomGridView = (MEDXCustomGridView) findViewById(R.id.medxPhotoGridView);
            mPhotoRecCustomGridView = (MEDXCustomGridView) findViewById(R.id.medxPhotoReceivedGridView);
            mVideoCustomGridView = (MEDXCustomGridView) findViewById(R.id.medxVideoGridView);
            mVideoRecCustomGridView = (MEDXCustomGridView) findViewById(R.id.medxVideoReceivedGridView);
            mProgressBar = (ProgressBar) findViewById(R.id.drive_media_progress_bar);

            mBtnHome = (Button) findViewById(R.id.imgBtnHome);
            mProgressBarHeader = (ProgressBar) findViewById(R.id.progBarPaperClip);
            mBtnHome.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.home_black, 0, 0);
            mBtnHome.setTypeface(helLite);
            mBtnShare = (Button) findViewById(R.id.imgBtnShare);
            mBtnShare.setVisibility(View.VISIBLE);
            mBtnShare.setTypeface(helLite);
            mBtnDrive = (Button) findViewById(R.id.imgBtnDrive);
            // The drive button is hidden because this is the drive screen itself.
            mBtnDrive.setVisibility(View.GONE);

            mBtnConnect = (Button) findViewById(R.id.imgBtnConnect);
            mBtnConnect.setTypeface(helLite);
            mBtnUpload = (Button) findViewById(R.id.imgBtnCamera);
            mBtnUpload.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    R.drawable.upload_gallery_black, 0, 0);
            mBtnUpload.setText(getString(R.string.drive_upload));
            mBtnUpload.setTypeface(helLite);
            // The upload button opens the upload dialog through ButtonClickListner; the share
            // button gets the same listener only when enableCancelButton runs.
            mBtnUpload.setOnClickListener(new ButtonClickListner());

            // Back, cancel, the wipe/delete texts, home and connect are handled by
            // customGridListener; the text actions also receive the header progress bar.
            customGridListener.registerImageButtonListener(mBackImageButton);
            customGridListener.registerListener(mCancelButton, mProgressBarHeader);
            customGridListener.registerListener(mWipeText, mProgressBarHeader);
            customGridListener.registerListener(mDeleteText, mProgressBarHeader);
            customGridListener.registerListener(mVideoWipeText, mProgressBarHeader);
            customGridListener.registerListener(mVideoDeleteText, mProgressBarHeader);
            customGridListener.registerButtonListener(mBtnHome);
            customGridListener.registerButtonListener(mBtnConnect);

            mBadgeView = (BadgeView) findViewById(R.id.txtUnReadMsgCountHome);
            mBadgeView.setTypeface(helStd);
            mProgressSeekBar = (ProgressBar) findViewById(R.id.viewDriveMedia);
            mProgressSeekBar.setProgress(0);

            mLinearLayoutFooterView = (LinearLayout) findViewById(R.id.medx_footer_view);
            // Footer height is 8.8% of the screen height, with side padding of 1% and top padding
            // of 1.5%; on a 2000-pixel-high screen that is 176 pixels tall with 20-pixel sides and
            // a 30-pixel top.
            int height = (int) (displayMetrics.heightPixels * 8.8 / 100);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            mLinearLayoutFooterView.setPadding(1 * displayMetrics.heightPixels / 100,
                    (int) (1.5 * displayMetrics.heightPixels / 100), 1 * displayMetrics.heightPixels
                            / 100, 0);
            mLinearLayoutFooterView.setLayoutParams(layoutParams);

            // Shows the badge only when the application already has unread chats;
            // enableBageCounter writes the same value back to the application counter.
            int counter = MEApplication.getInstance().chatCounter;
            if (counter != 0) {
                count = counter;
                enableBageCounter(count);
            }

            // The title shimmers left to right over 4000 ms; the Shimmer is kept in mShimmer so
            // onDestroy can cancel it.
            Shimmer shimmer = new Shimmer();
            shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
            shimmer.start(mTitleText);
            mShimmer = shimmer;
        } catch (Exception e) {
            Logger.e(tag, e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before the reload so that one wipe/delete/send done elsewhere causes
        // only one reload, which starts again from the first page.
        if (MEApplication.getInstance().isWipeDeleteSend) {
            MEApplication.getInstance().isWipeDeleteSend = false;
            startLimit = 0;
            // The lists are emptied in place before the request, so the reloaded pages are
            // appended to empty lists instead of duplicating items.
            clearAllAdapterData();
            callGetMediaService(startLimit);
        }
    }

    /**
     * Starts the request for one page at the given offset, or shows a connection message and sends
     * nothing when there is no internet connection.
     */
    private void callGetMediaService(int startLimit) {
        try {
            if (Utils.checkInternetConnection(this)) {
                // stopApiCall turns false in onDestroy, so no new request starts after the screen
                // is destroyed.
                if (stopApiCall) {
                    if (runningTask != null) {
                        // cancel(true) is called on the task of any earlier request before a new
                        // one is stored in runningTask; for example, a reload after an upload
                        // started while pages are still loading replaces the paging task.
                        runningTask.cancel(true);
                    }
                    runningTask = new RunningTask();
                    runningTask
                            .startService(
                                    this,
                                    getRequestParameter(startLimit),
                                    "https://portal.example:8443/AppServices/rest/MyCloudService/loadMedia",
                                    Utils.Type.GET_MEDIA, new GetMediaCallBack(this));
                }

            } else {
                CustomToast
                        .customPopupWindow(this,
                                getString(R.string.ClientProtocolException_AlertMsg));
            }
        } catch (Exception ex) {
            Logger.e(tag, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Builds the page request body with the user id, the offset and a fixed page size; for example
     * the second page of a 200-item drive is sent with startLimit 75 and size 75.
     */
    private JSONObject getRequestParameter(int startLimit) {
        Logger.i("pagination_demo", "startLimit = " + startLimit);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("userId", MEDXSingltone.getInstance().getUserID());
            jsonObject.putOpt("startLimit", startLimit);
            // Page size; the same number of items advances startLimit in doFilterMediaData when a
            // full page comes back.
            jsonObject.putOpt("size", 75);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onSuccessResponse(Object result, Utils.Type type) {
        super.onSuccessResponse(result, type);

        switch (type) {
            // A finished wipe clears the shared selection, empties all lists and restarts paging
            // from offset 0, then disables all wipe and delete actions since nothing is selected
            // any more.
            case WIPE:
                MEApplication.getInstance().cloudSelecteList.clear();
                MEApplication.getInstance().shouldAnimateDriveMedia = true;
                startLimit = 0;
                meMediaList.clear();
                mPhotoList.clear();
                mPhotoRecList.clear();
                mVideoList.clear();
                mVideoRecList.clear();
                callGetMediaService(startLimit);
                technique = Techniques.ZoomIn;
                disavleAllDeleteAndWipeButtons();
                break;
            // startLimit still holds the offset of the page just received here, because
            // doFilterMediaData only advances it afterwards; so only the first page (offset 0) is
            // animated and later pages (offset 75, 150, ...) are not.
            case GET_MEDIA:
                if (startLimit > 0) {
                    MEApplication.getInstance().shouldAnimateDriveMedia = false;
                } else {
                    MEApplication.getInstance().shouldAnimateDriveMedia = true;
                }
                doFilterMediaData(result);
                // Re-arms remote-wipe handling in update once a page has arrived.
                isWipeCompleted = true;
                // Sets technique back to ZoomIn 1.5 seconds after the page is handled.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        technique = Techniques.ZoomIn;
                    }
                }, 1500);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ErrorMessage result) {
        // Any error ends the loading state and re-arms remote-wipe handling; only the "No result
        // found" message also changes the grids.
        meProgressHUD.dismiss();
        Utils.hideProgressBar();
        isWipeCompleted = true;
        if (result.errorMessage != null) {
            // An empty drive clears the four grid lists and runs startAdapter so each section
            // shows its "no ..." text; meMediaList is left as it was.
            if (result.errorMessage.equalsIgnoreCase("No result found")) {
                if (mPhotoList != null) {
                    mPhotoList.clear();
                }
                if (mPhotoRecList != null) {
                    mPhotoRecList.clear();
                }
                if (mVideoList != null) {
                    mVideoList.clear();
                }
                if (mVideoRecList != null) {
                    mVideoRecList.clear();
                }
                startAdapter();

            }
        }
    }

    /**
     * Appends one received page to meMediaList, sorts its items into the four grid lists,
     * refreshes the grids and requests the next page when needed; any exception, such as a sender
     * id that is not a number, is logged and ends handling of that page.
     */
    private void doFilterMediaData(Object result) {
        try {

            List<CloudMediaBean> tmpList = (List<CloudMediaBean>) result;
            meMediaList.addAll(tmpList);
            // Advances the offset by the number of items received; for example after pages of 75
            // and 40 items it is 115.
            startLimit = startLimit + tmpList.size();
            Utils.hideProgressBar();
            meProgressHUD.dismiss();

            if (tmpList != null && tmpList.size() > 0) {

                for (CloudMediaBean mediaBean : tmpList) {
                    String type = mediaBean.mediaType;

                    // Type "2" goes to the photo lists and types "3" and "11" to the video lists;
                    // items of any other type stay only in meMediaList.
                    if (type.equalsIgnoreCase("2")) { // medx image
                        String senderId = mediaBean.senderId;
                        int sender = Integer.parseInt(senderId);
                        // A sender of 0 or the logged-in user's own id makes the item the user's
                        // own; any other sender puts it in the matching received list.
                        if (sender == 0
                                || sender == Integer.valueOf(
                                        MEDXSingltone.getInstance().getUserID()).intValue()) {
                            mPhotoList.add(mediaBean);
                        } else {
                            mPhotoRecList.add(mediaBean);
                        }
                    } else if (type.equalsIgnoreCase("3")
                            || type.equalsIgnoreCase("11")) {
                        String senderId = mediaBean.senderId;
                        int sender = Integer.parseInt(senderId);
                        if (sender == 0
                                || sender == Integer.valueOf(
                                        MEDXSingltone.getInstance().getUserID()).intValue()) {
                            mVideoList.add(mediaBean);
                        } else {
                            mVideoRecList.add(mediaBean);
                        }
                    }

                }

                // The grids are refreshed after every page, so they fill page by page while the
                // next request is running.
                startAdapter();

                // Only the page's first item decides whether another page is requested.
                String isMoreData = tmpList.get(0).isMoreData;
                if (isMoreData != null && "true".equalsIgnoreCase(isMoreData)) {
                    // Each page's response requests the next one, so loading continues as a chain
                    // until an item reports no more data or the screen is destroyed.
                    callGetMediaService(startLimit);
                } else {
                    // After the last page, animation is switched back on one second later, so the
                    // next full reload animates again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            MEApplication.getInstance().shouldAnimateDriveMedia = true;
                        }
                    }, 1000);
                }

                photoListSize = mPhotoList.size();
                photoRecListSize = mPhotoRecList.size();
                videoListSize = mVideoList.size();
                videoRecListSize = mVideoRecList.size();

                mCommonArrays.clear();
                mCommonArrays.addAll(mPhotoList);
                mCommonArrays.addAll(mPhotoRecList);
                mCommonArrays.addAll(mVideoList);
                mCommonArrays.addAll(mVideoRecList);
            }
        } catch (Exception ex) {
            Logger.e(tag, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * On the first call it creates each grid's adapter on its list and attaches it; on later calls
     * it refreshes each existing adapter with the current list, animation and offset and scrolls
     * the grid to the top, unless that grid's static skip flag is set. It then updates which grids
     * and placeholder texts are visible.
     */
    private void startAdapter() {
        try {
            meProgressHUD.dismiss();
            Utils.hideProgressBar();
            if (mPhotoAdapter == null) {
                mPhotoAdapter = new MEMEDXMediaPhotoAdapter(this, mPhotoList,
                        new MEMediaReceivedCallBack(), mPhotoCustomGridView,
                        new MediaFileClickListner());
                mPhotoCustomGridView.setAdapter(mPhotoAdapter);
            } else {
                // After an upload, onActivityResult sets these flags so that only the grid of the
                // uploaded media type is refreshed; for a video upload, isVideoWiped is false and
                // the other three are true, so only the own-video grid is refreshed.
                if (!isPhotoWiped) {
                    mPhotoAdapter.notifyAdapter(mPhotoList, mPhotoCustomGridView, technique,
                            startLimit);
                    mPhotoCustomGridView.setSmoothScrollbarEnabled(true);
                    mPhotoCustomGridView.setSelection(0);
                }
            }

            if (mPhotoRecAdapter == null) {
                mPhotoRecAdapter = new MEMEDXMediaPhotoAdapter(this,
                        mPhotoRecList, new MEMediaReceivedCallBack(), mPhotoRecCustomGridView,
                        new MediaFileClickListner());
                mPhotoRecCustomGridView.setAdapter(mPhotoRecAdapter);
            } else {
                if (!isPhotoDeleted) {
                    mPhotoRecAdapter.notifyAdapter(mPhotoRecList, mPhotoRecCustomGridView,
                            technique, startLimit);
                    mPhotoRecCustomGridView.setSmoothScrollbarEnabled(true);
                    mPhotoRecCustomGridView.setSelection(0);
                }
            }
            showPhotoGridView();

            if (mVideoAdapter == null) {
                mVideoAdapter = new MEMEDXMediaVideoAdapter(this, mVideoList,
                        new MEMediaReceivedCallBack(), mVideoCustomGridView,
                        new MediaFileClickListner());
                mVideoCustomGridView.setAdapter(mVideoAdapter);
            } else {
                if (!isVideoWiped) {
                    mVideoAdapter.notifyAdapter(mVideoList, mVideoCustomGridView, technique,
                            startLimit);
                    mVideoCustomGridView.setSmoothScrollbarEnabled(true);
                    mVideoCustomGridView.setSelection(0);
                }
            }

            if (mVideoRecAdapter == null) {
                mVideoRecAdapter = new MEMEDXMediaVideoAdapter(this,
                        mVideoRecList, new MEMediaReceivedCallBack(), mVideoRecCustomGridView,
                        new MediaFileClickListner());
                mVideoRecCustomGridView.setAdapter(mVideoRecAdapter);
            } else {
                if (!isVideoDeleted) {
                    mVideoRecAdapter.notifyAdapter(mVideoRecList, mVideoRecCustomGridView,
                            technique, startLimit);
                    mVideoRecCustomGridView.setSmoothScrollbarEnabled(true);
                    mVideoRecCustomGridView.setSelection(0);
                }
            }
            showVideoGridView();
        } catch (Exception ex) {
            Logger.e(tag, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Shows each photo grid when its list has items and its "no photo" text otherwise; a null list
     * counts as empty.
     */
    private void showPhotoGridView() {
        try {
            if (mPhotoList != null && mPhotoList.size() > 0) {
                mNoPhotoText.setVisibility(View.GONE);
                mPhotoCustomGridView.setVisibility(View.VISIBLE);
            } else {
                mNoPhotoText.setVisibility(View.VISIBLE);
                mPhotoCustomGridView.setVisibility(View.GONE);
            }
            if (mPhotoRecList != null && mPhotoRecList.size() > 0) {
                mNoPhotoRecText.setVisibility(View.GONE);
                mPhotoRecCustomGridView.setVisibility(View.VISIBLE);
            } else {
                mNoPhotoRecText.setVisibility(View.VISIBLE);
                mPhotoRecCustomGridView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.e(tag, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Same rule as showPhotoGridView, applied to the own and received video grids.
     */
    private void showVideoGridView() {
        try {
            if (mVideoList != null && mVideoList.size() > 0) {
                mNoVideoText.setVisibility(View.GONE);
                mVideoCustomGridView.setVisibility(View.VISIBLE);
            } else {
                mNoVideoText.setVisibility(View.VISIBLE);
                mVideoCustomGridView.setVisibility(View.GONE);
            }
            if (mVideoRecList != null && mVideoRecList.size() > 0) {
                mNoVideoRecText.setVisibility(View.GONE);
                mVideoRecCustomGridView.setVisibility(View.VISIBLE);
            } else {
                mNoVideoRecText.setVisibility(View.VISIBLE);
                mVideoRecCustomGridView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.e(tag, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Called after a finished wipe, when no selection remains to act on.
     */
    private void disavleAllDeleteAndWipeButtons() {
        disableWipeButton();
        disableDeleteButton();
        disableVideoWipeButton();
        disableVideoDeleteButton();
    }

    /**
     * Cancel and share are enabled together because both act on the current selection; share
     * receives its click listener here, so it does nothing until something has been selected.
     */
    private void enableCancelButton() {
        mCancelButton.setEnabled(true);
        mCancelButton.setFocusable(true);
        mCancelButton.setClickable(true);
        mWipeText.setEnabled(true);
        mCancelButton.setTextColor(colorStateList);

        mBtnShare.setEnabled(true);
        mBtnShare.setFocusable(true);
        mBtnShare.setClickable(true);

        mBtnShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_share_icon, 0, 0);
        getResources().getDrawable(R.drawable.tab_share_icon)
                .setColorFilter(getResources().getColor(R.color.medx_border_red_color),
                        PorterDuff.Mode.SRC_ATOP);
        mBtnShare.setTextColor(getResources().getColor(R.color.medx_border_red_color));
        mBtnShare.setOnClickListener(new ButtonClickListner());
    }

    /**
     * Reverses enableCancelButton: cancel and share become unclickable and are drawn in the
     * disabled colours.
     */
    private void disableCancelButton() {
        mCancelButton.setEnabled(false);
        mCancelButton.setFocusable(false);
        mCancelButton.setClickable(false);
        mCancelButton.setTextColor(getResources().getColor(R.color.paper_clip_send_));

        mBtnShare.setEnabled(false);
        mBtnShare.setFocusable(false);
        mBtnShare.setClickable(false);

        mBtnShare.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_share_icon, 0, 0);
        getResources().getDrawable(R.drawable.tab_share_icon)
                .setColorFilter(getResources().getColor(R.color.medx_black_color), PorterDuff.Mode.SRC_ATOP);
        mBtnShare.setTextColor(getResources().getColor(R.color.medx_black_color));
    }

    /**
     * Each enable/disable pair below toggles enabled, focusable and clickable together and
     * switches between colorStateList and the flat disabled colour.
     */
    private void enableWipeButton() {
        mWipeText.setEnabled(true);
        mWipeText.setFocusable(true);
        mWipeText.setClickable(true);
        mWipeText.setTextColor(colorStateList);
    }

    private void disableWipeButton() {
        mWipeText.setEnabled(false);
        mWipeText.setFocusable(false);
        mWipeText.setClickable(false);
        mWipeText.setTextColor(getResources().getColor(R.color.paper_clip_send_));
    }

    private void enableDeleteButton() {
        mDeleteText.setEnabled(true);
        mDeleteText.setFocusable(true);
        mDeleteText.setClickable(true);
        mDeleteText.setTextColor(colorStateList);
    }

    private void disableDeleteButton() {
        mDeleteText.setEnabled(false);
        mDeleteText.setFocusable(false);
        mDeleteText.setClickable(false);
        mDeleteText.setTextColor(getResources().getColor(R.color.paper_clip_send_));
    }

    private void enableVideoWipeButton() {
        mVideoWipeText.setEnabled(true);
        mVideoWipeText.setFocusable(true);
        mVideoWipeText.setClickable(true);
        mVideoWipeText.setTextColor(colorStateList);
    }

    private void disableVideoWipeButton() {
        mVideoWipeText.setEnabled(false);
        mVideoWipeText.setFocusable(false);
        mVideoWipeText.setClickable(false);
        mVideoWipeText.setTextColor(getResources().getColor(R.color.paper_clip_send_));
    }

    private void enableVideoDeleteButton() {
        mVideoDeleteText.setEnabled(true);
        mVideoDeleteText.setFocusable(true);
        mVideoDeleteText.setClickable(true);
        mVideoDeleteText.setTextColor(colorStateList);
    }

    private void disableVideoDeleteButton() {
        mVideoDeleteText.setEnabled(false);
        mVideoDeleteText.setFocusable(false);
        mVideoDeleteText.setClickable(false);
        mVideoDeleteText.setTextColor(getResources().getColor(R.color.paper_clip_send_));
    }

    /**
     * Handles this screen being brought back with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String flag = intent.getStringExtra(getString(R.string.photo_video));
        if (flag != null) {
            // A return from the viewer marked with the viewer value shows the upload message and
            // reloads all media from offset 0; any other non-null value does nothing.
            if (flag.equalsIgnoreCase(getString(R.string.photo_video_viewer))) {
                CustomToast.customPopupWindow(this, getString(R.string.upload_success),
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.black));

                startLimit = 0;
                clearAllAdapterData();
                callGetMediaService(startLimit);
            }
        } else {
            CustomToast.customPopupWindow(MEMediaActivity.this,
                    getString(R.string.drive_sentsuccess),
                    getResources().getColor(R.color.white),
                    getResources().getColor(R.color.black));

            if (mPhotoAdapter != null) {
                mPhotoAdapter.resetCheckbox();
            }
            if (mPhotoRecAdapter != null) {
                mPhotoRecAdapter.resetCheckbox();
            }
            if (mVideoAdapter != null) {
                mVideoAdapter.resetCheckbox();
            }
            if (mVideoRecAdapter != null) {
                mVideoRecAdapter.resetCheckbox();
            }
        }
    }

    /**
     * Builds a new bottom-anchored upload dialog on every call, offering device photo, device
     * video and Google Photos sources plus a cancel button.
     */
    private void uploadMediaDialog() {
        try {
            // Stored in a field so that UploadMediaDialogListener can dismiss the dialog after a
            // source is chosen.
            uploadDialog = new Dialog(MEMediaActivity.this, R.style.DialogSlideAnim);
            uploadDialog.getWindow().setGravity(Gravity.BOTTOM);
            uploadDialog.setContentView(R.layout.layout_upload_dialog);
            uploadDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            uploadDialog.setCancelable(true);

            Button btnCancelDialog = (Button) uploadDialog.findViewById(R.id.btnUploadCancel);
            btnCancelDialog.setTypeface(helStd);

            Button btnUploadPhoto = (Button) uploadDialog.findViewById(R.id.btnUploadAnPhoto);
            btnUploadPhoto.setTypeface(helStd);
            btnUploadPhoto.setOnClickListener(new UploadMediaDialogListener());

            Button btnUploadAnVideo = (Button) uploadDialog.findViewById(R.id.btnUploadAnVideo);
            btnUploadAnVideo.setTypeface(helStd);
            btnUploadAnVideo.setOnClickListener(new UploadMediaDialogListener());

            Button btnUploadFromGoogle = (Button) uploadDialog.findViewById(R.id.btnUploadGoogle);

            btnUploadFromGoogle.setVisibility(View.VISIBLE);
            btnUploadFromGoogle.setTypeface(helStd);
            btnUploadFromGoogle.setOnClickListener(new UploadMediaDialogListener());

            btnCancelDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    uploadDialog.dismiss();
                }
            });
            uploadDialog.show();
        } catch (Exception ex) {
        }

    }

    /**
     * Turns the items chosen in a picker into uploads; results that are not RESULT_OK, or that
     * come with other request codes, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ANDROID && resultCode == RESULT_OK) {

            // These local lists hold picker results and are separate from the grid-list fields
            // with the same names.
            List<AndroidGalleryBean> mVideoList = (List<AndroidGalleryBean>) intent
                    .getSerializableExtra(getString(R.string.upload_video));
            List<AndroidGalleryBean> mPhotoList = (List<AndroidGalleryBean>) intent
                    .getSerializableExtra(getString(R.string.upload_photo));

            // The video extra is checked first, so if both extras were present only the videos
            // would be uploaded.
            if (mVideoList != null && mVideoList.size() > 0) {
                // Only isVideoWiped is false, so startAdapter refreshes only the own-video grid
                // while the uploads finish.
                isVideoDeleted = true;
                isVideoWiped = false;
                isPhotoDeleted = true;
                isPhotoWiped = true;
                String fileName;
                for (AndroidGalleryBean mediadImage : mVideoList) {
                    try {
                        fileName = Utils.getFileNameWithExtension(mediadImage.getFilePath());
                        // Each item gets its file name, extension and type from its path, an empty
                        // caption, cloud type "1" and a random local message id before its own
                        // upload service call.
                        mediadImage.filePath = mediadImage.mFilePath.toString();
                        mediadImage.fileName = fileName;
                        mediadImage.caption = "";
                        mediadImage.cloudType = "1";
                        mediadImage.fileExtension = Utils.getFileExtension(fileName);

                        mediadImage.localMessageId = String.valueOf(Utils.generateRandomNumber());
                        mediadImage.fileType = Utils.fileType(fileName);
                        uploadMediaToServer(mediadImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (mPhotoList != null && mPhotoList.size() > 0) {
                // Only isPhotoWiped is false, so only the own-photo grid is refreshed by
                // startAdapter.
                isVideoDeleted = true;
                isVideoWiped = true;
                isPhotoDeleted = true;
                isPhotoWiped = false;
                String fileName;
                for (AndroidGalleryBean mediadImage : mPhotoList) {
                    try {
                        fileName = Utils.getFileNameWithExtension(mediadImage.getFilePath());
                        mediadImage.filePath = mediadImage.mFilePath.toString();
                        mediadImage.fileName = fileName;
                        mediadImage.caption = "";
                        mediadImage.cloudType = "1";
                        mediadImage.fileExtension = Utils.getFileExtension(fileName);

                        mediadImage.localMessageId = String.valueOf(Utils.generateRandomNumber());
                        mediadImage.fileType = Utils.fileType(fileName);
                        uploadMediaToServer(mediadImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            // Google Photos results also refresh only the own-photo grid; the chosen items arrive
            // under the photo extra.
            if (requestCode == GOOGLE && resultCode == RESULT_OK) {
                isVideoDeleted = true;
                isVideoWiped = true;
                isPhotoDeleted = true;
                isPhotoWiped = false;
                List<GDModel> selectedList = (List<GDModel>) intent
                        .getSerializableExtra(getString(R.string.upload_photo));

                uploadImageONMEDXDrive(selectedList, false);
            }
        }
    }

    /**
     * Marks each Google item as type "2" with cloud type "1" and a new local message id, then
     * hands it to onImageSentToChat, either straight away with its file path and size or after the
     * image has been downloaded.
     */
    private void uploadImageONMEDXDrive(List<GDModel> messages, boolean isFileTypeCheck) {
        for (GDModel google : messages) {
            try {
                // goPhoto is a field because onImageSentToChat reads the file name, date, type and
                // ids from it. Each download's listener sets it back to its own item first.
                goPhoto = google;
                goPhoto.fileType = "2";
                goPhoto.localMessageId = String.valueOf(Utils.generateRandomNumber());
                goPhoto.cloudType = "1";
                if (isFileTypeCheck) {
                    onImageSentToChat(goPhoto.filePath, goPhoto.mFileSize);
                } else {
                    // With isFileTypeCheck false, the image is first fetched with the current API
                    // token. The listener puts this item back in goPhoto, and onImageSentToChat
                    // then receives the local path and size.
                    GooglePhotosUtils.loadImageFromDrive(goPhoto.fullImageLink
                            + Constants.URL_FILE_EXTN,
                            Constants.HEADER_AUTH_VAL_PRFX
                                    + GDController.getInstance().getAPIToken(), null, this,
                            goPhoto.fileName, new GooglePhotosUtils.OnImageSendToRemote() {
                                @Override
                                public void onImageSentToChat(String path, long fileSize) {
                                    goPhoto = google;
                                    MEMediaActivity.this.onImageSentToChat(path, fileSize);
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the file path and size plus goPhoto's name, date, type, ids, caption and flags into a
     * gallery item and uploads it; it depends on goPhoto pointing at the item that produced this
     * file.
     */
    @Override
    public void onImageSentToChat(String filePath, long originalFileSize) {
        Log.e("TAG", "Path: " + filePath + " Size: " + originalFileSize);
        AndroidGalleryBean googleMessage = new AndroidGalleryBean();

        googleMessage.filePath = filePath;
        googleMessage.mFilePath = filePath;
        googleMessage.mFileSize = originalFileSize;
        googleMessage.fileExtension = Utils.getFileExtension(goPhoto.fileName);
        googleMessage.mFileDate = goPhoto.date;
        googleMessage.setChecked(goPhoto.isChecked());
        googleMessage.fileName = goPhoto.fileName;
        googleMessage.fileType = goPhoto.fileType;
        googleMessage.localMessageId = goPhoto.localMessageId;
        googleMessage.cloudType = goPhoto.cloudType;
        googleMessage.caption = goPhoto.caption;
        googleMessage.isFrontCameraOpened = goPhoto.isFrontCameraOpened;
        uploadMediaToServer(googleMessage);
    }

    /**
     * Handles the footer share and upload buttons.
     */
    private class ButtonClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imgBtnShare:

                    // With do-not-disturb status "1" the share screen is not opened and a message
                    // is shown instead.
                    if (MEDXSingltone.getInstance().getLoginResponse().getDndStatus()
                            .equalsIgnoreCase("1")) {
                        CustomToast.customPopupWindow(MEMediaActivity.this,
                                getString(R.string.dnd_message_show));
                    } else {
                        Intent intent = new Intent(MEMediaActivity.this,
                                MEMedxContactShareActivity.class);
                        // CLEAR_TOP reuses an existing share screen in the task and removes any
                        // screens above it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        intent.putExtra("group", getString(R.string.drive_media));
                        intent.putExtra(getString(R.string.from_screen),
                                getString(R.string.drive_screen));
                        // The application-wide selection is passed as the shared media; the WIPE
                        // response clears the same list.
                        intent.putExtra(getString(R.string.medx_doc),
                                (Serializable) MEApplication.getInstance().cloudSelecteList);
                        startActivity(intent);
                        Utils.moveHead(MEMediaActivity.this);
                    }

                    break;

                case R.id.imgBtnCamera:
                    uploadMediaDialog();
                    break;
            }
        }
    }

    /**
     * Opens the viewer for a tapped media item.
     */
    private class MediaFileClickListner implements ImageButtonClickListener {
        @Override
        public void imageButtonClickListener(Object data) {
            Intent intent = new Intent(MEMediaActivity.this, MEDriveMediaViewerActivity.class);
            // The viewer receives the full loaded list through the application object and the
            // tapped item through the intent.
            MEApplication.getInstance().meGlobalMediaList = meMediaList;
            intent.putExtra("mediaItem", (CloudMediaBean) data);
            intent.putExtra("group", getString(R.string.drive_media));
            startActivity(intent);
            Utils.moveHeadFast(MEMediaActivity.this);
        }
    }

    /**
     * Starts the picker matching the tapped dialog button and then closes the dialog.
     */
    private class UploadMediaDialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnUploadAnPhoto:

                    Intent intent = new Intent(MEMediaActivity.this, MEAndroidPhotoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(getString(R.string.upload_file), true);
                    // The photo and video pickers share request code ANDROID; onActivityResult
                    // tells their results apart by extra name.
                    startActivityForResult(intent, ANDROID);
                    break;
                case R.id.btnUploadAnVideo:
                    Intent intentVideo = new Intent(MEMediaActivity.this,
                            MEAndroidVideoActivity.class);
                    intentVideo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentVideo.putExtra(getString(R.string.upload_file), true);
                    startActivityForResult(intentVideo, ANDROID);
                    break;

                case R.id.btnUploadGoogle:
                    Intent intentGoogle = new Intent(MEMediaActivity.this,
                            GooglePhotosActivity.class);
                    intentGoogle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentGoogle.putExtra(getString(R.string.upload_file), true);
                    startActivityForResult(intentGoogle, GOOGLE);
                    break;

                default:
                    break;
            }
            // Runs for every button, including unknown ids, so the dialog always closes after a
            // tap.
            uploadDialog.dismiss();

        }

    }

    /**
     * Receives selection changes from all four adapters and keeps this screen's action buttons and
     * selection lists in line with them.
     */
    private class MEMediaReceivedCallBack implements MEMediaCallback {

        @Override
        public void enableDisableControls(List<CloudMediaBean> list, MEDXMEDIATYPE errorCode) {
            // Stored before the switch so selectedList always holds the latest reported selection,
            // whatever the code.
            selectedList = list;
            Logger.i("MEMediaActivity", list.size() + "");
            showHideControls(list, errorCode);
        }

        /**
         * Method is to show/hide controls depending on the passed error code.
         * 
         * @param list
         * @param errorCode
         */
        private void showHideControls(List<CloudMediaBean> list, MEDXMEDIATYPE errorCode) {
            switch (errorCode) {
                // Photo and video cancel codes drive the same cancel and share controls.
                case ENABLE_CANCEL:
                    enableCancelButton();
                    break;
                case DISABLE_CANCEL:
                    disableCancelButton();
                    break;
                // Wipe and delete cases also store the reported list as that action's list before
                // changing the button state.
                case ENABLE_WIPE:
                    photoWipeList = list;
                    enableWipeButton();
                    break;
                case DISABLE_WIPE:
                    photoWipeList = list;
                    disableWipeButton();
                    break;
                case ENABLE_DELETE:
                    photoDeleteList = list;
                    enableDeleteButton();
                    break;
                case DISABLE_DELETE:
                    photoDeleteList = list;
                    disableDeleteButton();
                    break;

                case VIDEO_CANCEL_ENABLE:
                    enableCancelButton();
                    break;
                case VIDEO_CANCEL_DISABLE:
                    disableCancelButton();
                    break;
                case VIDEO_WIPE_ENABLE:
                    mVideoWipeList = list;
                    enableVideoWipeButton();
                    break;
                case VIDEO_WIPE_DISABLE:
                    mVideoWipeList = list;
                    disableVideoWipeButton();
                    break;
                case VIDEO_DELETE_ENABLE:
                    mVideoDeleteList = list;
                    enableVideoDeleteButton();
                    break;
                case VIDEO_DELETE_DISABLE:
                    mVideoDeleteList = list;
                    disableVideoDeleteButton();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The socket callback is registered on every resume; no matching unregister is called in
        // this class.
        SocketCallBackImpl.getInstance().registerCallback(this);
    }

    /**
     * Dismisses the progress dialog when the user cancels it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (meProgressHUD != null) {
            meProgressHUD.dismiss();
        }
    }

    /**
     * Shows the count on the badge when positive and hides it for 0 or less, then stores the count
     * in the application so other screens see the same value.
     */
    private void enableBageCounter(int count) {
        if (count > 0) {
            mBadgeView.setText("" + count);
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            mBadgeView.setVisibility(View.GONE);
        }
        MEApplication.getInstance().chatCounter = count;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("MEMediaActivity", "onpause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e("MEMediaActivity", "onStop()");
    }

    /**
     * Task of the most recent media request; kept so a later request can cancel it.
     */
    RunningTask runningTask = null;
    /**
     * True while the screen is alive; callGetMediaService starts requests only while it is true.
     */
    boolean stopApiCall = true;

    @Override
    protected void onDestroy() {
        if (mShimmer != null) mShimmer.cancel();
        // Set before super.onDestroy so that no later page response can start a new request.
        stopApiCall = false;
        super.onDestroy();
        SocketCallBackImpl.getInstance().unRegisterObserver(this);
        unRegisterCloudReceiver();
        Logger.e("MEMediaActivity", "onDestroy()");
    }

    /**
     * Socket events: a remote wipe reloads all media once, and every other event refreshes the
     * chat badge from the application counter.
     */
    @Override
    public void update(SocketCallBackImpl.SocketType type) {
        switch (type) {
            case RECEIVER_REMOTE_WIPE:
                // A remote-wipe event triggers one reload. Further wipe events are ignored until a
                // GET_MEDIA response or an error sets isWipeCompleted back to true.
                if (isWipeCompleted) {
                    startLimit = 0;
                    clearAllAdapterData();
                    callGetMediaService(startLimit);
                    isWipeCompleted = false;
                }
                break;
            default:
                // The badge is refreshed from the application's counter, which may have been
                // changed by the socket layer.
                enableBageCounter(MEApplication.getInstance().chatCounter);
                break;
        }
    }

    @Override
    public void setSubject(Subject subject) {
        mSubject = subject;
    }

    /**
     * Method to upload Media message to server.
     * 
     * @param androidGalleryBean
     */
    private void uploadMediaToServer(AndroidGalleryBean androidGalleryBean) {
        try {
            if (Utils.checkInternetConnection(this)) {
                // Each call starts the upload service with the receiver and one media item, so a
                // batch of N items starts N service requests.
                Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
                        UploadDataService.class);
                intent.putExtra(getString(R.string.receiver), mReceiver);
                intent.putExtra(getString(R.string.android_gallerymedia), androidGalleryBean);
                startService(intent);
            } else {
                CustomToast
                        .customPopupWindow(this,
                                getString(R.string.ClientProtocolException_AlertMsg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Results from UploadDataService, delivered through mReceiver.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 0: // progress update
                // The progress value is read from the result bundle and shown directly on the seek
                // bar.
                int progress = resultData.getInt(getString(R.string.progress_value));
                mProgressSeekBar.setProgress(progress);

                break;
            case 1: // upload complete
                mProgressSeekBar.setProgress(0);

                CustomToast.customPopupWindow(this, getString(R.string.upload_success),
                        getResources().getColor(R.color.white),
                        getResources().getColor(R.color.black));

                // A finished upload reloads all media from offset 0 so the new item appears in its
                // grid.
                startLimit = 0;
                clearAllAdapterData();
                callGetMediaService(startLimit);
                break;
            case 2: // upload error
                mProgressSeekBar.setProgress(0);
                CustomToast.customPopupWindow(this,
                        (resultData.getString(getString(R.string.error_upload))));
                break;
            default:
                break;
        }
    }

    /**
     * Empties the full list and the four grid lists in place, keeping the same list objects the
     * adapters were built on; the grids change on the next startAdapter call.
     */
    private void clearAllAdapterData() {
        meMediaList.clear();
        mPhotoList.clear();
        mPhotoRecList.clear();
        mVideoList.clear();
        mVideoRecList.clear();
    }

    private class MECloudBroadCastreceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An in-app broadcast with the close action finishes this screen. The receiver is
            // registered in onCreate and unregistered in onDestroy.
            finish();
        }
    }

    private void registerCloudReceiver() {
        IntentFilter closeIntentFilter = new IntentFilter(
                "com.example.activities.CLOSERECEIVER");
        // Registered as not exported, so broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver(this, cloudReceiver, closeIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Must be paired with registerCloudReceiver; it is called from onDestroy.
     */
    private void unRegisterCloudReceiver() {
        unregisterReceiver(cloudReceiver);
    }
}
