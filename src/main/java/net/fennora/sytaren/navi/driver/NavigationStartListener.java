package net.fennora.sytaren.navi.driver;

/**
 * Tells whether a selected route could be started.
 */
public interface NavigationStartListener {

    /**
     * Called when the chosen route started.
     */
    void onNavigationStartSuccess();

    /**
     * Called instead of onNavigationStartSuccess when it could not start.
     */
    void onNavigationStartFailed();
}
