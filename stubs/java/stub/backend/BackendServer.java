/*
 * Stand-in for the app's backend server (the users/*.php endpoints that PostRequest posts to and
 * buyCoinMyket gets). A JDK HttpServer on 127.0.0.1 answering JSON from an in-memory store seeded
 * from a data file (stubs/backend.json, or the "backend.data" property, or the path given to
 * start): users with coins, member and view orders paid in coins, joins that credit coins and fill
 * member orders, the order and unfollow logs, a top list, coin products, and purchases settled only
 * when the market stand-in (stub.myket.MyketBilling) verifies them. The payment gateway
 * (gateway=payline) is a billing service, so it answers unpaid.
 * Run: java stub.backend.BackendServer [port [data file]]   (default port 8765)
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.myket.MyketBilling;

public class BackendServer implements HttpHandler {
    // Order states as LogGetMemberAdapter tells them apart.
    static final String OPEN = "درحال دريافت", CLOSED = "بسته شده", STOPPED = "متوقف شده";
    private final HttpServer server;
    private final JSONObject cfg, users;
    private final List<JSONObject> orders = new ArrayList<>();   // order id = index + 1
    private final Map<String, String> reqCodes = new HashMap<>(); // req_code -> "tg_id pid"
    private final Set<String> tokens = new HashSet<>();           // settled purchase tokens

    /** port 0 picks a free port; dataPath null means the "backend.data" property or stubs/backend.json. */
    public static BackendServer start(int port, String dataPath) throws IOException {
        try {
            return new BackendServer(port, dataPath != null ? dataPath : System.getProperty("backend.data", "stubs/backend.json"));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] a) throws IOException {
        System.out.println("backend at " + start(a.length > 0 ? Integer.parseInt(a[0]) : 8765, a.length > 1 ? a[1] : null).url());
    }

    private BackendServer(int port, String path) throws Exception {
        cfg = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        users = cfg.has("users") ? cfg.getJSONObject("users") : new JSONObject();
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String tg = it.next();
            JSONArray os = (JSONArray) users.getJSONObject(tg).remove("orders");
            for (int i = 0; os != null && i < os.length(); i++) addOrder(tg, os.getJSONObject(i));
        }
        // Bound to the loopback address, so unlike a deployed server only clients on this same
        // machine can reach it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void addOrder(String owner, JSONObject o) throws Exception {
        String[] def = {"stat", OPEN, "left", "0", "date", LocalDate.now().toString(), "pid", "", "post_count", "", "pl", "", "ch", "", "ch_title", "", "ch_user", ""};
        for (int i = 0; i < def.length; i += 2) if (!o.has(def[i])) o.put(def[i], def[i + 1]);
        o.put("id", orders.size() + 1).put("owner", owner).put("got", o.optInt("got")).put("joined", new JSONObject());
        orders.add(o);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject r = answer(ex, ex.getRequestURI().getPath().replaceAll(".*/|\\.php$", ""), p);
            if (r != null) {
                byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        }
        ex.close();
    }

    /** Form body or query; "!!empty!!" (GlobalFunctions.fixPingUrl's mark for no value) is "". */
    private static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), v.equals("!!empty!!") ? "" : v);
        }
    }

    /** The reply of one endpoint, or null when it answered itself (the gateway's redirect). */
    private JSONObject answer(HttpExchange ex, String name, Map<String, String> p) throws Exception {
        String tg = p.containsKey("tg_id") ? p.get("tg_id") : "";
        JSONObject u = users.optJSONObject(tg), r = new JSONObject().put("result", "1");
        if (name.equals("register")) {
            if (tg.isEmpty()) return r.put("result", "0");
            boolean isNew = u == null;
            if (isNew) users.put(tg, u = new JSONObject().put("coins", cfg.optInt("start_coins")).put("earned", 0));
            u.put("phone", p.get("phone")).put("username", p.get("username"));
            return r.put("coins", u.getInt("coins")).put("gift", u.optString("gift", cfg.optString("gift", "0")))
                    .put("sani", u.optString("sani", cfg.optString("sani", "0"))).put("new", isNew ? "1" : "0");
        }
        if (name.equals("products")) {
            r.put("type", cfg.optString("type", "myket")).put("products", cfg.optJSONArray("products"));
            for (String k : new String[]{"f", "msg", "ta", "msg_f"}) if (cfg.has(k)) r.put(k, cfg.get(k));
            return r;
        }
        if (u == null) return r.put("result", "0");
        int coins = u.getInt("coins");
        switch (name) {
            case "history": {
                boolean viw = "viw".equals(p.get("type"));
                JSONArray ch = chList(tg, Collections.singleton(viw ? "view" : "member"));
                // GetView keeps vz and cv only when result isn't "0", so a view history always has "1"
                r.put("result", ch.length() > 0 || viw ? "1" : "0").put("ch", ch);
                return viw ? r.put("vz", cfg.opt("vz")).put("cv", cfg.opt("cv")) : r;
            }
            case "del_ch": {
                // The channel is gone or renamed: its open orders stop; ch lists what remains of
                // the order types it had.
                Set<String> types = new HashSet<>();
                int stopped = 0;
                for (JSONObject o : orders)
                    if (o.getString("owner").equals(tg) && o.getString("ch_id").equals(p.get("ch_id"))) {
                        types.add(o.getString("type"));
                        if (o.getString("stat").equals(OPEN)) {
                            o.put("stat", STOPPED);
                            stopped++;
                        }
                    }
                r.put("ch", chList(tg, types.isEmpty() ? Arrays.asList("member", "view") : types));
                return stopped == 0 ? r : r.put("message", "1").put("title", "توقف سفارش")
                        .put("content", "کانال شما یا پاک شده یا آدرس آن عوض شده است. به همین دلیل سفارش برای این کانال متوقف شده است.");
            }
            case "order": {
                boolean viw = "viw".equals(p.get("type"));
                int count = Integer.parseInt(p.get("count"));
                double cost = count * cfg.optDouble("member_cost", 2);
                if (viw) {
                    double percent = 100;
                    JSONArray cv = cfg.optJSONArray("cv");
                    for (int i = 0; cv != null && i < cv.length(); i++)
                        if (cv.getJSONObject(i).optString("viewCount").equals(p.get("post_count"))) percent = cv.getJSONObject(i).optDouble("darsadSeke", 100);
                    cost = count * cfg.optDouble("vz", 1) * Integer.parseInt(p.get("post_count")) * percent / 100;
                }
                int c = (int) Math.ceil(cost);
                if (c > coins) return r.put("result", "0").put("coins", coins).put("title", "سکه کافی نیست")
                        .put("content", "برای این سفارش " + c + " سکه لازم است ولی شما " + coins + " سکه دارید.");
                u.put("coins", coins -= c);
                JSONObject o = new JSONObject().put("type", viw ? "view" : "member").put("req", count);
                for (String k : new String[]{"ch_id", "ch_user", "ch_title", "ch", "pl", "post_count"}) o.put(k, p.getOrDefault(k, ""));
                addOrder(tg, o.put("pid", p.getOrDefault("post_id", "")));
                return r.put("coins", coins).put("title", "ثبت سفارش").put("content", "سفارش شما ثبت شد و به زودی شروع به دریافت " + (viw ? "بازدید" : "عضو") + " می‌کند.");
            }
            case "need_member": {
                JSONArray a = new JSONArray();
                for (JSONObject o : orders)
                    if (joinable(o, tg)) a.put(new JSONObject().put("ch_id", o.get("ch_id")).put("ch_name", o.get("ch_user")).put("ch_s", o.get("ch"))
                            .put("id", o.get("id")).put("countPost", Base64.getEncoder().encodeToString(o.getString("pl").getBytes(StandardCharsets.UTF_8)))
                            .put("v", cfg.optInt("join_coins", 1)));
                return r.put("data", a);
            }
            case "join": {
                JSONObject o = null;
                for (JSONObject x : orders) if (x.getString("id").equals(p.get("id"))) o = x;
                if (o == null || !joinable(o, tg)) return r.put("result", "0").put("coins", coins).put("title", "خطا").put("content", "این کانال دیگر عضو نیاز ندارد.");
                int v = cfg.optInt("join_coins", 1);
                o.getJSONObject("joined").put(tg, 1);
                o.put("got", o.getInt("got") + 1);
                if (o.getInt("got") >= o.getInt("req")) o.put("stat", CLOSED);
                u.put("coins", coins += v).put("earned", u.optInt("earned") + v);
                return r.put("coins", coins).put("title", "دریافت سکه").put("content", v + " سکه به شما اضافه شد.");
            }
            case "log_order": {
                JSONArray a = new JSONArray();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject o = orders.get(i);
                    if (!o.getString("owner").equals(tg)) continue;
                    JSONObject e = new JSONObject().put("b", o.getInt("req") - o.getInt("got"));
                    for (String k : new String[]{"date", "req", "got", "stat", "ch_user", "left", "type", "pid", "post_count"}) e.put(k, o.get(k));
                    a.put(e);
                }
                return r.put("data", a);
            }
            case "log_unfollow":
                return r.put("data", u.has("unfollow") ? u.get("unfollow") : new JSONArray())
                        .put("unfl_shode", u.optString("unfl_shode", "0")).put("unfl_karde", u.optString("unfl_karde", "0"));
            case "top": {
                List<String> ids = new ArrayList<>();
                users.keys().forEachRemaining(ids::add);
                ids.sort(Comparator.comparingInt(k -> -users.optJSONObject(k).optInt("earned")));
                JSONArray a = new JSONArray();
                for (int i = 0; i < ids.size() && i < 10; i++) {
                    JSONObject x = users.getJSONObject(ids.get(i));
                    a.put(new JSONObject().put("user_name", x.optString("username")).put("liked", x.optInt("earned")).put("rank", i + 1));
                }
                return r.put("data", a);
            }
            case "buy": {
                if ("buy".equals(p.get("type"))) {
                    if ("payline".equals(p.get("gateway"))) {
                        ex.getResponseHeaders().set("Location", "ozvbegir://payline?payed=0&cc=" + coins);
                        ex.sendResponseHeaders(302, -1);
                        return null;
                    }
                    String code = String.valueOf(reqCodes.size() + 1);
                    reqCodes.put(code, tg + " " + p.get("pid"));
                    return r.put("type", "buy").put("req_code", code);
                }
                // settle: json is the base64 of the market's purchase JSON (or of "empty")
                String token = null, pid = null;
                try {
                    JSONObject j = new JSONObject(new String(Base64.getDecoder().decode(p.get("json")), StandardCharsets.UTF_8));
                    token = j.getString("purchaseToken");
                    pid = j.getString("productId");
                } catch (Exception e) {
                }
                int add = 0;
                JSONArray ps = cfg.optJSONArray("products");
                for (int i = 0; ps != null && i < ps.length(); i++) if (ps.getJSONObject(i).optString("id").equals(pid)) add = ps.getJSONObject(i).optInt("coins");
                JSONObject f = cfg.optJSONObject("f");
                if (f != null && f.optString("id").equals(pid)) add = f.optInt("coins");
                r.put("type", "settle");
                if (token != null && tokens.contains(token)) r.put("payed", "0").put("error", "duplicate");
                else if (add > 0 && (tg + " " + pid).equals(reqCodes.get(p.get("req_code"))) && MyketBilling.verify(token, pid)) {
                    tokens.add(token);
                    u.put("coins", coins += add);
                    r.put("payed", "1");
                } else r.put("payed", "0").put("state", "-1");
                return r.put("cc", coins);
            }
        }
        ex.sendResponseHeaders(404, -1);
        return null;
    }

    /** An open member order of another user that tg hasn't joined. */
    private static boolean joinable(JSONObject o, String tg) throws Exception {
        return o.getString("type").equals("member") && o.getString("stat").equals(OPEN) && !o.getString("owner").equals(tg) && !o.getJSONObject("joined").has(tg);
    }

    /** tg's channels of those order types, newest first, unless the channel's newest order is stopped. */
    private JSONArray chList(String tg, Collection<String> types) throws Exception {
        JSONArray a = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getString("owner").equals(tg) && types.contains(o.getString("type")) && seen.add(o.getString("ch_id")) && !o.getString("stat").equals(STOPPED))
                a.put(new JSONObject().put("ch_user", o.get("ch_user")).put("ch_id", o.get("ch_id")));
        }
        return a;
    }
}
