/*
 * Stands in for the backend's social side: the users list by preference (and nearby), likes
 * (a mutual like makes a match), dislikes, likes received and sent, visits, matches, and
 * conversations with their messages (text, image, audio, gift) with read state and paging.
 */
package stubserver;

import static stubserver.State.array;
import static stubserver.State.fail;
import static stubserver.State.obj;
import static stubserver.State.ok;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.State.Account;
import stubserver.State.Item;
import stubserver.StubServer.Route;

final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(Map<String, Route> r, State s) {
        // The app's offset counts the users it received, so pages after the first come from the list
        // as it stood at the first one: users liked or passed meanwhile keep their places in it.
        r.put("users", q -> {
            if (State.parse(q.str("users_offset"), 0) <= 0) q.me.deck = candidates(s, q.me, false);
            return ok(obj("users", array(State.skip(q.me.deck, q.str("users_offset"))), "list_config", State.listConfig()));
        });
        r.put("nearby", q -> ok(obj("users", array(State.skip(candidates(s, q.me, true), q.str("users_offset"))),
                "list_config", State.listConfig())));
        r.put("like", q -> {
            String other = q.str("like_user_id");
            if (!s.accounts.containsKey(other) || other.equals(q.me.id) || s.blocked(q.me, other)) {
                return fail("This user can't be liked", 0);
            }
            Item match = like(s, q.me, other);
            JsonObject data = obj("like", obj("like_user_id", other, "like_liked", true));
            if (match != null) data.add("matches", array(List.of(s.match(match, q.me.id))));
            // 50: liked, but the user has no photo yet (the app asks to add one)
            return q.me.photos.isEmpty() ? obj("success", true, "type_code", 50, "data", data) : ok(data);
        });
        r.put("dislike", q -> {
            String other = q.str("dislike_user_id") != null ? q.str("dislike_user_id") : q.str("like_user_id");
            if (!s.accounts.containsKey(other)) return fail("User not found", 0);
            q.me.dislikes.add(other);
            return ok(null);
        });

        // likes received (unlocked by VIP or by an advert), likes sent, visits
        r.put("likes", q -> {
            boolean vip = q.me.level >= State.VIP_LEVEL;
            List<JsonObject> out = new ArrayList<>();
            for (Item l : State.page(s.likes, l -> l.to.equals(q.me.id) && !s.blocked(q.me, l.from), q.str("like_created_offset"))) {
                out.add(s.like(l, l.from, vip || l.value == 1));
                l.read = 1;
            }
            return ok(obj("likes", array(out), "list_config", State.listConfig()));
        });
        r.put("likes/sent", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (Item l : State.page(s.likes, l -> l.from.equals(q.me.id), q.str("like_created_offset"))) {
                out.add(s.like(l, l.to, true));
            }
            return ok(obj("likes", array(out), "list_config", State.listConfig()));
        });
        r.put("likes/advert", q -> {
            // type "visit": an advert watched for a visit unlocks that user's visits
            if ("visit".equals(q.str("type"))) {
                boolean found = false;
                for (Item v : s.visits) {
                    if (v.to.equals(q.me.id) && v.from.equals(q.str("advert_user_id"))) {
                        v.value = 1;
                        v.read = 1;
                        found = true;
                    }
                }
                return found ? ok(null) : fail("Visit not found", 0);
            }
            for (Item l : s.likes) {
                if (l.to.equals(q.me.id) && l.from.equals(q.str("advert_user_id"))) {
                    l.value = 1;
                    l.read = 1;
                    return ok(obj("like", s.like(l, l.from, true)));
                }
            }
            return fail("Like not found", 0);
        });
        r.put("visits", q -> {
            boolean vip = q.me.level >= State.VIP_LEVEL;
            List<JsonObject> out = new ArrayList<>();
            for (Item v : State.page(s.visits, v -> v.to.equals(q.me.id) && !s.blocked(q.me, v.from), q.str("visit_created_offset"))) {
                out.add(obj("visit_id", String.valueOf(v.seq), "visit_user_id", v.from, "visit_visible", vip || v.value == 1,
                        "visit_read", v.read == 0 ? 1 : 0, "created_at", v.created, "visit_created_offset", String.valueOf(v.seq),
                        "user", s.user(v.from)));
                v.read = 1;
            }
            return ok(obj("visits", array(out), "list_config", State.listConfig()));
        });

        // matches and conversations
        r.put("matches", q -> {
            List<JsonObject> all = new ArrayList<>();
            for (int i = s.matches.size() - 1; i >= 0; i--) {
                Item m = s.matches.get(i);
                if ((m.from.equals(q.me.id) || m.to.equals(q.me.id)) && !s.blocked(q.me, m.other(q.me.id))) {
                    all.add(s.match(m, q.me.id));
                }
            }
            long received = s.likes.stream().filter(l -> l.to.equals(q.me.id)).count();
            return ok(obj("matches", array(State.skip(all, q.str("match_offset"))), "list_config", State.listConfig(),
                    "like", obj("like_like_count", received, "like_ilike_count", q.me.likes.size(),
                            "like_visible", q.me.level >= State.VIP_LEVEL)));
        });
        r.put("conversations", q -> {
            Map<String, Item> last = new LinkedHashMap<>();
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                Item m = s.messages.get(i);
                if ((m.from.equals(q.me.id) || m.to.equals(q.me.id)) && !s.blocked(q.me, m.other(q.me.id))) {
                    last.putIfAbsent(m.other(q.me.id), m);
                }
            }
            List<JsonObject> all = new ArrayList<>();
            last.values().forEach(m -> all.add(s.message(m, q.me.id)));
            return ok(obj("messages", array(State.skip(all, q.str("message_offset"))), "list_config", State.listConfig()));
        });
        r.put("messages", q -> {
            String other = q.me.id.equals(q.str("message_to")) ? q.str("message_from") : q.str("message_to");
            List<JsonObject> out = new ArrayList<>();
            for (Item m : State.page(s.messages, m -> between(m, q.me.id, other), q.str("message_last_date"))) {
                out.add(s.message(m, q.me.id));
            }
            markRead(s, q.me.id, other);
            long sent = s.messages.stream().filter(m -> between(m, q.me.id, other) && m.from.equals(q.me.id)).count();
            return ok(obj("messages", array(out), "block", s.block(q.me, other), "list_config", State.listConfig(),
                    "message_config", obj("audio_enabled", true, "image_enabled", true, "message_count_from", sent,
                            "message_count_to", s.messages.stream().filter(m -> between(m, q.me.id, other)).count() - sent,
                            "message_limit_init", State.PAGE, "message_last_time_ms", 5000, "aa_enabled", false),
                    "gifts", array(new ArrayList<>(s.gifts.values()))));
        });
        r.put("messages/last", q -> {
            String other = q.str("message_to");
            long after = State.parse(q.str("message_last_date"), 0);
            List<JsonObject> fresh = new ArrayList<>();
            Item mine = null;
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                Item m = s.messages.get(i);
                if (!between(m, q.me.id, other)) continue;
                if (m.from.equals(other) && m.seq > after) fresh.add(s.message(m, q.me.id));
                if (mine == null && m.from.equals(q.me.id)) mine = m;
            }
            markRead(s, q.me.id, other);
            return ok(obj("messages", array(fresh), "message", mine == null ? null : s.message(mine, q.me.id)));
        });
        r.put("message/text", q -> {
            String body = AccountRoutes.trim(q.str("message_body"));
            if (body.isEmpty()) return fail("Write a message", 0);
            return send(s, q.me, q.str("message_to"), 1, body, null);
        });
        r.put("message/image", q -> {
            String url = q.str("message_media") == null ? null : s.storeBase64(q.str("message_media"), "jpg");
            return url == null ? fail("The image could not be read", 0) : send(s, q.me, q.str("message_to"), 3, url, null);
        });
        r.put("message/media", q -> q.file == null || q.file.length == 0 ? fail("No audio received", 0)
                : send(s, q.me, q.str("message_to"), 4, s.store(q.file, "mp4"), q.str("message_media_audio_duration")));
        r.put("message/gift", q -> {
            JsonObject gift = s.gifts.get(q.str("gift_id"));
            if (gift == null) return fail("Gift not found", 0);
            int price = gift.get("gift_value").getAsInt();
            if (q.me.coins < price) return fail("You don't have enough coins", 100, obj("coin", s.coin(q.me), "gift", gift));
            JsonObject answer = send(s, q.me, q.str("message_to"), 2, gift.get("gift_url").getAsString(), null);
            if (answer.get("success").getAsBoolean()) {
                q.me.coins -= price;
                s.messages.get(s.messages.size() - 1).key = q.str("gift_id");
                answer.getAsJsonObject("data").add("coin", s.coin(q.me));
                answer.getAsJsonObject("data").add("gift", gift);
            }
            return answer;
        });
        r.put("message/delete", q -> {
            // the conversation with the other party of the row's message; a lone message_id deletes that message
            String other = q.me.id.equals(q.str("message_to")) ? q.str("message_from") : q.str("message_to");
            String id = q.str("message_id");
            boolean removed = other != null ? s.messages.removeIf(m -> between(m, q.me.id, other))
                    : s.messages.removeIf(m -> String.valueOf(m.seq).equals(id) && (m.from.equals(q.me.id) || m.to.equals(q.me.id)));
            return removed ? ok(null) : fail("Conversation not found", 0);
        });
    }

    /** Records a like; when the other user already likes back, a match. */
    static Item like(State s, Account me, String other) {
        if (!me.likes.add(other)) return null;
        me.dislikes.remove(other);
        s.likes.add(new Item(s.next(), me.id, other));
        Account o = s.accounts.get(other);
        if (o == null || !o.likes.contains(me.id)) return null;
        Item match = new Item(s.next(), me.id, other);
        s.matches.add(match);
        return match;
    }

    /** Users the preference shows (genre, ages, own country when asked), not yet liked, passed or blocked. */
    private static List<JsonObject> candidates(State s, Account me, boolean nearby) {
        JsonObject p = me.preference;
        int genre = p.has("preference_genre") ? p.get("preference_genre").getAsInt() : 3;
        int from = p.has("preference_age_of") ? p.get("preference_age_of").getAsInt() : 18;
        int to = p.has("preference_age_up_to") ? p.get("preference_age_up_to").getAsInt() : 99;
        boolean ownCountry = p.has("preference_my_country") && p.get("preference_my_country").getAsInt() == 1;
        String country = me.user.has("user_country") ? me.user.get("user_country").getAsString() : "";
        String city = me.user.has("user_city") ? me.user.get("user_city").getAsString() : "";
        List<JsonObject> near = new ArrayList<>(), rest = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            int age = a.user.get("user_age").getAsInt();
            boolean shown = a != me && !s.blocked(me, a.id) && (nearby || !me.likes.contains(a.id) && !me.dislikes.contains(a.id))
                    && (genre == 3 || genre == a.user.get("user_genre").getAsInt()) && age >= from && age <= to
                    && (!ownCountry && !nearby || country.equals(a.user.get("user_country").getAsString()));
            if (!shown) continue;
            JsonObject u = s.user(a);
            if (!nearby || city.equals(a.user.get("user_city").getAsString())) near.add(u);
            else rest.add(u);
        }
        near.addAll(rest);
        return near;
    }

    private static boolean between(Item m, String a, String b) {
        return m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a);
    }

    private static void markRead(State s, String me, String other) {
        s.messages.stream().filter(m -> m.from.equals(other) && m.to.equals(me)).forEach(m -> m.read = 1);
        s.matches.stream().filter(m -> between(m, me, other)).forEach(m -> {
            if (m.from.equals(me)) m.read = 1; else m.value = 1;
        });
    }

    /** Stores a message; 1 in type_code when the two are no match yet (the message waits as a request). */
    private static JsonObject send(State s, Account me, String to, int type, String body, String duration) {
        if (to == null || !s.accounts.containsKey(to) || to.equals(me.id)) return fail("User not found", 0);
        if (s.blocked(me, to)) return fail("You can't send messages to this user", 0);
        Item m = new Item(s.next(), me.id, to);
        m.type = type;
        m.body = body;
        m.duration = duration;
        s.messages.add(m);
        boolean matched = s.matches.stream().anyMatch(x -> between(x, me.id, to));
        return obj("success", true, "type_code", matched ? 0 : 1, "data", obj("message", s.message(m, me.id)));
    }
}
