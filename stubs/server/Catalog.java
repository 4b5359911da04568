// Stand-in for the shop server's catalogue part: goods, brands, categories, banners, favourites, footprints, feedback (not the real server)

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

final class Catalog {

    private static final String ITEM_PAGE = "http://www.shop.example/?mod=wap&act=goods&ctrl=item&fnuo_id=";
    private static final String SEARCH_PAGE = "http://www.shop.example/?mod=wap&act=goods&ctrl=search&keyword=";
    private static final String MALL_PAGE = "http://www.shop.example/?mod=wap&act=goods&ctrl=mall&id=";
    private static final String INVITE_PAGE = "http://www.shop.example/?mod=wap&act=other&ctrl=invfriends1";

    private static JSONObject data;
    private static long now;
    private static final Map<String, JSONObject> BRANDS = new LinkedHashMap<>();
    // user id -> like key (goods id or fnuo_id, as sent) -> time added
    private static final Map<String, LinkedHashMap<String, Long>> LIKES = new HashMap<>();
    // user id -> goods id -> {first view, last view}
    private static final Map<String, LinkedHashMap<String, long[]>> FOOTMARKS = new HashMap<>();
    private static final Random RANDOM = new Random();

    static void register(Map<String, Function<Req, Object>> routes) {
        load();
        routes.put("appapi/dg_taofanli/getSlides", r -> withBrand("slides"));
        routes.put("-/api/getIcon", r -> ShopServer.ok(data.getJSONArray("icons")));
        routes.put("-/api/midadvpic", r -> withBrand("ads"));
        routes.put("-/api/midcategorynav", r -> ShopServer.ok(data.getJSONArray("tiles")));
        routes.put("appapi/appJdPdd/getType", r -> ShopServer.ok(data.getJSONArray("platforms")));
        routes.put("appapi/appGoodsCate02/getCate", Catalog::getCate);
        routes.put("appapi/appGoodsCate02/getSort", r -> ShopServer.ok(data.getJSONArray("sorts")));
        routes.put("appapi/appGoods02/getgoods", Catalog::getgoods);
        routes.put("-/api/getgoods", Catalog::getgoods);
        routes.put("-/atbapi/getgoods", Catalog::getgoods);
        routes.put("-/api/getCates", Catalog::getCates);
        routes.put("-/api/getCatesChild", Catalog::getCatesChild);
        routes.put("-/api/getDp", Catalog::getDp);
        routes.put("-/api/getkeyword", r -> ShopServer.ok(data.getJSONArray("keywords")));
        routes.put("-/api/gettaobaoUrl", r -> ShopServer.ok(SEARCH_PAGE + ShopServer.encode(r.p("keyword"))));
        routes.put("-/api/getmallalliancecates", r -> ShopServer.ok(data.getJSONArray("mall_categories")));
        routes.put("-/api/getmallalliance", Catalog::getmallalliance);
        routes.put("-/api/shake", Catalog::shake);
        routes.put("-/api/shakemessage", Catalog::shakemessage);
        routes.put("-/api/getShareInfo", Catalog::getShareInfo);
        routes.put("-/api/getmylike", Catalog::getmylike);
        routes.put("-/api/addmylike", Catalog::addmylike);
        routes.put("-/api/deletemylike", Catalog::deletemylike);
        routes.put("-/api/addfootmark", Catalog::addfootmark);
        routes.put("-/api/getfootmark", Catalog::getfootmark);
        routes.put("-/api/setideasBox", Catalog::setideasBox);
        routes.put("-/api/getUserLevel", Catalog::getUserLevel);
        routes.put("wap/goods/item", Catalog::itemPage);
        routes.put("wap/goods/search", Catalog::searchPage);
        routes.put("wap/goods/mall", Catalog::mallPage);
    }

    /** Reads catalog.json and turns the stored time offsets into unix seconds from now. */
    private static void load() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        now = ShopServer.now();
        for (JSONObject b : objects(data.getJSONArray("brands"))) {
            b.put("start_time", now + b.getLongValue("start_offset"));
            b.put("end_time", now + b.getLongValue("end_offset"));
            BRANDS.put(b.getString("dp_id"), b);
        }
        for (JSONObject t : objects(data.getJSONArray("tiles"))) {
            if (t.containsKey("time_offset")) {
                t.put("time", (int) (now + t.getLongValue("time_offset")));
                t.remove("time_offset");
            }
        }
    }

    // ---- home: banners, ads ----

    /** The banner slides or the ads, each with the name and rebate of the brand it opens (slide_id). */
    private static Object withBrand(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject s : objects(data.getJSONArray(key))) {
            Map<String, Object> m = new LinkedHashMap<>(s);
            JSONObject b = BRANDS.get(s.getString("slide_id"));
            m.put("dp_name", b == null ? "" : b.getString("name"));
            m.put("returnbili", b == null ? "" : b.getString("returnbili"));
            out.add(m);
        }
        return ShopServer.ok(out);
    }

    // ---- categories ----

    private static Object getCate(Req r) {
        String platform = r.p("SkipUIIdentifier");
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(new LinkedHashMap<>(data.getJSONObject("feed_category")));
        for (JSONObject c : objects(data.getJSONArray("categories"))) {
            for (JSONObject g : objects(data.getJSONArray("goods"))) {
                if (onPlatform(g, platform) && g.getString("cid").equals(c.getString("id"))) {
                    out.add(category(c));
                    break;
                }
            }
        }
        return ShopServer.ok(out);
    }

    private static Object getCates(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject c : objects(data.getJSONArray("categories"))) {
            if (r.p("type").equals("2")) {
                // brand categories: only those that have a brand
                for (JSONObject b : BRANDS.values()) {
                    if (b.getString("cate_id").equals(c.getString("id"))) {
                        out.add(category(c));
                        break;
                    }
                }
            } else {
                out.add(category(c));
            }
        }
        return ShopServer.ok(out);
    }

    private static Object getCatesChild(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject c : objects(data.getJSONArray("categories"))) {
            if (c.getString("id").equals(r.p("id"))) {
                for (JSONObject child : objects(c.getJSONArray("children"))) {
                    out.add(new LinkedHashMap<>(child));
                }
            }
        }
        return ShopServer.ok(out);
    }

    private static Map<String, Object> category(JSONObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.getString("id"));
        m.put("category_name", c.getString("category_name"));
        m.put("img", c.getString("img"));
        return m;
    }

    // ---- brands ----

    private static Object getDp(Req r) {
        String sort = r.p("sort").equals("2") ? "2" : "1";
        String cateId = r.p("cate_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject b : BRANDS.values()) {
            if (b.getString("sort").equals(sort) && (cateId.isEmpty() || cateId.equals(b.getString("cate_id")))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("dp_id", b.getString("dp_id"));
                m.put("name", b.getString("name"));
                m.put("banner", b.getString("banner"));
                m.put("returnbili", b.getString("returnbili"));
                out.add(m);
            }
        }
        return ShopServer.ok(ShopServer.page(out, r.page(), ShopServer.size(r.p("limit"), 10)));
    }

    // ---- goods lists ----

    /** One list for appGoods02/getgoods, api/getgoods and atbapi/getgoods: each filter applies when its param is sent. */
    private static Object getgoods(Req r) {
        String platform = r.p("SkipUIIdentifier");
        String keyword = r.p("is_index").equals("1") ? "" : r.p("keyword");
        String cid = r.p("cid");
        String dpId = r.p("dp_id");
        double low = ShopServer.price(r.p("start_price").isEmpty() ? r.p("price1") : r.p("start_price"), -1);
        double high = ShopServer.price(r.p("end_price").isEmpty() ? r.p("price2") : r.p("end_price"), Double.MAX_VALUE);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : objects(data.getJSONArray("goods"))) {
            if (!onPlatform(g, platform)
                    || !g.getString("goods_title").contains(keyword)
                    || (!cid.isEmpty() && !cid.equals("0") && !cid.equals(g.getString("cid")))
                    || (!dpId.isEmpty() && !dpId.equals(g.getString("dp_id")))
                    || (r.p("yhq").equals("1") && g.getString("coupon").equals("0"))
                    || (r.p("is_tm").equals("1") && !g.getString("shop_id").equals("2"))
                    || (r.p("isJdSale").equals("1") && !(g.getString("shop_id").equals("3") && g.getString("isJdSale").equals("1")))
                    || finalPrice(g) < low || finalPrice(g) > high) {
                continue;
            }
            list.add(g);
        }
        if (r.p("sort").equals("2")) {
            list.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("goods_sales")).reversed());
        } else if (r.p("sort").equals("3")) {
            list.sort(Comparator.comparingDouble(Catalog::commission).reversed());
        }
        int p = r.p("page_no").isEmpty() ? r.page() : ShopServer.size(r.p("page_no"), 1);
        Set<String> liked = likedIds(r.user());
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject g : ShopServer.page(list, p, ShopServer.size(r.p("num"), ShopServer.PAGE))) {
            Map<String, Object> m = item(g, liked);
            JSONObject b = BRANDS.get(dpId);
            if (b != null) {
                // brand detail reads the countdown times from item 0 as int unix seconds
                m.put("start_time", b.getIntValue("start_time"));
                m.put("end_time", b.getIntValue("end_time"));
                m.put("star_time", ShopServer.time(b.getLongValue("start_time"), "MM月dd日 HH:mm") + "开抢");
            }
            out.add(m);
        }
        return ShopServer.ok(out);
    }

    private static Object shake(Req r) {
        List<JSONObject> taobao = new ArrayList<>();
        for (JSONObject g : objects(data.getJSONArray("goods"))) {
            if (onPlatform(g, "buy_taobao")) {
                taobao.add(g);
            }
        }
        Map<String, Object> m = item(taobao.get(RANDOM.nextInt(taobao.size())), likedIds(r.user()));
        Map<String, Object> reply = ShopServer.ok(m);
        reply.put("highcommission_wap_url", m.get("highcommission_wap_url"));
        return reply;
    }

    private static Object shakemessage(Req r) {
        JSONArray messages = data.getJSONArray("shake_messages");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("r_message", messages.getString(RANDOM.nextInt(messages.size())));
        return ShopServer.ok(m);
    }

    private static Object getShareInfo(Req r) {
        JSONObject share = data.getJSONObject("share");
        User u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("word", share.getString("word"));
        m.put("img", share.getString("img"));
        m.put("url", u == null ? INVITE_PAGE : ShopServer.inviteUrl(u));
        return ShopServer.ok(m);
    }

    private static Object getmallalliance(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JSONObject s : objects(data.getJSONArray("mall_shops"))) {
            if (r.p("type").isEmpty() || r.p("type").equals(s.getString("type"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", s.getString("id"));
                m.put("scdg_logo", s.getString("scdg_logo"));
                m.put("shop_name", s.getString("shop_name"));
                m.put("scdg_dizhi", MALL_PAGE + s.getString("id"));
                m.put("scdg_bili", s.getString("scdg_bili"));
                out.add(m);
            }
        }
        return ShopServer.ok(out);
    }

    /** VIP levels: a partner ranks second, any other user first. */
    private static Object getUserLevel(Req r) {
        User u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vip_level", u == null ? "0" : u.isHhr.equals("1") ? "2" : "1");
        m.put("list", data.getJSONArray("vip_levels"));
        return ShopServer.ok(m);
    }

    // ---- favourites ----

    private static Object getmylike(Req r) {
        User u = r.user();
        if (u == null) {
            return ShopServer.fail("请先登录");
        }
        List<Map.Entry<String, Long>> likes = new ArrayList<>(LIKES.getOrDefault(u.id, new LinkedHashMap<>()).entrySet());
        Collections.reverse(likes);
        Set<String> liked = likedIds(u);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : ShopServer.page(likes, r.page(), ShopServer.PAGE)) {
            Map<String, Object> m = item(find(e.getKey()), liked);
            m.put("goodsid", e.getKey());
            m.put("returnbl", m.get("returnbili") + "%");
            out.add(m);
        }
        return ShopServer.ok(out);
    }

    private static Object addmylike(Req r) {
        User u = r.user();
        if (u == null) {
            return ShopServer.fail("请先登录");
        }
        JSONObject g = find(r.p("goodsid"));
        if (g == null) {
            return ShopServer.fail("商品不存在");
        }
        if (!likedIds(u).contains(g.getString("id"))) {
            LIKES.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(r.p("goodsid"), ShopServer.now());
        }
        return ShopServer.ok(null, "收藏成功");
    }

    private static Object deletemylike(Req r) {
        User u = r.user();
        if (u == null) {
            return ShopServer.fail("请先登录");
        }
        String goodsid = r.p("goodsid");
        JSONObject target = find(goodsid);
        Iterator<String> keys = LIKES.getOrDefault(u.id, new LinkedHashMap<>()).keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals(goodsid) || (target != null && find(key) == target)) {
                keys.remove();
            }
        }
        return ShopServer.ok(null, "已取消收藏");
    }

    /** Catalogue ids of the goods the user likes (each like key is a goods id or a fnuo_id). */
    private static Set<String> likedIds(User u) {
        Set<String> ids = new HashSet<>();
        if (u != null) {
            for (String key : LIKES.getOrDefault(u.id, new LinkedHashMap<>()).keySet()) {
                JSONObject g = find(key);
                if (g != null) {
                    ids.add(g.getString("id"));
                }
            }
        }
        return ids;
    }

    // ---- footprints, feedback ----

    private static Object addfootmark(Req r) {
        User u = r.user();
        if (u == null) {
            return ShopServer.fail("请先登录");
        }
        JSONObject g = find(r.p("goodsid"));
        String key = g == null ? r.p("goodsid") : g.getString("id");
        long t = ShopServer.now();
        long[] times = FOOTMARKS.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).computeIfAbsent(key, k -> new long[]{t, t});
        times[1] = t;
        return ShopServer.ok(null, "ok");
    }

    private static Object getfootmark(Req r) {
        User u = r.user();
        if (u == null) {
            return ShopServer.fail("请先登录");
        }
        List<Map.Entry<String, long[]>> marks = new ArrayList<>();
        for (Map.Entry<String, long[]> e : FOOTMARKS.getOrDefault(u.id, new LinkedHashMap<>()).entrySet()) {
            if (find(e.getKey()) != null) {
                marks.add(e);
            }
        }
        marks.sort(Comparator.comparingLong((Map.Entry<String, long[]> e) -> e.getValue()[1]).reversed());
        Set<String> liked = likedIds(u);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, long[]> e : ShopServer.page(marks, r.page(), ShopServer.PAGE)) {
            JSONObject g = find(e.getKey());
            Map<String, Object> m = item(g, liked);
            m.put("goods_shop", g.getString("shop_name"));
            m.put("returnbl", m.get("returnbili") + "%");
            m.put("starttime", ShopServer.time(e.getValue()[0], "yyyy-MM-dd HH:mm"));
            m.put("endtime", ShopServer.time(e.getValue()[1], "yyyy-MM-dd HH:mm"));
            out.add(m);
        }
        return ShopServer.ok(out);
    }

    private static Object setideasBox(Req r) {
        User u = r.user();
        if (u == null) {
            return ShopServer.fail("请先登录");
        }
        if (r.p("content").isEmpty()) {
            return ShopServer.fail("请填写反馈内容");
        }
        return ShopServer.ok(null, "感谢您的反馈");
    }

    // ---- pages the data links to ----

    private static Object itemPage(Req r) {
        JSONObject g = find(r.p("fnuo_id"));
        if (g == null) {
            return ShopServer.html("商品", "<p>没有这个商品: " + ShopServer.esc(r.p("fnuo_id")) + "</p>");
        }
        return ShopServer.html(g.getString("goods_title"), "<p>¥" + ShopServer.money(finalPrice(g))
                + "<br><img src=\"" + g.getString("goods_img") + "\"></p>");
    }

    private static Object searchPage(Req r) {
        StringBuilder sb = new StringBuilder("<p>搜索: " + ShopServer.esc(r.p("keyword")) + "</p><ul>");
        for (JSONObject g : objects(data.getJSONArray("goods"))) {
            if (onPlatform(g, "buy_taobao") && g.getString("goods_title").contains(r.p("keyword"))) {
                sb.append("<li><a href=\"").append(ITEM_PAGE).append(g.getString("fnuo_id")).append("\">")
                        .append(ShopServer.esc(g.getString("goods_title"))).append("</a></li>");
            }
        }
        return ShopServer.html("搜索结果", sb.append("</ul>").toString());
    }

    private static Object mallPage(Req r) {
        for (JSONObject s : objects(data.getJSONArray("mall_shops"))) {
            if (s.getString("id").equals(r.p("id"))) {
                return ShopServer.html(s.getString("shop_name"), "<p>返利 " + s.getString("scdg_bili") + "</p>");
            }
        }
        return ShopServer.html("商城", "<p>没有这个商城: " + ShopServer.esc(r.p("id")) + "</p>");
    }

    // ---- goods items ----

    /** The SearchList-shaped item sent in every goods list (all strings). */
    private static Map<String, Object> item(JSONObject g, Set<String> liked) {
        String shopId = g.getString("shop_id");
        String coupon = g.getString("coupon");
        String commission = ShopServer.money(commission(g));
        String url = ITEM_PAGE + g.getString("fnuo_id");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.getString("id"));
        m.put("fnuo_id", g.getString("fnuo_id"));
        m.put("goods_title", g.getString("goods_title"));
        m.put("goods_img", g.getString("goods_img"));
        m.put("goods_img_max", g.getString("goods_img"));
        m.put("goods_price", ShopServer.money(finalPrice(g)));
        m.put("goods_cost_price", g.getString("cost_price"));
        m.put("goods_sales", g.getString("goods_sales"));
        m.put("shop_id", shopId);
        m.put("shop_type", shopId.equals("2") ? "B" : "C");
        m.put("isJdSale", g.getString("isJdSale"));
        m.put("jd", shopId.equals("3") ? "1" : "0");
        m.put("pdd", shopId.equals("5") ? "1" : "0");
        m.put("cid", g.getString("cid"));
        m.put("dp_id", g.getString("dp_id"));
        m.put("fbili", g.getString("bili"));
        m.put("returnbili", g.getString("bili"));
        m.put("fcommission", commission);
        m.put("returnfb", commission);
        m.put("fx_commision", commission);
        m.put("fxz", "分享赚¥" + commission);
        m.put("zhe", String.format(Locale.US, "%.1f", finalPrice(g) * 10 / ShopServer.price(g.getString("cost_price"), 1)));
        m.put("open_iid", g.getString("fnuo_id"));
        m.put("yhq", coupon.equals("0") ? "0" : "1");
        m.put("yhq_price", coupon);
        m.put("yhq_span", coupon.equals("0") ? "" : coupon + "元券");
        m.put("yhq_url", coupon.equals("0") ? "" : url);
        m.put("fnuo_url", url);
        m.put("highcommission_wap_url", url);
        m.put("jd_url", shopId.equals("3") ? url : "");
        m.put("getGoodsType", "");
        m.put("djs_time", "");
        m.put("jindu", g.getString("jindu"));
        m.put("is_qiangguang", g.getString("is_qiangguang"));
        m.put("is_mylike", liked.contains(g.getString("id")) ? "1" : "0");
        return m;
    }

    /** The list item of the goods whose id or fnuo_id is the key (for the share copy), or null. */
    static Map<String, Object> goods(String key) {
        JSONObject g = find(key);
        return g == null ? null : item(g, new HashSet<>());
    }

    /** The goods whose id or fnuo_id is the key, or null. */
    private static JSONObject find(String key) {
        for (JSONObject g : objects(data.getJSONArray("goods"))) {
            if (g.getString("id").equals(key) || g.getString("fnuo_id").equals(key)) {
                return g;
            }
        }
        return null;
    }

    private static boolean onPlatform(JSONObject g, String platform) {
        String shopId = g.getString("shop_id");
        switch (platform) {
            case "buy_taobao":
                return shopId.equals("1") || shopId.equals("2");
            case "buy_jingdong":
                return shopId.equals("3");
            case "buy_pinduoduo":
                return shopId.equals("5");
            default:
                return true;
        }
    }

    private static double finalPrice(JSONObject g) {
        return ShopServer.price(g.getString("cost_price"), 0) - ShopServer.price(g.getString("coupon"), 0);
    }

    private static double commission(JSONObject g) {
        return finalPrice(g) * ShopServer.price(g.getString("bili"), 0) / 100;
    }

    // ---- helpers ----

    private static List<JSONObject> objects(JSONArray arr) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            list.add(arr.getJSONObject(i));
        }
        return list;
    }
}
