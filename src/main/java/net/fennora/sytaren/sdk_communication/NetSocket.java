/*
 * Adapts a plain java.net.Socket to AbstractSocket by passing streams, addresses, options and
 * close straight to the wrapped socket. wrap(true) adds TLS by handing this object to TLSSocket.
 * The SoTimeout object is only stored and returned by getSoTimeoutObj, while the int read timeout
 * comes from the socket itself. isSameClientAddress lets callers check whether a new connection
 * comes from the same remote host.
 */
package net.fennora.sytaren.sdk_communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.model.SoTimeout;

public class NetSocket extends AbstractSocket {
    private final Socket mRealSocket;
    private final SoTimeout soTimeout;

    public NetSocket(Socket socket) {
        this(socket, null);
    }

    public NetSocket(Socket socket, SoTimeout soTimeout) {
        this.mRealSocket = socket;
        this.soTimeout = soTimeout;
    }

    @Override
    public Socket getRealSocket() {
        return mRealSocket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return mRealSocket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return mRealSocket.getOutputStream();
    }

    @Override
    public String getHostAddress() {
        return mRealSocket.getInetAddress().getHostAddress();
    }

    @Override
    public InetAddress getLocalAddress() {
        return mRealSocket.getLocalAddress();
    }

    @Override
    public InetAddress getInetAddress() {
        return mRealSocket.getInetAddress();
    }

    /**
     * Returns a new TLSSocket around this instance for true, and this object unchanged for false,
     * so callers must keep the returned object.
     */
    @Override
    public AbstractSocket wrap(boolean encryption) {
        return encryption ? new TLSSocket(this) : this;
    }

    @Override
    public int getPort() {
        return mRealSocket.getPort();
    }

    @Override
    public void close() {
        // A failure to close is printed to standard error and not rethrown.
        try {
            mRealSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClosed() {
        return mRealSocket.isClosed();
    }

    /**
     * Returns 0 when the option can't be read, which is the same value a socket with no timeout
     * gives, so the two cases look alike.
     */
    @Override
    public int getSoTimeout() {
        try {
            return mRealSocket.getSoTimeout();
        } catch (IOException e) {
            L.e("NetSocket", e);
        }
        return 0;
    }

    @Override
    public SoTimeout getSoTimeoutObj() {
        return soTimeout;
    }

    /**
     * Exposes the raw Socket as an Object; isSameClientAddress on another NetSocket casts it back
     * to compare peers.
     */
    @Override
    public Object getSocket() {
        return mRealSocket;
    }

    /**
     * Compares only the remote host strings, ignoring case and port, e.g. host "Phone-A" on port
     * 5000 matches "phone-a" on port 6000. Returns false for a peer that is not a Socket, an
     * address that is not an InetSocketAddress, or a null new host string.
     */
    @Override
    public boolean isSameClientAddress(AbstractSocket socket) {
        // Old socket may be missing or closed, still rebind.
        if (mRealSocket == null || mRealSocket.isClosed()) {
            return true;
        }
        if (!(socket.getSocket() instanceof Socket)) {
            return false;
        }
        Socket socket1 = (Socket) socket.getSocket();

        if (!(socket1.getRemoteSocketAddress() instanceof InetSocketAddress)) {
            return false;
        }
        if (!(mRealSocket.getRemoteSocketAddress() instanceof InetSocketAddress)) {
            return false;
        }
        InetSocketAddress newInetSocketAddress = (InetSocketAddress) socket1.getRemoteSocketAddress();
        InetSocketAddress oldInetSocketAddress = (InetSocketAddress) mRealSocket.getRemoteSocketAddress();
        return newInetSocketAddress.getHostString() != null && newInetSocketAddress.getHostString().equalsIgnoreCase(oldInetSocketAddress.getHostString());
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        mRealSocket.setTcpNoDelay(on);
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        mRealSocket.setKeepAlive(on);
    }

    @Override
    public void setSoTimeout(int timeout) throws SocketException {
        mRealSocket.setSoTimeout(timeout);
    }

    @Override
    public void setSendBufferSize(int size) throws SocketException {
        mRealSocket.setSendBufferSize(size);
    }

    @Override
    public String toString() {
        return "NetSocket{" +
                "mRealSocket=" + mRealSocket +
                '}';
    }
}
