/*
 * Stands in for the servers the app talks to: the content API (/callapi/v1/...: video and ring
 * categories, video and ring lists, ring hot words and ring search), the cloud config centre
 * (/api/list), the media host that serves the video, ring, cover and icon files, and any other
 * server asked for a fixed JSON answer (the shell's module config, for one) or web page (a
 * short-video share page). It runs on a free
 * loopback port and answers from the data files under stubs/server; paging and search are worked
 * out from those files on each request.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Data files (under the root, by default stubs/server):
 * <ul>
 * <li>data/video-categories.json, data/ring-categories.json: [{id, name, icon}]</li>
 * <li>data/videos.json: [{id, category, nm, labels, url, pvurl}]</li>
 * <li>data/rings.json: [{id, category, title, singer, audiourl, imgurl, icon, duration,
 * listencount, aword, mp3sz, tfns, charge}]</li>
 * <li>data/configcenter.json: [{app, version, api, time, feature, value, _instruct}]</li>
 * <li>files/...: media; a data value "files/x" is answered as the URL of GET /cdn.com/x</li>
 * <li>any other a/b.json: the answer to the request path /a/b</li>
 * <li>any other a/b.html: the web page at /a/b (a share page, say), with each "files/x"
 * reference in it as the URL of the media file x</li>
 * </ul>
 * The media path ends in "com/" like the real media hosts, because the ring download takes the
 * part of a ring URL up to "com/" as its base.
 */
public final class StandInServer {

    /** System property naming the root folder of the data files. */
    public static final String ROOT_PROPERTY = "stubs.server.root";
    /**
     * System properties of the app that name a server base URL: the content API (Repository), the
     * config centre (ApiHosts), the shell's config server (com.syvotia.config.ConfigManager) and
     * the activation report (TraceExecutor) and WeChat's sign-in API (UacReqHelper).
     */
    public static final String[] APP_URL_PROPERTIES = {"callshow.api.url", "callshow.configcenter.url",
            "syvotia.config.base.url", "syvotia.report.url", "wechat.api.url"};

    private static final String MEDIA_PATH = "/cdn.com/";
    private static final String MEDIA_REF = "files/";
    private static final String CONTENT_PATH = "/callapi/v1/";
    private static final String CONFIG_PATH = "/api/list";
    private static final int HOT_WORDS = 10;

    private static StandInServer sShared;

    private final HttpServer server;
    private final File root;
    private final Gson gson = new Gson();

    private StandInServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the given loopback port (0: a free one) answering from root. */
    public static StandInServer start(File root, int port) throws IOException {
        return new StandInServer(root, port);
    }

    /**
     * The one server of this process, started on first use on a free port (root from
     * {@link #ROOT_PROPERTY}, else stubs/server), with the app's URL properties pointed at it.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (sShared == null) {
            sShared = start(new File(System.getProperty(ROOT_PROPERTY, "stubs/server")), 0);
        }
        sShared.pointAppHere();
        return sShared;
    }

    /** Sets each of {@link #APP_URL_PROPERTIES} to this server's base URL. */
    public void pointAppHere() {
        for (String property : APP_URL_PROPERTIES) {
            System.setProperty(property, baseUrl());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** java stubs.server.StandInServer [port [root]]: serves until the process is ended. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File root = new File(args.length > 1 ? args[1] : System.getProperty(ROOT_PROPERTY, "stubs/server"));
        StandInServer server = start(root, port);
        System.out.println("Stand-in server at " + server.baseUrl() + " serving " + server.root);
        for (String property : APP_URL_PROPERTIES) {
            System.out.println("  -D" + property + "=" + server.baseUrl());
        }
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(MEDIA_PATH)) {
                sendFile(exchange, new File(root, MEDIA_REF + path.substring(MEDIA_PATH.length())));
            } else if (path.startsWith(CONTENT_PATH)) {
                content(exchange, path.substring(CONTENT_PATH.length()));
            } else if (path.equals(CONFIG_PATH)) {
                configList(exchange);
            } else {
                File page = new File(root, path.substring(1) + ".html");
                sendFile(exchange, page.isFile() ? page : new File(root, path.substring(1) + ".json"));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- content API ----

    private void content(HttpExchange exchange, String api) throws IOException {
        JsonObject request = readBody(exchange);
        String id = string(request, "id");
        String keyword = string(request, "keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonElement> items;
        switch (api) {
            case "video-category":
                items = list("video-categories.json");
                break;
            case "video-list":
                items = inCategory(list("videos.json"), id);
                break;
            case "ring-category":
                items = list("ring-categories.json");
                break;
            case "ring-list":
                items = inCategory(list("rings.json"), id);
                break;
            case "ring-hot-search":
                items = hotWords(list("rings.json"));
                break;
            case "ring-search":
                items = new ArrayList<>();
                if (!keyword.isEmpty()) {
                    for (JsonElement ring : list("rings.json")) {
                        if (string(ring.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                            items.add(ring);
                        }
                    }
                }
                break;
            default:
                send(exchange, 404, "text/plain", ("no api " + api).getBytes(StandardCharsets.UTF_8));
                return;
        }
        JsonArray data = new JsonArray();
        for (JsonElement item : page(items, number(request, "page"), number(request, "size"))) {
            data.add(withUrls(item.deepCopy(), mediaBase(exchange)));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        sendJson(exchange, answer);
    }

    private static List<JsonElement> inCategory(List<JsonElement> items, String category) {
        List<JsonElement> result = new ArrayList<>();
        for (JsonElement item : items) {
            if (string(item.getAsJsonObject(), "category").equals(category)) {
                result.add(item);
            }
        }
        return result;
    }

    /** Titles of the most listened rings, most listened first. */
    private static List<JsonElement> hotWords(List<JsonElement> rings) {
        List<JsonElement> sorted = new ArrayList<>(rings);
        sorted.sort((a, b) -> Long.compare(listens(b), listens(a)));
        List<JsonElement> words = new ArrayList<>();
        for (JsonElement ring : sorted.subList(0, Math.min(HOT_WORDS, sorted.size()))) {
            words.add(new JsonPrimitive(string(ring.getAsJsonObject(), "title")));
        }
        return words;
    }

    private static long listens(JsonElement ring) {
        try {
            return Long.parseLong(string(ring.getAsJsonObject(), "listencount"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page number page (from 0) of size items; everything when size is not positive. */
    private static List<JsonElement> page(List<JsonElement> items, int page, int size) {
        if (size <= 0) {
            return items;
        }
        long from = (long) Math.max(page, 0) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return items.subList((int) from, (int) Math.min(from + size, items.size()));
    }

    /** Turns each "files/x" string in the item into the URL of the media file x. */
    private static JsonElement withUrls(JsonElement element, String mediaBase) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(withUrls(entry.getValue(), mediaBase));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withUrls(array.get(i), mediaBase));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith(MEDIA_REF)) {
            return new JsonPrimitive(mediaBase + element.getAsString().substring(MEDIA_REF.length()));
        }
        return element;
    }

    /** Media URLs use the host the client asked for, so they reach this server the same way. */
    private String mediaBase(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return (host == null ? baseUrl() : "http://" + host) + MEDIA_PATH;
    }

    // ---- config centre ----

    /**
     * The rows of the asked app, version and api that changed after the asked time, as
     * {"result":true,"list":{"time":..,"attribute":[..],"data":[[..]]}}; time is the newest row's.
     */
    private void configList(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        long since = parseLong(query.get("time"));
        long newest = since;
        String[] attributes = {"feature", "value", "_instruct"};
        JsonArray data = new JsonArray();
        for (JsonElement element : list("configcenter.json")) {
            JsonObject row = element.getAsJsonObject();
            long time = row.get("time").getAsLong();
            if (string(row, "app").equals(query.get("app"))
                    && string(row, "version").equals(query.get("version"))
                    && string(row, "api").equals(query.get("api"))
                    && time > since) {
                JsonArray values = new JsonArray();
                for (String attribute : attributes) {
                    values.add(string(row, attribute));
                }
                data.add(values);
                newest = Math.max(newest, time);
            }
        }
        JsonArray attributeArray = new JsonArray();
        for (String attribute : attributes) {
            attributeArray.add(attribute);
        }
        JsonObject list = new JsonObject();
        list.addProperty("time", newest);
        list.add("attribute", attributeArray);
        list.add("data", data);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add("list", list);
        sendJson(exchange, answer);
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return result;
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- files and JSON ----

    private List<JsonElement> list(String dataFile) throws IOException {
        String json = new String(Files.readAllBytes(new File(root, "data/" + dataFile).toPath()), StandardCharsets.UTF_8);
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
            items.add(item);
        }
        return items;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = readAll(in);
            JsonElement body = bytes.length == 0 ? null
                    : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    /** Sends a file inside the root, or 404 for a missing file or a path leading out of it. */
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        File canonical = file.getCanonicalFile();
        if (!canonical.toPath().startsWith(root.toPath()) || !canonical.isFile()) {
            send(exchange, 404, "text/plain", ("not found " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(canonical.toPath());
        if (canonical.getName().endsWith(".html")) {
            body = new String(body, StandardCharsets.UTF_8).replace("\"" + MEDIA_REF, "\"" + mediaBase(exchange))
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, contentType(canonical.getName()), body);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private void sendJson(HttpExchange exchange, JsonElement answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
