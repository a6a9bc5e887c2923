/*
 * Stand-in for the vehicle link's activation (licence) server that LicenseManager asks (POST q=<RSA
 * of "cmd=checkstatus|reg|downloadcert|onlinecheck&hardware_id=..">), for tests and local runs: the
 * app reaches it through the "fennora.server" setting (the environment's url_activate). It cannot
 * read the encrypted query and refuses every device (<Doc><state>0</state>..), so the licence
 * check stays in force. It counts the requests it was sent. Only the JDK HttpServer is used.
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivationServer {
    /** the requests received */
    public final AtomicInteger requests = new AtomicInteger();
    private HttpServer http;

    /** Starts on 127.0.0.1 (a free port); returns its URL for the "fennora.server" setting. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.getRequestBody().readAllBytes();
            byte[] b = "<Doc><state>0</state><data>device not activated</data></Doc>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() { if (http != null) http.stop(0); }
}
