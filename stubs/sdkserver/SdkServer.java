package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's server, on this machine at the config's base URL. Every answer is worked
 * out from the request and the server.* switches of stubs/settings.properties: orders, checks of
 * paid orders, uids of sign-ins, phone codes and the pages (plain HTML naming the page and its
 * query).
 */
public class SdkServer {
    public static final Properties settings = new Properties();
    /** Each request as "path {fields}". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** The last code "sent by SMS" to each phone. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> orders = new ConcurrentHashMap<>();
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> uids = new ConcurrentHashMap<>();
    private static final Map<String, String> phones = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static HttpServer server;
    private static String baseUrl;

    /** Starts the server on the address of baseUrl, once. */
    public static synchronized void start(String url) throws IOException {
        if (server != null) return;
        try (InputStream in = new FileInputStream("stubs/settings.properties")) {
            settings.load(in);
        }
        baseUrl = url;
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        Map<String, String> fields = fields(query != null ? query : body.toString("UTF-8"));
        requests.add(path + " " + fields);
        String type = "application/json";
        String text;
        try {
            if (path.startsWith("page/")) {
                type = "text/html";
                text = "<html><body><h1>" + path.substring(5) + "</h1><p>" + fields.toString().replace("<", "&lt;") + "</p></body></html>";
            } else {
                text = answer(path, fields);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> fields(String form) throws UnsupportedEncodingException {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String setting(String key) {
        return settings.getProperty("server." + key, "");
    }

    private static boolean listed(String key, String value) {
        return Arrays.asList(setting(key).split(",")).contains(value);
    }

    private static String answer(String path, Map<String, String> f) throws JSONException, UnsupportedEncodingException {
        JSONObject data = new JSONObject();
        String uid = f.get("uid");
        switch (path) {
            case "sdk/init":
            case "sdk/service":
                for (String key : settings.stringPropertyNames()) {
                    if (key.startsWith("server.is")) data.put(key.substring(7), settings.getProperty(key));
                }
                if (path.equals("sdk/service")) {
                    data.put("lock", listed("locked", uid) ? "1" : "0").put("locktime", setting("locktime"));
                }
                break;
            case "pay/order":
                for (String key : new String[]{"game_id", "server_id", "role_id", "uid", "amount", "cp_order_id", "sku"}) {
                    if (f.get(key) == null || f.get(key).isEmpty()) return reply("0", "400", key + " missing", null);
                }
                String order = "EY" + System.currentTimeMillis() + orders.size();
                orders.put(order, new String[]{uid, f.get("sku"), ""});
                data.put("ey_order_id", order).put("cp_order_id", f.get("cp_order_id")).put("sku", f.get("sku")).put("amount", f.get("amount"));
                return reply("1", "100", "order created", data);
            case "pay/google":
            case "pay/onestore":
                Map<String, String> info = fields(f.get("order_info"));
                String[] paid = orders.get(info.get("ey_order_id"));
                if (paid == null || !paid[1].equals(info.get("Sku"))) return reply("0", "404", "unknown order", null);
                if (listed("blacklist", info.get("Lnid"))) return reply("0", "466", "payment refused", null);
                if (!paid[2].isEmpty()) return reply("0", "409", "order already credited", null);
                paid[2] = info.get("Gorid");
                return reply("1", "200", "credited", data);
            case "user/login":
                String id = f.get("id");
                if (id == null || id.isEmpty()) return reply("0", "400", "no account", null);
                if ("eyou".equals(f.get("way")) && !f.get("secret").equals(passwords.computeIfAbsent(id, k -> f.get("secret")))) {
                    return reply("0", "401", "wrong password", null);
                }
                data.put("uid", uids.computeIfAbsent(f.get("way") + ":" + id, k -> String.valueOf(100001 + uids.size())));
                break;
            case "phone/code":
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(f.get("phone"), code);
                System.out.println("SMS to " + f.get("phone") + ": " + code);
                break;
            case "phone/bind":
                if (f.get("code") == null || !f.get("code").equals(codes.get(f.get("phone")))) return reply("0", "400", "wrong code", null);
                phones.put(uid, f.get("phone"));
                data.put("phone", f.get("phone"));
                break;
            case "phone/check":
                data.put("bind", phones.containsKey(uid) ? "1" : "0").put("phone", phones.containsKey(uid) ? phones.get(uid) : "");
                break;
            case "im/open":
                data.put("url", baseUrl + "page/im?game_id=" + f.get("game_id") + "&server_id=" + f.get("server_id") + "&uid=" + uid);
                break;
            case "track":
            case "push/register":
                break;
            default:
                return reply("0", "404", "no such request", null);
        }
        return reply("1", "200", "ok", data);
    }

    private static String reply(String status, String code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("status", status).put("code", code).put("message", message).put("data", data == null ? new JSONObject() : data).toString();
    }
}
