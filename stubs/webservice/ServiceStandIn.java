// Stand-in for the weather web service and the report service: one local HTTP server whose
// answers are computed from the request (nearest place of a small table, sunrise and sunset from
// the sunrise equation; the report service keeps what it receives and answers "1").
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ServiceStandIn {

    /** name, country, latitude, longitude, condition id */
    private static final Object[][] PLACES = {
        {"London", "GB", 51.5074, -0.1278, 501},
        {"Cairo", "EG", 30.0444, 31.2357, 800},
        {"Reykjavik", "IS", 64.1466, -21.9426, 601},
        {"Tromso", "NO", 69.6492, 18.9553, 600},
        {"San Francisco", "US", 37.7749, -122.4194, 741},
        {"Mumbai", "IN", 19.0760, 72.8777, 500},
        {"Singapore", "SG", 1.3521, 103.8198, 211},
        {"Sydney", "AU", -33.8688, 151.2093, 800},
    };

    /** Each received report as {e, t}. */
    public final List<String[]> reports = Collections.synchronizedList(new ArrayList<>());

    private HttpServer server;
    private int port;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data/2.5/weather", ex -> {
            Map<String, String> q = query(ex);
            answer(ex, weather(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon"))));
        });
        server.createContext("/r.php", ex -> {
            Map<String, String> q = query(ex);
            reports.add(new String[] {q.get("e"), q.get("t")});
            answer(ex, "1");
        });
        server.start();
        port = server.getAddress().getPort();
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * Unlike a live weather service, the answer ignores real conditions: it names the nearest of
     * the eight PLACES by great-circle angle, gives that place's fixed condition id, and computes
     * sunrise and sunset for that place rather than the requested point, on today's UTC date. The
     * JSON holds only the name, country, sunrise, sunset and weather id.
     */
    private static String weather(double lat, double lon) {
        Object[] best = PLACES[0];
        double bestAngle = Double.MAX_VALUE;
        for (Object[] p : PLACES) {
            double a = centralAngle(lat, lon, (Double) p[2], (Double) p[3]);
            if (a < bestAngle) {
                bestAngle = a;
                best = p;
            }
        }
        long[] sun = sunTimes((Double) best[2], (Double) best[3], LocalDate.now(ZoneOffset.UTC).toEpochDay());
        return String.format(Locale.US,
            "{\"name\":\"%s\",\"sys\":{\"country\":\"%s\",\"sunrise\":%d,\"sunset\":%d},\"weather\":[{\"id\":%d}]}",
            best[0], best[1], sun[0], sun[1], best[4]);
    }

    /** Great-circle distance in radians (haversine). */
    private static double centralAngle(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    /**
     * Sunrise equation for the UTC day epochDay: {sunrise, sunset} in epoch seconds. Polar day
     * gives a 24-hour day around solar noon, polar night gives sunrise = sunset = solar noon.
     */
    static long[] sunTimes(double lat, double lon, long epochDay) {
        double n = epochDay - 10957; // days since 2000-01-01 12:00 UTC (JD 2451545.0)
        double jStar = n - lon / 360.0;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360.0);
        double c = 1.9148 * Math.sin(m) + 0.0200 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180.0 + 102.9372) % 360.0);
        double jTransit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDecl = Math.cos(Math.asin(sinDecl));
        double phi = Math.toRadians(lat);
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * cosDecl);
        double w = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosW))));
        double rise = jTransit - w / 360.0;
        double set = jTransit + w / 360.0;
        return new long[] {Math.round((rise - 2440587.5) * 86400), Math.round((set - 2440587.5) * 86400)};
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
