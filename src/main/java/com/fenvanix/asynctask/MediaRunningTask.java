/*
 * Uploads one media file for a chat by passing the stored fields to WebServiceExecutor.executePost
 * on the thread pool. It then broadcasts the reply text under the action
 * "single_chat_android_broadcast_receiver". Each constructor stores its arguments and starts the
 * upload right away, so creating the object is the only call needed. Any field a constructor does
 * not set stays null and is passed to executePost as null.
 */
package com.fenvanix.asynctask;

import android.content.Intent;
import android.os.AsyncTask;

import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.log.Logger;
import com.fenvanix.media.WebServiceExecutor;
import com.fenvanix.model.AndroidGalleryBean;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class uploads a media file for the chat in a background task
 */
public class MediaRunningTask {

	private MEParentActivity activity;
	private String url, fileExtension, fileName, caption, upload, filePath,
			file, type,isEsign,frontCameraOpened;
	private String webServiceUrl;
	private JSONObject jsonObject;
	private byte[] data;
	private Map<String, String> requestProperties;
	private List<AndroidGalleryBean> selectedImageList;

	/**
	 * Variant that carries request properties; fileName, upload, filePath, type and isEsign stay
	 * null.
	 */
	public MediaRunningTask(MEParentActivity activity, String url,
			byte[] data, Map<String, String> requestProperties,
			String fileExtension, String file, String caption,String frontCameraOpened) {
		super();
		this.activity = activity;
		this.url = url;
		this.data = data;
		this.requestProperties = requestProperties;
		this.fileExtension = fileExtension;
		this.file = file;
		this.caption = caption;
		this.frontCameraOpened = frontCameraOpened;
		new MediaRunningAsyncTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Variant for named files; requestProperties stays null and frontCameraOpened is always
	 * "false".
	 */
	public MediaRunningTask(MEParentActivity activity, String url,
			byte[] data, String fileExtension, String fileName, String file,
			String caption, String upload, String filePath, String type,String isEsign) {
		super();
		this.activity = activity;
		this.url = url;
		this.data = data;
		this.fileExtension = fileExtension;
		this.fileName = fileName;
		this.file = file;
		this.caption = caption;
		this.upload = upload;
		this.filePath = filePath;
		this.type = type;
		this.frontCameraOpened = "false";
		this.isEsign = isEsign;
		new MediaRunningAsyncTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private class MediaRunningAsyncTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			/* this will send the media file(audio, image, video) to the one to one chat */
			Object result = new WebServiceExecutor(activity).executePost(url, data, requestProperties, fileExtension, fileName, file, caption, upload, filePath, type,isEsign,frontCameraOpened);

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Logger.i("TAG", "Media file stream url");
			Logger.i("abc1", "Media file stream url");
			JSONObject obj = null;

			// result must be non-null here because toString is called on it; a reply that is not
			// JSON only reaches the logging catch below.
			String res = result.toString();

			try {
				obj = new JSONObject(res);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			/*
			 * This broadcast passes the upload response to the single chat receiver
			 */

			Intent intent = new Intent("single_chat_android_broadcast_receiver");
			// The raw reply text is broadcast whether or not it parsed as JSON.
			intent.putExtra("mediaShareMessage", result.toString());
			activity.sendBroadcast(intent);

		}
	}

}
