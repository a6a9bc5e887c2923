package net.fennora.sytaren.speech.txz.tmp;

/**
 * Both searches answer through the listener; cancelTask takes the returned task.
 */
public interface ITmpIPoiSearch {

    ITmpCancelableTask searchInCity(ITmpDataCityPoiSearchParam param, ITmpPoiSearchListener listener);

    ITmpCancelableTask searchNearby(ITmpDataNearbyPoiSearchParam param, ITmpPoiSearchListener listener);

    void cancelTask(ITmpCancelableTask task);
}
