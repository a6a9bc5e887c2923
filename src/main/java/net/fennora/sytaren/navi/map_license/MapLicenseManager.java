/*
 * Decides whether the navigation map may be used and runs the license activation when it is not
 * yet allowed. Callers pass an ActivateCallBackImpl tagged with a platform. Some are answered at
 * once; pending ones wait in one of two static per-platform lists. activateHuid sends the stored
 * channel and uuid to the license SDK from a sub thread, and notifyActivated then answers the
 * waiting callbacks. The channel and uuid are read from shared preferences written by
 * onReceiveClientInfoEnd, so in SDK mode without a provider key, activeMap answers false until
 * that has run. A successful check caches activeChannel, which isActiveBaiduMap compares against.
 */
package net.fennora.sytaren.navi.map_license;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.activate.sdk.LicenseCallback;
import net.fennora.sytaren.activate.sdk.LicenseManager;
import net.fennora.sytaren.activate.sdk.LicenseRequestData;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.state.SupportNaviMode;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MapLicenseManager {
    /**
     * Time in milliseconds of the last newly queued activation request, shared by both platforms.
     * The starting value 0 lets the first request through.
     */
    private long lastActivateTime = 0;
    /**
     * Marker of the last successful check, in the form 0-<huid>-<build type>. It is null again
     * after a detailed failure.
     */
    private String activeChannel;

    private static MapLicenseManager instance;

    /**
     * Pending callbacks per platform: amapCallBacks for platform 1, bMapCallBacks for platform 0.
     * Iteration must hold the list's own lock, as notifyActivated does.
     */
    private static final List<OnActivateCallBack> amapCallBacks = Collections.synchronizedList(new ArrayList<>());
    private static final List<OnActivateCallBack> bMapCallBacks = Collections.synchronizedList(new ArrayList<>());

    public static MapLicenseManager getManager() {
        if (instance == null) {
            synchronized (MapLicenseManager.class) {
                if (instance == null) {
                    instance = new MapLicenseManager();
                }
            }
        }
        return instance;
    }

    public void init() {

    }

    /**
     * 激活证书
     */
    public void activeMap(ActivateCallBackImpl impl) {
        // A null callback gets no answer at all.
        if (impl == null) {
            L.d("MapLicenseManager", "ActivateCallBackImpl null");
            return;
        }

        // Outside SDK mode the caller is answered true without any check.
        if (!Config.isSdk()) {
            L.d("MapLicenseManager", "ActivateCallBackImpl is not sdk");
            impl.callActivate(true);
            return;
        }

        // When the SDK configuration supplies its own key for the platform, no activation runs.
        if (impl.platform == 1 && KeyConfig.sdkConfig().isProviderAmapKey()) {
            L.d("MapLicenseManager", "ActivateCallBackImpl isProviderAmapKey ");
            impl.callActivate(true);
            return;
        }

        if (impl.platform == 0 && KeyConfig.sdkConfig().isProviderBaiduKey()) {
            L.d("MapLicenseManager", "ActivateCallBackImpl isProviderBaiduKey ");
            impl.callActivate(true);
            return;
        }

        // Both values are written by onReceiveClientInfoEnd. If either is still empty, the caller
        // is answered false and nothing is queued.
        String channelStr = SpUtil.getString(MainApplication.getInstance(), "key_car_channel", "");
        String huid = getSaveUUID();
        if (TextUtils.isEmpty(channelStr) || TextUtils.isEmpty(huid)) {
            L.e("MapLicenseManager", "channel = " + channelStr + ", huid = " + huid);
            impl.callActivate(false);
        } else {
            if (impl.platform == 1) {
                // isActiveAmap returns true, so platform 1 callers are answered true here and the
                // queueing below is not reached.
                if (isActiveAmap()) {
                    impl.callActivate(true);
                } else {
                    // A callback that is already waiting is answered false and is not queued
                    // twice. A new one is queued first. Even when the 2 s window skips the
                    // request, it is still answered later by notifyActivated from the activation
                    // already running.
                    if (!amapCallBacks.contains(impl)) {
                        amapCallBacks.add(impl);
                        // 2s以内不能请求第二次
                        if (System.currentTimeMillis() - lastActivateTime > 2000L) {
                            activateHuid(1, buildActiveChannel(1, channelStr), huid);
                        } else {
                            impl.callActivate(false);
                            L.d("MapLicenseManager", "skip fast click");
                        }
                        // The stamp moves on every newly queued callback, whether its request was
                        // skipped or not. With callbacks at t, t+1500 and t+3000 ms, only the
                        // first starts an activation, because each later one falls within 2000 ms
                        // of the previous stamp. The stamp is shared with platform 0.
                        lastActivateTime = System.currentTimeMillis();
                    } else {
                        impl.callActivate(false);
                    }
                }
            } else if (impl.platform == 0) {
                if (isActiveBaiduMap()) {
                    impl.callActivate(true);
                } else {
                    if (!bMapCallBacks.contains(impl)) {
                        bMapCallBacks.add(impl);
                        // 2s以内不能请求第二次
                        if (System.currentTimeMillis() - lastActivateTime > 2000L) {
                            activateHuid(0, buildActiveChannel(0, channelStr), huid);
                        } else {
                            impl.callActivate(false);
                            L.d("MapLicenseManager", "skip fast click");
                        }
                        lastActivateTime = System.currentTimeMillis();
                    } else {
                        impl.callActivate(false);
                    }
                }
            }

            L.d("MapLicenseManager", "amapCallBacks = " + amapCallBacks.size() + ", bMapCallBacks = " + bMapCallBacks.size());
        }
    }

    /**
     * Returns the uuid saved by onReceiveClientInfoEnd, or an empty string before any has been
     * saved.
     */
    public String getSaveUUID() {
        return SpUtil.getString(MainApplication.getInstance(), "key_car_uuid", "");
    }

    public String getTestUUID() {
        return "vendor_sdk_test_uuid";
    }

    public boolean isActiveAmap() {
        // 高德地图无需激活
        return true;
    }

    public boolean isActiveBaiduMap() {
        // isSkipLicense is true outside SDK mode, so the checks below run only in SDK mode with a
        // mode that needs authorisation.
        if (isSkipLicense()) {
            return true;
        }

        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Expected marker, built the same way as the one cached after a successful check. For
        // example, saved uuid U1 and build type debug give 0-U1-debug. While the car link is
        // connecting and has client info, its HUID replaces the saved uuid.
        String tempChannel = "0-" + getSaveUUID() + "-" + BuildConfigBridge.getImpl().getBuildType();
        if (pxcForCar.isConnecting()) {
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            if (clientInfo != null) {
                tempChannel = "0-" + clientInfo.getHUID() + "-" + BuildConfigBridge.getImpl().getBuildType();
            }
        }
        // A match means the last successful check was for this same HUID and build type.
        if (tempChannel.equals(activeChannel)) {
            return true;
        }
        L.d("MapLicenseManager", "isActiveBaiduMap alreadyActivateChannel = " + activeChannel + ", activeChannel = " + tempChannel);
        // Without a cached match, the answer in SDK mode falls back to whether the configuration
        // supplies its own Baidu key.
        if (Config.isSdk()) {
            return KeyConfig.sdkConfig().isProviderBaiduKey();
        }
        Config.isMotoOrEasyRide();
        return false;
    }

    public boolean isSkipLicense() {
        /**
         * 地图授权是否需要跳过, 1.非sdk直接跳过
         * 2.sdk由驾驶模式决定(SdkConfig配置)
         */
        if (Config.isSdk()) { // 由配置决定
            // The mode is a bit set. Skipping is refused when bit value 2 or 4 is set, or when
            // nothing is configured. For example, modes 1 and 8 skip, while 3 (since 3 & 2 == 2),
            // 4 and 0 do not.
            int mode = KeyConfig.sdkConfig().supportBaiDuNaviMode();
            // 使用汽车,或者是没有配置项,即不跳过授权
            if ((mode & 2) == 2 ||
                    (mode & 4) == 4 ||
                    (mode == 0)) { // 没有配置,
                return false;
            }
            supportCarMode(mode);
            return true;
        }
        return true; // 默认跳过地图授权
    }


    public boolean supportMotoMode(int mode) {
        return mode == SupportNaviMode.MOTO_ONLY.value();
    }

    public boolean supportMotoDriver(int mode) {
        // supportMotoMode and supportCarMode need an exact value. This method and
        // supportBicycleMode test a single flag, so combined modes also match.
        return (mode & SupportNaviMode.MOTO_MAIN.value()) == SupportNaviMode.MOTO_MAIN.value();
    }

    public boolean supportCarMode(int mode) {
        return mode == SupportNaviMode.DEFAULT.value();
    }

    public boolean supportBicycleMode(int mode) {
        return (mode & SupportNaviMode.BICYCLE.value()) == SupportNaviMode.BICYCLE.value();
    }

    /**
     * Returns the opposite of isSkipLicense for every mode. It is false outside SDK mode, and true
     * in SDK mode when bit value 2 or 4 is set or the mode is 0.
     */
    public boolean isAuthDriver() {
        if (!Config.isSdk()) {
            return false;
        }

        int mode = KeyConfig.sdkConfig().supportBaiDuNaviMode();
        if ((mode & 2) == 2) {
            return true;
        }

        if ((mode & 4) == 4) {
            return true;
        }

        if ((mode == 0)) { // 没有配置,
            return true;
        }

        return false;
    }


    /**
     * Uses exact comparison, unlike the flag tests above, so the mode must equal one of the three
     * values.
     */
    public boolean isSupportExactlyOneValidMode(int mode) {
        return mode == SupportNaviMode.DEFAULT.value()
                || mode == SupportNaviMode.MOTO_ONLY.value()
                || mode == SupportNaviMode.BICYCLE.value();
    }

    /**
     * 接收到客户信息时，保存渠道号和uuid
     */
    public void onReceiveClientInfoEnd(String originChannel, String huid) { // 客户信息接收完毕
        // Nothing is saved when either value is empty, so earlier saved values stay.
        if (TextUtils.isEmpty(originChannel) || TextUtils.isEmpty(huid)) {
            L.e("MapLicenseManager", "onReceiveClientInfoEnd originChannel or huid is empty");
            return;
        }
        // supportAmap and mapType only feed the log line. supportBaidu also gates the Baidu step
        // below.
        boolean supportAmap = NaviBridge.getImpl().enableNavi();
        boolean supportBaidu = NaviBridge.getImpl().enableBaidu();
        int mapType = KeyConfig.sdkConfig().verifyChannelForMap(originChannel);

        // The uuid and channel are saved before the isCFPackage check, so activeMap and
        // isActiveBaiduMap read them in every package type.
        SpUtil.put(MainApplication.getInstance(), "key_car_uuid", huid);
        SpUtil.put(MainApplication.getInstance(), "key_car_channel", originChannel);
        L.cd("MapLicenseManager", "onReceiveClientInfoEnd mapType = " + mapType
                + ", originChannel = " + originChannel + ",supportAmap = " + supportAmap + ", supportBaidu = " + supportBaidu);


        if (Config.isCFPackage()) {
            L.d("MapLicenseManager", "onReceiveClientInfoEnd skip isCFPackage channel = " + originChannel + ", huid = " + huid);
            return;
        }

        // 百度地图
        if (supportBaidu && !KeyConfig.sdkConfig().isProviderBaiduKey() ) {
            if (!MapEngineController.get().isPreMapTypeBd()) {
                L.d("MapLicenseManager", "onReceiveClientInfoEnd skip activeHuid when not baidu map");
                return;
            }
            this.isSkipLicense();
        }
    }

    /**
     * Queues the callback without starting an activation; it is answered when a later activateHuid
     * run calls notifyActivated. Platform 1 is always answered true at once, because isActiveAmap
     * returns true. Platform 0 is queued only in SDK mode, when not yet active and without a
     * provider Baidu key.
     */
    public void registerActiveCallBack(ActivateCallBackImpl impl) {
        if (impl.platform == 1) {
            if (!isActiveAmap() && !KeyConfig.sdkConfig().isProviderAmapKey() && Config.isSdk()) {
                if (!amapCallBacks.contains(impl)) {
                    amapCallBacks.add(impl);
                }
            } else {
                impl.callActivate(true);
            }
        } else if (impl.platform == 0) {
            if (!isActiveBaiduMap() && !KeyConfig.sdkConfig().isProviderBaiduKey() && Config.isSdk()) {
                if (!bMapCallBacks.contains(impl)) {
                    bMapCallBacks.add(impl);
                }
            } else {
                impl.callActivate(true);
            }
        }
        L.d("MapLicenseManager", "amapCallBacks = " + amapCallBacks.size() + ", bMapCallBacks = " + bMapCallBacks.size());
    }

    public void unRegisterActiveCallBack(ActivateCallBackImpl impl) {
        synchronized (amapCallBacks) {
            amapCallBacks.remove(impl);
        }
    }

    private String buildActiveChannel(int tempPlatform, String originChannel) {
        // Only a channel of exactly 8 characters starting with 6666 loses its first 3 characters.
        // Any other channel longer than 6 gives null, which activateHuid answers with false. For
        // example, 66661234 becomes 61234 and then 91061234 for platform 1, and 123456 becomes
        // 900123456 for platform 0.
        if (originChannel.startsWith("6666") && originChannel.length() == 8) {
            originChannel = originChannel.substring(3);
        } else if (originChannel.length() > 6) {
            return null;
        }

        if (tempPlatform == 1) {
            return String.format("%s%s%s", "91", "0", originChannel);
        } else if (tempPlatform == 0) {
            return String.format("%s%s%s", "90", "0", originChannel);
        }
        return null;
    }

    /**
     * 在子线程通过渠道号和uuid校验车机证书
     */
    private void activateHuid(final int platform, final String activeChannel, final String huid) {
        L.d("MapLicenseManager", "activeHuid platform = " + platform + ", activeChannel = " + activeChannel + ", huid = " + huid);
        // Covers the null that buildActiveChannel returns for an unusable channel or platform.
        // Waiting callbacks are answered false.
        if (TextUtils.isEmpty(activeChannel)) {
            L.e("MapLicenseManager", "activeChannel null");
            notifyActivated(platform, false);
            return;
        }

        // In the CF package the license check is skipped, and waiting callbacks are answered true.
        if (Config.isCFPackage()) {
            L.d("MapLicenseManager", "activeChannel = " + activeChannel + ", huid = " + huid);
            notifyActivated(platform, true);
            return;
        }

        if (TextUtils.isEmpty(huid)) {
            L.e("MapLicenseManager", "huid null");
            notifyActivated(platform, false);
            return;
        }
        if (platform == 0) {
            L.d("MapLicenseManager", "activateBaidu ");
        }

        final String urlActivate = BuildConfigBridge.getImpl().getEnvironment().getUrlActivate();
        final LicenseRequestData requestData = new LicenseRequestData();
        requestData.setType(3);
        requestData.setUrl(urlActivate);
        requestData.setChannel(activeChannel);
        requestData.setUuid(huid);
        // checkLicense is started off the calling thread, so activeMap returns before any result
        // arrives.
        CBThreadPoolExecutor.runOnSubThread(() -> {
            L.d("MapLicenseManager", "checkLicense from sub thread");
            LicenseManager.getInstance().checkLicense(requestData, new LicenseCallback() {
                @Override
                public void onLicenseSuccess() {
                    // This local shadows the method parameter, so the cached marker is built from
                    // huid and the build type rather than from the requested channel. That matches
                    // what isActiveBaiduMap compares.
                    String activeChannel = "0-" + huid + "-" + BuildConfigBridge.getImpl().getBuildType();
                    L.d("MapLicenseManager", "onLicenseSuccess activeChannel : " + activeChannel);
                    if (!SpUtil.getBoolean(MainApplication.getInstance(), "last_active", false)) {
                        SpUtil.put(MainApplication.getInstance(), "last_active", true);
                    }

                    MapLicenseManager.this.activeChannel = activeChannel;
                    notifyActivated(platform, true);
                }

                @Override
                public void onLicenseFailed(boolean isAlreadyLicense) {
                    L.d("MapLicenseManager", "onLicenseFailed");
                    // The stored last_active flag follows isAlreadyLicense. Callbacks are notified
                    // before the marker is cached, so a callback that calls isActiveBaiduMap from
                    // callActivate still sees the previous marker.
                    SpUtil.put(MainApplication.getInstance(), "last_active", isAlreadyLicense);

                    notifyActivated(platform, isAlreadyLicense);
                    String activeChannel = "0-" + huid + "-" + BuildConfigBridge.getImpl().getBuildType();
                    if (isAlreadyLicense) {
                        MapLicenseManager.this.activeChannel = activeChannel;
                    }
                }

                @Override
                public void onLicenseFailed(String errCode, String retMsg, String activeChannel, String uuid) {
                    L.d("MapLicenseManager", "onLicenseFailed status: " + errCode + ", data: " + retMsg + ", channel: " + activeChannel + ", uuid: " + uuid);
                    SpUtil.put(MainApplication.getInstance(), "last_active", false);

                    notifyActivated(platform, false);
                    // A detailed failure clears the cached marker, so isActiveBaiduMap no longer
                    // matches until a later success.
                    MapLicenseManager.this.activeChannel = null;
                }
            });
        });
    }

    private void notifyActivated(int platform, boolean activated) {
        if (platform == 1) {
            synchronized (amapCallBacks) {
                // The list's own lock is held while iterating, as a synchronized list requires. A
                // callback returning true is removed. One returning false stays queued and is
                // asked again on the next notification for that platform.
                Iterator<OnActivateCallBack> iterator = amapCallBacks.iterator();
                while (iterator.hasNext()) {
                    OnActivateCallBack callBack = iterator.next();
                    if (callBack.callActivate(activated)) {
                        iterator.remove();
                    }
                }
            }
            L.d("MapLicenseManager", "notifyActivated amapCallBacks.size() = " + amapCallBacks.size() + ", result = " + activated);
        } else if (platform == 0) {
            synchronized (bMapCallBacks) {
                Iterator<OnActivateCallBack> iterator = bMapCallBacks.iterator();
                while (iterator.hasNext()) {
                    OnActivateCallBack callBack = iterator.next();
                    if (callBack.callActivate(activated)) {
                        iterator.remove();
                    }
                }
            }
            L.d("MapLicenseManager", "notifyActivated bMapCallBacks.size() = " + bMapCallBacks.size() + ", result = " + activated);
        }
    }

    /**
     * The return value tells notifyActivated whether to drop the callback from its waiting list.
     * The immediate answers in activeMap and registerActiveCallBack ignore it.
     */
    public interface OnActivateCallBack {
        boolean callActivate(boolean activated);
    }

    /**
     * Receives the final outcome of a certificate download or uuid registration: the returned data
     * on success, null on failure.
     */
    protected interface OnActiveListener {
        void callBackResult(boolean licence, String huid);
    }

    /**
     * The platform is fixed at construction: 1 selects the amap list and 0 the Baidu list. With
     * any other value, registerActiveCallBack answers nothing, and activeMap answers nothing once
     * a channel and uuid are present.
     */
    public static abstract class ActivateCallBackImpl implements OnActivateCallBack {
        private final int platform;

        public ActivateCallBackImpl(int platform) {
            this.platform = platform;
        }
    }
}
