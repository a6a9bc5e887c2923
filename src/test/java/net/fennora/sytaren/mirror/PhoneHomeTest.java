package net.fennora.sytaren.mirror;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.EcActivity;
import net.fennora.sytaren.HeadUnitDiscoveryTest;
import net.fennora.sytaren.PhoneStandardRoot;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingDialog;
import net.fennora.sytaren.common.view.NormalWebView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.EcHeadUnitRefusalTest;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.fragment.WifiDirectConnectFragment;
import net.fennora.sytaren.layer.ConnectEcLayer;
import net.fennora.sytaren.mirror.staggered.PhoneContentView;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.layer.ConnectWebviewLayer;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MotoKeyInvalidView;
import net.fennora.sytaren.view.home2.ConnectCardPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone-side home and connect screens: the link's home, EcActivity, as
 * EasyConnectUtil.goEcActivity opens it after the main app's (refused) pre-init, shows the standard
 * phone home with its content and the connect card; with no car linked the card offers to connect,
 * and a tap (Bluetooth allowed) opens the connect guide over the home, and from it the Wi-Fi Direct page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcHeadUnitRefusalTest.NoP2p.class)
public class PhoneHomeTest {
    private ActivityController<EcActivity> home;

    /** The link's statics outlive the test (see EcDebugPageAndStopTest); the SDK flavor keeps EcActivity.onDestroy from ending the process. */
    @After
    public void tearDown() throws InterruptedException {
        if (home != null) home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        EcManager.getManager().stopPXC();
        // the home's late init (PreInit.initLaterInitItems) started the TwinSpace app helper's threads
        net.fennora.sytaren.mirror.vm.VmMirrorAppHelper.getInstance().release();
        HeadUnitProjectionTest.releaseVideoPorts(ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService"));
        ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WifiDirectScanner.class, "mInstance", null);
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        WifiDirectConnectHelper helper = ReflectionHelpers.getStaticField(WifiDirectConnectHelper.class, "instance");
        if (helper != null) {
            helper.destroy();
            ReflectionHelpers.setStaticField(WifiDirectConnectHelper.class, "instance", null);
        }
        WifiDirectService.showWifiDirectDialog = false;
        ReflectionHelpers.setStaticField(OnSingleClickListener.class, "gLastClickTime", 0L);
        HeadUnitDiscoveryTest.stopMdns();
    }

    @Test
    public void phoneHomeShowsTheConnectCardReadyToConnect() {
        EcActivity activity = openHome();
        assertTrue(net.fennora.sytaren.utils.Config.isSdk());
        assertTrue("the standard phone home", ReflectionHelpers.getField(activity, "phoneRoot") instanceof PhoneStandardRoot);
        MotoKeyInvalidView refused = find(activity.getWindow().getDecorView(), MotoKeyInvalidView.class);
        assertTrue("the refused key is shown over the home", refused != null && refused.isShown());
        PhoneContentView content = find(activity.getWindow().getDecorView(), PhoneContentView.class);
        assertNotNull("the home's content with its cards", content);
        assertTrue(content.isShown());
        ConnectCardPresenter card = ReflectionHelpers.getField(content, "connectCardPresenter");
        assertEquals("no car linked: the card offers to connect", ConnectCardPresenter.CONNECT_DEFAULT, card.getStatus());

        // the rider has allowed Bluetooth and taps connect: the connect guide opens over the home
        tapConnect(card);
        assertTrue("the connect guide", LayerManager.get().getPhoneImpl().getTop() instanceof ConnectEcLayer);
    }

    /**
     * The Wi-Fi Direct page that the connect guide opens: it searches the peers; this
     * machine has no P2P radio and location is off, so at the search's end (10 s) it finds no head
     * unit and tells the rider to turn location on; a tap on refresh searches again.
     */
    @Test
    public void wifiDirectPageFindsNoHeadUnitAndRefreshSearchesAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        tapConnect(ReflectionHelpers.getField(find(openHome().getWindow().getDecorView(), PhoneContentView.class), "connectCardPresenter"));
        MirrorConnectView guide = ReflectionHelpers.getField(LayerManager.get().getPhoneImpl().getTop(), "mirrorConnectView");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a card takes no tap in its first 600 ms
        ReflectionHelpers.<View>getField(guide, "wifiDirectCard").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WifiDirectConnectFragment page = (WifiDirectConnectFragment) home.get().getSupportFragmentManager().findFragmentByTag("WifiDirectConnectFragment");
        assertNotNull("the Wi-Fi Direct page", page);
        View root = page.requireView();
        TextView error = root.findViewById(R.id.tv_error_hint);
        View refresh = root.findViewById(R.id.tv_refresh);
        assertEquals("searching", View.VISIBLE, root.findViewById(R.id.tv_scan_hint).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.pb_scan).getVisibility());
        assertFalse(refresh.isEnabled());

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, root.findViewById(R.id.pb_scan).getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.scan_error_hint_gps), error.getText().toString());
        assertTrue(refresh.isEnabled());

        refresh.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("searching again", View.VISIBLE, root.findViewById(R.id.pb_scan).getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        assertFalse(refresh.isEnabled());
    }

    /**
     * After the car was refused on a Wi-Fi AP link, the card offers to reconnect; a tap shows the
     * connecting dialog, and a link change that leaves the car unlinked keeps the attempt's 15 s
     * timeout, which closes the dialog.
     */
    @Test
    public void reconnectTimesOutAfterALinkChangeThatLeavesTheCarUnlinked() {
        PhoneContentView content = find(openHome().getWindow().getDecorView(), PhoneContentView.class);
        ConnectCardPresenter card = ReflectionHelpers.getField(content, "connectCardPresenter");
        SpUtil.put(RuntimeEnvironment.getApplication(), "transportType", 2);
        MDNSClient.getInstance().add2RefuseList("head-unit");
        card.checkedConnectState("refused");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectCardPresenter.AGAIN_CONNECT, card.getStatus());

        card.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        MirrorLoadingDialog dialog = ReflectionHelpers.getField(card, "loadingDialog");
        assertTrue("connecting", dialog != null && dialog.isShowing());
        content.onPXCConnectStateChange(false);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse("the attempt timed out", dialog.isShowing());
    }

    /** Back at the bare home, with no map shown over it, goes to the exit, which here (the SDK flavor) closes the home. */
    @Test
    public void backAtTheBareHomeLeavesIt() {
        EcActivity activity = openHome();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The anti-disconnect page that the home's tip and card open: a link on its own site opens in
     * it, with the page's bridge; a link to another site opens in the browser instead.
     */
    @Test
    public void antiDisconnectPageOpensOtherSitesInTheBrowser() {
        openHome();
        ConnectWebviewLayer.toConnectWebFragment();
        shadowOf(Looper.getMainLooper()).idle();
        NormalWebView web = ReflectionHelpers.getField(LayerManager.get().getPhoneImpl().getTop(), "mWebView");
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        String ownLink = page.buildUpon().path("/help/other").build().toString();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ownLink));
        assertEquals(ownLink, shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/news"));
        assertEquals("not in the page's own view", ownLink, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/news", browser.getDataString());
    }

    /** Opens the link's home as EasyConnectUtil.goEcActivity does, after the main app's (refused) pre-init. */
    private EcActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ReflectionHelpers.setStaticField(WifiDirectScanner.class, "mInstance", null);
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // as MotorcycleApp does: refused without the licence file (EcStartTest)
        } catch (RuntimeException refused) {
            // the link's home still opens from the main app
        }
        ThemeManager.get().init(app, null);
        home = Robolectric.buildActivity(EcActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home.get();
    }

    /** The rider, Bluetooth and nearby devices allowed, taps the connect card. */
    private static void tapConnect(ConnectCardPresenter card) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        card.onClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
