/*
 * Turns a tap on a home grid tile into an action chosen by the tile's key. onCreate wires the icon
 * click to performClick, which delegates to the static performGridItem so the same dispatch can
 * run without an item instance. That method opens a layer or card, logs an analytics event, then
 * logs a second event for tiles marked online. For the qqMusic key only, onCreate registers a
 * package listener that onDestroy must unregister, and that listener keeps the tile's progress
 * status in step with whether the package is installed.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.layer.BrowseLayer;
import net.fennora.sytaren.layer.PhoneMirrorAppManagerLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.music.qq.QQMusicController;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.layer.ThemeStoreLayer;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.SafeDriverDialogShower;
import net.fennora.sytaren.common.view.SafeDriverDialogInterface;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.ProgressStatus;

public class PalaceGridItemLocal extends PalaceGridThemeItem {
    public static final String KEY_PHONE_MIRROR_MANAGER = "phoneMirrorManager";
    public static final String KEY_NAVI = "navi";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_SETTING = "setting";
    public static final String KEY_TALKIE = "talkie";
    public static final String KEY_THEME = "theme";
    public static final String KEY_QQ_MUSIC = "qqMusic";
    public static final String KEY_LOCAL_MUSIC = "localMusic";
    public static final String KEY_WEATHER = "weather";
    public static final String KEY_RADIO = "radio";
    public static final String KEY_BAIDU_MAP = "baidu_map";
    public static final String KEY_XMLY = "xmly";
    public static final String KEY_BROWSE = "browse";

    /**
     * Set only when the key is qqMusic and stays null for every other tile, which is why onDestroy
     * checks both the key and null before unregistering.
     */
    private InstallPackageAction installPackageListener;

    public PalaceGridItemLocal(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener returns true even when clickEnable() refuses the tap, so a throttled tap
        // still counts as handled but does nothing.
        setIconClickListener(() -> {
            if (clickEnable()) {
                performClick();
            }
            return true;
        });
        // Only the qqMusic tile tracks installs: adding or removing the package named below
        // re-evaluates the tile state. The direct refresh after registering sets the state at
        // creation, so it is correct before any broadcast arrives.
        if (KEY_QQ_MUSIC.equals(palaceGrid.key)) {
            installPackageListener = new InstallPackageAction() {
                @Override
                public void onPackageAdd(AppInfo appInfo) {
                    L.d("PalaceGridItemLocal", "onPackageAdd : " + appInfo);
                    // Null app info and any other package are ignored, and the package comparison
                    // ignores case.
                    if (appInfo != null && "com.tencent.qqmusic".equalsIgnoreCase(appInfo.getPackage_name())) {
                        refreshProgressStatus(PalaceGridItemLocal.this);
                    }
                }

                @Override
                public void onPackageRemove(AppInfo appInfo) {
                    L.d("PalaceGridItemLocal", "onPackageRemove : " + appInfo);
                    if (appInfo != null && "com.tencent.qqmusic".equalsIgnoreCase(appInfo.getPackage_name())) {
                        refreshProgressStatus(PalaceGridItemLocal.this);
                    }
                }

                @Override
                public int getInstallActionOrder() {
                    return 3;
                }
            };
            InstallAppBroadcastReceiver.registInstallPackageListener(installPackageListener);
            refreshProgressStatus(this);
        }
    }

    /**
     * Installed maps to DEFAULT and not installed maps to WAIT. The method is static and takes an
     * explicit item so the anonymous listener can pass the outer instance.
     */
    private static void refreshProgressStatus(PalaceGridItemLocal palaceGridItem) {
        palaceGridItem.setProgressStatus(QQMusicController.isAppInstalled() ? ProgressStatus.DEFAULT : ProgressStatus.WAIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (KEY_QQ_MUSIC.equals(palaceGrid.key)) {
            if (installPackageListener != null) {
                InstallAppBroadcastReceiver.unRegistInstallPackageListener(installPackageListener);
            }
        }
    }

    /**
     * Every branch ends by adding the same app-manager layer; the only difference is whether a
     * safe-driving dialog must be confirmed first. That dialog appears only when split mirror is
     * unsupported, SDK mode is off, the context is not an Activity, the product check is false and
     * the dialog has not been shown yet. In that case the layer is added only from onSure, and a
     * dismiss leaves it closed.
     */
    private static void openMirrorAppManager(Context context) {
        if (!SplitMirrorManager.getInstance().supportSplitMirror() && !Config.isSdk()) {
            if (context instanceof Activity) {
                LayerManager.get().add(new PhoneMirrorAppManagerLayer());
            } else {
                if (!PXCService.getInstance(context).getPXCForCar().isNiProduct() && !Config.isSdk() && !OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed()) {
                    SafeDriverDialogShower.showSafeDriver(7, true, new SafeDriverDialogInterface.OnDialogActionListener() {
                        @Override
                        public void onDismiss(boolean isSafeDriving, boolean eliminateDefinitely) {
                        }

                        @Override
                        public void onSure() {
                            LayerManager.get().add(new PhoneMirrorAppManagerLayer());
                        }
                    });
                } else {
                    LayerManager.get().add(new PhoneMirrorAppManagerLayer());
                }
            }
        } else {
            LayerManager.get().add(new PhoneMirrorAppManagerLayer());
        }
    }

    /**
     * The key must be non-null, because a switch on a null String throws NullPointerException.
     * Keys with no case, such as baidu_map, perform no action but still reach the online report
     * below. Every handled key except browse also logs a HOME_CARD_CLICK event with its own label.
     */
    public static void performGridItem(Context context, PalaceGrid palaceGrid) {
        L.d("PalaceGridItemLocal", "performClick: palaceGrid.key = " + palaceGrid.key);
        switch (palaceGrid.key) {
            case KEY_PHONE_MIRROR_MANAGER:
                openMirrorAppManager(context);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "镜像应用管理");
                break;
            case KEY_LOCAL_MUSIC:
                MirrorNativeMusicCard.topClick();
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "本地音乐");
                break;
            case KEY_QQ_MUSIC:
                MirrorQQMusicCard.topClick(context);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "QQ音乐");
                break;
            case KEY_NAVI:
                // The previous map type decides which engine type is requested. The action runs
                // from the change callback and only if the reported type equals the one asked for,
                // so a switch to any other type opens nothing. The analytics event is logged at
                // once, without waiting for the callback.
                if (MapEngineController.get().isPreMapTypeGd()) {
                    MapEngineController.get().changeCurrentMapType(10, mapType -> {
                        if (mapType == 10) {
                            MirrorNaviCard.performTopClick(context instanceof Activity);
                        }
                    });
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "导航");
                } else {
                    MapEngineController.get().changeCurrentMapType(11, mapType -> {
                        if (mapType == 11) {
                            BaiduMapLayer.topClick(false);
                        }
                    });
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "百度地图");
                }
                break;
            case KEY_SETTING:
                MirrorPersonalCenterCard.performTopClick();
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "个人中心");
                break;
            case KEY_BROWSE:
                // Browse and theme replace the whole layer stack instead of adding a layer on top.
                LayerManager.get().replaceAll(new BrowseLayer());
                break;
            case KEY_XMLY:
                MirrorXmlyMusicCard.topClick();
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "喜马拉雅");
                break;
            case KEY_WEATHER:
                MirrorWeatherCard.performTopClick(context instanceof Activity);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "天气");
                break;
            case KEY_RADIO:
                MirrorRadioCard.topClick();
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "网络电台");
                break;
            case KEY_PHONE:
                MirrorPhoneCard.topClick(context);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "电话");
                break;
            case KEY_THEME:
                LayerManager.get().replaceAll(new ThemeStoreLayer());
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "桌面主题");
                break;
            case KEY_TALKIE:
                MirrorTalkieCard.performTopClick(context);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "对讲");
                break;
        }

        // The grid's attached object marks an online tile only when it is a Boolean true. Null or
        // any other type counts as offline, and offline tiles send no second event.
        Object gridObject = palaceGrid.getObject();
        boolean isOnline = false;
        if (gridObject instanceof Boolean) {
            isOnline = (boolean) gridObject;
        }
        if (isOnline) {
            MobclickAgent.onAction("10081", palaceGrid.title);
        }
    }

    @Override
    public boolean performClick() {
        L.d("PalaceGridItemLocal", "performClick: palaceGrid.key = " + palaceGrid.key);
        // Returns false after dispatching; the icon listener does not use this value.
        performGridItem(getContext(), palaceGrid);
        return false;
    }
}
