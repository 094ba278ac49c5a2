/*
 * Fragment for one page of a swipeable media viewer; it shows the item at the identifier index of
 * a list passed in its arguments. onCreate reads the arguments and fills a list chosen by the
 * from-screen value: cloud beans for the drive viewer, or local gallery beans for the custom
 * camera and single chat. onCreateView then renders that item and, for local items, adds a share
 * or send button. Drive items load a remote image, a video thumbnail or an audio icon by file-type
 * code, while local files show a video frame or a Picasso image. Tapping the play overlay
 * downloads and plays drive video or audio, or plays a local .mp4 directly.
 */
package com.fenvanix.viewpager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.activities.drive.MEMedxContactShareActivity;
import com.fenvanix.asynctask.FileDownloaderTask;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.callbacks.GetFileDownloadCallBack;
import com.fenvanix.callbacks.MediaFragmentCallBack;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.imageLoader.MECommonImageLoader;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.MEDXChatUtils;
import com.fenvanix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaViewerFragment extends Fragment {

    /**
     * Index of the shown item in whichever list onCreate filled; it is used without bounds checks.
     */
    private int identifier;
    private List<CloudMediaBean> list;
    private View rootView;
    /**
     * Target thumbnail width and height. onCreate overwrites them with getInt, which yields 0 when
     * a key is missing, and onCreateView then falls back to 2000 by 2000.
     */
    private int wd=2000;
    private int ht=2000;
    private int ifAnimate=0;
    private String tag=MediaViewerFragment.class.getSimpleName();
    /**
     * Starts empty rather than null so onCreate can addAll into it, while list stays null outside
     * the drive viewer.
     */
    private List<AndroidGalleryBean> customAndroidGalleryList=new ArrayList<>();
    private int PICK_VIDEO_REQUEST=1;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private String fromScreen;

    /**
     * Set by onCreateView from the drive URL and read later by PagerViewClickListener, so the view
     * must be built before a tap can act on it.
     */
    private String fileType;
    private FileDownloaderTask fileDownloaderTask;
    /**
     * Built in onCreate with the small profile placeholder, but the drive branches of onCreateView
     * build and use their own local options instead.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its initial value, and onCreateView then takes its
        // final else branch.
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            identifier = bundle.getInt("identifier");
            wd=bundle.getInt("w_dth");
            ht=bundle.getInt("h_eight");
            ifAnimate=bundle.getInt("ifAnimate");
            fromScreen = bundle.getString(getString(R.string.from_screen));
            Logger.i("ssbi", "MediaViewerFragment ### fromScreen : " + fromScreen);

            // The from-screen string decides which list is filled, compared case-insensitively
            // against resource strings and the literal MESingleChat; any other value fills neither
            // list.
            if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.drive_viewer_screen))) {
                list = (List<CloudMediaBean>) bundle.getSerializable("swipegalleryList");
            } else if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.custom_camera_screen))) {
                // Custom camera and single chat both take local gallery beans, and the
                // swipegalleryList extra must be present, since addAll needs a non-null
                // collection.
                customAndroidGalleryList.addAll((List<AndroidGalleryBean>) bundle.getSerializable("swipegalleryList"));
            } else if (fromScreen != null && fromScreen.equalsIgnoreCase("MESingleChat")){
                customAndroidGalleryList.addAll((List<AndroidGalleryBean>)bundle.getSerializable("swipegalleryList"));
            }
        }
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.profile)
                .showStubImage(R.drawable.profile)
                .showImageForEmptyUri(R.drawable.profile)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_swipe_media_item, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageSwipeGallery);
        ImageView progressBarImgView = (ImageView) rootView.findViewById(R.id.progressBarSwipeGallery);
        ImageView imgPlayOverLay=(ImageView)rootView.findViewById(R.id.imgPlayOverLay);
        // Attached on every page, though PagerViewClickListener acts only for drive video or audio
        // and for custom-camera .mp4 files.
        imgPlayOverLay.setOnClickListener(new PagerViewClickListener());

        if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.drive_viewer_screen)) && list != null) {
            // The progress image stays visible until a branch hides it or the loader finishes; a
            // type code other than 2, 3 or 9 leaves it showing with no image loaded.
            progressBarImgView.setVisibility(View.VISIBLE);

            // Every | character is removed from the stored path before it is appended to the fixed
            // service base, so a path a|b.jpg becomes ab.jpg.
            String imageURl = "https://portal.example:8443/MEDXServices/" + list.get(identifier).actualImageUrl.replace("|", "");
            fileType = Utils.fileType(imageURl);
            // Code 2 loads the URL itself as an image with no play overlay.
            if (fileType != null && fileType.equals("2")) {
                imgPlayOverLay.setVisibility(View.GONE);
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true)
                        .showImageForEmptyUri(R.drawable.profile_large)
                        .showImageOnFail(R.drawable.profile_large)
                        .showImageOnLoading(R.drawable.profile_large)
                        .considerExifParams(true).build();
                MECommonImageLoader.DownloadImageFromUrl(getActivity(), imageLoader, imageView, progressBarImgView, imageURl, options);
            } else if (fileType != null && fileType.equals("3")) {
                imgPlayOverLay.setVisibility(View.VISIBLE);
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true)
                        .showImageForEmptyUri(R.drawable.profile_large)
                        .showImageOnFail(R.drawable.profile_large)
                        .showImageOnLoading(R.drawable.profile_large)
                        .considerExifParams(true).build();
                MECommonImageLoader.DownloadImageFromUrl(getActivity(), imageLoader, imageView, progressBarImgView, imageURl + "_thumb.jpeg", options);
            }
            else if (fileType != null && fileType.equals("9")) {
                // Code 9 loads nothing remote, so the progress image is hidden at once and a fixed
                // audio icon is shown with the overlay.
                progressBarImgView.setVisibility(View.GONE);
                imgPlayOverLay.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.audio_icon);
            }
        } else if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.custom_camera_screen)) && customAndroidGalleryList != null)
        {
            AndroidGalleryBean androidGalleryBean = customAndroidGalleryList.get(identifier);
            // Any path containing .mp4, case-sensitive and anywhere in the string, counts as
            // video.
            if (androidGalleryBean.filePath.contains(".mp4")) {
                progressBarImgView.setVisibility(View.GONE);
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(androidGalleryBean.filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                // A zero width or height, the getInt default, falls back to 2000 by 2000;
                // extractThumbnail center-crops the frame to that size.
                if (wd > 0 && ht > 0) {
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, wd, ht);
                    imageView.setImageBitmap(ThumbImage);
                } else {
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 2000, 2000);
                    imageView.setImageBitmap(ThumbImage);
                }

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgPlayOverLay.setVisibility(View.VISIBLE);
            } else {
                // Still images load asynchronously from the local file through Picasso with no
                // fade, so the progress image is hidden straight away.
                Picasso.get().load(new File(androidGalleryBean.filePath)).noFade().into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgPlayOverLay.setVisibility(View.GONE);
                progressBarImgView.setVisibility(View.GONE);

            }

            // The camera flow labels this button share and forwards the item to the contact-share
            // screen as drive media.
            final TextView tvShareFromCamera = (TextView) rootView.findViewById(R.id.tv_share_from_camera);
            tvShareFromCamera.setText(getString(R.string.allcapsshare_button));
            tvShareFromCamera.setVisibility(View.VISIBLE);
            tvShareFromCamera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A do-not-disturb status of 1 in the login response blocks sharing and only
                    // shows a popup.
                    if (MEDXSingltone.getInstance().getLoginResponse().getDndStatus().equalsIgnoreCase("1"))
                    {
                        CustomToast.customPopupWindow(getActivity(), getString(R.string.dnd_message_show));
                    }
                    else
                    {
                        // The cloud URL and ids stored on the gallery bean are copied rather than
                        // the local file path, so the share refers to the cloud fields.
                        CloudMediaBean cloudMediaBean = new CloudMediaBean();
                        cloudMediaBean.actualImageUrl = androidGalleryBean.cloudBeanUrl;
                        cloudMediaBean.sharedId = androidGalleryBean.cloudBeanSharedId;
                        cloudMediaBean.cloudId = androidGalleryBean.cloudBeanCloudId;
                        cloudMediaBean.cloudType = androidGalleryBean.cloudType;
                        List<CloudMediaBean> sharelist = new ArrayList<>();
                        Intent intent = new Intent(MediaViewerFragment.this.getActivity(), MEMedxContactShareActivity.class);
                        intent.putExtra("group", getString(R.string.drive_media));
                        // The loop runs exactly once, giving a one-element list with an empty
                        // caption.
                        for (int i = 0; i < 1; i++) {

                            cloudMediaBean.caption = "";
                            sharelist.add(cloudMediaBean);
                        }

                        intent.putExtra(getString(R.string.from_screen), getString(R.string.drive_screen));
                        // Passed as Serializable, a cast the ArrayList built above satisfies.
                        intent.putExtra(getString(R.string.medx_doc), (Serializable) sharelist);
                        MediaViewerFragment.this.startActivity(intent);
                    }
                }
            });
        } else {

            // Reached for single chat and for any other or missing from-screen value, so
            // customAndroidGalleryList must then hold an item at identifier.
            AndroidGalleryBean androidGalleryBean = customAndroidGalleryList.get(identifier);

            // Same video or image rendering as the camera branch, but the button below sends the
            // item instead of sharing it.
            if (androidGalleryBean.filePath.contains(".mp4")) {
                progressBarImgView.setVisibility(View.GONE);
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(androidGalleryBean.filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                if (wd > 0 && ht > 0) {
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, wd, ht);
                    imageView.setImageBitmap(ThumbImage);
                } else {
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bmThumbnail, 2000, 2000);
                    imageView.setImageBitmap(ThumbImage);
                }

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgPlayOverLay.setVisibility(View.VISIBLE);

            } else {
                Picasso.get().load(new File(androidGalleryBean.filePath)).noFade().into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgPlayOverLay.setVisibility(View.GONE);
                progressBarImgView.setVisibility(View.GONE);

            }

            final TextView tvShareFromCamera = (TextView) rootView.findViewById(R.id.tv_share_from_camera);
            tvShareFromCamera.setText(getString(R.string.allcapssend_button));
            tvShareFromCamera.setVisibility(View.VISIBLE);
            tvShareFromCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending needs a connection; without one only a popup appears and nothing is
                    // broadcast.
                    if (!Utils.checkInternetConnection(getActivity()))
                    {
                        CustomToast.customPopupWindow(getActivity(), getString(R.string.internet_is_not_connected));
                    }
                    else
                    {
                        // Disabled first to block repeated taps, then re-enabled after 2000 ms by
                        // the delayed runnable below.
                        tvShareFromCamera.setEnabled(false);
                        // The chosen gallery bean travels in a broadcast under a fixed action
                        // string, and the host activity finishes right after sending it, so a
                        // receiver elsewhere must handle the send.
                        Intent iSend = new Intent("com.sampleclinic.activities.ANDROIDPHOTOVIDEO_CAMERA_SENDRESPONSERECEIVER");
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("android_gallery_Bean", androidGalleryBean);
                        iSend.putExtras(bundle1);
                        getActivity().sendBroadcast(iSend);
                        getActivity().finish();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvShareFromCamera.setEnabled(true);
                            }
                        }, 2000);
                    }
                }
            });

        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the application-wide isVideoPlayed flag each time this page resumes.
        MEApplication.getInstance().isVideoPlayed=false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Passed to FileDownloaderTask as its running-task callback; it does nothing with the flag it
     * receives.
     */
    private class RunningTaskCallBack implements FileDownloaderTask.CheckRunningTask {
        @Override
        public void checkRunningTask(boolean isRunning) {
        }
    }

    /**
     * Final link of the download chain: GetFileDownloadCallBack hands the downloaded path here,
     * and the whole path is lower-cased before it is played as video.
     */
    private class CallBackRefrence implements MediaFragmentCallBack {
        @Override
        public void mediaCallBack(Object path) {
            Logger.i("CallBackRefrence", "" + path);
            MEDXChatUtils.playVideo((MEParentActivity) MediaViewerFragment.this.getActivity(), path.toString().toLowerCase());
        }
    }


    private class PagerViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // On a drive page only type codes 3 and 9 react, so taps on images do nothing.
            if (fromScreen != null && fromScreen.equalsIgnoreCase(getString(R.string.drive_viewer_screen)))
            {
                // Built the same way as in onCreateView, so it matches the URL the page displays.
                String fileUrl = "https://portal.example:8443/MEDXServices/" + list.get(identifier).actualImageUrl.replace("|", "");
                if (fileType != null && (fileType.equals("3") || fileType.equals("9")))
                {
                    // While the application-wide isDownloadComplete flag is true, a message popup
                    // is shown instead of starting another download.
                    if (MEApplication.getInstance().isDownloadComplete)
                    {
                        CustomToast.customPopupWindow(MediaViewerFragment.this.getActivity(), getString(R.string.file_download_msg), Color.parseColor("#80ffffff"), getResources().getColor(R.color.black));
                    }
                    else
                    {
                        fileDownloaderTask = new FileDownloaderTask((MEParentActivity) MediaViewerFragment.this.getActivity(), fileUrl, new GetFileDownloadCallBack(new CallBackRefrence()), new RunningTaskCallBack(), Utils.Type.FILEDOWNLOAD);
                        // The thread-pool executor lets this download run in parallel with other
                        // AsyncTasks rather than queuing behind them.
                        fileDownloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
            else if (fromScreen != null  && fromScreen.equalsIgnoreCase(getString(R.string.custom_camera_screen)))
            {
                // On a custom-camera page a local .mp4 plays straight from its path with no
                // download, while single-chat pages do nothing on tap.
                AndroidGalleryBean androidGalleyBean = customAndroidGalleryList.get(identifier);
                if (androidGalleyBean.filePath.contains(".mp4"))
                {
                    MEDXChatUtils.playVideo((MEParentActivity) MediaViewerFragment.this.getActivity(), (androidGalleyBean.filePath));
                }
            }

        }
    }

    private String checkFileExist(String fileName) {

        // The extension is taken from the last dot, dot included, so clip.mp4 gives .mp4; a name
        // with no dot throws here, before the try is entered.
        String url = fileName.substring(fileName.lastIndexOf("."));
        File tmeDx = null;
        try {
            // The expected local copy lives under the VIDEOMEDX location built by
            // Utils.storageCloudFile, and null is returned when Utils.isFileExist finds nothing
            // there.
            android.net.Uri wallpaperDirectory = Utils.storageCloudFile(fileName, "VIDEOMEDX", url);
            tmeDx = Utils.isFileExist(new File(wallpaperDirectory.getPath()));
            if (tmeDx == null) {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            tmeDx = null;
        }
        return tmeDx.toString();
    }

    /**
     * Unlike the ThumbnailUtils.createVideoThumbnail calls above, this helper reads a frame itself
     * and caps full-screen results at 512 pixels on the longer side.
     */
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        try {
            Bitmap bitmap;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // A negative time lets the retriever return any frame it considers representative.
                bitmap = retriever.getFrameAtTime(-1);
            } catch (RuntimeException ex) {
                // Unreadable or corrupt video file
                bitmap = null;
            } finally {
                // Release runs in finally so the retriever's native resources are freed even when
                // reading the frame fails.
                try {
                    retriever.release();
                } catch (RuntimeException ex) {
                    // Failures while cleaning up are ignored
                }
            }

            if (bitmap == null) return null;

            // Only FULL_SCREEN_KIND is scaled, keeping the aspect ratio: 1920 by 1080 gives a
            // scale of 512/1920, so 512 by 288. Any other kind is returned at full size.
            if (kind == MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int max = Math.max(width, height);
                if (max > 512) {
                    float scale = 512f / max;
                    int w = Math.round(scale * width);
                    int h = Math.round(scale * height);
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            }
            return bitmap;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged; the throw keyword only
            // satisfies the compiler, since rethrowUnchecked never returns.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates with its own
        // type and stack trace.
        throw (T) thrown;
    }
}
