package net.fennora.sytaren.speech.txz.tmp;

/**
 * Answer to an app search: a result, or onEmpty when nothing matched.
 */
public interface ITmpAppInfoSearchListener {

    void onResult(ITmpDataAppSearchResult result);

    void onEmpty();
}
