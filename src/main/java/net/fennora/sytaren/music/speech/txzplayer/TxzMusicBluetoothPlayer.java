/*
 * Claims action 10003 and lets it through without the superclass checks. open and play each send a
 * fixed command phrase through TxzACMTools, and they fall back to the superclass only when
 * doAction reports the phrase was not processed.
 */
package net.fennora.sytaren.music.speech.txzplayer;

import net.fennora.sytaren.music.speech.SlaverNewMusic;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.txz.tmp.ITmpMusicPlayer;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;

public class TxzMusicBluetoothPlayer extends TxzBasePlayer implements ITmpMusicPlayer {

    public TxzMusicBluetoothPlayer(TxzMusicTools.TxzMusicSlaverActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public String getDisableReasonForBiz(int action, boolean fromLocal) {
        if (action == 10003) {
            return null;
        }

        return super.getDisableReasonForBiz(action, fromLocal);
    }


    @Override
    public int[] getPlayerType() {
        return new int[]{10003};
    }

    @Override
    protected boolean open(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        boolean processed = TxzACMTools.getInstance(context).doAction("打开蓝牙音乐");
        if (processed) {
            // When the phrase was processed, open reports false, while play reports true in the
            // same case.
            return false;
        }
        return super.open(data, result);
    }

    @Override
    protected boolean play(SRData data, SlaverNewMusic.SlaverMusicResult result) {
        boolean processed = TxzACMTools.getInstance(context).doAction("播放蓝牙音乐");
        if (processed) {
            return true;
        }
        return super.play(data, result);
    }

    @Override
    public String getName() {
        return "TxzMusicBluetoothPlayer";
    }
}
