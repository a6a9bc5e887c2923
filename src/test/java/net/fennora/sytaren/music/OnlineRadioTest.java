package net.fennora.sytaren.music;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.xmly.XMLYManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the rider signed in to Ximalaya, the online radio page's station list takes a
 * secure token and then the network stations from the open API (a stand-in on this machine); each
 * station becomes a free "radio" item playing its aac64 stream, or aac24 without one, and a
 * station missing its fields is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRadioTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.clearProperty("fennora.xmly.server");
    }

    private void answer(String path, String json, List<String> seen) {
        server.createContext(path, ex -> {
            seen.add(ex.getRequestMethod() + " " + path + "?" + ex.getRequestURI().getRawQuery());
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
    }

    @Test
    public void stationsListedWithTheirStreams() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/xmly/oauth2/secure_access_token", "{\"access_token\":\"sec-1\",\"expires_in\":3600}", seen);
        String station = "{\"id\":%d,\"name\":\"%s\",\"playing_program_name\":\"News\",\"large_cover_url\":\"c.png\","
                + "\"fm\":\"%s\",\"play_count\":5,\"play_url\":{\"aac64\":\"%s\",\"aac24\":\"http://radio.test/%d-24.aac\"}}";
        answer("/xmly/live/network-radios", "{\"items\":["
                + String.format(station, 1, "City FM", "98.1", "http://radio.test/1-64.aac", 1) + ","
                + String.format(station, 2, "Road FM", "101.7", "", 2) + ","
                + "{\"id\":3,\"name\":\"Broken\"}]}", seen);
        server.start();
        System.setProperty("fennora.xmly.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/xmly");

        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        SpMusicUtil.put(app, "xmly_access_token", "acc-1");
        SpMusicUtil.put(app, "xmly_access_token_effective_time", System.currentTimeMillis() + 3_600_000L);
        SpMusicUtil.put(app, "xmly_secure_token_effective_time", 0L);
        ReflectionHelpers.setField(XMLYManager.get(), "delegate", null); // made anew on this application
        XMLYManager.get().init(app);

        final Object[] result = new Object[1];
        MusicSource.get().getNetWorkRadios(0).subscribe(list -> result[0] = list, e -> result[0] = e);
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(result[0]), result[0] instanceof List);
        @SuppressWarnings("unchecked") List<AudioInfo> stations = (List<AudioInfo>) result[0];
        assertEquals(2, stations.size());
        assertEquals("City FM", stations.get(0).getTitle());
        assertEquals("radio", stations.get(0).getType());
        assertTrue(stations.get(0).is_free());
        assertEquals("http://radio.test/1-64.aac", stations.get(0).getPlay_url());
        assertEquals("http://radio.test/2-24.aac", stations.get(1).getPlay_url());

        assertTrue(seen.toString(), seen.get(0).startsWith("POST /xmly/oauth2/secure_access_token"));
        assertTrue(seen.toString(), seen.get(1).startsWith("GET /xmly/live/network-radios") && seen.get(1).contains("offset=0"));
        assertEquals("sec-1", SpMusicUtil.getString(app, "xmly_secure_token", ""));
    }
}
