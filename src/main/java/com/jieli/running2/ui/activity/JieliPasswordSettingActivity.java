package com.jieli.running2.ui.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calrorel.gkdnavi.BaseActivity;
import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.WifiHelper;

/**
 * Changes the Jieli dashcam's Wi-Fi password (PUT AP_SSID_INFO with "pwd", 8 to 63 characters,
 * typed twice). After the device took it the new password is saved for the network, the old saved
 * network is forgotten and the app returns to its main screen (PasswordSaveResponse).
 */
public class JieliPasswordSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bounds on String.length(), so they count UTF-16 chars, not bytes.
     */
    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 63;

    /**
     * Read once when the screen is built, from the network the phone is on at that moment.
     */
    public String currentSsid;
    public String password;

    private EditText etPassword;
    private EditText etConfirmPassword;
    private final OnNotifyListener onNotifyListener = new PasswordSettingNotifyListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bsdz_activity_novatek_password_setting);
        init();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.wifi_password);
        // formatSSID is applied to the raw SSID from the connection info.
        currentSsid = WifiHelper.formatSSID(WifiHelper.getInstance(this).getWifiConnectionInfo().getSSID());
        TextView complete = findViewById(R.id.right_text);
        complete.setText(R.string.complete_);
        complete.setVisibility(View.VISIBLE);
        complete.setOnClickListener(this);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        bindShowPassword(findViewById(R.id.cb_show_password), etPassword);
        bindShowPassword(findViewById(R.id.cb_confirm_show_password), etConfirmPassword);
    }

    private static void bindShowPassword(CheckBox checkBox, EditText editText) {
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            editText.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Changing the transformation can move the cursor, so it is put back at the end of the
            // text.
            editText.setSelection(editText.getText().length());
        });
    }

    @Override
    public void onClick(View v) {
        // Only the head bar's complete button is handled here.
        if (v.getId() != R.id.right_text) {
            return;
        }
        String first = etPassword.getText().toString();
        String second = etConfirmPassword.getText().toString();
        // Length is checked on the first field only. The equality check below makes the second
        // field the same length.
        if (first.length() < MIN_LENGTH) {
            showShortToast(R.string.password_too_short);
            return;
        }
        if (first.length() > MAX_LENGTH) {
            showShortToast(R.string.password_too_long);
            return;
        }
        if (!first.equals(second)) {
            showShortToast(R.string.password_not_same);
            return;
        }
        // Kept for the response, which saves it once the device has accepted it.
        password = first;
        // The progress dialog stays until the put's response arrives.
        showpDialog();
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("AP_SSID_INFO");
        cmd.setOperation("PUT");
        cmd.setParams("pwd", password);
        ClientManager.getClient().tryToPut(cmd, new PasswordSaveResponse(this, true));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Device notifications reach this screen only between onStart and onStop.
        ClientManager.getClient().registerNotifyListener(onNotifyListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ClientManager.getClient().unregisterNotifyListener(onNotifyListener);
    }
}
