/*
 * Decides whether Baidu navigation is enabled and tells registered ActivateCallBack objects on the
 * main thread when that decision flips. The decision first checks the bridge switch, then uses the
 * SDK config mode in SDK builds or the HTTP-reported mode in moto/easy-ride builds, and is false
 * otherwise. onReceiveClientInfoEnd and the deprecated PXC handler recompute the decision and push
 * it through setActivated. setSupportBaiduByHttp stores the mode before recomputing.
 */
package net.fennora.sytaren.baidumap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class BaiduMapEntryHelper {
    private static BaiduMapEntryHelper instance;
    /**
     * A static list created alongside the instance in getInstance. As a CopyOnWriteArrayList, it
     * lets the notification loop iterate while callbacks register or unregister.
     */
    static List<ActivateCallBack> callbacks;
    boolean supportBaidu;
    private int httpMode; //1代表baidu

    private BaiduMapEntryHelper() {
        supportBaidu = isSupportBaiduMap();
        L.d("BaiduMapEntryHelper", "BaiduMapEntryHelper: " + supportBaidu);
    }

    /**
     * Acts only when the new value differs from the cached flag. The loop reads supportBaidu when
     * it runs on the main thread, so every callback receives the same value.
     */
    private void setActivated(final boolean callBack) {
        L.d("BaiduMapEntryHelper", "callBack: " + callBack + ", enable: " + supportBaidu);
        if (this.supportBaidu != callBack) {
            this.supportBaidu = callBack;
            CBThreadPoolExecutor.runOnMainThread(() -> {
                for (ActivateCallBack activateCallBack :
                        callbacks) {
                    if (activateCallBack != null) {
                        activateCallBack.activate(supportBaidu);
                    } else {
                        L.w("BaiduMapEntryHelper", "callBack activateCallBack is null");
                    }
                }
            });
        }
    }

    public static BaiduMapEntryHelper getInstance() {
        if (instance == null) {
            synchronized (BaiduMapEntryHelper.class) {
                if (instance == null) {
                    instance = new BaiduMapEntryHelper();
                    callbacks = new CopyOnWriteArrayList<>();
                }
            }
        }
        return instance;
    }

    /**
     * Logs the previous cached value, then recomputes and stores the new one without notifying any
     * callbacks.
     */
    public boolean isSupportBaidu() {
        L.d("BaiduMapEntryHelper", "isSupportBaidu: " + supportBaidu);
        supportBaidu = isSupportBaiduMap();
        return supportBaidu;
    }

    /**
     * For example, in a moto/easy-ride build with the bridge enabled, the result is true only
     * after setSupportBaiduByHttp(1). Any other mode, or a build that is neither SDK nor
     * moto/easy-ride, gives false.
     */
    public boolean isSupportBaiduMap() {
        if (!NaviBridge.getImpl().enableBaidu()) return false;
        if (Config.isSdk()) {
            int supportBaiDuNaviMode = KeyConfig.sdkConfig().supportBaiDuNaviMode();
            L.d("BaiduMapEntryHelper", "supportBaiDuNaviMode:" + supportBaiDuNaviMode);
            return supportBaiDuNaviMode != 0;
        }else if (Config.isMotoOrEasyRide()){
            return httpMode == 1;
        }
        return false;
    }

    /**
     * @param connected PXC是否连上
     */
    @Deprecated
    public void onPXCConnectStateChange(boolean connected) {
        L.d("BaiduMapEntryHelper", "onPXCConnectStateChange: " + connected);
        if (connected) {
            boolean support = isSupportBaiduMap();
            L.d("BaiduMapEntryHelper", "supportBaiduByConfig: " + support);
            if (support) {
                setActivated(true);
            } else {
                setActivated(false);
            }
        }
    }

    /**
     * 手机发送当前模式结束
     */
    public void onReceiveClientInfoEnd() {
        if (isSupportBaiduMap()) {
            L.d("BaiduMapEntryHelper", "onReceiveClientInfo -> baiduLicenseVerify");
            setActivated(true);
        } else {
            L.d("BaiduMapEntryHelper", "onReceiveClientInfo -> false");
            setActivated(false);
        }
    }

    public void registerActivateCallBack(ActivateCallBack activateCallBack) {
        // The contains check relies on equals, so registering the same object twice leaves one
        // entry and one notification per change.
        if (!callbacks.contains(activateCallBack)) {
            callbacks.add(activateCallBack);
        }
    }

    /**
     * 设置 supportBaiDu 状态
     *
     * @param mode 1 表示百度
     */
    public void setSupportBaiduByHttp(int mode) {
        L.d("BaiduMapEntryHelper", "setSupportBaiduByHttp: " + mode);
        httpMode = mode;
        // Any mode other than 1 updates the cached flag silently, without callbacks. For example,
        // if the flag is true and mode 2 arrives in a moto build, the flag becomes false and no
        // listener hears about it. Mode 1 goes through onReceiveClientInfoEnd, which does notify
        // when the flag changes.
        if (mode != 1) supportBaidu = isSupportBaiduMap();
        if (mode == 1) onReceiveClientInfoEnd();
    }

    public void unRegisterActivateCallBack(ActivateCallBack activateCallBack) {
        callbacks.remove(activateCallBack);
    }

    public interface ActivateCallBack {
        void activate(boolean enabled);
    }
}
