package net.fennora.sytaren.common.base.mirror;

/** Told which contents the split screen status bar shows: the top banner and the wake-word tips. */
public interface StatusBarContentCallback {
    /**
     * The two flags are independent, so either, both or neither content may show.
     */
    void onShowContent(boolean showTopBanner, boolean showMVWContent);
}
