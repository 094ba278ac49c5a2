package com.fenvanix.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.customtoast.CustomToast;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.services.UploadDataService;
import com.fenvanix.services.UploadResultReceiver;
import com.fenvanix.utils.Utils;
import com.fenvanix.viewpager.MediaViewerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen (inside CameraActivity, or as the camera tab). It takes photos and records videos
 * with the device camera, keeps each capture in MEApplication.capturedMediaList so it is deleted
 * when the camera closes, uploads it to the drive, and lists it in a thumbnail strip. Tapping an
 * uploaded capture opens the swipe viewer, whose pages share it (camera) or send it to the chat
 * that opened the camera ("MESingleChat").
 */
public class MECustomCameraFragment extends Fragment implements SurfaceHolder.Callback {

	public static final String TAG = "MECustomCameraFragment";
	/**
	 * Captures are written here; UploadDataService records the uploaded names in the same folder.
	 */
	private static final String CAPTURE_DIRECTORY = "/M.E.D.X";

	private SurfaceHolder mSurfaceHolder;
	private boolean isSurfaceReady;
	private Camera mCamera;
	private int mCameraId = 0;
	private MediaRecorder mMediaRecorder;
	private File mVideoFile;
	private boolean isRecording;

	private LinearLayout mMediaViewerLinear, mCameraToolsLinear;
	private Button mCaptureButton, mRecordButton, mFlipButton;
	private RecyclerView mCapturedRecycler;
	private ViewPager mMediaPager;
	private ImageAdapter mImageAdapter;
	private List<AndroidGalleryBean> mCapturedList = new ArrayList<AndroidGalleryBean>();
	/**
	 * "" from the camera tab or a plain CameraActivity start, "MESingleChat" from a chat.
	 */
	private String fromScreen = "";

	public static MECustomCameraFragment newInstance() {
		return new MECustomCameraFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getString(getString(R.string.from_screen)) != null) {
			fromScreen = bundle.getString(getString(R.string.from_screen));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_custom_camera_fragment, container, false);
		SurfaceView previewView = (SurfaceView) rootView.findViewById(R.id.cameraPreviewSurface);
		mSurfaceHolder = previewView.getHolder();
		mSurfaceHolder.addCallback(this);

		mMediaViewerLinear = (LinearLayout) rootView.findViewById(R.id.mediaViewerLinear);
		mCameraToolsLinear = (LinearLayout) rootView.findViewById(R.id.camera_tools_view);
		mMediaPager = (ViewPager) rootView.findViewById(R.id.capturedMediaPager);

		mCapturedRecycler = (RecyclerView) rootView.findViewById(R.id.capturedMediaRecycler);
		mCapturedRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mImageAdapter = new ImageAdapter(this, mCapturedList);
		mCapturedRecycler.setAdapter(mImageAdapter);

		mCaptureButton = (Button) rootView.findViewById(R.id.btnCapturePhoto);
		mRecordButton = (Button) rootView.findViewById(R.id.btnRecordVideo);
		mFlipButton = (Button) rootView.findViewById(R.id.btnCameraFlip);
		mCaptureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		mRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
		mFlipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flipCamera();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh start of the camera (isCameraPreview set by the screens that leave it) shows the
		// preview, not the viewer left open last time.
		if (MEApplication.getInstance().isCameraPreview) {
			mMediaViewerLinear.setVisibility(View.GONE);
			mCameraToolsLinear.setVisibility(View.VISIBLE);
		}
		if (isSurfaceReady && mCamera == null) {
			openCamera();
		}
	}

	@Override
	public void onPause() {
		if (isRecording) {
			stopRecording();
		}
		releaseCamera();
		super.onPause();
	}

	/*Surface callbacks: the preview runs while the surface exists*/
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		releaseCamera();
	}

	/**
	 * Opens the current camera and starts its preview on the surface. A camera that cannot be
	 * opened (busy, missing, no permission) is only logged.
	 */
	private void openCamera() {
		try {
			mCamera = Camera.open(mCameraId);
			mCamera.setDisplayOrientation(getDisplayOrientation());
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setRotation(getOrientationHint());
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			Logger.e(TAG, "Camera not available: " + e.getMessage());
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Switches between the device's cameras (back and front).
	 */
	private void flipCamera() {
		if (isRecording || Camera.getNumberOfCameras() < 2) {
			return;
		}
		releaseCamera();
		mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
		openCamera();
	}

	private boolean isFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	private int getScreenDegrees() {
		switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	/*Rotation of the preview so it stands upright on the screen*/
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + getScreenDegrees()) % 360) % 360;
		}
		return (info.orientation - getScreenDegrees() + 360) % 360;
	}

	/*Rotation written into the saved photo or video*/
	private int getOrientationHint() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation + getScreenDegrees()) % 360;
		}
		return (info.orientation - getScreenDegrees() + 360) % 360;
	}

	private File createCaptureFile(String extension) {
		File directory = new File(Environment.getExternalStorageDirectory() + CAPTURE_DIRECTORY);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return new File(directory, "MEDX" + System.currentTimeMillis() + extension);
	}

	private void takePicture() {
		if (mCamera == null || isRecording) {
			return;
		}
		mCaptureButton.setEnabled(false);
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File pictureFile = createCaptureFile(".jpg");
				try {
					FileOutputStream out = new FileOutputStream(pictureFile);
					try {
						out.write(data);
					} finally {
						out.close();
					}
					addCapturedMedia(pictureFile, "2");
				} catch (IOException e) {
					Logger.e(TAG, "Photo not saved: " + e.getMessage());
				}
				camera.startPreview();
				mCaptureButton.setEnabled(true);
			}
		});
	}

	private void startRecording() {
		if (mCamera == null) {
			return;
		}
		mVideoFile = createCaptureFile(".mp4");
		mMediaRecorder = new MediaRecorder();
		mCamera.unlock();
		try {
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH));
			mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			mMediaRecorder.setOrientationHint(getOrientationHint());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isRecording = true;
			mRecordButton.setText("Stop");
			mCaptureButton.setEnabled(false);
			mFlipButton.setEnabled(false);
		} catch (Exception e) {
			Logger.e(TAG, "Recording not started: " + e.getMessage());
			releaseMediaRecorder();
		}
	}

	/**
	 * A recording stopped before any frame was written leaves no usable file, so it is dropped.
	 */
	private void stopRecording() {
		try {
			mMediaRecorder.stop();
			addCapturedMedia(mVideoFile, "3");
		} catch (RuntimeException e) {
			mVideoFile.delete();
		}
		releaseMediaRecorder();
		isRecording = false;
		mRecordButton.setText("Video");
		mCaptureButton.setEnabled(true);
		mFlipButton.setEnabled(true);
	}

	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				mCamera.lock();
			}
		}
	}

	/**
	 * Lists a new capture (type "2" photo, "3" video) as pending, marks its file for deletion when
	 * the camera closes, and uploads it.
	 */
	private void addCapturedMedia(File file, String fileType) {
		AndroidGalleryBean bean = new AndroidGalleryBean(Utils.getCurrentTime(), file.getAbsolutePath(), file.length(), null);
		bean.filePath = file.getAbsolutePath();
		bean.fileName = file.getName();
		bean.fileExtension = Utils.getFileExtension(file.getName());
		bean.fileType = fileType;
		bean.cloudType = "1";
		bean.isUploaded = false;
		try {
			bean.isFrontCameraOpened = String.valueOf(isFrontCamera());
		} catch (RuntimeException e) {
			bean.isFrontCameraOpened = "false";
		}
		MEApplication.getInstance().capturedMediaList.add(file);
		mCapturedList.add(bean);
		mImageAdapter.notifyAdapter(mCapturedList);
		mCapturedRecycler.scrollToPosition(mCapturedList.size() - 1);
		uploadCapturedMedia(bean);
	}

	/**
	 * Starts UploadDataService for one capture, with a receiver that knows which capture it is.
	 */
	private void uploadCapturedMedia(AndroidGalleryBean bean) {
		if (Utils.checkInternetConnection(getActivity())) {
			UploadResultReceiver receiver = new UploadResultReceiver(new Handler());
			receiver.setReceiver(new CaptureUploadReceiver(bean));
			Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), UploadDataService.class);
			intent.putExtra(getString(R.string.receiver), receiver);
			intent.putExtra(getString(R.string.android_gallerymedia), bean);
			getActivity().startService(intent);
		} else {
			CustomToast.customPopupWindow(getActivity(), getString(R.string.ClientProtocolException_AlertMsg));
		}
	}

	/**
	 * On success the capture becomes uploaded and takes the cloud id, share id and url of its
	 * drive copy, which the viewer's share and send use.
	 */
	private class CaptureUploadReceiver implements UploadResultReceiver.Receiver {
		private final AndroidGalleryBean bean;

		CaptureUploadReceiver(AndroidGalleryBean bean) {
			this.bean = bean;
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			MEApplication application = MEApplication.getInstance();
			if (resultCode == UploadDataService.STATUS_FINISHED) {
				AndroidGalleryBean uploaded = (AndroidGalleryBean) resultData.getSerializable(application.getString(R.string.uploaded_url));
				bean.cloudBeanCloudId = uploaded.cloudBeanCloudId;
				bean.cloudBeanSharedId = uploaded.cloudBeanSharedId;
				bean.cloudBeanUrl = uploaded.cloudBeanUrl;
				bean.isUploaded = true;
				mImageAdapter.notifyAdapter(mCapturedList);
			} else if (resultCode == UploadDataService.STATUS_ERROR && isAdded()) {
				CustomToast.customPopupWindow(getActivity(), String.valueOf(resultData.getSerializable(application.getString(R.string.error_upload))));
			}
		}
	}

	/**
	 * Called by ImageAdapter with the uploaded captures: 0 fills the viewer and turns to the
	 * tapped one, 1 then slides the viewer in over the camera tools.
	 */
	public void showCapturedImageVideo(List<AndroidGalleryBean> uploadedList, int position, int ifAnimate) {
		if (ifAnimate == 0) {
			mMediaPager.setAdapter(new CapturedMediaPagerAdapter(getChildFragmentManager(),
					new ArrayList<AndroidGalleryBean>(uploadedList), ifAnimate));
			mMediaPager.setCurrentItem(position);
		} else {
			MEApplication.getInstance().isCameraPreview = false;
			mCameraToolsLinear.setVisibility(View.GONE);
			mMediaViewerLinear.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.SlideInDown)
					.duration(500)
					.repeat(0)
					.playOn(mMediaViewerLinear);
		}
	}

	/**
	 * One MediaViewerFragment page per uploaded capture. From a chat the pages send to it,
	 * otherwise they share.
	 */
	private class CapturedMediaPagerAdapter extends FragmentStatePagerAdapter {
		private final ArrayList<AndroidGalleryBean> list;
		private final int ifAnimate;

		CapturedMediaPagerAdapter(FragmentManager fm, ArrayList<AndroidGalleryBean> list, int ifAnimate) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.list = list;
			this.ifAnimate = ifAnimate;
		}

		@Override
		public Fragment getItem(int position) {
			MediaViewerFragment fragment = new MediaViewerFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("swipegalleryList", list);
			bundle.putInt("identifier", position);
			bundle.putInt("w_dth", MEApplication.getInstance().screenWidth);
			bundle.putInt("h_eight", MEApplication.getInstance().screenHeight);
			bundle.putInt("ifAnimate", ifAnimate);
			if (fromScreen.equalsIgnoreCase("MESingleChat")) {
				bundle.putString(getString(R.string.from_screen), "MESingleChat");
			} else {
				bundle.putString(getString(R.string.from_screen), getString(R.string.custom_camera_screen));
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
