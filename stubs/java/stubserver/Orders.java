// Stand-in for the app's server: a small working replacement, not the real Calrania server.
// This part answers the order endpoints (search, history, details, cancel request, the two HTML
// reports and quickbubble's phone lookup) from the "orders" table of StubServer.db, as seen by the
// salesman whose api_key came with the request.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Orders {
    final StubServer server;
    final JSONObject me, trader;

    Orders(StubServer server, JSONObject me) {
        this.server = server;
        this.me = me;
        this.trader = server.find("trader", "id", me.opt("trader_id"));
        if (trader == null) throw new StubServer.Fail(401, "salesman without trader");
    }

    /** A field as text; `fallback` when the row or the key is missing. */
    static String v(JSONObject row, String key, String fallback) {
        return row == null ? fallback : row.optString(key, fallback);
    }

    static String v(JSONObject row, String key) { return v(row, key, ""); }

    /** The trader's orders, newest order_date first; only this salesman's when `mine`. */
    List<JSONObject> orders(boolean mine) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : server.rows("orders")) {
            if (v(o, "trader_id").equals(v(trader, "id")) && (!mine || v(o, "salesman_id").equals(v(me, "id")))) list.add(o);
        }
        list.sort((a, b) -> Long.compare(StubServer.millis(v(b, "order_date")), StubServer.millis(v(a, "order_date"))));
        return list;
    }

    JSONObject merchant(JSONObject o) { return server.find("personal_merchant_details", "id", v(o, "personal_merchant_detail_id", "0")); }

    boolean newParty(JSONObject o) { return v(o, "new_party", "0").equals("1"); }

    String party(JSONObject o) { return newParty(o) ? v(o, "new_party_name") : v(merchant(o), "company_name"); }

    /** Status as the app shows it (in_cutting / on the way override open orders). */
    static String shownStatus(JSONObject o) {
        String status = v(o, "status"), cutting = v(o, "in_cutting", "0"), potla = v(o, "total_potla", "0");
        if (status.equals("completed") || status.equals("cancelled")) return status;
        if (cutting.equals("1") && potla.equals("0")) return "in_cutting";
        if (cutting.equals("0") && !potla.equals("0")) return "on the way";
        return status;
    }

    /** The order's product lines, each {product, colour, shade_card_id, pcs, mark_pcs, cut, sell_rate}. */
    List<Map<String, String>> lines(JSONObject o) {
        List<Map<String, String>> lines = new ArrayList<>();
        JSONArray products = o.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            JSONObject colour = server.find("trader_shade_card_colour", "id", v(p, "colour_id"));
            JSONObject card = server.find("trader_shade_card", "id", v(colour, "trader_shade_card_id"));
            lines.add(Map.of("product", v(card, "product_name"), "colour", v(colour, "product_colour_name"),
                    "shade_card_id", v(card, "id"), "pcs", v(p, "pcs", "0"), "mark_pcs", v(p, "mark_pcs", "0"),
                    "cut", v(p, "cut", "0"), "sell_rate", v(p, "sell_rate", "0")));
        }
        return lines;
    }

    /** The values of one field over the lines, distinct ones joined with ", " or all with ",". */
    static String join(List<Map<String, String>> lines, String key, boolean distinct) {
        Set<String> seen = new LinkedHashSet<>();
        List<String> all = new ArrayList<>();
        for (Map<String, String> line : lines) {
            seen.add(line.get(key));
            all.add(line.get(key));
        }
        return distinct ? String.join(", ", seen) : String.join(",", all);
    }

    static int total(List<Map<String, String>> lines, String key) {
        int sum = 0;
        for (Map<String, String> line : lines) sum += (int) Math.round(Double.parseDouble(line.get(key)));
        return sum;
    }

    /** An order as get_quick_order_by_no and get_orders_by_phone list it. */
    JSONObject summary(JSONObject o) throws Exception {
        List<Map<String, String>> lines = lines(o);
        return new JSONObject().put("order_id", v(o, "id")).put("order_no", v(o, "order_no"))
                .put("order_date", v(o, "order_date")).put("modified", v(o, "modified"))
                .put("merchant_company", v(merchant(o), "company_name")).put("new_party", v(o, "new_party", "0"))
                .put("new_party_name", v(o, "new_party_name")).put("status", v(o, "status"))
                .put("in_cutting", v(o, "in_cutting", "0")).put("total_potla", v(o, "total_potla", "0"))
                .put("total_pcs", String.valueOf(total(lines, "pcs"))).put("total_mark_pcs", String.valueOf(total(lines, "mark_pcs")))
                .put("trader_product_name", join(lines, "product", true)).put("cut", join(lines, "cut", true))
                .put("billno", v(o, "billno")).put("remark", v(o, "remark")).put("cancel_reason", v(o, "cancel_reason"))
                .put("cancel_request", v(o, "cancel_request", "0")).put("total_del_pcs", v(o, "total_del_pcs", "0"))
                .put("delivery_type", v(o, "delivery_type", "0"));
    }

    JSONObject list(List<JSONObject> orders) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : orders) out.put(summary(o));
        return new JSONObject().put("orders", out);
    }

    JSONObject byNumber(String orderNo) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : orders(false)) {
            if (v(o, "order_no").equalsIgnoreCase(orderNo.trim())) found.add(o);
        }
        return list(found);
    }

    /** view_job_work_orders: all of my orders, or ("1") those whose order_no contains search_id. */
    JSONObject history(Map<String, String> f) throws Exception {
        boolean search = f.getOrDefault("search_order", "0").equals("1");
        String text = f.getOrDefault("search_id", "").trim().toLowerCase();
        JSONArray out = new JSONArray();
        for (JSONObject o : orders(true)) {
            if (search && !v(o, "order_no").toLowerCase().contains(text)) continue;
            out.put(new JSONObject().put("merchant_company_name", v(merchant(o), "company_name"))
                    .put("new_party_name", v(o, "new_party_name")).put("order_no", v(o, "order_no"))
                    .put("order_id", v(o, "id")).put("order_date", v(o, "order_date")).put("status", v(o, "status"))
                    .put("exchangetype", v(o, "exchangetype", "0")).put("cancel_request", v(o, "cancel_request", "0"))
                    .put("new_party", v(o, "new_party", "0")));
        }
        return new JSONObject().put("orders", out);
    }

    JSONObject order(String id) {
        for (JSONObject o : orders(false)) {
            if (v(o, "id").equals(id.trim())) return o;
        }
        return null;
    }

    /** get_quick_order_details: one element with both the new-party and the merchant keys. */
    JSONObject details(String orderId) throws Exception {
        JSONObject o = order(orderId);
        JSONArray out = new JSONArray();
        if (o != null) {
            JSONObject d = merchant(o), company = server.find("company", "id", v(trader, "company_id"));
            JSONObject broker = server.find("personal_broker", "id", v(o, "personal_broker_id", v(d, "personal_broker_id")));
            List<Map<String, String>> lines = lines(o);
            List<String> meters = new ArrayList<>();
            for (Map<String, String> line : lines) {
                meters.add(String.valueOf(Double.parseDouble(line.get("pcs")) * Double.parseDouble(line.get("cut"))));
            }
            out.put(new JSONObject().put("new_party_name", v(o, "new_party_name")).put("new_party_add", v(o, "new_party_add"))
                    .put("new_party_mobile", v(o, "new_party_mobile")).put("new_party_gst", v(o, "new_party_gst"))
                    .put("new_party_ship_add", v(o, "new_party_ship_add"))
                    .put("merchant_company_name", v(d, "company_name")).put("address", v(d, "address"))
                    .put("merchant_gst_no", v(d, "gst_no")).put("shipping_address", v(d, "shipping_address"))
                    .put("personal_merchant_detail_id", v(o, "personal_merchant_detail_id", "0"))
                    .put("broker", v(broker, "name")).put("company_address", v(company, "address"))
                    .put("salesman_name", v(server.find("salesman", "id", v(o, "salesman_id")), "name"))
                    .put("order_no", v(o, "order_no")).put("unit", v(o, "unit", "pcs")).put("order_date", v(o, "order_date"))
                    .put("remark", v(o, "remark")).put("days", v(d, "days", v(o, "days", "0")))
                    .put("less", v(d, "less", v(o, "less", "0"))).put("whatsapp_footer", v(company, "whatsapp_footer"))
                    .put("status", v(o, "status")).put("transport", v(o, "transport", v(d, "transport")))
                    .put("cancel_request", v(o, "cancel_request", "0")).put("cancel_reason", v(o, "cancel_reason"))
                    .put("trader_product_name", join(lines, "product", false))
                    .put("trader_product_colour_name", join(lines, "colour", false))
                    .put("pcs", join(lines, "pcs", false)).put("mark_pcs", join(lines, "mark_pcs", false))
                    .put("cut", join(lines, "cut", false)).put("sell_rate", join(lines, "sell_rate", false))
                    .put("meter", String.join(",", meters)));
        }
        return new JSONObject().put("order", out).put("tracking_url", "")
                .put("new_party", o == null ? "0" : v(o, "new_party", "0"));
    }

    JSONObject cancel(Map<String, String> f) throws Exception {
        JSONObject o = order(f.getOrDefault("id", ""));
        if (o == null) return new JSONObject().put("success", "0");
        o.put("cancel_reason", f.getOrDefault("cancel_reason", ""));
        o.put("cancel_request", 1);
        o.put("modified", StubServer.now());
        return new JSONObject().put("success", "1");
    }

    // ---- reports ----

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * mobile_mill_report (quick orders, work_type_id 0) or mobile_job_work_report (job work
     * orders): my orders matching the filters, one table row per product line.
     */
    String report(boolean jobWork, Map<String, String> f) {
        String merchant = f.getOrDefault("merchant", "").trim(), product = f.getOrDefault("product_id", "").trim();
        String workType = f.getOrDefault("work_type", "").trim(), colour = f.getOrDefault("product_colour_name", "").trim().toLowerCase();
        StringBuilder rows = new StringBuilder();
        int count = 0, pcs = 0, mark = 0;
        for (JSONObject o : orders(true)) {
            if (v(o, "work_type_id", "0").equals("0") == jobWork) continue;
            if (!merchant.isEmpty() && !v(o, "personal_merchant_detail_id").equals(merchant)) continue;
            if (!workType.isEmpty() && !v(o, "work_type_id").equals(workType)) continue;
            String typeName = v(server.find("personal_job_work_worktype", "id", v(o, "work_type_id")), "name");
            for (Map<String, String> line : lines(o)) {
                if (!product.isEmpty() && !line.get("shade_card_id").equals(product)) continue;
                if (!colour.isEmpty() && !line.get("colour").toLowerCase().contains(colour)) continue;
                count++;
                pcs += total(List.of(line), "pcs");
                mark += total(List.of(line), "mark_pcs");
                rows.append("<tr><td>").append(html(v(o, "order_no"))).append("</td><td>")
                        .append(html(v(o, "order_date").replaceFirst(" .*", ""))).append("</td><td>").append(html(party(o)))
                        .append(jobWork ? "</td><td>" + html(typeName) : "").append("</td><td>").append(html(line.get("product")))
                        .append("</td><td>").append(html(line.get("colour"))).append("</td><td>").append(line.get("pcs"))
                        .append("</td><td>").append(line.get("mark_pcs")).append("</td><td>").append(line.get("cut"))
                        .append("</td><td>").append(line.get("sell_rate")).append("</td><td>").append(html(shownStatus(o)))
                        .append("</td></tr>\n");
            }
        }
        String title = jobWork ? "Job Work Report" : "Mill Report";
        int columns = jobWork ? 11 : 10;
        if (count == 0) rows.append("<tr><td colspan=\"").append(columns).append("\">No orders found</td></tr>\n");
        JSONObject company = server.find("company", "id", v(trader, "company_id"));
        return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title + "</title>"
                + "<style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:2px 4px}</style></head><body>\n"
                + "<h3>" + html(v(company, "company_name")) + " - " + title + "</h3>\n"
                + "<p>Salesman: " + html(v(me, "name")) + "</p>\n<table>\n<tr><th>Order No</th><th>Date</th><th>Party</th>"
                + (jobWork ? "<th>Work Type</th>" : "") + "<th>Product</th><th>Colour</th><th>Pcs</th><th>Mark Pcs</th>"
                + "<th>Cut</th><th>Rate</th><th>Status</th></tr>\n" + rows
                + "<tr><th colspan=\"" + (columns - 5) + "\">Total (" + count + " lines)</th><th>" + pcs + "</th><th>" + mark
                + "</th><th colspan=\"3\"></th></tr>\n</table>\n</body></html>\n";
    }

    /** get_mill_program_no_details: the report of the trader's order with that order_no. */
    String program(String orderNo) {
        for (JSONObject o : orders(false)) {
            if (!v(o, "order_no").equalsIgnoreCase(orderNo.trim())) continue;
            StringBuilder rows = new StringBuilder();
            for (Map<String, String> line : lines(o)) {
                rows.append("<tr><td>").append(html(line.get("product"))).append("</td><td>").append(html(line.get("colour")))
                        .append("</td><td>").append(line.get("pcs")).append("</td><td>").append(line.get("cut")).append("</td></tr>\n");
            }
            return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Order</title></head><body>\n<h3>" + html(v(o, "order_no"))
                    + " - " + html(party(o)) + " - " + html(shownStatus(o)) + "</h3>\n<table>\n<tr><th>Product</th><th>Colour</th>"
                    + "<th>Pcs</th><th>Cut</th></tr>\n" + rows + "</table>\n</body></html>\n";
        }
        return "<!DOCTYPE html>\n<html><body><p>No order " + html(orderNo) + "</p></body></html>\n";
    }

    // ---- quickbubble ----

    /** Whether two phone numbers are the same: equal last 10 digits, ignoring +, spaces and dashes. */
    static boolean samePhone(String a, String b) {
        String x = a.replaceAll("\\D", ""), y = b.replaceAll("\\D", "");
        if (x.isEmpty() || y.isEmpty()) return false;
        return x.substring(Math.max(0, x.length() - 10)).equals(y.substring(Math.max(0, y.length() - 10)));
    }

    static boolean hasPhone(JSONObject row, String phone, String... keys) {
        for (String key : keys) {
            if (samePhone(v(row, key), phone)) return true;
        }
        return false;
    }

    /** get_orders_by_phone: the orders of the party, broker or salesman with that mobile number. */
    JSONObject byPhone(String phone) throws Exception {
        String[][] lookups = { // type, table, order field, field of the matched row
                {"PARTY", "personal_merchant_details", "personal_merchant_detail_id", "id"},
                {"BROKER", "personal_broker_details", "personal_broker_id", "fk_personal_broker_id"},
                {"SALESMAN", "salesman", "salesman_id", "id"}};
        for (String[] lookup : lookups) {
            Set<String> ids = new LinkedHashSet<>();
            for (JSONObject row : server.rows(lookup[1])) {
                boolean mine = lookup[1].equals("salesman") ? v(row, "trader_id").equals(v(trader, "id")) : server.owned(lookup[1], row, trader);
                if (mine && hasPhone(row, phone, "mobile_no_1", "mobile_no_2", "mobile_no")) ids.add(v(row, lookup[3]));
            }
            if (ids.isEmpty()) continue;
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : orders(false)) {
                if (ids.contains(v(o, lookup[2]))) found.add(o);
            }
            return list(found).put("type", lookup[0]);
        }
        return new JSONObject().put("type", "NONE").put("orders", new JSONArray());
    }
}
