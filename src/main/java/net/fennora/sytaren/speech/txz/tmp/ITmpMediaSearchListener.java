package net.fennora.sytaren.speech.txz.tmp;

public interface ITmpMediaSearchListener {

    /**
     * The result may hold no items, because its list starts empty; check getItems before use.
     */
    void onResult(ITmpDataMediaSearchResult result);

    /**
     * @param tips what to say
     */
    void onError(String tips);

    void onTimeout();
}
