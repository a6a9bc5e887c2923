package net.fennora.sytaren.system;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.ftp.FtpManager;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.utils.RSAUtil;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.system.ota.OtaDownloadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Head-unit firmware OTA: the head unit names its firmware (C2P NOTIFY_OTA_FTP_FILE 0x104C0)
 * for the phone's update check, which, offline, answers at once (P2C SEND_OTA_RESULT -3). Once a
 * package is downloaded (as OtaDownloadManager calls
 * OtaManager.executeDownloadCompleteAction), the head unit is told (P2C OTA_DOWNLOAD_FROM_PHONE
 * 0x20360); it asks the phone for its FTP service (C2P START_OTA_FTP_SERVICE 0x104A0, password
 * RSA-encrypted with the phone's key), the phone starts Apache FtpServer on the asked ports and
 * answers (P2C 0x202A0), the head unit fetches the package over FTP (a wrong password is refused)
 * and reports it done (C2P NOTIFY_OTA_FTP_FILE_DOWNLOAD 0x104D0), which ends the package's transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitOtaTest {
    private HeadUnitStandIn hu;
    private DisplayService display;
    private File pkg;
    private File req;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        // the FTP server (ports 11031/11032) and its thread end; the OTA state goes with the test's app
        FtpManager.get().destroy();
        ReflectionHelpers.setStaticField(FtpManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(OtaManager.class, "instance", null);
        if (pkg != null) pkg.delete();
        if (req != null) req.delete();
    }

    @Test
    public void headUnitFetchesTheDownloadedPackageOverFtp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        display = HeadUnitRequestsTest.linkHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-62"));

        // the head unit names its firmware (software id and version): the phone keeps the request
        // file for its update check, and, offline, tells the head unit at once (code -3)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0x104C1, hu.send(0x104C0, "{\"type\":1,\"data\":[{\"fileName\":\"hufw.12.req\"}]}").cmd);
        HeadUnitStandIn.Frame offline = hu.awaitP2C(0x20290, 5000);
        assertNotNull("the head unit hears the phone is offline", offline);
        assertEquals(-3, new JSONObject(offline.text()).getInt("code"));
        req = new File(OtaManager.getOtaDir(), "hufw.12.req");
        assertTrue(req.exists());

        // the package as the download leaves it in the OTA folder
        byte[] firmware = new byte[64 * 1024];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 31);
        CheckUpdateOtaUpdateData data = new CheckUpdateOtaUpdateData();
        data.setSoftwareId("hufw");
        data.setVersionCode(13);
        data.setPkgPath("https://ota.example/pkg/hufw.bin");
        data.setIcon("https://ota.example/pkg/hufw.png");
        data.setPkgSize(firmware.length);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(firmware)) md5.append(String.format("%02x", b));
        data.setPkgMd5(md5.toString());
        pkg = OtaManager.getDownloadPkgFile(data);
        Files.write(pkg.toPath(), firmware);
        List<String> finished = new CopyOnWriteArrayList<>();
        OtaManager.get().setOnTransferFinishCallback(finished::add);

        OtaManager.get().executeDownloadCompleteAction(app, data);
        HeadUnitStandIn.Frame ready = hu.awaitP2C(0x20360, 5000);
        assertNotNull("the head unit is told of the package", ready);
        JSONObject item = new JSONObject(ready.text()).getJSONArray("data").getJSONObject(0);
        assertEquals("hufw.13.bin", item.getString("package"));
        assertEquals(firmware.length, item.getLong("size"));

        // the head unit asks for the FTP service, its password encrypted with the phone's public key
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(RSAUtil.getPublicKey(app)))));
        String pwd = Base64.getEncoder().encodeToString(rsa.doFinal("ota-2026".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0x104A1, hu.send(0x104A0, new JSONObject().put("userName", "hu").put("pwd", pwd)
                .put("ctrlPort", 11031).put("dataPort", 11032).toString()).cmd);
        HeadUnitStandIn.Frame started = hu.awaitP2C(0x202A0, 10000);
        assertNotNull("the phone answers the FTP request", started);
        JSONObject result = new JSONObject(started.text());
        assertTrue(started.text(), result.getBoolean("result"));
        assertEquals(11031, result.getInt("ctrlPort"));

        assertArrayEquals(firmware, HeadUnitStandIn.ftpFetch("127.0.0.1", 11031, "hu", "ota-2026", "hufw.13.bin"));
        try {
            HeadUnitStandIn.ftpFetch("127.0.0.1", 11031, "hu", "guess", "hufw.13.bin");
            fail("a wrong password is refused");
        } catch (IOException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("530"));
        }

        assertEquals(0x104D1, hu.send(0x104D0, "{\"data\":[{\"file\":\"hufw.13.bin\",\"progress\":1.0}]}").cmd);
        assertEquals(List.of("hufw.13.bin"), finished);
    }

    /** The package's address cannot be reached, so its size check fails: the update page hears that the download failed. */
    @Test
    public void unreachablePackageIsReportedFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // as PreInit sets up the downloader; on Wi-Fi, so no mobile-data question comes first
        FileDownloader.init(new FileDownloadConfiguration.Builder(app).configFileDownloadDir(OtaManager.getOtaDir().getAbsolutePath())
                .configRetryDownloadTimes(0).build());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CheckUpdateOtaUpdateData data = new CheckUpdateOtaUpdateData();
        data.setSoftwareId("hufw");
        data.setVersionCode(14);
        data.setPkgPath("http://127.0.0.1:1/pkg/hufw.bin"); // nothing listens there
        data.setIcon("http://127.0.0.1:1/pkg/hufw.png");
        data.setPkgMd5("0123456789abcdef0123456789abcdef");
        List<String> failed = new CopyOnWriteArrayList<>();
        try {
            OtaDownloadManager.get().setDownloadListener(new OtaDownloadManager.DownLoadListener() {
                @Override public boolean instanceofLayer() { return false; }
                @Override public void onDownloadFailed(String name, String type, String msg) { failed.add(name); }
                @Override public void onDownloadComplete(String name) { }
                @Override public void onDownloadStart(String name) { }
                @Override public void onDownloadProgress(String name, double progress) { }
                @Override public void onDownloadPause(String name) { }
                @Override public void onDownloadWait(String name) { }
                @Override public void onDownloadCancel() { }
                @Override public void onDownloadFileDelete(String name) { }
            });
            OtaDownloadManager.get().download(data);
            assertTrue("the download's failure is reported",
                    com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ZERO, () -> !failed.isEmpty()));
            assertEquals(OtaManager.getDownloadPkgFile(data).getName(), failed.get(0));
        } finally {
            ReflectionHelpers.setStaticField(OtaDownloadManager.class, "sInstance", null);
            ReflectionHelpers.setStaticField(FileDownloader.class, "configuration", null);
            ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileDownloader.class, "RECORDS").clear();
        }
    }

    /** Closing the home (EcActivity.onDestroy: OtaManager.destroy) keeps the process; the next link's FTP request is still served. */
    @Test
    public void ftpServiceStartsAgainAfterTheHomeIsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        display = HeadUnitRequestsTest.linkHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-62"));
        OtaManager.get().destroy();

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(RSAUtil.getPublicKey(app)))));
        String pwd = Base64.getEncoder().encodeToString(rsa.doFinal("ota-2026".getBytes(StandardCharsets.UTF_8)));
        hu.send(0x104A0, new JSONObject().put("userName", "hu").put("pwd", pwd)
                .put("ctrlPort", 11031).put("dataPort", 11032).toString());
        HeadUnitStandIn.Frame started = hu.awaitP2C(0x202A0, 10000);
        assertNotNull("the phone answers the FTP request", started);
        assertTrue(started.text(), new JSONObject(started.text()).getBoolean("result"));
    }
}
