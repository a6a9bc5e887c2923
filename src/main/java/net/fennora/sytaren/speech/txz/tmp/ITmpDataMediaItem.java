package net.fennora.sytaren.speech.txz.tmp;

/**
 * A media item found by a search, as JSON text (a song or an audio entry).
 */
public class ITmpDataMediaItem {
    private final String json;

    /**
     * Holds the JSON as unparsed text; readers parse it themselves.
     */
    public ITmpDataMediaItem(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
