package net.fennora.sytaren.music;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpConstants;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.xmly.Callback;
import net.fennora.sytaren.music.xmly.XMLYManager;
import net.fennora.sytaren.music.xmly.request.SearchAlbumsRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A Ximalaya album search goes, signed and with the app's credentials, to the open API at
 * the "fennora.xmly.server" setting (here a small HTTP stand-in on this machine), and its answer
 * comes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlyRequestTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("fennora.xmly.server");
    }

    @Test
    public void searchReachesOpenApiAndAnswers() throws Exception {
        final String[] query = new String[1];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmly/search/albums", ex -> {
            query[0] = ex.getRequestURI().getRawQuery();
            byte[] body = "{\"total_count\":1,\"albums\":[{\"id\":9,\"album_title\":\"Road Tales\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        System.setProperty("fennora.xmly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/xmly");

        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        XMLYManager.get().init(app);
        SearchAlbumsRequest request = new SearchAlbumsRequest();
        request.setQ("road");
        request.setLimit(20);
        final String[] answer = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        XMLYManager.get().GET(request, new Callback() {
            @Override public void success(String response) { answer[0] = response; done.countDown(); }
            @Override public void failure(int code, String message) { answer[0] = "failure " + code + " " + message; done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(answer[0], answer[0].contains("Road Tales"));
        assertTrue(query[0], query[0].contains("q=road"));
        assertTrue(query[0], query[0].contains("sig="));
    }

    /** An expired login is refreshed first, with the app's redirect address sent as it is registered. */
    @Test
    public void tokenRefreshSendsTheRedirectAddressAsRegistered() throws Exception {
        final String[] body = new String[1];
        CountDownLatch asked = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmly/oauth2/refresh_token", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, -1);
            asked.countDown();
        });
        server.start();
        System.setProperty("fennora.xmly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/xmly");

        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        XMLYManager.get().init(app);
        SpMusicUtil.put(app, "xmly_refresh_token", "refresh-1");
        new HttpSource().getFavourite(0).subscribe(b -> { }, e -> { });
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        String sent = body[0].replaceAll(".*redirect_uri=([^&]*).*", "$1");
        assertEquals(HttpConstants.getXmlyRedirectUrl(), URLDecoder.decode(sent, "UTF-8"));
    }

    /** The user's favourite tracks: one without its album is listed with the others after it. */
    @Test
    public void favouriteWithoutAlbumKeepsTheRest() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/xmly/favorite/get_tracks", ex -> {
            byte[] body = ("{\"total\":2,\"items\":[{\"id\":1,\"title\":\"Single\"},"
                    + "{\"id\":2,\"title\":\"Road Tales 1\",\"album\":{\"id\":9,\"title\":\"Road Tales\"}}]}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        System.setProperty("fennora.xmly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/xmly");

        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        XMLYManager.get().init(app);
        SpMusicUtil.put(app, "xmly_access_token_effective_time", System.currentTimeMillis() + 3_600_000L);
        final Bundle[] page = new Bundle[1];
        new HttpSource().getFavourite(0).subscribe(b -> page[0] = b, e -> page[0] = new Bundle());
        for (int i = 0; i < 200 && page[0] == null; i++) { // answered on the main thread
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(page[0]);
        List<AudioInfo> list = page[0].getParcelableArrayList("list");
        assertNotNull(list);
        assertEquals(2, list.size());
        assertEquals("Road Tales 1", list.get(1).getTitle());
    }
}
