package com.calrorel.camera.lingtong;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calrorel.camera.product.IGPCamera;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import generalplus.com.GPCamLib.CamWrapper;
import stubs.server.GpCameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GeneralPlus dashcam (a camera stand-in on this machine) after the hub connected to it: the
 * camera's Wi-Fi gets a new name from its menu item.
 */
@RunWith(RobolectricTestRunner.class)
public class GpCameraTest {
    private GpCameraServer camera;
    private ActivityController<GpWifissidActivity> screen;

    @Before
    public void connect() throws Exception {
        camera = new GpCameraServer();
        // Port 0 picks a free port; the one bound is published in gp.cmd.port and cleared after
        // the test.
        System.setProperty("gp.cmd.port", String.valueOf(camera.start(0)));
        // Robolectric gives each test a fresh application, so the app singleton is bound again
        // when it is stale.
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init((Application) RuntimeEnvironment.getApplication());
        }
        // what GPCamera.connectGpWifi does once the camera answers on its command port
        CamWrapper.getComWrapperInstance().GPCamConnectToDevice("127.0.0.1", 8081);
        // Nothing is sent to the camera until the SDK reports it is connected.
        waitFor(() -> CamWrapper.getComWrapperInstance().GPCamGetStatus() == CamWrapper.GPCAM_STATUS_CONNECTED);
        CamWrapper.getComWrapperInstance().SetGPCamSetDownloadPath(IGPCamera.strSaveDirectory);
    }

    @After
    public void disconnect() {
        if (screen != null) screen.pause().stop().destroy();  // its reply handler leaves the SDK
        CamWrapper.getComWrapperInstance().GPCamDisconnect();
        camera.stop();
        System.clearProperty("gp.cmd.port");
    }

    /**
     * Polls, drains the main looper so posted replies reach the screen, then asserts once more
     * with every command the camera received.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(camera.commands), condition.getAsBoolean());
    }

    @Test
    public void theWifiGetsANewName() throws Exception {
        // the menu item of the camera's Menu.xml that the settings screen hands over
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpWifissidActivity.class)
                .putExtra("setting", "{\"strXMLSettingID\":\"0x0300\",\"i32TreeLevel\":1048,\"strXMLSettingDefaultValue\":\"GPCAM\"}");
        // The setting names item 0x0300 and its default name; the camera's value for that id must
        // become the typed name.
        screen = Robolectric.buildActivity(GpWifissidActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.et_ssid)).setText("MYCAM");
        screen.get().findViewById(R.id.right_text).performClick();
        // Nothing is sent before the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "MYCAM".equals(camera.text(0x0300)));
    }
}
