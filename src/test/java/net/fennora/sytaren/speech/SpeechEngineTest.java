package net.fennora.sytaren.speech;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.common.voice.record.Recorder;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.asr.IFlytekASR;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.EngineSwitcher;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.slaver.SlaverArithmetic;
import net.fennora.sytaren.speech.slaver.SlaverTime;
import net.fennora.sytaren.speech.utils.XmlUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On app launch EngineSwitcher asks EngineManager for the iFlytek engine, which it loads
 * by reflection (both engine classes are in the build), and the engine's TTS is then at hand; a
 * voice session then hears a phrase through the engine's recogniser (the platform's
 * SpeechRecognizer) and hands its text to the session's skills.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {
    /** Ends the session, the engine and their threads, and drops the singletons that keep this test's app. */
    @After
    public void tearDown() {
        VoiceStateProxy.get().destroyVoice();
        EngineManager manager = ReflectionHelpers.getStaticField(EngineManager.class, "sInstance");
        if (manager != null) {
            manager.release();
            ReflectionHelpers.<Handler>getField(manager, "switchHandler").getLooper().quitSafely();
        }
        ShadowLooper.idleMainLooper();
        MVWPresenter mvw = ReflectionHelpers.getStaticField(MVWPresenter.class, "instance");
        if (mvw != null) {
            ReflectionHelpers.<HandlerThread>getField(mvw, "mvwThread").quitSafely();
        }
        // the link the speech classes found (never connected) ends as EcSdkManager ends it
        PXCService link = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
        if (link != null) {
            link.getPXCForCar().release();
            link.release();
            MediaProjectService projection = ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService");
            if (projection != null && ReflectionHelpers.getField(projection, "mPxcForCar") == link.getPXCForCar()) {
                projection.getImageReaderThread().quit();
                ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
            }
        }
        ReflectionHelpers.setStaticField(EngineManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VoicePresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(MVWPresenter.class, "instance", null);
        ReflectionHelpers.setStaticField(IFlytekASR.class, "instance", null);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
    }

    @Test
    public void appLaunchLoadsIFlytekEngineByReflection() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        assertTrue(EngineManager.enableTxz());
        assertTrue(EngineManager.enableIFlytek());

        EngineSwitcher.onAppLaunch(app);
        ShadowLooper.idleMainLooper();

        assertEquals("net.fennora.sytaren.speech.iflytek.IFlytekEngine", EngineManager.getEngine().getClass().getName());
        assertTrue(EngineManager.isIFlytekStandard());
        assertFalse(EngineManager.isTxz());
        assertNotNull(EngineManager.getTTS());
        // A second launch keeps the running engine.
        Object engine = EngineManager.getEngine();
        EngineSwitcher.onPxcDisconnected(app);
        assertTrue(engine == EngineManager.getEngine());
    }

    /**
     * A session opened as the app opens it (VoiceStateProxy.initVoice) listens after its welcome
     * through the engine's recogniser; the heard "现在几点" reaches the time skill, registered as
     * SpeechBridge registers it (on the presenter's init-complete), whose answer (the time) the
     * phone then speaks. Before it, a no-match from the recogniser is answered as a failed action.
     */
    @Test
    public void heardTextReachesTheSkills() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the phone has a speech recognition service
        ComponentName recogniser = new ComponentName("com.example.recogniser", "com.example.recogniser.Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        EngineSwitcher.onAppLaunch(app);
        ShadowLooper.idleMainLooper();
        // the phone's text-to-speech service is ready and synthesises (the welcome) to its file
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();

        VoicePresenter.getPresenter().addOnInitComplete((presenter, source) -> presenter.addProcessor(new SlaverTime()));
        VoiceStateProxy.get().initVoice(app, null);

        SpeechRecognizer recognizer = null;
        for (int i = 0; i < 200 && (recognizer == null || shadowOf(recognizer).getLastRecognizerIntent() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        }
        assertNotNull("the engine's recogniser listens after the welcome", recognizer);
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());

        // nothing understood: the engine reports iFlytek's no-match (10015), which the session
        // answers as a failed action and listens again
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        String failed = app.getString(R.string.speech_action_failed);
        assertEquals(failed, awaitReply(tts, failed));
        for (int i = 0; i < 250 && !"Listening".equals(String.valueOf(ReflectionHelpers.<Object>getField(VoicePresenter.getPresenter(), "asrStatue"))); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        Bundle results = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add("现在几点");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        shadowOf(recognizer).triggerOnResults(results);
        String reply = awaitReply(tts, "现在时间");
        assertTrue("the time skill's answer is spoken: " + reply, reply != null && reply.startsWith("现在时间"));
    }

    /** With no car linked and nothing projected, the phone's wake-word recorder stays closed. */
    @Test
    public void noLocalRecordingWithoutALink() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        RecordManager.getManager().startRecorder(app);
        boolean open = Recorder.getRecorder().isRecordOpen();
        Recorder.getRecorder().stopRecorder();
        assertFalse(open);
    }

    /** A two-digit number heard in Chinese numerals reaches the arithmetic skill as one number. */
    @Test
    public void arithmeticSkillReadsTwoDigitChineseNumbers() {
        MainApplication.setInstance(RuntimeEnvironment.getApplication());
        SRData heard = XmlUtils.parseJsonContentToSRDAta("{\"intent\":{\"rc\":0,\"text\":\"二十×三\"}}");
        VoiceSlaver.ProcessResult result = new SlaverArithmetic().process(heard, false);
        assertEquals(VoiceSlaver.ProcessResultCode.TTS, result.getResult());
        assertEquals("60", result.getTTS());
    }

    /** An understood result whose intent carries no text still gives its domain to the skills. */
    @Test
    public void resultWithoutTextKeepsItsDomain() {
        MainApplication.setInstance(RuntimeEnvironment.getApplication());
        SRData heard = XmlUtils.parseJsonContentToSRDAta("{\"intent\":{\"rc\":0,\"service\":\"weather\"}}");
        assertEquals("weather", heard.getFocus());
    }

    /** The text the phone last spoke, once it starts with the given prefix (or after 5 s). */
    private static String awaitReply(ShadowTextToSpeech tts, String prefix) throws InterruptedException {
        String reply = null;
        for (int i = 0; i < 250 && (reply == null || !reply.startsWith(prefix)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            reply = tts.getLastSynthesizeToFileText();
        }
        return reply;
    }
}
