package net.fennora.sytaren.system;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.system.fragment.SettingsNewFragment;
import net.fennora.sytaren.system.fragment.personal.PersonalCenterFragment;
import net.fennora.sytaren.system.view.StandardSettingView;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job "settings" of the link: the settings page as the personal centre opens it (its settings row), its
 * sections inflated off the main thread, and a switch of the standard section stored in the link's preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSettingsTest {
    private ActivityController<LinkAccountTest.PageHost> host;

    @After
    public void tearDown() {
        LinkAccountTest.PageHost.end(host);
        ((java.util.concurrent.atomic.AtomicBoolean) ReflectionHelpers.getField(EcManager.getManager(), "initialized")).set(false);
    }

    @Test
    public void settingsPageStoresTheQQMusicSyncSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            EcManager.getManager().preInit(app, ""); // as MotorcycleApp does; refused (no SDK licence file, see EcStartTest)
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(LinkAccountTest.PageHost.class).setup();
        ActivityBridge.getImpl().addFragment(new PersonalCenterFragment()); // as the home title's avatar does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap, not a double tap
        ActivityBridge.getImpl().getTopFragment().getView().findViewById(R.id.rl_system_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ActivityBridge.getImpl().getTopFragment() instanceof SettingsNewFragment);
        View page = ActivityBridge.getImpl().getTopFragment().getView();
        waitFor(() -> page.findViewById(R.id.standard_setting) != null);
        assertTrue(page.findViewById(R.id.standard_setting) instanceof StandardSettingView);

        CheckBox sync = page.findViewById(R.id.cb_auto_sync_qqmusic);
        assertFalse(sync.isChecked());
        sync.performClick();
        assertTrue(SpUtil.getBoolean(app, "isAutoConnectQQMusic", false));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
