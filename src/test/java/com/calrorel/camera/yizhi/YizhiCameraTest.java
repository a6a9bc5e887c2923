package com.calrorel.camera.yizhi;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.yizhi.camera.YizhiCamera;
import com.calrorel.camera.yizhi.filemanager.YizhiFileFragment;
import com.calrorel.camera.yizhi.filemanager.YizhiPhotoFileActivity;
import com.calrorel.camera.yizhi.filemanager.YizhiVideoFileActivity;
import com.calrorel.camera.yizhi.preview.YizhiPreviewActivity;
import com.calrorel.camera.yizhi.setting.YizhiSettingActivity;
import com.calrorel.camera.yizhi.setting.subsetting.YizhiPasswordSettingActivity;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadInfo;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Yizhi camera (a stand-in on this machine, at the one camera address of the process) after the
 * hub found it: its live screen (record, snapshot, lens, resolution, mic), its loop videos
 * (download, delete) and its settings (format, reset, Wi-Fi name).
 */
@RunWith(RobolectricTestRunner.class)
public class YizhiCameraTest {
    private static CameraServer camera;
    /** The task executor's own pool while a test runs the background tasks in order. */
    private ExecutorService diskIO;

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = new CameraServer(CameraServer.Family.YIZHI);
        // the port the Yizhi module's addresses were built from (once per process)
        System.setProperty("dashcam.host", camera.start(18091));
        camera.camnum = 2;
    }

    @AfterClass
    public static void stopCamera() {
        camera.stop();
        System.clearProperty("dashcam.host");
    }

    @Before
    public void start() throws Exception {
        camera.settings.clear();
        camera.files.clear();
        camera.recording = false;
        camera.requests.clear();
        camera.settings.put("rec_resolution", "0");
        camera.settings.put("mic", "0");
        camera.files.put("/loop/A0001.MP4", new byte[]{1, 2, 3});
        camera.files.put("/loop/A0002.MP4", new byte[]{4, 5, 6});
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init((Application) RuntimeEnvironment.getApplication());
        }
        // the stream the camera names: a one-minute video for the platform player
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtsp://127.0.0.1/live"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // what the hub's chip detection runs before it opens the preview (a second time when a
        // connection kept from an earlier camera on this port was stale)
        assertTrue(YizhiCamera.getInstance().checkYizhiCamera() || YizhiCamera.getInstance().checkYizhiCamera());
    }

    @After
    public void stop() {
        if (diskIO != null) {
            ReflectionHelpers.<ExecutorService>getField(ArchTaskExecutor.getInstance(), "mDiskIO").shutdown();
            ReflectionHelpers.setField(ArchTaskExecutor.getInstance(), "mDiskIO", diskIO);
            diskIO = null;
        }
        YiZhiDvrManager.getInstance().stopHeartBeat();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(300), condition);
        assertTrue(String.valueOf(camera.requests), condition.getAsBoolean());
    }

    @Test
    public void theLiveScreenRecordsSnapsSwitchesLensSetsResolutionAndMic() throws Exception {
        // The screen's opening tasks (its menu and the recording state, then the start of recording) run one
        // after the other: side by side, the first one's answer could come in last and leave the screen at "not
        // recording" while the camera records, until the hub's heartbeat (not run here) asks again.
        diskIO = ReflectionHelpers.getField(ArchTaskExecutor.getInstance(), "mDiskIO");
        ReflectionHelpers.setField(ArchTaskExecutor.getInstance(), "mDiskIO", Executors.newSingleThreadExecutor());
        YizhiPreviewActivity screen = Robolectric.buildActivity(YizhiPreviewActivity.class).setup().get();
        // the platform makes the video surface
        for (SurfaceHolder.Callback c : shadowOf((SurfaceView) screen.findViewById(R.id.pv_video)).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(shadowOf((SurfaceView) screen.findViewById(R.id.pv_video)).getFakeSurfaceHolder());
        }
        RecyclerView resolutions = screen.findViewById(R.id.rv_resolution);
        waitFor(() -> resolutions.getAdapter() != null);  // the stream loaded, the menu came
        // the live screen has the camera record while it shows
        waitFor(() -> camera.recording && YizhiCamera.getInstance().isRecording);

        screen.findViewById(R.id.ll_record).performClick();
        waitFor(() -> !camera.recording);
        int files = camera.files.size();
        screen.findViewById(R.id.ll_picture).performClick();
        waitFor(() -> camera.files.size() == files + 1);

        screen.findViewById(R.id.image_switch).performClick();
        waitFor(() -> "1".equals(camera.settings.get("switchcam")));

        screen.findViewById(R.id.iv_voice).performClick();
        waitFor(() -> "1".equals(camera.settings.get("mic")));

        resolutions.setVisibility(View.GONE);  // (the generated layout shows every view; the list opens on a tap)
        screen.findViewById(R.id.ll_resolution).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, resolutions.getVisibility());
        camera.settings.put("rec_resolution", "1");
        resolutions.getChildAt(0).performClick();
        waitFor(() -> "0".equals(camera.settings.get("rec_resolution")));
        // the screen hides its wait dialog when the camera's answer is handled: let that run before the next test
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theLiveScreenShowsTheBatteryTheCameraReports() throws Exception {
        YizhiPreviewActivity screen = Robolectric.buildActivity(YizhiPreviewActivity.class).setup().get();
        // the camera's socket hands a battery level to the screens on the main thread (capacity 80 to 99: level 1)
        com.calrorel.camera.yizhi.socket.YizhiSocket.getInstance().showBattery(1);
        android.widget.ImageView battery = screen.findViewById(R.id.iv_battery_status);
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals(61, battery.getDrawable().getLevel());
    }

    @Test
    public void loopVideosAreListedInPlaybackModeAndDeleted() throws Exception {
        YizhiVideoFileActivity screen = Robolectric.buildActivity(YizhiVideoFileActivity.class).setup().get();
        waitFor(() -> camera.requests.contains("/app/playback?param=enter"));
        YizhiFileFragment loop = screen.fragments[0];
        waitFor(() -> loop.adapter.getCurrentList().stream().filter(f -> !f.isTitle).count() == 2);

        screen.findViewById(R.id.right_text).performClick();
        screen.findViewById(R.id.start_text).performClick();  // select all
        loop.downloadButton.performClick();
        waitFor(() -> new File(BsdzApplication.getInstance().getDownloadPath(), "A0002.MP4").length() == 3
                && new File(BsdzApplication.getInstance().getDownloadPath(), "A0001.MP4").length() == 3);

        screen.findViewById(R.id.right_text).performClick();
        screen.findViewById(R.id.start_text).performClick();
        loop.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());
        waitFor(() -> loop.adapter.getCurrentList().stream().noneMatch(f -> !f.isTitle));
    }

    @Test
    public void aClosedPhotoListIsNotToldOfALaterDownload() throws Exception {
        camera.files.put("/photo/P0001.JPG", new byte[]{7});
        ActivityController<YizhiPhotoFileActivity> screen = Robolectric.buildActivity(YizhiPhotoFileActivity.class).setup();
        YizhiFileFragment photos = ReflectionHelpers.getField(screen.get(), "fragment");
        waitFor(() -> photos.adapter.getCurrentList().stream().filter(f -> !f.isTitle).count() == 1);
        screen.pause().stop().destroy();
        // a download started from another screen ends
        MinuteFileDownloadInfo done = new MinuteFileDownloadInfo();
        done.state = 4;
        MinuteFileDownloadManager.getInstance().notifyStateChanged(done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsFormatResetAndRenameTheWifi() throws Exception {
        YizhiSettingActivity settings = Robolectric.buildActivity(YizhiSettingActivity.class).setup().get();
        waitFor(() -> camera.requests.contains("/app/setting?param=enter"));

        settings.findViewById(R.id.rl_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());

        settings.findViewById(R.id.rl_recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.settings.isEmpty());

        settings.findViewById(R.id.rl_camera_ssid).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(YizhiPasswordSettingActivity.class.getName(), next.getComponent().getClassName());
        YizhiPasswordSettingActivity wifi = Robolectric.buildActivity(YizhiPasswordSettingActivity.class, next).setup().get();
        ((EditText) wifi.findViewById(R.id.et_password)).setText("MYCAM");
        wifi.findViewById(R.id.right_text).performClick();
        waitFor(() -> camera.requests.contains("/app/wifireboot"));
        assertEquals("MYCAM", camera.ssid);
        // the same for the Wi-Fi page's wait dialog, hidden once the reboot's answer is in
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWifiNameWithASpaceAndAnAmpersandReachesTheCameraWhole() throws Exception {
        YizhiPasswordSettingActivity wifi = Robolectric.buildActivity(YizhiPasswordSettingActivity.class).setup().get();
        ((EditText) wifi.findViewById(R.id.et_password)).setText("MY CAR&CO");
        wifi.findViewById(R.id.right_text).performClick();
        waitFor(() -> camera.requests.contains("/app/wifireboot"));
        assertEquals("MY CAR&CO", camera.ssid);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
