/*
 * Runs a singleton connection dispatcher. It accepts clients on a TCP port and, optionally, on a
 * filesystem Unix socket, then reads a request head from each client. The head's command type
 * picks which of seven handler objects receives the connection. A forward-style request hands the
 * socket to a new ServerCtrlExecuteThread registered with the handler; a reverse-style request
 * goes through the handler's startNewReverseControlThread. The reply is always the received
 * command type plus one. The listener threads share the mQuitListen and isTLSEnable flags, and
 * release() closes everything and clears the outer callbacks.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.model.SoTimeout;

public class PXCService {

    public static final String TAG = "PXCService";

    private final Context mContext;
    private ServerSocket mServerCtrlSocket;
    private LocalServerSocket mVmServerSocket;
    private LocalSocket mVmSocket;
    private String mVmSocketPath;
    /**
     * Shared by both listener threads and checked only before each accept. Each start method
     * resets it to false and release sets it to true, so a thread blocked in accept only leaves
     * when its server socket is closed.
     */
    private final AtomicBoolean mQuitListen = new AtomicBoolean(false);
    /**
     * Toggled through setTLSEnable, and reset to false whenever any listener thread exits its
     * accept loop.
     */
    private final AtomicBoolean isTLSEnable = new AtomicBoolean(false);
    private IPxcCallback mOuterPxcCallback;
    /**
     * One instance is passed to every handler. The constructor wires only the RV and Car handlers
     * into it, and setPxcCallback forwards the outer callback to it.
     */
    private final PxcServiceCallBack mInnerPxcCallback = new PxcServiceCallBack() {};
    /**
     * Shared by the Car and AutoTest handlers. Only the Car handler is attached back to it, in the
     * constructor.
     */
    private final CarActivateCallBack mInnerCarActivateCallback = new CarActivateCallBack();
    private final MCUActivateCallBack mInnerMCUActivateCallback = new MCUActivateCallBack();
    private static PXCService sInstance;

    private final PXCForCar mPXCForCar;
    private final PXCForRV mPXCForRV;
    private final PXCForLHU mPXCForLHU;
    private final PXCForAutoTest mPXCForAutoTest;
    private final PXCForVM mPxcforVm;
    private final PXCForMCU mPxcForMCU;

    private final PXCForMCULite mPXCForMCULite;

    //车机类型
    public static final int PXC_TYPE_DEFAULT = 1;
    /**
     * isMCULiteType is true only when this value is stored under "sp_pxc_type". When nothing is
     * stored, PXC_TYPE_DEFAULT (1) is read instead.
     */
    public static final int PXC_TYPE_MCU = 2;
    public static int tokenTls = 0;

    /**
     * A null context is only logged, and construction still goes ahead. The handlers are built
     * first so the inner callbacks can then be pointed at the RV and Car instances.
     */
    private PXCService(Context context) {
        if (context == null) {
            L.ps(TAG, "context = null");
        }

        mContext = context;

        mPXCForCar = new PXCForCar(context, mInnerPxcCallback, mInnerCarActivateCallback);
        mPXCForRV = new PXCForRV(context, mInnerPxcCallback);
        mPXCForLHU = new PXCForLHU(context, mInnerPxcCallback);
        mPXCForAutoTest = new PXCForAutoTest(context, mInnerPxcCallback, mInnerCarActivateCallback);
        mPxcforVm = new PXCForVM(context, mInnerPxcCallback);
        mPxcForMCU = new PXCForMCU(context, mInnerPxcCallback);

        mPXCForMCULite = new PXCForMCULite(context, mInnerPxcCallback, mInnerMCUActivateCallback);

        mInnerPxcCallback.setPxcForRV(mPXCForRV);
        mInnerPxcCallback.setPxcForCar(mPXCForCar);

        mInnerCarActivateCallback.setPxcForCar(mPXCForCar);
    }

    /**
     * The context is used only by the call that creates the instance. Later calls return the
     * existing instance and ignore their argument.
     */
    public static PXCService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PXCService.class) {
                if (sInstance == null) {
                    sInstance = new PXCService(context);

                }
            }
        }

        return sInstance;
    }

    /**
     * Each getter returns the one handler instance made in the constructor, which lives for the
     * whole service.
     */
    public PXCForCar getPXCForCar() {
        return mPXCForCar;
    }

    public PXCForRV getPXCForRV() {
        return mPXCForRV;
    }

    public PXCForLHU getPXCForLHU() {
        return mPXCForLHU;
    }

    public PXCForVM getPXCForVM() {
        return mPxcforVm;
    }

    public PXCForAutoTest getPXCForAutoTest() {
        return mPXCForAutoTest;
    }

    public PXCForMCU getPXCForMCU() {
        return mPxcForMCU;
    }

    public PXCForMCULite getPXCForMCULite() {
        return mPXCForMCULite;
    }

    /**
     * Delegates with a null timeout. It holds the same monitor as the two-argument overload, which
     * is reentrant, so nesting the call is fine.
     */
    public synchronized PxcStartResult startListener(boolean isLocalListen) {
        return startListener(isLocalListen, null);
    }

    /**
     * 启动服务的监听
     *
     * @param isLocalListen 是否需要服务端对外IP提供
     * @param soTimeout 传给服务端 socket 的超时设置
     * @return 启动结果
     */
    public synchronized PxcStartResult startListener(boolean isLocalListen, final SoTimeout soTimeout) {
        // Any exception, including one from TLSSocket.warmUp, is turned into a failed result
        // instead of being thrown to the caller.
        PxcStartResult result;
        L.d(TAG, "startListener: " + isLocalListen + ", soTimeout:" + soTimeout);
        try {
            // Called on every invocation, before the already-listening check, so a repeat call
            // still warms up and can still fail here.
            TLSSocket.warmUp();
            // A socket that is still open is reused as is, so a second call with different
            // isLocalListen or soTimeout values changes nothing. A socket closed by the listener
            // thread's exit is replaced here.
            if (mServerCtrlSocket == null || mServerCtrlSocket.isClosed()) {
                // Cleared before the thread starts so a flag left set by an earlier release does
                // not stop the new loop at once.
                mQuitListen.set(false);

                // Fixed port 10922 with a backlog of 1000. A null bind address accepts on all
                // local addresses when isLocalListen is true; otherwise only the address from
                // InetAddress.getLocalHost is bound.
                mServerCtrlSocket = new ServerSocket(10922, 1000,
                        isLocalListen ? null : InetAddress.getLocalHost());

                new ServerCtrlThread(new NetServerSocket(mServerCtrlSocket, soTimeout)).start();

            }

            result = new PxcStartResult(true, null);
        } catch (Exception e) {
            L.e(TAG, e);
            result = new PxcStartResult(false, e);
        }

        return result;
    }


    /**
     * Closing the server socket makes the accept blocked in ServerCtrlThread throw. That thread
     * then logs, leaves its loop and closes its wrapper. Nulling the field lets the next
     * startListener bind again.
     */
    public synchronized void stopListen() {
        //关闭服务
        if (mServerCtrlSocket != null) {
            try {
                L.d(TAG, "close server socket:" + mServerCtrlSocket.getLocalPort());
                mServerCtrlSocket.close();
            } catch (IOException e) {
                //ignore
            }

            mServerCtrlSocket = null;
        }
    }

    public boolean isTLSEnable() {
        return isTLSEnable.get();
    }

    public void setTLSEnable(boolean isTLSEnable) {
        this.isTLSEnable.set(isTLSEnable);
    }

    /**
     * Same pattern as startListener, but over a filesystem Unix socket, and failures are reported
     * as false. If a VM listener already exists, true is returned without rebinding, even when
     * pxcPath differs.
     */
    public synchronized boolean startVMListener(String pxcPath){
        try {
            if(mVmServerSocket == null){
                // The suffix is appended with no separator, so pxcPath must end with a slash. For
                // example, "/data/" gives "/data/dev/socket/socket_pxcforvm". Binding fails if a
                // file is already at that path, which is why release deletes it.
                String socketPath = pxcPath + "dev/socket/socket_pxcforvm";
                LocalSocket socket = new LocalSocket();
                LocalSocketAddress address = new LocalSocketAddress(
                        socketPath, LocalSocketAddress.Namespace.FILESYSTEM);
                socket.bind(address);
                // The server is built over the already bound descriptor. The LocalSocket is kept
                // in mVmSocket so release can shut it down and close it.
                mVmServerSocket = new LocalServerSocket(socket.getFileDescriptor());
                mVmSocket = socket;
                mVmSocketPath = socketPath;
                L.d(TAG, "start LocalServerSocket " + socketPath);
                mQuitListen.set(false);

                new ServerCtrlThread(new UnixServerSocket(mVmServerSocket)).start();
            }

            return true;
        } catch (Throwable e){
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Only the Car and RV handlers add to the dump, joined by a blank line.
     */
    public String dump() {
        return mPXCForCar.dump() + "\n\n" + mPXCForRV.dump();
    }

    /**
     * The outer callback is cleared first so that closing the sockets below triggers no
     * notifications to the caller. The quit flag is set before the sockets close, so no listener
     * loop goes round again.
     */
    public void release() {
        L.d(TAG, "release");
        setPxcCallback(null);
        mQuitListen.set(true);
        mPXCForCar.release();
        mPXCForRV.release();
        mPXCForLHU.release();
        mPxcforVm.release();
        mPxcForMCU.release();
        mPXCForMCULite.release();
        // Closes the TCP listener. The VM listener below is torn down under the same monitor that
        // startVMListener holds.
        stopListen();
        synchronized (this) {
            if (mVmServerSocket != null) {
                // A LocalServerSocket made from a descriptor leaves it open on close, so the bound
                // socket is shut down (which wakes the thread blocked in accept) and closed, and
                // its file is removed so that the path can be bound again.
                try {
                    mVmSocket.shutdownInput();
                } catch (IOException e) {
                    //ignore
                }
                try {
                    mVmSocket.close();
                } catch (IOException e) {
                    //ignore
                }
                new File(mVmSocketPath).delete();
                mVmServerSocket = null;
                mVmSocket = null;
                mVmSocketPath = null;
            }
        }
    }

    /**
     * mOuterPxcCallback is read by the listener threads on each accepted connection. Passing null,
     * as release does, stops those notifications and clears the inner callback's target too.
     */
    public void setPxcCallback(IPxcCallback callback) {
        mOuterPxcCallback = callback;
        mInnerPxcCallback.setOuterPxcCallBack(callback);
    }

    public void setCarActivateCallback(ICarActivateCallBack callback) {
        mInnerCarActivateCallback.setOuterActivateCallback(callback);
    }

    public void setOnLicenseListener(MCUActivateCallBack.OnLicenseListener listener){
        mInnerMCUActivateCallback.setOnLicenseListener(listener);
    }

    /**
     * One instance runs per listener socket, TCP or Unix. Both run the same accept, read-head and
     * dispatch loop, over the AbstractServerSocket abstraction.
     */
    private class ServerCtrlThread extends Thread {
        AbstractServerSocket mServerSocket;

        ServerCtrlThread(AbstractServerSocket socket) {
            super("PXCServerCtrlThread");
            mServerSocket = socket;
            setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        }

        /**
         * Each pass accepts one client, reads its head and dispatches it. A null accept result or
         * any Throwable ends the loop, as does the quit flag or a closed server socket. The server
         * socket is then closed.
         */
        @Override
        public void run() {
            //车机控制服务器
            if (mServerSocket != null) {
                while (!mQuitListen.get() && !mServerSocket.isClosed()) {
                    try {
                        L.d(TAG, "listening client " + mServerSocket);
                        final AbstractSocket netSocket = mServerSocket.accept();
                        // Becomes true only when handleConnect accepts the connection, because the
                        // socket then belongs to a worker thread or handler. Otherwise the finally
                        // block closes it.
                        boolean handled = false;
                        if (netSocket != null) {
                            // Notified for every accepted client, before its head is read, so
                            // invalid or rejected connections also trigger it.
                            if (mOuterPxcCallback != null) {
                                mOuterPxcCallback.onReceiveControlCommand();
                            }
                            try {
                                // the client first sends a request head that selects the connection type
                                CmdBaseHead baseHead = new CmdBaseHead();
                                baseHead.setInputStream(netSocket.getInputStream());
                                baseHead.setOutputStream(netSocket.getOutputStream());
                                Status status = baseHead.read();
                                L.d(TAG, "\n\nPXC ServerCtrlSocket ******************************* " +
                                        "accept pxc:" + netSocket + ", status:" + status);
                                // Dispatch happens only on a fully read head. Any other status
                                // leaves handled false, so the socket is closed.
                                if (status == Status.OK) {
                                    handled = handleConnect(baseHead, netSocket);
                                } else {
                                    L.e(TAG, "read error:" + status);
                                }

                            } catch (Exception e) {
                                //exception, the socket will be closed in finally
                                L.e(TAG, e);
                            } finally {
                                if ( !handled ) {
                                    netSocket.close();
                                }
                            }
                        } else {
                            // no client socket, stop listening
                            break;
                        }
                    } catch (Throwable e) {
                        L.e(TAG, e);
                        break;
                    }
                }

                // Any listener exit clears the TLS flag, even if the other listener is still
                // running.
                isTLSEnable.set(false);
                if (mServerSocket != null) {
                    // Closing here leaves the outer mServerCtrlSocket field non-null but closed.
                    // startListener checks isClosed, so it can still start a fresh listener.
                    mServerSocket.close();
                    mServerSocket = null;
                }
            }
        }


        /**
         * Returns true when the socket has been handed off, and false when it was rejected,
         * leaving the caller to close it. Two patterns repeat. Forward requests check
         * isSameClientAddress, start and register a ServerCtrlExecuteThread, then reply. Reverse
         * requests call startNewReverseControlThread, where -1 means rejected. Every accepted
         * request is answered with the command type plus one; for example, 0x10000 is written back
         * as 0x10001.
         */
        private boolean handleConnect(CmdBaseHead baseHead, AbstractSocket netSocket)
                throws IOException {

            // Applied to every accepted socket before dispatch, including ones that end up
            // rejected and closed.
            netSocket.setTcpNoDelay(true);
            StringBuilder sb = new StringBuilder(
                    "handleConnect:" + Integer.toHexString(baseHead.getCmdType()));
            switch (baseHead.getCmdType()) {
                // car control connection
                case 0x10000: {
                    // A client that fails the handler's address check is refused, and the socket
                    // is closed by the caller.
                    if (mPXCForCar.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPXCForCar);
                        // The worker is started before the reply is written. If the write throws,
                        // handled stays false and the caller closes the socket under the running
                        // worker.
                        thread.start();
                        mPXCForCar.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();

                        sb.append(",start new thread:").append(thread.getId());
                        L.d(TAG, sb.toString());
                        // The car handler's addresses are overwritten on every accepted control
                        // connection, so they always describe the most recent client.
                        mPXCForCar.mLocalAddress = netSocket.getLocalAddress();
                        mPXCForCar.mRemoteAddress = netSocket.getInetAddress();

                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                // car reverse connection
                case 0x20000: {
                    L.d(TAG, "ECP_CONN_TYPE_P2C mPXCForCar.mRemoteAddress:"
                            + mPXCForCar.mRemoteAddress + ", netSocket.getInetAddress():"
                            + netSocket.getInetAddress());
                    // -1 rejects the connection. For any other value the reply is sent, and unless
                    // the value is 2, onConnect is queued on the pool so it does not block this
                    // accept thread.
                    int ret = mPXCForCar.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPXCForCar.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPXCForCar::onConnect);
                            // A successful car reverse connection, other than a return of 2, also
                            // closes both MCU lite connection directions.
                            mPXCForMCULite.closeC2P();
                            mPXCForMCULite.closeP2C();
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x34000: {
                    // Same reverse pattern as the car case, for the AutoTest handler, without
                    // touching the MCU lite handler.
                    int ret = mPXCForAutoTest.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPXCForAutoTest.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPXCForAutoTest::onConnect);
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x40000: {
                    // Reverse pattern for the RV handler. onConnect runs on the pool unless the
                    // result is 2.
                    int ret = mPXCForRV.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPXCForRV.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPXCForRV::onConnect);
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x33000: {
                    // Forward pattern for the AutoTest handler. Unlike the car case, no addresses
                    // are recorded.
                    if (mPXCForAutoTest.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPXCForAutoTest);
                        thread.start();
                        mPXCForAutoTest.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(thread.getId());
                        L.d(TAG, sb.toString());
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x30000:
                {
                    // Forward pattern for the RV handler, with no address bookkeeping.
                    if (mPXCForRV.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPXCForRV);
                        thread.start();
                        mPXCForRV.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(thread.getId());
                        L.d(TAG, sb.toString());
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01020000: {
                    // Forward pattern for the LHU handler. It records the client's remote address
                    // after replying, as the 0x01030000 case does too.
                    if (mPXCForLHU.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPXCForLHU);
                        thread.start();
                        mPXCForLHU.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        mPXCForLHU.mRemoteAddress = netSocket.getInetAddress();
                        sb.append(",start MU_CONN_TYPE_H2P new thread:")
                                .append(thread.getId());
                        L.d(TAG, sb.toString());
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01030000: {
                    // Same handling as 0x01020000, with only the logged label differing.
                    if (mPXCForLHU.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPXCForLHU);
                        thread.start();
                        mPXCForLHU.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        mPXCForLHU.mRemoteAddress = netSocket.getInetAddress();
                        sb.append(",start MU_CONN_TYPE_V2P new thread:")
                                .append(thread.getId());
                        L.d(TAG, sb.toString());
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01010000: {
                    // Reverse pattern for the LHU handler.
                    int ret = mPXCForLHU.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPXCForLHU.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPXCForLHU::onConnect);
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01040000: {
                    // Reverse pattern for the VM handler. It is reached from either listener,
                    // since both dispatch through this method.
                    int ret = mPxcforVm.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPxcforVm.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPxcforVm::onConnect);
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01050000: {
                    // Forward pattern for the VM handler.
                    if (mPxcforVm.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPxcforVm);
                        thread.start();
                        mPxcforVm.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(thread.getId());
                        L.d(TAG, sb.toString());
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01060000: {
                    // Forward pattern for the MCU handler.
                    if (mPxcForMCU.isSameClientAddress(netSocket)) {
                        ServerCtrlExecuteThread thread =
                                new ServerCtrlExecuteThread(mContext, netSocket, mPxcForMCU);
                        thread.start();
                        mPxcForMCU.addControlExecuteThread(thread);
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(thread.getId());
                        L.d(TAG, sb.toString());
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01070000: {
                    // Reverse pattern for the MCU handler.
                    int ret = mPxcForMCU.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPxcForMCU.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPxcForMCU::onConnect);
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                case 0x01080000: {
                    // a new MCU lite control connection replaces all existing ones
                    long currentTime = System.currentTimeMillis();
                    // This case has no address check, so it always accepts. Both existing MCU lite
                    // directions and the data thread are stopped first, and the elapsed time of
                    // that teardown is logged.
                    mPXCForMCULite.closeC2P();
                    mPXCForMCULite.closeP2C();
                    MediaProjectService.getInstance().quitDataThread();
                    L.d(TAG, "close all cost: " + (System.currentTimeMillis() - currentTime));

                    ServerCtrlExecuteThread thread =
                            new ServerCtrlExecuteThread(mContext, netSocket, mPXCForMCULite);
                    thread.start();
                    mPXCForMCULite.addControlExecuteThread(thread);
                    baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                    baseHead.write();
                    sb.append(",start new thread:").append(thread.getId());
                    L.d(TAG, sb.toString());
                    // Recorded after the reply, so the handler's remote address tracks the newest
                    // MCU lite control client.
                    mPXCForMCULite.mRemoteAddress = netSocket.getInetAddress();

                    break;
                }
                case 0x01090000: {
                    // Reverse pattern for the MCU lite handler. It does not close the existing
                    // connections the way the 0x01080000 case does.
                    int ret = mPXCForMCULite.startNewReverseControlThread(netSocket);
                    if (ret != -1) {
                        baseHead.setCmdType(baseHead.getCmdType() + 0x0001);
                        baseHead.write();
                        sb.append(",start new thread:").append(mPXCForMCULite.getThreadId());
                        L.d(TAG, sb.toString());
                        if (ret != 2) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().execute(mPXCForMCULite::onConnect);
                        }
                    } else {
                        L.e(TAG, sb.append(" fail!").toString());
                        return false;
                    }

                    break;
                }
                // Unknown command types get no reply and are closed by the caller.
                default:
                    L.e(TAG, "invalid request head");
                    return false;
            }

            return true;
        }
    }


    /**
     * The value is stored under "sp_pxc_type" through SpUtil and read back by isMCULiteType. Any
     * int is accepted, with no check against the PXC_TYPE constants.
     */
    public void setPXCType(int pxcType) {
        SpUtil.put(mContext, "sp_pxc_type", pxcType);
        L.d(TAG, "setPXCType: " + pxcType);
    }

    public boolean isMCULiteType() {
        // Falls back to PXC_TYPE_DEFAULT when nothing is stored. Only the stored value 2 returns
        // true; 1 or any other number returns false.
        return SpUtil.getInt(mContext, "sp_pxc_type", PXC_TYPE_DEFAULT) == PXC_TYPE_MCU;
    }

    /**
     * PXC 启动结果
     */
    public static class PxcStartResult {

        /**
         * startListener builds it either as success with a null exception, or as failure carrying
         * the exception it caught.
         */
        public boolean isSuccess = false;
        public Exception exception;

        public PxcStartResult(boolean isSuccess, Exception exception) {
            this.isSuccess = isSuccess;
            this.exception = exception;
        }
    }
}
