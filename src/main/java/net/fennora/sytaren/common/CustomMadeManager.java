/*
 * Keeps the per-channel customization config that the server returns and spreads it into the rest
 * of the app. The constructor loads a cached JSON copy for the current link channel.
 * `onReceiveChannel` starts a server request with a 3-second timeout. The success or failure path
 * then runs on the main thread: it stores the flags in shared preferences, swaps `response`,
 * applies wallpaper and notifies both kinds of listener. `isRequestingCustomMade`, `response` and
 * `mChannel` are shared by these steps. `getCustomMade` callers that arrive while the flag is set
 * wait until the request ends.
 */
package net.fennora.sytaren.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.DpiConfigPresenter;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CustomMadeHttp;
import net.fennora.sytaren.common.httpapi.model.BackgroundImage;
import net.fennora.sytaren.common.httpapi.model.HomeWidget;
import net.fennora.sytaren.common.httpapi.request.CustomMadeRequest;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.common.utils.EasySimpleTarget;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.CustomChannelHelper;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMadeManager {

    private static final String TAG_LOG = "CustomMadeManager";

    /**
     * Created on first `get()` call; there is one instance per process.
     */
    private static CustomMadeManager instance;

    /**
     * Long-lived listeners told after every finished request, success or failure; iteration and
     * changes lock the list itself.
     */
    private final List<OnCustomMadeListener> listeners = Collections.synchronizedList(new ArrayList<OnCustomMadeListener>());
    /**
     * Channel that `response` belongs to; set from the link channel at construction and replaced
     * only by a successful request.
     */
    private String mChannel;
    /**
     * Main-looper handler used only for the request timeout, so `removeCallbacksAndMessages(null)`
     * cancels exactly that pending timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a request until its success or failure block has run on the main
     * thread; it blocks a second request and makes `getCustomMade` queue callers.
     */
    private final AtomicBoolean isRequestingCustomMade = new AtomicBoolean(false);
    /**
     * May be null (no cache, a cache parse error, or a null parsed reply), so readers outside this
     * class go through `getNonNullResponse`.
     */
    private CustomMadeResponse response;

    private final CustomMadeCache mCache = new CustomMadeCache();

    /**
     * Never returns null; before any config exists it returns an empty default object.
     */
    public static CustomMadeResponse config() {
        return get().getNonNullResponse();
    }

    public static CustomMadeManager get() {
        if (instance == null) {
            synchronized (CustomMadeManager.class) {
                if (instance == null) {
                    instance = new CustomMadeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the cached JSON synchronously, so the first `get()` pays for the cache read and Gson
     * parse; the time taken is logged.
     */
    private CustomMadeManager() {
        long beginTime = System.currentTimeMillis();
        // 如果从缓存获取到对应mChannel的response
        mChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        String cacheCustomMade = mCache.getCustomMade(mChannel);
        if (cacheCustomMade != null && cacheCustomMade.length() > 0) {
            try {
                Type type = new TypeToken<CustomMadeResponse>() {
                }.getType();
                // A parse failure is only logged, leaving `response` null as if no cache existed.
                response = GsonUtils.fromJson(cacheCustomMade, type);
            } catch (Exception e) {
                L.e(TAG_LOG, e);
            }
        }
        L.d(TAG_LOG, String.format("newInstance mCacheChannel:%s, local cache:%s cost:%s ", mChannel, cacheCustomMade, System.currentTimeMillis() - beginTime));
    }

    public void onReceiveChannel(String aPackage, String huid) {
        onReceiveChannel(aPackage, huid, false);
    }

    /**
     * Synchronized so two channel notifications can't both pass the request guard at once. An
     * empty package is ignored and SDK builds never request. `checkTrueMirrorPay` additionally
     * asks for the user's pay functions for this package and huid.
     */
    public synchronized void onReceiveChannel(String aPackage, String huid, boolean checkTrueMirrorPay) {
        L.ps(TAG_LOG, "onReceiveChannel() channel: " + aPackage + ", checkTrueMirrorPay:" + checkTrueMirrorPay);
        if (aPackage == null || aPackage.length() == 0) {
            return;
        }

        if (Config.isSdk()) {
            L.d(TAG_LOG, "onReceiveChannel() requestCustomMade with sdk return");
            return;
        }
        requestCustomMade2(aPackage);
        if (checkTrueMirrorPay) {
            TrueMirrorPayManager.get().requestUserPayFunction(aPackage, huid);
        }
    }

    public void onUserUserLoginChanged() {
        Application app = MainApplication.getInstance();
        String huid = SpUtil.getCarHuid(app);
        String channel = ChannelUtil.getLinkChannel(app);
        // Only in stand mode, and only when both channel and huid are known, does a login change
        // refresh pay functions; otherwise nothing happens.
        if (Config.isStand()) {
            if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(huid)) {
                L.d(TAG_LOG, "onUserUserLoginChanged() requestUserPayFunction with channel:" + channel + ", huid:" + huid);
                TrueMirrorPayManager.get().requestUserPayFunction(channel, huid);
            }
        }
    }

    public List<BackgroundImage> getBackgroundImages() {
        // Returns null, not an empty list, when no config is loaded.
        return response != null ? response.getBackground_pic() : null;
    }

    /**
     * 注册对外回调
     */
    public void registerCustomMadeListener(OnCustomMadeListener listener) {
        // Null or already registered listeners are skipped, so a listener is called once per
        // result.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 取消注册
     */
    public void unRegisterCustomMadeListener(OnCustomMadeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Called at the end of both `saveCustomData` and `saveErrorCustomData`, so listeners hear
     * about every finished request, including a timeout.
     */
    private void notifyCustomMadeResult() {
        synchronized (listeners) {
            for (OnCustomMadeListener listener : listeners) {
                if (listener != null) {
                    listener.onCustomMadeResult();
                }
            }
        }
    }

    public void setWechatEnable(boolean value) {
        Application app = MainApplication.getInstance();
        SpUtil.put(app, "wechat_enable_status", value);
    }

    /**
     * 微信支持语音相关的功能
     */
    public void setWechatVoiceFuncEnable(boolean value) {
        Application app = MainApplication.getInstance();
        SpUtil.put(app, "wechat_voice_func_enable_status", value);
    }

    public boolean hasCacheResponse(String channel) {
        // True only when the loaded config is for exactly this channel; a null channel gives
        // false.
        return channel != null && channel.equals(mChannel) && response != null;
    }

    /**
     * One-shot callers waiting for the in-flight request; filled by `getCustomMade` and emptied by
     * `callbackResponse`.
     */
    private final List<OnGetCustomMadeListener> availableListeners = new ArrayList<>();

    public interface OnGetCustomMadeListener {
        void onResponse(CustomMadeResponse customMadeResponse);
    }

    public void getCustomMade(OnGetCustomMadeListener listener) {
        if (listener == null) {
            L.ps(TAG_LOG, "getCustomMade() listener = null");
            return;
        }
        boolean isRequesting = isRequestingCustomMade.get();
        // `isConnecting` is only logged; it does not change which path is taken.
        boolean isConnecting = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()
                || MediaProjectService.getInstance().isProjectionConnected();
        L.d(TAG_LOG, String.format("getCustomMade() listener:%s, isRequestingCustomMade:%s, isConnecting:%s", listener, isRequesting, isConnecting));

        // During a request the caller is queued and answered once the request ends; otherwise it
        // is answered at once with the current or default config.
        if (isRequesting) {
            availableListeners.add(listener);
            return;
        }
        listener.onResponse(getNonNullResponse());
    }

    /**
     * Unlike `getCustomMade`, this never waits for an in-flight request and answers at once with
     * whatever is loaded.
     */
    public void getCustomMadeFromCache(OnGetCustomMadeListener listener) {
        if (listener == null) {
            L.ps(TAG_LOG, "getCustomMadeFromCache() listener = null");
            return;
        }
        boolean isRequesting = isRequestingCustomMade.get();
        boolean isConnecting = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()
                || MediaProjectService.getInstance().isProjectionConnected();
        L.d(TAG_LOG, String.format("getCustomMadeFromCache() listener:%s, isRequestingCustomMade:%s, isConnecting:%s", listener, isRequesting, isConnecting));
        listener.onResponse(getNonNullResponse());
    }

    private void callbackResponse(CustomMadeResponse customMadeResponse) {
        if (availableListeners.size() > 0) {
            // Iterates over a copy, so additions made to the list by a callback don't disturb the
            // loop; the list is cleared once all callbacks have run.
            List<OnGetCustomMadeListener> listeners = new ArrayList<>(availableListeners);
            for (OnGetCustomMadeListener listener : listeners) {
                L.d(TAG_LOG, "callbackResponse() listener: " + listener);
                listener.onResponse(customMadeResponse);
            }
            availableListeners.clear();
        }
    }

    public CustomMadeResponse getNonNullResponse() {
        // When nothing is loaded, each call builds a fresh empty object, so changes made to it are
        // not kept.
        return response != null ? response : new CustomMadeResponse();
    }

    private void requestCustomMade2(String channel) {
        // A second channel notification during a request is dropped, not queued; its channel is
        // never requested.
        if (isRequestingCustomMade.get()) {
            L.e(TAG_LOG, "requestCustomMade() isRequestingCustomMade true");
            return;
        }
        L.d(TAG_LOG, String.format("requestCustomMade() channel:%s, mCacheChannel:%s, mCacheResponse:%s", channel, mChannel, response));

        // Set before posting, so `getCustomMade` calls made from now on are queued instead of
        // answered with stale data.
        isRequestingCustomMade.set(true);

        final HttpApiBase.JsonHttpResponseListener listener = new HttpApiBase.JsonHttpResponseListener<CustomMadeResponse>() {

            @Override
            public void onSuccess(CustomMadeResponse response, String responseString) {
                // Cancels the pending 3-second timeout so it can't report a failure after this
                // success.
                handler.removeCallbacksAndMessages(null);

                L.d(TAG_LOG, " onSuccess requestCustomMade() success: " + responseString);
                // The request's own `channel` parameter is captured, so the config is stored under
                // the channel that was asked for, even if `mChannel` held another.
                CBThreadPoolExecutor.runOnMainThread(() -> handleCustomMadeSuccess(channel, responseString, response));
            }

            // Order matters here. The raw JSON and flags are stored before `response` is swapped.
            // Wallpaper is applied after the swap because it reads `response`. The busy flag is
            // cleared before queued callers are answered.
            private void handleCustomMadeSuccess(String cacheChannel, String responseString, CustomMadeResponse cacheResponse) {
                CustomMadeManager.this.mChannel = cacheChannel;
                L.d(TAG_LOG, "requestCustomMade() success: " + responseString);
                // 缓存定制化数据
                try {
                    // An empty reply string is not cached, but its parsed object is still applied
                    // below.
                    if (responseString != null && responseString.length() > 0) {
                        SpUtil.put(MainApplication.getInstance(), String.format("customMade_%s", cacheChannel), responseString);
                    }
                } catch (Exception e) {
                    L.e("CustomMadeCache", e);
                }
                // `saveCustomData` notifies `OnCustomMadeListener`s before `response` is assigned
                // on the next line, so a listener calling `config()` there still sees the previous
                // config.
                saveCustomData(cacheResponse, cacheChannel);
                CustomMadeManager.this.response = cacheResponse;

                applyWallpaperFromConfig();

                // Cleared before the callbacks run, so a queued caller that calls `getCustomMade`
                // again is answered at once instead of being queued again.
                isRequestingCustomMade.set(false);
                callbackResponse(getNonNullResponse());
            }

            @Override
            public void onFailure(Throwable e, String responseString) {
                L.d(TAG_LOG, " onFailure requestCustomMade() success: " + responseString);
                handler.removeCallbacksAndMessages(null);

                // Failure keeps the old `response` and `mChannel`; it only applies error side
                // effects, then releases the waiting callers with the existing or default config.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    saveErrorCustomData(responseString);
                    isRequestingCustomMade.set(false);
                    callbackResponse(getNonNullResponse());
                });
            }
        };

        CustomMadeHttp http = new CustomMadeHttp();
        http.setBody(new CustomMadeRequest());
        http.setOnJsonHttpResponseListener(listener);
        http.post();

        // Drops any timeout left from an earlier request before scheduling this one.
        handler.removeCallbacksAndMessages(null);
        int timeout = 3000;
        // After 3000 ms on the main looper, the listener is detached from the request and failure
        // is reported with a null reply string. `saveErrorCustomData` then skips both the code
        // check and the keyword clearing and only rechecks device level and notifies.
        handler.postDelayed(() -> {
            L.d(TAG_LOG, " timeout: ");
            http.setOnJsonHttpResponseListener(null);
            listener.onFailure(new SocketTimeoutException("custom wait timeout"), null);
        }, timeout);
        L.d(TAG_LOG, "wait request timeout: " + timeout);
    }

    /**
     * 处理服务器返回自定义配置数据
     */
    private void saveCustomData(CustomMadeResponse response, String requestedChannelPackage) {
        Application app = MainApplication.getInstance();
        if (response != null) {
            int dpi = response.getDpi();
            // save dpi
            L.d(TAG_LOG, "response config dpi is: " + dpi);
            DpiConfigPresenter.getInstance().setDpi(requestedChannelPackage, dpi);

            // save accessibility open data
            SpUtil.put(app, "sp_accessibility_control", response.isWifiControllerSwitchOpen());

            // save quit mirror
            SpUtil.put(app, "sp_quit_mirror", response.isQuitMirrorOpen());

            // Stored inverted: speech feature open writes `key_disable_vr` as false.
            SpUtil.put(app, "key_disable_vr", !response.isSpeechFeatureOpen());
            //save start switch
            SpUtil.put(app, "is_open_auto_launch", response.isAutoStartOpen());
            //save twin space switch
            SpUtil.put(app, "sp_show_twin_space", response.isTwinSpaceOpen());
            VMBridge.getImpl().checkDeviceLevel("saveCustomData");

            // Auto-start closed also forces the user setting off; when auto-start is open, the
            // setting keeps its previous value.
            if (!response.isAutoStartOpen()) {
                // 如果关闭自动启动，则将“开机自启”设置项关闭
                SpUtil.put(app, "is_open_auto_launch_setting", Boolean.FALSE);
            }
            // Posted before the jovi card, game, music, WeChat, keyword and widget values below
            // are written, so subscribers see only the flags stored so far.
            EventBus.getDefault().post(new EventCenter<Boolean>(1501));
            // The key is prefixed with the requested package, or with the cached link channel when
            // that is empty; for example, package `abc` gives key `abc.sp_is_show_jovi_card`.
            String key = TextUtils.isEmpty(requestedChannelPackage) ? ChannelUtil.getCachedLinkChannel() : requestedChannelPackage;
            key += ".sp_is_show_jovi_card";
            SpUtil.put(app, key, response.isJoviCardOpen());
            SpUtil.setSupportGame(app, response.supportFishingGame()); // 钓鱼游戏是否展示

            // save wechat info
            SpUtil.put(app, "onlineMusic", response.supportQQMusic());
            // WeChat flags follow the server only outside stand mode and when no system virtual
            // display can be used; otherwise WeChat is switched off and the voice flag keeps its
            // old value.
            if (!Config.isStand() && !MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
                setWechatEnable(response.isWeChatSwitchOpen());
                setWechatVoiceFuncEnable(response.isWeChatVoiceOpen());
            } else {
                setWechatEnable(false);
            }

            // A missing `wakeUpWord` yields `""`, which removes both keyword entries in
            // `saveMwvKeywords`.
            String keywords = response.getSwitchValue("wakeUpWord", "");
            saveMwvKeywords(app, keywords);
            List<HomeWidget> components = response.getComponents();
            // Component codes are stored as a JSON array string; for example, codes `a` and `b`
            // give `["a","b"]`. A null or empty list removes the key.
            if (components != null && components.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (HomeWidget component : components) {
                    jsonArray.put(component.getComponent_code());
                }
                SpUtil.put(app, "home_widget_sp_key", jsonArray.toString());
            } else {
                SpUtil.remove(app, "home_widget_sp_key");
            }
        } else {
            saveMwvKeywords(app, "");
        }
        // save force landscape
        SpUtil.put(MainApplication.getInstance(), "forceLandscape", response != null && response.isForceLandscapeSwitchOpen());
        notifyCustomMadeResult();
    }


    /**
     * Splits on `#`: `"A#B#C"` stores `A` as the car keyword and `B` as the default and ignores
     * `C`, while `"A"` stores `A` and removes the default. `"#"` splits to an empty array, so
     * neither branch runs and nothing changes. `keywords` must not be null.
     */
    private void saveMwvKeywords(Context app, String keywords) {
        if (keywords.length() > 0) {
            String[] list = keywords.split("#");
            if (list.length == 1) {
                SpUtil.put(app, "key_car_mwv_keywords", list[0]);
                SpUtil.remove(app, "key_default_mwv_keywords");
            } else if (list.length >= 2) {
                SpUtil.put(app, "key_car_mwv_keywords", list[0]);
                SpUtil.put(app, "key_default_mwv_keywords", list[1]);
            }
        } else {
            SpUtil.remove(app, "key_car_mwv_keywords");
            SpUtil.remove(app, "key_default_mwv_keywords");
        }
    }

    /**
     * 保存失败的定制化数据
     */
    private void saveErrorCustomData(String responseString) {
        L.d(TAG_LOG, "saveErrorCustomData = " + responseString);
        try {
            if (responseString != null) {
                JSONObject jsonObject = new JSONObject(responseString);
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    if (code == 9012) {
                        SpUtil.remove(MainApplication.getInstance(), "forceLandscape");
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG_LOG, "error = " + e.getMessage());
        }

        // A plain substring test, not a JSON check: any reply containing both words `code` and
        // `message` clears the wake-up keywords.
        if (responseString != null && responseString.contains("code") && responseString.contains("message")) {
            Application app = MainApplication.getInstance();
            saveMwvKeywords(app, "");
        }
        VMBridge.getImpl().checkDeviceLevel("saveErrorCustomData");
        notifyCustomMadeResult();
    }

    /**
     * Does nothing in stand mode or when no config is loaded. It preloads every thumbnail and
     * picture, then treats the first server image as the default.
     */
    private void applyWallpaperFromConfig() {
        if (Config.isStand()) {
            return;
        }
        if (response != null) {
            List<BackgroundImage> backgroundImages = response.getBackground_pic();
            if (backgroundImages != null && !backgroundImages.isEmpty()) {
                for (BackgroundImage backgroundImage : backgroundImages) {
                    Glide.with(MainApplication.getInstance()).load(backgroundImage.getThumbUrl()).preload();
                    Glide.with(MainApplication.getInstance()).load(backgroundImage.getPicUrl()).preload();
                }
                BackgroundImage defWallpaper = backgroundImages.get(0);
                String currWallpaper = defWallpaper.getPicUrl();
                // An empty first URL stops here, before any wallpaper change or download, although
                // the preloads above have already been started.
                if (TextUtils.isEmpty(currWallpaper)) {
                    L.e(TAG_LOG, "server wallpaper config invalid");
                    return;
                }
                if (WallpaperManager.get().isWallpaperHasSet()) {
                    int wallpaperMode = WallpaperManager.get().getWallpaperMode();
                    String wallpaperPath = WallpaperManager.get().getWallpaperPath();
                    // A user wallpaper (a mode other than 2) is never replaced. A mode-2 wallpaper
                    // is replaced by the first server image only when its path matches none of the
                    // server picture URLs.
                    if (wallpaperMode == 2) {
                        boolean foundMatch = false;
                        for (BackgroundImage wallpaper : backgroundImages) {
                            if (TextUtils.equals(wallpaper.getPicUrl(), wallpaperPath)) {
                                foundMatch = true;
                                break;
                            }
                        }
                        if (!foundMatch) {
                            // 当前为远程图 且不在服务器墙纸列表里 更新
                            L.d(TAG_LOG, "auto update wallpaper from server config: " + currWallpaper);
                            WallpaperManager.get().setCurrentWallpaper(2, currWallpaper, true);
                        }
                    }
                } else {
                    // 还没有设置墙纸 默认设置服务器墙纸
                    L.d(TAG_LOG, "auto set wallpaper from server config: " + currWallpaper);
                    WallpaperManager.get().setCurrentWallpaper(2, currWallpaper, true);
                }

                // 下载缩略图和大图
                if (CustomChannelHelper.isFt()) {
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                    // 下载图片
                    Glide.with(MainApplication.getInstance())
                            .downloadOnly()
                            .load(backgroundImages.get(0).getThumbUrl())
                            .apply(options)
                            .into(new EasySimpleTarget());
                    Glide.with(MainApplication.getInstance())
                            .downloadOnly()
                            .load(currWallpaper)
                            .apply(options)
                            .into(new EasySimpleTarget());
                }
            } else {
                // 当前没有服务器配置墙纸了 如果当前为远程墙纸进行重置
                if (WallpaperManager.get().getWallpaperMode() == 2) {
                    L.d(TAG_LOG, "reset wallpaper");
                    WallpaperManager.get().resetWallpaper();
                }
            }
        }
    }

    /**
     * `onCustomMadeResult` fires after each finished request; `onPortSuccess` has an empty
     * default, so implementers may skip it.
     */
    public interface OnCustomMadeListener {
        void onCustomMadeResult();

        default void onPortSuccess() {
        }
    }
}
