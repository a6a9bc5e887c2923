package com.jieli.running2.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.WifiHelper;

/**
 * Renames the Jieli dashcam's Wi-Fi (PUT AP_SSID_INFO with "ssid"). After the device took it, the
 * phone forgets the old network (ApAccountCallback) and the app returns to its main screen, since
 * the connection ends.
 */
public class JieliWifiNameActivity extends BaseActivity implements View.OnClickListener {

    private static final int MIN_LENGTH = 1;
    /**
     * Limits apply to the trimmed text in chars. 32 matches the 32-octet SSID limit of IEEE
     * 802.11.
     */
    private static final int MAX_LENGTH = 32;

    /** The SSID the phone is on now (the device's current name). */
    public String currentSsid;
    private EditText etSsid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_wifi_name);
        init();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.wifi_ssid);
        TextView complete = findViewById(R.id.right_text);
        complete.setText(R.string.complete_);
        complete.setVisibility(View.VISIBLE);
        complete.setOnClickListener(this);
        etSsid = findViewById(R.id.et_ssid);
        // The current network name fills the field and is what the new name is compared against.
        currentSsid = WifiHelper.formatSSID(WifiHelper.getInstance(this).getWifiConnectionInfo().getSSID());
        etSsid.setText(currentSsid);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.right_text) {
            return;
        }
        // Trimmed, so outer spaces are never sent and a name of only spaces counts as too short.
        String ssid = etSsid.getText().toString().trim();
        if (ssid.length() < MIN_LENGTH) {
            showShortToast(R.string.ssid_too_short);
            return;
        }
        if (ssid.length() > MAX_LENGTH) {
            showShortToast(R.string.ssid_too_long);
            return;
        }
        showpDialog();
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("AP_SSID_INFO");
        cmd.setOperation("PUT");
        cmd.setParams("ssid", ssid);
        // The flag tells the callback whether the name really changed. An unchanged name is still
        // sent to the device.
        ClientManager.getClient().tryToPut(cmd, new ApAccountCallback(this, !ssid.equals(currentSsid), ssid));
    }
}
