/*
 * Implements the settings facade by delegating to shared preferences, the settings database, theme
 * and codec utilities and permission checks. Several calls also talk to the car over the PXC link.
 * clearEcPari wipes paired-client records and refuse lists, resets supported connection and
 * function values to defaults, sends a stop-service command and clears network sharing, charge
 * state and hotspot info. The net-link flag is kept per link channel: callbackNetLinkInfoStatus
 * writes it and reports the change on the main thread to the registered listener, and
 * isNetLinkServiceEnabled reads it back.
 */
package net.fennora.sytaren.ec.settings;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_FUNCTION_STATE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.EncodeQuality;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;

public class EcSettings implements IEcSettings {

    /**
     * Listener for net-link status changes; only callbackNetLinkInfoStatus reads it. While it is
     * null, status changes are still stored but not reported.
     */
    private EcSettingsChangedCallback settingsChangedCallback;

    @Override
    public void clearEcPari() {
        // Verification data is cleared in memory and in stored preferences, and every refuse list
        // is emptied, so previously refused clients are no longer blocked by those lists.
        ClientVerify.clearCache();
        ClientVerify.removeAllHUIDsFromSP(MainApplication.getInstance());
        ClientVerify.clearRefuseList();
        BleConnectHelper.get().clearRefuseList();

        // Supported-connect and supported-function values are reset to the PXCForCar defaults
        // rather than to empty values.
        SpUtil.putSupportConnect(PXCForCar.getDefaultSupportConnect());
        SpUtil.putSupportFunction(PXCForCar.getDefaultSupportFunction());
        MDNSClient.getInstance().clearRefuseList();

        ECP_P2C_STOP_SERVICE ecpStopService = new ECP_P2C_STOP_SERVICE(MainApplication.getInstance());
        // The stop-service command is handed over before network sharing, charge state and hotspot
        // info are cleared locally.
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(ecpStopService);

        Socks5Manager.getInstance().setSupportNetShare(false);
        CustomChargeManger.getInstance().clearPXCState(true);
        WifiHotspotUtils.clearApInfo();
    }

    @Override
    public EncodeQuality getEncodeQuality() {
        return SpUtil.getEncodeQuality();
    }

    @Override
    public boolean hasAlertWindowPermission() {
        return SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance());
    }

    @Override
    public boolean hasIgnoreBatteryOptimization() {
        return SettingsCompat.hasIgnoreBatteryOptimization(MainApplication.getInstance());
    }

    @Override
    public boolean hasMediaProjectionPermission() {
        return MediaProjectService.getInstance().canUseTrueMirror();
    }

    @Override
    public boolean isDarkTheme() {
        return ThemeSetting.getThemeMode(MainApplication.getInstance()) == ThemeMode.DARK;
    }

    @Override
    public boolean isEcControlHint() {
        return SettingsDao.getInstance(MainApplication.getInstance()).queryInnerProjectTipsEnable(MainApplication.getInstance());
    }

    @Override
    public boolean isKeepScreenAllLight() {
        return SettingsDao.getInstance(MainApplication.getInstance()).queryScreenAlwaysLight(MainApplication.getInstance());
    }

    @Override
    public boolean isNetLinkServiceEnabled() {
        // The preference key carries the cached channel when there is one. For example, channel
        // "12" reads "NetLinkService-12", while an empty channel reads plain "NetLinkService".
        // Both default to true when nothing is stored.
        String channel = ChannelUtil.getCachedLinkChannel();
        if (channel.length() > 0) {
            return SpUtil.getBoolean(MainApplication.getInstance(), "NetLinkService-" + channel, true);
        }
        return SpUtil.getBoolean(MainApplication.getInstance(), "NetLinkService", true);
    }

    @Override
    public boolean isSoftCodec() {
        // The soft-codec flag is the inverse of the stored hard-coded flag, and setSoftCodec
        // stores the negation too, so the two stay consistent.
        return !CodecTypeUtil.isHardCoded(MainApplication.getInstance());
    }

    @Override
    public void releaseScreenAllLight() {
        ScreenBrightnessUtils.releaseScreenLight();
    }

    @Override
    public void setDarkTheme(boolean isDark) {
        ThemeSetting.setThemeMode(MainApplication.getInstance(), isDark ? ThemeMode.DARK : ThemeMode.LIGHT);
    }

    @Override
    public void setEcControlHint(boolean hint) {
        SettingsDao.getInstance(MainApplication.getInstance()).update(MainApplication.getInstance(), "key_inner_project_tips1", hint);

    }

    @Override
    public void setEncodeQuality(EncodeQuality encodeQuality) {
        SpUtil.setEncodeQuality(encodeQuality);
    }

    @Override
    public void setKeepScreenAllLight(boolean isKeepLight) {
        // The value is persisted first and then applied at once, so the stored setting and the
        // screen agree.
        SettingsDao.getInstance(MainApplication.getInstance()).update(MainApplication.getInstance(), "screen_always_light", isKeepLight);
        ScreenBrightnessUtils.refreshScreenAlwaysLight(isKeepLight);
    }

    @Override
    public void setNetLinkServiceEnabled(boolean enable) {
        // Nothing is stored locally here; the requested state is only sent to the car. The stored
        // flag that isNetLinkServiceEnabled reads is written only by callbackNetLinkInfoStatus.
        PXCForCar pxcCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        ECP_P2C_NOTIFY_FUNCTION_STATE p2csate = new ECP_P2C_NOTIFY_FUNCTION_STATE(MainApplication.getInstance());
        p2csate.setNetLinkServiceEnabled(enable);
        pxcCar.addSendCmdIfConnected(p2csate);
    }

    @Override
    public void setNotificationIconResource(int resEnable, int resDisable) {
    }

    @Override
    public void setSettingsChangedCallback(EcSettingsChangedCallback callback) {
        this.settingsChangedCallback = callback;
    }

    @Override
    public void setSoftCodec(boolean isSoftCodec) {
        CodecTypeUtil.setHardCoded(MainApplication.getInstance(), !isSoftCodec);
    }


    /**
     * Stores the reported state under the same channel-keyed entry that isNetLinkServiceEnabled
     * reads, so later reads return this report. The err value is not stored; it is only passed to
     * the listener.
     */
    public void callbackNetLinkInfoStatus(boolean connect, int err) {
        String channel = ChannelUtil.getCachedLinkChannel();
        if (channel.length() > 0) {
            SpUtil.put(MainApplication.getInstance(), "NetLinkService-" + channel, connect);
        } else {
            SpUtil.put(MainApplication.getInstance(), "NetLinkService", connect);
        }
        // The listener is invoked on the main thread. The field is read inside the task, so the
        // listener registered when the task runs is the one called.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            EcSettingsChangedCallback callback = settingsChangedCallback;
            if (callback != null) {
                callback.onNetLinkServiceStatusChanged(connect, err);
            }
        });
    }
}
