package net.fennora.sytaren.view.home2;

/**
 * The background at the top of the home that fades while the cards scroll over it.
 */
public interface ITopBackground {

    /** Height of the background in pixels. */
    float getViewHeight();

    /** 1 is fully shown, 0 is gone. */
    void onAlphaChange(float alpha);
}
