package com.calrorel.gkdnavi;

import android.content.Intent;

import com.calrorel.gkdnavi.utils.SpUtils;
import com.example.ipcamera.application.BsdzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The dashcam hub, opened as the vehicle tab opens it: three tabs, the camera tab first. */
@RunWith(RobolectricTestRunner.class)
public class DashcamHubTest {

    @Test
    public void opensOnTheCameraTabAndSwitchesTabs() {
        // The app singleton is set up again if another test left it bound to another Application.
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            // as the host's Application does (MotorcycleApp.onCreate)
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        // the rider agreed to the privacy policy on an earlier start
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_agree_protocol", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        MainTabActivity hub = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();

        assertEquals(3, hub.mViewPager.getAdapter().getCount());
        // Index 1, the middle of three pages, is the camera tab. Mine is page 2 and the album is
        // page 0.
        assertEquals(1, hub.mViewPager.getCurrentItem());
        // The radio buttons drive the pager directly.
        hub.mRbMine.performClick();
        assertEquals(2, hub.mViewPager.getCurrentItem());
        hub.mRbAblum.performClick();
        assertEquals(0, hub.mViewPager.getCurrentItem());
    }
}
