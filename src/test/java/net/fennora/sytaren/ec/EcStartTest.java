package net.fennora.sytaren.ec;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.fennora.EasyConnectUtil;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.EcActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up of the vehicle link as the main app runs it: MotorcycleApp (after the privacy
 * agreement) pre-inits EcManager (the SDK licence check stays in force and refuses), then
 * EasyConnectUtil.goEcActivity opens the link's home, EcActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
public class EcStartTest {

    /** The link's statics outlive the test: its pre-init state goes back to how the test found it. */
    @After
    public void tearDown() {
        // Statics outlive the test: the started mark and buildFlavor go back to their defaults.
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
        // The link's start opened the control port 10922: close it before dropping the instance.
        net.fennora.sytaren.sdk_communication.PXCService pxc =
                ReflectionHelpers.getStaticField(net.fennora.sytaren.sdk_communication.PXCService.class, "sInstance");
        // Closing the listener before nulling the instance frees port 10922. Nulling alone would
        // leave the port bound with no way to close it.
        if (pxc != null) pxc.stopListen();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.sdk_communication.PXCService.class, "sInstance", null);
    }

    @Test
    public void appPreInitIsRefusedWithoutLicenceSoConnectIsRefusedAndEasyConnectOpensEcActivity() {
        MotorcycleApp app = (MotorcycleApp) RuntimeEnvironment.getApplication();
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        // No SDK licence file (asset ec-sdk_license, written by the vendor's licence plugin) can be
        // had here: the link's pre-init refuses, after it has set up the link's Application holder.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> EcManager.getManager().preInit(app, ""));
        // The refusal is told apart from other runtime failures by its message.
        assertTrue(refused.getMessage().contains("license-plugin"));
        // preInit sets the Application holder before it refuses. Code after the refusal relies on
        // that.
        assertSame(app, MainApplication.getInstance());

        // The key check stays in force: connecting by a head unit's QR code fails at once, code 1.
        String[] error = new String[1];
        EcManager.getManager().connectDevice("https://qr.example/?huid=HU-1", new WifiDirectConnectHelper.OnQrConnectResultListener() {
            @Override
            public void onError(int code, String msg) {
                error[0] = code + ":" + msg;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onConnectSuccess() {
            }

            @Override
            public boolean showPairDialog() {
                return true;
            }

            @Override
            public void onFindDevice(String device) {
            }
        });
        assertEquals("1:" + app.getString(R.string.moto_key_check_fail), error[0]);

        // The manifest's entry for EcActivity (intent filter action.home), as genmanifest.py writes it.
        ComponentName home = new ComponentName(app, EcActivity.class);
        // Without the activity and its intent filter, the package manager resolves nothing for the
        // home action and no start is recorded.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter("net.fennora.sytaren.action.home");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new EasyConnectUtil().goEcActivity(host, "");
        // Advances the main clock by 400 ms, so that start work posted with a delay by
        // goEcActivity runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(home, shadowOf(host).getNextStartedActivity().getComponent());
    }
}
