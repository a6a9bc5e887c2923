/*
 * Builds and handles the home-screen cards in the staggered grid. Each instance is tied to one of
 * the KEY_ strings below through the inherited `key` field. onCreate sizes and rounds the card's
 * root view. onBindViewHolder picks the title, description, icon and background for the key,
 * applies theme text colours, and sets a click listener on the root. That listener calls
 * performClick and then runs the handler for the key. Most handlers work on the phone
 * LayerManagerImpl and log and return when it is null; the others show dialogs, open mirroring or
 * start an OTA check.
 */
package net.fennora.sytaren.mirror.staggered;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.PackageServiceBridge;
import net.fennora.sytaren.bridge.TRTCRoomBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.carRecorder.layer.CarRecorderLayer;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.group.GroupManagerBridge;
import net.fennora.sytaren.layer.MySettingLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mirror.MirrorTalkieCard;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.layer.FeedBackSystemLayer;
import net.fennora.sytaren.system.layer.IndividuationSoundLayer;
import net.fennora.sytaren.system.layer.IndividuationWallpaperLayer;
import net.fennora.sytaren.system.layer.OtaLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.SafeDriverDialogShower;
import net.fennora.sytaren.common.view.SafeDriverDialogInterface;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

/**
 * Card type 0 in the grid; StaggeredGridSingle below uses type 1. A key that matches no case gets
 * no text, icon or background on bind and no action on click.
 */
public class StaggeredGridNone extends StaggeredGridItem {
    private static final String TAG = "StaggeredGridNone";
    public static final String KEY_MIRROR = "mirror";
    public static final String KEY_SPEECH = "speech";
    public static final String KEY_DRIVE = "drive";
    /**
     * The stored value does not match the constant's name. Both switches compare string values, so
     * any key passed to the constructor must be exactly "group_map".
     */
    public static final String KEY_GROUP_TALK = "group_map";
    public static final String KEY_INDIVIDUATION_WALLPAPER = "individuation_wallpaper";
    public static final String KEY_INDIVIDUATION_SOUND = "individuation_sound";
    public static final String KEY_CAR_RECORDER = "car_recorder";
    public static final String KEY_SETTING = "setting";
    public static final String KEY_FEED_BACK = "feedback";
    public static final String KEY_OTA = "ota";
    public static final String KEY_MAP_CHANGE = "map_change";// 地图切换
    public static final String KEY_MORE_CARD = "more_card";// 更多
    public StaggeredGridNone(String key) {
        super(key);
    }

    @Override
    public int getItemType() {
        return 0;
    }
    @Override
    public int getItemLayout() {
        return R.layout.staggered_grid_none;
    }

    @Override
    public void onBindViewHolder(IViewFinder finder, int position) {
        // The theme is looked up again on every bind, so a theme change shows up the next time a
        // card is bound.
        Theme theme = ThemeManager.get().getTheme(finder.getContext());
        // When true, most cards use the shared neutral home_card_img_bg. The group talk,
        // wallpaper, sound and map change cards always keep their coloured backgrounds.
        boolean isStand = Config.isStand();
        switch (key) {
            case KEY_MIRROR:
                finder.setText(R.id.tv_title, R.string.phone_mirror);
                // Every key except drive sets the description to empty text, so the view never
                // keeps a label from an earlier bind.
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_phone_mirror));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_purple_bg));
                break;
            case KEY_SPEECH:
                finder.setText(R.id.tv_title, R.string.main_card_speech);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_speech));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_red_bg));
                break;
            case KEY_DRIVE:
                finder.setText(R.id.tv_title, R.string.main_card_drive);
                finder.setText(R.id.tv_description, R.string.main_card_drive_label);
                // Chooses between two drive icons. The first is used when isMoto() is true and the
                // package tag is empty, or when isTwicc(true) is true; every other case gets the
                // car icon.
                if ((ConnectHelper.isMoto() && ConnectHelper.getTagFromPackageName().isEmpty()) || ConnectHelper.isTwicc(true))
                    finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_mc_dm));
                else finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_car_dm));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_blue_bg));
                break;
            case KEY_SETTING:
                finder.setText(R.id.tv_title, R.string.settings);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_ics));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_purple_bg));
                break;
            case KEY_GROUP_TALK:
                finder.setText(R.id.tv_title, R.string.talk_group);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_grp_cylc));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_img_light_blue_bg));
                break;
            case KEY_INDIVIDUATION_WALLPAPER:
                finder.setText(R.id.tv_title, R.string.individuation_wallpaper);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_ic_user_bg));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_img_light_blue_bg));
                break;
            case KEY_INDIVIDUATION_SOUND:
                finder.setText(R.id.tv_title, R.string.individuation_ringtone);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_ic_usersound));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_img_red_bg));
                break;
            case KEY_CAR_RECORDER:
                finder.setText(R.id.tv_title, R.string.car_recorder);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_dashcam));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_blue_bg));
                break;
            case KEY_FEED_BACK:
                finder.setText(R.id.tv_title, R.string.suggestion_feedback);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_phone_fo));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_red_bg));
                break;
            case KEY_OTA:
                finder.setText(R.id.tv_title, R.string.main_card_ota);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_phone_ota));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_yellow_bg));
                break;
            case KEY_MAP_CHANGE:
                // The title is a literal string, not a resource, so it reads the same in every
                // locale.
                finder.setText(R.id.tv_title, "地图切换");
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_map_change));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_img_blue_bg));
                break;
            case KEY_MORE_CARD:
                finder.setText(R.id.tv_title, R.string.app_list_more);
                finder.setText(R.id.tv_description, "");
                finder.getView(R.id.iv_icon).setBackground(theme.drawable(finder.getContext(), R.drawable.home_card_icon_ma));
                finder.getView(R.id.iv_root).setBackground(theme.drawable(finder.getContext(), isStand ? R.drawable.home_card_img_bg : R.drawable.home_card_img_green_bg));
                break;
        }
        ((TextView) finder.getView(R.id.tv_title)).setTextColor(theme.color(R.color.P_Text_main));
        ((TextView) finder.getView(R.id.tv_description)).setTextColor(theme.color(R.color.P_Text_scend));
        // A new listener is set on iv_root at each bind, replacing the previous one. `key` is read
        // again when the click happens.
        finder.setOnClickListener(R.id.iv_root, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The hook runs before the per-key handler on every click, including keys that
                // have no case.
                StaggeredGridNone.this.performClick();
                switch (key) {
                    case KEY_MIRROR:
                        onPhoneMirrorCardClick();
                        break;
                    case KEY_SPEECH:
                        onPhoneSpeechCardClick();
                        break;
                    case KEY_DRIVE:
                        onPhoneDriveCardClick();
                        break;
                    case KEY_SETTING:
                        onPhoneSettingCardClick();
                        break;
                    case KEY_GROUP_TALK:
                        onGroupTalkCardClick();
                        break;
                    case KEY_INDIVIDUATION_WALLPAPER:
                        onIndividuationWallpaperCardClick();
                        break;
                    case KEY_INDIVIDUATION_SOUND:
                        onIndividuationSoundCardClick();
                        break;
                    case KEY_CAR_RECORDER:
                        onCarRecorderCardClick();
                        break;
                    case KEY_FEED_BACK:
                        onPhoneFeedbackCardClick();
                        break;
                    case KEY_OTA:
                        onPhoneOTACardClick();
                        break;
                    case KEY_MAP_CHANGE:
                        onMapChangeCardClick();
                        break;
                    case KEY_MORE_CARD:
                        onPhoneMoreCardClick();
                        break;
                }
            }
        });

    }

    private void onMapChangeCardClick() {
        // The switch result comes back through the callback. Only result type 10 leads to cleanup:
        // the group connection is closed first, then the room is exited.
        MapEngineController.get().changeOtherMapType(mapType -> {
            if (mapType == 10) {
                // 对讲退出
                GroupManagerBridge.getInstance().groupDisconnect();
                TRTCRoomBridge.getImpl().onExitGroup();
            }
        });
    }

    @Override
    public void onCreate(IViewFinder finder) {
        super.onCreate(finder);
        View view = finder.getView(R.id.iv_root);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is (screen width minus twice R_6) divided by 3.25, and the cast truncates it.
        // Example: width 1080 px and R_6 of 24 px give (1080 − 48) / 3.25 = 317.5, so 317 px. The
        // width fills the parent.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth(finder.getContext()) - (finder.getContext().getResources().getDimensionPixelSize(R.dimen.R_6) * 2)) / 3.25f);
        view.setLayoutParams(layoutParams);
        // Clips the root view to a rounded rectangle with corner radius R_2, so backgrounds set
        // later are clipped too.
        OutlineProvider.clipRoundRect(view,finder.getContext().getResources().getDimension(R.dimen.R_2));
    }
    /**
     * Hook that does nothing here. It is called at the start of every card click, before dispatch.
     */
    public void performClick(){}
    // 对讲功能
    public static void onGroupTalkCardClick() {
        // 如果之前是高德地图，弹窗提示切换地图后再进入对讲
        if(CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd()){
            // If the factory returns null, no prompt is shown. Control skips the block and enters
            // talk directly below, without switching maps.
            MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            if(dialog != null){
                dialog.setTitle("");
                dialog.setContent(R.string.switch_to_baidu_for_talk_group);
                dialog.setCancelText(MainApplication.getInstance().getString(net.fennora.sytaren.navi.R.string.ec_no));
                dialog.setEnterText(MainApplication.getInstance().getString(net.fennora.sytaren.navi.R.string.ec_yes));
                dialog.setActionListener(new StandardOnActionListener() {

                    @Override
                    public void onEnterClick() {
                        super.onEnterClick();
                        // Only the enter button is overridden. Talk opens and the click is logged
                        // only after the switch to map type 11 reports back, so cancelling leaves
                        // the map and talk unchanged.
                        MapEngineController.get().changeCurrentMapType(11, mapType -> {
                            MirrorTalkieCard.performTopClick(MainApplication.getInstance());
                            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "对讲");
                        });
                    }
                });
                dialog.show();
                // Stops the direct entry below, so talk opens only through the dialog's enter
                // button.
                return;
            }
        }

        // Reached when navigation is not supported, when the previous map type is not the one
        // checked above, or when no dialog could be created.
        MirrorTalkieCard.performTopClick(MainApplication.getInstance());
        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "对讲");
    }

    /**
     * Settings replaces the whole layer stack. The instanceof check on the top layer means a
     * second click while settings is showing does nothing.
     */
    public void onPhoneSettingCardClick() {
        net.fennora.sytaren.common.base.mirror.LayerManagerImpl phoneImpl = net.fennora.sytaren.common.base.mirror.LayerManager.get().getPhoneImpl();
        if (phoneImpl == null) {
            L.e(TAG, "onPhoneSettingCardClick getPhoneImpl is NULL");
            return;
        }
        if (!(phoneImpl.getTop() instanceof MySettingLayer)) {
            phoneImpl.replaceAll(new MySettingLayer());
        }
    }
    /**
     * There is no top-layer check here, so each click builds and shows a new wallpaper layer.
     */
    public static void onIndividuationWallpaperCardClick() {
        net.fennora.sytaren.common.base.mirror.LayerManagerImpl phoneImpl = net.fennora.sytaren.common.base.mirror.LayerManager.get().getPhoneImpl();
        if (phoneImpl == null) {
            L.e(TAG, "onIndividuationWallpaperCardClick getPhoneImpl is NULL");
            return;
        }
        phoneImpl.replace(new IndividuationWallpaperLayer());
    }
    public static void onIndividuationSoundCardClick() {
        net.fennora.sytaren.common.base.mirror.LayerManagerImpl phoneImpl = net.fennora.sytaren.common.base.mirror.LayerManager.get().getPhoneImpl();
        if (phoneImpl == null) {
            L.e(TAG, "onIndividuationSoundCardClick getPhoneImpl is NULL");
            return;
        }
        phoneImpl.replace(new IndividuationSoundLayer());
    }
    /**
     * Uses the phone layer manager only to get a context; CarRecorderLayer.showLayer does the
     * showing.
     */
    private void onCarRecorderCardClick() {
        net.fennora.sytaren.common.base.mirror.LayerManagerImpl phoneImpl = net.fennora.sytaren.common.base.mirror.LayerManager.get().getPhoneImpl();
        if (phoneImpl == null) {
            L.e(TAG, "onCarRecorderCardClick getPhoneImpl is NULL");
            return;
        }
        CarRecorderLayer.showLayer(phoneImpl.getContext());
    }
    /**
     * Feedback is added on top of the current layers, not swapped in. The instanceof check
     * prevents stacking a second copy directly on itself.
     */
    public static void onPhoneFeedbackCardClick() {
        net.fennora.sytaren.common.base.mirror.LayerManagerImpl phoneImpl = net.fennora.sytaren.common.base.mirror.LayerManager.get().getPhoneImpl();
        if (phoneImpl == null) {
            L.e(TAG, "onPhoneSettingCardClick getPhoneImpl is NULL");
            return;
        }
        if (!(phoneImpl.getTop() instanceof FeedBackSystemLayer)) {
            phoneImpl.add(new FeedBackSystemLayer());
        }
    }
    /**
     * The drive card only asks NiLockFloatManager to show its lock view; no layer is changed.
     */
    public static void onPhoneDriveCardClick() {
        NiLockFloatManager.get().showLockView();
    }

    /**
     * The top activity is captured once and used both for the product check and when mirroring
     * opens.
     */
    public static void onPhoneMirrorCardClick() {
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // The safe-driving dialog is shown first only when the car product is not a Ni product,
        // the build is not SDK, and the dialog has not already been shown. Otherwise mirroring
        // opens at once in the else branch.
        if (!PXCService.getInstance(activity).getPXCForCar().isNiProduct() && !Config.isSdk() && !OpenAndSafeDriveAppState.getInstance().isSafeDriveShowed()) {
            SafeDriverDialogShower.showSafeDriver(6, true, new SafeDriverDialogInterface.OnDialogActionListener() {
                @Override
                public void onDismiss(boolean isSafeDriving, boolean eliminateDefinitely) {
                }

                @Override
                public void onSure() {
                    // Opening mirroring after confirmation waits 200 ms on the main thread.
                    // Dismissing the dialog instead runs the empty onDismiss, so mirroring does
                    // not open.
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        OpenMirrorAppBridge.getImpl().openMirror(activity);
                        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "镜像");
                    }, 200);
                }
            });
        } else {
            OpenMirrorAppBridge.getImpl().openMirror(activity);
            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "镜像");
        }
    }
    public static void onPhoneSpeechCardClick() {
        VoiceBridge.getImpl().showSpeechDialog(-1, -100, null);
    }

    public static void onPhoneOTACardClick() {
        // Nothing happens when there is no top activity. The application context is used for the
        // network check, preferences and the loading view.
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            final Context context = activity.getApplicationContext();
            // With no open network, a toast is shown and no OTA request is made.
            if (!NetUtils.isOpenNetWork(context)) {
                MToast.showPhone(net.fennora.sytaren.system.R.string.stander_network_avoid);
                return;
            }
            // The "support_ota" preference defaults to false when it is absent. In that case the
            // check is handed to checkEcUpdate(true) and no loading view is shown.
            boolean isSupportOta = SpUtil.getBoolean(context, "support_ota", false);
            L.d(TAG, "checkEcUpdate() isSupportOTAUpdate: " + isSupportOta);
            if (isSupportOta) {
                // The loading view is shown only on the path whose callback below dismisses it.
                MirrorLoadingUtils.show(context);
            } else {
                PackageServiceBridge.getImpl().checkEcUpdate(true);
                return;
            }
            // The result arrives asynchronously. The loading view is dismissed first, then the OTA
            // layer opens if either list is non-empty. Example: firstList empty and
            // penultimateList null shows the "no update" toast.
            OtaManager.get().requestOtaUpdate((firstList, penultimateList) -> {
                MirrorLoadingUtils.dismiss();
                if ((firstList != null && firstList.size() > 0) ||
                        (penultimateList != null && penultimateList.size() > 0)) {
                    // getPhoneImpl() is null-checked here, as in the other handlers.
                    net.fennora.sytaren.common.base.mirror.LayerManagerImpl phoneImpl = net.fennora.sytaren.common.base.mirror.LayerManager.get().getPhoneImpl();
                    if (phoneImpl == null) {
                        L.e(TAG, "onPhoneOTACardClick getPhoneImpl is NULL");
                    } else {
                        // The OTA layer is added on top of the current layers, with no check for
                        // an OTA layer already at the top.
                        phoneImpl.add(new OtaLayer());
                    }
                } else {
                    MToast.showPhone(net.fennora.sytaren.system.R.string.ota_not_has_update);
                }
            });
        }
    }

    public static void onPhoneMoreCardClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
