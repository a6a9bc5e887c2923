package net.fennora.sytaren.system.pay;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.inter.ProActionListener;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.system.LinkAccountTest;
import net.fennora.sytaren.system.pay.inter.H5PayInterface;
import net.fennora.sytaren.system.pay.fragment.H5PersonalPayFragment;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ChannelUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid connection ("connect pro") check as the connect confirmation runs it when a head
 * unit of a charged channel connects (CarConnectConfirmPresenter: type 4, source 1, through the home's
 * ProActionListener, CustomChargeManger): the channel's setting comes from the link's server
 * stand-in, which answers every channel charged, unpaid and without a trial unless the test sets it.
 * Such a channel shows the purchase dialog and, put off, is refused; with the trial used up it shows
 * the trial-over dialog; while trial days are left, or once paid, it is let through.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectProCheckTest {
    private EcApiServer server;
    private ActivityController<LinkAccountTest.PageHost> host;

    @After
    public void tearDown() {
        CustomChargeManger.getInstance().onDestroy();
        ReflectionHelpers.setStaticField(CustomChargeManger.class, "instance", null);
        LinkAccountTest.PageHost.end(host);
        if (server != null) server.stop();
        System.clearProperty("fennora.server");
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
        ChannelUtil.setLinkChannel(RuntimeEnvironment.getApplication(), "");
        ChannelUtil.clearCacheLinkChannel();
    }

    @Test
    public void chargedChannelIsRefusedUnpaidAndLetThroughOnTrial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", server.start());
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // refused: no SDK licence file (see EcStartTest)
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(LinkAccountTest.PageHost.class).setup();
        CustomChargeManger pro = CustomChargeManger.getInstance();
        ChannelUtil.initLinkChannel(app, "21304"); // the connected head unit's channel, which free_trial asks for

        assertEquals("onShowDialog " + BasePro.TYPE_NOT_TRIAL, check(pro, "21304"));
        assertEquals(1, server.payChecks.get());
        assertFalse(pro.supportUse(4, true));
        pro.getConnectPro().onPurchaseLater(); // the purchase dialog: "later"
        assertEquals("onNotSupportUse " + ProActionListener.OnCheckResultListener.REASON_FOR_TRIAL_EXPIRED, events.poll(5, TimeUnit.SECONDS));

        server.chargeChannel("21304", false, 0); // a trial channel, its days used up
        assertEquals("onShowDialog " + BasePro.DATE_INVALIDE, check(pro, "21304"));
        pro.getConnectPro().onPurchaseLater();
        assertEquals("onNotSupportUse " + ProActionListener.OnCheckResultListener.REASON_FOR_TRIAL_EXPIRED, events.poll(5, TimeUnit.SECONDS));

        server.chargeChannel("21304", false, 5);
        assertEquals("onSupportUse", check(pro, "21304"));
        assertEquals(5, pro.getConnectPro().getDays());
        assertTrue(pro.supportUse(4, true));
        assertFalse("no purchase was reported", pro.getConnectPro().isPayed());

        server.chargeChannel("21304", true, -1);
        assertEquals("onSupportUse", check(pro, "21304"));
        assertTrue(pro.getConnectPro().isPayed());
    }

    /** WeChat pay asked for with WeChat not installed: the pay page's later question for the pay status is answered (0), not left waiting. */
    @Test
    public void payStatusIsAnsweredWhenTheWalletAppIsMissing() throws Exception {
        PhoneObject phone = new PhoneObject(new H5PayInterface() {
            @Override
            public android.webkit.WebView getWeb() {
                return null;
            }

            @Override
            public int getPageType() {
                return 0;
            }

            @Override
            public void popSelf() {
            }

            @Override
            public String tag() {
                return "PayPage";
            }
        }, "HU-1");
        ExecutorService bridge = Executors.newSingleThreadExecutor();
        try {
            phone.setStartPay("wx", "T-1");
            Future<String> status = bridge.submit(() -> phone.getData("getPayStatus", null));
            assertEquals("0", status.get(5, TimeUnit.SECONDS));
        } finally {
            phone.onDestroy();
            bridge.shutdownNow();
        }
    }

    @Test
    public void payPageTakesAStatisticsParameterWithoutAValue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", server.start());
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // refused, as in the test above
        } catch (RuntimeException refused) {
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(LinkAccountTest.PageHost.class).setup();
        // the purchase dialog's "buy" opens the pay page
        CustomChargeManger.getInstance().getConnectPro().onPurchase(host.get(), 2, 1, "HU-1");
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((H5PersonalPayFragment) ActivityBridge.getImpl().getTopFragment()).getWeb();

        // the page's statistics link, its last parameter without a value
        String link = "edriveneutral://addWebStatisticsInfo?page=pay&from";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
    }

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private String check(CustomChargeManger pro, String channel) throws InterruptedException {
        ProActionListener.CheckProEntity entity = new ProActionListener.CheckProEntity(new ProActionListener.OnCheckResultListener() {
            @Override
            public void onSupportUse() {
                events.add("onSupportUse");
            }

            @Override
            public void onNotSupportUse(int reason) {
                events.add("onNotSupportUse " + reason);
            }

            @Override
            public void onShowDialog(int type) {
                events.add("onShowDialog " + type);
            }

            @Override
            public void onDismiss() {
                events.add("onDismiss");
            }
        });
        entity.setType(4);
        entity.setChannel(channel);
        entity.setmHuid("HU-1");
        entity.setHideLastRemand(true);
        entity.setSource(1);
        pro.checkPro(host.get(), entity);
        String[] event = new String[1];
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(50), () -> (event[0] = events.poll()) != null);
        return event[0];
    }
}
