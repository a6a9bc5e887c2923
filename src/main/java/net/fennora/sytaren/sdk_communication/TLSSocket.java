/*
 * Wraps an already-connected plain socket in a server-side TLS socket and exposes it through the
 * AbstractSocket interface, passing streams, addresses, options and close on to the TLS socket.
 * All instances share one lazily built SSLSocketFactory whose key material is loaded from a
 * bundled PKCS12 resource. warmUp() can build that factory ahead of time on a background thread.
 * Each constructor runs the handshake at once, so a returned instance is ready for reads and
 * writes, and any failure surfaces as a RuntimeException. Wrapping goes one way only: wrap()
 * returns the same object.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.model.SoTimeout;

public class TLSSocket extends AbstractSocket {
    private final SSLSocket mRealSocket;
    private final SoTimeout soTimeout;

    /**
     * Volatile so that the double-checked null test in getSSLSocketFactory sees a fully built
     * factory from other threads.
     */
    private static volatile SSLSocketFactory sCachedSocketFactory;

    /**
     * Builds the factory at most once under the class lock; if building throws, the field stays
     * null and the next call tries again.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        if (sCachedSocketFactory == null) {
            synchronized (TLSSocket.class) {
                if (sCachedSocketFactory == null) {
                    try {
                        SSLContext context = SSLContext.getInstance("TLS");

                        // 仅加载服务端证书和私钥，不加载客户端证书
                        KeyManager[] keyManagers = createKeyManagersFromPkcs12Raw(MainApplication.getInstance(),
                                R.raw.service_tsl, "changeit".toCharArray());

                        // Only key managers are supplied; the null trust-manager argument lets
                        // SSLContext fall back to the platform default trust managers.
                        context.init(
                                keyManagers,
                                null,
                                new SecureRandom()
                        );
                        sCachedSocketFactory = context.getSocketFactory();
                        L.d("TLSSocket", "SSLSocketFactory initialized and cached");
                    } catch (Exception e) {
                        throw new RuntimeException("Failed to init SSLSocketFactory", e);
                    }
                }
            }
        }
        return sCachedSocketFactory;
    }

    /**
     * 预热 SSLSocketFactory，避免首次连接时的初始化开销
     */
    public static void warmUp() {
        // Returns at once if the factory is already built. Otherwise it builds on a daemon thread,
        // so the process can exit while the build runs. A failure there is only logged, and the
        // first real connection tries again.
        if (sCachedSocketFactory != null) {
            return; // 已经初始化
        }
        Thread t = new Thread(() -> {
            try {
                getSSLSocketFactory();
            } catch (Exception e) {
                L.e("TLSSocket", "warmUp failed: " + e);
            }
        }, "TLSSocket-warmup");
        t.setDaemon(true);
        t.start();
    }
    /**
     * Delegates to the timeout constructor with no SoTimeout object.
     */
    public TLSSocket(Socket socket) {
        this(socket, null);
    }

    /**
     * Wraps the socket beneath an existing AbstractSocket; UnixSocket.wrap calls it. If setup or
     * the handshake fails, it also turns TLS off in the PXCService singleton and zeroes the static
     * tokenTls before rethrowing.
     */
    public TLSSocket(AbstractSocket socket) {
        this.soTimeout = null;
        try {
            this.mRealSocket = createSSLSocket(socket.getRealSocket());
            L.d("TLSSocket", "startHandshake ");
            // Blocks until the handshake completes, so the constructor returns only with a ready
            // connection.
            mRealSocket.startHandshake();
            L.d("TLSSocket", "TLSSocket created with underlying socket: " + mRealSocket);
        } catch (Exception e) {
            PXCService.getInstance(MainApplication.getInstance()).setTLSEnable(false);
            PXCService.tokenTls = 0;
            throw new RuntimeException("Failed to create TLSSocket", e);
        }
    }


    /**
     * Keeps the given SoTimeout object for getSoTimeoutObj; unlike the AbstractSocket constructor,
     * a failure here leaves the service's TLS settings untouched.
     */
    public TLSSocket(Socket baseSocket, SoTimeout soTimeout) {
        this.soTimeout = soTimeout;
        try {
            this.mRealSocket = createSSLSocket(baseSocket);
            mRealSocket.startHandshake();
        } catch (Exception e) {
            throw new RuntimeException("Failed to create TLSSocket", e);
        }
    }

    private static  SSLSocket createSSLSocket(Socket baseSocket) {
        try {
            L.d("TLSSocket", "Creating SSLSocket for socket: " + baseSocket);
            SSLSocketFactory factory = getSSLSocketFactory();
            // Layered over the connected socket, with host and port taken from the base socket's
            // peer; the final true makes closing the TLS socket close the base socket too.
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(
                    baseSocket,
                    baseSocket.getInetAddress().getHostAddress(),
                    baseSocket.getPort(),
                    true
            );

            sslSocket.setUseClientMode(false);             // 服务器端
            sslSocket.setNeedClientAuth(false);            // 不强制客户端证书
            // The parameters are read, edited and then applied back with setSSLParameters; the
            // edits take effect only through that call.
            SSLParameters params = sslSocket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm(null);  // 禁用主机名验证
            params.setUseCipherSuitesOrder(false);            // 不强制使用服务器端密码套件顺序
            params.setWantClientAuth(false);
            params.setNeedClientAuth(false);
            sslSocket.setSSLParameters(params);
            // Restricts negotiation to TLS 1.2 and 1.3, so a peer that offers only older versions
            // fails the handshake.
            sslSocket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
            return sslSocket;
        } catch (IOException e) {
            // Every failure, checked or not, becomes an unchecked exception for the constructors
            // to handle.
            throw new RuntimeException("Failed to create TLSSocket createSSLSocket", e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the PKCS12 store from a raw resource and uses one password both for the store and for
     * its private keys. It returns the key managers of the platform's default algorithm.
     */
    private static KeyManager[] createKeyManagersFromPkcs12Raw(Context context, int resId, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        return kmf.getKeyManagers();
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

    @Override
    public int getPort() {
        return mRealSocket.getPort();

    }

    @Override
    public void close() {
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

    @Override
    public int getSoTimeout() {
        // If the timeout cannot be read, 0 is reported, which for Java sockets means no timeout.
        try {
            return mRealSocket.getSoTimeout();
        } catch (IOException e) {
            L.e("TLSSocket", e);
            return 0;
        }
    }

    @Override
    public SoTimeout getSoTimeoutObj() {
        return soTimeout;
    }

    /**
     * The socket is already encrypted, so wrapping again returns the same instance whatever isTls
     * says.
     */
    @Override
    public AbstractSocket wrap(boolean isTls) {
        return this;
    }

    @Override
    public Object getSocket() {
        return mRealSocket;
    }

    @Override
    public boolean isSameClientAddress(AbstractSocket clientSocket) {
        // A closed own socket matches any client. Otherwise both peers must have InetSocketAddress
        // addresses, and only their host strings are compared, ignoring case, so a different port
        // still counts as the same client.
        if (mRealSocket == null || mRealSocket.isClosed()) {
            return true;
        }
        if (!(clientSocket.getSocket() instanceof Socket)) {
            return false;
        }
        Socket o = (Socket) clientSocket.getSocket();
        if (!(o.getRemoteSocketAddress() instanceof InetSocketAddress)) {
            return false;
        }
        if (!(mRealSocket.getRemoteSocketAddress() instanceof InetSocketAddress)) {
            return false;
        }
        InetSocketAddress address = (InetSocketAddress) o.getRemoteSocketAddress();
        InetSocketAddress address2 = (InetSocketAddress) mRealSocket.getRemoteSocketAddress();
        return address.getHostString() != null && address.getHostString().equalsIgnoreCase(address2.getHostString());
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        mRealSocket.setTcpNoDelay(on);
    }

    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException {
        mRealSocket.setKeepAlive(keepAlive);
    }

    @Override
    public void setSoTimeout(int soTimeout) throws SocketException {
        mRealSocket.setSoTimeout(soTimeout);
    }

    @Override
    public void setSendBufferSize(int size) throws SocketException {
        mRealSocket.setSendBufferSize(size);
    }

    @Override
    public String toString() {
        return "TLSSocket{" +
                "mRealSocket=" + mRealSocket +
                '}';
    }
}
