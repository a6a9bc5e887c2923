/*
 * Stand-in for the dashcam licence server (GET /rest/camera/authorize2?ssid=&mac=&packageName=&),
 * for tests and local runs: the app reaches it through the "dashcam.license" setting. It refuses
 * every camera ({"ret":0,"data":{"statusCode":"102"}}: not licensed), so the licence check stays
 * in force. It keeps the queries it was sent. Only the JDK HttpServer is used.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LicenceServer {
    public static final String PATH = "/rest/camera/authorize2";
    /** the queries received, in order */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    /** Starts on 127.0.0.1:port (0 picks one); returns the URL for the "dashcam.license" setting. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH, ex -> {
            queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
            byte[] b = "{\"ret\":0,\"message\":\"not licensed\",\"data\":{\"statusCode\":\"102\"}}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public void stop() { if (http != null) http.stop(0); }
}
