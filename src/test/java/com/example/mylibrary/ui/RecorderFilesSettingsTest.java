package com.example.mylibrary.ui;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.mylibrary.R;
import com.example.mylibrary.app.AppUtil;
import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.example.mylibrary.base.base.http.api.GetfilelistApi;
import com.example.mylibrary.base.base.http.model.RequestServer;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.ui.details.DetailsActivity;
import com.example.mylibrary.ui.download.DownloadActivity;
import com.example.mylibrary.ui.file.FileActivity;
import com.example.mylibrary.ui.file.details.FileDetailsActivity;
import com.example.mylibrary.ui.file.details.ImagePreviewRecorderActivity;
import com.example.mylibrary.ui.setting.RecorderSettingActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;
import stubs.server.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder library's file and settings screens, opened from its live screen, against a
 * recorder stand-in on this machine: loop videos by date (open one, delete it, download one to the
 * gallery), then the settings (a switch, Wi-Fi name and password, format, reset).
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderFilesSettingsTest {
    private static CameraServer recorder;

    @BeforeClass
    public static void startRecorder() throws Exception {
        recorder = new CameraServer(CameraServer.Family.YIZHI);
        System.setProperty("dashcam.host", recorder.start(18091));
        recorder.startNotify(5000);
    }

    @AfterClass
    public static void stopRecorder() {
        recorder.stop();
        System.clearProperty("dashcam.host");
    }

    @Before
    public void init() {
        recorder.files.clear();
        recorder.settings.clear();
        recorder.requests.clear();
        AppUtil.getInstance().init((Application) RuntimeEnvironment.getApplication());
        // the buttons' double-tap guard keeps the last tap's time in a static, and each test's clock starts anew
        org.robolectric.util.ReflectionHelpers.setStaticField(com.example.mylibrary.base.base.utils.ButtonDelayUtil.class, "clicked", false);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(600), condition);
        assertTrue(String.valueOf(recorder.requests), condition.getAsBoolean());
    }

    /** Taps a button of the live screen; the recorder leaves its live mode and the screen opens. */
    private static Intent openFromLiveScreen(int button) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("NAME", "RECORDER").putExtra("themeColor", "dark");
        DetailsActivity live = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        live.findViewById(button).performClick();
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        assertTrue(recorder.requests.contains("/app/exitrecorder"));
        return shadowOf(live).getNextStartedActivity();
    }

    @Test
    public void loopVideosByDateAreOpenedDeletedAndDownloadedToTheGallery() throws Exception {
        recorder.files.put("/loop/REC0001.ts", new byte[]{1, 2, 3, 4});
        recorder.files.put("/loop/REC0002.ts", new byte[]{5, 6, 7, 8});
        Intent open = openFromLiveScreen(R.id.img_file);
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        FileActivity files = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        RecyclerView days = files.findViewById(R.id.rv_tab);
        waitFor(() -> days.getChildCount() == 1);  // both on one day
        RecyclerView day = days.getChildAt(0).findViewById(R.id.rv_album_list);
        waitFor(() -> day.getChildCount() == 2);
        day.getChildAt(0).performClick();
        Intent detail = shadowOf(files).getNextStartedActivity();
        assertEquals(FileDetailsActivity.class.getName(), detail.getComponent().getClassName());

        FileDetailsActivity video = Robolectric.buildActivity(FileDetailsActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        video.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> recorder.files.size() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        video.findViewById(R.id.ll_downloader).performClick();
        Intent download = shadowOf(video).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        ShadowContentResolver gallery = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), saved);
        Robolectric.buildActivity(DownloadActivity.class, download).setup();
        // published: the pending gallery entry is marked done after its bytes were written
        waitFor(() -> gallery.getUpdateStatements().stream()
                .anyMatch(u -> Integer.valueOf(0).equals(u.getContentValues().getAsInteger(MediaStore.Video.Media.IS_PENDING))));
        String left = recorder.files.keySet().iterator().next();
        assertEquals(left.substring(6), gallery.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertArrayEquals(recorder.files.get(left), saved.toByteArray());
    }

    @Test
    public void settingsSwitchRenameFormatAndReset() throws Exception {
        recorder.files.put("/loop/REC0001.ts", new byte[]{1});
        GetdeviceattrApi.Bean cached = new GetdeviceattrApi.Bean();
        cached.setSsid("RECORDER");
        CacheUtil.getInstance().setRecorder(cached);  // as connecting left it
        Intent open = openFromLiveScreen(R.id.img_setting);
        assertEquals(RecorderSettingActivity.class.getName(), open.getComponent().getClassName());
        RecorderSettingActivity settings = Robolectric.buildActivity(RecorderSettingActivity.class, open).setup().get();
        waitFor(() -> recorder.requests.contains("/app/getparamvalue?param=all"));

        settings.findViewById(R.id.sw_osd).performClick();
        waitFor(() -> recorder.settings.containsKey("osd"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.ll_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).setText("MYRECORDER");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> recorder.requests.contains("/app/wifireboot"));
        assertEquals("MYRECORDER", recorder.ssid);
        assertEquals("MYRECORDER", CacheUtil.getInstance().getRecorder().getSsid());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.ll_upd_pwd).performClick();
        android.app.Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.ed_pwd1)).setText("87654321");
        ((EditText) pwd.findViewById(R.id.ed_pwd2)).setText("87654320");
        pwd.findViewById(R.id.tv_ui_confirm).performClick();  // the two differ: the dialog stays
        assertTrue(pwd.isShowing());
        ((EditText) pwd.findViewById(R.id.ed_pwd2)).setText("87654321");
        pwd.findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> "87654321".equals(recorder.password));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.ll_format).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> recorder.files.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.ll_factory_restoration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> recorder.requests.contains("/app/reset") && recorder.settings.isEmpty());
    }

    @Test
    public void theRearMirrorSwitchIsSetUnderTheKeyItIsReadFrom() throws Exception {
        recorder.files.put("/loop/REC0001.ts", new byte[]{1});
        Intent open = openFromLiveScreen(R.id.img_setting);
        RecorderSettingActivity settings = Robolectric.buildActivity(RecorderSettingActivity.class, open).setup().get();
        waitFor(() -> recorder.requests.contains("/app/getparamvalue?param=all"));

        settings.findViewById(R.id.sw_rear_mirror).performClick();
        waitFor(() -> "1".equals(recorder.settings.get("rear_mirror")));
    }

    @Test
    public void aReturnToTheFileListLoadsItAgainFromTheFirstPage() throws Exception {
        recorder.files.put("/loop/REC0001.ts", new byte[]{1});
        recorder.files.put("/loop/REC0002.ts", new byte[]{2});
        Intent open = openFromLiveScreen(R.id.img_file);
        ActivityController<FileActivity> controller = Robolectric.buildActivity(FileActivity.class, open).setup();
        FileActivity files = controller.get();
        RecyclerView days = files.findViewById(R.id.rv_tab);
        SmartRefreshLayout refresh = files.findViewById(R.id.sr_refresh_tab);
        waitFor(() -> days.getChildCount() == 1);  // the first page
        refresh.autoLoadMore();  // and the next one
        waitFor(() -> recorder.requests.stream().filter(r -> r.startsWith("/app/getfilelist?folder=loop")).count() == 2
                && refresh.getState() == RefreshState.None);

        recorder.files.remove("/loop/REC0002.ts");  // deleted on the detail screen
        recorder.requests.clear();
        controller.pause().stop().restart().start().resume();  // and back
        waitFor(() -> recorder.requests.stream().anyMatch(r -> r.startsWith("/app/getfilelist?folder=loop")));
        assertTrue(String.valueOf(recorder.requests), recorder.requests.contains("/app/getfilelist?folder=loop&start=0&end=99"));
        waitFor(() -> days.getChildCount() == 1 && ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_album_list)).getChildCount() == 1);
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_album_list)).getChildAt(0).performClick();
        List<GetfilelistApi.Bean.Files> shown = (List<GetfilelistApi.Bean.Files>) shadowOf(files).getNextStartedActivity().getSerializableExtra("list");
        assertEquals(1, shown.size());
        assertEquals("/loop/REC0001.ts", shown.get(0).getName());
    }

    @Test
    public void theVideoSwipedToPlaysAndNotItsNeighbour() throws Exception {
        recorder.files.put("/loop/REC0001.ts", new byte[]{1});
        recorder.files.put("/loop/REC0002.ts", new byte[]{2});
        recorder.files.put("/loop/REC0003.ts", new byte[]{3});
        Intent open = openFromLiveScreen(R.id.img_file);
        FileActivity files = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        RecyclerView days = files.findViewById(R.id.rv_tab);
        waitFor(() -> days.getChildCount() == 1);
        RecyclerView day = days.getChildAt(0).findViewById(R.id.rv_album_list);
        waitFor(() -> day.getChildCount() == 3);
        day.getChildAt(0).performClick();
        FileDetailsActivity video = Robolectric.buildActivity(FileDetailsActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        ViewPager2 pager = video.findViewById(R.id.vp_video);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        waitFor(() -> Jzvd.CURRENT_JZVD != null && pages.findViewHolderForAdapterPosition(0) != null
                && Jzvd.CURRENT_JZVD == pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.player_view));

        pager.beginFakeDrag();  // the next video peeks in and the finger lets go: it springs back
        pager.fakeDragBy(-pager.getWidth() / 5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.findViewHolderForAdapterPosition(1) != null);
        pager.endFakeDrag();
        waitFor(() -> pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Jzvd.CURRENT_JZVD == pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.player_view));

        pager.beginFakeDrag();  // a swipe to the next video
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 16f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.endFakeDrag();
        waitFor(() -> pager.getCurrentItem() == 1 && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE);
        waitFor(() -> Jzvd.CURRENT_JZVD != null && pages.findViewHolderForAdapterPosition(1) != null
                && Jzvd.CURRENT_JZVD == pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player_view));
        assertEquals(RequestServer.cameraUrl() + "/loop/REC0002.ts", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void aPhotoIsPreviewedAndSavedAsTheRecorderTookIt() throws Exception {
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        recorder.files.put("/event/SNAP0001.JPG", photo);
        Intent open = openFromLiveScreen(R.id.img_file);
        FileActivity files = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        files.findViewById(R.id.ll_zp).performClick();
        RecyclerView days = files.findViewById(R.id.rv_tab_pic);
        waitFor(() -> days.getChildCount() == 1
                && ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_album_list)).getChildCount() == 1);
        ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_album_list)).getChildAt(0).performClick();
        Intent preview = shadowOf(files).getNextStartedActivity();
        assertEquals(ImagePreviewRecorderActivity.class.getName(), preview.getComponent().getClassName());

        recorder.requests.clear();
        ImagePreviewRecorderActivity screen = Robolectric.buildActivity(ImagePreviewRecorderActivity.class, preview).setup().get();
        waitFor(() -> recorder.requests.contains("/event/SNAP0001.JPG"));  // the picture, not its thumbnail

        recorder.requests.clear();
        ShadowContentResolver gallery = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.ll_downloader).performClick();
        waitFor(() -> gallery.getUpdateStatements().stream()
                .anyMatch(u -> Integer.valueOf(0).equals(u.getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING))));
        assertTrue(String.valueOf(recorder.requests), recorder.requests.contains("/event/SNAP0001.JPG"));
        assertArrayEquals(photo, saved.toByteArray());
    }
}
