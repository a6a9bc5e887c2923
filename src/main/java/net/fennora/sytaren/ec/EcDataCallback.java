package net.fennora.sytaren.ec;

/**
 * What the host app hears about the connected head unit (set with EcManager.setEcDataCallback);
 * each method is optional.
 */
public abstract class EcDataCallback {

    /**
     * The link the head unit uses, from its CLIENT_INFO transport type (-1 when unknown).
     */
    public void onReceiveConnectType(int connectType) {
    }

    /**
     * Every method here has an empty body, so a subclass overrides only the events it uses and
     * nothing else runs.
     */
    public void onReceiveCarName(String carName) {
    }

    public void onReceiveCarHuid(String huid) {
    }
}
