/*
 * Stands in for the backend's storage: accounts and sessions (tokens with expiry and refresh),
 * profiles, photos, preferences, likes, visits, matches, messages, stories, blocks, coins and the
 * rest, all in memory, seeded from seed.json. Also builds the JSON the app's models read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class State {

    /** Items per page, sent to the app as list_config.limit. */
    static final int PAGE = 10;
    /** Access token lifetime in minutes (expires_in). */
    static final int TOKEN_MINUTES = Integer.getInteger("stub.token_minutes", 60);
    /** Coins a call takes, and the VIP level a subscription gives. */
    static final int CALL_COINS = 20;
    /** Coins a random video partner takes. */
    static final int RANDOM_COINS = 10;
    static final int VIP_LEVEL = 3;

    static final class Account {
        String id, email, password, googleId, fcmToken;
        int coins, level = 1, blur, emailStatus = 1, verification;
        boolean online;
        JsonObject user = new JsonObject(), profile = new JsonObject(), preference = new JsonObject();
        JsonObject notification = new JsonObject();
        final List<JsonObject> photos = new ArrayList<>();
        final Set<String> likes = new HashSet<>(), dislikes = new HashSet<>(), blocks = new HashSet<>();
        Integer valuation;
        String valuationComment;
        /** The users list as it stood at the first page the app asked for (see the users route). */
        List<JsonObject> deck = new ArrayList<>();
    }

    /**
     * One record between two users (like, visit, match, message, call, story, report, payment): seq
     * orders them; read is the receiver's read state (for a match, the first user's; value the second's).
     */
    static final class Item {
        final long seq;
        final String from, to, created;
        int type, read, value;
        String body, duration, key;
        Item(long seq, String from, String to) {
            this.seq = seq;
            this.from = from;
            this.to = to;
            this.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        String other(String me) {
            return me.equals(from) ? to : from;
        }
    }

    static final class Session {
        String access, refresh, userId;
        long issued;
    }

    final String baseUrl;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Item> likes = new ArrayList<>(), visits = new ArrayList<>(), matches = new ArrayList<>(),
            messages = new ArrayList<>(), calls = new ArrayList<>(), stories = new ArrayList<>(),
            reports = new ArrayList<>(), help = new ArrayList<>(), payments = new ArrayList<>();
    final Map<String, JsonObject> gifts = new LinkedHashMap<>(), storeCoins = new LinkedHashMap<>(),
            storeVips = new LinkedHashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    private long seq, userSeq;

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    /** Back to the seed: every account, record and session made since is dropped. */
    void reset() {
        accounts.clear();
        sessions.clear();
        for (List<Item> items : List.of(likes, visits, matches, messages, calls, stories, reports, help, payments)) {
            items.clear();
        }
        gifts.clear();
        storeCoins.clear();
        storeVips.clear();
        media.clear();
        seq = 0;
        userSeq = 0;
        seed();
    }

    long next() {
        return ++seq;
    }

    // ---- sessions -------------------------------------------------------------------------

    /** A new session for the account: the token JSON the app stores. */
    JsonObject login(Account a) {
        Session s = new Session();
        s.access = UUID.randomUUID().toString();
        s.refresh = UUID.randomUUID().toString();
        s.userId = a.id;
        s.issued = System.currentTimeMillis();
        sessions.put(s.access, s);
        return tokenJson(s);
    }

    static JsonObject tokenJson(Session s) {
        return obj("access_token", s.access, "refresh_token", s.refresh, "token_type", "Bearer",
                "expires_in", TOKEN_MINUTES, "expires_timestamp", s.issued);
    }

    Session session(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return sessions.get(authorization.substring(7));
    }

    /** The caller of an authorised request, or null when its token is unknown or expired. */
    Account caller(String authorization) {
        Session s = session(authorization);
        if (s == null || System.currentTimeMillis() > s.issued + TOKEN_MINUTES * 60000L) return null;
        return accounts.get(s.userId);
    }

    /** Replaces a session (found by refresh token, else by its access token) with a new one. */
    JsonObject refresh(String refreshToken, String authorization) {
        Session old = null;
        for (Session s : sessions.values()) {
            if (refreshToken != null && refreshToken.equals(s.refresh)) old = s;
        }
        if (old == null && refreshToken == null) old = session(authorization);
        if (old == null || !accounts.containsKey(old.userId)) return null;
        sessions.remove(old.access);
        return login(accounts.get(old.userId));
    }

    void logout(Account a) {
        sessions.values().removeIf(s -> s.userId.equals(a.id));
    }

    // ---- accounts -------------------------------------------------------------------------

    Account byEmail(String email) {
        for (Account a : accounts.values()) if (email != null && email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    Account byGoogle(String googleId) {
        for (Account a : accounts.values()) if (googleId != null && googleId.equals(a.googleId)) return a;
        return null;
    }

    Account create(String name, int age, int genre, int genreSearch) {
        Account a = new Account();
        a.id = String.valueOf(++userSeq);
        a.user = obj("user_name", name, "user_age", age, "user_genre", genre, "user_language", "en",
                "user_city", "", "user_state", "", "user_country", "");
        a.preference = obj("preference_genre", genreSearch, "preference_age_of", 18, "preference_age_up_to", 99,
                "preference_kilometer", 100, "preference_my_country", 0);
        a.notification = obj("notification_message", 1, "notification_visit", 1, "notification_like", 1,
                "notification_call", 1, "notification_sound", 1);
        a.coins = 50;
        accounts.put(a.id, a);
        return a;
    }

    void delete(Account a) {
        logout(a);
        accounts.remove(a.id);
        for (List<Item> list : List.of(likes, visits, matches, messages, calls, stories)) {
            list.removeIf(i -> a.id.equals(i.from) || a.id.equals(i.to));
        }
        for (Account o : accounts.values()) {
            o.likes.remove(a.id);
            o.dislikes.remove(a.id);
            o.blocks.remove(a.id);
        }
    }

    boolean blocked(Account a, String otherId) {
        Account o = accounts.get(otherId);
        return a.blocks.contains(otherId) || (o != null && o.blocks.contains(a.id));
    }

    // ---- JSON the app's models read -------------------------------------------------------

    JsonObject user(Account a) {
        JsonObject u = a.user.deepCopy();
        u.addProperty("user_id", a.id);
        u.addProperty("user_level", a.level);
        u.addProperty("user_online", a.online);
        u.addProperty("user_verified", a.verification == 1);
        JsonObject main = a.photos.stream().filter(p -> p.get("photo_main").getAsInt() == 1).findFirst()
                .orElse(a.photos.isEmpty() ? null : a.photos.get(0));
        if (main != null) u.addProperty("user_thumb", main.get("photo_image").getAsString());
        return u;
    }

    /** The user as its owner sees it (with the email). */
    JsonObject self(Account a) {
        JsonObject u = user(a);
        if (a.email != null) u.addProperty("user_email", a.email);
        return u;
    }

    JsonObject user(String id) {
        Account a = accounts.get(id);
        return a == null ? null : user(a);
    }

    JsonObject coin(Account a) {
        return obj("coin_id", a.id, "coin_qt", a.coins);
    }

    JsonObject profile(Account a) {
        JsonObject p = a.profile.deepCopy();
        p.addProperty("profile_id", a.id);
        p.addProperty("profile_user_id", a.id);
        return p;
    }

    JsonObject preference(Account a) {
        JsonObject p = a.preference.deepCopy();
        p.addProperty("preference_id", a.id);
        p.addProperty("preference_user_id", a.id);
        return p;
    }

    JsonArray photos(Account a) {
        JsonArray out = new JsonArray();
        a.photos.forEach(out::add);
        return out;
    }

    /** A message as the app's Message reads it; message_media holds its kind (1 text, 2 gift, 3 image, 4 audio), message_read 1 while the addressee has not read it. */
    JsonObject message(Item m, String viewer) {
        JsonObject o = obj("message_id", String.valueOf(m.seq), "message_from", m.from, "message_to", m.to,
                "message_send_id", m.from, "message_body", m.body, "message_media", String.valueOf(m.type),
                "message_read", m.read == 0 ? 1 : 0, "created_at", m.created, "message_created_offset", String.valueOf(m.seq));
        if (m.duration != null) o.addProperty("message_media_audio_duration", m.duration);
        JsonObject other = user(m.other(viewer));
        if (other != null) o.add("user", other);
        return o;
    }

    JsonObject like(Item l, String shownUser, boolean visible) {
        return obj("like_id", String.valueOf(l.seq), "like_user_id", shownUser, "like_liked", true,
                // like_read as the app reads it (LikeReadType): 1 while not seen in the list yet, then 0
                "like_visible", visible, "like_read", l.read == 0 ? 1 : 0, "created_at", l.created,
                "like_created_offset", String.valueOf(l.seq), "user", user(shownUser));
    }

    /** A match as the app reads it; match_read 1 until the viewer opened the chat. */
    JsonObject match(Item m, String viewer) {
        return obj("match_id", String.valueOf(m.seq), "match_user_id", m.other(viewer), "match_matched", "1",
                "match_read", (viewer.equals(m.from) ? m.read : m.value) == 0 ? 1 : 0, "match_status", 1, "created_at", m.created,
                "match_created_offset", String.valueOf(m.seq), "user", user(m.other(viewer)));
    }

    JsonObject story(Item s) {
        return obj("story_id", String.valueOf(s.seq), "story_user_id", s.from, "story_video", s.body,
                "story_image", s.key, "story_read", s.read, "created_at", s.created, "user", user(s.from));
    }

    JsonObject historic(Item c, String viewer) {
        return obj("historic_id", String.valueOf(c.seq), "historic_user_id", viewer,
                "historic_user_id_historic", c.other(viewer), "historic_call_made_by", c.from,
                "historic_call_type", c.type == 3 && !viewer.equals(c.from) ? 1 : c.type, "historic_call_time", c.value, "created_at", c.created,
                "historic_id_offset", String.valueOf(c.seq), "user", user(c.other(viewer)));
    }

    JsonObject block(Account me, String otherId) {
        Account o = accounts.get(otherId);
        return obj("block_id", me.id + "-" + otherId, "block_user_id", otherId,
                "block_blocked", me.blocks.contains(otherId), "block_blocked_me", o != null && o.blocks.contains(me.id));
    }

    static JsonObject listConfig() {
        return obj("limit", PAGE, "position_ad", 0, "time", System.currentTimeMillis(), "is_head_title", true);
    }

    /** Items newest first, older than the offset (a seq) when one is given, one page. */
    static List<Item> page(List<Item> items, Predicate<Item> keep, String olderThan) {
        long before = parse(olderThan, Long.MAX_VALUE);
        List<Item> out = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Item it = items.get(i);
            if (it.seq < before && keep.test(it)) out.add(it);
        }
        return out;
    }

    /** One page of a list starting at a count offset ("users_offset", "match_offset"). */
    static <T> List<T> skip(List<T> all, String offset) {
        int from = (int) Math.min(all.size(), Math.max(0, parse(offset, 0)));
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static long parse(String v, long fallback) {
        try {
            return v == null ? fallback : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- media ----------------------------------------------------------------------------

    /** Stores uploaded bytes (or Base64 text) and gives the URL they are served at. */
    String store(byte[] bytes, String extension) {
        String name = next() + "." + extension;
        media.put(name, bytes);
        return baseUrl + "media/" + name;
    }

    String storeBase64(String base64, String extension) {
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            return bytes.length == 0 ? null : store(bytes, extension);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Stored bytes; seed pictures are a one-pixel PNG. */
    byte[] media(String name) {
        if (name.startsWith("seed-")) return Base64.getDecoder().decode(PIXEL);
        return media.get(name);
    }

    private static final String PIXEL =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNk+A8AAQUBAScY42YAAAAASUVORK5CYII=";

    // ---- replies --------------------------------------------------------------------------

    static JsonObject ok(JsonObject data) {
        JsonObject r = obj("success", true, "type_code", 0);
        if (data != null) r.add("data", data);
        return r;
    }

    static JsonObject fail(String message, int typeCode) {
        return obj("success", false, "message", message, "type_code", typeCode);
    }

    static JsonObject fail(String message, int typeCode, JsonObject data) {
        JsonObject r = fail(message, typeCode);
        r.add("data", data);
        return r;
    }

    /** A JSON object from key, value pairs (nulls left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    // ---- seed -----------------------------------------------------------------------------

    private void seed() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = s.getAsJsonObject("user");
            JsonObject pref = s.getAsJsonObject("preference");
            Account a = create(u.get("user_name").getAsString(), u.get("user_age").getAsInt(),
                    u.get("user_genre").getAsInt(), pref.get("preference_genre").getAsInt());
            a.user = u;
            a.preference = pref;
            a.email = s.get("email").getAsString();
            a.password = s.get("password").getAsString();
            a.googleId = s.has("google_id") ? s.get("google_id").getAsString() : null;
            a.coins = s.get("coins").getAsInt();
            a.level = s.get("level").getAsInt();
            a.online = s.get("online").getAsBoolean();
            a.profile = s.getAsJsonObject("profile");
            a.photos.add(obj("photo_id", String.valueOf(next()), "photo_user_id", a.id,
                    "photo_image", baseUrl + "media/seed-" + a.id + ".png", "photo_main", 1));
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            JsonArray pair = e.getAsJsonArray();
            SocialRoutes.like(this, byEmail(pair.get(0).getAsString()), byEmail(pair.get(1).getAsString()).id);
        }
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("gift_url", baseUrl + "media/seed-gift-" + g.get("gift_id").getAsString() + ".png");
            g.addProperty("gift_icon", g.get("gift_url").getAsString());
            gifts.put(g.get("gift_id").getAsString(), g);
        }
        for (JsonElement e : seed.getAsJsonArray("store_coins")) {
            storeCoins.put(e.getAsJsonObject().get("store_coin_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("store_vips")) {
            storeVips.put(e.getAsJsonObject().get("store_vip_id").getAsString(), e.getAsJsonObject());
        }
    }
}
