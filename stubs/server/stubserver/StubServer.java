/*
 * Stands in for the app's backend: the HTTP API that app.network.ProfileApi and ApiService call.
 * A small JDK HttpServer on loopback, answering every path those interfaces declare in the
 * ResponseData shape {success, message, type_code, data}, doing the work on State (in memory,
 * seeded from seed.json). Tests start it in-process (StubServer.shared()); by hand:
 * java -cp target/test-classes:GSON_JAR stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The system property the app's HttpClientHolder reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "app.base_url";

    /** Paths answered without an access token (sign-in, registration, renewal, guest push). */
    static final Set<String> OPEN = Set.of("login", "login/google", "login/recover", "register",
            "register/google", "register/verify/name", "register/verify/email", "token/refresh", "push/daily/guest");

    /** One request: its JSON (or multipart text) fields, an uploaded file, and the caller. */
    static final class Req {
        final JsonObject body;
        final byte[] file;
        final String authorization;
        String fcmToken;
        State.Account me;

        Req(JsonObject body, byte[] file, String authorization) {
            this.body = body;
            this.file = file;
            this.authorization = authorization;
        }

        String str(String key) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
        }

        int num(String key, int fallback) {
            try {
                String v = str(key);
                return v == null ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    interface Route {
        JsonObject handle(Req req);
    }

    private static StubServer shared;

    private final HttpServer http;
    final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new Gson();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        AccountRoutes.register(routes, state);
        SocialRoutes.register(routes, state);
        StoreRoutes.register(routes, state);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 takes a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The JVM's one test server on a free loopback port; sets app.base_url to it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    /** Drops what earlier tests did: the seed data again. */
    public StubServer reset() {
        synchronized (state) {
            state.reset();
        }
        return this;
    }

    public String baseUrl() {
        return state.baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend on " + server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("media/")) {
                byte[] bytes = state.media(path.substring(6));
                send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "application/octet-stream");
                return;
            }
            Route route = routes.get(path);
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                reply(ex, 404, State.fail("Not found: " + path, 404));
                return;
            }
            Req req = parse(ex);
            req.fcmToken = ex.getRequestHeaders().getFirst("device-token-fcm");
            JsonObject answer;
            synchronized (state) {
                if (!OPEN.contains(path)) {
                    req.me = state.caller(req.authorization);
                    if (req.me == null) {
                        reply(ex, 401, State.fail("Unauthorized", 401));
                        return;
                    }
                    // the device's push token (header device-token-fcm; "null" before it has one)
                    if (req.fcmToken != null && !"null".equals(req.fcmToken)) req.me.fcmToken = req.fcmToken;
                }
                answer = route.handle(req);
            }
            reply(ex, answer.has("http_status") ? answer.remove("http_status").getAsInt() : 200, answer);
        } catch (RuntimeException e) {
            reply(ex, 500, State.fail("Server error: " + e, 500));
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (type != null && type.startsWith("multipart/form-data")) {
            return multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), auth);
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        return new Req(body, null, auth);
    }

    /** Text parts become fields; the part with a file name is the upload. */
    private static Req multipart(byte[] raw, String boundary, String auth) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        byte[] file = null;
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return new Req(fields, file, auth);
    }

    private void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
