package net.fennora.sytaren.system;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.UmengBridge;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.ToastContainer;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.system.LinkAccountTest.PageHost;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link's WeChat login: on the link's login page (as ActivityBridge.toLoginFragment opens it),
 * without WeChat on the phone the page's own hint shows and no sign-in starts; with WeChat on the phone
 * the tap shows the verify progress and goes through UmengAccounts to the Umeng stand-in, which grants
 * nothing: the rider's cancel message shows, the progress ends and no token is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkWeChatLoginTest {
    private ActivityController<PageHost> host;

    @After
    public void tearDown() {
        SytarenDialogUtil.dismiss();
        PageHost.end(host);
        DialogFactory.destroyByPhone();
        UmengBridge.getImpl().release();
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
    }

    @Test
    public void weChatLoginEndsWithoutAnAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // refused: no SDK licence file (see LinkAccountTest)
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(PageHost.class).setup();
        ToastContainer toasts = new ToastContainer(host.get());
        DialogFactory.setPhoneToastContainer(toasts);
        DialogFactory.setPhoneDialogLayer(new DialogContainer(host.get()));
        ActivityBridge.getImpl().toLoginFragment("IM_HOME");
        shadowOf(Looper.getMainLooper()).idle();
        View wechat = ((LoginFragment) ActivityBridge.getImpl().getTopFragment()).getView().findViewById(R.id.tv_wechat);

        // WeChat not on the phone: the page's own hint, no progress
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wechat.performClick();
        waitFor(() -> "手机未安装微信".equals(toastText(toasts)));
        assertNull(ReflectionHelpers.getStaticField(SytarenDialogUtil.class, "dialog"));

        // WeChat on the phone: the sign-in starts, the stand-in can't sign in, the rider's cancel shows
        PackageInfo wechatApp = new PackageInfo();
        wechatApp.packageName = "com.tencent.mm";
        wechatApp.applicationInfo = new ApplicationInfo();
        wechatApp.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechatApp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the hint is gone, a tap not a double tap
        wechat.performClick();
        assertNotNull("the verify progress shows", ReflectionHelpers.getStaticField(SytarenDialogUtil.class, "dialog"));
        String cancelled = app.getString(net.fennora.sytaren.common.R.string.system_login_cancel);
        waitFor(() -> cancelled.equals(toastText(toasts)));
        assertNull("the progress ended", ReflectionHelpers.getStaticField(SytarenDialogUtil.class, "dialog"));
        assertEquals("", Accounts.getToken(app));
        assertTrue(ActivityBridge.getImpl().getTopFragment() instanceof LoginFragment);
    }

    private static String toastText(ToastContainer toasts) {
        TextView text = toasts.findViewById(R.id.tv_toast);
        return text == null ? null : text.getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(20), done);
        assertTrue(done.getAsBoolean());
    }
}
