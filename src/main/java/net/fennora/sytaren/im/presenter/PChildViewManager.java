package net.fennora.sytaren.im.presenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fennora.sytaren.im.view.i.ConfigChangeListener;

/**
 * Keeps the talkie's child views on the phone screen that follow configuration changes; the views
 * register while attached and are told of a change through notifyConfigChange.
 */
public class PChildViewManager {
    private static final PChildViewManager INSTANCE = new PChildViewManager();

    /**
     * CopyOnWriteArrayList lets a listener remove itself during notifyConfigChange. The loop walks
     * the list as it was when it began.
     */
    private final List<ConfigChangeListener> configListeners = new CopyOnWriteArrayList<>();

    public static PChildViewManager getInstance() {
        return INSTANCE;
    }

    public void addConfigListener(ConfigChangeListener listener) {
        // A second add is ignored, so a listener is told only once per change.
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public void removeConfigListener(ConfigChangeListener listener) {
        configListeners.remove(listener);
    }

    public void notifyConfigChange() {
        for (ConfigChangeListener listener : configListeners) {
            listener.onConfigChange();
        }
    }
}
