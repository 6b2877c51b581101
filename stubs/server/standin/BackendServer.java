// Stand-in for the app's backend (REST under lsbm/data/ws/rest/ and the H5 pages), which can't be had here.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 后台服务替身：版本查询、短信验证码、登录（验证码 / 设备号）、注销，以及配置里指向的 H5 页面。
 * 用 127.0.0.1 上的空闲端口；测试通过下面的公开方法设置数据、读取发出的验证码和 App 发来的请求。
 */
public class BackendServer {

    public static final String API_PATH = "/lsbm/data/ws/rest/";

    /** 一次收到的请求：路径、两个请求头（deviceContext 已 URL 解码）和请求体 */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String accessToken;
        public final String deviceContext;
        public final String body;

        Recorded(String method, String path, String accessToken, String deviceContext, String body) {
            this.method = method;
            this.path = path;
            this.accessToken = accessToken;
            this.deviceContext = deviceContext;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " accessToken=" + accessToken + " deviceContext=" + deviceContext + " body=" + body;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> codes = new HashMap<>();     // 手机号 -> 最后发出的验证码
    private final Map<String, String> devices = new HashMap<>();   // 设备号 -> 手机号
    private final Map<String, String> tokens = new HashMap<>();    // token -> 手机号
    private final Map<String, String> userIds = new HashMap<>();   // 手机号 -> 用户 Id
    private final Set<String> closedPages = new HashSet<>();       // 关闭的 home / member / mall
    private final List<Recorded> requests = new ArrayList<>();

    // 当前发布的版本，默认即 App 自身版本（不提示更新）
    private int versionCode = 352;
    private String versionName = "3.5.2";
    private String description = "";
    private boolean forceUpdate;
    private byte[] apk;
    private String downloadUrl;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ========== 供测试调用 ==========

    /**
     * 发布新版本；说明的各行在 JSON 里以字面的 \n 连接（App 按它拆行）
     */
    public synchronized void setRelease(int versionCode, String versionName, boolean forceUpdate, byte[] apk,
                                        String... descriptionLines) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.forceUpdate = forceUpdate;
        this.apk = apk;
        StringBuilder sb = new StringBuilder();
        for (String line : descriptionLines) {
            if (sb.length() > 0) {
                sb.append("\\n");
            }
            sb.append(line);
        }
        this.description = sb.toString();
    }

    /** 替换下载地址（例如一个错误的地址）；null 时用本服务的 /download/ 地址 */
    public synchronized void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** 最后一次发给该手机号的验证码（即短信内容），没有时为 null */
    public synchronized String lastCode(String mobileNo) {
        return codes.get(mobileNo);
    }

    /** 关闭登录结果里的一个页面配置：page 为 "home"、"member" 或 "mall" */
    public synchronized void closePage(String page) {
        closedPages.add(page);
    }

    /** 按到达顺序返回收到的全部请求 */
    public synchronized List<Recorded> requests() {
        return new ArrayList<>(requests);
    }

    /** 路径以 endpoint 结尾（如 "user/loginApp"）的最后一个请求，没有时为 null */
    public synchronized Recorded lastRequest(String endpoint) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.endsWith(endpoint)) {
                return requests.get(i);
            }
        }
        return null;
    }

    // ========== 请求处理 ==========

    private synchronized void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = readBody(exchange.getRequestBody());
        String deviceContext = exchange.getRequestHeaders().getFirst("deviceContext");
        if (deviceContext != null) {
            deviceContext = URLDecoder.decode(deviceContext, "UTF-8");
        }
        String token = exchange.getRequestHeaders().getFirst("accessToken");
        requests.add(new Recorded(exchange.getRequestMethod(), path, token, deviceContext, body));

        if (path.startsWith(API_PATH)) {
            JsonObject params = new JsonObject();
            JsonElement parsed = body.isEmpty() ? null : JsonParser.parseString(body);
            if (parsed != null && parsed.isJsonObject()) {
                params = parsed.getAsJsonObject();
            }
            String endpoint = path.substring(API_PATH.length());
            if ("version/queryVersion".equals(endpoint)) {
                sendJson(exchange, ok(queryVersion()));
            } else if ("user/sendVerificationCode".equals(endpoint)) {
                sendJson(exchange, sendVerificationCode(params));
            } else if ("user/loginApp".equals(endpoint)) {
                sendJson(exchange, loginApp(params));
            } else if ("user/logoutApp".equals(endpoint)) {
                sendJson(exchange, token != null && tokens.remove(token) != null
                        ? ok(null) : fail("107", "登录已失效"));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
            }
        } else if (path.startsWith("/download/") && apk != null && path.equals("/download/" + apkName())) {
            send(exchange, 200, "application/vnd.android.package-archive", apk);
        } else if (path.startsWith("/h5/") || path.equals("/tool") || path.equals("/lendAgreement")) {
            send(exchange, 200, "text/html; charset=utf-8", page(path.substring(1)).getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
        }
    }

    private Map<String, Object> queryVersion() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("downloadUrl", downloadUrl != null ? downloadUrl : baseUrl() + "download/" + apkName());
        info.put("versionName", versionName);
        info.put("versionCode", versionCode);
        info.put("description", description);
        info.put("appSize", apk == null ? 0.0 : apk.length / 1024.0 / 1024.0);
        info.put("forceUpdateFlag", forceUpdate);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("android", info);
        return data;
    }

    private Map<String, Object> sendVerificationCode(JsonObject params) {
        String mobile = string(params, "mobileNo");
        if (!isMobileNo(mobile)) {
            return fail("102", "手机号格式错误");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private Map<String, Object> loginApp(JsonObject params) {
        String deviceNo = string(params, "deviceNo");
        String mobile;
        if ("2".equals(string(params, "loginType"))) {
            // 静默登录：该设备此前用验证码登录过
            mobile = devices.get(deviceNo);
            if (mobile == null) {
                return fail("108", "设备未登录");
            }
        } else {
            mobile = string(params, "mobileNo");
            if (!isMobileNo(mobile)) {
                return fail("102", "手机号格式错误");
            }
            String code = codes.get(mobile);
            if (code == null || !code.equals(string(params, "authCodeSMS"))) {
                return fail("101", "验证码错误");
            }
            codes.remove(mobile);
            if (deviceNo != null) {
                devices.put(deviceNo, mobile);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        if (!userIds.containsKey(mobile)) {
            userIds.put(mobile, String.valueOf(10001 + userIds.size()));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("accessToken", token);
        user.put("userId", userIds.get(mobile));
        user.put("mobileNo", mobile);
        user.put("homeConf", conf("1", "home", "首页"));
        user.put("memberConf", conf("2", "member", "会员"));
        user.put("mallConf", conf("3", "mall", "商城"));
        return ok(user);
    }

    private Map<String, Object> conf(String id, String page, String name) {
        Map<String, Object> conf = new LinkedHashMap<>();
        conf.put("id", id);
        conf.put("name", name);
        conf.put("pageUrl", baseUrl() + "h5/" + page);
        conf.put("openFlag", !closedPages.contains(page));
        return conf;
    }

    private String page(String name) {
        String title;
        if ("h5/home".equals(name)) {
            title = "首页";
        } else if ("h5/member".equals(name)) {
            title = "会员";
        } else if ("h5/mall".equals(name)) {
            title = "商城";
        } else if ("tool".equals(name)) {
            title = "用户注册协议";
        } else if ("lendAgreement".equals(name)) {
            title = "用户隐私政策";
        } else {
            title = name.substring(name.lastIndexOf('/') + 1);
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1></body></html>";
    }

    private String apkName() {
        return "huihuaqian-" + versionName + ".apk";
    }

    private static boolean isMobileNo(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private static String string(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", "000");
        envelope.put("msg", "success");
        envelope.put("data", data);
        return envelope;
    }

    private static Map<String, Object> fail(String status, String msg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("msg", msg);
        return envelope;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private void sendJson(HttpExchange exchange, Map<String, Object> envelope) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
