/*
 * Serves one control connection: a dedicated thread reads command headers from the client socket
 * and dispatches each even-numbered command to the processor registered for it in the owning
 * pair's map. Error, auth or unsupported replies go back on the same socket. The pair supplies the
 * processors and receives the connect, disconnect and quit notifications. Reading goes on until a
 * read fails or times out, a handler asks to stop, or quit() flags or closes the socket. When a
 * handler for one command succeeds, the connection switches to TLS mid-stream, so later reads and
 * replies go through the wrapped socket.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_UNSUPPORT;
import net.fennora.sytaren.sdk_communication.PXC.ECP_PXC_AUTH_FAIL;
import net.fennora.sytaren.sdk_communication.PXC.ECP_PXC_AUTH_PENDING;
import net.fennora.sytaren.sdk_communication.PXC.ECP_PXC_CMD_ERR;
import net.fennora.sytaren.utils.L;

public class ServerCtrlExecuteThread extends Thread {
    /**
     * Set by quit() from any thread and polled at the top of each loop pass; atomic so the reading
     * thread sees the change.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);
    private AbstractSocket clientSocket;
    /**
     * One header object reused for every command; its input stream is reset on each pass because
     * clientSocket can be replaced by its TLS wrapper.
     */
    CmdBaseHead cmdBaseReqWithData = new CmdBaseHead();

    private String TAG;
    private Context mContext;
    private SparseArray<ReceiveCmdProcessor> mCMDProcessors;
    private ECP_P2C_UNSUPPORT mUnsupportedCmd;
    private ECP_PXC_CMD_ERR mErrorCmd;
    private ECP_PXC_AUTH_FAIL mAuthFailCmd;
    private ECP_PXC_AUTH_PENDING mAuthFailPending;
    private PXCBasePair mPXC_node;

    /**
     * Names the thread and log tag after the pair's tag and takes the pair's shared processor map.
     * The four fixed reply commands are built once here and reused for every request.
     */
    ServerCtrlExecuteThread(Context context, AbstractSocket clientSocket, PXCBasePair p2c) throws SocketException {
        super(p2c.TAG + "-C2P");
        this.TAG = p2c.TAG + "-C2P";
        this.clientSocket = clientSocket;
        this.mPXC_node = p2c;
        this.mCMDProcessors = mPXC_node.getCmdProcessor();
        this.mContext = context;
        this.mUnsupportedCmd = new ECP_P2C_UNSUPPORT(mContext);
        this.mErrorCmd = new ECP_PXC_CMD_ERR(mContext);
        this.mAuthFailCmd = new ECP_PXC_AUTH_FAIL(mContext);
        this.mAuthFailPending = new ECP_PXC_AUTH_PENDING(mContext);
        this.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
    }

    /**
     * Reports the pipe as disconnected, flags the loop to stop and closes the socket so a blocked
     * read returns; run() also calls it from its finally block, so it can run twice for one
     * connection.
     */
    public void quit() {
        L.ps(TAG, "quit and close socket:" + clientSocket + " id: " + this.getId());
        mPXC_node.onCtrlPipeConnected(false);
        mQuit.set(true);
        if (clientSocket != null) {
            clientSocket.close();
        }
    }

    @Override
    public void run() {
        L.d(TAG, String.format("[%s, %s] -> run() timeout:%s", android.os.Process.myTid(), getName(), clientSocket.getSoTimeout()));
        // Resets the stop flag at start, so a quit() made before the thread started does not stop
        // the loop here.
        mQuit.set(false);

        mPXC_node.onCtrlPipeConnected(true);
        try {
            boolean result;
            do {
                if (mQuit.get()) {
                    break;
                }
                if (clientSocket.isClosed()) {
                    break;
                }
                try {
                    long starttime = System.currentTimeMillis();
                    // The stream is fetched anew each pass: after the TLS switch in handleRequest,
                    // clientSocket refers to the wrapper and the old plain stream must not be
                    // read.
                    cmdBaseReqWithData.setInputStream(clientSocket.getInputStream());
                    Status status = cmdBaseReqWithData.read();
                    // OK dispatches the command; a timeout or any other status ends the thread
                    // through the finally block.
                    switch (status) {
                        case OK:
                            result = handleRequest(cmdBaseReqWithData, clientSocket.getInputStream(), clientSocket.getOutputStream());
                            if (!result) {
                                return;
                            }
                            break;
                        case TimeOut:
                            L.panic(TAG, null, "read :" + status + ",cost:" + (System.currentTimeMillis() - starttime));
                            return;
                        default:
                            L.panic(TAG, null, "read error:" + status + ",cost:" + (System.currentTimeMillis() - starttime));
                            return;
                    }
                } catch (Throwable e) {
                    L.panic(TAG, e, null);
                }
            } while (true);
        } catch (Exception e) {
            L.panic(TAG, e, null);
        } finally {
            // Cleanup order: deregister from the pair, close through quit(), then report this
            // thread's id; PXCForMCULite pairs also close their P2C side.
            mPXC_node.removeControlExecuteThread(this);
            quit();
            mPXC_node.onControlThreadQuit(this.getId());
            if (mPXC_node instanceof PXCForMCULite) {
                mPXC_node.closeP2C();
            }
        }
    }

    /**
     *
     * @return true: continue receive command, false exit receive thread
     *
     */
    private boolean handleRequest(CmdBaseHead cmdBaseReqWithData, InputStream src, OutputStream dest) {
        // Command codes must be even. An odd code such as 3 (3 % 2 = 1), or a negative odd one
        // such as -3 (-3 % 2 = -1), is logged, and returning false ends the connection.
        int cmd = cmdBaseReqWithData.getCmdType();
        boolean result = false;
        if (cmd % 2 != 0) { // 都是REQ逻辑必须走双数
            L.panic(TAG, null, "drop cmd 0x" + Integer.toHexString(cmd));
            return false;
        }

        // Falls back to the application context when none was given.
        if (mContext == null) {
            mContext = MainApplication.getInstance();
            L.e(TAG, "mContext is null, reset mContext = " + MainApplication.getInstance());
        }
        result = true;
        // Looks up the command code in the pair's map; a code with no entry gets the unsupported
        // reply below.
        ReceiveCmdProcessor processor = mCMDProcessors.get(cmd);
        if (processor != null) {
            long starttime = System.currentTimeMillis();
            // Starts at -1, so a handler that throws still counts as failed and triggers the error
            // reply.
            int rst = -1;
            Throwable exception = null;
            try {
                // The processor comes from the pair's shared map, so the lock serializes init,
                // handling and the error reply on one processor instance.
                processor.mLock.lock();
                processor.init(mContext, cmdBaseReqWithData, dest);
                try {
                    rst = processor.handleCmd();
                } catch (Throwable e) {
                    exception = e;
                    L.panic(TAG, e, null);
                }
                // Replies only on a nonzero result, and only for processors that expect a reply; a
                // failed reply write is logged and reading continues.
                if (rst != 0 && processor.needReceiveReply()) {
                    try {
                        // result codes for authentication failed / pending
                        if (rst == -2147483644) {
                            mAuthFailCmd.sendCmd(dest);
                        } else if (rst == -2147483643) {
                            mAuthFailPending.sendCmd(dest);
                        } else {
                            // An exception thrown by handleCmd takes precedence over one the
                            // processor recorded itself.
                            Throwable cause = exception != null ? exception : processor.getException();
                            mErrorCmd.setError(rst, cause);
                            mErrorCmd.sendCmd(dest);
                        }
                    } catch (IOException e) {
                        L.panic(TAG, e, null);
                    }
                }
            } catch (Throwable e) {
                // Failures outside handleCmd, such as in init, end the connection.
                L.panic(TAG, e, null);
                result = false;
            } finally {
                processor.mLock.unlock();

                long cost = System.currentTimeMillis() - starttime;
                String logmsg = "receive <<<<<<<<<<<<<<<<<:" + processor + " rst 0x" + Integer.toHexString(rst)
                        + " cost " + cost;
                // Calls that take over 30 ms log at error level, whatever their result.
                if (cost > 30) {
                    L.e(TAG, logmsg);
                } else if (rst == 1879048192) {
                    L.v(TAG, logmsg);
                } else {
                    L.cd(TAG, logmsg);
                }
                // a successful command 67520 switches the socket to TLS
                if (rst == 0 && processor.getCMD() == 67520) {
                    // The socket is wrapped only after the handler has answered over the current
                    // one. run() picks up the new streams on its next pass, and a socket that is
                    // already TLS returns itself.
                    clientSocket = clientSocket.wrap(true);
                    L.e(TAG, "enable encryption on socket:" + clientSocket);
                }
            }
        } else {
            // Unknown code: send the unsupported reply and keep reading; only a failed send ends
            // the connection.
            try {
                mUnsupportedCmd.sendCmd(dest);
                L.w(TAG, "send unsupported cmd:0x" + Integer.toHexString(cmd));
            } catch (Exception e) {
                L.panic(TAG, e, null);
                result = false;
            }
        }

        return result;
    }

    public void dump(StringBuilder sb) {
        // The running field reflects only the stop flag, not whether the thread is alive.
        sb.append("name:").append(getName()).append("\n")
            .append("running:").append(!mQuit.get()).append("\n")
            .append("socket:").append(clientSocket).append("\n")
            .append("\n");
    }

    public boolean isSameClientAddress(AbstractSocket clientSocket) {
        // Compares through the pair's static helper; a mismatch is logged with both sockets.
        boolean result = PXCBasePair.isSameClientAddress(this.clientSocket, clientSocket);
        if (!result) {
            L.e(TAG, this.clientSocket + "!=" + clientSocket);
        }
        return result;
    }
}
