package net.fennora.sytaren.music;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.data.source.local.LocalMusicController;
import net.fennora.sytaren.music.manager.CustomAudioManager;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.music.speech.dispatcher.LocalMusicDispatcher;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.music.qq.QQMusicApi;

import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.TimeUnit;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio route over Bluetooth A2DP with a connected head unit (the stand-in): when the
 * phone's Bluetooth audio drops (AUDIO_BECOMING_NOISY), CustomAudioManager asks the car to release
 * A2DP (P2C RELEASE_BT_A2DP 0x20210); when music resumes (MusicService asks the link, as here) the
 * car is asked to take A2DP (P2C ACQUIRE_BT_A2DP 0x20200) only while A2DP is connected.
 * Music by voice (speech works while a car is linked): "播放本地音乐" (play local music)
 * reaches SlaverNewMusic, the music skill that SpeechBridge hands recognised speech to; it answers
 * with its spoken reply, and its action plays the phone's local songs (the media store of
 * LocalMusicTest) in the music service. Without storage access the skill asks for it instead.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitAudioTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HeadUnitStandIn hu;
    private Application app;

    @Before
    public void linkUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null); // it keeps an earlier test's app
        ReflectionHelpers.setStaticField(CustomAudioManager.class, "manager", null);
        MusicServiceManager.get().unBindService();
        ReflectionHelpers.setStaticField(MusicPlayingManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "localMusicController", null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-AUDIO-1"));
    }

    /** Ends the link as the app does (PXCForCar.release, threads joined, PXCService.release). */
    @After
    public void linkDown() throws InterruptedException {
        MusicServiceManager.get().unBindService();
        CustomAudioManager.get().destroy();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
        // the voice skill's library scan (on the app's pool) ends, and its result, kept for 30 s,
        // goes: the next test scans its own
        LocalMusicDispatcher voiceLibrary = ReflectionHelpers.getStaticField(LocalMusicDispatcher.class, "sInstance");
        for (int i = 0; i < 100 && voiceLibrary != null && !ReflectionHelpers.<Boolean>getField(voiceLibrary, "mLocalMusicInited"); i++) {
            Thread.sleep(50);
        }
        ReflectionHelpers.setStaticField(LocalMusicDispatcher.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "mAudioAlbumList", null);
        ReflectionHelpers.setStaticField(LocalMusicController.class, "localMusicController", null);
    }

    @Test
    public void bluetoothAudioDropReleasesA2dpAndResumeAcquiresIt() throws Exception {
        CustomAudioManager.get().initContext(app);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the car is asked to release A2DP", hu.awaitP2C(0x20210, 5000));

        PXCForCar car = PXCService.getInstance(app).getPXCForCar();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_DISCONNECTED);
        car.sendAcquireBtA2dpCommand("resume play music", MusicPlayerStatusManager.isOriginalPlaying());
        assertNull("no A2DP: nothing is asked", hu.awaitP2C(0x20200, 500));

        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        car.sendAcquireBtA2dpCommand("resume play music", MusicPlayerStatusManager.isOriginalPlaying());
        assertNotNull("the car is asked to take A2DP", hu.awaitP2C(0x20200, 5000));
    }

    private static SRData said(String text) {
        SRData data = new SRData();
        data.setRawText(text);
        SRData.ASR_Result result = new SRData.ASR_Result();
        result.setFocus("music");
        result.setResultObject(new SRData.ResultObject());
        data.setResult(result);
        return data;
    }

    @Test
    public void playLocalMusicBySpeech() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        File song = new File(tmp.newFolder("Music"), "road.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) { out.write(new byte[200 * 1024]); }
        LocalMusicTest.MediaStoreProvider.path = song.getAbsolutePath();
        Robolectric.setupContentProvider(LocalMusicTest.MediaStoreProvider.class, "media");
        MusicServiceManager.get().bindService(app);
        MusicPlayingManager.get().getMusicPlaying();
        MusicUtils.checkInitLocalAudioList(); // the library scan, as the music page runs it

        VoiceSlaver.ProcessResult result = new SlaverNewMusic(app).process(said("播放本地音乐"), false);
        assertEquals(VoiceSlaver.ProcessResultCode.Succeed, result.getResult());
        assertTrue(result.getTTS().length() > 0);
        result.doAction();
        boolean playing = false;
        for (int i = 0; i < 100 && !playing; i++) { // the action plays 200 ms later, on the app's pool
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the clock moves on, so delayed work runs
            playing = MusicServiceManager.get().isPlaying("local");
        }
        assertTrue("the local song plays", playing);
        assertEquals(song.getAbsolutePath(), MusicServiceManager.get().getCurrentAudioInfo("local").getPlay_url());
    }

    /**
     * "后一首" (next song) understood as a track command without a name: the skill answers (here,
     * with no local song playing, that there is no music to skip).
     */
    @Test
    public void nextSongBySpeechWithoutName() {
        MusicServiceManager.get().bindService(app);
        MusicPlayingManager.get().getMusicPlaying();
        SRData next = said("后一首");
        next.getResult().getResultObject().setCategory(app.getString(R.string.speech_cmd_category_track));
        VoiceSlaver.ProcessResult result = new SlaverNewMusic(app).process(next, false);
        assertEquals(VoiceSlaver.ProcessResultCode.Exit, result.getResult());
        assertEquals(app.getString(R.string.exception_music_not_available), result.getTTS());
    }

    /** "Single loop" said while local music is the source switches the mode, and nothing else is asked. */
    @Test
    public void singleLoopBySpeechSwitchesTheLocalMode() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        MusicPlayingManager.get().getMusicPlaying().setCurrentMusicType("local");
        SRData loop = said(app.getString(R.string.speech_cmd_music_sin_loop));
        SRData.Action play = new SRData.Action();
        play.setOperation("play");
        loop.getResult().setAction(play);
        VoiceSlaver.ProcessResult result = new SlaverNewMusic(app).process(loop, false);
        assertEquals(String.format(app.getString(R.string.speech_music_mode_switch),
                app.getString(R.string.speech_cmd_music_sin_loop)), result.getTTS());
    }

    @Test
    public void withoutStorageAccessTheSkillAsksForIt() {
        VoiceSlaver.ProcessResult result = new SlaverNewMusic(app).process(said("播放本地音乐"), false);
        assertEquals(VoiceSlaver.ProcessResultCode.Succeed, result.getResult());
        assertEquals("asked to open it on the phone, as the car is linked",
                app.getString(R.string.please_open_rw_storage_permission_on_phone_13), result.getTTS());
        assertFalse(MusicServiceManager.get().isPlaying("local"));
    }
}
