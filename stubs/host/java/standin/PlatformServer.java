// Stand-in for the platform's HTTP server: answers the SDK's requests in-process, keeping all it is told in memory.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatches on {@code op} when present, else on {@code do}, whatever the path; replies
 * {"ret":..,"msg":..,"info":{..}}. Every order stays unpaid unless a test calls markPaid.
 */
public class PlatformServer {
    private static HttpServer server;
    private static final AtomicInteger seq = new AtomicInteger(100000);
    /** Xiaomi uid → user (uid, userID, username, fcm, bindPhone, token). */
    private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** order id → the order request's params plus orderId and paid ("1"/"0"). */
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private static volatile int nextCode;
    private static volatile String nextBody;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(Paths.get("src/main/assets/developer_config.properties"))) {
            p.load(r);
        }
        int port = URI.create(p.getProperty("BUER_BASE_URL")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PlatformServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets users, orders, roles, logs, requests and any pending replyNext. */
    public static void clear() {
        users.clear();
        orders.clear();
        roles.clear();
        logs.clear();
        requests.clear();
        nextBody = null;
    }

    public static void markPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order != null) {
            order.put("paid", "1");
        }
    }

    /** The next request gets this status and raw body instead of its answer. */
    public static void replyNext(int httpCode, String body) {
        nextCode = httpCode;
        nextBody = body;
    }

    public static Map<String, Map<String, String>> users() {
        return users;
    }

    public static Map<String, Map<String, String>> orders() {
        return orders;
    }

    public static List<Map<String, String>> roles() {
        return roles;
    }

    public static List<Map<String, String>> logs() {
        return logs;
    }

    public static List<Map<String, String>> requests() {
        return requests;
    }

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> q = new ConcurrentHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            q.put("User-Agent", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
            requests.add(q);
            int code = 200;
            String body;
            if (nextBody != null) {
                code = nextCode;
                body = nextBody;
                nextBody = null;
            } else {
                body = answer(q).toString();
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> q) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            q.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static JsonObject answer(Map<String, String> q) {
        JsonObject info = new JsonObject();
        String op = q.get("op");
        switch (op != null ? op : String.valueOf(q.get("do"))) {
            case "extLogin": {
                String uid;
                try {
                    uid = JsonParser.parseString(URLDecoder.decode(q.get("extension"), "UTF-8"))
                            .getAsJsonObject().get("uid").getAsString();
                } catch (Exception e) {
                    return reply(1, "登录参数错误", null);
                }
                Map<String, String> u = users.computeIfAbsent(uid, k -> {
                    Map<String, String> m = new ConcurrentHashMap<>();
                    m.put("uid", k);
                    m.put("userID", String.valueOf(seq.incrementAndGet()));
                    m.put("username", "mi_" + k);
                    m.put("fcm", "0");
                    m.put("bindPhone", "0");
                    return m;
                });
                u.put("token", UUID.randomUUID().toString());
                for (String k : new String[]{"userID", "username", "fcm", "bindPhone", "token"}) {
                    info.addProperty(k, u.get(k));
                }
                return reply(0, "登录成功", info);
            }
            case "order": {
                String id = "O" + seq.incrementAndGet();
                Map<String, String> o = new ConcurrentHashMap<>(q);
                o.put("orderId", id);
                o.put("paid", "0");
                orders.put(id, o);
                info.addProperty("orderId", id);
                info.addProperty("discount", 1.0);
                return reply(0, "下单成功", info);
            }
            case "pay":
                if (op == null) {
                    info.addProperty("platform", q.get("platform"));
                    return reply(0, "ok", info);
                }
                // op=pay answers like op=Payquery
            case "Payquery": {
                Map<String, String> o = orders.get(String.valueOf(q.get("oi")));
                info.addProperty("success", o != null && "1".equals(o.get("paid")) ? "1" : "0");
                return reply(0, "ok", info);
            }
            case "role":
                roles.add(q);
                return reply(0, "ok", null);
            case "log":
                logs.add(q);
                return reply(0, "ok", null);
            case "bindPhone":
                if (!String.valueOf(q.get("phone")).matches("1\\d{10}")) {
                    return reply(1, "手机号格式不正确", null);
                }
                for (Map<String, String> u : users.values()) {
                    if (u.get("username").equals(q.get("uname"))) {
                        u.put("bindPhone", "1");
                    }
                }
                return reply(0, "绑定成功", null);
            case "auth":
                String name = q.get("real_name");
                if (name == null || name.isEmpty() || !String.valueOf(q.get("id_card")).matches("\\d{17}[\\dX]")) {
                    return reply(1, "实名信息不正确", null);
                }
                return reply(0, "认证成功", null);
            default:
                return reply(1, "未知请求", null);
        }
    }

    private static JsonObject reply(int ret, String msg, JsonObject info) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        r.addProperty("msg", msg);
        if (info != null) {
            r.add("info", info);
        }
        return r;
    }
}
