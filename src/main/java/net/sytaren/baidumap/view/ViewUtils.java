package net.sytaren.baidumap.view;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View helpers of the map module.
 */
public class ViewUtils {
    /**
     * Runs the task once the view has been laid out with a size: at once when it already has,
     * else after its next layout pass.
     */
    public static void ensureViewLayoutComplete(View view, Runnable task) {
        if (view == null || task == null) {
            return;
        }
        // A view with no size yet waits for a layout pass that gives it one.
        if (view.isLaidOut() && view.getWidth() > 0 && view.getHeight() > 0) {
            task.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    // The listener is removed before running, so the task runs once. If the view
                    // never gets a size, the task never runs.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    task.run();
                }
            }
        });
    }
}
