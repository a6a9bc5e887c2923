package net.fennora.sytaren.navi.driver.bean;

import java.util.List;

import net.fennora.sytaren.navi.database.model.SearchAddress;

/**
 * The search result page: the keyword and the places found.
 */
public class SearchResultDriverData {
    private String keyWord;
    private List<SearchAddress> poiItems;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public List<SearchAddress> getPoiItems() {
        return poiItems;
    }

    public void setPoiItems(List<SearchAddress> poiItems) {
        this.poiItems = poiItems;
    }
}
