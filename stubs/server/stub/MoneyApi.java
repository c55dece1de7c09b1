// Stand-in for the app's backend: income, bills, wallet and withdrawals, bank cards, usage right and renewal, training articles.
package stub;

import static stub.StubServer.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Tables: bills (an order's income: store_id, order_sn, add_time, order_amount, state "available"
 * or "frozen"), cash (withdrawals: pdc_*), wallets (store_id, money, pay_passwd), bank_cards,
 * banks (bin → bank_name), visas (store_id, use_type, store_time, renew_price), pays, articles.
 * A seed time under 1000000 (add_time, pdc_add_time) counts hours from the start of the current month.
 */
public class MoneyApi implements Api {
    private static final ZoneId ZONE = ZoneId.systemDefault();

    @Override
    public void register(StubServer s) {
        s.route("store_app", "income2", r -> {
            String store = store(s, r);
            ZonedDateTime month = r.param("month").isEmpty() ? ZonedDateTime.now(ZONE)
                    : ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(Long.parseLong(r.param("month"))), ZONE);
            long from = month.toLocalDate().withDayOfMonth(1).atStartOfDay(ZONE).toEpochSecond();
            long to = month.toLocalDate().withDayOfMonth(1).plusMonths(1).atStartOfDay(ZONE).toEpochSecond();
            double income = 0, freeze = 0, cash = 0;
            for (Map<String, Object> b : s.where("bills", "store_id", store)) {
                if (!in(b.get("add_time"), from, to)) continue;
                if (eq(b.get("state"), "frozen")) freeze += num(b.get("order_amount"));
                else income += num(b.get("order_amount"));
            }
            for (Map<String, Object> c : s.where("cash", "store_id", store))
                if (in(c.get("pdc_add_time"), from, to)) cash += num(c.get("pdc_amount"));
            return json(map("time", month.toEpochSecond(), "income", round(income), "freeze_count", round(freeze), "cash", round(cash)));
        });
        s.route("store_app", "income_list", r -> {
            String store = store(s, r);
            int year = LocalDate.ofInstant(java.time.Instant.ofEpochSecond(Long.parseLong(r.param("time_stamp"))), ZONE).getYear();
            TreeMap<String, List<Map<String, Object>>> months = new TreeMap<>();
            List<Map<String, Object>> bills = new ArrayList<>(s.where("bills", "store_id", store));
            bills.sort(Comparator.comparingLong(b -> -Long.parseLong(String.valueOf(b.get("add_time")))));
            for (Map<String, Object> b : bills) {
                LocalDate d = LocalDate.ofInstant(java.time.Instant.ofEpochSecond(Long.parseLong(String.valueOf(b.get("add_time")))), ZONE);
                if (d.getYear() != year) continue;
                months.computeIfAbsent(d.format(DateTimeFormatter.ofPattern("yyyy年MM月")), k -> new ArrayList<>())
                        .add(map("order_sn", b.get("order_sn"), "add_time", String.valueOf(b.get("add_time")), "order_amount", b.get("order_amount")));
            }
            List<Object> out = new ArrayList<>();
            months.forEach((label, data) -> out.add(map("time", label, "data", data)));
            return json(map("order_array", out));
        });
        s.route("store_app", "cash", r -> {
            String store = store(s, r);
            Map<String, Object> w = s.find("wallets", "store_id", store);
            double freeze = 0;
            for (Map<String, Object> b : s.where("bills", "store_id", store)) if (eq(b.get("state"), "frozen")) freeze += num(b.get("order_amount"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.where("cash", "store_id", store))
                list.add(map("pdc_sn", c.get("pdc_sn"), "pdc_add_time", String.valueOf(c.get("pdc_add_time")), "pdc_amount", c.get("pdc_amount"),
                        "pdc_payment_state", c.get("pdc_payment_state")));
            list.sort(Comparator.comparingLong(c -> -Long.parseLong(String.valueOf(c.get("pdc_add_time")))));
            return json(map("money", w == null ? 0 : num(w.get("money")), "freeze_money", round(freeze), "cash_list", list));
        });
        s.route("store_app", "addCashSubmit", r -> {
            String store = store(s, r);
            Map<String, Object> w = s.find("wallets", "store_id", store);
            if (w == null) return fail("钱包不存在");
            if (!eq(w.get("pay_passwd"), r.param("pay_passwd"))) return fail("支付密码错误");
            Map<String, Object> card = s.find("bank_cards", "id", r.param("bank_id"));
            if (card == null || !eq(card.get("store_id"), store)) return fail("请选择提现银行卡");
            double amount;
            try { amount = Double.parseDouble(r.param("amount")); } catch (NumberFormatException e) { return fail("提现金额不正确"); }
            if (amount <= 0) return fail("提现金额不正确");
            if (amount > num(w.get("money"))) return fail("可提现余额不足");
            w.put("money", round(num(w.get("money")) - amount));
            s.insert("cash", map("store_id", store, "pdc_sn", String.valueOf(System.currentTimeMillis()), "pdc_add_time", System.currentTimeMillis() / 1000,
                    "pdc_amount", String.format("%.2f", amount), "pdc_payment_state", "0", "bank_id", card.get("id")));
            return ok("提现申请已提交");
        });
        s.route("store_app", "bank_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.where("bank_cards", "store_id", store(s, r))) {
                String no = String.valueOf(c.get("bank_no"));
                list.add(map("id", c.get("id"), "bank_name", c.get("bank_name"), "bank_no", no.substring(Math.max(0, no.length() - 4))));
            }
            return json(map("bank_list", list));
        });
        s.route("store_app", "bank_del", r -> {
            Map<String, Object> c = s.find("bank_cards", "id", r.param("id"));
            if (c == null || !eq(c.get("store_id"), store(s, r))) return fail("银行卡不存在");
            s.rows("bank_cards").remove(c);
            return ok("删除成功");
        });
        s.route("store_app", "bank_info", r -> {
            Map<String, Object> bank = bank(s, r.param("bank_no"));
            return bank == null ? json(map("status", "4", "msg", "未知银行")) : json(map("status", "1", "bank_name", bank.get("bank_name")));
        });
        s.route("store_app", "bank_add", r -> {
            String store = store(s, r), no = r.param("bank_no").trim();
            if (!no.matches("\\d{12,19}")) return fail("银行卡号不正确");
            if (r.param("bank_name").trim().isEmpty() || r.param("bank_user").trim().isEmpty()) return fail("请将信息填写完整");
            for (Map<String, Object> c : s.where("bank_cards", "store_id", store)) if (eq(c.get("bank_no"), no)) return fail("该银行卡已添加");
            s.insert("bank_cards", map("id", String.valueOf(s.nextId("bank_cards", "id")), "store_id", store, "bank_name", r.param("bank_name"),
                    "bank_no", no, "bank_user", r.param("bank_user"), "area_id", r.param("area_id"), "province_id", r.param("province_id"),
                    "city_id", r.param("city_id"), "sxz", r.param("sxz"), "address", r.param("address")));
            return ok("添加成功");
        });
        s.route("store_app", "cost_center", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            Map<String, Object> v = s.find("visas", "store_id", a.get("store_id"));
            LocalDate end = LocalDate.parse(String.valueOf(a.get("store_end_time")));
            return json(map("store_day", SignupApi.endDays(a), "use_type", v == null ? "" : v.get("use_type"),
                    "store_time", v == null ? "" : String.valueOf(v.get("store_time")),
                    "store_end_time", String.valueOf(end.atStartOfDay(ZONE).toEpochSecond())));
        });
        s.route("store_app", "article", r -> {
            if (r.param("type").equals("ac_show")) {
                Map<String, Object> a = s.find("articles", "article_id", r.param("id"));
                if (a == null) return fail("文章不存在");
                return json(map("article", map("article_url", a.get("img_url"), "article_content", a.get("article_content"))));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : s.where("articles", "type", r.param("type"))) {
                Map<String, Object> row = new LinkedHashMap<>(a);
                row.remove("type");
                list.add(row);
            }
            return json(map("article_list", list));
        });
    }

    /** The request's store, after turning the seed's relative times into Unix seconds. */
    private static String store(StubServer s, Request r) {
        long monthStart = LocalDate.now(ZONE).withDayOfMonth(1).atStartOfDay(ZONE).toEpochSecond();
        for (String[] t : new String[][] { { "bills", "add_time" }, { "cash", "pdc_add_time" } })
            for (Map<String, Object> row : s.rows(t[0])) {
                long v = Long.parseLong(String.valueOf(row.get(t[1])));
                if (Math.abs(v) < 1_000_000) row.put(t[1], monthStart + v * 3600);
            }
        return r.storeId();
    }

    /** The bank whose card-number prefix (bin) starts this number, or null. */
    private static Map<String, Object> bank(StubServer s, String no) {
        for (Map<String, Object> b : s.rows("banks")) if (no.trim().startsWith(String.valueOf(b.get("bin")))) return b;
        return null;
    }

    private static boolean in(Object time, long from, long to) {
        long t = Long.parseLong(String.valueOf(time));
        return t >= from && t < to;
    }

    private static double num(Object o) {
        try { return Double.parseDouble(String.valueOf(o)); } catch (NumberFormatException e) { return 0; }
    }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }
}
