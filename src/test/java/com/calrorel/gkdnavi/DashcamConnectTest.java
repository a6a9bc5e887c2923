package com.calrorel.gkdnavi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrorel.camera.CameraFactory;
import com.calrorel.camera.hisi.preview.HisiPreViewActivity;
import com.calrorel.camera.mstar.preview.MstarPreviewActivity;
import com.calrorel.camera.novatek.preview.NovatekPreviewActivity;
import com.calrorel.camera.yizhi.preview.YizhiPreviewActivity;
import com.calrorel.gkdnavi.fragment.SimpleApplicationFragment;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.camera.bean.AuthenticationBean;
import com.calrorel.gkd.db.AuthenticationDao;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;
import stubs.server.LicenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub's camera tab: "connect" searches the camera on the Wi-Fi (a stand-in on this machine),
 * tells its chip, checks its licence and opens its preview. The licence server (a stand-in that
 * refuses every camera) is asked over mobile data only; offline a camera it refused before stays
 * closed, and an unknown one opens and is checked later.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamConnectTest {
    static final int CAMERA_PORT = 18091;
    private CameraServer camera;
    private LicenceServer licence;
    private FragmentActivity hub;

    private void start(CameraServer.Family family) throws Exception {
        camera = new CameraServer(family);
        // one fixed address: the camera modules build their URLs from it once
        System.setProperty("dashcam.host", camera.start(CAMERA_PORT));
        licence = new LicenceServer();
        System.setProperty("dashcam.license", licence.start(0));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            // as the host's Application does (MotorcycleApp.onCreate)
            BsdzApplication.init((Application) RuntimeEnvironment.getApplication());
        }
        // the rider agreed to the privacy policy on an earlier start
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_agree_protocol", true);
        // The hub's camera tab; hosted alone because the hub's album tab (Material TabLayout) does
        // not inflate on the test host.
        hub = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        hub.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SimpleApplicationFragment()).commitNow();
    }

    @After
    public void stop() {
        // the licence cache outlives the test (one database helper for the process): forget it
        String bssid = WifiUtil.getInstance().currentBssid(RuntimeEnvironment.getApplication());
        new AuthenticationDao().insertAuthentication(new AuthenticationBean(null, bssid, 0));
        // the Yizhi heartbeat thread sleeps on Robolectric's shared clock: stop it with its camera
        com.calrorel.camera.yizhi.YiZhiDvrManager.getInstance().stopHeartBeat();
        // the link ends as when the camera's Wi-Fi drops: the Hisi event port (9002) closes
        DeviceConnectManager.disconnect();
        camera.stop();
        licence.stop();
        System.clearProperty("dashcam.host");
        System.clearProperty("dashcam.license");
    }

    private SimpleApplicationFragment cameraTab() {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleApplicationFragment) return (SimpleApplicationFragment) f;
        }
        throw new AssertionError("no camera tab");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aCameraTheLicenceServerRefusedStaysClosedOffline() throws Exception {
        start(CameraServer.Family.YIZHI);
        // an earlier online check was refused (102) and cached for this camera's access point
        String bssid = WifiUtil.getInstance().currentBssid(RuntimeEnvironment.getApplication());
        new AuthenticationDao().insertAuthentication(new AuthenticationBean("CAM-STANDIN", bssid, 2));
        SimpleApplicationFragment tab = cameraTab();
        tab.getView().findViewById(R.id.tv_connect).performClick();

        waitFor(() -> hub.getString(R.string.devices_unauthorized).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.requests.contains("/app/getmediainfo"));
        assertEquals(-1, tab.product);
        assertEquals(hub.getString(R.string.devices_unauthorized), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void offlineTheYizhiCameraIsFoundAndItsPreviewOpens() throws Exception {
        start(CameraServer.Family.YIZHI);
        cameraTab().getView().findViewById(R.id.tv_connect).performClick();

        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals(13, CameraFactory.PRODUCT);
        assertEquals(YizhiPreviewActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(licence.queries.isEmpty());
    }

    @Test
    public void aNovatekCameraIsToldApartAndItsPreviewStarts() throws Exception {
        start(CameraServer.Family.NOVATEK);
        cameraTab().getView().findViewById(R.id.tv_connect).performClick();

        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(NovatekPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(camera.requests.contains("/?custom=1&cmd=3012"));
        assertEquals(2, CameraFactory.PRODUCT);

        // the preview asks the card state first, then brings recording up
        Robolectric.buildActivity(NovatekPreviewActivity.class, preview).setup();
        waitFor(() -> camera.requests.contains("/?custom=1&cmd=3024"));
    }

    @Test
    public void anMStarCameraIsToldApartByItsCardAndItsPreviewOpens() throws Exception {
        start(CameraServer.Family.MSTAR);
        cameraTab().getView().findViewById(R.id.tv_connect).performClick();

        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(MstarPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(camera.requests.contains("/cgi-bin/Config.cgi?action=get&property=Camera.Menu.SD0"));
        assertEquals(5, CameraFactory.PRODUCT);
    }

    @Test
    public void aHisiCameraIsToldApartAndItsPreviewRegistersThePhone() throws Exception {
        start(CameraServer.Family.HISI);
        cameraTab().getView().findViewById(R.id.tv_connect).performClick();

        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(HisiPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(14, CameraFactory.PRODUCT);
        // the preview syncs the clock and asks the camera to push its events to this phone
        ActivityController<HisiPreViewActivity> hisi = Robolectric.buildActivity(HisiPreViewActivity.class, preview).setup();
        waitFor(() -> camera.requests.contains("/cgi-bin/hisnet/client.cgi?&-operation=register&-ip=127.0.0.1"));
        assertTrue(camera.requests.stream().anyMatch(r -> r.startsWith("/cgi-bin/hisnet/setsystime.cgi?&-time=")));
        hisi.pause().stop().destroy();
    }
}
