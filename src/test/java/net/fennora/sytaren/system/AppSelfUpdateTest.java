package net.fennora.sytaren.system;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.fennora.sytaren.common.UpdateApk;
import net.fennora.sytaren.common.UpdateApkService;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.CheckUpdate;
import net.fennora.sytaren.common.httpapi.response.CheckUpdateResponse;
import net.fennora.sytaren.utils.FileStorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's self-update as the About and personal-centre pages run it: CheckUpdate asks
 * the server (the stand-in at "fennora.server"), UpdateApk starts UpdateApkService for a newer
 * version, DownLoadApk downloads it, checks its MD5 and opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSelfUpdateTest {
    private EcApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("fennora.server");
        // the link's servers are read once from the setting: the next test reads its own
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private Object checkUpdate() throws Exception {
        CompletableFuture<Object> answer = new CompletableFuture<>();
        CheckUpdate check = new CheckUpdate();
        check.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object o, String context) {
                answer.complete(o);
            }

            @Override
            public void onFailure(Throwable throwable, String context) {
                answer.completeExceptionally(throwable);
            }
        });
        check.post();
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        server = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", server.start());
        ShadowApplication shadowApp = shadowOf(app);
        // as on a phone, the app's external files lie under the external storage that the app's FileProvider shares
        File download = FileStorageManager.getDownloadDir();
        ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();

        // no newer release: nothing is downloaded
        server.publishRelease(0, "0.0", "old".getBytes(StandardCharsets.UTF_8));
        assertFalse(new UpdateApk(app).checkUpdateContext((CheckUpdateResponse) checkUpdate(), true));
        assertNull(shadowApp.getNextStartedService());

        byte[] apk = "a newer build of the app".getBytes(StandardCharsets.UTF_8);
        server.publishRelease(2, "2.0", apk);
        assertTrue(new UpdateApk(app).checkUpdateContext((CheckUpdateResponse) checkUpdate(), true));
        assertEquals(2, server.checks.get());
        Intent start = shadowApp.getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
        Intent installer = null;
        for (int i = 0; i < 100 && installer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowApp.getNextStartedActivity();
            if (installer == null) Thread.sleep(50);
        }
        assertNotNull("the installer is opened for the checked download", installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(1, server.downloads.get());
        assertArrayEquals(apk, Files.readAllBytes(new File(download, "update.apk").toPath()));
        assertFalse(UpdateApk.isDownloading());
    }

    @Test
    public void updateSentWithoutALengthIsOfferedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ShadowApplication shadowApp = shadowOf(app);
        File download = FileStorageManager.getDownloadDir();
        ShadowEnvironment.setExternalStorageDirectory(download.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // the rider has let the app install updates; the server streams the update without a length
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        byte[] apk = "a newer build of the app".getBytes(StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) { os.write(apk); }
        });
        http.start();
        try {
            Intent start = new Intent(app, UpdateApkService.class)
                    .putExtra("URL", "http://127.0.0.1:" + http.getAddress().getPort() + "/update-2.apk")
                    .putExtra("FILE_SUM", EcApiServer.md5(apk));
            Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);
            Intent installer = null;
            for (int i = 0; i < 100 && installer == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                installer = shadowApp.getNextStartedActivity();
                if (installer == null) Thread.sleep(50);
            }
            assertNotNull("the installer is opened for the checked download", installer);
            assertNull("the installer is opened once", shadowApp.getNextStartedActivity());
            assertArrayEquals(apk, Files.readAllBytes(new File(download, "update.apk").toPath()));
            assertFalse(UpdateApk.isDownloading());
        } finally {
            http.stop(0);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        }
    }
}
