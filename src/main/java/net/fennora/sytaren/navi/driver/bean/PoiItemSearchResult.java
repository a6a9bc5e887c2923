package net.fennora.sytaren.navi.driver.bean;

import com.amap.api.services.core.PoiItem;

/**
 * Result of looking up one place: the AMap result code (1000 is success) and the place.
 */
public class PoiItemSearchResult {
    /**
     * Defaults to 0, which is not the success code 1000, until set.
     */
    private int code;
    private PoiItem poiItem;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }
}
