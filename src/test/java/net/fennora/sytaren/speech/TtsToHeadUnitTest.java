package net.fennora.sytaren.speech;

import android.Manifest;
import android.app.Application;
import android.speech.tts.TextToSpeech;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.slaver.SlaverCMDS;
import net.fennora.sytaren.speech.engine.EngineSwitcher;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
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

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Speech on a head unit that shows the voice session itself (supportSpeechVrShowText). The car's
 * requests (spoken prompts, voice tips, its commands and their similar words) reach the speech through
 * DisplayService. A voice session:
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
    private DisplayService display;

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
        TTSPresenter.getPresenter(RuntimeEnvironment.getApplication()).release();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        SRData.resetSimilarSoundingWords();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A head unit that shows the voice session links up, and the phone's speech engine starts; withDisplay: the link's callback is DisplayService, as EcManager sets it up. */
    private Application linkUp(boolean withDisplay) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        PXCService.getInstance(app).startListener(true);
        if (withDisplay) display = new DisplayService();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        String info = HeadUnitStandIn.clientInfo("HU-STANDIN-1");
        HeadUnitRequestsTest.joinHeadUnit(hu, info.substring(0, info.length() - 1) + ",\"supportSpeechVrShowText\":true}");
        // The head unit asks for the phone's TTS/VR audio (C2P ENABLE_DOWNLOAD_PHONE_AUDIO).
        hu.send(0x10020, "{\"tts\":true,\"vr\":true,\"talkie\":true,\"music\":true}");
        EngineSwitcher.onAppLaunch(app);
        ShadowLooper.idleMainLooper();
        // The phone's text-to-speech service reports ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return app;
    }

    @Test
    public void voiceSessionAndItsPromptReachHeadUnit() throws Exception {
        Application app = linkUp(false);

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

    /** The car asks the phone to speak (C2P PLAY_CAR_TTS); the phone's TTS queue speaks it. */
    @Test
    public void carAsksThePhoneToSpeak() throws Exception {
        linkUp(true);
        assertEquals(0x104E1, hu.send(0x104E0, "{\"text\":\"前方有测速\",\"level\":2}").cmd);
        // the speech engine takes it as the prompt it speaks (its synthesiser here makes no sound)
        for (int i = 0; i < 60 && EngineManager.getTTS().getCurrentPlayEntry() == null; i++) idle();
        TTSPlayEntry spoken = EngineManager.getTTS().getCurrentPlayEntry();
        assertNotNull("the engine speaks the car's text", spoken);
        assertEquals("前方有测速", spoken.ttsContentHead());
    }

    /** The car asks for the voice tips (C2P QUERY_VR_TIPS) and gets the phone's (P2C VR_TIPS_RESULT). */
    @Test
    public void carGetsTheVoiceTips() throws Exception {
        linkUp(true);
        hu.send(0x10640, (String) null);
        HeadUnitStandIn.Frame tips = hu.awaitP2C(0x20350, 5000);
        assertNotNull("the tips reach the car", tips);
        JSONObject json = new JSONObject(tips.text());
        assertTrue(json.getInt("cnt") > 0);
        assertEquals(json.getInt("cnt"), json.getJSONArray("tips").length());
    }

    /**
     * The car registers its commands (C2P CAR_SUPPORT_CMDS) and a word that sounds like one
     * (C2P REGISTER_SIMILAR_SOUNDING_WORDS); a sentence heard with the similar word is read as the
     * command, and the car's command skill sends it to the car (P2C CAR_CMD).
     */
    @Test
    public void carCommandsAndTheirSimilarWords() throws Exception {
        Application app = linkUp(true);
        hu.send(0x10470, "{\"type\":0,\"cmds\":[{\"FunId\":\"window_open\",\"RegCmd\":\"打开车窗\"}]}");
        hu.send(0x10670, "[{\"mainWord\":\"车窗\",\"similarWords\":[\"车床\"]}]");
        SRData heard = SRData.parseFromXmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<nlp><rawtext>打开车床</rawtext></nlp>"))));
        assertEquals("打开车窗", heard.getRawText());
        heard.setResult(new SRData.ASR_Result());
        VoiceSlaver.ProcessResult result = new SlaverCMDS(app).process(heard, false);
        assertEquals(VoiceSlaver.ProcessResultCode.Succeed, result.getResult());
        result.doAction();
        HeadUnitStandIn.Frame cmd = hu.awaitP2C(0x20380, 5000);
        assertNotNull("the command reaches the car", cmd);
        assertEquals("window_open", new JSONObject(cmd.text()).getString("FunId"));
    }
}
