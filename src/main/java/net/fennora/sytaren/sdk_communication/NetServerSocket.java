/*
 * Adapts a java.net.ServerSocket to AbstractServerSocket. Each accepted connection is wrapped in a
 * NetSocket that shares this server's SoTimeout object, which is null when the one-argument
 * constructor is used.
 */
package net.fennora.sytaren.sdk_communication;

import java.io.IOException;
import java.net.ServerSocket;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.model.SoTimeout;

public class NetServerSocket extends AbstractServerSocket {
    private final ServerSocket mServerSocket;
    private final SoTimeout soTimeout;

    public NetServerSocket(ServerSocket ServerSocket) {
        this(ServerSocket, null);
    }

    public NetServerSocket(ServerSocket ServerSocket, SoTimeout soTimeout) {
        this.mServerSocket = ServerSocket;
        this.soTimeout = soTimeout;
    }

    @Override
    public boolean isClosed() {
        return mServerSocket.isClosed();
    }

    /**
     * Blocks until a client connects. An IOException, such as one from a closed server, is logged
     * and returns null, so callers must handle null.
     */
    @Override
    public AbstractSocket accept() {
        try {
            return new NetSocket(mServerSocket.accept(), this.soTimeout);
        } catch (IOException e) {
            L.e("NetServerSocket", e);
            return null;
        }
    }

    @Override
    public void close() {
        // A failure to close is only logged, never rethrown.
        try {
            mServerSocket.close();
        } catch (IOException e) {
            L.e("NetServerSocket", e);
        }
    }

    @Override
    public String toString() {
        return "{" +
                "mServerSocket=" + mServerSocket +
                '}';
    }
}
