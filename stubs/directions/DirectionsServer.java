/*
 * Stand-in for the Directions web service, which these machines can't reach: a small server on
 * loopback that answers a route request with the straight segment from its origin to its
 * destination, in the service's JSON format.
 */
package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DirectionsServer {

    public static final String PATH = "/maps/api/directions/json";

    private final HttpServer server;

    /**
     * Starts serving on a free port of this machine's loopback address.
     */
    public DirectionsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * The address to set as the app's directions_url preference.
     */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String origin = query.get("origin");
        String destination = query.get("destination");
        int status;
        String body;
        // Only numeric "lat,lng" pairs are routed here, while the real service also takes
        // addresses and place names; anything else gets INVALID_REQUEST.
        if (isLatLng(origin) && isLatLng(destination)) {
            status = 200;
            // The single step carries only its two end points, without the polyline, distance and
            // duration the real service's steps give.
            body = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[{"
                    + "\"start_location\":" + location(origin) + ","
                    + "\"end_location\":" + location(destination)
                    + "}]}]}]}";
        } else {
            status = 400;
            body = "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean isLatLng(String value) {
        return value != null && value.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?,-?\\d+(\\.\\d+)?(E-?\\d+)?");
    }

    private static String location(String latLng) {
        String[] parts = latLng.split(",");
        return "{\"lat\":" + parts[0] + ",\"lng\":" + parts[1] + "}";
    }
}
