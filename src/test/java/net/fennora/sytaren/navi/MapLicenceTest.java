package net.fennora.sytaren.navi;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29, the map licence of a head unit: the route page binds the moto licence before it plans
 * (MirrorRouteDriver calls NaviDataManager.setupBinding). The link's server hands out the AMap
 * key granted to the connected head unit, and AMap's licence manager (its stand-in always refuses)
 * refuses it: the binding fails with the bind error, the rider is not licensed, and the granted
 * type is kept. A head unit without a key is refused by the server; with no head unit yet, nothing
 * is asked.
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
    public void grantedKeyIsRefusedByTheMapLicenceAndNotKept() throws Exception {
        SpUtil.setCarHuid(app, "HU-0042");
        api.grantAmapKey("HU-0042", "lic-77", 1);
        String result = bind();
        assertEquals(AMapMotoLicenseUtil.AMAP_CODE_BIND_SERVER_ERROR + " " + app.getString(R.string.ec_bmap_bind_fail), result);
        JsonObject asked = api.amapKeyRequests.get(0);
        assertEquals("HU-0042", asked.get("device_id").getAsString());
        assertFalse("not licensed after the refusal", NaviDataManager.get().isAuthMotoDriver());
        assertEquals("the granted type is kept for the route types", 1, NaviDataManager.get().getBindDeviceType());
        assertTrue(NaviDataManager.get().isBindDriver(1));
    }

    @Test
    public void headUnitWithoutKeyIsRefusedAndNoHeadUnitAsksNothing() throws Exception {
        SpUtil.setCarHuid(app, "");
        assertEquals(AMapMotoLicenseUtil.ERROR_CODE_MOTO_NEED_CONNECT + " " + app.getString(R.string.ec_moto_connect_first), bind());
        assertTrue(api.amapKeyRequests.isEmpty());

        SpUtil.setCarHuid(app, "HU-0043");
        assertTrue(bind().startsWith("3040 "));
        assertEquals(1, api.amapKeyRequests.size());
        assertEquals(0, NaviDataManager.get().getBindDeviceType());
    }
}
