/*
 * Sets the width of given child views from their parent's width when in landscape: 256dp for a
 * parent of 600dp or less, 280dp at 1000dp or more, and linear in between. All sizes are converted
 * to pixels once in the constructor.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AutoChangeWidthHelper {

    private static final String TAG = "AutoChangeWidthHelper";
    /**
     * Shared by every instance and set from outside; while it is 0 or less, updateDisplay changes
     * nothing.
     */
    public static int parentWidth;
    private View[] childViews;
    private boolean isLand;
    private boolean isWiderMode = false;

    public AutoChangeWidthHelper(Context context){
        dp600 = DimenUtil.dp2Pixel(context, 600);
        dp1000 = DimenUtil.dp2Pixel(context, 1000);
        dp256 = DimenUtil.dp2Pixel(context, 256);
        dp280 = DimenUtil.dp2Pixel(context, 280);
    }

    public void initDisplay(boolean isLand, View... views){
        this.childViews = views;
        this.isLand = isLand;
        updateDisplays();
    }

    public void setWiderMode(boolean isWiderMode){
        L.d(TAG, "setWiderMode = " + isWiderMode);
        // Only a real change re-runs updateDisplays.
        if(this.isWiderMode != isWiderMode) {
            this.isWiderMode = isWiderMode;
            updateDisplays();
        }
    }

    private void updateDisplays(){
        if(childViews != null) {
            for (View childView : childViews) {
                if(childView != null){
                    updateDisplay(childView);
                }
            }
        }
    }

    float dp600;
    float dp1000;
    float dp256;
    float dp280;

    public void updateDisplay(View childView){
        if(parentWidth > 0){
            if(isLand) {
                ViewGroup.LayoutParams mLand = childView.getLayoutParams();
                // Interpolates linearly from 256dp to 280dp as the parent grows from 600dp to 1000dp
                float newWidth = parentWidth <= dp600 ? dp256 : (parentWidth >= dp1000 ? dp280 : (parentWidth - dp600)/(dp1000 - dp600) * (dp280 - dp256) + dp256);
                // Example: a parent of 800dp gives (200/400) × 24 + 256 = 268dp. The float is
                // truncated to whole pixels, and the layout is reapplied only when the width
                // differs. Portrait views are left as they are.
                if(mLand.width != newWidth){
                    mLand.width = (int) newWidth;
                    L.d(TAG, "clPlanWidth = " + newWidth);
                    childView.setLayoutParams(mLand);
                }
            }
        }
    }
}
