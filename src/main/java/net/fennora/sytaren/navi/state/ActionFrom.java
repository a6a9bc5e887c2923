package net.fennora.sytaren.navi.state;

/**
 * Who changed a navigation setting: a tap, a voice command or the navigation setting page.
 */
public enum ActionFrom {
    FROM_CLICK,
    FROM_SPEECH,
    /**
     * This is a change from the settings page, not a tap elsewhere.
     */
    FROM_NAVIGATION_SETTING_PAGE
}
