package net.fennora.sytaren.speech.txz.tmp;

import java.util.ArrayList;

/**
 * The POIs found for a search, in list order.
 */
public class ITmpDataPoiSearchResult {
    private final ArrayList<ITmpDataPoi> pois = new ArrayList<>();

    public void addPoi(ITmpDataPoi poi) {
        pois.add(poi);
    }

    /**
     * Returns the live list in add order, not a copy.
     */
    public ArrayList<ITmpDataPoi> getPois() {
        return pois;
    }
}
