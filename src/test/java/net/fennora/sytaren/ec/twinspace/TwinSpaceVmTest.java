package net.fennora.sytaren.ec.twinspace;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.database.RemitDatabase;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.FileDownloadService;

import net.fennora.sytaren.PreInit;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.mirror.HeadUnitProjectionTest;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.mirror.vm.VmWhiteAppListHelper;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.utils.ChannelUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.EcApiServer;
import stubs.server.HeadUnitStandIn;

import org.json.JSONObject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TwinSpace VM (the stand-in host, VMBridgeImpl) as the link runs it: VmFlowManager.initialize (the
 * step EcManager's init takes after the licence, which refuses here) and the host API
 * EcManager.getTwinSpaceManager(). The ROM is asked of the server (the stand-in at
 * "fennora.server"), downloaded, checked and installed, and the VM starts. A downloaded ROM
 * is installed at the link's start, the VM powers on, and an app launch reaches the VM.
 */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceVmTest {
    private static final String LAUNCHER = VMBridge.LAUNCHER_PACKAGE_NAME;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private TwinSpaceManager manager;
    private EcApiServer server;
    private ServiceController<FileDownloadService.SeparateProcessService> downloader;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(VMBridge.class, "sInstance", null);
        // the phone has 1 GiB free (the link wants 500 MiB for the ROM)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        manager = (TwinSpaceManager) EcManager.getTwinSpaceManager();
        server = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", server.start());
        resetVmApps();
    }

    @After
    public void tearDown() throws Exception {
        manager.release();
        VmFlowManager flow = VmFlowManager.getInstance();
        HandlerThread vmThread = ReflectionHelpers.getField(flow, "handlerThread");
        if (vmThread != null) {
            vmThread.quitSafely();
            vmThread.join(5000);
            ReflectionHelpers.setField(flow, "handlerThread", null);
        }
        for (String field : new String[]{"threadHandler", "application", "romFile", "mSize"}) ReflectionHelpers.setField(flow, field, null);
        VMBridge.getImpl().shutdown();
        ReflectionHelpers.setStaticField(VMBridge.class, "sInstance", null);
        RomDownLoadManager roms = RomDownLoadManager.getInstance();
        ReflectionHelpers.callInstanceMethod(roms, "reset");
        ReflectionHelpers.setField(roms, "downloadingRomInfoBean", null);
        ReflectionHelpers.setField(roms, "downloadedRomInfoBean", null);
        ReflectionHelpers.setField(flow, "installedRomInfo", null);
        if (downloader != null) {
            FileDownloader.getImpl().unBindService();
            Object service = ReflectionHelpers.getField(downloader.get(), "handler");
            Object pool = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "downloadManager"), "mThreadPool");
            ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(pool, "mThreadPool").shutdownNow();
            downloader.destroy();
            // the downloader's database hands over on a thread of its own (the app-side pools end when idle)
            Object holder = CustomComponentHolder.getImpl();
            Object db = ReflectionHelpers.getField(holder, "database");
            if (db instanceof RemitDatabase) {
                Looper dbLooper = ReflectionHelpers.<android.os.Handler>getField(db, "handler").getLooper();
                dbLooper.quitSafely();
                dbLooper.getThread().join(5000);
                ReflectionHelpers.setField(holder, "database", null);
            }
            ReflectionHelpers.<java.util.Map<?, ?>>getField(
                    ReflectionHelpers.callStaticMethod(Class.forName("net.fennora.sytaren.mirror.vm.BaseDownloadManager"), "getInstance"),
                    "tasks").clear();
        }
        if (server != null) server.stop();
        System.clearProperty("fennora.server");
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        // VmFlowManager.initialize made the link (PXCService)
        HeadUnitRequestsTest.endLink(null);
        // the VM app lists of the link's late init (PreInit.initLaterInitItems) and its helpers' threads
        VmMirrorAppHelper apps = VmMirrorAppHelper.getInstance();
        for (String field : new String[]{"handlerThread1", "handlerThread2"}) {
            Thread t = ReflectionHelpers.getField(apps, field);
            if (t != null) t.join(5000);
        }
        resetVmApps();
    }

    /** The VM app lists and the late init's state, which an earlier link (another test) may have left. */
    private static void resetVmApps() {
        VmMirrorAppHelper apps = VmMirrorAppHelper.getInstance();
        for (String field : new String[]{"localInstallAppList", "whiteAppList", "importAppList", "vmAppList", "vmInstalledAppList", "toInstallApkSet"}) {
            ReflectionHelpers.<java.util.Collection<?>>getField(apps, field).clear();
        }
        ReflectionHelpers.setField(apps, "hasImportDefaultApp", false);
        ReflectionHelpers.setStaticField(VmWhiteAppListHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppInfoManager.class, "sInstance", null);
        try {
            // the phone's app list, with the launcher activities it read
            ReflectionHelpers.setStaticField(Class.forName("net.fennora.sytaren.thirdapp.present.LocalListAppHolder"), "instance", null);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(PreInit.class, "laterInitDone").set(false);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // the downloader hands its messages to the main thread at intervals: the main clock runs on
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(25), done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] rom(String version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("system.img"));
            zip.write(new byte[200_000]);
        }
        return bytes.toByteArray();
    }

    private final TwinSpaceRunStatusCallback runStatus = new TwinSpaceRunStatusCallback() {
        @Override public void onPowerOnStart() { events.add("powerOnStart"); }
        @Override public void onPowerOnError() { events.add("powerOnError"); }
        @Override public void onPowerOnComplete(List<TwinSpaceApp> appList) { events.add("powerOnComplete"); }
        @Override public void onPowerOff() { events.add("powerOff"); }
    };

    /** The ROM comes from the server through RomDownLoadManager and ends installed; the VM then starts. */
    @Test
    public void romIsDownloadedCheckedAndInstalled() throws Exception {
        byte[] rom = rom("2.0");
        server.publishRom("2.0", rom, false);
        // the ROM's downloader service, bound as Android binds it
        downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                downloader.get().onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        // its process's message flow ends in the service; the app's own flow ends at the app's gate (as the downloader sets it up)
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());

        VmFlowManager.getInstance().initialize(app, false);
        manager.setTwinSpaceRunStatusCallback(runStatus);
        manager.setRomDownloadCallback(new TwinSpaceRomDownloadCallback() {
            @Override public void onRomDownloadStart(int total) { events.add("downloadStart"); }
            @Override public void onRomDownloadComplete() { events.add("downloadComplete"); }
            @Override public void onRomDownloadPause() { events.add("downloadPause"); }
            @Override public void onRomDownloadError(int errorCode) { events.add("downloadError " + errorCode); }
            @Override public void onRomDownloadProgress(int downloaded, int total) { }
            @Override public void onRomInstallProgress(int progress) { }
            @Override public void onRomInstallComplete() { events.add("installComplete"); }
            @Override public void onRomInstallError(int error, String msg) { events.add("installError " + msg); }
        });
        assertFalse(manager.isRomInstall());
        manager.startDownloadRom();
        await(() -> events.contains("powerOnStart") || events.stream().anyMatch(e -> e.contains("Error")));

        assertEquals("0.0", server.romRequests.get(0).get("version_code").getAsString());
        assertEquals("1.0", server.romRequests.get(0).get("sdk_version").getAsString());
        assertTrue(events.toString(), events.size() == 4
                && events.containsAll(List.of("downloadStart", "downloadComplete", "installComplete", "powerOnStart")));
        assertTrue(manager.isRomInstall());
        assertEquals(2.0f, manager.getTwinSpaceRomVersion(), 0f);
        // the installed download is kept as the backup that later checks read
        File backup = new File(app.getExternalFilesDir(""), "roms/backup_" + VmFlowManager.ROM_FILE_NAME);
        assertArrayEquals(rom, Files.readAllBytes(backup.toPath()));
        assertTrue(manager.isTwinSpaceRunning());
    }

    /** A download that is no ROM archive is refused at install and deleted, so that it is downloaded again. */
    @Test
    public void brokenRomIsRefusedAndDeleted() throws Exception {
        File romFile = new File(app.getExternalFilesDir(""), "roms/" + VmFlowManager.ROM_FILE_NAME);
        romFile.getParentFile().mkdirs();
        Files.write(romFile.toPath(), "<html>captive portal</html>".getBytes(StandardCharsets.UTF_8));
        manager.setRomDownloadCallback(new TwinSpaceRomDownloadCallback() {
            @Override public void onRomDownloadStart(int total) { }
            @Override public void onRomDownloadComplete() { }
            @Override public void onRomDownloadPause() { }
            @Override public void onRomDownloadError(int errorCode) { }
            @Override public void onRomDownloadProgress(int downloaded, int total) { }
            @Override public void onRomInstallProgress(int progress) { events.add("installProgress"); }
            @Override public void onRomInstallComplete() { events.add("installComplete"); }
            @Override public void onRomInstallError(int error, String msg) { events.add("installError"); }
        });
        VmFlowManager.getInstance().initialize(app, false);
        await(() -> events.contains("installError") && !romFile.exists());
        assertEquals(List.of("installError"), events);
        assertFalse(romFile.exists());
        assertFalse(manager.isRomInstall());
        assertFalse(manager.isTwinSpaceRunning());
    }

    /** A downloaded ROM is installed when the link starts, the VM powers on, and a launch reaches the VM. */
    @Test
    public void vmPowersOnAndLaunchesAnApp() throws Exception {
        File romFile = new File(app.getExternalFilesDir(""), "roms/" + VmFlowManager.ROM_FILE_NAME);
        romFile.getParentFile().mkdirs();
        Files.write(romFile.toPath(), rom("2.0"));
        manager.setTwinSpaceRunStatusCallback(runStatus);
        manager.setTwinSpaceAppRunningCallback(() -> events.add("launcherInFront"));

        VmFlowManager.getInstance().initialize(app, false);
        await(() -> VmFlowManager.getInstance().isBootCompleted() && events.contains("launcherInFront"));
        assertTrue(events.toString(), events.size() == 2 && events.containsAll(List.of("powerOnStart", "launcherInFront")));
        assertTrue(manager.isTwinSpaceRunning());
        assertTrue(manager.isLauncherForeground());

        TwinSpaceApp launcher = new TwinSpaceApp();
        launcher.setPackageName(LAUNCHER);
        manager.launchApp(launcher);
        await(() -> events.size() == 3);
        assertEquals(LAUNCHER, VMBridge.getImpl().getVmToStartActivityInfo().packageName);
        assertEquals("launcherInFront", events.get(2));

        // powered off, the VM starts again only where the link shows it (its VM page on the head unit)
        manager.powerOffTwinSpace();
        await(() -> !VmFlowManager.getInstance().isBootCompleted());
        assertFalse(manager.isTwinSpaceRunning());
        manager.powerOnTwinSpace();
        android.os.Handler vmThread = ReflectionHelpers.getField(VmFlowManager.getInstance(), "threadHandler");
        assertFalse("no start is queued", vmThread.hasMessages(4));
        assertFalse(manager.isTwinSpaceRunning());
    }

    /**
     * An app of the server's VM app list (white-app-list) that the phone has is imported into the VM at its
     * first boot, and the link's host API opens it there. The list is read by the link's late init
     * (PreInit.initLaterInitItems, run at the first connect).
     */
    @Test
    public void listedPhoneAppIsImportedAndRunsInTheVm() throws Exception {
        String pkg = "com.example.ridemusic";
        server.publishVmApp("Ride Music", pkg, "music");
        phoneHas(pkg);

        PreInit.initLaterInitItems();
        await(() -> VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(pkg) != null);
        assertTrue("the VM takes only listed apps", VMBridge.getImpl().getVmLimitWhiteList().stream().anyMatch(a -> pkg.equals(a.packageName)));

        File romFile = new File(app.getExternalFilesDir(""), "roms/" + VmFlowManager.ROM_FILE_NAME);
        romFile.getParentFile().mkdirs();
        Files.write(romFile.toPath(), rom("2.0"));
        VmFlowManager.getInstance().initialize(app, false);
        await(() -> !VMBridge.getImpl().getInstalledAppPath(pkg).isEmpty());
        assertFalse("imported from the phone at the first boot", VMBridge.getImpl().getInstalledAppPath(pkg).isEmpty());
        TwinSpaceApp listed = manager.getVmAppList().stream().filter(a -> pkg.equals(a.getPackageName())).findFirst().orElse(null);
        assertNotNull(listed);
        manager.launchApp(listed);
        await(() -> pkg.equals(VMBridge.getImpl().getForegroundPackageName()));
        assertEquals(pkg, VMBridge.getImpl().getForegroundPackageName());
    }

    /**
     * The head unit's channel comes again (say, a second link) after the server's VM app list was read for
     * it: the list is handed over again, from what was read, so the VM app pages are set up again.
     */
    @Test
    public void sameChannelAgainHandsOverTheVmAppList() throws Exception {
        server.publishVmApp("Ride Music", "com.example.ridemusic", "music");
        String channel = ChannelUtil.getCachedLinkChannel();
        List<String> handed = new CopyOnWriteArrayList<>();
        VmWhiteAppListHelper lists = VmWhiteAppListHelper.getInstance();
        lists.getWhiteAppList(channel, list -> handed.add("read"));
        await(() -> handed.size() == 1);
        lists.getWhiteAppList(channel, list -> handed.add("again " + list.size()));
        await(() -> handed.size() == 2);
        assertEquals(List.of("read", "again 1"), handed);
    }

    /**
     * The twin-space app list is told that an app it does not show was uninstalled (state 0): the list stays
     * as it was and asks for no redraw.
     */
    @Test
    public void uninstallOfAnAppNotInTheListLeavesTheList() {
        VMBridge.InstallAppInfo shown = new VMBridge.InstallAppInfo("Ride Music", "com.example.ridemusic", 1, "1.0", 2, "", "", "", 0, 0, 1);
        List<VMBridge.InstallAppInfo> list = new ArrayList<>(List.of(shown));
        VMBridge.InstallAppInfo gone = new VMBridge.InstallAppInfo("Ride Maps", "com.example.ridemaps", 1, "1.0", 0, "", "", "", 0, 0, 2);
        assertFalse(TwinSpaceMoreAppUtils.sortAppsWithAppUninstalled(list, gone));
        assertEquals(List.of(shown), list);
    }

    /** The phone has the app (one APK, a launcher activity, not a system app). */
    private void phoneHas(String pkg) throws Exception {
        File apk = new File(app.getCacheDir(), "phone/" + pkg + "/base.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
        PackageInfo phoneApp = new PackageInfo();
        phoneApp.packageName = pkg;
        phoneApp.applicationInfo = new ApplicationInfo();
        phoneApp.applicationInfo.packageName = pkg;
        phoneApp.applicationInfo.sourceDir = apk.getPath();
        phoneApp.applicationInfo.minSdkVersion = 21;
        ShadowPackageManager phone = shadowOf(app.getPackageManager());
        phone.installPackage(phoneApp);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        phone.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        phone.addIntentFilterForActivity(main, launcher);
    }

    /**
     * A DA head unit whose channel's server settings switch the twin space on
     * (custom-made, asked on its CLIENT_INFO) asks (C2P SWITCH_TO_APP_PAGE) for the page of a listed VM
     * app. The page dispatcher takes its VM branch: the app's page is reported open (P2C PAGE_STATUS)
     * and the VM's page (100) is queued for the car UI's next layer launch.
     */
    @Test
    public void headUnitOpensAVmApp() throws Exception {
        String pkg = "com.example.ridemusic";
        server.publishVmApp("Ride Music", pkg, "music");
        server.customSwitch("twinSpace", "1");
        phoneHas(pkg);
        VmFlowManager.getInstance().initialize(app, false);
        // an earlier test's link, and the projection service made on it (it reads that link's head unit kind), go
        HeadUnitRequestsTest.endLink(null);
        HeadUnitProjectionTest.releaseVideoPorts(ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService"));
        ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        DisplayService display = new DisplayService();
        HeadUnitStandIn hu = new HeadUnitStandIn("127.0.0.1", 10922);
        try {
            String info = HeadUnitStandIn.clientInfo("HU-VM").replace("\"channel\":\"\"", "\"channel\":\"7001\"")
                    .replace("\"productType\":0", "\"productType\":16");
            HeadUnitRequestsTest.joinHeadUnit(hu, info);
            await(() -> VMBridge.getImpl().supportVM() && VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(pkg) != null);
            assertTrue("the server's twin-space switch", VMBridge.getImpl().supportVM());
            int page = VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(pkg).ecpAppPage;
            assertEquals(0x103F1, hu.send(0x103F0, "{\"type\":" + page + "}").cmd);
            await(() -> MirrorBasePresentation.getsLayerPage() == 100);
            assertEquals(100, MirrorBasePresentation.getsLayerPage());
            JSONObject status = null;
            for (HeadUnitStandIn.Frame f; status == null && (f = hu.awaitP2C(0x20400, 5000)) != null; ) {
                JSONObject json = new JSONObject(f.text());
                if (json.getInt("page") == page) status = json;
            }
            assertNotNull("the app's page status reaches the head unit", status);
            assertEquals(1, status.getInt("status"));
        } finally {
            hu.close();
            HeadUnitRequestsTest.endLink(display);
            MirrorBasePresentation.resetLaunchLayerPage();
        }
    }
}
