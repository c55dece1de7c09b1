// Stand-in for the app's backend: the store's orders and refunds (list, detail, accept, cancel, scan to confirm receipt, refund decision).
package stub;

import static stub.StubServer.*;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class OrdersApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route("store_app", "order_list", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            List<Map<String, Object>> orders = new ArrayList<>(), refunds = new ArrayList<>();
            Map<String, Integer> n = new HashMap<>();
            for (Map<String, Object> o : s.where("orders", "store_id", store)) {
                Map<String, Object> v = new LinkedHashMap<>(o);
                v.remove("receive_code");
                v.remove("log_list");
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> g : goodsOf(o)) {
                    Map<String, Object> gv = new LinkedHashMap<>(g);
                    gv.put("order_id", String.valueOf(o.get("order_id")));
                    goods.add(gv);
                }
                v.put("goods_list", goods);
                orders.add(v);
                n.merge(tab(o), 1, Integer::sum);
            }
            for (Map<String, Object> f : s.where("refunds", "store_id", store)) refunds.add(f);
            Map<String, Object> num = map("all_num", String.valueOf(orders.size()), "cancel_num", count(n, "cancel"),
                    "refund_num", String.valueOf(refunds.size()), "shou_num", count(n, "shou"), "finish_num", count(n, "finish"),
                    "song_num", count(n, "song"), "ziti_num", count(n, "ziti"), "pay_num", count(n, "pay"));
            return json(map("status", 1, "order_list", orders, "refund_list", refunds, "order_num", num));
        });
        s.route("store_app", "show_order", r -> {
            Map<String, Object> o = order(s, r, "order_id", r.param("order_id"));
            if (o == null) return json(map("status", 0, "msg", "订单不存在", "order_info", map()));
            Map<String, Object> info = new LinkedHashMap<>(o);
            info.remove("receive_code");
            info.remove("goods_list");
            info.put("is_saddress", String.valueOf(o.get("is_saddress")));
            info.put("log_list", logsOf(o));
            return json(map("status", 1, "order_info", info));
        });
        s.route("store_app", "release", r -> {
            Map<String, Object> o = order(s, r, "order_sn", r.param("code"));
            if (o == null) return fail("订单不存在");
            if (!state(o, "20") || !eq(o.get("is_saddress"), 2)) return fail("该订单不能接单");
            o.put("order_state", "30");
            log(o, r, "卖家已接单，正在送货");
            return ok("接单成功");
        });
        s.route("store_app", "close_order", r -> {
            Map<String, Object> o = order(s, r, "order_id", r.param("order_id"));
            if (o == null) return fail("订单不存在");
            if (!state(o, "10")) return fail("只能取消未付款的订单");
            String reason = r.param("state_info"), more = r.param("state_info1").trim();
            if (reason.isEmpty()) return fail("请选择取消原因");
            o.put("order_state", "0");
            o.put("close_reason", more.isEmpty() ? reason : reason + "：" + more);
            log(o, r, "卖家取消了订单，原因：" + o.get("close_reason"));
            return ok("订单已取消");
        });
        s.route("store_app", "receive", r -> {
            Map<String, Object> o = order(s, r, "receive_code", r.param("code"));
            if (o == null) return fail("收货码无效");
            if (!state(o, "30") && !(state(o, "20") && eq(o.get("is_saddress"), 1))) return fail("该订单不能确认收货");
            o.put("order_state", "40");
            o.put("finnshed_time", String.valueOf(System.currentTimeMillis() / 1000));
            log(o, r, "买家已确认收货");
            return ok("确认收货成功");
        });
        s.route("store_app", "refund_edit", r -> {
            String store = r.storeId();
            Map<String, Object> f = s.find("refunds", "refund_id", r.param("refund_id"));
            if (f == null || !eq(f.get("store_id"), store)) return fail("退款不存在");
            if (!eq(f.get("seller_state"), "1")) return fail("该退款已处理");
            String to = r.param("seller_state"), msg = r.param("seller_message").trim();
            if (!to.equals("2") && !to.equals("3")) return fail("处理状态错误");
            if (to.equals("3") && msg.isEmpty()) return fail("请填写不同意的原因");
            f.put("seller_state", to);
            f.put("seller_message", msg);
            f.put("seller_time", String.valueOf(System.currentTimeMillis() / 1000));
            return ok(to.equals("2") ? "已同意退款" : "已拒绝退款");
        });
    }

    /** The signed-in store's order whose key has this value, or null. */
    private static Map<String, Object> order(StubServer s, Request r, String key, String value) {
        String store = r.storeId();
        if (store == null || value.isEmpty()) return null;
        for (Map<String, Object> o : s.where("orders", key, value)) if (eq(o.get("store_id"), store)) return o;
        return null;
    }

    private static boolean state(Map<String, Object> o, String state) { return eq(o.get("order_state"), state); }

    /** The app's tab of an order: pay, ziti (pickup), song (to send), shou (to receive), finish, cancel. */
    private static String tab(Map<String, Object> o) {
        String st = String.valueOf(o.get("order_state"));
        boolean pickup = eq(o.get("is_saddress"), 1);
        switch (st) {
            case "10": return "pay";
            case "20": return pickup ? "ziti" : "song";
            case "30": return pickup ? "ziti" : "shou";
            case "40": case "50": return "finish";
            default: return "cancel";
        }
    }

    private static String count(Map<String, Integer> n, String tab) { return String.valueOf(n.getOrDefault(tab, 0)); }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> goodsOf(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.computeIfAbsent("goods_list", k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> logsOf(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.computeIfAbsent("log_list", k -> new ArrayList<>());
    }

    /** Adds an entry to the order's log, by the signed-in clerk. */
    private static void log(Map<String, Object> o, Request r, String msg) {
        List<Map<String, Object>> logs = logsOf(o);
        Map<String, Object> a = r.account();
        logs.add(map("log_id", String.valueOf(logs.size() + 1), "order_id", String.valueOf(o.get("order_id")), "log_msg", msg,
                "log_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "log_role", "2",
                "log_user", a == null ? "" : String.valueOf(a.get("user_name")), "log_orderstate", String.valueOf(o.get("order_state"))));
    }
}
