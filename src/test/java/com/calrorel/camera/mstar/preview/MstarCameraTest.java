package com.calrorel.camera.mstar.preview;

import android.os.Looper;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calrorel.camera.mstar.MstarCamera;
import com.calrorel.camera.mstar.adapter.MstarResolutionAdapter;
import com.calrorel.camera.mstar.data.MstarRepository;
import com.calrorel.camera.mstar.filemanager.MstarFileFragment;
import com.calrorel.camera.mstar.setting.MstarSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarPasswordSettingActivity;
import com.calrorel.camera.mstar.setting.subsetting.MstarWifiNameSettingActivity;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.MinuteFile;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An MStar camera (a stand-in on this machine) as the hub opens it after telling its chip: the
 * preview with recording, snapshot, lens switch and resolution; the files; the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MstarCameraTest {
    private CameraServer camera;
    private MstarCamera session;

    @Before
    public void start() throws Exception {
        camera = new CameraServer(CameraServer.Family.MSTAR);
        System.setProperty("dashcam.host", camera.start(0));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        session = join(camera);
    }

    @After
    public void stop() {
        leave(session);
        camera.stop();
        System.clearProperty("dashcam.host");
    }

    /** The hub joins the camera as CameraFactory and the camera tab do when it answers Config.cgi with its card. */
    public static MstarCamera join(CameraServer camera) {
        MstarCamera.CAM_IP = camera.host();
        MstarCamera.HAS_SDCARD = true;
        MstarCamera.IS_RECORDING = false;
        MstarCamera.CUR_CAMERA_ID = 0;
        MstarCamera session = new MstarCamera();
        session.init();
        DeviceConnectManager.currentCamera = session;
        DeviceConnectManager.product = 5;
        DeviceConnectManager.isConnect = true;
        return session;
    }

    public static void leave(MstarCamera session) {
        session.release();
        DeviceConnectManager.currentCamera = null;
        DeviceConnectManager.isConnect = false;
        MstarCamera.CAM_IP = null;
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(String.valueOf(camera.requests), condition.getAsBoolean());
    }

    @Test
    public void previewRecordsSnapsSwitchesLensAndResolution() throws Exception {
        MstarRepository.menu = null;   // the first visit: no camera menu or status read yet
        MstarRepository.getInstance().videoRes = null;
        ActivityController<MstarPreviewActivity> c = Robolectric.buildActivity(MstarPreviewActivity.class).setup();
        MstarPreviewActivity preview = c.get();
        waitFor(() -> camera.requests.contains("/cammenu.xml"));
        // the camera's sizes are listed once its menu is read
        waitFor(() -> preview.mRvResolution.getAdapter() != null && preview.mRvResolution.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("1080P30", "720P30"), ((MstarResolutionAdapter) preview.mRvResolution.getAdapter()).menuItemIds);
        waitFor(() -> "1080P30".equals(preview.mTvResolution.getText().toString()));   // the camera's current size
        assertFalse(preview.mRvResolution.isShown());   // the sizes show once the current-size row is tapped
        preview.findViewById(R.id.ll_cur_resolution).performClick();
        assertTrue(preview.mRvResolution.isShown());

        preview.findViewById(R.id.ll_record).performClick();
        waitFor(() -> camera.recording && MstarCamera.IS_RECORDING);

        preview.findViewById(R.id.ll_picture).performClick();
        waitFor(() -> camera.files.keySet().stream().anyMatch(f -> f.startsWith("/SD/Photo/")));

        preview.findViewById(R.id.iv_pip).performClick();
        waitFor(() -> "rear".equals(camera.settings.get("Camera.Preview.Source.1.Camid")) && MstarCamera.CUR_CAMERA_ID == 1);

        // a resolution while recording: recording stops, the size is set, recording starts again
        preview.changeResolution(0, "720P30");
        waitFor(() -> "720P30".equals(camera.settings.get("Videores")) && camera.recording);
        c.pause().stop().destroy();
        // the next visit, the app started afresh: the size shown is the one the camera holds
        MstarRepository.getInstance().videoRes = null;
        ActivityController<MstarPreviewActivity> again = Robolectric.buildActivity(MstarPreviewActivity.class).setup();
        waitFor(() -> "720P30".equals(again.get().mTvResolution.getText().toString()));
        again.pause().stop().destroy();
    }

    @Test
    public void aRecordingTheCameraRefusesToStartAgainAfterAResolutionChangeIsNotShownAsRunning() throws Exception {
        ActivityController<MstarPreviewActivity> c = Robolectric.buildActivity(MstarPreviewActivity.class).setup();
        MstarPreviewActivity preview = c.get();
        // a resolution changed while recording: recording was stopped (as ResolutionChangeCallback does), the
        // size set, and the camera refuses to record again (its card failed)
        MstarCamera.IS_RECORDING = false;
        preview.showRecordState(false);
        new StartRecordCallback(new SetResolutionCallback(new ResolutionChangeCallback(preview, 0, "720P30"))).onResponse("718\n?\n");
        assertFalse(MstarCamera.IS_RECORDING);
        assertEquals(preview.getString(R.string.start_record), ((TextView) preview.findViewById(R.id.tv_record)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void photosAreListedDeletedOnTheCardAndDownloaded() throws Exception {
        camera.files.put("/SD/Photo/A.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        camera.files.put("/SD/Photo/B.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9});
        camera.files.put("/SD/Normal/C.MP4", new byte[]{3});
        // the photo list as MstarFilePhotoActivity holds it, loaded once the camera is in playback
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MstarFileFragment list = MstarFileFragment.newInstance(32);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.load();
        waitFor(() -> list.adapter.files.stream().filter(f -> !f.isTitle).count() == 2);

        list.setEditMode(true);
        MinuteFile first = list.adapter.files.stream().filter(f -> !f.isTitle).findFirst().get();
        first.isChecked = true;
        VoiceManager.selectedMinuteFile.add(first);
        list.getView().findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.size() == 2 && list.adapter.files.stream().filter(f -> !f.isTitle).count() == 1);

        MinuteFile other = list.adapter.files.stream().filter(f -> !f.isTitle).findFirst().get();
        list.setEditMode(true);
        other.isChecked = true;
        VoiceManager.selectedMinuteFile.add(other);
        list.getView().findViewById(R.id.iv_download).performClick();
        String name = other.fileDomains.get(0).fpath.substring(other.fileDomains.get(0).fpath.lastIndexOf('/') + 1);
        File saved = new File(BsdzApplication.getInstance().getDownloadPath(), name);
        waitFor(saved::exists);
        assertArrayEquals(camera.files.get("/SD/Photo/" + name), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void settingsShowTheVersionFormatResetAndRenameTheWifi() throws Exception {
        camera.files.put("/SD/Normal/A.MP4", new byte[]{1});
        MstarSettingActivity settings = Robolectric.buildActivity(MstarSettingActivity.class).setup().get();
        waitFor(() -> "V1.0.0".equals(((TextView) settings.findViewById(R.id.tv_camera_version)).getText().toString()));

        Checkable sound = settings.findViewById(R.id.sb_sound_recording);   // a switch: sound recording
        settings.findViewById(R.id.sb_sound_recording).performClick();
        waitFor(() -> (sound.isChecked() ? "ON" : "OFF").equals(camera.settings.get("SoundRecord")));

        settings.findViewById(R.id.rl_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());

        settings.findViewById(R.id.rl_recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.settings.isEmpty());

        MstarWifiNameSettingActivity name = Robolectric.buildActivity(MstarWifiNameSettingActivity.class).setup().get();
        ((TextView) name.findViewById(R.id.et_ssid)).setText("MY-CAR");
        name.findViewById(R.id.right_text).performClick();
        waitFor(() -> "MY-CAR".equals(camera.ssid) && camera.requests.stream().anyMatch(r -> r.contains("property=Net&value=reset")));

        MstarPasswordSettingActivity password = Robolectric.buildActivity(MstarPasswordSettingActivity.class).setup().get();
        password.mEtPassword.setText("87654321");
        password.rightText.performClick();
        waitFor(() -> "87654321".equals(camera.password));
    }
}
