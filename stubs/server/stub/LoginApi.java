// Stand-in for the app's backend: sign-in, sessions, SMS codes, sign-up, password reset, store counts.
package stub;

import static stub.StubServer.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

public class LoginApi implements Api {
    /** Account fields never sent to the app. */
    private static final Set<String> SECRET = Set.of("password", "openid", "auth_type");

    @Override
    public void register(StubServer s) {
        s.route("login", "", r -> login(r, account(s, r.param("user_name")), r.param("password")));
        s.route("apps", "auth", r -> auth(s, r));
        s.route("store_app", "auth", r -> auth(s, r));
        s.route("apps", "member", r -> {
            String m = r.sessionMember();
            Map<String, Object> a = m == null ? null : s.find("accounts", "member_id", m);
            if (a == null) return fail("未登录");
            Map<String, Object> out = map("status", 1, "msg", "ok");
            out.putAll(view(a));
            out.put("param", view(a));
            return json(out);
        });
        s.route("login", "logout", r -> {
            String sid = r.cookie("PHPSESSID");
            if (sid != null) s.sessions().remove(sid);
            s.shared.remove("last");
            return ok("退出成功");
        });
        s.route("sms", "sendVerifyCode", r -> {
            String phone = r.param("user_name").trim(), type = r.param("verify_type");
            if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确");
            Map<String, Object> owner = account(s, phone);
            boolean known = owner != null;
            if (type.equals("register") && known && !eq(owner.get("member_id"), r.sessionMember())) return fail("该手机号已注册");
            if (type.equals("getpwd") && !known) return fail("该手机号未注册");
            if (!Set.of("register", "getpwd", "getcode", "token").contains(type)) return fail("验证类型错误");
            // No SMS goes out: the code is only kept in s.codes() under "phone|type" and
            // "phone|last" for the later steps to check.
            String code = String.format("%06d", randomInt(1_000_000));
            s.codes().put(phone + "|" + type, code);
            s.codes().put(phone + "|last", code);
            return ok("验证码已发送");
        });
        s.route("login", "usersave", r -> {
            String phone = r.param("user_name").trim(), pwd = r.param("password");
            String why = checkNewPassword(s, r, phone, "register");
            if (why != null) return fail(why);
            if (account(s, phone) != null) return fail("该手机号已注册");
            long member = s.nextId("accounts", "member_id");
            Map<String, Object> a = map("member_id", member, "user_name", phone, "password", pwd, "member_truename", "",
                    "member_mobile", phone, "store_id", String.valueOf(s.nextId("accounts", "store_id")), "store_name", "",
                    "joinin_state", "0", "end_status", "0", "store_end_time", "", "isfree", "1",
                    "grade_id", "0", "description", "", "openid", "", "auth_type", "");
            s.insert("accounts", a);
            s.codes().remove(phone + "|register");
            r.setCookie("PHPSESSID", s.newSession(a));
            return ok("注册成功", map("member_id", member, "store_id", a.get("store_id")));
        });
        s.route("login", "set_login_pwd", r -> {
            String phone = r.param("user_name").trim();
            String why = checkNewPassword(s, r, phone, "getpwd");
            if (why != null) return fail(why);
            Map<String, Object> a = account(s, phone);
            if (a == null) return fail("该手机号未注册");
            a.put("password", r.param("password"));
            s.codes().remove(phone + "|getpwd");
            s.sessions().values().removeIf(m -> eq(m, a.get("member_id")));
            return ok("密码修改成功", map());
        });
        s.route("store_app", "counts_info", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            return ok("ok", counts(s, store));
        });
    }

    /** The account whose user_name or mobile is this name, or null. */
    static Map<String, Object> account(StubServer s, String name) {
        if (name == null || name.isEmpty()) return null;
        Map<String, Object> a = s.find("accounts", "user_name", name);
        return a != null ? a : s.find("accounts", "member_mobile", name);
    }

    /** The account's fields as the app sees them (no password), with shop_* aliases. */
    static Map<String, Object> view(Map<String, Object> a) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : a.entrySet()) if (!SECRET.contains(e.getKey())) v.put(e.getKey(), e.getValue());
        v.put("member_name", a.get("user_name"));
        v.put("shop_id", a.get("store_id"));
        v.put("shop_name", a.get("store_name"));
        v.put("end_days", SignupApi.endDays(a));
        return v;
    }

    private static String login(Request r, Map<String, Object> a, String password) {
        // a refused sign-in carries no status: the app's re-sign-in clears the saved account on a msg with "错误"
        if (a == null) return json(map("msg", "账号不存在"));
        if (password != null && !eq(a.get("password"), password)) return json(map("msg", "密码错误"));
        String sid = r.server.newSession(a);
        r.setCookie("PHPSESSID", sid);
        Map<String, Object> p = view(a);
        p.putAll(counts(r.server, String.valueOf(a.get("store_id"))));
        return json(map("status", 1, "msg", "登录成功", "param", p));
    }

    private static String auth(StubServer s, Request r) {
        String openid = r.param("openid");
        if (openid.isEmpty()) return fail("缺少openid");
        for (Map<String, Object> a : s.where("accounts", "openid", openid))
            if (r.param("auth_type").isEmpty() || eq(a.get("auth_type"), r.param("auth_type"))) return login(r, a, null);
        return fail("该账号未绑定");
    }

    /** null when the code and both passwords are fine, else why not. */
    private static String checkNewPassword(StubServer s, Request r, String phone, String type) {
        String pwd = r.param("password"), code = r.param("code").trim();
        if (phone.isEmpty()) return "请填写手机号码";
        if (code.isEmpty() || !code.equals(s.codes().get(phone + "|" + type))) return "验证码错误";
        if (pwd.length() < 6) return "密码至少6位";
        if (!pwd.equals(r.param("password_confirm"))) return "两次输入密码不一致";
        return null;
    }

    /** Store counts from the orders table: to send (order_state 20) and today's income (paid today). */
    static Map<String, Object> counts(StubServer s, String store) {
        int toSend = 0, all = 0;
        double today = 0;
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        for (Map<String, Object> o : s.where("orders", "store_id", store)) {
            all++;
            String state = String.valueOf(o.get("order_state"));
            if (state.equals("20")) toSend++;
            try {
                boolean paid = Set.of("20", "30", "40").contains(state);
                if (paid && Long.parseLong(String.valueOf(o.getOrDefault("payment_time", o.get("add_time")))) >= dayStart)
                    today += Double.parseDouble(String.valueOf(o.get("order_amount")));
            } catch (NumberFormatException ignored) { }
        }
        return map("order_nums", String.valueOf(toSend), "order_amount", String.format("%.2f", today),
                "order_all", String.valueOf(all), "store_id", store);
    }
}
