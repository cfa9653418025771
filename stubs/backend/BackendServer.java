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
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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

    /** A chat message the backend took from the user (im/send). extra is the message's JSON extra. */
    public static final class ImMessage {
        public final long msgId;
        public final long fromUid;
        public final long toUid;
        public final int msgType;
        public final String content;
        public final JSONObject extra;
        public final long time;

        ImMessage(long msgId, long fromUid, long toUid, int msgType, String content, JSONObject extra, long time) {
            this.msgId = msgId;
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.msgType = msgType;
            this.content = content;
            this.extra = extra;
            this.time = time;
        }
    }

    /** An add-friend request as received (friend/add), with the friend status it was answered. */
    public static final class FriendRequest {
        public final long fromUid;
        public final long toUid;
        public final int charge;
        public final int agree;
        public final String source;
        public final int friendStatus;

        FriendRequest(long fromUid, long toUid, int charge, int agree, String source, int friendStatus) {
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.charge = charge;
            this.agree = agree;
            this.source = source;
            this.friendStatus = friendStatus;
        }
    }

    /** Answers a request from its multipart form. */
    private interface Route {
        JSONObject answer(Map<String, Part> form) throws Exception;
    }

    public final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /** The shop's rewarded-video offers: config id to the diamonds a claim gives. */
    public final Map<Integer, Integer> bigShopRewards = Collections.synchronizedMap(new HashMap<>());
    /** The user's diamond balance. */
    public int diamonds;
    /** The user's gold balance, which video calls spend. */
    public int gold;
    /** The message page's rewarded-diamond claims so far (reward/diamond). */
    public int rewardDiamondClaims;
    /** The signed-in user's profile (user/info adds the balances). */
    public final JSONObject me = new JSONObject();
    /** The user's config, served as it is by user/config. */
    public JSONObject config = new JSONObject();
    /** The other users the backend knows, by uid. */
    public final Map<Long, JSONObject> users = Collections.synchronizedMap(new HashMap<>());
    /** The gifts on sale (gift/list): objects with id, name, image, animation and value (diamonds). */
    public final JSONArray gifts = new JSONArray();
    /** The operations banners (banner/list): id, location, title, image, jumpLink. */
    public final JSONArray banners = new JSONArray();
    /** The daily task's rewards waiting to be claimed (task/unread). */
    public int dailyTaskUnread;
    /** The intimacy with each peer, by uid (friend/intimacy, friend/detail). */
    public final Map<Long, Integer> intimacy = Collections.synchronizedMap(new HashMap<>());
    /** The users' online status by uid (user/online, user/online_list): 1 online, 2 busy; others offline (-1). */
    public final Map<Long, Integer> onlineStatus = Collections.synchronizedMap(new HashMap<>());
    /** The guide texts by scene (guide/language): content, url, time. */
    public final Map<String, JSONObject> guides = Collections.synchronizedMap(new HashMap<>());
    /** Translations by source text (im/translate); other texts fail to translate. */
    public final Map<String, String> translations = Collections.synchronizedMap(new HashMap<>());
    /** The shop's products (shop/products): packageId, diamonds, price, vip, subTime (VIP days) and channels. */
    public final JSONArray products = new JSONArray();
    /** Video call prices in gold per minute by peer uid (call/price); others cost config's "callPrice" (60). */
    public final Map<Long, Integer> callPrices = Collections.synchronizedMap(new HashMap<>());
    /** The uids the user blocked (user/block), in order. */
    public final List<Long> blockedUids = Collections.synchronizedList(new ArrayList<>());
    /** The purchase tokens already credited (shop/purchase), so each purchase credits once. */
    private final java.util.Set<String> purchaseTokens = Collections.synchronizedSet(new java.util.HashSet<>());
    /** The chat messages the user sent, in order (only those the backend accepted). */
    public final List<ImMessage> sentMessages = Collections.synchronizedList(new ArrayList<>());
    /** The add-friend requests received, in order (only those the backend accepted). */
    public final List<FriendRequest> friendRequests = Collections.synchronizedList(new ArrayList<>());
    /** How many typing notices each peer uid was sent (im/typing). */
    public final Map<Long, Integer> typingCounts = Collections.synchronizedMap(new HashMap<>());
    /** The moments by id (moment/detail): id, uid, name, avatar, country, content {text}, video or images, likeCount, isLike, friendType. */
    public final Map<Long, JSONObject> moments = Collections.synchronizedMap(new HashMap<>());
    /** Each moment's comments by moment id, oldest first (moment/comment): uid, name, content. */
    public final Map<Long, JSONArray> momentComments = Collections.synchronizedMap(new HashMap<>());
    /** Messages waiting for their receiver's next im/sync, as the sync hands them over. */
    private final List<JSONObject> incoming = new ArrayList<>();
    private long nextMessageId = 1;
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/user/report", form -> {
            Part picture = form.get("picture");
            reports.add(new Report(Long.parseLong(form.get("to_uid").text()), Integer.parseInt(form.get("reason").text()),
                    picture == null ? null : picture.fileName, picture == null ? 0 : picture.bytes.length));
            return new JSONObject().put("count", reports.size());
        });
        route("/reward/claim", form -> {
            int configId = Integer.parseInt(form.get("config_id").text());
            Integer reward = bigShopRewards.get(configId);
            if (reward == null) {
                throw new IllegalArgumentException("no reward config " + configId);
            }
            synchronized (this) {
                diamonds += reward;
                return new JSONObject().put("config_id", configId).put("reward", reward).put("diamonds", diamonds);
            }
        });
        route("/user/info", () -> {
            synchronized (this) {
                return new JSONObject(me.toString()).put("diamonds", diamonds).put("gold", gold);
            }
        });
        route("/user/config", () -> config);
        route("/reward/video", () -> {
            synchronized (this) {
                int reward = config.optInt("rewardVideoDiamonds");
                diamonds += reward;
                return new JSONObject().put("reward", reward).put("diamonds", diamonds);
            }
        });
        route("/reward/diamond_check", () -> {
            synchronized (this) {
                return new JSONObject().put("remain", rewardDiamondsLeft());
            }
        });
        route("/reward/diamond", () -> {
            synchronized (this) {
                if (rewardDiamondsLeft() <= 0) {
                    throw new IllegalStateException("no rewarded diamonds left");
                }
                int reward = config.optInt("rewardDiamond");
                rewardDiamondClaims++;
                diamonds += reward;
                return new JSONObject().put("reward", reward).put("diamonds", diamonds).put("remain", rewardDiamondsLeft());
            }
        });
        route("/banner/list", () -> new JSONObject().put("list", banners));
        route("/task/unread", () -> new JSONObject().put("count", dailyTaskUnread));
        route("/friend/intimacy", form -> {
            // One uid or several, comma-separated.
            JSONArray list = new JSONArray();
            for (String uid : form.get("to_uid").text().split(",")) {
                long toUid = Long.parseLong(uid.trim());
                if (intimacy.containsKey(toUid)) {
                    list.put(new JSONObject().put("uid", toUid).put("intimacyValue", intimacy.get(toUid)));
                }
            }
            return new JSONObject().put("list", list);
        });
        route("/friend/close", () -> {
            // Close friends: the peers whose intimacy reaches the config's privilegeIdentification.
            int threshold = config.optInt("privilegeIdentification", 100);
            JSONArray list = new JSONArray();
            synchronized (intimacy) {
                for (Map.Entry<Long, Integer> entry : intimacy.entrySet()) {
                    if (entry.getValue() >= threshold) {
                        list.put(new JSONObject().put("uid", entry.getKey()).put("intimacyValue", entry.getValue()));
                    }
                }
            }
            return new JSONObject().put("list", list).put("count", list.length());
        });
        route("/friend/detail", form -> {
            long toUid = Long.parseLong(form.get("to_uid").text());
            int value = intimacy.getOrDefault(toUid, 0);
            return new JSONObject().put("uid", toUid).put("intimacyValue", value).put("level", value / 100);
        });
        route("/user/online", form -> {
            long toUid = Long.parseLong(form.get("to_uid").text());
            return new JSONObject().put("uid", toUid).put("status", onlineStatus.getOrDefault(toUid, -1));
        });
        route("/user/online_list", form -> {
            // Each uid's status (type: 1 online, 2 busy, else 0 offline); users marked "robot" say so.
            JSONArray list = new JSONArray();
            for (String uid : form.get("uids").text().split(",")) {
                long id = Long.parseLong(uid);
                int status = onlineStatus.getOrDefault(id, 0);
                JSONObject user = users.get(id);
                list.put(new JSONObject().put("uid", id).put("type", status == 1 || status == 2 ? status : 0)
                        .put("robot", user != null && user.optBoolean("robot")));
            }
            return new JSONObject().put("list", list);
        });
        route("/guide/language", form -> {
            JSONObject guide = guides.get(form.get("scene").text());
            if (guide == null) {
                throw new IllegalArgumentException("no guide");
            }
            return guide;
        });
        route("/im/translate", form -> {
            String text = form.get("content").text();
            String translated = translations.get(text);
            if (translated == null) {
                throw new IllegalArgumentException("cannot translate " + text);
            }
            return new JSONObject().put("content", translated);
        });
        route("/gift/list", () -> new JSONObject().put("list", gifts));
        route("/im/send", form -> {
            String extra = form.containsKey("extra") ? form.get("extra").text() : "";
            JSONObject extraJson = extra.isEmpty() ? new JSONObject() : new JSONObject(extra);
            int msgType = Integer.parseInt(form.get("msg_type").text());
            synchronized (this) {
                // A gift message (type 4) costs its value in diamonds.
                if (msgType == 4) {
                    int value = extraJson.optInt("value");
                    if (diamonds < value) {
                        throw new IllegalStateException("not enough diamonds: " + diamonds + " < " + value);
                    }
                    diamonds -= value;
                }
                ImMessage message = new ImMessage(nextMessageId++, Long.parseLong(form.get("uid").text()),
                        Long.parseLong(form.get("to_uid").text()), msgType, form.get("content").text(), extraJson,
                        System.currentTimeMillis());
                sentMessages.add(message);
                return new JSONObject().put("msgId", message.msgId).put("time", message.time).put("diamonds", diamonds);
            }
        });
        route("/im/sync", form -> {
            long uid = Long.parseLong(form.get("uid").text());
            JSONArray messages = new JSONArray();
            synchronized (this) {
                for (Iterator<JSONObject> it = incoming.iterator(); it.hasNext(); ) {
                    JSONObject message = it.next();
                    if (message.getLong("toId") == uid) {
                        messages.put(message);
                        it.remove();
                    }
                }
            }
            return new JSONObject().put("messages", messages);
        });
        route("/im/typing", form -> {
            long toUid = Long.parseLong(form.get("to_uid").text());
            return new JSONObject().put("count", typingCounts.merge(toUid, 1, Integer::sum));
        });
        route("/friend/add", form -> {
            int charge = Integer.parseInt(form.get("charge").text());
            int agree = Integer.parseInt(form.get("agree").text());
            int friendStatus = agree == 1 ? 1 : 0;
            synchronized (this) {
                // A charged request pays the chat price from the user's config.
                if (charge == 1) {
                    int price = config.optInt("chargeChatPrice");
                    if (diamonds < price) {
                        throw new IllegalStateException("not enough diamonds: " + diamonds + " < " + price);
                    }
                    diamonds -= price;
                }
                FriendRequest request = new FriendRequest(Long.parseLong(form.get("uid").text()),
                        Long.parseLong(form.get("to_uid").text()), charge, agree, form.get("source").text(), friendStatus);
                friendRequests.add(request);
                return new JSONObject().put("to_uid", request.toUid).put("friendStatus", friendStatus)
                        .put("diamonds", diamonds);
            }
        });
        route("/shop/products", () -> new JSONObject().put("list", products));
        route("/shop/discount", () -> {
            // The discounted products: those whose original price is above their price.
            JSONArray list = new JSONArray();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (product.optDouble("originalPrice", 0) > product.optDouble("price", 0)) {
                    list.put(product);
                }
            }
            return new JSONObject().put("list", list);
        });
        route("/shop/purchase", form -> {
            String productId = form.get("product_id").text();
            String token = form.get("purchase_token").text();
            JSONObject bought = null;
            for (int i = 0; i < products.length() && bought == null; i++) {
                JSONArray channels = products.getJSONObject(i).optJSONArray("channels");
                for (int j = 0; channels != null && j < channels.length(); j++) {
                    if (productId.equals(channels.getJSONObject(j).optString("productId"))) {
                        bought = products.getJSONObject(i);
                    }
                }
            }
            if (bought == null) {
                throw new IllegalArgumentException("no product " + productId);
            }
            synchronized (this) {
                if (!purchaseTokens.add(token)) {
                    throw new IllegalStateException("purchase already credited: " + token);
                }
                diamonds += bought.optInt("diamonds");
                if (bought.optBoolean("vip")) {
                    // subTime days, from now or from the end of a running VIP, whichever is later.
                    long from = Math.max(System.currentTimeMillis(), me.optLong("vipExpireTime"));
                    me.put("vip", true).put("vipExpireTime", from + bought.optInt("subTime") * 86_400_000L);
                }
                return new JSONObject().put("packageId", bought.optInt("packageId")).put("added", bought.optInt("diamonds"))
                        .put("diamonds", diamonds).put("vip", bought.optBoolean("vip"));
            }
        });
        route("/call/price", form -> {
            long toUid = Long.parseLong(form.get("to_uid").text());
            Integer price = callPrices.get(toUid);
            int perMinute = price != null ? price : config.optInt("callPrice", 60);
            synchronized (this) {
                // The call time the gold balance pays for: whole minutes, in seconds.
                int videoDuration = perMinute > 0 ? gold / perMinute * 60 : 0;
                return new JSONObject().put("to_uid", toUid).put("type", Integer.parseInt(form.get("type").text()))
                        .put("gold", perMinute).put("videoDuration", videoDuration);
            }
        });
        route("/user/block", form -> {
            long toUid = Long.parseLong(form.get("to_uid").text());
            if (!blockedUids.contains(toUid)) {
                blockedUids.add(toUid);
            }
            return new JSONObject().put("to_uid", toUid).put("count", blockedUids.size());
        });
        route("/moment/detail", form -> {
            JSONObject moment = moment(form);
            long uid = moment.optLong("uid");
            // With its comment count, and its author's profile and online status (1 online, else 0) now.
            return withCommentCount(moment).put("author", users.getOrDefault(uid, new JSONObject()))
                    .put("onlineStatus", onlineStatus.getOrDefault(uid, 0) == 1 ? 1 : 0);
        });
        route("/moment/like", form -> {
            JSONObject moment = moment(form);
            boolean like = "1".equals(form.get("like").text());
            synchronized (this) {
                // Only a change of the user's like moves the count.
                if (moment.optBoolean("isLike") != like) {
                    moment.put("isLike", like).put("likeCount", moment.optInt("likeCount") + (like ? 1 : -1));
                }
                return new JSONObject().put("isLike", like).put("likeCount", moment.optInt("likeCount"));
            }
        });
        route("/moment/comment", form -> {
            // The moment's comments, after adding the one sent (content) if there is one, and the moment.
            JSONObject moment = moment(form);
            synchronized (this) {
                JSONArray list = momentComments.computeIfAbsent(moment.optLong("id"), id -> new JSONArray());
                if (form.containsKey("content")) {
                    list.put(new JSONObject().put("uid", Long.parseLong(form.get("uid").text()))
                            .put("name", me.optString("name")).put("content", form.get("content").text()));
                }
                return new JSONObject().put("list", list).put("moment", withCommentCount(moment));
            }
        });
        server.start();
    }

    /**
     * The message page's rewarded-diamond claims left: config's rewardDiamondMax less those claimed,
     * or -1 when config offers none (rewardDiamond, the diamonds per claim, is 0).
     */
    private int rewardDiamondsLeft() {
        return config.optInt("rewardDiamond") > 0 ? Math.max(0, config.optInt("rewardDiamondMax") - rewardDiamondClaims) : -1;
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /**
     * Queues a message from fromUid to toUid for toUid's next im/sync; extra (may be null) carries
     * the sender as "user" and a gift's or gift request's fields. Returns the message's server id.
     */
    public synchronized long queueIncoming(long fromUid, long toUid, int msgType, String content, JSONObject extra) {
        try {
            long msgId = nextMessageId++;
            incoming.add(new JSONObject().put("msgId", msgId).put("fromId", fromUid).put("toId", toUid)
                    .put("msgType", msgType).put("content", content).put("timestamp", System.currentTimeMillis())
                    .put("extra", extra == null ? new JSONObject() : extra));
            return msgId;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Route route) {
        serve(path, true, route);
    }

    /** A route that reads nothing of the request, so its body need not be a multipart form. */
    private void route(String path, Callable<JSONObject> route) {
        serve(path, false, form -> route.call());
    }

    private void serve(String path, boolean readsForm, Route route) {
        server.createContext(path, exchange -> {
            JSONObject reply = new JSONObject();
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                byte[] body = in.readAllBytes();
                JSONObject data = route.answer(readsForm ? multipart(exchange, body) : null);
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

    private JSONObject moment(Map<String, Part> form) {
        JSONObject moment = moments.get(Long.parseLong(form.get("moment_id").text()));
        if (moment == null) {
            throw new IllegalArgumentException("no moment " + form.get("moment_id").text());
        }
        return moment;
    }

    /** A copy of the moment with the number of its comments. */
    private JSONObject withCommentCount(JSONObject moment) throws org.json.JSONException {
        JSONArray comments = momentComments.get(moment.optLong("id"));
        return new JSONObject(moment.toString()).put("commentCount", comments == null ? 0 : comments.length());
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
