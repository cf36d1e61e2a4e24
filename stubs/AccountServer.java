/*
 * Stand-in for the app's own account and trial server, which can't be had here. One small
 * program on the JDK's HTTP server, on loopback only: form-encoded in, JSON out, in the shapes
 * the app reads. Users live in memory. verifyTrial is a licence check and always refuses; no
 * subscription is sold and no mail is sent.
 *
 * Run: java stubs/AccountServer.java [port]   (default 8089)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        System.out.println("account server on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.endsWith("/verifyTrial")) {
            body = verifyTrial();
        } else if (path.endsWith("/UserRegister")) {
            body = register(form);
        } else if (path.endsWith("/forgotPassword")) {
            body = forgot(form);
        } else if (path.endsWith("/rel_harmonizer/")) {
            body = login(form);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String verifyTrial() {
        String today = LocalDate.now().toString();
        return "{\"Data\":{\"subscription\":\"0\",\"created_Date\":" + q(today) + ",\"expiry_Date\":" + q(today)
                + ",\"is_trial_end\":true,\"suspended\":\"0\"}}";
    }

    static synchronized String register(Map<String, String> form) {
        String email = form.getOrDefault("email", "").toLowerCase();
        if (users.containsKey(email))
            return "{\"error\":\"0\",\"errorMsg\":\"This email is already registered.\"}";
        Map<String, String> user = new HashMap<>(form);
        user.put("userid", String.valueOf(users.size() + 1));
        user.put("created_Date", LocalDate.now().toString());
        users.put(email, user);
        return "{\"error\":\"1\",\"success\":\"Registered successfully.\",\"Data\":{\"userid\":" + q(user.get("userid"))
                + ",\"fullname\":" + q(user.get("fullname")) + ",\"email\":" + q(email) + ",\"subscription\":"
                + q(user.getOrDefault("subscription", "0")) + ",\"created_Date\":" + q(user.get("created_Date")) + "}}";
    }

    static String login(Map<String, String> form) {
        Map<String, String> user = users.get(form.getOrDefault("email", "").toLowerCase());
        if (user == null || !user.get("password").equals(form.get("password")))
            return "{\"error\":\"0\",\"ErrorMsg\":\"Wrong email or password.\"}";
        return "{\"error\":\"1\",\"success\":\"Login successful.\",\"Data\":{\"userid\":" + q(user.get("userid"))
                + ",\"fullname\":" + q(user.get("fullname")) + ",\"email\":" + q(user.get("email"))
                + ",\"subscribe\":\"NO\",\"created_Date\":" + q(user.get("created_Date")) + "}}";
    }

    static String forgot(Map<String, String> form) {
        if (!users.containsKey(form.getOrDefault("email", "").toLowerCase()))
            return "{\"error\":\"0\",\"ErrorMsg\":\"No account has this email.\"}";
        return "{\"error\":\"1\",\"success\":\"Reset requested. This test server sends no mail.\"}";
    }

    static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
