package net.fennora.sytaren;

import android.app.Application;
import android.os.Looper;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.control.CarDevice;
import net.fennora.sytaren.common.control.CarDeviceControlCallback;
import net.fennora.sytaren.common.control.PhoneControlCarManager;
import net.fennora.sytaren.common.control.bean.Property;
import net.fennora.sytaren.common.control.bean.RespMessage;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.EcSdkManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the car (the head-unit stand-in) sends about itself and asks of the phone, through
 * DisplayService as EcManager sets it up: car control on the car's channel (job 56).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitCarTest {
    private HeadUnitStandIn hu;
    private DisplayService display;
    private CarDeviceControlCallback answers;

    @Before
    public void linkUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ThemeManager.get().init(app, null);
        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        display = new DisplayService();
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        hu.openControl();
        String info = HeadUnitStandIn.clientInfo("HU-CAR-1").replace("\"channel\":\"\"", "\"channel\":\"CH-7\",\"supportPhoneControlCar\":true");
        assertEquals(HeadUnitStandIn.CLIENT_INFO + 1, hu.send(HeadUnitStandIn.CLIENT_INFO, info).cmd);
        hu.openReverse();
    }

    @After
    public void linkDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        EcSdkManager.getPhoneControlCarManager().unRegisterCarDeviceControlCallback(answers);
        EcSdkManager.getPhoneControlCarManager().onReceiveChannel(null, false);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
    }

    private static <T> T await(AtomicReference<T> got) throws InterruptedException {
        for (int i = 0; i < 200 && got.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got.get();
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
        CarDevice window = await(devices).get("win");
        assertNotNull("the car's device list reaches the phone", window);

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
        assertNotNull("the car's answer reaches the phone", await(answer));
    }
}
