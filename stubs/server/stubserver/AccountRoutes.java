/*
 * Stands in for the backend's account side: sign-in (email, Google), registration, token renewal,
 * the user's own data, profiles (and the visit a view records), photos, preferences, location,
 * verification, stories, blocks, reports, help messages, settings, deleting the account, the
 * rating prompt, online status, home counters and the daily push.
 */
package stubserver;

import static stubserver.State.array;
import static stubserver.State.fail;
import static stubserver.State.obj;
import static stubserver.State.ok;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubserver.State.Account;
import stubserver.State.Item;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

/**
 * Fills the route table r with one handler per request path for sign-in, registration, the
 * requester's own data, profiles, photos, stories, blocks, reports, settings and home data. Each
 * handler is a lambda that reads fields from the request q, reads or changes the shared State s,
 * and returns a JSON reply built with ok, fail or obj. Sign-in and registration end in session,
 * which pairs the user with a token from State.login. Private helpers shared by several routes
 * check names and emails, add photos and pick stories and gifts, and counters and push derive the
 * home badges and the daily reminder from the unread messages, likes and visits.
 */
final class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /**
     * Letters of any script or spaces, 2 to 30 in all; digits, hyphens and apostrophes are
     * refused. Callers trim first, so " Ana " passes as "Ana", while "A" or blank input fails.
     */
    private static final Pattern NAME = Pattern.compile("^[\\p{L} ]{2,30}$");

    private AccountRoutes() {
    }

    /**
     * Handlers other than login, login/google, login/recover, register, the two register/verify
     * routes, register/google, token/refresh and push/daily/guest read q.me without a null check,
     * so they need the requesting account set on q.
     */
    static void register(Map<String, Route> r, State s) {
        // sign-in and registration
        r.put("login", q -> {
            Account a = s.byEmail(q.str("user_email"));
            // An account with no password, such as one made through register/google, cannot sign
            // in here. An unknown email and a wrong password get the same message and code 3.
            if (a == null || a.password == null || !a.password.equals(q.str("user_password"))) {
                return fail("Incorrect email or password", 3);
            }
            return session(s, a);
        });
        r.put("login/google", q -> {
            Account a = s.byGoogle(q.str("user_id_google"));
            // An unknown Google id fails with type_code 2000 and no message, unlike the code 3
            // that refused fields get.
            return a == null ? fail(null, 2000) : session(s, a);
        });
        // Only checks that the email belongs to an account; nothing in the state changes, and the
        // reply is built directly with obj.
        r.put("login/recover", q -> s.byEmail(q.str("user_email")) == null
                ? fail("No account uses this email", 3)
                : obj("success", true, "type_code", 0, "message", "We sent you an email to reset your password"));
        r.put("register/verify/name", q -> NAME.matcher(trim(q.str("user_name"))).matches()
                ? ok(null) : fail("Enter a name of 2 to 30 letters", 3));
        r.put("register/verify/email", q -> checkEmail(s, null, q.str("user_email")));
        r.put("register", q -> {
            if (!NAME.matcher(trim(q.str("user_name"))).matches()) return fail("Enter a name of 2 to 30 letters", 3);
            String email = q.str("user_email");
            // The email is optional: with none, the check is skipped and the account is made
            // without an email.
            if (email != null) {
                JsonObject bad = checkEmail(s, null, email);
                if (!bad.get("success").getAsBoolean()) return bad;
            }
            // newAccount has already created the account in the state before email and password
            // are set on it.
            Account a = newAccount(s, q);
            a.email = email;
            a.password = q.str("user_password");
            return session(s, a);
        });
        r.put("register/google", q -> {
            if (q.str("user_id_google") == null) return fail("Google account missing", 3);
            // A Google id can register only once; the email sent with it is stored without going
            // through checkEmail.
            if (s.byGoogle(q.str("user_id_google")) != null) return fail("This Google account is already registered", 3);
            Account a = newAccount(s, q);
            a.googleId = q.str("user_id_google");
            a.email = q.str("user_email");
            // The Google picture URL is used only when no uploaded image gave the account a photo
            // in newAccount.
            if (a.photos.isEmpty() && q.str("user_thumb") != null) addPhoto(s, a, q.str("user_thumb"));
            return session(s, a);
        });
        r.put("token/refresh", q -> {
            // Renewal takes both the refresh token and the request's authorization; a null result
            // gives a failure that also carries http_status 401.
            JsonObject token = s.refresh(q.str("refresh_token"), q.authorization);
            return token == null ? obj("success", false, "message", "Session expired", "type_code", 401, "http_status", 401)
                    : ok(obj("token", token));
        });

        // the user and profiles
        r.put("user", q -> ok(obj("user", s.self(q.me), "coin", s.coin(q.me))));
        r.put("profile/get", q -> ok(obj("user", s.self(q.me), "profile", s.profile(q.me), "photos", s.photos(q.me))));
        r.put("profile/view", q -> {
            Account o = s.accounts.get(q.str("profile_user_id"));
            // && binds tighter than ||, so this fails when the id is unknown, or when s.blocked
            // holds for the pair but o is not in the requester's own blocks list.
            if (o == null || s.blocked(q.me, o.id) && !q.me.blocks.contains(o.id)) return fail("This profile is not available", 0);
            // Viewing one's own profile records no visit. Each other view adds a new visit item
            // from viewer to viewed, so repeated views each count in counters.
            if (o != q.me) s.visits.add(new Item(s.next(), q.me.id, o.id));
            return ok(obj("user", s.user(o), "profile", s.profile(o), "photos", s.photos(o),
                    "stories", array(stories(s, o.id)), "like", obj("like_user_id", o.id, "like_liked", q.me.likes.contains(o.id)),
                    "block", s.block(q.me, o.id), "gifts_users", array(gifts(s, o.id)), "preference", s.preference(o)));
        });
        r.put("profile", q -> {
            for (String k : q.body.keySet()) {
                if (k.equals("user_id")) continue;
                // Keys are stored under a "profile_" prefix, so "job" and "profile_job" set the
                // same field. user_id is skipped above.
                String key = k.startsWith("profile_") ? k : "profile_" + k;
                String v = q.str(k);
                // a coded field sent as "0" or "null" is not given: the stored answer stays
                boolean text = key.equals("profile_profession") || key.equals("profile_about_me");
                // profession and about_me are free text, so they are stored even as null or "0",
                // which lets them be cleared.
                if (!text && (v == null || v.equals("0") || v.equals("null"))) continue;
                // Whole-number strings become JSON numbers ("175" becomes 175, "-3" becomes -3).
                // Anything else, including "1.5", stays a string.
                if (v != null && v.matches("-?\\d+")) q.me.profile.addProperty(key, Integer.parseInt(v));
                else q.me.profile.addProperty(key, v);
            }
            return ok(obj("profile", s.profile(q.me)));
        });
        r.put("profile/name", q -> {
            if (!NAME.matcher(trim(q.str("user_name"))).matches()) return fail("Enter a name of 2 to 30 letters", 3);
            q.me.user.addProperty("user_name", trim(q.str("user_name")));
            return ok(obj("user", s.user(q.me)));
        });
        // the places (from the known users' cities) whose city, state or country starts with the text
        r.put("profile/place", q -> {
            // Matching ignores case and surrounding spaces, and fewer than three characters after
            // trimming is refused.
            String text = trim(q.str("place")).toLowerCase();
            if (text.length() < 3) return fail("Type at least 3 letters", 3);
            List<JsonObject> places = new ArrayList<>();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (Account a : s.accounts.values()) {
                String city = str(a.user, "user_city"), state = str(a.user, "user_state"), country = str(a.user, "user_country");
                boolean match = false;
                // A place matches when any of its city, state or country starts with the text:
                // "par" matches city "Paris".
                for (String v : new String[] {city, state, country}) match |= v != null && v.toLowerCase().startsWith(text);
                // The city|state|country key keeps one entry per place however many users live
                // there; the order follows the accounts map.
                if (match && seen.add(city + "|" + state + "|" + country)) {
                    places.add(obj("city", city, "state", state, "country", country));
                }
            }
            return ok(obj("locations", array(places)));
        });
        r.put("profile/birthday", q -> {
            // Only the year counts, so month and day are ignored, and a missing year gives 18. The
            // age is not stored when under 18.
            int age = age(q.str("birthday"));
            if (age < 18) return fail("You must be at least 18 years old", 3);
            q.me.user.addProperty("user_age", age);
            return ok(obj("user", s.user(q.me)));
        });
        r.put("photo", q -> {
            // A missing image and an image storeBase64 could not store both lead to the refusal
            // below.
            String url = q.str("image") == null ? null : s.storeBase64(q.str("image"), "jpg");
            // a refused photo is an HTTP error (422, type_code 1000); the app's HttpErrorInterceptor throws on it
            if (url == null) {
                JsonObject refused = fail("This photo was refused", 1000);
                refused.addProperty("http_status", 422);
                return refused;
            }
            // addPhoto makes the account's first photo the main one.
            JsonObject photo = addPhoto(s, q.me, url);
            // "true" or "1" makes this photo the only main one by setting every other photo's flag
            // to 0.
            if ("true".equals(q.str("main")) || "1".equals(q.str("main"))) {
                q.me.photos.forEach(p -> p.addProperty("photo_main", p == photo ? 1 : 0));
            }
            return ok(obj("photo", photo, "user", s.user(q.me)));
        });
        r.put("photo/delete", q -> {
            // Ids are compared as strings; removeIf drops every photo with that id.
            boolean removed = q.me.photos.removeIf(p -> p.get("photo_id").getAsString().equals(q.str("photo_id")));
            if (!removed) return fail("Photo not found", 0);
            // When the main photo was removed and others remain, the first remaining one becomes
            // main.
            if (!q.me.photos.isEmpty() && q.me.photos.stream().noneMatch(p -> p.get("photo_main").getAsInt() == 1)) {
                q.me.photos.get(0).addProperty("photo_main", 1);
            }
            return ok(obj("photos", s.photos(q.me)));
        });
        r.put("preference/get", q -> ok(obj("preference", s.preference(q.me))));
        r.put("preference", q -> {
            for (String k : q.body.keySet()) {
                if (!k.startsWith("preference_")) continue;
                String v = q.str(k);
                // Numeric strings, decimals included, become doubles ("25" becomes 25.0). Other
                // values stay strings, and a null is stored as JSON null through Gson's
                // addProperty.
                if (v != null && v.matches("-?\\d+(\\.\\d+)?")) q.me.preference.addProperty(k, Double.parseDouble(v));
                else q.me.preference.addProperty(k, v);
            }
            return ok(obj("preference", s.preference(q.me)));
        });
        r.put("location", q -> {
            for (String k : new String[] {"city", "state", "country", "country_code"}) {
                // Only the fields sent overwrite user_city, user_state, user_country and
                // user_country_code. The coordinates are echoed in the reply, defaulting to 0, but
                // not stored.
                if (q.str(k) != null) q.me.user.addProperty("user_" + k, q.str(k));
            }
            return ok(obj("location", obj("city", q.str("city"), "state", q.str("state"), "country", q.str("country"),
                    "country_code", q.str("country_code"), "latitude", q.num("latitude", 0), "longitude", q.num("longitude", 0))));
        });

        // verification: 0 none, 1 verified, 2 in review (the app's "in progress"), 3 refused
        r.put("verification/get", q -> ok(obj("user_verification", obj("status", q.me.verification),
                "user_verification_config", obj("id", "pose-1", "type", 1, "media", s.baseUrl + "media/seed-pose.png"))));
        r.put("verification", q -> {
            String url = q.str("media") == null ? null : s.storeBase64(q.str("media"), "jpg");
            if (url == null) return fail("The picture could not be read", 3);
            // Any readable upload sets the status to 2 (in review), whatever it was, so a refused
            // user can send a new picture.
            q.me.verification = 2;
            return ok(obj("user_verification", obj("status", q.me.verification)));
        });

        // stories
        r.put("stories", q -> {
            // Without story_user_id, the requester's own stories are listed.
            String owner = q.str("story_user_id") != null ? q.str("story_user_id") : q.me.id;
            return ok(obj("stories", array(stories(s, owner)), "list_config", State.listConfig()));
        });
        r.put("story", q -> {
            if (q.file == null || q.file.length == 0) return fail("No video received", 3);
            // A story's from and to are both its owner.
            Item story = new Item(s.next(), q.me.id, q.me.id);
            story.body = s.store(q.file, "mp4");
            // key holds the owner's first photo URL, or null when the owner has no photo.
            story.key = q.me.photos.isEmpty() ? null : q.me.photos.get(0).get("photo_image").getAsString();
            s.stories.add(story);
            return ok(obj("story", s.story(story)));
        });
        // Only the requester's own stories can be deleted; story_id is matched against the story's
        // seq as text.
        r.put("story/delete", q -> s.stories.removeIf(st -> st.from.equals(q.me.id) && String.valueOf(st.seq).equals(q.str("story_id")))
                ? ok(null) : fail("Story not found", 0));

        // blocks, reports, help
        r.put("block", q -> {
            // Only existing accounts can be blocked. block/delete below does no such check and
            // replies ok even when nothing was blocked.
            if (!s.accounts.containsKey(q.str("block_user_id"))) return fail("User not found", 0);
            q.me.blocks.add(q.str("block_user_id"));
            return ok(obj("block", s.block(q.me, q.str("block_user_id"))));
        });
        r.put("block/delete", q -> {
            q.me.blocks.remove(q.str("block_user_id"));
            return ok(obj("block", s.block(q.me, q.str("block_user_id"))));
        });
        r.put("blocks", q -> {
            List<JsonObject> users = new ArrayList<>();
            // Ids are sorted, and accounts whose user is gone are skipped before the
            // users_blocked_offset paging is applied.
            q.me.blocks.stream().sorted().forEach(id -> { if (s.user(id) != null) users.add(s.user(id)); });
            return ok(obj("users", array(State.skip(users, q.str("users_blocked_offset"))), "list_config", State.listConfig()));
        });
        r.put("complaint", q -> {
            if (!s.accounts.containsKey(q.str("complaint_user_id"))) return fail("User not found", 0);
            // A report is an item from the reporter to the reported user, with complaint_type
            // defaulting to 0.
            Item report = new Item(s.next(), q.me.id, q.str("complaint_user_id"));
            report.type = q.num("complaint_type", 0);
            report.body = q.str("complaint_message");
            s.reports.add(report);
            return ok(null);
        });
        r.put("help", q -> {
            // The message must have at least 3 characters after trimming; it is stored as an item
            // addressed to "help", with type 1 by default.
            if (trim(q.str("message")).length() < 3) return fail("Write at least 3 characters", 3);
            Item msg = new Item(s.next(), q.me.id, "help");
            msg.type = q.num("type_message", 1);
            msg.body = q.str("message");
            s.help.add(msg);
            return ok(null);
        });

        // settings
        r.put("settings/notifications/get", q -> ok(obj("notification", notification(q.me))));
        r.put("settings/notifications", q -> {
            for (String k : new String[] {"message", "visit", "like", "call", "sound"}) {
                String v = q.str("notification_" + k);
                // Only the flags sent change: "true" or "1" becomes 1, any other value 0, and an
                // absent flag keeps its stored value.
                if (v != null) q.me.notification.addProperty("notification_" + k, "true".equals(v) || "1".equals(v) ? 1 : 0);
            }
            return ok(obj("notification", notification(q.me)));
        });
        r.put("settings/blur/get", q -> ok(obj("vblur", obj("vblur_status", q.me.blur))));
        r.put("settings/blur", q -> {
            String v = q.str("blur");
            // Unlike the notification flags, a missing blur value switches blur off.
            q.me.blur = "true".equals(v) || "1".equals(v) ? 1 : 0;
            return ok(obj("vblur", obj("vblur_status", q.me.blur)));
        });
        // An account with no email gets an empty object.
        r.put("settings/email/get", q -> q.me.email == null ? ok(obj())
                : ok(obj("user_email", obj("email", q.me.email, "status", q.me.emailStatus))));
        r.put("settings/email", q -> {
            // Passing q.me makes checkEmail refuse the user's current email with code 4, compared
            // without regard to case.
            JsonObject checked = checkEmail(s, q.me, q.str("user_email"));
            if (!checked.get("success").getAsBoolean()) return checked;
            q.me.email = q.str("user_email");
            q.me.emailStatus = 1;
            return ok(obj("user_email", obj("email", q.me.email, "status", q.me.emailStatus)));
        });
        r.put("settings/password", q -> {
            String old = q.str("password_old"), pw = q.str("password_new");
            // The old password is checked only when the account has one, so a Google account can
            // set its first password without it. Checks run in order: wrong old password is code
            // 1, same as old is 2, and fewer than 6 characters or a mismatched repeat is 3.
            if (q.me.password != null && !q.me.password.equals(old)) return fail("Your old password is not correct", 1);
            if (pw != null && pw.equals(old)) return fail("The new password must differ from the old one", 2);
            if (pw == null || pw.length() < 6 || !pw.equals(q.str("password_repeat_new"))) {
                return fail("The new password needs 6 characters, typed twice", 3);
            }
            q.me.password = pw;
            return ok(null);
        });
        r.put("account/delete", q -> {
            s.delete(q.me);
            return obj("success", true, "type_code", 0, "message", "Your account was deleted");
        });

        // home
        // status 1: not rated yet, so the app asks after fade_in seconds, counting fade_out down in the dialog
        r.put("valuation/check", q -> ok(obj("valuation", obj("valuation_user_id", q.me.id,
                "valuation_status", q.me.valuation == null ? 1 : 0, "valuation_version", 1,
                "valuation_time_fade_in", 60, "valuation_time_fade_out", 10))));
        r.put("valuation", q -> {
            int rating = q.num("valuation_rating", 0);
            // A missing rating reads as 0 and is refused like any value outside 1 to 5.
            if (rating < 1 || rating > 5) return fail("Choose 1 to 5 stars", 3);
            q.me.valuation = rating;
            q.me.valuationComment = q.str("valuation_comment");
            return ok(obj("valuation", obj("valuation_user_id", q.me.id, "valuation_status", 0)));
        });
        r.put("status", q -> {
            // An absent status or 1 marks the user online; any other number marks them offline.
            q.me.online = q.num("status", 1) == 1;
            return ok(null);
        });
        r.put("home", q -> ok(obj("notifications_number", counters(s, q.me), "user", s.self(q.me), "coin", s.coin(q.me))));
        r.put("push/daily", q -> ok(obj("push_notification", push(s, q.me))));
        r.put("push/daily/guest", q -> ok(obj("push_notification", push(s, null))));
    }

    /**
     * Each sign-in or registration gets a token from State.login.
     */
    private static JsonObject session(State s, Account a) {
        return ok(obj("user", s.self(a), "token", s.login(a)));
    }

    private static Account newAccount(State s, Req q) {
        // A missing gender reads as 1 and a missing search gender as 3 (both); a birthday with no
        // four-digit year gives age 18.
        Account a = s.create(trim(q.str("user_name")), age(q.str("user_birthday")), genre(q.num("user_gender", 1)),
                genre(q.num("user_gender_search", 3)));
        if (q.str("user_lastname") != null) a.user.addProperty("user_lastname", q.str("user_lastname"));
        if (q.str("image") != null) {
            String url = s.storeBase64(q.str("image"), "jpg");
            // An image that cannot be stored is skipped, and the account is still created.
            if (url != null) addPhoto(s, a, url);
        }
        return a;
    }

    /** The registration screens' gender codes (4 men, 2 women) as genres (1 men, 2 women, 3 both). */
    private static int genre(int code) {
        // Any code other than 4 passes unchanged.
        return code == 4 ? 1 : code;
    }

    /** Free and well formed: 7 when not an email, 4 when it is the user's own, 5 when another account has it. */
    private static JsonObject checkEmail(State s, Account me, String email) {
        // Checks run in order, format before ownership: "x@y" is code 7 even if the user already
        // uses that address.
        if (email == null || !EMAIL.matcher(email).matches()) return fail("Enter a valid email", 7);
        if (me != null && email.equalsIgnoreCase(me.email)) return fail("You already use this email", 4);
        if (s.byEmail(email) != null) return fail("This email is already in use", 5);
        return ok(null);
    }

    private static JsonObject addPhoto(State s, Account a, String url) {
        // photo_main is 1 only for the account's first photo; later photos need "main" on the
        // photo route to become main.
        JsonObject photo = obj("photo_id", String.valueOf(s.next()), "photo_user_id", a.id, "photo_image", url,
                "photo_main", a.photos.isEmpty() ? 1 : 0);
        a.photos.add(photo);
        return photo;
    }

    static String str(JsonObject o, String key) {
        // A missing key or a JSON null gives null; numbers come back as their text.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** Years since the birthday's four-digit year (any date format). */
    static int age(String birthday) {
        // The first run of four digits is taken as the year: "01/02/1995" gives 1995.
        Matcher m = birthday == null ? null : Pattern.compile("(\\d{4})").matcher(birthday);
        if (m == null || !m.find()) return 18;
        // A year later than the current one gives a negative age.
        return java.time.Year.now().getValue() - Integer.parseInt(m.group(1));
    }

    static String trim(String v) {
        // Callers can chain .matches, .length or .toLowerCase on the result without a null check.
        return v == null ? "" : v.trim();
    }

    private static List<JsonObject> stories(State s, String owner) {
        List<JsonObject> out = new ArrayList<>();
        // The owner's stories, in the order State.page returns them.
        for (Item st : State.page(s.stories, st -> st.from.equals(owner), null)) out.add(s.story(st));
        return out;
    }

    private static List<JsonObject> gifts(State s, String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.gifts.values()) {
            String id = g.get("gift_id").getAsString();
            // Counts type-2 messages to the owner whose key is this gift's id; gifts never
            // received are left out, and each other gift gets one entry with that count.
            long total = s.messages.stream().filter(m -> m.type == 2 && m.to.equals(owner) && id.equals(m.key)).count();
            if (total > 0) out.add(obj("gift_u_id", owner + "-" + id, "gift_u_user_id", owner, "gift_u_gift_id", id,
                    "gift_u_total", total, "gift_u_icon", g.get("gift_url").getAsString()));
        }
        return out;
    }

    private static JsonObject notification(Account a) {
        // The deep copy keeps the two added id fields out of the stored settings.
        JsonObject n = a.notification.deepCopy();
        n.addProperty("notification_id", a.id);
        n.addProperty("notification_user_id", a.id);
        return n;
    }

    /** Unread messages, likes and visits: the home badges. */
    static JsonObject counters(State s, Account a) {
        // Only unread items (read == 0) addressed to the account count.
        return obj("notification_number_message", s.messages.stream().filter(m -> m.to.equals(a.id) && m.read == 0).count(),
                "notification_number_like", s.likes.stream().filter(l -> l.to.equals(a.id) && l.read == 0).count(),
                "notification_number_visit", s.visits.stream().filter(v -> v.to.equals(a.id) && v.read == 0).count());
    }

    /** The day's reminder: what is unread, most telling first (message, like, visit), else a general one. */
    private static JsonObject push(State s, Account a) {
        // The general reminder, used for guests and when nothing is unread; building it takes a
        // value from s.next() even when it is not returned.
        JsonObject n = obj("id", String.valueOf(s.next()), "type", "other", "title", "New people are waiting",
                "description", "See who is online today");
        if (a == null) return n;
        // Each loop returns its first item, so an unread message wins over a like, and a like over
        // a visit. The description is the message body only for type-1 messages.
        for (Item m : State.page(s.messages, m -> m.to.equals(a.id) && m.read == 0, null)) {
            return obj("id", String.valueOf(m.seq), "type", "message", "title", "New message",
                    "description", m.type == 1 ? m.body : "", "user", s.user(m.from), "message", s.message(m, a.id));
        }
        for (Item l : State.page(s.likes, l -> l.to.equals(a.id) && l.read == 0, null)) {
            return obj("id", String.valueOf(l.seq), "type", "like", "title", "Someone likes you",
                    "user", s.user(l.from), "like", s.like(l, l.from, a.level >= State.VIP_LEVEL));
        }
        for (Item v : State.page(s.visits, v -> v.to.equals(a.id) && v.read == 0, null)) {
            return obj("id", String.valueOf(v.seq), "type", "visit", "title", "Someone visited your profile",
                    "user", s.user(v.from));
        }
        return n;
    }
}
