package com.calrorel.camera.lingtong;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GeneralPlus camera's Wi-Fi name, set from its menu item. The GeneralPlus SDK's stand-in has
 * no camera on the network: the camera's "lost connection" answer ends the screen with a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class GpWifiNameTest {
    /**
     * Kept in a field so close() can tear the screen down even when an assertion fails midway.
     */
    private ActivityController<GpWifissidActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();  // its reply handler leaves the SDK
    }

    @Test
    public void aNewNameForAnUnreachableCameraFailsAndLeavesTheScreen() {
        // BsdzApplication is static and can outlive an earlier test's Robolectric application, so
        // it is initialised again whenever its context is not this test's application.
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        // the menu item of the camera's Menu.xml that the settings screen hands over
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpWifissidActivity.class)
                .putExtra("setting", "{\"strXMLSettingID\":\"0x0301\",\"i32TreeLevel\":1048,\"strXMLSettingDefaultValue\":\"GPCAM\"}");
        controller = Robolectric.buildActivity(GpWifissidActivity.class, intent).setup();
        GpWifissidActivity screen = controller.get();
        // Before any edit, the field shows the default value carried in the setting extra.
        assertEquals("GPCAM", ((EditText) screen.findViewById(R.id.et_ssid)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_ssid)).setText("MYCAM");
        screen.findViewById(R.id.right_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Runs the queued main-thread work, including the camera's failure answer, before the
        // toast and the finish are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.set_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
