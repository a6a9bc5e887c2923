/*
 * Lets the user enter a new Wi-Fi name or password for the camera, chosen by the intent's "type"
 * extra. onCreate inflates the layout, initView reads the type and sets up the fields, and
 * initEvent then wires listeners to those fields, so that order must hold. Tapping the complete
 * button validates the input, and setPassword sends it on a background executor. On success it
 * asks for a Wi-Fi reboot and registers WifiReceiver, which on a network disconnect confirms
 * success, sets a VoiceManager flag and opens MainTabActivity. The mReceiver field is shared by
 * registration, the receiver itself and onDestroy.
 */
package com.calrorel.camera.yizhi.setting.subsetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ReceiverUtils;
import com.calrorel.camera.yizhi.api.ApiMethods;
import com.calrorel.camera.yizhi.result.BaseResult;
import com.calrorel.gkdnavi.BaseActivity;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

public class YizhiPasswordSettingActivity extends BaseActivity
					implements View.OnClickListener{
    private TextView mTvComplete;
    private EditText mEtPassword;
    private EditText mEtConfirmPwd;
    private CheckBox mCbShowPassword;
    private CheckBox cb_confirm_show_password;
    private WifiReceiver mReceiver;

    /**
     * The default of 0 is replaced in initView by the intent's "type" extra, which falls back to
     * SET_WIFI_SSID when the extra is absent.
     */
    private int type=0;
    public static final int SET_WIFI_SSID = 1;
    public static final int SET_WIFI_PASSWORD = 2;

    /**
     * Must run after initView, because both listeners and the click handler use the views it looks
     * up. Each checkbox controls only its own field: checked masks the text, unchecked shows it
     * plainly.
     */
    private void initEvent() {
        mTvComplete.setOnClickListener(this);
        mCbShowPassword.setOnCheckedChangeListener((buttonView, isChecked)->{
            if(isChecked){
                //隐藏密码
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                //显示密码
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });

        cb_confirm_show_password.setOnCheckedChangeListener((buttonView, isChecked)->{
            if(isChecked){
                //隐藏密码
                mEtConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                //显示密码
                mEtConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
    }

    /**
     * On invalid input it shows a toast and returns without sending. Password mode needs both
     * fields filled, at least 8 characters and an exact match. For example, "abc12345" typed twice
     * passes, while "abc1234" is rejected as too short before the match is checked. SSID mode
     * needs at least 2 characters, and initView already caps its input at 22.
     */
    private void checkCameraSetting(){
        String pass = mEtPassword.getText().toString();
        if(type == SET_WIFI_PASSWORD){
            String confirm = mEtConfirmPwd.getText().toString();
            if(TextUtils.isEmpty(pass) || TextUtils.isEmpty(confirm)
                    || pass.length()<8){
                Toast.makeText(YizhiPasswordSettingActivity.this,getString(R.string.password_too_short),Toast.LENGTH_SHORT).show();
                return;
            }

            if(!pass.equals(confirm)){
                Toast.makeText(YizhiPasswordSettingActivity.this,getString(R.string.confirm_tint),Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            if(TextUtils.isEmpty(pass)
                    || pass.length()<2){
                Toast.makeText(YizhiPasswordSettingActivity.this,getString(R.string.ssid_too_short),Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Called here on the UI thread; the callbacks in setPassword call hidepDialog on both
        // outcomes.
        showpDialog();
        setPassword(pass);
    }


    /**
     * The network call runs on the disk-IO executor so the UI thread is not blocked, and every UI
     * change is posted back through runOnUiThread. A null result, or any result code other than 0,
     * counts as failure.
     */
    private void setPassword(String password) {
        ArchTaskExecutor.getInstance().executeOnDiskIO(()->{
                    BaseResult result;
                    if(type==SET_WIFI_SSID){
                        result = ApiMethods.getInstance().setWifiSsid(password);
                    }else{
                        result = ApiMethods.getInstance().setWifiPwd(password);
                    }
                    if(result!=null && result.result == 0){
                        // rebootWifi runs on the background thread before the UI callback, and its
                        // own result is not checked. The receiver registered afterwards waits for
                        // a network disconnect to finish the flow.
                        ApiMethods.getInstance().rebootWifi();
                        runOnUiThread(()->{
                            hidepDialog();
                            showShortToast(R.string.set_success);
                            // A success toast shows here, and again when the receiver sees the
                            // disconnect.
                            registerWifiReceiver();
                        });
                    }else{
                        runOnUiThread(()->{
                            hidepDialog();
                            showShortToast(R.string.set_failure);
                        });
                    }
                });
    }

    /**
     * Subscribes to network-state, Wi-Fi-state and connectivity broadcasts. In WifiReceiver only
     * the network-state branch acts, the Wi-Fi-state branch only logs, and connectivity broadcasts
     * match no branch. Each call creates a new receiver and overwrites mReceiver.
     */
    private void registerWifiReceiver(){
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new WifiReceiver();
        ReceiverUtils.registerReceiver(this,mReceiver,mIntentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The catch prints the error, and mReceiver stays set in that case because the null assignment
     * is skipped.
     */
    private void unRegisterReceiver(){
        try {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers leaving the screen before a successful save, when no receiver was
        // ever registered.
        if(mReceiver != null){
            unRegisterReceiver();
        }
    }

    public class WifiReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(WifiManager.RSSI_CHANGED_ACTION)){
                //信号强度发生变化
                Log.i("wifiReceiver", "wifi信号强度变化");
            }
            if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
                //网络状态改变
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Any DISCONNECTED state ends the flow: it confirms success, sets the VoiceManager
                // flag for other code to read, starts MainTabActivity, and then stops listening.
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {

                    Log.i("wifiReceiver", "wifi断开");
                    showShortToast(R.string.set_success);
                    hidepDialog();
                    VoiceManager.isWifiPasswordChange = true;
                    startActivity(MainTabActivity.class);
                    //监听中断
                    if (mReceiver != null) { //如果当前界面还在监听wifi广播，注销广播
                        unRegisterReceiver();
                    }
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // The CONNECTED case only logs the SSID of the current connection.
                    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    Log.i("wifiReceiver", "连接到网络 " + wifiInfo.getSSID());
                }
            }
            if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                //wifi开启与关闭
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

                if(wifiState == WifiManager.WIFI_STATE_DISABLED){
                    Log.i("wifiReceiver", "系统关闭wifi");
                }else if(wifiState == WifiManager.WIFI_STATE_ENABLED){
                    Log.i("wifiReceiver", "系统开启wifi");
                }
            }
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initView() {
        super.initView();
        // If the extra is missing this defaults to SET_WIFI_SSID; the title, hint and visible
        // fields below all follow from this value.
        type = getIntent().getIntExtra("type",SET_WIFI_SSID);
        setTitle(type== SET_WIFI_PASSWORD ?R.string.wifi_password:R.string.wifi_ssid);
        mTvComplete = (TextView) findViewById(R.id.right_text);
        mTvComplete.setText(R.string.complete_);
        mTvComplete.setVisibility(View.VISIBLE);
        mEtPassword = (EditText)findViewById(R.id.et_password);
        mEtConfirmPwd = (EditText)findViewById(R.id.et_confirm_password);
        mCbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        cb_confirm_show_password = (CheckBox)findViewById(R.id.cb_confirm_show_password);
        if(type == SET_WIFI_SSID){
            mEtPassword.setHint(R.string.wifi_input_ssid);
            mCbShowPassword.setVisibility(View.GONE);
            // Caps the SSID at 22 characters while typing, so on submit only the 2-character
            // minimum needs checking. Password mode gets no cap here.
            mEtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(22)});
        }else{
            // The confirmation row is shown only for passwords, matching checkCameraSetting, which
            // reads the confirm field only in that mode.
            findViewById(R.id.ll_re_password).setVisibility(View.VISIBLE);
        }
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initEvent attaches listeners to them.
        setContentView(R.layout.bsdz_activity_yizhi_password_setting);
        initView();
        init();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Only the right_text view, set up as the complete button in initView, starts validation.
        if (v.getId() == R.id.right_text) {
            checkCameraSetting();
        }
    }
}
