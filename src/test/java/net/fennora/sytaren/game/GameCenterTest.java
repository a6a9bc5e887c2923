package net.fennora.sytaren.game;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;

import net.fennora.custom.home.CustomHomeSdk;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.layer.DisclaimersLayer;
import net.fennora.sytaren.game.layer.GameCenterLayer;
import net.fennora.sytaren.game.layer.MirrorGamePage;
import net.fennora.sytaren.mirror.MirrorPresentation;
import net.fennora.sytaren.mirror.custom.*;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.SpUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game centre on the head unit, as the car home's game card opens it
 * (MirrorGameCenterCard.performTopClick): the disclaimer first; once the rider ticks "don't show
 * again" and goes on (signed in), the game centre; its fishing game asks the link's server
 * (EcApiServer at "fennora.server") for the game page, which the car UI then loads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    private MirrorPresentation shown;
    private int displayId = -1;
    private EcApiServer api;

    @After
    public void tearDown() {
        if (shown != null) shown.dismiss();
        if (displayId >= 0) VirtualScreenRootManager.get().release(displayId);
        shadowOf(Looper.getMainLooper()).idle();
        if (api != null) api.stop();
        System.clearProperty("fennora.server");
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        // the global double-tap guard keeps this test's clock: the next test starts its own
        ReflectionHelpers.setStaticField(OnSingleClickListener.class, "gLastClickTime", 0L);
    }

    @Test
    public void gameCardShowsDisclaimerThenGameCentreWhoseGameLoadsFromTheServer() throws Exception {
        api = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", api.start());
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ThemeManager.get().init(app, null);
        CustomHomeSdk.INSTANCE.init(app);
        CustomHomeSdk.INSTANCE.registerCustomLayouts(CustomScreenDefaultLand.class, CustomScreenDefaultPort.class, CustomScreenPhonePort.class,
                CustomScreenWideLand.class, CustomScreenSmallMapWideLand.class, CustomScreenLandList.class);
        CustomHomeSdk.INSTANCE.registerCustomWidget(WidgetMapBig.class, WidgetMapSmall.class, WidgetWeather.class, WidgetMusic.class,
                WidgetMirror.class, WidgetTwin.class);
        displayId = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        Display display = ((DisplayManager) app.getSystemService(Application.DISPLAY_SERVICE)).getDisplay(displayId);
        shadowOf(display).setFlags(Display.FLAG_PRIVATE | Display.FLAG_PRESENTATION);
        shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        shown._show();
        shadowOf(Looper.getMainLooper()).idle();
        Accounts.setToken(app, "token-68");

        MirrorGameCenterCard.performTopClick();
        shadowOf(Looper.getMainLooper()).idle();
        Layer top = LayerManager.get().getTop();
        assertTrue("the disclaimer comes first", top instanceof DisclaimersLayer);
        top.getView().findViewById(R.id.rl_mirror_type).performClick();
        top.getView().findViewById(R.id.tv_i_known).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtil.getBoolean(app, GameCenterLayer.NOT_SHOW_AGAIN, false));
        assertTrue(LayerManager.get().getTop() instanceof GameCenterLayer);

        // next time the card opens the game centre at once
        LayerManager.get().pop();
        shadowOf(Looper.getMainLooper()).idle();
        MirrorGameCenterCard.performTopClick();
        shadowOf(Looper.getMainLooper()).idle();
        top = LayerManager.get().getTop();
        assertTrue(top instanceof GameCenterLayer);
        top.getView().findViewById(R.id.happy_fishing_block).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View enter = shown.getWindow().getDecorView().findViewById(R.id.tv_enter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rider's next tap, past the double-tap guard
        enter.performClick();
        for (int i = 0; i < 200 && !(LayerManager.get().getTop() instanceof MirrorGamePage); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, api.gameRequests.size());
        // the app's request body is Base64 of {"context":{...}}
        assertEquals("{\"context\":{\"action_name\":\"fishing\"}}",
                new String(Base64.getDecoder().decode(api.gameRequests.get(0)), StandardCharsets.UTF_8));
        assertTrue("the game page is shown", LayerManager.get().getTop() instanceof MirrorGamePage);
        WebView game = LayerManager.get().getTop().getView().findViewById(R.id.game_view);
        assertEquals(System.getProperty("fennora.server") + "/files/fishing.html", shadowOf(game).getLastLoadedUrl());
    }
}
