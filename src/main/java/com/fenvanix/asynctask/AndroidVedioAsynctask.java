/*
 * Lists every external video from the media store, ordered by id, on the thread pool, and delivers
 * the list to the activity's onGalleryResponse. Each row becomes an AndroidGalleryBean whose
 * isFrontCameraOpened flag is taken from the video's rotation metadata. An MEProgressHUD is shown
 * before the query and dismissed when the list arrives, with this object passed as its cancel
 * listener. Cancelling the dialog only dismisses it, so the query keeps running and its result is
 * still delivered.
 */
package com.fenvanix.asynctask;

import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.customview.MEProgressHUD;
import com.fenvanix.model.AndroidGalleryBean;

import java.util.ArrayList;
import java.util.List;

/*
 * This is the async task which is used to load the videos from the gallery
 */
public class AndroidVedioAsynctask implements
		DialogInterface.OnCancelListener {

	private MEParentActivity mActivity;
	private List<AndroidGalleryBean> mListGalleryVideo;
	/**
	 * Created in onPreExecute and dismissed either in onPostExecute or in onCancel.
	 */
	private MEProgressHUD meProgressHUD;

	public AndroidVedioAsynctask(MEParentActivity activity) {
		this.mActivity = activity;
		new LoadVideoFromSDCard()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadVideoFromSDCard extends
			AsyncTask<Object, AndroidGalleryBean, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			String[] projection = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATE_TAKEN,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.ALBUM };


			Cursor cursor = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,projection, null, null,MediaStore.Video.Media._ID);

			int count = cursor.getCount();
			mListGalleryVideo = new ArrayList<AndroidGalleryBean>();
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
				long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
				AndroidGalleryBean bean = new AndroidGalleryBean(dateTaken, filepath,size,null);
				/*
				 * Reads the video rotation from its metadata; a rotation of 270
				 * marks the video as captured with the front camera.
				 */
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try{
					retriever.setDataSource(path);
					// Rotation metadata is read only on API 17 and up, so on older devices this
					// code leaves isFrontCameraOpened unset.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
						if(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).equalsIgnoreCase("270")){
							bean.isFrontCameraOpened= "true";
						}else{
							bean.isFrontCameraOpened= "false";
						}
					}
				}catch(Exception e){
					// When the retriever cannot read a file, the error is only logged, and the
					// bean is still added without the flag.
					e.printStackTrace();
				}finally{
					try{
						// Each row gets its own retriever, and release runs in finally so it is
						// freed even after a failed read; errors from release are only logged.
						retriever.release();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				 
				bean.fileName=filepath.substring(filepath.lastIndexOf("/")+1);
				mListGalleryVideo.add(bean);
			}
			cursor.close();


			return mListGalleryVideo;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mActivity.onGalleryResponse(result);
			meProgressHUD.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the field is set by the time
			// onPostExecute dismisses it.
			meProgressHUD = MEProgressHUD.show(mActivity,null, true, false,
					AndroidVedioAsynctask.this);

		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only hides the dialog; the background query is not stopped and the list is still handed
		// to the activity.
		if (meProgressHUD != null) {
				meProgressHUD.dismiss();
		}

	}
}
