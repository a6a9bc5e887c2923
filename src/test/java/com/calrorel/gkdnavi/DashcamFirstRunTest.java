package com.calrorel.gkdnavi;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calrorel.camera.dialog.PrivacyPolicyDialog;
import com.calrorel.camera.dialog.PrivacyPolicySpan;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashcam hub's first start: its privacy policy is asked first; its policy text opens from
 * the consent, agreeing is kept and asks the permissions, and refusing leaves the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamFirstRunTest {
    private ActivityController<MainTabActivity> hub;

    @Before
    public void openHub() {
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        // The flag is set false before the hub is built, so the hub shows the consent as it is
        // created.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_agree_protocol", false);
        hub = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup();
    }

    private Dialog consent() {
        // ShadowDialog keeps every dialog shown during the test, so only a consent that is still
        // showing counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PrivacyPolicyDialog && dialog.isShowing()) return dialog;
        }
        throw new AssertionError("no privacy consent");
    }

    @Test
    public void agreeingIsKeptAndAsksThePermissions() {
        Dialog dialog = consent();
        // the policy's title in the consent text opens the policy
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_protocol)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), PrivacyPolicySpan.class);
        // The first policy link is the policy's title.
        links[0].onClick(dialog.findViewById(R.id.tv_protocol));
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        ActivityController<PrivacyActivity> page = Robolectric.buildActivity(PrivacyActivity.class, policy).setup();
        assertEquals(page.get().getString(R.string.privacy_policy_content),
                ((TextView) page.get().findViewById(R.id.tv_content)).getText().toString());
        // The policy page is closed before agreeing, so the consent's buttons act on the hub
        // alone.
        page.pause().stop().destroy();

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "has_agree_protocol", false));
        shadowOf(Looper.getMainLooper()).idle();  // the permission request's fragment
        assertTrue(Arrays.asList(shadowOf(hub.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        hub.pause().stop().destroy();
    }

    @Test
    public void refusingLeavesTheHub() {
        consent().findViewById(R.id.tv_disagree).performClick();
        // Refusing finishes the hub and keeps the flag false, so the consent comes back on the
        // next start.
        assertTrue(hub.get().isFinishing());
        assertFalse(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "has_agree_protocol", false));
        hub.pause().stop().destroy();
    }
}
