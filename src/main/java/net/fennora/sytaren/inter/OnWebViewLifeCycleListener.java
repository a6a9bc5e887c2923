package net.fennora.sytaren.inter;

/** Life of the shared browser web view, told to the layers that show it. */
public interface OnWebViewLifeCycleListener {
    /** The layer that hosted the web view is to close. */
    void onFinishLayer();

    /** A browse card was clicked: the web view leaves this layer. */
    void onCardClick();

    /** The browser page that held the web view is destroyed: take the web view back. */
    void onLifeCycleDestroy();

    /** The web view moved to another page. */
    default void onWebPageChange() {
    }

    /** The page zoom changed; the flags tell whether zooming in or out is still possible. */
    default void onScaleChange(float oldScale, float scale, boolean isAdd, boolean isReduce) {
    }
}
