package com.calrorel.camera.lingtong;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorel.camera.lingtong.adapter.GpSettingItemAdapter;
import com.calrorel.camera.lingtong.filemanager.GPFileFragment;
import com.calrorel.camera.lingtong.filemanager.GPVideoFileActivity;
import com.calrorel.camera.lingtong.preview.GPPreviewActivity;
import com.calrorel.camera.lingtong.preview.GPPreviewContract;
import com.calrorel.camera.lingtong.preview.GpPreviewPresenterNew;
import com.calrorel.camera.lingtong.setting.GpNewCameraSettingActivity;
import com.calrorel.camera.product.IGPCamera;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import generalplus.com.GPCamLib.CamWrapper;
import stubs.server.GpCameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GeneralPlus dashcam (a camera stand-in on this machine) after the hub connected to it: the
 * live screen records, takes a photo and switches the recording sound, and the settings read from
 * the camera's menu format its card and reset it; its videos are listed, downloaded and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GpScreensTest {
    private GpCameraServer camera;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        camera = connectCamera();
    }

    @After
    public void disconnect() throws Exception {
        disconnectCamera(camera, screens);
    }

    /** A camera stand-in, and the SDK connected to it as GPCamera.connectGpWifi does once the camera answers on its command port. */
    static GpCameraServer connectCamera() throws Exception {
        GpCameraServer camera = new GpCameraServer();
        // the live screen's shutter sound (assets/music/CAMERA.WAV): Robolectric's player needs each source's length
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        System.setProperty("gp.cmd.port", String.valueOf(camera.start(0)));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init((Application) RuntimeEnvironment.getApplication());
        }
        CamWrapper.getComWrapperInstance().GPCamConnectToDevice("127.0.0.1", 8081);
        waitFor(camera, () -> CamWrapper.getComWrapperInstance().GPCamGetStatus() == CamWrapper.GPCAM_STATUS_CONNECTED);
        CamWrapper.getComWrapperInstance().SetGPCamSetDownloadPath(IGPCamera.strSaveDirectory);
        return camera;
    }

    /** Closes the test's screens (their timers and the live screen's status poll stop), then the SDK's link and the camera. */
    static void disconnectCamera(GpCameraServer camera, List<ActivityController<?>> screens) throws Exception {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        for (ActivityController<?> screen : screens) {
            if (screen.get() instanceof GPPreviewActivity) endStatusPoll((GPPreviewActivity) screen.get());
        }
        for (int slot = 0; slot < 3; slot++) CamWrapper.getComWrapperInstance().SetViewHandler(null, slot);  // this test's screens
        CamWrapper.getComWrapperInstance().GPCamDisconnect();
        camera.stop();
        System.clearProperty("gp.cmd.port");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(camera, condition);
    }

    static void waitFor(GpCameraServer camera, BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(camera.commands), condition.getAsBoolean());
    }

    @Test
    public void theLiveScreenRecordsTakesAPhotoAndSwitchesTheSound() throws Exception {
        GPPreviewActivity preview = open(GPPreviewActivity.class);
        waitFor(() -> camera.commands.stream().anyMatch(c -> c.startsWith("4 0 06000000")));  // the sound setting read

        // the live screen has the camera record while it shows (its buttons wait for the camera's answer)
        TextView record = preview.findViewById(R.id.tv_record);
        waitFor(() -> camera.recording && preview.getString(R.string.stop_record).contentEquals(record.getText()));

        preview.findViewById(R.id.ll_record).performClick();
        waitFor(() -> !camera.recording && preview.getString(R.string.start_record).contentEquals(record.getText()));
        int files = camera.files.size();
        preview.findViewById(R.id.ll_picture).performClick();
        waitFor(() -> camera.files.size() == files + 1);

        preview.findViewById(R.id.iv_voice).performClick();
        waitFor(() -> camera.settings.get(0x0006)[0] == 0);

        // leaving the live screen stops its stream and the status poll that the camera asked for
        java.lang.reflect.Field presenter = GPPreviewActivity.class.getDeclaredField("mGPPreviewPresenter");
        presenter.setAccessible(true);
        ((GPPreviewContract.Presenter) presenter.get(preview)).stopStreaming();
    }

    @Test
    public void theSettingsFromTheCamerasMenuFormatTheCardAndReset() throws Exception {
        camera.files.put("MOVI0001.avi", new byte[]{1});
        camera.settings.put(0x0006, new byte[]{0});
        // the menu file the hub fetches once connected (GPCamera.connectGpWifi)
        CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
        waitFor(() -> new java.io.File(IGPCamera.strSaveDirectory, "Menu.xml").length() > 0);
        GpNewCameraSettingActivity settings = open(GpNewCameraSettingActivity.class);
        waitFor(() -> camera.commands.stream().anyMatch(c -> c.startsWith("4 0 08020000")));  // each setting read
        RecyclerView rows = findRecycler(settings.getWindow().getDecorView());
        waitFor(() -> rows.getChildCount() > 0);  // (shown 2 s after the reads, as the screen waits for the values)

        clickRow(rows, "0x0207");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());

        clickRow(rows, "0x0208");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.settings.get(0x0006)[0] == 1);
    }

    @Test
    public void theVideosAreListedDownloadedAndDeleted() throws Exception {
        camera.files.put("MOVI0001.avi", new byte[]{1, 2, 3});
        camera.files.put("MOVI0002.avi", new byte[]{4, 5});
        GPVideoFileActivity screen = open(GPVideoFileActivity.class);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("f0") != null);
        GPFileFragment cyclic = (GPFileFragment) screen.getSupportFragmentManager().findFragmentByTag("f0");
        RecyclerView list = cyclic.getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);  // a half-hour title, two videos

        screen.findViewById(R.id.right_text).performClick();  // select
        screen.findViewById(R.id.start_text).performClick();  // all
        cyclic.downloadButton.performClick();
        File saved = new File(Constant.FilePath.VIDEO_PATH, "240101120000-MOVI0001.avi");
        waitFor(() -> saved.length() == 3);

        screen.findViewById(R.id.right_text).performClick();
        screen.findViewById(R.id.start_text).performClick();
        cyclic.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> camera.files.isEmpty());
        assertEquals(2, camera.commands.stream().filter(c -> c.startsWith("3 5 ")).count());
    }

    @Test
    public void aDownloadAfterACancelledOneFetchesEverySelectedVideo() throws Exception {
        camera.files.put("MOVI0011.avi", new byte[]{1});
        camera.files.put("MOVI0012.avi", new byte[]{2, 2});
        camera.files.put("MOVI0013.avi", new byte[]{3, 3, 3});
        GPVideoFileActivity screen = open(GPVideoFileActivity.class);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("f0") != null);
        GPFileFragment cyclic = (GPFileFragment) screen.getSupportFragmentManager().findFragmentByTag("f0");
        RecyclerView list = cyclic.getView().findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);  // a half-hour title, three videos

        // the download is cancelled in its dialog: the video under way is finished, no other
        screen.findViewById(R.id.right_text).performClick();  // select
        screen.findViewById(R.id.start_text).performClick();  // all
        cyclic.downloadButton.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> screen.getString(R.string.download_cuccess).equals(ShadowToast.getTextOfLatestToast()));

        // the next download fetches every video still missing
        screen.findViewById(R.id.right_text).performClick();
        screen.findViewById(R.id.start_text).performClick();
        cyclic.downloadButton.performClick();
        waitFor(() -> new File(Constant.FilePath.VIDEO_PATH, "240101120000-MOVI0011.avi").length() == 1
                && new File(Constant.FilePath.VIDEO_PATH, "240101120000-MOVI0012.avi").length() == 2
                && new File(Constant.FilePath.VIDEO_PATH, "240101120000-MOVI0013.avi").length() == 3);
    }

    /**
     * Waits until the closed live screen's stream and status poll threads (held in static fields
     * of its presenter, shared with the next live screen) have seen it stop and ended.
     */
    static void endStatusPoll(GPPreviewActivity screen) throws Exception {
        java.lang.reflect.Field field = GPPreviewActivity.class.getDeclaredField("mGPPreviewPresenter");
        field.setAccessible(true);
        GpPreviewPresenterNew presenter = (GpPreviewPresenterNew) field.get(screen);
        // a stream start still waiting for the mode switch sets threadRunning again when it goes on
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            presenter.threadRunning = false;
            Thread stream = GpPreviewPresenterNew.streamThread, poll = GpPreviewPresenterNew.publicThread;
            if (stream != null) stream.join(200);
            if (poll != null) poll.join(200);
            quiet = stream == null && poll == null ? quiet + 1 : 0;
            Thread.sleep(50);
        }
        assertTrue("the live screen's threads still run", GpPreviewPresenterNew.streamThread == null && GpPreviewPresenterNew.publicThread == null);
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        screens.add(screen);
        return screen.get();
    }

    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps the row of the menu setting with this id. */
    private void clickRow(RecyclerView rows, String id) {
        GpSettingItemAdapter adapter = (GpSettingItemAdapter) rows.getAdapter();
        for (int i = 0; i < adapter.settings.size(); i++) {
            if (id.equalsIgnoreCase(adapter.settings.get(i).strXMLSettingID)) {
                rows.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }
}
