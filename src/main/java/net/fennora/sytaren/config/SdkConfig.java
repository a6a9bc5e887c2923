/*
 * Answers feature and mode queries for the app by choosing between the SDKDispatcher singleton and
 * fixed per-key defaults, depending on whether Config.isSdk() reports an SDK channel. Most queries
 * first ask packagedBySDKDispatcher(). On an SDK channel they either delegate to the dispatcher or
 * fall through to getConfigBoolean/getConfigInt, which throw a RuntimeException there, so a query
 * with no dispatcher branch fails on that channel instead of yielding a default. Outside an SDK
 * channel those helpers return the caller's default. The only mutable state is the directStart
 * flag, set via setDirectStart and read by supportMotoHome and isDirectStartTalkie.
 */
package net.fennora.sytaren.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import java.util.UUID;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.ecsdk.SDKDispatcher;
import net.fennora.sytaren.ecsdk.impl.FirstInitCallBack;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class SdkConfig {
    /**
     * Defaults to false until setDirectStart is called; when true on a dispatcher build it forces
     * supportMotoHome to false.
     */
    private boolean directStart;

    /**
     * Package-private, so instances can only be created by code in this package.
     */
    SdkConfig() {
    }

    /**
     * Outside an SDK channel this returns defValue untouched; on an SDK channel it always throws,
     * so any caller that reaches it there fails. It is synchronized on this instance, the same
     * lock that getConfigInt and getVmConfigInfo take.
     */
    private synchronized boolean getConfigBoolean(String cmd, boolean defValue) {
        if (Config.isSdk()) {
            L.d("SdkConfig", "support>>>>> config == null");
            throw new RuntimeException("sdk channel must has sdkConfig");
        }
        return defValue;
    }

    /**
     * Same contract as getConfigBoolean, for ints: defValue off an SDK channel, RuntimeException
     * on one.
     */
    private synchronized int getConfigInt(String cmd, int defValue) {
        if (Config.isSdk()) {
            throw new RuntimeException("sdk channel must has sdkConfig");
        }
        return defValue;
    }

    /**
     * On a dispatcher build the dispatcher owns the callback; otherwise success is reported at
     * once on the calling thread, and a null callback is skipped.
     */
    public void firstInit(FirstInitCallBack callBack) {
        if (packagedBySDKDispatcher()) {
            SDKDispatcher.getDispatcher().firstInit(callBack);
        } else {
            if (callBack != null) {
                callBack.onInitSuccess();
            }
        }
    }

    // 连接类型
    public int supportConnect(int defValue) {
        // On an SDK channel the dispatcher must hold the connectType key or this throws; with the
        // key present, the dispatcher answers supportConnect(defValue).
        if (packagedBySDKDispatcher() && Config.isSdk()) {
            if (SDKDispatcher.getDispatcher().hasKey("connectType")) {
                return SDKDispatcher.getDispatcher().supportConnect(defValue);
            } else {
                throw new RuntimeException("ecConfig null");
            }
        }
        // Off an SDK channel this is just defValue; on one, the branch above has already returned
        // or thrown.
        return getConfigInt("supportConnect", defValue);
    }

    /**
     * 是否通过设置去查看车机连接模式
     *
     * @return true 通过设置
     */
    public boolean showConnectTypeBySettingOnly() {
        // Off an SDK channel this is always false; on one it throws, since there is no dispatcher
        // branch.
        return getConfigBoolean("showConnectTypeBySettingOnly", false);
    }

    // 功能
    public int supportFunction(int defValue) {
        // There are three outcomes: an SDK channel with the connectType key returns the
        // dispatcher's response function, an SDK channel without the key throws, and a non-SDK
        // dispatcher build returns defValue without consulting getConfigInt.
        if (packagedBySDKDispatcher()) {
            final SDKDispatcher dispatcher = SDKDispatcher.getDispatcher();
            if (Config.isSdk()) {
                if (dispatcher.hasKey("connectType")) {
                    return dispatcher.getResponseFunction();
                } else {
                    throw new RuntimeException("ecConfig null");
                }
            }
            return defValue;
        }
        return getConfigInt("supportFunction", defValue);
    }


    /**
     * 对接模式下是否全连接
     */
    public boolean isFullConnect() {
        // Never throws: the result is false unless the channel is SDK and the dispatcher has
        // connectType, in which case the dispatcher decides.
        if (packagedBySDKDispatcher()) {
            final SDKDispatcher dispatcher = SDKDispatcher.getDispatcher();
            if (Config.isSdk() && dispatcher.hasKey("connectType")) {
                return dispatcher.isFullConnect();
            }
        }
        return false;
    }

    /**
     * 是否支持地图
     *
     * @return true 地图
     */
    public boolean supportNavi() {
        return getConfigBoolean("supportNavi", true);
    }

    public int getProjectType() {
        // Both arms of the conditional yield -1, so the channel does not change the result.
        return Config.isSdk() ? -1 : -1;
    }

    // 导航模式
    public int supportNaviMode() {
        if (packagedBySDKDispatcher()) {
            SDKDispatcher dispatcher = SDKDispatcher.getDispatcher();
            // Unlike the connect queries, this keys on supportNaviMode and does not require an SDK
            // channel. Without the key, the default 1 is returned off an SDK channel, while on one
            // getConfigInt throws.
            if (dispatcher.hasKey("supportNaviMode")) {
                return dispatcher.getNavMode();
            }
        }
        return getConfigInt("supportNaviMode", 1);
    }

    public boolean supportMotoHome() {
        // Once setDirectStart(true) has been called, a dispatcher build reports no moto home
        // regardless of the config default.
        if (packagedBySDKDispatcher() && directStart) {
            return false;
        }
        return getConfigBoolean("supportMotoHome", false);
    }

    public boolean supportNetShare() {
        if (Config.isSdk()) {
            packagedBySDKDispatcher();
        }
        // On an SDK channel getConfigBoolean throws here, so the log line is reached only off that
        // channel, where it always records true.
        final boolean result = getConfigBoolean("supportNetShare", true);
        L.d("SdkConfig", "supportNetShare: " + result);
        return result;
    }

    public boolean supportHUD() {
        // HUD support comes from the dispatcher on SDK dispatcher builds; elsewhere it is the
        // default true.
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return SDKDispatcher.getDispatcher().supportHUD();
        }
        return getConfigBoolean("supportHUD", true);
    }

    public boolean supportLocalMusic() {
        if (Config.isSdk()) {
        }
        // Like the other queries that rely only on getConfigBoolean, this yields its default true
        // off an SDK channel and throws on one.
        return getConfigBoolean("supportLocalMusic", true);
    }

    public boolean supportScreenMirror() {
        if (packagedBySDKDispatcher()) {
            if (Config.isSdk()) {

            }
        }
        return getConfigBoolean("supportScreenMirror", true);
    }

    public boolean supportQuitMirror() {
        return getConfigBoolean("supportQuitMirror", false);
    }

    public boolean supportAutoAimless() {
        if (Config.isSdk()) {

        }
        return getConfigBoolean("supportAutoAimless", true);
    }

    public boolean supportAboutPage() {
        //sdk 不显示关于页面
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return false;
        }
        return getConfigBoolean("supportAboutPage", true);
    }

    public boolean isShowPoiSelectOnNi() {
        if (Config.isSdk()) {
            return false;
        }
        return false;
    }

    public boolean supportTelephone() {
        if (Config.isSdk()) {

        }
        return getConfigBoolean("supportTelephone", true);
    }

    public boolean supportCarSlideBar() {
        if (Config.isSdk()) {

        }
        return getConfigBoolean("supportCarSlideBar", true);
    }

    public boolean supportTouchTips() {
        if (Config.isSdk()) {

        }
        return getConfigBoolean("supportTouchTips", true);
    }

    public boolean supportEcSetting() {
        if (Config.isSdk()) {

        }
        return getConfigBoolean("supportEcSetting", true);
    }

    public boolean supportTalkie() {
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return false;
        }
        return getConfigBoolean("supportTalkie", true);
    }

    public boolean supportPhoneSpeech() {
        if (packagedBySDKDispatcher() && Config.isSdk()) {
            return SDKDispatcher.getDispatcher().supportPhoneSpeech();
        }
        return getConfigBoolean("supportPhoneSpeech", true);
    }

    /**
     * 是否支持标准蓝牙 EC
     */
    public boolean supportStandardBluetoothEc() {
        return getConfigBoolean("supportStandardBluetoothEc", false);
    }

    public boolean supportWakeUp() {
        if (packagedBySDKDispatcher()) {
            if (Config.isSdk()) {
            }
        }
        return getConfigBoolean("supportWakeUp", false);
    }

    public String getTalkieProject() {
        // Returns null off an SDK channel, so callers must handle a missing project.
        if (Config.isSdk()) {
            if (packagedBySDKDispatcher()) {
                return SDKDispatcher.getDispatcher().getTalkieProject();
            }
        }
        return null;
    }

    /**
     * 是否支持防断连
     */
    public boolean supportAntiDisconnection() {
        // Calls the dispatcher on any SDK channel without the packagedBySDKDispatcher check used
        // by the neighbouring queries; off that channel it is false.
        if (Config.isSdk()) {
            return SDKDispatcher.getDispatcher().supportAntiDisconnection();
        }
        return false;
    }

    public String getAntiDisconnection() {
        // Null unless an SDK dispatcher build supplies a value.
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return SDKDispatcher.getDispatcher().getAntiDisconnection();
        }
        return null;
    }

    /**
     * 是否支持 READ_PHONE_STATE 权限
     */
    public boolean supportReadPhoneStatePermission() {
        boolean supportReadPhoneStatePermission = getConfigBoolean("supportReadPhoneStatePermission", true);
        return supportReadPhoneStatePermission;
    }

    /**
     * 校验渠道与 flavor 是否有效
     */
    public boolean verifyFlavor(Integer source, String channelId) {
        final SDKDispatcher dispatcher = SDKDispatcher.getDispatcher();
        // Both checks must pass; because && short-circuits, isFlavorValid is not called when the
        // channel is invalid. The dispatcher is used here on every channel.
        return dispatcher.isChannelValid(channelId) && dispatcher.isFlavorValid(source);
    }

    /**
     * 是否支持防异常
     */
    public boolean supportAntiAbnormal() {
        return getConfigBoolean("supportAntiAbnormal", false);
    }

    public boolean supportDisconnection() {
        if (Config.isSdk()) {
        }
        return false;
    }


    /**
     * sdk 渠道是否校验授权
     */
    public boolean supportVerifyFlavor() {
        // On SDK dispatcher builds the dispatcher decides whether authorisation is checked;
        // otherwise the default is true.
        if (packagedBySDKDispatcher() && Config.isSdk()) {
            return SDKDispatcher.getDispatcher().supportVerifyFlavor();
        }
        return getConfigBoolean("supportVerifyFlavor", true);
    }

    // 单一连接类型
    public int getSingleConnectType() {
        // The dispatcher is consulted on any channel once it has the connectType key; otherwise
        // the result falls back to -1 without ever throwing.
        if (packagedBySDKDispatcher()) {
            SDKDispatcher dispatcher = SDKDispatcher.getDispatcher();
            if (dispatcher.hasKey("connectType")) {
                return dispatcher.getSingleConnectType();
            }
        }
        return -1;
    }

    /**
     * 断开 EC 时是否退出导航
     */
    public boolean supportExitNaviWhenDisconnectEc() {
        return getConfigBoolean("supportExitNaviWhenDisconnectEc", false);
    }


    public boolean supportCarStatusBar() {
        // Non-SDK builds always show the bar. SDK builds hide it for the channel that ChannelUtil
        // identifies, or when the running package name equals the listed one, and show it
        // otherwise.
        if (!Config.isSdk()) return true;
        if (ChannelUtil.isYQHQ02Channel()) return false;
        if (TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())) return false;
        return true;
    }

    /**
     * 主页是否支持头部信息
     */
    public boolean supportMainTitle() {
        return getConfigBoolean("supportMainTitle", false);
    }

    public boolean supportThirdKeyConfig() {
        //sdk 打开下发配置入口
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return true;
        }
        return getConfigBoolean("supportThirdKeyConfig", false);
    }


    public EcUIConfig getUIConfig() {
        return null;
    }

    public int getSpeechEngine() {
        if (packagedBySDKDispatcher()) {
            SDKDispatcher sdkDispatcher = SDKDispatcher.getDispatcher();
            if (Config.isSdk()) {
                // The high-level flag read through SpUtil takes priority over the dispatcher. With
                // the flag set this returns 2002 even if supportSpeechFunction() is false; with it
                // clear, the result is 2 or -1 depending on supportSpeechFunction(). A non-SDK
                // dispatcher build falls through to getConfigInt and gets -1.
                if (SpUtil.getSpeechEngineHighLevel(MainApplication.getInstance())) {
                    return 2002;
                } else {
                    return !sdkDispatcher.supportSpeechFunction() ? -1 : 2;
                }
            }
        }
        return getConfigInt("supportSpeechEngine", -1);
    }

    public String getQQMusicAppId() {
        return "";
    }

    public String getQQMusicPrivateKey() {
        return "";
    }

    public String getQQMusicPublicKey() {
        return "";
    }

    public boolean supportXMLY() {
        if (packagedBySDKDispatcher()) {

        }
        return getConfigBoolean("supportXMLY", true);
    }

    public boolean supportQQMusic() {
        if (packagedBySDKDispatcher()) {

        }
        return getConfigBoolean("supportQQMusic", true);
    }

    public boolean supportBluetoothVoice() {
        if (packagedBySDKDispatcher()) {
            if (Config.isSdk()) {

            }
        }
        return getConfigBoolean("supportBluetoothVoice", false);
    }

    public boolean supportNiMessageNotice() {
        if (packagedBySDKDispatcher()) {

        }
        return getConfigBoolean("supportNiMessageNotice", true);
    }


    public boolean supportOtaUpdateAllOnly() {
        if (Config.isSdk()) {
        }
        return getConfigBoolean("supportOtaUpdateAllOnly", false);
    }

    public boolean supportPhoneStatusBarBack() {
        if (Config.isSdk()) {
        }
        return getConfigBoolean("supportPhoneStatusBarBack", false);
    }

    public boolean supportTrueMirrorMode() {
        if (packagedBySDKDispatcher()) {
            if (Config.isSdk()) {
            }
        }
        return getConfigBoolean("supportTrueMirrorMode", false);
    }

    public boolean supportSettingTheme() {
        if (packagedBySDKDispatcher()) {
        }
        return getConfigBoolean("supportSettingTheme", true);
    }

    public boolean supportBluetoothShade() {
        return getConfigBoolean("supportBluetoothShade", true);
    }

    public boolean supportSettingWallpaper() {
        if (packagedBySDKDispatcher()) {
        }
        return getConfigBoolean("supportSettingWallpaper", true);
    }

    public boolean supportCarCustomTheme() {
        return getConfigBoolean("supportCarCustomTheme", false);
    }

    public boolean supportWeather() {
        return getConfigBoolean("supportWeather", true);
    }

    public boolean supportLogin() {
        // Like supportTalkie and supportAboutPage, SDK dispatcher builds switch this off without
        // reaching getConfigBoolean, so its SDK-channel exception is avoided.
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return false;
        }
        return getConfigBoolean("supportLogin", true);
    }

    public boolean supportUseHelp() {
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return false;
        }
        return getConfigBoolean("supportUseHelp", true);
    }

    public boolean supportWechatSendDestination() {
        if (Config.isSdk() && packagedBySDKDispatcher()) {
            return false;
        }
        return getConfigBoolean("supportWechatSendDestination", true);
    }

    public boolean supportThirdApp() {
        if (packagedBySDKDispatcher()) {

        }
        return getConfigBoolean("supportThirdApp", true);
    }

    public boolean isSupportCheckMapboxPSN() {
        if (packagedBySDKDispatcher() && Config.isSdk()) {
            // Returns the dispatcher's answer on SDK dispatcher builds and false everywhere else.
            return SDKDispatcher.getDispatcher().isSupportCheckMapboxPSN();
        }
        return false;
    }


    public String getUserKey() {
        // Goes straight to the dispatcher on every channel, with no isSdk or packaging check.
        return SDKDispatcher.getDispatcher().getUserKey();
    }

    /**
     * 是否由 SDKDispatcher 打包
     */
    public boolean packagedBySDKDispatcher() {
        // Every dispatcher branch depends on this. It is true on SDK channels, and outside them it
        // returns the config default.
        if (Config.isSdk()) {
            return true;
        }
        // With Config.isSdk() false, getConfigBoolean hands back its default true, so every guard
        // on this method passes in both branches as shown.
        return getConfigBoolean("supportSDKDispatcher", true);
    }

    public void onDestroy() {
        // Forwards teardown to the dispatcher singleton; because packagedBySDKDispatcher() holds,
        // this reaches it on every channel.
        if (packagedBySDKDispatcher()) {
            SDKDispatcher.getDispatcher().onDestroy();
        }
    }

    public VmConfigInfo getVmConfigInfo() {
        // Takes the same instance lock as the synchronized getConfig helpers; it throws on SDK
        // channels and otherwise returns null.
        synchronized (this) {
            if (Config.isSdk()) {
                throw new RuntimeException("sdk channel must has sdkConfig");
            }
        }
        return null;
    }

    public boolean isValidTime(Context c) {
        String key;
        // The file share_keys holds one random name under KEY_VALID_TIME, and that name is then
        // the key of the expiry timestamp in SpUtil's store.
        SharedPreferences prefs = c.getSharedPreferences("share_keys", Context.MODE_PRIVATE);
        if (prefs.contains("KEY_VALID_TIME")) {
            key = prefs.getString("KEY_VALID_TIME", "");
        } else {
            // On the first call only, a fresh UUID with its dashes removed (32 hex characters) is
            // saved with commit(), which writes synchronously so later calls read the same name.
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("KEY_VALID_TIME", key).commit();
        }

        // A missing timestamp means not valid; right after the name is generated, this returns
        // false unless SpUtil already holds that key.
        if (!SpUtil.contains(c, key)) {
            return false;
        }
        long endTimestamp = SpUtil.getLong(c, key, 0L);
        long nowTimestamp = System.currentTimeMillis();
        // The comparison is strict, in milliseconds: with an end of 5000, a now of 4999 is valid
        // and a now of 5000 is not.
        return nowTimestamp < endTimestamp;
    }

    /**
     * 对接模式获取 是否直接启动 talkie
     */
    public boolean isDirectStartTalkie() {
        return directStart;
    }

    public void setDirectStart(boolean directStart) {
        // This class never resets the flag, so the value persists until the next call and affects
        // supportMotoHome on dispatcher builds.
        this.directStart = directStart;
    }
}
