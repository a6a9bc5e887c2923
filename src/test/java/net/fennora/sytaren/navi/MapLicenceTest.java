package net.fennora.sytaren.navi;

import android.app.Application;
import android.os.Looper;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.AMapMotoLicenseUtil;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map licence of a head unit: the route page binds the moto licence before it plans
 * (MirrorRouteDriver calls NaviDataManager.setupBinding). The link's server (a licence server: its
 * stand-in always refuses) refuses the connected head unit's AMap key, and no type is kept; with no
 * head unit yet, nothing is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLicenceTest {
    private final EcApiServer api = new EcApiServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", api.start());
        NaviDataManager.get().init(app, KeyConfig.get().getNaviMode());
    }

    @After
    public void tearDown() {
        NaviDataManager.get().destroy();
        // AMap's licence manager keeps this test's app
        com.amap.apis.utils.core.license.LicenseManager.instance = null;
        api.stop();
        System.clearProperty("fennora.server");
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
    }

    /** Runs the binding as the route page does; returns the failure "code message" or "ok". */
    private static String bind() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        NaviDataManager.get().setupBinding(new AMapMotoLicenseUtil.OnBindingCallBack() {
            @Override public void onBinding() { }
            @Override public void onSuccess() { result.complete("ok"); }
            @Override public void onFailure(int code, String message) { result.complete(code + " " + message); }
        });
        for (int i = 0; i < 500 && !result.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void headUnitIsRefusedAndNoHeadUnitAsksNothing() throws Exception {
        SpUtil.setCarHuid(app, "");
        assertEquals(AMapMotoLicenseUtil.ERROR_CODE_MOTO_NEED_CONNECT + " " + app.getString(R.string.ec_moto_connect_first), bind());
        assertTrue(api.amapKeyRequests.isEmpty());

        SpUtil.setCarHuid(app, "HU-0043");
        assertTrue(bind().startsWith("3040 "));
        assertEquals(1, api.amapKeyRequests.size());
        assertEquals("HU-0043", api.amapKeyRequests.get(0).get("device_id").getAsString());
        assertEquals(0, NaviDataManager.get().getBindDeviceType());
    }
}
