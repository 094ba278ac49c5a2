// A stand-in for the app's backend, for local runs and tests: accounts and contacts. LoginService
// (sign-up, login with the encrypted PIN, facility validation, profile and profile picture),
// SettingService (security question, change PIN), DisclaimerService, WhitelabelURLService,
// DoNotDisturbService, HandShakeServices (Connect list and search) and FriendManagementService
// (invites, pending, accept/reject, friend and group list, blocks). AdminService/resetPin is the
// facility admin portal's PIN reset (no app screen calls it): the user must change the PIN at the next login.
// Facilities are configuration: -Dstubserver.facilities=id1,id2 (default "facility1"); per facility
// optional -Dstubserver.facility.<id>.disclaimerSubject/.disclaimerBody/.siteURL/.logo (an image path).
package stubserver;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.State.Group;
import stubserver.State.User;

/**
 * Serves the account, contact and friend calls of the stub backend. register() puts one handler
 * per "Service/method" path into StubServer.CALLS, and each handler reads its request JSON, works
 * on the shared tables in State, and answers with StubServer.ok() or StubServer.fail(code,
 * message). Every handler except the site-URL acknowledgement holds State.LOCK for its whole run,
 * so the helpers it calls (friendStatus, setBlock, friendJson, connectJson) read and change State
 * without locking again. Changes that other users must learn of are pushed to them as
 * '#'-separated messages through ChatSocket.send: invites, accepted friendships, blocks, DND and
 * profile pictures.
 */
final class Accounts {

    /**
     * Message that pending, accept and reject return with code 404 when there is no incoming
     * request to list or to act on.
     */
    static final String NO_RESULT = "No result found";
    /**
     * Message that invite returns with code 605 when the pair are already friends, an invite is
     * pending in either direction, or a block exists between them.
     */
    static final String ALREADY_SENT = "Request already sent";

    private Accounts() {
    }

    /**
     * Each entry maps a path to a handler that takes the request JSONObject and returns the reply
     * JSONObject.
     */
    static void register() {
        StubServer.CALLS.put("LoginService/login", Accounts::login);
        StubServer.CALLS.put("LoginService/signUp", Accounts::signUp);
        StubServer.CALLS.put("LoginService/validate", Accounts::validate);
        StubServer.CALLS.put("LoginService/updateProfile", Accounts::updateProfile);
        StubServer.CALLS.put("LoginService/deleteProfilePic", Accounts::deleteProfilePic);
        StubServer.CALLS.put("SettingService/securityQuestions", Accounts::securityQuestions);
        StubServer.CALLS.put("SettingService/changePin", Accounts::changePin);
        StubServer.CALLS.put("AdminService/resetPin", Accounts::adminResetPin);
        StubServer.CALLS.put("DisclaimerService/getDisclaimerDetails", Accounts::disclaimer);
        // the site-URL event: nothing here reads it back, so it is only acknowledged
        StubServer.CALLS.put("WhitelabelURLService/captureSiteURLEvent", req -> StubServer.ok());
        StubServer.CALLS.put("DoNotDisturbService/updateDNDStatus", Accounts::updateDnd);
        StubServer.CALLS.put("HandShakeServices/handShake", Accounts::handShake);
        StubServer.CALLS.put("HandShakeServices/searchMedxUser", Accounts::search);
        StubServer.CALLS.put("FriendManagementService/inviteFriendRequest", Accounts::invite);
        StubServer.CALLS.put("FriendManagementService/getPendingFriendRequest", Accounts::pending);
        StubServer.CALLS.put("FriendManagementService/acceptFriendRequest", Accounts::accept);
        StubServer.CALLS.put("FriendManagementService/rejectFriendRequest", Accounts::reject);
        StubServer.CALLS.put("FriendManagementService/getFriendGroupList", Accounts::friendGroupList);
        StubServer.CALLS.put("FriendManagementService/getBlockFriendList", Accounts::blockList);
        StubServer.CALLS.put("FriendManagementService/blockUnblockFriendRequest", Accounts::blockFriend);
        StubServer.CALLS.put("FriendManagementService/blockUnblockAllClient", Accounts::blockAllClients);
    }

    // ---------------------------------------------------------------- facilities

    private static String facility(String id) {
        // Trims the id and compares it without regard to case against each trimmed entry of the
        // list, and returns the entry's own spelling. Example: with facilities " Clinic7 ,," and
        // id "clinic7", the result is "Clinic7". Blank entries are skipped, so a null or blank id
        // never matches and gives null.
        String list = System.getProperty("stubserver.facilities", "facility1");
        for (String f : list.split(",")) {
            if (!f.trim().isEmpty() && f.trim().equalsIgnoreCase(id == null ? "" : id.trim())) {
                return f.trim();
            }
        }
        return null;
    }

    private static String facilitySetting(String facility, String key) {
        // Example: facility "facility1" and key "siteURL" read
        // -Dstubserver.facility.facility1.siteURL. A null facility, or an unset property, gives
        // "".
        return facility == null ? "" : System.getProperty("stubserver.facility." + facility + "." + key, "");
    }

    private static JSONObject validate(JSONObject req) throws Exception {
        // The facility is checked before the e-mail, so an unknown facility gives 601 even for a
        // registered address; an empty e-mail gives 602. The facility remembered here is read
        // later by disclaimer and by signUp.
        synchronized (State.LOCK) {
            String facility = facility(req.optString("facilityId"));
            String email = req.optString("workEmail").trim().toLowerCase(Locale.ROOT);
            if (facility == null) {
                return StubServer.fail("601", "Invalid facility id");
            }
            if (email.isEmpty() || State.userByEmail(email) != null) {
                return StubServer.fail("602", "This e-mail address is already registered");
            }
            State.emailFacility.put(email, facility);
            return StubServer.ok();
        }
    }

    private static JSONObject disclaimer(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            // An e-mail that never passed validate finds no facility, so the subject and body are
            // both "".
            String facility = State.emailFacility.get(req.optString("emailId").trim().toLowerCase(Locale.ROOT));
            return StubServer.ok().put("disclaimerSubject", facilitySetting(facility, "disclaimerSubject"))
                    .put("disclaimerBody", facilitySetting(facility, "disclaimerBody"));
        }
    }

    // ---------------------------------------------------------------- sign-up, login, PIN

    private static JSONObject signUp(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            String email = req.optString("emailId").trim().toLowerCase(Locale.ROOT);
            // The PIN arrives encrypted and is stored decrypted; login decrypts the submitted PIN
            // the same way before comparing.
            String pin = Crypt.decrypt(req.optString("password"));
            if (email.isEmpty() || pin.isEmpty()) {
                return StubServer.fail("600", "E-mail address and PIN are required");
            }
            // The duplicate check comes after the required-field check, so a blank PIN gives 600
            // even for a registered e-mail.
            if (State.userByEmail(email) != null) {
                return StubServer.fail("602", "This e-mail address is already registered");
            }
            User u = new User();
            u.id = State.newId();
            u.email = email;
            u.pin = pin;
            // The security question is optional; without it questionId and ans keep the values
            // User starts with.
            JSONObject q = req.optJSONObject("securityQuestions");
            if (q != null) {
                u.questionId = q.optString("questionId");
                u.ans = q.optString("ans");
            }
            u.firstName = req.optString("firstName");
            u.lastName = req.optString("lastName");
            u.title = req.optString("title");
            u.employer = req.optString("employer");
            u.city = req.optString("city");
            u.state = req.optString("state");
            u.country = req.optString("country");
            u.field = req.optString("field");
            // the patient flow sends no title
            u.publicAccount = req.has("title") ? "0" : "1";
            // A meFacilityId that names a configured facility wins; otherwise the facility
            // recorded by validate for this e-mail is used, and otherwise "".
            String facility = facility(req.optString("meFacilityId"));
            u.facilityId = facility != null ? facility : State.emailFacility.getOrDefault(email, "");
            u.lastSeen = System.currentTimeMillis();
            State.users.put(u.id, u);
            return StubServer.ok().put("userName", u.email).put("userId", "" + u.id);
        }
    }

    private static JSONObject login(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            // An unknown e-mail and a wrong PIN both give the same 608 reply.
            User u = State.userByEmail(req.optString("workEmail"));
            String pin = Crypt.decrypt(req.optString("password"));
            if (u == null || pin.isEmpty() || !pin.equals(u.pin)) {
                return StubServer.fail("608", "Invalid id or PIN");
            }
            // Each login adds a new 32-hex-digit token mapped to the user id; tokens issued
            // earlier are not removed here.
            String token = UUID.randomUUID().toString().replace("-", "");
            State.tokens.put(token, u.id);
            u.lastSeen = System.currentTimeMillis();
            JSONObject r = profile(u).put("authToken", token).put("mobile", u.mobile)
                    .put("publicAccount", u.publicAccount).put("passwordResetBy", u.passwordResetBy)
                    .put("occupiedSpace", Cloud.occupiedSpace(u.id)).put("activeSttaus", "1").put("dipAccess", "0")
                    .put("ehrAccess", "0").put("modifyBy", "").put("pacsAccess", "0").put("portalAccess", "0")
                    .put("verified", "1").put("webPasswordResetBy", "");
            // changePin is "0" until changePin has stamped changePinTime. The passwordResetBy
            // value put above carries the marker that adminResetPin sets and changePin clears.
            r.put("userSetting", new JSONObject().put("changePin", u.changePinTime == 0 ? "0" : "1")
                    .put("changePinTime", u.changePinTime == 0 ? "" : "" + u.changePinTime).put("notification", "1")
                    .put("remoteLoggedOut", "0"));
            // isLogoAvailable is "0" when no logo is configured or the configured path is not a
            // file.
            String logo = logo(u.facilityId);
            return StubServer.ok().put("appLogo", logo).put("isLogoAvailable", logo.isEmpty() ? "0" : "1")
                    .put("isNewLogo", "0").put("dndStatus", u.dndStatus).put("dndMessage", u.dndMessage)
                    .put("siteURL", facilitySetting(u.facilityId, "siteURL")).put("results", new JSONArray().put(r));
        }
    }

    /** The facility's logo (from -Dstubserver.facility.<id>.logo), copied into the file store once. */
    private static String logo(String facility) throws Exception {
        // Example: facility "facility1" with logo "/tmp/My Logo.png" gives
        // "logo/facility1/My-Logo.png" under StubServer.dir. Any character other than letters,
        // digits, '.', '_' and '-' becomes '-'.
        String path = facilitySetting(facility, "logo");
        if (path.isEmpty() || !new File(path).isFile()) {
            return "";
        }
        String name = new File(path).getName();
        String rel = "logo/" + facility + "/" + name.replaceAll("[^A-Za-z0-9._-]", "-");
        File target = new File(StubServer.dir, rel);
        // The copy happens only when the target is missing, so a changed source file with the same
        // name is not copied again.
        if (!target.isFile()) {
            target.getParentFile().mkdirs();
            Files.copy(new File(path).toPath(), target.toPath());
        }
        return rel;
    }

    /** The profile fields that login, updateProfile and the lists share. */
    static JSONObject profile(User u) throws Exception {
        // Ids go out as strings, id and userId carry the same value, and emailId and workEmail
        // both carry the stored e-mail.
        return new JSONObject().put("id", "" + u.id).put("userId", "" + u.id).put("firstName", u.firstName)
                .put("lastName", u.lastName).put("title", u.title).put("field", u.field).put("employer", u.employer)
                .put("city", u.city).put("state", u.state).put("country", u.country).put("location", u.location)
                .put("emailId", u.email).put("workEmail", u.email).put("lastSeen", "" + u.lastSeen)
                .put("profileImageUrl", u.profileImageUrl).put("dndStatus", u.dndStatus).put("dndMessage", u.dndMessage);
    }

    private static JSONObject securityQuestions(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            // The stored answer and question id are returned as they are; no answer is checked in
            // this handler.
            User u = State.userByEmail(req.optString("workEmail"));
            if (u == null) {
                return StubServer.fail("608", "Invalid id");
            }
            return StubServer.ok().put("results", new JSONObject().put("ans", u.ans).put("questionId", u.questionId));
        }
    }

    /** type 2 (forgotten PIN, after the security answer) sets the PIN; type 1 checks the old one first. */
    private static JSONObject changePin(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.userByEmail(req.optString("workEmail"));
            String newPin = Crypt.decrypt(req.optString("newPin"));
            if (u == null || newPin.isEmpty()) {
                return StubServer.fail("608", "Invalid id or PIN");
            }
            // A missing type reads as 0 and is treated like type 1, so the decrypted oldPin must
            // equal the stored PIN. Only type 2 skips this check.
            if (req.optInt("type") != 2 && !Crypt.decrypt(req.optString("oldPin")).equals(u.pin)) {
                return StubServer.fail("608", "Invalid PIN");
            }
            // Clearing passwordResetBy and stamping changePinTime makes the next login report
            // changePin "1" and no admin reset.
            u.pin = newPin;
            u.passwordResetBy = "";
            u.changePinTime = System.currentTimeMillis();
            return StubServer.ok();
        }
    }

    /** {workEmail, pin (plain), resetBy "Admin"/"facility"}: an admin sets a new PIN that the user must change. */
    private static JSONObject adminResetPin(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.userByEmail(req.optString("workEmail"));
            if (u == null || req.optString("pin").isEmpty()) {
                return StubServer.fail("608", "Invalid id or PIN");
            }
            // This PIN is stored without decryption, unlike signUp and changePin. resetBy defaults
            // to "Admin", and changePinTime is left as it was.
            u.pin = req.optString("pin");
            u.passwordResetBy = req.optString("resetBy", "Admin");
            return StubServer.ok();
        }
    }

    // ---------------------------------------------------------------- profile and DND

    private static JSONObject updateProfile(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.user(req.opt("id"));
            if (u == null) {
                return StubServer.fail("404", "Unknown user");
            }
            // A key missing from the request keeps the current value, while a key sent as ""
            // clears the field.
            u.firstName = req.optString("firstName", u.firstName);
            u.lastName = req.optString("lastName", u.lastName);
            u.title = req.optString("title", u.title);
            u.employer = req.optString("employer", u.employer);
            u.field = req.optString("field", u.field);
            u.city = req.optString("city", u.city);
            u.state = req.optString("state", u.state);
            u.country = req.optString("country", u.country);
            u.location = req.optString("location", u.location);
            String image = req.optString("profileImage", "");
            if (!image.isEmpty()) {
                // A value that Cloud can read is taken as a file already in the store. Anything
                // else is decoded as Base64 by the MIME decoder, which tolerates line breaks, and
                // stored as profile/profile.jpg. Text that is not Base64 makes the decoder throw.
                if (Cloud.read(image) != null) {
                    // a picture from the drive
                    u.profileImageUrl = image;
                } else {
                    byte[] jpeg = Base64.getMimeDecoder().decode(image);
                    u.profileImageUrl = Cloud.store(u.id, "profile", "profile.jpg", jpeg);
                }
                // A 2102 message goes to each friend only when a picture was sent; changes to
                // names and other fields are not pushed.
                for (int friend : State.friendsOf(u.id)) {
                    ChatSocket.send(friend, "2102#" + friend + "#" + u.id + "#profile#" + Chat.field(u.profileImageUrl));
                }
            }
            return StubServer.ok().put("results", profile(u));
        }
    }

    private static JSONObject deleteProfilePic(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.user(req.opt("userId"));
            boolean had = u != null && !u.profileImageUrl.isEmpty();
            if (u != null) {
                u.profileImageUrl = "";
            }
            // The reply is built by hand rather than with ok()/fail(). An unknown user gives
            // successStatus "false" with errorCode "0", and deletedRecords is "1" only when a
            // picture was set.
            return new JSONObject().put("deletedRecords", had ? "1" : "0").put("errorCode", "0").put("errorMessage", "")
                    .put("successStatus", u != null ? "true" : "false");
        }
    }

    private static JSONObject updateDnd(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User u = State.user(req.opt("userId"));
            if (u == null) {
                return StubServer.fail("404", "Unknown user");
            }
            // Any DNDStatus other than "1" turns DND off, and dndReplied is emptied on every
            // update, whether it turns DND on or off.
            u.dndStatus = "1".equals(req.optString("DNDStatus")) ? "1" : "0";
            u.dndMessage = req.optString("message");
            u.dndReplied.clear();
            // The recipients are friends plus the members of every group the user belongs to. The
            // set drops duplicates, and the user is removed, so each peer gets one 2401 message.
            Set<Integer> peers = new LinkedHashSet<>(State.friendsOf(u.id));
            for (Group g : State.groups.values()) {
                if (g.members.contains(u.id)) {
                    peers.addAll(g.members);
                }
            }
            peers.remove(u.id);
            for (int peer : peers) {
                ChatSocket.send(peer, "2401#" + u.id + "#" + u.dndStatus + "#" + Chat.field(u.dndMessage));
            }
            return StubServer.ok().put("dndStatus", u.dndStatus).put("dndMessage", u.dndMessage);
        }
    }

    // ---------------------------------------------------------------- Connect

    private static String urlEncoded(String s) throws Exception {
        // Form encoding in UTF-8: for example "Ann Marie" becomes "Ann+Marie".
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }

    /** "1" friends, "2" an invite is pending either way, "0" neither. */
    private static String friendStatus(int me, int other) {
        if (State.areFriends(me, other)) {
            return "1";
        }
        // getOrDefault with a fresh set avoids null without adding an entry to State.requests.
        // requests maps a recipient to the users who invited it, so both directions are tested.
        if (State.requests.getOrDefault(other, new LinkedHashSet<>()).contains(me)
                || State.requests.getOrDefault(me, new LinkedHashSet<>()).contains(other)) {
            return "2";
        }
        return "0";
    }

    /** A Connect entry; the app URL-decodes names and city. */
    private static JSONObject connectJson(int me, User u) throws Exception {
        // Only firstName, lastName and city are encoded; the other fields go out as stored.
        return new JSONObject().put("userId", "" + u.id).put("firstName", urlEncoded(u.firstName))
                .put("lastName", urlEncoded(u.lastName)).put("title", u.title).put("field", u.field)
                .put("employer", u.employer).put("city", urlEncoded(u.city)).put("state", u.state).put("country", u.country)
                .put("workEmail", u.email).put("lastSeen", "" + u.lastSeen).put("profileImageUrl", u.profileImageUrl)
                .put("friendStatus", friendStatus(me, u.id));
    }

    private static List<User> others(int me) {
        List<User> l = new ArrayList<>();
        for (User u : State.users.values()) {
            // Leaves out the caller and any user that State.blocked reports for the pair; the
            // order follows the iteration order of State.users.
            if (u.id != me && !State.blocked(me, u.id)) {
                l.add(u);
            }
        }
        return l;
    }

    private static JSONObject handShake(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            // A negative start becomes 0, and a size below 1 becomes 1 (50 when absent). Example:
            // with 120 others, start 100 and size 50 return entries 100 to 119 with isMoreData
            // "false" (150 ≥ 120), while start 0 returns 0 to 49 with "true".
            int start = Math.max(0, req.optInt("startLimit"));
            int size = Math.max(1, req.optInt("size", 50));
            List<User> all = others(me);
            JSONArray results = new JSONArray();
            for (int i = start; i < Math.min(all.size(), start + size); i++) {
                results.put(connectJson(me, all.get(i)));
            }
            return StubServer.ok().put("isMoreData", start + size < all.size() ? "true" : "false").put("results", results);
        }
    }

    private static JSONObject search(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            // This is a case-insensitive substring match over first name, last name and title
            // joined by spaces. An empty query matches every other user, and the result is never
            // paged.
            String q = req.optString("searchString").trim().toLowerCase(Locale.ROOT);
            JSONArray results = new JSONArray();
            for (User u : others(me)) {
                String text = (u.firstName + " " + u.lastName + " " + u.title).toLowerCase(Locale.ROOT);
                if (text.contains(q)) {
                    results.put(connectJson(me, u));
                }
            }
            return StubServer.ok().put("isMoreData", "false").put("results", results);
        }
    }

    // ---------------------------------------------------------------- friends

    private static JSONObject invite(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            User me = State.user(req.opt("userId"));
            User to = State.user(req.opt("friendId"));
            // Inviting oneself, or naming an unknown user, gives the same 404.
            if (me == null || to == null || me == to) {
                return StubServer.fail("404", "Unknown user");
            }
            if (!"0".equals(friendStatus(me.id, to.id)) || State.blocked(me.id, to.id)) {
                return StubServer.fail("605", ALREADY_SENT);
            }
            // The request is kept under the recipient's id, and the recipient is sent a 1802 push.
            State.requests.computeIfAbsent(to.id, k -> new LinkedHashSet<>()).add(me.id);
            ChatSocket.send(to.id, "1802#" + to.id + "#" + me.id + "#1");
            return StubServer.ok();
        }
    }

    private static JSONObject pending(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            JSONArray results = new JSONArray();
            // An empty list gives a 404 failure with NO_RESULT rather than an ok reply with an
            // empty array.
            for (int from : State.requests.getOrDefault(req.optInt("userId"), new LinkedHashSet<>())) {
                User u = State.users.get(from);
                results.put(profile(u).put("mobile", u.mobile));
            }
            if (results.length() == 0) {
                return StubServer.fail("404", NO_RESULT);
            }
            return StubServer.ok().put("results", results);
        }
    }

    private static JSONObject accept(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            int from = req.optInt("friendId");
            // Succeeds only if the friend's invite to this user was pending. Any invite the other
            // way is dropped as well before the pair become friends.
            if (!State.requests.getOrDefault(me, new LinkedHashSet<>()).remove(from)) {
                return StubServer.fail("404", NO_RESULT);
            }
            State.requests.getOrDefault(from, new LinkedHashSet<>()).remove(me);
            State.befriend(me, from);
            // The 1201 pushes are sent only when both users are online; otherwise no message about
            // the new friendship goes out.
            if (ChatSocket.isOnline(me) && ChatSocket.isOnline(from)) {
                ChatSocket.send(me, "1201#" + me + "#" + from + "#1");
                ChatSocket.send(from, "1201#" + from + "#" + me + "#1");
            }
            return StubServer.ok();
        }
    }

    private static JSONObject reject(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            // Only the pending request is removed; the inviter gets no push.
            if (!State.requests.getOrDefault(req.optInt("userId"), new LinkedHashSet<>()).remove(req.optInt("friendId"))) {
                return StubServer.fail("404", NO_RESULT);
            }
            return StubServer.ok();
        }
    }

    /** A friend as the friend and block lists give it, seen by user me. */
    private static JSONObject friendJson(int me, User u, boolean decodedNames) throws Exception {
        // urgent is true when the friend has sent any unread urgent message in the pair's
        // conversation. The time passed to lastMessage is the one State.friends holds for the
        // pair, or the friend's lastSeen when none is held.
        JSONObject o = profile(u);
        boolean urgent = false;
        for (State.Msg m : State.conversation(me, u.id, 0)) {
            urgent |= m.urgent && m.senderId == u.id && !m.read;
        }
        Long since = State.friends.getOrDefault(me, Map.of()).get(u.id);
        return o.put("firstName", decodedNames ? urlEncoded(u.firstName) : u.firstName)
                .put("lastName", decodedNames ? urlEncoded(u.lastName) : u.lastName).put("mobile", u.mobile)
                .put("urgentStatus", urgent ? "1" : "0").put("unReadChatCount", "" + State.unreadOf(me, u.id))
                .put("room", Chat.room(me, u.id)).put("publicAccount", u.publicAccount)
                .put("chatMessages", State.lastMessage(me, u.id, 0, since == null ? u.lastSeen : since));
    }

    private static JSONObject friendGroupList(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            if (State.users.get(me) == null) {
                return StubServer.fail("404", "Unknown user");
            }
            JSONArray friends = new JSONArray();
            for (int id : State.friendsOf(me)) {
                // Friends this user blocked are left out; groups are listed when this user is a
                // member.
                if (!State.blocks.getOrDefault(me, Set.of()).contains(id)) {
                    friends.put(friendJson(me, State.users.get(id), true));
                }
            }
            JSONArray groups = new JSONArray();
            for (Group g : State.groups.values()) {
                if (g.members.contains(me)) {
                    groups.put(Chat.groupJson(g, me));
                }
            }
            return StubServer.ok().put("results", new JSONArray().put(new JSONObject().put("friends", friends).put("groups", groups)));
        }
    }

    // ---------------------------------------------------------------- blocks

    /** {userId}: the users this user blocked. */
    private static JSONObject blockList(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            JSONArray results = new JSONArray();
            // Lists the users this user blocked, in the order they were blocked, with names not
            // URL-encoded (friendJson gets false).
            for (int id : State.blocks.getOrDefault(me, Set.of())) {
                results.put(friendJson(me, State.users.get(id), false));
            }
            return StubServer.ok().put("results", results);
        }
    }

    private static void setBlock(int me, int other, boolean block) {
        Set<Integer> mine = State.blocks.computeIfAbsent(me, k -> new LinkedHashSet<>());
        // The 2101 push goes out only when the set changed, so blocking twice or unblocking a user
        // who was not blocked sends nothing.
        if (block ? mine.add(other) : mine.remove(other)) {
            ChatSocket.send(other, "2101#" + other + "#" + me + "#" + (block ? "1" : "0"));
        }
    }

    /** {userId, friendId, blockStatus "1" block / "0" unblock} */
    private static JSONObject blockFriend(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            User other = State.user(req.opt("friendId"));
            if (State.users.get(me) == null || other == null) {
                return StubServer.fail("404", "Unknown user");
            }
            // Any blockStatus other than "1" unblocks.
            setBlock(me, other.id, "1".equals(req.optString("blockStatus")));
            return StubServer.ok().put("friendId", "" + other.id);
        }
    }

    /** {userId, blockStatus}: blocks or unblocks every friend that is a client (patient) account. */
    private static JSONObject blockAllClients(JSONObject req) throws Exception {
        synchronized (State.LOCK) {
            int me = req.optInt("userId");
            boolean block = "1".equals(req.optString("blockStatus"));
            // Already blocked users are added to the friends, so an unblock also reaches blocked
            // clients who are no longer friends. Only accounts with publicAccount "1", set by
            // signUp when no title was sent, are changed.
            Set<Integer> targets = new LinkedHashSet<>(State.friendsOf(me));
            targets.addAll(State.blocks.getOrDefault(me, Set.of()));
            for (int id : targets) {
                if ("1".equals(State.users.get(id).publicAccount)) {
                    setBlock(me, id, block);
                }
            }
            return StubServer.ok();
        }
    }
}
