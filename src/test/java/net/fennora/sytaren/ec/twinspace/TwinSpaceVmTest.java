package net.fennora.sytaren.ec.twinspace;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.database.RemitDatabase;
import com.liulishuo.filedownloader.download.CustomComponentHolder;
import com.liulishuo.filedownloader.services.FileDownloadService;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.mirror.vm.RomDownLoadManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TwinSpace VM (the stand-in host, VMBridgeImpl) as the link runs it: VmFlowManager.initialize (the
 * step EcManager's init takes after the licence, which refuses here) and the host API
 * EcManager.getTwinSpaceManager(). Job 21: the ROM is asked of the server (the stand-in at
 * "fennora.server"), downloaded, checked and installed, and the VM starts. Job 20: a downloaded ROM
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
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // the downloader hands its messages to the main thread at intervals: the main clock runs on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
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

    /** Job 21: the ROM comes from the server through RomDownLoadManager and ends installed; the VM then starts. */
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

    /** Job 20: a downloaded ROM is installed when the link starts, the VM powers on, and a launch reaches the VM. */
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
}
