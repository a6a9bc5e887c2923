/*
 * Runs one socket's command-sending loop on its own thread. Queued SendCmdProcessor objects are
 * taken in order and written to the socket, and unless their response type is None, handleResponse
 * reads and dispatches their replies. When the queue stays empty for a heartbeat period, the loop
 * sends a heartbeat or an unsupported-command probe instead, except for PXCForMCULite owners.
 * quit() stops the loop from another thread by setting the shared mQuit flag, closing the socket
 * and queuing an interrupt command. The finally block of run() then tears down the owner, the
 * socket and the queue.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ConnectBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXC.ECP_SEND_HEART_BEAT;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.model.SoTimeout;

/**
 * 处理服务端控制执行连接逻辑(P2C)
 */
class ReverseServerCtrlExecuteConnection extends Thread {
    /**
     * Supplied by the caller and consumed here; run() empties it on exit and calls onRemove() on
     * each leftover command.
     */
    private final LinkedBlockingQueue<SendCmdProcessor> mCmdQueue;
    /**
     * Replaced by its wrapped form at the start of run(), so later calls such as quit(), dump()
     * and isSameClientAddress() see the wrapped socket.
     */
    private AbstractSocket clientSocket;
    private String TAG;
    private PXCBasePair mPXCNode;
    private Context mContext;
    /**
     * Set by quit() and by the finally block of run(), and checked at the top of each loop round.
     */
    private AtomicBoolean mQuit = new AtomicBoolean(false);

    ReverseServerCtrlExecuteConnection(final Context context, AbstractSocket client, LinkedBlockingQueue<SendCmdProcessor> queue, PXCBasePair owner)
            throws SocketException {
        super(owner.TAG + "-P2C");
        this.TAG = owner.TAG + "-P2C";
        this.mContext = context;
        this.mCmdQueue = queue;
        this.mPXCNode = owner;
        this.clientSocket = client;
        // The read timeout is applied before the thread starts, so it also bounds each blocking
        // waitResponse in the loop.
        this.clientSocket.setSoTimeout(getTimeout());
        setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
    }

    /**
     * Picks the read timeout in milliseconds. A positive client-info period, given in seconds,
     * wins; otherwise the socket's SoTimeout is used, and failing that a fixed default by address
     * type. For example, a period of 5 yields 5000, and a period of 0 with no SoTimeout on a
     * USB-IP address yields 6000.
     */
    private int getTimeout() {
        int socketTimeout = -1;
        if (mPXCNode instanceof PXCForCar) {
            ECP_C2P_CLIENT_INFO clientInfo = ((PXCForCar) mPXCNode).getClientInfo();
            if (clientInfo != null) {
                socketTimeout = clientInfo.getSocketTimeoutPeriodWifi();

            }
        } else if (mPXCNode instanceof PXCForMCULite) {
            MCU_C2P_CLIENT_INFO clientInfo = ((PXCForMCULite) mPXCNode).getClientInfo();
            if (clientInfo != null) {
                socketTimeout = clientInfo.getSocketTimeoutPeriodWifi();

            }
        }
        L.d(TAG, "socketTimeoutPeriodWifi = " + socketTimeout);
        // Zero or negative values, including the -1 left when the owner is neither type or has no
        // client info, fall through to the socket-based fallbacks.
        if (socketTimeout > 0) {
            socketTimeout *= 1000;
        } else {
            SoTimeout soTimeout = clientSocket.getSoTimeoutObj();
            L.d(TAG, "soTimeoutObj = " + soTimeout);
            if (soTimeout != null) {
                socketTimeout = soTimeout.soTimeout;
            } else {
                if (AbstractSocket.isUSBIP(clientSocket.getHostAddress())) {
                    socketTimeout = 6000;
                } else {
                    socketTimeout = 9000;
                }
            }
        }
        L.d(TAG, "timeout = " + socketTimeout);
        return socketTimeout;
    }

    @Override
    public void run() {
        // Read before wrapping, so the log reports the timeout set on the original socket.
        int lastSoTimeout = clientSocket.getSoTimeout();
        clientSocket = clientSocket.wrap(PXCService.getInstance(mContext).isTLSEnable());
        L.d(TAG, String.format("[%s, %s] -> run() timeout:%s client:%s", android.os.Process.myTid(), getName(), lastSoTimeout, clientSocket));
        try {
            final SendCmdProcessor mSendHeartBeat = new ECP_SEND_HEART_BEAT(mContext);
            // Streams are fetched only after wrapping, so all traffic goes through the socket
            // returned by wrap().
            final OutputStream outputStream = clientSocket.getOutputStream();
            final InputStream inputStream = clientSocket.getInputStream();
            // Probe command with type 0. Its onResponse logs any reply whose type differs from the
            // one handleResponse routes to unsupported().
            final SendCmdProcessor mSendUnSupport = new SendCmdProcessor(mContext) {
                @Override
                public int getCMD() {
                    return 0;
                }

                @Override
                public int onResponse() {
                    if (mCmdResp.getCmdType() != 0x80000010) {
                        L.e(TAG, ReverseServerCtrlExecuteConnection.this.getName() + " toast mSendUnSupport 0x" + Integer.toHexString(mCmdResp.getCmdType()));
                    }
                    return super.onResponse();
                }
            };

            int loopTimes = 0;
            // Reused every round and cleared at the start, so each log line describes one command
            // only.
            final StringBuilder mProcessInfo = new StringBuilder();
            while (!mQuit.get()) {
                SendCmdProcessor mProcess = null;
                try {
                    mProcessInfo.setLength(0);
                    // Waits up to the heartbeat frequency in seconds; a null result means the link
                    // was idle that long and a keep-alive is due.
                    mProcess = mCmdQueue.poll(mPXCNode.getHeartBeatFrequency(), TimeUnit.SECONDS);
                    if (mProcess != null) {
                        // -1 is the interrupt command queued by quit()
                        if (mProcess.getCMD() == -1) {
                            L.e(TAG, "ECP_INTERRUPT_CMD ");
                            break;
                        }

                        // The timing covers both the write and the response handling.
                        long lStart = System.currentTimeMillis();
                        int rst = mProcess.sendCmd(outputStream);

                        mProcessInfo.append("process >>>>>>>>>>>>>>>>>:").append(mProcess);
                        if (mProcess.getResponseProcessType() != SendCmdProcessor.ResponseExecute.None) {
                            // A reply that is not OK or carries an unexpected type ends the loop,
                            // which leads into the disconnect cleanup in finally.
                            if (!handleResponse(mProcess, inputStream)) {
                                L.e(TAG, mProcessInfo.append(" waitResponse ERROR >>>").toString());
                                break;
                            }
                        }
                        lStart = System.currentTimeMillis() - lStart;
                        mProcessInfo.append(" rst:").append(rst).append(" queue size:").append(mCmdQueue.size()).append(" cost ").append(lStart);
                        // Over 60 ms is logged as an error, and over 2000 ms a timeout is also
                        // reported to the bridge; 2500 ms does both.
                        if (lStart > 60) {
                            L.e(TAG, mProcessInfo.toString());
                        } else {
                            L.v(TAG, mProcessInfo.toString());
                        }
                        if (lStart > 2000) {
                            ConnectBridge.getImpl().onTimeout();
                        }
                        // the idle counter restarts after each queued command
                        loopTimes = 0;
                    } else if (mPXCNode instanceof PXCForMCULite) {
                        L.v(TAG, "MCU Lite not send p2c heartbeat");
                    } else {
                        // idle rounds 0, 7, 14, ... probe with an unsupported command instead of a heartbeat
                        if (loopTimes++ % 7 != 0) {
                            // A heartbeat reply that times out or is otherwise not OK is thrown,
                            // and the catch below turns that into a loop exit.
                            mSendHeartBeat.sendCmd(outputStream);
                            Status mHeartBeatStatus = mSendHeartBeat.waitResponse(inputStream);
                            L.v(TAG, "send >>>>>>>>> heartBeat " + loopTimes + " resp <<<<<<<<< " + mHeartBeatStatus);
                            if (mHeartBeatStatus == Status.TimeOut) {
                                throw new SocketTimeoutException("receive :" + mHeartBeatStatus);
                            } else if (mHeartBeatStatus != Status.OK) {
                                throw new SocketException("receive :" + mHeartBeatStatus);
                            }
                        } else {
                            // A failed probe reply is ignored; only an OK reply is passed to
                            // onResponse.
                            mSendUnSupport.sendCmd(outputStream);
                            Status mHeartBeatStatus = mSendUnSupport.waitResponse(inputStream);
                            L.v(TAG, "send >>>>>>>>> unSupport resp <<<<<<<<< " + mHeartBeatStatus);
                            if (mHeartBeatStatus == Status.OK) {
                                mSendUnSupport.onResponse();
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure, including socket errors caused by quit() closing the socket, is
                    // reported to the command in flight, if there is one, and ends the loop.
                    L.panic(TAG, t, null);
                    if (null != mProcess) {
                        mProcess.onError(t);
                    }
                    break;
                }
            }
        } catch (IOException e) {
            L.panic(TAG, e, null);
        } finally {
            // The owner is notified before the flag is set. The following steps close the socket,
            // close the owner's C2P side for car and MCU-lite owners, report the disconnect, and
            // then discard pending commands.
            mPXCNode.mOnDisconnectBeforeSetFlag();
            mQuit.set(true);
            L.d(TAG, "exit thread and close socket:" + clientSocket);
            if (null != clientSocket) {
                clientSocket.close();
            }

            if (mPXCNode instanceof PXCForCar || mPXCNode instanceof PXCForMCULite) {
                mPXCNode.closeC2P();
            }
            mPXCNode.onDisconnect();
            if (null != mCmdQueue) {
                // Synchronized on the queue so the drain does not interleave with other code
                // locking it. Each leftover command gets onRemove() instead of being sent.
                synchronized (mCmdQueue) {
                    while (!mCmdQueue.isEmpty()) {
                        SendCmdProcessor cmd = mCmdQueue.poll();
                        if (null != cmd) {
                            cmd.onRemove();
                        }
                    }
                }
            }
            if(mPXCNode instanceof PXCForCar || mPXCNode instanceof PXCForMCULite) {
                MediaProjectService.getInstance().stopAndCloseSocket();
            }
        }
    }

    /**
     * Returns false when the caller must drop the connection. An OK read is matched by reply type:
     * CMD plus one runs onResponse synchronously or posts getResponseRunnable to the shared pool,
     * while 0x80000010 goes to unsupported() and 0x80000020 to onResponseError(), both keeping the
     * connection. For example, a command 0x100 expects 0x101, and a reply of 0x102 returns false.
     */
    private boolean handleResponse(final SendCmdProcessor mProcess, InputStream inputStream) throws SocketException {
        if (mProcess.getResponseProcessType() == SendCmdProcessor.ResponseExecute.None) {
            return true;
        }
        final Status mHeartBeatStatus = mProcess.waitResponse(inputStream);
        switch (mHeartBeatStatus) {
            case OK:
                if (mProcess.getResponseCmdType() == mProcess.getCMD() + 1) {
                    if (mProcess.getResponseProcessType() == SendCmdProcessor.ResponseExecute.SyncExecute) {
                        mProcess.onResponse();
                    } else if (mProcess.getResponseProcessType() == SendCmdProcessor.ResponseExecute.AsyncExecute) {
                        Runnable mRunnable = mProcess.getResponseRunnable();
                        if (mRunnable != null) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mRunnable);
                        }
                    }
                } else if (mProcess.getResponseCmdType() == 0x80000010) {
                    mProcess.unsupported();
                } else if (mProcess.getResponseCmdType() == 0x80000020) {
                    mProcess.onResponseError();
                } else {
                    L.panic(TAG, null, mProcess + " receive error status " + mHeartBeatStatus + " reply CMD:0x" + Integer.toHexString(mProcess.getResponseCmdType()));
                    return false;
                }

                break;
            default:
                // Any non-OK read status also tells the bridge to disconnect, passing the status
                // name.
                L.panic(TAG, null, "read error:" + mHeartBeatStatus);
                ConnectBridge.getImpl().onDisconnect(mHeartBeatStatus.name());
                return false;
        }
        return true;
    }

    /**
     * Called from another thread and may be called more than once; the previous flag value decides
     * whether an interrupt is queued.
     */
    public void quit() {
        boolean q = mQuit.get();
        mQuit.set(true);

        // Closing first makes a blocking read in run() fail, so the loop exits even while it waits
        // on a reply rather than on the queue.
        clientSocket.close();

        try {
            long curTime = System.currentTimeMillis();
            // wake the sender loop with an interrupt command
            if (!q && mCmdQueue.isEmpty()) {
                // Only the first call queues the interrupt, and only when the queue is empty;
                // otherwise poll() already returns without waiting.
                mCmdQueue.put(new SendInterruptCmd(mContext));
            }
            long cost = System.currentTimeMillis() - curTime;
            L.d(TAG, "quit cost:" + cost);
        } catch (InterruptedException e) {
        }

    }

    public boolean isQuit() {
        return mQuit.get();
    }

    /**
     * Appends three lines: the tag and thread name, whether the loop is still running, and the
     * current socket.
     */
    public void dump(StringBuilder builder) {
        builder.append(TAG).append(":").append(this.getName()).append("\n")
                .append("running:").append(!mQuit.get()).append("\n")
                .append("socket:").append(clientSocket).append("\n");
    }

    /**
     * Compares against the socket held now, which is the wrapped one once run() has begun; a
     * mismatch is logged as an error.
     */
    public boolean isSameClientAddress(AbstractSocket socket) {
        boolean isSame = PXCBasePair.isSameClientAddress(clientSocket, socket);
        if (!isSame) {
            L.e(TAG, clientSocket + "!=" + socket);
        }
        return isSame;
    }
}
