/*
 * Connects third-party app changes to a grid page screen and decides whether third-party apps may
 * be shown on the car display. onCreate registers three listeners (card resets, app list actions,
 * package install/remove), and onDestroy removes them and drops the caller's listener. Card resets
 * and package removals push the page list through DisplayService. List insertions and deletions
 * reach the OnActionListener only for the split-mirror type or when supportDisplayThirdApp allows
 * it. The static checks combine SDK config, car capabilities, split-mirror support and the stored
 * last connection type.
 */
package net.fennora.sytaren.mirror.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.inter.OnCardResetListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppNotifyAction;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 九宫格三方应用辅助Helper
 */
public class PalaceGridThirdAppHelper {

    /**
     * 具体的投屏页面，方便做三方应用的操作
     */
    public static final int TYPE_SPLIT_MIRROR_MANAGER = 2;

    /**
     * Set to -1 by the one-argument constructor. Only TYPE_SPLIT_MIRROR_MANAGER (2) changes
     * behavior, by bypassing the display check in the callbacks.
     */
    private final int type;
    private final Context context;

    /**
     * Set in onCreate and cleared in onDestroy; insert and delete callbacks arriving outside that
     * window are not forwarded.
     */
    private OnActionListener listener;

    /**
     * 卡片事件，主要是刷新接口
     */
    private final OnCardResetListener cardResetListener = new OnCardResetListener() {
        @Override
        public void onResetCard(int resetType) {
            L.d("PalaceGridThirdAppHelper", "onResetCard() resetType:" + resetType);
            DisplayService.sendPageList(MainApplication.getInstance());
        }
    };

    /**
     * app action
     */
    private final AppNotifyAction appNotifyAction = new AppNotifyAction() {
        @Override
        public void onDeleteAction(int position, List<AppInfo> applications) {
            L.d("PalaceGridThirdAppHelper", "onDeleteAction() appPosition:" + position + ", appInfos:" + applications);
            callbackOnDeleteAppInfo(applications);
        }
        // Single-package deletions and insertions only log; forwarding happens only through the
        // list variants.
        @Override
        public void onDeleteAction(int position, String packageName) {
            L.d("PalaceGridThirdAppHelper", "onDeleteAction() appPosition:" + position + ", packageName:" + packageName);
        }
        @Override
        public void onInsertAction(int position, List<AppInfo> applications) {
            L.d("PalaceGridThirdAppHelper", "onInsertAction() appPosition:" + position + ", appInfos:" + applications);
            callbackOnInsertAppInfo(applications);
        }
        @Override
        public void onInsertAction(int position, String packageName) {
            L.d("PalaceGridThirdAppHelper", "onInsertAction() appPosition:" + position + ", packageName:" + packageName);
        }

        @Override
        public void onLoginAction(List<AppInfo> applications) {
            L.d("PalaceGridThirdAppHelper", "onLoginAction() appInfoList:" + applications);
        }

        @Override
        public void onMoveAction(int oldPosition, int newPosition) {
            L.d("PalaceGridThirdAppHelper", "onMoveAction() fromAppPosition:" + oldPosition + ", endAppPosition:" + newPosition);
        }

        @Override
        public void onClearAction() {
            L.d("PalaceGridThirdAppHelper", "onClearAction()");
        }
    };

    /**
     * app install package
     */
    private final InstallPackageAction installPackageAction = new InstallPackageAction() {
        @Override
        public void onPackageAdd(AppInfo appInfo) {
            L.d("PalaceGridThirdAppHelper", "onPackageAdd() appInfo:" + appInfo);
        }
        @Override
        public void onPackageRemove(AppInfo appInfo) {
            L.d("PalaceGridThirdAppHelper", "onPackageRemove() appInfo:" + appInfo);
            // Wraps the removed app in an immutable single-element list so it takes the same gated
            // delete path as list deletions.
            callbackOnDeleteAppInfo(Collections.singletonList(appInfo));

            // 移除后同步刷新页面列表
            DisplayService.sendPageList(MainApplication.getInstance());
        }

        @Override
        public int getInstallActionOrder() {
            return 0;
        }
    };

    public PalaceGridThirdAppHelper(Context context) {
        this(context, -1);
    }

    public PalaceGridThirdAppHelper(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Must be paired with onDestroy. Each listener is a final field, so the same instances that
     * are added here are the ones removed there.
     */
    public void onCreate(OnActionListener listener) {
        this.listener = listener;

        PageSetting.getInstance().addCardResetListener(cardResetListener);
        AppInfoManager.getInstance().addAppActions(appNotifyAction);
        InstallAppBroadcastReceiver.registInstallPackageListener(installPackageAction);
    }

    public void onDestroy() {
        this.listener = null;
        // 注销 N 多个监听
        PageSetting.getInstance().removeCardResetListener(cardResetListener);
        AppInfoManager.getInstance().removeAppActions(appNotifyAction);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(installPackageAction);
    }

    private void callbackOnInsertAppInfo(List<AppInfo> applications) {
        boolean supportDisplayThirdApp = supportDisplayThirdApp(context);
        L.d("PalaceGridThirdAppHelper", "callbackOnInsertAppInfo() type:" + type + ", supportDisplayThirdApp:" + supportDisplayThirdApp);
        // Forwards when either condition holds. For example, type -1 in a non-Activity context
        // with all capability checks passing is forwarded, and type 2 is forwarded even when
        // third-party display is unsupported.
        if (type == TYPE_SPLIT_MIRROR_MANAGER || supportDisplayThirdApp) {
            if (listener != null) {
                listener.onInsertAppInfo(applications);
            }
        }
    }

    private void callbackOnDeleteAppInfo(List<AppInfo> applications) {
        boolean supportDisplayThirdApp = supportDisplayThirdApp(context);
        L.d("PalaceGridThirdAppHelper", "callbackOnDeleteAppInfo() type:" + type + ", supportDisplayThirdApp:" + supportDisplayThirdApp);
        if (type == TYPE_SPLIT_MIRROR_MANAGER || supportDisplayThirdApp) {
            if (listener != null) {
                listener.onDeleteAppInfo(applications);
            }
        }
    }

    /**
     * 判断是否是网联的连接记录
     *
     * @return true:历史连接的是网联，false:历史连接的不是网联
     */
    public static boolean isPxcNiConnectedRecord() {
        // Reads the last recorded connection type, falling back to STANDARD when none was stored.
        // Only NI together with a non-empty stored HUID counts as true.
        ConnectType connectType = ConnectType.convertType(
                SpUtil.getInt(MainApplication.getInstance(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value()));

        if (connectType == ConnectType.NI) {
            String huid = SpUtil.getString(MainApplication.getInstance(), "SP_KEY_HUID", "");
            return !TextUtils.isEmpty(huid);
        } else {
            return false;
        }

    }

    /**
     * 检测三方应用程序
     * 1. 首先判断优先应用（例如xml优先级）
     * 2. 判断手机的连接类型是否是手持连接(手持的MainActivity)
     *
     * @return true，支持投放三方应用
     */
    public static boolean supportDisplayThirdApp(Context context) {
        // An Activity context applies the stricter connection-record rule; any other context, such
        // as the application, does not.
        return supportDisplayThirdApp(context instanceof Activity);
    }

    /**
     * 检测三方应用程序
     * 1. 首先判断优先应用（例如xml优先级）
     * 2. 判断手机的连接类型是否是手持连接(主要判断历史连接设备)
     *
     * @return true，支持投放三方应用
     */
    public static boolean supportDisplayThirdApp(boolean activityContext) {
        // The checks run in order and the first failing one returns false: SDK config, third-party
        // support, car screen mirroring, then split mirror, whose support turns this display path
        // off.
        if (!KeyConfig.sdkConfig().supportThirdApp()) {
            return false;
        }

        if (!supportThirdApp()) {
            return false;
        }

        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportScreenMirroring()) {
            return false;
        }

        if (SplitMirrorManager.getInstance().supportSplitMirror()) {
            return false;
        }

        // 处于 Activity 中时以历史连接记录为准
        boolean pxcNiConnectedRecord = isPxcNiConnectedRecord();
        // Example: in an Activity with a last connection of STANDARD the answer is false, while
        // the same passing checks from a non-Activity context give true.
        if (activityContext) {
            return pxcNiConnectedRecord;
        } else {
            return true;
        }
    }

    /**
     * 判断是否需要展示三方App
     *
     * @return true，表示支持展示三方app
     */
    public static boolean supportThirdApp() {
        // True if either the car reports third-party app support or the app manager does.
        return PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportThirdPartyApp()
                || AppInfoManager.getInstance().isSupportApp();
    }

    public interface OnActionListener {

        /**
         * 3Party应用新增的callback
         */
        void onInsertAppInfo(List<AppInfo> applications);

        /**
         * 3Party应用移除的callback
         */
        void onDeleteAppInfo(List<AppInfo> applications);

    }
}
