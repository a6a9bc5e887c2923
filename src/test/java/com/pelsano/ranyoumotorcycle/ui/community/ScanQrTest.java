package com.pelsano.ranyoumotorcycle.ui.community;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.hmsscankit.RemoteView;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.ui.common.ScanQRActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code: the community tab's publish menu opens the scanner (camera and pictures allowed),
 * which shows the scan view; the scan engine's stand-in decodes nothing, so the page waits for a code.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScanQrTest {
    private CommunityRig rig;
    private ActivityController<ScanQRActivity> scanner;

    @Before
    public void start() throws Exception { rig = new CommunityRig(); }

    @After
    public void stop() {
        if (scanner != null) scanner.pause().stop().destroy();
        rig.stop();
    }

    @Test
    public void publishMenuOpensTheScanner() throws Exception {
        String me = rig.account("13900000071", "rider");
        rig.signInApp(me, "13900000071");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.Companion.newInstance()).commitNow();
        CommunityRig.waitFor("the tab", () -> host.findViewById(R.id.fg_community_publish) != null);
        host.findViewById(R.id.fg_community_publish).performClick();
        CommunityRig.waitFor("the publish menu", () -> CommunityRig.inDialog(R.id.dialog_community_home_publish_scan) != null);
        CommunityRig.inDialog(R.id.dialog_community_home_publish_scan).performClick();
        CommunityRig.waitFor("the scanner opening", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanQRActivity.class.getName(), open.getComponent().getClassName());

        scanner = Robolectric.buildActivity(ScanQRActivity.class, open).setup();
        ViewGroup rim = scanner.get().findViewById(R.id.ac_scanQR_rim);
        assertEquals(1, rim.getChildCount());
        assertTrue(rim.getChildAt(0) instanceof RemoteView);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(scanner.get().isFinishing());
    }
}
