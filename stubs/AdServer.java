// Stand-in for the ad network's server: answers the SDK's ad request (POST) with campaign_info
// built from the request's imp_info, and counts the impression and click GETs it is sent.
// Start: java stubs/AdServer.java PORT (listens on 127.0.0.1:PORT).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
    static final AtomicInteger campaigns = new AtomicInteger();
    static final AtomicInteger impressions = new AtomicInteger();
    static final AtomicInteger clicks = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(exchange, "application/json", campaignFor(body, base));
            } else if (path.equals("/impression")) {
                impressions.incrementAndGet();
                reply(exchange, "text/plain", "ok");
            } else if (path.equals("/click")) {
                clicks.incrementAndGet();
                reply(exchange, "text/plain", "ok");
            } else if (path.equals("/stats")) {
                reply(exchange, "application/json",
                        "{\"impressions\":" + impressions.get() + ",\"clicks\":" + clicks.get() + "}");
            } else if (path.equals("/creative")) {
                reply(exchange, "text/html", "<html><body><a href=\"" + base + "/landing\">Ad</a></body></html>");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("AdServer listening on " + base);
    }

    /**
     * An id starting with "nofill" gets no fill. Rewarded (placement_type 1) is a video creative,
     * other types a web one; an id starting with "video" or "web" picks that creative instead.
     */
    static String campaignFor(String request, String base) {
        String placementId = find(request, "\"placement_id\":\"([^\"]*)\"");
        String type = find(request, "\"placement_type\":(\\d+)");
        if (placementId == null || placementId.startsWith("nofill")) {
            return "{\"ret\":204}";
        }
        boolean rewarded = "1".equals(type);
        int creativeType = placementId.startsWith("video") ? 1 : placementId.startsWith("web") ? 3 : rewarded ? 1 : 3;
        String id = placementId + "-" + campaigns.incrementAndGet();
        return "{\"ret\":0,\"campaign_info\":[{"
                + "\"id\":\"" + id + "\","
                + "\"revenue\":0.05,"
                + "\"creative_type\":" + creativeType + ","
                + "\"creative_url\":\"" + base + "/creative?id=" + id + "\","
                + "\"impression_url\":\"" + base + "/impression?id=" + id + "\","
                + "\"click_url\":\"" + base + "/click?id=" + id + "\","
                + "\"close_delay\":5000,"
                + "\"reward_delay\":" + (rewarded ? 15000 : 0) + ","
                + "\"orientation\":0,"
                + "\"muted\":false,"
                + "\"video_muted\":false,"
                + "\"close_confirm\":false,"
                + "\"ttl\":3600000}]}";
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    static void reply(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
