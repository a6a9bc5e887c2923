/*
 * Home screen of the recorder feature: it shows the cached recorder and starts a connection to it.
 * start() passes a theme name, which onCreate turns into a style before the views exist, and
 * initView binds the views and fills them through initText. Tapping the bottom row fetches the
 * device attributes when Wi-Fi is connected, requiring the returned SSID to match the cached one.
 * Without Wi-Fi it opens the system Wi-Fi picker and sets AppUtil's wifiBack flag, which onResume
 * consumes to fetch without that check. A successful fetch caches the bean, refreshes the text and
 * opens DetailsActivity with the same theme name.
 */
package com.example.mylibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.example.mylibrary.R;
import com.example.mylibrary.app.AppUtil;
import com.example.mylibrary.base.base.aop.SingleClick;
import com.example.mylibrary.base.base.app.AppActivity;
import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.example.mylibrary.base.base.http.model.HttpData;
import com.example.mylibrary.base.base.utils.ButtonDelayUtil;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.base.dialog.BtnBottomDialog;
import com.example.mylibrary.ui.details.DetailsActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import okhttp3.Call;

public class RecorderActivity extends AppActivity {

    /**
     * Extra key for the theme name; the success callbacks read it again so DetailsActivity gets
     * the same theme.
     */
    private static final String INTENT_KEY = "themeColor";

    /**
     * Request code for the Wi-Fi picker; the return from that screen is detected in onResume
     * through the wifiBack flag.
     */
    public static Integer REQUEST_CODE = 1002;

    private TitleBar titleBar ;

    private ShapeTextView stConnect ;

    private ShapeLinearLayout slBottom;

    private TextView tvTips ;

    private TextView tvName ;

    private TextView tvStatus ;
    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 根据主题属性设置状态栏字体颜色和导航栏颜色
        TypedValue valueBg = new TypedValue();
        // This runs after onCreate has applied the chosen style, so the attribute resolves against
        // the dark or light theme.
        getTheme().resolveAttribute(R.attr.recorderSdkBackgroundColor, valueBg, true);
        int backgroundColor = valueBg.data;

        boolean darkStatusBarFont = false;
        TypedValue valueFont = new TypedValue();
        // If the attribute is absent the font stays light; a true boolean attribute resolves to
        // nonzero data.
        if (getTheme().resolveAttribute(R.attr.recorderSdkBarDarkFont, valueFont, true)) {
            darkStatusBarFont = valueFont.data != 0;
        }

        return super.createStatusBarConfig()
                .statusBarDarkFont(darkStatusBarFont)
                .navigationBarColorInt(backgroundColor);
    }
    public static void start(Context context, String themeColor) {
        Intent intent = new Intent(context, RecorderActivity.class);

        intent.putExtra(INTENT_KEY, themeColor);
        // A non-Activity context, such as the application context, can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) { // 如果 context 不是 Activity 的上下文
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.recorder_sdk_activity_recorder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        String themeColor = getIntent().getStringExtra(INTENT_KEY);

        // Only the exact string "dark" selects the dark style; null, "Dark" or any other value
        // gets the light one. setTheme must come before super.onCreate so that theme attributes
        // resolve against the chosen style.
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
        stConnect = findViewById(R.id.st_connect);
        slBottom = findViewById(R.id.sl_bottom);
        tvTips = findViewById(R.id.tv_tips);
        tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tv_status);
        initText();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Only the text is refreshed; setIntent is not called, so getIntent() still returns the
        // first intent and its theme name.
        initText();
    }

    /**
     * Shows either the device row with its SSID and status, or the tip when no recorder is cached.
     */
    public void initText(){
        GetdeviceattrApi.Bean recorder = CacheUtil.getInstance().getRecorder();
        if(recorder != null){
            slBottom.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);
            tvName.setText(recorder.getSsid());
            // The online flag is set by WifiStateReceiver and by a successful fetch that caches a
            // new bean.
            if(recorder.getOnLine()){
                tvStatus.setText("设备在线");
            }else{
                tvStatus.setText("设备离线");
            }
        }else{
            slBottom.setVisibility(View.GONE);
            tvTips.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void initData() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The action runs only when ButtonDelayUtil.isFastClick() returns true.
                if (ButtonDelayUtil.isFastClick()) {
                    finish();
                }
            }
            @SingleClick
            @Override
            public void onRightClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    btnDialog();
                }
            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        slBottom.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (ButtonDelayUtil.isFastClick()) {
                    // The row is visible only when initText found a cached recorder, so its SSID
                    // is the name that the response must match.
                    if(isWifiConnected()){
                        GetdeviceattrApi.Bean recorder = CacheUtil.getInstance().getRecorder();
                        getdeviceattr(recorder.getSsid());
                    }else{
                        openWifiSettings();

                    }
                }

            }
        });

    }

    public void openWifiSettings(){

        // Opens the system Wi-Fi network picker.
        Intent mmm = new Intent("android.net.wifi.PICK_WIFI_NETWORK");

        startActivityForResult(mmm, REQUEST_CODE);

        // Set after the launch so that onResume, on the way back from the picker, knows to fetch
        // the device attributes.
        AppUtil.getInstance().wifiBack = true ;
    }

    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    public void btnDialog(){


        BtnBottomDialog btnBottomDialog = BtnBottomDialog.getInstance();

        btnBottomDialog.show(getSupportFragmentManager(),"tag") ;
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The flag is cleared before the request so that later resumes do not send it again.
        if(AppUtil.getInstance().wifiBack){
            AppUtil.getInstance().wifiBack = false;
            // 从wifi设置页返回后获取设备信息
            getdeviceattr();

        }
    }


    /**
     * Accepts whichever device answers, with no SSID check, because the user may have just joined
     * a different network.
     */
    public void getdeviceattr() {
        EasyHttp.get(this)
                .api(new GetdeviceattrApi())
                .request(new HttpCallback<HttpData<GetdeviceattrApi.Bean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<GetdeviceattrApi.Bean> data) {
                        super.onSucceed(data);
                        // A response without info changes nothing and shows no message.
                        if (data.getInfo() != null) {
                            CacheUtil.getInstance().setRecorder(data.getInfo());
                            initText();
                            DetailsActivity.start(getActivity(),data.getInfo().getSsid(),getIntent().getStringExtra(INTENT_KEY));

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On a network or parse failure the cache and the screen stay as they
                        // were.
                        toast("连接失败");
                    }
                });
    }


    /**
     * name is the SSID of the cached recorder; the response must carry the same SSID to be
     * accepted.
     */
    public void getdeviceattr(String name) {
        EasyHttp.get(this)
                .api(new GetdeviceattrApi())
                .request(new HttpCallback<HttpData<GetdeviceattrApi.Bean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onSucceed(HttpData<GetdeviceattrApi.Bean> data) {
                        super.onSucceed(data);
                        if (data.getInfo() != null) {
                            // For example, cached "A" with a response of "A" caches the bean and
                            // opens the details screen, while a response of "B" only shows a toast
                            // and leaves the cache unchanged.
                            if(name.equals(data.getInfo().getSsid())){
                                CacheUtil.getInstance().setRecorder(data.getInfo());
                                initText();
                                DetailsActivity.start(getActivity(),data.getInfo().getSsid(),getIntent().getStringExtra(INTENT_KEY));
                            }else{
                                toast("连接失败 未检测到记录仪");
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast("连接失败");
                    }
                });
    }

}
