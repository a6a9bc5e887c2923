package net.fennora.sytaren.music;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.presenter.LocalPresenter;
import net.fennora.sytaren.music.utils.WhiteListUtil;
import net.fennora.sytaren.music.view.ILocal;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local music list is read from the phone's media store (a provider holding one song
 * file), grouped by folder, and a song the user picks is handed to the music service's ExoPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The music service and the player state are process singletons that keep the application
     * they were made with: start from new ones, and stop the player after.
     */
    @Before
    public void newMusicService() {
        MainApplication.setInstance(RuntimeEnvironment.getApplication());
        MusicServiceManager.get().unBindService();
        ReflectionHelpers.setStaticField(MusicPlayingManager.class, "sInstance", null);
    }

    @After
    public void stopMusicService() {
        MusicServiceManager.get().unBindService();
    }

    /** The phone's media store: one row a song file. */
    public static class MediaStoreProvider extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION});
            c.addRow(new Object[]{1, path, "Road Song", "road.mp3", "The Riders", "Tour", 7, 185000L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void localSongIsListedAndPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        File dir = tmp.newFolder("Music");
        File song = new File(dir, "road.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) { out.write(new byte[200 * 1024]); }
        MediaStoreProvider.path = song.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        MusicServiceManager.get().bindService(app);
        List<AudioAlbum> albums = LocalMusicController.get().getAudioAlbumList();
        assertEquals(1, albums.size());
        assertEquals(dir.getAbsolutePath(), albums.get(0).getName());
        List<AudioInfo> songs = LocalMusicController.get().getAudioInfoList("play_all");
        assertEquals("Road Song", songs.get(0).getTitle());

        final int[] played = {-1};
        LocalPresenter presenter = new LocalPresenter();
        presenter.init(app, new ILocal() {
            @Override public void initSuccess() { }
            @Override public void getLocalInfoSuccess(List<AudioAlbum> a, List<AudioInfo> i) { }
            @Override public void getLocalInfoError(int retCode, String msg) { }
            @Override public void playSuccess(int position) { played[0] = position; }
        });
        presenter.playAudio(albums.get(0), songs, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, played[0]);
        // The playing screen opened by playSuccess starts the song (PlayingPresenter).
        MusicPlayingManager.get().getMusicPlaying().play(played[0], "BTN_CLICK");
        ShadowLooper.idleMainLooper();
        AudioInfo current = null;
        for (int i = 0; i < 100 && current == null; i++) { // the service plays on the app's thread pool
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            current = MusicServiceManager.get().getCurrentAudioInfo("local");
        }
        assertNotNull(current);
        assertEquals(song.getAbsolutePath(), current.getPlay_url());
        assertTrue(MusicServiceManager.get().isPlaying("local"));
    }

    /**
     * The play-all list saved by an older version (in the old store) is moved to the music store
     * on first read, and is still there on the next read.
     */
    @Test
    public void playAllListMovedFromOldStoreIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        AudioInfo saved = new AudioInfo();
        saved.setTitle("Road Song");
        saved.setPlay_url("/sdcard/Music/road.mp3");
        SpUtil.put(app, "SP_LOCAL_INFO_LIST", GsonUtils.toJson(Collections.singletonList(saved)));
        SpMusicUtil.remove(app, "SP_LOCAL_INFO_LIST");
        MusicServiceManager.get().bindService(app);

        List<AudioInfo> first = LocalMusicController.get().getAudioInfoList("play_all");
        assertEquals("Road Song", first.get(0).getTitle());
        List<AudioInfo> again = LocalMusicController.get().getAudioInfoList("play_all");
        assertNotNull("the moved list is read back", again);
        assertEquals("Road Song", again.get(0).getTitle());
        assertEquals("/sdcard/Music/road.mp3", again.get(0).getPlay_url());
    }

    /** A song that a music app saved with its extension in capitals (ROAD.MP3) is listed with that app's folder. */
    @Test
    public void musicAppSongWithCapitalExtensionIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStorageDirectory(), "qqmusic/song");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ROAD.MP3"))) { out.write(new byte[1024 * 1024]); }
        forgetLocalFolders(); // the music apps' folders and the folder list are kept per process
        try {
            MusicServiceManager.get().bindService(app);
            List<AudioAlbum> albums = LocalMusicController.get().getAudioAlbumList();
            assertNotNull(albums);
            boolean listed = false;
            for (AudioAlbum album : albums) listed |= dir.getAbsolutePath().equals(album.getName());
            assertTrue("the app's folder is listed", listed);
            List<AudioInfo> songs = LocalMusicController.get().getAudioInfoList(dir.getAbsolutePath());
            assertNotNull(songs);
            assertEquals(1, songs.size());
            assertEquals("road", songs.get(0).getTitle());
        } finally {
            forgetLocalFolders();
        }
    }

    private static void forgetLocalFolders() {
        ReflectionHelpers.setStaticField(WhiteListUtil.class, "nameTable", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "localMusicController", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "mAudioAlbumList", null);
    }

    /** The phone refuses music the audio focus (a call, say): the request says so, so no song starts. */
    @Test
    public void refusedAudioFocusIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MusicPlayerStatusManager.class, "mInstance", null); // it keeps an earlier test's app
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        try {
            assertFalse(MusicPlayerStatusManager.getInstance(app).requestMusicAudioFocus());
        } finally {
            audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
            // nor keep this one's (the manager made the link service on this application)
            ReflectionHelpers.setStaticField(MusicPlayerStatusManager.class, "mInstance", null);
            ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        }
    }
}
