package net.fennora.sytaren.view.home2;

import net.fennora.sytaren.common.home.IBaseHomeCard;
import net.fennora.sytaren.common.home.IHomeType;

/**
 * A card of the home screen: what it is, its height, and the actions the home and the voice
 * commands run on it (a click on its top area or on one of its two bottom buttons).
 */
public interface IHomeCard extends IBaseHomeCard {

    IHomeType getIHomeType();

    /** The card's height in pixels. */
    float getViewHeight();

    /**
     * The home and the voice commands both run these clicks, so they can't depend on a touch
     * event.
     */
    void topClick();

    void bottomLeftClick();

    void bottomRightClick();

    /** Brings the card's content up to date. */
    void onRefresh();

    void onResume();

    /** Releases what the card registered; the card is not used afterwards. */
    void onDestroy();
}
