package com.jieli.running2.ui.activity;

import android.os.Looper;

import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Jieli camera's settings: formatting the card is asked first, then sent to the camera. The
 * Jieli SDK's stand-in has no camera on the network, so the camera's refusal is what the rider
 * sees.
 */
@RunWith(RobolectricTestRunner.class)
public class JieliSettingTest {

    @Test
    public void formattingAnUnreachableCameraTellsItFailed() {
        // The application singleton may be missing or still bound to another test's Robolectric
        // application, so it is re-initialised only then and the activity sees the current
        // context.
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        JieliSettingActivity settings = Robolectric.buildActivity(JieliSettingActivity.class).setup().get();

        settings.findViewById(R.id.rl_format).performClick();
        // The format row only opens a confirmation dialog; nothing is sent to the camera until
        // confirm is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Runs what the confirmation posted to the main looper, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(settings.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());
    }
}
