// A stand-in for the app's backend, for local runs and tests: the plain TCP chat socket (port 8095).
// Frames are '#'-separated fields ended by U+001C. It cuts the client's stream into frames (the
// keep-alive "2000#<id>" and the group-open "1306#..#..#1" come without the terminator), hands each
// frame to Chat, pushes "2000#<id>" every 1.5 s (the app drops a link that is silent for 5 s) and
// tells friends when a user comes online or goes away.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatSocket {

    static final char FS = '\u001c';

    static final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile int uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized boolean write(String frame) {
            try {
                // one frame, one write, 7-bit ASCII
                out.write(frame.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** user id -> open connections */
    private static final Map<Integer, List<Conn>> online = new HashMap<>();

    private ChatSocket() {
    }

    static void start(InetAddress address, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        daemon("stubserver-socket-accept", () -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    daemon("stubserver-socket", () -> read(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon("stubserver-socket-ping", () -> {
            while (true) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    return;
                }
                for (Conn c : all()) {
                    c.write("2000#" + c.uid + FS);
                }
            }
        });
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static List<Conn> all() {
        List<Conn> l = new ArrayList<>();
        synchronized (online) {
            for (List<Conn> cs : online.values()) {
                l.addAll(cs);
            }
        }
        return l;
    }

    static boolean isOnline(int uid) {
        synchronized (online) {
            List<Conn> cs = online.get(uid);
            return cs != null && !cs.isEmpty();
        }
    }

    private static List<Conn> links(int uid) {
        synchronized (online) {
            return new ArrayList<>(online.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** Sends one frame (the terminator is added) to every connection of the user; false if none. */
    static boolean send(int uid, String frame) {
        List<Conn> cs = links(uid);
        for (Conn c : cs) {
            c.write(frame + FS);
        }
        return !cs.isEmpty();
    }

    /** Closes every connection of the user from the server's side, as a lost network would. */
    static void drop(int uid) throws IOException {
        for (Conn c : links(uid)) {
            c.socket.close();
        }
    }

    /** Called by Chat after a valid 1000 join; returns true when this is the user's first link. */
    static boolean bind(Conn c, int uid) {
        synchronized (online) {
            if (c.uid == uid) {
                return false;
            }
            c.uid = uid;
            List<Conn> cs = online.computeIfAbsent(uid, k -> new ArrayList<>());
            cs.add(c);
            return cs.size() == 1;
        }
    }

    private static void read(Conn c) {
        StringBuilder buf = new StringBuilder();
        byte[] chunk = new byte[4096];
        try (Socket s = c.socket; InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.append(new String(chunk, 0, n, StandardCharsets.ISO_8859_1));
                String frame;
                while ((frame = nextFrame(c, buf)) != null) {
                    if (!frame.isEmpty()) {
                        try {
                            Chat.onFrame(c, frame);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            boolean last = false;
            synchronized (online) {
                List<Conn> cs = online.get(c.uid);
                if (cs != null && cs.remove(c) && cs.isEmpty()) {
                    online.remove(c.uid);
                    last = true;
                }
            }
            if (last) {
                Chat.onOffline(c.uid);
            }
        }
    }

    /** Cuts the next frame off the buffer; null when more bytes are needed. */
    private static String nextFrame(Conn c, StringBuilder buf) {
        while (true) {
            while (buf.length() > 0 && (buf.charAt(0) == FS || buf.charAt(0) == '\n' || buf.charAt(0) == '\r')) {
                buf.deleteCharAt(0);
            }
            String ping = "2000#" + c.uid;
            if (c.uid != 0 && buf.indexOf(ping) == 0) {
                buf.delete(0, ping.length());
                continue;
            }
            if (buf.indexOf("2000#null") == 0) {
                buf.delete(0, 9);
                continue;
            }
            if (buf.length() == 0 || (c.uid != 0 && ping.startsWith(buf.toString()))) {
                return null;
            }
            if (buf.indexOf("1306#") == 0) {
                // 1306#<me>#<group>#<status>, status one character, terminator optional
                int hashes = 0;
                for (int i = 0; i < buf.length(); i++) {
                    if (buf.charAt(i) == '#' && ++hashes == 3) {
                        if (i + 1 >= buf.length()) {
                            return null;
                        }
                        String frame = buf.substring(0, i + 2);
                        buf.delete(0, i + 2);
                        return frame;
                    }
                    if (buf.charAt(i) == FS) {
                        break;
                    }
                }
            }
            int end = buf.indexOf(String.valueOf(FS));
            if (end < 0) {
                return null;
            }
            String frame = buf.substring(0, end);
            buf.delete(0, end + 1);
            return frame;
        }
    }
}
