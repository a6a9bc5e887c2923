/*
 * Shows one third-party app as a home card (name plus an oval-clipped icon) and launches that app
 * when the card is tapped. A tap takes one of two paths, chosen by Config.isSdk(). In the SDK
 * path, openAppWithSdk checks the launch intent, the screen lock, a remaining activity, foreground
 * state, overlay permission and true-mirror capability, then requests the overlay and
 * media-projection permissions in turn before sending the intent through a PendingIntent. In the
 * other path, openApp passes a DialogTips bundle to OpenAndSafeDriveAppState, and when the context
 * is not an Activity this goes through the pay manager's canTrueMirror callback. Two flags mark a
 * permission request in progress, so repeat taps only refresh the single lazily created guidance
 * dialog. setAppInfo fills the views only when it is called after onCreate.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.TrueMirrorService;
import net.fennora.sytaren.common.TrueMirrorPayManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.OnRequestMediaProjectionCallback;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.ProjectionPermissionRequestUtil;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.vm.VmBackgroundPresenter;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.LandScapeHolder;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PendingIntentUtil;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SettingsCompat;

public class MirrorAppCard extends IMirrorCard {
    /**
     * Static because the static open methods log with it as well.
     */
    private static final String TAG = "MirrorAppCard";
    /**
     * Stays null until setAppInfo runs; the click listener and getRecordedString both handle that
     * case.
     */
    protected AppInfo appInfo;
    private TextView appNameView;
    private ImageView appIconView;
    private View appBlock;

    public MirrorAppCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.APP;
    }

    @Override
    public String getRecordedString() {
        // With no app assigned, this records the literal "blank" instead of a package name.
        return null != appInfo ? appInfo.getPackage_name() : "blank";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen once, from the orientation at creation time; nothing in this class
        // inflates it again later.
        inflate(getContext(), OrientationManager.get().isLand(getContext()) ? R.layout.mirror_app_card_land : R.layout.mirror_app_card_port, this);
        appBlock = findViewById(R.id.v_third_app_block);
        appNameView = findViewById(R.id.tv_app);
        appIconView = findViewById(R.id.iv_app);
        OutlineProvider.clipOval(appIconView);
        // The listener reads appInfo at click time, so a click before setAppInfo skips the log
        // lines after the open methods null-check it.
        appBlock.setOnClickListener(v -> {
            // The SDK path uses instance state (the dialog and the request flags), while the other
            // path goes through static helpers that hold no card state.
            if (Config.isSdk()) {
                openAppWithSdk(getContext(), appInfo);
            } else {
                openApp(getContext(), appInfo);
            }
            if (null == appInfo) {
                return;
            }
            L.d(TAG, String.format("third app:%s click", appInfo.getPackage_name()));
            // 埋点日志
            MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, OnSingleClickListener.getViewPath(v) + appInfo.getPackage_name());
        });
        // Applies the current theme at once, so the colours are right before any later
        // theme-change callback arrives.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        appNameView.setTextColor(theme.color(R.color.c_t1));
        appBlock.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
    }

    /**
     * If the views exist, a null argument throws at getName(). If this is called before onCreate,
     * appInfo is stored but the name and icon are never filled.
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        if (null != appNameView) {
            appNameView.setText(appInfo.getName());
        }
        if (null != appIconView) {
            // The listener sets whatever bitmap the cache delivers; the trailing false and null
            // arguments are passed through as they stand.
            AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.getPackage_name(), new AppIconLoadListener() {
                @Override
                public void onAppIconLoad(Bitmap bitmap) {
                    appIconView.setImageBitmap(bitmap);
                }
            }, false, null);
        }
    }

    /**
     * Used when openApp gets a non-Activity context. It refuses while the screen is off or locked,
     * unless the car side reports that it supports input.
     */
    private static void openAppByCar2(AppInfo appInfo) {
        if (null == appInfo) {
            L.e(TAG, "openAppByCar() appInfo null");
            return;
        }
        if (ScreenBrightnessUtils.isScreenOffOrLocked() && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().supportCarInput()) {
            MToast.show(R.string.not_support_operation_unlock_screen);
            return;
        }
        // Deferred: this runs only when the pay manager calls back through canTrueMirror below, so
        // a denied check shows no dialog.
        Runnable openPermission = () -> {
            final String pkgName = appInfo.getPackage_name();
            if (null != pkgName) {
                Runnable sureRunnable = () -> {
                    // Looks up the top activity when the user confirms, not when the dialog is
                    // built. If that activity is not a BaseActivity, the confirm does nothing.
                    Activity top = ActivityStackManager.getInstance().getTopActivity();
                    if (top instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) top;
                        AppCommonUtils.openApp(activity, pkgName);
                    }
                };
                Runnable cancelRunnable = () -> {
                };
                // When the overlay permission is missing, the app's landscape value is set to 1,
                // both on this AppInfo and in LandScapeHolder.
                Runnable denyRunnable = () -> {
                    Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
                    boolean permissionGrand = SettingsCompat.hasSystemAlertWindowPermission(activity);
                    if (!permissionGrand) {
                        appInfo.setIs_landscape_srceen(1);
                        LandScapeHolder.getInstance().updateAppLandScape(appInfo, 1);
                    }
                };
                DialogTips tips = new DialogTips();
                tips.setShowLandScape(true);
                // The landscape flag is true only when is_landscape_srceen equals 2; for example,
                // a stored 1 gives false.
                tips.setLand(appInfo.getIs_landscape_srceen() == 2);
                tips.setShowSafeDrive(true);
                tips.setShowToMirror(true);
                tips.setShowOperateOnPhone(12);
                tips.setSureRunnable(sureRunnable);
                tips.setCancelRunnable(cancelRunnable);
                tips.setDenyRunnable(denyRunnable);
                // 开启横屏
                tips.setLand(2 == appInfo.getIs_landscape_srceen());
                // 用于区分首页打开
                tips.setOpenApp(true);
                OpenAndSafeDriveAppState.getInstance().openSafe(ActivityStackManager.getInstance().getTopActivity(), tips);
            }
        };
        // Passing openPermission::run means the safe-drive dialog opens only from inside the pay
        // manager's callback.
        TrueMirrorPayManager.get().canTrueMirror(openPermission::run);
    }

    /**
     * Phone-side variant for Activity contexts. Unlike the car variant, it captures the top
     * activity now, requires it to be a BaseActivity up front, and does not check the screen lock.
     */
    private static void openAppByPhone2(AppInfo appInfo) {
        if (null == appInfo) {
            L.e(TAG, "openAppByPhone() appInfo null");
            return;
        }
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (!(topActivity instanceof BaseActivity)) {
            L.e(TAG, String.format("openAppByPhone() topActivity:%s not BaseActivity", topActivity));
            return;
        }
        BaseActivity activity = (BaseActivity) topActivity;
        // Opens the activity captured above, so the app opens even if another activity has come to
        // the top by the time the user confirms.
        Runnable sureRunnable = () -> {
            AppCommonUtils.openApp(activity, appInfo.getPackage_name());
        };
        Runnable cancelRunnable = () -> {
        };
        // Same fallback as the car path: with no overlay permission, the app is marked with
        // landscape value 1.
        Runnable denyRunnable = () -> {
            android.app.Activity activity1 = ActivityStackManager.getInstance().getLastRemainActivity();
            boolean permissionGrand = SettingsCompat.hasSystemAlertWindowPermission(activity1);
            if (!permissionGrand) {
                appInfo.setIs_landscape_srceen(1);
                LandScapeHolder.getInstance().updateAppLandScape(appInfo, 1);
            }
        };
        DialogTips tips = new DialogTips();
        tips.setSureRunnable(sureRunnable);
        tips.setCancelRunnable(cancelRunnable);
        tips.setDenyRunnable(denyRunnable);
        // 开启横屏
        tips.setLand(2 == appInfo.getIs_landscape_srceen());
        // 用于区分首页打开
        tips.setOpenSource(1);
        // The phone path also sets an open source, which the car path leaves unset.
        tips.setOpenApp(true);
        OpenAndSafeDriveAppState.getInstance().openSafe(activity, tips);
    }

    /**
     * Dispatch rule: an Activity context takes the phone path, and any other context takes the car
     * path.
     */
    public static void openApp(Context context, AppInfo appInfo) {
        if (context instanceof Activity) {
            openAppByPhone2(appInfo);
        } else {
            openAppByCar2(appInfo);
        }
    }

    /**
     * True from the moment the overlay permission request starts until its result arrives; while
     * set, openAppWithSdk only updates guidance.
     */
    private boolean isRequestAlertWindowPermission;
    /**
     * Same pattern for the media-projection request; it is cleared in each projection callback.
     */
    boolean isRequestProjectionPermission;
    /**
     * At most one guidance dialog exists at a time. A null value means none is shown, and
     * showDialog will create the next one.
     */
    private MirrorStandardDialog standardDialog;

    final void dismissDialog() {
        if (standardDialog != null) {
            if (standardDialog.isShowing())
                standardDialog.dismiss();
            // Cleared even when the dialog was no longer showing, so the next showDialog builds a
            // fresh one.
            standardDialog = null;
        }
    }

    /**
     * Does nothing if a dialog already exists. If createCarDialog returns null, nothing is shown
     * and the field stays null.
     */
    private void showDialog(String title, String content, int gravity) {
        if (standardDialog == null) {
            standardDialog = DialogFactory.createCarDialog(getContext(), MirrorStandardDialog.class);
            if (standardDialog != null) {
                standardDialog.setTitle(title);
                standardDialog.setContent(content, gravity, false);
                standardDialog.setCenterEnterText(R.string.i_know);
                standardDialog.setCanceledOnTouchOutside(false);
                standardDialog.show();
                // Resets the field when the user dismisses the dialog, so a later update creates a
                // new dialog instead of editing a closed one.
                standardDialog.setOnDismissListener(dialog -> standardDialog = null);
            }
        }
    }

    /**
     * An existing dialog that is no longer showing is left unchanged, and no new one is created in
     * that case.
     */
    private void updateDialog(String title, String content, int gravity) {
        if (standardDialog == null) {
            showDialog(title, content, gravity);
        } else if (standardDialog.isShowing()) {
            standardDialog.setTitle(title);
            standardDialog.setContent(content, gravity, false);
        }
    }

    private void requestAlertWindowPermission2(Activity activity, Intent intent) {
        // Sets skip-toast before the request starts, presumably to quiet another component while
        // the user is sent off to grant permission.
        VmBackgroundPresenter.get().setSkipToast(true);
        final String titleMsg = activity.getString(R.string.notice_permission);
        final String content = activity.getString(R.string.please_authorization_alert_permission_on_phone, AppInfoUtil.getSelfAppName(activity));
        updateDialog(titleMsg, content, Gravity.START);
        // The flag is raised before the request, so taps made while the system prompt is open
        // reach the guidance branch of openAppWithSdk.
        isRequestAlertWindowPermission = true;
        ProjectionPermissionRequestUtil.requestAlertWindowPermission(activity, success -> onAlertWindowPermissionResult(activity, intent, success));
    }

    private void onAlertWindowPermissionResult(Activity activity, Intent intent, boolean success) {
        // The flag is cleared first, so whichever branch follows, new taps are no longer blocked
        // by the overlay request.
        isRequestAlertWindowPermission = false;
        boolean trueMirror = MediaProjectService.getInstance().canUseTrueMirror();
        L.d(TAG, "requestAlertWindowPermission() onResult success:" + success + ", canTureMirror:" + trueMirror);
        // If the grant succeeds but true mirror is unavailable, the request chains into media
        // projection. A failed grant just closes the guidance dialog.
        if (success) {
            if (trueMirror) {
                openAppWithPermissionGrant(activity, intent);
            } else {
                // 请求真镜像权限
                isRequestProjectionPermission = true;
                // The launch happens only when a MediaProjection comes back; a null result means
                // denied, and only the dialog is dismissed.
                TrueMirrorService.requestMediaProjectionBySelf(activity, new OnRequestMediaProjectionCallback() {
                    @Override
                    public void onResult(MediaProjection mediaProjection, int resultCode) {
                        isRequestProjectionPermission = false;
                        L.d(TAG, "requestProjectionPermission() onResult resultCode:" + resultCode + ", mediaProjection:" + mediaProjection);
                        if (null != mediaProjection) {
                            openAppWithPermissionGrant(activity, intent);
                        } else {
                            dismissDialog();
                        }
                    }
                });
            }
        } else {
            dismissDialog();
        }
    }

    final void openAppWithPermissionGrant(Activity activity, Intent intent) {
        // Closes any guidance dialog before leaving for the target app.
        dismissDialog();
        // 跳app
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The intent is wrapped in a PendingIntent with request code 0 and sent from the
        // application context.
        PendingIntent pendingIntent = PendingIntentUtil.getActivity(MainApplication.getInstance(), 0, intent);
        try {
            // The foreground state is only logged here; it does not affect the launch.
            boolean foreground = ActivityStackManager.getInstance().isAppStarted();
            L.w(TAG, "openAppWidthPermissionGrand() isAppStarted:" + foreground);
            pendingIntent.send();
            // When true mirror is usable, this card's activity is sent to the back and true-mirror
            // mode is switched on, so the launched app is what gets mirrored.
            if (MediaProjectService.getInstance().canUseTrueMirror()) {
                activity.moveTaskToBack(true);
                MediaProjectService.getInstance().setTrueMirror(true);
            }
            AppCommonUtils.setOrientation(intent.getPackage());
        } catch (PendingIntent.CanceledException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Guard order: appInfo, then package name, then launch intent, then screen lock, then a
     * remaining activity. Each failing guard returns early with a log entry or a toast.
     */
    public void openAppWithSdk(Context context, AppInfo appInfo) {
        if (null == appInfo) {
            L.e(TAG, "openAppWithSdk() appInfo null");
            return;
        }
        String packageName = appInfo.getPackage_name();
        // An empty package name is rejected the same way as null.
        if (null == packageName || packageName.length() <= 0) {
            L.e(TAG, "openAppWithSdk() packageName null " + appInfo);
            return;
        }
        // A null launch intent means the package has no launchable activity on this phone,
        // reported as not installed.
        Intent intent = MainApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            //未安装此应用
            MToast.show("未安装此应用");
            return;
        }
        // Unlike the car path, a locked screen blocks the launch here, with no exception for car
        // input.
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            // 熄屏时禁止启动应用
            MToast.show(R.string.not_support_operation_unlock_screen);
            return;
        }
        // The permission requests and the launch both need a living activity to start from.
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (null == activity) {
            //未保活
            MToast.show(String.format(MainApplication.getInstance().getString(R.string.please_keep_app_open), AppInfoUtil.getSelfAppName(MainApplication.getInstance())));
            return;
        }
        // All three states are sampled once up front; the branches below act on these snapshots,
        // not on fresh reads.
        final boolean foreground = ActivityStackManager.getInstance().isAppStarted();
        final boolean permissionGrand = SettingsCompat.hasSystemAlertWindowPermission(MainApplication.getInstance());
        final boolean trueMirror = MediaProjectService.getInstance().canUseTrueMirror();
        L.d(TAG, "openAppWithSdk() isForeground:" + foreground + ", hasSystemAlertWindowPermission:" + permissionGrand + ", canTureMirror:" + trueMirror);
        // While the overlay request is pending, no second request starts. If the permission
        // already reads as granted, only a bring-to-front toast is shown when in the background;
        // otherwise the dialog text is refreshed.
        if (isRequestAlertWindowPermission) {
            L.e(TAG, "openAppWithSdk() return because isRequestAlertWindowPermission");
            if (permissionGrand) {
                if (foreground) {
                    // 已在前台，无需提示
                } else {
                    // 提示出后台
                    MToast.show(context.getString(R.string.launch_foreground_and_open_app, AppInfoUtil.getSelfAppName(context)));
                }
            } else {
                // 提示引导开启权限
                final String titleMsg = context.getString(R.string.notice_permission);
                final String content = context.getString(R.string.please_authorization_alert_permission_on_phone, AppInfoUtil.getSelfAppName(context));
                updateDialog(titleMsg, content, Gravity.START);
            }
        } else if (isRequestProjectionPermission) {
            // 提示引导开启权限
            L.e(TAG, "openAppWithSdk return because isRequestProjectionPermission");
            // While the projection request is pending, the guidance dialog switches to the
            // projection message, centred.
            final String message = context.getString(R.string.please_authorization_media_projection_on_phone);
            final String title = getContext().getString(R.string.easy_conn_notice);
            updateDialog(title, message, Gravity.CENTER);
        } else {
            // Example: foreground, overlay granted, true mirror off. A projection request starts,
            // and a granted projection launches the app. Missing overlay permission goes to
            // requestAlertWindowPermission2, which may itself chain into projection. In the
            // background, only a toast is shown.
            if (foreground) {
                if (permissionGrand) {
                    if (trueMirror) {
                        // 启动第三方app
                        openAppWithPermissionGrant(activity, intent);
                    } else {
                        // Captured as finals so the callback launches with the same activity and
                        // intent that were checked here.
                        final Activity mService = activity;
                        final Intent mIntent = intent;
                        // Raised before the request, so taps during it take the projection-pending
                        // branch above.
                        isRequestProjectionPermission = true;
                        // 请求真镜像权限
                        TrueMirrorService.requestMediaProjectionBySelf(mService, new OnRequestMediaProjectionCallback() {
                            @Override
                            public void onResult(MediaProjection mediaProjection, int resultCode) {
                                isRequestProjectionPermission = false;
                                L.d(TAG, "requestProjectionPermission() onResult resultCode:" + resultCode + ", mediaProjection:" + mediaProjection);
                                if (null != mediaProjection) {
                                    openAppWithPermissionGrant(mService, mIntent);
                                } else {
                                    dismissDialog();
                                }
                            }
                        });
                    }
                } else {
                    // This path shows the guidance dialog first and sets the overlay flag before
                    // the system request.
                    requestAlertWindowPermission2(activity, intent);
                }
            } else {
                // 提示出后台
                MToast.show(context.getString(R.string.launch_foreground_and_open_app, AppInfoUtil.getSelfAppName(context)));
            }
        }
    }
}
