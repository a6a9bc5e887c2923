/*
 * Holds the build flavor and build hash, which preInit stores, and answers feature questions from
 * them. The flavor predicates compare the stored flavor against fixed strings. The support*
 * methods read the VM config from KeyConfig.sdkConfig() only in "sdk" builds; other builds get a
 * fixed default. Environment questions read BuildConfigBridge, whose type preInit sets from
 * DebugManager. So preInit has to run before any of these answers mean anything. The instance from
 * get() carries the environment and app-name helpers; everything else is static.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.debug.Environment;
import net.fennora.sytaren.common.debug.EnvironmentType;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcVmConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class Config {
    /**
     * Empty until preInit assigns it, so every flavor predicate below returns false until then.
     */
    private static String buildFlavor = "";
    private static String buildHash = "";
    /**
     * Instance provider: create() builds the Config that get() hands out.
     */
    private static final Singleton<Config> singleton = new Singleton<Config>() {
        @Override
        protected Config create() {
            return new Config();
        }
    };

    /**
     * Private, so callers reach the instance only through get().
     */
    private Config() {
        super();
    }

    public static Config get() {
        return singleton.get();
    }

    public Environment getEnvironment() {
        return BuildConfigBridge.getImpl().getEnvironment();
    }

    /**
     * The inverse of isStand: true for every flavor except "_stand".
     */
    public boolean isStatusColorDark() {
        return !isStand();
    }

    /**
     * Reads the environment type on each call, so it reflects whatever type preInit pushed into
     * BuildConfigBridge.
     */
    public boolean isOnline() {
        return BuildConfigBridge.getImpl().getEnvironment().getType() == EnvironmentType.ONLINE;
    }

    public boolean isSandbox() {
        return BuildConfigBridge.getImpl().getEnvironment().getType() == EnvironmentType.SANDBOX;
    }

    /**
     * Uses the app's own label as the format argument.
     */
    public String getAppNameStr(int resId) {
        String name = (String) AppInfoUtil.getSelfAppName(MainApplication.getInstance());
        return getAppNameStr(resId, name);
    }

    /**
     * resId must name a string resource that takes one format argument. A null or empty name falls
     * back to the app label. Any exception from the lookup or the formatting yields an empty
     * string instead of propagating.
     */
    public String getAppNameStr(int resId, String name) {
        if (TextUtils.isEmpty(name)) {
            name = (String) AppInfoUtil.getSelfAppName(MainApplication.getInstance());
        }
        try {
            return MainApplication.getInstance().getString(resId, name);
        } catch (Exception e) {
            L.e("Config", e);
            return "";
        }
    }

    public static String getBuildFlavor() {
        return buildFlavor;
    }

    public static String getBuildHash() {
        return buildHash;
    }

    public static boolean isSdk() {
        return "sdk".equals(getBuildFlavor());
    }

    public static boolean isNeutral() {
        // Also true for the flavors matched by isLHU and isVivo, so code that branches on
        // isNeutral covers those builds too.
        return "_neutral".equals(getBuildFlavor()) || isLHU() || isVivo();
    }

    public static boolean isLHU() {
        return "_lhu".equals(getBuildFlavor());
    }

    public static boolean isVivo() {
        // Two flavor strings map to this one predicate.
        return "_vivo".equals(getBuildFlavor()) || "_vivoAllChannels".equals(getBuildFlavor());
    }

    public static boolean isMoto() {
        return "_moto".equals(getBuildFlavor());
    }

    public static boolean isMotorGy() {
        return "_moto_gy".equals(getBuildFlavor());
    }

    public static boolean isMotorTool() {
        return "_moto_tool".equals(getBuildFlavor());
    }

    public static boolean isFord() {
        return "_ford".equals(getBuildFlavor());
    }

    public static boolean isEasyRide() {
        return "_easyRide".equals(getBuildFlavor());
    }

    public static boolean isMotoOrEasyRide() {
        return isMoto() || isEasyRide();
    }

    public static boolean isPipeSdk() {
        return "pipeSdk".equals(getBuildFlavor());
    }

    public static boolean isStand() {
        return "_stand".equals(getBuildFlavor());
    }

    public static boolean isVM() {
        return "_vm".equals(getBuildFlavor());
    }

    public static boolean supportCustomStartup() {
        boolean flag;
        if (Config.isSdk()) {
            return false;
        } else {
            flag = false;
        }
        L.d("Config", "supportCustomStartup: " + flag);
        return flag;
    }

    public void destroy() {

    }

    public static boolean onlyStartupVmWhenShowIn() {
        boolean flag;
        if (Config.isSdk()) {
            flag = true;
        } else {
            flag = true;
        }
        L.d("Config", "onlyStartupVmWhenShowIn: " + flag);
        return flag;
    }

    public static boolean isOnlySupportMirror() {
        boolean isOpen = true;
        boolean result = false;
        if (isOpen) {
            // True only when the VM is unsupported and browse, local music, telephone, weather and
            // navigation are all unsupported. Any single supported feature makes it false.
            result = !VMBridge.getImpl().supportVM()
                    && !CustomMadeManager.config().supportBrowse() && !KeyConfig.get().supportLocalMusic() && !KeyConfig.get().supportTelephone() && !CustomMadeManager.config().supportWeather() && !CustomMadeManager.config().supportNavi();
        }
        L.d("Config", "isOnlySupportMirror: isOpen=" + isOpen + " ,result=" + result);
        return result;
    }

    public static boolean isSHCarPoc() {
        boolean result = true;
        return result;
    }

    public static int getDefaultImportAppMaxNum() {
        int maxCount;
        // The YQHQ02 channel or the listed package get 6; every other build gets 5.
        if (ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())) {
            maxCount = 6;
        } else {
            maxCount = 5;
        }
        L.d("Config", "getDefaultImportAppMaxNum: " + maxCount);
        return maxCount;
    }

    public static boolean supportVirtualLauncher() {
        // The multiple-VM debug switch forces false whatever the flavor. Otherwise non-sdk builds
        // keep true, and sdk builds take the config value, keeping true when the config is null.
        boolean supportVirtualLauncher = true;
        if (DebugManager.get().supportVmMultiple()) {
            supportVirtualLauncher = false;
        } else {
            if (isSdk()) {
                EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
                if (config != null) {
                    supportVirtualLauncher = config.isSupportVirtualLauncher();
                }
            }
        }
        return supportVirtualLauncher;
    }

    public static boolean supportVerifyADB() {
        // False outside sdk builds, and also false in sdk builds whose VM config is null.
        boolean supportVerifyADB = false;
        if (isSdk()) {
            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                supportVerifyADB = config.isSupportVerifyADB();
            }
        }
        L.d("Config", "supportVerifyADB: " + supportVerifyADB);
        return supportVerifyADB;
    }

    /**
     * Matches the application package against a release name and a ".dev" name. isCFPackage
     * accepts those two plus two more.
     */
    public static boolean isCFMOTO() {
        Context context = MainApplication.getInstance();
        if ("com.lxt.cfmoto.dev".equals(context.getApplicationContext().getPackageName())) {
            return true;
        }
        return "com.lxt.cfmoto".equals(context.getApplicationContext().getPackageName());
    }

    public static boolean isCFPackage() {
        Context context = MainApplication.getInstance();
        if ("com.lxt.cfmoto.dev".equals(context.getApplicationContext().getPackageName())) {
            return true;
        }
        if ("com.lxt.cfmoto".equals(context.getApplicationContext().getPackageName())) {
            return true;
        }
        if ("com.cfmoto.dev".equals(context.getApplicationContext().getPackageName())) {
            return true;
        }
        return "com.cfmoto".equals(context.getApplicationContext().getPackageName());
    }

    /**
     * Uses the same package name that ConnectHelper.getTagFromPackageName maps to "btk01".
     */
    public static boolean isBTK01() {
        return TextUtils.equals(MainApplication.getInstance().getPackageName(),"com.bitech.automotive.teslarear");
    }

    public static boolean supportUnInstallAppOnPhone() {
        boolean canUnInstallAppOnPhone = true;
        if (isSdk()) {
            // These builds return true before the config is read. The check sits inside isSdk, so
            // it only matters for sdk builds.
            if(ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())){
                return true;
            }

            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                // A null config gives false here, unlike supportVirtualLauncher, which keeps true
                // on null.
                canUnInstallAppOnPhone = config.isSupportUnInstallAppOnPhone();
            } else {
                canUnInstallAppOnPhone = false;
            }
        }
        L.d("Config", "supportUnInstallAppOnPhone: " + canUnInstallAppOnPhone);
        return canUnInstallAppOnPhone;
    }

    public static boolean supportVmSystemNaviBar() {
        boolean isSupport = false;
        if (isSdk()) {
            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                // A present config answers directly, so the statements after the if run only in
                // the fallback; that fallback is false.
                return config.isSupportSystemNaviBar();
            }
        }
        L.d("Config", "supportVmSystemNaviBar: " + isSupport);
        return isSupport;
    }

    public static boolean supportCustomNaviBar() {
        boolean isSupport = false;
        if (isSdk()) {
            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                // Same pattern as supportVmSystemNaviBar: the config answers when present,
                // otherwise false.
                return config.isSupportCustomNaviBar();
            }
        }
        L.d("Config", "supportCustomNaviBar: " + isSupport);
        return isSupport;
    }

    public static boolean supportCustomFloatNaviBar() {
        boolean isSupport = true;
        if (isSdk()) {
            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                // Same pattern, but the fallback is true for non-sdk builds and for sdk builds
                // with a null config.
                return config.isSupportCustomFloatNaviBar();
            }
        }
        L.d("Config", "supportCustomFloatNaviBar: " + isSupport);
        return isSupport;
    }

    public static boolean supportVmGongGePage() {
        boolean isSupport = false;
        if (isSdk()) {
            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                isSupport = config.isSupportVmGongGePage();
            }
        }
        return isSupport;
    }

    public static boolean supportVmMainIcon() {
        // A virtual launcher excludes the main icon, so the check comes before any config or
        // connection lookup.
        if (supportVirtualLauncher()) return false;
        boolean isSupport = false;
        if (isSdk()) {
            EcVmConfig config = KeyConfig.sdkConfig().getVmConfig();
            if (config != null) {
                return config.isSupportVmMainIcon();
            }
        }
        PXCForCar mPXCForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Reached for non-sdk builds, or sdk builds with a null config. Example: not connecting,
        // stored type DA gives true; with nothing stored, the STANDARD default gives false.
        isSupport = mPXCForCar.isConnecting() && mPXCForCar.isDAProduct();
        if (!isSupport) {
            int connectType = SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value());
            if (ConnectType.DA == ConnectType.convertType(connectType)) {
                isSupport = true;
            }
        }
        L.d("Config", "supportVmMainIcon: " + isSupport);
        return isSupport;
    }

    public static boolean supportFrontMirror() {
        boolean isSupport = false;
        // Same channel/package test as getDefaultImportAppMaxNum; every other build gets false.
        if (ChannelUtil.isYQHQ02Channel() || TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName())) {
            isSupport = true;
        }
        L.d("Config", "supportFrontMirror: " + isSupport);
        return isSupport;
    }

    public static void preInit(Context context, String flavor, String hash) {
        buildFlavor = flavor;
        buildHash = hash;
        // The environment type is pushed into the bridge before it is read back, so the
        // environment read next reflects the DebugManager selection.
        BuildConfigBridge.setEnvironmentType(DebugManager.get().getEnvironmentType());
        Environment environment = BuildConfigBridge.getImpl().getEnvironment();
        L.init(context.getApplicationContext());
        L.setLogLevel(DebugManager.get().getWriteLogLevel());
        LogUtil.enableLog(DebugManager.get().isWriteIMLog());
        L.e("Config", String
                .format("environment:%s, buildFlavor:%s, buildHash:%s, logLevel:%s", environment.getType(), buildFlavor,
                        buildHash, DebugManager.get().getWriteLogLevelStr()));
    }
}
