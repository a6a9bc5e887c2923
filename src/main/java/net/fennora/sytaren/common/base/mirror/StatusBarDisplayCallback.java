package net.fennora.sytaren.common.base.mirror;

/** Told whether the split screen status bar it belongs to is shown. */
public interface StatusBarDisplayCallback {
    /**
     * Reports only shown or hidden; StatusBarContentCallback reports which contents show.
     */
    void onStatusBarDisplay(boolean isDisplay);
}
