// Stand-in for the app's backend: store settings (info, member, addresses, pay password), sub-accounts and
// their groups, authentication pictures and picture uploads.
package stub;

import static stub.StubServer.*;

import java.util.*;

public class SettingsApi implements Api {
    static final String PIC_URL = "http://store.example/data/upload/";

    @Override
    public void register(StubServer s) {
        s.route("store_app", "store_info", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            Map<String, Object> set = settings(s, a);
            List<Map<String, Object>> addresses = new ArrayList<>();
            for (Map<String, Object> p : s.where("store_address", "store_id", a.get("store_id")))
                addresses.add(pick(p, "id", "shop_name", "mobile", "address", "is_default", "lat", "lng"));
            return json(map("status", 1, "msg", "ok",
                    "store_info", map("store_id", a.get("store_id"), "store_name", a.get("store_name"),
                            "store_qq", set.get("store_qq"), "store_owner_card", set.get("store_owner_card")),
                    "member_info", map("member_truename", a.get("member_truename"), "member_mobile", a.get("member_mobile"),
                            "member_pay_passwd", String.valueOf(set.get("pay_password")).isEmpty() ? "0" : "1"),
                    "store_address", addresses));
        });
        s.route("store_app", "store_edit", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            Map<String, Object> set = settings(s, a);
            if (r.has("store_qq")) {
                if (!r.param("store_qq").matches("\\d{5,11}")) return fail("QQ号码格式不正确");
                set.put("store_qq", r.param("store_qq"));
            }
            if (r.has("store_owner_card")) {
                if (!String.valueOf(set.get("store_owner_card")).isEmpty()) return fail("身份证号码已填写，不可修改");
                if (!r.param("store_owner_card").matches("\\d{17}[\\dXx]|\\d{15}")) return fail("身份证号码格式不正确");
                set.put("store_owner_card", r.param("store_owner_card"));
            }
            return ok("保存成功");
        });
        s.route("store_app", "store_member_edit", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            if (r.has("member_truename")) {
                if (!String.valueOf(a.get("member_truename")).isEmpty()) return fail("店主姓名已填写，不可修改");
                if (r.param("member_truename").trim().isEmpty()) return fail("请填写店主名字");
                a.put("member_truename", r.param("member_truename").trim());
                return ok("保存成功");
            }
            String phone = r.param("user_name").trim();
            if (!String.valueOf(a.get("member_mobile")).isEmpty()) return fail("已绑定手机，不可修改");
            if (r.param("code").isEmpty() || !r.param("code").equals(s.codes().get(phone + "|register"))) return fail("验证码错误");
            if (LoginApi.account(s, phone) != null) return fail("该手机号已注册");
            a.put("member_mobile", phone);
            s.codes().remove(phone + "|register");
            return ok("绑定成功");
        });
        s.route("user_setting", "pay_passwd", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            String phone = String.valueOf(a.get("member_mobile")), pwd = r.param("new_pay_password");
            if (phone.isEmpty() || !phone.equals(r.param("user_name"))) return fail("请先绑定手机");
            if (r.param("code").isEmpty() || !r.param("code").equals(s.codes().get(phone + "|token"))) return fail("验证码错误");
            if (!pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")) return fail("支付密码为6-20位字母和数字组合");
            if (!pwd.equals(r.param("confirm_pay_password"))) return fail("两次输入密码不一致");
            settings(s, a).put("pay_password", pwd);
            s.codes().remove(phone + "|token");
            return ok("支付密码设置成功");
        });
        s.route("store_app", "store_position_edit", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            for (String k : new String[] { "shop_name", "address", "mobile", "lat", "lng" })
                if (r.param(k).trim().isEmpty()) return fail("请填写完整的店铺信息");
            Map<String, Object> p;
            if (r.has("pid")) {
                p = s.find("store_address", "id", r.param("pid"));
                if (p == null || !eq(p.get("store_id"), store)) return fail("店铺不存在");
            } else {
                p = s.insert("store_address", map("id", String.valueOf(s.nextId("store_address", "id")), "store_id", store, "is_default", "0"));
            }
            for (String k : new String[] { "shop_name", "address", "mobile", "lat", "lng" }) p.put(k, r.param(k).trim());
            return json(map("status", 1, "msg", "保存成功", "id", p.get("id")));
        });
        s.route("store_app", "seller_list", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : s.where("sellers", "store_id", store)) {
                Map<String, Object> g = s.find("seller_groups", "group_id", x.get("group_id"));
                Map<String, Object> v = pick(x, "seller_id", "seller_name", "group_id", "store_id");
                v.put("seller_group_id", x.get("group_id"));
                v.put("group_name", g == null ? "" : g.get("group_name"));
                out.add(v);
            }
            return json(map("status", 1, "msg", "ok", "seller_list", out));
        });
        s.route("store_app", "seller_add", r -> {
            String store = r.storeId(), name = r.param("member_name").trim();
            if (store == null) return fail("未登录");
            if (name.isEmpty() || r.param("member_passwd").isEmpty()) return fail("请输入登录账号和密码");
            if (group(s, store, r.param("group")) == null) return fail("请选择账号组");
            if (s.find("sellers", "seller_name", name) != null || LoginApi.account(s, name) != null) return fail("该账号已存在");
            s.insert("sellers", map("seller_id", String.valueOf(s.nextId("sellers", "seller_id")), "store_id", store,
                    "seller_name", name, "password", r.param("member_passwd"), "group_id", r.param("group")));
            return ok("添加成功");
        });
        s.route("store_app", "seller_edit", r -> {
            String store = r.storeId();
            Map<String, Object> x = store == null ? null : s.find("sellers", "seller_id", r.param("seller_id"));
            if (x == null || !eq(x.get("store_id"), store)) return fail("店员不存在");
            if (group(s, store, r.param("group_id")) == null) return fail("请选择账号组");
            x.put("group_id", r.param("group_id"));
            return ok("修改成功");
        });
        s.route("store_app", "seller_del", r -> {
            String store = r.storeId();
            Map<String, Object> x = store == null ? null : s.find("sellers", "seller_id", r.param("seller_id"));
            if (x == null || !eq(x.get("store_id"), store)) return fail("店员不存在");
            s.rows("sellers").remove(x);
            return ok("删除成功");
        });
        s.route("store_app", "group_list", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : s.where("seller_groups", "store_id", store)) out.add(pick(g, "group_id", "group_name", "limits"));
            return json(map("status", 1, "msg", "ok", "group_list", out));
        });
        s.route("store_app", "group_change", r -> {
            String store = r.storeId(), name = r.param("group_name").trim();
            if (store == null) return fail("未登录");
            if (name.isEmpty() || name.length() > 10) return fail("组名称为1-10个字");
            List<String> limits = r.params("group");
            if (limits.isEmpty()) return fail("请选取权限");
            Map<String, Object> g;
            if (r.has("group_id")) {
                g = group(s, store, r.param("group_id"));
                if (g == null) return fail("账号组不存在");
            } else {
                g = s.insert("seller_groups", map("group_id", String.valueOf(s.nextId("seller_groups", "group_id")), "store_id", store));
            }
            g.put("group_name", name);
            g.put("limits", new ArrayList<>(limits));
            return ok("保存成功");
        });
        s.route("store_app", "group_del", r -> {
            String store = r.storeId();
            Map<String, Object> g = store == null ? null : group(s, store, r.param("group_id"));
            if (g == null) return fail("账号组不存在");
            if (!s.where("sellers", "group_id", g.get("group_id")).isEmpty()) return fail("该组还有店员，不能删除");
            s.rows("seller_groups").remove(g);
            return ok("删除成功");
        });
        s.route("store_app", "store_set_auth", r -> {
            Map<String, Object> a = r.account();
            if (a == null) return fail("未登录");
            Map<String, Object> set = settings(s, a);
            String[] keys = { "identity1_img", "identity2_img", "business_img", "owner_img" };
            if (r.param("form_submit").equals("ok")) {
                int n = 0;
                for (String k : keys) {
                    if (r.param(k).isEmpty()) continue;
                    if (s.find("images", "name", r.param(k)) == null) return fail("图片不存在，请重新上传");
                    set.put(k, r.param(k));
                    n++;
                }
                return n == 0 ? fail("请添加图片或者照片") : ok("提交成功，请等待审核");
            }
            Map<String, Object> pics = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                String name = String.valueOf(set.get(keys[i]));
                pics.put("joinin_pic" + (i + 1), name.isEmpty() ? "" : PIC_URL + name);
            }
            return json(map("status", 1, "msg", "ok", "store_info", map("joinin_state", a.get("joinin_state"), "img_list", pics)));
        });
    }

    /** The store's settings row (created empty when missing). */
    static Map<String, Object> settings(StubServer s, Map<String, Object> account) {
        Map<String, Object> set = s.find("store_settings", "store_id", account.get("store_id"));
        if (set == null) set = s.insert("store_settings", map("store_id", String.valueOf(account.get("store_id"))));
        for (String k : new String[] { "store_qq", "store_owner_card", "pay_password", "identity1_img", "identity2_img", "business_img", "owner_img" })
            set.putIfAbsent(k, "");
        return set;
    }

    /** The store's group with this id, or null. */
    static Map<String, Object> group(StubServer s, String store, String id) {
        Map<String, Object> g = s.find("seller_groups", "group_id", id);
        return g != null && eq(g.get("store_id"), store) ? g : null;
    }

    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, row.get(k) == null ? "" : row.get(k));
        return out;
    }
}
