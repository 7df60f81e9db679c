package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's ad service (adservice.example), which can't be had here. It listens on
 * 127.0.0.1:80, where the hosts file beside it points adservice.example, and answers the app's two
 * posts: getalladsnew.php with the entries that the data (ads.json beside it) holds for the posted
 * package name, success 0 for a package it has none for; updatedownloadcount.php with success 1,
 * after counting the post for its package name.
 */
public class AdService {
    public static final String DATA = "stubs/server/adservice/ads.json";

    public final HttpServer server;
    public volatile JSONObject ads;
    public final AtomicInteger adRequests = new AtomicInteger();
    public final Map<String, Integer> installPings = new ConcurrentHashMap<>();

    public AdService(JSONObject ads) throws IOException {
        this.ads = ads;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/prank_adservice/getalladsnew.php", exchange -> {
            adRequests.incrementAndGet();
            JSONArray data = this.ads.optJSONArray(packageName(exchange));
            reply(exchange, data == null ? "{\"success\":0}" : "{\"success\":1,\"data\":" + data + "}");
        });
        server.createContext("/prank_adservice/updatedownloadcount.php", exchange -> {
            installPings.merge(packageName(exchange), 1, Integer::sum);
            reply(exchange, "{\"success\":1}");
        });
        server.start();
    }

    public static JSONObject readData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
    }

    /**
     * The packagename field of the post's form body.
     */
    static String packageName(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && pair[0].equals("packagename")) {
                return URLDecoder.decode(pair[1], "UTF-8");
            }
        }
        return "";
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
