// Stand-in for the picker API server: HTTP on 127.0.0.1 for the app's API (form POST data + paramsMD5), its log host and the update APK.
package picker.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickerServer {
    static final String SALT = "PARAMS_MD5_SALT";
    static final String API_VERSION = "/1.0.4";

    private final HttpServer http;
    private final PickerApi api;
    private final List<String> withoutBody = new ArrayList<>();

    public PickerServer(int port) {
        try {
            api = new PickerApi(System.getProperty("picker.seed", "stubs/server/seed.json"));
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        api.baseUrl = baseUrl();
    }

    public static PickerServer start(int port) {
        return new PickerServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastSmsCode(String phone) {
        return api.smsCodes.get(phone);
    }

    /** Ages the last SMS code sent to the phone past its validity. */
    public synchronized void expireSmsCode(String phone) {
        api.smsTimes.put(phone, System.currentTimeMillis() - PickerApi.SMS_VALID - 1);
    }

    /** The push client id the server holds for the user with this phone. */
    public synchronized String cid(String phone) {
        PickerApi.User u = api.userByMobile(phone);
        return u == null ? null : u.cid;
    }

    /** The account the server holds for this phone: "eName/roleId/courseId/ePass", or null when there is none. */
    public synchronized String account(String phone) {
        PickerApi.User u = api.userByMobile(phone);
        return u == null ? null : u.eName + "/" + u.roleId + "/" + u.courseId + "/" + u.ePass;
    }

    public synchronized List<String> logs() {
        return new ArrayList<>(api.logs);
    }

    public synchronized void setVersion(int versionCode, String versionName) {
        api.s.version.versionCode = versionCode;
        api.s.version.versionName = versionName;
    }

    public synchronized void setForcedUpdate(boolean forced) {
        api.s.version.isUpdate = forced ? 1 : 0;
    }

    /** The next call of this endpoint succeeds with an empty body. */
    public synchronized void answerWithoutBody(String endpoint) {
        withoutBody.add(endpoint);
    }

    public synchronized void cancelOrder(String orderNo) {
        PickerApi.Order o = api.order(orderNo);
        o.status = 2;
        o.cancelTime = System.currentTimeMillis();
    }

    public synchronized boolean isPrinted(String printOrderNo) {
        return api.order(printOrderNo).printed;
    }

    /** The lack-stock result recorded for a picking task: "lackStatus/pickingRemarks". */
    public synchronized String lackResult(int taskId) {
        PickerApi.Task t = api.task(String.valueOf(taskId));
        return t == null ? null : t.lackStatus + "/" + t.pickingRemarks;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("apk/picker.apk".equals(path)) {
                serveApk(ex);
                return;
            }
            Map<String, String> form = form(ex);
            Object reply;
            synchronized (this) {
                reply = answer(path, form);
            }
            byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> form) {
        try {
            if ("app/addlogByOne".equals(path)) {
                api.logs.add(form.get("content"));
                return envelope(0, "", PickerApi.m());
            }
            String data = form.get("data");
            if (!path.endsWith(API_VERSION) || data == null) {
                throw new PickerApi.ApiError(404, "接口不存在: " + path);
            }
            if (!md5(data + SALT).equalsIgnoreCase(form.get("paramsMD5"))) {
                throw new PickerApi.ApiError(2, "参数校验失败");
            }
            JsonObject d = JsonParser.parseString(data).getAsJsonObject();
            String token = d.has("token") ? d.get("token").getAsString() : null;
            String endpoint = path.substring(0, path.length() - API_VERSION.length());
            if (withoutBody.remove(endpoint)) {
                return envelope(0, "成功", "");
            }
            return envelope(0, "成功", api.call(endpoint, token, d.get("body")));
        } catch (PickerApi.ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(1, "请求错误: " + e, null);
        }
    }

    private static Map<String, Object> envelope(int code, String desc, Object body) {
        return PickerApi.m("errorCode", code, "errorDesc", desc, "serverTime", System.currentTimeMillis(), "body", body);
    }

    private void serveApk(HttpExchange ex) throws IOException {
        Path apk = Paths.get(System.getProperty("picker.apk", api.s.version.apkPath));
        if (!Files.isRegularFile(apk)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, Files.size(apk));
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(apk, os);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        String all = buf.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> map = new HashMap<>();
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        PickerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Picker API server at " + server.baseUrl() + " (log host " + server.baseUrl() + "app/addlogByOne)");
    }
}
