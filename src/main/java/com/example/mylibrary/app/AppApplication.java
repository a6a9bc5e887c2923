/*
 * Starts the app process. onCreate first runs the shared library setup in initSdk, then creates
 * one Wi-Fi broadcast receiver and registers it for both Wi-Fi state and network state changes.
 * registerWifiReceiver and unregisterWifiReceiver work on that same receiver and flip
 * isReceiverRegistered, so a repeated register or a repeated unregister does nothing. The memory
 * callbacks pass the system's signals straight to Glide so its image caches shrink when asked.
 * initSdk is static and needs only an Application, so it runs without this class's instance state.
 */
package com.example.mylibrary.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.example.mylibrary.R;
import com.example.mylibrary.base.base.aop.Log;
import com.example.mylibrary.base.base.http.model.RequestHandler;
import com.example.mylibrary.base.base.http.model.RequestServer;
import com.example.mylibrary.base.base.manager.ActivityManagerNew;
import com.example.mylibrary.base.base.other.AppConfig;
import com.example.mylibrary.base.base.other.CrashHandler;
import com.example.mylibrary.base.base.other.DebugLoggerTree;
import com.example.mylibrary.base.base.other.MaterialHeader;
import com.example.mylibrary.base.base.other.SmartBallPulseFooter;
import com.example.mylibrary.base.base.other.TitleBarStyle;
import com.example.mylibrary.base.base.other.ToastLogInterceptor;
import com.example.mylibrary.base.base.other.ToastStyle;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.base.listener.WifiStateReceiver;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 *    desc   : 应用入口
 */
public final class AppApplication extends Application {

    public static Boolean wifiBack = false;
    /**
     * Created in onCreate; the two helper methods reuse this instance, so they rely on onCreate
     * having run first.
     */
    public WifiStateReceiver receiver;
    /**
     * Set only by registerWifiReceiver and cleared only by unregisterWifiReceiver; the
     * registration made in onCreate leaves it false.
     */
    public boolean isReceiverRegistered = false;


    /**
     * Library setup runs before the receiver is built, and the field is assigned before
     * registration, so after this method the helpers always find a receiver.
     */
    @Log("启动耗时")
    @Override
    public void onCreate() {
        super.onCreate();
        initSdk(this);

        receiver = new WifiStateReceiver();

        IntentFilter filter = new IntentFilter();
        // Two actions are added here, while registerWifiReceiver adds only the Wi-Fi state action
        // to its own filter.
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);

    }

    public void registerWifiReceiver(Context context) {
        // 检查广播接收器是否已经注册，避免重复注册
        if (!isReceiverRegistered) {
            // 创建 IntentFilter 并添加需要监听的事件
            IntentFilter intentFilter = new IntentFilter();
            // 添加 Wi-Fi 状态变化的监听事件
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // 注册广播接收器
            context.registerReceiver(receiver, intentFilter);

            isReceiverRegistered = true;
        }
    }
    /**
     * Does nothing while the flag is false; otherwise pass the same context used for registering,
     * as unregisterReceiver throws IllegalArgumentException for a receiver not registered on that
     * context.
     */
    public void unregisterWifiReceiver(Context context) {
        // 检查广播接收器是否已经注册
        if (isReceiverRegistered) {
            // 取消注册广播接收器
            context.unregisterReceiver(receiver);

            isReceiverRegistered = false;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 清理图片内存
        Glide.get(this).onLowMemory();
    }

    /**
     * Glide uses the trim level to decide how much of its memory cache and bitmap pool to release.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 清理图片内存
        Glide.get(this).onTrimMemory(level);
    }

    /**
     * 初始化一些第三方框架
     */

    public static void initSdk(Application application) {


        // 设置标题栏初始化器
        TitleBar.setDefaultStyle(new TitleBarStyle());

        // 设置智能刷新布局的 Header 和 Footer
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
                new MaterialHeader(application).setColorSchemeColors(ContextCompat.getColor(application, R.color.recorder_sdk_common_accent_color)));
        // Header and footer are built from the application context captured here, not from the
        // context handed to the creator lambda.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new SmartBallPulseFooter(application));
        // 设置智能刷新布局加载{@Initializer 初始化器}
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> layout.setEnableHeaderTranslationContent(true).setEnableFooterTranslationContent(true)
                .setEnableFooterFollowWhenNoMoreData(true).setEnableLoadMoreWhenContentNotFull(false).setEnableOverScrollDrag(false));

        // 吐司框架初始化
        ToastUtils.init(application, new ToastStyle());
        // 设置 Toast 拦截器
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        // 注册崩溃处理
        CrashHandler.register(application);

        // 初始化栈信息监听
         ActivityManagerNew.getInstance().init(application);

        // SharedPreferences 框架初始化
        MMKV.initialize(application);

        // 网络请求框架初始化
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .build();

        // Every request gets one retry and the 30-second read, write and connect timeouts of the
        // client above; the token header value is read from the cache once, at this call, so it is
        // the token stored at start-up.
        EasyConfig.with(httpClient)
                .setLogEnabled(AppConfig.isLogEnable())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(application))
                .setRetryCount(1)
                .addHeader("token", CacheUtil.getInstance().getToken())
                .into();

        // The debug tree is planted only under the same log switch that turns on HTTP logging
        // above.
        if (AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
        }

        // 监听默认网络的状态变化
        ConnectivityManager systemService = ContextCompat.getSystemService(application, ConnectivityManager.class);
        // No network callback is registered when the service lookup returns null.
        if (systemService != null) {
            systemService.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(@NonNull Network network) {
                    Activity topActivity = ActivityManagerNew.getInstance().getTopActivity();
                    // A null top activity also ends the callback here, since instanceof is false
                    // for null.
                    if (!(topActivity instanceof LifecycleOwner)) {
                        return;
                    }
                    Lifecycle.State currentState = ((LifecycleOwner) topActivity).getLifecycle().getCurrentState();
                    if (currentState != Lifecycle.State.RESUMED) {
                        return;
                    }
                }
            });
        }
    }

}
