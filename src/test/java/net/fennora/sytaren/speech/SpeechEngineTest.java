package net.fennora.sytaren.speech;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.engine.EngineSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 42: on app launch EngineSwitcher asks EngineManager for the iFlytek engine, which it loads
 * by reflection (both engine classes are in the build), and the engine's TTS is then at hand.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechEngineTest {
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
}
