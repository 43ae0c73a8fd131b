// Stand-in for the app's server: a small working replacement for tests and manual runs, not the
// real server. It answers the endpoints the app calls from the in-memory data in `db` (loaded
// from stubs/seed.json).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    /** All data, tables keyed by name (arrays of row objects). Read at request time; lock it to change it. */
    public final JSONObject db;
    private final HttpServer http;

    /** Thrown by handlers to answer with an HTTP error status (Volley then calls the error listener). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private StubServer(HttpServer http, JSONObject db) {
        this.http = http;
        this.db = db;
    }

    /** Loads the seed and listens on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port, File seed) {
        try {
            JSONObject db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer server = new StubServer(http, db);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String domain() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** Args: port (0 or none = a free one), optional seed path (default stubs/seed.json). Runs until killed. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        System.out.println(server.domain());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json", body;
        try {
            Map<String, String> form = form(ex);
            String path = path(ex.getRequestURI());
            Object reply;
            synchronized (db) {
                reply = route(path, ex.getRequestHeaders().getFirst("api_key"), form);
            }
            if (reply instanceof String) type = "text/html";
            body = reply.toString();
        } catch (Fail f) {
            code = f.code;
            body = "{\"success\":\"0\",\"error\":" + JSONObject.quote(f.getMessage()) + "}";
        } catch (Exception e) {
            code = 500;
            body = "{\"success\":\"0\",\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The path without slashes at the ends and with runs of "/" collapsed. A proxied request
     * carries an absolute URI (http://demo.vendor.example/...); only its path counts. A path that
     * starts with "//" (the app's "{d}/mobile_api/..." URLs) parses as an authority, so it is
     * taken from the raw text instead.
     */
    static String path(URI uri) {
        String p = uri.getScheme() != null ? uri.getRawPath() : uri.toString().replaceFirst("[?#].*", "");
        return p.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    /** Form fields of the body (x-www-form-urlencoded, UTF-8) and of the query string. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private Object route(String path, String apiKey, Map<String, String> f) throws Exception {
        if (path.equals("mobile_api/login")) return login(f);
        Orders orders = new Orders(this, salesmanByKey(apiKey));
        switch (path) {
            case "mobile_api/check_salesman_active":
                return new JSONObject().put("active", orders.me.optString("active").equals("1") ? "1" : "0");
            case "mobile_api/check_for_update": return checkForUpdate(orders.trader);
            case "mobile_api/get_data": return getData(orders.trader, f.getOrDefault("table_name", ""), f);
            case "mobile_api/get_job_work_types": return getData(orders.trader, "personal_job_work_worktype", f);
            case "mobile_api/update_contact_no": return updateContact(orders.trader, f);
            case "v1/mobile_api/get_quick_order_by_no": return orders.byNumber(f.getOrDefault("order_no", ""));
            case "mobile_api/view_job_work_orders": return orders.history(f);
            case "v1/mobile_api/get_quick_order_details": return orders.details(f.getOrDefault("order_id", ""));
            case "mobile_api/add_cancel_request": return orders.cancel(f);
            case "mobile_api/mobile_mill_report": return orders.report(false, f);
            case "mobile_api/mobile_job_work_report": return orders.report(true, f);
            case "mobile_api/get_mill_program_no_details": return orders.program(f.getOrDefault("order_no", ""));
            case "v1/mobile_api/get_orders_by_phone": return orders.byPhone(f.getOrDefault("phonenumber", ""));
            default: throw new Fail(404, "no endpoint " + path);
        }
    }

    // ---- sign-in ----

    private JSONObject login(Map<String, String> f) throws Exception {
        String user = f.containsKey("username") ? f.get("username") : f.getOrDefault("email", "");
        for (JSONObject s : rows("salesman")) {
            if (!s.optString("email").equalsIgnoreCase(user.trim()) || !s.optString("password").equals(f.get("password"))) continue;
            String key = UUID.randomUUID().toString().replace("-", "");
            s.put("api_key", key);
            JSONObject trader = find("trader", "id", s.opt("trader_id"));
            JSONObject company = find("company", "id", trader.opt("company_id"));
            return new JSONObject().put("success", "1").put("salesman_id", s.optString("id"))
                    .put("fk_user_id", s.optString("fk_user_id")).put("trader_id", trader.optString("id"))
                    .put("company_id", company.optString("id")).put("company_detail_id", company.optString("company_detail_id"))
                    .put("salesman_name", s.optString("name")).put("api_key", key).put("logo", company.optString("logo"))
                    .put("company_name", company.optString("company_name")).put("gst_no", company.optString("gst_no"));
        }
        return new JSONObject().put("success", "0");
    }

    private JSONObject salesmanByKey(String apiKey) {
        for (JSONObject s : rows("salesman")) {
            if (apiKey != null && !apiKey.isEmpty() && apiKey.equals(s.optString("api_key", null))) return s;
        }
        throw new Fail(401, "missing or unknown api_key");
    }

    // ---- master data ----

    /** The master-data tables get_data serves (named as the app's local tables). */
    static final List<String> TABLES = List.of("personal_merchant", "personal_merchant_details", "personal_broker",
            "personal_broker_details", "trader_shade_card", "trader_shade_card_colour", "personal_job_work_worktype");

    /** Whether a master-data row belongs to the trader: directly, or through its parent row. */
    boolean owned(String table, JSONObject row, JSONObject trader) {
        if (row == null) return false;
        switch (table) {
            case "personal_merchant": case "personal_broker": case "personal_job_work_worktype":
                return row.optString("fk_user_id").equals(trader.optString("fk_user_id"));
            case "trader_shade_card":
                return row.optString("trader_id").equals(trader.optString("id"));
            case "personal_merchant_details":
                return owned("personal_merchant", find("personal_merchant", "id", row.opt("fk_personal_merchant_id")), trader);
            case "personal_broker_details":
                return owned("personal_broker", find("personal_broker", "id", row.opt("fk_personal_broker_id")), trader);
            case "trader_shade_card_colour":
                return owned("trader_shade_card", find("trader_shade_card", "id", row.opt("trader_shade_card_id")), trader);
            default:
                return false;
        }
    }

    private JSONObject getData(JSONObject trader, String table, Map<String, String> f) throws Exception {
        if (!TABLES.contains(table)) throw new Fail(400, "unknown table_name " + table);
        long after = f.containsKey("modified") ? millis(f.get("modified")) : Long.MIN_VALUE;
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (owned(table, row, trader) && millis(row.optString("modified")) > after) matching.add(row);
        }
        int perPage = number(f.get("per_page"), 0), page = number(f.get("page_no"), 1);
        if (perPage <= 0) perPage = Integer.MAX_VALUE;
        JSONArray out = new JSONArray();
        long from = (long) Math.max(page - 1, 0) * perPage;
        for (long i = from; i < matching.size() && i < from + perPage; i++) out.put(matching.get((int) i));
        return new JSONObject().put(table, out).put("total_records", matching.size());
    }

    private JSONObject checkForUpdate(JSONObject trader) throws Exception {
        JSONObject sync = new JSONObject();
        String[][] pairs = {{"personal_merchant", "personal_merchant_details"},
                {"personal_broker", "personal_broker_details"}, {"trader_shade_card", "trader_shade_card_colour"}};
        for (String[] pair : pairs) {
            String latest = format(0);
            for (String table : pair) {
                for (JSONObject row : rows(table)) {
                    String m = row.optString("modified");
                    if (owned(table, row, trader) && millis(m) > millis(latest)) latest = m;
                }
            }
            sync.put(pair[0], latest);
        }
        return new JSONObject().put("addressbook_sync", new JSONArray().put(sync));
    }

    private JSONObject updateContact(JSONObject trader, Map<String, String> f) throws Exception {
        JSONObject details = find("personal_merchant_details", "id", f.getOrDefault("details_id", ""));
        if (details == null || !owned("personal_merchant_details", details, trader)) throw new Fail(404, "unknown details_id");
        JSONArray numbers;
        try {
            numbers = new JSONArray(details.optString("other_contact_no"));
        } catch (Exception notAnArray) {
            numbers = new JSONArray();
        }
        numbers.put(f.getOrDefault("other_contact_no", ""));
        details.put("other_contact_no", numbers.toString());
        details.put("modified", now());
        return new JSONObject().put("other_contact_no", numbers.toString()).put("modified", details.getString("modified"));
    }

    // ---- helpers shared with Orders ----

    /** The rows of a table (empty if the table is missing). */
    List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = db.optJSONArray(table);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The first row whose `key` has the same text as `value`, or null. */
    JSONObject find(String table, String key, Object value) {
        for (JSONObject row : rows(table)) {
            if (value != null && row.optString(key).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static SimpleDateFormat dtFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        return format;
    }

    /** A dt string as epoch ms, read at GMT+05:30 like the app; bad text gives 0. */
    static long millis(String dt) {
        try {
            return dtFormat().parse(dt).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    static String format(long millis) { return dtFormat().format(new Date(millis)); }

    static String now() { return format(System.currentTimeMillis()); }
}
