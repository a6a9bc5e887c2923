package net.fennora.sytaren.ec;

/**
 * Both hooks are package-private no-ops, so only subclasses in this package can override them.
 */
public abstract class EcTrackStateCallback {

    void onTrackStart() {

    }

    void onTrackStop() {

    }

}
