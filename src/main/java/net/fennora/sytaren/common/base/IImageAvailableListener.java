package net.fennora.sytaren.common.base;

import android.graphics.Point;
import android.media.ImageReader;

/**
 * A source of screen images for the head unit (phone screen, presentation display, MCU, ROM
 * system): it owns a virtual display feeding an ImageReader and gets each frame through
 * onImageAvailable. The video control thread asks it for permission and size before streaming.
 */
public interface IImageAvailableListener extends ImageReader.OnImageAvailableListener {

    /**
     * Whether the capture is allowed: WAITING until the user (or the system) answered.
     */
    enum PermissionStatus {
        WAITING,
        GRANT,
        CANCEL
    }

    /**
     * Creates the virtual display and its reader; returns 0 on success.
     */
    int initVirtualDisplay();

    /**
     * Releases the virtual display and reader made by initVirtualDisplay.
     */
    void release();

    /**
     * Starts the request. getPermission stays WAITING until there is an answer.
     */
    void requestPermission();

    PermissionStatus getPermission();

    Point getSize();

    void setSize(Point size);

    /**
     * Boxed, so it may be null. Check before unboxing.
     */
    Integer getOrientation();

    void setOrientation(Integer orientation);
}
