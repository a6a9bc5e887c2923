/*
 * Declares the package-private contract for the car-connection manager. It covers setup,
 * forwarding of Application lifecycle events, callback registration, mirroring, file transfer,
 * navigation, map options, connection control and permission requests. Setup runs in order: one
 * preInit overload, then attachBaseContext, then init. Listeners are registered through setter
 * methods that each take one callback object. The two permission methods reuse the callback type
 * from ProjectionPermission.
 */
package net.fennora.sytaren.ec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.net.InetAddress;
import java.util.Date;

import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.config.ThirdKeyConfig;
import net.fennora.sytaren.ecsdk.inter.EcInitCallback;
import net.fennora.sytaren.theme.CustomThemeConfig;
import net.fennora.sytaren.utils.BleConnectHelper;

interface IEcManager {

    /**
     * 预初始化第三方相关设置。
     * (使用之前必调用此方法)
     * @param appid 车载平台appid。
     * */
    void preInit(Application application, String appid);


    /**
     * Overload of preInit that adds an EcConfig; the two-argument form takes no config object.
     */
    void preInit(Application application, String appid, EcConfig ecConfig);

    /**
     * Overload that takes ThirdKeyConfig and CustomThemeConfig objects instead of a bare appid
     * string.
     */
    void preInit(Application application, ThirdKeyConfig thirdKeyConfig, CustomThemeConfig customThemeConfig);

    /**
     * 初始化EasyConnection车载服务。请在调用上述两种 preInit 方法之后，init(EcInitCallback callback)方法调用完成之前，调用此方法。
     */
    void attachBaseContext(Context context);

    /**
     * 初始化EasyConnection车载服务。
     * (使用之前必调用此方法)
     * */
    void init();

    /**
     * 初始化EasyConnection车载服务。
     * */
    void init(EcInitCallback callback);

    /**
     * onConfigurationChanged, onLowMemory, onTrimMemory and onTerminate match the Application
     * callbacks of the same names and signatures, so a host Application can forward its own
     * arguments unchanged.
     */
    void onConfigurationChanged(Configuration config);

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onDestroy();

    //接受车机数据回调
    void setEcDataCallback(EcDataCallback ecDataCallback);

    //接受状态监听回调
    void setEcStatusCallback(EcStatusCallback ecStatusCallback);

    //授权回调
    void setEcAuthCallback(EcAuthCallback ecAuthCallback);

    //同意授权
    void authAgree(String content, String name);

    //拒绝授权
    void authRefuse(String content, String name);

    //获取当前车机状态
    int getEcStatus();

    //蓝牙是否连接上
    boolean isBluetoothDeviceConnected();

    /**
     * Pairs with sendECFTPFile for stopping a transfer that is in progress.
     */
    void stopFileTransfer();

    void sendPhoneSignal(int signalType, int status);

    //给车机传文件
    void sendECFTPFile(String filePath);

    //车机指令回调
    void setEcActionCallback(EcActionCallback actionCallback);

    /**
     * Takes an EcTrackStateCallback subclass; its hooks are package-private, so only a subclass in
     * this package can override them.
     */
    void setEcTrackStateCallback(EcTrackStateCallback trackStateCallback);

    void toEcActivity(Activity activity, Intent intent);

    /**
     * 绘制地图跟随效果组件地图。
     */
    boolean showMapFollow(Activity activity, int mode);

    //设置是否允许投屏
    void setAllowMirror(boolean allow);

    /**
     * Counterpart of setAllowMirror.
     */
    boolean isAllowMirror();


    boolean supportCarRecorder();

    void openCarRecorderPage(Activity activity);

    /**
     * 申请投屏权限
     */
    void requestMirrorProjection(FragmentActivity activity);

    boolean isMCULicenseValid();

    /**
     * 获取车机地址
     */
    InetAddress getRemoteAddress();

    /**
     * 设置是否打印日志
     */
    void setPrintLog(boolean isPrint);

    void setPrintPxsjLog(boolean isPrint);

    /**
     * 给EasyConnection车机服务初始化文件服务。
     * (使用之前必调用此方法)
     * */
    void initECFileService(Context context);

    /**
     * 设置EasyConnection车机的保存文件路径
     *
     * @param path
     */
    void startECFileService(String path);

    //网络文件回调
    void setECFileCallBack(EcFileCallback ecFileCallback);


    //停止投屏
    void stopMirror();

    //摩托车投屏加密
    void setMotoAuthCallBack(EcMotoAuthCallBack motoAuthCallBack);

    //规划路线
    void planRoute(Activity activity, Uri uri);

    //是否在导航中
    boolean isOnNavigation();

    //停止导航
    void stopNavigation();

    String getSimpleLogFile(Date date);

    void setEcDialogCallback(EcDialogCallback callback);

    void setEcToastCallback(EcToastCallback callback);

    void setFloatMirrorCallBack(FloatMirrorCallBack mirrorCallBack);

    void setMapSwitchCardEnable(boolean enable);

    boolean isMapSwitchCardEnable();

    void setMapEngine(int mapEngine);

    int getMapEngine();

    /**
     * The registered callback gets one int type per selection through
     * EcMapSelectCallback.onMapSelect.
     */
    void setMapSelectCallback(EcMapSelectCallback callback);

    /**
     * 设置要使用的互联类型
     * @param connType 互联类型组合
     * @see {@link EcConnectType}
     */
    void setSupportConnectType(int connType);

    /**
     * Pairs with setSupportConnectType, whose argument is a bitmask of EcConnectType flags. For
     * example, USB | WIFI = 1 | 2 = 3 selects both. A single type is tested with (mask &
     * EcConnectType.QR) != 0.
     */
    int getSupportConnectType();

    void setMapLogo(int drawableRes);

    /**
     * 内部使用
     */
    void connectDevice(String ssid, WifiDirectConnectHelper.OnQrConnectResultListener onQrConnectResultListener);

    /**
     * 内部使用
     */
    void connectDevice(String deviceId, WifiDirectConnectHelper.OnQrConnectResultListener onQrConnectResultListener, int connectTimeout);

    /**
     * 内部使用
     */
    void connectDeviceByBle(String bluetoothAddress, BleConnectHelper.OnConnectResultListener onConnectResultListener);

    /**
     * 断开互联
     */
    void disconnectEc();

    /**
     * isPxcConnected and isProjectionConnected are separate queries, so one may be true while the
     * other is false.
     */
    boolean isPxcConnected();

    boolean isProjectionConnected();

    /**
     * Overload without a target; startPXC(long) takes one.
     */
    void startPXC();

    /**
     * 启动PXC
     * @param targetId 目标 ID
     */
    void startPXC(long targetId);

    /**
     * 停止PXC
     */
    void stopPXC();


    /**
     * 更新高德地图隐私政策展示状态。
     */
    void updateAmapPrivacyShow(Context appContext, boolean pravicyShow, boolean privacySatus);

    /**
     * 更新高德地图隐私政策授权状态。
     */
    void updateAmapPrivacyAgree(Context appContext, boolean privacyAgree);

    /**
     * 启动单次定位
     */
    void startLbsOnce();

    /**
     * 重新连接车机。
     */
    void reconnectedEc(EcReconnectCallback callback, int wait);

    /**
     * 申请忽略电池优化权限。
     * @param activity activity
     * @param callback 回调接口，返回权限申请结果。
     */
    void requestIgnoreBatteryOptimization(FragmentActivity activity,
                                          ProjectionPermission.PermissionRequestCallback callback);


    /**
     * 申请悬浮窗权限。
     * @param context context
     * @param callback 回调接口，返回权限申请结果。
     */
    void requestAlertWindowPermission(FragmentActivity context, ProjectionPermission.PermissionRequestCallback callback);
}
