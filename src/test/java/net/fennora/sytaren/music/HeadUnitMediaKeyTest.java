package net.fennora.sytaren.music;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import net.fennora.sytaren.bridge.EcpEventBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.LocalPresenter;
import net.fennora.sytaren.music.view.ILocal;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The head unit's steering keys: for a head unit whose Bluetooth policy hands its keys to the phone, the car's
 * "next" key (C2P SEND_BTN_EVENT_TO_PHONE, code MEDIA_NEXT) reaches DisplayService, the link's
 * callback, and the local player moves on to the next song.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitMediaKeyTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HeadUnitStandIn hu;
    private DisplayService display;

    /** The phone's media store: two songs of one folder. */
    public static class TwoSongs extends ContentProvider {
        static String dir;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION});
            c.addRow(new Object[]{1, dir + "/one.mp3", "One", "one.mp3", "The Riders", "Tour", 7, 185000L});
            c.addRow(new Object[]{2, dir + "/two.mp3", "Two", "two.mp3", "The Riders", "Tour", 7, 185000L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The local song list is kept for 30 s: this test's songs are not the next test's. */
    private static void forgetSongs() {
        ReflectionHelpers.setStaticField(LocalMusicController.class, "localMusicController", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "mAudioAlbumList", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "mTimestamp", 0L);
    }

    @After
    public void tearDown() throws InterruptedException {
        forgetSongs();
        MusicServiceManager.get().unBindService();
        CustomAudioManager.get().destroy();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        ReflectionHelpers.setStaticField(EcpEventBridge.class, "sInstance", null);
    }

    private static AudioInfo awaitPlaying(String url) throws InterruptedException {
        AudioInfo current = null;
        for (int i = 0; i < 100 && (current == null || !url.equals(current.getPlay_url())); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            current = MusicServiceManager.get().getCurrentAudioInfo("local");
        }
        return current;
    }

    @Test
    public void carNextKeyPlaysTheNextSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        // the music service, the player state and the key bridge keep the link and app they were made with
        MusicServiceManager.get().unBindService();
        ReflectionHelpers.setStaticField(MusicPlayingManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EcpEventBridge.class, "sInstance", null);
        ReflectionHelpers.setStaticField(CustomAudioManager.class, "manager", null);
        forgetSongs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        File dir = tmp.newFolder("Music");
        for (String name : new String[]{"one.mp3", "two.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) { out.write(new byte[200 * 1024]); }
        }
        TwoSongs.dir = dir.getAbsolutePath();
        Robolectric.setupContentProvider(TwoSongs.class, "media");

        PXCService.getInstance(app).startListener(true);
        display = new DisplayService();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        // a head unit whose Bluetooth policy lets the phone take its keys (bit 2)
        String info = HeadUnitStandIn.clientInfo("HU-STANDIN-5");
        HeadUnitRequestsTest.joinHeadUnit(hu, info.substring(0, info.length() - 1) + ",\"bluetoothPolicy\":2}");

        MusicServiceManager.get().bindService(app);
        ShadowLooper.idleMainLooper();
        List<AudioAlbum> albums = LocalMusicController.get().getAudioAlbumList();
        List<AudioInfo> songs = LocalMusicController.get().getAudioInfoList("play_all");
        assertEquals(2, songs.size());
        // as the local music page plays the folder's first song
        LocalPresenter presenter = new LocalPresenter();
        presenter.init(app, new ILocal() {
            @Override public void initSuccess() { }
            @Override public void getLocalInfoSuccess(List<AudioAlbum> a, List<AudioInfo> i) { }
            @Override public void getLocalInfoError(int retCode, String msg) { }
            @Override public void playSuccess(int position) { MusicPlayingManager.get().getMusicPlaying().play(position, "BTN_CLICK"); }
        });
        presenter.playAudio(albums.get(0), songs, 0);
        assertNotNull(awaitPlaying(dir + "/one.mp3"));

        assertEquals(0x10351, hu.send(0x10350, "{\"code\":" + 0x1041 + ",\"type\":0}").cmd);
        // the player moves on to the next song (watched task by task: the test's silent files end at once)
        String title = null;
        for (int i = 0; i < 200 && !"Two".equals(title); i++) {
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) Thread.sleep(25);
            else shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            AudioInfo playing = MusicPlayingManager.get().getMusicPlaying().getPlayingAudioInfo();
            title = playing == null ? null : playing.getTitle();
        }
        assertEquals("Two", title);
    }
}
