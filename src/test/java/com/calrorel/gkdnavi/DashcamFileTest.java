package com.calrorel.gkdnavi;

import android.content.Intent;
import android.os.Looper;

import com.calrorel.gkdnavi.gpsvideo.GpsParser;
import com.calrorel.camera.Bsdzsdk;
import com.calrorel.gkdnavi.utils.MinuteFileDownloadManager;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.FileDomain;
import com.example.ipcamera.domain.MinuteFile;
import com.garsavex.resource.R;
import com.quabetor.imagebrowse.RemotePictureBrowseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera files on the phone: the photo viewer's download, a video downloaded with its progress
 * and the GPS block read from its tail (HTTP Range), and the station-mode probe of a camera on the
 * phone's hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamFileTest {
    private CameraServer camera;

    @Before
    public void start() throws Exception {
        camera = new CameraServer(CameraServer.Family.YIZHI);
        System.setProperty("dashcam.host", camera.start(0));
        if (BsdzApplication.getInstance() == null || BsdzApplication.getAppContext() != RuntimeEnvironment.getApplication()) {
            BsdzApplication.init(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void stop() {
        CheckSApContactService.apkisrunning = false;
        camera.stop();
        System.clearProperty("dashcam.host");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), condition);
        assertTrue(String.valueOf(camera.requests), condition.getAsBoolean());
    }

    private static FileDomain cameraFile(String host, String path, int size) {
        FileDomain f = new FileDomain();
        f.fpath = path;
        f.name = path.substring(path.lastIndexOf('/') + 1);
        f.size = size;
        f.setDownloadPath("http://" + host + path);
        return f;
    }

    @Test
    public void thePhotoViewerSavesTheCameraPhotoAndTellsTheAlbum() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9};
        camera.files.put("/photo/V1.JPG", jpeg);
        ArrayList<FileDomain> list = new ArrayList<>();
        list.add(cameraFile(camera.host(), "/photo/V1.JPG", jpeg.length));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePictureBrowseActivity.class)
                .putExtra("file_list", list).putExtra("key_mode", 2);
        RemotePictureBrowseActivity viewer = Robolectric.buildActivity(RemotePictureBrowseActivity.class, intent).setup().get();

        viewer.findViewById(R.id.btn_right).performClick();
        File saved = new File(BsdzApplication.getInstance().getDownloadPath(), "V1.JPG");
        waitFor(() -> viewer.isDownloaded);
        assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calrorel.gkdnavi.fragment.square.AlbumFragment.fresh".equals(i.getAction())));
    }

    @Test
    public void aVideoDownloadsWithProgressAndItsGpsBlockIsReadFromItsTail() throws Exception {
        // a video whose tail holds a GPS block: block, "@@@@", the length of both (big-endian)
        byte[] gps = "$GPRMC,120000,A,3959.0,N,11623.0,E,10.0,90.0,010124,,,A*00".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        video.write(new byte[40000]);
        video.write(gps);
        video.write("@@@@".getBytes(StandardCharsets.US_ASCII));
        video.write(new byte[]{0, 0, 0, (byte) (gps.length + 8)});
        camera.files.put("/loop/NO20240101-120000.MP4", video.toByteArray());
        List<Integer> states = new ArrayList<>();
        MinuteFileDownloadManager.DownloadObserver observer = info -> states.add(info.state);
        MinuteFileDownloadManager.getInstance().addObserver(observer);
        try {
            FileDomain file = cameraFile(camera.host(), "/loop/NO20240101-120000.MP4", video.size());
            assertTrue(MinuteFileDownloadManager.getInstance().download(file));
            File saved = new File(BsdzApplication.getInstance().getDownloadPath(), file.name);
            waitFor(() -> states.contains(4));
            assertTrue(states.get(0) == 1 && !states.contains(5));   // waiting, then downloading, then done
            assertArrayEquals(video.toByteArray(), Files.readAllBytes(saved.toPath()));
        } finally {
            MinuteFileDownloadManager.getInstance().deleteObserver(observer);
        }

        new GpsParser().parseFile("http://" + camera.host() + "/loop/NO20240101-120000.MP4");
        File track = new File(Bsdzsdk.getGpsPath(), "NO20240101-120000.txt");
        waitFor(() -> track.length() >= gps.length + 8);
        String text = new String(Files.readAllBytes(track.toPath()), StandardCharsets.US_ASCII);
        assertTrue(text.startsWith(new String(gps, StandardCharsets.US_ASCII)));
        assertTrue(text.contains("&&&&"));
    }

    @Test
    public void aRowOfTwoVideosDownloadsBoth() throws Exception {
        camera.files.put("/loop/NO20240101-120100.MP4", new byte[]{1, 2, 3});
        camera.files.put("/loop/NO20240101-120200.MP4", new byte[]{4, 5, 6, 7});
        MinuteFile row = new MinuteFile();
        row.fileDomains.add(cameraFile(camera.host(), "/loop/NO20240101-120100.MP4", 3));
        row.fileDomains.add(cameraFile(camera.host(), "/loop/NO20240101-120200.MP4", 4));
        List<Integer> states = new ArrayList<>();
        MinuteFileDownloadManager.DownloadObserver observer = info -> {
            if (info.key == row.hashCode()) states.add(info.state);
        };
        MinuteFileDownloadManager.getInstance().addObserver(observer);
        try {
            assertTrue(MinuteFileDownloadManager.getInstance().download(row));
            waitFor(() -> states.contains(4));
            assertFalse(states.contains(5));
            // done only once the second file is there too
            File second = new File(BsdzApplication.getInstance().getDownloadPath(), "NO20240101-120200.MP4");
            assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(second.toPath()));
        } finally {
            MinuteFileDownloadManager.getInstance().deleteObserver(observer);
        }
    }

    @Test
    public void theStationModeProbeFollowsTheCameraOnTheHotspot() throws Exception {
        System.setProperty("dashcam.host", "127.0.0.1");
        camera.startNotify(3333);   // the camera's command port answers
        CheckSApContactService service = Robolectric.buildService(CheckSApContactService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        waitFor(() -> BsdzApplication.getInstance().getApisConnect());

        camera.stop();   // the camera leaves the hotspot
        waitFor(() -> !BsdzApplication.getInstance().getApisConnect());
        service.onDestroy();
        assertFalse(CheckSApContactService.apkisrunning);
    }
}
