// Stand-in for the TwinSpace VM host (VMBridge loads this class by name): the host program that runs an Android
// virtual machine inside the phone app, which can't be had here. This one keeps the VM's state, plainly:
// - the ROM: installVMInner copies the archive it is given (a zip; anything else is refused) into the VM's root
//   (<files>/twinspace/rom.img), reporting Install progress 0..100; installed means that image is there. Its version
//   is the "version" entry of the archive (0 without one); deleteVMOSInner removes it.
// - running: startVMInner (ROM installed, else a Launch error) launches, boots and brings the launcher to the front;
//   shutdown stops it. The message callback hears Launch 0, boot completed, app resumes, app starts and shutdown,
//   on the caller's thread.
// - apps: the launcher is part of the ROM; installApk copies the APK at info.localApkPath (without one, the
//   phone's installed copy of the package: an import from the phone) into the VM (install
//   callbacks START then SUCCESS, FAILED without the file, FAILED_VM_NOT_RUNNING when stopped), uninstallApk
//   removes it; launchApp starts the launcher or an installed app while running, forceStopApp stops it.
// - white/black lists, resolution, size, wallpaper, mute and the other settings are kept as given.
// The VM's switch (supportVM) is the server's twin-space switch that CustomMadeManager stores, read when
// loadSupportVmSwitch/checkDeviceLevel are called. No music, location or permission pages inside this VM.
package net.fennora.sytaren.bridge;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.util.Size;
import android.view.KeyEvent;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.fennora.sytaren.bridge.VMBridge.*;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SPConstant;
import net.fennora.sytaren.utils.SpUtil;

public class VMBridgeImpl implements VMBridgeInterface {
    private static final String TAG = "VMBridgeImpl";
    /** This host's own version and the id of the one VM it makes. */
    private static final float SDK_VERSION = 1.0f;
    private static final int VM_ID = 1;
    private static final String LAUNCHER = VMBridge.LAUNCHER_PACKAGE_NAME;

    private Application app;
    private File root;
    private volatile boolean installing, launching, running, supportVm, enabled = true, muted;
    private volatile String foreground;
    private VmToStartActivityInfo toStart;
    private VMSizeBean lastSize;
    private String wallpaper;
    private int orientation;
    private String[] resolution;
    private SurfaceView surfaceView;
    private Size surfaceSize;
    private final Map<String, InstallAppInfo> apps = new LinkedHashMap<>();
    private final List<String> runningApps = new ArrayList<>();
    private List<VmAppLimitInfo> whiteList = new ArrayList<>(), blackList = new ArrayList<>();
    private List<String> mediaMetadataPackages = new ArrayList<>();
    private final Map<Integer, List<String>> restoreWhiteInstall = new LinkedHashMap<>();
    private boolean autoImportIme;

    private volatile VmMessageCallback messageCallback;
    private volatile VmFuncCallback funcCallback;
    private volatile VmProcessStatusCallback processStatusCallback;
    private volatile ResolutionCallback resolutionCallback;
    private volatile OnRequestPermissionPageStatusCallback permissionPageStatusCallback;
    private volatile PermissionRequestCallback permissionRequestCallback;
    private volatile SpeechAliveCallback speechAliveCallback;
    private volatile CurrentMusicSourceCallback currentMusicSourceCallback;
    private final List<AppInstallCallback> installCallbacks = new CopyOnWriteArrayList<>();
    private final List<VmSwitchStatusCallback> switchCallbacks = new CopyOnWriteArrayList<>();
    private final List<VmMusicInfoStatusCallback> musicCallbacks = new CopyOnWriteArrayList<>();

    public VMBridgeImpl() {
    }

    @Override
    public void initialize(Application application, boolean isMainProcess) {
        app = application;
        root = new File(application.getFilesDir(), "twinspace");
    }

    private File romImage() {
        return root == null ? null : new File(root, "rom.img");
    }

    // ---- the ROM

    @Override
    public void createVMInner() {
        if (root != null && !root.isDirectory() && !root.mkdirs()) L.e(TAG, "createVMInner: can't make " + root);
    }

    @Override
    public boolean installVMInner(File file) {
        VmMessageCallback cb = messageCallback;
        if (root == null || file == null || !file.isFile()) {
            if (cb != null) cb.onStartVmError(StartVmStep.Install, -1, "no rom at " + file);
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            L.d(TAG, "installVMInner: " + file + " entries=" + zip.size());
        } catch (IOException e) {
            if (cb != null) cb.onStartVmError(StartVmStep.Install, -2, "not a rom archive: " + e.getMessage());
            return false;
        }
        installing = true;
        try {
            createVMInner();
            if (cb != null) cb.onStartVmProgress(StartVmStep.Install, 0);
            File tmp = new File(root, "rom.img.tmp");
            long total = file.length(), copied = 0;
            int reported = 0;
            byte[] buf = new byte[64 * 1024];
            try (InputStream in = Files.newInputStream(file.toPath()); OutputStream out = new FileOutputStream(tmp)) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    copied += n;
                    int p = total > 0 ? (int) (copied * 99 / total) : 99;
                    if (p >= reported + 10 && cb != null) cb.onStartVmProgress(StartVmStep.Install, reported = p);
                }
            }
            Files.move(tmp.toPath(), romImage().toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            installing = false;
            if (cb != null) cb.onStartVmError(StartVmStep.Install, -3, e.getMessage());
            return false;
        }
        installing = false;
        if (cb != null) cb.onStartVmProgress(StartVmStep.Install, 100);
        return true;
    }

    @Override
    public boolean isRomInstalling() {
        return installing;
    }

    @Override
    public boolean isRomNotInstalled() {
        File image = romImage();
        return installing || image == null || !image.isFile();
    }

    @Override
    public boolean isKeyFileMissing() {
        File image = romImage();
        return image == null || !image.isFile();
    }

    @Override
    public float getInstalledRomVersionCode() {
        if (isRomNotInstalled()) return 0f;
        try (ZipFile zip = new ZipFile(romImage())) {
            ZipEntry entry = zip.getEntry("version");
            if (entry == null) return 0f;
            try (InputStream in = zip.getInputStream(entry)) {
                return Float.parseFloat(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            }
        } catch (IOException | NumberFormatException e) {
            L.e(TAG, "getInstalledRomVersionCode: " + e);
            return 0f;
        }
    }

    @Override
    public void deleteVMOSInner() {
        shutdown();
        synchronized (apps) {
            for (InstallAppInfo info : apps.values()) new File(info.localApkPath).delete();
            apps.clear();
        }
        File image = romImage();
        if (image != null && image.exists() && !image.delete()) L.e(TAG, "deleteVMOSInner: can't delete " + image);
    }

    @Override
    public float getVmSdkVersionCode() {
        return SDK_VERSION;
    }

    @Override
    public int getVmId() {
        return VM_ID;
    }

    @Override
    public int getRomType() {
        return 0;
    }

    @Override
    public String getVmRootDir() {
        return root == null ? "" : root.getAbsolutePath();
    }

    // ---- running

    @Override
    public void startVMInner(Size size, int dpi, int dpiLogic) {
        startVMInner(size, dpi, dpiLogic, VMBridge.CONNECT_TYPE_STANDARD);
    }

    @Override
    public void startVMInner(Size size, int dpi, int dpiLogic, String connectType) {
        VmMessageCallback cb = messageCallback;
        if (isRomNotInstalled()) {
            if (cb != null) cb.onStartVmError(StartVmStep.Launch, -1, "rom not installed");
            return;
        }
        if (running || launching) return;
        launching = true;
        if (cb != null) cb.onStartVmProgress(StartVmStep.Launch, 0);
        VMSizeBean bean = new VMSizeBean();
        bean.width = size.getWidth();
        bean.height = size.getHeight();
        bean.dpi = dpi;
        bean.dpiLogic = dpiLogic;
        bean.isDAProduct = VMBridge.CONNECT_TYPE_DA.equals(connectType);
        lastSize = bean;
        running = true;
        launching = false;
        synchronized (apps) {
            runningApps.clear();
            runningApps.add(LAUNCHER);
        }
        foreground = LAUNCHER;
        if (cb != null) {
            cb.onBootCompleted();
            cb.onAppResume(LAUNCHER);
        }
    }

    @Override
    public void shutdown() {
        if (!running && !launching) return;
        running = launching = false;
        foreground = null;
        synchronized (apps) {
            runningApps.clear();
        }
        VmMessageCallback cb = messageCallback;
        if (cb != null) cb.onVmShutDown();
    }

    @Override
    public void release() {
        shutdown();
    }

    @Override
    public boolean isLaunching() {
        return launching;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void disableVM() {
        enabled = false;
    }

    @Override
    public void enableVM() {
        enabled = true;
    }

    @Override
    public void setVmMute(boolean mute, String source) {
        muted = mute;
    }

    // ---- apps

    private void bringToFront(String packageName, String caller) {
        boolean started;
        synchronized (apps) {
            started = !runningApps.remove(packageName);
            runningApps.add(0, packageName);
            toStart = new VmToStartActivityInfo(packageName, null, caller);
        }
        VmMessageCallback cb = messageCallback;
        if (cb != null) cb.onToStartApp(toStart);
        VmProcessStatusCallback ps = processStatusCallback;
        if (started && ps != null) ps.onProcessStart(process(packageName));
        foreground = packageName;
        if (cb != null) cb.onAppResume(packageName);
    }

    private static ProcessInfo process(String packageName) {
        ProcessInfo p = new ProcessInfo();
        p.packageName = packageName;
        p.processName = packageName;
        return p;
    }

    @Override
    public void launchApp(String packageName) {
        boolean known;
        synchronized (apps) {
            known = LAUNCHER.equals(packageName) || apps.containsKey(packageName);
        }
        if (!running || !known) {
            L.w(TAG, "launchApp: " + packageName + " not started (running=" + running + ", installed=" + known + ")");
            return;
        }
        bringToFront(packageName, foreground);
    }

    @Override
    public void dispatchKeyEvent(int keyCode) {
        if (!running) return;
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            bringToFront(LAUNCHER, foreground);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !LAUNCHER.equals(foreground)) {
            String next;
            synchronized (apps) {
                next = runningApps.size() > 1 ? runningApps.get(1) : LAUNCHER;
            }
            bringToFront(next, foreground);
        }
    }

    @Override
    public boolean forceStopApp(String packageName) {
        boolean stopped;
        synchronized (apps) {
            stopped = !LAUNCHER.equals(packageName) && runningApps.remove(packageName);
        }
        if (!stopped) return false;
        VmProcessStatusCallback ps = processStatusCallback;
        if (ps != null) ps.onProcessStop(process(packageName));
        if (packageName.equals(foreground)) bringToFront(LAUNCHER, packageName);
        return true;
    }

    @Override
    public boolean forceStopApp(List<InstallAppInfo> list) {
        boolean any = false;
        for (InstallAppInfo info : list) any |= forceStopApp(info.packageName);
        return any;
    }

    @Override
    public void installApk(InstallAppInfo info) {
        String pkg = info.packageName;
        if (!running) {
            notifyInstall(pkg, VMBridge.INSTALL_STATUS_FAILED_VM_NOT_RUNNING);
            return;
        }
        File apk = info.localApkPath == null ? null : new File(info.localApkPath);
        if (apk == null) {
            // an app imported from the phone: its installed APK
            try {
                apk = new File(app.getPackageManager().getApplicationInfo(pkg, 0).sourceDir);
            } catch (Exception e) {
                L.w(TAG, "installApk: " + pkg + " is not on the phone");
            }
        }
        if (apk == null || !apk.isFile()) {
            notifyInstall(pkg, VMBridge.INSTALL_STATUS_FAILED);
            return;
        }
        notifyInstall(pkg, VMBridge.INSTALL_STATUS_START);
        File dir = new File(root, "apps");
        File target = new File(dir, pkg + ".apk");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't make " + dir);
            Files.copy(apk.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            L.e(TAG, "installApk: " + e);
            notifyInstall(pkg, VMBridge.INSTALL_STATUS_FAILED);
            return;
        }
        InstallAppInfo installed = new InstallAppInfo(info);
        installed.vmInstallState = InstallAppInfo.STATUS_INSTALL_ED;
        installed.size = target.length();
        installed.localApkPath = target.getAbsolutePath();
        synchronized (apps) {
            apps.put(pkg, installed);
        }
        notifyInstall(pkg, VMBridge.INSTALL_STATUS_SUCCESS);
    }

    private void notifyInstall(String pkg, int state) {
        for (AppInstallCallback cb : installCallbacks) cb.onInstallAppState(pkg, state);
    }

    @Override
    public void uninstallApk(String packageName) {
        forceStopApp(packageName);
        InstallAppInfo removed;
        synchronized (apps) {
            removed = apps.remove(packageName);
        }
        if (removed != null) new File(removed.localApkPath).delete();
        int state = removed != null ? VMBridge.INSTALL_STATUS_SUCCESS : VMBridge.INSTALL_STATUS_FAILED;
        for (AppInstallCallback cb : installCallbacks) cb.onUnInstallAppState(packageName, state);
    }

    @Override
    public List<InstallAppInfo> getVmInstalledAppList() {
        List<InstallAppInfo> list = new ArrayList<>();
        synchronized (apps) {
            for (InstallAppInfo info : apps.values()) list.add(new InstallAppInfo(info));
        }
        return list;
    }

    @Override
    public String getInstalledAppPath(String packageName) {
        synchronized (apps) {
            InstallAppInfo info = apps.get(packageName);
            return info == null ? "" : info.localApkPath;
        }
    }

    @Override
    public List<String> getRunningAppOrderList() {
        synchronized (apps) {
            return new ArrayList<>(runningApps);
        }
    }

    @Override
    public boolean isLauncherForeground() {
        return running && LAUNCHER.equals(foreground);
    }

    @Override
    public String getForegroundPackageName() {
        return foreground;
    }

    @Override
    public String getForegroundActivityName() {
        return null;
    }

    @Override
    public VmToStartActivityInfo getVmToStartActivityInfo() {
        synchronized (apps) {
            return toStart;
        }
    }

    /** The app's install state in the head unit's page codes, as the link sends them (sendRomStatus2Car). */
    @Override
    public int convertVmInstallState(int state) {
        switch (state) {
            case InstallAppInfo.STATUS_INSTALL_ED:
            case InstallAppInfo.STATUS_HAS_UPDATE:
                return 3;
            case InstallAppInfo.STATUS_INSTALL_ING:
            case InstallAppInfo.STATUS_WAITING_INSTALL:
                return 2;
            case InstallAppInfo.STATUS_DOWNLOADING:
                return 10;
            default:
                return 1;
        }
    }

    @Override
    public boolean isAllowUseVmPhoneOnly() {
        return false;
    }

    // ---- the switch

    @Override
    public boolean supportVM() {
        return supportVm;
    }

    @Override
    public void loadSupportVmSwitch(String types) {
        boolean support = app != null && SpUtil.getBoolean(app, SPConstant.SP_SHOW_TWIN_SPACE, false);
        if (support != supportVm) {
            supportVm = support;
            for (VmSwitchStatusCallback cb : switchCallbacks) cb.refreshSupportVmSwitch();
        }
    }

    @Override
    public void checkDeviceLevel(String level) {
        loadSupportVmSwitch(level);
    }

    @Override
    public void registerVmSwitchStatusCallback(VmSwitchStatusCallback callback) {
        if (callback != null && !switchCallbacks.contains(callback)) switchCallbacks.add(callback);
    }

    @Override
    public void unregisterVmSwitchStatusCallback(VmSwitchStatusCallback callback) {
        switchCallbacks.remove(callback);
    }

    // ---- lists and settings, kept as given

    @Override
    public synchronized boolean setVmLimitWhiteList(List<VmAppLimitInfo> list) {
        whiteList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        return true;
    }

    @Override
    public synchronized List<VmAppLimitInfo> getVmLimitWhiteList() {
        return new ArrayList<>(whiteList);
    }

    @Override
    public synchronized boolean setVmLimitBlackList(List<VmAppLimitInfo> list) {
        blackList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        return true;
    }

    @Override
    public synchronized List<VmAppLimitInfo> getVmLimitBlackList() {
        return new ArrayList<>(blackList);
    }

    @Override
    public synchronized void restoreWhiteInstallPackageNameList(Context context, int type, List<String> packageNames) {
        restoreWhiteInstall.put(type, packageNames == null ? new ArrayList<>() : new ArrayList<>(packageNames));
    }

    @Override
    public synchronized void setUpdateMediaMetadataPackages(List<String> strings) {
        mediaMetadataPackages = strings == null ? new ArrayList<>() : new ArrayList<>(strings);
    }

    @Override
    public synchronized void setAutoImportImeFromRom(boolean autoImport) {
        autoImportIme = autoImport;
    }

    @Override
    public void setResolution(String width, String height, String dpi) {
        resolution = new String[]{width, height, dpi};
        ResolutionCallback cb = resolutionCallback;
        if (cb != null) cb.onSetResolution(width, height, dpi);
    }

    @Override
    public void getResolution(String tag) {
        ResolutionCallback cb = resolutionCallback;
        String[] r = resolution;
        VMSizeBean size = lastSize;
        if (r == null && size != null) {
            r = new String[]{String.valueOf(size.width), String.valueOf(size.height), String.valueOf(size.dpi)};
        }
        if (cb != null && r != null) cb.onGetResolution(r[0], r[1], r[2]);
    }

    @Override
    public VMSizeBean getLastSize() {
        return lastSize;
    }

    @Override
    public void setVmWallpaper(String path) {
        wallpaper = path;
    }

    @Override
    public void changeOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public synchronized SurfaceView getVMSurfaceView(Context context) {
        if (surfaceView == null || surfaceView.getContext() != context) surfaceView = new SurfaceView(context);
        return surfaceView;
    }

    @Override
    public synchronized void prepareVMSurfaceView(Size size) {
        surfaceSize = size;
    }

    @Override
    public synchronized void releaseSurfaceView() {
        surfaceView = null;
    }

    @Override
    public void releaseView() {
        releaseSurfaceView();
    }

    @Override
    public boolean writeLog(String message, boolean flush) {
        if (root == null) return false;
        createVMInner();
        try (OutputStream out = new FileOutputStream(new File(root, "vm.log"), true)) {
            out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void exportLog(Context context, String path) {
        File log = root == null ? null : new File(root, "vm.log");
        if (log == null || !log.isFile()) return;
        try {
            Files.copy(log.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            L.e(TAG, "exportLog: " + e);
        }
    }

    // ---- callbacks, stored

    @Override
    public void setMessageCallback(VmMessageCallback callback) {
        messageCallback = callback;
    }

    @Override
    public void setVmFuncCallback(VmFuncCallback callback) {
        funcCallback = callback;
    }

    @Override
    public void setProcessStatusCallback(VmProcessStatusCallback callback) {
        processStatusCallback = callback;
    }

    @Override
    public void setResolutionCallback(ResolutionCallback callback) {
        resolutionCallback = callback;
    }

    @Override
    public void setRequestPermissionPageStatusCallback(OnRequestPermissionPageStatusCallback callback) {
        permissionPageStatusCallback = callback;
    }

    @Override
    public void setPermissionRequestCallback(PermissionRequestCallback callback) {
        permissionRequestCallback = callback;
    }

    @Override
    public void setSpeechAliveCallback(SpeechAliveCallback callback) {
        speechAliveCallback = callback;
    }

    @Override
    public void setCurrentMusicSourceWithCallback(CurrentMusicSourceCallback callback) {
        currentMusicSourceCallback = callback;
    }

    @Override
    public void registerAppInstallCallback(AppInstallCallback callback) {
        if (callback != null && !installCallbacks.contains(callback)) installCallbacks.add(callback);
    }

    @Override
    public void unRegisterAppInstallCallback(AppInstallCallback callback) {
        installCallbacks.remove(callback);
    }

    @Override
    public void registerMusicInfoStatusCallback(VmMusicInfoStatusCallback callback) {
        if (callback != null && !musicCallbacks.contains(callback)) musicCallbacks.add(callback);
    }

    @Override
    public void unregisterMusicInfoStatusCallback(VmMusicInfoStatusCallback callback) {
        musicCallbacks.remove(callback);
    }

    // ---- nothing plays, is located or asks permissions inside this VM

    @Override
    public boolean isVmMusicPlaying() {
        return false;
    }

    @Override
    public void refreshMusicInfo() {
    }

    @Override
    public void controlMusic(String action) {
    }

    @Override
    public void syncMusicInfo2Car() {
    }

    @Override
    public void mediaDispatch(String action) {
    }

    @Override
    public void onVmPermissionResult(int grantResult, String permission, String packageName) {
    }

    @Override
    public void setVmLocation(Location location, String source) {
    }

    @Override
    public void sendPageStatus(boolean isShow) {
    }
}
