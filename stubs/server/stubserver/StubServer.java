// A stand-in for the app's backend, for local runs and tests: starts the replacement server.
// HTTPS on 8443 serves every REST call (dispatched on /rest/<Service>/<method>, whatever the host and
// context root), the octet-stream uploads and the file and thumbnail GETs; HTTPS on 443 serves the
// Google Drive listing and downloads; plain TCP on 8095 is the chat socket.
// Host names reach it through -Djdk.net.hosts.file=stubs/hosts; the certificate comes from
// -Dstubserver.keystore (made by keytool at build time, see pom.xml).
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StubServer {

    static final int HTTPS_PORT = 8443;
    static final int DRIVE_PORT = 443;
    static final int SOCKET_PORT = 8095;

    interface Call {
        JSONObject run(JSONObject req) throws Exception;
    }

    interface Upload {
        JSONObject run(Headers headers, byte[] body) throws Exception;
    }

    /** "Service/method" -> handler */
    static final Map<String, Call> CALLS = new HashMap<>();
    static final Map<String, Upload> UPLOADS = new HashMap<>();

    /** Where uploads and generated files are kept (System property stubserver.dir). */
    static File dir;

    private StubServer() {
    }

    /** Runs the server in the foreground. */
    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("stub server: https " + HTTPS_PORT + " and " + DRIVE_PORT + ", socket " + SOCKET_PORT
                + ", files in " + dir);
        Thread.currentThread().join();
    }

    /**
     * Starts the listeners once per JVM. Robolectric loads test classes in its own class loaders, so
     * the mark is a System property, not only a static field, and the lock is an interned string
     * (one object in the whole JVM).
     */
    public static void ensureStarted() {
        synchronized ("stubserver.started".intern()) {
            if (System.getProperty("stubserver.started") != null) {
                return;
            }
            Exception[] failure = new Exception[1];
            // threads made from a daemon thread are daemons too, the HTTP dispatchers included
            Thread t = new Thread(() -> {
                try {
                    start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }, "stubserver-start");
            t.setDaemon(true);
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null) {
                throw new IllegalStateException("stub server did not start", failure[0]);
            }
            System.setProperty("stubserver.started", "true");
        }
    }

    /** Cuts a user's chat socket connections, as a lost network would (for a test's outage). */
    public static void dropLinks(String userId) throws java.io.IOException {
        ChatSocket.drop(State.toInt(userId));
    }

    private static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        String d = System.getProperty("stubserver.dir");
        dir = d != null ? new File(d) : Files.createTempDirectory("stubserver").toFile();
        dir.mkdirs();
        System.setProperty("stubserver.dir", dir.getAbsolutePath());

        Accounts.register();
        Chat.register();
        Cloud.register();

        SSLContext ssl = sslContext();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "stubserver-http");
            th.setDaemon(true);
            return th;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer api = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 64);
        api.setHttpsConfigurator(new HttpsConfigurator(ssl));
        api.createContext("/", StubServer::handle);
        api.setExecutor(pool);
        api.start();
        try {
            HttpsServer drive = HttpsServer.create(new InetSocketAddress(loopback, DRIVE_PORT), 16);
            drive.setHttpsConfigurator(new HttpsConfigurator(ssl));
            drive.createContext("/", Drive::handle);
            drive.setExecutor(pool);
            drive.start();
        } catch (java.io.IOException e) {
            System.err.println("stub server: no Google Drive listener on port " + DRIVE_PORT + ": " + e);
        }
        ChatSocket.start(loopback, SOCKET_PORT);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", "target/stub-keystore.p12");
        char[] pass = System.getProperty("stubserver.keystore.password", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int rest = path.indexOf("/rest/");
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && rest >= 0) {
                // the upload URLs end in a space
                String key = path.substring(rest + 6).replace("%20", " ").trim();
                Upload up = UPLOADS.get(key);
                Call call = CALLS.get(key);
                if (up == null && call == null) {
                    send(ex, 404, "{}".getBytes(StandardCharsets.US_ASCII), "application/json");
                    return;
                }
                JSONObject out;
                try {
                    if (up != null) {
                        out = up.run(ex.getRequestHeaders(), body);
                    } else {
                        String text = new String(body, StandardCharsets.UTF_8).trim();
                        out = call.run(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    out = fail("500", "Server error: " + e);
                }
                send(ex, 200, ascii(out.toString()).getBytes(StandardCharsets.US_ASCII), "application/json; charset=utf-8");
            } else if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                // /<context root>/<relative url>
                String p = path.startsWith("/") ? path.substring(1) : path;
                int slash = p.indexOf('/');
                byte[] file = slash < 0 ? null : Cloud.read(p.substring(slash + 1));
                if (file == null) {
                    send(ex, 404, new byte[0], "text/plain");
                } else {
                    send(ex, 200, file, Cloud.contentType(p));
                }
            } else {
                send(ex, 405, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** JSON text with every non-ASCII character written as a \\u escape. */
    static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x80) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("successStatus", "true");
    }

    static JSONObject fail(String code, String message) {
        try {
            return new JSONObject().put("successStatus", "false").put("errorCode", code).put("errorMessage", message)
                    .put("errorDesc", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String header(Headers h, String name) {
        String v = h.getFirst(name);
        return v == null ? "" : v.trim();
    }
}
