package net.fennora.sytaren.ec.protocol;

import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The host's custom protocol over a head-unit link (the stand-in on this machine), as
 * DisplayService (the link's callback) and EcManager.getCustomProtocolManager() join it: the head
 * unit's C2P CUSTOM_PROTOCOL (0x10600) reaches the host's callback with its sub-command and body,
 * and the host's data goes to the head unit as P2C CUSTOM_PROTOCOL (0x202F0) behind the 16-byte head.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomProtocolTest {
    private HeadUnitStandIn hu;
    private DisplayService display;

    @After
    public void linkDown() throws InterruptedException {
        EcManager.getCustomProtocolManager().setCustomProtocolCallback(null);
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
    }

    @Test
    public void customDataGoesBothWaysBetweenHostAndHeadUnit() throws Exception {
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        display = HeadUnitRequestsTest.linkHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-70"));

        LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        ICustomProtocolManager host = EcManager.getCustomProtocolManager();
        host.setCustomProtocolCallback((subCmd, data) -> received.add(new Object[]{subCmd, data}));

        // head unit -> host: sub-command 4, request 1, not a response (sequence 0), body "hello"
        byte[] head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(4).putInt(0).putInt(1).putInt(0).array();
        assertEquals(0x10601, hu.send(0x10600, new String(head, StandardCharsets.ISO_8859_1) + "hello").cmd);
        Object[] got = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("the host's callback gets the head unit's data", got);
        assertEquals(4, got[0]);
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) got[1]);

        // host -> head unit: even sub-commands go out, odd ones (replies) are refused
        assertFalse(host.sendCustomData(3, new byte[]{1}));
        assertTrue(host.sendCustomData(6, new byte[]{9, 8, 7}));
        HeadUnitStandIn.Frame sent = hu.awaitP2C(0x202F0, 5000);
        assertNotNull("the host's data reaches the head unit", sent);
        ByteBuffer p = ByteBuffer.wrap(sent.payload).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(6, p.getInt(0));
        assertTrue("a request number is set", p.getInt(8) > 0);
        assertArrayEquals(new byte[]{9, 8, 7}, Arrays.copyOfRange(sent.payload, 16, sent.payload.length));
    }
}
