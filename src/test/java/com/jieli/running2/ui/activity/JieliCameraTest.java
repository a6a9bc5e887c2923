package com.jieli.running2.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calrorel.gkdnavi.MainTabActivity;
import com.calrorel.gkdnavi.VideoPreviewActivity;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.calrorel.gkdnavi.utils.VoiceManager;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.jieli.running2.ui.service.CommunicationService;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.WifiHelper;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.JieliCameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Jieli dashcam (a device stand-in on this machine) connected by the app's service: its
 * settings screen shows and changes the device's settings, formats its card and resets it, its
 * Wi-Fi gets a new name and password, its live screen records, takes a photo and switches to the rear camera,
 * and its videos are listed from the card, downloaded and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class JieliCameraTest {
    private JieliCameraServer device;
    private ServiceController<CommunicationService> service;

    @Before
    public void connect() throws Exception {
        device = new JieliCameraServer();
        System.setProperty("jieli.ctp.port", String.valueOf(device.start(0)));
        System.setProperty("jieli.rts.port", "0");
        System.setProperty("jieli.http.port", String.valueOf(device.startHttp()));
        System.setProperty("dashcam.host", "127.0.0.1:18091");
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init((Application) RuntimeEnvironment.getApplication());
        }
        // as the app does to connect (BsdzApplication.sendCommandToService(1, null))
        service = Robolectric.buildService(CommunicationService.class, new Intent().putExtra("service_command", 1)).create().startCommand(0, 1);
        waitFor(() -> BsdzApplication.getApplication().getDeviceSettingInfo() != null
                && BsdzApplication.getApplication().getDeviceSettingInfo().getGravitySensor() == 1);
        assertTrue(device.commands.contains("PUT APP_ACCESS {status=1}"));
    }

    @After
    public void disconnect() {
        ClientManager.getClient().disconnect();
        device.stop();
        service.destroy();
        System.clearProperty("jieli.ctp.port");
        System.clearProperty("jieli.rts.port");
        System.clearProperty("jieli.http.port");
        System.clearProperty("dashcam.host");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(device.commands), condition.getAsBoolean());
    }

    @Test
    public void settingsShowAndChangeTheDevicesThenFormatAndReset() throws Exception {
        device.files.put("/DCIM/1/VID_0001.MOV", new byte[]{1});
        JieliSettingActivity settings = Robolectric.buildActivity(JieliSettingActivity.class).setup().get();
        SwitchButton mic = settings.findViewById(R.id.sb_sound_recording);
        assertTrue(mic.isChecked());  // as the device has it

        mic.performClick();
        waitFor(() -> "0".equals(device.settings.get("VIDEO_MIC").get("status")));
        waitFor(() -> !BsdzApplication.getApplication().getDeviceSettingInfo().isVideoMic());

        settings.findViewById(R.id.rl_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> device.files.isEmpty());
        assertEquals(settings.getString(R.string.setting_successed), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_recovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> device.commands.contains("PUT SYSTEM_DEFAULT {}"));
        waitFor(() -> "1".equals(device.settings.get("VIDEO_MIC").get("status")));
        assertEquals(MainTabActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWifiGetsANewNameAndPassword() throws Exception {
        JieliSettingActivity settings = Robolectric.buildActivity(JieliSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_camera_ssid).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        JieliWifiNameActivity wifi = Robolectric.buildActivity(JieliWifiNameActivity.class, next).setup().get();
        ((EditText) wifi.findViewById(R.id.et_ssid)).setText("MYJIELI");
        wifi.findViewById(R.id.right_text).performClick();
        waitFor(() -> "MYJIELI".equals(device.ssid));
        assertEquals(MainTabActivity.class.getName(), shadowOf(wifi).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.rl_wifi_password).performClick();
        JieliPasswordSettingActivity password = Robolectric.buildActivity(JieliPasswordSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) password.findViewById(R.id.et_password)).setText("87654321");
        ((EditText) password.findViewById(R.id.et_confirm_password)).setText("87654321");
        password.findViewById(R.id.right_text).performClick();
        waitFor(() -> "87654321".equals(device.password));
    }

    @Test
    public void theWifiKeepsItsNameAndTheWaitEnds() throws Exception {
        String name = device.ssid;
        shadowOf(WifiHelper.getInstance(RuntimeEnvironment.getApplication()).getWifiConnectionInfo()).setSSID(name);  // the phone is on it
        JieliWifiNameActivity wifi = Robolectric.buildActivity(JieliWifiNameActivity.class).setup().get();
        assertEquals(name, ((EditText) wifi.findViewById(R.id.et_ssid)).getText().toString());
        wifi.findViewById(R.id.right_text).performClick();  // the name as it is
        waitFor(() -> device.commands.contains("PUT AP_SSID_INFO {ssid=" + name + "}")
                && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }

    @Test
    public void theLiveScreenRecordsTakesAPhotoAndSwitchesToTheRearCamera() throws Exception {
        JieliPreviewActivity preview = Robolectric.buildActivity(JieliPreviewActivity.class).setup().get();
        waitFor(() -> device.streams.contains("front"));

        preview.findViewById(R.id.ll_record).performClick();
        waitFor(() -> device.recording);
        waitFor(() -> preview.recordStatus == 1);

        int files = device.files.size();
        preview.findViewById(R.id.ll_picture).performClick();
        waitFor(() -> device.files.size() == files + 1
                && preview.getString(R.string.takephoto_sucess).equals(ShadowToast.getTextOfLatestToast()));

        preview.findViewById(R.id.image_switch).performClick();
        waitFor(() -> device.streams.contains("rear") && !device.streams.contains("front"));
    }

    @Test
    public void theVideosOfBothCamerasAreListedFromTheCard() throws Exception {
        device.files.put("/DCIM/1/FRONT_0001.MOV", new byte[]{1, 2});
        device.files.put("/DCIM/2/REAR_0001.MOV", new byte[]{3});
        JieliVideoFileActivity files = Robolectric.buildActivity(JieliVideoFileActivity.class).setup().get();
        waitFor(() -> files.mCyclicVideoFragment.fileDomains != null && files.mCyclicVideoFragment.fileDomains.size() == 2);
        assertTrue(device.commands.contains("HTTP /media_front.json") && device.commands.contains("HTTP /media_rear.json"));
    }

    @Test
    public void theVideosAreListedAgainWhenAScreenReturnsOk() throws Exception {
        device.files.put("/DCIM/1/FRONT_20240101_120000.MOV", new byte[]{1, 2});
        device.files.put("/DCIM/1/FRONT_20240101_120100.MOV", new byte[]{3});
        JieliVideoFileActivity screen = Robolectric.buildActivity(JieliVideoFileActivity.class).setup().get();
        JieliRemoteFileFragment list = screen.mCyclicVideoFragment;
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 3);  // a half-hour title, two videos

        device.files.remove("/DCIM/1/FRONT_20240101_120100.MOV");  // deleted from another screen
        screen.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor(() -> list.adapter.getItemCount() == 2);
    }

    @Test
    public void aClosedVideoListLeavesTheDownloadManager() throws Exception {
        device.files.put("/DCIM/1/FRONT_20240101_120000.MOV", new byte[]{1, 2});
        ActivityController<JieliVideoFileActivity> screen = Robolectric.buildActivity(JieliVideoFileActivity.class).setup();
        JieliRemoteFileFragment list = screen.get().mCyclicVideoFragment;
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 2);  // a half-hour title, the video
        screen.pause().stop().destroy();
        List<?> observers = ReflectionHelpers.getField(MinuteFileDownloadManager.getInstance(), "observers");
        assertFalse("the closed list is still told of every download", observers.contains(list));
    }

    /** Taps the row at this position as the list shows it. */
    @SuppressWarnings("unchecked")
    private static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
    }

    @Test
    public void aVideoIsDownloadedFromTheCardAndAnotherDeleted() throws Exception {
        device.files.put("/DCIM/1/FRONT_20240101_120000.MOV", new byte[]{1, 2});
        device.files.put("/DCIM/1/FRONT_20240101_120100.MOV", new byte[]{3});
        JieliVideoFileActivity screen = Robolectric.buildActivity(JieliVideoFileActivity.class).setup().get();
        JieliRemoteFileFragment list = screen.mCyclicVideoFragment;
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 3);  // a half-hour title, two videos
        VoiceManager.selectedMinuteFile.clear();

        list.setEditMode(true);
        tap(list.recyclerView, 1);
        FileDomain first = list.adapter.files.get(1).fileDomains.get(0);
        list.downloadButton.performClick();
        File saved = new File(BsdzApplication.getInstance().getDownloadPath(), MinuteFileDownloadManager.nameOf(first));
        waitFor(() -> saved.length() == device.files.get(first.fpath).length);

        list.setEditMode(true);
        tap(list.recyclerView, 2);
        String other = list.adapter.files.get(2).fileDomains.get(0).fpath;
        list.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !device.files.containsKey(other) && device.files.containsKey(first.fpath));
        waitFor(() -> list.adapter.getItemCount() == 2);
    }

    @Test
    public void aVideoOfTheCardPlaysFromTheDevice() throws Exception {
        String path = "/DCIM/1/FRONT_20240101_120000.MOV";
        device.files.put(path, new byte[]{1, 2, 3});
        List<DataSource> played = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        ActivityController<JieliVideoFileActivity> screen = Robolectric.buildActivity(JieliVideoFileActivity.class).setup();
        ActivityController<VideoPreviewActivity> player = null;
        try {
            JieliRemoteFileFragment list = screen.get().mCyclicVideoFragment;
            waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 2);  // a half-hour title, the video
            tap(list.recyclerView, 1);
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
            player = Robolectric.buildActivity(VideoPreviewActivity.class, next).setup();
            VideoPreviewActivity playing = player.get();
            String url = "http://127.0.0.1:" + System.getProperty("jieli.http.port") + path;
            // it plays, and its reader of the GPS track (at the file's end, on the card) is done
            waitFor(() -> playing.videoview.isPlaying()
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "gps-parse".equals(t.getName())));
            assertEquals(0, playing.type);  // a file of the camera
            assertEquals(List.of(DataSource.toDataSource(url)), played);
            assertTrue(device.commands.contains("HTTP " + path));
        } finally {
            if (player != null) player.pause().stop().destroy();
            screen.pause().stop().destroy();
            ShadowMediaPlayer.resetStaticState();
        }
    }
}
