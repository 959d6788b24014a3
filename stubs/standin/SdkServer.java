/*
 * Stand-in for the SDK's servers (sign-in, real name, pay, data report, event collector), which
 * are not rebuilt here: one in-process HTTP server on 127.0.0.1 that answers the requests the app sends,
 * with its accounts kept in memory. start() points the app's "sdk.server" setting at it, so every
 * Constant URL reaches it with its own path and query. Replies are {"code","msg","data"}; code 1
 * is success, other codes carry the refusal's message. An endpoint is found by the URL's "c" and
 * "a" query parameters ("api-check/check_account", "tagent/collect"), or by its path when it has
 * no "c". The SMS codes it "texts" are kept in smsCodes, where a test reads them as the phone's
 * owner would.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {
    public static final String SERVER_PROPERTY = "sdk.server";

    /** Answers one request with the reply's JSON. */
    public interface Endpoint {
        String answer(Request request);
    }

    /** What the app sent: the query, form or JSON fields as params, the headers, the raw body. */
    public static final class Request {
        public final String method;
        public final String route;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String route, Map<String, String> params, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.route = route;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** Registered accounts and their passwords ("" for an account made by phone login). */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The real name and id card number each account was verified with. */
    public final Map<String, String> realNames = new ConcurrentHashMap<>();
    /** The last SMS code texted to each phone, as the phone's owner reads it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Orders by id, and whether each was paid; they stay unpaid unless a test calls markPaid. */
    public final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private String settingBefore;

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        on("api-check/check_account", this::checkAccount);
        on("app-pakageinfo", request -> reply(1, "ok", new JSONObject(Collections.singletonMap("game_id", request.param("game_id")))));
        on("api-youke/get_account", this::suggestAccount);
        on("api-register/act_register", this::register);
        on("api-login/act_login", this::login);
        on("api-login/check_pst", this::autoLogin);
        on("api-phone_login/act_send_phone_code", this::sendSmsCode);
        on("api-phone_login/act_login", this::phoneLogin);
        on("tagent/collect", this::collect);
        on("h5sdk/create_order", this::createOrder);
        on("order/get_order_status", this::orderStatus);
        on("h5-push/create_role", this::roleReport);
        on("h5-push/enter_game_after", this::roleReport);
        on("h5-push/enter_game_server", this::roleReport);
        on("user-userinfo/act_real_name", this::realName);
    }

    /** Starts on a free port of 127.0.0.1 and points the sdk.server setting at it. */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        server.http.start();
        server.settingBefore = System.getProperty(SERVER_PROPERTY);
        System.setProperty(SERVER_PROPERTY, server.url());
        return server;
    }

    /** Stops, and gives the sdk.server setting back the value it had before start. */
    public void stop() {
        if (settingBefore == null) {
            System.clearProperty(SERVER_PROPERTY);
        } else {
            System.setProperty(SERVER_PROPERTY, settingBefore);
        }
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void on(String route, Endpoint endpoint) {
        endpoints.put(route, endpoint);
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static String reply(int code, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data == null ? "" : data);
        return reply.toJSONString();
    }

    private static boolean isPhone(String text) {
        return text.matches("1[3-9]\\d{9}");
    }

    private String checkAccount(Request request) {
        String account = request.param("login_account");
        JSONObject data = new JSONObject();
        data.put("is_phone", isPhone(account) ? 1 : 0);
        if (account.isEmpty()) {
            return reply(0, "账号不能为空", data);
        }
        if (accounts.containsKey(account)) {
            return reply(3, "账号已存在", data);
        }
        return reply(1, "账号可以使用", data);
    }

    private String suggestAccount(Request request) {
        String account;
        do {
            account = "tgzh" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(account));
        return reply(1, "ok", new JSONObject(Collections.singletonMap("account", account)));
    }

    /** A successful login's data: the user, with a new token for the next auto login. */
    private String loggedIn(String account, String msg) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JSONObject user = new JSONObject(true);
        user.put("uid", uids.computeIfAbsent(account, a -> String.valueOf(10000 + uids.size())));
        user.put("login_account", account);
        user.put("token", token);
        return reply(1, msg, user);
    }

    private String register(Request request) {
        String account = request.param("login_account");
        String password = request.param("password");
        if (account.isEmpty() || password.isEmpty()) {
            return reply(0, "账号和密码不能为空", "");
        }
        if (accounts.putIfAbsent(account, password) != null) {
            return reply(2, "账号已存在", "");
        }
        return loggedIn(account, "注册成功");
    }

    private String login(Request request) {
        String password = accounts.get(request.param("login_account"));
        if (password == null || password.isEmpty() || !password.equals(request.param("password"))) {
            return reply(0, "账号或密码错误", "");
        }
        return loggedIn(request.param("login_account"), "登录成功");
    }

    private String autoLogin(Request request) {
        String account = tokens.remove(request.param("token"));
        if (account == null || !account.equals(request.param("login_account"))) {
            return reply(0, "登录已过期，请重新登录", "");
        }
        return loggedIn(account, "登录成功");
    }

    private String sendSmsCode(Request request) {
        String phone = request.param("phone");
        if (!isPhone(phone)) {
            return reply(0, "手机号码格式错误", "");
        }
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        JSONObject data = new JSONObject();
        data.put("protect_phone", phone.substring(0, 3) + "****" + phone.substring(7));
        return reply(1, "验证码已发送", data);
    }

    private String phoneLogin(Request request) {
        String phone = request.param("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(request.param("code"))) {
            return reply(0, "验证码错误", "");
        }
        smsCodes.remove(phone);
        accounts.putIfAbsent(phone, "");
        return loggedIn(phone, "登录成功");
    }

    /** A logged-in user's real-name form: a Chinese name of 2 to 8 characters, a valid id card number. */
    private String realName(Request request) {
        String account = tokens.get(request.param("token"));
        if (account == null || !account.equals(request.param("login_account"))
                || !request.param("uid").equals(uids.get(account))) {
            return reply(0, "登录已过期，请重新登录", "");
        }
        String name = request.param("real_name");
        String idCard = request.param("id_card").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,8}")) {
            return reply(2, "请填写真实姓名", "");
        }
        if (!isIdCard(idCard)) {
            return reply(3, "身份证号码有误", "");
        }
        realNames.put(account, name + " " + idCard);
        return reply(1, "实名认证成功", "");
    }

    /** 15 digits (the old form), or 17 digits and the ISO 7064 MOD 11-2 check character. */
    private static boolean isIdCard(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** The event agent's upload: JSON with its fields and "events", the saved event lines. */
    private String collect(Request request) {
        JSONArray events = JSON.parseObject(request.body).getJSONArray("events");
        if (events == null || events.isEmpty()) {
            return reply(0, "没有事件", "");
        }
        return reply(1, "ok", events.size());
    }

    /** A test's own call: the player paid this order. */
    public void markPaid(String orderId) {
        orders.replace(orderId, true);
    }

    private String createOrder(Request request) {
        if (!uids.containsValue(request.param("uid"))) {
            return reply(0, "请先登录", "");
        }
        try {
            if (Double.parseDouble(request.param("money")) <= 0) {
                return reply(0, "金额错误", "");
            }
        } catch (NumberFormatException e) {
            return reply(0, "金额错误", "");
        }
        String orderId = "SQ" + (100000 + orders.size());
        orders.put(orderId, false);
        return reply(1, "下单成功", new JSONObject(Collections.singletonMap("order_id", orderId)));
    }

    private String orderStatus(Request request) {
        Boolean paid = orders.get(request.param("order_id"));
        if (paid == null) {
            return reply(0, "订单不存在", "");
        }
        return reply(1, "ok", new JSONObject(Collections.singletonMap("status", paid ? 1 : 0)));
    }

    private String roleReport(Request request) {
        if (request.param("roleId").isEmpty() || request.param("serverId").isEmpty()) {
            return reply(0, "角色信息不完整", "");
        }
        return reply(1, "ok", "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String body = read(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (type != null && type.startsWith("application/json") && body.trim().startsWith("{")) {
                for (Map.Entry<String, Object> field : JSON.parseObject(body).entrySet()) {
                    params.put(field.getKey(), String.valueOf(field.getValue()));
                }
            }
            String c = params.get("c");
            String route = c == null ? exchange.getRequestURI().getPath()
                    : c + (params.containsKey("a") ? "/" + params.get("a") : "");
            Request request = new Request(exchange.getRequestMethod(), route, params,
                    new LinkedHashMap<>(exchange.getRequestHeaders()), body);
            received.add(request);
            Endpoint endpoint = endpoints.get(route);
            if (endpoint == null) {
                send(exchange, 404, reply(404, "no such endpoint: " + route, ""));
            } else {
                send(exchange, 200, endpoint.answer(request));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, reply(500, String.valueOf(e), ""));
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
