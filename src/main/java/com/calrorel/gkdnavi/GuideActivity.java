package com.calrorel.gkdnavi;

import android.content.Intent;
import android.os.Bundle;

import com.calrorel.camera.dialog.PrivacyPolicyDialog;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

/**
 * First run of the camera module: the privacy policy must be agreed (declining closes it), then
 * the permissions are asked, then the hub opens.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_guide);
        PrivacyPolicyDialog.checkPolicyDialog(this, new PrivacyCallback(this));
    }

    /**
     * Asks for location (for the Wi-Fi name) and storage; the hub opens whatever the answers.
     */
    public void initPermission() {
        // The denied list is ignored, so the hub opens even if every permission is refused. finish
        // keeps back from returning to the guide.
        BsdzApplication.getInstance().initPermission(this, deniedPermissions -> {
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
        });
    }
}
