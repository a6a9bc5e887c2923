package com.calrorel.camera;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.preview.MstarCameraTest;
import com.calrorel.camera.mstar.preview.MstarPreviewActivity;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.preview.NovatekPreviewActivity;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkd.contacts.RequestMethods;
import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.question.QuestionLib;
import com.calrorel.gkdnavi.question.ReportQuestionActivity;
import com.calrorel.gkdnavi.question.ReportTypeActivity;
import com.calrorel.gkdnavi.utils.ReportQuestionUtil;
import com.calrorel.gkdnavi.utils.SpUtils;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;
import stubs.server.DashcamCloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the hub asks of the dashcam cloud (a stand-in on this machine): a camera firmware
 * update (checked in the cloud, downloaded, then uploaded to the camera found on the Wi-Fi),
 * the app update check, and a problem report (opened from the hub's list of report types) with its log files.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamCloudTest {
    private DashcamCloudServer cloud;
    private CameraServer camera;

    @Before
    public void start() throws Exception {
        cloud = new DashcamCloudServer();
        System.setProperty(RequestMethods.CLOUD_PROPERTY, cloud.start());
        System.setProperty(ReportQuestionUtil.STORE_PROPERTY, cloud.base() + "/log/");
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "has_agree_protocol", true);
    }

    @After
    public void stop() {
        if (camera != null) camera.stop();
        cloud.stop();
        DeviceConnectManager.isConnect = false;
        System.clearProperty(RequestMethods.CLOUD_PROPERTY);
        System.clearProperty(ReportQuestionUtil.STORE_PROPERTY);
        System.clearProperty("dashcam.host");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aNewerFirmwareIsDownloadedAndUploadedToTheNovatekCamera() throws Exception {
        camera = new CameraServer(CameraServer.Family.NOVATEK);
        camera.version = "P;R;O;D;X;MODEL;-;V1.0.0";
        System.setProperty("dashcam.host", camera.start(0));
        byte[] firmware = "FIRMWARE-V2".getBytes();
        cloud.publishFirmware("P;R;O;D;X;MODEL;-;V2.0.0", "FW96658A.bin", firmware);
        // the preview reads the camera's version (cmd 3012), opened as the hub does after telling the chip
        Contacts.init(camera.host());
        DeviceConnectManager.isConnect = true;
        ActivityController<NovatekPreviewActivity> preview = Robolectric.buildActivity(NovatekPreviewActivity.class).setup();
        waitFor(() -> camera.version.equals(SpUtils.getString(RuntimeEnvironment.getApplication(), "camera_version_current", "")));
        preview.pause().stop().destroy();
        DeviceUpgradeActivity upgrade = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup().get();

        upgrade.findViewById(R.id.layout_upgrade).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();   // the check needs internet
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_notice)).getText().toString().contains("V2.0.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // "V2.0.0 is out": download it

        waitFor(() -> firmware.length == (camera.files.containsKey("/FW96658A.bin") ? camera.files.get("/FW96658A.bin").length : -1)
                && camera.requests.contains("/?custom=1&cmd=3013&par=0"));
        assertArrayEquals(firmware, camera.files.get("/FW96658A.bin"));
        assertEquals(CameraUtils.PRODUCT.DCT, CameraUtils.currentProduct);
    }

    @Test
    public void anMStarCameraTakesTheFirmwareInUpdateModeAndFlashesIt() throws Exception {
        camera = new CameraServer(CameraServer.Family.MSTAR);
        camera.settings.put("Camera.Menu.FWversion", "M;S;T;A;R;MODEL;-;V1.0.0");
        System.setProperty("dashcam.host", camera.start(0));
        byte[] firmware = "MSTAR-FW-V2".getBytes();
        cloud.publishFirmware("M;S;T;A;R;MODEL;-;V2.0.0", "SD_CarDV.bin", firmware);
        // the preview reads the camera's version from its status
        MstarCamera session = MstarCameraTest.join(camera);
        ActivityController<MstarPreviewActivity> preview = Robolectric.buildActivity(MstarPreviewActivity.class).setup();
        waitFor(() -> "M;S;T;A;R;MODEL;-;V1.0.0".equals(SpUtils.getString(RuntimeEnvironment.getApplication(), "camera_version_current", "")));
        preview.pause().stop().destroy();
        MstarCameraTest.leave(session);
        DeviceUpgradeActivity upgrade = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup().get();

        upgrade.findViewById(R.id.layout_upgrade).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        waitFor(() -> camera.requests.contains("/cgi-bin/Config.cgi?action=get&property=Camera.OTA"));
        assertArrayEquals(firmware, camera.files.get("/SD_CarDV.bin"));
        assertEquals("flash", camera.settings.get("UpdateFW"));   // update mode, upload, then flash
    }

    @Test
    public void theUpdateCheckOffersTheNewerAppAndDownloadsIt() throws Exception {
        byte[] apk = "PK-APK".getBytes();
        cloud.files.put("app.apk", apk);
        cloud.apkFile = "app.apk";
        cloud.appVersionCode = BsdzApplication.getInstance().getAppVersion() + 1;
        // on a phone the app's external files lie in external storage, which the app's FileProvider shares
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath().getRoot()
                .resolve(RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath().subpath(0, 2)));
        MainTabActivity hub = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        hub.mRbMine.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int shown = ShadowDialog.getShownDialogs().size();
        hub.findViewById(R.id.rl_version).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);   // "a new version": download it?
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        boolean[] installer = {false};
        waitFor(() -> {
            for (Intent i; (i = shadowOf(hub).getNextStartedActivity()) != null; ) {
                installer[0] |= "application/vnd.android.package-archive".equals(i.getType());   // the installer
            }
            return installer[0];
        });
        assertTrue(BsdzApplication.mIsDownloadedAPK);
    }

    @Test
    public void aProblemReportSendsItsLogsThenTheReport() throws Exception {
        if (QuestionLib.mAppId == null) {
            // as the host's Application does once the privacy policy is agreed (MotorcycleApp)
            QuestionLib.init(RuntimeEnvironment.getApplication(), "com.pelsano.ranyoumotorcycle", "1.0");
        }
        File log = new File(QuestionLib.getLogPath(), "report-test.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "camera log".getBytes());
        // as the program opens it: the hub's mine tab, then the list of report types, then one type
        MainTabActivity hub = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        hub.mRbMine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.rl_report).performClick();
        ReportTypeActivity types = Robolectric.buildActivity(ReportTypeActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = types.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(types.getResources().getStringArray(R.array.report_type)[0], ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(types).getNextStartedActivity();
        ReportQuestionActivity report = Robolectric.buildActivity(ReportQuestionActivity.class, intent).setup().get();
        ((EditText) report.findViewById(R.id.et_desc)).setText("the preview stays black");
        ((EditText) report.findViewById(R.id.et_contact)).setText("13800138000");
        report.findViewById(R.id.submit).performClick();

        waitFor(() -> !cloud.reports.isEmpty());
        assertTrue(cloud.reports.get(0).contains("the preview stays black"));
        assertTrue(cloud.reports.get(0).contains("13800138000"));
        assertArrayEquals("camera log".getBytes(), cloud.files.get("report-test.log"));   // the log went to the store first
        assertTrue(cloud.reports.get(0).contains("/log/report-test.log"));
        assertTrue(cloud.reports.get(0).contains("\"contactWay\":10"));   // the phone, checked at the start

        // an e-mail address, with the e-mail option chosen, is accepted and goes as the other contact way
        ReportQuestionActivity mail = Robolectric.buildActivity(ReportQuestionActivity.class, intent).setup().get();
        ((RadioGroup) mail.findViewById(R.id.rg_type)).getChildAt(1).performClick();
        ((EditText) mail.findViewById(R.id.et_desc)).setText("no sound in the videos");
        ((EditText) mail.findViewById(R.id.et_contact)).setText("rider@example.com");
        mail.findViewById(R.id.submit).performClick();
        waitFor(() -> cloud.reports.size() == 2);
        assertTrue(cloud.reports.get(1).contains("rider@example.com") && cloud.reports.get(1).contains("\"contactWay\":20"));
    }
}
