// A stand-in for the app's backend, for local runs and tests: the two Google Drive calls of the
// photo picker (GooglePhotosActivity, googlephotos/GDController), served on www.googleapis.com:443.
//   GET /drive/v2/files[?...]          -> {"items":[{id, title, originalFilename, mimeType, createdDate,
//                                          modifiedDate, thumbnailLink, selfLink, downloadUrl, fileSize}]}
//   GET /drive/v2/files/<id>[?alt=media] -> the image bytes
// Both need "Authorization: Bearer <token>"; a thumbnailLink (lh3.googleusercontent.com/thumb/...)
// needs none. The token names the account (stubs/playservices); an account's files are the pictures
// put in <stubserver.dir>/gdrive/<account name>/, and an account with no folder has none.
package stubserver;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Serves local imitations of the Drive v2 file list and download calls; any non-empty bearer token
 * counts as the account name and picks a folder under gdrive, unlike Google, which validates the
 * token.
 */
final class Drive {

    static final String FILES = "/drive/v2/files";
    static final String BASE = "https://www.googleapis.com" + FILES;
    static final String THUMBS = "/thumb/";

    private Drive() {
    }

    static void handle(HttpExchange ex) {
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("(?i)^Bearer\\s*", "").trim();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(THUMBS) && !path.contains("..")) {
                File f = new File(StubServer.dir, "gdrive/" + path.substring(THUMBS.length()));
                StubServer.send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0], Cloud.contentType(f.getName()));
                return;
            }
            if (token.isEmpty() || !path.startsWith(FILES)) {
                StubServer.send(ex, token.isEmpty() ? 401 : 404,
                        "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}".getBytes(StandardCharsets.US_ASCII),
                        "application/json");
                return;
            }
            File folder = new File(StubServer.dir, "gdrive/" + token.replaceAll("[^A-Za-z0-9@._-]", "_"));
            String id = path.substring(FILES.length()).replaceFirst("^/", "");
            // Query parameters are ignored and every file comes back at once with no
            // nextPageToken, unlike Drive's filtered, paged list.
            if (id.isEmpty()) {
                StubServer.send(ex, 200, list(folder).toString().getBytes(StandardCharsets.US_ASCII), "application/json; charset=utf-8");
                return;
            }
            File f = new File(folder, id);
            if (id.contains("/") || id.contains("..") || !f.isFile()) {
                StubServer.send(ex, 404, new byte[0], "text/plain");
                return;
            }
            // This returns the bytes even without alt=media, where Drive returns metadata JSON.
            StubServer.send(ex, 200, Files.readAllBytes(f.toPath()), Cloud.contentType(f.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static JSONObject list(File folder) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        File[] files = folder.isDirectory() ? folder.listFiles(File::isFile) : new File[0];
        Arrays.sort(files);
        JSONArray items = new JSONArray();
        for (File f : files) {
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            String self = BASE + "/" + f.getName();
            String date = iso.format(new Date(f.lastModified()));
            items.put(new JSONObject().put("kind", "drive#file").put("id", f.getName()).put("title", f.getName())
                    .put("originalFilename", f.getName()).put("mimeType", mime != null ? mime : "application/octet-stream")
                    .put("createdDate", date).put("modifiedDate", date).put("fileSize", "" + f.length())
                    .put("selfLink", self).put("downloadUrl", self + "?alt=media").put("thumbnailLink", "https://lh3.googleusercontent.com" + THUMBS + folder.getName() + "/" + f.getName()));
        }
        return new JSONObject().put("kind", "drive#fileList").put("items", items);
    }
}
