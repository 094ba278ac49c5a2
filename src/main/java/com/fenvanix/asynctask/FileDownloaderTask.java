/*
 * Downloads a remote file to external storage on a background thread. It reports either the local
 * path or an error message to a ResponseCallback, together with the caller's Utils.Type. Progress
 * is broadcast as a percentage under the action "com.progress" while bytes are copied. The
 * application-wide isDownloadComplete flag is set true when the download starts and set false
 * again in onPostExecute or onCancelled. A file already present in the VIDEOMEDX folder is
 * returned at once without opening a connection.
 */
package com.fenvanix.asynctask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.activities.MEParentActivity;
import com.fenvanix.callbacks.ResponseCallback;
import com.fenvanix.log.Logger;
import com.fenvanix.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

/*
 * This class is used to download the file from the server
 */
public class FileDownloaderTask extends AsyncTask<Void, Integer, String> {
	private MEParentActivity activity = null;
	private ResponseCallback callback;
	private String filePath;
	CheckRunningTask callBackTask;
	private  String tag= "DownloaderTask";
	Utils.Type type;
	ProgressBar bar;
	/**
	 * The destination file, assigned only after the existing-file check fails; finally deletes it
	 * if the copy did not finish.
	 */
	File file;
	public FileDownloaderTask(MEParentActivity activity, String filePath,
			ResponseCallback callback, CheckRunningTask callBackTask, Utils.Type type) {
		this.activity = activity;
		this.callback = callback;
		this.filePath = filePath;
		this.callBackTask = callBackTask;
		this.type =type;

	}

	@Override
	protected String doInBackground(Void... url) {
		String downloadedFile = downloadImage(filePath);
		return downloadedFile;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the 0 to 100 percentage computed in downloadImage.
		Intent intent = new Intent("com.progress");
        intent.putExtra("progressvalue",values[0]);
        activity.sendBroadcast(intent);
	}

	@Override
	protected void onPostExecute(String result) {
		MEApplication.getInstance().isDownloadComplete = false;
		// The result is either a local path or an error text, and the callback has to tell the two
		// apart.
		this.callback.onSuccessResponse(result, type);
	}

	@Override
	protected void onPreExecute() {
	}

	private String downloadImage(String fileName) {
		String imgExtension = fileName
				.substring(fileName.lastIndexOf("."));

		MEApplication.getInstance().isDownloadComplete = true;

		// Backslashes become forward slashes before the base name is taken, so both separator
		// styles give the same name.
		String finalFileName = Utils.getFileNameWithoutExtension(filePath
				.replaceAll("\\\\", "/"));
		Logger.i(tag, "1@File Name" + finalFileName);

		int count;
		InputStream input = null;
		OutputStream output = null;
		boolean finished = false;
		try {
			String pathName = Environment.getExternalStorageDirectory()
					+ File.separator + "VIDEOMEDX" + File.separator
					+ finalFileName + imgExtension;
			File fileObj = new File(pathName);
			// On this early return output is still null, so finally neither closes a written
			// stream nor deletes anything.
			if (fileObj.exists()) {
				// the file was already downloaded
				return fileObj.toString();
			}

			file = new File(Utils.storageCloudFile(finalFileName,
					"VIDEOMEDX", imgExtension).getPath());

			URL url = new URL(fileName);
			URLConnection conection = url.openConnection();
			conection.connect();
			conection.setConnectTimeout(10000000);
			// this will be useful so that you can show a tipical 0-100% progress bar
			int lenghtOfFile = conection.getContentLength();

			// download the file
			input = new BufferedInputStream(conection.getInputStream(), 8192);
			output = new FileOutputStream(file);

			byte data[] = new byte[2048];
			long total = 0;

			// Cancellation is checked once per chunk of up to 2048 bytes; breaking out leaves
			// finished false, so finally deletes the partial file.
			while ((count = input.read(data)) != -1) {
				if(isCancelled())
				{
					break;
				}
				total += count;
				// publishing the progress....

				if (lenghtOfFile > 0) {
					// Sent only when the server gives a length, e.g. 512 of 2048 bytes gives 25;
					// total is a long, so multiplying by 100 cannot overflow an int.
					publishProgress((int) (total * 100 / lenghtOfFile));
				}
				output.write(data, 0, count);
			}

			// closing streams
			output.flush();
			output.close();
			input.close();
			finished = !isCancelled();

			return file.toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return new String(e.getMessage());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return new String("File not found" + "\n" + e.getMessage());
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return new String("Connection time out");
		}

		catch (Exception e) {
			e.printStackTrace();
			return String.valueOf(e.getMessage());
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
			// output is non-null only once the destination stream has opened, so a failure before
			// that point deletes nothing.
			if (!finished && output != null) {
				file.delete();
			}
		}

	}

	// Call Back Interface
	public interface CheckRunningTask {
		public void checkRunningTask(boolean isTaskRunning);

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Also set here, because a cancelled AsyncTask gets onCancelled instead of onPostExecute.
		MEApplication.getInstance().isDownloadComplete = false;
		Logger.i(tag, "Canclled asyctask");
	}
}
