package net.fennora.sytaren.speech.txz.tmp;

public interface ITmpICallSearch {

    /**
     * Pass the returned task to cancelTask to stop the search before its listener answers.
     */
    ITmpCancelableTask searchContact(ITmpDataCallSearchRequest request, ITmpCallSearchListener listener);

    void cancelTask(ITmpCancelableTask task);
}
