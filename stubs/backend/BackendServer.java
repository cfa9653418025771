/*
 * Stand-in for the app's backend (HTTP API), which can't be had here: a small server on 127.0.0.1
 * with its state in memory, answering only the requests the app makes, each answer computed from
 * what it was sent and what it holds. Answers are {"code", "msg", "data"} with code 0 on success.
 * Run alone: java -cp ... backend.BackendServer [port].
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One multipart form field: its text, or a file's name and bytes. */
    public static final class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** A user report as received: reported uid, reason code, the picture's name and size, if any. */
    public static final class Report {
        public final long toUid;
        public final int reason;
        public final String pictureName;
        public final int pictureSize;

        Report(long toUid, int reason, String pictureName, int pictureSize) {
            this.toUid = toUid;
            this.reason = reason;
            this.pictureName = pictureName;
            this.pictureSize = pictureSize;
        }
    }

    private interface Route {
        JSONObject answer(HttpExchange exchange, byte[] body) throws Exception;
    }

    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /** The shop's rewarded-video offers: config id to the diamonds a claim gives. */
    public final Map<Integer, Integer> bigShopRewards = Collections.synchronizedMap(new HashMap<>());
    /** The user's diamond balance. */
    public int diamonds;
    /** The user's gold balance, which video calls spend. */
    public int gold;
    /** The signed-in user's profile (user/info adds the balances). */
    public final JSONObject me = new JSONObject();
    /** The user's config, served as it is by user/config. */
    public JSONObject config = new JSONObject();
    /** The other users the backend knows, by uid. */
    public final Map<Long, JSONObject> users = Collections.synchronizedMap(new HashMap<>());
    /** The gifts on sale (gift/list): objects with id, name, image, animation and value (diamonds). */
    public final JSONArray gifts = new JSONArray();
    /** The shop's products (shop/products): packageId, diamonds, price, vip and channels. */
    public final JSONArray products = new JSONArray();
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/user/report", (exchange, body) -> {
            Map<String, Part> form = multipart(exchange, body);
            Part picture = form.get("picture");
            reports.add(new Report(Long.parseLong(form.get("to_uid").text()), Integer.parseInt(form.get("reason").text()),
                    picture == null ? null : picture.fileName, picture == null ? 0 : picture.bytes.length));
            return new JSONObject().put("count", reports.size());
        });
        route("/reward/claim", (exchange, body) -> {
            int configId = Integer.parseInt(multipart(exchange, body).get("config_id").text());
            Integer reward = bigShopRewards.get(configId);
            if (reward == null) {
                throw new IllegalArgumentException("no reward config " + configId);
            }
            synchronized (this) {
                diamonds += reward;
                return new JSONObject().put("config_id", configId).put("reward", reward).put("diamonds", diamonds);
            }
        });
        route("/user/info", (exchange, body) -> {
            synchronized (this) {
                return new JSONObject(me.toString()).put("diamonds", diamonds).put("gold", gold);
            }
        });
        route("/user/config", (exchange, body) -> config);
        route("/gift/list", (exchange, body) -> new JSONObject().put("list", gifts));
        route("/shop/products", (exchange, body) -> new JSONObject().put("list", products));
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            JSONObject reply = new JSONObject();
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject data = route.answer(exchange, readAll(in));
                reply.put("code", 0).put("msg", "ok").put("data", data);
            } catch (Exception e) {
                status = 400;
                try {
                    reply.put("code", 1).put("msg", String.valueOf(e));
                } catch (Exception ignored) {
                }
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into its named parts. */
    static Map<String, Part> multipart(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            parts.put(attribute(headers, "name"), new Part(attribute(headers, "filename"), content));
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
