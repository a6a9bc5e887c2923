package com.calrorel.camera.novatek.preview;

import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.calrorel.camera.novatek.adapter.NovatekResolutionAdapter;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.filemanager.NovatekFileManagerFragment;
import com.calrorel.camera.novatek.settting.NovatekSettingActivity;
import com.calrorel.camera.novatek.settting.NovatekWifiNameActivity;
import com.calrorel.camera.novatek.settting.subsetting.NovatekPasswordSettingActivity;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.MinuteFile;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Novatek camera (a stand-in on this machine) as the hub opens it after telling its chip: the
 * preview with recording, snapshot, lens switch and resolution; the files; the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NovatekCameraTest {
    private CameraServer camera;

    @Before
    public void start() throws Exception {
        camera = new CameraServer(CameraServer.Family.NOVATEK);
        System.setProperty("dashcam.host", camera.start(0));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        // as CameraFactory does when the camera answers its version command
        Contacts.init(camera.host());
        CameraUtils.currentProduct = CameraUtils.PRODUCT.DCT;
        CameraUtils.CURRENT_MODE = 1;
        CameraUtils.isRecording = false;
        DeviceConnectManager.product = 1;
        DeviceConnectManager.isConnect = true;
    }

    @After
    public void stop() {
        DeviceConnectManager.isConnect = false;
        camera.stop();
        System.clearProperty("dashcam.host");
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(String.valueOf(camera.requests), condition.getAsBoolean());
    }

    private boolean asked(String cmd) {
        return camera.requests.stream().anyMatch(r -> r.startsWith("/?custom=1&cmd=" + cmd));
    }

    @Test
    public void previewRecordsSnapsSwitchesLensAndResolution() throws Exception {
        camera.files.put("/DCIM/Movie/A.MP4", new byte[]{1});
        ActivityController<NovatekPreviewActivity> c = Robolectric.buildActivity(NovatekPreviewActivity.class).setup();
        NovatekPreviewActivity preview = c.get();
        // card state, recording brought up, the live view, the clock and the version
        waitFor(() -> camera.recording && asked("3031") && asked("3006") && asked("3012"));
        waitFor(() -> CameraUtils.isRecording);

        preview.findViewById(R.id.ll_picture).performClick();
        waitFor(() -> camera.files.size() == 2);   // the snapshot is on the card

        preview.findViewById(R.id.iv_pip).performClick();
        waitFor(() -> "1".equals(camera.settings.get("3028")));   // the rear lens

        // the stream plays (the player's callback: the stand-in has no RTSP stream): the resolutions show
        preview.onLoadComplete();
        ((NovatekResolutionAdapter) preview.mRvResolution.getAdapter()).onItemClickListener.onItemClick(2002, 1);
        waitFor(() -> "1".equals(camera.settings.get("2002")) && camera.recording && CameraUtils.isRecording);

        preview.findViewById(R.id.ll_record).performClick();
        waitFor(() -> !camera.recording && !CameraUtils.isRecording);
        c.pause().stop().destroy();
    }

    @Test
    public void photosAreListedDeletedOnTheCardAndDownloaded() throws Exception {
        camera.files.put("/DCIM/Photo/A.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        camera.files.put("/DCIM/Photo/B.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9});
        camera.files.put("/DCIM/Movie/C.MP4", new byte[]{3});
        // the photo list as NovatekPhotoFileActivity holds it (its layout's container is not in the test build yet)
        FragmentActivity photos = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NovatekFileManagerFragment list = NovatekFileManagerFragment.newInstance(3, 32, null);
        photos.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> list.adapter != null && list.adapter.files.stream().filter(f -> !f.isTitle).count() == 2);
        assertTrue(asked("3001&par=2"));   // the camera is in playback mode for its list

        list.setEditMode(true);
        MinuteFile first = list.adapter.files.stream().filter(f -> !f.isTitle).findFirst().get();
        first.isChecked = true;
        VoiceManager.selectedMinuteFile.add(first);
        String name = first.fileDomains.get(0).name;
        photos.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.size() == 2 && !camera.files.containsKey("/DCIM/Photo/" + name));
        waitFor(() -> list.adapter.files.stream().filter(f -> !f.isTitle).count() == 1);

        MinuteFile other = list.adapter.files.stream().filter(f -> !f.isTitle).findFirst().get();
        list.setEditMode(true);
        other.isChecked = true;
        VoiceManager.selectedMinuteFile.add(other);
        photos.findViewById(R.id.iv_download).performClick();
        File saved = new File(BsdzApplication.getInstance().getDownloadPath(), other.fileDomains.get(0).name);
        waitFor(saved::exists);
        assertArrayEquals(camera.files.get("/DCIM/Photo/" + saved.getName()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void settingsFormatTheCardResetAndRenameTheWifi() throws Exception {
        camera.files.put("/DCIM/Movie/A.MP4", new byte[]{1});
        CameraUtils.sdCardStatus = 1;
        NovatekSettingActivity settings = Robolectric.buildActivity(NovatekSettingActivity.class).setup().get();
        waitFor(() -> asked("3031") && asked("3014"));

        Checkable sound = settings.findViewById(R.id.sb_sound_recording);   // a switch: sound recording
        for (int i = 0; i < 20; i++) {   // the switches show the camera's values first
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((View) sound).performClick();
        waitFor(() -> camera.settings.containsKey("2007"));
        assertEquals(sound.isChecked() ? "1" : "0", camera.settings.get("2007"));

        settings.findViewById(R.id.rl_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());

        camera.settings.put("2003", "2");
        settings.findViewById(R.id.rl_recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !camera.settings.containsKey("2003"));

        NovatekWifiNameActivity name = Robolectric.buildActivity(NovatekWifiNameActivity.class).setup().get();
        name.etSsid.setText("MY-CAR");
        name.rightText.performClick();
        waitFor(() -> "MY-CAR".equals(camera.ssid) && asked("3018"));

        NovatekPasswordSettingActivity password = Robolectric.buildActivity(NovatekPasswordSettingActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.et_password)).setText("87654321");
        password.findViewById(R.id.right_text).performClick();
        waitFor(() -> "87654321".equals(camera.password));
    }

    @Test
    public void aWifiNameWithSpacesAndAnAmpersandReachesTheCameraWhole() throws Exception {
        NovatekWifiNameActivity name = Robolectric.buildActivity(NovatekWifiNameActivity.class).setup().get();
        name.etSsid.setText("My Car & Co");
        name.rightText.performClick();
        waitFor(() -> asked("3018"));
        assertEquals("My Car & Co", camera.ssid);
    }

    @Test
    public void aWifiPasswordWithASpaceAndAnAmpersandReachesTheCameraWhole() throws Exception {
        NovatekPasswordSettingActivity password = Robolectric.buildActivity(NovatekPasswordSettingActivity.class).setup().get();
        ((EditText) password.findViewById(R.id.et_password)).setText("car&home 2024");
        password.findViewById(R.id.right_text).performClick();
        waitFor(() -> asked("3018"));
        assertEquals("car&home 2024", camera.password);
    }
}
