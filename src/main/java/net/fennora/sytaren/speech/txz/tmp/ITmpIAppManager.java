package net.fennora.sytaren.speech.txz.tmp;

/**
 * Opens apps and built-in pages by name.
 */
public interface ITmpIAppManager {

    /**
     * The returned task is what cancelSearch takes to stop this search.
     */
    ITmpCancelableTask doSearch(ITmpDataAppSearchRequest request, ITmpAppInfoSearchListener listener);

    void cancelSearch(ITmpCancelableTask task);

    void openApp(ITmpDataAppItem item);

    /**
     * Null when the action can run, else what to say.
     */
    String getDisableReason(int action, boolean inDialog);
}
