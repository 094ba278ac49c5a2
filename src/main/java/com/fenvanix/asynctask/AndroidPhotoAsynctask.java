/*
 * Queries the media store for every external image, sorted by date taken, on the thread pool. It
 * hands the resulting list of AndroidGalleryBean to the activity's onGalleryResponse on the main
 * thread. The constructor starts the query itself, so creating the object is the only call needed.
 */
package com.fenvanix.asynctask;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;

import java.util.ArrayList;
import java.util.List;

/*
 * this async task is used to load the photos on sd card
 */
public class AndroidPhotoAsynctask {

	private MEParentActivity activity;
	private List<AndroidGalleryBean> listSDCardImage;

	public AndroidPhotoAsynctask(MEParentActivity activity) {
		this.activity = activity;
		new LoadImagesFromSDCard()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*
	 * This async task is used to load the images from sd card.
	 */

	private class LoadImagesFromSDCard extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			String[] projection = { MediaStore.Images.Media.SIZE,
					MediaStore.Images.ImageColumns.DATE_MODIFIED,
					MediaStore.Images.ImageColumns.DATE_TAKEN,
					MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATA };

			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null,
					MediaStore.Images.ImageColumns.DATE_TAKEN);

			// The cursor is read by position from 0 to count-1, and a zero count still delivers an
			// empty list.
			int count = cursor.getCount();

			listSDCardImage = new ArrayList<AndroidGalleryBean>();

			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				String dateTaken = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
				// With no date taken, the modified time is used instead; that column is in
				// seconds, so appending "000" scales it to milliseconds as text, e.g. "1500000000"
				// becomes "1500000000000".
				if (dateTaken == null) {
					int dateModifiedColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED);
					dateTaken = cursor.getString(dateModifiedColumnIndex) + "000";
					Log.d("dateLength", "" + cursor.getString(dateModifiedColumnIndex).length());
				} else if (dateTaken.length() == 10) {
					// A 10-digit date taken is treated as seconds and scaled to milliseconds the
					// same way.
					dateTaken = dateTaken + "000";
				}
				long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
				Logger.i("#=image ", "" + dateTaken+size);
				AndroidGalleryBean bean = new AndroidGalleryBean(dateTaken.trim(), filepath, size, null);
				// The file name is the text after the last slash, or the whole path when it has no
				// slash, since lastIndexOf gives -1 and adding 1 gives 0.
				bean.fileName=filepath.substring(filepath.lastIndexOf("/")+1);

				listSDCardImage.add(bean);
			}

			cursor.close();
			return listSDCardImage;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			activity.onGalleryResponse(result);
		}

	}

}
