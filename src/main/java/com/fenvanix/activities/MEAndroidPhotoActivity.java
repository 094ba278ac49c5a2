/*
 * Lets the user pick gallery photos and returns the selection to the calling screen as the
 * activity result. The caller's "group" extra and the upload_file flag are read first. The flag
 * decides whether the Upload or the Send button is shown and which viewer opens when a photo is
 * tapped. A list passed to onGalleryResponse is sorted and shown in the grid. The adapter's
 * checked-list callback stores the selection in tempList and updates the button state. Results
 * from the upload-mode viewer, identified by the ANDROID request code, are passed back to the
 * caller.
 */
package com.fenvanix.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MECloudViewerActivity;
import com.fenvanix.adapter.AndroidPhotoGridAdapter;
import com.fenvanix.asynctask.AndroidPhotoAsynctask;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.typeface.CustomFontStyle;
import com.fenvanix.utils.Utils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Lets the user pick photos from the Android gallery to send or upload.
 */
public class MEAndroidPhotoActivity extends MEParentActivity {

    /**
     * Request code for the viewer started in upload mode; onActivityResult reacts only to this
     * code.
     */
    private static final int ANDROID = 1;
    /**
     * member variables for android photos
     */
    private TextView mNoPhotoText;
    private GridView mGridView;
    private AndroidPhotoGridAdapter gridAdapter;
    private List<AndroidGalleryBean> listGalleryImage;
    private ImageButton mBtnBack;
    private ShimmerTextView mTxtHeader;
    private Shimmer mShimmer;
    private Button mBtnSend;
    /**
     * Null until the adapter first reports a checked list.
     */
    private List<AndroidGalleryBean> tempList;
    private String activityName;
    private TextView mTxtAndroidPhoto;
    private Button mUploadBtn;
    /**
     * Built in onCreate from the red and faded-red colours; used as the text colour of an enabled
     * action button.
     */
    private ColorStateList colorStateList;
    private boolean isUpload;
    /**
     * Class simple name, kept for log tags.
     */
    private final String tag = MEAndroidPhotoActivity.class.getSimpleName();
    /**
     * Helvetica typefaces, standard and lite
     */
    private Typeface helventStd;
    private Typeface helventaLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run before setContentView because they only read the intent and load fonts;
        // setLayoutRef must come after, since it finds views and applies helventStd.
        getAndroidPhoto();
        getTypeFace();
        setContentView(R.layout.layout_android_gallery);
        colorStateList = Utils.selectorText(this, getResources().getColor(R.color.medx_color_red), getResources().getColor(R.color.medx_faded_red_color));

        setLayoutRef();
    }

    private void getAndroidPhoto() {

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Stays null without extras; passed on unchanged as "group" to the cloud viewer.
            activityName = data.getString("group");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocketCallBackImpl.getInstance().registerCallback(this);
    }

    /**
     * Getting Instances of Helventica Font
     */
    private void getTypeFace() {
        helventStd = CustomFontStyle.setTextHelventStd(this);
        helventaLite = CustomFontStyle.setTextHelventaLite(this);
    }

    /**
     * Starts loading the gallery photos.
     */
    private void getPhotoFromGallery() {
        AndroidPhotoAsynctask task = new AndroidPhotoAsynctask(this);
    }

    /**
     * This Method will initialize layout variables
     */
    private void setLayoutRef() {

        isUpload = getIntent().getBooleanExtra(getString(R.string.upload_file), false);
        mGridView = (GridView) findViewById(R.id.androidPhotoGridVew);
        mBtnBack = (ImageButton) findViewById(R.id.btnPaperClipBack);

        // The same listener class serves back, send and upload, dispatching on the view id.
        mBtnBack.setOnClickListener(new SendButtonClickListner());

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

        mBtnSend.setOnClickListener(new SendButtonClickListner());
        mUploadBtn.setOnClickListener(new SendButtonClickListner());
        mTxtHeader = (ShimmerTextView) findViewById(R.id.txtPaperClipLabel);
        mTxtHeader.setText(getString(R.string.medx_andriod_photo));
        mTxtHeader.setTypeface(helventStd);

        mTxtAndroidPhoto = (TextView) findViewById(R.id.txtAndroidGallery);
        mTxtAndroidPhoto.setTypeface(helventStd);
        // Called after every view is found, so a later response can fill the grid.
        getPhotoFromGallery();
        mTxtHeader.setTypeface(helventStd);
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(4000).setDirection(Shimmer.ANIMATION_DIRECTION_LTR);
        shimmer.start(mTxtHeader);
        mShimmer = shimmer;
    }

    /**
     * Shows the loaded gallery photos in the grid.
     */
    @Override
    public void onGalleryResponse(Object obj) {
        super.onGalleryResponse(obj);
        if (obj != null) {
            // The object is cast to a list of gallery beans; Collections.sort then reorders that
            // received list in place by the beans' natural order.
            listGalleryImage = (List<AndroidGalleryBean>) obj;
            if (listGalleryImage.size() > 0) {
                Collections.sort(listGalleryImage);
                gridAdapter = new AndroidPhotoGridAdapter(this, listGalleryImage, new MyCallBack(), new MyImageClick());
                mGridView.setAdapter(gridAdapter);
                mNoPhotoText.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
            } else {
                enableNoPhotoFound();
            }

        } else {
            enableNoPhotoFound();
        }
    }

    private void enableNoPhotoFound() {
        mNoPhotoText.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
    }

    /**
     * Returns the checked photos under the upload_photo key, closes the screen and applies the
     * back transition; without a connection only a pop-up appears.
     */
    private void uploadPhoto() {
        if (Utils.checkInternetConnection(this)) {
            Intent intent = new Intent();
            intent.putExtra(getString(R.string.upload_photo), (Serializable) tempList);
            setResult(RESULT_OK, intent);
            finish();
            Utils.moveBack(MEAndroidPhotoActivity.this);
        } else {
            CustomToast.customPopupWindow(this, getString(R.string.ClientProtocolException_AlertMsg));
        }
    }

    @Override
    public void onSuccessResponseAndroidGallery(Object galleryResponse) {
        super.onSuccessResponseAndroidGallery(galleryResponse);
        // The screen closes only when the parsed successStatus equals "true" ignoring case;
        // anything else shows a "failed" pop-up in white on black.
        if (Utils.getDocumentParser(this, (JSONObject) galleryResponse).successStatus.equalsIgnoreCase("true")) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            CustomToast.customPopupWindow(this, "failed", getResources().getColor(R.color.white), getResources().getColor(R.color.black));

        }
    }

    @Override
    public void onError(ErrorMessage message) {
        if (message != null) {
            // The application context is used so the message does not depend on this activity's
            // window.
            CustomToast.customPopupWindow(getApplicationContext(), message.errorMessage);
        }
    }

    private void sendImageMsg() {
        Intent intent = new Intent();
        // The selection is stored under the literal key "selectedImageList" rather than a string
        // resource.
        intent.putExtra("selectedImageList", (Serializable) tempList);
        setResult(RESULT_OK, intent);
        finish();
        Utils.moveBack(MEAndroidPhotoActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the ANDROID request is handled. The photo list is forwarded under
        // upload_photo only when it is non-empty, so an empty selection still closes this screen
        // with RESULT_OK and an intent without extras.
        if (requestCode == ANDROID && resultCode == RESULT_OK) {
            List<AndroidGalleryBean> videList = (List<AndroidGalleryBean>) data.getSerializableExtra(getString(R.string.upload_video));
            List<AndroidGalleryBean> photoList = (List<AndroidGalleryBean>) data.getSerializableExtra(getString(R.string.upload_photo));
            Intent intent_ = new Intent();
            if (photoList != null && photoList.size() > 0) {
                intent_.putExtra(getString(R.string.upload_photo), (Serializable) photoList);
            }
            setResult(RESULT_OK, intent_);
            Utils.moveBack(this);
            finish();
        }
    }

    class MyCallBack implements AndroidPhotoGridAdapter.AndroidPhotoCallBack {

        @Override
        public void andoidPhotoCheckedCallBack(List<AndroidGalleryBean> list) {
            // The reference is stored as given, then the button state is recomputed from it.
            tempList = list;
            enableSendButton();
        }
    }

    private class MyImageClick implements AndroidPhotoGridAdapter.AndroidImageClickCallBack {

        @Override
        public void androidImageClickCallBack(AndroidGalleryBean bean) {
            // Upload mode opens the photo/video viewer for a result (handled in onActivityResult);
            // otherwise the cloud viewer opens without a result, carrying the group name.
            if (isUpload) {

                Intent intent = new Intent(MEAndroidPhotoActivity.this, MEAndroidPhotoVideoVieweActivity.class);
                intent.putExtra(getString(R.string.android_gallerymedia), bean);
                intent.putExtra(getString(R.string.screen_name), getString(R.string.android_photos));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, ANDROID);
            } else {
                Intent intent = new Intent(MEAndroidPhotoActivity.this, MECloudViewerActivity.class);
                intent.putExtra("androidgallery", "androidgallery");
                intent.putExtra("group", activityName);
                intent.putExtra(getString(R.string.android_gallerymedia), bean);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Applied after either viewer is started.
            Utils.moveHead(MEAndroidPhotoActivity.this);
        }
    }

    private class SendButtonClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnAndroidUpload:
                    uploadPhoto();
                    break;
                case R.id.btnPaperClipSend:
                    if (Utils.checkInternetConnection(MEAndroidPhotoActivity.this)) {
                        sendImageMsg();
                    } else {
                        CustomToast.customPopupWindow(MEAndroidPhotoActivity.this, getString(R.string.internet_is_not_connected));
                    }
                    break;
                case R.id.btnPaperClipBack:
                    MEAndroidPhotoActivity.this.onBackPressed();
                    break;
            }
        }
    }

    /**
     * Upload mode checks tempList size. Send mode checks the adapter's static selectedImageCounter
     * instead, so with a counter of 1 or more Send is enabled with colorStateList, and at 0 it is
     * disabled and greyed.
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
            if (AndroidPhotoGridAdapter.selectedImageCounter >= 1) {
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
    protected void onDestroy() {
        // Stops the title animation before the activity is torn down.
        if (mShimmer != null) mShimmer.cancel();
        super.onDestroy();
    }
}
