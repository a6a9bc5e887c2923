/*
 * Wraps a socket whose subclasses supply the streams and options, and builds framed sending and
 * exact-length reading on top of them. sendData fills a reused request header with the command id
 * and body length, then send writes header and body and flushes. receiveData keeps reading until
 * the requested byte count arrives and reports the outcome as a SOCKET_ status code instead of
 * throwing.
 */
package net.fennora.sytaren.sdk_communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.view.model.SoTimeout;

public abstract class AbstractSocket {
    /**
     * Return codes of receiveData and send: SOCKET_OK is zero and every failure code is negative.
     */
    public static final int SOCKET_OK = 0;
    public static final int SOCKET_TIMEOUT = -2;
    public static final int SOCKET_DISCONNECT = -3;
    public static final int SOCKET_DATA_ERROR = -4;
    public static final int SOCKET_LEN_ERROR = -5;

    /**
     * One header object serves every sendData call on this socket, so each send overwrites its
     * type, length and token before serializing it.
     */
    private Protocol.ReqBase mReqBase = new Protocol.ReqBase();

    abstract public void setSoTimeout(int timeout) throws SocketException;

    abstract public void setKeepAlive(boolean isKeepAlive) throws SocketException;

    abstract public void setSendBufferSize(int sendBufferSize) throws SocketException;

    abstract public void setTcpNoDelay(boolean b) throws SocketException;

    abstract public Object getSocket();

    abstract public int getSoTimeout();

    abstract public boolean isClosed();

    abstract public void close();
    abstract public boolean isSameClientAddress(AbstractSocket sock);
    abstract public InputStream getInputStream() throws IOException ;
    abstract public OutputStream getOutputStream() throws IOException ;
    abstract public AbstractSocket wrap(boolean clientSocket);
    abstract public String getHostAddress();

    /**
     * These defaults return null or 0 unless a subclass overrides them.
     */
    public InetAddress getInetAddress() {return null;};
    public int getPort() {return 0;}
    public InetAddress getLocalAddress() {return null;}

    public SoTimeout getSoTimeoutObj() {return null;}
    public Socket getRealSocket() {return null;}
    public String TAG() {return "ISocket";}
    /**
     * Calls read repeatedly, since one read may return fewer bytes than asked. For 10 bytes, reads
     * of 6 then 4 leave remainLen at 0 and return SOCKET_OK. Reads of 6 then -1 leave curLen at -1
     * and return SOCKET_DISCONNECT. Bytes read before a timeout stay in recvBuf, but their count
     * is not returned.
     */
    public int receiveData(byte[] recvBuf, int offset, int remainLen) {
        int curLen = 0;
        try {
            InputStream is = getInputStream();
            while (remainLen > 0) {

                int count = is.read(recvBuf, offset, remainLen);
                curLen = count;
                if (count > 0) {
                    remainLen -= count;
                    offset += count;
                } else {
                    break;
                }
             }

        } catch (SocketTimeoutException e) {
            L.e(TAG(), this + " read SocketTimeoutException: " + e.getMessage() + " remainLen: " + remainLen + " count: " + curLen);
            return SOCKET_TIMEOUT;
        } catch (Exception e) {
            L.e(TAG(), e);
            return SOCKET_DISCONNECT;
        }
        if (curLen == -1) {
            L.e(TAG(), this + " read count " + curLen);
            return SOCKET_DISCONNECT;
        }
        // Covers a loop that stopped with bytes still owed but no -1 count, and a negative
        // remainLen, which skips the loop.
        if (remainLen != 0) {
            L.e(TAG(), this + " read remainLen: " + remainLen + " error");
            return SOCKET_LEN_ERROR;
        }
        return SOCKET_OK;
    }

    /**
     * Sends the header with a zero token and the body length. A null data sends length 0 and no
     * body. Returns true only when send reports SOCKET_OK.
     */
    public boolean sendData(String TAG, short cmdId, byte[] data) {
        short sendLen = 0;
        if (data != null) {
            // The length field is a short, so only bodies up to 32767 bytes fit; 40000 becomes
            // -25536 after the cast.
            sendLen = (short) data.length;
        }

        mReqBase.setCmdType(cmdId);
        mReqBase.setCmdLength(sendLen);
        mReqBase.setCmdToken(0);
        byte[] reqBuf = mReqBase.toByteArray();
        L.v(TAG, "send    >>>>>>>>>>>>   cmd " + String.format("0x%04X", cmdId) + " body length:0x" + Integer.toHexString(sendLen));
        return send(reqBuf, data) == SOCKET_OK;
    }

    /**
     * An IOException from getOutputStream, a write or the flush maps to SOCKET_DISCONNECT.
     */
    public int send(byte[] reqBuf, byte[] data) {
        try {
            OutputStream os = getOutputStream();
            os.write(reqBuf);

            if (data != null) {
                os.write(data);
            }

            os.flush();
        } catch (IOException e) {
            L.e(TAG(), e);
            return SOCKET_DISCONNECT;
        }
        return SOCKET_OK;
    }

    public static boolean isUSBIP(String ip) {
        return "127.0.0.1".equals(ip);
    }
}
