package net.fennora.sytaren.ec;

import net.fennora.sytaren.common.inter.FloatMirrorActionListener;

/**
 * The host's floating mirror window: it gets the listener to drive the link, and the outcome of
 * the permissions the link asked for.
 */
public interface FloatMirrorCallBack {
    /**
     * The host keeps this listener to send its window's actions back to the link.
     */
    void initActionListener(FloatMirrorActionListener listener);

    void onPermissionCallBack(int permission, boolean isGranted);
}
