/*
 * Stand-in for the SDK's sign-in and payment server (https://api.gamesdk.example/dmldfkjlb/...), a
 * game server that is not here. It keeps accounts, tokens, roles, products and orders in memory
 * and answers on 127.0.0.1 in the JSON the SDK reads: {"code": 0, "data": ...} on success, else a
 * non-zero code and a message. Point the SDK at it with the system property gamesdk.server.
 */
package example.gamesdk;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    private static final String PREFIX = "/dmldfkjlb/";

    // What the server answers from: its settings, set by whoever runs it.
    /** Google product id of each game product id. */
    public final Map<String, String> products = new ConcurrentHashMap<>();
    public volatile String isJumpTri = "0";
    public volatile String discount = "";
    public volatile String payBottomMsg = "";
    public volatile String contactWay = "service@gamesdk.example";
    /** The de and es flags of hello/world. */
    public volatile String statusDe = "1";
    public volatile String statusEs = "1";
    /** use_third_pay of each login; null leaves it out. */
    public volatile Integer useThirdPay = 0;

    // What it keeps.
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer server;

    public static class Account {
        public final String account;
        public final String password;
        public final String id;
        public final String slug;
        /** Level of each role, by server and role name. */
        public final Map<String, String> roles = new ConcurrentHashMap<>();

        public Account(String account, String password, String id) {
            this.account = account;
            this.password = password;
            this.id = id;
            this.slug = "u" + id;
        }
    }

    public static class Order {
        public final Account account;
        public final Map<String, String> params;
        public String purchaseToken;
        public boolean delivered;

        Order(Account account, Map<String, String> params) {
            this.account = account;
            this.params = params;
        }
    }

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the server on a free port of 127.0.0.1 and answers its address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::exchange);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form(query == null ? body : query);
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            answer.put("code", 0);
            answer.put("message", "ok");
            answer.put("data", answer(path, params, exchange));
        } catch (Refused refused) {
            answer.put("code", refused.code);
            answer.put("message", refused.getMessage());
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> p, HttpExchange exchange) throws Refused {
        switch (path) {
            case "user/account": {
                String account;
                do {
                    account = "guest" + UUID.randomUUID().toString().substring(0, 6);
                } while (accounts.containsKey(account));
                return map("account", account, "password", UUID.randomUUID().toString().substring(0, 8));
            }
            case "user": {
                String account = p.getOrDefault("account", "");
                String password = p.getOrDefault("password", "");
                if (account.isEmpty() || password.isEmpty()) {
                    throw new Refused(422, "account and password are required");
                }
                if (!password.equals(p.get("password_confirmation"))) {
                    throw new Refused(422, "the password confirmation does not match");
                }
                if (accounts.putIfAbsent(account, new Account(account, password, "" + ids.incrementAndGet())) != null) {
                    throw new Refused(422, "the account is taken");
                }
                Account created = accounts.get(account);
                return map("slug", created.slug, "nick_name", account, "account", account);
            }
            case "user_login": {
                Account account = accounts.get(p.getOrDefault("username", ""));
                if (account == null || !account.password.equals(p.get("password"))) {
                    throw new Refused(1001, "wrong account or password");
                }
                String token = "Bearer " + UUID.randomUUID();
                tokens.put(token, account);
                exchange.getResponseHeaders().set("Authorization", token);
                Map<String, Object> user = map("id", account.id, "account", account.account, "slug", account.slug,
                        "nick_name", account.account, "tel", "", "email", "", "contact_way", contactWay, "is_new", false,
                        "diff_register_day", "0");
                if (useThirdPay != null) {
                    user.put("use_third_pay", useThirdPay);
                }
                return user;
            }
            case "hello/world":
                return map("de", statusDe, "es", statusEs);
            case "google/product": {
                List<Map<String, Object>> list = new ArrayList<>();
                products.forEach((game, google) -> list.add(map("game_product_id", game, "google_product_id", google)));
                return list;
            }
            default:
                return withToken(path, p, String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        }
    }

    private Object withToken(String path, Map<String, String> p, String token) throws Refused {
        Account account = tokens.get(token);
        if (account == null) {
            throw new Refused(401, "unauthorized");
        }
        switch (path) {
            case "logout":
                tokens.remove(token);
                return null;
            case "role/create":
                account.roles.put(p.get("server") + "/" + p.get("role_name"), "1");
                return null;
            case "role/level": {
                String role = p.get("server") + "/" + p.get("role_name");
                if (account.roles.replace(role, p.get("level")) == null) {
                    throw new Refused(404, "no such role");
                }
                return null;
            }
            case "google/jzac": {
                TreeMap<String, String> signed = new TreeMap<>(p);
                String sign = signed.remove("sign");
                if (!sign(signed).equals(sign)) {
                    throw new Refused(403, "bad sign");
                }
                String number = "FS" + ids.incrementAndGet();
                orders.put(number, new Order(account, p));
                return map("fs_number", number);
            }
            case "google/order/state":
                order(account, p);
                return null;
            case "google/pay/state": {
                Order order = order(account, p);
                if (order.delivered) {
                    throw new Refused(409, "the order is delivered");
                }
                order.delivered = true;
                return null;
            }
            case "check_user_recharge_money":
                return map("is_jump_tri", isJumpTri);
            case "official_account/discount":
                return map("discount", discount);
            case "get_user_money_set_info":
                return map("desc", payBottomMsg);
            default:
                throw new Refused(404, "no such path");
        }
    }

    /** The order of the request, when it is the user's, for its product and its purchase token. */
    private Order order(Account account, Map<String, String> p) throws Refused {
        Order order = orders.get(String.valueOf(p.get("order_number")));
        if (order == null || order.account != account
                || !order.params.get("google_product_id").equals(p.get("product_id"))) {
            throw new Refused(404, "no such order");
        }
        synchronized (order) {
            if (order.purchaseToken == null) {
                order.purchaseToken = p.get("token");
            }
            if (!order.purchaseToken.equals(p.get("token"))) {
                throw new Refused(403, "the purchase is not of this order");
            }
        }
        return order;
    }

    /** MD5, in hex, of key=value for each parameter in key order, joined by "&". */
    static String sign(TreeMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        params.forEach((key, value) -> text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
