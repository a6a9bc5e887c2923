package net.fennora.sytaren.speech.txz.tmp;

/**
 * A media source the TXZ engine can search and play through (music, audio books, radio, news,
 * video). Action and biz codes are the engine's media command numbers.
 */
public interface ITmpIMediaPlayer {

    String getId();

    String getName();

    /**
     * How strongly this player wants the command; the highest one gets it.
     */
    long getPriority(int action);

    /**
     * action is one of the engine's media command numbers, the same set as for getPriority.
     */
    void doAction(int action);

    /**
     * Whether the command can run now and what to say when not.
     */
    ITmpDisableReason getDisableReason(int action, boolean speakingOrListening);

    /**
     * The listener answers through onResult, onError or onTimeout; cancelSearch takes the returned
     * task.
     */
    ITmpCancelableTask doSearch(ITmpDataMediaSearchRequest request, ITmpMediaSearchListener listener);

    void cancelSearch(ITmpCancelableTask task);

    void play(ITmpDataMediaItem item);

    ITmpDataMediaItemInfo getPlayingMediaInfo();
}
