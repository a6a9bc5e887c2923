package net.fennora.sytaren.ec;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.system.EcDebugActivity;
import net.fennora.sytaren.utils.L;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link's debug console and logs, and the link's stop, after the main app's
 * pre-init (refused: no SDK licence file) and the home's EcManager.init: the debug page opens by
 * its broadcast, its switches turn on the app log and the mDNS log that jmdns writes through SLF4J
 * (bound to CBLogger); then the main app's EasyConnectUtil.destroyEc stops the link although the
 * twin space never started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcHeadUnitRefusalTest.NoP2p.class)
public class EcDebugPageAndStopTest {

    /** The Wi-Fi Direct scanner keeps the P2P manager of the test that made it: this test's shadow needs its own. */
    @org.junit.Before
    public void forgetScanner() {
        ReflectionHelpers.setStaticField(net.fennora.sytaren.common.base.WifiDirectScanner.class, "mInstance", null);
    }

    @After
    public void tearDown() throws InterruptedException {
        DebugManager.get().setWriteMDNSLog(false);
        DebugManager.get().setWriteLog(false);
        EcManager.getManager().stopPXC();
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
        net.fennora.sytaren.HeadUnitDiscoveryTest.stopMdns(); // the stop makes MDNSClient and its thread when none was
        net.fennora.sytaren.mirror.HeadUnitRequestsTest.endLink(null);
    }

    @Test
    public void debugPageTurnsOnTheMdnsLogAndTheLinkStopsWithoutTwinSpace() {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, "");
        } catch (RuntimeException refusedWithoutLicenceFile) {
            // expected here: see EcStartTest
        }
        EcManager ec = EcManager.getManager();
        ec.init();

        ec.startDebugPage();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EcDebugActivity.class.getName(), started.getComponent().getClassName());

        EcDebugActivity page = Robolectric.buildActivity(EcDebugActivity.class, started).setup().get();
        checkBoxOf(page.findViewById(net.fennora.sytaren.ec.R.id.item_app_log)).performClick();
        checkBoxOf(page.findViewById(net.fennora.sytaren.ec.R.id.item_mdns_log)).performClick();
        assertTrue(L.isDebug());
        assertTrue(DebugManager.get().isEnableMdnsLog());
        Logger mdnsLog = LoggerFactory.getLogger("javax.jmdns.impl.JmDNSImpl");
        assertEquals("org.slf4j.impl.CBLogger", mdnsLog.getClass().getName());
        assertTrue(mdnsLog.isDebugEnabled());
        checkBoxOf(page.findViewById(net.fennora.sytaren.ec.R.id.item_mdns_log)).performClick();
        assertFalse(mdnsLog.isDebugEnabled());

        // The main app leaves the link: the twin space was never started, and the stop goes through.
        EasyConnectUtil.Companion.destroyEc();
        assertEquals(2, ec.getEcStatus());
        assertNull(ReflectionHelpers.getStaticField(net.fennora.sytaren.system.EcDebugReceiver.class, "sReceiver"));
    }

    private static CheckBox checkBoxOf(View item) {
        if (item instanceof CheckBox) return (CheckBox) item;
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                CheckBox box = checkBoxOf(((ViewGroup) item).getChildAt(i));
                if (box != null) return box;
            }
        }
        return null;
    }
}
