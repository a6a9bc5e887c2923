/*
 * Offers the same start-up work as the application class, but as a lazily created singleton that
 * the host app calls by hand. init runs the shared library setup, registers a Wi-Fi receiver on
 * the application for Wi-Fi and network state changes, and loads the IJK player's native
 * libraries. registerWifiReceiver and unregisterWifiReceiver share that receiver and a flag, so
 * repeated calls are ignored; LowMemory and TrimMemory forward memory signals to Glide. init has
 * to run before the two receiver helpers, because it creates the receiver they register and
 * unregister.
 */
package com.example.mylibrary.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.example.mylibrary.R;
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

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AppUtil {

    /**
     * volatile makes the instance written inside the lock visible to threads that read the field
     * in the unlocked first check.
     */
    private static volatile AppUtil singleton;



    public static Boolean wifiBack = false;
    private WifiStateReceiver receiver;
    /**
     * Set only by registerWifiReceiver and cleared only by unregisterWifiReceiver, so it stays
     * false after init's own registration.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static AppUtil getInstance() {
        if (singleton == null) {
            synchronized (AppUtil.class) {
                if (singleton == null) {
                    singleton = new AppUtil();
                }
            }
        }
        return singleton;
    }


    /**
     * Each call builds and registers a new receiver and overwrites the field, so the helper
     * methods afterwards act on the newest one.
     */
    public void init(Application application) {
        initSdk(application);

        receiver = new WifiStateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        application.registerReceiver(receiver, filter);

        // loadLibrariesOnce loads the native player libraries at most once per process; passing
        // null makes the library use its default loader.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    /**
     * Registers the receiver created by init for the Wi-Fi state action only, and only while the
     * flag is false.
     */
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
     * Does nothing while the flag is false; the context must be the one used for registering, or
     * unregisterReceiver throws IllegalArgumentException.
     */
    public void unregisterWifiReceiver(Context context) {
        // 检查广播接收器是否已经注册
        if (isReceiverRegistered) {
            // 取消注册广播接收器
            context.unregisterReceiver(receiver);

            isReceiverRegistered = false;
        }
    }

    /**
     * Asks Glide to clear its memory caches for the given application.
     */
    public void LowMemory(Application application) {

        Glide.get(application).onLowMemory();
    }

    /**
     * Passes the trim level to Glide; the receiver that init registered stays registered.
     */
    public void TrimMemory(Application application, int level) {

        Glide.get(application).onTrimMemory(level);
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

        // Each request gets one retry and the 30-second timeouts of the client above; the token
        // header value is read from the cache once, at this call.
        EasyConfig.with(httpClient)
                .setLogEnabled(AppConfig.isLogEnable())
                .setServer(new RequestServer())
                .setHandler(new RequestHandler(application))
                .setRetryCount(1)
                .addHeader("token", CacheUtil.getInstance().getToken())
                .into();

        // The debug tree is planted only when the same switch that enables HTTP logging is on.
        if (AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
        }
    }


}
