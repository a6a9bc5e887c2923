/*
 * Base for full-screen layers in mirror_full_container. It paints the C_Main_bg background on
 * creation and lets finishSafely defer a finish until the layer has resumed. If finishSafely is
 * called before the first onResume, it only sets a flag, and that onResume then finishes the
 * layer. No code here sets resumed back to false, so after the first resume finishSafely finishes
 * at once.
 */
package net.fennora.sytaren.common.base.mirror;

import android.view.View;

import net.fennora.sytaren.common.R;

public abstract class MobileBaseLayer extends BaseLayer {

    private boolean resumed = false;
    private boolean finishPending = false;

    public int containerId() {
        return R.id.mirror_full_container;
    }

    public boolean useThemeListenerBySelf() {
        return true;
    }

    protected void finishSafely() {
        if (resumed) {
            finish();
        } else {
            finishPending = true;
        }
    }


    public void onCreate(final View v) {
        super.onCreate(v);
        v.setBackgroundColor(getResources().getColor(R.color.C_Main_bg));
    }

    public void onResume() {
        super.onResume();
        resumed = true;
        if (finishPending) {
            finish();
        }
    }
}
