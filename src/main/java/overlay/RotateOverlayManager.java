package overlay;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * The invisible overlay window whose screenOrientation forces the screen's rotation while a phone
 * app is projected (WindowRotateService adds and removes it).
 */
public class RotateOverlayManager {
    public static RotateOverlayManager instance;
    public final Context context;
    public View overlayView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public RotateOverlayManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two first calls at once do not each build an instance. The application
     * context is kept when there is one, so the shared instance never holds an activity.
     */
    public static synchronized RotateOverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new RotateOverlayManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** ActivityInfo.SCREEN_ORIENTATION_* value for the overlay, applied at once. */
    public void setOrientation(int orientation) {
        // Does nothing until the service has filled in all three window fields.
        if (layoutParams == null || windowManager == null || overlayView == null) {
            return;
        }
        layoutParams.screenOrientation = orientation;
        // A detached view only gets the value stored, because updateViewLayout throws for a view
        // not attached to the window manager.
        if (overlayView.getParent() != null) {
            windowManager.updateViewLayout(overlayView, layoutParams);
        }
    }
}
