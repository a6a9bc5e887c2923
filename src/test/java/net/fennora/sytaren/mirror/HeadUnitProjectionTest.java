package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.view.Display;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.MediaProjectServerCtrlExecuteThread;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.PresentationImageAvailableListener;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.XmlUtils;
import net.fennora.sytaren.thirdapp.speech.SlaverThirdApp;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.RSAUtil;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Map;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import net.fennora.sytaren.NiLockFloatManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.staggered.StaggeredGridNone;
import net.fennora.sytaren.view.LockLayout;
import net.fennora.sytaren.view.NiLockFloatLayout;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.KeyCodeEventUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a link to the head unit's stand-in with DisplayService as the link's callback: the phone
 * screen's stream to the head unit, the phone's lock screen over the phone home while the
 * car is linked, text input, clipboard and BLE HID from the head unit, and
 * opening apps by voice.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitProjectionTest {
    @Rule
    public final TestName test = new TestName();
    private HeadUnitStandIn hu;
    private DisplayService display;
    private ActivityController<Activity> host;
    private MediaProjectService projection;
    private HeadUnitStandIn.Video video;

    @Before
    public void linkUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        releaseVideoPorts(ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService"));
        ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ReflectionHelpers.setStaticField(IBaseActivityImpl.class, "instance", null); // the link's listener keeps the app it was made with
        ThemeManager.get().init(app, null);
        PXCService.getInstance(app).startListener(true);
        display = new DisplayService();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        String info = HeadUnitStandIn.clientInfo("HU-INPUT").replace("}", ",\"supportCarInput\":true}");
        if (test.getMethodName().startsWith("voice")) info = info.replace("\"productType\":0", "\"productType\":1"); // a phone-held (NI) head unit
        HeadUnitRequestsTest.joinHeadUnit(hu, info);
    }

    @After
    public void linkDown() throws Exception {
        BacKMirrorTools.Companion.unRegitSoftInput();
        if (host != null) host.pause().stop().destroy();
        ReflectionHelpers.setStaticField(NiLockFloatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyCodeEventUtil.class, "supportHidTouch", null);
        if (video != null) video.close();
        MediaProjectServerCtrlExecuteThread ctrl = projection == null ? null : projection.getCtrlExecuteThread(0);
        if (ctrl != null) ctrl.join(5000);
        shadowOf(Looper.getMainLooper()).idle(); // the stream's end takes the car UI off its display
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        if (projection != null) {
            releaseVideoPorts(projection);
            VirtualScreenRootManager.get().release(0); // the car UI's root is kept for the next link
            shadowOf(Looper.getMainLooper()).idle();
            ReflectionHelpers.<Map<?, ?>>getStaticField(PresentationImageAvailableListener.class, "sImageInstances").clear();
        }
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ReflectionHelpers.setStaticField(IBaseActivityImpl.class, "instance", null);
    }

    /** As EcSdkManager.destroy: the video ports (10921/10920) close and the stream threads end. */
    public static void releaseVideoPorts(MediaProjectService projection) throws InterruptedException {
        if (projection == null) return;
        projection.releaseSocket();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (ReflectionHelpers.getField(projection, "mServerDataSocket") != null
                || ReflectionHelpers.getField(projection, "mServerCtrlSocket") != null); ) {
            Thread.sleep(50);
        }
    }

    /** A search box on the car screen opens the car's keyboard; what the rider types there fills the box. */
    @Test
    public void carKeyboardTypesIntoTheSearchBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditText box = new EditText(app);
        box.setText("caf");
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        AtomicInteger done = new AtomicInteger();
        BacKMirrorTools.Companion.registSoftInput(box, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onEditDown() {
                done.incrementAndGet();
            }
        });
        HeadUnitStandIn.Frame start = hu.awaitP2C(0x202C0, 5000);
        assertNotNull("the car is asked to open its keyboard", start);
        JSONObject json = new JSONObject(start.text());
        assertEquals("caf", json.getString("rawText"));
        assertEquals(8, json.getInt("maxLength"));

        assertEquals(0x104F1, hu.send(0x104F0, "{\"text\":\"cafe de la gare\"}").cmd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the box keeps its length limit", "cafe de ", box.getText().toString());
        assertEquals(0x10501, hu.send(0x10500, "{\"actionId\":1}").cmd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IME_ACTION_NONE does not search", 0, done.get());
        assertEquals(0x10501, hu.send(0x10500, "{\"actionId\":3}").cmd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("search on the car's keyboard ends the edit", 1, done.get());
    }

    /** The car's clipboard text becomes the phone's; a failed BLE HID registration settles "no HID touch". */
    @Test
    public void carClipboardReachesThePhoneAndBleHidRefusalIsKept() throws Exception {
        assertEquals(0x10791, hu.send(0x10790, "{\"plainText\":\"N 45.1 E 6.2\"}").cmd);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("N 45.1 E 6.2", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertNull(KeyCodeEventUtil.supportHidTouch());
        assertEquals(0x10761, hu.send(0x10760, "{\"status\":2}").cmd);
        assertEquals("a failed HID registration settles: no HID touch", Boolean.FALSE, KeyCodeEventUtil.supportHidTouch());
        assertEquals("a bad status report is refused", 0x80000000, hu.send(0x10760, "{status").cmd);
    }

    /** The phone home's drive card locks the phone's screen while the car is linked; the lock goes when the link drops. */
    @Test
    public void driveCardLocksThePhoneWhileLinked() {
        host = Robolectric.buildActivity(Activity.class).setup();
        NiLockFloatLayout lock = new NiLockFloatLayout(host.get());
        host.get().setContentView(lock);
        NiLockFloatManager.get().initView(lock); // as PhoneStandardRoot does
        StaggeredGridNone.onPhoneDriveCardClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertTrue("the lock screen is shown", lock.isShowingLockView());

        NiLockFloatManager.get().onPxcDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lock.getVisibility());
    }

    /** A swipe up on the lock screen that is cancelled short of the unlock distance leaves the phone locked. */
    @Test
    public void cancelledShortSwipeKeepsThePhoneLocked() {
        host = Robolectric.buildActivity(Activity.class).setup();
        NiLockFloatLayout lock = new NiLockFloatLayout(host.get());
        host.get().setContentView(lock);
        NiLockFloatManager.get().initView(lock); // as PhoneStandardRoot does
        StaggeredGridNone.onPhoneDriveCardClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the lock screen is shown", lock.isShowingLockView());

        LockLayout panel = ReflectionHelpers.getField(lock, "lockLayout");
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 560, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 100, 560, 0));
        Scroller scroller = ReflectionHelpers.getField(panel, "scroller");
        for (int i = 0; i < 100 && !scroller.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            panel.computeScroll(); // as each frame's draw does
        }
        panel.computeScroll();
        assertTrue("the lock screen is still shown", lock.isShowingLockView());
        assertEquals(0, panel.getScrollY());
    }

    /**
     * The head unit asks the phone's video ports (MediaProjectService, 10921/10920) for the
     * stream. One the rider has not confirmed is refused; a confirmed one gets its capture size,
     * the start, a virtual display of that size, the car UI shown there by the link's listener
     * (IBaseActivityImpl, set by DisplayService), and the data stream.
     */
    @Test
    public void confirmedHeadUnitGetsTheMirrorStream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MirrorPresentationTest.startCarHome(app);
        projection = MediaProjectService.getInstance();
        assertTrue("the video ports open, as DisplayService.startListen opens them", projection.startListener(true));
        // the head unit sends its HUID as the phone's key encrypted it
        byte[] config = HeadUnitStandIn.Video.configCapture(1280, 720, 30, 1, RSAUtil.encryptHUID(app, "HU-INPUT"));

        try (HeadUnitStandIn.Video unknown = new HeadUnitStandIn.Video("127.0.0.1", 10921)) {
            HeadUnitStandIn.Frame refused = unknown.request(0x10, config);
            assertEquals("a head unit the rider has not confirmed is refused", 32515, refused.cmd);
            assertEquals("VerifyFail", refused.text());
        }

        ClientVerify.agree(app, "StandIn HU", "HU-INPUT"); // the rider's yes in CarConnectConfirmDialog
        video = new HeadUnitStandIn.Video("127.0.0.1", 10921);
        HeadUnitStandIn.Frame configured = video.request(0x10, config);
        assertEquals(0x11, configured.cmd);
        ByteBuffer reply = ByteBuffer.wrap(configured.payload).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("JPEG frames, as asked", 1, reply.getInt(0));
        int width = reply.getShort(4), height = reply.getShort(6);
        assertEquals(1280, width);
        assertEquals(720, height);

        assertEquals("the stream starts", 0x71, video.request(0x70, null).cmd);
        DisplayManager dm = (DisplayManager) app.getSystemService(Application.DISPLAY_SERVICE);
        Display car = null;
        for (long end = System.currentTimeMillis() + 5000; car == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Display d : dm.getDisplays()) if (("ext-display0").equals(d.getName())) car = d;
        }
        assertNotNull("the car UI's virtual display is made", car);
        android.graphics.Point size = new android.graphics.Point();
        car.getRealSize(size);
        assertEquals(new android.graphics.Point(1280, 720), size);
        MirrorBasePresentation ui = null;
        for (long end = System.currentTimeMillis() + 5000; ui == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ui = IBaseActivityImpl.getInstance(app).getPresentation();
        }
        assertTrue("the car UI is shown", ui instanceof MirrorPresentation && ui.isShowing());
        assertEquals("on that display", car.getDisplayId(), ui.getDisplay().getDisplayId());
        assertEquals("the heartbeat is answered", 0x41, video.request(0x40, null).cmd);
        video.openData(10920);
        for (long end = System.currentTimeMillis() + 5000; !MediaProjectService.isDataReceiving() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue("the phone streams to the data port", MediaProjectService.isDataReceiving());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A head unit the rider picked by name (its QR code or Wi-Fi Direct name) that sends
     * no HUID is let in by that name, also once another head unit is confirmed.
     */
    @Test
    public void headUnitPickedByNameWithoutHuidIsLetIn() {
        Application app = RuntimeEnvironment.getApplication();
        ClientVerify.agree(app, "StandIn HU", "HU-INPUT"); // the rider's yes in CarConnectConfirmDialog
        ClientVerify.setCarHUName("Scanned HU");
        try {
            assertEquals(1, ClientVerify.checkHUID(app, null, null, "Scanned HU"));
        } finally {
            ClientVerify.clearCache();
        }
    }

    /**
     * Opening an app by voice with a phone-held (NI) head unit the rider confirmed: the
     * voice session's app slaver searches the phone's apps for the spoken name; one the phone
     * doesn't have is answered so, and the session ends.
     */
    @Test
    public void voiceAsksForAnAppThePhoneHasNot() {
        Application app = RuntimeEnvironment.getApplication();
        ClientVerify.agree(app, "StandIn HU", "HU-INPUT"); // the rider's yes in CarConnectConfirmDialog
        assertTrue(PXCService.getInstance(app).getPXCForCar().isNiProduct());
        SlaverThirdApp slaver = new SlaverThirdApp(app); // as SpeechBridge makes it when speech starts
        VoiceSlaver.ProcessResult result = slaver.process(XmlUtils.parseContentToSRDAta("{\"intent\":{\"text\":\"打开微信\","
                + "\"service\":\"app\",\"operation\":\"LAUNCH\",\"semantic\":{\"slots\":{\"name\":\"微信\"}}}}"), false);
        assertEquals(VoiceSlaver.ProcessResultCode.Exit, result.getResult());
        assertEquals(app.getString(net.fennora.sytaren.thirdapp.R.string.speech_understand_app_no_pack), result.getTTS());
    }
}
