package generateapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the generate API server, which can't be had here: GET randonautica/generate on
 * 127.0.0.1 answers n points drawn at random within radius metres of (lat, lon), as JSON shaped
 * as api.Randonaut reads it. A missing or malformed value, or an empty token, gets 400.
 */
public class GenerateApiServer implements AutoCloseable {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final List<String> TYPES = Arrays.asList("anomaly", "attractor", "void", "pseudo");
    private static final List<String> ANGS = Arrays.asList("temporal", "anu");

    private final HttpServer server;
    private final Random random = new Random();
    /** The query values and User-Agent of the last generate request. */
    public volatile Map<String, String> lastQuery;
    public volatile String lastUserAgent;

    /** Port 0 takes any free port. */
    public GenerateApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/randonautica/generate", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastQuery = query;
        lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        String body;
        int status;
        if (!"GET".equals(exchange.getRequestMethod())) {
            body = "{\"error\":\"GET only\"}";
            status = 405;
        } else {
            try {
                body = new Gson().toJson(generate(query));
                status = 200;
            } catch (IllegalArgumentException e) {
                body = "{\"error\":\"" + e.getMessage() + "\"}";
                status = 400;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<Map<String, Object>> generate(Map<String, String> query) {
        double lat = number(query, "lat", -90, 90);
        double lon = number(query, "lon", -180, 180);
        double radius = number(query, "radius", 1, 1e6);
        double count = number(query, "n", 1, 100);
        int n = (int) count;
        if (n != count || !TYPES.contains(query.get("type"))
                || !ANGS.contains(query.get("ang")) || query.getOrDefault("token", "").isEmpty()) {
            throw new IllegalArgumentException("bad n, type, ang or token");
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Uniform over the disc: distance grows with the square root of a uniform draw.
            double angular = radius * Math.sqrt(random.nextDouble()) / EARTH_RADIUS_M;
            double bearing = 2 * Math.PI * random.nextDouble();
            double lat1 = Math.toRadians(lat);
            double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angular)
                    + Math.cos(lat1) * Math.sin(angular) * Math.cos(bearing));
            double lon2 = Math.toRadians(lon) + Math.atan2(Math.sin(bearing) * Math.sin(angular) * Math.cos(lat1),
                    Math.cos(angular) - Math.sin(lat1) * Math.sin(lat2));
            Map<String, Object> coordinate = new LinkedHashMap<>();
            coordinate.put("lat", Math.toDegrees(lat2));
            coordinate.put("lon", (Math.toDegrees(lon2) + 540) % 360 - 180);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("coordinate", coordinate);
            point.put("radius", 1 + random.nextInt((int) Math.max(1, radius / 20)));
            point.put("power", Math.round((1 + 4 * random.nextDouble()) * 100) / 100.0);
            points.add(point);
        }
        return points;
    }

    private static double number(Map<String, String> query, String name, double min, double max) {
        try {
            double value = Double.parseDouble(query.get(name));
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NullPointerException | NumberFormatException e) {
            // reported below
        }
        throw new IllegalArgumentException("bad " + name);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
