/*
 * Sets the search result scroll view's exit offset to 50 dp converted to pixels. The navigation
 * bar height is taken off when a navigation bar is reported and the content view is taller than
 * the display's reported height. It reads the content view's measured height, which stays 0 until
 * that view has been laid out.
 */
package app.navi.listener;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.galrevan.ite.navi.activity.SearchActivity;

import app.city.DateUtil;

public class ScrollExitOffsetRunnable implements Runnable {
    private final SearchActivity activity;

    public ScrollExitOffsetRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void run() {
        if (DateUtil.hasNavigationBar(activity)) {
            // Despite its name, this holds the full height in pixels of the window's content view.
            int bottomPadding = activity.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The metrics filled by getMetrics can leave out the navigation bar, so content taller
            // than heightPixels is the one case where the bar height is subtracted.
            if (bottomPadding > displayMetrics.heightPixels) {
                // subtract the system navigation bar height when it is shown
                int navigationBarHeight;
                if (DateUtil.hasNavigationBar(activity)) {
                    Resources resources = activity.getResources();
                    // The platform dimension is looked up by name, and an identifier of 0 means it
                    // was not found, so the height falls back to 0.
                    int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (identifier > 0) {
                        navigationBarHeight = resources.getDimensionPixelSize(identifier);
                    } else {
                        navigationBarHeight = 0;
                    }
                } else {
                    navigationBarHeight = 0;
                }
                // For example, if dpToPx gives 150 and the bar is 126 pixels, the offset set is
                // 24.
                activity.searchResultScroll.setExitOffset(DateUtil.dpToPx(activity, 50.0f) - navigationBarHeight);
                return;
            }
        }
        activity.searchResultScroll.setExitOffset(DateUtil.dpToPx(activity, 50.0f));
    }
}
