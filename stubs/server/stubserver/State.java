// A stand-in for the app's backend, for local runs and tests: the in-memory state of the replacement
// server (users, contacts, groups, messages, cloud items and shares). It starts empty; every handler
// works on it while holding State.LOCK.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class State {

    static final Object LOCK = new Object();

    static final class User {
        int id;
        String email = "", pin = "", questionId = "", ans = "";
        String firstName = "", lastName = "", title = "", field = "", employer = "", city = "", state = "",
                country = "", location = "", mobile = "", profileImageUrl = "", publicAccount = "0",
                facilityId = "", passwordResetBy = "", dndStatus = "0", dndMessage = "";
        long lastSeen, changePinTime;
        /** Senders that already got this user's DND auto-reply since DND was last set. */
        final Set<Integer> dndReplied = new HashSet<>();

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Group {
        int id, adminId;
        String name = "", publicName = "";
        long created;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> muted = new HashSet<>();
    }

    static final class Msg {
        int id, senderId, receiverId, groupId;
        String localMsgId = "", text = "", fileUrl = "", cloudId = "", cloudType = "", caption = "",
                msgType = "1", isEsign = "";
        long ts;
        /** single chat: read by the receiver */
        boolean read, urgent, wiped, readReported;
        long urgentTs, wipedTs;
        /** group chat: member id -> time read */
        final Map<Integer, Long> readBy = new HashMap<>();
        final Map<Integer, Long> flaggedBy = new HashMap<>();
        final Set<Integer> trashedBy = new HashSet<>();
        /** drive shares that came with this media message */
        final List<Integer> shareIds = new ArrayList<>();

        boolean isMedia() {
            return !fileUrl.isEmpty();
        }
    }

    static final class Item {
        int id, ownerId;
        String url = "", name = "", type = "", cloudType = "", caption = "", isEsign = "0";
        long size;
    }

    /** One entry in a user's drive: an own upload or an item someone shared. */
    static final class Share {
        int id, itemId, userId, senderId;
        long date;
    }

    static int seq = 100;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    /** user -> friend -> since */
    static final Map<Integer, Map<Integer, Long>> friends = new HashMap<>();
    /** addressee -> requesters, in order */
    static final Map<Integer, Set<Integer>> requests = new HashMap<>();
    /** blocker -> blocked */
    static final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    static final Map<Integer, Group> groups = new LinkedHashMap<>();
    static final Map<Integer, Msg> msgs = new LinkedHashMap<>();
    static final Map<Integer, Item> items = new LinkedHashMap<>();
    static final Map<Integer, Share> shares = new LinkedHashMap<>();
    /** "user:item" -> encrypted note */
    static final Map<String, String> notes = new HashMap<>();
    /** "user:peer" -> unread count (peer = friend or group id) */
    static final Map<String, Integer> unread = new HashMap<>();
    /** user -> friend or group whose chat the user has open (socket 1801) */
    static final Map<Integer, Integer> viewing = new HashMap<>();
    /** registration e-mail -> facility id (LoginService/validate) */
    static final Map<String, String> emailFacility = new HashMap<>();

    private State() {
    }

    static int newId() {
        return ++seq;
    }

    static User user(Object id) {
        return users.get(toInt(id));
    }

    static int toInt(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A login id is matched by the whole address or by its local part (the app adds its own domains). */
    static User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        String e = email.trim().toLowerCase(Locale.ROOT);
        String local = e.contains("@") ? e.substring(0, e.indexOf('@')) : e;
        for (User u : users.values()) {
            String ue = u.email.toLowerCase(Locale.ROOT);
            String ul = ue.contains("@") ? ue.substring(0, ue.indexOf('@')) : ue;
            if (ue.equals(e) || ul.equals(local)) {
                return u;
            }
        }
        return null;
    }

    static boolean areFriends(int a, int b) {
        return friends.getOrDefault(a, new HashMap<>()).containsKey(b);
    }

    static void befriend(int a, int b) {
        long now = System.currentTimeMillis();
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, now);
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, now);
    }

    static Set<Integer> friendsOf(int u) {
        return friends.getOrDefault(u, new HashMap<>()).keySet();
    }

    static boolean blocked(int a, int b) {
        return blocks.getOrDefault(a, new HashSet<>()).contains(b) || blocks.getOrDefault(b, new HashSet<>()).contains(a);
    }

    static void addUnread(int user, int peer) {
        unread.merge(user + ":" + peer, 1, Integer::sum);
    }

    static int unreadOf(int user, int peer) {
        return unread.getOrDefault(user + ":" + peer, 0);
    }

    static void clearUnread(int user, int peer) {
        unread.remove(user + ":" + peer);
    }

    /** Messages of one conversation as the user sees them (not wiped, not trashed), oldest first. */
    static List<Msg> conversation(int user, int friendId, int groupId) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs.values()) {
            if (m.wiped || m.trashedBy.contains(user)) {
                continue;
            }
            boolean in = groupId != 0 ? m.groupId == groupId
                    : m.groupId == 0 && ((m.senderId == user && m.receiverId == friendId) || (m.senderId == friendId && m.receiverId == user));
            if (in) {
                out.add(m);
            }
        }
        return out;
    }

    static String shareDate(long t) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(t));
    }

    /** A message as getChatMessage and the friend/group lists return it, seen by user. */
    static JSONObject msgJson(Msg m, int user) throws Exception {
        JSONObject o = new JSONObject();
        o.put("msgId", "" + m.id);
        o.put("chatHistoryId", "" + m.id);
        o.put("localMsgId", m.localMsgId);
        o.put("senderId", "" + m.senderId);
        o.put("receiverId", "" + m.receiverId);
        o.put("groupId", "" + m.groupId);
        o.put("msg", m.text);
        o.put("msgFileUrl", m.fileUrl);
        o.put("caption", m.caption);
        o.put("cloudId", m.cloudId);
        o.put("cloudType", m.cloudType);
        o.put("msgType", m.msgType);
        o.put("isEsign", m.isEsign);
        o.put("timeStamp", "" + m.ts);
        o.put("msgDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(m.ts)));
        o.put("msgDeliveredStatus", m.read ? "true" : "false");
        boolean groupRead = false;
        if (m.groupId != 0) {
            Group g = groups.get(m.groupId);
            groupRead = g != null && allRead(m, g);
        }
        o.put("groupMessageReadStatus", groupRead ? "true" : "false");
        o.put("flaggedStatus", m.flaggedBy.containsKey(user) ? "true" : "false");
        o.put("flaggedTimeStamp", m.flaggedBy.containsKey(user) ? "" + m.flaggedBy.get(user) : "");
        o.put("urgentStatus", m.urgent ? "1" : "0");
        o.put("urgentTimeStamp", m.urgent ? "" + m.urgentTs : "");
        o.put("deletedStatus", m.wiped ? "true" : "false");
        o.put("deletedBy", m.wiped ? "" + m.senderId : "");
        o.put("deletedTimeStamp", m.wiped ? "" + m.wipedTs : "");
        o.put("sessionId", "");
        o.put("isAddRemoveGroupMember", "0");
        o.put("medxId", "" + m.senderId);
        return o;
    }

    /** The last message of a conversation, or an empty one dated when the conversation began. */
    static JSONObject lastMessage(int user, int friendId, int groupId, long since) throws Exception {
        List<Msg> c = conversation(user, friendId, groupId);
        if (!c.isEmpty()) {
            return msgJson(c.get(c.size() - 1), user);
        }
        Msg empty = new Msg();
        empty.senderId = user;
        empty.receiverId = friendId;
        empty.groupId = groupId;
        empty.ts = since;
        JSONObject o = msgJson(empty, user);
        o.put("msgId", "");
        o.put("chatHistoryId", "");
        o.put("msgType", "");
        return o;
    }

    static boolean allRead(Msg m, Group g) {
        for (int member : g.members) {
            if (member != m.senderId && !m.readBy.containsKey(member)) {
                return false;
            }
        }
        return true;
    }
}
