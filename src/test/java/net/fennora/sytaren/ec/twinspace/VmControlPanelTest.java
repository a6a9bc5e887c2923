package net.fennora.sytaren.ec.twinspace;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.VMMirrorControlLayout;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TwinSpace VM screen's floating control panel (VMMirrorControlLayout, as VirtualMachineLayer
 * shows it): it stays where it was placed when it turns to another page and the screen lays out again.
 */
@RunWith(RobolectricTestRunner.class)
public class VmControlPanelTest {

    @Test
    public void panelKeepsItsPlaceWhenItsDpiPageOpens() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        VMMirrorControlLayout panel = new VMMirrorControlLayout(activity);
        screen.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        panel.layoutDefault(new Rect(0, 0, screen.getWidth(), screen.getHeight()));
        shadowOf(Looper.getMainLooper()).idle();
        int left = panel.getLeft();
        int top = panel.getTop();
        assertTrue("the panel is placed off the screen's corner", top > 0 && left > 0);

        // the VM's DPI ratio, as VirtualMachineLayer gives it; then the user taps the DPI entry:
        // the panel turns to its DPI page and the screen lays out again
        panel.setDpiRatio(new BigDecimal("1.5"));
        View dpi = panel.findViewById(R.id.tv_dpi_first);
        int[] at = new int[2];
        dpi.getLocationOnScreen(at);
        float x = at[0] + dpi.getWidth() / 2f;
        float y = at[1] + dpi.getHeight() / 2f;
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_child1).getVisibility());
        assertEquals(left, panel.getLeft());
        assertEquals(top, panel.getTop());
    }
}
