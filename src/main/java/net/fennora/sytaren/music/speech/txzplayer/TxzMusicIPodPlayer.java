/*
 * Voice player registered for action id 10004. It supplies only its name and that id, inheriting
 * all handling from TxzBasePlayer.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;

public class TxzMusicIPodPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    public TxzMusicIPodPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public String getName() {
        return "TxzMusicIPodPlayer";
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{
                10004
        };
    }
}
