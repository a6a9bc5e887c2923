/*
 * Drives the flow that opens the phone-side operation screen and runs a caller's confirm or deny
 * action. openSafe picks a path: straight to the car-side open step while projection is being
 * requested, or otherwise through handleSafeDriveDialog. That method either waits for Bluetooth
 * pairing, shows the safe-drive dialog once, or goes to the permission step. The current request
 * is kept in the shared dialogTips field, which asynchronous callbacks read later and the
 * permission callback clears. Two queues hold actions to run when the car connection is
 * established or projection disconnects; onEasyConnect or delayed tasks drain them.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.PermissionRequestActivity;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.bluetoothpair.AutoPairCover;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.SafeDriverDialogInterface;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

/**
 * Registered as a Bluetooth auto-pair listener only while the pairing cover is on top; onConnected
 * then resumes the parked request.
 */
public class OpenAndSafeDriveAppState implements BluetoothAutoLinkHelper.OnAutoPairConnectListener {

    /**
     * Open-source codes carried by DialogTips. This class passes OPEN_APP_FROM_COVER_CLICK itself,
     * and OPEN_MIRROR_APP_MANAGER_CLICK makes the permission step run the confirm action directly.
     */
    public static final int CHANGE_LANDSCAPE = 0;

    public static final int OPEN_APP_FROM_HOME_CLICK = 1;

    public static final int OPEN_APP_FROM_OPEN_VOICE = 2;

    public static final int OPEN_APP_FROM_MAP_NAVI_CLICK = 3;

    public static final int OPEN_APP_FROM_NAVI_NAVI_VOCE = 4;

    public static final int OPEN_APP_FROM_WRC_CLICK = 5;

    public static final int OPEN_APP_FROM_COVER_CLICK = 6;

    public static final int OPEN_MIRROR_APP_MANAGER_CLICK = 7;//在手机操作界面启动应用

    /**
     * Source-retention marker with no members; it is dropped at compile time and does not restrict
     * values by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenAction {

    }

    /**
     * Pending request. It is replaced by openSafe, showDangerousPermission2 and
     * handleSafeDriveDialog, read later by lambdas and listeners, and set to null once a
     * permission result arrives.
     */
    private DialogTips dialogTips = new DialogTips();
    /**
     * Actions waiting for the car connection. Every access in this class synchronizes on the list
     * itself, and queued actions run while that lock is held.
     */
    private final List<Runnable> fennoRaRunnables = new ArrayList<>();
    /**
     * Actions waiting for projection to disconnect, guarded the same way by locking this list.
     */
    private final List<Runnable> projectDisconnectRunnables = new ArrayList<>();
    /**
     * Main-looper handler, so the delayed resume in onConnected runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * In-memory half of the "shown once" rule; the persisted half is the "safe_driver" preference.
     */
    private boolean safeDriveShowed = false;
    private boolean requestingBlueTooth = false;
    private static OpenAndSafeDriveAppState instance;

    /**
     * Lazily creates the single shared instance; the static Delay* tasks reach the queues through
     * it.
     */
    public static OpenAndSafeDriveAppState getInstance() {
        if (instance == null) {
            synchronized (OpenAndSafeDriveAppState.class) {
                if (instance == null) {
                    instance = new OpenAndSafeDriveAppState();
                }
            }
        }
        return instance;
    }

    /**
     * 车机端正在请求投屏时直接打开手机操作界面，否则走蓝牙配对 / 安全行车 / 权限检查流程
     */
    public void openSafe(Activity activity, @NonNull DialogTips dialogTips) {
        L.d("OpenAndSafeDriveAppState", "dialogTips = " + dialogTips + ",checkDrawOverlay = " +
                ChangeOrientationHandle.checkDrawOverlay(activity) + ",isStandardType = " + (activity instanceof BaseActivity ? ((BaseActivity) activity).isStandardType() : "not baseActivity"));
        // When the activity is a BaseActivity already requesting media projection, the safe-drive
        // and pairing steps are skipped. The caller's tips become the pending request that
        // openAppByCar's permission check uses.
        if (isTopCoverShowOperate(activity)) {
            this.dialogTips = dialogTips;
            openAppByCar(OPEN_APP_FROM_COVER_CLICK);
        } else {
            L.d("OpenAndSafeDriveAppState", "openSafe()>>>>> !isTopCoverShowOperate(mContext)");
            handleSafeDriveDialog(activity, dialogTips);
        }
    }

    /**
     * Checks run in a fixed order. Without a connection, the confirm action runs at once. A
     * request from the mirror-app manager also runs it at once. If overlay permission is missing,
     * true mirroring is needed but unavailable, or the Bluetooth cover is shown, the request goes
     * to the permission flow. Otherwise the confirm action runs on the main thread, first waiting
     * for a BaseActivity when the request opens an app.
     */
    private void showDangerousPermission2(Activity activity, @NonNull DialogTips requestPermission) {
        if (!isConnecting(activity)) {
            if (requestPermission.sureRunnable != null) {
                requestPermission.sureRunnable.run();
            }
            return;
        }
        if (requestPermission.getOpenSource() == OPEN_MIRROR_APP_MANAGER_CLICK) {
            if (requestPermission.sureRunnable != null) {
                L.d("OpenAndSafeDriveAppState", "showDangerousPermission() dialogTips.getOpenSource() == OpenAndSafeDriveAppState.OPEN_MIRROR_APP_MANAGER_CLICK");
                requestPermission.sureRunnable.run();
            }
            return;
        }
        // log stays null only when no blocking condition holds, and every such branch returns
        // before the log call below.
        String log = null;
        if (!ChangeOrientationHandle.checkDrawOverlay(activity)) {
            log = "isDangerousPermissionSuccess checkDrawOverlay = false";
        } else if (!MediaProjectService.getInstance().canUseTrueMirror() && requestPermission.isShowToMirror()) {
            log = "isDangerousPermissionSuccess canUseTrueMirror = false";
        } else if (BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover()) {
            log = "isDangerousPermissionSuccess isShowBluetoothCover ";
        } else {
            Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
            // An app-opening request cannot run until one of this app's BaseActivity screens is in
            // front, so it waits for the next such start.
            if (!(topActivity instanceof BaseActivity) && requestPermission.isOpenApp()) {
                L.e("OpenAndSafeDriveAppState", String.format("showDangerousPermission topActivity:%s not BaseActivity", topActivity));
                // On the first BaseActivity start, the listener lights the screen and runs the
                // confirm action 500 ms later. removeWhenCallback answers true for "start" and
                // defers other patterns to the base class.
                ActivityStackManager.getInstance().addActivityLifeListener(new ActivityStackManager.OnActivityLifeListener() {
                    @Override
                    public void onActivityStart(Activity activity) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).lightScreenAndDarkLater();
                            if (requestPermission.sureRunnable != null) {
                                CBThreadPoolExecutor.runOnMainThread(requestPermission.sureRunnable, 500L);
                            }
                        }
                    }

                    @Override
                    public boolean removeWhenCallback(String pattern) {
                        if ("start".equals(pattern)) {
                            return true;
                        }
                        return super.removeWhenCallback(pattern);
                    }
                });
                // The listener is added before moving to front, so the start event it waits for
                // cannot be missed.
                CheckFrontAppUtils.moveToFront(MainApplication.getInstance());
                return;
            } else {
                if (requestPermission.sureRunnable != null) {
                    CBThreadPoolExecutor.runOnMainThread(requestPermission.sureRunnable);
                }
                return;
            }
        }
        // Reached only through a blocking condition: the request becomes pending and goes through
        // openAppByCar into the permission check.
        L.d("OpenAndSafeDriveAppState", log);
        this.dialogTips = requestPermission;
        openAppByCar(OPEN_APP_FROM_COVER_CLICK);
    }

    /**
     * True if any of three sources reports a link, checked in order: projection connected, the
     * BaseActivity's own connection flag, then the car link state.
     */
    public boolean isConnecting(Activity activity) {
        if (MediaProjectService.getInstance().isProjectionConnected()) {
            return true;
        }
        if (activity instanceof BaseActivity && ((BaseActivity) activity).isOldECConnected()) {
            return true;
        }
        return PXCService.getInstance(activity).getPXCForCar().isConnecting();
    }

    /**
     * Needs a BaseActivity: first the last remaining stack entry, then the current front activity.
     * If neither is one, ActivityLifeImpl retries once a BaseActivity starts, after the app is
     * moved to front.
     */
    private void openAppByCar(int from) {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        boolean isBaseActivity = activity instanceof BaseActivity;
        if (!isBaseActivity) {
            Activity currentActivity = CheckFrontAppUtils.getCurrentActivity();
            isBaseActivity = currentActivity instanceof BaseActivity;
            if (isBaseActivity) {
                activity = currentActivity;
            }
        }
        if (!isBaseActivity) {
            L.e("OpenAndSafeDriveAppState", String.format("openAppByCar topActivity:%s not BaseActivity", activity));
            ActivityStackManager.getInstance().addActivityLifeListener(new ActivityLifeImpl(from));
            CheckFrontAppUtils.moveToFront(MainApplication.getInstance());
            return;
        }

        showMirrorOperateOnPhoneWhenReady2(activity, from);
    }

    /**
     * 权限未全部通过且需在手机上操作时，先切到手机操作界面，等互联就绪后再做权限检查
     */
    private void showMirrorOperateOnPhoneWhenReady2(Activity activity, int page) {
        // The car link is fetched before the connection test because the cover and product checks
        // below need it.
        PXCForCar pxcForCar = PXCService.getInstance(activity).getPXCForCar();
        // With no connection this returns quietly and leaves dialogTips as it is.
        if (!isConnecting(activity)) return;
        String log = "showMirrorOperateOnPhoneWhenReady() ->>> page:" + page;
        L.d("OpenAndSafeDriveAppState", log);
        Activity topActivity = ActivityStackManager.getInstance().getLastRemainActivity();
        // Avoids starting a second permission flow while the permission activity is already
        // visible.
        if (topActivity instanceof PermissionRequestActivity) {
            if (((PermissionRequestActivity) topActivity).isShowing()) {
                L.e("OpenAndSafeDriveAppState", "showMirrorOperateOnPhoneWhenReady: PermissionRequestActivity  isShowing");
                return;
            }
        }
        // Reads the dialogTips field when it runs, not when it is built, so the latest stored
        // request is the one checked. Clearing it afterwards makes a repeated run of the same
        // action do nothing.
        Runnable action = () -> {
            if (dialogTips != null) {
                PermissionCheck.checkFennoRaPermissions(dialogTips, isRequestOk -> {
                    L.d("OpenAndSafeDriveAppState", "showMirrorOperateOnPhoneWhenReady() ->>> isRequestOk:" + isRequestOk);
                    if (isRequestOk) {
                        if (dialogTips != null && dialogTips.sureRunnable != null) {
                            dialogTips.sureRunnable.run();
                        }
                    } else {
                        if (dialogTips != null && dialogTips.denyRunnable != null) {
                            // On denial the presentation, if any, is switched before the deny
                            // action runs.
                            MirrorBasePresentation mirrorBasePresentation = ActivityBridge.getImpl().getPresentation();
                            L.d("OpenAndSafeDriveAppState", "presentation = " + mirrorBasePresentation);
                            if (mirrorBasePresentation != null) {
                                mirrorBasePresentation.shortCutStartSpecialFragment(-1);
                            }

                            dialogTips.denyRunnable.run();
                        }
                    }
                    dialogTips = null;
                });
            }
        };
        // && binds tighter than ||, so this reads as (cover mode and no incoming data) or (DA
        // product and connecting). For example, a DA product that is connecting qualifies even
        // outside cover mode.
        boolean isShowOperateOnPhone = pxcForCar.isCoverMode() && !MediaProjectService.isDataReceiving() ||
                pxcForCar.isDAProduct() && pxcForCar.isConnecting();
        // Only with a missing permission and the phone-side case does the presentation get page
        // 101 (or the static launch page when none exists yet), and the check then waits for the
        // connection. Otherwise the check runs now.
        if (!isAllPermissionsOK2() && (isShowOperateOnPhone)) {
            MirrorBasePresentation mirrorBasePresentation = ActivityBridge.getImpl().getPresentation();
            if (mirrorBasePresentation == null) {
                MirrorBasePresentation.setLaunchLayerPage(101);
            } else {
                mirrorBasePresentation.shortCutStartSpecialFragment(101);
            }
            // The connection is brought to front only when not in float-mirror mode.
            runOnEasyConnect(action, !OpenMirrorAppBridge.getImpl().isFloatMirror());
        } else {
            action.run();
        }
    }

    /**
     * True only when a request is pending and its list of permissions still to check is empty.
     * With no request it returns false, so callers treat permissions as missing.
     */
    private boolean isAllPermissionsOK2() {
        if (dialogTips == null) {
            L.e("OpenAndSafeDriveAppState", "isAllPermissionsOK() ->>> requestPermission is null");
            return false;
        }
        return CheckingPermissionEntityUtils.getFennoRaCheckingPermission(MainApplication.getInstance(), dialogTips, false).isEmpty();
    }

    /**
     * Default form also brings the connection to front.
     */
    public void runOnEasyConnect(Runnable runnable) {
        runOnEasyConnect(runnable, true);
    }

    /**
     * Connected projection: the action runs now, after switching to front when remove is set.
     * Moto/EasyRide on an NI product: runs now. Connecting: the action is queued once, judged by
     * equals. NI products schedule DelayRunnable at 2000 ms, and others schedule DelayClear at
     * 10000 ms to drop what was not run. Not connected: runs now. A null runnable is ignored.
     */
    public void runOnEasyConnect(Runnable runnable, boolean remove) {
        synchronized (fennoRaRunnables) {
            if (runnable != null) {
                PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                if (MediaProjectService.getInstance().isProjectionConnected()) {
                    L.d("OpenAndSafeDriveAppState", "runOnEasyConnect ec isConnected");
                    if (remove) {
                        pxcForCar.switchEc2Front(" runOnEasyConnect ec is not sure foreground ");
                    }
                    runnable.run();
                } else if (Config.isMotoOrEasyRide() && pxcForCar.isNiProduct()) {
                    runnable.run();
                } else if (pxcForCar.isConnecting()) {
                    L.d("OpenAndSafeDriveAppState", "runOnEasyConnect ec isConnecting ");
                    if (!fennoRaRunnables.contains(runnable)) {
                        fennoRaRunnables.add(runnable);
                    }
                    if (remove) {
                        pxcForCar.switchEc2Front(" runOnEasyConnect ec isConnecting ");
                    }
                    if (pxcForCar.isNiProduct()) {
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(delayRunnable, RUNNABLE_TIME_WHEN_SWITCH_EC);
                    } else {
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(delayClear, CLEAR_RUNNABLE_TIME_WHEN_SWITCH_EC);
                    }
                } else {
                    runnable.run();
                    L.d("OpenAndSafeDriveAppState", "runOnEasyConnect ec is not connect ");
                }
            }
        }

    }


    /**
     * Millisecond delays: 2000 for the NI fallback run, 10 * 1000 = 10000 before the connect queue
     * is discarded.
     */
    public static final int RUNNABLE_TIME_WHEN_SWITCH_EC = 2000;
    public static final int CLEAR_RUNNABLE_TIME_WHEN_SWITCH_EC = 10 * 1000;

    /**
     * Single shared task objects, so removeExecuteDelay can cancel exactly the task that was
     * scheduled.
     */
    private final DelayClear delayClear = new DelayClear();
    private final DelayClearDisconnect delayClearDisconnect = new DelayClearDisconnect();
    private final DelayRunnable delayRunnable = new DelayRunnable();

    private final DelayDisConnectRunnable delayDisconnectRunnable = new DelayDisConnectRunnable();

    /**
     * If projection is not connected, or on a Moto/EasyRide NI product, the action runs now.
     * Otherwise it is queued once and DelayDisConnectRunnable is scheduled for 2000 ms. A null
     * runnable is ignored.
     */
    public void runOnProjectDisConnect(Runnable runnable) {
        synchronized (projectDisconnectRunnables) {
            if (runnable != null) {
                PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                if (!MediaProjectService.getInstance().isProjectionConnected()) {
                    L.d("OpenAndSafeDriveAppState", "runOnProjectDisConnect ec isConnected");
                    runnable.run();
                } else if (Config.isMotoOrEasyRide() && pxcForCar.isNiProduct()) {
                    runnable.run();
                } else {
                    L.d("OpenAndSafeDriveAppState", "runOnProjectDisConnect ec isConnecting ");
                    if (!projectDisconnectRunnables.contains(runnable)) {
                        projectDisconnectRunnables.add(runnable);
                    }
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(delayDisconnectRunnable, RUNNABLE_TIME_WHEN_SWITCH_EC);
                }
            }
        }


    }


    /**
     * Pairing cover on top: register as pair listener, keep the request, and resume in
     * onConnected. Safe-drive dialog: shown when not yet shown, not in mirror mode, requested, and
     * not float mirror. Otherwise it goes straight to the permission step.
     */
    private void handleSafeDriveDialog(Activity activity, @NonNull DialogTips requestPermission) {
        if (activity instanceof BaseActivity && ((BaseActivity) activity).getCoverRoot() != null &&
                ((BaseActivity) activity).getCoverRoot().getTopView() instanceof AutoPairCover) {
            BluetoothAutoLinkHelper.getInstance().addConnectListener(this);
            this.dialogTips = requestPermission;
            requestingBlueTooth = true;
        } else if (!isSafeDriveShowed() &&
                !PXCService.getInstance(activity).getPXCForCar().isMirrorMode() &&
                requestPermission.isShowSafeDrive() &&
                !OpenMirrorAppBridge.getImpl().isFloatMirror()) {

            // onSure continues to the permission step. onDismiss acts only when safe driving is
            // confirmed and set to eliminate definitely.
            SafeDriverDialogShower.showSafeDriver(requestPermission.getOpenSource(), requestPermission.isSwitchFront(), new SafeDriverDialogInterface.OnDialogActionListener() {

                @Override
                public void onDismiss(boolean isSafeDriving, boolean eliminateDefinitely) {
                    if (isSafeDriving && eliminateDefinitely) {
                        PXCForCar pxcForCar = PXCService.getInstance(activity).getPXCForCar();
                        // With permissions missing on a DA product the background switch waits 500
                        // ms, otherwise 0 ms. It then happens only if still DA, still connecting,
                        // and no layer is open.
                        boolean delay = !isAllPermissionsOK2() && pxcForCar.isDAProduct();
                        long delayTime = delay ? 500L : 0L;
                        CBThreadPoolExecutor.runOnMainThread(() -> {
                            if (pxcForCar.isDAProduct() && pxcForCar.isConnecting() && LayerManager.get().getLayerCount() == 0) {
                                PXCService.getInstance(activity).getPXCForCar().switchEc2Background("OpenAndSafeDriveAppState -onDismiss ");
                            }
                        }, delayTime);
                    }
                }

                @Override
                public void onSure() {
                    showDangerousPermission2(activity, requestPermission);
                }
            });
        } else {
            showDangerousPermission2(activity, requestPermission);
        }
    }


    /**
     * Does nothing unless a layer tagged "MirrorOperateOnPhone" exists.
     */
    public void dismissOperateOnPhone(BaseActivity baseActivity, boolean remove) {
        if (LayerManager.get().findLayerByTag("MirrorOperateOnPhone") != null) {
            baseActivity.dismissOperateOnPhone(remove);
        }
    }


    /**
     * Any one source counts: split-mirror support, the stored preference, or the in-memory flag.
     */
    public boolean isSafeDriveShowed() {
        //符合条件 || 已经关闭
        return SplitMirrorManager.getInstance().supportSplitMirror() ||
                SpUtil.getBoolean(MainApplication.getInstance(), "safe_driver", false) ||
                safeDriveShowed;
    }

    /**
     * Stores the passed value under "safe_driver", the key isSafeDriveShowed reads.
     */
    public void setSafeDriveShowed(boolean safeDriveShowed) {
        this.safeDriveShowed = true;
        SpUtil.put(MainApplication.getInstance(), "safe_driver", safeDriveShowed);
    }

    public boolean isRequestBlueTooth() {
        return requestingBlueTooth;
    }


    /**
     * A BaseActivity requesting media projection counts as the cover being on top; any other
     * activity returns false.
     */
    public boolean isTopCoverShowOperate(Activity activity) {
        return activity instanceof BaseActivity && ((BaseActivity) activity).isRequestingMediaProjection();
    }

    /**
     * Holds only the open source, so it does not keep an activity. On a BaseActivity start it
     * retries the phone-side page 500 ms later on the main thread.
     */
    private static class ActivityLifeImpl extends ActivityStackManager.OnActivityLifeListener {
        private final int openSource;

        public ActivityLifeImpl(int openSource) {
            this.openSource = openSource;
        }

        @Override
        public void onActivityStart(Activity activity) {
            if (activity instanceof BaseActivity) {
                CBThreadPoolExecutor.runOnMainThread(() -> OpenAndSafeDriveAppState.getInstance().
                        showMirrorOperateOnPhoneWhenReady2(activity, openSource), 500L);
            }
        }

        @Override
        public boolean removeWhenCallback(String pattern) {
            if ("start".equals(pattern)) {
                return true;
            }
            return super.removeWhenCallback(pattern);
        }
    }

    /**
     * Uses the top activity at connect time and, 300 ms later on the main thread, reruns
     * handleSafeDriveDialog with the pending request if one remains. It returns true whether or
     * not an activity qualified.
     */
    @Override
    public boolean onConnected() {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof BaseActivity) {
            mHandler.postDelayed(() -> {
                if (dialogTips != null) {
                    handleSafeDriveDialog(activity, dialogTips);
                } else {
                    L.d("OpenAndSafeDriveAppState", "onConnected() requestPermission = null");
                }
            }, 300);
        }
        return true;
    }

    /**
     * The loop breaks after its first element, so at most the first queued action runs before the
     * queue is cleared. A connect also cancels the pending DelayClear, and a disconnect drops this
     * listener when the Bluetooth cover is showing.
     */
    public void onEasyConnect(boolean connect) {
        if (connect) {
            synchronized (fennoRaRunnables) {
                for (Runnable runnable : fennoRaRunnables) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                fennoRaRunnables.clear();
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(delayClear);
            }
        } else {
            synchronized (projectDisconnectRunnables) {
                for (Runnable runnable : projectDisconnectRunnables) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                projectDisconnectRunnables.clear();
            }
            if (BluetoothAutoLinkHelper.getInstance().isBluetoothCoverShowing()) {
                BluetoothAutoLinkHelper.getInstance().removeListener(this);
            }
        }
    }

    /**
     * Left empty: only onConnected takes part in the pairing flow.
     */
    @Override
    public void onDisconnected() {

    }

    @Override
    public void onStateChange() {

    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Runs 10 s after queuing on non-NI products and drops any actions still waiting.
     */
    private static class DelayClear implements Runnable {

        @Override
        public void run() {
            OpenAndSafeDriveAppState instance = OpenAndSafeDriveAppState.getInstance();
            if (instance == null || instance.fennoRaRunnables.isEmpty()) return;
            synchronized (instance.fennoRaRunnables) {
                L.e("OpenAndSafeDriveAppState", "DelayClear size = " + instance.fennoRaRunnables.size());
                instance.fennoRaRunnables.clear();
            }
        }
    }

    /**
     * Clears the disconnect queue when run; DelayDisConnectRunnable cancels any pending run of it.
     */
    private static class DelayClearDisconnect implements Runnable {

        @Override
        public void run() {
            OpenAndSafeDriveAppState instance = OpenAndSafeDriveAppState.getInstance();
            if (instance == null || instance.projectDisconnectRunnables.isEmpty()) return;
            synchronized (instance.projectDisconnectRunnables) {
                L.e("OpenAndSafeDriveAppState", "DelayClear size = " + instance.projectDisconnectRunnables.size());
                instance.projectDisconnectRunnables.clear();
            }
        }
    }


    /**
     * NI fallback, 2 s after queuing. It acts only if actions remain and the link is still an NI
     * product that is connecting. Then it runs the first action, clears the queue, and cancels
     * DelayClear.
     */
    private static class DelayRunnable implements Runnable {

        @Override
        public void run() {
            OpenAndSafeDriveAppState instance = OpenAndSafeDriveAppState.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (instance == null || instance.fennoRaRunnables.isEmpty()) return;
            if (!pxcForCar.isConnecting() || !pxcForCar.isNiProduct()) return;

            synchronized (instance.fennoRaRunnables) {
                L.e("OpenAndSafeDriveAppState", "DelayRunnable size = " + instance.fennoRaRunnables.size());
                for (Runnable runnable : instance.fennoRaRunnables) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                instance.fennoRaRunnables.clear();
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(instance.delayClear);
            }
        }
    }

    /**
     * Fires 2 s after queuing. With actions queued and the car link still connecting, it runs the
     * first one, clears the queue, and cancels any DelayClearDisconnect run.
     */
    private static class DelayDisConnectRunnable implements Runnable {

        @Override
        public void run() {
            OpenAndSafeDriveAppState instance = OpenAndSafeDriveAppState.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (instance == null || instance.projectDisconnectRunnables.isEmpty() || !pxcForCar.isConnecting())
                return;

            synchronized (instance.projectDisconnectRunnables) {
                L.e("OpenAndSafeDriveAppState", "DelayRunnable size = " + instance.projectDisconnectRunnables.size());
                for (Runnable runnable : instance.projectDisconnectRunnables) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    break;
                }
                instance.projectDisconnectRunnables.clear();
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(instance.delayClearDisconnect);
            }
        }
    }
}
