package net.fennora.sytaren.speech.txz.tmp;

public interface ITmpPoiSearchListener {

    void onResult(ITmpDataPoiSearchResult result);

    /**
     * Nothing was found; unlike onError, no tip comes with it.
     */
    void onEmpty();

    /**
     * @param tips what to say
     */
    void onError(String tips);
}
