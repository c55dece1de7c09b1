// Stand-in for the app's backend: the store's promotions ("spend X get Y off" offers) and the goods to pick for one.
package stub;

import static stub.StubServer.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

public class PromotionApi implements Api {
    private static final ZoneId ZONE = ZoneId.systemDefault();

    @Override
    public void register(StubServer s) {
        // every promotion group with this store's promotions of its type, times in Unix seconds
        s.route("store_app", "promotion_list", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> g : s.rows("promotion_groups")) {
                List<Object> details = new ArrayList<>();
                for (Map<String, Object> p : s.where("promotions", "store_id", store))
                    if (eq(p.get("type"), g.get("type"))) details.add(detail(p));
                groups.add(map("name", g.get("name"), "promotionDetails", details));
            }
            return json(map("promotions", groups));
        });
        // creates a mansong promotion, or updates the one mansong_id names
        s.route("store_app", "mansong_save", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            String name = r.param("mansong_name").trim(), goods = r.param("goods_id");
            if (name.isEmpty()) return fail("请填写活动名称");
            long start, end;
            double price, discount;
            try {
                start = LocalDate.parse(r.param("start_time")).atStartOfDay(ZONE).toEpochSecond();
                end = LocalDate.parse(r.param("end_time")).atStartOfDay(ZONE).toEpochSecond() + 86399;
            } catch (RuntimeException e) {
                return fail("时间格式错误");
            }
            try {
                price = Double.parseDouble(r.param("price"));
                discount = Double.parseDouble(r.param("discount"));
            } catch (NumberFormatException e) {
                return fail("请填写价格");
            }
            if (start > end) return fail("开始时间必须小于或等于结束时间");
            if (price <= 0 || discount <= 0 || discount > price) return fail("立减金额不能大于购满金额");
            if (goods.isEmpty()) goods = "0";
            if (!goods.equals("0") && !ownsGoods(s, store, goods)) return fail("商品不存在");
            Map<String, Object> p;
            if (!r.param("mansong_id").isEmpty()) {
                p = s.find("promotions", "mansong_id", r.param("mansong_id"));
                if (p == null || !eq(p.get("store_id"), store) || !eq(p.get("type"), "mansong")) return fail("活动不存在");
            } else {
                p = s.insert("promotions", map("mansong_id", String.valueOf(s.nextId("promotions", "mansong_id")),
                        "store_id", store, "type", "mansong"));
            }
            p.putAll(map("mansong_name", name, "start_time", String.valueOf(start), "end_time", String.valueOf(end),
                    "price", r.param("price"), "discount", r.param("discount"), "goods_id", goods));
            return ok("保存成功");
        });
        s.route("store_app", "mansong_del", r -> {
            String store = r.storeId();
            Map<String, Object> p = s.find("promotions", "mansong_id", r.param("mansong_id"));
            if (p == null || !eq(p.get("store_id"), store)) return fail("活动不存在");
            s.rows("promotions").remove(p);
            return ok("删除成功");
        });
    }

    private static boolean ownsGoods(StubServer s, String store, String goodsId) {
        for (Map<String, Object> g : s.where("goods", "goods_id", goodsId)) if (eq(g.get("store_id"), store)) return true;
        return false;
    }

    private static Map<String, Object> detail(Map<String, Object> p) {
        long now = System.currentTimeMillis() / 1000, start = Long.parseLong(String.valueOf(p.get("start_time"))),
                end = Long.parseLong(String.valueOf(p.get("end_time")));
        Map<String, Object> d = new LinkedHashMap<>(p);
        d.remove("type");
        d.put("mansong_state_text", now < start ? "未开始" : now > end ? "已结束" : "进行中");
        return d;
    }
}
