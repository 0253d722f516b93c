// Stand-in for the app's server: serves the app's *_url endpoints from an in-memory store seeded by stubs/backend/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final int DEFAULT_PORT = 8085;
    static final String UNKNOWN_MOBILE = "کاربری با این شماره موبایل ثبت نشده است";
    static final String WRONG_PASSWORD = "رمز عبور وارد شده اشتباه است";
    static final String MOBILE_TAKEN = "این شماره موبایل قبلا ثبت شده است";

    private static BackendServer running;

    /** The store: coach objects use the API field names (coach_id, coach_mobile, coach_password, ...). */
    public final JSONArray coaches;
    public final JSONObject settings;
    /** The other parts' stores, by name (users, gyms, orders, ...), each seeded by its part from its own seed file. */
    public final JSONObject data = new JSONObject();
    public final int port;
    private final byte[] apk;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();

    /** Params holds the query string and form body fields (a JSON body as "body"; a multipart body's files as Base64). Return a String, JSONArray/JSONObject or Blob. */
    interface Handler {
        Object handle(Map<String, String> params) throws Exception;
    }

    static class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) running = new BackendServer(port);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend listening on http://127.0.0.1:" + s.port);
        // the server's dispatcher thread keeps the JVM running until the process is stopped
    }

    private BackendServer(int port) throws IOException {
        String seedPath = System.getProperty("backend.seed", "stubs/backend/seed.json");
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
            coaches = seed.getJSONArray("coaches");
            settings = seed.getJSONObject("settings");
        } catch (JSONException e) {
            throw new IOException("bad seed file " + seedPath + ": " + e.getMessage());
        }
        apk = buildApk();
        this.port = port;
        register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** The coach with this mobile, or null. */
    public synchronized JSONObject coach(String mobile) {
        return find("coach_mobile", mobile);
    }

    JSONObject find(String key, String value) {
        for (int i = 0; i < coaches.length(); i++) {
            JSONObject c = coaches.optJSONObject(i);
            if (c != null && c.optString(key).equals(value)) return c;
        }
        return null;
    }

    // The parts' tables in data: their rows, and a row by a field's value.

    static List<JSONObject> list(BackendServer s, String name) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = s.data.getJSONArray(name);
        for (int i = 0; i < all.length(); i++) result.add(all.getJSONObject(i));
        return result;
    }

    static JSONArray rows(BackendServer s, String name, String key, String value) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject row : list(s, name)) if (row.optString(key).equals(value)) result.put(row);
        return result;
    }

    static JSONObject find(BackendServer s, String name, String key, String value) throws JSONException {
        for (JSONObject row : list(s, name)) if (row.optString(key).equals(value)) return row;
        return null;
    }

    static boolean remove(BackendServer s, String name, String key, String value) throws JSONException {
        JSONArray all = s.data.getJSONArray(name);
        boolean removed = false;
        for (int i = all.length() - 1; i >= 0; i--)
            if (all.getJSONObject(i).optString(key).equals(value)) {
                all.remove(i);
                removed = true;
            }
        return removed;
    }

    static String nextId(BackendServer s, String name, String key) throws JSONException {
        int id = 0;
        for (JSONObject row : list(s, name)) id = Math.max(id, row.optInt(key));
        return String.valueOf(id + 1);
    }

    /** A seed file beside seed.json, for a part's own data. */
    JSONObject seed(String name) throws IOException, JSONException {
        Path path = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")).resolveSibling(name);
        return new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
    }

    void handle(String path, Handler h) {
        handlers.put(path, h);
    }

    /** The handler of a path, for a reply another part serves under its own path too. */
    Handler handler(String path) {
        return handlers.get(path);
    }

    private void register() throws IOException {
        handle("/login", p -> {
            JSONObject c = coach(p.get("coach_mobile"));
            if (c == null) return UNKNOWN_MOBILE;
            if (!c.optString("coach_password").equals(p.get("coach_password"))) return WRONG_PASSWORD;
            if (c.optString("coach_access").equals("no")) return "not_access";
            c.put("device_id", p.getOrDefault("device_id", ""));
            return "successful";
        });

        handle("/get_coach_information", p -> {
            JSONArray result = new JSONArray();
            JSONObject c = coach(p.get("coach_mobile"));
            if (c != null) {
                JSONObject o = new JSONObject();
                for (String k : new String[]{"coach_id", "gym_id", "device_id", "coach_name", "coach_family",
                        "coach_level", "coach_visibility", "coach_access"})
                    o.put(k, c.optString(k));
                result.put(o);
            }
            return result;
        });

        handle("/forget_password", p -> coach(p.get("coach_mobile")) != null ? "successful" : UNKNOWN_MOBILE);

        handle("/update_password", p -> {
            JSONObject c = coach(p.get("coach_mobile"));
            if (c == null) return UNKNOWN_MOBILE;
            c.put("coach_password", p.getOrDefault("coach_password", ""));
            return "successful";
        });

        handle("/sign_up_coaches", p -> {
            if (coach(p.get("coach_mobile")) != null) return MOBILE_TAKEN;
            int id = 0;
            for (int i = 0; i < coaches.length(); i++)
                id = Math.max(id, coaches.getJSONObject(i).optInt("coach_id"));
            JSONObject c = new JSONObject();
            c.put("coach_id", String.valueOf(id + 1));
            for (String k : new String[]{"coach_mobile", "coach_password", "coach_name", "coach_family", "coach_sex", "device_id"})
                c.put(k, p.getOrDefault(k, ""));
            c.put("gym_id", "null");
            c.put("coach_level", "1");
            c.put("coach_visibility", "yes");
            c.put("coach_access", "yes");
            coaches.put(c);
            return "successful";
        });

        handle("/force_update", p -> {
            JSONObject c = find("coach_id", p.get("coach_id"));
            String stored = c == null ? "" : c.optString("device_id");
            JSONObject o = new JSONObject();
            o.put("latestVersion", settings.optString("latest_version"));
            o.put("messages", settings.optString("messages", ""));
            o.put("device_status", !stored.isEmpty() && !stored.equals(p.get("device_id")) ? "logout" : "successful");
            return new JSONArray().put(o);
        });

        handle("/coach.apk", p -> new Blob("application/vnd.android.package-archive", apk));

        StudentsApi.register(this);
        ProgramsApi.register(this);
        GymsApi.register(this);
        PaymentsApi.register(this);
    }

    /** A small zip made at start, so downloading the update gives real bytes. */
    private byte[] buildApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(settings.optString("latest_version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Handler h = handlers.get(ex.getRequestURI().getPath());
            // pictures and videos the seeds link are files under files/, beside seed.json, at the link's path
            Path file = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")).resolveSibling("files")
                    .resolve(ex.getRequestURI().getPath().substring(1));
            if (h == null && Files.isRegularFile(file)) {
                reply(ex, 200, file.toString().endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file));
                return;
            }
            if (h == null) {
                reply(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8), params);
            else if (type.startsWith("application/json"))
                params.put("body", new String(body, StandardCharsets.UTF_8));
            else if (type.startsWith("multipart/form-data"))
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            Object result;
            synchronized (this) {
                result = h.handle(params);
            }
            if (result instanceof Blob)
                reply(ex, 200, ((Blob) result).type, ((Blob) result).data);
            else if (result instanceof String)
                reply(ex, 200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            else
                reply(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The fields of a multipart body: text parts as text, file parts as the Base64 of their bytes. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            into.put(name.group(1), part.substring(0, split).contains("filename=")
                    ? Base64.getEncoder().encodeToString(value) : new String(value, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
