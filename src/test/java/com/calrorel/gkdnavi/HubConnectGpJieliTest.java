package com.calrorel.gkdnavi;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calrorel.camera.CameraFactory;
import com.calrorel.camera.bean.AuthenticationBean;
import com.calrorel.camera.lingtong.preview.GPPreviewActivity;
import com.calrorel.camera.product.IGPCamera;
import com.calrorel.gkd.db.AuthenticationDao;
import com.calrorel.gkdnavi.fragment.SimpleApplicationFragment;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.jieli.running2.ui.activity.JieliPreviewActivity;
import com.jieli.running2.ui.service.CommunicationService;
import com.jieli.running2.ui.service.NetworkBindCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import generalplus.com.GPCamLib.CamWrapper;
import stubs.server.GpCameraServer;
import stubs.server.JieliCameraServer;
import stubs.server.LicenceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hub's camera tab when no web camera answers at the camera address: a GeneralPlus camera (a
 * stand-in on this machine) is reached on its command port, sends its menu and its live screen
 * opens; a Jieli camera (a stand-in) is connected by the Jieli service once the Wi-Fi network is
 * there, and its access grant opens its live screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HubConnectGpJieliTest {
    private final GpCameraServer gp = new GpCameraServer();
    private final JieliCameraServer jieli = new JieliCameraServer();
    private final LicenceServer licence = new LicenceServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private int closed;
    private ActivityController<FragmentActivity> hub;
    private ServiceController<CommunicationService> service;

    @Before
    public void start() throws Exception {
        // The port is bound and then released, so nothing listens on it and web camera probes are
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();  // no web camera answers at the camera address
        }
        System.setProperty("dashcam.host", "127.0.0.1:" + closed);
        System.setProperty("dashcam.license", licence.start(0));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != app) {
            BsdzApplication.init(app);
        }
        SpUtils.putBoolean(app, "has_agree_protocol", true);
    }

    @After
    public void stop() {
        String bssid = WifiUtil.getInstance().currentBssid(app);
        new AuthenticationDao().insertAuthentication(new AuthenticationBean(null, bssid, 0));
        DeviceConnectManager.disconnect();  // closes the Jieli client
        CamWrapper.getComWrapperInstance().GPCamDisconnect();  // the GeneralPlus link is the SDK's
        // Each test creates only what it reaches, and only the Jieli test starts the service.
        if (service != null) service.destroy();
        if (hub != null) hub.pause().stop().destroy();
        gp.stop();
        jieli.stop();
        licence.stop();
        // Every property either test sets is cleared, so none carries over into the other test.
        for (String p : new String[]{"dashcam.host", "dashcam.license", "gp.cmd.port", "jieli.ctp.port", "jieli.rts.port", "jieli.http.port"}) {
            System.clearProperty(p);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(condition.getAsBoolean());
    }

    private void connect() {
        hub = Robolectric.buildActivity(FragmentActivity.class).setup();
        hub.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SimpleApplicationFragment()).commitNow();
        hub.get().findViewById(R.id.tv_connect).performClick();
    }

    @Test
    public void aGeneralPlusCameraSendsItsMenuAndItsLiveScreenOpens() throws Exception {
        // gp.start(0) returns the free port it took.
        System.setProperty("gp.cmd.port", String.valueOf(gp.start(0)));
        connect();

        waitFor(() -> shadowOf(hub.get()).peekNextStartedActivity() != null);
        assertEquals(GPPreviewActivity.class.getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, CameraFactory.PRODUCT);
        // Both product fields are checked, and they hold different numbers for the same camera.
        assertEquals(6, DeviceConnectManager.product);
        // the camera's menu file, which its settings screen reads
        File menu = new File(IGPCamera.strSaveDirectory, "Menu.xml");
        waitFor(menu::isFile);
        assertTrue(new String(Files.readAllBytes(menu.toPath()), StandardCharsets.UTF_8).contains("WifiName"));
    }

    @Test
    public void theJieliServiceConnectsTheJieliCameraAndItsLiveScreenOpens() throws Exception {
        // The closed port makes the GeneralPlus probe fail too, so the search goes on to Jieli.
        System.setProperty("gp.cmd.port", String.valueOf(closed));  // no GeneralPlus camera either
        System.setProperty("jieli.ctp.port", String.valueOf(jieli.start(0)));
        System.setProperty("jieli.rts.port", "0");
        System.setProperty("jieli.http.port", String.valueOf(jieli.startHttp()));
        connect();

        // the search asks the Jieli service to connect to the camera's host
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("127.0.0.1", command.getStringExtra("connect_ip"));
        // Robolectric only records started services, so the test starts the service itself with
        // the intent the search sent.
        service = Robolectric.buildService(CommunicationService.class, command).create().startCommand(0, 1);
        // the system offers the Wi-Fi network the service asked for
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No network arrives by itself on the test host. The service's own callback is handed the
        // active network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback instanceof NetworkBindCallback) callback.onAvailable(cm.getActiveNetwork());
        }

        waitFor(() -> shadowOf(hub.get()).peekNextStartedActivity() != null);
        assertEquals(JieliPreviewActivity.class.getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        // The access grant that the camera received before the live screen opened.
        assertTrue(jieli.commands.contains("PUT APP_ACCESS {status=1}"));
        assertEquals(7, DeviceConnectManager.product);
    }
}
