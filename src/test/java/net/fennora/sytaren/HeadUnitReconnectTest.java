package net.fennora.sytaren;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcHeadUnitRefusalTest;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ParallelConnect;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Reconnect: a head unit linked over Wi-Fi (transport 2) drops; the phone's own path
 * (PXCForCar's disconnect → DisplayService → EcManager.onPxcDisconnected → MDNSClient's restarted
 * discovery → ParallelConnect) greets it again at the cached address, and the head unit links again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcHeadUnitRefusalTest.NoP2p.class)
public class HeadUnitReconnectTest {
    private HeadUnitStandIn hu;
    private HeadUnitStandIn back;
    private DisplayService display;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        if (back != null) back.close();
        HeadUnitRequestsTest.endLink(display);
        HeadUnitDiscoveryTest.stopMdns(); // the link's end restarts discovery too
        ParallelConnect.INSTANCE.clearAllDevices();
        ParallelConnect.INSTANCE.resetConnectedFlag(); // the round stays "started" until a reverse pipe ends
    }

    @Test
    public void droppedHeadUnitIsGreetedAtItsCachedAddressAndLinksAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(MDNSClient.class, "sInstance", null);
        PXCService.getInstance(app).startListener(true);
        display = new DisplayService(); // the link's callback, as EcManager.init sets it up
        String info = HeadUnitStandIn.clientInfo("HU-RECONNECT-1").replace("\"transportType\":1", "\"transportType\":2");
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, info);
        // the address the last link left in the cache (MediaProjectService.saveConnectedDeviceInfo)
        ParallelConnect.INSTANCE.saveDevice("HU-RECONNECT-1", "127.0.0.1");

        // the head unit drops, and is back on its discovery port
        back = new HeadUnitStandIn("127.0.0.1", 10922);
        back.startDiscovery(10930, true);
        hu.close();
        // the link's handlers wait on the Android clock, the heartbeat and the sockets on the real one
        for (int i = 0; i < 300 && back.discoveryRequests.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the phone greets the dropped head unit again", back.discoveryRequests.isEmpty());
        HeadUnitStandIn.Frame hello = back.discoveryRequests.get(0);
        assertEquals(HeadUnitStandIn.MDNS_REQUEST, hello.cmd);
        assertEquals(app.getPackageName(), new JSONObject(hello.text()).getString("packageName"));

        // accepted, the head unit links again and the phone takes it
        assertEquals(HeadUnitStandIn.CTRL_PIPE + 1, back.openControl().cmd);
        assertEquals(HeadUnitStandIn.CLIENT_INFO + 1, back.send(HeadUnitStandIn.CLIENT_INFO, info).cmd);
    }
}
