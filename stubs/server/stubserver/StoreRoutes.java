/*
 * Stands in for the backend's paid side: the coin balance, the coin and VIP products and offers,
 * purchases reported by the app (coins added, VIP level set), video calls that spend coins
 * (type_code 100 when short), random video partners, the call history and the list of users online for video.
 */
package stubserver;

import static stubserver.State.array;
import static stubserver.State.fail;
import static stubserver.State.obj;
import static stubserver.State.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubserver.State.Account;
import stubserver.State.Item;
import stubserver.StubServer.Route;

final class StoreRoutes {

    private StoreRoutes() {
    }

    static void register(Map<String, Route> r, State s) {
        r.put("coin", q -> ok(obj("coin", s.coin(q.me))));
        r.put("store/coins", q -> ok(obj("store_coins", values(s.storeCoins), "coin", s.coin(q.me))));
        r.put("store/coin-offer", q -> {
            JsonObject best = s.storeCoins.values().stream().filter(c -> c.get("store_coin_promotion").getAsBoolean())
                    .findFirst().orElse(null);
            return best == null ? ok(obj()) : ok(obj("store_coin_offer", obj("store_coin_offer_id", best.get("store_coin_id"),
                    "store_coin_offer_headline", best.get("store_coin_headline"), "store_coin_offer_value", best.get("store_coin_value"),
                    "store_coin_offer_price", best.get("store_coin_price"), "store_coin_offer_id_offer", best.get("store_coin_token"))));
        });
        r.put("store/vip-offer", q -> {
            if (q.me.level >= State.VIP_LEVEL || s.storeVips.isEmpty()) return ok(obj());
            JsonObject vip = s.storeVips.values().iterator().next();
            return ok(obj("store_vip_offer", obj("store_vip_offer_id", vip.get("store_vip_id"),
                    "store_vip_offer_title", "VIP", "store_vip_offer_headline", vip.get("store_vip_headline"),
                    "store_vip_offer_period", vip.get("store_vip_period"), "store_vip_offer_sub_period", vip.get("store_vip_sub_period"),
                    "store_vips_slide", slides())));
        });
        r.put("vip", q -> ok(obj("store_vips", values(s.storeVips), "store_vips_slide", slides(), "user", s.user(q.me))));
        r.put("payment", q -> {
            String product = q.str("payment_product_id"), token = q.str("payment_purchase_token");
            if (token == null || "null".equals(token)) return fail("The purchase has no token", 0);
            if (s.payments.stream().anyMatch(p -> token.equals(p.body))) return fail("This purchase was already registered", 0);
            if ("2".equals(q.str("payment_purchase_state"))) return fail("The payment is pending", 0);
            JsonObject coins = s.storeCoins.get(product);
            JsonObject vip = s.storeVips.get(product);
            if (coins == null && vip == null) return fail("Unknown product", 0);
            Item payment = new Item(s.next(), q.me.id, product);
            payment.body = token;
            s.payments.add(payment);
            if (coins != null) {
                q.me.coins += Integer.parseInt(coins.get("store_coin_value").getAsString());
                return ok(obj("coin", s.coin(q.me)));
            }
            q.me.level = State.VIP_LEVEL;
            // 300: the subscription is active (the app closes the VIP store)
            return obj("success", true, "type_code", 300, "data", obj("user", s.user(q.me), "coin", s.coin(q.me)));
        });

        r.put("call", q -> {
            Account other = s.accounts.get(q.str("call_user_id"));
            if (other == null || other == q.me || s.blocked(q.me, other.id)) return fail("This user can't be called", 0);
            JsonObject config = obj("call_config_coin_value", State.CALL_COINS, "call_config_cc_coin_value", State.CALL_COINS,
                    "call_config_call_wait", 30, "call_config_blur", q.me.blur == 1, "call_config_gift_button", true);
            if (q.me.coins < State.CALL_COINS) {
                return fail("You don't have enough coins for a call", 100, obj("call_config", config, "coin", s.coin(q.me)));
            }
            q.me.coins -= State.CALL_COINS;
            return call(s, q.me, other, config, 3);
        });
        r.put("video/random", q -> {
            String genre = q.str("video_random_gender");
            int wanted = "MEN".equals(genre) ? 1 : "WOMEN".equals(genre) ? 2 : 0;
            JsonObject config = obj("call_config_call_wait", 30, "call_config_gender_men_value", State.RANDOM_COINS,
                    "call_config_gender_women_value", State.RANDOM_COINS, "call_config_gender_both_value", State.RANDOM_COINS);
            if (q.me.coins < State.RANDOM_COINS) {
                return fail("You don't have enough coins for a random video", 100, obj("call_config", config, "coin", s.coin(q.me)));
            }
            List<String> seen = List.of(String.valueOf(q.str("video_random_seen")).split(","));
            for (Account a : s.accounts.values()) {
                if (a == q.me || !a.online || s.blocked(q.me, a.id) || seen.contains(a.id)) continue;
                if (wanted != 0 && a.user.get("user_genre").getAsInt() != wanted) continue;
                q.me.coins -= State.RANDOM_COINS;
                return call(s, q.me, a, config, 5);
            }
            // nobody free yet: the app asks again
            return ok(obj("coin", s.coin(q.me)));
        });
        r.put("historic", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (Item c : State.page(s.calls, c -> (c.from.equals(q.me.id) || c.to.equals(q.me.id)) && s.user(c.other(q.me.id)) != null,
                    q.str("historic_id_offset"))) {
                out.add(s.historic(c, q.me.id));
            }
            return ok(obj("historical", array(out), "list_config", State.listConfig()));
        });
        r.put("video/online", q -> {
            List<JsonObject> all = new ArrayList<>();
            for (Account a : s.accounts.values()) {
                if (a == q.me || !a.online || s.blocked(q.me, a.id)) continue;
                JsonObject story = null;
                for (Item st : State.page(s.stories, st -> st.from.equals(a.id), null)) story = s.story(st);
                JsonObject user = s.user(a);
                user.addProperty("user_video_online_status", 1);
                all.add(obj("user", user, "story", story));
            }
            return ok(obj("Video_online_users", array(State.skip(all, q.str("users_offset"))), "list_config", State.listConfig()));
        });
    }

    /** A call from me to other (type 3 outgoing, 5 random): its channel with each side's token, and the rest the app reads. */
    private static JsonObject call(State s, Account me, Account other, JsonObject config, int type) {
        Item call = new Item(s.next(), me.id, other.id);
        call.type = type;
        s.calls.add(call);
        String channel = "call-" + call.seq;
        JsonObject story = null;
        for (Item st : State.page(s.stories, st -> st.from.equals(other.id), null)) story = s.story(st);
        return ok(obj("token_cc", obj("channel_name", channel, "token_mm", channel + "-" + me.id, "token_cc", channel + "-" + other.id),
                "call", obj("call_message_id", String.valueOf(call.seq), "call_user_id", other.id,
                        "call_invitation_user_id", me.id, "call_invitation_type", "video", "created_at", call.created),
                "call_config", config, "coin", s.coin(me), "historic", s.historic(call, me.id), "story", story,
                "user", s.user(other)));
    }

    private static JsonArray values(Map<String, JsonObject> products) {
        return array(new ArrayList<>(products.values()));
    }

    private static JsonArray slides() {
        return array(List.of(
                obj("store_vip_slide_title", "See who likes you", "store_vip_slide_subtitle", "All your likes and visits"),
                obj("store_vip_slide_title", "Read receipts", "store_vip_slide_subtitle", "Know when your messages are read"),
                obj("store_vip_slide_title", "Rewind", "store_vip_slide_subtitle", "Take back a pass")));
    }
}
