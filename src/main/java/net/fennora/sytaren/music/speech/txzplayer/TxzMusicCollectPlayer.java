/*
 * Registers no action codes, and each override defers to TxzBasePlayer. The one exception is
 * getPlayingMediaInfo, which calls the base method but discards its value.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataMediaItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;

public class TxzMusicCollectPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    public TxzMusicCollectPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public int[] getPlayerType() {
        return new int[0];
    }

    @Override
    public ITmpDataMediaItemInfo getPlayingMediaInfo() {
        // The base call still runs, but callers receive null in every case.
        super.getPlayingMediaInfo();
        return null;
    }

    @Override
    public void cancelSearch(ITmpCancelableTask cancelableTask) {
        super.cancelSearch(cancelableTask);
    }

    @Override
    public void play(ITmpDataMediaItem item) {
        super.play(item);
    }

    @Override
    public String getName() {
        return "TxzMusicCollectPlayer";
    }
}
