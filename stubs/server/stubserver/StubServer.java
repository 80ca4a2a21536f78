/*
 * Stand-in for the servers the app talks to (test code only; the real ones can't be had). One
 * HTTPS server on 127.0.0.1:443 with the self-signed certificate in stubs/server/stub.jks (store
 * password "changeit"), and stubs/hosts points every host below at this machine. It computes its
 * answers from the request and the files in stubs/server/data (see Feed for the feed rules):
 *   www.app-host.example     GET  /cache/mob_data.js.gz   main feed (gzip JSON, Feed)
 *                            GET  /cache/mob_news.js.gz   newest NEWS_PAGE news items (gzip JSON)
 *   www.currency-feed.example POST /mobile.php?act=      signed JSON: get_more_news, get_ranges,
 *                                                         set_ranges (bad sign: 403)
 *   www.rates-portal.example GET  /cbr/mobile_cb.php      central-bank archive page (gzip HTML)
 *   www.auth-server.example  POST /auth_mob.php           users by (type, id), numbered from 1
 *   api.rates-host.example   POST /registerdevice.php     FCM token registrations
 *   www.rates-service.example POST /mob_error.php         error reports
 * and plain stand-ins of the sign-in services (not rebuilt), whose accounts are data/people.csv:
 *   login.yandex.ru /info (Authorization: OAuth <token>), avatars.yandex.net/get-yapic/<id>/...
 *   and api.vk.com/images/<id>.png (a PNG drawn in one colour), api.vk.com POST /method/users.get.
 * Signatures are sha256hex(message + SALT), as the app signs. The server lives once per JVM: a
 * copy loaded by another class loader (e.g. Robolectric's sandbox) hands on to the one of the
 * system class loader. Tests read the stored state back and can make the next answer fail.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String SALT = "YOUR_SIGN_SALT";
    public static final int NEWS_PAGE = 10;
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StubServer instance;

    private final Object peer; // the system class loader's server, when this copy hands on to it
    private HttpsServer server;
    private Path data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, double[]>> ranges = new ConcurrentHashMap<>();
    private final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> registrations = new ConcurrentHashMap<>();
    private final List<Map<String, String>> users = Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> failures = Collections.synchronizedList(new ArrayList<>());

    private record Reply(int status, String type, byte[] body) {
    }

    private StubServer(Object peer) {
        this.peer = peer;
    }

    /** Starts the server once per JVM, with stubs/server/stub.jks found from the working dir. */
    public static synchronized StubServer start() {
        return start(null);
    }

    /** Starts the server once per JVM; keystore is the path of stub.jks (null: look it up). */
    public static synchronized StubServer start(String keystore) {
        if (instance != null) return instance;
        ClassLoader system = ClassLoader.getSystemClassLoader();
        try {
            Class<?> own = Class.forName(StubServer.class.getName(), true, system);
            if (own != StubServer.class) {
                instance = new StubServer(own.getMethod("start", String.class).invoke(null, keystore));
                return instance;
            }
        } catch (ClassNotFoundException e) {
            // not on the system class path: this copy serves
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StubServer s = new StubServer(null);
        try {
            s.listen(keystore);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        instance = s;
        return s;
    }

    private void listen(String keystore) throws Exception {
        Path jks = keystore != null ? Paths.get(keystore) : Paths.get("stubs/server/stub.jks");
        String trust = System.getProperty("javax.net.ssl.trustStore");
        if (!Files.exists(jks) && trust != null) jks = Paths.get(trust);
        data = jks.toAbsolutePath().getParent().resolve("data");
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(jks)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public synchronized void stop() {
        if (peer != null) call("stop");
        else if (server != null) server.stop(0);
        server = null;
        synchronized (StubServer.class) {
            instance = null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T call(String name, Object... args) {
        try {
            for (java.lang.reflect.Method m : peer.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return (T) m.invoke(peer, args);
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every request so far as "METHOD host/path[?query]", oldest first. */
    public List<String> requests() {
        if (peer != null) return call("requests");
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The ranges stored for an FCM token: server code (USD, EUR, CNY, EURUSD, OIL...) to {min, max}. */
    public Map<String, double[]> ranges(String token) {
        if (peer != null) return call("ranges", token);
        return new TreeMap<>(ranges.getOrDefault(token, Map.of()));
    }

    /** Error reports received: email, message, log (decoded), os. */
    public List<Map<String, String>> errorReports() {
        if (peer != null) return call("errorReports");
        synchronized (errorReports) {
            return new ArrayList<>(errorReports);
        }
    }

    /** Registered FCM tokens to device model (unregister removes one). */
    public Map<String, String> registrations() {
        if (peer != null) return call("registrations");
        return new HashMap<>(registrations);
    }

    /** Users of auth_mob.php, in id order (id = index + 1): type, ext_id, email, names, bday, avatar, sex, login. */
    public List<Map<String, String>> users() {
        if (peer != null) return call("users");
        synchronized (users) {
            return new ArrayList<>(users);
        }
    }

    /**
     * The next request whose "host/path?query" contains pathContains gets status and body (raw, as
     * given; empty if null) instead of its computed answer.
     */
    public void failNext(String pathContains, int status, String bodyOrNull) {
        if (peer != null) {
            call("failNext", pathContains, status, bodyOrNull);
            return;
        }
        failures.add(new Object[]{pathContains, status, bodyOrNull});
    }

    public static String sign(String message) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((message + SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String key = host + path + (query == null ? "" : "?" + query);
            byte[] body = ex.getRequestBody().readAllBytes();
            requests.add(ex.getRequestMethod() + " " + key);
            Object[] fail = null;
            synchronized (failures) {
                for (Object[] f : failures) {
                    if (key.contains((String) f[0])) {
                        fail = f;
                        failures.remove(f);
                        break;
                    }
                }
            }
            if (fail != null) {
                reply = new Reply((Integer) fail[1], "text/plain; charset=utf-8",
                        fail[2] == null ? new byte[0] : ((String) fail[2]).getBytes(StandardCharsets.UTF_8));
            } else {
                reply = route(ex.getRequestMethod(), host, path, params(query), body, ex.getRequestHeaders());
            }
        } catch (Exception e) {
            reply = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(String method, String host, String path, Map<String, String> query, byte[] body, Headers headers) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8);
        switch (host + path) {
            case "www.app-host.example/cache/mob_data.js.gz":
                return gzip(new Feed(data, ZonedDateTime.now()).feed(System.currentTimeMillis() / 1000).toString(), "application/octet-stream");
            case "www.app-host.example/cache/mob_news.js.gz":
                return gzip(news(Long.MAX_VALUE).toString(), "application/octet-stream");
            case "www.currency-feed.example/mobile.php":
                return api(query.getOrDefault("act", ""), text);
            case "www.rates-portal.example/cbr/mobile_cb.php":
                return gzip(new Feed(data, ZonedDateTime.now()).cbPage(query), "application/octet-stream");
            case "www.auth-server.example/auth_mob.php":
                return json(auth(params(text)));
            case "api.rates-host.example/registerdevice.php":
                return register(params(text));
            case "www.rates-service.example/mob_error.php":
                return errorReport(params(text));
            case "login.yandex.ru/info":
                return yandexInfo(headers.getFirst("Authorization"));
            case "api.vk.com/method/users.get":
                return vkUsersGet(params("GET".equals(method) ? null : text), query);
            default:
                // The size part of the path after the avatar id is ignored and every picture comes
                // back 200x200, whereas the real Yandex avatar service scales the picture to the
                // size named in the path.
                if (host.equals("avatars.yandex.net") && path.startsWith("/get-yapic/")) return png(path.split("/")[2]);
                if (host.equals("api.vk.com") && path.startsWith("/images/")) return png(path.substring(8).replace(".png", ""));
                if (host.equals("api.vk.com") && path.startsWith("/method/")) {
                    // Every VK method other than users.get gets error 3 here, even methods the
                    // real VK API knows and would answer.
                    return json("{\"error\":{\"error_code\":3,\"error_msg\":\"Unknown method passed\"}}");
                }
                return text(404, "not found");
        }
    }

    /** k=v pairs split on & and the first =, percent-decoded as UTF-8. */
    private static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(String s) {
        return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply gzip(String s, String type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(s.getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, type, out.toByteArray());
    }

    /** The NEWS_PAGE newest items of data/news.csv older than before (unix s). */
    private JsonArray news(long before) throws IOException {
        List<String[]> rows = Feed.csv(data.resolve("news.csv"), 6);
        java.time.LocalDate base = Feed.baseDate(ZonedDateTime.now());
        List<JsonObject> items = new ArrayList<>();
        for (String[] r : rows.subList(1, rows.size())) {
            long time = Feed.at(base.plusDays(Long.parseLong(r[1].trim())), r[2]);
            if (time >= before) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", r[0]);
            o.addProperty("title", r[5]);
            o.addProperty("time", time);
            o.addProperty("link", "https://www.rates-portal.example/news/" + r[0] + "/");
            o.addProperty("comments", String.valueOf(Integer.parseInt(r[3].trim())));
            o.addProperty("own", Boolean.parseBoolean(r[4].trim()));
            items.add(o);
        }
        items.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray out = new JsonArray();
        items.stream().limit(NEWS_PAGE).forEach(out::add);
        return out;
    }

    private static String serverCode(String symbol) {
        switch (symbol) {
            case "BUSD": return "USD";
            case "BEUR": return "EUR";
            case "BCNY": return "CNY";
            case "USDEUR": return "EURUSD";
            default: return symbol;
        }
    }

    /** mobile.php: sign = sign(values of the caller's keys in key order), version and sign left out. */
    private Reply api(String act, String body) throws IOException {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        StringBuilder message = new StringBuilder();
        for (String k : new TreeMap<>(req.asMap()).keySet()) {
            if (k.equals("version") || k.equals("sign")) continue;
            JsonElement v = req.get(k);
            message.append(v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        if (!req.has("sign") || !sign(message.toString()).equals(req.get("sign").getAsString())) return text(403, "bad sign");
        switch (act) {
            case "get_more_news":
                return json(news(req.get("time").getAsLong()).toString());
            case "get_ranges": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, double[]> e : ranges(req.get("id").getAsString()).entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("currency", e.getKey());
                    o.addProperty("minimum", e.getValue()[0]);
                    o.addProperty("maximum", e.getValue()[1]);
                    out.add(o);
                }
                return json(out.toString());
            }
            case "set_ranges": {
                String symbol = req.get("currency").getAsString();
                double min = Double.parseDouble(req.get("min").getAsString());
                double max = Double.parseDouble(req.get("max").getAsString());
                Map<String, double[]> stored = ranges.computeIfAbsent(req.get("token").getAsString(), t -> new ConcurrentHashMap<>());
                if (min == 0 && max == 0) stored.remove(serverCode(symbol));
                else stored.put(serverCode(symbol), new double[]{min, max});
                JsonObject o = new JsonObject();
                o.addProperty("currency", serverCode(symbol));
                o.addProperty("minimum", min);
                o.addProperty("maximum", max);
                return json(o.toString());
            }
            default:
                return text(404, "unknown act");
        }
    }

    private String auth(Map<String, String> f) {
        JsonObject o = new JsonObject();
        String email = f.getOrDefault("email", "");
        if (!sign(email).equals(f.get("sign"))) {
            o.addProperty("error", "Неверная подпись запроса");
        } else if (email.isEmpty()) {
            o.addProperty("error", "Не указан email");
        } else {
            int id;
            Map<String, String> user = null;
            synchronized (users) {
                for (id = 1; id <= users.size(); id++) {
                    Map<String, String> u = users.get(id - 1);
                    if (u.get("type").equals(f.get("type")) && u.get("ext_id").equals(f.get("id"))) {
                        user = u;
                        break;
                    }
                }
                if (user == null) {
                    user = new ConcurrentHashMap<>();
                    users.add(user);
                    id = users.size();
                }
            }
            user.put("type", f.getOrDefault("type", ""));
            user.put("ext_id", f.getOrDefault("id", ""));
            for (String k : new String[]{"email", "first_name", "last_name", "bday", "avatar", "sex"}) user.put(k, f.getOrDefault(k, ""));
            user.put("login", email.replaceFirst("@.*", ""));
            o.addProperty("id", String.valueOf(id));
            o.addProperty("login", user.get("login"));
            o.addProperty("sign", sign(id + user.get("login")));
            o.addProperty("sex", user.get("sex").matches("\\d+") ? Integer.parseInt(user.get("sex")) : 0);
            o.addProperty("first_name", user.get("first_name"));
            o.addProperty("last_name", user.get("last_name"));
            o.addProperty("avatar", user.get("avatar"));
        }
        return o.toString();
    }

    private Reply register(Map<String, String> f) {
        String token = f.getOrDefault("reg_id", "");
        boolean unregister = "unregister".equals(f.get("act"));
        String expected = sign(unregister ? token : token + f.getOrDefault("regdevice", ""));
        if (token.isEmpty() || !expected.equals(f.get("sign"))) return text(403, "bad sign");
        if (unregister) registrations.remove(token);
        else registrations.put(token, f.getOrDefault("regdevice", ""));
        return text(200, "OK");
    }

    private Reply errorReport(Map<String, String> f) {
        String email = f.getOrDefault("email", ""), message = f.getOrDefault("message", "");
        if (!sign("email=" + email + "&message=" + message).equals(f.get("sign"))) return text(403, "bad sign");
        Map<String, String> report = new LinkedHashMap<>();
        report.put("email", email);
        report.put("message", message);
        report.put("log", f.getOrDefault("log", ""));
        report.put("os", f.getOrDefault("os", ""));
        errorReports.add(report);
        return text(200, "OK");
    }

    /** The data/people.csv row of a token: token,id,first_name,last_name,email,sex,bdate,avatar. */
    private String[] person(String token) throws IOException {
        List<String[]> rows = Feed.csv(data.resolve("people.csv"), 8);
        for (String[] r : rows.subList(1, rows.size())) if (r.length == 8 && r[0].equals(token)) return r;
        return null;
    }

    private Reply yandexInfo(String authorization) throws IOException {
        String[] p = authorization == null || !authorization.startsWith("OAuth ") ? null : person(authorization.substring(6).trim());
        if (p == null) return text(401, "invalid token");
        JsonObject o = new JsonObject();
        o.addProperty("id", p[1]);
        // The login is cut from the email at the first @, whereas the real Yandex ID service
        // returns the account's own login, which need not match its email.
        o.addProperty("login", p[4].replaceFirst("@.*", ""));
        o.addProperty("default_email", p[4]);
        o.addProperty("first_name", p[2]);
        o.addProperty("last_name", p[3]);
        o.addProperty("is_avatar_empty", p[7].isEmpty());
        o.addProperty("default_avatar_id", p[7].isEmpty() ? "0/0-0" : p[7]);
        if (!p[5].isEmpty()) o.addProperty("sex", p[5]);
        return json(o.toString());
    }

    /** users.get as VK SDK 3.1.0 sends it: POST form with access_token (the app also sends access_key), v, fields. */
    private Reply vkUsersGet(Map<String, String> form, Map<String, String> query) throws IOException {
        form.putAll(query);
        String token = form.getOrDefault("access_token", form.getOrDefault("access_key", ""));
        String[] p = person(token);
        if (p == null) return json("{\"error\":{\"error_code\":5,\"error_msg\":\"User authorization failed: invalid access_token\"}}");
        JsonObject u = new JsonObject();
        u.addProperty("id", Integer.parseInt(p[1]));
        u.addProperty("first_name", p[2]);
        u.addProperty("last_name", p[3]);
        if (!p[6].isEmpty()) u.addProperty("bdate", p[6]);
        u.addProperty("sex", "female".equals(p[5]) ? 1 : "male".equals(p[5]) ? 2 : 0);
        // The photo link points back at this server's own image path, whereas the real VK API
        // returns a link to the user's uploaded photo on VK's image hosts.
        if (!p[7].isEmpty()) u.addProperty("photo_200", "https://api.vk.com/images/" + p[7] + ".png");
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(u);
        o.add("response", list);
        return json(new Gson().toJson(o));
    }

    /** A 200x200 PNG in one colour taken from the picture id. */
    private static Reply png(String id) throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (id.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** Manual run: serves until killed. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : null);
        System.out.println("stand-in server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }
}
