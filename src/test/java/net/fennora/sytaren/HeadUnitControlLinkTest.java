package net.fennora.sytaren;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.CmdBaseHead;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ParallelConnect;
import net.fennora.sytaren.sdk_communication.Status;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The control link in the order it runs: the phone tries the head unit at its cached
 * address (ParallelConnect, discovery port 10930), then the head unit connects to the phone's
 * control port 10922 (PXCService), opens the control pipe and sends its CLIENT_INFO; the phone's
 * own handlers answer. The head unit is the stand-in on this machine (127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitControlLinkTest {
    private HeadUnitStandIn hu;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
    }

    @Test
    public void headUnitIsTakenAndItsClientInfoAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);

        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        hu.startDiscovery(10930, true);
        ParallelConnect.INSTANCE.saveDevice("HU-STANDIN-1", "127.0.0.1");
        ParallelConnect.INSTANCE.init(null);
        ParallelConnect.INSTANCE.tryConnectCachedDevices();
        HeadUnitStandIn.Frame hello = hu.discoveryRequests.get(0);
        assertEquals(HeadUnitStandIn.MDNS_REQUEST, hello.cmd);
        assertEquals(app.getPackageName(), new JSONObject(hello.text()).getString("packageName"));

        assertEquals(HeadUnitStandIn.CTRL_PIPE + 1, hu.openControl().cmd);

        HeadUnitStandIn.Frame reply = hu.send(HeadUnitStandIn.CLIENT_INFO, HeadUnitStandIn.clientInfo("HU-STANDIN-1"));
        assertEquals(HeadUnitStandIn.CLIENT_INFO + 1, reply.cmd);
        assertEquals("Android", new JSONObject(reply.text()).getString("phoneType"));
        assertEquals("HU-STANDIN-1", SpUtil.getCarHuid(app));

        // A command the phone has no handler for is refused, and the link stays up.
        HeadUnitStandIn.Frame unknown = hu.send(0x10FF0, (String) null);
        assertEquals(0x80000010, unknown.cmd);
        assertEquals(0x70000001, hu.send(0x70000000, (String) null).cmd);

        // Keep-alive the other way: on the reverse pipe, the idle phone sends its heartbeat (every 2 s).
        assertEquals(HeadUnitStandIn.REVERSE_PIPE + 1, hu.openReverse().cmd);
        assertNotNull(hu.awaitP2C(0x70000000, 10000));
    }

    /**
     * A control pipe reads every frame into one CmdBaseHead, whose payload buffer only grows: a
     * short frame after a long one takes its own payload only, and the frame behind it stays whole.
     */
    @Test
    public void shortFrameAfterALongOneLeavesTheNextFrameWhole() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        HeadUnitStandIn.writeFrame(wire, 0x10FF0, new byte[10000]);
        HeadUnitStandIn.writeFrame(wire, 0x10FF1, "short".getBytes(StandardCharsets.UTF_8));
        HeadUnitStandIn.writeFrame(wire, 0x10FF2, "next".getBytes(StandardCharsets.UTF_8));
        CmdBaseHead head = new CmdBaseHead();
        head.setInputStream(new ByteArrayInputStream(wire.toByteArray()));

        assertEquals(Status.OK, head.read());
        assertEquals(Status.OK, head.read());
        assertEquals("short", new String(head.getByteData(), 0, head.getByteDataLength(), StandardCharsets.UTF_8));
        assertEquals(Status.OK, head.read());
        assertEquals(0x10FF2, head.getCmdType());
        assertEquals("next", new String(head.getByteData(), 0, head.getByteDataLength(), StandardCharsets.UTF_8));
    }
}
