package net.fennora.sytaren.ec;

import android.app.Application;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The head unit's control link after the main app's pre-init (refused: no SDK licence file), as the link's home
 * then starts the link. Needs the phone port 10922 free on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcHeadUnitRefusalTest.NoP2p.class)
public class EcHeadUnitRefusalTest {

    /** This machine has no Wi-Fi P2P radio: peer discovery answers "unsupported", and asked for its peers, it has none. */
    @Implements(WifiP2pManager.class)
    public static class NoP2p extends ShadowWifiP2pManager {
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
            if (l != null) l.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener l) {
            if (l != null) l.onPeersAvailable(new android.net.wifi.p2p.WifiP2pDeviceList());
        }

        @Implementation
        protected void stopPeerDiscovery(WifiP2pManager.Channel c, WifiP2pManager.ActionListener l) {
            if (l != null) l.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
        }
    }

    /** The Wi-Fi Direct scanner keeps the P2P manager of the test that made it; this test's shadow needs its own. */
    @org.junit.Before
    @After
    public void forgetScanner() {
        ReflectionHelpers.setStaticField(net.fennora.sytaren.common.base.WifiDirectScanner.class, "mInstance", null);
    }

    /**
     * The link's statics outlive the test: the home's start (EcManager.init: the debug page's
     * receiver, the display service...) is stopped as the main app stops it (EasyConnectUtil.destroyEc),
     * and its pre-init state goes back to how the test found it.
     */
    @After
    public void tearDown() throws InterruptedException {
        EcManager.getManager().onDestroy();
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
        net.fennora.sytaren.HeadUnitDiscoveryTest.stopMdns(); // the stop makes MDNSClient and its thread when none was
        net.fennora.sytaren.mirror.HeadUnitRequestsTest.endLink(null);
    }

    @Test
    public void headUnitIsRefusedAfterTheAppsPreInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, "");
        } catch (RuntimeException refusedWithoutLicenceFile) {
            // expected here: see EcStartTest
        }
        headUnitIsRefusedWithoutAValidKeyAndTheHostSeesNoLink();
    }

    /**
     * The control link as the link's home starts it (HomeBaseActivity: EcManager.init, startPXC) after
     * the main app's pre-init above: the head unit stand-in on this machine
     * opens the control pipe and sends CLIENT_INFO; with no valid SDK key the car is refused
     * (ERROR_FLAVOR sent back to the head unit) and the host never sees status 1.
     */
    private void headUnitIsRefusedWithoutAValidKeyAndTheHostSeesNoLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcManager ec = EcManager.getManager();
        ec.init();
        java.util.List<Integer> status = new java.util.concurrent.CopyOnWriteArrayList<>();
        ec.setEcStatusCallback(status::add);
        ec.startPXC();
        try (HeadUnitStandIn hu = new HeadUnitStandIn("127.0.0.1", 10922)) {
            HeadUnitStandIn.Frame ack = null;
            for (int i = 0; i < 50 && ack == null; i++) {
                try {
                    ack = hu.openControl();
                } catch (java.io.IOException notYetListening) {
                    Thread.sleep(100);
                }
            }
            assertEquals(HeadUnitStandIn.CTRL_PIPE + 1, ack.cmd);
            HeadUnitStandIn.Frame info = hu.send(HeadUnitStandIn.CLIENT_INFO, HeadUnitStandIn.clientInfo("HU-STANDIN-2"));
            assertEquals(0x80000000, info.cmd);
            assertEquals(0x80000006, new org.json.JSONObject(info.text()).getInt("code"));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ec.isPxcConnected());
            assertFalse(status.contains(1));
        } finally {
            net.fennora.sytaren.sdk_communication.PXCService.getInstance(app).stopListen();
        }
    }
}
