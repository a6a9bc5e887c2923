/*
 * Shows and edits a recorder device's settings through HTTP requests made with EasyHttp. On each
 * resume it sends setting("enter"), then asks for all parameters and for SD card info, and fills
 * the switches and labels from the replies. Dialogs and switches send the user's changes through
 * setparamvalue, setwifi, setwifiPwd, sdformat and reset. Leaving by the title bar back or by
 * system back sends setting("exit"), and the page closes only in that request's callback. The
 * "themeColor" extra picks a dark or light theme in onCreate and is also handed to two of the
 * dialogs, while the cached recorder attributes from CacheUtil supply the SSID and software
 * version labels.
 */
package com.example.mylibrary.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mylibrary.R;
import com.example.mylibrary.base.base.BaseDialog;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.example.mylibrary.base.base.http.api.GetparamvalueApi;
import com.example.mylibrary.base.base.http.api.GetsdinfoApi;
import com.example.mylibrary.base.base.http.api.ResetApi;
import com.example.mylibrary.base.base.http.api.SdformatApi;
import com.example.mylibrary.base.base.http.api.SetparamvalueApi;
import com.example.mylibrary.base.base.http.api.SettingApi;
import com.example.mylibrary.base.base.http.api.SetwifiApi;
import com.example.mylibrary.base.base.http.api.SetwifiPwdApi;
import com.example.mylibrary.base.base.http.api.WifirebootApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.ButtonDelayUtil;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.base.base.utils.StorageUnitConverter;
import com.example.mylibrary.base.base.view.SwitchButton;
import com.example.mylibrary.base.dialog.FileTimeDialog;
import com.example.mylibrary.base.dialog.MessageDialog;
import com.example.mylibrary.base.dialog.VideoFrameRateDialog;
import com.example.mylibrary.base.dialog.WiFiNameDialog;
import com.example.mylibrary.base.dialog.WiFiPwdDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class RecorderSettingActivity extends AppActivity {
    /**
     * Extra holding the theme string. Only "dark" selects the dark style, and any other value or a
     * missing extra gives the light style. FileTimeDialog and VideoFrameRateDialog receive the
     * same value.
     */
    private static final String INTENT_KEY = "themeColor";
    private TitleBar titleBar;
    private LinearLayout llFileTime;
    private LinearLayout llVideoFrameRate;
    private LinearLayout llName;
    private LinearLayout llUpdPwd;
    private LinearLayout llFormat;
    private LinearLayout llFactoryRestoration;

    /**
     * These widgets are filled from three sources: initText reads the cache, and getparamvalue and
     * getsdinfo read the device replies.
     */
    private TextView tvRecSplitDuration;
    private SwitchButton swOsd;
    private SwitchButton swRearMirror;
    private TextView tvTimelapseRate;
    private TextView tvName;
    private TextView tvSoftver;
    private TextView tvSdformat;

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 从主题中获取背景色（导航栏使用 recorderSdkBackgroundColor）
        android.util.TypedValue typedValue = new android.util.TypedValue();
        // The return value is ignored here, so if the theme lacks the attribute, data keeps the
        // TypedValue field default of 0.
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, typedValue, true);
        int backgroundColor = typedValue.data;

        // 从主题中获取状态栏图标深色属性
        android.util.TypedValue fontTypedValue = new android.util.TypedValue();
        // Dark status bar icons are used only when the attribute resolves and its data is
        // non-zero. A missing attribute gives light icons.
        boolean isDarkFont = getTheme().resolveAttribute(R.attr.recorderSdkBarDarkFont, fontTypedValue, true)
                && fontTypedValue.data != 0;

        // Starts from the base class's bar config and overrides only the icon shade and the
        // navigation bar color.
        return super.createStatusBarConfig()
                .statusBarDarkFont(isDarkFont)
                .navigationBarColorInt(backgroundColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_recorder_setting;
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, RecorderSettingActivity.class);
        intent.putExtra(INTENT_KEY, type);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取传递的参数来动态设置主题
        String themeColor = getIntent().getStringExtra(INTENT_KEY);
        // This must run before super.onCreate so that the theme is in place before any view of
        // this activity is inflated.
        if (themeColor != null && themeColor.equals("dark")) {
            setTheme(R.style.Recorder_Sdk_AppTheme_Dark);
        } else {
            setTheme(R.style.Recorder_Sdk_AppTheme_Light);
        }
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);

        llFileTime = findViewById(R.id.ll_file_time);
        llVideoFrameRate = findViewById(R.id.ll_video_frame_rate);
        llName = findViewById(R.id.ll_name);
        llUpdPwd = findViewById(R.id.ll_upd_pwd);
        llFormat = findViewById(R.id.ll_format);
        llFactoryRestoration = findViewById(R.id.ll_factory_restoration);

        tvRecSplitDuration = findViewById(R.id.tv_rec_split_duration);
        swOsd = findViewById(R.id.sw_osd);
        swRearMirror = findViewById(R.id.sw_rear_mirror);
        tvTimelapseRate = findViewById(R.id.tv_timelapse_rate);
        tvName = findViewById(R.id.tv_name);
        tvSoftver = findViewById(R.id.tv_softver);
        tvSdformat = findViewById(R.id.tv_sdformat);

        // Only the cached SSID and software version are known at this point. Device parameters and
        // SD info arrive later from the requests started in onResume.
        initText();
    }

    public void initText(){
        GetdeviceattrApi.Bean getdeviceattrApi = CacheUtil.getInstance().getRecorder();
        // With no cached recorder, both labels keep whatever the layout set.
        if(getdeviceattrApi != null){
            tvName.setText(getdeviceattrApi.getSsid());
            tvSoftver.setText(getdeviceattrApi.getSoftver());
        }

    }

    @Override
    protected void initData() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                // Back from the title bar does not close the page here. It sends "exit", and the
                // page closes when the device answers or the request fails.
                if (ButtonDelayUtil.isFastClick()) {
                    setting("exit");
                }
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });

        llFileTime.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // The dialog is built and shown only when ButtonDelayUtil.isFastClick() returns
                // true.
                if (ButtonDelayUtil.isFastClick()) {
                    FileTimeDialog.Builder fileTimeBuilder = new FileTimeDialog.Builder(getActivity());
                    fileTimeBuilder
                            .setThemeColor(getIntent().getStringExtra(INTENT_KEY))
                            .setCancelable(true)
                            .setListener(new FileTimeDialog.Builder.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog, String text) {
                                    // Maps the chosen label to a device index: "1分钟" sends 0,
                                    // "2分钟" sends 1 and "3分钟" sends 2. getparamvalue uses the same
                                    // table in reverse. Any other text sends nothing.
                                    if(text.equals("1分钟")){
                                        setparamvalue("rec_split_duration",0);
                                    }else if(text.equals("2分钟")){
                                        setparamvalue("rec_split_duration",1);
                                    }else if(text.equals("3分钟")){
                                        setparamvalue("rec_split_duration",2);
                                    }
                                    // The label is set right away, whatever the request's outcome.
                                    // The device value is read again only on the next onResume.
                                    tvRecSplitDuration.setText(text);
                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            });
                    fileTimeBuilder.show();
                }
            }
        });

        swOsd.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @SingleClick
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // The device stores this switch as 1 when on and 0 when off, the values
                // getparamvalue checks when it sets the switch.
                if(isChecked){
                    setparamvalue("osd",1);
                }else {
                    setparamvalue("osd",0);
                }

            }
        });

        swRearMirror.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @SingleClick
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // This writes "rear_mirror", the same key getparamvalue reads this switch's state
                // from.
                if(isChecked){
                    setparamvalue("rear_mirror",1);
                }else {
                    setparamvalue("rear_mirror",0);
                }
            }
        });

        llVideoFrameRate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (ButtonDelayUtil.isFastClick()) {
                    VideoFrameRateDialog.Builder builder = new VideoFrameRateDialog.Builder(getActivity());
                    builder
                            .setThemeColor(getIntent().getStringExtra(INTENT_KEY))
                            .setCancelable(true)
                            .setListener(new VideoFrameRateDialog.Builder.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, String text) {
                            // Sends the position in the list, not a number of seconds. For example
                            // "5S" sends 3 and "关闭" sends 0, and getparamvalue maps 0 to 3 back to
                            // these labels.
                            if(text.equals("关闭")){
                                setparamvalue("timelapse_rate",0);
                            }else if(text.equals("1S")){
                                setparamvalue("timelapse_rate",1);
                            }else if(text.equals("2S")){
                                setparamvalue("timelapse_rate",2);
                            }else if(text.equals("5S")){
                                setparamvalue("timelapse_rate",3);
                            }
                            // As with the file time, the label changes before the device confirms
                            // anything.
                            tvTimelapseRate.setText(text);
                        }
                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    });
                    builder.show();
                }
            }
        });
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {

                if (ButtonDelayUtil.isFastClick()) {
                    // Unlike the file time and frame rate dialogs, no theme color is passed here.
                    WiFiNameDialog.Builder wiFiNameBuilder = new WiFiNameDialog.Builder(getActivity());
                    wiFiNameBuilder
                            .setCancelable(true)
                            .setListener(new WiFiNameDialog.Builder.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog, String text) {
                                    // The entered text goes to setwifi as is. The label and cache
                                    // change only if the device's reply contains "success".
                                    setwifi(text);

                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {

                                }
                            });
                    wiFiNameBuilder.show();
                }
            }
        });

        llUpdPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (ButtonDelayUtil.isFastClick()) {
                    WiFiPwdDialog.Builder wiFiPwdBuilder = new WiFiPwdDialog.Builder(getActivity());
                    wiFiPwdBuilder
                            .setCancelable(true)
                            .setListener(new WiFiPwdDialog.Builder.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog, String text) {
                                    // The password is sent as is. Nothing on this page shows the
                                    // password, so only a toast confirms the change.
                                    setwifiPwd(text);

                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {

                                }
                            });
                    wiFiPwdBuilder.show();
                }
            }
        });

        llFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (ButtonDelayUtil.isFastClick()) {
                    MessageDialog.Builder messageBuilder = new MessageDialog.Builder(getActivity());
                    // Not cancelable, so the user must press confirm or cancel. Only confirm calls
                    // sdformat.
                    messageBuilder
                            .setMessage("格式化会清除记录仪存储卡内容,请确认是否执行此操作?")
                            .setConfirm(R.string.recorder_Sdk_common_confirm)
                            .setCancel(R.string.recorder_Sdk_common_cancel)
                            .setCancelable(false);
                    messageBuilder.setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    sdformat();
                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            }) .show();
                }
            }
        });

        llFactoryRestoration.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                if (ButtonDelayUtil.isFastClick()) {
                    MessageDialog.Builder messageBuilder = new MessageDialog.Builder(getActivity());
                    // Same confirm-before-act pattern as formatting. Only confirm calls reset.
                    messageBuilder
                            .setMessage("恢复出厂设置将清除记录仪所有数据,请确认是否执行此操作?")
                            .setConfirm(R.string.recorder_Sdk_common_confirm)
                            .setCancel(R.string.recorder_Sdk_common_cancel)
                            .setCancelable(false);
                    messageBuilder.setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            reset();
                        }
                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }) .show();
                }
            }
        });


    }

    /**
     * Sends the new password. A reply whose info contains "success" starts wifireboot and shows a
     * toast. Any other reply, or a failure, does nothing beyond the base callback.
     */
    public void setwifiPwd(String wifipwd){
        EasyHttp.get(this)
                .api(new SetwifiPwdApi().setWifipwd(wifipwd))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);

                        // The success check is a substring match on info, so any reply text
                        // containing "success" counts.
                        if(btname.getInfo() != null){
                            if(btname.getInfo().contains("success")){
                                // wifireboot is only started here and is not awaited, so the toast
                                // appears before the reboot request completes.
                                wifireboot();
                                toast("修改成功");
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Asks the device to reboot its Wi-Fi after an SSID or password change. The reply and any
     * failure are left to the base callback.
     */
    public void wifireboot(){
        EasyHttp.get(this)
                .api(new WifirebootApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Sends the new SSID. On a reply containing "success" it updates the name label and the cached
     * recorder, then starts wifireboot.
     */
    public void setwifi(String wifissid){
        EasyHttp.get(this)
                .api(new SetwifiApi().setWifissid(wifissid))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);

                        if(btname.getInfo() != null){
                            if(btname.getInfo().contains("success")){
                                // The cache is updated only when a cached recorder exists.
                                GetdeviceattrApi.Bean getdeviceattrApi = CacheUtil.getInstance().getRecorder();

                                // The label is updated even when no recorder is cached.
                                tvName.setText(wifissid);
                                if(getdeviceattrApi != null){
                                    getdeviceattrApi.setSsid(wifissid);
                                    // Writing the modified bean back means initText shows the new
                                    // SSID the next time this page is created.
                                    CacheUtil.getInstance().setRecorder(getdeviceattrApi);
                                }


                                wifireboot();
                                toast("修改成功");
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Sends one parameter as a name and integer value. The caller has already updated the UI, and
     * the reply is not examined here.
     */
    public void setparamvalue(String param,Integer index){
        EasyHttp.get(this)
                .api(new SetparamvalueApi().setParam(param).setValue(index))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Asks the device to format its SD card. The free and total label is not refreshed here;
     * getsdinfo runs again only on the next onResume.
     */
    public void sdformat(){
        EasyHttp.get(this)
                .api(new SdformatApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);
                        // A toast appears only when info is non-null and contains "success". Other
                        // replies stay silent.
                        if(btname.getInfo() != null){
                            if(btname.getInfo().contains("success")){
                                toast("格式化SD卡成功");
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Asks the device to restore factory settings. The shown parameters and SSID are not reloaded
     * here, only by the requests in onResume and, for the SSID, by the cache.
     */
    public void reset(){
        EasyHttp.get(this)
                .api(new ResetApi())
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);
                        if(btname.getInfo() != null){
                            if(btname.getInfo().contains("success")){
                                toast("恢复出厂设置成功");

                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Runs on every resume, including a return from another activity or from the background. The
     * three requests are sent in this order, but they are asynchronous, so their replies can
     * arrive in any order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setting("enter");
        getparamvalue();
        getsdinfo();
    }

    /**
     * super is not called here. The page closes from setting's callback once the "exit" request
     * succeeds with non-null info or fails.
     */
    @Override
    public void onBackPressed() {
        setting("exit");
    }

    public void getparamvalue(){
        // Requesting "all" returns a list of name and value pairs. Each one is matched by name,
        // and names or values not listed below leave the widgets unchanged.
        EasyHttp.get(this)
                .api(new GetparamvalueApi().setParam("all"))
                .request(new HttpCallback<HttpData<ArrayList<GetparamvalueApi.Bean>>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<ArrayList<GetparamvalueApi.Bean>> btname) {
                        super.onSucceed(btname);
                        if(btname.getInfo() != null){
                            // Example: an entry named "timelapse_rate" with value 3 sets the label
                            // to "5S", and "rec_split_duration" with value 1 sets "2分钟".
                            for (GetparamvalueApi.Bean data : btname.getInfo()) {
                                if(data.getName().equals("osd")){
                                    if(data.getValue() == 0){
                                        swOsd.setChecked(false);
                                    }else if(data.getValue() == 1){
                                        swOsd.setChecked(true);
                                    }
                                }else if(data.getName().equals("rec_split_duration")){
                                    if(data.getValue() == 0){
                                        tvRecSplitDuration.setText("1分钟");
                                    }else if(data.getValue() == 1){
                                        tvRecSplitDuration.setText("2分钟");
                                    }else if(data.getValue() == 2){
                                        tvRecSplitDuration.setText("3分钟");
                                    }
                                }else if(data.getName().equals("rear_mirror")){
                                    if(data.getValue() == 0){
                                        swRearMirror.setChecked(false);
                                    }else if(data.getValue() == 1){
                                        swRearMirror.setChecked(true);
                                    }
                                }else if(data.getName().equals("timelapse_rate")){
                                    if(data.getValue() == 0){
                                        tvTimelapseRate.setText("关闭");
                                    }else if(data.getValue() == 1){
                                        tvTimelapseRate.setText("1S");
                                    }else if(data.getValue() == 2){
                                        tvTimelapseRate.setText("2S");
                                    }else if(data.getValue() == 3){
                                        tvTimelapseRate.setText("5S");
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }

    /**
     * Reads SD card free and total space and shows both in one label, formatted as
     * "剩余<free>/总容量<total>".
     */
    public void getsdinfo(){
        EasyHttp.get(this)
                .api(new GetsdinfoApi())
                .request(new HttpCallback<HttpData<GetsdinfoApi.Bean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<GetsdinfoApi.Bean> btname) {
                        super.onSucceed(btname);
                        if(btname.getInfo() != null){
                            // getFree() and getTotal() are narrowed with intValue() before
                            // StorageUnitConverter.mbToGbString converts them, so any fractional
                            // part is dropped; for example, 1023.9 becomes 1023.
                            tvSdformat.setText("剩余"+ StorageUnitConverter.mbToGbString(btname.getInfo().getFree().intValue())+"/总容量"+StorageUnitConverter.mbToGbString(btname.getInfo().getTotal().intValue()));
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }
                });
    }
    /**
     * Tells the device that the settings page is entered or left. For "exit", a non-null reply or a
     * failed request closes the page through the superclass back handling.
     */
    public void setting(String param){
        // For "enter" the reply has no effect here beyond the base callback. Only "exit" changes
        // what this page does.
        EasyHttp.get(this)
                .api(new SettingApi().setParam(param))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                    @Override
                    public void onSucceed(HttpData<String> btname) {
                        super.onSucceed(btname);
                        // For "exit", a reply with null info neither closes the page nor retries,
                        // so the user has to press back again.
                        if(btname.getInfo() != null){
                            // leave the page only once the device has acknowledged the exit
                            if(param.equals("exit")){
                                // The qualified super call reaches AppActivity's back handling
                                // directly. Calling this class's own onBackPressed instead would
                                // send "exit" again.
                                RecorderSettingActivity.super.onBackPressed();
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed "exit" request still closes the page, so it does not stay open
                        // when the device does not answer.
                        if(param.equals("exit")){
                            RecorderSettingActivity.super.onBackPressed();
                        }

                    }
                });
    }



}
