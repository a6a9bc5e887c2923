package com.calrorel.camera.mstar.setting.subsetting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.garsavex.resource.R;

/**
 * The MStar camera's Wi-Fi password (8 to 63 characters): set, then the camera's network is
 * restarted (PasswordSettingResponseListener, PasswordReactivateListener).
 */
public class MstarPasswordSettingActivity extends BaseActivity {

    public EditText mEtPassword;
    public TextView rightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_password_setting);
        initView();
        setTitle(R.string.wifi_password);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setOnClickListener(v -> save());
    }

    public void save() {
        String password = mEtPassword.getText().toString().trim();
        // The length is counted after trimming, and the trimmed text is what gets sent. For
        // example, " abc12345 " passes with 8 characters and sends "abc12345".
        if (password.length() < 8 || password.length() > 63) {
            showShortToast(R.string.password_length_error);
            return;
        }
        // Set before the request goes out, so it is already true when the answer arrives.
        VoiceManager.isWifiPasswordChange = true;
        CameraCommand.asynSendRequest(CameraCommand.commandUpdateUrl(null, password), new PasswordSettingResponseListener(this));
    }
}
