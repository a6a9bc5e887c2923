package net.fennora.sytaren.mirror;

import android.app.Application;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRoot;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car UI on a virtual display (job 12): MirrorPresentation, built as PresentationCreator
 * builds it for the head unit's display, creates the screen root and shows its content there.
 * Pending: needs the next full build (R.layout.view_split_screen_navigation_bar and the hand-written
 * virtual_screen_* layouts); it failed on the placeholder layouts (View where the dock and bars go).
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorPresentationTest {

    @Test
    public void carUiIsShownOnTheHeadUnitDisplayAndItsRootReused() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // as EcManager.initApp does for the default brand
        ThemeManager.get().init(app, null);
        int displayId = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        Display display = ((DisplayManager) app.getSystemService(Application.DISPLAY_SERVICE)).getDisplay(displayId);

        MirrorPresentation p = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        p._show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isShowing());
        VirtualScreenRoot root = VirtualScreenRootManager.get().getVirtualScreenRoot(displayId);
        assertNotNull("the car home root is created and cached", root);
        View content = root.getContentView();
        assertNotNull(content);
        assertTrue(content.isAttachedToWindow());

        p.dismiss();
        MirrorPresentation again = new MirrorPresentation(app, display, R.style.PresentationDialog, displayId);
        again._show();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("a new presentation on the display reuses the root", root, VirtualScreenRootManager.get().getVirtualScreenRoot(displayId));
    }
}
