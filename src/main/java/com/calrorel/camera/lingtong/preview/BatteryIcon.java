package com.calrorel.camera.lingtong.preview;

/**
 * Mutable holder for a battery level, which is passed to showBattery as a resource id.
 */
public final class BatteryIcon {
    /**
     * Holds a drawable resource id, not a raw battery level; it is mutable so one instance can be
     * reused.
     */
    public int resId;
}
