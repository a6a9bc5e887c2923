/*
 * A base for map layers that places them in the map container and records whether the layer was
 * opened from an external app. It clears that mark when the layer finishes back to the caller.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;

import net.fennora.sytaren.common.R;

public abstract class MapBaseLayer extends BaseLayer {
    private boolean openedFromExternalApp = false;

    @Override
    public int containerId() {
        return R.id.mirror_map_container;
    }

    /**
     * The flag is cleared first, so it is reset even when the context is not an Activity and
     * nothing is finished.
     */
    protected void finishToExternalCaller() {
        setOpenedFromExternalApp(false);

        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public boolean isOpenedFromExternalApp() {
        return openedFromExternalApp;
    }

    public void setOpenedFromExternalApp(boolean openedFromExternalApp) {
        this.openedFromExternalApp = openedFromExternalApp;
    }
}
