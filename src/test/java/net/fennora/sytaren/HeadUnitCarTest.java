package net.fennora.sytaren;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.bridge.TBoxBridge;
import net.fennora.sytaren.bridge.TBoxBridgeInterface;
import net.fennora.sytaren.common.control.CarDevice;
import net.fennora.sytaren.common.control.CarDeviceControlCallback;
import net.fennora.sytaren.common.control.PhoneControlCarManager;
import net.fennora.sytaren.common.control.bean.Property;
import net.fennora.sytaren.common.control.bean.RespMessage;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.EcSdkManager;
import net.fennora.sytaren.utils.DrivingModeUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the car (the head-unit stand-in) sends about itself and asks of the phone, through
 * DisplayService as EcManager sets it up: car control on the car's channel and its car and vehicle info,
 * the phone's music as PCM.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitCarTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HeadUnitStandIn hu;
    private DisplayService display;
    private CarDeviceControlCallback answers;

    @Before
    public void linkUp() throws Exception {
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        String info = HeadUnitStandIn.clientInfo("HU-CAR-1").replace("\"channel\":\"\"", "\"channel\":\"CH-7\",\"supportPhoneControlCar\":true,\"supportMediaTransportViaEC\":true");
        display = HeadUnitRequestsTest.linkHeadUnit(hu, info);
    }

    @After
    public void linkDown() throws InterruptedException {
        MusicServiceManager.get().unBindService();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        EcSdkManager.getPhoneControlCarManager().unRegisterCarDeviceControlCallback(answers);
        EcSdkManager.getPhoneControlCarManager().onReceiveChannel(null, false);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
    }

    /** The car's channel allows car control: the phone asks for the car's devices, sets a window, and gets the car's answer. */
    @Test
    public void carControlOnTheCarsChannel() throws Exception {
        PhoneControlCarManager control = EcSdkManager.getPhoneControlCarManager();
        AtomicReference<Map<String, CarDevice>> devices = new AtomicReference<>();
        assertTrue(control.requestDevices(devices::set));
        JSONObject ask = new JSONObject(hu.awaitP2C(0x203C0, 5000).text());
        assertEquals("CH-7", ask.getString("requestId"));
        assertEquals("get-devices", ask.getString("intent"));
        hu.send(0x10680, "{\"requestId\":\"CH-7\",\"intent\":\"get-devices\",\"devices\":[{\"did\":\"win\",\"name\":\"Windows\","
                + "\"properties\":[{\"siid\":1,\"name\":\"Left window\"}]}]}");
        CarTestSupport.waitUntil("the car's device list reaches the phone", () -> devices.get() != null);
        CarDevice window = devices.get().get("win");
        assertNotNull(window);

        AtomicReference<RespMessage> answer = new AtomicReference<>();
        answers = new CarDeviceControlCallback() {
            @Override
            public void onInvokeActionResp(CarDevice device, Property property, RespMessage message) {
                answer.set(message);
            }

            @Override
            public void onInvokeActionNotify(CarDevice device, Property property, List<Object> data) {
            }
        };
        control.registerCarDeviceControlCallback(answers);
        window.invokeActionBySetValue(window.getProperty(1), 1);
        JSONObject set = new JSONObject(hu.awaitP2C(0x203C0, 5000).text());
        assertEquals("invoke-action", set.getString("intent"));
        assertEquals("win", set.getJSONObject("action").getString("did"));
        hu.send(0x10680, "{\"requestId\":\"CH-7\",\"intent\":\"invoke-action\",\"result\":{\"did\":\"win\",\"siid\":1,\"aiid\":4097,\"status\":0,\"description\":\"done\"}}");
        CarTestSupport.waitUntil("the car's answer reaches the phone", () -> answer.get() != null);
    }

    /**
     * The car's info (C2P CAR_INFO) tells when it drives, which the car UI's pages follow; its
     * vehicle info (C2P CARINFO_VEHICLEINFO) names its T-Box (the host's T-Box part, here a double).
     */
    @Test
    public void carInfoSetsTheDrivingModeAndVehicleInfoTheTBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0x10461, hu.send(0x10460, "{\"drivingMode\":4112}").cmd);
        assertTrue(DrivingModeUtils.isDrivingMode(app));
        assertEquals(0x10461, hu.send(0x10460, "{\"drivingMode\":4113}").cmd);
        assertFalse(DrivingModeUtils.isDrivingMode(app));

        AtomicReference<String> tbox = new AtomicReference<>();
        TBoxBridgeInterface host = (TBoxBridgeInterface) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TBoxBridgeInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setTBoxIdByPxc")) tbox.set((String) args[0]);
                    return null;
                });
        ReflectionHelpers.setField(TBoxBridge.getImpl(), "mImpl", host);
        try {
            assertEquals(0x102B1, hu.send(0x102B0, "{\"tbox\":{\"sn\":\"TB-0042\"}}").cmd);
            assertEquals("TB-0042", tbox.get());
        } finally {
            ReflectionHelpers.setField(TBoxBridge.getImpl(), "mImpl", null);
        }
    }

    /** Waits for the next P2C frame of the command, the app's main thread and clock running meanwhile (the player's work is timed). */
    private HeadUnitStandIn.Frame awaitP2C(int cmd) throws InterruptedException {
        HeadUnitStandIn.Frame frame = null;
        for (int i = 0; i < 200 && frame == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame = hu.awaitP2C(cmd, 50);
        }
        return frame;
    }

    /**
     * The car takes the phone's music over the link (C2P ENABLE_DOWNLOAD_PHONE_AUDIO); a
     * local song the music service plays reaches it as PCM: its format (P2C AUDIO_START), then the
     * samples (P2C AUDIO_MUSIC_DATA).
     */
    @Test
    public void playingSongReachesTheCarAsPcm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        // the music service and its state are singletons that an earlier test may have made: start from new ones
        MusicServiceManager.get().unBindService();
        ReflectionHelpers.setStaticField(MusicPlayingManager.class, "sInstance", null);
        hu.send(0x10020, "{\"tts\":false,\"vr\":false,\"talkie\":false,\"music\":true,\"autoChangeToBT\":false}");
        // one second of 16-bit mono PCM at 16 kHz, a WAV file
        ByteBuffer wav = ByteBuffer.allocate(44 + 32000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(32000);
        for (int i = 0; i < 16000; i++) wav.putShort((short) (8000 * Math.sin(i / 10.0)));
        File song = tmp.newFile("road.wav");
        Files.write(song.toPath(), wav.array());

        MusicServiceManager.get().bindService(app);
        shadowOf(Looper.getMainLooper()).idle(); // the service's players are made on the main thread
        AudioInfo info = new AudioInfo();
        info.setType("local");
        info.setTitle("Road Song");
        info.setPlay_url(song.getAbsolutePath());
        MusicServiceManager.get().play(info, "BTN_CLICK");
        HeadUnitStandIn.Frame start = awaitP2C(0x20090);
        assertNotNull("the song's format reaches the car", start);
        JSONObject format = new JSONObject(start.text());
        assertEquals(3, format.getInt("type"));
        assertEquals(16000, format.getInt("sampleRate"));
        assertEquals(1, format.getInt("channel"));
        HeadUnitStandIn.Frame pcm = awaitP2C(0x60000030);
        assertNotNull("the song's samples reach the car", pcm);
        assertEquals((short) (8000 * Math.sin(1 / 10.0)), ByteBuffer.wrap(pcm.payload).order(ByteOrder.LITTLE_ENDIAN).getShort(2));
    }
}
