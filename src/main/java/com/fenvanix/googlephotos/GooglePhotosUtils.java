package com.fenvanix.googlephotos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.fenvanix.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers for the Google photos screens: a connectivity check and the download of a Drive file to
 * a local copy, which is then handed to the caller.
 */
public class GooglePhotosUtils {

	private static final String TAG = "GooglePhotosUtils";

	/**
	 * Told where the downloaded copy was stored and how many bytes it has.
	 */
	public interface OnImageSendToRemote {
		void onImageSentToChat(String path, long fileSize);
	}

	public static boolean isDeviceOnline(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/**
	 * Off the UI thread, GETs the url with the given Authorization header value and stores the body
	 * as fileName in the app's cache directory. Back on the UI thread it shows the copy in the
	 * image view (when one is given) and calls the listener with its path and size. A failed
	 * download is only logged.
	 */
	public static void loadImageFromDrive(final String url, final String authHeaderValue,
			final ImageView imageView, final Context context, final String fileName,
			final OnImageSendToRemote listener) {
		new AsyncTask<Void, Void, File>() {

			@Override
			protected File doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestProperty(Constants.HEADER_NAME_AUTH, authHeaderValue);
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						Log.e(TAG, "Download failed: " + status);
						return null;
					}
					File file = new File(context.getCacheDir(), fileName);
					InputStream in = conn.getInputStream();
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int count;
							while ((count = in.read(buffer)) != -1) {
								out.write(buffer, 0, count);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					return file;
				} catch (IOException e) {
					Log.e(TAG, "Download failed: " + e.getMessage());
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(File file) {
				if (file == null) {
					return;
				}
				if (imageView != null) {
					imageView.setImageBitmap(Utils.decodeFile(file.getAbsolutePath()));
				}
				listener.onImageSentToChat(file.getAbsolutePath(), file.length());
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
