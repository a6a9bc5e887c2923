/*
 * Stand-in for Baidu's web weather API (the server behind com.baidu.mapapi.search.weather), for
 * tests and local runs: GET /weather/v1/?district_id=..&data_type=now|fc|all answers
 * {status, message, result:{location, now, forecasts}} from what was stored with setWeather.
 * A district it doesn't know gets status 1 ("district not found"). JDK HttpServer and Gson only.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeatherServer {
    private final HttpServer server;
    private final Map<String, JsonObject> districts = new ConcurrentHashMap<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();

    public WeatherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather/v1/", this::handle);
    }

    public WeatherServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The queries received, as "district_id data_type". */
    public List<String> queries() {
        return queries;
    }

    /** Stores a district's weather: its location ({province, city, name}), now and forecasts (Baidu's field names). */
    public void setWeather(String districtId, JsonObject location, JsonObject now, JsonArray forecasts) {
        JsonObject d = new JsonObject();
        JsonObject loc = location.deepCopy();
        loc.addProperty("id", districtId);
        loc.addProperty("country", "中国");
        d.add("location", loc);
        d.add("now", now);
        d.add("forecasts", forecasts);
        districts.put(districtId, d);
    }

    /**
     * Parameters other than district_id and data_type, ak among them, are ignored here; Baidu's
     * own service refuses a request that lacks a valid ak.
     */
    private void handle(HttpExchange ex) throws IOException {
        String id = null, type = "now";
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i <= 0) continue;
                String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                if (kv.startsWith("district_id=")) id = v;
                if (kv.startsWith("data_type=")) type = v;
            }
        }
        queries.add(id + " " + type);
        JsonObject reply = new JsonObject();
        JsonObject d = id == null ? null : districts.get(id);
        if (d == null) {
            reply.addProperty("status", 1);
            reply.addProperty("message", "district not found");
        } else {
            JsonObject result = new JsonObject();
            result.add("location", d.get("location"));
            if (!"fc".equals(type)) result.add("now", d.get("now"));
            if (!"now".equals(type)) result.add("forecasts", d.get("forecasts"));
            reply.addProperty("status", 0);
            reply.addProperty("message", "success");
            reply.add("result", result);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
