/*
 * Serves two API paths through the JDK HttpServer on 127.0.0.1. devicesLogin gives each decoded
 * deviceId a numbered uid, kept in memory, and a new random token. signWeb returns a new
 * 32-hex-digit sign. A body without a deviceId gets status 400.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small working replacement for the app's API server (BuildConfig.HOST), JDK only, on 127.0.0.1:
 * POST account/devicesLogin (deviceId, fromChannel) gives each device id its own user, kept in memory, and a
 * fresh token; GET user/signWeb computes a new sign for each request.
 * Run: java apiserver.ApiServer PORT, and start the app with -Dbimo.api.host=http://127.0.0.1:PORT/
 */
public class ApiServer {
    private static final Pattern DEVICE_ID = Pattern.compile("(?:^|&)deviceId=([^&]+)");
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> users = new ConcurrentHashMap<>();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/account/devicesLogin", this::devicesLogin);
        server.createContext("/user/signWeb", exchange -> reply(exchange, 200, "{\"sign\":\"" + newKey() + "\"}"));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ApiServer(Integer.parseInt(args[0])).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void devicesLogin(HttpExchange exchange) throws IOException {
        Matcher deviceId = DEVICE_ID.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!deviceId.find()) {
            reply(exchange, 400, "{\"msg\":\"deviceId required\"}");
            return;
        }
        String uid = users.computeIfAbsent(URLDecoder.decode(deviceId.group(1), StandardCharsets.UTF_8), id -> String.valueOf(users.size() + 1));
        reply(exchange, 200, "{\"uid\":\"" + uid + "\",\"token\":\"" + newKey() + "\"}");
    }

    private String newKey() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
