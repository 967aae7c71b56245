package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend and its SMS gateway (neither can be had here): one small HTTP
 * server on 127.0.0.1 with its state in memory, seeded from the catalog files in stubs/server/seed.
 * The app posts form fields with "action" to /educationService/service.action; each area of the
 * app registers its actions here. Replies carry "result" ("0" success, "1" failure) and
 * "resultNote". The gateway (/sms/send) records the code sent to each phone.
 * Run: mvn compile exec:java  (port from -Djiajia.port, 8080 by default)
 */
public class StubServer {

    public interface Action {
        Map<String, Object> run(Req req) throws Exception;
    }

    /** One request: its fields (query and body) and its uploaded files by part name. */
    public class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<byte[]>> files = new HashMap<>();

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The user named by the "uid" field; fails the action when there is none. */
        public User user() {
            User user = users.get(get("uid"));
            if (user == null) {
                throw new IllegalStateException("请先登录");
            }
            return user;
        }
    }

    public final Gson gson = new Gson();
    public final Map<String, Action> actions = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Pages served as they are, by path with its query, or by path alone (e.g. /educationService/about.html). */
    public final Map<String, String> pages = new HashMap<>();
    /** Each area's object by its class, for areas that read another's state. */
    public final Map<Class<?>, Object> areas = new HashMap<>();
    /** Pictures that users uploaded, by the path handed out for each (e.g. /img/head5000-1.jpg). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** The last code the gateway sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    private final HttpServer http;
    private final String base;

    /** Binds 127.0.0.1 on the port of -Djiajia.port (by default 0: a free one) before the areas read their seeds. */
    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("jiajia.port", 0)), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        new Accounts(this);
        // courses
        new Courses(this);
        // membership and poverty certification
        new Membership(this);
        // solicitation
        new Solicitation(this);
        // shop
        new Shop(this);
        // checkout and orders
        new Orders(this);
        // evaluations
        new Evaluations(this);
        // points mall
        new PointsMall(this);
        // my tab and account
        new Account(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("jiajia.port", System.getProperty("jiajia.port", "8080"));
        StubServer server = new StubServer();
        int port = server.start();
        System.out.println("stub server on " + server.base() + "  (run the app with -Djiajia.server=127.0.0.1:"
                + port + " -Djiajia.pages=127.0.0.1:" + port + " -Djiajia.sms=" + server.base() + "/sms/send)");
    }

    /** The area object of that class, e.g. area(Accounts.class). */
    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** Starts serving and returns the port. */
    public int start() {
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port, the address the seed files' "{base}" stands for. */
    public String base() {
        return base;
    }

    /** Keeps an uploaded picture under /img/name and returns the address that serves it. */
    public String upload(String name, byte[] image) {
        uploads.put("/img/" + name, image);
        return base + "/img/" + name;
    }

    /** A seed file of stubs/server/seed (or of -Djiajia.seed), "{base}" replaced by this server's address. */
    public JsonElement seed(String name) {
        try {
            String dir = System.getProperty("jiajia.seed", "stubs/server/seed");
            String text = new String(Files.readAllBytes(Paths.get(dir, name + ".json")), StandardCharsets.UTF_8);
            return new JsonParser().parse(text.replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + name, e);
        }
    }

    public static Map<String, Object> ok(String note, Object... keyValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", "0");
        reply.put("resultNote", note);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            reply.put((String) keyValues[i], keyValues[i + 1]);
        }
        return reply;
    }

    public static Map<String, Object> fail(String note) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", "1");
        reply.put("resultNote", note);
        return reply;
    }

    /** Page (1-based) of a list, size items a page. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Req req = parse(exchange);
            if (path.endsWith("/service.action")) {
                Action action = actions.get(req.get("action"));
                Map<String, Object> reply;
                try {
                    reply = action == null ? fail("未知操作 " + req.get("action")) : action.run(req);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    reply = fail(e.getMessage());
                }
                send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/sms/send")) {
                send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(sms(req)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                byte[] image = uploads.containsKey(path) ? uploads.get(path) : png(path.hashCode());
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
                send(exchange, 200, type == null ? "application/octet-stream" : type, image);
            } else if (pages.containsKey(path + "?" + exchange.getRequestURI().getRawQuery())) {
                send(exchange, 200, "text/html; charset=UTF-8",
                        pages.get(path + "?" + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else if (pages.containsKey(path)) {
                send(exchange, 200, "text/html; charset=UTF-8", pages.get(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The SMS gateway: records the code of tpl_value ("#code#=123456") for the phone. */
    private Map<String, Object> sms(Req req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        String mobile = req.get("mobile");
        String value = req.get("tpl_value");
        if (!mobile.matches("1\\d{10}") || !value.startsWith("#code#=")) {
            reply.put("error_code", 205401);
            reply.put("reason", "错误的手机号码或模板变量");
            return reply;
        }
        smsCodes.put(mobile, value.substring("#code#=".length()));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sid", "sms" + System.nanoTime());
        result.put("fee", 1);
        result.put("count", 1);
        reply.put("error_code", 0);
        reply.put("reason", "操作成功");
        reply.put("result", result);
        return reply;
    }

    private Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, req);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req);
        }
        return req;
    }

    private static void form(String text, Req req) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length + 2;
            int next = indexOf(body, mark, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small solid square picture, its colour taken from the seed, for every image that no user uploaded. */
    static byte[] png(int seed) throws IOException {
        int size = 16;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (size * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) (seed >> 16);
                raw[at + 1] = (byte) (seed >> 8);
                raw[at + 2] = (byte) seed;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[raw.length + 64];
        int length = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(packed, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }
}
