package net.fennora.sytaren.music;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * When a song starts, the player events hand its title, artist and album to
 * CustomAudioManager, which sends P2C MUSIC_INFO (0x202B0) to the connected head unit (the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicInfoToHeadUnitTest {
    private HeadUnitStandIn hu;

    /** CustomAudioManager keeps the link it found when made: make it anew for this test's link. */
    @Before
    public void newAudioManager() {
        ReflectionHelpers.setStaticField(CustomAudioManager.class, "manager", null);
    }

    @After
    public void tearDown() throws InterruptedException {
        CustomAudioManager.get().destroy();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
    }

    @Test
    public void playingSongReachesHeadUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-1"));

        AudioInfo song = new AudioInfo();
        song.setTitle("Road Song");
        song.setArtist("The Riders");
        song.setType("local");
        AudioAlbum album = new AudioAlbum();
        album.setName("Tour");
        CustomAudioManager.get().sendMusicStateByPXC(3, song, album, 185000L);

        HeadUnitStandIn.Frame info = hu.awaitP2C(0x202B0, 5000);
        assertNotNull(info);
        JSONObject json = new JSONObject(info.text());
        assertEquals("Road Song", json.getString("title"));
        assertEquals("The Riders", json.getString("artist"));
        assertEquals("Tour", json.getString("album"));
        assertEquals(1, json.getInt("status"));
        assertEquals(185000L, json.getLong("length"));
    }
}
