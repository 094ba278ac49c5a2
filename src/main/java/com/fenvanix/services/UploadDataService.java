/*
 * Uploads one gallery item from an IntentService worker thread: onHandleIntent reads an
 * AndroidGalleryBean and a ResultReceiver from the intent extras, prepares the body and passes
 * everything to upload. upload POSTs the body as an octet stream, with the user id, the auth token
 * and the file metadata as headers, and sends STATUS_RUNNING progress bundles while it writes. A
 * 200 reply is parsed by getMediaParser, then the code sends STATUS_FINISHED with a new gallery
 * bean or STATUS_ERROR. On success it also adds the expected local file to the application's
 * captured media list and broadcasts that file's name. The receiver field is set for each intent
 * and shared by upload and sendError, so it has to be in the extras before an upload starts.
 */
package com.fenvanix.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;

import com.fenvanix.R;
import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.CloudMediaBean;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.log.Logger;
import com.fenvanix.model.AndroidGalleryBean;
import com.fenvanix.singlton.MEDXSingltone;
import com.fenvanix.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UploadDataService extends IntentService {

    private final String TAG = "UploadDataService";

    /**
     * Result codes sent through the ResultReceiver: 0 carries a progress percentage, 1 the
     * uploaded media bean and 2 an error message.
     */
    public final static int STATUS_RUNNING = 0;
    public final static int STATUS_FINISHED = 1;
    public final static int STATUS_ERROR = 2;

    /**
     * Cache used only by getServiceInstance.
     */
    private static UploadDataService uploadData;
    /**
     * One bundle, created for each handled intent and overwritten on every progress update of that
     * upload.
     */
    private Bundle mProgressValueBundle;
    /**
     * Replaced from each intent's extras; every result, progress and error message in this class
     * is sent through it.
     */
    private ResultReceiver receiver = null;


    /**
     * Creates an instance on the first call and returns that same cached one afterwards; there is
     * no synchronization.
     */
    public static UploadDataService getServiceInstance() {
        if (uploadData == null) {
            uploadData = new UploadDataService();
        }
        return uploadData;
    }

    /**
     * IntentService uses this name for its worker thread.
     */
    public UploadDataService() {
        super(UploadDataService.class.getName());
    }

    /**
     * IntentService handles queued intents one at a time, so the receiver and progress bundle set
     * here are not shared by two uploads at once.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Gets data from the incoming Intent
        Bundle bundle = workIntent.getExtras();
        AndroidGalleryBean galleryMedia = null;
        if (bundle != null) {
            // The extras must use the same resource-derived keys as this code, or the lookups
            // return nothing.
            receiver = bundle.getParcelable(getString(R.string.receiver));
            // The bean must be present whenever extras exist, because the fileType check just
            // below dereferences it.
            galleryMedia = (AndroidGalleryBean) bundle.getSerializable(this
                    .getString(R.string.android_gallerymedia));
            // A fileType of "2" goes through bitmap decoding, and the result becomes the upload
            // body. Every other type is streamed from its file by upload, not read into memory.
            if (galleryMedia.fileType.equalsIgnoreCase("2")) {
                galleryMedia.mVideoThumbnail = Utils.convertBitMapByte(
                        Utils.decodeFile(galleryMedia.filePath));
            } else {

                galleryMedia.mVideoThumbnail = null;
            }
        }
        // With no extras, nothing is uploaded and no message reaches any receiver.
        if (galleryMedia != null) {
            mProgressValueBundle = new Bundle();

            Log.e("file name ", galleryMedia.filePath);

            // The same endpoint is sent both as the request URL and as the UploadUrl header value.
            String serverUrl = "https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile";
            // The extension goes into the fileType header and fileType goes into the type header;
            // responseMap is null here, so no extra headers are added.
            upload(serverUrl, galleryMedia.mVideoThumbnail, null
                    , galleryMedia.fileExtension, galleryMedia.fileName, galleryMedia.mFileSize + ""
                    , galleryMedia.caption,
                    "https://uploads.example:8443/Services/rest/MyCloudService/streamMediaFile",
                    galleryMedia.filePath, galleryMedia.fileType, galleryMedia
                            .isFrontCameraOpened);
        }
    }


    /**
     * Uploads one byte array, or for a type other than "2" the file at fileUri, as an octet
     * stream, with all metadata in request headers, then
     * reports progress and the parsed reply to the receiver. Failures are logged and reported as
     * STATUS_ERROR.
     */
    @SuppressWarnings("deprecation")
    private void upload(String uploadUrl, byte[] byteArr, Map<String,
            String> responseMap, String fileType, String fileName, String fileSize, String caption,
                        String url, String fileUri, String type, String selfeeCam) {
        HttpURLConnection conn = null;
        String mId = null;
        String mAuthToken = null;


        // With a login response, both the id and the auth token come from it; otherwise the
        // application's email id is used and authToken stays null. If both are absent, both
        // headers are null.
        LoginResponseBean bean = MEDXSingltone.getInstance().getLoginResponse();
        if (bean != null) {
            mId = bean.getId();
            mAuthToken = bean.getAuthToken();
        } else if (MEApplication.getInstance().emailId != null) {
            mId = MEApplication.getInstance().emailId;

        }
        OutputStream dos = null;
        InputStream inStream = null;
        // For type "2" the body is byteArr, and bodyFile stays null.
        File bodyFile = type.equalsIgnoreCase("2") ? null : new File(fileUri);
        try {
            URL urlc = new URL(uploadUrl);

            conn = (HttpURLConnection) urlc.openConnection();
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            //Setting Headers information

            conn.setRequestProperty("medxId",
                    mId);
            conn.setRequestProperty("authToken", mAuthToken);


            conn.setRequestProperty("fileType",
                    fileType);
            conn.setRequestProperty("fileName",
                    fileName);

            conn.setRequestProperty("fileSize",
                    fileSize);
            conn.setRequestProperty("caption",
                    caption);
            conn.setRequestProperty("userId",
                    mId);


            conn.setRequestProperty("FilePath",
                    fileUri);
            conn.setRequestProperty("UploadUrl",
                    url);
            conn.setRequestProperty("selfieCamera",
                    selfeeCam);
            conn.setRequestProperty("type",
                    type);

            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "close");
            // A system property applies to the whole process, not just to this connection.
            System.setProperty("java.net.preferIPv4Stack", "true");


            conn.setDoOutput(true);
            if (byteArr != null || bodyFile != null) {
                // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the
                // body is streamed without first computing a Content-Length.
                conn.setChunkedStreamingMode(0);
            }
            // This overrides the earlier setDoOutput(true), so a request body is sent only when
            // bytes or a file are present.
            conn.setDoOutput(byteArr != null || bodyFile != null);
            conn.setDoInput(true);

            // Each entry becomes an extra header; keys and values are cast to String.
            if (responseMap != null) {
                Iterator it = responseMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    conn.setRequestProperty((String) pairs.getKey(),
                            (String) pairs.getValue());
                }
            }


            if (byteArr != null || bodyFile != null) {
                dos = new BufferedOutputStream(conn
                        .getOutputStream());

                // write failures are only printed; the response is still read
                try {
                    inStream = byteArr != null ? new ByteArrayInputStream(byteArr) : new FileInputStream(bodyFile);
                    // The total length is the divisor for the progress percentage.
                    long length = byteArr != null ? byteArr.length : bodyFile.length();

                    byte[] chunk = new byte[1024];
                    int offset = 0;
                    int actualSize = 0;
                    int p = 0;


                    while ((actualSize = inStream.read(chunk)) != -1) {
                        offset = offset + actualSize;
                        // Float division keeps early chunks from truncating to 0: after three
                        // 1024-byte reads of a 10000-byte file, offset is 3072 and p is 30. An
                        // empty body reads -1 at once, so no progress is sent.
                        p = (int) (((float) offset / length) * 100);
                        mProgressValueBundle.putInt(this.getString(R.string
                                .progress_value), p);
                        // One progress message goes out per read, before that chunk is written, so
                        // 100 is reported just before the last bytes are sent.
                        receiver.send(UploadDataService.STATUS_RUNNING,
                                mProgressValueBundle);

                        dos.write(chunk, 0, actualSize);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


                dos.flush();
                dos.close();

            }
            // Blocks until the server sends its status line, after the body stream is closed.
            int serverResponseCode = conn.getResponseCode();

            // Any status other than 200 is thrown; the catch below reports it to the receiver.
            if (serverResponseCode == 200) {
                InputStream in = new BufferedInputStream(conn
                        .getInputStream());
                StringBuffer sb = new StringBuffer();

                // The whole reply is read character by character and must be one JSON object;
                // otherwise the JSONException reaches the generic catch and sendError.
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                int ch;
                while ((ch = reader.read()) != -1) {
                    sb.append((char) ch);
                }
                in.close();
                Log.e("StreamingExecutor", sb.toString());
                JSONObject jsonObject = new JSONObject(sb.toString());
                Log.e("ssbi", jsonObject.toString());
                Bundle mResultValueBundle = new Bundle();
                CloudMediaBean bean1 = getMediaParser(jsonObject);
                // getMediaParser sets errorMessage only when successStatus is not "true".
                // optString yields "" for a missing key, so a failure reply without a message
                // still takes this branch with an empty error.
                if (bean1.errorMessage != null) {


                    mResultValueBundle.putSerializable(this.getString(R
                            .string.error_upload), bean1.errorMessage);
                    receiver.send(STATUS_ERROR,
                            mResultValueBundle);
                } else {
                    // The stored file name is the text between the last '/' and the last '_' of
                    // the returned URL, so ".../media/scan_981.jpg" gives "scan". If no '_'
                    // follows that separator, substring throws and the receiver gets an error.
                    int lastUnderscoreIndex = bean1.actualImageUrl
                            .lastIndexOf("_");
                    int lastIndex = bean1.actualImageUrl
                            .lastIndexOf("/");
                    String sFileName;
                    if (lastIndex > 0) {
                        sFileName = bean1.actualImageUrl.substring(lastIndex
                                + 1, lastUnderscoreIndex);
                    } else {
                        lastIndex = bean1.actualImageUrl
                                .lastIndexOf("\\");
                        sFileName = bean1.actualImageUrl.substring(lastIndex
                                + 1, lastUnderscoreIndex);
                    }

                    AndroidGalleryBean galleryMedia = new
                            AndroidGalleryBean(null
                            , null, 0, null);
                    // A URL containing ".jpg" anywhere counts as an image, and every other URL
                    // gets ".mp4".
                    if (bean1.actualImageUrl.contains(".jpg")) {
                        galleryMedia.fileName = sFileName + ".jpg";
                    } else {
                        galleryMedia.fileName = sFileName + ".mp4";
                    }
                    galleryMedia.cloudBeanCloudId = bean1.cloudId;
                    galleryMedia.cloudBeanSharedId = bean1.sharedId;
                    galleryMedia.cloudBeanUrl = bean1.actualImageUrl;

                    // Only the path is built and recorded, under the external storage "M.E.D.X"
                    // folder; no file is created here.
                    File androidFile = new File(Environment.getExternalStorageDirectory()
                            + "/M.E.D.X", galleryMedia.fileName);
                    MEApplication.getInstance().capturedMediaList.add(androidFile);


                    // Send result to UI
                    mResultValueBundle.putSerializable(this.getString(R
                            .string.uploaded_url), galleryMedia);
                    receiver.send(STATUS_FINISHED,
                            mResultValueBundle);

                    // Listeners must register for this exact action string and read the name under
                    // the "photo_android_to_delete" key.
                    Intent intent = new
                            Intent("medx.com.clicked.media.delete.from.parent_broadcast_reciver");
                    intent.putExtra("photo_android_to_delete",
                            galleryMedia.fileName);
                    sendBroadcast(intent);

                }

            } else {
                throw new Exception("Server Problem");
            }


        } catch (ConnectTimeoutException e) {
            Logger.i("Connection Timeout Exception : ", e.getMessage());
            sendError(e);
        } catch (ClientProtocolException e) {
            Logger.e("Client Protocol Exception : ", e.getMessage());
            sendError(e);
        } catch (IOException e) {
            Logger.e("IOException : ", e.getMessage());
            sendError(e);
        } catch (Exception e) {
            Logger.e("Exception : ", e.getMessage());
            sendError(e);
        } finally {
            // Disconnect runs on every path, including parse failures after a 200, and the
            // body's file is closed.
            IOUtils.closeQuietly(inStream);
            if (conn != null) {
                conn.disconnect();

            }
        }

    }


    /**
     * The message can be null for exceptions created without one, and the bundle then carries null
     * under the error key.
     */
    private void sendError(Exception e) {
        Bundle errorBundle = new Bundle();
        errorBundle.putString(getString(R.string.error_upload), e.getMessage());
        receiver.send(STATUS_ERROR, errorBundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        File file = new File(Environment.getExternalStorageDirectory()
                + "/M.E.D.X");
    }


    /**
     * Copies every field as a string, and missing keys become "". The reply's date fills both date
     * fields. optString turns a JSON boolean true into "true", so either form counts as success.
     */
    private CloudMediaBean getMediaParser(JSONObject jsonObject) {
        CloudMediaBean bean = null;
        try {
            bean = new CloudMediaBean();
            if (jsonObject.optString("successStatus")
                    .equalsIgnoreCase("true")) {
                bean.formattedDateTime = jsonObject.optString("date");
                bean.formattedDate = jsonObject.optString("date");
                bean.id = jsonObject.optString("id");
                bean.isEsignOrScrn = jsonObject
                        .optString("isEsignOrScrn");
                bean.ownerId = jsonObject.optString("ownerId");
                bean.ownerMedxId = jsonObject.optString("ownerMedxId");
                bean.senderId = jsonObject.optString("senderId");
                bean.shareDate = jsonObject.optString("shareDate");
                bean.sharedId = jsonObject.optString("sharedId");
                bean.cloudType = jsonObject.optString("cloudType");
                bean.cloudId = jsonObject.optString("cloudId");
                bean.studySize = jsonObject.optString("studySize");
                bean.caption = jsonObject.optString("caption");
                bean.mediaType = jsonObject.optString("type");
                bean.actualImageUrl = jsonObject.optString("url");

            } else {
                bean.errorMessage = jsonObject.optString("errorMessage");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns true only if a running process has this package's exact name and foreground
     * importance; a null process list gives false.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
