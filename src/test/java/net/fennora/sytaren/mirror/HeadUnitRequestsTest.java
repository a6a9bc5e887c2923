package net.fennora.sytaren.mirror;

import android.app.Application;
import android.os.Looper;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests of the head unit (the stand-in on this machine) that DisplayService, the link's
 * callback as EcManager sets it up, answers: the app launcher's page list and icons, the
 * car's night mode and its network check before it uses the phone's internet.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitRequestsTest {
    private HeadUnitStandIn hu;
    private DisplayService display;

    @Before
    public void linkUp() throws Exception {
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        display = linkHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-3"));
    }

    /** Starts the link (startLink) and links the head unit to it (joinHeadUnit); the DisplayService is for endLink. */
    public static DisplayService linkHeadUnit(HeadUnitStandIn hu, String info) throws Exception {
        DisplayService display = startLink();
        joinHeadUnit(hu, info);
        return display;
    }

    /** Starts the link as the app does: port 10922 listening, DisplayService its callback (returned for endLink). */
    public static DisplayService startLink() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app, and so does QQ Music's helper, which
        // the page list asks (its app may be gone: no page list then)
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ThemeManager.get().init(app, null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        return new DisplayService();
    }

    /** The head unit joins the started link: its control pipe, its CLIENT_INFO (info) answered, then its reverse pipe. */
    public static void joinHeadUnit(HeadUnitStandIn hu, String info) throws Exception {
        hu.openControl();
        assertEquals(HeadUnitStandIn.CLIENT_INFO + 1, hu.send(HeadUnitStandIn.CLIENT_INFO, info).cmd);
        hu.openReverse();
    }

    @After
    public void linkDown() throws InterruptedException {
        if (hu != null) hu.close();
        endLink(display);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
    }

    /**
     * Ends the link as the app does: the car's pipes close (PXCForCar.release, as
     * EcSdkManager.disconnectEc) and their threads end, so the disconnect reaches the link's
     * callback; then the link stops (PXCService.release, as EcSdkManager.destroy: callback off, port
     * 10922 closed). The singleton keeps this test's Application, so it is dropped too; so is the
     * projection service made on this link, its video ports closed. Every head-unit test ends with it.
     */
    public static void endLink(DisplayService display) throws InterruptedException {
        PXCService link = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
        if (link == null) return;
        PXCForCar car = link.getPXCForCar();
        Thread reverse = ReflectionHelpers.getField(car, "mReverseServerCtrlExecuteConnection");
        List<Thread> ctrl = new ArrayList<>(ReflectionHelpers.<Collection<Thread>>getField(car, "mCtrlThreads"));
        car.release();
        if (reverse != null) reverse.join(5000);
        for (Thread t : ctrl) t.join(5000);
        if (display != null) display.onDestroy();
        releasePairThreads(link);
        // the link's late init on the first connect (PreInit.initLaterInitItems) started the TwinSpace app helper's threads
        net.fennora.sytaren.mirror.vm.VmMirrorAppHelper.getInstance().release();
        MediaProjectService projection = ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService");
        if (projection != null && ReflectionHelpers.getField(projection, "mPxcForCar") == car) {
            // the projection service made on this link keeps its pipes: the next link makes its own
            // (before the link goes: its port's accept thread asks for the link once more as it ends)
            HeadUnitProjectionTest.releaseVideoPorts(projection);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().endsWith("MediaProjectService$ServerCtrlThread") && ReflectionHelpers.getField(t, "this$0") == projection) t.join(5000);
            }
            ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
        }
        link.release();
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        // the link's end, seen by the display service, starts the head-unit search again
        if (display != null) net.fennora.sytaren.HeadUnitDiscoveryTest.stopMdns();
    }

    /** Each pair of the link (car, RV, LHU, VM, MCU...) keeps a thread for custom data, which PXCService.release leaves running. */
    public static void releasePairThreads(PXCService link) throws InterruptedException {
        for (java.lang.reflect.Field f : PXCService.class.getDeclaredFields()) {
            if (!net.fennora.sytaren.sdk_communication.PXCBasePair.class.isAssignableFrom(f.getType())) continue;
            net.fennora.sytaren.sdk_communication.PXCBasePair pair = ReflectionHelpers.getField(link, f.getName());
            if (pair == null) continue;
            android.os.HandlerThread custom = ReflectionHelpers.getField(pair.getCustomProtocolHandler(), "handlerThread");
            pair.getCustomProtocolHandler().release();
            if (custom != null) custom.join(5000);
        }
    }

    @Test
    public void headUnitGetsThePhonesPagesAndTheirIcons() throws Exception {
        assertEquals(0x10611, hu.send(0x10610, (String) null).cmd);
        HeadUnitStandIn.Frame pages = hu.awaitP2C(0x20320, 5000);
        assertNotNull("the page list reaches the head unit", pages);
        JSONObject json = new JSONObject(pages.text());
        JSONArray list = json.getJSONArray("list");
        assertEquals(list.length(), json.getInt("cnt"));
        assertTrue(list.length() > 0);
        JSONObject first = list.getJSONObject(0);
        assertEquals("built-in pages are marked installed", 3, first.getInt("installState"));
        assertTrue((first.getInt("type") & 0x200) != 0);

        assertEquals(0x10621, hu.send(0x10620, "{\"page\":[" + first.getInt("page") + "]}").cmd);
        HeadUnitStandIn.Frame icons = hu.awaitP2C(0x20330, 5000);
        assertNotNull("the icon of the asked page reaches the head unit", icons);
        assertTrue(icons.payload.length > 0);
    }

    /**
     * The head unit's launcher asks for a page (C2P SWITCH_TO_APP_PAGE) and the phone's page
     * dispatcher opens it: the phone-screen page (101) is reported open to the car (P2C PAGE_STATUS)
     * and queued for the car UI's next layer launch.
     */
    @Test
    public void headUnitOpensAPhonePage() throws Exception {
        assertEquals(0x103F1, hu.send(0x103F0, "{\"type\":101}").cmd);
        shadowOf(Looper.getMainLooper()).idle();
        HeadUnitStandIn.Frame status = hu.awaitP2C(0x20400, 5000);
        assertNotNull("the page status reaches the head unit", status);
        JSONObject json = new JSONObject(status.text());
        assertEquals(101, json.getInt("page"));
        assertEquals(1, json.getInt("status"));
        assertEquals(101, MirrorBasePresentation.getsLayerPage());
        MirrorBasePresentation.resetLaunchLayerPage();
    }

    @Test
    public void carNightModeSetsTheCarThemeAndNetworkCheckIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0x10201, hu.send(0x10200, "{\"night\":true}").cmd);
        assertEquals(ThemeMode.DARK, ThemeSetting.getCarThemeMode(app));
        assertEquals(0x10201, hu.send(0x10200, "{\"night\":false}").cmd);
        assertEquals(ThemeMode.LIGHT, ThemeSetting.getCarThemeMode(app));
        assertEquals("a bad report is refused", 0x80000000, hu.send(0x10200, "{night").cmd);

        HeadUnitStandIn.Frame net = hu.send(0x10410, (String) null);
        assertEquals(0x10411, net.cmd);
        assertTrue(new JSONObject(net.text()).has("status"));
    }
}
