package net.fennora.sytaren.mirror;

import android.Manifest;
import android.app.Application;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.sytaren.utils.HomeCardRankUtils;


import net.fennora.custom.home.CustomHomeSdk;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.custom.*;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRoot;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.phone.layer.MirrorContactsLayer;
import org.robolectric.shadows.ShadowDisplayManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car UI on a virtual display: MirrorPresentation, built as PresentationCreator
 * builds it for the head unit's display, creates the screen root and shows its content there;
 * and the custom car home's card grid.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorPresentationTest {
    private MirrorPresentation shown;
    private int displayId = -1;

    /** The cached root and the presentation outlive the test: both go, as the link's stop releases them. */
    @After
    public void tearDown() {
        if (shown != null) shown.dismiss();
        if (displayId >= 0) VirtualScreenRootManager.get().release(displayId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The head unit's display, after the link's start-up as EcManager.initApp runs it for the default brand. */
    private Display carDisplay(Application app) {
        startCarHome(app);
        displayId = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        Display display = ((DisplayManager) app.getSystemService(Application.DISPLAY_SERVICE)).getDisplay(displayId);
        // the app's own presentation display (VIRTUAL_DISPLAY_FLAG_PRESENTATION, not public) is private
        shadowOf(display).setFlags(Display.FLAG_PRIVATE | Display.FLAG_PRESENTATION);
        return display;
    }

    /** The car home's start-up, as EcManager.initApp runs it for the default brand (past the licence, which refuses here). */
    static void startCarHome(Application app) {
        MainApplication.setInstance(app);
        // the car home asks QQ Music's helper, which keeps the app it was made with: make it for this one
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        // as EcManager.initApp does for the default brand
        ThemeManager.get().init(app, null);
        HomeCardRankUtils.init();
        CustomHomeSdk.INSTANCE.init(app);
        CustomHomeSdk.INSTANCE.registerCustomLayouts(CustomScreenDefaultLand.class, CustomScreenDefaultPort.class, CustomScreenPhonePort.class,
                CustomScreenWideLand.class, CustomScreenSmallMapWideLand.class, CustomScreenLandList.class);
        CustomHomeSdk.INSTANCE.registerCustomWidget(WidgetMapBig.class, WidgetMapSmall.class, WidgetWeather.class, WidgetMusic.class,
                WidgetMirror.class, WidgetTwin.class);
    }

    @Test
    public void carUiIsShownOnTheHeadUnitDisplayAndItsRootReused() {
        Application app = RuntimeEnvironment.getApplication();
        Display display = carDisplay(app);

        MirrorPresentation p = shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        p._show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isShowing());
        VirtualScreenRoot root = VirtualScreenRootManager.get().getVirtualScreenRoot(displayId);
        assertNotNull("the car home root is created and cached", root);
        View content = root.getContentView();
        assertNotNull(content);
        assertTrue(content.isAttachedToWindow());

        p.dismiss();
        MirrorPresentation again = shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        again._show();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("a new presentation on the display reuses the root", root, VirtualScreenRootManager.get().getVirtualScreenRoot(displayId));
    }

    /**
     * The custom car home's card grid; a card that comes later (talkie, once the car's
     * client info enables it, as ImDispatcher tells its listeners) goes to the place that
     * HomeCardRankUtils ranks for it: after the weather card, before the rest.
     */
    @Test
    public void carHomeGridPutsALateCardAtItsRank() {
        Application app = RuntimeEnvironment.getApplication();
        Display display = carDisplay(app);
        MirrorPresentation p = shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        p._show();
        shadowOf(Looper.getMainLooper()).idle();
        MirrorPalaceGridView grid = find(VirtualScreenRootManager.get().getVirtualScreenRoot(displayId).getContentView(), MirrorPalaceGridView.class);
        assertNotNull("the car home shows its card grid", grid);
        PalaceGridHolder cards = ReflectionHelpers.getField(grid, "gridHolder");
        int weather = cards.findPositionWithPalaceGrid("weather");
        assertTrue(weather > 0);
        assertEquals(-1, cards.findPositionWithPalaceGrid("talkie"));

        grid.onTalkieEnabled(true);
        assertEquals(weather + 1, cards.findPositionWithPalaceGrid("talkie"));
        grid.onTalkieEnabled(false);
        assertEquals(-1, cards.findPositionWithPalaceGrid("talkie"));
    }

    /**
     * The phone card's add button on a speed-dial slot (PhoneCard calls MirrorPhoneCard.actionCLick
     * with the slot): with contacts allowed, the contact picker opens on the car.
     */
    @Test
    public void addContactSlotOpensThePickerWhenContactsAreAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        Display display = carDisplay(app);
        MirrorPresentation p = shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        p._show();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        MirrorPhoneCard.actionCLick(p.getContext(), 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the contact picker", LayerManager.get().getTop() instanceof MirrorContactsLayer);
    }

    /**
     * The split-screen app panel on the car (SplitMirrorManagerView): while it is shown, the talkie
     * card follows the talkie flag that the car's client info sets, as ImDispatcher tells its
     * listeners.
     */
    @Test
    public void splitPanelFollowsTheTalkieFlag() {
        Application app = RuntimeEnvironment.getApplication();
        Display display = carDisplay(app);
        MirrorPresentation p = shown = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        p._show();
        shadowOf(Looper.getMainLooper()).idle();
        SplitMirrorManagerView panel = find(VirtualScreenRootManager.get().getVirtualScreenRoot(displayId).getContentView(), SplitMirrorManagerView.class);
        assertNotNull("the car home has the split-screen app panel", panel);
        panel.show(false);
        shadowOf(Looper.getMainLooper()).idle();
        PalaceGridHolder cards = ReflectionHelpers.getField(panel, "gridHolder");
        assertEquals(-1, cards.findPositionWithPalaceGrid("talkie"));

        ImDispatcher im = ImDispatcher.get();
        boolean before = ReflectionHelpers.getField(im, "talkieEnabled");
        try {
            ReflectionHelpers.setField(im, "talkieEnabled", true);
            ReflectionHelpers.callInstanceMethod(im, "notifyTalkieEnableListeners");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the talkie card is added", cards.findPositionWithPalaceGrid("talkie") >= 0);
        } finally {
            ReflectionHelpers.setField(im, "talkieEnabled", before);
            panel.dismiss(false);
        }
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
