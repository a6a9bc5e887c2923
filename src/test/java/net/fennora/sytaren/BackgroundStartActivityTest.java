package net.fennora.sytaren;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a phone app for the head unit goes through BackgroundStartActivity's transparent hop. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStartActivityTest {

    private static final String MUSIC = "com.example.music";

    @Test
    public void opensTheAppsLaunchIntentInItsOwnTaskAndFinishes() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(MUSIC, MUSIC + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        Intent opened = hop(MUSIC);

        assertEquals(main, opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Opened by package name alone, the app gets its launch intent's own action, as a launcher tap gives it. */
    @Test
    public void theLaunchIntentKeepsItsMainAction() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(MUSIC, MUSIC + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        assertEquals(Intent.ACTION_MAIN, hop(MUSIC).getAction());
    }

    @Test
    public void anAppWithoutLaunchIntentOpensNothing() {
        assertNull(hop("com.example.absent"));
    }

    private static Intent hop(String packageName) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundStartActivity.launch(host, packageName);
        Intent toHop = shadowOf(host).getNextStartedActivity();
        assertEquals(BackgroundStartActivity.class.getName(), toHop.getComponent().getClassName());
        BackgroundStartActivity hop = Robolectric.buildActivity(BackgroundStartActivity.class, toHop).setup().get();
        assertTrue(hop.isFinishing());
        return shadowOf(hop).getNextStartedActivity();
    }
}
