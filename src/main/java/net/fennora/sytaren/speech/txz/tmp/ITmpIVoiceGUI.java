package net.fennora.sytaren.speech.txz.tmp;

import org.json.JSONObject;

/**
 * The app draws the engine's dialog: its status, what it shows, and the list page.
 */
public interface ITmpIVoiceGUI {

    void updateStatus(ITmpDataVoiceImageStatus status);

    void show(JSONObject object);

    void close();

    /**
     * Lets the engine read which page of a list is on screen.
     */
    ITmpDataPageInfo getPageInfo();
}
