/*
 * Holds a set of feature switches, two bit masks for connections and functions, speech and
 * projection settings, and three nested settings objects, which other code reads through getters.
 * No method of the class changes a field after the constructor runs. Instances normally come from
 * EcConfig.Builder, which starts from fixed defaults and takes overrides in any order through
 * chained setters. Its builder() method then passes every value by position to the constructor.
 * The masks are built by OR-ing the Builder's flag constants, and the project type values come
 * from ProjectionType.
 */
package net.fennora.sytaren.config;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.theme.CustomThemeConfig;

@Deprecated
public class EcConfig {

    /**
     * Read back through supportWeather() rather than an is-getter; the Builder sets it through
     * supportWeather and defaults it to false.
     */
    private final boolean weatherSupported;
    /**
     * Bit mask of connection kinds, returned by supportConnect(); the Builder combines its
     * SUPPORT_CONNECT_* constants into it with bitwise OR.
     */
    private final int connectFlags;
    /**
     * Bit mask of functions, returned by supportFunction(); the Builder builds it from its
     * SUPPORT_FUNCTION_* constants in the same way as connectFlags.
     */
    private final int functionFlags;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportXmly;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportQqMusic;
    /**
     * Gson reads and writes this field under the JSON key "supportLocalMusic", so renaming the
     * Java field leaves the serialized form unchanged but editing the annotation does not; the
     * getter is isSupportNativeMusic().
     */
    @SerializedName("supportLocalMusic")
    private boolean supportNativeMusic;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportThirdApp;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportSettingWallpaper;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportSettingTheme;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportBluetoothShade;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportNiMessageNotice;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportNetShare;
    /**
     * This field, customThemeConfig and uiConfig hold the objects passed in, by reference; through
     * the Builder each is null unless its setter was called, so their getters can return null.
     */
    private final ThirdKeyConfig thirdKeyConfig;
    private final CustomThemeConfig customThemeConfig;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportMotoHome;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportTrueMirror;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportBluetoothVoice;
    /**
     * When built through the Builder this can only be ECP_SPEECH_ENGINE_IFY (2), because
     * setSpeechEngine ignores every other value.
     */
    private int speechEngine;
    /**
     * Filled from the Builder's supportWakeUpByBluetooth field, so setSupportWakeUpByBlueTooth is
     * the setter that decides what isSupportWakeUp() returns.
     */
    private boolean supportWakeUp;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportEcSetting;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportTelephone;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean showPoiSelectOnNi;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportDisconnect;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean supportTouchTips;
    private boolean supportPhoneStatusBarBack;
    private boolean supportCarSlideBar;
    private boolean supportScreenMirror;
    private final EcUIConfig uiConfig;
    private boolean supportOtaUpdateAllOnly;
    private boolean supportAutoAimless;
    /**
     * An int taken from ProjectionType values; the Builder defaults it to
     * PROJECT_TYPE_SPLIT_SCREEN, but setProjectType stores any int without checking it.
     */
    private int projectType;
    /**
     * Through the Builder this starts as the empty string and becomes null only if null is passed
     * to setWakeUpWord.
     */
    private String wakeUpWord;

    /**
     * Public, so callers can skip the Builder, but then none of its defaults or its speech engine
     * check apply. Arguments are positional and mostly adjacent booleans, so a swapped pair still
     * compiles and silently exchanges two features. The order here differs from the field order:
     * for example, supportScreenMirror comes right after supportTrueMirror.
     */
    public EcConfig(final boolean weatherSupported, final int connectFlags, final int functionFlags,
                    boolean supportXmly, boolean supportQqMusic, boolean supportNativeMusic,
                    boolean supportThirdApp, boolean supportSettingWallpaper,
                    boolean supportSettingTheme, boolean supportBluetoothShade,
                    boolean supportNiMessageNotice, boolean supportMotoHome, boolean supportNetShare,
                    boolean supportTrueMirror, boolean supportScreenMirror, boolean supportBluetoothVoice,
                    int speechEngine, boolean supportWakeUp, boolean supportEcSetting, boolean supportTelephone,
                    boolean supportPhoneStatusBarBack, boolean showPoiSelectOnNi, boolean supportDisconnect,
                    boolean supportTouchTips, boolean supportCarSlideBar,boolean supportOtaUpdateAllOnly,
                    boolean supportAutoAimless, int projectType, String wakeUpWord,
                    final ThirdKeyConfig thirdKeyConfig, final CustomThemeConfig customThemeConfig,
                    final EcUIConfig uiConfig) {
        this.weatherSupported = weatherSupported;
        this.connectFlags = connectFlags;
        this.functionFlags = functionFlags;
        this.supportXmly = supportXmly;
        this.supportQqMusic = supportQqMusic;
        this.supportNativeMusic = supportNativeMusic;
        this.supportThirdApp = supportThirdApp;
        this.supportSettingWallpaper = supportSettingWallpaper;
        this.supportSettingTheme = supportSettingTheme;
        this.supportBluetoothShade = supportBluetoothShade;
        this.supportNiMessageNotice = supportNiMessageNotice;
        this.supportNetShare = supportNetShare;
        this.thirdKeyConfig = thirdKeyConfig;
        this.customThemeConfig = customThemeConfig;
        this.supportMotoHome = supportMotoHome;
        this.supportTrueMirror = supportTrueMirror;
        this.supportBluetoothVoice = supportBluetoothVoice;
        this.speechEngine = speechEngine;
        this.supportWakeUp = supportWakeUp;
        this.supportEcSetting = supportEcSetting;
        this.supportTelephone = supportTelephone;
        this.showPoiSelectOnNi = showPoiSelectOnNi;
        this.supportDisconnect = supportDisconnect;
        this.supportTouchTips = supportTouchTips;
        this.supportPhoneStatusBarBack = supportPhoneStatusBarBack;
        this.supportCarSlideBar = supportCarSlideBar;
        this.supportScreenMirror = supportScreenMirror;
        this.uiConfig = uiConfig;
        this.supportOtaUpdateAllOnly = supportOtaUpdateAllOnly;
        this.supportAutoAimless = supportAutoAimless;
        this.projectType = projectType;
        this.wakeUpWord = wakeUpWord;
    }

    public CustomThemeConfig getCustomThemeConfig() {
        return customThemeConfig;
    }

    public int getProjectType() {
        return projectType;
    }

    public int getSpeechEngine() {
        return speechEngine;
    }

    public ThirdKeyConfig getThirdKeyConfig() {
        return thirdKeyConfig;
    }

    public EcUIConfig getUiConfig() {
        return uiConfig;
    }

    public String getWakeUpWord() {
        return wakeUpWord;
    }

    public boolean isShowPoiSelectOnNi() {
        return showPoiSelectOnNi;
    }

    public boolean isSupportAutoAimless() {
        return supportAutoAimless;
    }

    public boolean isSupportBluetoothShade() {
        return supportBluetoothShade;
    }

    public boolean isSupportBluetoothVoice() {
        return supportBluetoothVoice;
    }

    public boolean isSupportCarSlideBar() {
        return supportCarSlideBar;
    }

    public boolean isSupportDisconnect() {
        return supportDisconnect;
    }

    public boolean isSupportEcSetting() {
        return supportEcSetting;
    }

    public boolean isSupportMotoHome() {
        return supportMotoHome;
    }

    public boolean isSupportNativeMusic() {
        return supportNativeMusic;
    }

    public boolean isSupportNetShare() {
        return supportNetShare;
    }

    public boolean isSupportNiMessageNotice() {
        return supportNiMessageNotice;
    }

    public boolean isSupportOtaUpdateAllOnly() {
        return supportOtaUpdateAllOnly;
    }

    public boolean isSupportPhoneStatusBarBack() {
        return supportPhoneStatusBarBack;
    }

    public boolean isSupportQQMusic() {
        return supportQqMusic;
    }

    public boolean isSupportScreenMirror() {
        return supportScreenMirror;
    }

    public boolean isSupportSettingTheme() {
        return supportSettingTheme;
    }

    public boolean isSupportSettingWallpaper() {
        return supportSettingWallpaper;
    }

    public boolean isSupportTelephone() {
        return supportTelephone;
    }

    public boolean isSupportThirdApp() {
        return supportThirdApp;
    }

    public boolean isSupportTouchTips() {
        return supportTouchTips;
    }

    public boolean isSupportTrueMirror() {
        return supportTrueMirror;
    }

    public boolean isSupportWakeUp() {
        return supportWakeUp;
    }

    public boolean isSupportXMLY() {
        return supportXmly;
    }

    /**
     * Returns the whole mask; test one kind with a bitwise AND, e.g. (supportConnect() &
     * Builder.SUPPORT_CONNECT_WIFI) != 0. With the Builder default of -1, every such test is true
     * until supportConnect is called with flags.
     */
    public int supportConnect() {
        return connectFlags;
    }

    /**
     * Tested with a bitwise AND like supportConnect(); the Builder default of 0 makes every test
     * false until flags are given.
     */
    public int supportFunction() {
        return functionFlags;
    }

    public boolean supportWeather() {
        return weatherSupported;
    }

    /**
     * Each setter writes one field and returns this, so calls can chain. builder() reads the
     * current values without resetting them, so calling it again gives a separate EcConfig with
     * the same settings.
     */
    public static class Builder {
        /**
         * 3 sets the two lowest bits (1 | 2). A mask test with != 0 passes if either bit is
         * present, while a test for == SUPPORT_CONNECT_USB after masking needs both.
         */
        public static final int SUPPORT_CONNECT_USB = 3;
        /**
         * 1 << 9 = 512; combined with SUPPORT_CONNECT_USB the mask is 3 | 512 = 515.
         */
        public static final int SUPPORT_CONNECT_WIFI = 1 << 9;
        public static final int SUPPORT_CONNECT_P2P = 1 << 3;
        /**
         * 1 << 7 = 128 and 1 << 13 = 8192; both functions together give 8320.
         */
        public static final int SUPPORT_FUNCTION_SCAN_QR = 1 << 7;
        public static final int SUPPORT_FUNCTION_SCAN_BLE = 1 << 13;
        public static final int ECP_SPEECH_ENGINE_IFY = 2;
        /**
         * Read from ProjectionType when the class initializes, so these follow whatever value()
         * returns for each enum constant.
         */
        public static final int PROJECT_TYPE_SPLIT_SCREEN = ProjectionType.SPLIT_SCREEN.value();
        public static final int PROJECT_TYPE_NI = ProjectionType.VIRTUAL_MAP.value();
        /**
         * The booleans supportNativeMusic, supportSettingTheme, supportMotoHome, supportNetShare,
         * supportScreenMirror, supportEcSetting, supportTelephone, supportPhoneStatusBarBack and
         * supportCarSlideBar start true; every other boolean here starts false.
         */
        private boolean weatherSupported = false;
        private boolean supportXmly = false;
        private boolean supportNativeMusic = true;
        private boolean supportQqMusic = false;
        private boolean supportThirdApp = false;
        private boolean supportSettingWallpaper = false;
        private boolean supportSettingTheme = true;
        private boolean supportBluetoothShade = false;
        private boolean supportNiMessageNotice = false;
        private boolean supportMotoHome = true;
        private boolean supportNetShare = true;
        private boolean supportTrueMirror = false;
        private boolean supportScreenMirror = true;
        private boolean supportBluetoothVoice = false;
        private int speechEngine = ECP_SPEECH_ENGINE_IFY;
        private boolean supportWakeUpByBluetooth = false;
        private boolean supportEcSetting = true;
        private boolean supportTelephone = true;
        private boolean supportPhoneStatusBarBack = true;
        private boolean showPoiSelectOnNi = false;
        private boolean supportDisconnect = false;
        private boolean supportTouchTips = false;
        private boolean supportCarSlideBar = true;
        private boolean supportOtaUpdateAllOnly = false;
        private boolean supportAutoAimless = false;
        /**
         * -1 has every bit set in two's complement, so every connection bit reads as set until
         * supportConnect is given flags.
         */
        private int connectFlags = -1;
        /**
         * 0 leaves every function bit clear until supportFunction is given flags.
         */
        private int functionFlags = 0;
        private int projectType = Builder.PROJECT_TYPE_SPLIT_SCREEN;
        /**
         * The three nested configs stay null unless their setters are called; builder() passes
         * them on unchanged.
         */
        private ThirdKeyConfig thirdKeyConfig = null;
        private CustomThemeConfig customThemeConfig = null;
        private EcUIConfig uiConfig = null;
        private String wakeUpWord = "";

        /**
         * The argument list must keep the constructor's exact order, because most neighbours share
         * a type and the compiler cannot catch a swap. supportWakeUpByBluetooth fills the
         * constructor's supportWakeUp slot.
         */
        public EcConfig builder() {
            return new EcConfig(this.weatherSupported, this.connectFlags,
                    functionFlags, supportXmly, supportQqMusic, supportNativeMusic,supportThirdApp, supportSettingWallpaper,
                    supportSettingTheme, supportBluetoothShade, supportNiMessageNotice, supportMotoHome,
                    supportNetShare, supportTrueMirror, supportScreenMirror, supportBluetoothVoice, speechEngine,
                    supportWakeUpByBluetooth, supportEcSetting,
                    supportTelephone, supportPhoneStatusBarBack, showPoiSelectOnNi, supportDisconnect,
                    supportTouchTips, supportCarSlideBar, supportOtaUpdateAllOnly, supportAutoAimless,
                    projectType, wakeUpWord, thirdKeyConfig, customThemeConfig, uiConfig);
        }

        public Builder setCustomThemeConfig(CustomThemeConfig customThemeConfig) {
            this.customThemeConfig = customThemeConfig;
            return this;
        }

        public Builder setProjectType(int projectType) {
            this.projectType = projectType;
            return this;
        }

        public Builder setShowPoiSelectOnNi(boolean showPoiSelectOnNi) {
            this.showPoiSelectOnNi = showPoiSelectOnNi;
            return this;
        }

        /**
         * Accepts only ECP_SPEECH_ENGINE_IFY. Any other value, e.g. 5, is ignored without error
         * and the current engine (2 by default) stays.
         */
        public Builder setSpeechEngine(int engine) {
            if (engine == ECP_SPEECH_ENGINE_IFY) {
                this.speechEngine = engine;
            }
            return this;
        }

        public Builder setSupportAutoAimless(boolean supportAutoAimless) {
            this.supportAutoAimless = supportAutoAimless;
            return this;
        }

        public Builder setSupportBluetoothShade(boolean supportBluetoothShade) {
            this.supportBluetoothShade = supportBluetoothShade;
            return this;
        }

        public Builder setSupportBluetoothVoice(final boolean supportBluetoothVoice) {
            this.supportBluetoothVoice = supportBluetoothVoice;
            return this;
        }

        public Builder setSupportCarSlideBar(boolean supportCarSlideBar) {
            this.supportCarSlideBar = supportCarSlideBar;
            return this;
        }

        public Builder setSupportDisconnect(boolean supportDisconnect) {
            this.supportDisconnect = supportDisconnect;
            return this;
        }

        public Builder setSupportEcSetting(boolean supportEcSetting) {
            this.supportEcSetting = supportEcSetting;
            return this;
        }

        public Builder setSupportMotoHome(boolean supportMotoHome) {
            this.supportMotoHome = supportMotoHome;
            return this;
        }

        public Builder setSupportNativeMusic(boolean supportNativeMusic) {
            this.supportNativeMusic = supportNativeMusic;
            return this;
        }

        public Builder setSupportNetShare(boolean supportNetShare) {
            this.supportNetShare = supportNetShare;
            return this;
        }

        public Builder setSupportNiMessageNotice(boolean supportNiMessageNotice) {
            this.supportNiMessageNotice = supportNiMessageNotice;
            return this;
        }

        public Builder setSupportOtaUpdateAllOnly(boolean supportOtaUpdateAllOnly) {
            this.supportOtaUpdateAllOnly = supportOtaUpdateAllOnly;
            return this;
        }

        public Builder setSupportPhoneStatusBarBack(boolean supportPhoneStatusBarBack) {
            this.supportPhoneStatusBarBack = supportPhoneStatusBarBack;
            return this;
        }

        public Builder setSupportQQMusic(boolean supportQqMusic) {
            this.supportQqMusic = supportQqMusic;
            return this;
        }

        public Builder setSupportScreenMirror(boolean supportScreenMirror) {
            this.supportScreenMirror = supportScreenMirror;
            return this;
        }

        public Builder setSupportSettingTheme(boolean supportSettingTheme) {
            this.supportSettingTheme = supportSettingTheme;
            return this;
        }

        public Builder setSupportSettingWallpaper(boolean supportSettingWallpaper) {
            this.supportSettingWallpaper = supportSettingWallpaper;
            return this;
        }

        public Builder setSupportTelephone(boolean supportTelephone) {
            this.supportTelephone = supportTelephone;
            return this;
        }

        public Builder setSupportThirdApp(boolean supportThirdApp) {
            this.supportThirdApp = supportThirdApp;
            return this;
        }

        public Builder setSupportTouchTips(boolean supportTouchTips) {
            this.supportTouchTips = supportTouchTips;
            return this;
        }

        public Builder setSupportTrueMirror(boolean supportTrueMirror) {
            this.supportTrueMirror = supportTrueMirror;
            return this;
        }

        /**
         * Writes supportWakeUpByBluetooth, which builder() hands to EcConfig as supportWakeUp, so
         * this setter decides what isSupportWakeUp() later reports.
         */
        public Builder setSupportWakeUpByBlueTooth(boolean supportWakeUpByBlueTooth) {
            this.supportWakeUpByBluetooth = supportWakeUpByBlueTooth;
            return this;
        }

        public Builder setSupportXMLY(boolean supportXmly) {
            this.supportXmly = supportXmly;
            return this;
        }

        public Builder setThirdKeyConfig(final ThirdKeyConfig ThirdKeyConfig) {
            this.thirdKeyConfig = ThirdKeyConfig;
            return this;
        }

        public Builder setUiConfig(final EcUIConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        /**
         * Stores the value as given, so null replaces the "" default.
         */
        public Builder setWakeUpWord(final String wakeUpWord) {
            this.wakeUpWord = wakeUpWord;
            return this;
        }

        /**
         * The first flag replaces the current mask, and the rest are OR-ed in; e.g.
         * supportConnect(SUPPORT_CONNECT_USB, SUPPORT_CONNECT_P2P) gives 3 | 8 = 11. A null or
         * empty call leaves the mask unchanged, and a later call replaces an earlier one rather
         * than adding to it.
         */
        public Builder supportConnect(final int... flags) {
            if (flags != null && flags.length > 0) {
                // Assigning rather than OR-ing drops the -1 default, which would otherwise absorb
                // every bit.
                this.connectFlags = flags[0];
                if (flags.length > 1) {
                    for (int i = 1; i < flags.length; i++) {
                        this.connectFlags |= flags[i];
                    }
                }
            }
            return this;
        }

        /**
         * Follows the same rules as supportConnect: the first flag replaces the mask, the others
         * are OR-ed in, and null or empty keeps the prior value. For example,
         * supportFunction(SUPPORT_FUNCTION_SCAN_QR, SUPPORT_FUNCTION_SCAN_BLE) gives 128 | 8192 =
         * 8320.
         */
        public Builder supportFunction(final int... flags) {
            if (flags != null && flags.length > 0) {
                this.functionFlags = flags[0];
                if (flags.length > 1) {
                    for (int i = 1; i < flags.length; i++) {
                        this.functionFlags |= flags[i];
                    }
                }
            }
            return this;
        }

        public Builder supportWeather(final boolean supportWeather) {
            this.weatherSupported = supportWeather;
            return this;
        }

        /**
         * SOURCE retention means the compiler drops this annotation, so it leaves nothing in class
         * files or at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface SpeechEngineType {
        }

    }
}
