/*
 * Stand-in for the account, order and statistics server that the SDK talks to (ApiHelper and the
 * statistics reports). The real server cannot be had, so this one runs in-process on 127.0.0.1
 * port 80; stubs/hosts points the host names the code names at it. It keeps accounts, tokens,
 * picture captchas, SMS codes, the notice, the coupon, the country list, orders, zone reports and
 * received statistics in memory and computes every answer from the request and that state.
 * Nothing is sent anywhere: an "SMS" or a captcha is only stored, and tests read it back as a
 * person would read the phone or the image.
 */
package com.obratix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerStandIn {
    /** Error codes of this stand-in (the SDK knows -101, -105, -15 and 500001 by number). */
    public static final int TOKEN_INVALID = -101, CAPTCHA_REQUIRED = -105, GUEST_PAY = -15, NOT_ACTIVATED = 500001,
            NO_SUCH_USER = -626, WRONG_PASSWORD = -627, WRONG_SMS_CODE = -628, NAME_TAKEN = -629,
            PHONE_TAKEN = -630, KEY_EXPIRED = -631, NO_PHONE = -632, NOT_GUEST = -633, MISSING = -400;
    static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000, KEY_LIFETIME = 5 * 60 * 1000;
    static final Object[][] COUNTRIES = {{1, "中国大陆", 86}, {2, "中国香港", 852}, {3, "中国澳门", 853}, {4, "中国台湾", 886}};

    static class Account {
        int uid;
        String name, phone, password, nickname;
        boolean activated, guest;
    }

    static class Token {
        Account account;
        long expires;
    }

    private static HttpServer server;
    private static final SecureRandom random = new SecureRandom();
    private static KeyPair rsa;
    private static final Map<String, Account> accounts = new LinkedHashMap<>(); // by name
    private static final Map<String, Token> tokens = new HashMap<>();
    private static final Map<String, Long> rsaHashes = new HashMap<>();       // hash -> issued at
    private static final Map<String, String> captchas = new HashMap<>();      // session -> text
    private static final Map<String, String> smsCodes = new HashMap<>();      // phone -> code
    private static final Map<String, Integer> smsCount = new HashMap<>();     // phone -> codes sent
    private static final List<Map<String, String>> reports = new ArrayList<>(), orders = new ArrayList<>(),
            zones = new ArrayList<>();
    private static String lastCaptcha;
    private static int nextUid = 1001;
    private static Map<String, String> notice, coupon;

    private ServerStandIn() {
    }

    /** Starts the server on 127.0.0.1:80 (does nothing if it runs). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        for (int tries = 0; ; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                break;
            } catch (BindException e) {
                if (tries == 20) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        server.createContext("/", ServerStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Stops the server; requests then meet a refused connection. State is kept. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every account, token, code, report, order, the notice and the coupon. */
    public static synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{accounts, tokens, rsaHashes, captchas, smsCodes, smsCount}) {
            m.clear();
        }
        reports.clear();
        orders.clear();
        zones.clear();
        lastCaptcha = null;
        notice = null;
        coupon = null;
    }

    /** Adds an account (phone may be null) and returns its uid. */
    public static synchronized int addAccount(String name, String phone, String password, boolean activated) {
        Account a = newAccount(name, phone, password, false);
        a.activated = activated;
        return a.uid;
    }

    /** Returns a fresh access token for the named account, as a login would give. */
    public static synchronized String issueToken(String name) {
        return newToken(accounts.get(name));
    }

    /** Makes the token invalid, as the server does when the account signs in elsewhere. */
    public static synchronized void invalidateToken(String token) {
        tokens.remove(token);
    }

    /** The last SMS code sent to the phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The text of the last picture captcha issued, or null. */
    public static synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** Sets the notice: type 1 text, 2 image (served by this server), 0 none. */
    public static synchronized void setNotice(int type, String title, String content, boolean openLogin) {
        notice = new HashMap<>();
        notice.put("type", String.valueOf(type));
        notice.put("title", title);
        notice.put("content", content);
        notice.put("open_login", openLogin ? "1" : "0");
    }

    /** Grants a coupon to every account that asks from now on; null title grants none. */
    public static synchronized void setCoupon(String title, String itemName, String itemDesc) {
        coupon = title == null ? null : new HashMap<>(Map.of("title", title, "item_name", itemName, "item_desc", itemDesc));
    }

    /** The statistics reports received (each its query parameters), oldest first. */
    public static synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The orders made (their parameters plus order_no and status), oldest first. */
    public static synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    /** The zone reports received (notifyZone), oldest first. */
    public static synchronized List<Map<String, String>> zones() {
        return new ArrayList<>(zones);
    }

    /** A copy of the account with this name or phone (uid, name, phone, password, nickname, activated, guest), or null. */
    public static synchronized Map<String, String> account(String nameOrPhone) {
        Account a = find(nameOrPhone);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new HashMap<>();
        m.put("uid", String.valueOf(a.uid));
        m.put("name", a.name);
        m.put("phone", a.phone);
        m.put("password", a.password);
        m.put("nickname", a.nickname);
        m.put("activated", String.valueOf(a.activated));
        m.put("guest", String.valueOf(a.guest));
        return m;
    }

    // ---- requests ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.endsWith(".png")) {
                reply(ex, 200, "image/png", image(path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
            } else if (path.equals("/api/captcha")) {
                captcha(ex);
            } else if (path.startsWith("/api/")) {
                JSONObject answer;
                synchronized (ServerStandIn.class) {
                    answer = api(path.substring(5), p, session(ex), host);
                }
                reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/cashier")) {
                cashier(ex, path, p);
            } else if (path.equals("/") && p.containsKey("actionname")) {
                synchronized (ServerStandIn.class) {
                    reports.add(p);
                }
                reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject api(String call, Map<String, String> p, String session, String host) throws Exception {
        Account a;
        switch (call) {
            case "rsa": {
                String hash = hex(8);
                rsaHashes.put(hash, System.currentTimeMillis());
                String pem = "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder().encodeToString(keys().getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
                return ok().put("rsa_key", pem).put("hash", hash).put("timestamp", System.currentTimeMillis() / 1000);
            }
            case "login": {
                a = find(p.get("username"));
                String pwd = password(p.get("pwd"));
                if (pwd == null) {
                    return error(KEY_EXPIRED, "key expired, ask for a new one");
                }
                if (a == null || a.guest) {
                    return error(NO_SUCH_USER, "user does not exist");
                }
                if (!pwd.equals(a.password)) {
                    return error(WRONG_PASSWORD, "wrong password");
                }
                return session(a, a.activated ? 0 : NOT_ACTIVATED, newToken(a));
            }
            case "guest":
                if (!captchaOk(session, p.get("captcha"))) {
                    return error(CAPTCHA_REQUIRED, "picture captcha required");
                }
                a = newAccount(null, null, null, true);
                return session(a, 0, newToken(a));
            case "register/name": {
                String pwd = password(p.get("pwd"));
                if (!captchaOk(session, p.get("captcha"))) {
                    return error(CAPTCHA_REQUIRED, "picture captcha required");
                }
                if (pwd == null) {
                    return error(KEY_EXPIRED, "key expired, ask for a new one");
                }
                if (find(p.get("username")) != null) {
                    return error(NAME_TAKEN, "user name taken");
                }
                return ok().put("uid", String.valueOf(newAccount(p.get("username"), null, pwd, false).uid));
            }
            case "sms": {
                String tel = p.get("tel");
                boolean reset = "1".equals(p.get("type"));
                if (tel == null || tel.isEmpty()) {
                    return error(MISSING, "phone number missing");
                }
                if (reset && find(tel) == null) {
                    return error(NO_SUCH_USER, "user does not exist");
                }
                if (!reset && find(tel) != null) {
                    return error(PHONE_TAKEN, "phone already registered");
                }
                // A number's first code goes without a picture captcha, every later one needs it.
                if (smsCount.containsKey(tel) && !captchaOk(session, p.get("captcha"))) {
                    return error(CAPTCHA_REQUIRED, "picture captcha required");
                }
                sendSms(tel);
                return ok();
            }
            case "register/phone": {
                String tel = p.get("tel"), pwd = password(p.get("pwd"));
                if (pwd == null) {
                    return error(KEY_EXPIRED, "key expired, ask for a new one");
                }
                if (find(tel) != null) {
                    return error(PHONE_TAKEN, "phone already registered");
                }
                if (!smsOk(tel, p.get("code"))) {
                    return error(WRONG_SMS_CODE, "wrong sms code");
                }
                a = newAccount(tel, tel, pwd, false);
                a.nickname = p.get("nickname");
                return ok().put("uid", String.valueOf(a.uid));
            }
            case "reset": {
                String tel = p.get("tel"), pwd = password(p.get("pwd"));
                a = find(tel);
                if (pwd == null) {
                    return error(KEY_EXPIRED, "key expired, ask for a new one");
                }
                if (a == null) {
                    return error(NO_SUCH_USER, "user does not exist");
                }
                if (!smsOk(tel, p.get("code"))) {
                    return error(WRONG_SMS_CODE, "wrong sms code");
                }
                a.password = pwd;
                return ok();
            }
            case "bind": {
                String tel = p.get("tel"), pwd = password(p.get("pwd"));
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                if (pwd == null) {
                    return error(KEY_EXPIRED, "key expired, ask for a new one");
                }
                if (!a.guest) {
                    return error(NOT_GUEST, "account is not a guest account");
                }
                if (find(tel) != null) {
                    return error(PHONE_TAKEN, "phone already registered");
                }
                if (!smsOk(tel, p.get("code"))) {
                    return error(WRONG_SMS_CODE, "wrong sms code");
                }
                accounts.remove(a.name);
                a.name = a.phone = tel;
                a.password = pwd;
                a.guest = false;
                accounts.put(a.name, a);
                return ok();
            }
            case "activation/send":
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                if (a.phone == null) {
                    return error(NO_PHONE, "no phone bound to the account");
                }
                sendSms(a.phone);
                return ok();
            case "activate":
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                if (a.phone == null || !smsOk(a.phone, p.get("code"))) {
                    return error(WRONG_SMS_CODE, "wrong sms code");
                }
                a.activated = true;
                return ok();
            case "token/refresh":
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                tokens.remove(p.get("access_key"));
                String fresh = newToken(a);
                return ok().put("access_key", fresh).put("expires", tokens.get(fresh).expires);
            case "token/authorize":
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                return session(a, a.activated ? 0 : NOT_ACTIVATED, p.get("access_key"));
            case "myinfo":
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                return ok().put("uid", String.valueOf(a.uid)).put("uname", a.nickname != null ? a.nickname : a.name)
                        .put("face", "http://static.sdk.example/face/" + a.uid + ".png")
                        .put("s_face", "http://static.sdk.example/face/" + a.uid + "_big.png");
            case "coupon": {
                JSONObject o = ok().put("has_coupon", coupon == null ? 0 : 1).put("coupon_no", coupon == null ? "" : "C" + p.get("uid"));
                if (coupon != null) {
                    o.put("title", coupon.get("title")).put("item_name", coupon.get("item_name")).put("item_desc", coupon.get("item_desc"))
                            .put("coupon_status", 0).put("used_begin_time", "2025-01-01").put("used_end_time", "2035-12-31");
                }
                return o;
            }
            case "notice": {
                int type = notice == null ? 0 : Integer.parseInt(notice.get("type"));
                JSONObject o = ok().put("has_notice", type == 0 ? 0 : 1).put("open_login", notice == null ? 1 : Integer.parseInt(notice.get("open_login")));
                if (type != 0) {
                    o.put("type", type).put("title", notice.get("title")).put("content", notice.get("content"))
                            .put("image_url", type == 2 ? "http://static.sdk.example/notice/notice.png" : "")
                            .put("start_time", System.currentTimeMillis() / 1000 - 3600).put("end_time", System.currentTimeMillis() / 1000 + 86400);
                }
                return o;
            }
            case "country": {
                JSONArray list = new JSONArray();
                for (Object[] c : COUNTRIES) {
                    list.put(new JSONObject().put("id", c[0]).put("cname", c[1]).put("country_id", c[2]));
                }
                return ok().put("countryList", new JSONObject().put("list", list).toString());
            }
            case "order": {
                a = account(p);
                if (a == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                if (a.guest) {
                    return error(GUEST_PAY, "guest accounts pay on the guest pay page");
                }
                String no = "O" + (orders.size() + 1);
                p.put("order_no", no);
                p.put("status", "unpaid");
                orders.add(p);
                return ok().put("order_no", no).put("cashier_url", "http://" + host + "/cashier?order_no=" + no);
            }
            case "zone":
                if (account(p) == null) {
                    return error(TOKEN_INVALID, "access key invalid");
                }
                zones.add(p);
                return ok();
            default:
                return error(MISSING, "no such call: " + call);
        }
    }

    /** The cashier page of an order; /cashier/pay marks it paid and goes to the SDK's result address. */
    private static void cashier(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Map<String, String> order = null;
        synchronized (ServerStandIn.class) {
            for (Map<String, String> o : orders) {
                if (o.get("order_no").equals(p.get("order_no"))) {
                    order = o;
                }
            }
            if (order != null && path.equals("/cashier/pay")) {
                order.put("status", "paid");
                ex.getResponseHeaders().add("Location", "http://bilipaymentresult/success?order_no=" + order.get("order_no"));
                reply(ex, 302, "text/plain", new byte[0]);
                return;
            }
        }
        if (order == null) {
            reply(ex, 404, "text/plain", "no such order".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><body><p>" + order.get("item_name") + " " + order.get("money") + "</p>"
                + "<a href=\"/cashier/pay?order_no=" + order.get("order_no") + "\">pay</a></body></html>";
        reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void captcha(HttpExchange ex) throws IOException {
        String session = session(ex);
        if (session == null) {
            session = hex(8);
            ex.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
        }
        String text = "";
        for (int i = 0; i < 4; i++) {
            text += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
        }
        synchronized (ServerStandIn.class) {
            captchas.put(session, text);
            lastCaptcha = text;
        }
        reply(ex, 200, "image/png", image(text));
    }

    // ---- state helpers (called with the class lock held) ----

    private static Account newAccount(String name, String phone, String password, boolean guest) {
        Account a = new Account();
        a.uid = nextUid++;
        a.name = name != null ? name : "guest" + a.uid;
        a.phone = phone;
        a.password = password;
        a.guest = guest;
        a.activated = true;
        accounts.put(a.name, a);
        return a;
    }

    private static Account find(String nameOrPhone) {
        if (nameOrPhone == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (nameOrPhone.equals(a.name) || nameOrPhone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static String newToken(Account a) {
        Token t = new Token();
        t.account = a;
        t.expires = System.currentTimeMillis() + TOKEN_LIFETIME;
        String token = hex(16);
        tokens.put(token, t);
        return token;
    }

    /** The account of the request's access_key, or null if the key is unknown, invalidated or expired. */
    private static Account account(Map<String, String> p) {
        Token t = tokens.get(p.get("access_key"));
        return t == null || t.expires < System.currentTimeMillis() ? null : t.account;
    }

    private static JSONObject session(Account a, int code, String token) throws Exception {
        return new JSONObject().put("code", code).put("uid", String.valueOf(a.uid)).put("access_key", token)
                .put("expires", String.valueOf(tokens.get(token).expires));
    }

    private static boolean captchaOk(String session, String text) {
        String issued = session == null ? null : captchas.remove(session);
        return issued != null && issued.equalsIgnoreCase(text);
    }

    private static void sendSms(String phone) {
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        smsCount.merge(phone, 1, Integer::sum);
    }

    private static boolean smsOk(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Decrypts an RSA-encrypted "hash + password"; null if the hash is unknown or too old. */
    private static String password(String encrypted) throws Exception {
        if (encrypted == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys().getPrivate());
        String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        for (Map.Entry<String, Long> e : rsaHashes.entrySet()) {
            if (plain.startsWith(e.getKey()) && System.currentTimeMillis() - e.getValue() < KEY_LIFETIME) {
                rsaHashes.remove(e.getKey());
                return plain.substring(e.getKey().length());
            }
        }
        return null;
    }

    private static KeyPair keys() throws Exception {
        if (rsa == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        }
        return rsa;
    }

    // ---- HTTP helpers ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static String session(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                if (c.trim().startsWith("sid=")) {
                    return c.trim().substring(4);
                }
            }
        }
        return null;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("message", "ok");
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** A PNG that shows the text (the captcha, or the image's name for avatars and notices). */
    private static byte[] image(String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        g.drawString(text, 8, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
