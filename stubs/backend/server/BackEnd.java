/*
 * Stand-in for the SDK's back end: an HTTP server on 127.0.0.1 doing its work in memory. It takes
 * form POSTs and replies JSON with "code" ("0" is yes) and "msg".
 * Run: java stubs/backend/server/BackEnd.java <port of sdk_config.properties>
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackEnd {

    /** The 65 uid of each "gid:channel uid". */
    public final Map<String, String> uids = new ConcurrentHashMap<>();
    /** Each order's form by orderId, and each 65 uid's latest role. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>(), roles = new ConcurrentHashMap<>();
    private final HttpServer server;
    private int nextUid = 650001;

    public BackEnd(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new BackEnd(Integer.parseInt(args[0]));
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String sUid = form.getOrDefault("s_uid", "");
        String reply;
        if (path.endsWith("/login.php")) {
            String uid = form.getOrDefault("uid", "");
            if (uid.isEmpty() || form.getOrDefault("token", "").isEmpty()) {
                reply = json("1", "empty token or uid");
            } else {
                reply = json("0", "uid", uid, "s_uid", uids.computeIfAbsent(form.get("gid") + ":" + uid, k -> "" + nextUid++));
            }
        } else if (path.endsWith("/check_pay.php")) {
            reply = json(sUid.equals(uids.get(form.get("gid") + ":" + form.get("uid"))) ? "0" : "1");
        } else if (path.matches(".*/api/banma/[^/]+/create_order\\.php")) {
            String orderId = form.getOrDefault("orderId", "");
            boolean ok = !orderId.isEmpty() && !orders.containsKey(orderId) && uids.containsValue(sUid);
            try {
                ok &= Double.parseDouble(form.getOrDefault("price", "")) > 0;
            } catch (NumberFormatException e) {
                ok = false;
            }
            if (ok) {
                orders.put(orderId, form);
            }
            reply = json(ok ? "0" : "1", "orderId", orderId);
        } else if (path.endsWith("/role.php") && uids.containsValue(sUid)) {
            roles.put(sUid, form);
            reply = json("0");
        } else {
            reply = json("1");
        }
        System.out.println("back end: " + path + " " + form + " -> " + reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** {"code":code,"msg":...} and the further key/value pairs. */
    private static String json(String code, String... more) {
        StringBuilder out = new StringBuilder("{\"code\":\"" + code + "\",\"msg\":\"" + ("0".equals(code) ? "ok" : "refused") + "\"");
        for (int i = 0; i < more.length; i += 2) {
            out.append(",\"").append(more[i]).append("\":\"").append(more[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }
}
