/*
 * Drives a settings screen whose rows either push another layer onto a layer stack or start an
 * update check. onCreate binds the rows, registers a receiver for four version-update actions,
 * then showEnableItem decides each row's visibility from engine, channel, config, connection and
 * preference state. The receiver can later re-show the update row, and onDestroy unregisters it.
 * Static visibility helpers let callers ask, without a view, whether the screen would be empty.
 * Whether the context is an Activity (isOnPhone) picks the phone-side stack and hides several
 * rows, and spoken commands replay row clicks only while this layer is on top.
 */
package net.fennora.sytaren.system.layer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.FileUtils;

import com.ReceiverUtils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.PackageServiceBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.mirror.SpeechVoiceResourceSelectLayer;
import net.fennora.sytaren.stats.FennoraProp;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.BleConnectHelper;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSettingsLayer extends SettingBaseLayer implements IVoiceController {
    /**
     * Each pattern has an optional leading group, so matches() accepts the bare phrase with or
     * without that prefix. Because matches() needs the whole text to match, a phrase inside a
     * longer sentence is not accepted.
     */
    private static final Pattern OPEN_SHOW_MODEL = Pattern.compile("(打开)?显示模式");
    private static final Pattern OPEN_WALLPAPER = Pattern.compile("(打开)?壁纸");
    private static final Pattern OPEN_VOICE_ASSISTANT = Pattern.compile("(打开)?语音助手");
    private static final Pattern OPEN_VOICE_PACKET = Pattern.compile("(打开)?语音包");
    private static final Pattern OPEN_OTA_UPDATE = Pattern.compile("(打开)?检查更新");

    /**
     * Row containers whose clicks go to listener by view id. Their visibility is set in onCreate
     * and showEnableItem, and the update row also changes from Receiver.
     */
    private LinearLayout vItemDisplayMode, vItemWallpaper, vItemCommonInfo, vItem_voice_assistant, vItem_voice_package;
    private LinearLayout vItem_app_card_rank, vItem_check_update;
    /**
     * Non-null only between registerReceiver and unregisterReceiver. The null check in
     * registerReceiver uses it to avoid registering twice.
     */
    private Receiver mReceiver;
    /**
     * Label views recoloured in onThemeChanged. voice_assistant and check_update also get new text
     * in showEnableItem.
     */
    private TextView display_mode, wallpaper, common_info, voice_assistant, voice_package, app_card_rank;
    private TextView check_update, poly;
    private LinearLayout itemPoly;

    @Override
    public String TAG() {
        return "CommonSettingsLayer";
    }

    /**
     * Calls super first, then gives every label colour c_t12 and every row the same selector
     * drawable. All these fields are assigned in onCreate, so a theme change delivered before
     * onCreate would dereference null fields.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        display_mode.setTextColor(theme.color(R.color.c_t12));
        poly.setTextColor(theme.color(R.color.c_t12));
        wallpaper.setTextColor(theme.color(R.color.c_t12)); 
        common_info.setTextColor(theme.color(R.color.c_t12));
        voice_assistant.setTextColor(theme.color(R.color.c_t12)); 
        voice_package.setTextColor(theme.color(R.color.c_t12));
        app_card_rank.setTextColor(theme.color(R.color.c_t12));
        check_update.setTextColor(theme.color(R.color.c_t12));
        vItemCommonInfo.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItemDisplayMode.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        itemPoly.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItemWallpaper.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_voice_assistant.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_voice_package.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_app_card_rank.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        vItem_check_update.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));

    }

    /**
     * Every id looked up here must exist in layer_common_setting, or the following
     * setOnClickListener call throws. The receiver is registered before showEnableItem runs, so
     * update broadcasts can adjust the update row after the first visibility pass.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        vItemDisplayMode = view.findViewById(R.id.item_display_mode);
        vItemDisplayMode.setOnClickListener(listener);

        vItemWallpaper = view.findViewById(R.id.item_wallpaper);
        vItemWallpaper.setOnClickListener(listener);

        vItemCommonInfo = view.findViewById(R.id.item_common_info);
        vItemCommonInfo.setOnClickListener(listener);

        vItem_voice_assistant = view.findViewById(R.id.item_voice_assistant);
        vItem_voice_assistant.setOnClickListener(listener);

        vItem_voice_package = view.findViewById(R.id.item_voice_package);
        vItem_voice_package.setOnClickListener(listener);

        vItem_app_card_rank = view.findViewById(R.id.item_app_card_rank);
        vItem_app_card_rank.setOnClickListener(listener);

        vItem_check_update = view.findViewById(R.id.item_check_update);
        vItem_check_update.setOnClickListener(listener);

        display_mode = view.findViewById(R.id.display_mode);
        wallpaper = view.findViewById(R.id.wallpaper);
        common_info = view.findViewById(R.id.common_info);
        voice_assistant = view.findViewById(R.id.voice_assistant);
        voice_package = view.findViewById(R.id.voice_package);
        app_card_rank = view.findViewById(R.id.app_card_rank);
        check_update = view.findViewById(R.id.check_update);
        poly = view.findViewById(R.id.poly);

        itemPoly = view.findViewById(R.id.item_poly);
        itemPoly.setOnClickListener(listener);

        // App card rank and common info are hidden unconditionally. showEnableItem never sets
        // either of them back to VISIBLE.
        vItem_app_card_rank.setVisibility(View.GONE);
        vItemCommonInfo.setVisibility(View.GONE);
        registerReceiver();
        showEnableItem();
    }

    /**
     * Dispatches on the clicked view id. Most rows push onto LayerManager's phone-side stack when
     * the context is an Activity and onto the main stack otherwise.
     */
    private OnSingleClickListener listener = new OnSingleClickListener() {

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.item_display_mode) {
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().add(new MirrorShowModeLayer());
                } else {
                    LayerManager.get().add(new MirrorShowModeLayer());
                }
            } else if (v.getId() == R.id.item_wallpaper) {
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().add(new WallpaperLayer());
                } else {
                    LayerManager.get().add(new WallpaperLayer());
                }
            } else if (v.getId() == R.id.item_common_info) {
                // This row goes through ActivityBridge with a null first argument, without the
                // phone/main split that the other rows use.
                ActivityBridge.getImpl().toCommonInfoLayer(null, getContext());
            } else if (v.getId() == R.id.item_voice_assistant) {
                // An EngineManager engine flag selects which of two voice settings layers opens.
                // The voice package row below uses the same flag to choose its layer.
                if (EngineManager.isTxz()) {
                    if (isOnPhone()) {
                        LayerManager.get().getPhoneImpl().add(new MirrorTxzVoiceSettingLayer());
                    } else {
                        LayerManager.get().add(new MirrorTxzVoiceSettingLayer());
                    }
                } else {
                    if (isOnPhone()) {
                        LayerManager.get().getPhoneImpl().add(new VoiceSettingLayer());
                    } else {
                        LayerManager.get().add(new VoiceSettingLayer());
                    }
                }
            } else if (v.getId() == R.id.item_voice_package) {
                if (EngineManager.isTxz()) {
                    if (isOnPhone()) {
                        LayerManager.get().getPhoneImpl().add(new SpeechVoiceResourceSelectLayer());
                    } else {
                        LayerManager.get().add(new SpeechVoiceResourceSelectLayer());
                    }
                } else {
                    if (isOnPhone()) {
                        LayerManager.get().getPhoneImpl().add(new VoicePacketsLayer());
                    } else {
                        LayerManager.get().add(new VoicePacketsLayer());
                    }
                }
            } else if (v.getId() == R.id.item_app_card_rank) {
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().add(new FixCardLayer());
                } else {
                    LayerManager.get().add(new FixCardLayer());
                }
            } else if (v.getId() == R.id.item_check_update) {
                // No layer is pushed here. checkEcUpdate first checks the network, then picks
                // either the OTA path or the bridge path.
                checkEcUpdate();
            } else if (v.getId() == R.id.item_poly) {
                if (isOnPhone()) {
                    LayerManager.get().getPhoneImpl().add(new LauncherModeSetLayer());
                } else {
                    LayerManager.get().add(new LauncherModeSetLayer());
                }
            }
        }
    };

    /**
     * The checks run in order and the first match wins. The package flag returns false even when
     * support_ota is stored. A stored support_ota of true returns true next. Otherwise the method
     * reads the update JSON file.
     */
    private static boolean isEcUpdateVisible(Context context) {
        boolean isSupportOTAUpdate = SpUtil.getBoolean(context, "support_ota", false);
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (Config.isCFPackage()) {
            L.d("CommonSettingsLayer", "skip when cfmoto");
            return false;
        }
        if (isSupportOTAUpdate) {
            return true;
        } else if (Config.isSdk() || pxcForCar.isDAProduct() && !(context instanceof Activity)) {
            return false;
        } else {
            try {
                // FileUtils.readFile may return null, and the null/length check below treats null
                // the same as empty content, which ends in false.
                File ecUpdateJsonFile = FennoraProp.getEcUpdateFile(context);
                StringBuilder ecUpdateStr = FileUtils.readFile(ecUpdateJsonFile, StandardCharsets.UTF_8.name());
                L.d("CommonSettingsLayer", "checkEcUpdate() ecUpdateStr: " + ecUpdateStr);
                if (ecUpdateStr != null && ecUpdateStr.length() > 0) {
                    JSONObject ecUpdateJson = new JSONObject(ecUpdateStr.toString());
                    String versionName = ecUpdateJson.optString("version_name");
                    // Needs a non-empty version_name and an Activity context. Example: a
                    // non-Activity, non-DA context whose file holds {"version_name":"x"} returns
                    // false here. A non-Activity context can only get true on this path when
                    // parsing throws.
                    if (versionName.length() > 0 && context instanceof Activity) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON makes the row visible rather than hidden.
                return true;
            }
            return false;
        }
    }

    /**
     * With an Activity context, the row shows only for the two sdkConfig speech-engine codes
     * checked here. Otherwise it needs an enabled engine that is not VR-disabled. For the engine
     * type tested next, it also needs a stored engine value and an active projection. Every other
     * engine type returns true.
     */
    public static boolean isVoicePackageVisible(Context context) {
        if (context instanceof Activity) {
            return KeyConfig.sdkConfig().getSpeechEngine() == 2002 ||
                    KeyConfig.sdkConfig().getSpeechEngine() == 2001;
        }

        if (EngineManager.enableEngine()) {
            if (EngineManager.isDisableVR()) return false;

            if (EngineManager.isIFlytek()) {
                // Defaults to 2 when the key is absent, so a missing preference hides the row.
                int engine = SpUtil.getInt(context, "KEY_SPEECH_ENGINE", 2);
                return engine != 2 &&
                        MediaProjectService.getInstance().isProjectionConnected();
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks run in order and the first match wins. For SDK builds, only supportSettingTheme
     * decides, so the two Config/KeyConfig checks after it and the forced-theme check are skipped.
     * Otherwise the row stays hidden for DA products with a non-Activity context, the JSBD30
     * channel, the following Config flag and theme-store support. After those, it shows unless a
     * theme is forced.
     */
    public static boolean isDisplayModeVisible(Context context) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        if (pxcForCar.isDAProduct() && !(context instanceof Activity)) {
            return false;
        }

        if (ChannelUtil.isJSBD30Channel()) {
            return false;
        }
        if (Config.isSdk()) {
            //SDK客户不需要检测其他逻辑直接根据SDK参数判断是否显示
            return KeyConfig.get().supportSettingTheme();
        }
        if (Config.isFord()) {
            return false;
        }

        if (KeyConfig.get().supportThemeStore(context)) {
            return false;
        }

        return !ThemeManager.get().isForceTheme();
    }

    /**
     * Phone-side visibility here follows supportBluetoothVoice and supportWakeUp; showEnableItem()
     * computes the row separately from them.
     */
    private static boolean isVoiceAssistantVisible(Context context) {
        // 展示 语音助手 Item时候, 首先判断是否是 Activity.
        if (context instanceof Activity) {
            // Both bluetooth voice and wake-up must be supported. EngineManager.enableEngine() is
            // not consulted on this branch.
            if (EngineManager.getSettings().supportBluetoothVoice()) {
                return KeyConfig.get().supportWakeUp();
            }

            return false;
        }

        // 当前不支持语音功能话, 隐藏 语音助手 Item
        if (EngineManager.isDisableVR()) {
            return false;
        }

        // With VR not disabled and the engine enabled, the settings' speech-wakeup flag decides
        // the row.
        if (EngineManager.enableEngine()) {
            return EngineManager.getSupportSettings().supportSpeechWakeup();
        }
        return false;
    }

    /**
     * True only when each of the five rows checked here would be hidden. The update row counts as
     * hidden for any DA product, whether or not its file check would pass. && short-circuits, so
     * once one row is visible the later helpers, and the file read, are skipped. The launcher mode
     * row is not considered.
     */
    public static boolean isAllEmpty(Context context) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        return (pxcForCar.isDAProduct() || !isEcUpdateVisible(context)) &&
                !isVoiceAssistantVisible(context) &&
                !isVoicePackageVisible(context) &&
                !isDisplayModeVisible(context) &&
                !isWallpaperItemVisible(context);
    }


    /**
     * Later setVisibility calls override earlier ones, so order matters. In an Activity context
     * the display mode row always ends GONE: the SDK block may set it VISIBLE, but the isOnPhone
     * check after it hides it again.
     */
    private void showEnableItem() {
        // isOnPhone() is true exactly for an Activity context, so that context always gets GONE
        // here, whatever isEcUpdateVisible returns.
        vItem_check_update.setVisibility(isEcUpdateVisible(getContext()) && !isOnPhone() ? View.VISIBLE : View.GONE);  
        if (getContext() instanceof Activity) {
            // Stays false unless the engine is enabled and both bluetooth voice and wake-up are
            // supported.
            boolean isSupportBluetoothVoice = false;
            if (EngineManager.enableEngine()) {
                isSupportBluetoothVoice = EngineManager.getSettings().supportBluetoothVoice();
                if (isSupportBluetoothVoice) {
                    isSupportBluetoothVoice = KeyConfig.get().supportWakeUp();
                }
            }
            //  gas ble 不显示语音
            boolean enableGasBle = BleConnectHelper.get().isLastConnectByHudBle();
            // The row is hidden when voice is unsupported, when the last connection was via HUD
            // BLE, or when ConnectHelper.isTwicc(true) holds. The else branch only replaces the
            // label and leaves the visibility as it was.
            if (!isSupportBluetoothVoice || enableGasBle || ConnectHelper.isTwicc(true)) {
                vItem_voice_assistant.setVisibility(View.GONE);
            } else {
                voice_assistant.setText(R.string.voice_setting);
            }

            if (EngineManager.enableEngine()) {
                // Uses the same two engine codes as isVoicePackageVisible's Activity branch.
                boolean isIFlytekOfflineEngine = KeyConfig.sdkConfig().getSpeechEngine() == 2002 || KeyConfig.sdkConfig().getSpeechEngine() == 2001;
                vItem_voice_package.setVisibility(isIFlytekOfflineEngine ? View.VISIBLE : View.GONE);
            } else {
                vItem_voice_package.setVisibility(View.GONE);
            }

            // Runs after the two settings above, so a VR-disabled engine or a HUD BLE connection
            // hides both voice rows even if they were just made visible.
            if (EngineManager.isDisableVR() || enableGasBle) {
                vItem_voice_assistant.setVisibility(View.GONE);
                vItem_voice_package.setVisibility(View.GONE);
            }

            if (ChannelUtil.isJSBD30Channel()) {
                vItemDisplayMode.setVisibility(View.GONE);
            }
            // The launcher mode row is always hidden for an Activity context.
            itemPoly.setVisibility(View.GONE);
        } else {
            // Only one engine type touches the voice package row here. For other engine types its
            // visibility is left as it was, while isVoicePackageVisible reports true for them.
            if (!EngineManager.isDisableVR()) {
                boolean visible = EngineManager.getSupportSettings().supportSpeechWakeup();
                vItem_voice_assistant.setVisibility(visible ? View.VISIBLE : View.GONE);

                if (EngineManager.isIFlytek()) {
                    int engine = SpUtil.getInt(getContext(), "KEY_SPEECH_ENGINE", 2);
                    // Uses the same default of 2 as isVoicePackageVisible, so an unset preference
                    // hides the row.
                    boolean isVisible = (engine != 2 && MediaProjectService.getInstance().isProjectionConnected());
                    vItem_voice_package.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            } else {
                vItem_voice_assistant.setVisibility(View.GONE);
                vItem_voice_package.setVisibility(View.GONE);
            }

            boolean polymerize2 = CustomMadeManager.config().isPolymerize2(getContext());
            //是否集成了导航相关的SDK
            boolean existMapSdk = CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi();
            boolean wl = ChannelUtil.isWLChannel(getContext());
            // All four conditions are needed. !(isOnPhone()) is always true on this non-Activity
            // branch.
            itemPoly.setVisibility(polymerize2 && existMapSdk && !wl && !(isOnPhone()) ? View.VISIBLE : View.GONE);

            PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
            // The context is never an Activity on this branch, so this reduces to isDAProduct().
            // In the else-if chain, only the first matching case applies.
            if (pxcForCar.isDAProduct() && !(getContext() instanceof Activity)) {
                vItemDisplayMode.setVisibility(View.GONE);
                itemPoly.setVisibility(View.GONE);
                vItem_check_update.setVisibility(View.GONE);
            } else if (ChannelUtil.isJSBD30Channel()) {
                vItemDisplayMode.setVisibility(View.GONE);
            } else if (KeyConfig.get().supportThemeStore(getContext())) {
                vItemDisplayMode.setVisibility(View.GONE);
                itemPoly.setVisibility(View.GONE);
            }
        }

        // For SDK builds this can re-show a display mode row hidden above, for example by
        // theme-store support on the non-Activity branch.
        if (Config.isSdk()) {
            //SDK客户不需要检测其他逻辑直接根据SDK参数判断是否显示
            if (KeyConfig.get().supportSettingTheme()) {
                vItemDisplayMode.setVisibility(View.VISIBLE);
            } else {
                vItemDisplayMode.setVisibility(View.GONE);
            }
        }else if(Config.isFord()){
            vItemDisplayMode.setVisibility(View.GONE);
        }else {
            //不显示主题切换
            if(ThemeManager.get().isForceTheme()){
                vItemDisplayMode.setVisibility(View.GONE);
            }
        }
        // The last word on display mode for Activity contexts.
        if(isOnPhone()){
            vItemDisplayMode.setVisibility(View.GONE);
        }

        vItemWallpaper.setVisibility(isWallpaperItemVisible(getContext())
                && !isOnPhone() ? View.VISIBLE : View.GONE);  
        // Without a stored value, the projection type defaults to split screen. Example: a non-NI
        // product with no stored type and a non-NI project type reaches the return, so the label
        // stays as laid out.
        int projectionType = SpUtil.getInt(getContext(), "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", ProjectionType.SPLIT_SCREEN.value());
        boolean is62ProjectNi = KeyConfig.sdkConfig().getProjectType() == EcConfig.Builder.PROJECT_TYPE_NI;
        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        boolean isNiProduct = pxcForCar.isNiProduct();
        if (!(isNiProduct || projectionType == ProjectionType.VIRTUAL_MAP.value() || is62ProjectNi)) {
            return;
        }
        // Only the label changes here. The row's visibility was already decided above.
        check_update.setText(getContext().getString(R.string.setting_check_version_for_ni));
    }

    /**
     * SDK builds decide from supportSettingWallpaper alone. Otherwise theme-store support hides
     * the row. If WallpaperManager does not enable the item, it is hidden. If it does, the row is
     * still hidden for DA products with a non-Activity context and for the JSBD30 channel.
     */
    public static boolean isWallpaperItemVisible(Context context) {
        if (Config.isSdk()) {
            return KeyConfig.get().supportSettingWallpaper();
        }

        /** 使用主题 不显示壁纸 Item **/
        if(KeyConfig.get().supportThemeStore(context)) {
            return false;
        }

        if (WallpaperManager.get().showSettingWallpaperItem()) {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if (pxcForCar.isDAProduct() && !(context instanceof Activity)) {
                return false;
            }

            return !ChannelUtil.isJSBD30Channel();
        }

        return false;
    }

    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("fennora_version_update");
            filter.addAction("fennora_version_has_update");
            filter.addAction("fennora_version_update_last");
            filter.addAction("fennora_version_update_last_change");
            // Registration goes through ReceiverUtils with Context.RECEIVER_EXPORTED.
            // unregisterReceiver later removes it directly through the Context.
            ReceiverUtils.registerReceiver(getContext(), mReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before base teardown. Clearing mReceiver allows a later onCreate on this
        // instance to register again.
        unregisterReceiver();
        super.onDestroy();
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            try {
                // Any exception from unregistering is logged, not thrown. mReceiver is cleared
                // even when unregistering fails.
                getContext().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                L.e(TAG(), e, "unregisterReceiver error");
            }
            mReceiver = null;
        }
    }

    /**
     * Actions are compared ignoring case. The first two actions recompute the update row and can
     * hide it. The last two can only show it, when their extra is non-empty and the context is not
     * an Activity, and never hide it.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.length() > 0) {
                if (action.equalsIgnoreCase("fennora_version_update")) {
                    vItem_check_update.setVisibility(isEcUpdateVisible(getContext()) && !isOnPhone() ? View.VISIBLE : View.GONE);
                } else if (action.equalsIgnoreCase("fennora_version_update_last_change")) {
                    vItem_check_update.setVisibility(isEcUpdateVisible(getContext()) && !isOnPhone() ? View.VISIBLE : View.GONE);
                } else if (action.equalsIgnoreCase("fennora_version_has_update")) {
                    String versionName = intent.getStringExtra("version_name");
                    if (versionName != null && versionName.length() > 0 && !isOnPhone()) {
                        vItem_check_update.setVisibility(View.VISIBLE);
                    }
                } else if (action.equalsIgnoreCase("fennora_version_update_last")) {
                    String fennora_version = intent.getStringExtra("fennora_version");
                    if (fennora_version != null && fennora_version.length() > 0 && !isOnPhone()) {
                        vItem_check_update.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Only the back phrase returns true. The other matches post a click and return false. Posting
     * runs performClick on a later pass of the row's message queue, after this method returns. The
     * code here does not check the row's visibility before posting.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), "text = " + text);
        if (BACK.matcher(text).matches()) {
            if (isOnPhone()) {
                LayerManager.get().getPhoneImpl().pressMirrorBack();
            } else {
                LayerManager.get().pressMirrorBack();
            }
            return true;
        } else if (OPEN_SHOW_MODEL.matcher(text).matches()) {
            if (isOnPhone()) {
                // The click is replayed only when this layer is on top of the phone-side stack, so
                // a command heard under another layer does nothing.
                if (LayerManager.get().getPhoneImpl().getTop() instanceof CommonSettingsLayer) {
                    vItemDisplayMode.post(vItemDisplayMode::performClick);
                }
            } else {
                if (LayerManager.get().getTop() instanceof CommonSettingsLayer) {
                    vItemDisplayMode.post(vItemDisplayMode::performClick);
                }
            }
        } else if (OPEN_WALLPAPER.matcher(text).matches()) {
            if (isOnPhone()) {
                if (LayerManager.get().getPhoneImpl().getTop() instanceof CommonSettingsLayer) {
                    vItemWallpaper.post(vItemWallpaper::performClick);
                }
            } else {
                if (LayerManager.get().getTop() instanceof CommonSettingsLayer) {
                    vItemWallpaper.post(vItemWallpaper::performClick);
                }
            }
        } else if (OPEN_VOICE_ASSISTANT.matcher(text).matches()) {
            if (isOnPhone()) {
                if (LayerManager.get().getPhoneImpl().getTop() instanceof CommonSettingsLayer) {
                    vItem_voice_assistant.post(vItem_voice_assistant::performClick);
                }
            } else {
                if (LayerManager.get().getTop() instanceof CommonSettingsLayer) {
                    vItem_voice_assistant.post(vItem_voice_assistant::performClick);
                }
            }
        } else if (OPEN_VOICE_PACKET.matcher(text).matches()) {
            if (isOnPhone()) {
                if (LayerManager.get().getPhoneImpl().getTop() instanceof CommonSettingsLayer) {
                    vItem_voice_package.post(vItem_voice_package::performClick);
                }
            } else {
                if (LayerManager.get().getTop() instanceof CommonSettingsLayer) {
                    vItem_voice_package.post(vItem_voice_package::performClick);
                }
            }
        } else if (OPEN_OTA_UPDATE.matcher(text).matches()) {
            if (isOnPhone()) {
                if (LayerManager.get().getPhoneImpl().getTop() instanceof CommonSettingsLayer) {
                    vItem_check_update.post(vItem_check_update::performClick);
                }
            } else {
                if (LayerManager.get().getTop() instanceof CommonSettingsLayer) {
                    vItem_check_update.post(vItem_check_update::performClick);
                }
            }
        }
        return false;
    }

    /**
     * A null context counts as not on phone, so rows that check this take the main-stack path.
     */
    private boolean isOnPhone() {
        if (getContext() != null) {
            return getContext() instanceof Activity;
        }
        return false;
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"usercenter_home"};
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public List<String> getMvwWords() {
        // The second word carries the leading part and the others do not. The five patterns above
        // accept both forms.
        return Arrays.asList("显示模式", "打开壁纸", "语音助手", "语音包", "检查更新");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_common_setting;
    }

    /**
     * 检查版本更新
     */
    private void checkEcUpdate() {
        // Without a network, only a toast is shown. With support_ota stored, a loading indicator
        // stays up until OtaManager calls back. Otherwise the check is handed to
        // PackageServiceBridge with true.
        if (NetUtils.isOpenNetWork(getContext())) {
            boolean isSupportOTAUpdate = SpUtil.getBoolean(getContext(), "support_ota", false);
            L.d(TAG(), "checkEcUpdate() isSupportOTAUpdate: "+isSupportOTAUpdate);
            if (isSupportOTAUpdate) {
                MirrorLoadingUtils.show(getContext());
                OtaManager.get().requestOtaUpdate((toBeUpdateItems, componentItems) -> {
                    MirrorLoadingUtils.dismiss();
                    // A null list counts as empty. OtaLayer opens if either list has an item, and
                    // it is pushed on the main stack even for an Activity context.
                    if ((toBeUpdateItems != null && toBeUpdateItems.size() > 0) || (componentItems != null && componentItems.size() > 0)) {
                        // 有新版本
                        LayerManager.get().add(new OtaLayer());
                    } else {
                        // 没有新版本
                        MToast.show(R.string.ota_not_has_update);
                    }
                });
            } else {
                PackageServiceBridge.getImpl().checkEcUpdate(true);
            }
        } else {
            MToast.show(R.string.stander_network_avoid);
        }
    }


}
