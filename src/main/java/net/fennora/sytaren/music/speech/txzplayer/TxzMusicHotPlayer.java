/*
 * Voice player registered for action id 10006. It supplies only its id and name, inheriting all
 * handling from TxzBasePlayer.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;

public class TxzMusicHotPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    public TxzMusicHotPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{
                10006
        };
    }

    @Override
    public String getName() {
        return "TxzMusicHotPlayer";
    }
}
