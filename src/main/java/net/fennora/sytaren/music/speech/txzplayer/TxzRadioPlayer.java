/*
 * Radio player registered through TxzBasePlayer. It claims no biz codes and passes disable reasons
 * and biz actions straight to the base class. Its ITmpRadioPlayer methods for search, media info,
 * playback and AM/FM switching return null or return without acting.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpMediaSearchListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpRadioPlayer;

public class TxzRadioPlayer extends TxzBasePlayer implements ITmpRadioPlayer {
    private static final String TAG = "TxzRadioPlayer";

    public TxzRadioPlayer(TxzMusicTools.TxzMusicSlaverActionListener listener) {
        super(listener);
    }


    @Override
    public String getDisableReasonForBiz(int biz, boolean checkOnly) {
        // Returns the base class reason for every biz code unchanged.
        return super.getDisableReasonForBiz(biz, checkOnly);
    }

    @Override
    protected boolean doActionForBiz(SRData srData, SlaverNewMusic.SlaverMusicResult slaverMusicResult, int action) {
        return super.doActionForBiz(srData, slaverMusicResult, action);
    }

    @Override
    public int[] getPlayerType() {
        // An empty array means this player names no biz code of its own.
        return new int[0];
    }

    @Override
    public String getName() {
        return "TxzRadioPlayer";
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
        // No media info is reported; null is returned.
        return null;
    }

    @Override
    public void play(ITmpDataMediaItem item) {

    }

    @Override
    public void switchAM(float freq) {

    }

    @Override
    public void switchFM(float freq) {

    }

}
