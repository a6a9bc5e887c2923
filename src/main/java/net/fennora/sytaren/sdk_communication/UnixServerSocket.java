package net.fennora.sytaren.sdk_communication;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;

import net.fennora.sytaren.utils.L;

/**
 * AbstractServerSocket over an Android LocalServerSocket (the VM's dev/socket/socket_pxcforvm);
 * each accepted client is wrapped in a UnixSocket.
 */
public class UnixServerSocket extends AbstractServerSocket {
    private final LocalServerSocket mServerSocket;
    private volatile boolean mClosed;

    public UnixServerSocket(LocalServerSocket serverSocket) {
        this.mServerSocket = serverSocket;
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public AbstractSocket accept() {
        try {
            LocalSocket socket = mServerSocket.accept();
            // A failure and a null socket both give null, so callers must handle it.
            return socket == null ? null : new UnixSocket(socket);
        } catch (IOException e) {
            L.e("UnixServerSocket", e);
            return null;
        }
    }

    @Override
    public void close() {
        // Set first, so isClosed() is already true while a blocked accept() fails and even if
        // close throws.
        mClosed = true;
        try {
            mServerSocket.close();
        } catch (IOException e) {
            L.e("UnixServerSocket", e);
        }
    }

    @Override
    public String toString() {
        return "{mServerSocket=" + mServerSocket.getLocalSocketAddress().getName() + '}';
    }
}
