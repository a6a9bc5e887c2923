/*
 * Claims action 10005 and otherwise keeps all of TxzBasePlayer's behaviour, adding only its name.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;

public class TxzMusicConnectMobilePlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    public TxzMusicConnectMobilePlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{10005};
    }

    @Override
    public String getName() {
        return "TxzMusicConnectMobilePlayer";
    }
}
