// A stand-in for the app's backend, for local runs and tests: chat. It handles the socket frames the
// app sends (join, typing, single and group texts, mark/urgent/wipe, chat open/close, group unread
// reset) and the chat REST calls (IMService history, trash and media uploads, the group services,
// SwipeServices and TelehealthService), storing every message and relaying it to the receivers.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.Headers;

import stubserver.State.Group;
import stubserver.State.Item;
import stubserver.State.Msg;
import stubserver.State.User;

/**
 * Serves the chat side of an in-process backend. register() puts REST handlers into StubServer's
 * CALLS and UPLOADS maps, and onFrame splits each socket frame from ChatSocket on '#' and
 * dispatches on its code. The handlers take State.LOCK before touching State's users, msgs,
 * groups, viewing map and unread counts, so socket frames and REST calls run one at a time. A
 * message is made by newMsg, stored in State.msgs, then handed to deliver or deliverGroup; these
 * send frames through ChatSocket and either mark the message read (receiver online and viewing
 * that chat) or add to the unread count. The package-visible helpers (post, deliver, deliverGroup,
 * newMsg, mediaMsg, groupJson) take no lock of their own.
 */
final class Chat {

    private Chat() {
    }

    /**
     * Each key is the "Service/method" part of a request path. CALLS handlers get the parsed JSON
     * body; UPLOADS handlers get the request headers and the raw file bytes instead. The two
     * stream uploads share one handler and differ only in the toGroup flag.
     */
    static void register() {
        StubServer.CALLS.put("IMService/getChatMessage", Chat::getChatMessage);
        StubServer.CALLS.put("IMService/trashcan", Chat::trashcan);
        StubServer.UPLOADS.put("IMService/streamFile", (h, body) -> mediaUpload(h, body, false));
        StubServer.UPLOADS.put("IMService/streamGroupFile", (h, body) -> mediaUpload(h, body, true));
        StubServer.CALLS.put("GroupChatService/createGroup", Chat::createGroup);
        StubServer.CALLS.put("GroupChatService/getGroupDetail", Chat::getGroupDetail);
        StubServer.CALLS.put("GroupChatService/deleteGroupConversation", Chat::deleteGroupConversation);
        StubServer.CALLS.put("MuteGroupService/getMuteGroupStatus", Chat::muteGroup);
        StubServer.CALLS.put("AddGroupMemberService/addMember", Chat::addMember);
        StubServer.CALLS.put("RemoveGroupMemberService/removeMember", Chat::removeMember);
        StubServer.CALLS.put("GroupReadStatusServices/readMessageStatus", Chat::readMessageStatus);
        StubServer.CALLS.put("SwipeServices/SwipeChatGallery", Chat::swipeChatGallery);
        StubServer.CALLS.put("TelehealthService/getAccessToken", Chat::getAccessToken);
        StubServer.CALLS.put("TelehealthService/makeCall", Chat::makeCall);
    }

    /**
     * One millisecond clock for every timestamp here (ts, lastSeen, readBy, flaggedBy, urgentTs,
     * wipedTs); the values reach the app as decimal strings.
     */
    static long now() {
        return System.currentTimeMillis();
    }

    /** A field of a socket frame: 7-bit printable ASCII without '#', '|' or the terminator. */
    static String field(String s) {
        // Null becomes "". Each char outside 0x20..0x7e is replaced one for one, so "a#b\n" gives
        // "a b " and a value can never add a field to a frame. The loop walks UTF-16 units, so "é"
        // becomes one space and a character outside the BMP becomes two.
        StringBuilder b = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            b.append(ch < 0x20 || ch > 0x7e || ch == '#' || ch == '|' ? ' ' : ch);
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- socket frames

    static void onFrame(ChatSocket.Conn c, String frame) {
        // f[0] is the command code. String.split drops trailing empty fields, so the length checks
        // below also reject frames whose last needed field is empty. The whole switch runs under
        // State.LOCK, so frames are handled one at a time and never interleave with a REST call.
        String[] f = frame.split("#");
        synchronized (State.LOCK) {
            switch (f[0]) {
                case "1000":
                    join(c, f);
                    break;
                case "1101":
                    // typing: forwarded unchanged to the friend
                    if (f.length > 3 && !State.blocked(State.toInt(f[1]), State.toInt(f[2]))) {
                        ChatSocket.send(State.toInt(f[2]), frame);
                    }
                    break;
                case "1301":
                    // 1301#<me>#<friend>#<localMsgId>#...#<text>: f[4] is not read; f[5] is the
                    // encrypted text, stored and relayed as it came.
                    if (f.length > 5) {
                        singleText(State.toInt(f[1]), State.toInt(f[2]), f[3], f[5]);
                    }
                    break;
                case "1307":
                    // 1307#<me>#<friend>#<msgId>#<action>, handled by singleAction.
                    if (f.length > 4) {
                        singleAction(State.toInt(f[1]), State.toInt(f[2]), State.toInt(f[3]), f[4]);
                    }
                    break;
                case "1801":
                    // 1801#<me>#<peer>#<flag>: any flag other than "1" counts as closing the chat.
                    if (f.length > 3) {
                        chatOpen(State.toInt(f[1]), State.toInt(f[2]), "1".equals(f[3]));
                    }
                    break;
                case "1306":
                    // group chat opened (1) or left (0): the member's unread count starts again
                    if (f.length > 2) {
                        State.clearUnread(State.toInt(f[1]), State.toInt(f[2]));
                    }
                    break;
                case "1701":
                    // 1701#<me>#<groupId>#<localMsgId>#...#<text>, laid out like 1301 with the
                    // group id in place of the friend.
                    if (f.length > 5) {
                        groupText(State.toInt(f[1]), State.toInt(f[2]), f[3], f[5]);
                    }
                    break;
                case "1902":
                    // 1902#<me>#<groupId>#<msgId>#<action>, handled by groupAction.
                    if (f.length > 4) {
                        groupAction(State.toInt(f[1]), State.toInt(f[2]), State.toInt(f[3]), f[4]);
                    }
                    break;
                default:
                    // 2000 keep-alive and anything else: nothing to do
                    break;
            }
        }
    }

    private static void join(ChatSocket.Conn c, String[] f) {
        // A missing uid or token field leaves uid 0 or owner null; the null owner closes the
        // socket below.
        int uid = f.length > 1 ? State.toInt(f[1]) : 0;
        Integer owner = f.length > 2 ? State.tokens.get(f[2]) : null;
        // The token must be one State.tokens maps to this very uid. Otherwise the socket is closed
        // with no reply frame, so a join naming another user's id is refused.
        if (owner == null || owner != uid) {
            try {
                c.socket.close();
            } catch (java.io.IOException e) {
                // gone already
            }
            return;
        }
        // Presence frames go out only when bind reports true. Example: friends 5 and 7, only 7
        // online, none blocked. Both 5 and 7 get 1201#<friend>#<uid>#1, uid gets 1201#<uid>#7#1,
        // and then 1202#<uid>#[7].
        if (ChatSocket.bind(c, uid)) {
            List<String> online = new ArrayList<>();
            for (int friend : State.friendsOf(uid)) {
                if (!State.blocked(uid, friend)) {
                    ChatSocket.send(friend, "1201#" + friend + "#" + uid + "#1");
                    if (ChatSocket.isOnline(friend)) {
                        ChatSocket.send(uid, "1201#" + uid + "#" + friend + "#1");
                        online.add(String.valueOf(friend));
                    }
                }
            }
            // the friends online now, in one frame the app keeps for its Home list: 1202#<me>#[id,id]
            ChatSocket.send(uid, "1202#" + uid + "#[" + String.join(",", online) + "]");
        }
    }

    /**
     * Stamps lastSeen, which getChatMessage reports. Dropping the viewing entry makes later
     * messages count as unread instead of read. Every friend gets 1201#<friend>#<uid>#0; unlike
     * join, blocked friends are not skipped here.
     */
    static void onOffline(int uid) {
        synchronized (State.LOCK) {
            User u = State.users.get(uid);
            if (u != null) {
                u.lastSeen = now();
            }
            State.viewing.remove(uid);
            for (int friend : State.friendsOf(uid)) {
                ChatSocket.send(friend, "1201#" + friend + "#" + uid + "#0");
            }
        }
    }

    private static void singleText(int me, int friend, String localMsgId, String enc) {
        // An unknown receiver or a block in either check gives no reply frame at all, so the
        // sender's message keeps only its localMsgId.
        if (State.users.get(friend) == null || State.blocked(me, friend)) {
            return;
        }
        Msg m = newMsg(me, localMsgId);
        m.receiverId = friend;
        m.text = enc;
        State.msgs.put(m.id, m);
        // The 1303 ack pairs the app's localMsgId with the server id and timestamp. It goes out
        // before deliver, so the sender knows the id before any 1304 read receipt that deliver may
        // send for it.
        ChatSocket.send(me, "1303#" + me + "#" + friend + "#" + localMsgId + "#" + m.id + "#" + m.ts);
        deliver(m);
        dndReply(State.users.get(friend), me);
    }

    /** The DND auto-reply: once per sender while the receiver's do-not-disturb is on. */
    private static void dndReply(User to, int sender) {
        // dndReplied.add returns false for a sender already in the set, so each sender gets at
        // most one auto-reply while it stays there. The reply has an empty localMsgId, and its
        // text is encrypted as app messages are. deliver handles it like any message, so it counts
        // as unread for the original sender unless they are viewing this chat.
        if (to == null || !"1".equals(to.dndStatus) || to.dndMessage.isEmpty() || !to.dndReplied.add(sender)) {
            return;
        }
        Msg m = newMsg(to.id, "");
        m.receiverId = sender;
        m.text = Crypt.encrypt(to.dndMessage);
        State.msgs.put(m.id, m);
        deliver(m);
    }

    /**
     * Builds but does not store the message; callers put it into State.msgs themselves. A null
     * localMsgId becomes "".
     */
    static Msg newMsg(int sender, String localMsgId) {
        Msg m = new Msg();
        m.id = State.newId();
        m.senderId = sender;
        m.localMsgId = localMsgId == null ? "" : localMsgId;
        m.ts = now();
        return m;
    }

    static String media(Msg m) {
        // The payload holds a '#', so in a frame it takes two fields: "url|caption" and
        // "cloudId|cloudType|esign". Only url and caption pass through field(). Example: url "u",
        // caption "hi", cloudId 12, cloudType "1", isEsign "" gives "u|hi#12|1|0".
        String esign = m.isEsign.isEmpty() ? "0" : m.isEsign;
        return field(m.fileUrl) + "|" + field(m.caption) + "#" + m.cloudId + "|" + m.cloudType + "|" + esign;
    }

    /** Stores a message for a friend or a group (to) and hands it on. */
    static void post(Msg m, int to) {
        // The target is tried as a group id first and is treated as a user only when no group has
        // that id. The message is stored before it is delivered.
        Group g = State.groups.get(to);
        State.msgs.put(m.id, m);
        if (g != null) {
            m.groupId = g.id;
            deliverGroup(m, g);
        } else {
            m.receiverId = to;
            deliver(m);
        }
    }

    /** Hands a stored single-chat message to its receiver: 1302 or 1501, then read receipt or unread. */
    static void deliver(Msg m) {
        // Frame layout: code#<receiver>#<sender>#<id>#<id>#<payload>#<ts>; the id appears twice.
        // Text messages carry m.text as received, without field().
        String frame = m.isMedia()
                ? "1501#" + m.receiverId + "#" + m.senderId + "#" + m.id + "#" + m.id + "#" + media(m) + "#" + m.ts
                : "1302#" + m.receiverId + "#" + m.senderId + "#" + m.id + "#" + m.id + "#" + m.text + "#" + m.ts;
        boolean online = ChatSocket.send(m.receiverId, frame);
        Integer open = State.viewing.get(m.receiverId);
        // The message is read at once only if the send reached the receiver and the receiver is
        // viewing this sender's chat. Example: B online with A's chat open gives read and
        // 1304#A#B#<id>; B offline or in another chat leaves it counted unread under (B, A).
        if (online && open != null && open == m.senderId) {
            m.read = true;
            ChatSocket.send(m.senderId, "1304#" + m.senderId + "#" + m.receiverId + "#" + m.id);
        } else {
            State.addUnread(m.receiverId, m.senderId);
        }
    }

    /** Hands a stored group message to every other member: 1702 or 1704. */
    static void deliverGroup(Msg m, Group g) {
        // Works like deliver, but the viewing check compares with the group id and unread is
        // counted per (member, group). The sender gets no copy.
        for (int member : g.members) {
            if (member == m.senderId) {
                continue;
            }
            String frame = m.isMedia()
                    ? "1704#" + member + "#" + m.senderId + "#" + g.id + "#" + m.id + "#" + m.id + "#" + media(m) + "#" + m.ts
                    : "1702#" + member + "#" + m.senderId + "#" + g.id + "#" + m.id + "#" + m.id + "#" + m.text + "#" + m.ts;
            boolean online = ChatSocket.send(member, frame);
            Integer open = State.viewing.get(member);
            if (online && open != null && open == g.id) {
                m.readBy.put(member, now());
            } else {
                State.addUnread(member, g.id);
            }
        }
        groupRead(m, g);
    }

    /** Tells the sender once that every other member has read the message. */
    private static void groupRead(Msg m, Group g) {
        // A group whose only member is the sender never reports. readReported keeps the 1312
        // frame, whose sender id appears twice, to one per message, though groupRead is called
        // again from chatOpen.
        if (!m.readReported && g.members.size() > 1 && State.allRead(m, g)) {
            m.readReported = true;
            ChatSocket.send(m.senderId, "1312#" + m.senderId + "#" + m.senderId + "#" + g.id + "#" + m.id + "#" + m.msgType);
        }
    }

    private static void singleAction(int me, int friend, int msgId, String action) {
        Msg m = State.msgs.get(msgId);
        // Only single-chat messages the caller sent or received qualify. The friend id comes from
        // the frame and is not checked against the message.
        if (m == null || m.groupId != 0 || (m.senderId != me && m.receiverId != me)) {
            return;
        }
        switch (action) {
            case "1":
                // A flag is per user (flaggedBy holds the time), and only the flagger gets the
                // 1308 ack.
                m.flaggedBy.put(me, now());
                ChatSocket.send(me, "1308#" + me + "#" + friend + "#" + msgId + "#true");
                break;
            case "2":
                // Urgent is one flag on the message for both sides. The actor gets the 1309 ack
                // and the other side gets 1601.
                m.urgent = true;
                m.urgentTs = now();
                ChatSocket.send(me, "1309#" + me + "#" + friend + "#" + msgId + "#1");
                ChatSocket.send(friend, "1601#" + friend + "#" + me + "#" + msgId);
                break;
            case "3":
                // Only the sender can wipe. From the receiver, "3" does nothing and sends no
                // reply.
                if (m.senderId == me) {
                    wipe(m);
                    ChatSocket.send(me, "1310#" + me + "#" + friend + "#" + msgId + "#true");
                    ChatSocket.send(friend, "1401#" + friend + "#" + me + "#" + msgId);
                }
                break;
            default:
                // other action codes are ignored
                break;
        }
    }

    /**
     * The message stays in State.msgs, marked wiped with a time. The shares listed in shareIds are
     * removed from State.shares.
     */
    static void wipe(Msg m) {
        m.wiped = true;
        m.wipedTs = now();
        for (int share : m.shareIds) {
            State.shares.remove(share);
        }
    }

    private static void chatOpen(int me, int peer, boolean open) {
        if (!open) {
            // The two-argument remove clears the entry only while me is still viewing this peer,
            // so a late close for an older chat leaves a newer open chat in place.
            State.viewing.remove(me, peer);
            return;
        }
        // peer may be a user or a group id; deliver and deliverGroup compare this entry with the
        // sender id or the group id.
        State.viewing.put(me, peer);
        State.clearUnread(me, peer);
        Group g = State.groups.get(peer);
        if (g != null) {
            // Opening a group marks each unread message from other members as read by me. It also
            // checks each of those for the sender's all-read 1312 report.
            for (Msg m : State.conversation(me, 0, g.id)) {
                if (m.senderId != me && !m.readBy.containsKey(me)) {
                    m.readBy.put(me, now());
                    groupRead(m, g);
                }
            }
            return;
        }
        for (Msg m : State.conversation(me, peer, 0)) {
            if (m.senderId == peer && !m.read) {
                m.read = true;
            }
        }
        // For a friend chat, the friend's unread messages to me are marked read. 1305 READ goes to
        // the peer even when there was nothing to mark.
        ChatSocket.send(peer, "1305#" + peer + "#" + me + "#READ");
    }

    private static void groupText(int me, int gid, String localMsgId, String enc) {
        Group g = State.groups.get(gid);
        // Non-members and unknown groups get no reply. Otherwise this runs like singleText, with a
        // 1703 ack, and has no DND reply.
        if (g == null || !g.members.contains(me)) {
            return;
        }
        Msg m = newMsg(me, localMsgId);
        m.groupId = gid;
        m.text = enc;
        State.msgs.put(m.id, m);
        ChatSocket.send(me, "1703#" + me + "#" + gid + "#" + localMsgId + "#" + m.id + "#" + m.ts);
        deliverGroup(m, g);
    }

    private static void groupAction(int me, int gid, int msgId, String action) {
        Msg m = State.msgs.get(msgId);
        Group g = State.groups.get(gid);
        // The message must belong to this very group and the actor must still be a member. Flag,
        // urgent and wipe then behave as in singleAction, with the 19xx codes and one frame per
        // other member.
        if (m == null || g == null || m.groupId != gid || !g.members.contains(me)) {
            return;
        }
        switch (action) {
            case "1":
                m.flaggedBy.put(me, now());
                ChatSocket.send(me, "1910#" + me + "#" + gid + "#" + msgId + "#true");
                break;
            case "2":
                m.urgent = true;
                m.urgentTs = now();
                ChatSocket.send(me, "1911#" + me + "#" + gid + "#" + msgId + "#1");
                for (int member : g.members) {
                    if (member != me) {
                        ChatSocket.send(member, "1906#" + member + "#" + gid + "#" + msgId);
                    }
                }
                break;
            case "3":
                if (m.senderId == me) {
                    wipe(m);
                    ChatSocket.send(me, "1912#" + me + "#" + gid + "#" + msgId + "#true");
                    for (int member : g.members) {
                        if (member != me) {
                            ChatSocket.send(member, "1907#" + member + "#" + gid + "#" + msgId);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- IMService

    private static JSONObject getChatMessage(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            int friend = req.optInt("friendId");
            int group = req.optInt("groupId");
            // The page counts back from the end of the list State.conversation returns. Example:
            // 25 messages, size 10, startLimit 0 gives end 25 and start 15, so the last ten with
            // isMoreChat "true". startLimit 20 gives end 5 and start 0, so five messages and
            // "false". startLimit 30 gives an empty page. Size is at least 1.
            int size = Math.max(1, req.optInt("size", 10));
            int skip = req.optInt("startLimit", 0);
            // "1" is what the reload after an upload sends: the latest page
            if (skip <= 1) {
                skip = 0;
            }
            List<Msg> all = State.conversation(user, friend, group);
            int end = Math.max(0, all.size() - skip);
            int start = Math.max(0, end - size);
            JSONArray results = new JSONArray();
            for (Msg m : all.subList(start, end)) {
                results.put(State.msgJson(m, user));
            }
            // For a group query friendId is usually 0, and lastSeen is "" whenever no user has
            // that id.
            User f = State.users.get(friend);
            return StubServer.ok().put("isMoreChat", start > 0 ? "true" : "false")
                    .put("lastSeen", f == null ? "" : "" + f.lastSeen).put("results", results);
        }
    }

    private static JSONObject trashcan(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            List<Msg> conv = State.conversation(user, req.optInt("friendId"), req.optInt("groupId"));
            // Trashing only adds the caller to trashedBy, so the messages stay for other users.
            // trashType "2" takes the whole conversation. Any other type takes only listed ids
            // that belong to this conversation; ids from other chats are skipped.
            if ("2".equals(req.optString("trashType"))) {
                for (Msg m : conv) {
                    m.trashedBy.add(user);
                }
            } else {
                JSONArray ids = req.optJSONArray("messageIdList");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Msg m = State.msgs.get(State.toInt(ids.opt(i)));
                    if (m != null && conv.contains(m)) {
                        m.trashedBy.add(user);
                    }
                }
            }
            return StubServer.ok();
        }
    }

    /** A chat upload: the file becomes the sender's cloud item, shared with the receivers, and a message. */
    private static JSONObject mediaUpload(Headers h, byte[] body, boolean toGroup) throws Exception {
        synchronized (State.LOCK) {
            String sender = StubServer.header(h, "senderId");
            // The sender header wins; medxId is used only when senderId is missing or empty.
            User me = State.user(sender.isEmpty() ? StubServer.header(h, "medxId") : sender);
            Group g = toGroup ? State.groups.get(State.toInt(StubServer.header(h, "groupId"))) : null;
            User to = toGroup ? null : State.user(StubServer.header(h, "receiverId"));
            String localMsgId = StubServer.header(h, "localMsgId");
            if (me == null || (toGroup ? g == null || !g.members.contains(me.id) : to == null)) {
                // A failure here uses the upload reply's own shape, msgSaveStatus "false" with the
                // localMsgId echoed, not StubServer.fail.
                return new JSONObject().put("msgSaveStatus", "false").put("localMsgId", localMsgId)
                        .put("errorCode", "404").put("errorMessage", "Unknown sender, receiver or group");
            }
            String fileName = StubServer.header(h, "fileName");
            Item item = Cloud.newItem(me.id, "chat", fileName, StubServer.header(h, "msgType"),
                    StubServer.header(h, "cloudType"), StubServer.header(h, "caption"), body);
            // The sender also gets a share of its own item, and that share's id is returned as
            // sharedId. Cloud.send makes the message for the friend or group.
            int ownShare = Cloud.share(item, me.id, me.id).id;
            Msg m = Cloud.send(item, me.id, toGroup ? g.id : to.id, StubServer.header(h, "caption"), localMsgId);
            return new JSONObject().put("msgSaveStatus", "true").put("localMsgId", localMsgId).put("messageId", "" + m.id)
                    .put("cloudId", "" + item.id).put("cloudType", item.cloudType).put("url", item.url)
                    .put("msgImageUrl", item.url).put("sharedId", "" + ownShare).put("errorCode", "0").put("errorMessage", "");
        }
    }

    /** A media message for a cloud item (not yet stored or delivered). */
    static Msg mediaMsg(int sender, Item item, String caption, String localMsgId) {
        // The message takes its URL, cloud id and type, msgType and isEsign from the item. A null
        // caption becomes "". Nothing is stored or sent here; post does both.
        Msg m = newMsg(sender, localMsgId);
        m.fileUrl = item.url;
        m.cloudId = "" + item.id;
        m.cloudType = item.cloudType;
        m.msgType = item.type;
        m.caption = caption == null ? "" : caption;
        m.isEsign = item.isEsign;
        return m;
    }

    // ---------------------------------------------------------------- groups

    static JSONObject member(User u) throws Exception {
        // Every value is a string, ids included, as "" + id.
        return new JSONObject().put("userId", "" + u.id).put("firstName", u.firstName).put("lastName", u.lastName)
                .put("title", u.title).put("field", u.field).put("profileImageUrl", u.profileImageUrl)
                .put("dndStatus", u.dndStatus).put("dndMessage", u.dndMessage);
    }

    /** A group as getFriendGroupList lists it for user. */
    static JSONObject groupJson(Group g, int user) throws Exception {
        JSONArray members = new JSONArray();
        boolean urgent = false;
        for (int id : g.members) {
            members.put(member(State.users.get(id)));
        }
        // The group is urgent for user if any message in it is urgent, sent by someone else and
        // not yet read by user. A message user has read no longer counts.
        for (Msg m : State.conversation(user, 0, g.id)) {
            urgent |= m.urgent && m.senderId != user && !m.readBy.containsKey(user);
        }
        return new JSONObject().put("groupId", "" + g.id).put("groupName", g.name).put("groupPublicName", g.publicName)
                .put("adminId", "" + g.adminId).put("muteGroupStatus", g.muted.contains(user) ? "1" : "0")
                .put("urgentStatus", urgent ? "1" : "0").put("unReadChatCount", "" + State.unreadOf(user, g.id))
                .put("chatMessages", State.lastMessage(user, 0, g.id, g.created)).put("groupUserInfoList", members);
    }

    private static JSONObject createGroup(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User admin = State.user(req.opt("userId"));
            if (admin == null) {
                return StubServer.fail("404", "Unknown user");
            }
            Group g = new Group();
            g.id = State.newId();
            g.adminId = admin.id;
            g.name = req.optString("groupName");
            g.publicName = req.optString("groupPublicName");
            g.created = now();
            // Ids that name no user are skipped. The admin is added after the list, so it is a
            // member even when the list leaves it out.
            JSONArray ids = req.optJSONArray("groupMembersId");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (State.user(ids.opt(i)) != null) {
                    g.members.add(State.toInt(ids.opt(i)));
                }
            }
            g.members.add(admin.id);
            State.groups.put(g.id, g);
            // Every member, the admin included, gets 1900#<member>#<groupId>#1.
            for (int member : g.members) {
                ChatSocket.send(member, "1900#" + member + "#" + g.id + "#1");
            }
            return StubServer.ok().put("groupId", "" + g.id);
        }
    }

    private static JSONObject getGroupDetail(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            Group g = State.groups.get(req.optInt("groupId"));
            // Only members see the detail; non-members get the same 404 as an unknown group.
            if (g == null || !g.members.contains(user)) {
                return StubServer.fail("404", "No result found");
            }
            JSONArray members = new JSONArray();
            for (int id : g.members) {
                // the app adds the caller itself
                if (id != user) {
                    members.put(member(State.users.get(id)));
                }
            }
            JSONObject detail = new JSONObject().put("groupId", "" + g.id).put("groupName", g.name).put("adminId", "" + g.adminId)
                    .put("groupPublicName", g.publicName).put("groupUserInfoList", members)
                    .put("chatMessages", State.lastMessage(user, 0, g.id, g.created));
            return StubServer.ok().put("groupDetail", detail);
        }
    }

    /** The admin deletes the group for everyone; any other member leaves it. */
    private static JSONObject deleteGroupConversation(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            Group g = State.groups.get(req.optInt("groupId"));
            if (g == null || !g.members.contains(user)) {
                return StubServer.fail("404", "No result found");
            }
            // When the admin deletes, the group leaves State.groups, every member's unread count
            // for it is cleared, and the others get 1917#<admin>#<groupId>. Its messages stay in
            // State.msgs. When another member leaves, only that member is removed and no frame is
            // sent.
            if (g.adminId == user) {
                State.groups.remove(g.id);
                for (int member : g.members) {
                    State.clearUnread(member, g.id);
                    if (member != user) {
                        ChatSocket.send(member, "1917#" + user + "#" + g.id);
                    }
                }
            } else {
                g.members.remove(user);
                State.clearUnread(user, g.id);
            }
            return StubServer.ok().put("groupId", "" + g.id).put("groupStatus", "0").put("userId", "" + user);
        }
    }

    private static JSONObject muteGroup(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            Group g = State.groups.get(req.optInt("groupId"));
            if (g == null || !g.members.contains(user)) {
                return StubServer.fail("404", "No result found");
            }
            // Any value other than "1" unmutes.
            String status = "1".equals(req.optString("muteGroupStatus")) ? "1" : "0";
            if ("1".equals(status)) {
                g.muted.add(user);
            } else {
                g.muted.remove(user);
            }
            return StubServer.ok().put("groupId", "" + g.id).put("groupStatus", status).put("userId", "" + user);
        }
    }

    private static JSONObject addMember(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            Group g = State.groups.get(req.optInt("groupId"));
            // adminId must match the group's admin; an unknown group gets the same 403.
            if (g == null || g.adminId != req.optInt("adminId")) {
                return StubServer.fail("403", "Only the group admin can add members");
            }
            // userIds is one comma-separated string, and unknown ids are skipped. Only ids that
            // add reports as newly added get the 1900 frame.
            for (String id : req.optString("userIds").split(",")) {
                User u = State.user(id);
                if (u != null && g.members.add(u.id)) {
                    ChatSocket.send(u.id, "1900#" + u.id + "#" + g.id + "#1");
                }
            }
            return StubServer.ok();
        }
    }

    private static JSONObject removeMember(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            Group g = State.groups.get(req.optInt("groupId"));
            int admin = req.optInt("loggedInUser");
            int user = req.optInt("userId");
            // loggedInUser must be the admin. Removing someone not in the group still returns ok
            // but sends no frame.
            if (g == null || g.adminId != admin) {
                return StubServer.fail("403", "Only the group admin can remove members");
            }
            if (g.members.remove(user)) {
                State.clearUnread(user, g.id);
                ChatSocket.send(user, "1915#" + admin + "#" + g.id);
            }
            return StubServer.ok();
        }
    }

    private static JSONObject readMessageStatus(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            Msg m = State.msgs.get(req.optInt("msgId"));
            Group g = m == null ? null : State.groups.get(m.groupId);
            // Single-chat messages have groupId 0, so they fail here like unknown ids unless a
            // group has id 0.
            if (g == null) {
                return StubServer.fail("404", "No result found");
            }
            JSONArray results = new JSONArray();
            // Every member except the sender is listed with read state. The read time appears
            // under two keys and the sent time under two more; a member who has not read gets ""
            // for both read keys.
            for (int id : g.members) {
                if (id == m.senderId) {
                    continue;
                }
                User u = State.users.get(id);
                Long read = m.readBy.get(id);
                results.put(new JSONObject().put("userId", "" + id).put("userName", u.name())
                        .put("profileImageUrl", u.profileImageUrl).put("groupId", "" + g.id)
                        .put("msgReadStatus", read != null ? "1" : "0").put("msgReadTimeStamp", read != null ? "" + read : "")
                        .put("msgSentTimeStamp", "" + m.ts).put("messageReadTime", read != null ? "" + read : "")
                        .put("msgSentTime", "" + m.ts));
            }
            return StubServer.ok().put("results", results);
        }
    }

    // ---------------------------------------------------------------- SwipeServices

    private static JSONObject swipeChatGallery(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int user = req.optInt("userId");
            // Without cloudType, type "1" is listed. Only media messages of the chosen type are
            // included, each with the caller's note, kept in State.notes under "<user>:<cloudId>".
            String cloudType = req.optString("cloudType", "1");
            JSONArray results = new JSONArray();
            for (Msg m : State.conversation(user, req.optInt("friendId"), req.optInt("groupId"))) {
                if (m.isMedia() && cloudType.equals(m.cloudType)) {
                    results.put(new JSONObject().put("id", m.cloudId).put("msgId", "" + m.id).put("senderId", "" + m.senderId)
                            .put("cloudType", m.cloudType).put("type", m.msgType).put("url", m.fileUrl)
                            .put("caption", m.caption).put("date", "" + m.ts)
                            .put("note", State.notes.getOrDefault(user + ":" + m.cloudId, "")));
                }
            }
            return StubServer.ok().put("results", results);
        }
    }

    // ---------------------------------------------------------------- TelehealthService

    static String room(int a, int b) {
        // The name does not depend on order: room(7, 3) and room(3, 7) both give "room-3-7".
        return "room-" + Math.min(a, b) + "-" + Math.max(a, b);
    }

    static String roomSid(String room) {
        // The same room name always gives the same sid. It is built from String.hashCode, so
        // different rooms can share one; a negative hash prints as eight hex digits.
        return "RM" + Integer.toHexString(room.hashCode());
    }

    /** {userId, roomName?}: a token for the named room (an incoming call), else for a new room of the user. */
    private static JSONObject getAccessToken(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.user(req.opt("userId"));
            if (u == null) {
                return StubServer.fail("404", "Unknown user");
            }
            String room = req.optString("roomName");
            if (room.isEmpty()) {
                // Without a room name, each call gets a fresh room, because State.newId is part of
                // the name.
                room = "room-" + u.id + "-" + State.newId();
            }
            // The token is a random UUID, and nothing here keeps it.
            String token = java.util.UUID.randomUUID().toString();
            return StubServer.ok().put("userId", (long) u.id).put("accessToken", token).put("roomSid", roomSid(room))
                    .put("roomName", room);
        }
    }

    /**
     * {senderId, receiverId, groupId, callType, roomName}: rings the callee (or the group's other
     * members) with 3011#<callee>#<caller>#<callType>#<caller>#<roomName>.
     */
    private static JSONObject makeCall(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            // The caller comes from senderId when that key is present, else from userId.
            int caller = req.has("senderId") ? req.optInt("senderId") : req.optInt("userId");
            int receiver = req.optInt("receiverId");
            int groupId = req.optInt("groupId");
            int callType = req.optInt("callType");
            if (State.users.get(caller) == null) {
                return StubServer.fail("404", "Unknown user");
            }
            String room = req.optString("roomName");
            if (room.isEmpty()) {
                // The default room pairs the caller with the group, or with the receiver when
                // groupId is 0.
                room = room(caller, groupId != 0 ? groupId : receiver);
            }
            List<Integer> callees = new ArrayList<>();
            Group g = State.groups.get(groupId);
            // A group call rings every other member with no block check. A single call rings the
            // receiver only if that user exists and no block is found.
            if (g != null) {
                for (int member : g.members) {
                    if (member != caller) {
                        callees.add(member);
                    }
                }
            } else if (State.users.get(receiver) != null && !State.blocked(caller, receiver)) {
                callees.add(receiver);
            }
            for (int callee : callees) {
                // The room passes through field() inside the frame, but the JSON reply below
                // carries it unchanged.
                ChatSocket.send(callee, "3011#" + callee + "#" + caller + "#" + callType + "#" + caller + "#" + field(room));
            }
            return StubServer.ok().put("senderId", (long) caller).put("groupId", (long) groupId).put("receiverId", (long) receiver)
                    .put("callType", callType).put("roomSid", roomSid(room)).put("roomName", room).put("plateform", "android");
        }
    }
}
