/*
 * Loads a per-user project configuration, keeps it in an SDKResponseConfigCache and answers
 * feature queries from it. preInit stores the user key and fills the cache from the string saved
 * under that key. firstInit and init then decide whether callers can be answered from storage or
 * must wait for an InitConfigRunnable on the shared thread pool. Pending EcInitCallback instances
 * collect in one static list and are notified, then cleared, when the runnable reports success or
 * error. Without network the runnable is parked in a NetworkReceiver listener that reruns it once
 * a connection returns.
 */
package net.fennora.sytaren.ecsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.ProjectConfigResponse;
import net.fennora.sytaren.ecsdk.impl.FirstInitCallBack;
import net.fennora.sytaren.ecsdk.impl.InitConfigRunnable;
import net.fennora.sytaren.ecsdk.inter.EcInitCallback;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

@Deprecated
public class SDKDispatcher {

    private static volatile SDKDispatcher dispatcher;

    /**
     * Set by preInit, used as the storage key for the saved configuration and passed to
     * InitConfigRunnable, so preInit must run before firstInit or init.
     */
    private String key;

    private final SDKResponseConfigCache configCache = new SDKResponseConfigCache();


    /**
     * Static and shared across calls; every access is synchronized on the list itself.
     */
    private static final List<EcInitCallback> callbackList = new ArrayList<>();

    private SDKDispatcher() {

    }


    public static SDKDispatcher getDispatcher() {
        if (dispatcher == null) {
            synchronized (SDKDispatcher.class) {
                if (dispatcher == null) {
                    dispatcher = new SDKDispatcher();
                }
            }
        }
        return dispatcher;
    }

    /**
     * Parses the string saved under userKey, or "" when none is stored, and hands the result to
     * the cache, which updates its valid and expired flags only for entries present.
     */
    public void preInit(String userKey) {
        Application mContext = MainApplication.getInstance();
        this.key = userKey;
        configCache.setmCacheConfig(ProjectConfigResponse.convert2Object(SpUtil.getString(mContext, userKey, "")));
        L.d("SDKDispatcher", "mCacheConfig = " + configCache);
    }


    /**
     * With a saved configuration the caller is answered at once from the cache's valid flag.
     * Without one, the caller sees onFirstShowLoading and then either starts init or, while the
     * first-init flag is false, waits in callbackList for a later init result.
     */
    public void firstInit(FirstInitCallBack callBack) {
        Application mContext = MainApplication.getInstance();
        String str = SpUtil.getString(mContext, key, "");

        // Empty means nothing has been saved under key yet.
        if (TextUtils.isEmpty(str)) {
            boolean isFirstInitHttpConfig = InitConfigRunnable.isIsFirstInitHttpConfig();
            if (callBack != null) {
                callBack.onFirstShowLoading();
            }
            String sdkKey = SpUtil.getString(mContext, key, "");
            L.d("SDKDispatcher", "firstInit sdkKey empty isIsFirstInitHttpConfig = " + isFirstInitHttpConfig + ", sdkKey = " + sdkKey);
            if (isFirstInitHttpConfig) {
                init(callBack);
            } else {
                if (TextUtils.isEmpty(sdkKey)) {
                    synchronized (callbackList) {
                        callbackList.add(callBack);
                    }
                }
            }
        } else {
            // Validity comes from the cache filled by preInit, not from the string just read.
            if (isKeyValid()) {
                L.d("SDKDispatcher", "firstInit sdkKey valid");
                if (callBack != null) {
                    callBack.onInitSuccess();
                }
            } else {
                L.d("SDKDispatcher", "firstInit sdkKey invalid");
                if (callBack != null) {
                    callBack.onInitFail();
                }
            }
        }

    }

    /**
     * Queues callBack, then builds a runnable whose result updates the cache and notifies every
     * queued callback. The request runs right away when the network check passes; otherwise it
     * waits for a reconnect.
     */
    public void init(EcInitCallback callBack) {

        if (callBack != null) {
            synchronized (callbackList) {
                callbackList.add(callBack);
            }
        }
        Context mContext = MainApplication.getInstance();
        // The expired flag is read when the runnable is built, so a later change to the cache does
        // not reach this request.
        InitConfigRunnable httpRunnable = new InitConfigRunnable(key, new EcInitCallback() {
            @Override
            public void onSuccess() {
                L.d("SDKDispatcher", "onSuccess mCacheConfig = " + configCache.getmCacheConfig());
                // A missing map, or one with at most two entries, is replaced by a fresh parse of
                // the saved string; a three-entry map is kept as is.
                if (configCache.getmCacheConfig() == null || configCache.getmCacheConfig().size() <= 2) {
                    configCache.setmCacheConfig(ProjectConfigResponse.convert2Object(SpUtil.getString(mContext, key, "")));
                }

                callBackSuccess();


            }

            @Override
            public void onError(int code, String message) {
                L.d("SDKDispatcher", "onError message" + message);
                // An existing cache is kept on error. Code -100, the code this class uses for no
                // network, skips the reload.
                if (configCache.getmCacheConfig() == null) {
                    if (code != -100) {
                        configCache.setmCacheConfig(ProjectConfigResponse.convert2Object(SpUtil.getString(MainApplication.getInstance(), key, "")));
                    }
                }
                callBackFailAndClear(code, message);

            }
        }, configCache.isKeyExpired());

        if (NetUtils.isOpenNetWorkByTry(mContext)) {

            CBThreadPoolExecutor.getThreadPoolExecutor().execute(httpRunnable);

        } else {
            // Without a valid cached key, callers are told -100 at once. callBackFail leaves them
            // queued, so a later result after reconnect still reaches them.
            if (!configCache.isKeyValid()) {
                callBackFail(-100, "no network");
            }
            L.d("SDKDispatcher", "register");
            // The listener and its runnable are created on the first offline call only. Later
            // offline calls reuse that runnable until onDestroy clears the field.
            if (onConnectStateChangedListener == null) {
                onConnectStateChangedListener = new NetWorkReconnectListener(httpRunnable);
            }
            // Adding is skipped if the listener is already in the receiver's list.
            NetworkReceiver.get().registerConnectStateListener(onConnectStateChangedListener);
        }
    }


    /**
     * Notifies in queue order, then empties the queue so each callback hears success once.
     */
    private void callBackSuccess() {
        synchronized (callbackList) {
            for (EcInitCallback callback : callbackList) {
                L.d("SDKDispatcher", "callBackSuccess callBack = " + callback);
                if (callback != null) {
                    callback.onSuccess();
                }

            }
            callbackList.clear();
        }
    }

    /**
     * Unlike callBackFailAndClear, leaves the queue intact.
     */
    private void callBackFail(int code, String message) {
        synchronized (callbackList) {
            for (EcInitCallback callback : callbackList) {
                L.d("SDKDispatcher", "callBackFail callBack = " + callback);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        }
    }

    private void callBackFailAndClear(int code, String message) {
        synchronized (callbackList) {
            for (EcInitCallback callback : callbackList) {
                L.d("SDKDispatcher", "callBackFailAndClear callBack = " + callback);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
            callbackList.clear();
        }
    }

    /**
     * Removes a callback queued by firstInit or init so it is not notified.
     */
    public void remove(FirstInitCallBack callBack) {
        synchronized (callbackList) {
            callbackList.remove(callBack);
        }
    }


    private NetworkReceiver.OnConnectStateChangedListener onConnectStateChangedListener;

    /**
     * Detaches the reconnect listener and clears the field, so the next offline init builds a new
     * one.
     */
    public void onDestroy() {
        if (onConnectStateChangedListener != null) {
            NetworkReceiver.get().unRegisterConnectStateListener(onConnectStateChangedListener);
            onConnectStateChangedListener = null;
        }
    }

    public boolean hasKey(String key) {
        return configCache.hasKey(key);
    }

    public boolean isKeyValid() {
        return configCache.isKeyValid();
    }

    public boolean isKeyExpired() {
        return configCache.isKeyExpired();
    }

    public String getUserKey() {
        return key;
    }


    public boolean isChannelValid(String channel) {
        return configCache.isChannelValid(channel);
    }

    public boolean isFlavorValid(Integer flavor) {
        return configCache.isFlavorValid(flavor);
    }


    public boolean supportHUD() {
        return configCache.supportBleHud();
    }

    public boolean supportPhoneSpeech() {
        return configCache.supportPhoneSpeech();
    }

    public boolean supportSpeechFunction() {
        return configCache.supportSpeechFunction();
    }

    public boolean supportVerifyFlavor() {
        return configCache.supportVerifyFlavor();
    }

    /**
     * Returns the cache's connectType bit mask; see getResponseConnectType for how it is built.
     */
    public int supportConnect(int connectType) {
        return configCache.getResponseConnectType();
    }

    public int getNavMode() {
        return configCache.getNavMode();
    }

    public boolean isFullConnect() {
        return configCache.isFullConnect();
    }

    public int getResponseFunction() {
        return configCache.getResponseFunction();
    }

    public int getSingleConnectType() {
        return configCache.getSingleConnectType();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return configCache.getBooleanValue(key, defaultValue);
    }

    public boolean isSupportYoutube() {
        return configCache.isSupportYoutube();
    }

    public boolean isSupportVoice() {
        return configCache.isSupportVoice();
    }

    public boolean isSupportSpotify() {
        return configCache.isSupportSpotify();
    }

    public boolean isSupportMapBox() {
        return configCache.isSupportMapBox();
    }

    public boolean isSupportTrackGroup() {
        return configCache.isSupportTrackGroup();
    }

    public boolean isSupportCheckMapboxPSN() {
        return configCache.isSupportCheckMapboxPSN();
    }

    public String getTalkieProject() {
        return configCache.getTalkieProject();
    }

    public boolean supportAntiDisconnection() {
        // True when the entry exists at all, whatever its value.
        return hasKey("antiDisconnection");
    }

    public String getAntiDisconnection() {
        return configCache.getAntiDisconnection();
    }

    /**
     * 网络重新连接监听器
     */
    private static class NetWorkReconnectListener implements NetworkReceiver.OnConnectStateChangedListener {
        /**
         * The runnable built by init, carrying the key and expired flag of that call.
         */
        private final InitConfigRunnable runnable;

        public NetWorkReconnectListener(InitConfigRunnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Reruns the request after 1000 ms only while the first-init flag is set. It returns true
         * either way, so NetworkReceiver drops this listener after the first connect.
         */
        @Override
        public boolean onConnect() {
            L.e("SDKDispatcher", "onConnect isIsFirstInitHttpConfig  = " + InitConfigRunnable.isIsFirstInitHttpConfig());
            if (InitConfigRunnable.isIsFirstInitHttpConfig()) {
                CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(runnable, 1000);
            }
            return true;
        }
    }
}
