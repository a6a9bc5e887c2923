/*
 * Static feature checks that decide which home-grid cards can be shown, each reading a flag from
 * channel configuration, key configuration, the car-side PXC connection or the VM bridge. Many
 * checks take a service flag. When it is true, navigation, browsing, floating mirror, settings and
 * common mirror are turned off, while screen mirror and VM use stricter rules. isAllAppGone
 * combines the app-type checks to tell whether no app card is left.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mirror.presenter.PalaceGridThirdAppHelper;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.CustomChannelHelper;

public class PhoneGridCardShower {

    public static boolean isSplitMirrorSupported() {
        return SplitMirrorManager.getInstance().supportSplitMirror();
    }

    public static boolean isBaiduNaviSupported(boolean service) {
        return CustomMadeManager.config().supportBaiduNavi() && !service;
    }

    public static boolean isNaviSupported(boolean service) {
        return !service && CustomMadeManager.config().supportNavi();
    }

    public static boolean isWeatherSupported() {
        return CustomMadeManager.config().supportWeather();
    }

    /**
     * Without the service flag, only screen-mirroring support counts. With it, the car side must
     * be connecting, be an ni product and support screen mirroring, and the SDK config must allow
     * it. For example, service true while not connecting returns false before the other flags are
     * used.
     */
    public static boolean isMirrorSupported(Context context, boolean service) {
        boolean supportScreenMirror = PXCService.getInstance(context).getPXCForCar().isConnecting();
        boolean ni = PXCService.getInstance(context).getPXCForCar().isNiProduct();
        boolean hqMirror = PXCService.getInstance(context).getPXCForCar().supportScreenMirroring();
        if (!service) {
            return hqMirror;
        }
        if (!supportScreenMirror) {
            return false;
        }
        boolean hqSupport = ni && hqMirror;
        return KeyConfig.sdkConfig().supportScreenMirror() && hqSupport;
    }

    public static boolean isVMSupported(Context context, boolean service) {
        boolean vm = VMBridge.getImpl().supportVM();
        boolean phone = VMBridge.getImpl().isAllowUseVmPhoneOnly();
        // A supported VM is shown outside service mode; in service mode it also needs phone-only
        // use allowed. So vm true, service true and phone false gives false.
        return vm && (!service || phone);
    }

    public static boolean isTelephoneSupported() {
        return KeyConfig.get().supportTelephone();
    }

    public static boolean isLocalMusicSupported() {
        return KeyConfig.get().supportLocalMusic();
    }

    public static boolean isTalkieSupported(Context context) {
        // 对讲
        boolean supportTalkie = (Config.isSdk() && KeyConfig.get().supportTalkie()) || ImDispatcher.get().isTalkieEnabled();
        return supportTalkie && CustomMadeManager.config().supportNavi() && !Config.isSdk();
    }

    public static boolean isBrowseSupported(boolean service) {
        return !service && CustomMadeManager.config().supportBrowse();
    }

    public static boolean isQQMusicSupported() {
        return QQMusicApi.getInstance(MainApplication.getInstance()).supportQQMusic();
    }

    public static boolean isXMLYSupported() {
        return KeyConfig.get().supportXMLY();
    }

    public static boolean isRadioSupported() {
        return KeyConfig.get().supportRadio();
    }

    /**
     * Checks only weather, local music, telephone, QQ music, XMLY, radio, third-party apps and
     * talkie; navigation, mirror, VM, browse and theme store don't count. The first supported one
     * returns false.
     */
    public static boolean isAllAppGone(Context context) {
        if (isWeatherSupported())
            return false;
        if (isLocalMusicSupported())
            return false;
        if (isTelephoneSupported())
            return false;
        if (isQQMusicSupported())
            return false;
        if (isXMLYSupported())
            return false;
        if (isRadioSupported())
            return false;

        if (isThirdAppSupported(context))
            return false;
        if (isTalkieSupported(context))
            return false;

        return true;
    }

    public static boolean isThemeStoreSupported(Context context) {
        return KeyConfig.get().supportThemeStore(context);
    }

    public static boolean isCommonMirrorSupported(boolean service) {
        // Off in service mode and for the MJ01 channel.
        return !service && !CustomChannelHelper.isMJ01();
    }

    public static boolean isCarDesktopSupported(Context context) {
        return PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportBackDesktop();
    }

    public static boolean isFloatingMirrorSupported(Context context, boolean service) {
        final boolean supportFloatMirror = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportFloatingMirror();
        return supportFloatMirror && !service;
    }

    public static boolean isEcSettingSupported(Context context, boolean service) {
        boolean supportEcSettings = KeyConfig.sdkConfig().supportEcSetting();
        return supportEcSettings && !service;
    }

    public static boolean isThirdAppSupported(Context context) {
        return PalaceGridThirdAppHelper.supportDisplayThirdApp(context);
    }
}
