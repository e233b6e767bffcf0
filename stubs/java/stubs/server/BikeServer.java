// Stand-in for the bike-sharing server that model.api.ApiService calls (not available here):
// an HTTP server on loopback, state in memory, seeded from stubs/server/seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushCloud;

public class BikeServer {

    static final String OPEN = "fbffffff", CLOSED = "ffffffff";

    static class Err extends RuntimeException {
        final int code;

        Err(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String user_id, mobile, nickname, money, deposit, accessToken, accessSecret;
        int deposit_pay, register_step;
        transient String truename, idcard;
        transient List<Map<String, Object>> credit = new ArrayList<>(), logs = new ArrayList<>(), addresses = new ArrayList<>();
    }

    static class Bike {
        String imei, vehicle_no, trip;
        double lat, lng;
        boolean locked;
    }

    static class Reservation {
        String id, user_id, imei;
        long etime;
        boolean active = true;
    }

    static class Trip {
        String id, user_id, imei, vehicle_no, ride = "1", status = "1", amount;
        String unlock_lat, unlock_lng, locked_lat, locked_lng, juli, paitan, haoneng, route_info, unlock_addre, locked_addre;
        long unlock_time, locked_time;
        boolean rewarded;
    }

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed, config;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Bike> bikes = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), sms = new HashMap<>();
    private final List<Reservation> reservations = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>(), feedback = new ArrayList<>();
    private final Random random = new Random();
    private int seq = 1000;
    private byte[] apk;

    private BikeServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        config = seed.getAsJsonObject("config");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            u.credit = list(e.getAsJsonObject().get("credit"));
            u.addresses = list(e.getAsJsonObject().get("addresses"));
            u.logs = new ArrayList<>();
            users.put(u.user_id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("bikes")) {
            Bike b = gson.fromJson(e, Bike.class);
            bikes.put(b.imei, b);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on loopback (port 0: any free port) seeded from the bundled seed.json. */
    public static BikeServer start(int port) throws IOException {
        try (InputStream in = BikeServer.class.getResourceAsStream("/stubs/server/seed.json")) {
            return new BikeServer(port, new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** The base URL the app's APIFactory takes (system property debugServer). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/apis/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS gateway's outbox: the last code sent to a mobile. */
    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    /** Publishes a new Android build: config/version announces it, download/freego_android.apk serves it. */
    public synchronized void publish(String version, String force, byte[] build) {
        JsonObject android = seed.getAsJsonObject("version").getAsJsonObject("android");
        android.addProperty("version", version);
        android.addProperty("force", force);
        apk = build;
    }

    public static void main(String[] args) throws IOException {
        BikeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("bikeserver.port", 8080));
        System.out.println("Bike server at " + server.url() + "  (app setting: -DdebugServer=" + server.url() + ")");
    }

    private List<Map<String, Object>> list(JsonElement e) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (e != null) {
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(gson.fromJson(x, LinkedHashMap.class));
            }
        }
        return l;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie"), sid = null;
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("sid=")) {
                    sid = c.trim().substring(4);
                }
            }
        }
        int status = 200;
        String text, type = "application/json; charset=utf-8";
        byte[] bytes = null;
        synchronized (this) {
            if (path.equals("/apis/download/freego_android.apk")) {
                status = apk == null ? 404 : 200;
                type = "application/vnd.android.package-archive";
                bytes = apk == null ? new byte[0] : apk;
                text = null;
            } else if (!path.toLowerCase(Locale.US).startsWith("/apis/")) {
                status = 404;
                text = "{\"code\":404,\"msg\":\"not found\"}";
            } else if (path.startsWith("/apis/page/")) {
                JsonElement t = seed.getAsJsonObject("pages").get(path.substring(11));
                status = t == null ? 404 : 200;
                type = "text/html; charset=utf-8";
                text = "<html><head><title>" + (t == null ? "404" : t.getAsString()) + "</title></head><body><h3>"
                        + (t == null ? "404" : t.getAsString()) + "</h3></body></html>";
            } else if (path.startsWith("/apis/img/") && seed.toString().contains(path.substring(6))) {
                type = "image/png";
                text = null;
                bytes = picture(path.substring(10));
            } else {
                Map<String, Object> r;
                String[] newSid = new String[1];
                try {
                    r = map("code", 200, "msg", "ok", "data", api(path.substring(6).toLowerCase(Locale.US), params, sid, newSid));
                } catch (Err e) {
                    r = map("code", e.code, "msg", e.getMessage());
                } catch (RuntimeException e) {
                    r = map("code", 500, "msg", String.valueOf(e));
                }
                if (newSid[0] != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "sid=" + newSid[0] + "; Path=/");
                }
                text = gson.toJson(r);
            }
        }
        bytes = bytes != null ? bytes : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A seed picture (img/...): plain, 64x48, in a colour of its own name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void parse(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private Object api(String endpoint, Map<String, String> params, String sid, String[] newSid) {
        User u = sid == null ? null : users.get(sessions.get(sid));
        switch (endpoint) {
            case "verify/mobilecode": return sendCode(params.get("mobile"));
            case "user/login": return login(params, newSid);
            case "user/info": return info(params, u, newSid);
            case "user/logout":
                sessions.remove(sid);
                return null;
            case "config/version": return links(seed.get("version"));
            case "config/info": return config;
            case "config/recharge": return seed.get("recharge");
            case "activity/center": return links(seed.get("activities"));
            case "activity/notice": return links(seed.get("notice"));
            case "misc/share": return links(seed.get("share"));
            case "misc/help": return links(seed.get("help"));
            case "misc/unlock_help": return links(seed.get("unlock_help"));
            case "misc/helpothercategory": return questions(null);
            case "misc/helpotherlist": return questions(params.get("id"));
            case "misc/webpage": return webpage();
            case "vehicle/location": return bikeList(number(params, "lat"), number(params, "lon"), number(params, "distance"));
            case "vehicle/info":
            case "device/infobyimei": return bikeInfo(bike(params.get("imei")));
            case "rail/map": return fences(bike(params.get("imei")));
            case "rail/range": return range(number(params, "lat"), number(params, "lng"));
            case "rail/spot": return spots((int) number(params, "level"), number(params, "lat"), number(params, "lng"));
            case "device/report": return report(bike(params.get("imei")), params);
            case "pay/notify": return paid(params.get("out_trade_no"));
        }
        if (u == null) {
            throw new Err(401, "请先登录");
        }
        switch (endpoint) {
            case "user/edit":
                u.nickname = params.get("unickname");
                return u;
            case "user/vtruename": return realName(u, params.get("truename"), params.get("idcard"));
            case "user/currenttrip": return currentTrip(u);
            case "user/trip": return tripPage(u, params);
            case "reserve/add": return reserve(u, params.get("imei"));
            case "reserve/my": return myReserve(u);
            case "reserve/clear": return cancelReserve(u, params.get("id"));
            case "vehicle/unlock": return unlock(u, bike(params.get("imei")));
            case "device/unlock": return unlock(u, bikeByNo(params.get("no")));
            case "vehicle/back": return back(u, trip(u, params.get("trip_id")), params.get("range"));
            case "vehicle/stop": return stop(trip(u, params.get("trip_id")));
            case "user/gettripprice": return price(trip(u, params.get("id")));
            case "user/consume": return consume(trip(u, params.get("id")), params, false);
            case "user/savedetailtripdata": return consume(trip(u, params.get("id")), params, true);
            case "user/getdetailtripdata": return tripData(trip(u, params.get("id")));
            case "user/settrip": return setTrip(trip(u, params.get("id")), params);
            case "trip/share": return shareGiving(u);
            case "charge/logs": return page(u.logs, params);
            case "user/negativerecord": return page(u.credit, params);
            case "user/addresslist": return u.addresses;
            case "user/address": return address(u, params);
            case "charge/pay": return pay(u, params.get("amount"), params.get("payment"), "charge");
            case "deposit/order": return pay(u, config.get("deposit").getAsString(), params.get("payment"), "deposit");
            case "deposit/info": return depositInfo();
            case "deposit/refund": return refund(u);
            case "misc/feedback": return feedback(u, params);
        }
        throw new Err(404, "接口不存在");
    }

    private static double number(Map<String, String> params, String key) {
        try {
            return Double.parseDouble(params.get(key));
        } catch (RuntimeException e) {
            throw new Err(400, "参数错误: " + key);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String id() {
        return String.valueOf(++seq);
    }

    /** Relative links in the seed point at this server. */
    private JsonElement links(JsonElement e) {
        JsonElement c = e.deepCopy();
        resolveLinks(c);
        return c;
    }

    private void resolveLinks(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                resolveLinks(x);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && en.getKey().matches("url|linkurl|pic|icon|image") && !v.getAsString().startsWith("http")) {
                    en.setValue(new JsonPrimitive(url() + v.getAsString()));
                } else {
                    resolveLinks(v);
                }
            }
        }
    }

    private Object sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Err(400, "手机号码格式不正确");
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        sms.put(mobile, code);
        System.out.println("[sms] " + mobile + " <- " + code);
        return map("mobile", mobile);
    }

    private User login(Map<String, String> params, String[] newSid) {
        String mobile = params.get("mobile"), code = sms.get(mobile);
        if (code == null || !code.equals(params.get("code"))) {
            throw new Err(400, "验证码错误");
        }
        sms.remove(mobile);
        User u = null;
        for (User x : users.values()) {
            if (x.mobile.equals(mobile)) {
                u = x;
            }
        }
        if (u == null) {
            u = new User();
            u.user_id = id();
            u.mobile = mobile;
            u.money = "0.00";
            u.deposit = "0";
            u.register_step = 1;
            users.put(u.user_id, u);
        }
        u.accessToken = UUID.randomUUID().toString();
        u.accessSecret = UUID.randomUUID().toString();
        return session(u, newSid);
    }

    private User session(User u, String[] newSid) {
        newSid[0] = UUID.randomUUID().toString();
        sessions.put(newSid[0], u.user_id);
        return u;
    }

    private User info(Map<String, String> params, User u, String[] newSid) {
        for (User x : users.values()) {
            if (x.accessToken != null && x.accessToken.equals(params.get("accessToken")) && x.accessSecret.equals(params.get("accessSecret"))) {
                return x == u ? u : session(x, newSid);
            }
        }
        if (u == null) {
            throw new Err(401, "请先登录");
        }
        return u;
    }

    /** Real-name step: a name and an 18-digit resident id whose last character is its check digit (GB 11643). */
    private Object realName(User u, String name, String id) {
        if (name == null || name.trim().isEmpty()) {
            throw new Err(400, "请填写真实姓名");
        }
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            throw new Err(400, "身份证号码不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11); // weight 2^(17-i) mod 11
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            throw new Err(400, "身份证号码不正确");
        }
        u.truename = name.trim();
        u.idcard = id;
        u.register_step = Math.max(u.register_step, 3);
        return null;
    }

    private Object questions(String id) {
        JsonArray r = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (id == null) {
                JsonObject c = new JsonObject();
                c.add("id", q.get("id"));
                c.add("class_name", q.get("class_name"));
                r.add(c);
            } else if (q.get("id").getAsString().equals(id)) {
                return q.get("items");
            }
        }
        if (id != null) {
            throw new Err(400, "分类不存在");
        }
        return r;
    }

    private Object webpage() {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            JsonObject p = new JsonObject();
            p.add("title", e.getValue());
            p.addProperty("linkurl", url() + "page/" + e.getKey());
            r.add(e.getKey(), p);
        }
        return r;
    }

    /** Great-circle distance in metres. */
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private Reservation reservationOf(Bike b) {
        for (Reservation r : reservations) {
            if (r.active && r.etime > now() && r.imei.equals(b.imei)) {
                return r;
            }
        }
        return null;
    }

    private Reservation reservationOf(User u) {
        for (Reservation r : reservations) {
            if (r.active && r.etime > now() && r.user_id.equals(u.user_id)) {
                return r;
            }
        }
        return null;
    }

    private Trip tripOf(User u) {
        for (Trip t : trips) {
            if (t.user_id.equals(u.user_id) && !t.ride.equals("3")) {
                return t;
            }
        }
        return null;
    }

    private Object bikeList(double lat, double lng, double distance) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Bike b : bikes.values()) {
            if (b.trip == null && reservationOf(b) == null && dist(lat, lng, b.lat, b.lng) <= distance) {
                r.add(map("imei", b.imei, "vehicle_no", b.vehicle_no, "latitude", b.lat, "longitude", b.lng));
            }
        }
        return r;
    }

    private Bike bike(String imei) {
        Bike b = imei == null ? null : bikes.get(imei);
        if (b == null) {
            throw new Err(400, "车辆不存在");
        }
        return b;
    }

    private Bike bikeByNo(String no) {
        for (Bike b : bikes.values()) {
            if (b.vehicle_no.equals(no) || (no != null && no.endsWith(b.imei))) {
                return b;
            }
        }
        throw new Err(400, "车辆不存在");
    }

    private Object bikeInfo(Bike b) {
        return map("imei", b.imei, "vehicle_no", b.vehicle_no, "status", b.locked ? CLOSED : OPEN, "latitude", b.lat, "longitude", b.lng);
    }

    /**
     * The lock's own report (not the app's): lock "1" closed / "0" open, and its position. Closed
     * during a trip, it is pushed to the rider (JPush alias: the user id) as {"type":"lock","lat","lng"}.
     */
    private Object report(Bike b, Map<String, String> params) {
        if (params.get("lock") != null) {
            b.locked = params.get("lock").equals("1");
        }
        if (params.get("lat") != null && params.get("lng") != null) {
            b.lat = number(params, "lat");
            b.lng = number(params, "lng");
        }
        for (Trip t : trips) {
            if ("1".equals(params.get("lock")) && t.id.equals(b.trip)) {
                JPushCloud.push(t.user_id, gson.toJson(map("type", "lock", "lat", b.lat, "lng", b.lng)));
            }
        }
        return bikeInfo(b);
    }

    private Object fences(Bike b) {
        JsonArray walls = new JsonArray(), stakes = new JsonArray();
        for (JsonElement w : seed.getAsJsonArray("walls")) {
            JsonObject p = w.getAsJsonArray().get(0).getAsJsonObject();
            if (dist(b.lat, b.lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) < 5000) {
                JsonObject o = new JsonObject();
                o.add("path", w);
                walls.add(o);
            }
        }
        for (JsonElement s : seed.getAsJsonArray("stakes")) {
            JsonObject c = s.getAsJsonObject();
            if (dist(b.lat, b.lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()) < 5000) {
                JsonObject o = new JsonObject(), center = new JsonObject();
                center.add("lat", c.get("lat"));
                center.add("lng", c.get("lng"));
                o.add("center", center);
                o.add("radius", c.get("radius"));
                stakes.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.add("wall", walls);
        r.add("stake", stakes);
        return r;
    }

    private boolean inRange(double lat, double lng) {
        for (JsonElement w : seed.getAsJsonArray("walls")) {
            JsonArray pts = w.getAsJsonArray();
            boolean in = false;
            for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
                double yi = pts.get(i).getAsJsonObject().get("lat").getAsDouble(), xi = pts.get(i).getAsJsonObject().get("lng").getAsDouble();
                double yj = pts.get(j).getAsJsonObject().get("lat").getAsDouble(), xj = pts.get(j).getAsJsonObject().get("lng").getAsDouble();
                if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                    in = !in;
                }
            }
            if (in) {
                return true;
            }
        }
        for (JsonElement s : seed.getAsJsonArray("stakes")) {
            JsonObject c = s.getAsJsonObject();
            if (dist(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()) <= c.get("radius").getAsDouble()) {
                return true;
            }
        }
        return false;
    }

    private Object range(double lat, double lng) {
        boolean in = inRange(lat, lng);
        return map("range", in, "message", in ? "您已在还车区域内" : "您不在还车区域内，在此还车将收取" + config.get("dispatch_fee").getAsString() + "元调度费");
    }

    /** Spots within the map span at this zoom level (about 1000 px); icons from level 16, dots below. */
    private Object spots(int level, double lat, double lng) {
        double span = 156543.03 * Math.cos(Math.toRadians(lat)) / Math.pow(2, level) * 1000;
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : links(seed.get("spots")).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (dist(lat, lng, s.get("lat").getAsDouble(), s.get("lng").getAsDouble()) <= span) {
                l.add(map("type", level >= 16 ? 1 : 0, "latitude", s.get("lat").getAsDouble(), "longitude", s.get("lng").getAsDouble(),
                        "image", s.get("image").getAsString()));
            }
        }
        return map("spots", l);
    }

    private void canRide(User u) {
        if (u.register_step != 3) {
            throw new Err(400, "请先完成注册");
        }
        if (u.deposit_pay != 1) {
            throw new Err(400, "还没有充值押金");
        }
        if (Double.parseDouble(u.money) <= 0) {
            throw new Err(400, "余额不足");
        }
    }

    private Object reserve(User u, String imei) {
        canRide(u);
        Bike b = bike(imei);
        if (tripOf(u) != null) {
            throw new Err(400, "您有未结束的行程");
        }
        if (reservationOf(u) != null) {
            throw new Err(400, "您已预约了车辆");
        }
        if (b.trip != null || reservationOf(b) != null) {
            throw new Err(400, "该车辆已被预约或正在使用");
        }
        Reservation r = new Reservation();
        r.id = id();
        r.user_id = u.user_id;
        r.imei = b.imei;
        r.etime = now() + config.get("reserve_time").getAsLong();
        reservations.add(r);
        return map("id", r.id, "imei", r.imei, "etime", r.etime);
    }

    private Object myReserve(User u) {
        Reservation r = reservationOf(u);
        if (r == null) {
            throw new Err(400, "没有预约");
        }
        Bike b = bikes.get(r.imei);
        return map("id", r.id, "imei", r.imei, "lat", String.valueOf(b.lat), "lng", String.valueOf(b.lng), "etime", String.valueOf(r.etime));
    }

    private Object cancelReserve(User u, String id) {
        Reservation r = reservationOf(u);
        if (r == null || !r.id.equals(id)) {
            throw new Err(400, "预约不存在或已过期");
        }
        r.active = false;
        return null;
    }

    private Object unlock(User u, Bike b) {
        Trip t = tripOf(u);
        if (t != null) {
            if (!t.imei.equals(b.imei) || !t.ride.equals("2")) {
                throw new Err(400, "您有未结束的行程");
            }
            t.ride = "1";
            t.status = "1";
            b.locked = false;
            return tripInfo(t);
        }
        canRide(u);
        Reservation r = reservationOf(b);
        if (b.trip != null || (r != null && !r.user_id.equals(u.user_id))) {
            throw new Err(400, "该车辆已被预约或正在使用");
        }
        Reservation own = reservationOf(u);
        if (own != null) {
            own.active = false;
        }
        t = new Trip();
        t.id = id();
        t.user_id = u.user_id;
        t.imei = b.imei;
        t.vehicle_no = b.vehicle_no;
        t.unlock_time = now();
        t.unlock_lat = String.valueOf(b.lat);
        t.unlock_lng = String.valueOf(b.lng);
        trips.add(t);
        b.trip = t.id;
        b.locked = false;
        return tripInfo(t);
    }

    private Map<String, Object> tripInfo(Trip t) {
        return map("id", t.id, "imei", t.imei, "vehicle_no", t.vehicle_no, "ride", t.ride, "status", t.status,
                "unlock_time", String.valueOf(t.unlock_time),
                "total_time", String.valueOf((t.locked_time > 0 ? t.locked_time : now()) - t.unlock_time),
                "amount", t.amount != null ? t.amount : cost(t), "unlock_lat", t.unlock_lat, "unlock_lng", t.unlock_lng,
                "locked_lat", t.locked_lat, "locked_lng", t.locked_lng);
    }

    private Object currentTrip(User u) {
        Trip t = tripOf(u);
        if (t != null) {
            return tripInfo(t);
        }
        return map("ride", "0", "status", "0");
    }

    private Trip trip(User u, String id) {
        for (Trip t : trips) {
            if (t.id.equals(id) && t.user_id.equals(u.user_id)) {
                return t;
            }
        }
        throw new Err(400, "行程不存在");
    }

    /** Each started period of car_time minutes costs car_amount. */
    private String cost(Trip t) {
        long secs = (t.locked_time > 0 ? t.locked_time : now()) - t.unlock_time;
        long units = Math.max(1, (secs + config.get("car_time").getAsLong() * 60 - 1) / (config.get("car_time").getAsLong() * 60));
        return money(units * config.get("car_amount").getAsDouble());
    }

    private Object price(Trip t) {
        return map("price", t.amount != null ? t.amount : cost(t));
    }

    private Object stop(Trip t) {
        if (!t.ride.equals("1")) {
            throw new Err(400, "当前不在骑行中");
        }
        t.ride = "2";
        t.status = "3";
        return null;
    }

    private Object back(User u, Trip t, String range) {
        if (t.ride.equals("3")) {
            throw new Err(400, "行程已结束");
        }
        Bike b = bikes.get(t.imei);
        t.locked_time = now();
        t.locked_lat = String.valueOf(b.lat);
        t.locked_lng = String.valueOf(b.lng);
        boolean in = range == null ? inRange(b.lat, b.lng) : range.equals("1");
        double amount = Double.parseDouble(cost(t)) + (in ? 0 : config.get("dispatch_fee").getAsDouble());
        t.amount = money(amount);
        t.ride = "3";
        t.status = "0";
        b.trip = null;
        u.money = money(Double.parseDouble(u.money) - amount);
        log(u, "骑行消费", -amount);
        return tripInfo(t);
    }

    private void log(User u, String reason, double amount) {
        u.logs.add(0, map("reason", reason, "amount", money(amount), "addtime", String.valueOf(now())));
    }

    private Object consume(Trip t, Map<String, String> params, boolean route) {
        t.juli = params.get("juli");
        t.paitan = params.get("paitan");
        t.haoneng = params.get("haoneng");
        if (route) {
            t.route_info = params.get("route_info");
        }
        return null;
    }

    private Object tripData(Trip t) {
        return map("log_id", t.id, "juli", t.juli, "total_time", tripInfo(t).get("total_time"), "paitan", t.paitan,
                "haoneng", t.haoneng, "route_info", t.route_info == null ? "[]" : t.route_info);
    }

    private Object setTrip(Trip t, Map<String, String> params) {
        t.unlock_addre = params.get("unlock_addre");
        t.locked_addre = params.get("locked_addre");
        return map("id", t.id, "unlock_addre", t.unlock_addre, "locked_addre", t.locked_addre);
    }

    private Object tripPage(User u, Map<String, String> params) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = trips.size() - 1; i >= 0; i--) {
            Trip t = trips.get(i);
            if (t.user_id.equals(u.user_id) && t.ride.equals("3")) {
                Map<String, Object> m = tripInfo(t);
                m.putAll(map("unlock_addre", t.unlock_addre, "locked_addre", t.locked_addre));
                l.add(m);
            }
        }
        return page(l, params);
    }

    private Object page(List<Map<String, Object>> all, Map<String, String> params) {
        int page = params.get("page") == null ? 1 : Math.max(1, Integer.parseInt(params.get("page")));
        int size = params.get("pagesize") == null ? 20 : Integer.parseInt(params.get("pagesize"));
        return map("page", page, "pagesize", size, "total", all.size(),
                "list", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
    }

    private Object shareGiving(User u) {
        Trip last = null;
        for (Trip t : trips) {
            if (t.user_id.equals(u.user_id) && t.ride.equals("3")) {
                last = t;
            }
        }
        if (last == null || last.rewarded) {
            return map("enable", 0, "amount", "0");
        }
        last.rewarded = true;
        double reward = config.get("share_reward").getAsDouble();
        u.money = money(Double.parseDouble(u.money) + reward);
        log(u, "分享奖励", reward);
        return map("enable", 1, "amount", money(reward));
    }

    private Object address(User u, Map<String, String> params) {
        Map<String, Object> a = null;
        for (Map<String, Object> x : u.addresses) {
            if (String.valueOf(x.get("id")).equals(params.get("id"))) {
                a = x;
            }
        }
        if (a == null) {
            a = new LinkedHashMap<>();
            a.put("id", params.get("id") == null ? id() : params.get("id"));
            u.addresses.add(a);
        }
        for (String k : new String[]{"lat", "lng", "address", "address_ext", "state"}) {
            a.put(k, params.get(k));
        }
        return null;
    }

    /** Creates an unpaid order; the balance changes only when the payment provider confirms it. */
    private Object pay(User u, String amount, String payment, String kind) {
        double a;
        try {
            a = Double.parseDouble(amount);
        } catch (RuntimeException e) {
            throw new Err(400, "金额错误");
        }
        if (kind.equals("charge") && a < config.get("minimum_limit").getAsDouble()) {
            throw new Err(400, "最低充值" + config.get("minimum_limit").getAsString() + "元");
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("id", "FG" + id());
        o.put("user_id", u.user_id);
        o.put("kind", kind);
        o.put("amount", money(a));
        o.put("payment", payment);
        o.put("paid", "0");
        orders.add(o);
        Map<String, Object> m = new LinkedHashMap<>();
        if ("alipay".equals(payment)) {
            JsonObject ali = seed.getAsJsonObject("alipay");
            String info = "app_id=" + ali.get("app_id").getAsString() + "&out_trade_no=" + o.get("id") + "&total_amount=" + o.get("amount")
                    + "&subject=" + kind + "&seller_id=" + ali.get("seller").getAsString();
            // The sign here is an MD5 of the order string; Alipay's app payment signs the order
            // string with the merchant's RSA key.
            m.put("signUrl", info + "&sign=" + md5(info));
        } else if ("wechat".equals(payment)) {
            JsonObject wx = seed.getAsJsonObject("wechat");
            m.put("appid", wx.get("appid").getAsString());
            m.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            m.put("packagestr", "Sign=WXPay");
            m.put("partnerid", wx.get("partnerid").getAsString());
            m.put("prepayid", "wx" + o.get("id"));
            m.put("timestamp", now());
            StringBuilder s = new StringBuilder();
            for (String k : new String[]{"appid", "noncestr", "packagestr", "partnerid", "prepayid", "timestamp"}) {
                s.append(k.equals("packagestr") ? "package" : k).append('=').append(m.get(k)).append('&');
            }
            m.put("sign", md5(s + "key=" + wx.get("key").getAsString()).toUpperCase(Locale.US));
        } else {
            throw new Err(400, "不支持的支付方式");
        }
        return m;
    }

    /** The payment provider's notification that an order is paid: credits it once. */
    private Object paid(String id) {
        for (Map<String, String> o : orders) {
            if (o.get("id").equals(id) && o.put("paid", "1").equals("0")) {
                User u = users.get(o.get("user_id"));
                double a = Double.parseDouble(o.get("amount")), give = 0;
                if (o.get("kind").equals("deposit")) {
                    u.deposit = config.get("deposit").getAsString();
                    u.deposit_pay = 1;
                    u.register_step = Math.max(u.register_step, 2);
                    return null;
                }
                for (JsonElement t : seed.getAsJsonArray("recharge")) {
                    give = t.getAsJsonObject().get("recharge").getAsDouble() == a ? t.getAsJsonObject().get("give").getAsDouble() : give;
                }
                u.money = money(Double.parseDouble(u.money) + a + give);
                log(u, "充值", a + give);
                return null;
            }
        }
        throw new Err(400, "订单不存在或已支付");
    }

    private static String md5(String s) {
        try {
            StringBuilder r = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                r.append(String.format("%02x", b & 0xff));
            }
            return r.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object depositInfo() {
        JsonObject r = new JsonObject();
        r.add("deposit", config.get("deposit"));
        r.add("payment_method", links(seed.get("payment_method")));
        return r;
    }

    private Object refund(User u) {
        if (u.deposit_pay != 1) {
            throw new Err(400, "没有可退的押金");
        }
        if (tripOf(u) != null) {
            throw new Err(400, "行程未结束，不能退押金");
        }
        u.deposit_pay = 0;
        u.deposit = "0";
        return null;
    }

    /** The reports received through misc/feedback, oldest first. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    private Object feedback(User u, Map<String, String> params) {
        if ((params.get("content") == null || params.get("content").trim().isEmpty()) && params.get("checkbox_val") == null) {
            throw new Err(400, "请填写问题");
        }
        Map<String, String> m = new LinkedHashMap<>(params);
        m.put("user_id", u.user_id);
        feedback.add(m);
        return null;
    }
}
