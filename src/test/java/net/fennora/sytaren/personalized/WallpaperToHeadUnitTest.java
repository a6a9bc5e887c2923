package net.fennora.sytaren.personalized;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerHost;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.Owner;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ecsdk.DisplayService;
import net.fennora.sytaren.mirror.staggered.StaggeredGridNone;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.system.layer.IndividuationWallpaperLayer;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Themes and wallpapers of the head unit: the theme the head unit uploads (C2P
 * UPLOAD_CAR_THEME) becomes the car theme setting. With a head unit on the link that supports personalized
 * wallpapers, the phone home's wallpaper card (StaggeredGridNone) opens IndividuationWallpaperLayer
 * on the phone's layer stack, which asks the head unit for its wallpapers (P2C QUERY_WALLPAPER_INFO)
 * and lists them; choosing one sends P2C WALLPAPER_ACTION (select = 4, with the index). The phone home's layer
 * stack (PhoneStandardRoot's) is stood in for by a LayerManagerImpl on a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperToHeadUnitTest {
    private HeadUnitStandIn hu;
    private DisplayService display;
    private ActivityController<Activity> phone;

    @After
    public void linkDown() throws InterruptedException {
        LayerManager.get().setPhoneImpl(null);
        if (phone != null) phone.pause().stop().destroy();
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(display);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        shadowOf(Looper.getMainLooper()).idle();
        // the global double-tap guard keeps this test's clock: the next test starts its own
        ReflectionHelpers.setStaticField(OnSingleClickListener.class, "gLastClickTime", 0L);
    }

    @Test
    public void headUnitThemeIsTakenAndWallpaperCardListsAndSelectsTheHeadUnitsWallpapers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        display = HeadUnitRequestsTest.startLink();
        assertFalse("no head unit: no wallpapers", PersonalizedEffectManager.getInstance().supportWallpaper());
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-66").replaceFirst("}$", ",\"supportPersonalizedWallpaper\":true}"));
        assertTrue(PersonalizedEffectManager.getInstance().supportWallpaper());
        // the head unit's own theme (uploaded by it) becomes the car UI's theme; an unknown one reads as dark
        assertEquals(0x10711, hu.send(0x10710, "{\"theme\":2}").cmd);
        assertEquals(ThemeMode.AUTO, ThemeSetting.getCarThemeMode(app));
        hu.send(0x10710, "{\"theme\":9}");
        assertEquals(ThemeMode.DARK, ThemeSetting.getCarThemeMode(app));

        phone = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout frame = new FrameLayout(phone.get());
        phone.get().setContentView(frame);
        LayerManager.get().setPhoneImpl(new LayerManagerImpl(new PhoneHost(frame)));

        // the head unit's wallpapers: slot 1 in use, slot 2 ready (previews and the instrument picture: a 1x1 PNG)
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        hu.answers.put(0x20510, "{\"instImage\":\"" + png + "\",\"maxSize\":3,\"selectIndex\":1,\"list\":["
                + "{\"index\":1,\"name\":\"Day\",\"isModifiable\":false,\"exist\":true,\"preview\":\"" + png + "\"},"
                + "{\"index\":2,\"name\":\"Night\",\"isModifiable\":true,\"exist\":true,\"preview\":\"" + png + "\"}]}");
        StaggeredGridNone.onIndividuationWallpaperCardClick();
        shadowOf(Looper.getMainLooper()).idle();
        Layer top = LayerManager.get().getPhoneImpl().getTop();
        assertTrue("the wallpaper page is shown", top instanceof IndividuationWallpaperLayer);
        assertNotNull("the head unit is asked for its wallpapers", hu.awaitP2C(0x20510, 5000));
        ViewGroup rows = top.getView().findViewById(R.id.ll_root);
        for (int i = 0; i < 200 && rows.getChildCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("one row a wallpaper", 2, rows.getChildCount());
        TextView night = rows.getChildAt(1).findViewById(R.id.tv_wallpaper_title);
        assertEquals("Night", night.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rider taps a moment later (double-tap guard)
        rows.getChildAt(1).findViewById(R.id.tv_wallpaper_select).performClick();
        HeadUnitStandIn.Frame select = hu.awaitP2C(0x20520, 5000);
        assertNotNull("the choice reaches the head unit", select);
        JSONObject action = new JSONObject(select.text());
        assertEquals("select", 4, action.getInt("action"));
        assertEquals(2, action.getInt("index"));
        HeadUnitStandIn.Frame again = null;
        for (int i = 0; i < 200 && again == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            again = hu.awaitP2C(0x20510, 25);
        }
        assertNotNull("the page asks again once the head unit took it", again);
    }

    /** The phone home's layer host: every layer container is the activity's frame. */
    static class PhoneHost extends LayerHost implements Owner {
        private final FrameLayout frame;

        PhoneHost(FrameLayout frame) {
            this.frame = frame;
        }

        @Override
        public ViewGroup getContainer(int containerId) {
            return frame;
        }

        @Override
        public Context getContext() {
            return frame.getContext();
        }

        @Override
        public LayerManagerImpl getLayerManager() {
            return LayerManager.get().getPhoneImpl();
        }

        @Override
        public Owner getOwner() {
            return this;
        }

        @Override
        public void onPause(Layer layer) {
        }

        @Override
        public void onResume(Layer layer) {
        }
    }
}
