package com.fenvanix.media;

import android.content.Context;
import android.util.Log;

import com.fenvanix.activities.MEApplication;
import com.fenvanix.bean.LoginResponseBean;
import com.fenvanix.singlton.MEDXSingltone;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads chat media (IMService streamFile / streamGroupFile): the file bytes go as an octet
 * stream body and all metadata as request headers, the same way UploadDataService uploads to the
 * drive. Runs on the caller's thread.
 */
public class WebServiceExecutor {

    private static final String TAG = "StreamingExecutor";

    public WebServiceExecutor(Context context) {
    }

    /**
     * Returns the reply body as text (the error body for a status of 400 or more), or "" when the
     * request fails, so callers can always call toString on the result.
     */
    public Object executePost(String url, byte[] data, Map<String, String> requestProperties,
                              String fileExtension, String fileName, String file, String caption,
                              String upload, String filePath, String type, String isEsign,
                              String frontCameraOpened) {
        HttpURLConnection conn = null;
        String mId = null;
        String mAuthToken = null;
        LoginResponseBean bean = MEDXSingltone.getInstance().getLoginResponse();
        // Without a login response, the id falls back to the application's email id.
        if (bean != null) {
            mId = bean.getId();
            mAuthToken = bean.getAuthToken();
        } else if (MEApplication.getInstance().emailId != null) {
            mId = MEApplication.getInstance().emailId;
        }
        try {
            // The chat upload URLs are written with a trailing space.
            conn = (HttpURLConnection) new URL(url.trim()).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("medxId", mId);
            conn.setRequestProperty("userId", mId);
            conn.setRequestProperty("authToken", mAuthToken);
            conn.setRequestProperty("fileType", fileExtension);
            conn.setRequestProperty("fileName", fileName);
            conn.setRequestProperty("fileSize", file);
            conn.setRequestProperty("caption", caption);
            conn.setRequestProperty("UploadUrl", upload);
            conn.setRequestProperty("FilePath", filePath);
            conn.setRequestProperty("type", type);
            conn.setRequestProperty("isEsign", isEsign);
            conn.setRequestProperty("selfieCamera", frontCameraOpened);
            conn.setRequestProperty("Connection", "close");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            // The map's entries (caption, fileName, localMsgId, msgType, cloudType, senderId,
            // receiverId or groupId) are set last, so they replace a fixed header of the same name.
            if (requestProperties != null) {
                for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (data != null) {
                conn.setDoOutput(true);
                conn.setChunkedStreamingMode(0);
                OutputStream out = new BufferedOutputStream(conn.getOutputStream());
                out.write(data);
                out.flush();
                out.close();
            }

            int status = conn.getResponseCode();
            InputStream in = new BufferedInputStream(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            String response = body.toString("UTF-8");
            Log.e(TAG, response);
            return response;
        } catch (Exception e) {
            Log.e(TAG, "Upload failed: " + e.getMessage());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
