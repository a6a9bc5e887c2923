/*
 * Voice player registered for action id 10008. It supplies only its name and that id, inheriting
 * all handling from TxzBasePlayer.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;

public class TxzMusicHistoryPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    public TxzMusicHistoryPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public String getName() {
        return "TxzMusicHistoryPlayer";
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{
                10008
        };
    }
}
