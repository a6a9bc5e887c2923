package net.fennora.sytaren.speech.txz.tmp;

/**
 * Whether a player can take a media command now, and the tip to say when it cannot.
 */
public class ITmpDisableReason {
    /**
     * The three fields are independent; nothing ties needTips to a non-null tips.
     */
    private final boolean canPlay;
    private final boolean needTips;
    private final String tips;

    public ITmpDisableReason(boolean canPlay, boolean needTips, String tips) {
        this.canPlay = canPlay;
        this.needTips = needTips;
        this.tips = tips;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public boolean isNeedTips() {
        return needTips;
    }

    public String getTips() {
        return tips;
    }
}
