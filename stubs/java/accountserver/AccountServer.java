/*
 * Stand-in for the SDK's account server. It is NOT the real server: a small in-memory sign-in
 * service on the JDK's own com.sun.net.httpserver, listening on 127.0.0.1 only, at the port of the SDK's SDKURL_config.ini (18080), that answers
 * the form posts the SDK sends (see TZApiUrl) so the SDK, its tests and an example host can run
 * without any outside service. Settings come from stubs/server/settings.properties and seed users
 * from stubs/server/seed.properties (folder overridable with -Daccountserver.dir). Nothing is
 * stored on disk and no SMS is sent: the code is printed as "[server] SMS to <phone>: code <code>".
 * It uses only the JDK (no org.json, no Android), as it is compiled with the SDK and also runs
 * inside Robolectric tests.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Requests reach handle on up to four daemon threads. Paths under /_stub/ go to admin, and every
 * other request is recorded and answered by page or route while holding LOCK, so the user indexes,
 * SMS maps and settings are changed by one request at a time. A Refusal thrown by require becomes
 * a JSON reply with its own status, and a path that route does not know gets a 404. Another class
 * loader of the same JVM, where server stays null, reaches output, setSetting and requests through
 * remote, which posts to the /_stub/ paths of the loader that bound the port.
 */
public final class AccountServer {

    private static final int PORT = shippedPort();
    private static final String BASE = "http://127.0.0.1:" + PORT;
    private static final long SMS_INTERVAL_MS = 60_000L;
    private static final String EXPIRED = "登录状态失效，请重新登录";
    private static final Set<String> INTS = Set.of("accpwd_reg", "accpwd_status", "show_wx",
            "agreement_choose", "show_agreement", "sphere_status", "customer_status", "gift_status",
            "information_status", "xfq_zh", "login_or_reg", "auto_login_ms", "first_login_status");
    private static final Set<String> LISTS = Set.of("links", "third_login_methods");
    /** Common parameters of every SDK post: kept in requests(), left out of the printed line. */
    private static final Set<String> COMMON = Set.of("app_id", "channel_id", "phone_model", "phone_ver",
            "app_version_name", "package_name", "client_only");
    private static final Set<String> SECRET = Set.of("password", "psw", "re_psw", "token", "user_token",
            "tap_mac_key", "sms_session", "ext_param", "wx_code");
    private static final Map<String, String> TITLES = Map.of("user_agreement", "用户注册协议",
            "privacy_agreement", "隐私政策", "child_agreement", "儿童个人信息保护规则",
            "user_center", "用户中心", "survey", "问卷调查", "customer_service", "在线客服");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final SecureRandom RND = new SecureRandom();
    private static final Object LOCK = new Object();

    /** Set only in the class loader that bound the port; other loaders reach it over HTTP. */
    private static volatile HttpServer server;
    private static final Properties fileSettings = new Properties();
    private static final Map<String, String> overrides = new HashMap<>();
    private static final StringBuilder out = new StringBuilder();
    private static final List<String> received = new ArrayList<>();
    private static final Map<String, User> byId = new HashMap<>();
    private static final Map<String, User> byName = new HashMap<>();
    private static final Map<String, User> byPhone = new HashMap<>();
    private static final Map<String, User> byWx = new HashMap<>();
    private static final Map<String, User> byTap = new HashMap<>();
    private static final Map<String, User> byAli = new HashMap<>();
    private static final Map<String, String> smsCode = new HashMap<>();
    private static final Map<String, Long> smsTime = new HashMap<>();
    private static final Map<String, String> smsSession = new HashMap<>();
    private static int nextUserId = 100101;
    private static int nextGameId = 600101;

    private static final class User {
        String id, name, password, token, tapMacKey;
        String phone = "";
        int type = 1; // reg_sdk_id: 1 account, 2 phone
        final Set<String> clients = new HashSet<>();
        final List<String[]> games = new ArrayList<>();
    }

    /** JSON text written as it is (an object built by obj). */
    private record Json(String text) {
    }

    /** A refused request, answered with this status and message. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String msg) {
            super(msg, null, false, false);
            this.status = status;
        }
    }

    private static void require(boolean ok, int status, String msg) {
        if (!ok) {
            throw new Refusal(status, msg);
        }
    }

    /** The port of the SDK's shipped SDKURL_config.ini (the working directory is the project's root). */
    private static int shippedPort() {
        try {
            String url = new String(Files.readAllBytes(Paths.get("src/main/assets/tzsdk/SDKURL_config.ini")), UTF_8).trim();
            return new URI(url).getPort();
        } catch (Exception e) {
            return 18080;
        }
    }

    /** Starts the server once per JVM; does nothing when started already or the port is in use. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        } catch (BindException e) {
            return; // already running, e.g. started from another class loader
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (LOCK) {
            load();
        }
        s.createContext("/", AccountServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        }));
        server = s;
        // Started from a daemon thread, so the dispatcher thread is a daemon too and never keeps a
        // test JVM alive; main() waits by itself.
        Thread starter = new Thread(s::start, "account-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        print("[server] account server stand-in listening on " + BASE);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.out.println("[server] port " + PORT + " is already in use");
            return;
        }
        new CountDownLatch(1).await();
    }

    /** All lines printed so far, each ending with a newline. */
    public static String output() {
        String remote = server == null ? remote("output", null) : null;
        if (remote != null) {
            return remote;
        }
        synchronized (LOCK) {
            return out.toString();
        }
    }

    /** Changes a setting in memory (same text form as settings.properties); null removes it. */
    public static void setSetting(String key, String value) {
        String form = "key=" + enc(key) + (value == null ? "" : "&value=" + enc(value));
        if (server == null && remote("setting", form) != null) {
            return;
        }
        synchronized (LOCK) {
            overrides.put(key, value);
        }
        if (server != null) {
            print("[server] setting " + key + "=" + value);
        }
    }

    /** Every request received so far as "path?k=v&k=v" (decoded values, in the order received). */
    public static List<String> requests() {
        String remote = server == null ? remote("requests", null) : null;
        if (remote != null) {
            return Arrays.stream(remote.split("\n")).filter(line -> !line.isEmpty())
                    .map(line -> URLDecoder.decode(line, UTF_8)).collect(Collectors.toList());
        }
        synchronized (LOCK) {
            return new ArrayList<>(received);
        }
    }

    private static void load() {
        Path dir = Paths.get(System.getProperty("accountserver.dir", "stubs/server"));
        readProperties(dir.resolve("settings.properties"), fileSettings);
        Properties seed = new Properties();
        readProperties(dir.resolve("seed.properties"), seed);
        TreeSet<String> ids = new TreeSet<>();
        for (String key : seed.stringPropertyNames()) {
            String[] parts = key.split("\\.");
            if (parts.length == 3 && parts[0].equals("user")) {
                ids.add(parts[1]);
            }
        }
        for (String id : ids) {
            String pre = "user." + id + ".";
            User u = new User();
            u.id = id;
            u.phone = seed.getProperty(pre + "phone", "").trim();
            u.name = seed.getProperty(pre + "name", u.phone).trim();
            u.password = seed.getProperty(pre + "password");
            u.type = toInt(seed.getProperty(pre + "type"), 1);
            String games = seed.getProperty(pre + "games", "").trim();
            for (String g : games.isEmpty() ? new String[0] : games.split(";")) {
                String[] f = Arrays.copyOf(g.split("\\|", -1), 4);
                Arrays.setAll(f, i -> f[i] == null ? "" : f[i].trim());
                u.games.add(f);
                nextGameId = Math.max(nextGameId, toInt(f[0], 0) + 1);
            }
            nextUserId = Math.max(nextUserId, toInt(id, 0) + 1);
            register(u);
        }
    }

    private static void readProperties(Path file, Properties into) {
        try (Reader r = Files.newBufferedReader(file, UTF_8)) {
            into.load(r);
        } catch (IOException e) {
            print("[server] cannot read " + file.toAbsolutePath() + ": " + e);
        }
    }

    private static String setting(String key, String def) {
        String v = overrides.containsKey(key) ? overrides.get(key) : fileSettings.getProperty(key);
        return v == null ? def : v.trim();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            if (path.startsWith("/_stub/")) {
                send(ex, 200, "text/plain", admin(path.substring(7), p));
                return;
            }
            String answer;
            String type = "application/json";
            int code = 200;
            synchronized (LOCK) {
                record(ex.getRequestMethod(), path, p);
                try {
                    if (path.startsWith("/page/")) {
                        type = "text/html";
                        answer = page(path.substring(6));
                    } else {
                        answer = route(path, p);
                    }
                } catch (Refusal r) {
                    answer = reply(r.status, r.getMessage(), null);
                }
                if (answer == null) {
                    code = 404;
                    answer = reply(404, "接口不存在：" + path, null);
                }
            }
            send(ex, code, type, answer);
        } catch (RuntimeException e) {
            print("[server] error: " + e);
            send(ex, 500, "application/json", reply(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The public API called from another class loader of the same JVM (see remote). */
    private static String admin(String what, Map<String, String> p) {
        if (what.equals("setting")) {
            setSetting(p.get("key"), p.get("value"));
            return "ok";
        }
        return what.equals("requests") ? requests().stream().map(r -> enc(r) + "\n").collect(Collectors.joining())
                : output();
    }

    private static String remote(String what, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/_stub/" + what).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(form.getBytes(UTF_8));
                }
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void record(String method, String path, Map<String, String> p) {
        StringBuilder req = new StringBuilder(path);
        StringBuilder line = new StringBuilder("[server] ").append(method).append(' ').append(path);
        for (Map.Entry<String, String> e : p.entrySet()) {
            req.append(req.length() == path.length() ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            if (!COMMON.contains(e.getKey())) {
                boolean hide = SECRET.contains(e.getKey()) && !e.getValue().isEmpty();
                line.append(' ').append(e.getKey()).append('=').append(hide ? "***" : e.getValue());
            }
        }
        received.add(req.toString());
        print(line.toString());
    }

    private static String route(String path, Map<String, String> p) {
        return switch (path) {
            case "/ralvenor/config" -> config();
            case "/ralvenor/powerconfig" -> powerConfig();
            case "/ralvenor/button/click" -> buttonClick(p);
            case "/ralvenor/sms/send" -> smsSend(p.getOrDefault("phone", ""));
            case "/ralvenor/login" -> login(p);
            case "/ralvenor/user/info" -> userInfo(p);
            case "/ralvenor/user/account_is_bind_phone" -> accountIsBindPhone(p);
            case "/ralvenor/sms/sendwithname" -> smsSendWithName(p);
            case "/ralvenor/sms/scheck" -> smsCheck(p);
            case "/ralvenor/user/phone_find_acc_pwd" -> resetPassword(p);
            case "/active/act/config" -> actConfig(p);
            case "/ralvenor/order/check" -> orderCheck(p);
            default -> path.startsWith("/links/") ? reply(200, "ok", null) : null;
        };
    }

    /** The SDK's event log: the event is kept in requests(). */
    private static String buttonClick(Map<String, String> p) {
        require(!p.getOrDefault("button_id", "").isEmpty(), -1, "缺少button_id");
        return reply(200, "ok", null);
    }

    private static String config() {
        TreeSet<String> keys = new TreeSet<>(fileSettings.stringPropertyNames());
        keys.addAll(overrides.keySet());
        List<Object> kv = new ArrayList<>();
        for (String key : keys) {
            String v = setting(key, null);
            if (key.contains(".") || v == null) {
                continue; // dotted keys belong to powerconfig (guide.*) and act/config (act.*)
            }
            kv.add(key);
            if (INTS.contains(key)) {
                kv.add(toInt(v, 0));
            } else if (LISTS.contains(key)) {
                kv.add(Arrays.stream(v.split(",")).map(String::trim).filter(item -> !item.isEmpty())
                        .map(AccountServer::url).collect(Collectors.toList()));
            } else {
                kv.add(url(v));
            }
        }
        return reply(200, "ok", obj(kv.toArray()));
    }

    /** Same form as UserGuideDialog's default config, its links pointing at this server's pages. */
    private static String powerConfig() {
        return reply(200, "ok", obj(
                "load_img", obj("key", "", "url", ""),
                "quanxian", List.of(
                        obj("context", "读取设备唯一标识用于保护账号安全", "key", "设备信息"),
                        obj("context", "实现账号、图片的缓存和使用，图片保存与分享", "key", "存储权限")),
                "shouquan_open_status", toInt(setting("guide.shouquan_open_status", null), 1),
                "title", List.of(
                        "欢迎下载本游戏，我们非常重视个人信息和隐私保护，请在使用我们的服务前，详细阅读并同意<url>和<url>。",
                        "为了提供完整的游戏体验，我们会向你申请必要的权限和信息。您可选择同意或拒绝权限申请，"
                                + "如果拒绝会导致游戏异常，您将无法进入游戏。"),
                "xieyi", List.of(
                        obj("key", "《用户注册协议》", "url", url(setting("register_agreement_url", "/page/user_agreement"))),
                        obj("key", "《隐私政策协议》", "url", url(setting("private_agreement_url", "/page/privacy_agreement"))))));
    }

    private static String smsSend(String phone) {
        require(PHONE.matcher(phone).matches(), -7000, "请输入正确的手机号");
        long now = java.time.Instant.now().toEpochMilli(); // wall time, not Robolectric's paused clock
        Long last = smsTime.get(phone);
        if (last != null && now - last < SMS_INTERVAL_MS) {
            long left = (SMS_INTERVAL_MS - (now - last) + 999) / 1000;
            return reply(-7003, "验证码发送过于频繁，请" + left + "秒后再试", obj("limit_second", left));
        }
        String code = String.format("%06d", RND.nextInt(1_000_000));
        smsCode.put(phone, code);
        smsTime.put(phone, now);
        print("[server] SMS to " + phone + ": code " + code);
        return reply(200, "短信验证码已发送", obj("limit_second", SMS_INTERVAL_MS / 1000));
    }

    private static String login(Map<String, String> p) {
        String account = p.getOrDefault("account", "");
        String password = p.getOrDefault("password", "");
        String phone = p.getOrDefault("phone", "");
        String option = p.getOrDefault("login_option", "");
        String method = p.getOrDefault("method", "");
        User u;
        boolean isNew = false;
        if (method.equals("account")) {
            u = byName.get(account);
            require(u != null && password.equals(u.password), -1001, "账号或密码错误");
        } else if (method.equals("account_reg")) {
            require(account.length() >= 6 && account.length() <= 16, -1002, "请输入6-16位账号");
            require(password.length() >= 6 && password.length() <= 16, -1002, "请输入6-16位密码");
            require(!byName.containsKey(account), -1003, "该账号已被注册");
            u = create(1, account, "");
            u.password = password;
            isNew = true;
        } else if (method.equals("phone") && option.equals("code_login")) {
            require(PHONE.matcher(phone).matches(), -7000, "请输入正确的手机号");
            require(smsCode.containsKey(phone) && smsCode.get(phone).equals(p.get("code")), -7001, "验证码错误");
            smsCode.remove(phone);
            u = byPhone.get(phone);
            isNew = u == null;
            u = isNew ? create(2, phone, phone) : u;
        } else if (method.equals("phone") && option.isEmpty()) {
            u = byPhone.get(phone);
            require(u != null && u.clients.contains(p.getOrDefault("client_only", "")), -1004,
                    "登录已失效，请使用验证码登录");
        } else if (method.equals("phone") && option.equals("ali_fast_login")) {
            String token = p.getOrDefault("ext_param", "");
            require(!token.isEmpty(), -1005, "一键登录失败，请使用其他方式登录");
            u = byAli.get(token);
            if (u == null) {
                // The number is taken from the token when it holds one, else a fresh one is made.
                Matcher m = PHONE.matcher(token);
                String number = m.find() ? m.group() : String.format("199%08d", nextUserId);
                u = byPhone.get(number);
                isNew = u == null;
                u = isNew ? create(2, number, number) : u;
                byAli.put(token, u);
            }
        } else if (method.equals("phone_psw")) {
            u = byPhone.get(phone);
            require(u != null && password.equals(u.password), -1001, "手机号或密码错误");
        } else if (method.equals("weixin")) {
            String code = p.getOrDefault("wx_code", "");
            require(!code.isEmpty(), -1007, "微信授权失败");
            u = byWx.get(code);
            isNew = u == null;
            u = isNew ? create(1, "wx" + nextUserId, "") : u;
            byWx.put(code, u);
        } else if (method.equals("taptap")) {
            String kid = p.getOrDefault("tap_kid", "");
            String macKey = p.getOrDefault("tap_mac_key", "");
            require(!kid.isEmpty() && !macKey.isEmpty(), -1008, "TapTap授权失败");
            u = byTap.get(kid);
            require(u == null || macKey.equals(u.tapMacKey), -1008, "TapTap授权失败");
            isNew = u == null;
            u = isNew ? create(1, "tap" + nextUserId, "") : u;
            u.tapMacKey = macKey;
            byTap.put(kid, u);
        } else {
            throw new Refusal(-1006, "不支持的登录方式");
        }
        u.token = randomHex(16);
        u.clients.add(p.getOrDefault("client_only", ""));
        return reply(200, "登录成功", obj("token", u.token, "user_id", u.id, "phone", u.phone,
                "is_new", isNew ? 1 : 0));
    }

    private static String userInfo(Map<String, String> p) {
        User u = byToken(p.get("user_id"), p.get("token"));
        List<Object> list = new ArrayList<>();
        for (String[] g : u.games) {
            list.add(obj("id", g[0], "account_sign", g[1], "server_name", g[2], "role_name", g[3]));
        }
        return reply(200, "ok", obj("user_id", u.id, "reg_sdk_id", u.type, "name", u.name,
                "phone", u.phone, "phone_bind", u.phone.isEmpty() ? 0 : 1, "list", list));
    }

    private static String accountIsBindPhone(Map<String, String> p) {
        User u = byName.get(p.getOrDefault("name", ""));
        require(u != null, -1009, "账号不存在");
        boolean bound = !u.phone.isEmpty();
        String masked = bound ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : "";
        return reply(200, "ok", obj("is_bind", bound, "phone", masked));
    }

    private static String smsSendWithName(Map<String, String> p) {
        User u = byName.get(p.getOrDefault("name", ""));
        require(u != null, -1009, "账号不存在");
        require(!u.phone.isEmpty(), -1010, "账号未绑定手机号，请联系客服处理");
        require(u.phone.equals(p.get("phone")), -1011, "手机号与账号绑定的手机号不一致");
        return smsSend(u.phone);
    }

    private static String smsCheck(Map<String, String> p) {
        String phone = p.getOrDefault("phone_num", "");
        require(smsCode.containsKey(phone) && smsCode.get(phone).equals(p.get("sms_code")), -7001, "验证码错误");
        smsCode.remove(phone);
        String session = randomHex(16);
        smsSession.put(phone, session);
        return reply(200, "验证成功", obj("sms_session", session));
    }

    private static String resetPassword(Map<String, String> p) {
        User u = byName.get(p.getOrDefault("name", ""));
        String phone = p.getOrDefault("phone_num", "");
        String psw = p.getOrDefault("psw", "");
        require(u != null, -1009, "账号不存在");
        require(smsSession.containsKey(phone) && smsSession.get(phone).equals(p.get("sms_session")), -1012,
                "验证已失效，请重新获取验证码");
        require(u.phone.equals(phone), -1011, "手机号与账号绑定的手机号不一致");
        require(psw.length() >= 6 && psw.length() <= 16, -1002, "请输入6-16位密码");
        require(psw.equals(p.get("re_psw")), -1013, "两次输入的密码不一致");
        u.password = psw;
        u.token = null; // signed out everywhere
        smsSession.remove(phone);
        return reply(200, "密码重置成功", null);
    }

    private static String actConfig(Map<String, String> p) {
        byToken(p.get("user_id"), p.get("user_token"));
        String pre = "act." + p.getOrDefault("param", "") + ".";
        String h5 = setting(pre + "url", "");
        require(!h5.isEmpty(), -1014, "活动不存在");
        return reply(200, "ok", obj("method", setting(pre + "method", "webview"),
                "portrait", toInt(setting(pre + "portrait", null), 1),
                "act_param", obj("H5Url", url(h5), "wjx_name", setting(pre + "name", "问卷星"))));
    }

    /** Billing stand-in: every order is reported as not paid. */
    private static String orderCheck(Map<String, String> p) {
        String order = p.getOrDefault("pf_order_id", "");
        require(!order.isEmpty(), -1015, "订单号不能为空");
        return reply(200, "订单未支付", obj("pf_order_id", order, "pay_status", 0));
    }

    private static String page(String name) {
        String title = TITLES.getOrDefault(name, name).replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>测试页面，由账号服务替身提供（非正式内容）。</p></body></html>";
    }

    private static User create(int type, String name, String phone) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.type = type;
        u.name = name;
        u.phone = phone;
        register(u);
        return u;
    }

    /** Indexes a user; one without game accounts gets one fresh game account. */
    private static void register(User u) {
        if (u.games.isEmpty()) {
            u.games.add(new String[] {String.valueOf(nextGameId++), "sign_" + randomHex(8), "", ""});
        }
        byId.put(u.id, u);
        if (!u.name.isEmpty()) {
            byName.put(u.name, u);
        }
        if (!u.phone.isEmpty()) {
            byPhone.put(u.phone, u);
        }
    }

    /** The user whose current token this is, else a refusal with status 2000. */
    private static User byToken(String userId, String token) {
        User u = userId == null ? null : byId.get(userId);
        require(u != null && u.token != null && u.token.equals(token), 2000, EXPIRED);
        return u;
    }

    private static void print(String line) {
        System.out.println(line);
        synchronized (LOCK) {
            out.append(line).append('\n');
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (k.isEmpty()) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            } catch (IllegalArgumentException e) {
                map.put(k, v); // not %-encoded: the SDK's GETs append raw values
            }
        }
        return map;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    /** A path of this server ("/page/x") becomes a full address. */
    private static String url(String v) {
        return v.startsWith("/") ? BASE + v : v;
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String randomHex(int bytes) {
        return String.format("%0" + (bytes * 2) + "x", new java.math.BigInteger(bytes * 8, RND));
    }

    private static String reply(int status, String msg, Object data) {
        return obj("status", status, "msg", msg, "data", data).text();
    }

    private static Json obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(quote(String.valueOf(kv[i]))).append(':').append(value(kv[i + 1]));
        }
        return new Json(b.append('}').toString());
    }

    private static String value(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        if (v instanceof Json json) {
            return json.text();
        }
        if (v instanceof List<?> list) {
            return list.stream().map(AccountServer::value).collect(Collectors.joining(",", "[", "]"));
        }
        return quote(v.toString());
    }

    /** JSON string; also escapes < > & as \\u003c etc., like the SDK's default guide config. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
