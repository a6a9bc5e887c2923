package com.galrevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrevan.ite.Main2Activity;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second screen link, entered as the main app enters it: EryaSDK.init, then startConnect. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLinkStartTest {

    @Test
    public void startConnectOpensTheLinkScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // External storage is mounted before init, in the same order every link test uses.
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);

        // startConnect starts the link screen from the host activity.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
        Main2Activity link = Robolectric.buildActivity(Main2Activity.class, started).setup().get();
        assertFalse(link.isFinishing());
    }

    @Test
    public void releaseFromTheHostAppTearsTheLinkDown() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);
        Main2Activity link = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        EryaSDK.release();
        // Idle so the teardown that release posts to the main looper runs before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the link fragment's release and the screen's finish are expected.
        assertTrue(link.linkFragment.released);
        assertTrue(link.isFinishing());
    }
}
