// Stand-in for the app's backend: the store's products, the shop template, the cloud catalogue, picture uploads.
package stub;

import static stub.StubServer.*;

import java.util.*;

public class ProductsApi implements Api {
    @Override
    @SuppressWarnings("unchecked")
    public void register(StubServer s) {
        s.route("store_app", "my_pro", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : s.where("goods", "store_id", store)) list.add(view(s, g));
            return json(map("status", 1, "msg", "ok", "goods_list", list));
        });
        s.route("store_app", "del_goods", r -> {
            String store = r.storeId();
            List<Map<String, Object>> found = new ArrayList<>();
            for (String id : r.param("goods_commonid").split(",")) {
                Map<String, Object> g = goods(s, store, id.trim());
                if (g == null) return fail("商品不存在");
                found.add(g);
            }
            s.rows("goods").removeAll(found);
            for (Map<String, Object> m : s.where("modules", "store_id", store))
                for (Map<String, Object> g : found) {
                    ((List<Object>) m.get("goods")).remove(String.valueOf(g.get("goods_commonid")));
                    ((List<Object>) m.get("adverts_goods")).remove(String.valueOf(g.get("goods_commonid")));
                }
            return ok("删除成功");
        });
        s.route("store_app", "updateGoods", r -> {
            Map<String, Object> g = goods(s, r.storeId(), r.param("goods_commonid"));
            if (g == null) return fail("商品不存在");
            String why = check(r.param("goods_name"), r.param("goods_price"), r.param("goods_storage"));
            if (why != null) return fail(why);
            g.put("goods_name", r.param("goods_name").trim());
            g.put("goods_price", r.param("goods_price").trim());
            g.put("goods_storage", r.param("goods_storage").trim());
            return ok("修改成功");
        });
        s.route("store_app", "goods_list", r -> {
            String store = r.storeId();
            if (store == null) return fail("未登录");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : s.where("modules", "store_id", store)) {
                Map<String, Object> v = map("class_id", String.valueOf(m.get("class_id")), "class_name", m.get("class_name"),
                        "class_img_url", m.get("class_img_url"), "class_img_name", m.get("class_img_name"), "class_update", 0);
                v.put("goods", views(s, store, (List<Object>) m.get("goods")));
                v.put("advertProducts", views(s, store, (List<Object>) m.get("adverts_goods")));
                out.add(v);
            }
            return json(map("status", 1, "msg", "ok", "goods_list", out));
        });
        s.route("xiaopu_app", "open_shop", r -> {
            Map<String, Object> shop = JSON.readValue(r.param("open_shop"), Map.class);
            String store = String.valueOf(shop.get("store_id"));
            if (s.find("accounts", "store_id", store) == null) return fail("店铺不存在");
            List<Map<String, Object>> floors = (List<Map<String, Object>>) shop.get("goods_list");
            for (Map<String, Object> f : floors) {
                if (String.valueOf(f.getOrDefault("class_name", "")).trim().isEmpty()) return fail("请填写分类名字");
                for (Map<String, Object> p : (List<Map<String, Object>>) f.get("goods")) {
                    String why = check(str(p.get("goods_name")), str(p.get("goods_price")), str(p.get("goods_storage")));
                    if (why != null) return fail(why);
                }
            }
            s.rows("modules").removeAll(s.where("modules", "store_id", store));
            long classId = s.nextId("modules", "class_id");
            for (Map<String, Object> f : floors) {
                List<Object> ids = new ArrayList<>(), adverts = new ArrayList<>();
                for (Map<String, Object> p : (List<Map<String, Object>>) f.get("goods")) ids.add(save(s, store, p));
                for (Map<String, Object> p : (List<Map<String, Object>>) f.get("adverts_goods")) {
                    Object id = p.get("goods_commonid");
                    if (id != null && goods(s, store, str(id)) != null && !adverts.contains(str(id))) adverts.add(str(id));
                }
                String img = str(f.get("class_adpic_name"));
                Map<String, Object> image = s.find("images", "name", img);
                s.insert("modules", map("store_id", store, "class_id", f.get("class_id") != null ? str(f.get("class_id")) : String.valueOf(classId++),
                        "class_name", f.get("class_name"), "class_img_name", image == null ? null : img,
                        "class_img_url", image == null ? null : image.get("url"), "goods", ids, "adverts_goods", adverts));
            }
            return ok("开店成功");
        });
        s.route("store_app", "yunku_list", r -> {
            List<Map<String, Object>> all = s.rows("yunku"), hits = new ArrayList<>();
            if (r.has("keyword")) {
                for (Map<String, Object> y : all) if (str(y.get("title")).contains(r.param("keyword").trim())) hits.add(y);
                return json(map("feiniu_list", hits));
            }
            int from = r.param("pages").isEmpty() ? 0 : Integer.parseInt(r.param("pages"));
            if (from >= all.size()) return json(map("feiniu_list", null));
            return json(map("feiniu_list", all.subList(from, Math.min(all.size(), from + 10))));
        });
        s.route("image_upload", "uploadPic", r -> {
            byte[] data = r.file("file");
            if (data == null || data.length == 0) return json(map("error", "请选择图片"));
            String name = "img_" + s.nextId("images", "id") + ".jpg";
            String url = "http://www.shop.example/data/upload/" + name;
            s.insert("images", map("id", s.nextId("images", "id"), "name", name, "url", url, "size", data.length, "data", data));
            return json(map("error", "", "image_name", List.of(name), "image_url", List.of(url)));
        });
    }

    private static String str(Object o) { return o == null ? "" : String.valueOf(o).trim(); }

    /** null when name, price and stock are fine, else why not. */
    static String check(String name, String price, String stock) {
        if (name == null || name.trim().isEmpty()) return "请填写商品名称";
        try {
            if (Double.parseDouble(price.trim()) <= 0) return "商品价格必须大于0";
        } catch (RuntimeException e) { return "请填写正确的商品价格"; }
        try {
            if (Integer.parseInt(stock.trim()) < 0) return "商品库存不能小于0";
        } catch (RuntimeException e) { return "请填写正确的商品库存"; }
        return null;
    }

    private static Map<String, Object> goods(StubServer s, String store, String commonid) {
        for (Map<String, Object> g : s.where("goods", "goods_commonid", commonid)) if (eq(g.get("store_id"), store)) return g;
        return null;
    }

    /** A template product: updates the store's product with its commonid, else adds a new one; returns the commonid. */
    @SuppressWarnings("unchecked")
    private static String save(StubServer s, String store, Map<String, Object> p) {
        Map<String, Object> g = p.get("goods_commonid") == null ? null : goods(s, store, str(p.get("goods_commonid")));
        if (g == null) {
            long id = s.nextId("goods", "goods_commonid");
            g = s.insert("goods", map("goods_commonid", String.valueOf(id), "goods_id", String.valueOf(id), "store_id", store,
                    "type", "feiniu".equals(p.get("type")) ? 2 : 1, "goods_image", new ArrayList<>(), "goods_image_url", null));
            Map<String, Object> y = "feiniu".equals(p.get("type")) ? s.find("yunku", "id", p.get("id")) : null;
            if (y != null) g.put("goods_image_url", y.get("goods_image_url"));
        }
        g.put("goods_name", str(p.get("goods_name")));
        g.put("goods_price", str(p.get("goods_price")));
        g.put("goods_storage", str(p.get("goods_storage")));
        if (p.get("goods_image") instanceof List) {
            List<Object> names = new ArrayList<>();
            for (Object n : (List<Object>) p.get("goods_image")) if (s.find("images", "name", n) != null) names.add(n);
            if (!names.isEmpty()) g.put("goods_image", names);
        }
        return String.valueOf(g.get("goods_commonid"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> view(StubServer s, Map<String, Object> g) {
        List<Object> urls = new ArrayList<>();
        for (Object n : (List<Object>) g.getOrDefault("goods_image", List.of())) {
            Map<String, Object> img = s.find("images", "name", n);
            if (img != null) urls.add(img.get("url"));
        }
        Object icon = g.get("goods_image_url") != null ? g.get("goods_image_url") : urls.isEmpty() ? null : urls.get(0);
        Map<String, Object> v = map("goods_commonid", g.get("goods_commonid"), "goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
                "goods_price", g.get("goods_price"), "goods_storage", g.get("goods_storage"), "goods_image_url", icon,
                "goods_image", g.getOrDefault("goods_image", List.of()), "imageArray", urls, "type", g.get("type"));
        return v;
    }

    private static List<Object> views(StubServer s, String store, List<Object> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> g = goods(s, store, str(id));
            if (g != null) out.add(view(s, g));
        }
        return out;
    }
}
