package net.fennora.sytaren.navi.state;

/**
 * The page a navigation was started from.
 */
public enum NavigationPage {
    MAIN_NAVIGATION,
    MIRROR_NAVI_MAIN,
    MIRROR_HOME,
    HOME_WIDGET,
    /**
     * The navigation was started by voice, not from a page.
     */
    SPEECH
}
