package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * What a {@link LayerManagerImpl} needs from the place its layers live in: their containers,
 * context and owner, and the callbacks when the top layer changes.
 */
public abstract class LayerHost {

    /**
     * containerId picks which of the host's containers holds a layer.
     */
    public abstract ViewGroup getContainer(int containerId);

    public abstract Context getContext();

    public abstract LayerManagerImpl getLayerManager();

    public abstract Owner getOwner();

    /** The host's own content is covered by {@code layer}. */
    public abstract void onPause(Layer layer);

    /** The host's own content shows again after {@code layer} left. */
    public abstract void onResume(Layer layer);

    /** Hides the host's own content below the layers. */
    public void gone() {
    }

    /** Shows the host's own content below the layers. */
    public void visible() {
    }

    /**
     * The hooks below do nothing by default. A host overrides only the ones it needs.
     */
    public void onBackPressed() {
    }

    /**
     * Called after a layer is added.
     */
    public void onLayerAdd(Layer layer) {
    }

    /**
     * Called after a layer is popped.
     */
    public void onLayerPop(Layer layer) {
    }

    /**
     * A result handed back from a layer, with a request code, a result code and data.
     */
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
    }
}
