package net.fennora.sytaren.speech.model;

import java.util.ArrayList;

/**
 * Search results for a voice request, which also tell why they may be empty: the search timed out
 * or the position was unknown.
 */
public class SpeechList<T> extends ArrayList<T> {

    /**
     * An empty list with this set means no answer came in time, not that nothing matched.
     */
    private boolean timeOut;
    /**
     * An empty list with this set means the search had no position to start from.
     */
    private boolean locationError;

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isLocationError() {
        return locationError;
    }

    public void setLocationError(boolean locationError) {
        this.locationError = locationError;
    }
}
