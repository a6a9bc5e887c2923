package net.fennora.sytaren.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners that a permission (by its PermissionCheck type) was just granted.
 */
public class DynamicPermissionManager {
    public interface OnPermissionGrantCallBackListener {
        void callbackPermissionGrant(int type);
    }

    private static final DynamicPermissionManager MANAGER = new DynamicPermissionManager();
    /**
     * Copy-on-write, so a listener may unregister itself inside callbackPermissionGrant without
     * breaking the loop in notifyPermissionGrant.
     */
    private final List<OnPermissionGrantCallBackListener> listeners = new CopyOnWriteArrayList<>();

    public static DynamicPermissionManager getManager() {
        return MANAGER;
    }

    public void addPermissionCallBackListener(OnPermissionGrantCallBackListener listener) {
        // Null and duplicates are ignored, so each listener hears a grant once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removePermissionCallBackListener(OnPermissionGrantCallBackListener listener) {
        listeners.remove(listener);
    }

    public void notifyPermissionGrant(int type) {
        for (OnPermissionGrantCallBackListener listener : listeners) {
            listener.callbackPermissionGrant(type);
        }
    }
}
