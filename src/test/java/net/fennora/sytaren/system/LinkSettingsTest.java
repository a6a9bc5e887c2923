package net.fennora.sytaren.system;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.system.fragment.CommonInformationSettingFragment;
import net.fennora.sytaren.system.fragment.FixCardFragment;
import net.fennora.sytaren.system.fragment.NaviSettingFragment;
import net.fennora.sytaren.system.fragment.SettingsNewFragment;
import net.fennora.sytaren.system.fragment.personal.CustomKeyWordsFragment;
import net.fennora.sytaren.system.fragment.personal.PersonalCenterFragment;
import net.fennora.sytaren.system.fragment.personal.TPMSSettingFragment;
import net.fennora.sytaren.system.view.FennoraSettingView;
import net.fennora.sytaren.system.view.SmartHardwareSettingView;
import net.fennora.sytaren.system.view.StandardSettingView;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.PageSetting;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link's settings page as the personal centre opens it (its settings row): its three sections
 * inflated off the main thread, a switch of the standard section and the link section's codec choice stored in
 * the link's preferences, and the rows that open pages (the standard section's and the smart hardware section's
 * tyre pressure monitor).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSettingsTest {
    private ActivityController<LinkAccountTest.PageHost> host;

    @After
    public void tearDown() {
        LinkAccountTest.PageHost.end(host);
        ReflectionHelpers.setStaticField(CodecTypeUtil.class, "mCodecMode", CodecTypeUtil.CODEC_MODE_DEFAULT);
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
    }

    @Test
    public void settingsPageStoresASwitchAndOpensItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // as MotorcycleApp does; refused (no SDK licence file, see EcStartTest)
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(LinkAccountTest.PageHost.class).setup();
        ActivityBridge.getImpl().addFragment(new PersonalCenterFragment()); // as the home title's avatar does
        shadowOf(Looper.getMainLooper()).idle();
        tap(ActivityBridge.getImpl().getTopFragment().getView().findViewById(R.id.rl_system_settings));
        assertTrue(ActivityBridge.getImpl().getTopFragment() instanceof SettingsNewFragment);
        View page = ActivityBridge.getImpl().getTopFragment().getView();
        for (int i = 0; i < 200 && page.findViewById(R.id.smart_hardware_setting) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50); // the sections are inflated on the inflater's thread
        }
        assertTrue(page.findViewById(R.id.standard_setting) instanceof StandardSettingView);
        assertTrue(page.findViewById(R.id.fennora_setting) instanceof FennoraSettingView);
        assertTrue(page.findViewById(R.id.smart_hardware_setting) instanceof SmartHardwareSettingView);

        CheckBox sync = page.findViewById(R.id.cb_auto_sync_qqmusic);
        assertFalse(sync.isChecked());
        sync.performClick();
        assertTrue(SpUtil.getBoolean(app, "isAutoConnectQQMusic", false));
        // the link section's codec choice: stored, and the chosen one can't be chosen again
        View soft = page.findViewById(R.id.tv_soft);
        tap(soft);
        assertEquals(CodecTypeUtil.CODEC_MODE_SOFT, SpUtil.getInt(app, "CODED_MODE", CodecTypeUtil.CODEC_MODE_DEFAULT));
        assertFalse(soft.isEnabled());

        int[] rows = {R.id.v_fix_setting, R.id.v_information_setting, R.id.v_navi_setting, R.id.v_mvm_keywords, R.id.v_tpms_setting};
        Class<?>[] pages = {FixCardFragment.class, CommonInformationSettingFragment.class, NaviSettingFragment.class,
                CustomKeyWordsFragment.class, TPMSSettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            tap(page.findViewById(rows[i]));
            assertEquals(pages[i], ActivityBridge.getImpl().getTopFragment().getClass());
        }
    }

    @Test
    public void voiceWakeUpSwitchedOffStaysOffWhenTheSettingsReopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // refused, as in the test above
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(LinkAccountTest.PageHost.class).setup();
        try {
            // a fresh install: no stored row, so the switch shows on
            CheckBox wakeUp = openSettings().findViewById(R.id.cb_mvm);
            assertTrue(wakeUp.isChecked());
            wakeUp.performClick();
            assertFalse(wakeUp.isChecked());

            CheckBox reopened = openSettings().findViewById(R.id.cb_mvm);
            assertFalse(reopened.isChecked());
        } finally {
            // the speech engine's settings outlive the test
            net.fennora.sytaren.speech.engine.EngineManager.getSettings().setSpeechWakeup(true);
        }
    }

    /** Opens a settings page and waits for its sections, which are inflated on the inflater's thread. */
    private static View openSettings() throws InterruptedException {
        ActivityBridge.getImpl().addFragment(new SettingsNewFragment());
        shadowOf(Looper.getMainLooper()).idle();
        View page = ActivityBridge.getImpl().getTopFragment().getView();
        for (int i = 0; i < 200 && page.findViewById(R.id.cb_mvm) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return page;
    }

    /** The card order chosen on the fixed-card page (FixCardFragment) is the order the home then reads. */
    @Test
    public void cardOrderChosenOnTheFixCardPageIsKept() {
        List<IHomeType> order = new ArrayList<>(PageSetting.getHomeArray());
        Collections.reverse(order);
        PageSetting.getInstance().updatePosition(order); // as FixCardFragment.onBackPressed does
        assertEquals(order, PageSetting.getHomeArray());
    }

    /** A tap a second after the last one (the rows ignore double taps). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
