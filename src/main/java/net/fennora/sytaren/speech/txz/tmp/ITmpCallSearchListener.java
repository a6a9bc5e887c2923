package net.fennora.sytaren.speech.txz.tmp;

/**
 * Answer to a contact search: a result, or onEmpty when no contact matched.
 */
public interface ITmpCallSearchListener {

    void onResult(ITmpDataCallSearchResult result);

    void onEmpty();
}
