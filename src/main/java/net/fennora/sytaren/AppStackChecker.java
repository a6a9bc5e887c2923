/*
 * Keeps mirroring to the car in step with whether the app is in the foreground. It does this by
 * watching the app's activity stack, the screen state and the projection state. A lazily created
 * singleton registers a static activity-life listener in start() and removes it in stop() and
 * destroy(). On resume the listener schedules a delayed check that may leave true-mirror mode, and
 * on stop it winds down speech and shows a keep-open prompt. init() creates a HandlerThread whose
 * handler reposts a message every CHECK_STATE_MS; each run pushes the current state to the car and
 * calls checkSwitch2. init() must run before start(), stop() or requestUsagePermission can drive
 * that loop, because all three skip it while handler is null.
 */
package net.fennora.sytaren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MirrorImageChecker;
import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.dialog.RequestPermissionDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.orientation.ChangeOrientationHandle;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.voice.record.RecordManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.mirror.vm.VmBackgroundPresenter;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.task.VoiceHelperTask;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class AppStackChecker implements ScreenBrightnessUtils.OnScreenStateUpdateListener {
    private static final String TAG = "AppStackChecker";
    /**
     * Serves both as the check period in milliseconds and as the message code of the repeating
     * check; start() and requestUsagePermission send the literal 1000, which lands in this case.
     */
    private static final int CHECK_STATE_MS = 1000;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile AppStackChecker instance;
    /**
     * A single static instance, so every removeExecuteDelay call cancels the same runnable that
     * executeDelay scheduled; a resume hides the background layer one CHECK_STATE_MS later unless
     * a pause cancels it first.
     */
    private static final Runnable hideBackgroundRunnable = () -> VmBackgroundPresenter.get().hideBackgroundLayer("DelayCheckerRunnable");
    private boolean screenOff = false;
    private RequestPermissionDialog permissionDialog;
    /**
     * One-shot switch: when false, the next onActivityResume skips the delayed true-mirror check
     * and sets it back to true; stopStartDelayCheckOnce clears it and resetStartDelayCheck
     * restores it.
     */
    private static boolean needStartDelayChecker = true;
    /**
     * Static, so the same listener object is added in start() and removed in stop() and destroy();
     * a second start() without stop() calls addActivityLifeListener again with it.
     */
    private final static ActivityStackManager.OnActivityLifeListener activityLifeListener = new ActivityStackManager.OnActivityLifeListener() {
        @Override
        public void onActivityPause(Activity activity) {
            super.onActivityPause(activity);
            boolean isStart = ActivityStackManager.getInstance().isAppStarted();
            L.d(TAG, "onActivityPause exit = " + CBThreadPoolExecutor.isApplicationExit() + ", isStart = " + isStart);
            // Cancels both pending delayed tasks so neither fires while an activity is paused; the
            // next resume schedules them again.
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(delayCheckerRunnable);
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(hideBackgroundRunnable);
        }

        @Override
        public void onActivityResume(Activity activity) {
            L.d(TAG, "onActivityResume needStartDelayCheckerRunnable = " + needStartDelayChecker);
            if (needStartDelayChecker) {
                boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
                L.d(TAG, "onActivityResume isTrueMirror = " + isTrueMirror);
                if (isTrueMirror) {
                    // Removing before scheduling keeps at most one pending check, so it runs 1000
                    // ms after the latest resume rather than once per resume.
                    CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(delayCheckerRunnable);
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(delayCheckerRunnable, 1000);
                }
            } else {
                // Consumes the one-shot skip set by stopStartDelayCheckOnce, so only this resume
                // goes without the check.
                needStartDelayChecker = true;
            }
            if (!CBThreadPoolExecutor.isApplicationExit()) {
                boolean startSpeech = getInstance().startSpeechWakeUp();
                boolean isConnected = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
                // The voice helper task starts only when speech wake-up is enabled in settings, an
                // app activity is started and the car link is connecting.
                if (startSpeech && ActivityStackManager.getInstance().isAppStarted()
                        && isConnected) {
                    VoiceHelperTask.getInstance(false)
                            .execute(true, false);
                }
            }
            BluetoothAutoLinkHelper.getInstance().setRequestBlueToothSetting(true);
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(hideBackgroundRunnable);
            // Restarts the countdown so the background layer is hidden one CHECK_STATE_MS after
            // the most recent resume.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(hideBackgroundRunnable, CHECK_STATE_MS);
        }

        @Override
        public void onActivityStop(Activity activity, int activities) {
            boolean isStart = ActivityStackManager.getInstance().isAppStarted();
            L.d(TAG, "onActivityStop exit = " + CBThreadPoolExecutor.isApplicationExit() + ", isStart = " + isStart);
            // Runs only when the app is not exiting and no app activity is started anymore, that
            // is, when the whole app has gone to the background rather than one screen stopping.
            if (!CBThreadPoolExecutor.isApplicationExit() && !isStart) {
                Context context = MainApplication.getInstance();
                PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
                // While the car is connected outside mirror mode and the product is not of the Ni
                // type, speech is left open and only the recorder stops, and only when the voice
                // presenter is not alive and phone wake-up is supported; otherwise every speech
                // layer and route speech is closed as well.
                if (pxcForCar.isConnecting() && !pxcForCar.isMirrorMode() && !pxcForCar.isNiProduct()) {
                    if (!VoicePresenter.getPresenter().isAlive() && EngineManager.getSettings().supportWakeUpByPhone()) {
                        RecordManager.getManager().stopRecorder(false, "on pause");
                    }
                } else {
                    SpeechBaseLayer top = EngineManager.getTop();
                    Layer layer_top = LayerManager.get().getTop();
                    if (top != null) {
                        EngineManager.dismissAllSpeech();
                    }
                    // 关闭路径搜索菜单语音
                    if (layer_top instanceof AMapLayer) {
                        AMapLayer aMapLayer = (AMapLayer) layer_top;
                        if (aMapLayer.getTopDriver() instanceof MirrorRouteDriver) {
                            ((MirrorRouteDriver) aMapLayer.getTopDriver()).cancelRouteSpeech();
                        }
                    }
                    VoiceStateProxy.get().exitSpeechMultiPage(true);
                    if (EngineManager.getSettings().supportWakeUpByPhone()) {
                        RecordManager.getManager().stopRecorder(false, "on pause");
                    }
                }
                // The app's own name is substituted into the keep-open string before the dialog or
                // toast is shown.
                VmBackgroundPresenter
                        .get()
                        .showBackgroundDialogOrToast("onAppPause",
                                String.format(context.getString(R.string.please_keep_app_open), AppInfoUtil.getSelfAppName(context)));
                // Lets a registered card click listener tear down its layer when the app leaves
                // the foreground; this is skipped when none is set.
                if (WebviewContainManager.getInstance().getOnCardClickListener() != null) {
                    WebviewContainManager.getInstance().getOnCardClickListener().onLayerDestroy();
                }
            }
        }

        @Override
        public boolean removeWhenCallback(String s) {
            return false;
        }
    };

    /**
     * Shared static instance, so the listener and removeRunnable() cancel exactly the task that
     * onActivityResume scheduled.
     */
    private final static DelayCheckerRunnable delayCheckerRunnable = new DelayCheckerRunnable();

    /**
     * Runs on the checker's handler thread for each periodic message and for the final check sent
     * by stop(). It first dispatches a screen event except on the GWM05 channel. While the screen
     * is off or locked, it only refreshes the lock timer, for true mirror or for the two listed
     * OPPO models, and then returns early. Otherwise it may stop the overlay, and on the home
     * activity it leaves true mirror according to the car's mode and product type.
     */
    static void checkSwitch2(AppStackChecker checker) {
        if (ChannelUtil.isGWM05Channel()) {
            L.d(TAG, "checkSwitch isGWM05Channel");
        } else {
            ScreenBrightnessUtils.dispatchScreenEvent();
        }

        if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
            if (MediaProjectService.getInstance().isTrueMirror()) {
                ReflectUtil.onUpdateLockTimerWhenScreenOff();
            } else if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                    && ("PCGM00".equalsIgnoreCase(Build.MODEL) || "PCGM10".equalsIgnoreCase(Build.MODEL))) {
                ReflectUtil.onUpdateLockTimerWhenScreenOff();
            }
            return;
        }

        // 当前界面状态显示的悬浮窗.悬浮窗不在仪表显示了，关闭。
        if (MediaProjectService.getInstance().getCurrentOverlayType() > 0 && MirrorImageChecker.getChecker().isCapturedContentVisible()) {
            FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
        }

        Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
        if (currentActivity instanceof HomeBaseActivity) {
            HomeBaseActivity homeBaseActivity = (HomeBaseActivity) currentActivity;
            // Every condition must hold: a Moto or easy-ride config, the home activity showing,
            // the projection connected and true mirror on; otherwise nothing is switched.
            if (Config.isMotoOrEasyRide() && homeBaseActivity.isShowing()
                    && MediaProjectService.getInstance().isProjectionConnected()
                    && MediaProjectService.getInstance().isTrueMirror()) {
                PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                if (pxcForCar.isConnecting()) {
                    if (pxcForCar.isCoverMode()) {
                        // For a DA product with no presentation showing, it switches the car to
                        // the background map and returns early, so the true-mirror flag below
                        // stays unchanged in that case.
                        if (pxcForCar.isDAProduct()) {
                            MirrorBasePresentation presentation = homeBaseActivity.getPresentation();
                            if (presentation == null || !presentation.isShowing()) {
                                // 切换回底图
                                pxcForCar.switchEc2Background("checkSwitch() ->>>");
                                ChangeOrientationHandle.setOrientation(ChangeOrientationHandle.STATE_HOME, homeBaseActivity);
                                return;
                            }
                        }
                        // Reached in cover mode for non-DA products, and for DA products whose
                        // presentation is showing.
                        MediaProjectService.getInstance().setTrueMirror(false);
                    } else if (pxcForCar.isNiProduct()) {
                        MediaProjectService.getInstance().setTrueMirror(false);
                        ActivityBridge.getImpl().onProjectionTypeChanged(ProjectionType.VIRTUAL_MAP);
                    }
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from each creating one.
     */
    public static AppStackChecker getInstance() {
        if (instance == null) {
            synchronized (AppStackChecker.class) {
                if (instance == null) {
                    instance = new AppStackChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Registering as a screen listener lets whenScreenOff and whenScreenUserPresent flip
     * screenOff, which the periodic handler reads.
     */
    private AppStackChecker() {
        ScreenBrightnessUtils.addScreenListener(this);
    }

    /**
     * Null until init() runs and again after destroy(); every caller checks for null before
     * posting.
     */
    private Handler handler;

    /**
     * Each call starts a new HandlerThread and replaces the handler, so handleMessage runs off the
     * main thread on that looper.
     */
    public void init() {
        HandlerThread appThread = new HandlerThread("AppStackChecker");
        appThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        appThread.start();
        handler = new AppStackCheckerHandler(this, appThread.getLooper());
    }

    public void destroy() {
        L.d(TAG, "destroy");
        ActivityStackManager.getInstance().removeActivityLifeListener(activityLifeListener);
        if (handler != null) {
            // Pending messages are dropped before the looper quits, so no check runs after
            // destroy; a later start() needs a new init() to loop again.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
            handler = null;
        }
    }

    public void start() {
        L.d(TAG, "start");
        ActivityStackManager.getInstance().addActivityLifeListener(activityLifeListener);
        if (handler != null) {
            // Clearing first leaves a single repeating chain: sending 1000 at t=0 runs a check and
            // reposts it for t=1000 ms, then t=2000 ms, and so on.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1000);
        }
    }

    public void stop() {
        L.d(TAG, "stop");
        ActivityStackManager.getInstance().removeActivityLifeListener(activityLifeListener);
        if (handler != null) {
            // Dropping the queued 1000 message ends the repeating chain; message 1001 then runs
            // checkSwitch2 one last time without reposting.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(1001);
        }
    }

    public static void removeRunnable() {
        L.d(TAG, "removeRunnable()");
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(delayCheckerRunnable);
    }

    public static void resetStartDelayCheck() {
        L.d(TAG, "resetStartDelayCheck() needStartDelayCheckerRunnable:" + needStartDelayChecker);
        // Restores the resume-time delayed check that stopStartDelayCheckOnce turned off.
        if (!needStartDelayChecker) {
            needStartDelayChecker = true;
        }
    }

    public static void stopStartDelayCheckOnce() {
        L.d(TAG, "stopStartDelayCheckOnce() needStartDelayCheckerRunnable:" + needStartDelayChecker);
        if (needStartDelayChecker) {
            needStartDelayChecker = false;
        }
    }

    @Override
    public void whenScreenOff() {
        this.screenOff = true;
    }

    @Override
    public void whenScreenUserPresent() {
        this.screenOff = false;
    }

    /**
     * WeakReferenceHandler keeps only a weak reference to the checker, so
     * mWeakReferenceInstance.get() may return null; the checks are then skipped, but the
     * CHECK_STATE_MS case still reposts itself.
     */
    static class AppStackCheckerHandler extends WeakReferenceHandler<AppStackChecker> {

        public AppStackCheckerHandler(AppStackChecker ref, Looper looper) {
            super(ref, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AppStackChecker checker = AppStackChecker.getInstance();

            // 处理锁屏的第一次消息
            if (null != checker && !checker.screenOff) {
                MediaProjectService.getInstance().sendCurrentStateToCar();
                checker.screenOff = false;
            }

            // 悬浮窗
            Application application = MainApplication.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
            // While floating mirror is supported and active but true mirror is off, the app's own
            // foreground state is sent to the car; SDK builds read it from the activity stack,
            // other builds from the base activity's foreground flag.
            if (pxcForCar.supportFloatingMirror() &&
                    (pxcForCar.isEcTrueMirror() || OpenMirrorAppBridge.getImpl().isFloatMirror()) &&
                    !MediaProjectService.getInstance().isTrueMirror()) {
                boolean app_started;
                if (Config.isSdk()) {
                    app_started = ActivityStackManager.getInstance().isAppStarted();
                } else {
                    app_started = IBaseActivityImpl.getInstance(application).isOnForeground();
                }
                MediaProjectService.getInstance().sendCurrentStateToCarBySelf(false, app_started, 0);
            }

            // state check
            AppStackChecker mgr = mWeakReferenceInstance.get();
            switch (msg.what) {
                case CHECK_STATE_MS:
                    // Removes any queued copy before reposting, so a 1000 message sent from
                    // elsewhere cannot start a second parallel chain.
                    removeMessages(CHECK_STATE_MS);
                    if (mgr != null) {
                        checkSwitch2(mgr);
                    }
                    sendEmptyMessageDelayed(CHECK_STATE_MS, CHECK_STATE_MS);
                    break;
                case 1001:
                    if (null != mgr) {
                        checkSwitch2(mgr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With usage permission already granted and no app activity started, this restarts the
     * periodic loop. Without the permission, and with notRequest false and no dialog showing, it
     * shows a dialog. Its enter button dismisses the dialog and opens the usage-access settings
     * screen for this package with request code 10002, after optionally waking the screen.
     */
    public void requestUsagePermission(boolean notRequest) {
        L.d(TAG, "requestUsagePermission");
        Context appContext = MainApplication.getInstance();
        if (CheckFrontAppUtils.hasUsagePermission(appContext)) {
            if (!ActivityStackManager.getInstance().isAppStarted()) { // 权限已开启
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(1000);
                }
            }
        } else {
            if (!notRequest && (permissionDialog == null || !permissionDialog.isShowing())) {
                RequestPermissionDialog.OnActionListener onActionListener = new RequestPermissionDialog.OnActionListener() {
                    @Override
                    public void onEnterClick(boolean operationAndLight) {
                        Activity activity = ActivityStackManager.getInstance().getTopActivity();
                        if (operationAndLight && activity instanceof BaseActivity) {
                            MToast.show(R.string.please_operation_phone);
                            ((BaseActivity) activity).lightScreenAndDarkLater();
                        }
                        // permissionDialog is read when the button is clicked, so it refers to the
                        // dialog created just below.
                        permissionDialog.dismiss();
                        if (activity != null) {
                            activity.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS").putExtra("packageName", activity.getPackageName()), 10002);
                        }
                    }
                };
                String title = appContext.getString(R.string.useage_perssion);
                permissionDialog = VirtualDialogFactory.createRequestPermissionDialog(title, onActionListener);
                if (permissionDialog != null) {
                    permissionDialog.show();
                }
            }
        }
    }

    /**
     * Clearing the flag makes the next handler message send the current state to the car again.
     */
    public void setFirstLockMessageSend() {
        this.screenOff = false;
    }

    private boolean startSpeechWakeUp() {
        return EngineManager.getSettings().isSpeechWakeup();
    }

    /**
     * Leaves true mirror only when all of these hold: it is not fixed, floating mirror is not both
     * supported and active, the app is started, and data is arriving. Configs that support front
     * mirror or only mirror keep it. DA products switch the car to the background instead of
     * clearing the flag.
     */
    private static class DelayCheckerRunnable implements Runnable {
        @Override
        public void run() {
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            boolean isFixTrueMirror = pxcForCar.isFixTrueMirror();
            boolean isDAProduct = pxcForCar.isDAProduct();
            boolean isAppStarted = ActivityStackManager.getInstance().isAppStarted();
            boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
            boolean isDataReceiving = MediaProjectService.isDataReceiving();
            boolean isFloatMirror = OpenMirrorAppBridge.getImpl().isFloatMirror();
            boolean supportFloatingMirror = pxcForCar.supportFloatingMirror();
            L.d(TAG, String.format("DelayCheckerRunnable run() " +
                            "isFixTureMirror:%s, isAppStarted:%s, " +
                            "isTrueMirror:%s, isDataReceiving:%s, " +
                            "isDAProduct:%s, " +
                            "supportFloatMirror:%s, isFloatMirror:%s",
                    isFixTrueMirror, isAppStarted,
                    isTrueMirror, isDataReceiving,
                    isDAProduct,
                    isFloatMirror, supportFloatingMirror));
            if (!isFixTrueMirror &&
                    (!supportFloatingMirror || !isFloatMirror) &&
                    isAppStarted && isTrueMirror && isDataReceiving) {
                if (Config.supportFrontMirror() || Config.isOnlySupportMirror()) {
                    L.w(TAG, "DelayCheckerRunnable: retain trueMirror!");
                } else {
                    L.w(TAG, "DelayCheckerRunnable: quit trueMirror!");
                    if (isDAProduct) {
                        pxcForCar.switchEc2Background("DAProduct type with DelayCheckerRunnable");
                    } else {
                        MediaProjectService.getInstance().setTrueMirror(false);
                    }
                }
            }
        }
    }
}
