package com.calrorel.camera.novatek.settting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import org.videolan.vlc.util.DomParseUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * The camera's Wi-Fi name: sent (cmd 3003), then the camera restarts its Wi-Fi (cmd 3018) and the
 * app goes back to the hub, where the phone joins the renamed network.
 */
public class NovatekWifiNameActivity extends BaseActivity {

    public EditText etSsid;
    public TextView rightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_wifi_name);
        initView();
        setTitle(R.string.wifi_name);
        etSsid = (EditText) findViewById(R.id.et_ssid);
        rightText = (TextView) findViewById(R.id.right_text);
        etSsid.setText(WifiUtil.getInstance().currentSSid(this));
        rightText.setOnClickListener(v -> save());
    }

    public void save() {
        String ssid = etSsid.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showShortToast(R.string.set_failure);
            return;
        }
        showpDialog();
        CameraUtils.sendCmd(Contacts.URL_SET_SSID + Uri.encode(ssid), new CameraUtils.CmdListener() {
            @Override
            public void onResponse(String response) {
                MovieRecord record = new DomParseUtils().getParserXml(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
                if (record == null || !"0".equals(record.getStatus())) {
                    hidepDialog();
                    showShortToast(R.string.set_failure);
                    return;
                }
                SpUtils.putString(NovatekWifiNameActivity.this, "last_ssid", ssid);
                restartWifi();
            }

            @Override
            public void onErrorResponse(Exception e) {
                hidepDialog();
                showShortToast(R.string.set_failure);
            }
        });
    }

    /** the camera takes the new settings when its Wi-Fi restarts; the link drops then */
    public void restartWifi() {
        VoiceManager.isWifiPasswordChange = true;
        CameraUtils.sendCmdIgnoreResponse(3018, "", () -> {
            hidepDialog();
            showShortToast(R.string.set_success);
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
