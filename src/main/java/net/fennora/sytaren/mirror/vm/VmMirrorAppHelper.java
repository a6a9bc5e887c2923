/*
 * Keeps the list of apps that can run inside the twin-space VM, drives their queued install and
 * uninstall, downloads and launches, and reports the results to UI callbacks and to the car link.
 * Phone-side package broadcasts, whitelist updates and VM bridge callbacks all rebuild a shared
 * import list with calculateImportAppList2 and then the displayed vmAppList with
 * calculateVmAppList2. Install and uninstall requests go through FIFO queues whose head is sent to
 * the bridge, and bridge state reports remove it and start the next one. Launches pass through two
 * handler threads: the first throttles requests, and the second sends HOME, waits for the launcher
 * to resume and then starts the app. init must run before any launch method, because it creates
 * the handlers and the wait flag those methods use.
 */
package net.fennora.sytaren.mirror.vm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.bridge.VMBridge.AppInstallCallback;
import net.fennora.sytaren.bridge.VMBridge.InstallAppInfo;
import net.fennora.sytaren.bridge.VMBridge.OnRequestPermissionPageStatusCallback;
import net.fennora.sytaren.bridge.VMBridge.ProcessInfo;
import net.fennora.sytaren.bridge.VMBridge.VmAppDownloadListener;
import net.fennora.sytaren.bridge.VMBridge.VmMessageCallback;
import net.fennora.sytaren.bridge.VMBridge.VmProcessStatusCallback;
import net.fennora.sytaren.bridge.VMBridge.VmSwitchStatusCallback;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.api.VMRecordHttp;
import net.fennora.sytaren.common.utils.CheckAppTypeUtil;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.layer.DrivingCoverLayer;
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_INSTALL_RESULT;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DAShortcutManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

public class VmMirrorAppHelper {

    /**
     * Set to true only inside initAppList's whitelist callback, after the first vmAppList is
     * built, and set back to false by release. onReceiveChannel refuses to refresh while it is
     * false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Loaded from shared preferences in init. The first boot that queues default apps sets it and
     * saves it, and onDeleteComplete saves it as false, so the next boot imports the defaults
     * again.
     */
    private boolean hasImportDefaultApp = false;
    /**
     * Snapshot of the saved import flag, taken once in init. Later boots and deletes change
     * hasImportDefaultApp but never this value.
     */
    private boolean firstTimeImportDefaultApp = false;
    /**
     * Package seen most recently resuming in the VM. onAppResume moves the previous value into
     * lastFrontAppPkg before replacing it, and VM shutdown and delete reset both fields to empty.
     */
    private String currentFrontAppPkg = "";
    String lastFrontAppPkg = "";
    /** 需要自适应分辨率 **/
    private final List<String> resolutionAdjustApps = Arrays.asList("com.tencent.qqmusicpad", "com.tencent.qqmusic",
            "io.dushu.fandengreader", "com.tencent.wemeet.app", "com.luojilab.player");
    /** 不需要自适应分辨率 **/
    private final List<String> dontChangeResolutionApps = Arrays.asList("com.ximalaya.ting.android");
    /**
     * Plain flag with a getter and a setter. Nothing in this class reads it for its own decisions.
     */
    private boolean hasShowedVmUserApp = false;
    /**
     * Phone-installed apps that passed isFilterApp. initAppList builds it, and the package add and
     * remove broadcasts keep it current. Its entries supply version, state and size to the import
     * list.
     */
    private final CopyOnWriteArrayList<InstallAppInfo> localInstallAppList = new CopyOnWriteArrayList<>();
    /**
     * Copies of the list last handed to updateWhiteList by VmWhiteAppListHelper. Its order decides
     * which default apps onBootCompleted queues.
     */
    private final CopyOnWriteArrayList<InstallAppInfo> whiteAppList = new CopyOnWriteArrayList<>();
    /**
     * Intermediate list built by calculateImportAppList2. calculateVmAppList2 starts from these
     * same objects and writes install states into them.
     */
    private final CopyOnWriteArrayList<InstallAppInfo> importAppList = new CopyOnWriteArrayList<>();
    /**
     * The list callers see, through copies made by getVmAppList. Recalculation replaces it with a
     * new CopyOnWriteArrayList, while the install, uninstall and download callbacks change its
     * entries in place.
     */
    CopyOnWriteArrayList<InstallAppInfo> vmAppList = new CopyOnWriteArrayList<>();
    /**
     * Apps the VM reports as installed. getVmInstalledAppList fills it lazily from the bridge
     * while it is empty, install success adds to it and uninstall success removes from it.
     */
    private List<InstallAppInfo> vmInstalledAppList = new CopyOnWriteArrayList<>();
    /**
     * FIFO install queue that installApk keeps free of duplicates. Its head is the package being
     * installed: installNextApk2 only peeks at it, and the entry leaves the queue when the bridge
     * reports a finishing state, which starts the next one.
     */
    private final LinkedBlockingQueue<String> toInstallApkSet = new LinkedBlockingQueue<>();
    /**
     * Uninstall queue that works the same way: unInstallNextApk peeks at the head, and
     * onUnInstallAppState removes it once a finishing state arrives.
     */
    private final LinkedBlockingQueue<String> toUnInstallApkSet = new LinkedBlockingQueue<>();

    /**
     * Set when the bridge reports install state 1 and cleared when that install finishes.
     * calculateVmAppList2 shows this package as state 1, and onUnInstallAppState uses it to spot
     * an uninstall report that belongs to this install.
     */
    private String installingApkPkg = null;
    /**
     * Set on uninstall state 1 and cleared when the uninstall queue moves on. calculateVmAppList2
     * shows this package as state 3.
     */
    private String uninstallingApkPkg = null;
    /**
     * A plain ArrayList. dispatchToCallbacks iterates a copy of it on the main thread, so a
     * callback may unregister itself during dispatch.
     */
    private final List<VmAppListStatusCallback> appListStatusCallbacks = new ArrayList<>();
    private final List<AppInstallCallback> appInstallCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Entries are removed when a process stops and in killApp, and the map is cleared on boot,
     * shutdown and delete. init replaces the map with a new one.
     */
    HashMap<String, Long> processStartTimes = new HashMap<>();
    /**
     * Only events for an app's main process, where processName equals packageName, are handled. A
     * stop of "com.example:push" is ignored, while a stop of "com.example" is forwarded. Each
     * start or stop also re-evaluates the audio source on a pool thread.
     */
    private VmProcessStatusCallback vmProcessStatusCallback = new VmProcessStatusCallback() {
        @Override
        public void onProcessStart(ProcessInfo info) {
            if (info.packageName.equals(info.processName)) {
                L.w(TAG, "onProcessStart: " + info.packageName);
                notifyAudioSourceChange("onProcessStart: " + info.packageName);
                if (processStatusCallback != null) {
                    processStatusCallback.onProcessStart(info.packageName);
                }
            }
        }

        @Override
        public void onProcessStop(ProcessInfo info) {
            if (info.packageName.equals(info.processName)) {
                L.e(TAG, "onProcessStop: " + info.packageName);
                if (processStatusCallback != null) {
                    processStatusCallback.onProcessStop(info.packageName);
                }
                processStartTimes.remove(info.packageName);
                ReflectUtil.onVmAppStoped(info.packageName);
                notifyAudioSourceChange("onProcessStop: " + info.packageName);
            }
        }
    };

    /**
     * Only a positive status for a non-empty package that is found in vmAppList reaches the car,
     * as a page status carrying that app's ecpAppPage and type. Anything else is logged and
     * dropped.
     */
    private OnRequestPermissionPageStatusCallback permissionPageStatusCallback = new OnRequestPermissionPageStatusCallback() {
        @Override
        public void onRequestPermissionPageStatus(String packageName, int status) {
            L.d(TAG, "onRequestPermissionPageStatus() packageName:" + packageName + ", status:" + status);
            if (status > 0 && packageName != null && packageName.length() > 0) {
                InstallAppInfo installAppInfo = getInstallAppInfoByPackageName(packageName);
                if (installAppInfo != null) {
                    sendPageStatus(installAppInfo.ecpAppPage, status, installAppInfo.type);
                }
            }
        }
    };

    /**
     * Builds a page-status command for one app page and passes it to addSendCmdIfConnected on the
     * car link.
     */
    private void sendPageStatus(int page, int status, int type) {
        L.d(TAG, "sendPageStatus: page=" + page);
        Application application = MainApplication.getInstance();
        PXCForCar pxcForCar = PXCService.getInstance(application).getPXCForCar();
        ECP_P2C_PAGE_STATUS param = new ECP_P2C_PAGE_STATUS(application);
        param.setPageStatus(page, status, type);
        pxcForCar.addSendCmdIfConnected(param);
    }

    /**
     * Runs on every VM switch and resends the page list, except on the link channels for which
     * needHandleViewPlaceHolder returns true.
     */
    private final VmSwitchStatusCallback vmSwitchStatusCallback = () -> {
        L.d(TAG, "VmSwitchStatusCallback: sendPageList:");
        if (!needHandleViewPlaceHolder()) {
            DisplayService.sendPageList(MainApplication.getInstance());
        }
    };

    /**
     * Orders two packages by the install time that onInstallAppState stores in
     * "sp_install_app_list", earliest first. A null name, or a package with no stored time, sorts
     * after one that has a time. Example: a stored 1000 and b stored 2000 gives -1, so a comes
     * first, and if a has no time the result is 1. Stored values that are not Long compare as
     * equal.
     */
    public static int getComparatorResult(String pkgName1, String pkgName2) {
        if (pkgName1 == null) {
            return pkgName2 == null ? 0 : 1;
        } else if (pkgName2 == null) {
            return -1;
        } else {
            SharedPreferences installAppListSharedPreferences = MainApplication.getInstance().getSharedPreferences("sp_install_app_list", Context.MODE_PRIVATE);
            Map<String, ?> all = installAppListSharedPreferences.getAll();
            Object value1 = all.get(pkgName1);
            Object value2 = all.get(pkgName2);
            if (value1 == null) {
                // When both values are missing the two packages are treated as equal.
                return value2 == null ? 0 : 1;
            }
            if (value2 == null) {
                return -1;
            }
            L.d(TAG, "getComparatorResult->" + pkgName1 + ":" + value1 + ", " + pkgName2 + ":" + value2);
            if (value1 instanceof Long && value2 instanceof Long) {
                return (long) value1 > (long) value2 ? 1 : ((long) value1 == (long) value2 ? 0 : -1);
            }
        }
        return 0;
    }

    /**
     * Package whose first import, not an update, is in progress. diffInstallAndUpdate maintains it
     * and appInstallingIsUpdating reads it. Shutdown and delete reset it to empty.
     */
    private String appImportingPkg = "";

    /**
     * The file name comes from appName, not from the package name, under the app data directory's
     * "apks" folder. Every download method rebuilds this path to look up the task, so the result
     * must stay the same for a given app.
     */
    private String getAppDownloadSavePath(InstallAppInfo info) {
        File apksDir = new File(MainApplication.getInstance().getApplicationInfo().dataDir, "/apks/" + info.appName + ".apk");
        L.d(TAG, "getAppDownloadSavePath: " + apksDir.getAbsolutePath() + ">>>文件" + (apksDir.exists() ? "存在" : "不存在"));
        return apksDir.getAbsolutePath();
    }

    /**
     * Returns a new list of new InstallAppInfo objects, so assigning fields such as vmInstallState
     * or type on the result leaves the source entries as they were.
     */
    private List<InstallAppInfo> copyAppInfoList(List<InstallAppInfo> from) {
        ArrayList<InstallAppInfo> copy = new ArrayList<>();
        for (InstallAppInfo installAppInfo : from) {
            copy.add(new InstallAppInfo(installAppInfo));
        }
        return copy;
    }

    /**
     * Tells a first import apart from an update. A finishing state 0, 2, 4 or 5 for the marked
     * package clears the marker. On state 1 the marker is set to the package when the VM has no
     * install path for it, or when the marker already names it; otherwise it ends up empty.
     * Example: an older version already in the VM enters state 1 with no marker, the path is
     * non-empty, the marker stays empty, and appInstallingIsUpdating returns true.
     */
    private void diffInstallAndUpdate(InstallAppInfo appInfo, String from) {
        L.d(TAG, "diffInstallAndUpdate: from=" + from + ", mAppImportingPkg=" + appImportingPkg + " ," + appInfo);
        if (TextUtils.equals(appImportingPkg, appInfo.packageName) && (0 == appInfo.vmInstallState
                || 5 == appInfo.vmInstallState || 2 == appInfo.vmInstallState
                || 4 == appInfo.vmInstallState)) {
            appImportingPkg = "";
        } else if (1 == appInfo.vmInstallState) {
            if (!TextUtils.equals(appImportingPkg, appInfo.packageName)) {
                appImportingPkg = "";
            }
            if (TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfo.packageName)) || TextUtils.equals(appImportingPkg, appInfo.packageName)) {
                appImportingPkg = appInfo.packageName;
            }
        }
        L.d(TAG, "diffInstallAndUpdate: end mAppImportingPkg=" + appImportingPkg);
    }

    /**
     * Receives launch requests from launchApp one at a time on handlerThread1. Each start
     * schedules MSG_TASK_DONE one second later, and that message lowers toLaunchQueueCount, so the
     * count stays above zero for about a second after every launch.
     */
    @SuppressLint("HandlerLeak")
    private class ThreadHandler1 extends Handler {
        public ThreadHandler1(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            L.d(TAG, "ThreadHandler1 handleMessage: " + msg.what + " " + msg.obj);
            switch (msg.what) {
                case MSG_START_APP:
                    // MSG_TASK_DONE is scheduled before the launch, so the counter is released
                    // even when launchAppInner returns early because the VM is not running.
                    sendEmptyMessageDelayed(MSG_TASK_DONE, 1000);
                    launchAppInner((String) msg.obj);
                    break;
                case MSG_START_LAUNCHER:
                    sendEmptyMessageDelayed(MSG_TASK_DONE, 1000);
                    launchAppInner("com.android.launcher3");
                    break;
                case MSG_TASK_DONE:
                    toLaunchQueueCount.addAndGet(-1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on handlerThread2 and performs the VM actions. MSG_KILL_LAUNCHER force-stops the
     * launcher and sends HOME, and MSG_START_APP shows loading UI and launches the pending
     * package. MSG_KILL_LAUNCHER has the same value as MSG_START_LAUNCHER, but each is only sent
     * to its own handler.
     */
    @SuppressLint("HandlerLeak")
    private class ThreadHandler2 extends Handler {
        public ThreadHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.d(TAG, "ThreadHandler2 handleMessage: msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_KILL_LAUNCHER:
                    killApp("com.android.launcher3");
                    VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_HOME);
                    break;
                case MSG_START_APP:
                    // Cancels the launcher kill that launchLauncher2 scheduled. Clearing the wait
                    // flag stops onAppResume from posting a second start for the same package.
                    handler2.removeMessages(MSG_KILL_LAUNCHER);
                    setWaitingLauncherOnResume(false, "MSG_START_APP");
                    String toStartPkg = (String) msg.obj;
                    // Layer changes must happen on the main thread. Loading is shown on the VM
                    // layer when it is on top, or when only the driving cover lies over it;
                    // otherwise topClick brings the VM forward for this package.
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        Layer topLayer = LayerManager.get().getTopExcludeSpeech();
                        boolean isVmFoucs = topLayer instanceof VirtualMachineLayer;
                        L.d(TAG, "MSG_START_APP: isVmFront=" + isVmFoucs + " ,topLayer=" + topLayer);
                        if (isVmFoucs) {
                            ((VirtualMachineLayer) topLayer).setAppStartLoading(toStartPkg);
                        } else {
                            Layer vmLayer = LayerManager.get().findLayerByTag("VirtualMachineLayer");
                            if (topLayer instanceof DrivingCoverLayer && vmLayer != null) {
                                L.d(TAG, "MSG_START_APP: layerVm showed, DrivingCoverLayer showed");
                                ((VirtualMachineLayer) vmLayer).setAppStartLoading(toStartPkg);
                            } else {
                                VirtualMachineLayer.topClick(toStartPkg);
                            }
                        }
                    });
                    String vmFrontAppPkg = VMBridge.getImpl().getForegroundPackageName();
                    L.d(TAG, "MSG_START_APP: vmFrontAppPkg=" + vmFrontAppPkg + " ,toLaunchPkg=" + toStartPkg);
                    // The bridge launch is skipped when the package is already in front, so it is
                    // not started a second time.
                    if (!TextUtils.equals(vmFrontAppPkg,toStartPkg)){
                        VMBridge.getImpl().launchApp(toStartPkg);
                    }
                    break;
            }
        }
    }

    /**
     * Listens for VM lifecycle events from VmFlowManager. It is registered in init and removed in
     * release.
     */
    private final VmMessageCallback vmMessageCallback = new VmMessageCallback() {
        @Override
        public String TAG() {
            return VmMirrorAppHelper.TAG;
        }

        @Override
        public void onAppResume(String packageName) {
            super.onAppResume(packageName);
            // The launcher resuming is the signal launchAppInner waits for. The pending kill is
            // dropped, and if a launch is waiting, MSG_START_APP is posted at once in place of the
            // 3-second fallback.
            if (VMBridge.getImpl().isLauncherForeground()) {
                handler2.removeMessages(MSG_KILL_LAUNCHER);
                if (waitingLauncherOnResume.get()) {
                    setWaitingLauncherOnResume(false, "onAppResume");
                    handler2.removeMessages(MSG_START_APP);
                    Message message = new Message();
                    message.what = MSG_START_APP;
                    message.obj = toLaunchPackageName;
                    handler2.sendMessage(message);
                }
            }
            List<String> runningAppOrderList = VMBridge.getImpl().getRunningAppOrderList();
            // A resume counts as a front change only for a package in the running-order list, or
            // for the launcher, and only when it differs from the current front. Each real switch
            // to a non-launcher app is uploaded once.
            if (!TextUtils.equals(currentFrontAppPkg, packageName) && (runningAppOrderList.contains(packageName) || TextUtils.equals(packageName, "com.android.launcher3"))) {
                lastFrontAppPkg = currentFrontAppPkg;
                currentFrontAppPkg = packageName;
                L.d(TAG, "onAppResume: mLastFrontAppPkg=" + lastFrontAppPkg + " ,mCurrentFrontAppPkg=" + currentFrontAppPkg);
                killAppPolicy(currentFrontAppPkg, "onAppResume");
                if (!TextUtils.equals(packageName, "com.android.launcher3")) {
                    uploadVmAppRecord(packageName);
                }
            }
        }

        @Override
        public void onBootCompleted() {
            super.onBootCompleted();
            processStartTimes.clear();
            // Runs on a pool thread, so the 2-second sleep does not block the caller. The list is
            // rebuilt and power-on is announced first; after the pause, either the default apps
            // are queued or outdated apps are queued for update.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeImmediately(() -> {
                vmAppList = new CopyOnWriteArrayList(calculateVmAppList2("onBootCompleted"));
                dispatchToCallbacks(appListStatusCallbacks, callback -> callback.onVmPowerOn(getVmAppList()));
                DisplayService.sendPageListWithSubThread(MainApplication.getInstance());
                needAutoImportAppFromHost();
                L.d(TAG, "onBootCompleted() needAutoImportAppFromHost=false");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                L.d(TAG, "onBootCompleted() mHasImportDefaultApp:" + hasImportDefaultApp);
                boolean hasUpdateTask = false;
                // first start the vmrom, auto install the default app.
                if (!hasImportDefaultApp) {
                    // The flag is saved before anything is queued, so a restart partway through
                    // the import does not queue the defaults a second time.
                    hasImportDefaultApp = true;
                    firstImportingApp = true;
                    SpUtil.put(MainApplication.getInstance(), SP_NAME_HAS_IMPORT_DEFAULT_APPS, hasImportDefaultApp);
                    int importCount = 0;
                    L.d_tolong(TAG, "onBootCompleted: mHasImportDefaultApp mWhiteAppList size:" + whiteAppList.size() + "\n" + whiteAppList);
                    int defaultImportAppMaxNum = Config.getDefaultImportAppMaxNum();
                    // Whitelist order decides which defaults are queued. Apps not installed on the
                    // phone are skipped without counting. Example: with a maximum of 3 and a
                    // whitelist A, B, C, D, E where B is not on the phone, A, C and D are queued.
                    for (InstallAppInfo app : whiteAppList) {
                        if (!localInstallAppList.contains(app)) {
                            continue;
                        }
                        if (importCount >= defaultImportAppMaxNum) {
                            break;
                        }
                        importCount++;
                        L.d(TAG, "first start app, auto import: " + app);
                        installApk(app.packageName);
                    }
                    L.d(TAG, "onBootCompleted: defaultImportAppMaxNum=" + defaultImportAppMaxNum + " ,importCount=" + importCount);
                } else { //检测APP更新
                    // State 4 is what calculateVmAppList2 gives an app whose import versionCode is
                    // higher than the VM's. Each such app is queued for reinstall.
                    for (InstallAppInfo app : getVmAppList()) {
                        if (4 == app.vmInstallState) {
                            L.d(TAG, "onBootCompleted: update: " + app);
                            installApk(app.packageName);
                            hasUpdateTask = true;
                        }
                    }
                    L.d(TAG, "onBootCompleted: hasUpdateTask: " + hasUpdateTask);
                }
            });
        }

        @Override
        public void onDeleteComplete() {
            super.onDeleteComplete();
            hasImportDefaultApp = false;
            SpUtil.put(MainApplication.getInstance(), SP_NAME_HAS_IMPORT_DEFAULT_APPS, hasImportDefaultApp);
            appImportingPkg = "";
            lastFrontAppPkg = "";
            currentFrontAppPkg = "";
            processStartTimes.clear();
            toLaunchQueueCount.set(0);
            lastLaunchIsLauncher.set(false);
            // removeCallbacksAndMessages(null) also drops the pending MSG_TASK_DONE messages that
            // would have lowered the counter, which is why toLaunchQueueCount is set to zero by
            // hand just above.
            handler1.removeCallbacksAndMessages(null);
            vmAppList.clear();
            vmInstalledAppList.clear();
            toInstallApkSet.clear();
            toUnInstallApkSet.clear();
            calculateImportAppList2();
            vmAppList = new CopyOnWriteArrayList(importAppList);
            DAShortcutManager.preload(MainApplication.getInstance());
            dispatchToCallbacks(appListStatusCallbacks, callback -> callback.onVmListInited(getVmAppList()));
        }

        @Override
        public void onVmShutDown() {
            super.onVmShutDown();
            appImportingPkg = "";
            lastFrontAppPkg = "";
            currentFrontAppPkg = "";
            processStartTimes.clear();
            toLaunchQueueCount.set(0);
            lastLaunchIsLauncher.set(false);
            handler1.removeCallbacksAndMessages(null);
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                    @Override
                    public void callback(VmAppListStatusCallback callback) {
                        callback.onVmPowerOff(getVmAppList());
                    }
                });
                DisplayService.sendPageList(MainApplication.getInstance());
            });
        }
    };
    /**
     * The only gate on changeAudioSource. While it is false, audio-source changes are logged and
     * not sent.
     */
    boolean isOnlyNaviRunning = false;
    /**
     * Packages that isFilterApp rejects before any PackageManager lookup.
     */
    private final List<String> disableApps = Arrays.asList("com.miui.virtualsim", "mark.via");
    /**
     * Handles phone-side install and remove broadcasts. It is registered in init and unregistered
     * in release.
     */
    private final InstallPackageAction installPackageAction = new InstallPackageAction() {
        @Override
        public int getInstallActionOrder() {
            return 2;
        }

        @Override
        public void onPackageAdd(AppInfo appInfo) {
            // launcherApps is refreshed before the filter runs, because isFilterApp compares
            // against it. A package already in localInstallAppList is not added twice, but the
            // lists are still recalculated.
            if (!isFilterApp(appInfo)) {
                getHomeApps(MainApplication.getInstance());
                InstallAppInfo installAppInfo = new InstallAppInfo(appInfo.getName(), appInfo.getPackage_name(), appInfo.getVersionCode(),
                        appInfo.getVersionName(), 0, "", "", "", 16512,
                        getPackageSizeForPhone(appInfo.getPackage_name()), 0);
                L.d(TAG, "onPackageAdd: " + installAppInfo);
                int index = -1;
                for (int i = 0; i < localInstallAppList.size(); i++) {
                    if (localInstallAppList.get(i).packageName.equals(appInfo.getPackage_name())) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    localInstallAppList.add(installAppInfo);
                }
                DAShortcutManager.removeIcon(installAppInfo.ecpAppPage);
                calculateImportAppList2();
                vmAppList = new CopyOnWriteArrayList<>(calculateVmAppList2("onPackageAdd"));
                // Only while the VM runs: a state-4 entry is queued for update, and a state-0
                // entry is announced again to the list listeners.
                if (VMBridge.getImpl().isRunning()) {
                    for (InstallAppInfo appInfo1: vmAppList) {
                        if (appInfo1.packageName.equals(appInfo.getPackage_name())) {
                            if (4 == appInfo1.vmInstallState) { //首先更新
                                installApk(appInfo1.packageName);
                            } else if (0 == appInfo1.vmInstallState) {
                                dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                                    @Override
                                    public void callback(VmAppListStatusCallback callback) {
                                        callback.onUnInstallAppStatusChanged(getVmAppList(), new InstallAppInfo(appInfo1), 2);
                                    }
                                });
                                boolean needAutoImportAppFromHost = needAutoImportAppFromHost();
                                L.d(TAG, "onPackageAdd: needAutoImportAppFromHost=" + needAutoImportAppFromHost);
                            }
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onPackageRemove(AppInfo appInfo) {
            L.d(TAG, "onPackageRemove() appInfo:" + appInfo);
            int index = -1;
            for (int i = 0; i < localInstallAppList.size(); i++) {
                if (localInstallAppList.get(i).packageName.equals(appInfo.getPackage_name())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                localInstallAppList.remove(index);
            }
            if (toInstallApkSet.remove(appInfo.getPackage_name())) {
                if (installingApkPkg != null && TextUtils.equals(installingApkPkg, appInfo.getPackage_name())) {
                    installNextApk2();
                }
            }
            InstallAppInfo uninstallAppInfo = null;
            for (InstallAppInfo installAppInfo : importAppList) {
                if (installAppInfo.packageName.equals(appInfo.getPackage_name())) {
                    uninstallAppInfo = installAppInfo;
                    uninstallAppInfo.vmInstallState = 5;
                    break;
                }
            }
            L.d(TAG, "onPackageRemove() uninstallAppInfo:" + uninstallAppInfo);
            if (uninstallAppInfo == null) {
                return;
            }
            calculateImportAppList2();
            vmAppList = new CopyOnWriteArrayList<>(calculateVmAppList2("onPackageRemove"));
            // When the VM still has the app installed, no uninstall change is announced.
            for (InstallAppInfo installAppInfo : vmInstalledAppList) {
                if (uninstallAppInfo.packageName.equals(installAppInfo.packageName)) {
                    L.d(TAG, "The install app is already in the install state for vm , packageName : " + uninstallAppInfo.packageName);
                    return;
                }
            }
            if (uninstallAppInfo.vmInstallState != 5) {
                return;
            }
            L.d(TAG, "onPackageRemove: dispatchCallback");
            InstallAppInfo finalUninstallAppInfo = uninstallAppInfo;
            dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                @Override
                public void callback(VmAppListStatusCallback callback) {
                    callback.onUnInstallAppStatusChanged(getVmAppList(), new InstallAppInfo(finalUninstallAppInfo), 2);
                }
            });
        }
    };
    /**
     * Receives install and uninstall progress from the bridge. It moves the matching vmAppList
     * entry to its new state, tells both kinds of listener, and advances the queues.
     */
    private final AppInstallCallback appInstallCallback = new AppInstallCallback() {
        @Override
        public String TAG() {
            return VmMirrorAppHelper.TAG;
        }

        @Override
        public void onInstallAppState(String packageName, int state) {
            super.onInstallAppState(packageName, state);
            // Any state report for the last entry of vmAppList ends the first-import phase that
            // onBootCompleted started.
            if (vmAppList != null
                    && vmAppList.size() > 0
                    && vmAppList.get(vmAppList.size() - 1) != null
                    && TextUtils.equals(vmAppList.get(vmAppList.size() - 1).packageName, packageName)) {
                firstImportingApp = false;
            }
            for (InstallAppInfo appInfo : vmAppList) {
                if (appInfo.packageName.equals(packageName)) {
                    DAShortcutManager.removeIcon(appInfo.ecpAppPage);
                    // State 3 moves the entry to 5, or to 0 for an entry with the local-download
                    // type bit. State 1 marks the install as running, and state 2 is handled as
                    // success below.
                    if (3 == state) {
                        if (!isApkTypeLocalDownload(appInfo)) {
                            appInfo.vmInstallState = 5;
                        } else {
                            appInfo.vmInstallState = 0;
                        }
                    } else if (1 == state) {
                        installingApkPkg = packageName;
                        appInfo.vmInstallState = 1;
                    } else if (2 == state) {
                        appInfo.vmInstallState = 2;
                        //update appinfo.size
                        String localApkSavePath = VMBridge.getImpl().getInstalledAppPath(packageName);
                        long size = 0;
                        if (localApkSavePath != null && localApkSavePath.length() > 0) {
                            try {
                                PackageManager pm = MainApplication.getInstance().getPackageManager();
                                PackageInfo localPackageInfo = pm.getPackageArchiveInfo(localApkSavePath, PackageManager.GET_ACTIVITIES);
                                if (localPackageInfo != null) {
                                    ApplicationInfo app_info = localPackageInfo.applicationInfo;
                                    app_info.sourceDir = localApkSavePath;
                                    app_info.publicSourceDir = localApkSavePath;
                                    size = new File(localApkSavePath).length();
                                }
                            } catch (Exception e) {
                                L.e(TAG, e);
                            }
                        }
                        appInfo.size = size;
                        String localInstallAppSp = "sp_install_app_list";
                        Context context = MainApplication.getInstance();
                        SharedPreferences installAppListSharedPreferences = context.getSharedPreferences(localInstallAppSp, Context.MODE_PRIVATE);
                        // Saves the install time that getComparatorResult sorts by;
                        // onUnInstallAppState removes it again.
                        installAppListSharedPreferences.edit().putLong(packageName, System.currentTimeMillis()).commit();
                        vmInstalledAppList.add(new InstallAppInfo(appInfo));
                        // After a successful install the APK saved by the download is deleted on a
                        // pool thread, so the file operation stays off this callback.
                        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(appInfo.localApkPath)) {
                                    File file = new File(appInfo.localApkPath);
                                    if (file.exists()) {
                                        boolean delete = file.delete();
                                        L.d(TAG, "onInstallAppState: " + appInfo.localApkPath + " install success, delete-> " + delete);
                                    }
                                }
                            }
                        });
                        if (ChannelUtil.isYF08Channel()) {
                            DisplayService.sendPageList(MainApplication.getInstance());
                        }
                    } else if (VMBridge.getImpl().isRunning()||!VmFlowManager.getInstance().isRomInstalled()) {
                        appInfo.vmInstallState = 0;
                    }
                    L.d(TAG, "onInstallAppState() appInfo:" + appInfo);
                    diffInstallAndUpdate(appInfo, "onInstallAppState");
                    dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                        @Override
                        public void callback(VmAppListStatusCallback callback) {
                            callback.onInstallAppStatusChanged(getVmAppList(), new InstallAppInfo(appInfo), state);
                        }
                    });
                    dispatchToCallbacks(appInstallCallbacks, new Dispatcher<AppInstallCallback>() {
                        @Override
                        public void callback(AppInstallCallback object) {
                            object.onInstallAppState(packageName, state);
                        }
                    });

                    // States 2, 5 and 0 finish this package's turn: it leaves the queue and the
                    // next queued install starts. Any other state leaves the queue waiting.
                    if (appInfo.vmInstallState == 2
                            || appInfo.vmInstallState == 5
                            || appInfo.vmInstallState == 0) {
                        toInstallApkSet.remove(packageName);
                        installingApkPkg = null;
                        toInstallApkSet.remove(packageName);
                        installNextApk2();
                    }
                    break;
                }
            }
        }

        // Handles each uninstall report: the matching entry moves to state 3, 5, 0 or 2, both
        // kinds of listener are told, and the uninstall queue moves on once the state is a
        // finishing one.
        @Override
        public void onUnInstallAppState(String packageName, int state) {
            super.onUnInstallAppState(packageName, state);
            ReflectUtil.onUnInstallAppState(packageName, state);
            InstallAppInfo unInstallAppInfo = null;
            for (InstallAppInfo appInfo : vmAppList) {
                if (appInfo.packageName.equals(packageName)) {
                    unInstallAppInfo = appInfo;
                    if (1 == state) {
                        uninstallingApkPkg = packageName;
                        unInstallAppInfo.vmInstallState = 3;
                        if (ChannelUtil.isYF08Channel()) {
                            DisplayService.sendPageList(MainApplication.getInstance());
                        }
                    } else if (2 == state) {
                        String localApkSavePath = VMBridge.getImpl().getInstalledAppPath(packageName);
                        if (!TextUtils.isEmpty(localApkSavePath)) {
                            // When the VM still has an install path and this package is the one
                            // being installed, the report belongs to that install. The method
                            // returns before the entry, the listeners or the uninstall queue are
                            // touched.
                            if (TextUtils.equals(installingApkPkg, packageName)) { //is updating
                                L.d(TAG, "onUnInstallAppState: isUpdating, not show uninstall state."
                                        + " mInstallingApk=" + installingApkPkg + " ,packageName=" + packageName + " ,path=" + localApkSavePath);
                                return;
                            }
                        }
                        // An app with the 0x2000 type bit, or one no longer on the phone, becomes
                        // state 5 and leaves vmAppList unless the list comes only from the
                        // whitelist. A phone app goes back to 0 so it can be imported again.
                        if ((unInstallAppInfo.type & 0x2000) == 0x2000
                                || !localInstallAppList.contains(unInstallAppInfo)) {
                            unInstallAppInfo.vmInstallState = 5;
                            if (!vmAppListOnlyFromWhiteList()) {
                                vmAppList.remove(unInstallAppInfo);
                            }
                        } else {
                            unInstallAppInfo.vmInstallState = 0;
                        }
                        String localInstallAppSp = "sp_install_app_list";
                        Context context = MainApplication.getInstance();
                        SharedPreferences installAppListSharedPreferences = context.getSharedPreferences(localInstallAppSp, Context.MODE_PRIVATE);
                        installAppListSharedPreferences.edit().remove(unInstallAppInfo.packageName).commit();
                        vmInstalledAppList.remove(unInstallAppInfo);
                        if (ChannelUtil.isYF08Channel()) {
                            DisplayService.sendPageList(MainApplication.getInstance());
                        }
                    } else if (VMBridge.getImpl().isRunning()) {
                        unInstallAppInfo.vmInstallState = 2;
                    }
                    L.d(TAG, "onUnInstallAppState() appInfo:" + unInstallAppInfo);
                    diffInstallAndUpdate(unInstallAppInfo, "onUnInstallAppState");
                    InstallAppInfo finalUnInstallAppInfo = unInstallAppInfo;
                    dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                        @Override
                        public void callback(VmAppListStatusCallback callback) {
                            callback.onUnInstallAppStatusChanged(getVmAppList(), new InstallAppInfo(finalUnInstallAppInfo), state);
                        }
                    });
                    dispatchToCallbacks(appInstallCallbacks, new Dispatcher<AppInstallCallback>() {
                        @Override
                        public void callback(AppInstallCallback object) {
                            object.onUnInstallAppState(packageName, state);
                        }
                    });
                    break;
                }
            }
            // The queue moves on when the entry reached 2, 0 or 5, and also when the package was
            // not found in vmAppList at all.
            if (unInstallAppInfo != null) {
                if (unInstallAppInfo.vmInstallState != 2
                        && unInstallAppInfo.vmInstallState != 0
                        && unInstallAppInfo.vmInstallState != 5) {
                    return;
                }
            }
            uninstallingApkPkg = null;
            L.d(TAG, "onUnInstallAppState() remove " + packageName + " ret:" + toUnInstallApkSet.remove(packageName));
            unInstallNextApk();
        }
    };
    /**
     * External listeners that receive each download event after appDownloadListener has copied the
     * state into vmAppList.
     */
    private List<VmAppDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    /**
     * Mirrors download progress into the vmAppList entry that equals the reported one, then
     * forwards the event: progress gives state 8 and pause gives state 9.
     */
    VmAppDownloadListener appDownloadListener = new VmAppDownloadListener() {
        @Override
        public void onAppDownloadBegin(InstallAppInfo appInfo) {
            for (VmAppDownloadListener listener : downloadListeners) {
                listener.onAppDownloadBegin(appInfo);
            }
        }

        @Override
        public void onAppDownloadPaused(InstallAppInfo appInfo, int progress) {
            appInfo.vmInstallState = 9;
            appInfo.progress = progress;
            for (InstallAppInfo app : vmAppList) {
                if (app.equals(appInfo)) {
                    app.vmInstallState = appInfo.vmInstallState;
                    app.progress = appInfo.progress;
                    break;
                }
            }
            for (VmAppDownloadListener listener : downloadListeners) {
                listener.onAppDownloadPaused(appInfo, progress);
            }
        }

        @Override
        public void onAppDownloadProgress(InstallAppInfo appInfo, int progress) {
            appInfo.vmInstallState = 8;
            appInfo.progress = progress;
            for (InstallAppInfo app : vmAppList) {
                if (app.equals(appInfo)) {
                    app.vmInstallState = appInfo.vmInstallState;
                    app.progress = appInfo.progress;
                    break;
                }
            }
            for (VmAppDownloadListener listener : downloadListeners) {
                listener.onAppDownloadProgress(appInfo, progress);
            }
        }

        @Override
        public void onAppDownloadSuccess(InstallAppInfo appInfo) {
            for (InstallAppInfo app : vmAppList) {
                if (app.equals(appInfo)) {
                    app.localApkPath = appInfo.localApkPath;
                    L.d(TAG, "onAppDownloadSuccess: " + app);
                    break;
                }
            }
            for (VmAppDownloadListener listener : downloadListeners) {
                listener.onAppDownloadSuccess(appInfo);
            }
            // A finished download goes into the same install queue as the other installs.
            installApk(appInfo.packageName);
        }

        @Override
        public void onAppDownloadError(InstallAppInfo appInfo, Throwable e) {
            // Example: a download that fails at 40 percent becomes 9, so it shows as resumable,
            // while one that fails at 0 becomes 5.
            appInfo.vmInstallState = appInfo.progress > 0 ? 9 : 5;
            for (InstallAppInfo app : vmAppList) {
                if (app.equals(appInfo)) {
                    app.vmInstallState = appInfo.vmInstallState;
                    break;
                }
            }
            for (VmAppDownloadListener listener : downloadListeners) {
                listener.onAppDownloadError(appInfo, e);
            }
        }
    };

    /**
     * Private: the only instance is held by VmMirrorAppHelperHolder. The logged lists are final
     * fields initialised before this body runs.
     */
    private VmMirrorAppHelper() {
        L.d(TAG, "mNaviTypeAppList=" + Arrays.toString(naviAppList.toArray()));
        L.d(TAG, "mMusicTypeAppList=" + Arrays.toString(musicAppList.toArray()));
    }

    /**
     * Holder-class idiom: the instance is created when getInstance is first called, and the JVM's
     * class initialisation guards it across threads.
     */
    private static class VmMirrorAppHelperHolder {
        private static final VmMirrorAppHelper instance = new VmMirrorAppHelper();
    }

    private final List<String> naviAppList = Arrays.asList("com.google.android.apps.maps", "com.ovital.ovitalMap",
            "com.hema.wxdtdh", "com.momorufeng.jiejing", "com.tencent.map", "com.baidu.BaiduMap", "com.baidu.naviauto",
            "com.autonavi.minimap", "com.autonavi.amapauto", "cld.navi.mainframe");
    private final List<String> musicAppList = Arrays.asList("com.spotify.music", "com.tencent.qqmusic",
            "com.tencent.qqmusiccar", "com.tencent.qqmusicpad", "com.tencent.qqmusiclite", "com.ximalaya.ting.android",
            "com.ximalaya.ting.android.car", "cn.kuwo.player", "cn.kuwo.kwmusichd", "com.kugou.android",
            "com.kugou.android.auto", "com.netease.cloudmusic", "cmccwm.mobilemusic", "com.ubestkid.beilehu.android");
    /**
     * Count of launches still settling. launchApp raises it for every accepted request and
     * ThreadHandler1 lowers it one second after each start.
     */
    private AtomicInteger toLaunchQueueCount = new AtomicInteger(0);
    /**
     * Tells whether the latest accepted launch was the launcher. While the count is above zero,
     * app launches are ignored only when this is false.
     */
    private AtomicBoolean lastLaunchIsLauncher = new AtomicBoolean(false);
    private static final String TAG = "VmMirrorAppHelper";
    public static final String SP_NAME_HAS_IMPORT_DEFAULT_APPS = "sp_has_import_default_app";//记录 是否已自动导入过默认应用

    private static final int MSG_START_APP = 1;
    private static final int MSG_START_LAUNCHER = 2;
    /**
     * Same value as MSG_START_LAUNCHER. It is only sent to handler2, which has no launcher-start
     * case.
     */
    private static final int MSG_KILL_LAUNCHER = 2;
    private static final int MSG_TASK_DONE = 3;

    HandlerThread handlerThread1;
    private VmMirrorAppHelper.ThreadHandler1 handler1;
    private boolean firstImportingApp = false;
    private List<String> launcherApps = new ArrayList<>();
    private OnTwinSpaceAppProcessStatusCallback processStatusCallback;
    HandlerThread handlerThread2;
    private VmMirrorAppHelper.ThreadHandler2 handler2;
    private String toLaunchPackageName;
    /**
     * Stays null until init runs. launchAppInner, onAppResume and cancelLaunchApp read it, so they
     * need init first.
     */
    private AtomicBoolean waitingLauncherOnResume;

    public interface OnTwinSpaceAppProcessStatusCallback {
        void onProcessStart(String packageName);

        void onProcessStop(String packageName);
    }

    public static VmMirrorAppHelper getInstance() {
        return VmMirrorAppHelperHolder.instance;
    }

    /**
     * Returns at once when the VM is disabled, which leaves the handlers and the wait flag null.
     * Otherwise it starts both handler threads, registers the bridge, broadcast and flow
     * callbacks, and loads the saved default-import flag. Calling it again creates new threads and
     * handlers.
     */
    public void init() {
        if (!VMBridge.getImpl().enableVm()) {
            L.e(TAG, "init not enableVm ");
            return;
        }
        L.d(TAG, "init:");
        processStartTimes = new HashMap<>();
        waitingLauncherOnResume = new AtomicBoolean(false);
        handlerThread1 = new HandlerThread("VmMirrorAppHelper1");
        handlerThread1.start();
        handler1 = new ThreadHandler1(handlerThread1.getLooper());
        handlerThread2 = new HandlerThread("VmMirrorAppHelper2");
        handlerThread2.start();
        handler2 = new ThreadHandler2(handlerThread2.getLooper());
        InstallAppBroadcastReceiver.registInstallPackageListener(installPackageAction);
        VmFlowManager.getInstance().addMessageCallback(vmMessageCallback);
        VMBridge.getImpl().registerAppInstallCallback(appInstallCallback);
        VMBridge.getImpl().setProcessStatusCallback(vmProcessStatusCallback);
        VMBridge.getImpl().setRequestPermissionPageStatusCallback(permissionPageStatusCallback);
        VmWhiteAppListHelper.getInstance().initCache(MainApplication.getInstance());
        hasImportDefaultApp = SpUtil.getBoolean(MainApplication.getInstance(), SP_NAME_HAS_IMPORT_DEFAULT_APPS, false);
        firstTimeImportDefaultApp = hasImportDefaultApp;
        L.d(TAG, "construct: mFirstTimeImportDefaultApp=mHasImportDefaultApp=" + hasImportDefaultApp);
        VMBridge.getImpl().registerVmSwitchStatusCallback(vmSwitchStatusCallback);
    }

    /**
     * Undoes init: the bridge and broadcast callbacks are unregistered and both handler threads
     * stop. init may run again afterwards.
     */
    public void release() {
        L.d(TAG, "release:");
        initialized.set(false);
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(installPackageAction);
        VmFlowManager.getInstance().removeMessageCallback(vmMessageCallback);
        VMBridge.getImpl().unRegisterAppInstallCallback(appInstallCallback);
        VMBridge.getImpl().unregisterVmSwitchStatusCallback(vmSwitchStatusCallback);
        // Messages posted to the stopped handlers afterwards are dropped.
        if (handlerThread1 != null) {
            handlerThread1.quitSafely();
        }
        if (handlerThread2 != null) {
            handlerThread2.quitSafely();
        }
    }

    /**
     * Rebuilds the phone app list at once, then asks for the whitelist. The import list, vmAppList
     * and the initialized flag are only set in that callback, so the list is not ready when this
     * method returns.
     */
    public void initAppList(List<AppInfo> localInstalledList) {
        if (!VMBridge.getImpl().enableVm()) {
            L.e(TAG, "initAppList not enableVm ");
            return;
        }
        long time = System.currentTimeMillis();
        localInstallAppList.clear();
        if (localInstalledList != null) {
            L.d(TAG, "initAppList() localInstalledList.size(): " + localInstalledList.size());
            getHomeApps(MainApplication.getInstance());
            for (AppInfo appInfo: localInstalledList) { //Installed app list
                if (!isFilterApp(appInfo)) {
                    localInstallAppList.add(new InstallAppInfo(appInfo.getName(), appInfo.getPackage_name(), appInfo.getVersionCode(),
                            appInfo.getVersionName(), 0, "", "", "", 16512,
                            getPackageSizeForPhone(appInfo.getPackage_name()), 0));
                }
            }
        }
        L.d(TAG, "initAppList() mLocalInstallAppList.size(): " + localInstallAppList.size() + " cost:" + (System.currentTimeMillis() - time));
        L.d(TAG, "initAppList() vmInstalledAppList.size(): " + getInstance().getVmInstalledAppList().size());
        VmWhiteAppListHelper.getInstance().getWhiteAppList(new VmWhiteAppListHelper.OnGetWhiteAppListCallback() {
            @Override
            public void onGetWhiteAppList(List<InstallAppInfo> whiteAppInfos) {
                updateWhiteList(whiteAppInfos, "initAppList");
                calculateImportAppList2();
                vmAppList = new CopyOnWriteArrayList<>(calculateVmAppList2("initAppList"));
                initialized.set(true);
                DAShortcutManager.preload(MainApplication.getInstance());
                dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                    @Override
                    public void callback(VmAppListStatusCallback callback) {
                        callback.onVmListInited(getVmAppList());
                    }
                });
            }
        });
    }

    /**
     * A callback that is already registered is not added again.
     */
    public void registerVmAppListStatusCallback(VmAppListStatusCallback callback) {
        if (appListStatusCallbacks.contains(callback)) {
            L.w(TAG, "registerVmAppListStatusCallback: return: " + callback);
        } else {
            appListStatusCallbacks.add(callback);
            L.w(TAG, "registerVmAppListStatusCallback: add: " + callback);
        }
    }

    public void unregisterVmAppListStatusCallback(VmAppListStatusCallback callback) {
        appListStatusCallbacks.remove(callback);
        L.w(TAG, "unregisterVmAppListStatusCallback: remove: " + callback);
    }

    /**
     * Only entries with the 0x2000 type bit are downloaded; any other entry is ignored without a
     * result.
     */
    public void installAppByDownload(InstallAppInfo appInfo) {
        L.d(TAG, "installAppByDownload: " + appInfo);
        if ((appInfo.type & 0x2000) == 0x2000) {
            installByDownloadUrl(appInfo);
        }
    }

    /**
     * Each of these type checks tests a single bit of InstallAppInfo.type, and an entry can carry
     * several. For example, calculateImportAppList2 gives a whitelisted phone app both 0x80 and
     * 0x4000.
     */
    public boolean isApkTypeRecommend(InstallAppInfo appInfo) {
        return (appInfo.type & 0x80) == 0x80;
    }

    public boolean isApkTypeExperience(InstallAppInfo appInfo) {
        return (appInfo.type & 0x40) == 0x40;
    }

    public boolean isApkType360Download(InstallAppInfo appInfo) {
        return (appInfo.type & 0x2000) == 0x2000;
    }

    public boolean isApkTypeLocalDownload(InstallAppInfo appInfo) {
        return (appInfo.type & 0x4000) == 0x4000;
    }

    /**
     * A task that is running and paused is resumed. Anything else starts a new download with
     * appDownloadListener, so progress and completion flow into vmAppList and then into the
     * install queue.
     */
    public void downloadVmApp(InstallAppInfo appInfo) {
        String localApkPath = getAppDownloadSavePath(appInfo);
        BaseDownloadTask downloadTask = VmAppDownloadUtils.getInstance().getDownloadTask(appInfo, localApkPath);
        if (downloadTask != null
                && downloadTask.isRunning()
                && FileDownloadStatus.paused == VmAppDownloadUtils.getInstance().getDownloadStatus(downloadTask)) {
            VmRomDownloadUtils.getInstance().continueDownload(downloadTask);
        } else {
            VmAppDownloadUtils.getInstance().startDownload(downloadTask, appInfo, appDownloadListener);
        }
    }

    public boolean isVmAppDownloading(VMBridge.InstallAppInfo appInfo) {
        String localApkPath = getAppDownloadSavePath(appInfo);
        BaseDownloadTask downloadTask = VmAppDownloadUtils.getInstance().getDownloadTask(appInfo, localApkPath);
        return VmAppDownloadUtils.getInstance().isDownloading(downloadTask);
    }

    public boolean hasDownloadTask(VMBridge.InstallAppInfo appInfo) {
        String localApkPath = getAppDownloadSavePath(appInfo);
        BaseDownloadTask downloadTask = VmAppDownloadUtils.getInstance().getDownloadTask(appInfo, localApkPath);
        return VmAppDownloadUtils.getInstance().hasDownloadTask(downloadTask);
    }

    public int getDownloadVmAppProgress(VMBridge.InstallAppInfo appInfo) {
        String localApkPath = getAppDownloadSavePath(appInfo);
        BaseDownloadTask downloadTask = VmAppDownloadUtils.getInstance().getDownloadTask(appInfo, localApkPath);
        return VmAppDownloadUtils.getInstance().getProgress(downloadTask);
    }

    public void pauseDownloadVmApp(VMBridge.InstallAppInfo appInfo) {
        String localApkPath = getAppDownloadSavePath(appInfo);
        BaseDownloadTask downloadTask = VmAppDownloadUtils.getInstance().getDownloadTask(appInfo, localApkPath);
        VmAppDownloadUtils.getInstance().pauseDownload(downloadTask);
    }

    public void registerDownloadVmAppListener(VMBridge.VmAppDownloadListener listener) {
        if (!downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public void unRegisterDownloadVmAppListener(VMBridge.VmAppDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    public boolean isInit() {
        return initialized.get();
    }

    /* 用来处理原始launcher黑名单列表 */
    public boolean isFilterApp(AppInfo appInfo) {
        if (disableApps.contains(appInfo.getPackage_name())) {
            L.d(TAG, "isFilterApp--> DISABLE_APPS contains appInfo:" + appInfo.getName() + ",Unable to support twin space");
            return true;
        }
        if (launcherApps.contains(appInfo.getPackage_name())) {
            L.d(TAG, "isFilterApp--> Launcher App appInfo:" + appInfo.getName() + ",Unable to support twin space");
            return true;
        }
        try {
            PackageManager packageManager = MainApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appInfo.getPackage_name(), PackageManager.GET_META_DATA);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                L.d(TAG, "isFilterApp--> System App appInfo:" + appInfo.getName() + ",Unable to support twin space");
                return true;
            }
            int minSdkVersion = applicationInfo.minSdkVersion;
            if (minSdkVersion > 25) {
                L.d(TAG, "isFilterApp--> " + "appInfo:" + appInfo.getName() + ",minSdkVersion is " + minSdkVersion + ",Unable to support twin space");
                return true;
            }
            List<String> splitApks = new ArrayList<>();
            splitApks.add("com.youku.phone");
            splitApks.add("com.autonavi.minimap");
            String appInstalledFilePath = applicationInfo.sourceDir;
            File appInstalledFile = new File(appInstalledFilePath);
            int index = 0;
            // Counts the APK files in the install directory. Example: base.apk next to
            // split_config.arm64.apk gives 2, so the app is rejected unless it is one of the two
            // allowed packages.
            File[] apkFiles = Objects.requireNonNull(appInstalledFile.getParentFile()).listFiles();
            if (apkFiles != null) {
                int length = apkFiles.length;
                for (int i = 0; i < length; i++) {
                    File file = apkFiles[i];
                    String fileName = file.getName();
                    if (file.isFile() && fileName.endsWith(".apk")) {
                        String apkFile = file.getPath();
                        L.d(TAG, "apkFile=" + apkFile);
                        index++;
                    }
                }
                L.d(TAG, "apkFileCount=" + index);
                //优酷、高德地图有分包，pass
                if (!splitApks.contains(appInfo.getPackage_name()) && index > 1) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            L.e(TAG, "Exception:" + e);
            return true;
        }
    }

    /**
     * Adds the package to the queue once. When it is the only entry it starts at once; otherwise
     * it is shown as state 6 and waits its turn.
     */
    public void installApk(String packageName) {
        if (!toInstallApkSet.contains(packageName)) {
            toInstallApkSet.add(packageName);
            L.d(TAG, "installApk() mToInstallApkSet: " + packageName + " ,mToInstallApkSet=" + toInstallApkSet);
            if (toInstallApkSet.size() == 1) {
                installNextApk2();
            } else {
                InstallAppInfo installAppInfo = null;
                for (InstallAppInfo appInfo: vmAppList) {
                    if (appInfo.packageName.equals(packageName)) {
                        installAppInfo = appInfo;
                        installAppInfo.vmInstallState = 6;
                        break;
                    }
                }
                L.d(TAG, "installApk: appInfo=" + installAppInfo);
                if (installAppInfo != null) {
                    InstallAppInfo finalInstallAppInfo = new InstallAppInfo(installAppInfo);
                    dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                        @Override
                        public void callback(VmAppListStatusCallback callback) {
                            callback.onInstallAppStatusChanged(getVmAppList(), finalInstallAppInfo, 6);
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts the package at the head of the queue. When storage is short, every queued package
     * goes back to state 0, listeners are told, and the whole queue is cleared. When the head is
     * not in vmAppList, nothing starts.
     */
    private void installNextApk2() {
        if (toInstallApkSet.size() > 0) {
            if (EcManager.getTwinSpaceManager().isStorageNotEnough()){
                L.w(TAG, "installNextApk storage not enough");
                EcManager.getTwinSpaceManager().dispatchStorageNotEnough(false);
                for (String packageName : toInstallApkSet) {
                    for (InstallAppInfo appInfo : vmAppList) {
                        if (appInfo.packageName.equals(packageName)) {
                            appInfo.vmInstallState = 0;
                            diffInstallAndUpdate(appInfo, "resetToInstallAppListState");
                            dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                                @Override
                                public void callback(VmAppListStatusCallback callback) {
                                    callback.onInstallAppStatusChanged(getVmAppList(),
                                            new InstallAppInfo(appInfo), 0);
                                }
                            });
                            break;
                        }
                    }
                }
                toInstallApkSet.clear();
                return;
            }
            String nextApkPath = toInstallApkSet.peek();
            for (InstallAppInfo appInfo : vmAppList) {
                if (appInfo.packageName.equals(nextApkPath)) {
                    L.ps(TAG, "installNextApk() mToInstallApkSet: " + toInstallApkSet + ", installAppInfo: " + appInfo);
                    // The bridge install runs on a pool thread after 100 ms, so this caller, often
                    // a bridge callback, returns first.
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(()-> {
                        VMBridge.getImpl().installApk(appInfo);
                    }, 100);
                    return;
                }
            }
        }
    }

    /**
     * Returns the size of the base APK at sourceDir only; split APKs are not counted. An unknown
     * package gives 0.
     */
    public static long getPackageSizeForPhone(String packageName) {
        PackageManager pm;
        try {
            pm = MainApplication.getInstance().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            File apkFile = new File(info.sourceDir);
            if (apkFile.isFile() && apkFile.exists()) {
                return apkFile.length();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only when the VM is supported and the link channel is one of three fixed values.
     * vmSwitchStatusCallback then skips resending the page list.
     */
    public static boolean needHandleViewPlaceHolder() {
        boolean result;
        String linkChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        L.d(TAG, "linkChannel is: " + linkChannel);
        if (VMBridge.getImpl().supportVM() && ("29128".equals(linkChannel) || "29130".equals(linkChannel) ||
                "29131".equals(linkChannel))) {
            result = true;
            L.d(TAG, "needHandleViewPlaceHolder true");
        } else {
            result = false;
            L.d(TAG, "needHandleViewPlaceHolder false");
        }
        return result;
    }

    public boolean hasShowedVmUserApp() {
        L.d(TAG, "hasShowedVmUserApp: " + hasShowedVmUserApp);
        return hasShowedVmUserApp;
    }

    public void setShowedVmUserApp(boolean showed) {
        hasShowedVmUserApp = showed;
        L.d(TAG, "setShowedVmUserApp: " + hasShowedVmUserApp);
    }

    /**
     * True for the packages launchApp always sets to the full-screen or 4:3 resolution, whatever
     * was saved for them.
     */
    public boolean dontAllowChangeResolution(String packageName){
        return dontChangeResolutionApps.contains(packageName);
    }

    public void killAppPolicy(String packageName, String from) {
        L.d(TAG, "killAppPolicy: pkg=" + packageName + " ,from=" + from);
        if (TextUtils.equals(from, "onAppResume")) {
            L.e(TAG, "killAppPolicyAppResume: onResumePackageName=" + packageName);
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            });
        } else if (TextUtils.equals(from, "topClickDA") || TextUtils.equals(from, "topClickByPackageName")) {
            L.e(TAG, "killAppPolicyClickApp: toLaunchPackageName=" + packageName);
            CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            });
        } else if (TextUtils.equals(from, "onDestroy")) {
        }
    }

    /**
     * These overloads fill in an empty error message and zero progress.
     */
    public void sendRomStatus2Car(int state) {
        sendRomStatus2Car(state, "", 0f);
    }

    public void sendRomStatus2Car(int state, String errorMsg){
        sendRomStatus2Car(state, errorMsg, 0f);
    }

    /**
     * Sends a single install result for the ROM with its state, message and progress. The ROM
     * package size is divided by 1024*1024 before it is sent.
     */
    public void sendRomStatus2Car(int state, String errorMsg, float progress){
        ECP_P2C_PAGE_INSTALL_RESULT param = new ECP_P2C_PAGE_INSTALL_RESULT(MainApplication.getInstance());
        param.setInstallResultList(Collections.singletonList(new ECP_P2C_PAGE_INSTALL_RESULT.InstallResult(100,
                256, state, errorMsg, progress, VmFlowManager
                .getInstance().getRomPackageSize() / (1024 * 1024))));
        Application application = MainApplication.getInstance();
        PXCService.getInstance(application).getPXCForCar().addSendCmdIfConnected(param);
    }

    /**
     * Does nothing unless isOnlyNaviRunning is set. The audio type sent is 1 when the VM
     * navigation is speaking and 2 otherwise.
     */
    public void changeAudioSource(boolean isVmNaviSpeaking) {
        L.d(TAG, "changeAudioSource: isOnlyNaviRunning=" + isOnlyNaviRunning + " ,isVmNaviSpeaking = " + isVmNaviSpeaking);
        if (isOnlyNaviRunning) {
            int afterChangeAudioType = isVmNaviSpeaking ? 1 : 2;
            ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE param = new ECP_P2C_NOTIFY_PARALLEL_WORLD_AUDIO_SOURCE(MainApplication.getInstance(),
                    afterChangeAudioType);
            Application application = MainApplication.getInstance();
            PXCService.getInstance(application).getPXCForCar().addSendCmdIfConnected(param);
        }
    }

    /**
     * 根据手机前后台状态切换音频源
     */
    private void notifyAudioSourceChange(String from) {
        L.e(TAG, "changeAudioSource: from=" + from);
        Application application = MainApplication.getInstance();
        // Checks whether the host app is in front on a pool thread: in front means VM speech is
        // off, otherwise it is on. Errors are logged and nothing is sent.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isHostRunning = AppUtil.isSytaRenForeground(application);
                    if (isHostRunning) {
                        changeAudioSource(false);
                    } else {
                        changeAudioSource(true);
                    }
                } catch (Exception e) {
                    L.e(TAG, "changeAudioSource VM error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts one usage record per front switch without a response listener, so the result is never
     * read.
     */
    private void uploadVmAppRecord(String packageName) {
        L.d(TAG, "uploadVmAppRecord: " + packageName);
        VMRecordHttp http = new VMRecordHttp();
        http.setBody(http.getBody(packageName));
        http.setOnJsonHttpResponseListener(null);
        http.post();
    }

    private boolean needAutoImportAppFromHost() {
        boolean result = false;
        if (!ChannelUtil.isYQHQ02Channel()) {
            TextUtils.equals("com.sunao.qm.qm_android", AppUtil.getPackageName());
        }
        L.d(TAG, "needAutoImportAppFromHost: " + result);
        return result;
    }

    /**
     * Throttles launches through handler1. A request for an app is dropped while an earlier launch
     * is still settling, unless that launch was the launcher. The target resolution is chosen
     * first, and modifyResolution runs only when it differs from the current one.
     */
    public void launchApp(String packageName, String from) {
        L.d(TAG, "launchApp: " + packageName + " ,mToLaunchQueueCount=" + toLaunchQueueCount.get() + " ,mLastLaunchIsLauncher=" + lastLaunchIsLauncher.get() + " ,from=" + from);
        VmDpiResolutionManager.ResolutionType appSavedType = VmDpiResolutionManager.getInstance().queryResolutionAndDpiIsSave(packageName);
        L.d(TAG, "appSavedType:"+appSavedType);
        if (!TextUtils.equals("com.android.launcher3", packageName)) {
            if (toLaunchQueueCount.get() > 0 && !lastLaunchIsLauncher.get()) {
                L.d(TAG, "launchApp: ignore launch " + packageName);
                return;
            }
            boolean isSame = false;
            // Apps in resolutionAdjustApps that have the default saved type on a type-1 mirror
            // screen are forced to 4:3. isSame stays false there, so the launch is delayed by one
            // second.
            if (resolutionAdjustApps.contains(packageName)) {
                // 1: 4:3 屏幕
                if(appSavedType == VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_DEFAULT &&
                        OrientationManager.get().getMirrorScreenType() == 1){
                    VmDpiResolutionManager.getInstance().modifyResolution(packageName,VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3);
                    VmDpiResolutionManager.getInstance().setmResolutionType(VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3);
                } else {
                    if (VmDpiResolutionManager.getInstance().getmResolutionType()==appSavedType) {
                        isSame = true;
                    } else {
                        VmDpiResolutionManager.getInstance().modifyResolution(packageName, appSavedType);
                    }
                    VmDpiResolutionManager.getInstance().setmResolutionType(appSavedType);
                }
            } else if (dontChangeResolutionApps.contains(packageName)){
                VmDpiResolutionManager.ResolutionType ecpCarResolutionType = VmDpiResolutionManager
                        .ResolutionType.RESOLUTION_TYPE_FULL_SCREEN;
                if (1 == OrientationManager.get().getMirrorScreenType()) {
                    ecpCarResolutionType = VmDpiResolutionManager.ResolutionType.RESOLUTION_TYPE_4X3;
                }
                L.d(TAG, "mDontChangeApps_DPI: " + packageName + " ,type=" + ecpCarResolutionType);
                if (VmDpiResolutionManager.getInstance().getmResolutionType() == ecpCarResolutionType) {
                    isSame = true;
                } else {
                    VmDpiResolutionManager.getInstance().modifyResolution(packageName, ecpCarResolutionType);
                }
                VmDpiResolutionManager.getInstance().setmResolutionType(ecpCarResolutionType);
            } else {
                if (VmDpiResolutionManager.getInstance().getmResolutionType()==appSavedType) {
                    isSame = true;
                } else {
                    VmDpiResolutionManager.getInstance().modifyResolution(packageName, appSavedType);
                }
                VmDpiResolutionManager.getInstance().setmResolutionType(appSavedType);
            }
            // Example: with nothing settling and an unchanged resolution the delay is 0 ms. A
            // changed resolution, or a launch still settling (only possible after a launcher
            // launch), gives 1000 ms.
            int launchDelay = toLaunchQueueCount.get() > 0 ? 1000 : 0;
            if (launchDelay == 0 && !isSame) launchDelay = 1000;
            L.d(TAG,"delay:" + launchDelay +"  ,isSame:" + isSame);
            toLaunchQueueCount.addAndGet(1);
            lastLaunchIsLauncher.set(false);
            Message message = new Message();
            message.what = MSG_START_APP;
            message.obj = packageName;
            handler1.sendMessageDelayed(message, launchDelay);
        } else {
            int launchDelay = toLaunchQueueCount.get() > 0 ? 1000 : 0;
            toLaunchQueueCount.addAndGet(1);
            lastLaunchIsLauncher.set(true);
            handler1.sendEmptyMessageDelayed(MSG_START_LAUNCHER, launchDelay);
        }
    }

    /**
     * Runs on handler1's thread. When the VM's front app is neither the launcher nor the target,
     * HOME is sent first and the start waits for the launcher to resume, with a 3-second fallback.
     * Otherwise the start is posted at once. The YF08 channel always takes the direct path.
     */
    private void launchAppInner(String packageName) {
        L.d(TAG, "launchAppInner: " + packageName);
        handler2.removeMessages(MSG_KILL_LAUNCHER);
        if (!VMBridge.getImpl().isRunning()) {
            L.w(TAG, "launchAppInner: vm not running, return!");
            return;
        }
        if (TextUtils.equals("com.android.launcher3", packageName)) {
            launchLauncher2("packageName com.android.launcher3");
            return;
        }
        toLaunchPackageName = packageName;
        // Only the most recent target is kept: an earlier pending start is removed, and
        // toLaunchPackageName is what onAppResume relaunches.
        handler2.removeMessages(MSG_START_APP);
        Message message = new Message();
        message.what = MSG_START_APP;
        message.obj = toLaunchPackageName;
        String frontPkg = VMBridge.getImpl().getForegroundPackageName();
        //检测虚拟机前台应用
        boolean mIsLauncherForeground = VMBridge.getImpl().isLauncherForeground();
        if (!mIsLauncherForeground
                && !TextUtils.equals(frontPkg, packageName)
                && !ChannelUtil.isYF08Channel()) { //虚拟机前台应用不是桌面、也不是待启动的app
            //先切换到桌面，等待桌面 onResume 后再启动app
            launchLauncher2("wait launcherLauncher");
            setWaitingLauncherOnResume(true, "launchAppInner");
            handler2.sendMessageDelayed(message, 3000);
        } else {
            setWaitingLauncherOnResume(false, "launchAppInner");
            handler2.sendMessage(message);
        }
    }

    /**
     * Checks only the install queue, so the package currently installing counts as well, since it
     * stays at the head.
     */
    public boolean isToInstall(String packageName) {
        boolean isTo = toInstallApkSet.contains(packageName);
        L.d(TAG, "isToInstall: " + isTo + " ," + packageName);
        return isTo;
    }

    private void setWaitingLauncherOnResume(boolean waiting, String from) {
        waitingLauncherOnResume.set(waiting);
        L.d(TAG, "setWaitingLauncherOnResume: " + waiting + " ,from=" + from);
    }

    /**
     * Forgets the start time and force-stops the package through the bridge.
     */
    public void killApp(String packageName) {
        L.e(TAG, "killApp: " + packageName);
        processStartTimes.remove(packageName);
        VMBridge.getImpl().forceStopApp(packageName);
    }

    /**
     * Sends HOME and schedules a launcher kill 2 seconds later. A MSG_START_APP or a launcher
     * resume in the meantime cancels the kill.
     */
    private void launchLauncher2(String from) {
        L.d(TAG, "launchLauncher() from:" + from);
        VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_HOME);
        handler2.removeMessages(MSG_KILL_LAUNCHER);
        Message message = new Message();
        message.what = MSG_KILL_LAUNCHER;
        handler2.sendMessageDelayed(message, 2000);
    }

    /**
     * One-method visitor through which dispatchToCallbacks calls each listener.
     */
    interface Dispatcher<T> {
        void callback(T object);
    }

    /**
     * Callbacks run later on the main thread, over a copy of the list, with null entries skipped.
     * The lambdas call getVmAppList when they run, so listeners see the list as it is then, not as
     * it was when the event was posted.
     */
    private static <T> void dispatchToCallbacks(List<T> list, Dispatcher<T> callback) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (list.size() > 0) {
                for (T t: new ArrayList<>(list)) {
                    if (t != null) {
                        callback.callback(t);
                    }
                }
            }
        });
    }

    /**
     * Builds a new list of new InstallAppInfo objects, so a caller cannot add, remove or reassign
     * fields in vmAppList through the result.
     */
    public List<InstallAppInfo> getVmAppList() {
        ArrayList<InstallAppInfo> appInfoArrayList = new ArrayList<>();
        for (InstallAppInfo info: vmAppList) {
            appInfoArrayList.add(new InstallAppInfo(info));
        }
        return appInfoArrayList;
    }

    /**
     * Returns the live list, not a copy. The bridge is asked again on every call for as long as
     * the list stays empty.
     */
    public synchronized List<InstallAppInfo> getVmInstalledAppList() {
        if (vmInstalledAppList.size() == 0) {
            List<InstallAppInfo> appInfoList = VMBridge.getImpl().getVmInstalledAppList();
            vmInstalledAppList.addAll(copyAppInfoList(appInfoList));
        }
        L.d(TAG, "getVmInstalledAppList: " + vmInstalledAppList.size());
        return vmInstalledAppList;
    }

    /**
     * Follows queue order and takes only entries in state 6 or 1, so the result lists waiting
     * installs and the running one in the order they will run.
     */
    public List<InstallAppInfo> getVmToInstallList() {
        List<InstallAppInfo> result = new ArrayList<>();
        List<InstallAppInfo> vmAppList = getVmAppList();
        for (String pkg : toInstallApkSet) {
            for (InstallAppInfo app : vmAppList) {
                if ((app.vmInstallState != 6
                        && app.vmInstallState != 1)){
                    continue;
                }
                if (pkg.equals(app.packageName)) {
                    result.add(new InstallAppInfo(app));
                }

            }
        }
        return result;
    }

    /**
     * Two modes. Whitelist-only: the whitelist copy is marked with the pre-install bit and phone
     * data, then filtered. Otherwise: VM-only apps come first, then phone apps, each given a type
     * from its category and, when whitelisted, the whitelist's type and sortIndex.
     */
    private void calculateImportAppList2(){
        if (vmAppListOnlyFromWhiteList()) {
            List<String> preInstallAppList = VmWhiteAppListHelper.getInstance().getPreInstallAppList();
            importAppList.clear();
            importAppList.addAll(copyAppInfoList(whiteAppList));
            // Removing during this loop is allowed because a CopyOnWriteArrayList iterator walks a
            // snapshot; each removed entry is still visited once.
            for (InstallAppInfo whiteApp : importAppList) {
                if (preInstallAppList.contains(whiteApp.packageName)) {
                    whiteApp.type |= 0x1000;
                }
                if ((whiteApp.type & 0x4000) == 0x4000) {
                    boolean localFound = false;
                    for (InstallAppInfo localApp: localInstallAppList) {
                        if (whiteApp.equals(localApp)) {
                            localFound = true;
                            whiteApp.versionCode = localApp.versionCode;
                            whiteApp.versionName = localApp.versionName;
                            whiteApp.vmInstallState = localApp.vmInstallState;
                            whiteApp.size = localApp.size;
                            break;
                        }
                    }
                    // A local-download entry that is not on the phone is kept only when Config
                    // allows apps that are not installed on the phone.
                    if (localFound == false && !Config.supportUnInstallAppOnPhone()) {
                        L.d(TAG, "calculateImportAppList() ECP_PAGE_TYPE_LOCAL_DOWNLOAD remove: " + whiteApp);
                        importAppList.remove(whiteApp);
                    }
                } else if ((whiteApp.type & 0x2000) == 0x2000) {
                    if (!Config.supportUnInstallAppOnPhone()) {
                        L.d(TAG, "calculateImportAppList() ECP_PAGE_TYPE_360_DOWNLOAD remove: " + whiteApp);
                        importAppList.remove(whiteApp);
                    }
                }
            }
            L.d(TAG, "calculateImportAppList() preInstallAppList: " + preInstallAppList);
        } else {
            importAppList.clear();
            for (InstallAppInfo vmInstalledApp :vmInstalledAppList) {
                if (!localInstallAppList.contains(vmInstalledApp)) {
                    importAppList.add(new InstallAppInfo(vmInstalledApp));
                }
            }
            importAppList.addAll(copyAppInfoList(localInstallAppList));
            for (InstallAppInfo installAppInfo : importAppList) {
                // Example: a phone app that CheckAppTypeUtil calls "music" and that is not
                // whitelisted ends with type 0x40 | 0x1 | 0x4000, which is 0x4041.
                installAppInfo.type = 0x40;
                String appType = CheckAppTypeUtil.getAppType(installAppInfo.packageName);
                if (appType.equals("map")) {
                    installAppInfo.type |= 0x8;
                } else if (appType.equals("music")) {
                    installAppInfo.type |= 0x1;
                } else {
                    installAppInfo.type |= 0x4;
                }
                installAppInfo.type |= 0x4000;
                // A whitelist match takes the whitelist type, drops bits 0x40 and 0x2000, and sets
                // 0x80 and 0x4000.
                for (InstallAppInfo whiteApp : whiteAppList) {
                    if (installAppInfo.equals(whiteApp)) {
                        installAppInfo.sortIndex = whiteApp.sortIndex;
                        installAppInfo.type = whiteApp.type;
                        installAppInfo.type &= ~0x40;
                        installAppInfo.type |= 0x80;
                        installAppInfo.type &= ~0x2000;
                        installAppInfo.type |= 0x4000;
                        break;
                    }
                }
            }
        }
        L.d(TAG, "calculateImportAppList() mImportAppList: " + importAppList.size() + " ," + importAppList);
    }

    /**
     * Builds the displayed list from importAppList and then has side effects: VM apps outside a
     * whitelist-only list and blacklisted apps are queued for uninstall. Callers assign the result
     * to vmAppList.
     */
    private static List calculateVmAppList2(String from){
        L.d(TAG, "calculateVmAppList: from=" + from);
        List<InstallAppInfo> vmInstalledAppList = VmMirrorAppHelper.getInstance().getVmInstalledAppList();
        L.d(TAG, "calculateVmAppList() vmInstalledAppList size:" + vmInstalledAppList.size() + "\n" + vmInstalledAppList);
        L.d(TAG, "calculateVmAppList() mImportAppList size:" + getInstance().importAppList.size() + "\n" + getInstance().importAppList);

        // A new list over the same objects, so the state changes below also appear in
        // importAppList.
        ArrayList<InstallAppInfo> vmAppList = new ArrayList<>(getInstance().importAppList);

        for (InstallAppInfo appInfo:vmAppList) {
            for (InstallAppInfo installAppInfo:vmInstalledAppList) {
                if (appInfo.equals(installAppInfo)) {
                    // Example: an import versionCode of 120 against an installed 110 gives state
                    // 4, which the boot and package-add paths later queue as an update; an equal
                    // or lower version gives 2.
                    appInfo.vmInstallState = appInfo.versionCode > installAppInfo.versionCode ? 4 : 2;
                    // update size when app installed.
                    appInfo.size = installAppInfo.size;
                    break;
                }
            }
            // In-flight work overrides the installed state, checked in this order: installing 1,
            // uninstalling 3, queued install 6, queued uninstall 7. Download state 8 or 9 then
            // overrides all of these for entries with the 0x2000 type bit.
            if (TextUtils.equals(getInstance().installingApkPkg, appInfo.packageName)) {
                appInfo.vmInstallState = 1;
            } else if (TextUtils.equals(getInstance().uninstallingApkPkg, appInfo.packageName)) {
                appInfo.vmInstallState = 3;
            } else if (getInstance().isToInstall(appInfo.packageName)) {
                appInfo.vmInstallState = 6;
            } else if (getInstance().isToUnInstall(appInfo.packageName)) {
                appInfo.vmInstallState = 7;
            }
            if (getInstance().isApkType360Download(appInfo)) {
                if (getInstance().hasDownloadTask(appInfo)) {
                    appInfo.vmInstallState = getInstance().isVmAppDownloading(appInfo) ? 8 : 9;
                    appInfo.progress = getInstance().getDownloadVmAppProgress(appInfo);
                }
            }
        }


        // Whitelist-only mode: anything the VM has that the list does not include is queued for
        // uninstall.
        if (VmMirrorAppHelper.getInstance().vmAppListOnlyFromWhiteList()) {
            for (InstallAppInfo installAppInfo:vmInstalledAppList) {
                if (!vmAppList.contains(installAppInfo)) {
                    VmMirrorAppHelper.getInstance().unInstallApk(installAppInfo.packageName);
                }
            }
        }

        L.d_tolong(TAG, "calculateVmAppList() vmAppList size:" + vmAppList.size() + "\n" + vmAppList);

        // Blacklisted apps leave the result, and each one is queued for uninstall.
        if (VmWhiteAppListHelper.getInstance().getmCacheBlackAppList().size() > 0) {
            L.d(TAG, "removeBlockApp");
            List<InstallAppInfo> blackApps = VmWhiteAppListHelper.getInstance().getmCacheBlackAppList();
            for (InstallAppInfo blackApp: blackApps) {
                if (vmAppList.contains(blackApp)) {
                    vmAppList.remove(blackApp);
                    VmMirrorAppHelper.getInstance().unInstallApk(blackApp.packageName);
                }
            }
        }
        return vmAppList;
    }

    /**
     * A null argument keeps the previous whitelist. In whitelist-only mode, packages with type bit
     * 0x1 are sent to the VM as media-metadata packages.
     */
    private void updateWhiteList(List<InstallAppInfo> whiteAppInfos, String from) {
        if (whiteAppInfos != null) {
            // use CopyOnWriteArrayList to support traverse data read when modifying.
            whiteAppList.clear();
            whiteAppList.addAll(copyAppInfoList(whiteAppInfos));
        }
        L.d(TAG, "updateWhiteList from " + from + " mWhiteAppList: " + whiteAppList);
        if (vmAppListOnlyFromWhiteList()) {
            L.d(TAG, "updateWhiteList: updateMediaMetadataPackages");
            List<String> metadataPackages = new ArrayList<>();
            for (InstallAppInfo appInfo: whiteAppList) {
                if ((appInfo.type & 0x1) == 0x1) {
                    metadataPackages.add(appInfo.packageName);
                }
            }
            VMBridge.getImpl().setUpdateMediaMetadataPackages(metadataPackages);
        } else {
            L.d(TAG, "updateWhiteList: use all phone app, not set updateMediaMetadataPackages");
        }
    }

    /**
     * True when type bit 0x1 is set, the bit calculateImportAppList2 gives "music" apps.
     */
    private boolean isMusic(InstallAppInfo installAppInfo) {
        boolean isMusicApp = (installAppInfo.type & 0x1) == 0x1;
        L.d(TAG, "isMusic: " + installAppInfo.packageName + " : " + isMusicApp);
        return isMusicApp;
    }

    /**
     * True when type bit 0x8 is set, the bit calculateImportAppList2 gives "map" apps.
     */
    private boolean isNavi(InstallAppInfo installAppInfo) {
        boolean isNaviApp = (installAppInfo.type & 0x8) == 0x8;
        L.d(TAG, "isNavi: " + installAppInfo.packageName + " : " + isNaviApp);
        return isNaviApp;
    }

    /**
     * 是否为微信应用
     * @param installAppInfo 应用信息
     * @return 是否为微信应用
     */
    final boolean isWechat(InstallAppInfo installAppInfo) {
        boolean isWechatApp = TextUtils.equals(installAppInfo.packageName, "com.tencent.mm");
        L.d(TAG, "isWechat: " + installAppInfo.packageName + " : " + isWechatApp);
        return isWechatApp;
    }

    /**
     * Listeners here receive the raw bridge install and uninstall states after the list listeners;
     * duplicates are ignored.
     */
    public void addAppInstallCallback(AppInstallCallback callback) {
        if (!appInstallCallbacks.contains(callback)) {
            L.d(TAG, "addAppInstallCallback: " + callback);
            appInstallCallbacks.add(callback);
        }
    }

    public void removeAppInstallCallback(AppInstallCallback callback) {
        L.d(TAG, "removeAppInstallCallback: " + callback);
        appInstallCallbacks.remove(callback);
    }

    /**
     * Reads the cached flag from VmWhiteAppListHelper on every call, so the mode can change
     * between recalculations.
     */
    public boolean vmAppListOnlyFromWhiteList() {
        boolean onlyFromWhite = VmWhiteAppListHelper.getInstance().getCacheAppListOnlyFromWhiteList();
        L.d(TAG, "vmAppListOnlyFromWhiteList: " + onlyFromWhite);
        return onlyFromWhite;
    }

    /**
     * A positive pageType selects every app whose type contains all of its bits; for example,
     * pageType 0x1 stops every app with bit 0x1. Otherwise the single app with that page number is
     * stopped. When the bridge says so, the car display goes to the background.
     */
    public void onReceiveClosePage(int page, int pageType, int channel) {
        L.d(TAG, "onReceiveClosePage: page=" + page + " ,pageType=" + pageType + " ,channel=" + channel);
        if (page <= 0 && pageType <= 0) {
            L.d(TAG, "onReceiveClosePage: invalid, return!");
            return;
        }
        if (VMBridge.getImpl().isRunning()) {
            List<InstallAppInfo> result = new ArrayList<>();
            for (InstallAppInfo appInfo : vmAppList) {
                if (pageType > 0) {
                    if ((appInfo.type & pageType) == pageType) {
                        result.add(new InstallAppInfo(appInfo));
                    }
                } else if (appInfo.ecpAppPage == page) {
                    result.add(new InstallAppInfo(appInfo));
                    break;
                }
            }
            boolean needGoBack = VMBridge.getImpl().forceStopApp(result);
            if (needGoBack) {
                PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().switchEc2Background("onReceiveClosePage:page=" + page + " ,pageType=" + pageType);
            }
        } else {
            L.e(TAG, "onReceiveClosePage() twin space not running");
        }
    }

    /**
     * Refetches the whitelist for the new channel and rebuilds both lists. It is ignored until
     * initAppList has finished once.
     */
    public void onReceiveChannel(String channel) {
        L.d(TAG, "onReceiveChannel: " + channel);
        if (!VMBridge.getImpl().enableVm()) {
            L.e(TAG, "onReceiveChannel not enableVm");
            return;
        }
        if (!initialized.get()) {
            L.e(TAG, "onReceiveChannel() return because is not init channel:" + channel);
            return;
        }
        VmWhiteAppListHelper.getInstance().getWhiteAppList(channel, new VmWhiteAppListHelper.OnGetWhiteAppListCallback() {
            @Override
            public void onGetWhiteAppList(List<InstallAppInfo> whiteAppInfos) {
                updateWhiteList(whiteAppInfos, "onReceiveChannel");
                calculateImportAppList2();
                vmAppList = new CopyOnWriteArrayList<>(calculateVmAppList2("onReceiveChannel"));
                dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                    @Override
                    public void callback(VmAppListStatusCallback callback) {
                        callback.onReceiveChannel(getVmAppList());
                    }
                });
            }
        });
    }

    /**
     * Adds the package to the uninstall queue once. The first entry starts at once, and later ones
     * are shown as state 7 with listeners told.
     */
    public void unInstallApk(String packageName) {
        if (toUnInstallApkSet.contains(packageName)) {
            L.d(TAG, "unInstallApk return because mToUnInstallApkSet contains " + packageName);
        } else {
            toUnInstallApkSet.add(packageName);
            L.d(TAG, "unInstallApk: " + packageName + " ,mToUnInstallApkSet=" + toUnInstallApkSet);
            if (toUnInstallApkSet.size() == 1) {
                unInstallNextApk();
            } else {
                InstallAppInfo appInfo = null;
                for (InstallAppInfo installAppInfo: vmAppList) {
                    if (installAppInfo.packageName.equals(packageName)) {
                        appInfo = installAppInfo;
                        appInfo.vmInstallState = 7;
                        break;
                    }
                }
                L.d(TAG, "unInstallApk: appInfo=" + appInfo);
                if (appInfo != null) {
                    InstallAppInfo finalAppInfo = new InstallAppInfo(appInfo);
                    dispatchToCallbacks(appListStatusCallbacks, new Dispatcher<VmAppListStatusCallback>() {
                        @Override
                        public void callback(VmAppListStatusCallback callback) {
                            callback.onUnInstallAppStatusChanged(getVmAppList(), finalAppInfo, 1);
                        }
                    });
                }
            }
        }

    }

    /**
     * Sends the head to the bridge without removing it; onUnInstallAppState removes it when the
     * uninstall finishes.
     */
    private void unInstallNextApk() {
        if (toUnInstallApkSet.size() > 0) {
            String pkg = toUnInstallApkSet.peek();
            L.d(TAG, "unInstallNextApk: " + pkg);
            VMBridge.getImpl().uninstallApk(pkg);
        } else {
            L.e(TAG, "unInstallNextApk return because size 0");
        }
    }

    /**
     * False whenever the VM has no install path for the package, even if the package is still
     * queued.
     */
    public boolean isToUnInstall(String packageName) {
        if (TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(packageName))) {
            L.d(TAG, "isToUnInstall: return false, vm not install app: " + packageName);
            return false;
        }
        boolean isTo = toUnInstallApkSet.contains(packageName);
        L.d(TAG, "isToUnInstall: " + isTo + " ," + packageName);
        return isTo;
    }

    /**
     * Wakes the screen when the top activity is a BaseActivity, then opens a market search by app
     * name. Only when that fails does it open the market details by package. It returns true once
     * either attempt has been made, and false for empty arguments or an exception.
     */
    public boolean installByMarker(String packageName, String appName) {
        try {
            L.d(TAG, "installByMarker() packageName:" + packageName + ", appName:" + appName);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
                return false;
            }
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity instanceof BaseActivity) {
                ((BaseActivity) topActivity).lightScreenAndDarkLater();
            }
            boolean appNameInstall = installByAppName(appName);
            if (appNameInstall) return true;
            installByPackageName(packageName);
            return true;
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * Starts the market search from the application context, which is why FLAG_ACTIVITY_NEW_TASK
     * is needed. An unresolvable intent returns false.
     */
    private boolean installByAppName(String appName) {
        try {
            //通过应用名称
            Uri uri = Uri.parse("market://search?q=" + appName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            L.d(TAG, "installByAppName: " + intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(intent);
            return true;
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }

    private boolean installByPackageName(String packageName) {
        try {
            //通过包名
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            L.d(TAG, "installByPackageName: " + intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(intent);
            return true;
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; a null or empty URL, or a failure to start the activity,
     * returns false.
     */
    public boolean installByBrowser(String downloadUrl) {
        try {
            if (downloadUrl != null && downloadUrl.length() > 0) {
                Intent explicit = new Intent(Intent.ACTION_VIEW);
                explicit.setData(Uri.parse(downloadUrl));
                explicit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                L.d(TAG, "installByBrowser: " + explicit);
                MainApplication.getInstance().startActivity(explicit);
                return true;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * False without a download URL. Otherwise downloadVmApp starts or resumes the download, and
     * the install follows when it succeeds.
     */
    public boolean installByDownloadUrl(InstallAppInfo appInfo) {
        if (TextUtils.isEmpty(appInfo.downloadPath)) {
            L.e(TAG, "app download url is null");
            return false;
        }
        VmMirrorAppHelper.getInstance().downloadVmApp(appInfo);
        return true;
    }

    /**
     * Available bytes on the data partition compared with 2 GiB. The L suffix makes the product a
     * long, so it does not overflow int. Example: 1.5 GiB free gives true.
     */
    public boolean isPhoneStorageNotEnough() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long size = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        String availableSize = Formatter.formatFileSize(MainApplication.getInstance(), size);
        boolean isNotEnough = size < 2 * 1024 * 1024 * 1024L;
        L.d(TAG, "isPhoneStorageNotEnough: " + isNotEnough + " ,availableSpace=" + availableSize);
        return isNotEnough;
    }


    /**
     * True from the default-app import on the first boot until a state report arrives for the last
     * entry of vmAppList.
     */
    public boolean ismFirstImportingApp() {
        return firstImportingApp;
    }

    public boolean isFirstTimeImportDefaultApp() {
        return firstTimeImportDefaultApp;
    }

    /**
     * True for state 1 when the package is not marked as a first import by diffInstallAndUpdate.
     */
    public boolean appInstallingIsUpdating(InstallAppInfo appInfo) {
        return 1 == appInfo.vmInstallState && !TextUtils.equals(appImportingPkg, appInfo.packageName);
    }

    /**
     * Drops only handler2's pending kill and start. Requests still on handler1 and the wait flag
     * are left as they are.
     */
    public void cancelLaunchApp() {
        handler2.removeMessages(MSG_KILL_LAUNCHER);
        handler2.removeMessages(MSG_START_APP);
        L.d(TAG, "cancelLaunchApp: mToStartAppPkg=" + toLaunchPackageName + " ,mWaitingLauncherOnResume=" + waitingLauncherOnResume.get());
    }

    /**
     * Refreshes launcherApps from the activities that handle CATEGORY_HOME and returns that same
     * live list, which isFilterApp reads.
     */
    public List<String> getHomeApps(Context context) {
        launcherApps.clear();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> information = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : information){
            launcherApps.add(resolveInfo.activityInfo.packageName);
        }
        L.d(TAG, "getHomeApps: " + launcherApps);
        return launcherApps;
    }

    /**
     * Returns a new InstallAppInfo for the first entry with that page number, or null.
     */
    public InstallAppInfo getInstallAppInfoByPage(int page){
        for (InstallAppInfo appInfo : vmAppList) {
            if (page == appInfo.ecpAppPage) {
                return new InstallAppInfo(appInfo);
            }
        }
        return null;
    }

    /**
     * Returns a new InstallAppInfo for the matching package, or null. The argument must not be
     * null.
     */
    public InstallAppInfo getInstallAppInfoByPackageName(String packageName){
        for (InstallAppInfo installAppInfo : vmAppList) {
            if (packageName.equals(installAppInfo.packageName)) {
                return new InstallAppInfo(installAppInfo);
            }
        }
        return null;
    }

    /**
     * A single listener: each call replaces the previous one, and null turns the forwarding off.
     */
    public void setOnTwinSpaceAppProcessStatusCallback(OnTwinSpaceAppProcessStatusCallback twinSpaceAppProcessStatusCallback) {
        processStatusCallback = twinSpaceAppProcessStatusCallback;
    }

    /**
     * Clears the pre-install bit 0x1000 on the import entry and on its match in vmAppList; XOR
     * only clears it because the bit was checked first. The car is sent the app's updated install
     * result. It returns false when no entry had the bit.
     */
    public boolean removePreInstallApp(String installAppPage) {
        InstallAppInfo preInstallApp = null;
        for (InstallAppInfo installAppInfo : importAppList) {
            if (installAppInfo.packageName.equals(installAppPage)) {
                VmWhiteAppListHelper.getInstance().removePreInstallApp(installAppPage);
                int type = installAppInfo.type;
                if ((type & 0x1000) == 0x1000) {
                    type ^= 0x1000;
                    installAppInfo.type = type;
                    preInstallApp = installAppInfo;
                    for (InstallAppInfo appInfo : vmAppList) {
                        if (appInfo.equals(preInstallApp)) {
                            appInfo.type = preInstallApp.type;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        L.d(TAG, "removePreInstallApp() preInstallApp:" + preInstallApp);
        if (preInstallApp != null) {
            ECP_P2C_PAGE_INSTALL_RESULT param = new ECP_P2C_PAGE_INSTALL_RESULT(MainApplication.getInstance());
            List<ECP_P2C_PAGE_INSTALL_RESULT.InstallResult> installResultList = new ArrayList<>();
            installResultList.add(new ECP_P2C_PAGE_INSTALL_RESULT.InstallResult(preInstallApp.ecpAppPage, preInstallApp.type,
                    VMBridge.getImpl().convertVmInstallState(preInstallApp.vmInstallState),
                    "", 0, preInstallApp.size));
            param.setInstallResultList(installResultList);
            PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(param);
            return true;
        }
        return false;
    }
}
