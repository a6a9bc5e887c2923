package net.fennora.sytaren.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import net.fennora.sytaren.ThirdAppService;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party apps push audio to the head unit: an app holding the SDK permission binds
 * sdk.DataService and streams PCM; ThirdAppService, the listener the link's home sets up
 * (HomeBaseActivity), turns it into the link's audio start, data and stop for the head unit
 * stand-in. Without the permission the bind is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdAppAudioTest {
    private static final String PERMISSION = "fennora.sdk.permission.DATA_SERVICE";
    private HeadUnitStandIn hu;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
        ReflectionHelpers.setStaticField(ECSDKService.class, "mInstance", null);
    }

    @Test
    public void appAudioReachesTheHeadUnitOnlyWithThePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        PXCService.getInstance(app).startListener(true);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-4"));
        ECSDKService.getInstance().init(new ThirdAppService(app));

        try {
            Robolectric.buildService(DataService.class).create().get().onBind(new Intent());
            fail("an app without the SDK permission is refused");
        } catch (SecurityException expected) {
        }

        shadowOf(app).grantPermissions(PERMISSION);
        IBinder binder = Robolectric.buildService(DataService.class).create().get().onBind(new Intent());
        IRemoteService service = IRemoteService.Stub.asInterface(binder);
        service.setAppStatus("com.example.thirdapp", true);
        assertEquals("com.example.thirdapp", ECSDKService.getInstance().getCurrentPackageName());

        service.startAudio(16000, android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
        assertNotNull("the audio start reaches the head unit", hu.awaitP2C(0x20090, 5000));
        byte[] pcm = new byte[640];
        Arrays.fill(pcm, (byte) 7);
        service.processAudio(pcm, pcm.length);
        HeadUnitStandIn.Frame data = hu.awaitP2C(0x60000000, 5000);
        assertNotNull("the app's PCM reaches the head unit", data);
        assertArrayEquals(pcm, Arrays.copyOfRange(data.payload, data.payload.length - pcm.length, data.payload.length));
        service.stopAudio();
        assertNotNull(hu.awaitP2C(0x200D0, 5000));
    }
}
