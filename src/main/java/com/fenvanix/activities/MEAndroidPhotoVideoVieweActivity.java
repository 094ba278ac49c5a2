/*
 * Shows one gallery item passed in the launching intent, either a local AndroidGalleryBean or a
 * cloud GDModel, and hands it back to the caller for upload. onCreate builds the image options,
 * binds the views and then reads the extras. updateAndroidGalleryData then draws the item as an
 * image or as a video thumbnail with a play overlay. The upload button appends the item to a list
 * and returns it as a RESULT_OK extra whose key depends on the screen name, while cancel jumps
 * back to MEMediaActivity. Socket callbacks registered in onResume arrive in onSuccess and
 * onError, and onImageSentToChat writes the cloud file's hash and size back into gdModel.
 */
package com.fenvanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvanix.R;
import com.fenvanix.activities.drive.MEMediaActivity;
import com.fenvanix.bean.ErrorMessage;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.googlephotos.Constants;
import com.fenvanix.googlephotos.GDController;
import com.fenvanix.googlephotos.GDModel;
import com.fenvanix.googlephotos.GooglePhotosUtils;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.socket.impliment.SocketCallBackImpl;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MEAndroidPhotoVideoVieweActivity extends MEParentActivity implements
        GooglePhotosUtils.OnImageSendToRemote {

    private ImageButton mBackButton;
    private Button mCancelButton, mUploadButton;
    private ImageView mPhotoImage, mVideoOverImage;
    /**
     * Set only when the intent extra is an AndroidGalleryBean; otherwise gdModel is set.
     * Throughout the class, gdModel == null is the test for a local item.
     */
    private AndroidGalleryBean androidGalleryBean;
    private GDModel gdModel;
    /**
     * Lists sent as Serializable result extras: tempList carries local items and gdModelList
     * carries cloud items.
     */
    private List<AndroidGalleryBean> tempList = new ArrayList<AndroidGalleryBean>();
    private List<GDModel> gdModelList = new ArrayList<GDModel>();
    /**
     * Value of the screen_name extra; uploadButtonClicked compares it with android_photos and
     * android_videos to pick the result key.
     */
    private String screenName;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        setContentView(R.layout.activity_photovideo_viewer);
        // Shows the profile drawable while loading, on failure and for an empty URI, caches in
        // memory and on disk, and honours EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.profile).showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true)
                .build();
        // setLayoutRef must run first, because getPhotoVideoData ends in updateAndroidGalleryData,
        // which writes into mPhotoImage and mVideoOverImage.
        setLayoutRef();
        getPhotoVideoData();
    }

    private void getPhotoVideoData() {
        Bundle bundle;
        bundle = getIntent().getExtras();
        if (bundle != null) {
            screenName = bundle.getString(getString(R.string.screen_name));
            // Any other value stored under the same key is cast to GDModel.
            if (bundle.get(getString(R.string.android_gallerymedia)) instanceof AndroidGalleryBean) {
                androidGalleryBean = (AndroidGalleryBean) bundle
                        .get(getString(R.string.android_gallerymedia));
                updateAndroidGalleryData(androidGalleryBean, null);
            } else {
                gdModel = (GDModel) bundle
                        .get(getString(R.string.android_gallerymedia));
                updateAndroidGalleryData(null, gdModel);
            }
        }
    }

    private void setLayoutRef() {
        mBackButton = (ImageButton) findViewById(R.id.btnBackViewer);
        mCancelButton = (Button) findViewById(R.id.btnCancelViewer);
        mUploadButton = (Button) findViewById(R.id.btnUploadViewer);
        mPhotoImage = (ImageView) findViewById(R.id.photoImage);
        mVideoOverImage = (ImageView) findViewById(R.id.imgPlayOverLay);
        mVideoOverImage.setOnClickListener(new PagerViewClickListener());
        registerView(mBackButton);
        registerView(mCancelButton);
        registerView(mUploadButton);
    }

    private void registerView(View view) {
        view.setOnClickListener(new CustomCommonListener());
    }

    private class CustomCommonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBackViewer:
                    backButtonClicked();
                    break;
                case R.id.btnCancelViewer:
                    cancelButtonClicked();
                    break;
                case R.id.btnUploadViewer:
                    // The connection is checked here and again inside uploadButtonClicked.
                    if (!Utils.checkInternetConnection(MEAndroidPhotoVideoVieweActivity.this)) {
                        CustomToast.customPopupWindow(MEAndroidPhotoVideoVieweActivity.this,
                                getString(R.string.internet_is_not_connected));
                        return;
                    }
                    uploadButtonClicked();
                    break;

                default:
                    break;
            }
        }
    }

    private void backButtonClicked() {
        super.onBackPressed();
    }

    private void cancelButtonClicked() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to the existing MEMediaActivity, and the do_nothing
        // value under photo_video tells it this was a cancel.
        Intent intent = new Intent(MEAndroidPhotoVideoVieweActivity.this, MEMediaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(getString(R.string.photo_video), getString(R.string.do_nothing));
        startActivity(intent);
        Utils.moveBack(MEAndroidPhotoVideoVieweActivity.this);
    }

    /**
     * The item is appended before the connection check. With android_photos the result carries
     * tempList or gdModelList under upload_photo. With android_videos it carries tempList under
     * upload_video. Any other screen name still returns RESULT_OK, with an empty intent.
     */
    private void uploadButtonClicked() {
        if (gdModel == null) {
            tempList.add(androidGalleryBean);
        } else {
            gdModelList.add(gdModel);
        }
        if (Utils.checkInternetConnection(this)) {
            Intent intent = new Intent();
            if (screenName != null
                    && screenName.equalsIgnoreCase(getString(R.string.android_photos))) {
                if (gdModel == null) {
                    intent.putExtra(
                            getString(R.string.upload_photo),
                            (Serializable) tempList);
                } else {
                    intent.putExtra(
                            getString(R.string.upload_photo),
                            (Serializable) gdModelList);
                }
            } else if (screenName != null
                    && screenName.equalsIgnoreCase(getString(R.string.android_videos))) {
                intent.putExtra(
                        getString(R.string.upload_video),
                        (Serializable) tempList);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
            Utils.moveBack(MEAndroidPhotoVideoVieweActivity.this);

        } else {
            CustomToast
                    .customPopupWindow(MEAndroidPhotoVideoVieweActivity.this, getString(R.string.ClientProtocolException_AlertMsg));
        }

    }

    /**
     * Fills the local bean's upload fields from mFilePath (name, extension, file type, a random
     * local message id, and the whole file's bytes in mVideoThumbnail), then passes it to
     * Utils.getHeaderObject; any exception is only printed.
     */
    private void uploadPhotoVideo() {
        try {
            byte[] file = Utils.convertFileIntoByte(androidGalleryBean.mFilePath.toString(), "0");
            String fileName = Utils.getFileNameWithExtension(androidGalleryBean.getFilePath());
            androidGalleryBean.filePath = androidGalleryBean.mFilePath.toString();
            androidGalleryBean.fileName = fileName;
            androidGalleryBean.caption = "";
            androidGalleryBean.cloudType = "1";
            androidGalleryBean.fileExtension = Utils.getFileExtension(fileName);
            androidGalleryBean.mVideoThumbnail = file;
            androidGalleryBean.localMessageId = String.valueOf(Utils.generateRandomNumber());
            String fileType = Utils.fileType(fileName);
            androidGalleryBean.fileType = fileType;
            Utils.getHeaderObject(MEAndroidPhotoVideoVieweActivity.this, androidGalleryBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the fields with the same names. A local item gets its type from
     * Utils.fileType on the path, while a cloud item is always treated as type "2".
     */
    private void updateAndroidGalleryData(final AndroidGalleryBean androidGalleryBean, final GDModel gdModel) {
        Utils.prepareCache(MEAndroidPhotoVideoVieweActivity.this);
        ProgressBar bar = new ProgressBar(this);
        bar.setVisibility(View.INVISIBLE);
        String type;
        final String filePath;
        if (gdModel == null) {
            filePath = androidGalleryBean.getFilePath();
            type = Utils.fileType(filePath);
        } else {
            filePath = gdModel.fullImageLink;
            type = "2";
        }

        // type==2 for image and type==3 for video
        if (type != null && type.equals("2")) {
            mVideoOverImage.setVisibility(View.GONE);
            if (gdModel == null) {
                // Uri.fromFile percent-encodes the path and Uri.decode undoes that, so the loader
                // gets the plain form; for example, "%20" becomes a space again.
                final String imageUri = Uri.decode(Uri
                        .fromFile(new File(filePath)).toString());

                // Display Image with Image Cache
                mImageLoader.displayImage(imageUri, mPhotoImage, options);
            } else {

                // The cloud image is requested from fullImageLink plus URL_FILE_EXTN, with an auth
                // header built from the prefix and the current API token. Passing this as the
                // listener routes the result to onImageSentToChat.
                GooglePhotosUtils
                        .loadImageFromDrive(filePath
                                        + Constants.URL_FILE_EXTN,
                                Constants.HEADER_AUTH_VAL_PRFX
                                        + GDController.getInstance()
                                        .getAPIToken(), mPhotoImage, this, gdModel.fileName, this);
            }
        } else if (type != null && type.equals("3")) { // Video
            // The play overlay appears only for type "3", so clicking it can only happen for a
            // local item.
            mVideoOverImage.setVisibility(View.VISIBLE);
            // MINI_KIND asks the platform for a small thumbnail decoded from the video file at
            // filePath.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            mPhotoImage.setImageBitmap(bitmap);
        }
    }

    private class PagerViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Cloud items leave androidGalleryBean null, so the click does nothing for them.
            if (androidGalleryBean != null) {
                MEDXChatUtils
                        .playVideo(MEAndroidPhotoVideoVieweActivity.this,
                                androidGalleryBean.mFilePath);
            }
        }
    }

    @Override
    public void onImageSentToChat(String hashCode, long fileSize) {
        // Called back by GooglePhotosUtils after loadImageFromDrive, which runs only for cloud
        // items, so gdModel is set here. filePath is overwritten with the returned hash.
        gdModel.filePath = hashCode;
        gdModel.mFileSize = fileSize;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared isVideoPlayed flag and registers with the socket singleton, so server
        // replies reach onSuccess and onError here.
        MEApplication.getInstance().isVideoPlayed = false;
        SocketCallBackImpl.getInstance().registerCallback(
                MEAndroidPhotoVideoVieweActivity.this);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // The reply counts as success when the parsed successStatus equals "true", ignoring case;
        // success then clears back to MEMediaActivity with the photo_video_viewer marker and
        // closes this screen.
        if (Utils.getDocumentParser(this, (JSONObject) result).successStatus.equalsIgnoreCase("true")) {
            Intent intent = new Intent(MEAndroidPhotoVideoVieweActivity.this,
                    MEMediaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(getString(R.string.photo_video), getString(R.string.photo_video_viewer));
            startActivity(intent);
            finish();
        } else {
            CustomToast.customPopupWindow(MEAndroidPhotoVideoVieweActivity.this, "failed", MEAndroidPhotoVideoVieweActivity.this.getResources().getColor(R.color.white), MEAndroidPhotoVideoVieweActivity.this.getResources().getColor(R.color.black));
        }

    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        // A null error is ignored; the toast uses the application context instead of the activity.
        if (errorMessage != null) {
            CustomToast.customPopupWindow(
                    this.getApplicationContext(),
                    errorMessage.errorMessage);
        }
    }
}
