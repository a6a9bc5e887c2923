package net.fennora.sytaren.phone;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The phone's signal, given to the link by the host app (EcManager.sendPhoneSignal), goes
 * to a head unit whose client info says it shows it, as P2C JSON_STRING (0x20160)
 * {"phoneSignal":"level,total"}; a head unit that doesn't say so gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignalToHeadUnitTest {
    private HeadUnitStandIn hu;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
    }

    private void linkUp(boolean showsSignal) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        String info = HeadUnitStandIn.clientInfo("HU-STANDIN-55");
        if (showsSignal) info = info.substring(0, info.length() - 1) + ",\"supportPhoneSignal\":true}";
        HeadUnitRequestsTest.joinHeadUnit(hu, info);
    }

    @Test
    public void signalReachesTheHeadUnitThatShowsIt() throws Exception {
        linkUp(true);
        EcManager.getManager().sendPhoneSignal(3, 5);
        HeadUnitStandIn.Frame signal = hu.awaitP2C(0x20160, 5000);
        assertNotNull("the signal reaches the head unit", signal);
        assertEquals("3,5", new JSONObject(signal.text()).getString("phoneSignal"));
    }

    @Test
    public void headUnitWithoutSignalSupportGetsNone() throws Exception {
        linkUp(false);
        EcManager.getManager().sendPhoneSignal(4, 5);
        assertNull(hu.awaitP2C(0x20160, 1500));
    }
}
