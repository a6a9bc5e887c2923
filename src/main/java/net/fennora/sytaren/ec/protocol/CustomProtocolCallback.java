package net.fennora.sytaren.ec.protocol;

/** Custom protocol data received from the head unit. */
public interface CustomProtocolCallback {
    /**
     * subCmd and data arrive as the head unit's ECP_C2P_CUSTOM_PROTOCOL message carried them.
     */
    void onReceiveCustomProtocol(int subCmd, byte[] data);
}
