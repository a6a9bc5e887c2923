/*
 * Video player registered through TxzBasePlayer. It claims no biz codes and passes biz actions
 * straight to the base class. Its ITmpVideoPlayer methods for play, search and media info return
 * null or return without acting.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpMediaSearchListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpVideoPlayer;

public class TxzVideoPlayer extends TxzBasePlayer implements ITmpVideoPlayer {
    private static final String TAG = "TxzVideoPlayer";

    public TxzVideoPlayer(TxzMusicTools.TxzMusicSlaverActionListener listener) {
        super(listener);
    }


    @Override
    protected boolean doActionForBiz(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult, int action) {
        // Every action goes to the base class with its arguments unchanged.
        return super.doActionForBiz(srData, slaverMusicResult, action);
    }

    @Override
    public String getName() {
        return "TxzVideoPlayer";
    }

    @Override
    public int[] getPlayerType() {
        // An empty array means this player names no biz code of its own.
        return new int[0];
    }

    @Override
    public void play(ITmpDataMediaItem item) {

    }

    @Override
    public void cancelSearch(ITmpCancelableTask task) {

    }

    @Override
    public ITmpCancelableTask doSearch(ITmpDataMediaSearchRequest request, ITmpMediaSearchListener listener) {
        // Returns null, so callers get no cancelable task.
        return null;
    }

    @Override
    public ITmpDataMediaItemInfo getPlayingMediaInfo() {
        return null;
    }

}
