package net.fennora.sytaren.navi.layer;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import net.fennora.sytaren.navi.layer.helper.MirrorImHelper;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;

/**
 * What the map layer gives its driver stack: the context, the map view, the driver container and
 * the helpers shared by all drivers.
 */
public interface MirrorMapDriverHost {

    ViewGroup getContainer(int id);

    Context getContext();

    /**
     * Called when the last driver has been popped.
     */
    void onResume();

    FollowOverlayManager getFollowOverLay();

    MirrorImHelper getImHelper();

    MirrorMapView getMapView();

    /**
     * Drivers read this through MirrorMapDriver.isMapLoaded, which is false once the host is gone.
     */
    boolean isMapLoaded();

    /**
     * The result of the last driver popped off the stack; there is no driver left to take it.
     */
    default void onLayerResult(int requestCode, int resultCode, Bundle data) {
    }
}
