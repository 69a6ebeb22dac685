// Replaces the app's server: an in-memory stand-in for the API in api.ApiInterface, on the JDK HTTP server.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CashDayServer {
    public int adKind = 1, adInterval = 1;
    public final Map<String, Map<String, Object>> users =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());

    private static final String[] PATHS = {"cdreg", "cdep", "cddp", "cdldrb", "cdrfl", "cdrl", "cdrcc", "cdecc"};
    private static final String[] TIMES = {"points", "last_buy_spin", "last_check", "last_spin",
            "last_number_spin", "last_scratch", "last_magicbox_open"};
    private static final String[] LISTS = {"spinList", "spinNumberList", "scratchList", "magicboxList"};
    private static final String[] SHOWN = {"_id", "name", "email", "referral_code", "points", "spinList",
            "spinNumberList", "scratchList", "magicboxList", "last_check", "last_spin", "last_scratch",
            "last_magicbox_open", "last_number_spin", "buySpinCount", "last_buy_spin"};
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final String nonce;
    private HttpServer http;
    private long seq;

    private CashDayServer(String nonce) {
        this.nonce = nonce;
    }

    public static CashDayServer start(String baseUrl, String nonce) {
        URI uri = URI.create(baseUrl);
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (!path.endsWith("/")) path += "/";
        final CashDayServer server = new CashDayServer(nonce);
        try {
            server.http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (final String name : PATHS) {
            server.http.createContext(path + name, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.serve(name, exchange);
                }
            });
        }
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        String url = System.getenv("CASHDAY_BASE_URL");
        if (url == null || url.isEmpty()) url = "http://localhost:8765/cashday/";
        start(url, "cd5e1a7c93b2");
        System.out.println("CashDay server stand-in listening at " + url);
    }

    private void serve(String name, HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            reply = answer(name, form(exchange.getRequestBody()));
        } catch (NumberFormatException e) {
            reply = result(0, "Invalid number", null);
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static Map<String, Object> result(int success, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", success);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static String text(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null ? "" : value.trim();
    }

    private String find(String key, String value, String skipId) {
        for (Map.Entry<String, Map<String, Object>> e : users.entrySet()) {
            Object stored = e.getValue().get(key);
            if (!e.getKey().equals(skipId) && stored != null && stored.toString().equalsIgnoreCase(value)) return e.getKey();
        }
        return null;
    }

    private static Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> shown = new LinkedHashMap<String, Object>();
        for (String key : SHOWN) {
            if (user.containsKey(key)) shown.put(key, user.get(key));
        }
        return shown;
    }

    private synchronized Map<String, Object> answer(String name, Map<String, String> f) {
        if (!nonce.equals(f.get("zender_nonce"))) return result(0, "Invalid request key", null);
        if (name.equals("cdreg")) return register(f);
        if (name.equals("cdldrb")) {
            List<Map<String, Object>> board = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> user : users.values()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("_id", user.get("_id"));
                row.put("name", user.get("name"));
                row.put("points", user.get("points"));
                board.add(row);
            }
            Collections.sort(board, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare((Long) b.get("points"), (Long) a.get("points"));
                }
            });
            return result(1, "Leaderboard", board);
        }
        String id = f.get("user_id");
        Map<String, Object> user = id == null ? null : users.get(id);
        if (user == null) return result(0, "User not found", null);
        if (name.equals("cdep")) {
            String newName = text(f, "name"), email = text(f, "email");
            if (newName.isEmpty() || email.isEmpty()) return result(0, "Name and email are required", null);
            user.put("name", newName);
            user.put("email", email);
            return result(1, "Profile updated", view(user));
        }
        if (name.equals("cddp")) {
            users.remove(id);
            return result(1, "Account deleted", null);
        }
        if (name.equals("cdrfl")) {
            List<Map<String, Object>> invited = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> other : users.values()) {
                if (id.equals(other.get("invited_by"))) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("name", other.get("name"));
                    row.put("email", other.get("email"));
                    invited.add(row);
                }
            }
            return invited.isEmpty() ? result(1, "No referrals yet", "") : result(1, "Referrals", invited);
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> requests = (List<Map<String, Object>>) user.get("redeems");
        if (name.equals("cdrl")) {
            return result(1, "Redeem history", requests == null ? new ArrayList<Object>() : requests);
        }
        if (name.equals("cdrcc")) {
            long points = Long.parseLong(text(f, "points"));
            int type = Integer.parseInt(text(f, "type"));
            if ((Long) user.get("points") < points) return result(0, "Not enough points", null);
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("points", points);
            if (!text(f, "email").isEmpty()) request.put("email", text(f, "email"));
            if (!text(f, "phoneno").isEmpty()) request.put("phoneno", text(f, "phoneno"));
            request.put("type", type);
            request.put("status", 0);
            request.put("created_date", System.currentTimeMillis());
            if (requests == null) user.put("redeems", requests = new ArrayList<Map<String, Object>>());
            requests.add(request);
            user.put("points", (Long) user.get("points") - points);
            return result(1, "Redeem request received", null);
        }
        Map<String, Object> progress = new LinkedHashMap<String, Object>();
        for (String key : TIMES) {
            if (f.containsKey(key)) progress.put(key, Long.parseLong(text(f, key)));
        }
        if (f.containsKey("buySpinCount")) progress.put("buySpinCount", Integer.parseInt(text(f, "buySpinCount")));
        for (String key : LISTS) {
            if (f.containsKey(key)) progress.put(key, f.get(key));
        }
        user.putAll(progress);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("cdt", System.currentTimeMillis());
        return result(1, "Progress saved", data);
    }

    private Map<String, Object> register(Map<String, String> f) {
        String name = text(f, "name"), email = text(f, "email");
        if (name.isEmpty() || email.isEmpty()) return result(0, "Name and email are required", null);
        String id = find("email", email, null);
        String msg = "Welcome back";
        if (id == null) {
            id = String.format("%x%06x", System.currentTimeMillis(), ++seq);
            String code;
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                code = sb.toString();
            } while (find("referral_code", code, null) != null);
            Map<String, Object> user = new LinkedHashMap<String, Object>();
            user.put("_id", Collections.singletonMap("$id", id));
            user.put("name", name);
            user.put("email", email);
            user.put("referral_code", code);
            user.put("points", 0L);
            String inviter = text(f, "invite_code").isEmpty() ? null : find("referral_code", text(f, "invite_code"), null);
            if (inviter != null) user.put("invited_by", inviter);
            users.put(id, user);
            msg = "Account created";
        }
        Map<String, Object> data = view(users.get(id));
        data.put("cdt", System.currentTimeMillis());
        data.put("cdaycc", adKind);
        data.put("cdrate", adInterval);
        return result(1, msg, data);
    }
}
