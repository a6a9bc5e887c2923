package net.fennora.sytaren.sdk_communication;

/**
 * A listening socket of the PXC service: TCP (NetServerSocket) or a unix socket for the
 * TwinSpace VM (UnixServerSocket). PXCService's accept loop runs on it until it is closed or
 * accept() gives null.
 */
public abstract class AbstractServerSocket {

    public abstract boolean isClosed();

    /**
     * Waits for the next client; null when the socket failed or was closed.
     */
    public abstract AbstractSocket accept();

    /**
     * Closing makes a waiting accept() return null, which ends PXCService's accept loop.
     */
    public abstract void close();
}
