/*
 * Privacy policy dialog callback for GuideActivity: agreeing moves on to permission setup through
 * initPermission, and disagreeing closes the activity with finish.
 */
package com.calrorel.gkdnavi;

import com.calrorel.camera.dialog.PrivacyPolicyDialog;

public final class PrivacyCallback implements PrivacyPolicyDialog.Callback {
    public final GuideActivity activity;

    public PrivacyCallback(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void agree() {
        activity.initPermission();
    }

    @Override
    public final void disagree() {
        activity.finish();
    }
}
