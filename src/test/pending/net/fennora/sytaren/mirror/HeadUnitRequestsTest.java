package net.fennora.sytaren.mirror;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ecsdk.DisplayService;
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

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests of the head unit (the stand-in on this machine) that DisplayService, the link's
 * callback as EcManager sets it up, answers: the app launcher's page list and icons (job 22), the
 * car's night mode (job 56) and its network check before it uses the phone's internet (job 61).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitRequestsTest {
    private HeadUnitStandIn hu;
    private DisplayService display;

    @Before
    public void linkUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ThemeManager.get().init(app, null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        display = new DisplayService();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        hu.openControl();
        assertEquals(HeadUnitStandIn.CLIENT_INFO + 1, hu.send(HeadUnitStandIn.CLIENT_INFO, HeadUnitStandIn.clientInfo("HU-STANDIN-3")).cmd);
        hu.openReverse();
    }

    @After
    public void linkDown() throws InterruptedException {
        if (hu != null) hu.close();
        PXCService link = PXCService.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && link.getPXCForCar().isConnecting(); i++) Thread.sleep(50);
        display.onDestroy();
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
    }

    @Test
    public void headUnitGetsThePhonesPagesAndTheirIcons() throws Exception {
        assertEquals(0x10611, hu.send(0x10610, null).cmd);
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

    @Test
    public void carNightModeSetsTheCarThemeAndNetworkCheckIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0x10201, hu.send(0x10200, "{\"night\":true}").cmd);
        assertEquals(ThemeMode.DARK, ThemeSetting.getCarThemeMode(app));
        assertEquals(0x10201, hu.send(0x10200, "{\"night\":false}").cmd);
        assertEquals(ThemeMode.LIGHT, ThemeSetting.getCarThemeMode(app));
        assertEquals("a bad report is refused", 0x80000000, hu.send(0x10200, "{night").cmd);

        HeadUnitStandIn.Frame net = hu.send(0x10410, null);
        assertEquals(0x10411, net.cmd);
        assertTrue(new JSONObject(net.text()).has("status"));
    }
}
