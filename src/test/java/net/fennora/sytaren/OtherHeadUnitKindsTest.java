package net.fennora.sytaren;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;

/**
 * Other head-unit kinds on the phone's control port 10922, each on its own pipe: the
 * rear-view mirror unit (PXCForRV, 0x30000) and the instrument MCU (PXCForMCULite, 0x01080000);
 * the stand-in on this machine plays the unit. Needs port 10922 free.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherHeadUnitKindsTest {
    private HeadUnitStandIn rv;

    @After
    public void tearDown() throws InterruptedException {
        if (rv != null) rv.close();
        PXCService link = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
        if (link == null) return;
        List<Thread> ctrl = new ArrayList<>(ReflectionHelpers.<Collection<Thread>>getField(link.getPXCForRV(), "mCtrlThreads"));
        ctrl.addAll(ReflectionHelpers.<Collection<Thread>>getField(link.getPXCForMCULite(), "mCtrlThreads"));
        HeadUnitRequestsTest.releasePairThreads(link);
        link.release();
        for (Thread t : ctrl) t.join(5000);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        net.fennora.sytaren.utils.ChannelUtil.clearCacheLinkChannel(); // the MCU's channel, kept by this test's app
    }

    /** The phone listens on 10922; the unit opens its pipe there and gets the phone's ack. */
    private PXCService openPipe(int pipe) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        PXCService link = PXCService.getInstance(app);
        link.startListener(true);
        rv = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitStandIn.Frame ack = null;
        for (int i = 0; i < 50 && ack == null; i++) {
            try {
                ack = rv.openControl(pipe);
            } catch (java.io.IOException notYetListening) {
                Thread.sleep(100);
            }
        }
        assertEquals(pipe + 1, ack.cmd);
        return link;
    }

    /** The rear-view unit reports its version and control type (RVINFO 0x30050); a short one is refused. */
    @Test
    public void rearViewUnitOpensItsPipeAndReportsItsInfo() throws Exception {
        PXCService link = openPipe(0x30000);

        byte[] info = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(4100).putInt(2).array();
        assertEquals(0x30051, rv.send(0x30050, info).cmd);
        PXCForRV unit = link.getPXCForRV();
        assertEquals(4100, unit.getVersion());
        assertEquals(2, unit.getControlType());

        // a short RVINFO is refused with the link's error reply, and the unit's info stays
        HeadUnitStandIn.Frame err = rv.send(0x30050, new byte[4]);
        assertEquals(0x80000000, err.cmd);
        assertEquals(0x80000001, new JSONObject(err.text()).getInt("code"));
        assertEquals(4100, unit.getVersion());
    }

    /** The instrument MCU sends its protobuf CLIENT_INFO (0x01080010); the phone answers as an Android phone and keeps its HUID. */
    @Test
    public void instrumentMcuIsAnsweredAndRemembered() throws Exception {
        PXCService link = openPipe(0x01080000);
        byte[] info = ECTinyPlus.ClientInfo.newBuilder().setSdkVersion("2.0").setProtoVersion("1").setChannel(0)
                .setFlavor(0).setHuid("MCU-STANDIN-1").setUuid("MCU-STANDIN-1-uuid").build().toByteArray();
        HeadUnitStandIn.Frame reply = rv.send(0x01080010, info);
        assertEquals(0x01080011, reply.cmd);
        assertEquals(ECTinyPlus.ClientInfoRly.PhoneType.ANDROID, ECTinyPlus.ClientInfoRly.parseFrom(reply.payload).getPhoneType());
        assertEquals("MCU-STANDIN-1", link.getPXCForMCULite().getClientInfo().getHUID());
        assertEquals("MCU-STANDIN-1", SpUtil.getCarHuid(RuntimeEnvironment.getApplication()));
    }
}
