package net.fennora.sytaren.ec.protocol;

/** Custom (vendor) protocol data exchanged with the head unit. */
public interface ICustomProtocolManager {
    /**
     * Returns whether the data went out; what subCmd means is the vendor's own scheme.
     */
    boolean sendCustomData(int subCmd, byte[] data);

    void setCustomProtocolCallback(CustomProtocolCallback callback);
}
