// Stand-in for the app's backend: a new store's sign-up (binding, details, pictures), the entry fee and the free trial.
package stub;

import static stub.StubServer.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;

public class SignupApi implements Api {
    /** The server's keys for the pay gate and the payment notify (the app's placeholders). */
    static final String API_KEY = "YOUR_API_KEY", MD5_KEY = "YOUR_MD5_KEY";
    static final String ENTRY_FEE = "365.00";
    static final int YEAR_DAYS = 365, TRIAL_DAYS = 30;

    @Override
    public void register(StubServer s) {
        s.route("store_app", "bing_mobile", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            String name = r.param("member_truename").trim(), phone = r.param("user_name").trim();
            if (name.isEmpty()) return fail("请填写真实姓名");
            if (r.has("user_name")) {
                String code = r.param("code").trim();
                if (code.isEmpty() || !code.equals(s.codes().get(phone + "|register"))) return fail("验证码错误");
                Map<String, Object> other = LoginApi.account(s, phone);
                if (other != null && other != a) return fail("该手机号已注册");
                a.put("member_mobile", phone);
                s.codes().remove(phone + "|register");
            }
            a.put("member_truename", name);
            return json(map("status", 1, "msg", "绑定成功", "param", List.of()));
        });
        s.route("store_app", "entityShopJoinStep1", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            if (!Set.of("", "0", "30").contains(String.valueOf(a.get("joinin_state")))) return fail("资料已提交，请勿重复提交");
            for (String k : new String[] { "address", "identity_num", "lat", "lng" })
                if (r.param(k).trim().isEmpty()) return fail("资料不完整");
            Map<String, Object> row = map("store_id", a.get("store_id"), "address", r.param("address"),
                    "identity_num", r.param("identity_num"), "lat", r.param("lat"), "lng", r.param("lng"));
            int pics = 0;
            for (int i = 1; i <= 4; i++) {
                String pic = r.param("joinin_pic" + i);
                if (pic.isEmpty()) continue;
                if (s.find("images", "name", pic) == null) return fail("图片不存在");
                row.put("joinin_pic" + i, pic);
                pics++;
            }
            if (pics == 0) return fail("请上传图片");
            s.rows("joinin").removeIf(j -> eq(j.get("store_id"), a.get("store_id")));
            s.insert("joinin", row);
            a.put("joinin_state", "10");
            return ok("资料提交成功，请等待审核");
        });
        s.route("apps", "make_pay_sn", r -> {
            Map<String, Object> a = s.find("accounts", "member_id", r.param("member_id"));
            if (a == null) return fail("会员不存在");
            Map<String, Object> visa = s.find("visas", "store_id", a.get("store_id")); // a renewal, else the entry fee
            String sn = String.valueOf(System.currentTimeMillis()) + randomInt(1000);
            s.insert("pays", map("pay_sn", sn, "order_id", s.nextId("pays", "order_id"), "member_id", a.get("member_id"),
                    "store_id", a.get("store_id"), "pay_type", r.param("pay_type"),
                    "amount", visa == null ? ENTRY_FEE : visa.get("renew_price"), "state", "0"));
            return json(List.of(map("member_id", a.get("member_id")), map("pay_type", r.param("pay_type")), map("pay_sn", sn)));
        });
        s.route("apps", "pay", r -> {
            Map<String, Object> p = s.find("pays", "pay_sn", r.param("pay_sn"));
            if (p == null) return fail("支付单不存在");
            return "<root><list><order_amount>" + p.get("amount") + "</order_amount><orders_id>" + p.get("order_id")
                    + "</orders_id><order_sn>" + p.get("pay_sn") + "</order_sn></list></root>";
        });
        s.route("apps", "aa", r -> String.valueOf(r.param("sign").equals(md5(
                "abc=" + r.param("abc") + "&act=apps&def=" + r.param("def") + "&op=aa" + API_KEY))));
        s.route("payment", "notify", r -> {
            String data = r.param("notify_data");
            String expected = md5("service=" + r.param("service") + "&v=" + r.param("v") + "&sec_id=" + r.param("sec_id")
                    + "&notify_data=" + data + MD5_KEY);
            if (!r.param("sign").equals(expected)) return "fail";
            Map<String, Object> p = s.find("pays", "pay_sn", data.replaceAll("(?s).*<out_trade_no>(.*)</out_trade_no>.*", "$1"));
            if (p == null) return "fail";
            if (!eq(p.get("state"), "1")) {
                p.put("state", "1");
                open(s.find("accounts", "member_id", p.get("member_id")), YEAR_DAYS);
            }
            return "success";
        });
        s.route("payment", "check_pay", r -> {
            Map<String, Object> p = s.find("pays", "pay_sn", r.param("pay_sn"));
            if (p == null || !eq(p.get("state"), "1")) return fail("未支付");
            return ok("支付成功", map("pay_sn", p.get("pay_sn"), "type", "scene_cash"));
        });
        s.route("store_app", "store_taste", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            if (!eq(a.get("isfree"), "1")) return fail("您已使用过免费试用");
            a.put("isfree", "0");
            open(a, TRIAL_DAYS);
            return json(map("status", 1, "msg", "试用开通成功", "param", ""));
        });
    }

    /** Opens the store for this many more days, from its end date or from today when that has passed. */
    private static void open(Map<String, Object> a, int days) {
        String end = String.valueOf(a.getOrDefault("store_end_time", ""));
        LocalDate today = LocalDate.now(), from = end.isEmpty() ? today : LocalDate.parse(end);
        a.put("joinin_state", "40");
        a.put("end_status", "1");
        a.put("store_end_time", (from.isAfter(today) ? from : today).plusDays(days).toString());
    }

    /** Days left until the store's end date (0 once it has passed), "" for a store that has none. */
    public static String endDays(Map<String, Object> a) {
        String end = String.valueOf(a.getOrDefault("store_end_time", ""));
        return end.isEmpty() ? "" : String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(end))));
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
