package net.fennora.sytaren.speech;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineSwitcher;
import net.fennora.sytaren.speech.presenter.TTSPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertNotNull;

/**
 * Job 43: with the head unit connected, a spoken message (TTSPresenter entry) is synthesised by the
 * iFlytek engine and its audio stream is opened on the head unit (P2C AUDIO_START).
 */
@RunWith(RobolectricTestRunner.class)
public class TtsToHeadUnitTest {
    private HeadUnitStandIn hu;

    @After
    public void tearDown() {
        if (hu != null) hu.close();
        PXCService.getInstance(RuntimeEnvironment.getApplication()).stopListen();
    }

    @Test
    public void spokenMessageOpensAudioOnHeadUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        PXCService.getInstance(app).startListener(true);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        hu.openControl();
        hu.send(HeadUnitStandIn.CLIENT_INFO, HeadUnitStandIn.clientInfo("HU-STANDIN-1"));
        hu.openReverse();
        // The head unit asks for the phone's TTS/VR audio (C2P ENABLE_DOWNLOAD_PHONE_AUDIO).
        hu.send(0x10020, "{\"tts\":true,\"vr\":true,\"talkie\":true,\"music\":true}");

        EngineSwitcher.onAppLaunch(app);
        ShadowLooper.idleMainLooper();
        // The phone's text-to-speech service reports ready.
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        org.robolectric.Shadows.shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        for (int i = 0; i < 20; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        TTSPresenter.getPresenter(app).weChatSpeak("Turn left ahead");
        HeadUnitStandIn.Frame start = null;
        for (int i = 0; i < 50 && start == null; i++) {
            ShadowLooper.idleMainLooper();
            start = hu.awaitP2C(131216, 100);
        }
        assertNotNull(start);
    }
}
