package net.fennora.custom.home.palace_grid;

import android.os.Bundle;

/**
 * Layer requests of grid items, carried out by the host.
 */
public interface OnLayerActionListener {
    void onAddLayer(Class<?> clazz, Bundle args);

    void onReplaceLayer(Class<?> clazz, Bundle args);

    void onReplaceAllLayer(Class<?> clazz, Bundle args);
}
