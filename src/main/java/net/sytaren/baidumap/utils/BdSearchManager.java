package net.sytaren.baidumap.utils;

import net.sytaren.baidumap.event.ListenerImp;

/**
 * Asks the open maps to go back to the car's position; the int array names the reasons (2: the
 * rider left the group).
 */
public class BdSearchManager {
    private static final BdSearchManager INSTANCE = new BdSearchManager();

    public interface OnBackCarPositionListener {
        void onBackCarPosition(int[] reasons);
    }

    private final ListenerImp<OnBackCarPositionListener> listeners = new ListenerImp<>();

    public static BdSearchManager get() {
        return INSTANCE;
    }

    public void addBackCarPositionListener(OnBackCarPositionListener listener) {
        listeners.addListener(listener);
    }

    public void removeBackCarPositionListener(OnBackCarPositionListener listener) {
        listeners.removeListener(listener);
    }

    public void onBackCarPosition(int[] reasons) {
        // Every listener gets the same array, so a change made by one is seen by the ones after
        // it.
        listeners.notifyAll(l -> l.onBackCarPosition(reasons));
    }
}
