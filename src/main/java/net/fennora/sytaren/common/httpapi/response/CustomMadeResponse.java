/*
 * Holds the customization payload (customer info, background images, a list of named switches,
 * logo, home widgets and portrait apps) and answers feature questions from it. Most queries go
 * through isSwitchOpen, which finds a switch by name in customer_settings and treats only "1" as
 * on, falling back to a default chosen per feature. Many queries first check build flags in Config
 * and KeyConfig and the NaviBridge/BMapBridge implementations, so SDK builds mostly ignore the
 * server switches. Whether the Context is an Activity (the phone case in the code's comments)
 * changes the answers of showSideBar, getHomePageMode and showNaviBackHome. getHomePageMode
 * depends on supportNavi and supportBaiduNavi.
 */
package net.fennora.sytaren.common.httpapi.response;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.httpapi.model.BackgroundImage;
import net.fennora.sytaren.common.httpapi.model.CustomInfo;
import net.fennora.sytaren.common.httpapi.model.CustomSwitch;
import net.fennora.sytaren.common.httpapi.model.HomeWidget;
import net.fennora.sytaren.common.httpapi.model.LogoInfo;
import net.fennora.sytaren.common.httpapi.model.PortAppInfo;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LauncherUtils;
import net.fennora.sytaren.utils.SpUtil;

public class CustomMadeResponse {
    public static final boolean DEFAULT_TRUE = true;
    public static final boolean DEFAULT_FALSE = false;


    /**
     * Only this exact string counts as open in isSwitchOpen; any other stored value, such as "0",
     * "true" or "", reads as closed rather than as the default.
     */
    public static final String SWITCH_OPEN = "1";
    public static final String SWITCH_CLOSE = "0";

    public static final String KEY_SIDEBAR = "sidebar";
    public static final String KEY_POLYMERIZE = "polymerize";
    public static final String KEY_SUPPORT_MODE = "mode";
    public static final String KEY_TELEPHONE = "telephone";
    public static final String KEY_TALKIE = "talkie";
    public static final String WIFI_CONTROLLER_NOTICE = "wifiController";
    private static final String KEY_QQ_MUSIC = "onlineMusic";
    public static final String KEY_SHOW_BROWSE = "webBrowser";
    private static final String KEY_TWIN_SPACE = "twinSpace";
    public static final String KEY_DISCLAIMERURL="disclaimerUrl";
    /**
     * Returned by getKeyDisclaimerurl when the disclaimerUrl switch is missing or its value is
     * empty.
     */
    public static final String DEFAULT_URL_TWINSAPCE="https://static.example/file/twinspace/disclaimers.html";
    public static final String KEY_WAKE_UP_WORD = "wakeUpWord";

    public static final String BLUETOOTH_NOTICE = "bluetoothNotice";
    public static final String WECHAT_NOTICE = "weChat";
    public static final String WECHAT_VOICE = "weChatVoice";
    private static final String KEY_MIRROR_LANDSCAPE = "mirrorLandscape";
    public static final String KEY_TOP_BANNER = "topBanner";
    public static final String KEY_SUB_TOP_BANNER = "subTopBanner";
    private static final String KEY_SPEECH_FEATURE = "speechFeature";
    public static final String KEY_SHOW_WEATHER = "weatherShow";
    public static final String KEY_SHOW_GAME = "gameShow";
    public static final String KEY_SUPPORT_NAVI = "navi";
    public static final String KEY_SUPPORT_NAVI_CATEGORY = "naviCategory";
    public static final String JOVI_CARD = "joviCard";
    public static final String KEY_FISHING_GAME = "fishingGame";
    public static final String KEY_QUIT_MIRROR = "quitMirror";
    public static final String BLUETOOTH_AUTO_START = "bluetoothConnection";
    public static final String THIRD_PARTY_LANDSCAPE = "thirdPartyLandscape";
    public static final String KEY_HOME_WIDGET_SP_NAME = "home_widget_sp_key";
    public static final String FORCE_LANDSCAPE = "forceLandscape";
    public static final String KEY_DESKTOP_LOGO = "desktop_icon";

    /**
     * Each payload field is stored and returned as the same reference, with no copying; any of
     * them may be null, and the switch queries treat a null customer_settings as "no switches".
     */
    private CustomInfo customer_info;
    private List<BackgroundImage> background_pic;
    private List<CustomSwitch> customer_settings;
    private LogoInfo logo_info;
    private List<HomeWidget> components;
    private List<PortAppInfo> portrait_applications;


    public CustomInfo getCustomer_info() {
        return customer_info;
    }

    /**
     * Parses customer_info's android_dpi as an int, returning 0 when customer_info is null or
     * parsing throws; for example a value of null or "abc" gives 0 and "320" gives 320.
     */
    public int getDpi() {
        int dpi = 0;
        if (customer_info != null) {
            try {
                dpi = Integer.parseInt(customer_info.getAndroid_dpi());
            } catch (Exception e) {
                L.d("CustomMadeResponse", "customer_info.getAndroid_dpi() error");
            }
        }
        return dpi;
    }

    public void setCustomer_info(CustomInfo customer_info) {
        this.customer_info = customer_info;
    }

    public List<BackgroundImage> getBackground_pic() {
        return background_pic;
    }

    public void setBackground_pic(List<BackgroundImage> background_pic) {
        this.background_pic = background_pic;
    }

    public List<CustomSwitch> getCustomer_settings() {
        return customer_settings;
    }

    public void setCustomer_settings(List<CustomSwitch> customer_settings) {
        this.customer_settings = customer_settings;
    }

    public LogoInfo getLogo_info() {
        return logo_info;
    }

    public void setLogo_info(LogoInfo logo_info) {
        this.logo_info = logo_info;
    }

    public List<HomeWidget> getComponents() {
        return components;
    }

    public void setComponents(List<HomeWidget> components) {
        this.components = components;
    }

    public List<PortAppInfo> getPortrait_applications() {
        return portrait_applications;
    }

    public void setPortrait_applications(List<PortAppInfo> portrait_applications) {
        this.portrait_applications = portrait_applications;
    }

    /**
     * The grid-page check runs first, so it wins over every other rule. SDK builds take the
     * Activity answer from sdkConfig and the non-Activity answer from KeyConfig.get(). Other
     * builds always show the bar for an Activity, and otherwise use the sidebar switch, which
     * defaults to shown.
     */
    public boolean showSideBar(Context context) {
        boolean show;
        if (Config.supportVmGongGePage()) {
            return false;
        }
        if (Config.isSdk()) {
            if (context instanceof Activity) {
                show = KeyConfig.sdkConfig().supportPhoneSlideBar();
            } else {
                show = KeyConfig.get().supportCarSlideBar();
            }
        } else if (context instanceof Activity) {
            show = true; // phone, always show slide bar.
        } else {
            show = isSwitchOpen(KEY_SIDEBAR, DEFAULT_TRUE); // car, depends on the server switch
        }
        return show;
    }

    @Deprecated
    public boolean isPolymerize(Context context) {
        return false;
    }

    /**
     * True for any nonzero home page mode, so modes 1 and 2 both count as the aggregate page.
     */
    public boolean isPolymerize2(Context context) {
        return getHomePageMode(context) != 0;
    }

    /**
     * An Activity context always gets mode 0. For SDK builds the stored manual-change flag chooses
     * between the launcher's current mode and the sdkConfig home page type. For other builds the
     * polymerize switch gates everything, and an unset manual flag means mode 1.
     */
    public int getHomePageMode(Context context) {
        if (context instanceof Activity) {
            return 0;
        }

        if (Config.isSdk()) {
            boolean type = SpUtil.getBoolean(context, "sp_setting_launcher_change", false);    // 记录是否手动设置过
            int currentMode = LauncherUtils.getInstance().getCurrentMode(context);
            // Read even when the manual flag is set, because the return-0 check below also depends
            // on it.
            int homePageTypeByConfig = getHomePageTypeByConfig();
            int mode = type ? currentMode : homePageTypeByConfig;   // 如果手动改过过，则听手动的，否则听sdkconfig中的
            // 没有导航，则模式 1 改为模式 2
            if (mode == 1 && !supportNavi() && !supportBaiduNavi()) {
                mode = 2;
            }
            // sdkconfig 中为 0，或为 -1 且未手动设置过时，不显示聚合页
            if (homePageTypeByConfig == 0 || homePageTypeByConfig == -1 && !type) {
                return 0;
            }
            return mode;
        } else {
            boolean type = SpUtil.getBoolean(context, "sp_setting_launcher_change", false);    // 记录是否手动设置过
            int currentMode = LauncherUtils.getInstance().getCurrentMode(context);
            // With the switch absent this defaults to open, so a payload with no switches still
            // shows the aggregate page.
            if (isSwitchOpen(KEY_POLYMERIZE, DEFAULT_TRUE)) {
                int mode = type ? currentMode : 1; // 未手动设置过时默认为模式 1
                if (mode == 1 && !supportNavi() && !supportBaiduNavi()) {
                    mode = 2;
                }

                // On this channel mode 2 is turned back into 1, and with no navigation at all the
                // result is 0. Example: flag unset and no navigation: 1 becomes 2, then 1, then
                // the method returns 0.
                if (ChannelUtil.isWLChannel(context)) {
                    if (mode == 2) {
                        mode = 1;
                    }
                    if (!supportNavi() && !supportBaiduNavi()) {
                        return 0;
                    }
                }
                return mode;
            } else {
                return 0;
            }
        }
    }

    private int getHomePageTypeByConfig() {
        return KeyConfig.sdkConfig().getHomePageType();
    }

    public boolean showTopBanner() {
        return isSwitchOpen(KEY_TOP_BANNER, DEFAULT_TRUE);
    }

    public boolean showSubTopBanner() {
        return isSwitchOpen(KEY_SUB_TOP_BANNER, DEFAULT_FALSE);
    }

    public boolean isWifiControllerSwitchOpen() {
        return isSwitchOpen(WIFI_CONTROLLER_NOTICE, DEFAULT_FALSE);
    }

    public boolean isBlueToothSwitchOpen() {
        return isSwitchOpen(BLUETOOTH_NOTICE, DEFAULT_TRUE);
    }

    public boolean isAutoStartOpen() {
        return isSwitchOpen(BLUETOOTH_AUTO_START, DEFAULT_FALSE);
    }

    public boolean isForceLandscapeSwitchOpen() {
        return isSwitchOpen(FORCE_LANDSCAPE, DEFAULT_FALSE);
    }

    public boolean isWeChatSwitchOpen() {
        return isSwitchOpen(WECHAT_NOTICE, DEFAULT_FALSE);
    }

    public boolean isWeChatVoiceOpen() {
        return isSwitchOpen(WECHAT_VOICE, DEFAULT_FALSE);
    }

    public boolean isTelephoneOpen() {
        return isSwitchOpen(KEY_TELEPHONE, DEFAULT_TRUE);
    }


    /**
     * With navigation supported, Ford builds get false, and the talkie switch decides otherwise;
     * when that switch is absent, the default is whether the build is the stand variant.
     */
    public boolean isTalkie() {
        if (supportNavi()) {
            if (Config.isFord()) {
                return false;
            }
            return isSwitchOpen(KEY_TALKIE, Config.isStand());
        } else if (Config.isSdk()) {
            // SDK builds without navigation enable talkie either from KeyConfig directly or when
            // group support is on and a talkie project is configured.
            return KeyConfig.get().supportTalkie() || (KeyConfig.sdkConfig().supportGroup() && KeyConfig.sdkConfig().getTalkieProject() != null);
        }
        return false;
    }

    public boolean isGameOpen() {
        return isSwitchOpen(KEY_SHOW_GAME, DEFAULT_FALSE);
    }

    public boolean isWeatherOpen() {
        return isSwitchOpen(KEY_SHOW_WEATHER, DEFAULT_FALSE);
    }

    public boolean isJoviCardOpen() {
        return isSwitchOpen(JOVI_CARD, DEFAULT_FALSE);
    }

    public boolean supportFishingGame() {
        return isSwitchOpen(KEY_FISHING_GAME, DEFAULT_FALSE);
    }

    public boolean isQuitMirrorOpen() {
        return isSwitchOpen(KEY_QUIT_MIRROR, DEFAULT_FALSE);
    }

    /**
     * SDK builds never consult the webBrowser switch.
     */
    public boolean supportBrowse() {
        if (Config.isSdk()) {
            return KeyConfig.get().supportBrowser();
        }
        return isSwitchOpen(KEY_SHOW_BROWSE, DEFAULT_FALSE);
    }
    public boolean supportQQMusic(){
        return isSwitchOpen(KEY_QQ_MUSIC,DEFAULT_TRUE);
    }
    /**
     * Motor and easy-ride builds always show the back-home action, as does any non-Activity
     * context. For an Activity it is shown exactly when the side bar is hidden.
     */
    public boolean showNaviBackHome(Context context){
        if(Config.isMotorGy()|| Config.isMotoOrEasyRide()){
           return true;
        } else {
            if (!(context instanceof Activity)) {
               return true;
            }else{
                return !showSideBar(context);
            }
        }
    }

    public boolean supportMirrorLandScape() {
        return isSwitchOpen(KEY_MIRROR_LANDSCAPE, DEFAULT_TRUE);
    }

    public boolean supportMode() {
        return isSwitchOpen(KEY_SUPPORT_MODE, DEFAULT_FALSE);
    }

    public boolean isSpeechFeatureOpen() {
        return isSwitchOpen(KEY_SPEECH_FEATURE, DEFAULT_TRUE);
    }

    public boolean isThirdPartyLandscape() {
        return isSwitchOpen(THIRD_PARTY_LANDSCAPE, DEFAULT_FALSE);
    }

    /**
     * Returns the value of the first non-null entry whose name matches; later duplicates are
     * ignored. Example: settings [{topBanner,"0"}] make showTopBanner false, while an empty list
     * leaves it at its default of true. A null list, or a null or empty name, gives the default.
     */
    public boolean isSwitchOpen(String switch_name, boolean defaultValue) {
        if (customer_settings != null && !TextUtils.isEmpty(switch_name)) {
            for (CustomSwitch customSwitch : customer_settings) {
                if (customSwitch == null) {
                    continue;
                }
                if (switch_name.equals(customSwitch.getSwitch_name())) {
                    return SWITCH_OPEN.equals(customSwitch.getSwitch_value());
                }
            }
        }
        return defaultValue;
    }

    /**
     * Gated by the navigation implementation's weather flag. SDK builds then defer to KeyConfig.
     * Neutral builds default the switch to off, and all others default it to on.
     */
    public boolean supportWeather() {
        if (NaviBridge.getImpl().enableWeather()) {
            if (Config.isSdk()) {
                return KeyConfig.get().supportWeather();
            }
            if (Config.isNeutral()) {
                return isSwitchOpen(KEY_SHOW_WEATHER, DEFAULT_FALSE);
            } else {
                return isSwitchOpen(KEY_SHOW_WEATHER, DEFAULT_TRUE);
            }
        } else {
            return false;
        }
    }

    /**
     * The SDK-level KeyConfig check runs before the bridge check, so it can veto even when the
     * bridge enables navigation. The stand variant always gets false here.
     */
    public boolean supportNavi() {
        if (Config.isSdk() && !KeyConfig.get().supportNavi()) {
            return false;
        }
        if (NaviBridge.getImpl().enableNavi()) {
            if (Config.isSdk()) return KeyConfig.get().supportNaviMode() != 0;
            else if (Config.isStand()) return false;
            else {
                boolean support_navi = isSwitchOpen(KEY_SUPPORT_NAVI, DEFAULT_TRUE);
                // The category counts as the default "0" both when it is absent and when its value
                // is empty. So with no naviCategory entry, this method and supportBaiduNavi can
                // both return true; "0" selects only this one, "1" only Baidu, and a value such as
                // "2" neither.
                boolean support_navi_category = getSwitchValue(KEY_SUPPORT_NAVI_CATEGORY, "0").equals("0");
                L.d("CustomMadeResponse ", "supportNavi:" + support_navi + ", naviCategoryGD:" + support_navi_category);
                if (support_navi && support_navi_category) return true;
                else return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Mirror of supportNavi for the Baidu map bridge, except that the stand variant always gets
     * true. SDK builds ask the navigation implementation whether Baidu is supported.
     */
    public boolean supportBaiduNavi() {
        if (Config.isSdk() && !BMapBridge.get().enableBMap()) {
            return false;
        }
        if (BMapBridge.get().enableBMap()) {
            if (Config.isSdk()) return NaviBridge.getImpl().isSupportBaidu();
            else if (Config.isStand()) return true; // 标准版本不用控制开关
            else {
                boolean support_navi = isSwitchOpen(KEY_SUPPORT_NAVI, DEFAULT_TRUE);
                // A missing or empty category defaults to "1" here, the opposite default from
                // supportNavi, which is why both can be on when the entry is absent.
                boolean support_navi_category = getSwitchValue(KEY_SUPPORT_NAVI_CATEGORY, "1").equals("1");
                L.d("CustomMadeResponse ", "supportBaiduNavi:" + support_navi + ", naviCategoryBD:" + support_navi_category);
                if (support_navi && support_navi_category) return true;
                else return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the stored string of the first matching entry, or the given default when it is empty
     * or nothing matches. A null stored value also gives the default.
     */
    public String getSwitchValue(String switch_name, String value) {
        // Unlike isSwitchOpen, this returns the raw stored string, so callers compare it
        // themselves.
        if (customer_settings != null && !TextUtils.isEmpty(switch_name)) {
            for (CustomSwitch customSwitch : customer_settings) {
                if (customSwitch == null) {
                    continue;
                }
                if (switch_name.equals(customSwitch.getSwitch_name())) {
                    if (TextUtils.isEmpty(customSwitch.getSwitch_value())) {
                        return value;
                    }
                    return customSwitch.getSwitch_value();
                }
            }
        }
        return value;
    }
    /**
     * Reads the disclaimer URL from the switch list, not from customer_info.
     */
    public String getKeyDisclaimerurl(){
        return getSwitchValue(KEY_DISCLAIMERURL, DEFAULT_URL_TWINSAPCE);
    }
    public boolean isTwinSpaceOpen(){
        return isSwitchOpen(KEY_TWIN_SPACE,DEFAULT_FALSE);
    }
}
