// Stand-in for the tracking server (htapi.php?platform=1), which can't be had here: a small HTTP
// server on loopback, JDK only. It checks each event, records the accepted ones and answers
// {"code":200,"msg":"ok"} or {"code":400,"msg":"<what is wrong>"}, as ResultStatistical reads it.
// Run alone: java -cp target/classes trackserver.TrackingServer [port]
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {

    private final HttpServer server;
    private final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    /** Starts on the loopback address; port 0 takes a free one. */
    public TrackingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/htapi.php", this::handle);
        server.start();
    }

    /** The base URL to give RetrofitClient through the track.baseUrl system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The accepted events, oldest first, each as its query parameters. */
    public List<Map<String, String>> events() {
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> event = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            event.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        String error = check(event);
        if (error == null) {
            events.add(event);
        }
        byte[] body = (error == null ? "{\"code\":200,\"msg\":\"ok\"}"
                : "{\"code\":400,\"msg\":\"" + error + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Event types: 0 login, 1 heartbeat, 2 logout, 3 payment, 4 register, 5 init, above 100 custom. */
    private static String check(Map<String, String> event) {
        if (!"1".equals(event.get("platform"))) {
            return "platform must be 1";
        }
        if (isEmpty(event.get("productId"))) {
            return "productId missing";
        }
        int type;
        try {
            type = Integer.parseInt(event.get("eventType"));
        } catch (NumberFormatException e) {
            return "eventType missing or not a number";
        }
        if ((type < 0 || type > 5) && type <= 100) {
            return "unknown eventType " + type;
        }
        if ((type == 0 || type == 3 || type == 4) && isEmpty(event.get("uid"))) {
            return "uid missing";
        }
        if (type == 3) {
            if (isEmpty(event.get("orderId"))) {
                return "orderId missing";
            }
            try {
                Double.parseDouble(event.get("amount"));
            } catch (NumberFormatException | NullPointerException e) {
                return "amount missing or not a number";
            }
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("tracking server at " + server.baseUrl());
    }
}
