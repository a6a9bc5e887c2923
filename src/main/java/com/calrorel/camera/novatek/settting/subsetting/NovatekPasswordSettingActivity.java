package com.calrorel.camera.novatek.settting.subsetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import org.videolan.vlc.util.DomParseUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The camera's Wi-Fi password (8 to 63 characters): sent (cmd 3004), then the camera restarts its
 * Wi-Fi (cmd 3018) and the app goes back to the hub.
 */
public class NovatekPasswordSettingActivity extends BaseActivity {

    public EditText etPassword;
    public TextView rightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_password_setting);
        initView();
        setTitle(R.string.wifi_password);
        etPassword = (EditText) findViewById(R.id.et_password);
        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setOnClickListener(v -> save());
    }

    public void save() {
        String password = etPassword.getText().toString().trim();
        if (password.length() < 8 || password.length() > 63) {
            showShortToast(R.string.password_length_error);
            return;
        }
        showpDialog();
        CameraUtils.sendCmd(Contacts.URL_SET_PASSWORD + Uri.encode(password), new CameraUtils.CmdListener() {
            @Override
            public void onResponse(String response) {
                MovieRecord record = new DomParseUtils().getParserXml(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
                if (record == null || !"0".equals(record.getStatus())) {
                    hidepDialog();
                    showShortToast(R.string.set_failure);
                    return;
                }
                SpUtils.putString(NovatekPasswordSettingActivity.this, "pwd", password);
                VoiceManager.isWifiPasswordChange = true;
                CameraUtils.sendCmdIgnoreResponse(3018, "", () -> {
                    hidepDialog();
                    showShortToast(R.string.set_success);
                    Intent intent = new Intent(NovatekPasswordSettingActivity.this, MainTabActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onErrorResponse(Exception e) {
                hidepDialog();
                showShortToast(R.string.set_failure);
            }
        });
    }
}
