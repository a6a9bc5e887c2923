package net.fennora.sytaren.carRecorder;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.webkit.WebView;

import net.fennora.custom.home.CustomHomeSdk;
import net.fennora.sytaren.carRecorder.download.DownloadClient;
import net.fennora.sytaren.carRecorder.download.DownloadInfo;
import net.fennora.sytaren.carRecorder.download.OnDownloadListener;
import net.fennora.sytaren.carRecorder.layer.CarRecorderLayer;
import net.fennora.sytaren.carRecorder.presenter.WebViewJavaScriptInterface;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorPresentation;
import net.fennora.sytaren.mirror.custom.*;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dashcam browse and download: with a head unit on the link, the car UI's recorder page
 * (CarRecorderLayer, as the car home opens it) loads the head unit's web page; the page's script
 * asks for a recording ("record"/"download_item"), and CRecorderDownManager fetches it from the
 * head unit (the stand-in's web page) into the phone's pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamPageTest {
    private HeadUnitStandIn hu;
    private MirrorPresentation shown;
    private int displayId = -1;

    @After
    public void tearDown() throws InterruptedException {
        if (shown != null) shown.dismiss();
        if (displayId >= 0) VirtualScreenRootManager.get().release(displayId);
        shadowOf(Looper.getMainLooper()).idle();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
        shadowOf(Looper.getMainLooper()).idle();
        // QQ Music's helper keeps this test's app
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
    }

    @Test
    public void recorderPageLoadsTheHeadUnitPageAndDownloadsARecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);

        ThemeManager.get().init(app, null);
        CustomHomeSdk.INSTANCE.init(app);
        CustomHomeSdk.INSTANCE.registerCustomLayouts(CustomScreenDefaultLand.class, CustomScreenDefaultPort.class, CustomScreenPhonePort.class,
                CustomScreenWideLand.class, CustomScreenSmallMapWideLand.class, CustomScreenLandList.class);
        CustomHomeSdk.INSTANCE.registerCustomWidget(WidgetMapBig.class, WidgetMapSmall.class, WidgetWeather.class, WidgetMusic.class,
                WidgetMirror.class, WidgetTwin.class);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-7"));
        byte[] clip = new byte[300 * 1024];
        Arrays.fill(clip, (byte) 7);
        hu.putRecording("front_0001.mp4", clip);
        String page = hu.startWebPage();

        displayId = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        Display display = ((DisplayManager) app.getSystemService(Application.DISPLAY_SERVICE)).getDisplay(displayId);
        shadowOf(display).setFlags(Display.FLAG_PRIVATE | Display.FLAG_PRESENTATION);
        shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        shown._show();
        shadowOf(Looper.getMainLooper()).idle();

        CarRecorderLayer.showLayer(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerManager.get().getTop() instanceof CarRecorderLayer);
        WebView web = LayerManager.get().getTop().getView().findViewById(R.id.web_view_layout);
        assertEquals("the head unit's page is loaded", "http://127.0.0.1:8080", shadowOf(web).getLastLoadedUrl());

        // the rider lets the app save pictures, and the phone has room for the recording (1 GiB or more free)
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString());
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
        WebViewJavaScriptInterface js = (WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("jsToAndroid");
        JSONObject item = new JSONObject().put("file_type", "video").put("name", "front_0001.mp4")
                .put("down_url", page + "/record/front_0001.mp4").put("size", clip.length).put("thumbnail_image", "");
        js.postMessage(new JSONObject().put("plugin", "record").put("func", "download_item").put("params", item.toString()).toString());

        File saved = new File(dir, "front_0001.mp4");
        for (int i = 0; i < 200 && !(saved.exists() && saved.length() == clip.length); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the recording is saved on the phone", saved.exists());
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aRecordingStoppedPartWayIsSavedWholeWhenThePageSendsAllOfItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        byte[] clip = new byte[300 * 1024];
        Arrays.fill(clip, (byte) 7);
        hu.putRecording("front_0002.mp4", clip);
        String url = hu.startWebPage() + "/record/front_0002.mp4";
        File saved = new File(app.getFilesDir(), "front_0002.mp4");
        // an earlier download of it stopped after 1000 bytes; the head unit's page answers the
        // resumed request with the whole recording
        Files.write(new DownloadInfo(url, saved.getPath()).getTempPath().toPath(), Arrays.copyOf(clip, 1000));
        CompletableFuture<Long> done = new CompletableFuture<>();
        DownloadClient.getInstance().start(url, saved.getPath(), null, new OnDownloadListener() {
            @Override public void onStart(DownloadInfo info) {}
            @Override public void onStop(DownloadInfo info) {}
            @Override public void onCompleted(DownloadInfo info, long saveInBytes) { done.complete(saveInBytes); }
            @Override public void onProgress(DownloadInfo info, long soFarBytes, long totalBytes) {}
            @Override public void onError(DownloadInfo info, Exception e) { done.completeExceptionally(e); }
        });
        done.get(10, TimeUnit.SECONDS);
        assertArrayEquals("the saved recording is the head unit's, not the old part plus it", clip, Files.readAllBytes(saved.toPath()));
    }
}
