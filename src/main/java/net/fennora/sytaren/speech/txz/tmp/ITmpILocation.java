package net.fennora.sytaren.speech.txz.tmp;

/**
 * The source the engine asks for its current position and address.
 */
public interface ITmpILocation {

    /**
     * Null without a fix.
     */
    ITmpDataLocation getCurrentLocation();

    ITmpDataGeoInfo getCurrentGeoInfo();
}
