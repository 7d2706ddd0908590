package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine,
 * seeded from stubs/server/seed.tsv, answering the endpoints the app calls with POST form
 * parameters and JSON replies ({"status": "success", ...} or a status with a "message").
 * Images are served as small placeholder PNG files under images/.
 */
public final class BackendServer {

    /** The address the app reaches the backend at: the DP_BACKEND_URL setting, as stubs/hello-jni.c reads it. */
    public static String baseUrl() {
        String url = System.getenv("DP_BACKEND_URL");
        return url == null || url.isEmpty() ? "http://127.0.0.1:8089/" : url;
    }

    public final Map<Integer, String> categories = new HashMap<>();
    public final List<String[]> captions = new ArrayList<>();
    public final List<int[]> images = new ArrayList<>();
    public final Map<String, Integer> users = new HashMap<>();
    public final Map<Integer, String> accessTokens = new HashMap<>();
    public final Map<Integer, String> fcmTokens = new HashMap<>();
    public final List<String> reports = new ArrayList<>();
    /** Every request's form parameters, with its endpoint under "endpoint", in order. */
    public final List<Map<String, String>> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private final String base;
    private HttpServer server;

    public BackendServer(Path seed) throws IOException {
        base = baseUrl();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isEmpty()) continue;
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "category": categories.put(Integer.parseInt(f[1]), f[2]); break;
                case "caption": captions.add(f); break;
                case "image": images.add(new int[]{Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5])}); break;
                case "user": users.put(f[2], Integer.parseInt(f[1])); break;
            }
        }
    }

    public BackendServer start() throws IOException {
        URI uri = URI.create(base);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int downloads(int imageId) {
        return image(imageId)[3];
    }

    private int[] image(int id) {
        return images.stream().filter(i -> i[0] == id).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            reply(exchange, "image/png", placeholderPng());
            return;
        }
        if (path.endsWith(".html")) {
            reply(exchange, "text/html; charset=utf-8", "<html><body><h1>Privacy Policy</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        p.put("endpoint", endpoint);
        requests.add(p);
        String out;
        try {
            JSONObject answer = new JSONObject();
            answer(endpoint, p, answer);
            out = answer.toString();
        } catch (Exception e) {
            out = "{\"status\":\"failed\",\"message\":" + JSONObject.quote("Bad request: " + e) + "}";
        }
        reply(exchange, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(String endpoint, Map<String, String> p, JSONObject out) throws org.json.JSONException {
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "30"));
        switch (endpoint) {
            case "latest_with_categories.php": {
                JSONArray cats = new JSONArray();
                for (Map.Entry<Integer, String> c : categories.entrySet()) {
                    cats.put(new JSONObject().put("id", c.getKey()).put("title", c.getValue()).put("icon", ""));
                }
                out.put("categories", cats);
                out.put("captions", captionPage(p, c -> true, start, limit));
                break;
            }
            case "category_captions.php": {
                String cid = p.get("id");
                out.put("captions", captionPage(p, c -> c[2].equals(cid), start, limit));
                break;
            }
            case "latest.php":
                out.put("images", imagePage(i -> i[4] == 1, Comparator.comparingInt(i -> -i[0]), start, limit));
                break;
            case "trending.php":
                out.put("images", imagePage(i -> i[4] == 1, Comparator.comparingInt(i -> -i[3]), start, limit));
                break;
            case "categoryimages.php": {
                int cid = Integer.parseInt(p.get("id"));
                out.put("images", imagePage(i -> i[4] == 1 && i[1] == cid, Comparator.comparingInt(i -> -i[0]), start, limit));
                break;
            }
            case "relatedimages.php": {
                int id = Integer.parseInt(p.get("id"));
                int cid = Integer.parseInt(p.get("cid"));
                out.put("images", imagePage(i -> i[4] == 1 && i[1] == cid && i[0] != id, Comparator.comparingInt(i -> -i[3]), 0, 10));
                break;
            }
            case "adddownload.php":
                image(Integer.parseInt(p.get("id")))[3]++;
                break;
            case "register.php": {
                if (p.getOrDefault("token", "").isEmpty()) {
                    out.put("status", "failed").put("message", "Verification failed, please try again");
                    return;
                }
                if (p.getOrDefault("email", "").isEmpty()) {
                    out.put("status", "failed").put("message", "Email is required");
                    return;
                }
                Integer id = users.computeIfAbsent(p.get("email"), e -> users.size() + 1);
                String token = UUID.randomUUID().toString();
                accessTokens.put(id, token);
                fcmTokens.put(id, p.getOrDefault("firebase", ""));
                out.put("details", new JSONArray().put(new JSONObject().put("id", String.valueOf(id)).put("accessToken", token)));
                break;
            }
            case "myuploads.php": {
                if (!signedIn(p, out)) return;
                int user = Integer.parseInt(p.get("id"));
                Comparator<int[]> order = "downloads".equals(p.get("order")) ? Comparator.comparingInt(i -> -i[3]) : Comparator.comparingInt(i -> -i[0]);
                JSONArray page = imagePage(i -> i[2] == user, order, start, limit);
                out.put("images", page.length() == 0 ? "null" : page);
                break;
            }
            case "updatefcm.php":
                if (!signedIn(p, out)) return;
                fcmTokens.put(Integer.parseInt(p.get("id")), p.get("fcm"));
                break;
            case "report.php":
                if (!signedIn(p, out)) return;
                reports.add(p.get("image_id") + ":" + p.get("id") + ":" + p.getOrDefault("reason", ""));
                out.put("message", "Thank you, the image has been reported");
                break;
            default:
                out.put("status", "failed").put("message", "Unknown endpoint " + endpoint);
                return;
        }
        out.put("status", "success");
    }

    /** A request of a signed-in user carries the id and access token that register.php gave. */
    private boolean signedIn(Map<String, String> p, JSONObject out) throws org.json.JSONException {
        String id = p.getOrDefault("id", "");
        String token = id.matches("\\d+") ? accessTokens.get(Integer.parseInt(id)) : null;
        if (token == null || !token.equals(p.get("accessToken"))) {
            out.put("status", "logout").put("message", "Session expired");
            return false;
        }
        return true;
    }

    private JSONArray captionPage(Map<String, String> p, Predicate<String[]> filter, int start, int limit) throws org.json.JSONException {
        String language = p.getOrDefault("language", "0");
        JSONArray page = new JSONArray();
        List<String[]> rows = captions.stream()
                .filter(c -> language.equals("0") || c[5].equals(language)).filter(filter)
                .sorted(Comparator.comparingInt(c -> -Integer.parseInt(c[1])))
                .skip(start).limit(limit).collect(Collectors.toList());
        for (String[] c : rows) {
            page.put(new JSONObject().put("id", Integer.parseInt(c[1])).put("caption", c[8]).put("image_url", "")
                    .put("cid", Integer.parseInt(c[2])).put("cname", categories.get(Integer.parseInt(c[2])))
                    .put("sc_id", c[3]).put("sc_name", c[4]).put("tags", c[7])
                    .put("likes", Integer.parseInt(c[6])).put("language_id", c[5]));
        }
        return page;
    }

    private JSONArray imagePage(Predicate<int[]> filter, Comparator<int[]> order, int start, int limit) throws org.json.JSONException {
        JSONArray page = new JSONArray();
        for (int[] i : images.stream().filter(filter).sorted(order).skip(start).limit(limit).collect(Collectors.toList())) {
            page.put(new JSONObject().put("url", base + "images/" + i[0] + ".png").put("downloads", i[3])
                    .put("id", i[0]).put("cid", i[1]).put("cname", categories.get(i[1])).put("active", i[4]));
        }
        return page;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A 4x4 grey PNG. */
    private static byte[] placeholderPng() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 4; y++) {
            raw.write(0);
            for (int x = 0; x < 12; x++) raw.write(0x99);
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[256];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 4, 0, 0, 0, 4, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(Path.of("stubs/server/seed.tsv")).start();
        System.out.println("backend stand-in at " + baseUrl());
    }
}
