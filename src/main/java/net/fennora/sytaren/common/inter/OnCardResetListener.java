/*
 * Notifies that a card was reset, passing CARD_APP (0) or CARD_FIX (1) as the card kind.
 */
package net.fennora.sytaren.common.inter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnCardResetListener {
    @Retention(RetentionPolicy.SOURCE)
    @interface ResetType{ }


    int CARD_APP = 0;
    int CARD_FIX = 1;

    void onResetCard(@ResetType int card);
}
