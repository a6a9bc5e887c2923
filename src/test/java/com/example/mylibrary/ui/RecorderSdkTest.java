package com.example.mylibrary.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.example.mylibrary.R;
import com.example.mylibrary.app.AppUtil;
import com.example.mylibrary.base.base.http.api.GetdeviceattrApi;
import com.example.mylibrary.base.base.utils.CacheUtil;
import com.example.mylibrary.ui.details.DetailsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder library (opened from the vehicle tab with a theme) against a recorder stand-in on
 * this machine: connecting after the Wi-Fi picker, then recording and a snapshot on the live screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderSdkTest {
    private static CameraServer recorder;

    @BeforeClass
    public static void startRecorder() throws Exception {
        recorder = new CameraServer(CameraServer.Family.YIZHI);
        System.setProperty("dashcam.host", recorder.start(18091));
        recorder.ssid = "RECORDER-TEST";
        recorder.startNotify(5000);
    }

    @AfterClass
    public static void stopRecorder() {
        recorder.stop();
        System.clearProperty("dashcam.host");
    }

    @Before
    public void resetTapGuard() {
        // the buttons' double-tap guard keeps the last tap's time in a static, and each test's clock starts anew
        org.robolectric.util.ReflectionHelpers.setStaticField(com.example.mylibrary.base.base.utils.ButtonDelayUtil.class, "clicked", false);
    }

    private static void initLibrary() {
        // as the host's Application does (MotorcycleApp.onCreate)
        AppUtil.getInstance().init((Application) RuntimeEnvironment.getApplication());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(600), condition);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void connectsAfterTheWifiPickerAndOpensTheLiveScreen() throws Exception {
        initLibrary();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class).putExtra("themeColor", "dark");
        ActivityController<RecorderActivity> controller = Robolectric.buildActivity(RecorderActivity.class, intent).setup();
        RecorderActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_tips).getVisibility());

        screen.openWifiSettings();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(screen).getNextStartedActivity().getAction());
        controller.pause().resume();

        waitFor(() -> CacheUtil.getInstance().getRecorder() != null);
        GetdeviceattrApi.Bean cached = CacheUtil.getInstance().getRecorder();
        assertEquals("RECORDER-TEST", cached.getSsid());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sl_bottom).getVisibility());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RECORDER-TEST", next.getStringExtra("NAME"));
        assertTrue(recorder.requests.contains("/app/getdeviceattr"));
    }

    @Test
    public void recordsAndTakesASnapshotOnTheLiveScreen() throws Exception {
        initLibrary();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("NAME", "RECORDER-TEST").putExtra("themeColor", "light");
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor(() -> recorder.requests.contains("/app/enterrecorder") && recorder.requests.contains("/app/getparamvalue?param=rec"));
        waitFor(recorder::notifyConnected);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.img_switch).performClick();
        waitFor(() -> recorder.recording);

        int files = recorder.files.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.img_pictures).performClick();
        waitFor(() -> recorder.files.size() == files + 1);
    }

    @Test
    public void aRecordingStoppedOnTheRecorderIsShownAndTheSwitchStartsItAgain() throws Exception {
        initLibrary();
        recorder.recording = true;  // recording when the screen opens, which its own status query shows
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("NAME", "RECORDER-TEST").putExtra("themeColor", "light");
        DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        ImageView toggle = screen.findViewById(R.id.img_switch);
        waitFor(() -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.recorder_sdk_icon_stop);

        recorder.recording = false;  // stopped on the recorder itself, which says so (value 0)
        waitFor(() -> recorder.notify("{\"msgid\":\"rec\",\"info\":{},\"value\":0}")
                && shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.recorder_sdk_icon_start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toggle.performClick();
        waitFor(() -> recorder.recording);
    }

    @Test
    public void aLineThatIsNotJsonIsSkippedAndTheNextIsShown() throws Exception {
        initLibrary();
        recorder.recording = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("NAME", "RECORDER-TEST").putExtra("themeColor", "light");
        ImageView toggle = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get().findViewById(R.id.img_switch);
        waitFor(() -> recorder.requests.contains("/app/getparamvalue?param=rec"));
        // started on the recorder itself, which says so after a line that is not JSON
        waitFor(() -> recorder.notify("ready\n{\"msgid\":\"rec\",\"info\":{},\"value\":1}")
                && shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.recorder_sdk_icon_stop);
    }
}
