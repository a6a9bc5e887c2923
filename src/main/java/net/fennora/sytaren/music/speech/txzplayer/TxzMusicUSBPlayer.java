/*
 * Handles the USB music source as player type 10002. It reports no disable reason for that type,
 * and lets TxzACMTools try the open and play commands before falling back to the base player.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;

public class TxzMusicUSBPlayer extends TxzBasePlayer implements ITmpMusicPlayer {
    public TxzMusicUSBPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public String getDisableReasonForBiz(int bizType, boolean inDialog) {
        // Null means no disable reason for the USB type; other types follow the base rules.
        if(bizType== 10002) {
            return null;
        }
        return super.getDisableReasonForBiz(bizType, inDialog);
    }

    @Override
    public int[] getPlayerType() {
        return new int[]{10002};
    }

    @Override
    protected boolean open(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        // When the ACM tool accepts the command, open returns false and the base open is skipped;
        // play, below, returns true in that case.
        if(TxzACMTools.getInstance(context).doAction("打开USB音乐")) {
            return false;
        }
        return super.open(srData, result);
    }

    @Override
    protected boolean play(SRData srData, SlaverNewMusic.SlaverMusicResult result) {
        if(TxzACMTools.getInstance(context).doAction("播放USB音乐")) {
            return true;
        }
        return super.play(srData, result);
    }

    @Override
    public String getName() {
        return "TxzMusicUSBPlayer";
    }
}
