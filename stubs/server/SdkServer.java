/*
 * Stand-in for the game SDK's server (the "light game" SDK back end), which cannot be had here.
 * It answers the SDK's paths (app.config.GamePaths, AdUrlConstants.EXTRA_AD_PATH and
 * /game_sdk/light_game/device_user) from the small JSON files in its data folder and from each
 * request's parameters, keeping uids, device info and identity checks per device in memory.
 *
 * Run: java stubs/server/SdkServer.java [port] [dataDir]   (defaults 18080, stubs/server/data)
 * In-process: SdkServer s = SdkServer.start(0, dataDir); s.port(); s.stop();
 *
 * Every reply is {"code": 0 or an error number, "message": "success" or the reason, "data": ...}
 * with HTTP 200; only an unknown path gets HTTP 404 (same envelope). Parameters are read from the
 * URL query and from a JSON or application/x-www-form-urlencoded body alike.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    static final int MISSING_PARAM = 40001, BAD_PARAM = 40002, NOT_FOUND = 40004;
    private static final byte[] APP_ID_KEY = "lgsdk".getBytes(StandardCharsets.US_ASCII);

    private final HttpServer http;
    private final Map<String, Object> app, options, games;
    private final Map<String, Long> uids = new HashMap<>();
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    private final Map<String, Map<String, Object>> identities = new HashMap<>();
    private final Map<String, Long> firstSeen = new HashMap<>();
    private long nextUid;
    private int adCursor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        SdkServer server = start(port, dir);
        System.out.println("SdkServer listening on http://127.0.0.1:" + server.port() + " data " + dir);
    }

    public static SdkServer start(int port, File dataDir) throws IOException {
        return new SdkServer(port, dataDir);
    }

    private SdkServer(int port, File dataDir) throws IOException {
        app = obj(Json.parse(read(new File(dataDir, "app.json"))));
        options = obj(Json.parse(read(new File(dataDir, "options.json"))));
        games = obj(Json.parse(read(new File(dataDir, "games.json"))));
        nextUid = ((Number) app.get("uid_base")).longValue();
        // Binding to the loopback address keeps the server reachable only from this machine; port
        // 0 lets the system choose a free port, which port() then reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A refusal: becomes the reply's code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Being synchronized, requests run one at a time, so nextUid, adCursor and the maps are never
     * changed by two requests at once.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            try {
                parseForm(ex.getRequestURI().getRawQuery(), p);
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                if (body.startsWith("{")) {
                    for (Map.Entry<String, Object> e : obj(Json.parse(body)).entrySet()) {
                        // Body values become strings and override same-named query values; a JSON
                        // null becomes an empty string, which need() treats as missing.
                        p.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                    }
                } else {
                    parseForm(body, p);
                }
            } catch (IllegalArgumentException e) {
                throw new Fail(BAD_PARAM, "参数编码错误");
            }
            if (path.startsWith("/protocol/")) {
                servePage(ex, path.substring("/protocol/".length()), p);
                return;
            }
            Object data = answer(path, p, base);
            reply.put("code", 0);
            reply.put("message", "success");
            reply.put("data", data);
        } catch (RuntimeException e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(500, "server error: " + e);
            // Only Fail code 404 changes the HTTP status, so an unknown /protocol/ page also gets
            // HTTP 404 with the JSON envelope; code 500 still goes out as HTTP 200.
            if (f.code == 404) status = 404;
            reply.put("code", f.code);
            reply.put("message", f.getMessage());
            reply.put("data", null);
        }
        System.out.println("[SdkServer] " + ex.getRequestMethod() + " " + path + " " + p
                + " -> " + reply.get("code") + " " + reply.get("message"));
        send(ex, status, "application/json; charset=utf-8", Json.write(reply));
    }

    private Object answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/game_sdk/light_game_init_param": return appId(p);
            case "/game_sdk/config": return appConfig(p);
            case "/game_sdk/light_game/privacy": return privacy(p, base);
            case "/game_sdk/light_game/device_user": return deviceUser(p);
            case "/game_sdk/light_game/privacy/device/info": return deviceInfo(p);
            case "/game_sdk/light_game/device/close": return deviceClose(p);
            case "/game_sdk/light_game/identify_validate": return identify("user:" + need(p, "user_id"), p);
            case "/game_sdk/light_game/identify_validate/device": return identify("device:" + deviceId(p), p);
            case "/game_sdk/light_game/identify_validate_info/device": return identityOf("device:" + deviceId(p));
            case "/game_sdk/light_game/anti_addiction_info": return antiAddiction(p);
            case "/game_sdk/light_game/ad/extra_ad": return extraAd(p);
            default: throw new Fail(404, "no such path: " + path);
        }
    }

    /** The app's ids as AppIdManager decodes them: JSON, UTF-8, XOR "lgsdk", Base64. */
    private Object appId(Map<String, String> p) {
        need(p, "uuid");
        number(p, "timestamp");
        byte[] bytes = Json.write(app.get("ids")).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= APP_ID_KEY[i % APP_ID_KEY.length];
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The options GameSDKOption parses; screen recording and the upgrade offer depend on the device. */
    private Object appConfig(Map<String, String> p) {
        long ram = number(p, "ram_mem"), cpu = number(p, "cpu_freq");
        boolean wanted = number(p, "sup_record_screen") == 1;
        Map<String, Object> rules = obj(options.get("rules"));
        Map<String, Object> data = new LinkedHashMap<>(obj(options.get("options")));
        boolean strong = ram >= num(rules, "record_screen_min_ram_mb") && cpu >= num(rules, "record_screen_min_cpu_mhz");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("status", wanted && strong);
        record.put("code", wanted && strong ? 0 : wanted ? 2 : 1);
        record.put("message", wanted && strong ? "" : wanted ? "设备性能不足，录屏已关闭" : "未请求录屏");
        data.put("record_screen_switch", record);
        Map<String, Object> offer = obj(data.get("launch_config"));
        String version = p.get("version_code");
        if (offer != null && version != null && version.matches("\\d+") && Long.parseLong(version) >= num(offer, "version_code")) {
            data.remove("launch_config");
        }
        return data;
    }

    private Object privacy(Map<String, String> p, String base) {
        need(p, "device_platform");
        String pkg = need(p, "package");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("use_privacy_popup", obj(app.get("privacy")).get("use_privacy_popup"));
        for (String key : obj(obj(app.get("privacy")).get("pages")).keySet()) {
            data.put(key, base + "/protocol/" + key + "?package=" + URLEncoder.encode(pkg, StandardCharsets.UTF_8));
        }
        return data;
    }

    private Object deviceUser(Map<String, String> p) {
        String did = need(p, "device_id");
        Long uid = uids.get(did);
        if (uid == null) {
            // Uids count up from uid_base in order of first contact, e.g. base 1000 gives 1000
            // then 1001; a closed device later gets a fresh one.
            uid = nextUid++;
            uids.put(did, uid);
        }
        Map<String, Object> device = devices.get(did);
        if (device == null) {
            device = new LinkedHashMap<>();
            device.put("first_seen", System.currentTimeMillis() / 1000);
            devices.put(did, device);
        }
        // Every parameter is copied onto the device, so later requests overwrite earlier values;
        // device_id, uid and last_seen are written after it so no parameter can replace them.
        device.putAll(p);
        device.put("device_id", did);
        device.put("uid", uid);
        device.put("last_seen", System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        return data;
    }

    private Object deviceInfo(Map<String, String> p) {
        String did = deviceId(p);
        need(p, "package");
        Map<String, Object> device = devices.get(did);
        if (device == null) {
            throw new Fail(NOT_FOUND, "该设备没有存储的信息");
        }
        Map<String, Object> data = new LinkedHashMap<>(device);
        data.put("identify", identityOf("device:" + did));
        return data;
    }

    /** Guest log-off: forgets the device's info, uid and identity; its next uid is a new one. */
    private Object deviceClose(Map<String, String> p) {
        String did = deviceId(p);
        need(p, "package");
        if (devices.remove(did) == null) {
            throw new Fail(NOT_FOUND, "该设备没有存储的信息");
        }
        uids.remove(did);
        identities.remove("device:" + did);
        firstSeen.remove(did);
        return null;
    }

    /** Checks a mainland ID number (GB 11643 check digit, birth date) and keeps the result under key. */
    private Object identify(String key, Map<String, String> p) {
        String name = need(p, "real_name").trim(), card = need(p, "id_card").trim().toUpperCase();
        if (name.length() < 2 || !card.matches("\\d{17}[\\dX]")) {
            throw new Fail(BAD_PARAM, "姓名或身份证号格式错误");
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            birth = null;
        }
        LocalDate today = LocalDate.now(zone());
        // The weighted sum mod 11 indexes the check-digit string, e.g. sum 0 expects '1' and sum 2
        // expects 'X'; an impossible date such as month 13 is refused too.
        if ("10X98765432".charAt(sum % 11) != card.charAt(17) || birth == null || birth.isAfter(today)) {
            throw new Fail(BAD_PARAM, "身份证号无效");
        }
        int age = birth.until(today).getYears();
        Map<String, Object> id = new LinkedHashMap<>();
        id.put("is_identify_validated", true);
        id.put("real_name", "*" + name.substring(name.length() - 1));
        id.put("age", age);
        id.put("is_adult", age >= 18);
        identities.put(key, id);
        return id;
    }

    private Map<String, Object> identityOf(String key) {
        Map<String, Object> id = identities.get(key);
        if (id != null) {
            return id;
        }
        id = new LinkedHashMap<>();
        id.put("is_identify_validated", false);
        id.put("age", 0);
        id.put("is_adult", false);
        return id;
    }

    /**
     * Adults play freely (time left = until midnight); minors only in the allowed hour of an
     * allowed day; unverified guests get a trial counted from their first request.
     */
    private Object antiAddiction(Map<String, String> p) {
        String did = deviceId(p);
        String user = p.get("user_id");
        String key = user != null && !user.isEmpty() ? "user:" + user : "device:" + did;
        Map<String, Object> rules = obj(app.get("anti_addiction"));
        Map<String, Object> id = identityOf(key);
        ZonedDateTime now = ZonedDateTime.now(zone());
        long nowSec = now.toEpochSecond();
        // firstSeen is keyed by device even when user_id chooses the identity, so the guest trial
        // clock starts at the device's first anti-addiction request and only deviceClose resets
        // it.
        if (!firstSeen.containsKey(did)) {
            firstSeen.put(did, nowSec);
        }
        boolean holiday = list(rules, "holidays").contains(now.toLocalDate().toString());
        boolean allowedDay = holiday || list(rules, "minor_days").contains((long) now.getDayOfWeek().getValue());
        boolean validated = Boolean.TRUE.equals(id.get("is_identify_validated"));
        boolean minor = validated && !Boolean.TRUE.equals(id.get("is_adult"));
        long remain;
        if (!validated) {
            // E.g. a trial of 3600 seconds asked 4000 seconds after first seen gives max(0, -400)
            // = 0.
            remain = Math.max(0, num(rules, "guest_trial_seconds") - (nowSec - firstSeen.get(did)));
        } else if (minor) {
            ZonedDateTime from = now.toLocalDate().atTime((int) num(rules, "minor_start_hour"), 0).atZone(zone());
            ZonedDateTime to = now.toLocalDate().atTime((int) num(rules, "minor_end_hour"), 0).atZone(zone());
            remain = allowedDay && !now.isBefore(from) && now.isBefore(to) ? to.toEpochSecond() - nowSec : 0;
        } else {
            remain = now.toLocalDate().plusDays(1).atStartOfDay(zone()).toEpochSecond() - nowSec;
        }
        Map<String, Object> data = new LinkedHashMap<>(id);
        data.put("id", user != null && !user.isEmpty() ? user : did);
        data.put("remain_time", remain);
        data.put("is_holiday", holiday || now.getDayOfWeek() == DayOfWeek.SATURDAY || now.getDayOfWeek() == DayOfWeek.SUNDAY);
        data.put("is_in_minor_limit", minor);
        data.put("server_time", nowSec);
        return data;
    }

    /** The next promoted games in turn, leaving out the asking game itself, with share and schema links. */
    private Object extraAd(Map<String, String> p) {
        String source = need(p, "source");
        long count = p.containsKey("count") ? number(p, "count") : 1;
        List<Object> all = new ArrayList<>();
        for (Object g : list(games, "games")) {
            if (!String.valueOf(p.get("package")).equals(obj(g).get("package_name"))) {
                all.add(g);
            }
        }
        if (count < 1 || all.isEmpty()) {
            throw new Fail(all.isEmpty() ? NOT_FOUND : BAD_PARAM, all.isEmpty() ? "没有可推广的游戏" : "count 必须大于 0");
        }
        List<Object> picked = new ArrayList<>();
        // adCursor is shared and never reset, so games rotate across requests: with three
        // candidates and count 2 the first call gets 0 and 1, the next 2 and 0.
        for (int i = 0; i < Math.min(count, all.size()); i++) {
            Map<String, Object> game = new LinkedHashMap<>(obj(all.get(adCursor++ % all.size())));
            String q = "?source=" + URLEncoder.encode(source, StandardCharsets.UTF_8)
                    + (p.containsKey("reason") ? "&reason=" + URLEncoder.encode(p.get("reason"), StandardCharsets.UTF_8) : "");
            game.put("share_url", games.get("share_url_base") + "" + game.get("id") + q);
            // schema_url carries the same parameters with '?' turned into '&', so they follow the
            // id as further parameters.
            game.put("schema_url", games.get("schema_url_base") + "" + game.get("id") + q.replace('?', '&'));
            picked.add(game);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("source", source);
        data.put("games", picked);
        return data;
    }

    private void servePage(HttpExchange ex, String key, Map<String, String> p) throws IOException {
        Map<String, Object> page = obj(obj(obj(app.get("privacy")).get("pages")).get(key));
        if (page == null) {
            throw new Fail(404, "no such page: " + key);
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + page.get("title") + "</title></head><body><h1>"
                + page.get("title") + "</h1><p>" + page.get("text") + "</p><p>" + p.getOrDefault("package", "") + "</p></body></html>";
        System.out.println("[SdkServer] " + ex.getRequestMethod() + " /protocol/" + key + " " + p + " -> page");
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    // ---- helpers ----

    private String deviceId(Map<String, String> p) {
        String did = p.get("device_id");
        return did != null && !did.isEmpty() ? did : need(p, "bd_did");
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail(MISSING_PARAM, "缺少参数 " + name);
        }
        return v;
    }

    private static long number(Map<String, String> p, String name) {
        String v = need(p, name);
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_PARAM, "参数 " + name + " 不是数字");
        }
    }

    private ZoneId zone() {
        return ZoneId.of((String) obj(app.get("anti_addiction")).get("time_zone"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return (List<Object>) m.get(key);
    }

    private static long num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).longValue();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Just enough JSON: objects as LinkedHashMap, arrays as ArrayList, whole numbers as Long. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.skip();
            if (j.i != text.length()) throw new IllegalArgumentException("trailing text at " + j.i);
            return v;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    skip();
                    String k = (String) value();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("bad object at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("bad array at " + i);
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c == '\\') {
                        // Unlike standard JSON, an unknown escape such as \x is not refused but
                        // kept as its bare letter; \", \\ and \/ come out right through the same
                        // default.
                        c = s.charAt(i++);
                        switch (c) {
                            case 'n': b.append('\n'); break;
                            case 't': b.append('\t'); break;
                            case 'r': b.append('\r'); break;
                            case 'b': b.append('\b'); break;
                            case 'f': b.append('\f'); break;
                            case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                            default: b.append(c);
                        }
                    } else {
                        b.append(c);
                    }
                }
                return b.toString();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad value at " + start);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) b.append(',');
                    write(((List<?>) v).get(k), b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
