/*
 * Adapts an Android LocalSocket, a Unix domain socket, to the AbstractSocket interface so the
 * command thread can serve local clients the same way as network ones. Streams, timeout and close
 * go to the LocalSocket, while network-only options do nothing; wrap(true) upgrades the connection
 * to TLS over it.
 */
package net.fennora.sytaren.sdk_communication;

import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import net.fennora.sytaren.utils.L;

public class UnixSocket extends AbstractSocket {
    private final LocalSocket mLocalSocket;

    public UnixSocket(LocalSocket localSocket) {
        this.mLocalSocket = localSocket;
    }


    @Override
    public InputStream getInputStream() throws IOException {
        return mLocalSocket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return mLocalSocket.getOutputStream();
    }

    @Override
    public String getHostAddress() {
        return "";
    }

    @Override
    public void close() {
        try {
            mLocalSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports open regardless of the LocalSocket's state, so the command thread stops on its quit
     * flag or on a failed read instead.
     */
    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public int getSoTimeout() {
        // If the timeout cannot be read, 0 is reported, which means no timeout.
        try {
            return mLocalSocket.getSoTimeout();
        } catch (IOException e) {
            L.e("UnixSocket", e);
            return 0;
        }
    }

    @Override
    public AbstractSocket wrap(boolean isTls) {
        // TLS wrapping builds a TLSSocket over this socket, which runs the handshake at once;
        // without TLS the same instance is returned.
        if (isTls) {
            return new TLSSocket(this);
        }
        return this;
    }

    @Override
    public Object getSocket() {
        return mLocalSocket;
    }

    @Override
    public boolean isSameClientAddress(AbstractSocket clientSocket) {
        // A null or closed other socket counts as a match.
        if (clientSocket == null || clientSocket.isClosed()) {
            return true;
        }
        if (!(clientSocket.getSocket() instanceof LocalSocket)) {
            return false;
        }
        LocalSocket o = (LocalSocket) clientSocket.getSocket();
        // A LocalSocket gives no peer address (getRemoteSocketAddress throws), so only the same
        // socket counts as the same client.
        return mLocalSocket == o;
    }

    /**
     * Options without a LocalSocket counterpart are accepted and ignored.
     */
    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
    }

    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException {

    }

    @Override
    public void setSoTimeout(int soTimeout) throws SocketException {
        // Errors while setting the timeout are printed and swallowed rather than thrown.
        try {
            mLocalSocket.setSoTimeout(soTimeout);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSendBufferSize(int size) throws SocketException {

    }


    @Override
    public String toString() {
        return "UnixSocket{" +
                "mLocalSocket=" + mLocalSocket +
                '}';
    }
}
