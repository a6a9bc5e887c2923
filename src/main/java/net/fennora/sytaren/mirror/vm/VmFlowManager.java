/*
 * Drives the life of a virtual machine image and its ROM package. It creates, installs, starts,
 * restarts, deletes and shuts down the VM, and it downloads and verifies the ROM. Calls such as
 * createVM, installVM, startVM and deleteVMOS only post messages to one background HandlerThread,
 * and its ThreadHandler runs the slow VMBridge work one message at a time in queue order. The
 * start geometry (size, dpi, logical dpi, product flag) is kept in fields and in shared
 * preferences per VM id, so later starts and restarts reuse it. Events from the bridge and the
 * downloader are cached in fields and forwarded to registered callbacks on the main thread.
 * initialize must run first, in the main process, because it creates the handler and the ROM file
 * path that most methods rely on.
 */
package net.fennora.sytaren.mirror.vm;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;

import cn.trinea.android.common.util.FileUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.layer.TwinSpaceMoreAppLayer;
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RemoveableRunnable;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.MirrorUtils;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.UmengStatisticsUtil;

public class VmFlowManager {
    protected static final String TAG = "VmFlowManager";
    /**
     * Name of the downloaded ROM archive. It lives in a "roms" folder under the app's external
     * files dir, and after a successful install it is renamed with a "backup_" prefix.
     */
    public static final String ROM_FILE_NAME = "sdk.zip";
    /**
     * Preference key set to true whenever the VM is deleted while no ROM download is in progress.
     */
    public static final String IS_FIRST_DOWNLOAD_VM = "IS_FIRST_DOWNLOAD_VM";
    protected static final int MSG_DEFAULT = 0;
    /**
     * Message codes for ThreadHandler. Start, delete and restart are posted with the bare values
     * 4, 6 and 7, so any change to those cases must also change the matching removeMessages and
     * send calls.
     */
    protected static final int MSG_CREATE_VM = 1;
    protected static final int MSG_DOWNLOAD_VM = 2;
    protected static final int MSG_INSTALL_VM = 3;
    private Application application;
    /**
     * Dpi the VM was last asked to start with, after conversion by convertToPad on the startVM
     * path. It is compared with a new request to decide whether a running VM must be restarted.
     */
    protected int mDpi;
    /**
     * Logical dpi sent to the bridge together with mDpi. It is set by convertToPad or taken from
     * the saved size entry.
     */
    private int dpiLogic;
    private boolean daProduct = false;
    private boolean bootCompleted = false;
    /**
     * Last requested VM size, read by the start message and by prepareVMSurfaceView. It is null
     * until a start has been requested.
     */
    protected Size mSize;
    /**
     * Last start step and progress reported by the bridge or by copyFile, kept so that a screen
     * opened mid-start can read the current state through the getters.
     */
    private VMBridge.StartVmStep startVmStep = VMBridge.StartVmStep.UnKonw;
    private int startVmProgress = 0;
    /**
     * ROM archive location, set only by initialize in the main process. The path helpers below
     * dereference it, so they need initialize to have run.
     */
    private File romFile;

    private HandlerThread handlerThread;

    /**
     * Holder idiom: the JVM builds the single instance the first time getInstance touches this
     * class, and class initialisation locking makes that happen exactly once.
     */
    private static class VmFlowManagerHolder {
        private static final VmFlowManager a = new VmFlowManager();
    }

    /**
     * Copy-on-write lists let callbacks be added or removed while a main-thread loop is iterating
     * over them, without a ConcurrentModificationException.
     */
    private final List<VMBridge.VmMessageCallback> messageCallbacks = new CopyOnWriteArrayList<>();
    private final List<VMBridge.VmMusicInfoStatusCallback> musicInfoStatusCallbacks = new CopyOnWriteArrayList<>();
    private List<VMBridge.VmRomDownloadListener> romDownloadListeners = new CopyOnWriteArrayList<>();
    /**
     * In-memory copy of the installed ROM info. getInstalledRomInfo falls back to preferences when
     * it is null, and saveInstalledRomInfo sets both.
     */
    private VMBridge.VmRomInfoBean installedRomInfo = null;
    private ThreadHandler threadHandler;
    /**
     * Package names of the previously and currently shown VM apps. The message callback updates
     * them, and both are reset to empty on boot and on shutdown.
     */
    private String lastShowAppPkgName = "";
    private String currentShowAppPkgName = "";
    /**
     * One-shot flag set right after a successful install, so that the next startVmInner skips the
     * only-start-when-shown rule. startVmInner clears it on entry, whichever way it then exits.
     */
    private boolean installVmCompleteStart = false;

    /**
     * 启动虚拟机后，每次显示出来的时候，都会提示用户关闭手机投屏时，都会关闭虚拟机，但此提示，每生命周期内只显示一次
     */
    private boolean showVmShutdownToast = false;

    /**
     * Set by the restart message so the restarted start also passes the only-start-when-shown
     * rule. It is cleared when a start message is posted.
     */
    private boolean restartingVm = false;


    private VmFlowManager() {}

    public static VmFlowManager getInstance() {
        return VmFlowManagerHolder.a;
    }

    /**
     * Initializes the bridge in every process. Registering callbacks, building the ROM path,
     * starting the worker thread and posting the first create happen only in the main process,
     * detected by the process name equalling the package name ignoring case. In other processes
     * threadHandler stays null, so installVM, createVM and deleteVMOS must not be called there.
     */
    public void initialize(Application application, boolean debug) {
        String currentProcessName = AppUtil.getCurrentProcessName(application);
        L.w(TAG, "initialize: application=" + application + " ,currentProcessName=" + currentProcessName + " ,debug=" + debug);
        VMBridge.getImpl().initialize(application, debug);
        if (currentProcessName.equalsIgnoreCase(application.getPackageName())) {
            VMBridge.getImpl().setMessageCallback(vmMessageCallback);
            VMBridge.getImpl().setVmFuncCallback(vmFuncCallback);

            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            pxcForCar.addDisconnectCallBack(pxcDisConnectRunnable);
            pxcForCar.addConnectCallBack(pxcConnectRunnable);

            this.application = application;
            this.romFile = new File(this.application.getExternalFilesDir(""), "/roms/" + ROM_FILE_NAME);
            L.d(TAG, "initialize: mRomFile=" + romFile);
            // The handler must exist before createVM, which posts to it. initDownload then pauses
            // any download the records still show as active.
            handlerThread = new HandlerThread("VmFlowManager");
            handlerThread.start();
            threadHandler = new ThreadHandler(handlerThread.getLooper());
            // Enables the one-time shutdown toast for the lifetime of this process.
            showVmShutdownToast = true;
            createVM();
            initDownload();
        }
    }

    /**
     * Removes any queued install before posting, so several calls in a row lead to a single
     * install run.
     */
    public void installVM() {
        L.d(TAG, "installVM: ");
        threadHandler.removeMessages(MSG_INSTALL_VM);
        threadHandler.sendEmptyMessage(MSG_INSTALL_VM);
    }

    /**
     * Same coalescing as installVM: at most one create is ever waiting in the queue.
     */
    public void createVM() {
        L.d(TAG, "createVM: ");
        threadHandler.removeMessages(MSG_CREATE_VM);
        threadHandler.sendEmptyMessage(MSG_CREATE_VM);
    }

    /**
     * Public start entry with needConvert set. The given dpi is replaced by convertToPad's
     * physical dpi, and that converted value is what gets stored and sent to the VM. For example,
     * 1920x720 gives dpi 144 and dpiLogic 192.
     */
    public void startVM(Size size, int dpi, boolean isDAProduct) {
        L.d(TAG, "startVM: size=" + size + " ,dpi=" + dpi + " ,isDAProduct=" + isDAProduct);
        startVmInner(size, dpi, 0, isDAProduct, true);
    }

    /**
     * Single gate for every start request. It validates and stores the geometry, restarts a VM
     * that is already up if the geometry changed, applies the install, update and visibility
     * checks, and finally posts message 4, which does the actual start on the worker thread.
     */
    private void startVmInner(Size size, int dpi, int dpiLogic, boolean isDAProduct, boolean needConvert) {
        L.d(TAG, "startVMInner: size=" + size + " ,dpi=" + dpi + " ,dpiLogic=" + dpiLogic
                + " ,isDAProduct=" + isDAProduct
                + " ,needConvert=" + needConvert
                + "\nlast mSize=" + mSize + "," + "mDpi=" + mDpi
                + " ,mIsDAProduct=" + daProduct
                + " ,mIsInstallVmCompleteStart=" + installVmCompleteStart);
        // The flag is captured and cleared first, so it affects only this one call even when a
        // check below returns early.
        boolean isInstallVmCompleteStart = installVmCompleteStart;
        installVmCompleteStart = false;
        // A null size or a non-positive dimension is rejected before anything is stored.
        if (size == null || size.getHeight() <= 0 || size.getWidth() <= 0) {
            L.e(TAG, "startVMInner: size is invalid, return!");
            return;
        }
        L.d(TAG, "startVMInner: needConvert=" + needConvert);
        // On the startVM path, dpi and dpiLogic are recomputed from the size. On the last-size
        // path, the saved dpi is kept and only the given dpiLogic is installed.
        if (needConvert) {
            dpi = convertToPad(size, dpi);
        } else {
            setDpiLogic(dpiLogic);
        }
        long delayMillis = 0;
        // A launching or running VM with the same size, dpi and product flag is left alone. Any
        // difference shuts it down and delays the new start by 1000 ms, so the shutdown is handled
        // before message 4 runs.
        if (VMBridge.getImpl().isLaunching() || VMBridge.getImpl().isRunning()) {
            L.d(TAG, "startVMInner: be starting or running");
            if (size.equals(mSize) && dpi == mDpi && isDAProduct == daProduct) {
                L.d(TAG, "startVMInner: size & dpi & isDAProduct not changed, return!");
                return;
            }
            shutdown("startVMInner");
            delayMillis = 1000;
        }
        // The new geometry is stored and persisted before the ROM and visibility checks, so a
        // start refused below is still remembered for startVMWithLastSize.
        this.mSize = size;
        this.mDpi = dpi;
        this.daProduct = isDAProduct;
        L.d(TAG, "setIsDAProduct: " + isDAProduct);
        {
            VMBridge.VMSizeBean vmSizeBean = new VMBridge.VMSizeBean();
            vmSizeBean.width = size.getWidth();
            vmSizeBean.height = size.getHeight();
            vmSizeBean.dpi = dpi;
            vmSizeBean.dpiLogic = this.dpiLogic;
            vmSizeBean.isDAProduct = isDAProduct;
            saveLastSize(vmSizeBean);
        }

        // No start is posted without an installed ROM, during a forced ROM update, or while a ROM
        // install is running.
        if (!isRomInstalled()) {
            L.e(TAG, "startVMInner: rom is not install, not allow start!");
            return;
        }

        if (TwinSpaceLauncherLayer.isForceRomUpdate()) {
            L.w(TAG, "startVMInner:isForceRomUpdate is true, return!");
            return;
        }

        //处于升级虚拟机镜像状态，直接直接返回
        if (VMBridge.getImpl().isRomInstalling()) {
            L.w(TAG, "startVMInner:RomUpdate RomInstalling, return!");
            return;
        }

        // The VM counts as in front when the top layer, ignoring speech, is one of the three VM
        // layers. When onlyStartupVmWhenShowIn is on and the VM is not in front, the start is
        // skipped unless it follows an install or a restart.
        Layer topLayer = LayerManager.get().getTopExcludeSpeech();
        boolean isVmFront = topLayer instanceof VirtualMachineLayer || topLayer instanceof TwinSpaceMoreAppLayer || topLayer instanceof TwinSpaceLauncherLayer;
        L.d(TAG, "startVMInner: isInstallVmCompleteStart=" + isInstallVmCompleteStart + " ,isVmFront=" + isVmFront + " ,topLayer=" + topLayer);
        if (!isInstallVmCompleteStart && Config.onlyStartupVmWhenShowIn() && !isVmFront && !restartingVm) {
            L.w(TAG, "startVMInner: onlyStartupVmWhenShowIn, return!");
            return;
        }
        // Clears the restart flag and replaces any pending start message, so only the latest
        // geometry is started.
        restartingVm = false;
        threadHandler.removeMessages(4);
        threadHandler.sendEmptyMessageDelayed(4, delayMillis);
        L.d(TAG, "startVMInner: MSG_START_VM delay=" + delayMillis);
    }

    /**
     * Starts from the persisted size entry. It returns false only when no entry can be parsed, and
     * true whenever a start was handed to startVmInner, even if that later declines.
     */
    public boolean startVMWithLastSize() {
        L.d(TAG, "startVMWithLastSize: ");
        VMBridge.VMSizeBean lastSizeInfo = getLastSize();
        if (lastSizeInfo != null) {
            Size size = new Size(lastSizeInfo.width, lastSizeInfo.height);
            //启动前，先设置dpiLogic，不用重新计算
            int dpiLogic = lastSizeInfo.dpiLogic;
            // A saved dpiLogic of 0 is recomputed by convertToPad only for its side effect on
            // this.dpiLogic. The dpi it returns is ignored and the saved dpi is kept. For example,
            // a saved 1920x720 entry with dpiLogic 0 ends up with dpiLogic 192.
            if (0 == dpiLogic) {
                L.d(TAG, "startVMWithLastSize: lastSize.dpiLogic == 0");
                convertToPad(size, lastSizeInfo.dpi);
                dpiLogic = this.dpiLogic;
            }
            startVmInner(size, lastSizeInfo.dpi, dpiLogic, lastSizeInfo.isDAProduct, false);
            return true;
        }
        L.e(TAG, "startVMWithLastSize lastSize is NULL");
        return false;
    }

    /**
     * Runs on the worker thread for MSG_INSTALL_VM. It returns at once if an install is already
     * running, shuts down a running VM, then installs from romFile.
     */
    static void installVmInner(VmFlowManager manager) {
        if (VMBridge.getImpl().isRomInstalling()) {
            L.d(TAG, "installVMInner: isRomInstalling return!");
            return;
        }
        if (VMBridge.getImpl().isRunning()) {
            VMBridge.getImpl().shutdown();
        }
        boolean installVmSucceed = VMBridge.getImpl().installVMInner(manager.romFile);
        L.d(TAG, "installVMInner: installVmSucceed=" + installVmSucceed);
        // On success, the downloaded ROM info becomes the installed info and the whitelist is
        // requested again.
        if (installVmSucceed) {
            manager.saveInstalledRomInfo(RomDownLoadManager.getInstance().getSavedDownloadedRomInfo());
            VmWhiteAppListHelper.getInstance().getWhiteAppList(null);
            // The installed archive is renamed to its "backup_" name, replacing an older backup.
            // Afterwards isRomExist is false and isRomBackupFileExist is true, which
            // getToUpdateRomInfo uses in its completeness check.
            String romPath = manager.getDownloadRomSavePath();
            if (FileUtils.isFileExist(romPath)) {
                File file = new File(romPath);
                File backupFile = new File(file.getParent(), "backup_" + file.getName());
                if (backupFile.exists()) {
                    L.d(TAG, "installVMInner: delete Old backup rom file =" + backupFile.delete());
                }
                L.d(TAG, "installVMInner: romPath=" + romPath + "isRenamed" + file.renameTo(backupFile));
            }
            // No automatic start happens while mirroring or when the custom startup config is on.
            if (MirrorUtils.isMirroring()) {
                L.d(TAG, "MediaProjectService or Split Mirror is already open");
                return;
            }
            if (Config.supportCustomStartup()) {
                L.e(TAG, "installVMInner return because sdk");
                return;
            }
            // The automatic start after install sets the one-shot flag to pass the visibility
            // rule. It prefers the last saved size, otherwise it uses the device display metrics
            // through startVM's conversion.
            manager.installVmCompleteStart = true;
            L.d(TAG, "installVMInner: mIsInstallVmCompleteStart=" + manager.installVmCompleteStart);
            if (manager.getLastSize() != null) {
                L.d(TAG, "installVMInner: use last stored size to start vm");
                manager.startVMWithLastSize();
                return;
            }
            DisplayMetrics displayMetrics = MainApplication.getInstance().getResources().getDisplayMetrics();
            VMBridge.VMSizeBean vmSizeBean = new VMBridge.VMSizeBean();
            vmSizeBean.width = displayMetrics.widthPixels;
            vmSizeBean.height = displayMetrics.heightPixels;
            vmSizeBean.dpi = displayMetrics.densityDpi;
            vmSizeBean.isDAProduct = MediaProjectService.getInstance().isDAProduct();
            manager.startVM(new Size(vmSizeBean.width, vmSizeBean.height), vmSizeBean.dpi, vmSizeBean.isDAProduct);
            return;
        }
        // On failure the archive is deleted, so a later createVM or boot will not try to install
        // the same file again.
        L.e(TAG, "installVMInner: error: ");
        MToast.show(manager.application, "ROM安装失败，请重试", 3000);
        String romPath = manager.getDownloadRomSavePath();
        if (FileUtils.isFileExist(romPath)) {
            L.d(TAG, "installVMInner: error romPath=" + romPath + " isDelete=" + FileUtils.deleteFile(romPath));
        }
    }

    /**
     * Acts only on the GWM05 channel. The height first loses the VM navigation bar height when the
     * custom navigation bar config is on.
     */
    public void onReceiveCarSize(int width, int height, int dpi, boolean isDAProduct) {
        L.d(TAG, "onReceiveCarSize width:" + width + ", height:" + height + ", dpi:" + dpi + ", isDAProduct:" + isDAProduct);
        if (ChannelUtil.isGWM05Channel()) {
            if (Config.supportCustomNaviBar()) {
                height -= VirtualMachineLayer.getVmNaviBarHeight(width, height, dpi);
            }
            boolean needReStart = false;
            if (VMBridge.getImpl().isRunning() || VMBridge.getImpl().isLaunching()) {
                // getLastSize may return null if nothing is stored; then startVM decides by the
                // current geometry.
                VMBridge.VMSizeBean lastSize = getLastSize();
                needReStart = lastSize == null || width != lastSize.width || height != lastSize.height || dpi != lastSize.dpi
                        || isDAProduct != lastSize.isDAProduct;
            }
            // A launching or running VM whose saved geometry differs is restarted through startVM.
            // Otherwise, including when the VM is stopped, the geometry is only saved for the next
            // start.
            L.d(TAG, "onReceiveCarSize: needReStart=" + needReStart);
            if (needReStart) {
                startVM(new Size(width, height), dpi, isDAProduct);
                return;
            }
            // The saved entry matches what startVmInner persists: the converted dpi plus the
            // dpiLogic set by this same convertToPad call.
            int destDpi = convertToPad(new Size(width, height), dpi);
            VMBridge.VMSizeBean vmSizeBean = new VMBridge.VMSizeBean();
            vmSizeBean.width = width;
            vmSizeBean.height = height;
            vmSizeBean.dpi = destDpi;
            vmSizeBean.dpiLogic = this.dpiLogic;
            vmSizeBean.isDAProduct = isDAProduct;
            saveLastSize(vmSizeBean);
        }
    }

    /**
     * 在子线程处理虚拟机创建、安装、启动、删除等耗时操作
     */
    private class ThreadHandler extends Handler {
        public ThreadHandler(Looper looper) {
            super(looper);
        }

        /**
         * One looper runs every case below, so no two of these cases run at the same time, and the
         * removeMessages calls in the posting methods keep at most one message of each kind
         * waiting.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            L.d(TAG, "ThreadHandler handleMessage: msg.what=" + msg.what);
            switch (msg.what) {
                // Create always comes first. An archive already on disk is installed right after
                // it, and a debug local ROM then queues a delete, which runs after this case
                // finishes.
                case MSG_CREATE_VM:
                    VMBridge.getImpl().createVMInner();
                    if (isRomExist()) {
                        installVM();
                    }
                    //检测本地调试升级包
                    checkDebugLocalRom();
                    break;
                case MSG_INSTALL_VM:
                    installVmInner(VmFlowManager.this);
                    break;
                case MSG_DOWNLOAD_VM:
                    break;
                // Delete. msg.obj must be the non-null VmDeleteStatusCallback that deleteVMOS
                // attaches.
                case 6:
                    L.d(TAG, "MSG_DELETE_VMOS:");
                    if (VMBridge.getImpl().isRunning()) {
                        VMBridge.getImpl().shutdown();
                    }
                    VMBridge.VmDeleteStatusCallback deleteCallback = (VMBridge.VmDeleteStatusCallback) msg.obj;
                    deleteCallback.onDeleteStart();
                    // Download records, installed info and the archive are reset only when no
                    // download is running, so an in-flight download keeps its file and info. The
                    // VM itself is deleted and recreated in both cases.
                    if (!isRomDownloading()) {
                        SpUtil.put(application, IS_FIRST_DOWNLOAD_VM, true);
                        clearRomDownloadTask();
                        RomDownLoadManager.getInstance().reset();
                        RomDownLoadManager.getInstance().saveDownloadedRomInfo(null);
                        saveInstalledRomInfo(null);
                        if (romFile != null && romFile.delete()) {
                            L.d(TAG, "delete rom file:" + getDownloadRomSavePath());
                        }
                    }
                    VMBridge.getImpl().deleteVMOSInner();
                    VMBridge.getImpl().createVMInner();
                    // The caller's callback is told first, then the registered message callbacks
                    // on the main thread.
                    deleteCallback.onDeleteComplete();
                    vmMessageCallback.onDeleteComplete();
                    break;
                // Start. The wallpaper asset is chosen by config, copied into the cache dir
                // without progress, and set only if the copy returned true. An IOException is only
                // printed, and the start goes ahead.
                case 4:
                    String wallpaperName;
                    if (Config.supportVmMainIcon() && !Config.supportVirtualLauncher()) {
                        wallpaperName = "wallPaper.png";
                    } else {
                        wallpaperName = "wallPaperDA.png";
                    }
                    File wallPaperFile = new File(application.getCacheDir(), wallpaperName);

                    try {
                        if (copyFile(application.getAssets(),
                                wallPaperFile.getName(),
                                wallPaperFile,
                                new byte[1024 * 1024],
                                false)) {
                            VMBridge.getImpl().setVmWallpaper(wallPaperFile.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When resolution and dpi changes are supported, the VM database is copied
                    // into the VM root directory before the start.
                    if (VmDpiResolutionManager.getInstance().supportModifyResolutionDpiFun()) {
                        String vmRootDir = VMBridge.getImpl().getVmRootDir();
                        VmDpiResolutionManager.getInstance().copyVMDB(new File(vmRootDir));
                    }
                    // Uses mSize, mDpi and dpiLogic as they stand when the message runs, which are
                    // the values stored by the latest startVmInner.
                    VMBridge.getImpl().createVMInner();
                    VMBridge.getImpl().startVMInner(mSize, VmFlowManager.this.mDpi, dpiLogic);
                    break;
                // Restart. Setting restartingVm first lets the start made through
                // startVMWithLastSize pass the only-start-when-shown rule.
                case 7:
                    L.d(TAG, "run MSG_RESTART_VM");
                    restartingVm = true;
                    VMBridge.getImpl().createVMInner();
                    startVMWithLastSize();
                    break;
            }
        }
    }

    /**
     * Removes the delayed shutdown queued by shutdownVMWithMirror, if it has not run yet.
     */
    public void cancelShutdownVMWithMirror(String from) {
        L.d(TAG, "cancelShutdownVMWithMirror: from: " + from + " ,removeExecuteDelay: " + shutdownVmWithMirrorRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(shutdownVmWithMirrorRunnable);
    }

    /**
     * Goes through shutdown, so pending start and restart messages are dropped before the bridge
     * is shut down.
     */
    private final Runnable shutdownVmWithMirrorRunnable = () -> getInstance().shutdown("mShutdownVMWithMirrorRunnable");

    /**
     * Shows the toast at most once per process lifetime, only when asked to and only while the VM
     * is launching or running. Any VM layer on top is popped. Cancelling before scheduling means
     * repeated calls move the deadline to 15000 ms after the latest call instead of stacking
     * shutdowns.
     */
    public void shutdownVMWithMirror(String from, boolean showToast) {
        L.d(TAG, "shutdownVMWithMirror: from=" + from + " ,showToast=" + showToast + ", showVmShutdownToast:" + showVmShutdownToast);
        if (showVmShutdownToast && showToast && (VMBridge.getImpl().isRunning() || VMBridge.getImpl().isLaunching())) {
            L.d(TAG, "MToast: vm_tips_startmirror_shutdown");
            showVmShutdownToast = false;
            MToast.show(MainApplication.getInstance().getString(R.string.vm_tips_startmirror_shutdown));
        }
        Layer layer = LayerManager.get().getTopExcludeSpeech();
        if (layer instanceof VmBaseLayer) {
            LayerManager.get().popAll();
        }
        cancelShutdownVMWithMirror("shutdownVMWithMirror");
        L.d(TAG, "shutdownVMWithMirror: executeDelay " + shutdownVmWithMirrorRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(shutdownVmWithMirrorRunnable, 15000);
    }

    private final VMBridge.VmFuncCallback vmFuncCallback = new VMBridge.VmFuncCallback() {
        @Override
        public String TAG() {
            return VmFlowManager.TAG;
        }

        @Override
        public void vmProcessKilledManyTimes(String packageName) {
            // Only shows a car toast on the main thread. The screen and background states are just
            // logged.
            boolean mScreenOffStatus = ScreenBrightnessUtils.isScreenOffOrLocked();
            boolean backgroundStatus = !ActivityStackManager.getInstance().isAppStarted();
            L.d(TAG, "vmProcessKilledManyTimes: " + packageName + " ,isScreenOff = " + mScreenOffStatus + " ,isBackground=" + backgroundStatus);
            CBThreadPoolExecutor.runOnMainThread(() -> MToast.showCar(application.getString(R.string.avoid_vm_process_killed)));
        }

        // Drops any queued start and restart messages.
        @Override
        public void cancelStartVM() {
            super.cancelStartVM();
            threadHandler.removeMessages(4);
            threadHandler.removeMessages(7);
        }

        // Replaces any queued start or restart with a single restart 3000 ms later, so repeated
        // requests within that window collapse into one.
        @Override
        public void reStartVM() {
            super.reStartVM();
            threadHandler.removeMessages(4);
            threadHandler.removeMessages(7);
            threadHandler.sendEmptyMessageDelayed(7, 3000);
        }

        // Switches the audio source to follow whether navigation is speaking in the VM.
        @Override
        public void setIsVmNaviSpeaking(boolean isNaviSpeaking) {
            super.setIsVmNaviSpeaking(isNaviSpeaking);
            VmMirrorAppHelper.getInstance().changeAudioSource(isNaviSpeaking);
        }
    };

    private final VMBridge.VmMessageCallback vmMessageCallback = new VMBridge.VmMessageCallback() {
        @Override
        public String TAG() {
            return VmFlowManager.TAG;
        }

        @Override
        public void onToStartApp(VMBridge.VmToStartActivityInfo info) {
            // The last package changes only when a different package appears. For example, with
            // current "a", "b" gives last "a" and current "b", and a second "b" leaves last at
            // "a". A null info skips tracking but is still forwarded.
            if (info != null) {
                String name = info.packageName;
                L.d(TAG(), "onToStartApp: mLastShowAppPkgName=" + lastShowAppPkgName + " ,mCurrentShowAppPkgName=" + currentShowAppPkgName
                        + " ,packageName=" + name);
                if (!TextUtils.equals(name, currentShowAppPkgName)) {
                    lastShowAppPkgName = currentShowAppPkgName;
                    currentShowAppPkgName = name;
                }
            }
            CBThreadPoolExecutor.runOnMainThread(() -> {
                for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                    callback.onToStartApp(info);
                }
            });
        }

        @Override
        public void onVmShutDown() {
            L.d(TAG(), "onVmShutDown: mLastShowAppPkgName=" + lastShowAppPkgName + " ,mCurrentShowAppPkgName=" + currentShowAppPkgName);
            // Shutdown clears the boot flag, the package tracking and the user-app flag before
            // forwarding.
            setBootCompleted(false);
            lastShowAppPkgName = "";
            currentShowAppPkgName = "";
            VmMirrorAppHelper.getInstance().setShowedVmUserApp(false);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                    callback.onVmShutDown();
                }
            });
        }

        @Override
        public void onAppResume(String packageName) {
            L.d(TAG(), "onAppResume: mLastShowAppPkgName=" + lastShowAppPkgName + " ,mCurrentShowAppPkgName=" + currentShowAppPkgName
                    + " ,packageName=" + packageName);
            if (!TextUtils.equals(packageName, currentShowAppPkgName)) {
                lastShowAppPkgName = currentShowAppPkgName;
                currentShowAppPkgName = packageName;
            }
            // The user-app flag is set only while the VM launcher is not in the foreground.
            if (!VMBridge.getImpl().isLauncherForeground()) {
                VmMirrorAppHelper.getInstance().setShowedVmUserApp(true);
            }
            CBThreadPoolExecutor.runOnMainThread(() -> {
                for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                    callback.onAppResume(packageName);
                }
            });
        }

        @Override
        public void onBootCompleted() {
            L.d(TAG(), "onBootCompleted: mLastShowAppPkgName=" + lastShowAppPkgName + " ,mCurrentShowAppPkgName=" + currentShowAppPkgName);
            // Boot completion sets the flag, records a statistics event when channel parameters
            // are available, and resets the package tracking.
            setBootCompleted(true);
            //虚拟机启动统计
            Map<String, String> mMap = UmengStatisticsUtil.getParamsWithChannel();
            if (mMap != null) {
                MobclickAgent.onAction(NewMotion.START_VIRTUAL_MACHINE, mMap);
            }
            lastShowAppPkgName = "";
            currentShowAppPkgName = "";
            VmMirrorAppHelper.getInstance().setShowedVmUserApp(false);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                    callback.onBootCompleted();
                }
            });
        }

        @Override
        public void onStartVmError(VMBridge.StartVmStep step, int error, String msg) {
            // Routed through the outer methods so the step and progress are cached before being
            // forwarded.
            getInstance().onStartVmError(step, error, msg);
        }

        @Override
        public void onStartVmProgress(VMBridge.StartVmStep step, int progress) {
            getInstance().onStartVmProgress(step, progress);
        }

        @Override
        public void onDeleteComplete() {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                    callback.onDeleteComplete();
                }
            });
        }
    };

    /**
     * Runs during MSG_CREATE_VM. With a debug local ROM path set and a ROM already installed, the
     * VM is deleted through message 6 and created again. Without both conditions it does nothing.
     */
    public void checkDebugLocalRom() {
        String localRomPath = getDebugLocalRom();
        if (TextUtils.isEmpty(localRomPath) || !isRomInstalled()) return;
        L.d(TAG, "deleteVMOS");
        deleteVMOS(new VMBridge.VmDeleteStatusCallback() {
            @Override
            public void onDeleteStart() {
            }

            @Override
            public void onDeleteComplete() {
                VMBridge.getImpl().createVMInner();
            }
        });
    }

    /**
     * Replaces any queued delete. The callback travels as msg.obj to case 6.
     */
    public void deleteVMOS(VMBridge.VmDeleteStatusCallback callback) {
        threadHandler.removeMessages(6);
        Message.obtain(threadHandler, 6, callback).sendToTarget();
    }

    /**
     * Copies an asset through a ".tmp" sibling that is renamed to destFile only after the stream
     * has been flushed and closed, so a copy cut off midway leaves only the temp file behind. It
     * returns false when an old temp file cannot be deleted.
     */
    protected boolean copyFile(AssetManager assetManager, String assetsFileSrc, File destFile, byte[] buf, boolean statuProgress) throws IOException {
        L.d(TAG, "copyFile: assetFile="
                + assetsFileSrc + " ,outputFile=" + destFile);
        InputStream input = assetManager.open(assetsFileSrc);
        if (input == null) {
            L.e(TAG, "copyFile: not found rom in assets");
            onStartVmError(VMBridge.StartVmStep.ExtraFromAsset, -1, "not found rom in assets");
            return false;
        }
        final File tmpFile = new File(destFile.getAbsolutePath() + ".tmp");
        if (tmpFile.exists() && !tmpFile.delete()) return false;
        //noinspection ResultOfMethodCallIgnored
        tmpFile.getParentFile().mkdirs();
        //noinspection ResultOfMethodCallIgnored
        tmpFile.createNewFile();
        // The asset length is read only when progress is wanted. AssetManager.openFd works only
        // for assets stored uncompressed.
        long totalSize = 0L;
        if (statuProgress) {
            try (AssetFileDescriptor f = assetManager.openFd(assetsFileSrc)) {
                totalSize = f.getLength();
            }
        }
        try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tmpFile))) {
            int lenCopied = 0;
            int length;

            if (statuProgress) {
                onStartVmProgress(VMBridge.StartVmStep.ExtraFromAsset, 0);
            }
            while ((length = input.read(buf)) > 0) {
                outputStream.write(buf, 0, length);
                lenCopied += length;
                // Progress is a percentage of bytes copied: 262144 of 1048576 bytes gives 25. It
                // is skipped when the total is 0, which avoids dividing by zero.
                if (statuProgress && totalSize > 0) {
                    int progress = (int) ((lenCopied * 100) / totalSize);
                    onStartVmProgress(VMBridge.StartVmStep.ExtraFromAsset, progress);
                }
            }
            outputStream.flush();
        }
        tmpFile.renameTo(destFile);
        L.d(TAG, String.format("copy %s -> %s", assetsFileSrc, destFile));
        return true;
    }

    /**
     * True only when the ROM is neither installed nor present as an archive. After a successful
     * install the archive is renamed away, and the installed state alone keeps this false.
     */
    public boolean isRomNotDownloaded() {
        boolean installed = isRomInstalled();
        boolean exist = isRomExist();
        boolean notDownLoaded = (!installed && !exist);
        L.d(TAG, "isRomNotDownloaded: " + notDownLoaded);
        return notDownLoaded;
    }

    /**
     * Any positive status returned by the download utility counts as downloading.
     */
    public boolean isRomDownloading() {
        boolean downloading = getDownloadStatus(RomDownLoadManager.getInstance().getDownloadingRomInfoBean()) > 0;
        L.d(TAG, "isRomDownloading: " + downloading);
        return downloading;
    }

    /**
     * Records the step but not the progress, then forwards to the callbacks on the main thread. It
     * is called both by the bridge and by copyFile.
     */
    protected void onStartVmError(VMBridge.StartVmStep step, int error, String msg) {
        L.w(TAG, "onStartVmError: step=" + step + " ,error=" + error + " ,msg=" + msg);
        startVmStep = step;
        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                callback.onStartVmError(step, error, msg);
            }
        });
    }

    protected void onStartVmProgress(VMBridge.StartVmStep step, int progress) {
        L.d(TAG, "onStartVmProgress: step=" + step + " ,progress=" + progress);
        startVmStep = step;
        startVmProgress = progress;
        CBThreadPoolExecutor.runOnMainThread(() -> {
            for (VMBridge.VmMessageCallback callback : messageCallbacks) {
                callback.onStartVmProgress(step, progress);
            }
        });
        // An install reaching 100 resets the download manager's state.
        if (step == VMBridge.StartVmStep.Install && progress == 100) {
            RomDownLoadManager.getInstance().reset();
        }
    }

    /**
     * Reads the entry saved by saveLastSize under "vmos_size_" plus the VM id, using an empty
     * string when nothing is stored. Callers treat a null result as no saved size.
     */
    public VMBridge.VMSizeBean getLastSize() {
        String lastSizeKey = "vmos_size_" + VMBridge.getImpl().getVmId();
        String jsonStr = SpUtil.getString(application, lastSizeKey, "");

        L.d(TAG, "getLastSize: mLastSizeKey=" + lastSizeKey + " ,jsonStr=" + jsonStr);
        return VMBridge.VMSizeBean.parseJsonStr(jsonStr);
    }

    public void addMessageCallback(VMBridge.VmMessageCallback callback) {
        // Duplicate registrations are ignored, as they are for the music and ROM download
        // listeners.
        if (!messageCallbacks.contains(callback)) {
            L.d(TAG, "addVmMsgCallback: " + callback);
            messageCallbacks.add(callback);
        }
    }

    public void removeMessageCallback(VMBridge.VmMessageCallback callback) {
        L.d(TAG, "removeVmMsgCallback: " + callback);
        messageCallbacks.remove(callback);
    }

    public void prepareVMSurfaceView() {
        L.d(TAG, "prepareVMSurfaceView: " + mSize);
        // Passes mSize, which is null until a start has been requested.
        VMBridge.getImpl().prepareVMSurfaceView(mSize);
    }

    public void addMusicInfoStatusCallback(VMBridge.VmMusicInfoStatusCallback callback) {
        if (!musicInfoStatusCallbacks.contains(callback)) {
            L.d(TAG, "addMusicInfoStatusCallback: " + callback);
            musicInfoStatusCallbacks.add(callback);
        }
    }

    public void removeMusicInfoStatusCallback(VMBridge.VmMusicInfoStatusCallback callback) {
        L.d(TAG, "removeMusicInfoStatusCallback: " + callback);
        musicInfoStatusCallbacks.remove(callback);
    }

    public void addRomDownloadListener(VMBridge.VmRomDownloadListener listener) {
        L.d(TAG, "addRomDownloadListener: " + listener);
        if (!romDownloadListeners.contains(listener)) {
            romDownloadListeners.add(listener);
        }
    }

    public void removeRomDownloadListener(VMBridge.VmRomDownloadListener listener) {
        L.d(TAG, "removeRomDownloadListener: " + listener);
        romDownloadListeners.remove(listener);
    }

    /**
     * Returns without ever calling the callback when the VM is disabled or this is a CF package.
     * The starting version is the installed ROM version reported by the bridge.
     */
    public void getToUpdateRomInfo(VMBridge.UpdateRomCallback callback) {
        float version = getLastVmVersion();
        if (!VMBridge.getImpl().enableVm()) {
            L.e(TAG, "getToUpdateRomInfo not enable vm");
            return;
        }
        if (Config.isCFPackage()) {
            L.e(TAG, "cf package not support vm");
            return;
        }
        boolean checkRomComplete = true;
        boolean bakRomFlag = isRomBackupFileExist();
        boolean keyFileMissing = isRomKeyFileMissing();
        boolean installRomInfo = getInstance().isRomInstalled();
        // The ROM counts as incomplete when it is installed, a key file is missing and no backup
        // archive exists. When it is incomplete, or a debug local ROM is set, the version is reset
        // to 0 and the downloading info is cleared before the query.
        if (!bakRomFlag && keyFileMissing && installRomInfo) {
            checkRomComplete = false;
            L.e(TAG, "checkRomComplete is FALSE");
        }
        if (!TextUtils.isEmpty(getDebugLocalRom()) || !checkRomComplete) {
            version = 0.0f;
            RomDownLoadManager.getInstance().saveDownloadingRomInfo(null);
            RomDownLoadManager.getInstance().reset();
        }

        // The result is delivered on the main thread. A null callback is accepted, and download
        // completion passes one.
        RomDownLoadManager.getInstance().getRomUpdateInfo(true, version, new RomDownLoadManager.Callback() {
            @Override
            public void toVmRomInfo(VMBridge.VmRomInfoBean bean) {
                if (callback != null) {
                    CBThreadPoolExecutor.runOnMainThread(() -> callback.toUpdateRomInfo(bean));
                }
            }
        });
    }

    /**
     * At startup, a recorded download that is not already paused is paused. Nothing is resumed
     * here.
     */
    public void initDownload() {
        VMBridge.VmRomInfoBean vmRomInfo = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
        if (vmRomInfo != null) {
            if (getInstance().getDownloadStatus(vmRomInfo) != FileDownloadStatus.paused) {
                pauseDownload();
            }
        } else {
            L.e(TAG, "initDownload getDownloadingRomInfoBean is NULL");
        }
    }

    public String getLastShowAppPkgName() {
        L.d(TAG, "getLastShowAppPkgName: " + lastShowAppPkgName);
        return lastShowAppPkgName;
    }

    public boolean isBootCompleted() {
        L.d(TAG, "mIsBootCompleted: " + bootCompleted);
        return bootCompleted;
    }

    public VMBridge.StartVmStep getCurrentStartVmStep() {
        L.d(TAG, "getLastState: " + startVmStep);
        return startVmStep;
    }

    public int getStartVmProgress() {
        L.d(TAG, "getLastProgress: " + startVmProgress);
        return startVmProgress;
    }

    /**
     * Derives both dpi values from the shorter side only: dpTmp = 160 * min, logical max = dpTmp /
     * 600, physical max = dpTmp / 800. For 1920x720, dpTmp is 115200, giving 192 and 144.
     * Landscape uses 192 as dpiLogic, portrait uses calculateDpi instead, and the physical value
     * is returned. The dpi argument appears only in the log.
     */
    private int convertToPad(Size size, int dpi) {
        L.i(TAG, "convertToPad: -----START----- dpi=" + dpi + " ,size=" + size);
        int width = size.getWidth();
        int height = size.getHeight();
        float dpTmp = 160 * Math.min(width, height);
        int dpiMaxLogic = (int) (dpTmp / 600);
        int dpiMaxPhysic = (int) (dpTmp / 800);
        L.d(TAG, "convertToPad: dpiMaxLogic=" + dpiMaxLogic + " ,dpiMaxPhysic=" + dpiMaxPhysic);
        if (width < height) {
            L.d(TAG, "convertToPad: 竖屏车机，不需要设置高德地图平板模式,逻辑dpi使用计算推荐的dpi");
            setDpiLogic(calculateDpi(width, height));
        } else {
            L.d(TAG, "convertToPad: 横屏车机，需要设置高德地图平板模式,逻辑dpi使用支持高德pad模式反推得到的dpi");
            setDpiLogic(dpiMaxLogic);
        }

        int physicalWidth = size.getWidth();
        int physicalHeight = size.getHeight();
        int baseSize = Math.min(physicalWidth, physicalHeight);
        double carPhysicSize = baseSize * 160f / dpiMaxPhysic;
        double screenInches = Math.sqrt(Math.pow(physicalWidth * 1.0f / dpiMaxPhysic, 2) + Math.pow(physicalHeight * 1.0f / dpiMaxPhysic, 2));
        L.i(TAG, "convertToPad: screenInches=" + screenInches + " ,dpMin=" + carPhysicSize);
        return dpiMaxPhysic;
    }

    /**
     * Grows a reference area from 800x480 by 40 px per side per step, adding way to dpi each step,
     * until the area reaches size. For 1280x720 (921600, way 12), it takes 9 steps to reach
     * 1160x840 = 974400, returning 308. Any size up to 384000 returns 200, and the recursion depth
     * grows with the size.
     */
    private static int calculateDpiStep(int size, int aspectRatioWidth, int aspectRatioHeight, int dpi, int way) {
        if (size <= aspectRatioWidth * aspectRatioHeight) {
            L.d(TAG, "calculateDpi: " + dpi);
            return dpi;
        }
        return calculateDpiStep(size, aspectRatioWidth + 40, aspectRatioHeight + 40, dpi + way, way);
    }

    // 计算 dpi
    public static int calculateDpi(int width, int height) {
        L.d(TAG, "calculateDpi: width=" + width + " ,height=" + height);
        int min = Math.min(width, height);
        int max = Math.max(width, height);
        boolean landscape = width > height;
        L.d(TAG, "calculateDpi: min=" + min + " ,max=" + max + " ,isLand=" + landscape);
        // A landscape 1920x720 screen is fixed at 320 without stepping.
        if (landscape && max == 1920 && min == 720) {
            return 320;
        }
        // Step size: landscape narrower than 1:2 uses 8, other landscape uses 12; portrait with a
        // ratio of 0.85 or more uses 4, other portrait uses 8. For example, portrait 1080x1920 has
        // ratio 0.5625, so the step is 8 and the result is 368.
        int way;
        float ratio = 1f * min / max;
        if (landscape) {
            way = ratio < 0.5f ? 8 : 12;
        } else {
            way = ratio >= 0.85f ? 4 : 8;
        }
        return calculateDpiStep(min * max, 800, 480, 200, way);
    }

    private void setDpiLogic(int dpiLogic) {
        this.dpiLogic = dpiLogic;
        L.d(TAG, "setDpiLogic: " + this.dpiLogic);
    }

    /**
     * Saved per VM id under the same key that getLastSize reads.
     */
    private void saveLastSize(VMBridge.VMSizeBean vmSizeBean) {
        String lastSizeKey = "vmos_size_" + VMBridge.getImpl().getVmId();
        SpUtil.put(application, lastSizeKey, vmSizeBean);
        L.d(TAG, "saveLastSize: mLastSizeKey=" + lastSizeKey + " ,vmSizeBean=" + vmSizeBean);
    }

    /**
     * The debug path may carry a "?md5=<hash>" suffix. For "/x/a.zip?md5=abc" this returns
     * "/x/a.zip" and getDebugLocalRomMd5 returns "abc". Without the suffix, the whole string is
     * the path and the md5 is null.
     */
    public String getDebugLocalRom() {
        String vmRomLocalRomPath = DebugManager.get().getVmLocalRomPath();
        if (!TextUtils.isEmpty(vmRomLocalRomPath)) {
            vmRomLocalRomPath = vmRomLocalRomPath.split("\\?md5=")[0];
        }
        return vmRomLocalRomPath;
    }

    public String getDebugLocalRomMd5() {
        String vmRomLocalRomPath = DebugManager.get().getVmLocalRomPath();
        if (!TextUtils.isEmpty(vmRomLocalRomPath)) {
            String[] split = vmRomLocalRomPath.split("\\?md5=");
            if (split.length > 1) {
                return split[1];
            }
        }
        return null;
    }

    /**
     * Passes the progress callback count straight to the download utility.
     */
    public void setRomDownloadCallbackProgressTimes(int repeatTime) {
        L.d(TAG, "setRomDownloadCallbackProgressTimes: " + repeatTime);
        VmRomDownloadUtils.getInstance().setCallbackProgressTimes(repeatTime);
    }

    public int getRomDownloadCallbackProgressTimes() {
        return VmRomDownloadUtils.getInstance().getCallbackProgressTimes();
    }

    /**
     * Checks the cached field first, then preferences. The preference key has no separator between
     * the prefix and the VM id.
     */
    public VMBridge.VmRomInfoBean getInstalledRomInfo() {
        VMBridge.VmRomInfoBean romInfo = installedRomInfo;
        if (romInfo == null) {
            String key = "vmos_installed_rom_key" + VMBridge.getImpl().getVmId();
            String jsonStr = SpUtil.getString(application, key, "");
            L.d(TAG, "getInstalledRomInfo: " + key + " ,jsonStr=" + jsonStr);
            romInfo = !TextUtils.isEmpty(jsonStr) ? GsonUtils.fromJson(jsonStr, VMBridge.VmRomInfoBean.class) : null;
        }
        L.d(TAG, "getInstalledRomInfo: " + romInfo);
        return romInfo;
    }

    protected boolean isDAProduct() {
        L.d(TAG, "isDAProduct: " + daProduct);
        return daProduct;
    }

    /**
     * A null argument clears the field and stores an empty string, so getInstalledRomInfo then
     * returns null.
     */
    private void saveInstalledRomInfo(VMBridge.VmRomInfoBean vmRomInfoBean) {
        installedRomInfo = vmRomInfoBean;
        String key = "vmos_installed_rom_key" + VMBridge.getImpl().getVmId();
        String jsonStr = vmRomInfoBean != null ? GsonUtils.toJson(vmRomInfoBean) : "";
        SpUtil.put(application, key, jsonStr);
        L.d(TAG, "saveInstalledRomInfo: " + key + " ,jsonStr=" + jsonStr);
    }

    private void setBootCompleted(boolean bootCompleted) {
        this.bootCompleted = bootCompleted;
        L.d(TAG, "mIsBootCompleted: " + bootCompleted);
    }

    private String getDownloadRomSavePath() {
        String path = romFile.getAbsolutePath();
        L.d(TAG, "getDownloadRomSavePath: " + path);
        return path;
    }

    /**
     * Returns 0 when no download is recorded.
     */
    public int getRomPackageSize() {
        int package_size = 0;
        VMBridge.VmRomInfoBean downloadingRomInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
        if (downloadingRomInfoBean != null) {
            package_size = downloadingRomInfoBean.totalBytes;
        }
        return package_size;
    }

    /**
     * The task is looked up by ROM info and the single save path, so every download helper here
     * targets the same romFile.
     */
    public float getDownloadProgress(VMBridge.VmRomInfoBean romInfoBean) {
        BaseDownloadTask downloadTask = VmRomDownloadUtils.getInstance()
                .getDownloadTask(romInfoBean, getDownloadRomSavePath());
        return VmRomDownloadUtils.getInstance().getDownloadProgress(downloadTask);
    }

    public int getSoFarBytes(VMBridge.VmRomInfoBean romInfoBean) {
        BaseDownloadTask downloadTask = VmRomDownloadUtils.getInstance()
                .getDownloadTask(romInfoBean, getDownloadRomSavePath());
        return VmRomDownloadUtils.getInstance().getSoFarBytes(downloadTask);
    }

    public boolean isRomExist() {
        if (romFile == null) {
            return false;
        }
        return FileUtils.isFileExist(getDownloadRomSavePath());
    }

    /**
     * The backup sits in the same directory as the archive, with a "backup_" prefix on its name.
     */
    public boolean isRomBackupFileExist() {
        final String absolutePath = getDownloadRomSavePath();
        final File file = new File(absolutePath);
        final File fileOld = new File(file.getParent(), "backup_" + file.getName());
        boolean backupFileExist = fileOld.exists();
        L.d(TAG, "isRomBackupFileExist: " + backupFileExist);
        return backupFileExist;
    }

    /**
     * 本地安装包是否存在或被破坏
     *
     * @return boolean
     */
    public boolean isRomKeyFileMissing() {
        boolean mKeyFileMissing = VMBridge.getImpl().isKeyFileMissing();
        L.d(TAG, "isRomKeyFileMissing: " + mKeyFileMissing);
        return mKeyFileMissing;
    }

    public boolean isRomInstalled() {
        boolean installed = !VMBridge.getImpl().isRomNotInstalled();
        L.d(TAG, "isRomInstalled: " + installed + " ,InstalledRomInfo=" + getInstalledRomInfo());
        return installed;
    }

    public boolean isRomInstalling() {
        boolean installing = VMBridge.getImpl().isRomInstalling();
        L.d(TAG, "isRomInstalling: " + installing + " ,InstalledRomInfo=" + getInstalledRomInfo());
        return installing;
    }

    /**
     * The result is the version code the bridge reports for the installed ROM.
     */
    public float getLastVmVersion() {
        VMBridge.VmRomInfoBean savedDownloadedRomInfo = RomDownLoadManager.getInstance().getSavedDownloadedRomInfo();
        float version = 0.0f;
        if (savedDownloadedRomInfo != null) {
            version = savedDownloadedRomInfo.versionCode;
        }
        final float vmRomVersion = VMBridge.getImpl().getInstalledRomVersionCode();
        L.d(TAG, "getLastVmVersion: lastVmOnlineDownloadVersion=" + version + " ,realVmRomVersion=" + vmRomVersion);
        return vmRomVersion;
    }

    /**
     * Uses the downloading info, or the downloaded info when nothing is being downloaded, to find
     * the task to clear.
     */
    public void clearRomDownloadTask() {
        VMBridge.VmRomInfoBean downloadingRomInfo = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
        if (downloadingRomInfo == null) {
            downloadingRomInfo = RomDownLoadManager.getInstance().getSavedDownloadedRomInfo();
        }
        final BaseDownloadTask task = VmRomDownloadUtils.getInstance().getDownloadTask(
                downloadingRomInfo, getDownloadRomSavePath());
        boolean clearTask = VmRomDownloadUtils.getInstance().clearTask(task);
        L.d(TAG, "clearRomDownloadTask: " + clearTask);
    }

    public byte getDownloadStatus(VMBridge.VmRomInfoBean vmRomInfo) {
        final BaseDownloadTask downloadTask = VmRomDownloadUtils.getInstance()
                .getDownloadTask(vmRomInfo, getDownloadRomSavePath());
        byte downloadStatus = VmRomDownloadUtils.getInstance().getDownloadStatus(downloadTask);
        L.d(TAG, "getDownloadStatus: " + downloadStatus);
        return downloadStatus;
    }

    public int getTotalBytes(VMBridge.VmRomInfoBean romInfoBean) {
        BaseDownloadTask downloadTask = VmRomDownloadUtils.getInstance()
                .getDownloadTask(romInfoBean, getDownloadRomSavePath());
        return VmRomDownloadUtils.getInstance().getTotalBytes(downloadTask);
    }

    /**
     * Pending start and restart messages are removed first, so a queued start cannot relaunch the
     * VM right after the shutdown. The null check covers processes where initialize created no
     * handler.
     */
    public void shutdown(String from) {
        L.d(TAG, "shutdown: " + from);
        if (threadHandler != null) {
            threadHandler.removeMessages(4);
            threadHandler.removeMessages(7);
        }
        VMBridge.getImpl().shutdown();
    }

    /**
     * A debug local path overwrites romPath in the caller's bean. A running task in the paused
     * state is continued; anything else starts a fresh download reported to romDownloadListener.
     */
    public void startDownload(VMBridge.VmRomInfoBean vmRomInfo) {
        String localRomPath = getDebugLocalRom();
        if (!TextUtils.isEmpty(localRomPath)) {
            vmRomInfo.romPath = localRomPath;
            L.d(TAG, "setDebugLocalRom path=" + vmRomInfo.romPath + " ,md5=" + getDebugLocalRomMd5());
        }
        final BaseDownloadTask downloadTask =
                VmRomDownloadUtils.getInstance().getDownloadTask(vmRomInfo, getDownloadRomSavePath());
        if (downloadTask != null && downloadTask.isRunning() &&
                FileDownloadStatus.paused == VmRomDownloadUtils.getInstance().getDownloadStatus(downloadTask)) {
            VmRomDownloadUtils.getInstance().continueDownload(downloadTask);
            return;
        }
        VmRomDownloadUtils.getInstance().startDownload(downloadTask, vmRomInfo, romDownloadListener);
    }

    /**
     * Keeps the fetched ROM info as the one to download; the download itself starts later.
     */
    public void setToDownloadRomInfo(VMBridge.VmRomInfoBean vmRomInfo) {
        L.d(TAG, "setToDownloadRomInfo: " + vmRomInfo);
        if (vmRomInfo != null) {
            RomDownLoadManager.getInstance().saveDownloadingRomInfo(vmRomInfo);
        }
    }

    /**
     * Brings the VM up with the given ROM: a downloaded but not installed ROM is installed (the
     * VM starts after it), an installed one is started with the last size.
     */
    public void boot(VMBridge.VmRomInfoBean vmRomInfo) {
        L.d(TAG, "boot: " + vmRomInfo);
        // The downloaded info is filled only when none is saved yet. An archive waiting to be
        // installed takes precedence over starting.
        if (vmRomInfo != null && RomDownLoadManager.getInstance().getSavedDownloadedRomInfo() == null) {
            RomDownLoadManager.getInstance().saveDownloadedRomInfo(vmRomInfo);
        }
        if (isRomExist() && !isRomInstalled()) {
            installVM();
        } else if (isRomInstalled()) {
            startVMWithLastSize();
        }
    }

    public void pauseDownload() {
        final VMBridge.VmRomInfoBean downloadingRomInfoBean = RomDownLoadManager.getInstance().getDownloadingRomInfoBean();
        final BaseDownloadTask downloadTask = VmRomDownloadUtils.getInstance().getDownloadTask(
                downloadingRomInfoBean, getDownloadRomSavePath());
        VmRomDownloadUtils.getInstance().pauseDownload(downloadTask);
    }

    /**
     * removeWhenExecute returns false, so these stay registered and run on every connect or
     * disconnect. Connect unmutes and enables the VM, and disconnect mutes and disables it.
     */
    private RemoveableRunnable pxcConnectRunnable = new RemoveableRunnable() {
        @Override
        public boolean removeWhenExecute() {
            return false;
        }

        @Override
        public void run() {
            L.d(TAG, "mPxcConnectRunnable: ");
            VMBridge.getImpl().setVmMute(false, "mPxcConnectRunnable");
            VMBridge.getImpl().enableVM();
        }
    };
    private RemoveableRunnable pxcDisConnectRunnable = new RemoveableRunnable() {
        @Override
        public boolean removeWhenExecute() {
            return false;
        }

        @Override
        public void run() {
            L.d(TAG, "mPxcDisConnectRunnable: ");
            VMBridge.getImpl().setVmMute(true, "mPxcDisConnectRunnable");
            VMBridge.getImpl().disableVM();
        }
    };

    /**
     * Central download listener. completed moves to a worker thread for the MD5 work and reports
     * to listeners on the main thread, while the other events are forwarded on the calling thread.
     */
    VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void completed(VMBridge.VmRomInfoBean romInfoBean) {
            L.d(TAG, "downLoadVMInner: completed: "
                    + " romInfoBean md5Num=" + romInfoBean.md5Num);
            CBThreadPoolExecutor.runOnSubThread(() -> {
                RomDownLoadManager.getInstance().saveDownloadingRomInfo(null);
                final String romFileMd5 = MD5Utils.getFileMD5(romFile);
                L.d(TAG, "downLoadVMInner: " + "Local files" + " romFileMd5=" + romFileMd5);
                // With a debug local ROM, a given md5 must equal the file's hash, and no md5 means
                // the file is accepted. Otherwise romInfoBean.md5Num, which must be non-null, has
                // to match the file's hash.
                boolean debugRomCompleted = false;
                if (!TextUtils.isEmpty(getDebugLocalRom())) {
                    String debugLocalRomMd5 = getDebugLocalRomMd5();
                    if (!TextUtils.isEmpty(debugLocalRomMd5)) {
                        debugRomCompleted = debugLocalRomMd5.equals(romFileMd5);
                    } else {
                        debugRomCompleted = true;
                    }
                    L.d(TAG, "downLoadVMInner: "
                            + "debugRom" + " md5Num=" + debugLocalRomMd5 + " ,debugRomCompleted=" + debugRomCompleted);
                }
                // On a mismatch the user is told, the archive is deleted and the download starts
                // again. Listeners receive no completed call in that case.
                if (!romInfoBean.md5Num.equals(romFileMd5) && !debugRomCompleted) {
                    L.e(TAG, "downLoadVMInner: error: ");
                    MToast.show(application, "ROM下载失败，请重试", 3000);
                    final String romPath = getDownloadRomSavePath();
                    if (FileUtils.isFileExist(romPath)) {
                        final boolean isDelete = FileUtils.deleteFile(romPath);
                        L.d(TAG, "downLoadVMInner: error romPath=" + romPath + " isDelete=" + isDelete);
                    }
                    startDownload(romInfoBean);
                    return;
                }
                // Clearing the debug path makes later downloads use the fetched ROM info. The
                // update info is refreshed with a null callback, and an install is posted only
                // when no ROM is installed yet.
                DebugManager.get().setVmLocalRomPath("");
                RomDownLoadManager.getInstance().saveDownloadedRomInfo(romInfoBean);
                RomDownLoadManager.getInstance().reset();
                getToUpdateRomInfo(null);
                if (!isRomInstalled()) {
                    VmFlowManager.getInstance().installVM();
                }
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                        listener.completed(romInfoBean);
                    }
                });
            });
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean romInfoBean, int soFarBytes, int totalBytes) {
            L.d(TAG, "paused: " + soFarBytes);
            // Paused and progress events store the bean as the downloading info, which
            // initDownload, isRomDownloading and getRomPackageSize read later.
            RomDownLoadManager.getInstance().saveDownloadingRomInfo(romInfoBean);
            for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                listener.paused(romInfoBean, soFarBytes, totalBytes);
            }
        }

        @Override
        public void error(VMBridge.VmRomInfoBean romInfoBean, int errorCode) {
            L.d(TAG, "error: " + errorCode);
            for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                listener.error(romInfoBean, errorCode);
            }
        }

        @Override
        public void connected(VMBridge.VmRomInfoBean romInfoBean, boolean isResume, int soFarBytes, int totalBytes) {
            L.d(TAG, "connected: " + totalBytes);
            for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                // Listeners always receive false as the resume flag, whatever value the downloader
                // passed in.
                listener.connected(romInfoBean, false, soFarBytes, totalBytes);
            }
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean romInfoBean, int soFarBytes, int totalBytes) {
            L.d(TAG, "onProgress: " + soFarBytes);
            RomDownLoadManager.getInstance().saveDownloadingRomInfo(romInfoBean);
            for (VMBridge.VmRomDownloadListener listener : romDownloadListeners) {
                listener.onProgress(romInfoBean, soFarBytes, totalBytes);
            }
        }
    };

    @Retention(RetentionPolicy.SOURCE)
    protected @interface RomFinishedStep {}

}
