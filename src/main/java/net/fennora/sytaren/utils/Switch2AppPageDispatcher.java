/*
 * Routes requests to show a page on the phone app or on the car's mirrored screen, keyed by an
 * integer page type. Each public entry point stores the type in the shared pageType field and
 * calls execute, which clears everything still queued on the main-thread handler and posts one of
 * two runnables: daPageRunnable for DA products, defaultPageRunnable otherwise. Both runnables
 * read pageType only when they run, so the latest request made before the post fires is the one
 * acted on. They switch true-mirror and float-mirror state, open fragments on the activity or the
 * mirror presentation, and report page status to the car.
 */
package net.fennora.sytaren.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.BackgroundStartActivity;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MediaProjectionKeeper;
import net.fennora.sytaren.common.base.MirrorImageChecker;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.permission.MirrorPermissionLayer;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;

public class Switch2AppPageDispatcher {
    public static final String KEY_LATER_PAGE = "later_add_page";

    /**
     * Created lazily by get(); the constructor is private.
     */
    private static Switch2AppPageDispatcher instance;
    /**
     * Bound to the main looper, so both runnables and every UI call inside them run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not passed to the runnables; they read this field at run time, so a second request before
     * the post fires overwrites the first.
     */
    private int pageType;

    /**
     * Used for non-DA products. It first handles page 3 (the voice-assistant key) by bringing a
     * hidden activity forward, then branches on pageType to open the float mirror, a special
     * fragment, the page-101 screen switch, or a plain fragment.
     */
    private final Runnable defaultPageRunnable = new Runnable() {
        @Override
        public void run() {
            // Read before branches 7 and 101 call setFloatMirror(false), so switchDisplayScreen
            // receives the float state from before this run.
            boolean isFloatMirror = OpenMirrorAppBridge.getImpl().isFloatMirror();
            L.d("Switch2AppPageDispatcher", "mDefaultPageRunnable: run: mType:" + pageType + ",isFloatMirror = " + isFloatMirror);
            ActivityStackManager activityManager = ActivityStackManager.getInstance();
            Activity currentActivity = activityManager.getLastRemainActivity();
            Context context = MainApplication.getInstance();
            boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
            int page = pageType;
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if (currentActivity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) currentActivity;
                boolean isShowing = baseActivity.isShowing();
                // For any page other than 3 a hidden activity is only logged; for page 3 it is
                // brought to the foreground, but only while true mirror is on.
                if (page != 3) {
                    boolean isScreenOff = ScreenBrightnessUtils.isScreenOff();
                    boolean isScreenIsLocked = ScreenBrightnessUtils.isScreenIsLocked();
                    if (!isShowing && !isScreenOff && !isScreenIsLocked) {
                        L.d("Switch2AppPageDispatcher", "showOwnActivityIfHidden() by isShowing: "
                                + isShowing + " isScreenOff: " + isScreenOff + " isScreenLock: " + isScreenIsLocked);
                    }
                } else {
                    L.d("Switch2AppPageDispatcher", "isShowing: " + isShowing + " isTrueMirror: " + isTrueMirror);
                    if (!isShowing && isTrueMirror) {
                        baseActivity.switchForegroundIfOnBackground();
                    }
                }
            }
            L.d("Switch2AppPageDispatcher", " isTrueMirror: " + isTrueMirror);
            // Page 21 opens the floating mirror, and also the phone mirror unless true mirror is
            // already active; the flag is re-read here rather than reusing isTrueMirror.
            if (pageType == 21) {
                OpenMirrorAppBridge.getImpl().openFloatMirror(context);
                if (!MediaProjectService.getInstance().isTrueMirror()) {
                    OpenMirrorAppBridge.getImpl().openMirror(currentActivity);
                }
            } else if (pageType == 7) {
                // Page 7 stops the overlay when floating mirror is supported and turns float
                // mirror off before settling the true-mirror state.
                if (pxcForCar.supportFloatingMirror()) {
                    FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
                }
                OpenMirrorAppBridge.getImpl().setFloatMirror(false);
                // With EC true mirror the mirror is kept and a background activity is launched
                // only if the app is not started yet; otherwise true mirror is turned off and the
                // state is sent twice, with the second argument true and then false.
                if (MediaProjectService.getInstance().isTrueMirror()) {
                    if (pxcForCar.isEcTrueMirror()) {
                        L.d("Switch2AppPageDispatcher", "isFixTrueMirror");
                        if (!ActivityStackManager.getInstance().isAppStarted()) {
                            BackgroundStartActivity.launch(currentActivity, null);
                            if (pxcForCar.supportFloatingMirror()) {
                                OpenMirrorAppBridge.getImpl().setMoveToBackWhenMirrorMode(false);
                            }
                        }
                    } else {
                        MediaProjectService.getInstance().setTrueMirror(false);
                        MediaProjectService.getInstance().sendCurrentStateToCarBySelf(false, true);
                        MediaProjectService.getInstance().sendCurrentStateToCarBySelf(false, false);
                    }
                }
                // Opens the fragment only after mirror state is settled; nothing opens if the top
                // activity is not a BaseActivity.
                if (currentActivity instanceof BaseActivity) {
                    ((BaseActivity) currentActivity).shortCutStartSpecialFragment(page);
                }
            } else if (pageType == 101) {
                OpenMirrorAppBridge.getImpl().setFloatMirror(false);
                // Reports page 101 with success 1 to the car before switching the display.
                ECP_P2C_PAGE_STATUS code = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
                code.setPageStatus(101, 1);
                PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(code);
                switchDisplayScreen(currentActivity, isFloatMirror, pageType);
            } else {
                // Every remaining page leaves true mirror.
                if (isTrueMirror) {
                    L.d("Switch2AppPageDispatcher", " currentActivity: " + currentActivity);
                    MediaProjectService.getInstance().setTrueMirror(false);
                }
                boolean isCoverType = IBaseActivityImpl.getInstance(MainApplication.getInstance()).isCoverType();
                boolean isPxcCoverMode = pxcForCar.isCoverMode();
                L.d("Switch2AppPageDispatcher",
                        "isCoverType: " + isCoverType + " isPxcCoverMode: "
                                + isPxcCoverMode + ",isConnecting = " + pxcForCar.isConnecting());
                // In cover mode while connecting, a showing presentation is reused: the EC side is
                // switched to front first, then the fragment is opened there with -1 and the
                // method returns.
                if ((isCoverType || isPxcCoverMode) && pxcForCar.isConnecting()) {
                    MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
                    if (presentation != null) {
                        boolean isShowing = presentation.isShowing();
                        L.d("Switch2AppPageDispatcher", "presentation: " + presentation + " isShowing: " + isShowing);
                        if (presentation.isShowing()) {
                            pxcForCar.switchEc2Front("executePage: " + page);
                            presentation.shortCutStartSpecialFragment(page, -1);
                            return;
                        }
                    }
                    // With no showing presentation the page is recorded as the launch layer page
                    // instead of being opened now, and encoding data and the virtual screen root
                    // are released.
                    MirrorBasePresentation.setLaunchLayerPage(page);
                    MediaProjectService.getInstance().clearEncodingData("mDefaultRunnable run");
                    VirtualScreenRootManager.get().release();
                } else {
                    // Outside cover mode, or when not connecting, the fragment opens through
                    // ActivityBridge.
                    ActivityBridge.getImpl().shortCutStartFragment(page);
                }
            }
        }
    };

    /**
     * Switches the car display for page 101. Example: true mirror on and float mirror off returns
     * at once; float mirror on takes the delayed path.
     */
    private void switchDisplayScreen(Activity currentActivity, boolean isFloatMirror, int pageType) {
        L.d("Switch2AppPageDispatcher", "switchDisplayScreen: isFloatMirror = " + isFloatMirror +
                ", mType = " + pageType);
        if (MediaProjectService.getInstance().isTrueMirror() && !isFloatMirror) {
            return;
        }
        // If no projection data is arriving the page is only recorded as the launch layer page;
        // otherwise the mirror is opened with false.
        Runnable runnable = () -> {
            if (!MediaProjectService.isDataReceiving()) {
                MirrorBasePresentation.setLaunchLayerPage(pageType);
            } else {
                OpenMirrorAppBridge.getImpl().openMirror(currentActivity, false);
            }
        };
        if (isFloatMirror) {
            // The captured-content check only runs on the float path, before waiting for the
            // reconnect.
            if (!MirrorImageChecker.getChecker().isCapturedContentVisible()) {// captured content not visible: drop true mirror and the projection
                MediaProjectService.getInstance().setTrueMirror(false);
                MediaProjectionKeeper.get().setMediaProjection(null);
            }
            runAfterDisconnectAndConnect(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Chains callbacks: after projection disconnects, waits 500 ms on the main thread, then waits
     * for the easy connect (flag false), then waits another 500 ms before running, so the runnable
     * runs at least 1000 ms after the disconnect callback.
     */
    private void runAfterDisconnectAndConnect(Runnable runnable) {
        OpenAndSafeDriveAppState instance = OpenAndSafeDriveAppState.getInstance();
        instance.runOnProjectDisConnect(() -> CBThreadPoolExecutor.runOnMainThread(() ->
                        instance.runOnEasyConnect(() ->
                                CBThreadPoolExecutor.runOnMainThread(runnable, 500), false),
                500));
    }

    /**
     * Used for DA products. run() resolves VM pages (above 200000) to page 100 and opens
     * third-party app pages directly; everything else goes to handleDaPage.
     */
    private final Runnable daPageRunnable = new Runnable() {
        // Pages 21, -500 and 101 return from their own branches; 102 and 99 report status and fall
        // through; 14 checks storage permission; every page that falls through reaches the shared
        // tail, which leaves true mirror and opens the page on the presentation or records it as
        // the launch layer page.
        private void handleDaPage(Context context, int appPage, Activity topActivity, boolean isAppStarted) {
            if (appPage == 21) {
                OpenMirrorAppBridge.getImpl().openFloatMirror(topActivity);
                return;
            } else if (appPage == -500) {
                ActivityBridge.getImpl().moveTaskToBack("FRAGMENT_TO_VIVO", true);
                MediaProjectService.getInstance().setTrueMirror(true);
                if (MediaProjectService.getInstance().getControlType() > 0) {
                    FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
                }
                return;
            } else if (appPage == 101) {
                // Page 101 does nothing while the screen is off or locked.
                if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                    L.e("Switch2AppPageDispatcher", "screen locked return true mirror");
                    return;
                }
                L.d("Switch2AppPageDispatcher",
                        "isForeground:" + isAppStarted
                                + ", hasSystemAlertWindowPermission:"
                                + SettingsCompat.hasSystemAlertWindowPermission(
                                ActivityStackManager.getInstance().getLastRemainActivity())
                                + ", canTureMirror:" + MediaProjectService.getInstance().canUseTrueMirror());
                // Success is reported before the permission check; a refusal later reports status
                // 2 for the same page.
                sendPageStatus(101, 1, 0);
                // With no presentation yet, 101 is recorded so it is the page used when one is
                // created.
                if (ActivityBridge.getImpl().getPresentation() == null) {
                    MirrorBasePresentation.setLaunchLayerPage(101);
                }
                // The rest waits until runOnEasyConnect fires its callback (flag true).
                OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> {
                    MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
                    L.d("Switch2AppPageDispatcher", "presentation = " + presentation);
                    if (presentation != null) {
                        presentation.shortCutStartSpecialFragment(101);
                    }
                    DialogTips systemTips = new DialogTips();
                    systemTips.setLand(true);
                    systemTips.setShowToMirror(true);
                    systemTips.setShowReadNotification(false);
                    systemTips.setShowPostNotificationBar(false);
                    // Granted permission turns true mirror on and moves the app to back; refusal
                    // resets the presentation fragment to -1, reports failure, and switches EC to
                    // background only when no layer is open.
                    PermissionCheck.checkFennoRaPermissions(systemTips, success -> {
                        if (success) {
                            MediaProjectService.getInstance().setTrueMirror(true);
                            OpenMirrorAppBridge.getImpl().moveAppToBack(null, topActivity);
                        } else {
                            if (presentation != null) {
                                presentation.shortCutStartSpecialFragment(-1);
                            }
                            sendPageStatus(101, 2, 0);
                            if (LayerManager.get().getLayerCount() <= 0) {
                                PXCService.getInstance(context).getPXCForCar().switchEc2Background("switch true Mirror but permission refuse");
                            }
                        }
                    });
                }, true);
                return;
            } else if (appPage == 102) {
                sendPageStatus(102, 1, 0);
            } else if (appPage == 99) {
                sendPageStatus(99, 1, 0);
            }
            if (appPage == 14) {
                boolean hasPermission = PermissionCheck.checkPermissionGrant(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!hasPermission) {// 没有权限
                    // Example: app started gives 512 and requests the permission through
                    // topActivity; not started gives 520 and switches to foreground, only if
                    // topActivity exists.
                    int errCode = isAppStarted ? 512 : 520;
                    ECP_P2C_PAGE_STATUS LOCAL_MUSIC = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
                    LOCAL_MUSIC.setPageStatus(14, errCode, 1);
                    PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(LOCAL_MUSIC);
                    if (isAppStarted) {
                        net.fennora.sytaren.ec.ReflectUtil.onReceiveRequestReadExternalStoragePermission(topActivity);
                    } else if (topActivity != null) {
                        net.fennora.sytaren.ec.ReflectUtil.onReceiveOpenLocalMusicSwitchForeground(topActivity);
                    }
                    // SDK builds stop here without the success report; app builds go on and still
                    // send (14, 1, 513).
                    if (Config.isSdk()) {
                        L.d("Switch2AppPageDispatcher", "skip when sdk type no READ_EXTERNAL_STORAGE");
                        return;
                    } else {
                        L.d("Switch2AppPageDispatcher", "not skip when app type");
                    }
                }
                sendPageStatus(14, 1, 513);
            }
            // Shared tail for every page that did not return above, including 100 from VM pages.
            MediaProjectService.getInstance().setTrueMirror(false);
            if (MediaProjectService.getInstance().getControlType() > 0) {
                FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
            }
            PXCService pxcService = PXCService.getInstance(context);
            pxcService.getPXCForCar().switchEc2Front("mDAPageRunnable");
            IBaseActivityImpl baseActivity = IBaseActivityImpl.getInstance(context);
            MirrorBasePresentation presentation = baseActivity.getPresentation();
            L.d("Switch2AppPageDispatcher", "mDAPageRunnable presentation: " + presentation);
            // The page opens on the presentation only when it exists, receives car data and is
            // showing; the second argument is the raw pageType, which differs from appPage only
            // for VM pages.
            if (presentation != null
                    && MediaProjectService.isDataReceiving()) { // presentation 收到车机的数据
                L.d("Switch2AppPageDispatcher", "mDAPageRunnable presentation isShowing: " + presentation.isShowing());
                if (presentation.isShowing()) {
                    presentation.shortCutStartSpecialFragment(appPage, pageType);
                    return;
                }
            }
            // presentation missing, hidden or not receiving data
            VirtualScreenRootManager.get().release();
            // The raw pageType travels under KEY_REAL_PAGE. Example: pageType 200123 records
            // launch page 100 with KEY_REAL_PAGE 200123.
            Bundle arguments = new Bundle();
            arguments.putInt("KEY_REAL_PAGE", pageType);
            MirrorBasePresentation.setLaunchLayerPage(appPage, arguments);
        }

        @Override
        public void run() {
            Context context = MainApplication.getInstance();
            int appPage = pageType;
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            // False when there is no top activity, even if the stack manager reports the app
            // started.
            boolean isAppStarted = topActivity != null && ActivityStackManager.getInstance().isAppStarted();
            L.d("Switch2AppPageDispatcher", "mDAPageRunnable: run: page:" + appPage +
                    ", topActivity:" + topActivity);
            // VM pages are told apart only by value above 200000, and only when VM is supported.
            if (VMBridge.getImpl().supportVM() && appPage > 200000) {
                // On the YF08 channel an open mirror permission layer is dismissed first, after
                // its listener is reset.
                if (ChannelUtil.isYF08Channel() && (LayerManager.get().getTop() instanceof MirrorPermissionLayer)) {
                    PermissionRequestManager.getManager().resetListener();
                    LayerManager.get().pressMirrorBack();
                }
                VMBridge.InstallAppInfo installAppInfo = VmMirrorAppHelper.getInstance()
                        .getInstallAppInfoByPage(appPage);
                L.d("Switch2AppPageDispatcher", "mDAPageRunnable: run: installAppInfo:" + installAppInfo);
                // Insufficient storage aborts the request; total overflow only triggers a reminder
                // and continues.
                if (EcManager.getTwinSpaceManager().isStorageNotEnough()) {
                    EcManager.getTwinSpaceManager().dispatchStorageNotEnough(false);
                    return;
                } else if (EcManager.getTwinSpaceManager().isTotalStorageOverflow()) {
                    EcManager.getTwinSpaceManager().dispatchReachRemindSize();
                }
                // A failed lookup skips the status report but still continues as page 100.
                if (installAppInfo != null) {
                    sendPageStatus(installAppInfo.ecpAppPage, 1, installAppInfo.type);
                }
                // Example: pageType 200123 continues as appPage 100, while pageType keeps 200123.
                appPage = 100;
            } else {
                // A non-VM page that maps to a third-party app is opened through the mirror app
                // path and never reaches handleDaPage.
                AppInfo app = AppInfoManager.getInstance().getAppInfoByEcpAppPage(appPage);
                if (app != null) {
                    // Clears any pending launch layer page so the app page is not overridden.
                    MirrorBasePresentation.resetLaunchLayerPage();

                    IBaseActivityImpl baseActivity1 = IBaseActivityImpl.getInstance(context);
                    MirrorBasePresentation presentation1 = baseActivity1.getPresentation();
                    ActivityStackManager.getInstance().setOpenedPage(appPage);
                    if (presentation1 != null) {
                        L.d("Switch2AppPageDispatcher", "mDAPageRunnable app presentation: " + presentation1);
                        presentation1.shortCutStartSpecialFragment(appPage, -1);
                    }
                    // Logs the analytics action with the package name, not the page number.
                    MobclickAgent.onAction(NewMotion.ECP_C2P_APP_SHORTCUT, app.getPackage_name());
                    openAppInfo(app);
                    return;
                }
            }
            handleDaPage(context, appPage, topActivity, isAppStarted);
        }
    };

    /**
     * Builds one page-status command and hands it to addSendCmdIfConnected; in this file success
     * is 1, and 2 on a refused permission.
     */
    private void sendPageStatus(int ecpPageInvalidPage, int success, int type) {
        ECP_P2C_PAGE_STATUS code = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        code.setPageStatus(ecpPageInvalidPage, success, type);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(code);
    }

    private void openAppInfo(AppInfo info) {
        // With the screen off or locked the app is not opened; true mirror is turned on instead.
        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            L.e("Switch2AppPageDispatcher", "skip open app when Screen Off Or Locked");
            MediaProjectService.getInstance().setTrueMirror(true);
            return;
        }
        L.d("Switch2AppPageDispatcher", String.format("openApp() type:%s, app:%s", Integer.valueOf(pageType), info));
        boolean appStarted = ActivityStackManager.getInstance().isAppStarted();
        Activity currentActivity = CheckFrontAppUtils.getCurrentActivity();
        // bring our own task to front when it is started but hidden
        if (currentActivity instanceof BaseActivity && !((BaseActivity) currentActivity).isShowing() && appStarted) {
            // The app is started but its activity is hidden, so its own launcher intent is started
            // with FLAG_ACTIVITY_NEW_TASK to bring it forward.
            Intent launchIntent = currentActivity.getPackageManager()
                    .getLaunchIntentForPackage(currentActivity.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(launchIntent);
        }
        // Reached whether or not the relaunch happened.
        OpenMirrorAppBridge.getImpl().openMirrorApp(MainApplication.getInstance(), info.getPackage_name());
    }

    private Switch2AppPageDispatcher() {
    }

    public void reset() {
    }

    /**
     * Double-checked locking; the lock is taken only while instance is still null.
     */
    public static Switch2AppPageDispatcher get() {
        if (instance == null) {
            synchronized (Switch2AppPageDispatcher.class) {
                if (instance == null) {
                    instance = new Switch2AppPageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the page for the given type with button state 0.
     *
     * @param type page type
     */
    public void dispatchSwitch2AppPage(int type) {
        dispatchSwitch2AppPage(type, 0);
    }

    /**
     * Only types below 100000 are logged to analytics; buttonState only appears in the log line.
     */
    public void dispatchSwitch2AppPage(int type, int buttonState) {
        L.d("Switch2AppPageDispatcher", "dispatchSwitch2AppPage: " + type + " ," + buttonState);
        pageType = type;
        if (type < 100000) {
            MobclickAgent.onAction(NewMotion.ECP_C2P_APP_SHORTCUT, String.valueOf(type));
        }
        execute();
    }

    public void switch2Fragment(int type) {
        switch2Fragment(type, 0);
    }

    /**
     * Same dispatch as dispatchSwitch2AppPage but without the analytics event or log.
     */
    public void switch2Fragment(int type, int buttonState) {
        pageType = type;
        execute();
    }

    /**
     * Clears every pending callback on mainHandler so only the newest request runs.
     */
    private void execute() {
        mainHandler.removeCallbacksAndMessages(null);
        // The 120 ms delay on the GWM05 channel applies only to the DA runnable; the default
        // runnable is posted at once.
        int delayMills = ChannelUtil.isGWM05Channel() ? 120 : 0;
        if (MediaProjectService.getInstance().isDAProduct()) {
            L.d("Switch2AppPageDispatcher", "execute: post(mDAPageRunnable) delay " + delayMills);
            mainHandler.postDelayed(daPageRunnable, delayMills);
        } else {
            L.d("Switch2AppPageDispatcher", "execute: post(mDefaultPageRunnable)");
            mainHandler.post(defaultPageRunnable);
        }
    }


    /**
     * Page 3 is the value defaultPageRunnable treats specially, bringing a hidden activity forward
     * while true mirror is on.
     */
    public void onVoiceAssistantKeyEvent() {
        pageType = 3;
        execute();
    }

    /**
     * Once projection connects, a pending launch layer page of 101 is cleared; other pending pages
     * are kept.
     */
    public void onProjectionConnectStatusChange(boolean isConnected) {
        if (isConnected) {
            L.d("Switch2AppPageDispatcher", "onProjectStateChanged: isConnected");
            if (MirrorBasePresentation.getsLayerPage() == 101) {
                MirrorBasePresentation.resetLaunchLayerPage();
                L.d("Switch2AppPageDispatcher", "resetLaunchLayerPage ECP_APP_PAGE_PHONE_SCREEN 2");
            }
        }
    }

    /**
     * Clears a pending launch layer page of 101 when the projection becomes true mirror; other
     * types change nothing.
     */
    public void onProjectionTypeChanged(ProjectionType type, int mirrorType) {
        if (type == ProjectionType.TRUE_MIRROR) {
            if (MirrorBasePresentation.getsLayerPage() == 101) {
                MirrorBasePresentation.resetLaunchLayerPage();
                L.d("Switch2AppPageDispatcher", "resetLaunchLayerPage ECP_APP_PAGE_PHONE_SCREEN 1");
            }
        }
    }
}
