// Stand-in for the cloud service, which cannot be had here: the store's LAN address
// (POST /Front/App/getLanServerIp), the update check (POST /Front/App/update) and the download of
// the update package, served over HTTP on 127.0.0.1 from the data in stubs/host/cloud.json.
package info.brilezo.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One per JVM: {@link #start()} starts it on a free port and points the app at it through the
 * system property tvcall.server, which AppConfig reads once, so it must run before the app first
 * loads AppConfig. The data (stores and their cashier's LAN address, the newest version) is read
 * from cloud.json for every request, so an edit takes effect at once. In that file store 1001's
 * cashier is the cashier stand-in (127.0.0.1); store 1002's (127.0.0.2) is a cashier that is off.
 */
public class CloudStandIn {

    /** Folder of the data files; the property tvcall.stubs may name another. */
    static File dir() {
        return new File(System.getProperty("tvcall.stubs", "stubs/host"));
    }

    private static CloudStandIn instance;

    private final HttpServer server;

    private CloudStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Front/App/getLanServerIp", this::lanServerIp);
        server.createContext("/Front/App/update", this::update);
        server.createContext("/download/", this::download);
        server.start();
    }

    /** Starts the stand-in, or gives the one already running, and sets tvcall.server to its url. */
    public static synchronized CloudStandIn start() {
        if (instance == null) {
            try {
                instance = new CloudStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("cloud stand-in could not start", e);
            }
            System.setProperty("tvcall.server", instance.url());
            System.out.println("cloud stand-in on " + instance.url());
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        synchronized (CloudStandIn.class) {
            if (instance == this) {
                instance = null;
            }
        }
        server.stop(0);
    }

    private static JSONObject data() throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dir(), "cloud.json").toPath()), StandardCharsets.UTF_8));
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            return body == null ? new JSONObject() : body;
        }
    }

    /** {"ip":...} for a known store whose cryptKey is MD5(number + yyyyMMdd of today); else empty. */
    private void lanServerIp(HttpExchange exchange) throws IOException {
        JSONObject body = body(exchange);
        String number = body.getString("subbranchNumber");
        String ip = number == null ? null : data().getJSONObject("stores").getString(number);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        boolean ok = ip != null && md5(number + today).equals(body.getString("cryptKey"));
        System.out.println("cloud: getLanServerIp " + number + (ok ? " -> " + ip : " -> (unknown store or wrong key)"));
        JSONObject answer = new JSONObject();
        answer.put("ip", ip);
        send(exchange, HttpURLConnection.HTTP_OK, ok ? answer.toJSONString().getBytes(StandardCharsets.UTF_8) : new byte[0]);
    }

    /** downloadUrl, description and apkName when the data's version is newer than the posted one; else {}. */
    private void update(HttpExchange exchange) throws IOException {
        JSONObject body = body(exchange);
        JSONObject newest = data().getJSONObject("update");
        JSONObject answer = new JSONObject();
        int posted;
        try {
            posted = Integer.parseInt(body.getString("versionCode"));
        } catch (NumberFormatException e) {
            posted = Integer.MAX_VALUE;
        }
        if (newest.getIntValue("versionCode") > posted) {
            answer.put("downloadUrl", url() + "/download/" + newest.getString("apkName"));
            answer.put("description", newest.getString("description"));
            answer.put("apkName", newest.getString("apkName"));
        }
        System.out.println("cloud: update from version " + body.getString("versionCode") + " -> " + answer);
        send(exchange, HttpURLConnection.HTTP_OK, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The package file named in the data, with its length. */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        File file = new File(dir(), name);
        if (!name.equals(data().getJSONObject("update").getString("apkName")) || !file.isFile()) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
            return;
        }
        System.out.println("cloud: download " + name + " (" + file.length() + " bytes)");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        send(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        if (code == HttpURLConnection.HTTP_OK && !exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
