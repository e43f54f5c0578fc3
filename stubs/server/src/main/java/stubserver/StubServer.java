// Stand-in for the app's own API server (which cannot be had). It serves the paths the app calls
// from in-memory state seeded from stubserver/seed.json; tests start it in-process, the README's
// start command runs main(). Only the JDK's HTTP server and Gson are used.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An answer other than success: the envelope's code and msg. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Answers a request with the envelope's data (a JsonElement or any object Gson writes). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: its path, the merged query/form/JSON fields, and the caller's login. */
    static final class Req {
        final String path;
        final String method;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        /** Uploaded files of a multipart body, by part name. */
        final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The session tokens sent (query, form, header); the known one first once resolved. */
        final List<String> tokens = new ArrayList<>();
        JsonElement json;
        byte[] body;
        String viewer;

        Req(String path, String method) {
            this.path = path;
            this.method = method;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new ApiError("-1", "missing parameter " + k);
            return v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The logged-in user; -3101 when no token is sent, -3102 when it is unknown. */
        String user() {
            if (viewer != null) return viewer;
            if (token().isEmpty()) throw new ApiError("-3101", "please log in");
            throw new ApiError("-3102", "login expired, please log in again");
        }

        /** The session token: the first of the sent ones (query, form, header) that is known, else the first sent. */
        String token() {
            return tokens.isEmpty() ? "" : tokens.get(0);
        }

        /** Takes the tokens sent under _token/token in the fields just parsed. */
        void collectTokens() {
            for (String k : new String[]{"_token", "token"}) {
                String t = p.get(k);
                if (t != null && !t.isEmpty() && !tokens.contains(t)) tokens.add(t);
            }
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    final Map<String, Handler> routes = new LinkedHashMap<>();

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        Routes.install(this);
    }

    /** Starts on 127.0.0.1 at the port; 0 picks a free port. */
    public static StubServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        ExecutorService pool = Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(http, pool);
        http.createContext("/", s::serve);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued for this phone (as the app sent it, or without the "63" prefix). */
    public String smsCode(String phone) {
        String c = store.smsCodes.get(phone);
        return c != null ? c : store.smsCodes.get("63" + phone);
    }

    /** What the app reported (v1/video/report, v1/comment/report), as JSON text: [{videoId, reasonId, cmtId, userId, time}]. */
    public String reports() {
        return state("reports");
    }

    /** The statistics events received on collect/event, as JSON text. */
    public String events() {
        return state("events");
    }

    /** A part of the state as JSON text (e.g. "feedback", "nbaBets", "tickets", "awards"); "null" when absent. */
    public String state(String key) {
        synchronized (store) {
            return GSON.toJson(store.data.get(key));
        }
    }

    /**
     * Replaces a part of the state kept as seed JSON ("upgrade", "config", "redpack", "nbaGames", ...) for the requests
     * after; "${base}" in the text becomes the base URL. Users, videos, comments, messages and the relations are not such parts.
     */
    public void putState(String key, String json) {
        synchronized (store) {
            if (!store.data.containsKey(key) || key.matches("users|videos|comments|messages|follows|favorites|commentUps"))
                throw new IllegalArgumentException("not a replaceable part of the state: " + key);
            store.data.put(key, JsonParser.parseString(json.replace("${base}", store.base)));
        }
    }

    void route(Handler h, String... paths) {
        for (String p : paths) routes.put(p.startsWith("/") ? p.substring(1) : p, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(raw, "UTF-8").replaceAll("^/+", "").replaceAll("/{2,}", "/");
            Req r = new Req(path, ex.getRequestMethod());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            r.collectTokens();
            r.body = readAll(ex.getRequestBody());
            String type = r.headers.getOrDefault("content-type", "");
            String text = new String(r.body, StandardCharsets.UTF_8);
            if (type.contains("json") || (!type.contains("form") && text.trim().startsWith("{"))) {
                try {
                    r.json = JsonParser.parseString(text);
                    if (r.json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: the raw body stays in r.body
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(text, r.p);
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            r.collectTokens();
            if (r.headers.containsKey("_token")) r.tokens.add(r.headers.get("_token"));
            for (String t : new ArrayList<>(r.tokens)) {
                if (r.viewer == null && store.tokens.containsKey(t)) {
                    r.viewer = store.tokens.get(t);
                    r.tokens.remove(t);
                    r.tokens.add(0, t);
                }
            }
            Map<String, String> shown = new LinkedHashMap<>(r.p);
            shown.keySet().removeIf(k -> k.startsWith("_"));
            log(r.method + " /" + path + " " + shown + (r.viewer == null ? "" : " as " + r.viewer));

            boolean served;
            synchronized (store) {
                served = Files.serve(this, ex, path);
            }
            if (served) return;
            Handler h = routes.get(path);
            if (h == null) {
                log("404: no such path /" + path);
                send(ex, 404, envelope("404", "no such path: /" + path, null));
                return;
            }
            JsonObject env;
            try {
                Object data;
                synchronized (store) {
                    data = h.handle(r);
                }
                if (data instanceof RawJson) {
                    sendBytes(ex, 200, "application/json; charset=utf-8", ((RawJson) data).text.getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                env = envelope("0", "ok", data);
            } catch (ApiError e) {
                env = envelope(e.code, e.getMessage(), null);
            }
            send(ex, 200, env);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope("-500", String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    /** A handler's answer that is sent as it is, without the envelope. */
    static final class RawJson {
        final String text;

        RawJson(String text) {
            this.text = text;
        }
    }

    JsonObject envelope(String code, String msg, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        env.addProperty("_t", System.currentTimeMillis() / 1000);
        env.addProperty("_traceId", Long.toHexString(System.nanoTime()));
        return env;
    }

    private void send(HttpExchange ex, int status, JsonObject env) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8), null);
    }

    static void sendBytes(HttpExchange ex, int status, String type, byte[] b, Map<String, String> extra) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (extra != null) for (Map.Entry<String, String> e : extra.entrySet()) ex.getResponseHeaders().set(e.getKey(), e.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // a HEAD answer carries the length it would send (the proxy cache sizes videos with HEAD)
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(b.length));
        ex.sendResponseHeaders(status, head ? -1 : (b.length == 0 ? -1 : b.length));
        if (!head && b.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is skipped
            }
        }
    }

    /** multipart/form-data: parts with a filename go to r.files, the others to the fields. */
    static void parseMultipart(Req r, String boundary) {
        byte[] b = r.body, sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) r.files.put(name.group(1), content);
                else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static final Pattern PORT = Pattern.compile(":(\\d+)");

    /** Start command: port from the first argument, -Dsmartvideo.server.port, or smartvideo.server.url. */
    public static void main(String[] args) throws Exception {
        int port = 8090;
        String url = System.getProperty("smartvideo.server.url", "");
        Matcher m = PORT.matcher(url);
        if (args.length > 0) port = Integer.parseInt(args[0]);
        else if (System.getProperty("smartvideo.server.port") != null) port = Integer.getInteger("smartvideo.server.port");
        else if (m.find()) port = Integer.parseInt(m.group(1));
        StubServer s = start(port);
        System.out.println("stand-in server listening at " + s.baseUrl());
    }
}
