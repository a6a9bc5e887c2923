package com.calrorel.camera.hisi.preview;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.bean.setting.SettingId;
import com.calrorel.camera.bean.setting.SettingItem;
import com.calrorel.camera.bean.setting.SettingType;
import com.calrorel.camera.contacts.CameraContacts;
import com.calrorel.camera.hisi.HisiCamera;
import com.calrorel.camera.hisi.file.CamFileType;
import com.calrorel.camera.hisi.file.HisiFileActivity;
import com.calrorel.camera.hisi.net.CameraCommand;
import com.calrorel.camera.hisi.setting.HisiSettingActivity;
import com.calrorel.camera.hisi.setting.subsetting.HisiSubSettingActivity;
import com.calrorel.camera.hisi.setting.subsetting.HisiWifiInfoActivity;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Hisi camera (a stand-in on this machine) as the hub opens it after telling its chip: the
 * session syncs the clock; the preview with mic, recording, photo and lens switch; the photos;
 * the settings with format, reset, Wi-Fi and version.
 */
@RunWith(RobolectricTestRunner.class)
public class HisiCameraTest {
    private CameraServer camera;
    private HisiCamera session;

    @Before
    public void start() throws Exception {
        camera = new CameraServer(CameraServer.Family.HISI);
        System.setProperty("dashcam.host", camera.start(0));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
        // as CameraFactory and the camera tab do for a Hisi camera
        CameraCommand.ip = camera.host();
        assertTrue(CameraCommand.checkHisiDevice());
        session = new HisiCamera();
        session.init();
        DeviceConnectManager.currentCamera = session;
        DeviceConnectManager.product = 14;
        DeviceConnectManager.isConnect = true;
    }

    @After
    public void stop() throws InterruptedException {
        // the event port (9002) binds on its own thread and registers the phone: released before that, it stays bound
        waitFor(() -> camera.requests.stream().anyMatch(r -> r.contains("-operation=register")));
        session.release();
        DeviceConnectManager.currentCamera = null;
        DeviceConnectManager.isConnect = false;
        camera.stop();
        System.clearProperty("dashcam.host");
    }

    void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(String.valueOf(camera.requests), condition.getAsBoolean());
    }

    private boolean asked(String part) {
        return camera.requests.stream().anyMatch(r -> r.contains(part));
    }

    private SettingItem item(SettingId id) {
        return session.settingVM.getSettingItems().stream().filter(i -> i.settingId == id).findFirst().get();
    }

    @Test
    public void previewSwitchesMicRecordsTakesAPhotoAndSwitchesLens() throws Exception {
        assertTrue(asked("/cgi-bin/hisnet/setsystime.cgi?&-time="));   // the clock, when the session starts
        ActivityController<HisiPreViewActivity> c = Robolectric.buildActivity(HisiPreViewActivity.class).setup();
        HisiPreViewActivity preview = c.get();
        waitFor(() -> asked("getcommparam.cgi?&-type=AUDIO"));

        preview.findViewById(R.id.iv_voice).performClick();
        waitFor(() -> "1".equals(camera.settings.get("AUDIO")));

        preview.findViewById(R.id.ll_record).performClick();
        waitFor(() -> camera.recording && preview.isRecording);

        preview.findViewById(R.id.ll_picture).performClick();
        waitFor(() -> camera.files.keySet().stream().anyMatch(f -> f.startsWith("/sd/photo/")));

        preview.findViewById(R.id.iv_pip).performClick();
        waitFor(() -> "1".equals(camera.settings.get("previewcamid")));
        c.pause().stop().destroy();
    }

    @Test
    public void photosAreDownloadedThenDeletedOnTheCard() throws Exception {
        camera.files.put("/sd/photo/A20240101120000.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        camera.files.put("/sd/photo/B20240101120100.JPG", new byte[]{(byte) 0xFF, (byte) 0xD8, 2, (byte) 0xFF, (byte) 0xD9});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisiFileActivity.class)
                .putExtra(CameraContacts.DATA, CamFileType.PHOTO.ordinal());
        HisiFileActivity files = Robolectric.buildActivity(HisiFileActivity.class, intent).setup().get();
        waitFor(() -> asked("setworkmode.cgi?&-workmode=ENTER_PLAYBACK") && asked("getfilelist.cgi"));
        waitFor(() -> asked("/sd/photo/B20240101120100.THM"));   // the list shows (thumbnails)

        files.changeSelectMode();
        files.findViewById(R.id.start_text).performClick();   // select all
        files.findViewById(R.id.btn_download).performClick();
        File saved = new File(BsdzApplication.getInstance().getDownloadPath(), "A20240101120000.JPG");
        waitFor(() -> saved.exists() && saved.length() == 5);

        files.changeSelectMode();
        files.findViewById(R.id.start_text).performClick();
        files.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> camera.files.isEmpty());
    }

    @Test
    public void settingsShowTheVersionFormatResetAndRenameTheWifi() throws Exception {
        camera.files.put("/sd/normal/A.MP4", new byte[]{1});
        HisiSettingActivity settings = Robolectric.buildActivity(HisiSettingActivity.class).setup().get();
        // the list fills on a worker thread; the version is its last item
        waitFor(() -> {
            try {
                return session.settingVM.getSettingItems().stream().anyMatch(i -> i.settingId == SettingId.CAM_VERSION);
            } catch (java.util.ConcurrentModificationException stillFilling) {
                return false;
            }
        });
        assertEquals(camera.version, item(SettingId.CAM_VERSION).curValue);

        // a list parameter (the video size) opens its options, and the one chosen is set on the camera
        SettingItem size = session.settingVM.getSettingItems().stream().filter(i -> "NORM_REC:MEDIAMODE".equals(i.platformId)).findFirst().get();
        assertEquals(SettingType.LIST, size.settingType);
        settings.onItemClick(size);
        HisiSubSettingActivity sizes = Robolectric.buildActivity(HisiSubSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView options = sizes.findViewById(R.id.recyclerView);
        assertEquals(2, options.getAdapter().getItemCount());
        options.getChildAt(1).performClick();
        waitFor(() -> "720P30".equals(camera.settings.get("MEDIAMODE")) && "720P30".equals(size.curValue));

        settings.onItemClick(item(SettingId.FORMAT));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());

        camera.settings.put("AUDIO", "1");
        SettingItem version = item(SettingId.CAM_VERSION);
        settings.onItemClick(item(SettingId.RESET));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> asked("reset.cgi") && !camera.settings.containsKey("AUDIO"));
        // the reset reloads the list on a worker thread (its version item made again, last): the list is shown once that ends
        waitFor(() -> {
            try {
                return item(SettingId.CAM_VERSION) != version && !settings.mProgressDialog.isShowing();
            } catch (java.util.ConcurrentModificationException | java.util.NoSuchElementException stillFilling) {
                return false;
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisiWifiInfoActivity.class)
                .putExtra(CameraContacts.DATA, session.settingVM.getSettingItems().indexOf(item(SettingId.WIFI_NAME)));
        HisiWifiInfoActivity wifi = Robolectric.buildActivity(HisiWifiInfoActivity.class, intent).setup().get();
        ((EditText) wifi.findViewById(R.id.et_password)).setText("MY-CAR");
        wifi.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "MY-CAR".equals(camera.ssid));
    }

    @Test
    public void backLeavesTheFileScreenWhenNoCameraIsConnected() {
        DeviceConnectManager.currentCamera = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisiFileActivity.class)
                .putExtra(CameraContacts.DATA, CamFileType.PHOTO.ordinal());
        HisiFileActivity files = Robolectric.buildActivity(HisiFileActivity.class, intent).setup().get();
        files.goBack();
        assertTrue(files.isFinishing());
        assertTrue(!files.mProgressDialog.isShowing());
    }

    @Test
    public void aWifiNameWithAnAmpersandAndAPlusReachesTheCameraWhole() throws Exception {
        Robolectric.buildActivity(HisiSettingActivity.class).setup();   // fills the settings list
        waitFor(() -> {
            try {
                return session.settingVM.getSettingItems().stream().anyMatch(i -> i.settingId == SettingId.CAM_VERSION);
            } catch (java.util.ConcurrentModificationException stillFilling) {
                return false;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisiWifiInfoActivity.class)
                .putExtra(CameraContacts.DATA, session.settingVM.getSettingItems().indexOf(item(SettingId.WIFI_NAME)));
        HisiWifiInfoActivity wifi = Robolectric.buildActivity(HisiWifiInfoActivity.class, intent).setup().get();
        ((EditText) wifi.findViewById(R.id.et_password)).setText("MY&CAR+1");
        wifi.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> asked("setwifi.cgi") && !wifi.mProgressDialog.isShowing());
        assertEquals("MY&CAR+1", camera.ssid);
    }

    @Test
    public void aStateMessageLongerThanOneReadDoesNotEndTheApp() throws Exception {
        // the camera pushes its state to the app's event port (9002), one message a connection
        waitFor(() -> asked("-operation=register"));
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] uncaught = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        try (java.net.Socket event = new java.net.Socket("127.0.0.1", 9002)) {
            event.setSoTimeout(5000);
            String message = "{\"eventid\":\"STATEMNG_SD_AVAILABLE\",\"payload\":\"" + "x".repeat(1100) + "\"}";
            event.getOutputStream().write(message.getBytes("GBK"));
            try {
                event.getInputStream().read();   // the app closes the connection once it has read
            } catch (java.net.SocketException closedWithTheRestUnread) {
            }
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof com.calrorel.camera.hisi.HisiCameraSocket.SocketThread));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(null, uncaught[0]);
    }

    /** The switch of the row for a parameter, once the list shows it (null before). */
    private SwitchButton switchOf(HisiSettingActivity settings, String parameter) {
        java.util.List<SettingItem> shown = settings.getAdapter().getCurrentList();
        for (int i = 0; i < shown.size(); i++) {
            if (parameter.equals(shown.get(i).platformId)) {
                RecyclerView.ViewHolder row = CarTestSupport.laidOut(settings.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i);
                return row == null ? null : row.itemView.findViewById(R.id.checkBox);
            }
        }
        return null;
    }

    @Test
    public void aSwitchTurnsItsParameterOnAndStaysOnWhenTheListIsShownAgain() throws Exception {
        ActivityController<HisiSettingActivity> c = Robolectric.buildActivity(HisiSettingActivity.class).setup();
        HisiSettingActivity settings = c.get();
        waitFor(() -> switchOf(settings, "COMMON:AUDIO") != null);
        SwitchButton audio = switchOf(settings, "COMMON:AUDIO");
        assertFalse(audio.isChecked());

        audio.performClick();
        waitFor(() -> "1".equals(camera.settings.get("AUDIO")));
        // back from another screen, the list is shown again from the parameters kept
        c.pause().stop().restart().start().resume();
        waitFor(() -> switchOf(settings, "COMMON:AUDIO") != null && switchOf(settings, "COMMON:AUDIO").isChecked());
    }

    @Test
    public void aSecondCameraPluggedInIsReportedAsInserted() throws Exception {
        waitFor(() -> asked("-operation=register"));
        com.calrorel.camera.hisi.HisiCameraState.CAMERA_NUM = 1;   // one lens, then the camera answers two
        java.util.List<com.calrorel.camera.bean.SocketCmd.Cmd> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        session.setOnSocketReceiveListener(cmd -> told.add(cmd.getCmd()));
        try (java.net.Socket event = new java.net.Socket("127.0.0.1", 9002)) {
            event.getOutputStream().write("{\"eventid\":\"PDT_PARAM_CHANGE\"}".getBytes("GBK"));
            waitFor(() -> told.stream().anyMatch(c -> c.name().startsWith("CMD_CAMERA_")));
        }
        assertEquals("[CMD_CAMERA_INSERT]", String.valueOf(told.stream().filter(c -> c.name().startsWith("CMD_CAMERA_")).toList()));
    }
}
