package net.fennora.sytaren.speech;

import android.Manifest;
import android.app.Application;
import android.speech.tts.TextToSpeech;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.EngineSwitcher;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 43 and 44 on a head unit that shows the voice session itself (supportSpeechVrShowText):
 * a session opened for the car (VoiceStateProxy.initVoice, as VoiceBridgeImpl.showSpeechDialog
 * does) stops the car's music, IM and TTS streams (P2C AUDIO_INTERRUPT), turns the car's voice
 * status on (P2C VR_STATUS), and the prompt the phone speaks goes to the car as text (P2C
 * VR_TTS_TEXT); closing it turns the status off. The spoken audio itself is not checked:
 * Robolectric's TextToSpeech synthesises no sound, and the engine opens the car's TTS stream only
 * for sound it has.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsToHeadUnitTest {
    private HeadUnitStandIn hu;

    /**
     * VoicePresenter keeps the link it found when made, and the speech engine its text-to-speech
     * service: make them anew for this test.
     */
    @Before
    public void newPresenter() {
        ReflectionHelpers.setStaticField(VoicePresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(EngineManager.class, "sInstance", null);
    }

    @After
    public void tearDown() throws InterruptedException {
        VoiceStateProxy.get().destroyVoice();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void voiceSessionAndItsPromptReachHeadUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        PXCService.getInstance(app).startListener(true);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        hu.openControl();
        String info = HeadUnitStandIn.clientInfo("HU-STANDIN-1");
        hu.send(HeadUnitStandIn.CLIENT_INFO, info.substring(0, info.length() - 1) + ",\"supportSpeechVrShowText\":true}");
        hu.openReverse();
        // The head unit asks for the phone's TTS/VR audio (C2P ENABLE_DOWNLOAD_PHONE_AUDIO).
        hu.send(0x10020, "{\"tts\":true,\"vr\":true,\"talkie\":true,\"music\":true}");
        EngineSwitcher.onAppLaunch(app);
        ShadowLooper.idleMainLooper();
        // The phone's text-to-speech service reports ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();

        VoiceStateProxy.get().initVoice(app, null);
        idle();
        assertEquals(3, new JSONObject(hu.awaitP2C(0x200E0, 3000).text()).getInt("type"));
        HeadUnitStandIn.Frame on = hu.awaitP2C(0x201F0, 3000);
        assertNotNull(on);
        assertTrue(new JSONObject(on.text()).getBoolean("status"));
        HeadUnitStandIn.Frame prompt = hu.awaitP2C(0x202E0, 3000);
        assertNotNull("the spoken prompt is shown on the car", prompt);
        String said = new JSONObject(prompt.text()).getString("text");
        assertTrue(said, Arrays.asList(app.getResources().getStringArray(R.array.speech_welcome)).contains(said));

        VoiceStateProxy.get().destroyVoice();
        idle();
        HeadUnitStandIn.Frame off = hu.awaitP2C(0x201F0, 3000);
        assertNotNull(off);
        assertFalse(new JSONObject(off.text()).getBoolean("status"));
    }
}
