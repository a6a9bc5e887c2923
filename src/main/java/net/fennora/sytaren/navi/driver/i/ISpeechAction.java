package net.fennora.sytaren.navi.driver.i;

/**
 * Map actions a driver takes on voice commands.
 */
public interface ISpeechAction {

    /**
     * Each method handles one recognized voice command and returns nothing to the speech side.
     */
    void onSpeechMapZoomIn();

    void onSpeechMapZoomOut();

    void onSpeechSetMapMode(int mode);
}
