// Stand-in for the shop's web server (not the real service): HTTP proxy/CONNECT+TLS front, routing, accounts, settings, orders, messages, partner, pages, images.
import com.alibaba.fastjson.JSON;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ShopServer {

    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static final Object LOCK = new Object();

    static final String WEB = "http://www.shop.example/";
    static final String IMG = "http://www.shop.example/img/";
    static final int PAGE = 20;

    static final SecureRandom RND = new SecureRandom();
    static final List<User> USERS = new ArrayList<>();
    static final Map<String, User> TOKENS = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final List<Order> ORDERS = new ArrayList<>();
    static final List<Msg> MSGS = new ArrayList<>();
    static final Map<String, Object> SETTINGS = new LinkedHashMap<>();
    static final Map<String, Object> LOGIN_CFG = new LinkedHashMap<>();
    static int nextUser = 10001;
    static int nextOrder = 1;
    static int nextMsg = 1;
    static SSLContext ssl;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        File ks = new File(args[1]);
        if (!ks.exists()) {
            makeKeystore(ks);
        }
        ssl = loadSsl(ks);
        seed();
        register();
        Catalog.register(ROUTES);
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        System.out.println("READY " + port);
        System.out.flush();
        // Stop with the process that started it, even one killed without running its shutdown hooks.
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        while (true) {
            Socket s = ss.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    // ---------------------------------------------------------------- transport

    static void makeKeystore(File ks) throws Exception {
        File abs = ks.getAbsoluteFile();
        if (abs.getParentFile() != null) {
            abs.getParentFile().mkdirs();
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048",
                "-storetype", "PKCS12", "-keystore", abs.getPath(), "-storepass", "standin", "-keypass", "standin",
                "-alias", "standin", "-dname", "CN=standin", "-validity", "3650",
                "-ext", "SAN=dns:www.shop.example,dns:shop.example,dns:www.api-host.example,dns:www.app-host.example,dns:www.shop-app.example,dns:www.rebate.example")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    static SSLContext loadSsl(File ks) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(ks)) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(60000);
            InputStream in = sock.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            if (line.toUpperCase(Locale.ROOT).startsWith("CONNECT ")) {
                String host = line.split(" ")[1];
                int c = host.lastIndexOf(':');
                if (c > 0) {
                    host = host.substring(0, c);
                }
                OutputStream out = sock.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(sock, host, sock.getPort(), false)) {
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    InputStream tin = tls.getInputStream();
                    String tlsLine = readLine(tin);
                    if (tlsLine == null || tlsLine.isEmpty()) {
                        return;
                    }
                    exchange(tlsLine, readHeaders(tin), tin, tls.getOutputStream());
                }
            } else {
                exchange(line, headers, in, sock.getOutputStream());
            }
        } catch (Exception e) {
            System.err.println("connection: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new HashMap<>();
        String l;
        while ((l = readLine(in)) != null && !l.isEmpty()) {
            int c = l.indexOf(':');
            if (c > 0) {
                h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
            }
        }
        return h;
    }

    static void exchange(String line, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String target = line.split(" ")[1];
        int len = 0;
        if (headers.containsKey("content-length")) {
            len = Integer.parseInt(headers.get("content-length"));
        }
        byte[] body = in.readNBytes(len);

        // A proxy request names the absolute URL; one through CONNECT names the path.
        String rest = target.startsWith("http") ? target.substring(target.indexOf('/', target.indexOf("://") + 3)) : target;
        Req r = new Req();
        int q = rest.indexOf('?');
        String path = q >= 0 ? rest.substring(0, q) : rest;
        r.query = parseForm(q >= 0 ? rest.substring(q + 1) : "");
        r.body = parseForm(new String(body, StandardCharsets.UTF_8));

        int status = 200;
        Object res;
        if (path.startsWith("/img/")) {
            res = png(path);
        } else {
            String key = keyPart(r.query.get("mod")) + "/" + keyPart(r.query.get("act")) + "/" + keyPart(r.query.get("ctrl"));
            Function<Req, Object> h = ROUTES.get(key);
            if (h == null) {
                status = 404;
                res = fail("unknown api " + key);
            } else {
                synchronized (LOCK) {
                    res = h.apply(r);
                }
            }
        }
        byte[] bytes;
        String type;
        if (res instanceof byte[]) {
            bytes = (byte[]) res;
            type = "image/png";
        } else if (res instanceof String) {
            bytes = ((String) res).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Not Found").append("\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        head.append("Content-Length: ").append(bytes.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    static String keyPart(String v) {
        return absent(v) ? "-" : v;
    }

    static boolean absent(String v) {
        return v == null || v.isEmpty() || v.equals("null");
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            String k = e >= 0 ? pair.substring(0, e) : pair;
            String v = e >= 0 ? pair.substring(e + 1) : "";
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> ok(Object data) {
        return ok(data, "ok");
    }

    static Map<String, Object> ok(Object data, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "1");
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "0");
        m.put("msg", msg);
        return m;
    }

    // A refusal that still carries an empty list, for callers that read data without checking success.
    static Map<String, Object> failList(String msg) {
        Map<String, Object> m = fail(msg);
        m.put("data", new ArrayList<>());
        return m;
    }

    static <T> List<T> page(List<T> all, int p, int size) {
        int from = (p - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int size(String s, int otherwise) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double price(String s, double otherwise) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long secs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(secs * 1000));
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // The invite page of the user, as the invite picture and the shake share link it.
    static String inviteUrl(User u) {
        return WEB + "?mod=wap&act=other&ctrl=invfriends1&name=" + encode(u.nickname) + "&tid=" + u.tid;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String hex(int bytes) {
        byte[] d = new byte[bytes];
        RND.nextBytes(d);
        StringBuilder b = new StringBuilder();
        for (byte x : d) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- state helpers

    static User newUser(String username, String phone, String nickname) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.tid = u.id;
        u.username = username;
        u.phone = phone;
        u.nickname = nickname;
        u.headImg = IMG + "avatar_" + u.id + ".png";
        u.created = now();
        USERS.add(u);
        seedMessages(u);
        return u;
    }

    static String issueToken(User u) {
        String t = hex(16);
        TOKENS.put(t, u);
        u.token = t;
        return t;
    }

    static User findByPhone(String phone) {
        for (User u : USERS) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    static User findByUsername(String name) {
        for (User u : USERS) {
            if (name.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    static void sendCode(String phone) {
        String code = String.valueOf(100000 + RND.nextInt(900000));
        CODES.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        System.out.flush();
    }

    static boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(CODES.get(phone));
    }

    // The login replies (password, phone code, third-party); phone is left out while none is bound.
    static Map<String, Object> loginData(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", u.token);
        d.put("phone", u.phone);
        d.put("nickname", u.nickname);
        d.put("tid", u.tid);
        d.put("head_img", u.headImg);
        return d;
    }

    static Map<String, Object> profile(User u) {
        Map<String, Object> d = loginData(u);
        d.put("zfb_au", u.zfbAu);
        d.put("realname", u.realname);
        d.put("is_bindordernum", "0");
        return d;
    }

    static Order addOrder(User u, String platform, String statu, String orderId, String title, String fnuoId, String returnfb, long created) {
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.userId = u.id;
        o.platform = platform;
        o.statu = statu;
        o.orderId = orderId;
        o.goodsInfo = title;
        o.goodsImg = IMG + "order_" + orderId + ".png";
        o.adsName = platform.equals("taobao") ? "淘宝" : platform.equals("jd") ? "京东" : platform.equals("pdd") ? "拼多多" : "商城店铺";
        o.isDaozhang = statu.equals("1") ? "未到账" : statu.equals("2") ? "已到账" : "已失效";
        o.returnfb = returnfb;
        o.fnuoId = fnuoId;
        o.fnuoUrl = fnuoId.isEmpty() ? "" : WEB + "?act=gototaobao&ctrl=js&fnuo_id=" + fnuoId;
        o.createDate = created;
        ORDERS.add(o);
        return o;
    }

    static Msg addMsg(User u, String type, String title, String text, long time) {
        Msg m = new Msg();
        m.id = String.valueOf(nextMsg++);
        m.userId = u == null ? null : u.id;
        m.type = type;
        m.title = title;
        m.msg = text;
        m.time = time;
        MSGS.add(m);
        return m;
    }

    // ---------------------------------------------------------------- seed data

    static void seed() {
        SETTINGS.put("appopentaobao_onoff", "0");
        SETTINGS.put("dg_goods_open_type", "1");
        SETTINGS.put("dgapp_yhq_onoff", "1");
        SETTINGS.put("pid", "mm_0_0_0");
        SETTINGS.put("APP_alliance_appkey", "00000000");
        SETTINGS.put("APP_adzoneId", "0");
        SETTINGS.put("app_goods_fenxiang_type", "0");
        SETTINGS.put("app_jdgoods_fenxiang_type", "0");
        SETTINGS.put("app_pddgoods_fenxiang_type", "0");
        SETTINGS.put("app_logo", IMG + "app_logo.png");
        SETTINGS.put("hhr_openCheck", "0");
        SETTINGS.put("is_hhr", "0");
        SETTINGS.put("hhr_checks", "3");
        SETTINGS.put("fanli_name", "集分宝");
        SETTINGS.put("service_url", WEB + "?mod=wap&act=help&ctrl=kefu");
        SETTINGS.put("service_phone", "400-000-0000");
        SETTINGS.put("Company_name", "示例商城科技有限公司");
        SETTINGS.put("extendreg", "邀请码");
        SETTINGS.put("all_fx_onoff", "1");

        LOGIN_CFG.put("img", IMG + "login_bg.png");
        LOGIN_CFG.put("phone_kj_onoff", "0");
        LOGIN_CFG.put("weixin", "1");
        LOGIN_CFG.put("qq", "1");
        LOGIN_CFG.put("taobao", "1");

        long t = now();
        for (int i = 0; i < 25; i++) {
            addMsg(null, "2", "系统公告 " + (i + 1), "平台公告第" + (i + 1) + "条：返利规则与活动说明。", t - 86400L * (i + 1));
        }

        User test = newUser("test", "13800000000", "测试用户");
        test.pwd = md5("123456");
        test.isHhr = "1";
        test.hhrChecks = "1";
        User nophone = newUser("nophone", null, "未绑定用户");
        nophone.pwd = md5("123456");
        for (int i = 1; i <= 25; i++) {
            String n = String.format("%02d", i);
            User f = newUser("fan" + n, "139000000" + n, "粉丝" + n);
            f.pwd = md5("123456");
            f.inviter = test.tid;
            f.created = t - 86400L * i - 3600L * (i % 7);
        }
        // Only the seeded accounts have past orders; an account made at run time starts with none.
        for (User u : USERS) {
            seedOrders(u);
        }
    }

    static void seedOrders(User u) {
        long t = now();
        String[][] plan = {{"taobao", "63"}, {"mall", "25"}, {"jd", "25"}, {"pdd", "25"}};
        int base = Integer.parseInt(u.id) * 1000;
        for (String[] p : plan) {
            int n = Integer.parseInt(p[1]);
            String name = p[0].equals("taobao") ? "淘宝" : p[0].equals("jd") ? "京东" : p[0].equals("pdd") ? "拼多多" : "商城";
            for (int i = 0; i < n; i++) {
                String statu = String.valueOf(i % 3 + 1);
                String orderId = String.valueOf(2024000000000000L + nextOrder);
                String fnuoId = String.valueOf(560000000L + (base + i) % 1000000);
                addOrder(u, p[0], statu, orderId, name + "好物 " + (i + 1), fnuoId,
                        money(0.5 + (i % 10) * 0.73 + (base / 1000 % 50) * 0.05), t - 7 * 3600L * (i + 1) - (base % 600));
            }
        }
    }

    static void seedMessages(User u) {
        long t = now();
        for (int i = 0; i < 21; i++) {
            addMsg(u, "1", "我的消息 " + (i + 1), "您好，这是您的第" + (i + 1) + "条个人消息。", t - 43200L * (i + 1));
        }
    }

    // ---------------------------------------------------------------- routes

    static void register() {
        ROUTES.put("-/api/getcode", r -> getcode(r.p("username")));
        ROUTES.put("appapi/dg_login/getcode", r -> getcode(r.p("phone")));
        ROUTES.put("-/api/checkcode", ShopServer::checkcode);
        ROUTES.put("-/api/login", ShopServer::login);
        ROUTES.put("-/api/threelogin", ShopServer::threelogin);
        ROUTES.put("-/api/updateUser", ShopServer::updateUser);
        ROUTES.put("-/api/getUserInfo", ShopServer::getUserInfo);
        ROUTES.put("appapi/dg_login/pic", r -> ok(LOGIN_CFG));
        ROUTES.put("appapi/dg_login/login", ShopServer::phoneLogin);
        ROUTES.put("appapi/dg_zhgl/checkPhone", ShopServer::checkPhone);
        ROUTES.put("appapi/dg_zhgl/hb_doing", ShopServer::hbDoing);
        ROUTES.put("appapi/appset/getset", ShopServer::getset);
        ROUTES.put("-/api/register", ShopServer::registerUser);
        ROUTES.put("-/api/forgetPwd", ShopServer::forgetPwd);

        ROUTES.put("-/api/getOrder", r -> orderList(r, r.p("o_type").equals("2") ? "mall" : "taobao"));
        ROUTES.put("appapi/appOrder03/getJdFloOrder", r -> orderList(r, "jd"));
        ROUTES.put("appapi/appOrder02/getpddOrder", r -> orderList(r, "pdd"));
        ROUTES.put("-/api/reorder", ShopServer::reorder);
        ROUTES.put("-/api/updateOrder", ShopServer::updateOrder);
        ROUTES.put("appapi/tborder/recordA", ShopServer::recordA);
        ROUTES.put("appapi/jsorder/html", ShopServer::jsorder);

        ROUTES.put("-/api/getMsg", ShopServer::getMsg);

        ROUTES.put("appapi/appHhr/myFan", ShopServer::myFan);
        ROUTES.put("appapi/appHhr/myOrder", r -> partnerOrders(r, "taobao"));
        ROUTES.put("appapi/appJdShareOrder/hhrMyOrder", r -> partnerOrders(r, "jd"));
        ROUTES.put("appapi/appPddShareOrder/hhrMyOrder", r -> partnerOrders(r, "pdd"));
        ROUTES.put("appapi/fenxiang/-", r -> share(r, false));
        ROUTES.put("appapi/appJdGoodsDetail/share", r -> share(r, true));
        ROUTES.put("appapi/appPddGoodsDetail/share", r -> share(r, true));
        ROUTES.put("appapi/appHhr/ercode", ShopServer::ercode);
        ROUTES.put("appapi/appHhr/hhrIndex", ShopServer::hhrIndex);
        ROUTES.put("-/api/getpic", ShopServer::getpic);
        ROUTES.put("appapi/share_haibao/ssAnnual", ShopServer::haibao);

        ROUTES.put("-/api/is_app", ShopServer::isApp);
        ROUTES.put("-/gototaobao/js", ShopServer::gotoTaobao);
        ROUTES.put("appapi/goods_fenxiang/tdj", ShopServer::tdj);
        ROUTES.put("wap/help/course", r -> html("返利教程", "<p>1. 搜索或浏览商品，点击进入商品页。</p><p>2. 在商品页下单并付款。</p>"
                + "<p>3. 确认收货后返利自动到账，可在“我的订单”中查看。</p>"));
        ROUTES.put("wap/help/kefu", r -> html("客服中心", "<p>客服电话：" + SETTINGS.get("service_phone") + "</p><p>工作时间：9:00-21:00</p>"));
        ROUTES.put("wap/other/invfriends1", ShopServer::invite);
        ROUTES.put("new_share/agency/index", r -> html("申请成为合伙人", "<p>成为合伙人，分享商品赚佣金。</p>"));
    }

    // ---- accounts

    static Object getcode(String phone) {
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        sendCode(phone);
        return ok(null, "验证码已发送");
    }

    static Object checkcode(Req r) {
        if (!checkCode(r.p("username"), r.p("captch"))) {
            return fail("验证码错误");
        }
        return ok(null, "验证成功");
    }

    static Object login(Req r) {
        String name = r.p("username");
        String pwd = r.p("pwd");
        User u = findByUsername(name);
        if (u == null) {
            u = findByPhone(name);
        }
        if (name.isEmpty() || u == null || u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(pwd)) {
            return fail("用户名或密码错误");
        }
        issueToken(u);
        return ok(loginData(u), "登录成功");
    }

    static Object threelogin(Req r) {
        String type = r.p("type");
        String id;
        String nick;
        String avatar;
        if (type.equals("1")) {
            id = r.p("openid");
            nick = r.p("nickname");
            avatar = r.p("figureurl_qq_2");
        } else if (type.equals("2")) {
            id = r.p("taobaoid");
            nick = r.p("user_nick_name_taobao");
            avatar = r.p("taobao_avatar_hd");
        } else if (type.equals("3")) {
            id = r.p("weixinid");
            nick = r.p("weixin_screen_name");
            avatar = r.p("weixin_avatar_hd");
        } else {
            return fail("未知的登录方式");
        }
        if (id.isEmpty()) {
            return fail("第三方账号无效");
        }
        User u = null;
        for (User x : USERS) {
            String xid = type.equals("1") ? x.qqOpenid : type.equals("2") ? x.taobaoid : x.weixinid;
            if (id.equals(xid)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(null, null, nick.isEmpty() ? "用户" + nextUser : nick);
            if (type.equals("1")) {
                u.qqOpenid = id;
            } else if (type.equals("2")) {
                u.taobaoid = id;
            } else {
                u.weixinid = id;
            }
        } else if (!nick.isEmpty()) {
            u.nickname = nick;
        }
        if (!avatar.isEmpty()) {
            u.headImg = avatar;
        }
        issueToken(u);
        return ok(loginData(u), u.phone == null ? "ok" : "登录成功");
    }

    static Object updateUser(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String phone = r.p("phone");
        if (!phone.isEmpty()) {
            User other = findByPhone(phone);
            if (other != null && other != u) {
                return fail("该手机号已被其他账号绑定");
            }
            u.phone = phone;
        }
        String tid = r.p("tid");
        if (!tid.isEmpty() && !tid.equals("00")) {
            u.inviter = tid;
        }
        if (!r.p("nickname").isEmpty()) {
            u.nickname = r.p("nickname");
        }
        if (!r.p("zfb_au").isEmpty()) {
            u.zfbAu = r.p("zfb_au");
        }
        if (!r.p("realname").isEmpty()) {
            u.realname = r.p("realname");
        }
        return ok(profile(u), "修改成功");
    }

    static Object getUserInfo(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        return ok(profile(u));
    }

    static Object phoneLogin(Req r) {
        String phone = r.p("phone");
        if (!checkCode(phone, r.p("captch"))) {
            return fail("验证码错误");
        }
        User u = findByPhone(phone);
        if (u == null) {
            u = newUser(phone, phone, "用户" + phone.substring(phone.length() - 4));
        }
        issueToken(u);
        return ok(loginData(u), "登录成功");
    }

    static Object checkPhone(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String phone = r.p("phone");
        if (!checkCode(phone, r.p("captch"))) {
            return fail("验证码错误");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        User other = findByPhone(phone);
        if (other != null && other != u) {
            d.put("is_bangding", "1");
            return ok(d, "该手机号已注册，是否关联到该账号");
        }
        u.phone = phone;
        if (!r.p("tgid").isEmpty()) {
            u.inviter = r.p("tgid");
        }
        d.put("is_bangding", "0");
        return ok(d, "绑定成功");
    }

    static Object hbDoing(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String phone = r.p("phone");
        if (!checkCode(phone, r.p("captch"))) {
            return fail("验证码错误");
        }
        User target = findByPhone(phone);
        if (target == null || target == u) {
            u.phone = phone;
            return ok(null, "关联成功");
        }
        if (u.qqOpenid != null) {
            target.qqOpenid = u.qqOpenid;
        }
        if (u.taobaoid != null) {
            target.taobaoid = u.taobaoid;
        }
        if (u.weixinid != null) {
            target.weixinid = u.weixinid;
        }
        for (Map.Entry<String, User> e : TOKENS.entrySet()) {
            if (e.getValue() == u) {
                e.setValue(target);
            }
        }
        target.token = r.p("token");
        for (Order o : ORDERS) {
            if (o.userId.equals(u.id)) {
                o.userId = target.id;
            }
        }
        for (Msg m : MSGS) {
            if (u.id.equals(m.userId)) {
                m.userId = target.id;
            }
        }
        for (User x : USERS) {
            if (u.tid.equals(x.inviter)) {
                x.inviter = target.tid;
            }
        }
        USERS.remove(u);
        return ok(null, "关联成功");
    }

    static Object getset(Req r) {
        Map<String, Object> d = new LinkedHashMap<>(SETTINGS);
        User u = r.user();
        if (u != null) {
            d.put("is_hhr", u.isHhr);
            d.put("hhr_checks", u.hhrChecks);
        }
        return ok(d);
    }

    static Object registerUser(Req r) {
        String phone = r.p("username");
        if (!validPhone(phone)) {
            return fail("手机号格式不正确");
        }
        if (!checkCode(phone, r.p("captch"))) {
            return fail("验证码错误");
        }
        if (findByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (r.p("pwd").isEmpty()) {
            return fail("请输入密码");
        }
        User u = newUser(phone, phone, "用户" + phone.substring(phone.length() - 4));
        u.pwd = r.p("pwd").toLowerCase(Locale.ROOT);
        issueToken(u);
        return ok(loginData(u), "注册成功");
    }

    static Object forgetPwd(Req r) {
        String phone = r.p("username");
        if (!checkCode(phone, r.p("captch"))) {
            return fail("验证码错误");
        }
        User u = findByPhone(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (r.p("pwd").isEmpty()) {
            return fail("请输入新密码");
        }
        u.pwd = r.p("pwd").toLowerCase(Locale.ROOT);
        return ok(null, "密码重置成功");
    }

    // ---- orders

    static Map<String, Object> orderItem(Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", o.id);
        d.put("orderId", o.orderId);
        d.put("ads_name", o.adsName);
        d.put("createDate", String.valueOf(o.createDate));
        d.put("goods_img", o.goodsImg);
        d.put("is_daozhang", o.isDaozhang);
        d.put("returnfb", o.returnfb);
        d.put("goodsInfo", o.goodsInfo);
        d.put("fnuo_id", o.fnuoId);
        d.put("gid", o.fnuoId);
        d.put("fnuo_url", o.fnuoUrl);
        return d;
    }

    static List<Order> ordersOf(List<String> userIds, String platform, String statu) {
        List<Order> l = new ArrayList<>();
        for (Order o : ORDERS) {
            if (userIds.contains(o.userId) && o.platform.equals(platform) && (statu.isEmpty() || o.statu.equals(statu))) {
                l.add(o);
            }
        }
        l.sort(Comparator.comparingLong((Order o) -> o.createDate).reversed());
        return l;
    }

    static String statuFilter(String s) {
        return s.equals("1") || s.equals("2") || s.equals("3") ? s : "";
    }

    static Object orderList(Req r, String platform) {
        User u = r.user();
        if (u == null) {
            return failList("请先登录");
        }
        List<Map<String, Object>> l = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        ids.add(u.id);
        for (Order o : page(ordersOf(ids, platform, statuFilter(r.p("statu"))), r.page(), PAGE)) {
            l.add(orderItem(o));
        }
        return ok(l);
    }

    static Object reorder(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String oid = r.p("oid");
        String t = r.p("t").equals("2") ? "2" : "1";
        if (oid.isEmpty()) {
            return fail("请输入订单号");
        }
        for (Order o : ORDERS) {
            if (oid.equals(o.orderId)) {
                return fail(u.id.equals(o.userId) ? "该订单已在您的订单中" : "该订单已被其他用户找回");
            }
        }
        Order o = addOrder(u, t.equals("2") ? "mall" : "taobao", "1", oid, "找回订单 " + oid, "", "0", now());
        return ok(orderItem(o), "提交成功，请等待审核");
    }

    static Object updateOrder(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String oid = r.p("order_id");
        if (oid.isEmpty()) {
            return fail("请输入订单号");
        }
        reportOrder(u, oid, r.p("goods_id"));
        return ok(null, "提交成功");
    }

    static Object recordA(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        return ok(null, "ok");
    }

    static Object jsorder(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        // SendOrderUtil.SendOrderOne sends the paid order ids as "code" and no oid
        String s = (absent(r.p("oid")) ? r.p("code") : r.p("oid")).replace("[", "").replace("]", "");
        int n = 0;
        for (String id : s.split(",")) {
            id = id.trim();
            if (!absent(id)) {
                reportOrder(u, id, r.p("fnuo_id"));
                n++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", String.valueOf(n));
        return ok(d, "ok");
    }

    // A paid order reported by the app: added once, awaiting payment confirmation.
    static void reportOrder(User u, String orderId, String fnuoId) {
        for (Order o : ORDERS) {
            if (orderId.equals(o.orderId) && o.userId.equals(u.id)) {
                return;
            }
        }
        Order o = addOrder(u, "taobao", "1", orderId, "淘宝订单 " + orderId, fnuoId, "0", now());
        o.isDaozhang = "待付款";
    }

    // ---- messages

    static Map<String, Object> msgItem(Msg m) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", m.id);
        d.put("title", m.title);
        d.put("msg", m.msg);
        d.put("detail", m.msg);
        d.put("time", time(m.time, "yyyy-MM-dd HH:mm"));
        return d;
    }

    static Object getMsg(Req r) {
        String type = r.p("type");
        User u = r.user();
        if (!type.equals("2") && u == null) {
            return failList("请先登录");
        }
        List<Msg> l = new ArrayList<>();
        for (Msg m : MSGS) {
            if (m.type.equals(type) && (type.equals("2") ? m.userId == null : u.id.equals(m.userId))) {
                l.add(m);
            }
        }
        l.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Msg m : page(l, r.page(), PAGE)) {
            out.add(msgItem(m));
        }
        return ok(out);
    }

    // ---- partner

    static List<User> fansOf(User u) {
        List<User> l = new ArrayList<>();
        for (User x : USERS) {
            if (u.tid.equals(x.inviter)) {
                l.add(x);
            }
        }
        return l;
    }

    static double commissionOf(User fan) {
        double c = 0;
        for (Order o : ORDERS) {
            if (o.userId.equals(fan.id) && o.statu.equals("2")) {
                c += price(o.returnfb, 0);
            }
        }
        return c;
    }

    static Object myFan(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<User> fans = fansOf(u);
        Map<String, Double> com = new HashMap<>();
        double sum = 0;
        for (User f : fans) {
            double c = commissionOf(f);
            com.put(f.id, c);
            sum += c;
        }
        String sort = r.p("sort");
        Comparator<User> cmp;
        if (sort.equals("3") || sort.equals("4")) {
            cmp = Comparator.comparingDouble((User f) -> com.get(f.id));
        } else {
            cmp = Comparator.comparingLong((User f) -> f.created);
        }
        if (sort.equals("2") || sort.equals("4")) {
            cmp = cmp.reversed();
        }
        fans.sort(cmp);
        List<Map<String, Object>> l = new ArrayList<>();
        for (User f : page(fans, r.page(), size(r.p("num"), PAGE))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("nickname", f.nickname);
            d.put("head_img", f.headImg);
            d.put("time", time(f.created, "yyyy-MM-dd HH:mm"));
            d.put("commission", money(com.get(f.id)));
            l.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", String.valueOf(fans.size()));
        d.put("sum", money(sum));
        d.put("fan", l);
        return ok(d);
    }

    static Object partnerOrders(Req r, String platform) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, String> names = new HashMap<>();
        List<String> ids = new ArrayList<>();
        for (User f : fansOf(u)) {
            ids.add(f.id);
            names.put(f.id, f.nickname);
        }
        int sold = 0;
        double soon = 0;
        double total = 0;
        for (Order o : ordersOf(ids, platform, "")) {
            if (!o.statu.equals("3")) {
                sold++;
            }
            if (o.statu.equals("1")) {
                soon += price(o.returnfb, 0);
            } else if (o.statu.equals("2")) {
                total += price(o.returnfb, 0);
            }
        }
        String type = r.p("type");
        List<Map<String, Object>> l = new ArrayList<>();
        for (Order o : page(ordersOf(ids, platform, type.equals("1") || type.equals("2") ? type : ""), r.page(), size(r.p("num"), PAGE))) {
            Map<String, Object> d = orderItem(o);
            d.put("nickname", names.get(o.userId));
            l.add(d);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("fsxl", String.valueOf(sold));
        d.put("jjdz", money(soon));
        d.put("ljjl", money(total));
        d.put("list", l);
        return ok(d);
    }

    // The partner centre figures: credited rebates of the fans' orders, today's and this month's expected ones, and the fan count.
    static Object hhrIndex(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        List<String> ids = new ArrayList<>();
        for (User f : fansOf(u)) {
            ids.add(f.id);
        }
        String today = time(now(), "yyyy-MM-dd");
        double sum = 0;
        double day = 0;
        double month = 0;
        for (Order o : ORDERS) {
            if (!ids.contains(o.userId)) {
                continue;
            }
            if (o.statu.equals("2")) {
                sum += price(o.returnfb, 0);
            }
            if (!o.statu.equals("3")) {
                String date = time(o.createDate, "yyyy-MM-dd");
                if (date.startsWith(today)) {
                    day += price(o.returnfb, 0);
                }
                if (date.startsWith(today.substring(0, 7))) {
                    month += price(o.returnfb, 0);
                }
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sum", money(sum));
        d.put("today", money(day));
        d.put("month", money(month));
        d.put("fans_count", String.valueOf(ids.size()));
        return ok(d);
    }

    // The invite picture, share text and invite page of the token user.
    static Object getpic(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("img", IMG + "invite_" + u.tid + ".png");
        d.put("url", inviteUrl(u));
        d.put("word", u.nickname + "邀请你一起购物拿返利，注册填写" + SETTINGS.get("extendreg") + " " + u.tid);
        return ok(d);
    }

    // The token user's share posters, each carrying the user's invite code.
    static Object haibao(Req r) {
        User u = r.user();
        if (u == null) {
            return failList("请先登录");
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("img", IMG + "haibao_" + i + "_" + u.tid + ".png");
            l.add(d);
        }
        return ok(l);
    }

    static Object share(Req r, boolean withShareImg) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        String fnuoId = r.p("fnuo_id");
        Map<String, Object> g = Catalog.goods(fnuoId);
        if (g == null) {
            return fail("商品不存在");
        }
        String title = (String) g.get("goods_title");
        String word = "￥" + md5(u.id + ":" + fnuoId).substring(0, 11) + "￥";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title1", title);
        d.put("title2", title + "\n原价" + g.get("goods_price") + "元，复制这条信息 " + word + " 打开App即可购买");
        d.put("str1", title + "，下单返" + g.get("returnfb"));
        d.put("str2", word);
        d.put("goods_img", g.get("goods_img"));
        if (withShareImg) {
            d.put("share_img", IMG + "share_" + fnuoId + ".png");
        }
        d.put("url", WEB + "?mod=appapi&act=goods_fenxiang&ctrl=tdj&fnuo_id=" + fnuoId + "&token=" + u.token);
        return ok(d);
    }

    static Object ercode(Req r) {
        User u = r.user();
        if (u == null) {
            return fail("请先登录");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("img", IMG + "share_" + r.p("fnuo_id") + "_" + u.id + ".png");
        return ok(d);
    }

    // ---- web pages

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static Object isApp(Req r) {
        User u = r.user();
        return html("App 登录状态", "<p>" + (u == null ? "未登录" : "已登录：" + esc(u.nickname)) + "</p>");
    }

    static Object gotoTaobao(Req r) {
        String url = WEB + "?mod=wap&act=goods&ctrl=item&fnuo_id=" + encode(r.p("fnuo_id"));
        return html("正在前往商品页", "<script>location.href='" + url + "';</script>");
    }

    static Object tdj(Req r) {
        return html("分享链接", "<p>商品 " + esc(r.p("fnuo_id")) + " 的分享链接已生成。</p>"
                + "<script>if (window.AndroidWebView) { AndroidWebView.OnClickMethod(\"share_tdj_success\", \"\"); }</script>");
    }

    static Object invite(Req r) {
        String name = r.p("name");
        String tid = r.p("tid");
        return html("好友邀请", "<p>" + esc(name) + " 邀请你加入返利商城</p><p>注册时填写" + SETTINGS.get("extendreg") + "：<b>" + esc(tid)
                + "</b></p><p><a href=\"" + WEB + "?mod=wap&amp;act=help&amp;ctrl=course&amp;tid=" + esc(tid) + "\">了解如何返利</a></p>");
    }

    // ---- images

    static byte[] png(String path) {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 235, 235));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.getHSBColor((h & 0xffff) / 65536f, 0.7f, 0.85f));
        if ((h & 0x10000) == 0) {
            g.fillOval(20, 20, 80, 80);
        } else {
            g.fillRect(20, 20, 80, 80);
        }
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return b.toByteArray();
    }
}

final class Req {
    Map<String, String> query, body;

    String p(String k) {
        String v = body == null ? null : body.get(k);
        if (ShopServer.absent(v)) {
            v = query == null ? null : query.get(k);
        }
        return ShopServer.absent(v) ? "" : v;
    }

    int page() {
        return ShopServer.size(p("p"), 1);
    }

    User user() {
        String t = p("token");
        return t.isEmpty() ? null : ShopServer.TOKENS.get(t);
    }
}

class User {
    String id, token, username, phone, nickname, tid;
    String pwd = "";
    String headImg = "";
    String zfbAu = "";
    String realname = "";
    String inviter = "";
    String isHhr = "0";
    String hhrChecks = "3";
    String qqOpenid, taobaoid, weixinid;
    long created;
}

class Order {
    String id, userId, platform, statu, orderId, goodsInfo, goodsImg, adsName, isDaozhang, returnfb, fnuoId, fnuoUrl;
    long createDate;
}

class Msg {
    String id, userId, type, title, msg;
    long time;
}
