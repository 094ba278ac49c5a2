// A stand-in for the app's backend, for local runs and tests: the cloud drive and the file store.
// MyCloudService (upload, media and document lists, delete and wipe, signed PDF, shares to contacts
// and groups), MediaNote, and the plain file GETs: stored uploads are served back under any context
// root, and "<url>_thumb.jpeg" is a JPEG thumbnail made from the file (a plain placeholder for files
// that are not images).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

import stubserver.State.Group;
import stubserver.State.Item;
import stubserver.State.Msg;
import stubserver.State.Share;
import stubserver.State.User;

final class Cloud {

    static final String THUMB = "_thumb.jpeg";

    private Cloud() {
    }

    static void register() {
        StubServer.UPLOADS.put("MyCloudService/streamMediaFile", Cloud::streamMediaFile);
        StubServer.CALLS.put("MyCloudService/loadMedia", Cloud::loadMedia);
        StubServer.CALLS.put("MyCloudService/getDocument", Cloud::getDocument);
        StubServer.CALLS.put("MyCloudService/deleteMedxData", Cloud::delete);
        StubServer.CALLS.put("MyCloudService/deleteCloudData", Cloud::delete);
        StubServer.CALLS.put("MyCloudService/createSignedPdf", Cloud::createSignedPdf);
        StubServer.CALLS.put("MyCloudService/shareMyCloudItems", Cloud::shareMyCloudItems);
        StubServer.CALLS.put("MyCloudService/shareCloudItemInGroup", Cloud::shareCloudItemInGroup);
        StubServer.CALLS.put("MyCloudService/shareCloudItem", Cloud::shareCloudItem);
        StubServer.CALLS.put("MyCloudService/shareByMycloud", Cloud::shareByMycloud);
        StubServer.CALLS.put("MediaNote/addMediaNote", Cloud::addMediaNote);
    }

    // ---------------------------------------------------------------- file store

    /** The app's file-type code of a name: 2 image, 3 video, 4 doc, 5 sheet, 6 ppt, 7 txt, 8 pdf, 9 audio, 10 other. */
    static String fileType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String[][] kinds = {{"2", ".png", ".jpg", ".jpeg", ".gif", ".tif", ".bmp"}, {"3", ".mp4", ".mov", ".3gp", ".wmv"},
                {"4", ".doc"}, {"5", ".xls", "csv"}, {"6", ".ppt"}, {"7", ".txt", ".rtf"}, {"8", ".pdf"}, {"9", ".mp3", ".wma"}};
        for (String[] kind : kinds) {
            for (int i = 1; i < kind.length; i++) {
                if (n.contains(kind[i])) {
                    return kind[0];
                }
            }
        }
        return "10";
    }

    /** "1" media for images, video and audio, "2" document for the rest. */
    static String cloudType(String type) {
        return type.equals("2") || type.equals("3") || type.equals("9") || type.equals("11") ? "1" : "2";
    }

    /**
     * Stores the bytes as <folder>/<user>/<name>_<time>.<ext>: the relative url keeps the extension and
     * has an '_' after its last '/', as the uploader expects.
     */
    static String store(int uid, String folder, String fileName, byte[] data) throws Exception {
        String name = fileName == null ? "" : fileName.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT) : "";
        String base = (dot >= 0 ? name.substring(0, dot) : name).replaceAll("[^A-Za-z0-9-]", "-");
        if (base.isEmpty()) {
            base = "file";
        }
        String rel;
        File f;
        long t = System.currentTimeMillis();
        do {
            rel = folder + "/" + uid + "/" + base + "_" + t++ + (ext.isEmpty() ? "" : "." + ext);
            f = new File(StubServer.dir, rel);
        } while (f.exists());
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return rel;
    }

    private static File file(String rel) {
        if (rel == null || rel.isEmpty() || rel.contains("..")) {
            return null;
        }
        File f = new File(StubServer.dir, rel.replace("|", ""));
        return f.isFile() ? f : null;
    }

    /** A stored file, or the thumbnail of one; null if there is none. */
    static byte[] read(String rel) throws Exception {
        File f = file(rel);
        if (f != null) {
            return Files.readAllBytes(f.toPath());
        }
        if (rel.endsWith(THUMB)) {
            File src = file(rel.substring(0, rel.length() - THUMB.length()));
            if (src != null) {
                byte[] thumb = thumbnail(src);
                File t = new File(src.getPath() + THUMB);
                Files.write(t.toPath(), thumb);
                return thumb;
            }
        }
        return null;
    }

    static String contentType(String path) {
        if (path.endsWith(THUMB)) {
            return "image/jpeg";
        }
        String t = URLConnection.guessContentTypeFromName(path);
        return t != null ? t : "application/octet-stream";
    }

    /** A JPEG of at most 200 px made from an image; a grey square (blue for video) for other files. */
    static byte[] thumbnail(File src) throws Exception {
        BufferedImage img = null;
        try {
            img = ImageIO.read(src);
        } catch (Exception e) {
            // not an image
        }
        BufferedImage out;
        if (img != null) {
            double scale = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale));
            int h = Math.max(1, (int) (img.getHeight() * scale));
            out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
        } else {
            out = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setColor("3".equals(fileType(src.getName())) ? new Color(0x3F51B5) : new Color(0x9E9E9E));
            g.fillRect(0, 0, 120, 120);
            g.dispose();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpeg", bytes);
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- items and shares

    static Item newItem(int owner, String folder, String fileName, String type, String cloudType, String caption,
            byte[] data) throws Exception {
        Item it = new Item();
        it.id = State.newId();
        it.ownerId = owner;
        it.name = fileName == null || fileName.isEmpty() ? "file" : fileName;
        if (!it.name.contains(".") && type != null) {
            // the app takes the media type from the url's extension
            String[] ext = {"", "", "jpg", "mp4", "doc", "xls", "ppt", "txt", "pdf", "mp3", "bin", "mp3"};
            String e = ext[Math.min(Math.max(State.toInt(type), 0), ext.length - 1)];
            it.name += e.isEmpty() ? "" : "." + e;
        }
        it.url = store(owner, folder, it.name, data);
        it.type = type == null || type.isEmpty() ? fileType(it.url) : type;
        it.cloudType = cloudType == null || cloudType.isEmpty() ? cloudType(it.type) : cloudType;
        it.caption = caption == null ? "" : caption;
        it.size = data.length;
        State.items.put(it.id, it);
        return it;
    }

    /** Puts the item into a user's drive, as sent by senderId (the owner for own items). */
    static Share share(Item it, int user, int senderId) {
        Share s = new Share();
        s.id = State.newId();
        s.itemId = it.id;
        s.userId = user;
        s.senderId = senderId;
        s.date = System.currentTimeMillis();
        State.shares.put(s.id, s);
        return s;
    }

    static String occupiedSpace(int uid) {
        long bytes = 0;
        for (Item it : State.items.values()) {
            if (it.ownerId == uid) {
                bytes += it.size;
            }
        }
        return String.format(Locale.US, "%.2f", bytes / 1e9);
    }

    /** A drive entry as the upload reply and the lists give it. */
    private static JSONObject entry(Share s, int user) throws Exception {
        Item it = State.items.get(s.itemId);
        return new JSONObject().put("id", "" + it.id).put("cloudId", "" + it.id).put("sharedId", "" + s.id)
                .put("ownerId", "" + it.ownerId).put("ownerMedxId", "" + it.ownerId).put("senderId", "" + s.senderId)
                .put("date", "" + s.date).put("shareDate", State.shareDate(s.date)).put("type", it.type)
                .put("cloudType", it.cloudType).put("url", it.url).put("caption", it.caption).put("name", it.name)
                .put("studySize", "" + it.size).put("isEsignOrScrn", it.isEsign)
                .put("note", State.notes.getOrDefault(user + ":" + it.id, ""));
    }

    /** The user's drive entries of one cloud type, newest first. */
    private static List<Share> drive(int user, String cloudType) {
        List<Share> l = new ArrayList<>();
        for (Share s : State.shares.values()) {
            Item it = State.items.get(s.itemId);
            if (s.userId == user && it != null && it.cloudType.equals(cloudType)) {
                l.add(s);
            }
        }
        l.sort(Comparator.comparingLong((Share s) -> s.date).thenComparingInt(s -> s.id).reversed());
        return l;
    }

    // ---------------------------------------------------------------- MyCloudService

    private static JSONObject streamMediaFile(Headers h, byte[] body) throws Exception {
        synchronized (State.LOCK) {
            String id = StubServer.header(h, "userId");
            User u = State.user(id.isEmpty() ? StubServer.header(h, "medxId") : id);
            if (u == null) {
                // before login the app sends the e-mail address
                u = State.userByEmail(id);
            }
            if (u == null) {
                return StubServer.fail("404", "Unknown user");
            }
            String name = StubServer.header(h, "fileName");
            String ext = StubServer.header(h, "fileType").replace(".", "");
            if (!ext.isEmpty() && !name.toLowerCase(Locale.ROOT).endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                name = name + "." + ext;
            }
            Item it = newItem(u.id, "cloud", name, StubServer.header(h, "type"), "", StubServer.header(h, "caption"), body);
            return entry(share(it, u.id, u.id), u.id).put("successStatus", "true");
        }
    }

    /** With startLimit: one page (size) of the media drive; without: all of it (the pickers). */
    private static JSONObject loadMedia(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            List<Share> all = drive(user, "1");
            boolean paged = req.has("startLimit");
            int start = paged ? Math.max(0, req.optInt("startLimit")) : 0;
            int end = paged ? Math.min(all.size(), start + Math.max(1, req.optInt("size", 75))) : all.size();
            if (paged && start >= end) {
                return StubServer.fail("404", Accounts.NO_RESULT);
            }
            JSONArray results = new JSONArray();
            for (Share s : all.subList(Math.min(start, end), end)) {
                results.put(entry(s, user));
            }
            JSONObject out = StubServer.ok().put("isMoreData", end < all.size() ? "true" : "false").put("results", results);
            if (!paged) {
                // the pickers' parser copies these two to every item
                out.put("isEsignOrScrn", "0").put("caption", "");
            }
            return out;
        }
    }

    private static JSONObject getDocument(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            JSONArray results = new JSONArray();
            for (Share s : drive(user, "2")) {
                results.put(entry(s, user));
            }
            if (results.length() == 0) {
                return StubServer.fail("404", Accounts.NO_RESULT);
            }
            return StubServer.ok().put("results", results);
        }
    }

    /**
     * Per sharedId: isRemoteWipe "1" wipes an item the user owns from every drive and every single-chat
     * message that carried it (1401 to each receiver); "0" removes the entry
     * from the user's own drive. shareId is an array (deleteMedxData) or one string (deleteCloudData).
     */
    private static JSONObject delete(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            boolean wipe = "1".equals(req.optString("isRemoteWipe"));
            List<String> ids = new ArrayList<>();
            JSONArray arr = req.optJSONArray("shareId");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    ids.add(arr.optString(i));
                }
            } else {
                ids.add(req.optString("shareId"));
            }
            int done = 0;
            for (String id : ids) {
                Share s = State.shares.get(State.toInt(id));
                if (s == null || s.userId != user) {
                    continue;
                }
                Item it = State.items.get(s.itemId);
                if (wipe && it != null && it.ownerId == user) {
                    State.shares.values().removeIf(x -> x.itemId == it.id);
                    State.items.remove(it.id);
                    // the single-chat messages that carried it are wiped too; their receivers hear 1401
                    for (Msg m : State.msgs.values()) {
                        if (m.groupId == 0 && !m.wiped && m.cloudId.equals("" + it.id)) {
                            Chat.wipe(m);
                            ChatSocket.send(m.receiverId, "1401#" + m.receiverId + "#" + m.senderId + "#" + m.id);
                        }
                    }
                } else {
                    State.shares.remove(s.id);
                }
                done++;
            }
            if (done == 0) {
                return StubServer.fail("404", Accounts.NO_RESULT);
            }
            return StubServer.ok();
        }
    }

    /** Writes "<sign> <signedTimeStamp>" onto the last page of a copy of the PDF: a new own document. */
    private static JSONObject createSignedPdf(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.user(req.opt("userId"));
            String url = req.optString("fileUrl").replace("|", "");
            File src = file(url);
            if (u == null || src == null || !src.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                return StubServer.fail("404", "Only a stored PDF can be signed");
            }
            String text = ("Signed: " + req.optString("sign") + " " + req.optString("signedTimeStamp")).replaceAll("[^\\x20-\\x7e]", " ");
            byte[] signed;
            try (PDDocument doc = Loader.loadPDF(src)) {
                PDPage page = doc.getPage(doc.getNumberOfPages() - 1);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 10);
                    cs.newLineAtOffset(36, 24);
                    cs.showText(text);
                    cs.endText();
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                doc.save(out);
                signed = out.toByteArray();
            }
            Item original = null;
            for (Item it : State.items.values()) {
                if (it.url.equals(url)) {
                    original = it;
                }
            }
            String name = (original != null ? original.name : src.getName()).replaceAll("(?i)\\.pdf$", "") + "-signed.pdf";
            Item it = newItem(u.id, "cloud", name, "8", "2", original != null ? original.caption : "", signed);
            it.isEsign = "1";
            Share s = share(it, u.id, u.id);
            return StubServer.ok().put("fileUrl", it.url).put("cloudId", "" + it.id).put("sharedId", "" + s.id);
        }
    }

    /** The reply items of the share calls: one object and a top-level localMsgId for one item, else an array. */
    private static JSONObject sharedReply(JSONArray replies) throws Exception {
        JSONObject out = StubServer.ok();
        if (replies.length() == 1) {
            out.put("cloudItems", replies.getJSONObject(0)).put("localMsgId", replies.getJSONObject(0).optString("localMsgId"));
        } else {
            out.put("cloudItems", replies);
        }
        return out;
    }

    /** Sends one cloud item to a friend (1501) or into a group (1704) as a media message. */
    static Msg send(Item it, int sender, int to, String caption, String localMsgId) {
        Msg m = Chat.mediaMsg(sender, it, caption, localMsgId);
        Group g = State.groups.get(to);
        if (g != null) {
            for (int member : g.members) {
                if (member != sender) {
                    m.shareIds.add(share(it, member, sender).id);
                }
            }
        } else {
            m.shareIds.add(share(it, to, sender).id);
        }
        Chat.post(m, to);
        return m;
    }

    /** Whether the user may share the item: own it or have it in the drive. */
    private static boolean mayShare(int user, Item it) {
        if (it == null) {
            return false;
        }
        if (it.ownerId == user) {
            return true;
        }
        for (Share s : State.shares.values()) {
            if (s.userId == user && s.itemId == it.id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject shareItems(JSONObject req, int to) throws Exception {
        int sender = req.optInt("senderId");
        boolean ok = State.users.get(sender) != null
                && (State.groups.containsKey(to) ? State.groups.get(to).members.contains(sender)
                        : State.users.get(to) != null && !State.blocked(sender, to));
        if (!ok) {
            return StubServer.fail("404", "Unknown sender, receiver or group");
        }
        Object raw = req.opt("cloudItems");
        JSONArray in = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray().put(raw);
        JSONArray replies = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject ci = in.optJSONObject(i);
            Item it = ci == null ? null : State.items.get(ci.optInt("cloudId"));
            if (!mayShare(sender, it)) {
                continue;
            }
            Msg m = send(it, sender, to, ci.optString("caption"), ci.optString("localMsgId"));
            replies.put(new JSONObject().put("localMsgId", m.localMsgId).put("cloudId", "" + it.id).put("messageId", "" + m.id)
                    .put("caption", m.caption).put("cloudType", it.cloudType));
        }
        if (replies.length() == 0) {
            return StubServer.fail("404", Accounts.NO_RESULT);
        }
        return sharedReply(replies);
    }

    private static JSONObject shareMyCloudItems(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            return shareItems(req, req.optInt("receiverId"));
        }
    }

    private static JSONObject shareCloudItemInGroup(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            return shareItems(req, req.optInt("groupId"));
        }
    }

    /** The listed ids plus, with aLLMember, every friend that is not a client and, with aLLClient, every client friend. */
    private static Set<Integer> recipients(int sender, JSONObject req) {
        Set<Integer> to = new LinkedHashSet<>();
        JSONArray ids = req.optJSONArray("receiverIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            to.add(State.toInt(ids.opt(i)));
        }
        for (int f : State.friendsOf(sender)) {
            boolean client = "1".equals(State.users.get(f).publicAccount);
            if (client ? req.optInt("aLLClient") == 1 : req.optInt("aLLMember") == 1) {
                to.add(f);
            }
        }
        to.remove(sender);
        to.removeIf(id -> State.groups.containsKey(id) ? !State.groups.get(id).members.contains(sender)
                : State.users.get(id) == null || State.blocked(sender, id));
        return to;
    }

    /** Sends items to contacts and groups; the sender hears 1502 for every friend that got one. */
    private static void shareTo(int sender, Set<Integer> to, List<Item> its, String caption) {
        for (Item it : its) {
            for (int r : to) {
                Msg m = send(it, sender, r, caption, "");
                if (m.groupId == 0) {
                    ChatSocket.send(sender, "1502#" + sender + "#" + r + "#" + m.id + "#" + m.id + "#" + Chat.media(m) + "#" + m.ts);
                }
            }
        }
    }

    /** One drive item, or (cloudType "12") a forwarded text message whose id is in cloudId. */
    private static JSONObject shareCloudItem(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int sender = req.optInt("senderId");
            Set<Integer> to = recipients(sender, req);
            if ("12".equals(req.optString("cloudType"))) {
                Msg orig = State.msgs.get(req.optInt("cloudId"));
                if (orig == null || orig.isMedia() || to.isEmpty()) {
                    return StubServer.fail("404", Accounts.NO_RESULT);
                }
                for (int r : to) {
                    Msg m = Chat.newMsg(sender, "");
                    m.text = orig.text;
                    Chat.post(m, r);
                }
                return StubServer.ok();
            }
            Item it = State.items.get(req.optInt("cloudId"));
            if (!mayShare(sender, it) || to.isEmpty()) {
                return StubServer.fail("404", Accounts.NO_RESULT);
            }
            List<Item> its = new ArrayList<>();
            its.add(it);
            shareTo(sender, to, its, req.optString("caption"));
            return StubServer.ok();
        }
    }

    private static JSONObject shareByMycloud(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int sender = req.optInt("userId");
            Set<Integer> to = recipients(sender, req);
            List<Item> its = new ArrayList<>();
            JSONArray ids = req.optJSONArray("cloudIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Item it = State.items.get(State.toInt(ids.opt(i)));
                if (mayShare(sender, it)) {
                    its.add(it);
                }
            }
            if (its.isEmpty() || to.isEmpty()) {
                return StubServer.fail("404", Accounts.NO_RESULT);
            }
            shareTo(sender, to, its, req.optString("caption"));
            return StubServer.ok();
        }
    }

    // ---------------------------------------------------------------- MediaNote

    private static JSONObject addMediaNote(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            String mediaId = req.optString("mediaId");
            String note = req.optString("mediaNote");
            if (State.users.get(user) == null || State.items.get(State.toInt(mediaId)) == null) {
                return StubServer.fail("404", Accounts.NO_RESULT);
            }
            if (note.isEmpty()) {
                State.notes.remove(user + ":" + mediaId);
            } else {
                State.notes.put(user + ":" + mediaId, note);
            }
            return StubServer.ok().put("mediaId", mediaId).put("mediaNote", note);
        }
    }

    static {
        ImageIO.setUseCache(false);
    }
}
