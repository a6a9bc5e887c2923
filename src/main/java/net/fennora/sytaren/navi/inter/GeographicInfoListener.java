package net.fennora.sytaren.navi.inter;

/**
 * Receives the compass heading of the phone.
 */
public interface GeographicInfoListener {

    /**
     * The heading is passed on as the compass reports it.
     */
    void onCompassChange(float heading);
}
