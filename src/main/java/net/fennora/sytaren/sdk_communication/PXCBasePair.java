/*
 * Manages one link pair: a single reverse control connection that drains a shared send queue, plus
 * a synchronized set of incoming control threads, with received commands dispatched by CMD through
 * a SparseArray of processors. Callers enqueue outgoing commands with addSendCmdIfConnected, which
 * accepts them only while the reverse connection is live and quits that connection once the
 * backlog reaches MAX_CLOSE_QUEUE_SIZE. startNewReverseControlThread installs the reverse
 * connection, replacing a live one from the same client on a pool thread. Connect and disconnect
 * hooks live in three lists run by onConnect, onDisconnect and mOnDisconnectBeforeSetFlag, and
 * release quits every connection and clears the addresses.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;
import android.util.SparseArray;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CUSTOM_PROTOCOL;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_VR_TIPS_RESULT;
import net.fennora.sytaren.sdk_communication.PXC.ECP_RECEIVE_HEART_BEAT;
import net.fennora.sytaren.utils.L;

/**
 * PXC BasePair
 *
 * 基础类，做PXC链接对管理
 *
 * 对各个pxc client线程进行管理
 *
 */
public abstract class PXCBasePair {
    /**
     * Result codes of startNewReverseControlThread: failure, connection started at once, or
     * replacement scheduled on a pool thread.
     */
    public static final int RET_FAILURE = -1;
    public static final int RET_SUCCESS = 1;
    public static final int RET_WAITING = 2;
    public static final int SOCKET_SO_TIMEOUT = 3000;


    /**
     * Queue length at which addSendCmdIfConnected rejects the command and quits the reverse
     * connection; it is a mutable static, so a change applies to every pair.
     */
    public static int MAX_CLOSE_QUEUE_SIZE = 1000;
    /**
     * Backlog above which an accepted command still triggers onPxcQueueTooBig; it is compared with
     * the length read before the put.
     */
    public static int MAX_QUEUE_SIZE = 100;
    /**
     * Set from the constructor argument; PXCForRV hides it with a static field holding the same
     * string.
     */
    final String TAG;
    /**
     * 命令Queue，用于所有客户端
     */
    protected final LinkedBlockingQueue<SendCmdProcessor> mCmdQueue = new LinkedBlockingQueue<>();
    /**
     * 反向连接的pxc，用于进行控制
     */
    @SuppressWarnings("FieldCanBeLocal")
    protected ReverseServerCtrlExecuteConnection mReverseServerCtrlExecuteConnection;
    /**
     * 连接上来的ctrl线程
     */
    protected final Collection<ServerCtrlExecuteThread> mCtrlThreads = Collections.synchronizedCollection(new ArrayList<>());
    /**
     * 收到的命令按CMD分发给对应的处理器
     */
    private SparseArray<ReceiveCmdProcessor> mReceiveCMDProcessors = new SparseArray<>();
    /**
     * Bound to this pair in the constructor through init(this).
     */
    private PxcCustomProtocolHandler mPxcCustom = new PxcCustomProtocolHandler();
    /**
     * Hook lists; each is iterated while holding its own monitor, as
     * Collections.synchronizedCollection requires, and entries whose removeWhenExecute is true are
     * dropped after one run.
     */
    private final Collection<RemoveableRunnable> mOnDisconnect = Collections.synchronizedCollection(new ArrayList<>());
    private final Collection<RemoveableRunnable> mOnDisconnectBeforeSetFlag = Collections.synchronizedCollection(new ArrayList<>());
    private final Collection<RemoveableRunnable> mOnConnect = Collections.synchronizedCollection(new ArrayList<>());

    protected Context mContext;
    protected InetAddress mRemoteAddress;
    protected InetAddress mLocalAddress;
    public IPxcCallback mPxcCallback;

    /**
     * The heartbeat and custom-protocol processors are registered first, so a subclass processor
     * with the same CMD replaces them, since SparseArray.append falls back to put for an existing
     * key.
     */
    public PXCBasePair(Context context, String tag, IPxcCallback callback) {
        TAG = tag;
        mContext = context;
        mPxcCallback = callback;
        registerReceiveCommand(new ECP_RECEIVE_HEART_BEAT(callback));
        registerReceiveCommand(new ECP_C2P_CUSTOM_PROTOCOL(this, callback));

        mPxcCustom.init(this);
    }

    public void addControlExecuteThread(ServerCtrlExecuteThread thread) {
        // Adding a thread that is already present is ignored, so each thread appears once.
        if (!mCtrlThreads.contains(thread)) {
            synchronized (mCtrlThreads) {
                mCtrlThreads.add(thread);
            }
        }
    }

    public void removeControlExecuteThread(ServerCtrlExecuteThread thread) {
        synchronized (mCtrlThreads) {
            mCtrlThreads.remove(thread);
        }
    }

    /**
     * Called with the id of a control thread that quit; does nothing here, and PXCForMCULite uses
     * it to drop its client info.
     */
    public void onControlThreadQuit(long threadId) {

    }

    /**
     * 是否还在连接中
     */
    public boolean isConnecting() {
        // Only the reverse connection counts; the control threads in mCtrlThreads do not affect
        // this result.
        return mReverseServerCtrlExecuteConnection != null && !mReverseServerCtrlExecuteConnection.isQuit();
    }

    /**
     * 添加一个命令，等待发送出去
     */
    public boolean addSendCmdIfConnected(SendCmdProcessor sendCmd) {
        // On moto or easy-ride builds this one command type is dropped and reported as not queued.
        if (BuildConfigBridge.getImpl().isMotoOrEasyRide() && (sendCmd instanceof ECP_P2C_VR_TIPS_RESULT)){
            L.d(TAG, "两轮车临时不发ECP_P2C_VR_TIPS_RESULT");
            return false;
        }
        try {
            // The size is read before the put. For example, at 100 the command is queued silently,
            // at 101 it is queued and onPxcQueueTooBig fires, and at 1000 it is rejected.
            int size = mCmdQueue.size();
            if (isConnecting() && size < MAX_CLOSE_QUEUE_SIZE) {
                mCmdQueue.put(sendCmd);
                if (size > MAX_QUEUE_SIZE) {
                    L.e(TAG, "Queue size big:" + size);
                    if (mPxcCallback != null) mPxcCallback.onPxcQueueTooBig();
                }
                return true;
            } else {
                // At the close threshold the command is dropped, the reverse connection is quit
                // and the callback is told; below it, the rejection is only because the link is
                // down.
                if (size >= MAX_CLOSE_QUEUE_SIZE) {
                    L.e(TAG, "Queue size too big!:" + size);
                    if (mReverseServerCtrlExecuteConnection != null) {
                        mReverseServerCtrlExecuteConnection.quit();
                    }
                    if (mPxcCallback != null) mPxcCallback.onPxcCloseByQueueTooBig();
                } else {
                    L.d(TAG, "connection disconnected! " + mCtrlThreads.isEmpty() + " or " + (mReverseServerCtrlExecuteConnection == null || mReverseServerCtrlExecuteConnection.isQuit()) + ", cmd:" + sendCmd);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // False on any rejection and on any exception thrown while queuing.
        return false;
    }

    public void registerReceiveCommand(ReceiveCmdProcessor processor) {
        // Keyed by getCMD, so a second processor with the same CMD replaces the first.
        if (processor != null) mReceiveCMDProcessors.append(processor.getCMD(), processor);
    }

    /**
     * 比如说上层业务已经停止了，对应的里面的所有下面的持有的监听都要去了，不然会内存泄露。
     */
    public void removeReceiveCommand(ReceiveCmdProcessor processor) {
        if (processor != null) {
            // Removal is by CMD, so whichever processor currently holds that CMD is removed, even
            // if it is a different instance.
            mReceiveCMDProcessors.remove(processor.getCMD());
        }
    }


    /**
     * 关闭反向连接和所有ctrl线程
     */
    public synchronized void release() {
        // Nulling the reverse connection also makes a pending replacement task from
        // startNewReverseControlThread close its socket instead of starting.
        L.d(TAG, "release");
        if (mReverseServerCtrlExecuteConnection != null) {
            mReverseServerCtrlExecuteConnection.quit();
            mReverseServerCtrlExecuteConnection = null;
        }
        synchronized (mCtrlThreads) {
            for (ServerCtrlExecuteThread thread : mCtrlThreads) {
                thread.quit();
            }
            mCtrlThreads.clear();
        }
        mRemoteAddress = null;
        mLocalAddress = null;
    }


    public SparseArray<ReceiveCmdProcessor> getCmdProcessor() {
        // Returns the live map that registerReceiveCommand and removeReceiveCommand change, not a
        // snapshot.
        return mReceiveCMDProcessors;
    }

    @SuppressWarnings("unused")
    public int getHeartBeatFrequency() {
        // Base value; PXCForMCULite returns 4.
        return 2;
    }

    /**
     * 实际处理 有新pxc client 连入
     */
    protected void onCtrlPipeConnected(boolean needSendReqCmd) {

    }

    /**
     * 有新的pxc client连接上来了，控制命令pipe需要新建
     */
    public synchronized int startNewReverseControlThread(AbstractSocket socket) throws SocketException {
        // Three cases: a live connection from the same client is replaced asynchronously
        // (RET_WAITING), a live connection from another address gives RET_FAILURE, and no live
        // connection gives an immediate start (RET_SUCCESS).
        if (mReverseServerCtrlExecuteConnection != null && !mReverseServerCtrlExecuteConnection.isQuit()) {
            if (mReverseServerCtrlExecuteConnection.isSameClientAddress(socket)) {
                final ReverseServerCtrlExecuteConnection oldConnection = mReverseServerCtrlExecuteConnection;
                // The replacement runs off the caller's thread because it can block for up to
                // about 11 seconds: a join of at most 10000 ms plus a 1000 ms sleep.
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
                    long start = System.currentTimeMillis();
                    oldConnection.quit();

                    try {
                        // The join is bounded, so the task goes on even if the old connection is
                        // still alive after 10 seconds.
                        oldConnection.join(10000);
                        Thread.sleep(1000);

                        // This assignment happens on the pool thread while holding this object's
                        // lock, and only if the connection was not released or replaced meanwhile.
                        ReverseServerCtrlExecuteConnection newConnection;
                        synchronized (PXCBasePair.this) {
                            // If release or another replacement changed the field while this task
                            // waited, the old connection is no longer current and this socket is
                            // not used.
                            if (mReverseServerCtrlExecuteConnection != oldConnection) {
                                // Nothing owns the new socket now, so it is closed here.
                                socket.close();
                                return;
                            }
                            // The new connection gets the same mCmdQueue, so commands queued but
                            // not yet sent carry over to it.
                            newConnection = new ReverseServerCtrlExecuteConnection(mContext, socket, mCmdQueue, this);
                            mReverseServerCtrlExecuteConnection = newConnection;
                            newConnection.start();
                        }
                        // Connect hooks run after the lock is released.
                        onConnect();
                        L.d(TAG, "start new " + newConnection.getName() + " cost:" + (System.currentTimeMillis() - start));
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                });
                return RET_WAITING;
            } else {
                L.e(TAG, "close socket because not same client address");
                return RET_FAILURE;
            }
        } else {
            // A null or already-quit connection is replaced synchronously under this object's
            // lock.
            mReverseServerCtrlExecuteConnection = new ReverseServerCtrlExecuteConnection(mContext, socket, mCmdQueue, this);
            mReverseServerCtrlExecuteConnection.start();

            L.d(TAG, "start new " + mReverseServerCtrlExecuteConnection.getName() + ", id:" + mReverseServerCtrlExecuteConnection.getId());
            return RET_SUCCESS;
        }
    }

    public void addDisconnectCallBack(RemoveableRunnable onDisconnectCallback) {
        if (!mOnDisconnect.contains(onDisconnectCallback)) mOnDisconnect.add(onDisconnectCallback);
    }

    public void addDisconnectBeforeSetFlagCallBack(RemoveableRunnable onDisconnectCallback) {
        if (!mOnDisconnectBeforeSetFlag.contains(onDisconnectCallback)) mOnDisconnectBeforeSetFlag.add(onDisconnectCallback);
    }

    public void removeDisconnectCallBack(RemoveableRunnable onDisconnectCallback) {
        mOnDisconnect.remove(onDisconnectCallback);
    }

    public void addConnectCallBack(RemoveableRunnable onConnectCallback) {
        if (!mOnConnect.contains(onConnectCallback)) mOnConnect.add(onConnectCallback);
    }

    public void removeConnectCallBack(RemoveableRunnable onConnectCallback) {
        mOnConnect.remove(onConnectCallback);
    }

    /**
     * Matches exact classes only, so subclasses of a listed class stay queued. Matches are
     * collected first and then removed one by one, each getting onRemove; for example, passing
     * A.class removes every queued A but no queued B that extends A.
     */
    public void removeNotSendFromQueue(Class<?>... cmds) {
        synchronized (mCmdQueue) {
            List<SendCmdProcessor> set = new ArrayList<>();
            for (SendCmdProcessor processor : mCmdQueue) {
                for (Class<?> clazz : cmds) {
                    if (processor.getClass() == clazz) {
                        set.add(processor);
                    }
                }
            }
            for (SendCmdProcessor processor : set) {
                mCmdQueue.remove(processor);
                processor.onRemove();
            }
        }
    }

    public String dump() {
        StringBuilder builder = new StringBuilder();
        // The count is read before the lock is taken, so it can differ from the number of threads
        // dumped below.
        builder.append("Cnt:").append(mCtrlThreads.size()).append("\n");

        synchronized (mCtrlThreads) {
            for (ServerCtrlExecuteThread thread : mCtrlThreads) {
                thread.dump(builder);
            }
        }

        // Without a reverse connection a placeholder line is written instead.
        if (mReverseServerCtrlExecuteConnection == null) {
            builder.append("RSCtrl :").append("null").append("\n");
        } else {
            mReverseServerCtrlExecuteConnection.dump(builder);
        }

        return builder.toString();
    }

    public boolean isSameClientAddress(AbstractSocket socket) {
        synchronized (mCtrlThreads) {
            // Only the first control thread is compared; with no control threads any client is
            // accepted.
            if (mCtrlThreads.isEmpty()) return true;
            return mCtrlThreads.iterator().next().isSameClientAddress(socket);
        }
    }

    public static boolean isSameClientAddress(AbstractSocket ctrlSocket, AbstractSocket socket) {
        // A missing or closed control socket accepts any client; otherwise the two addresses must
        // match.
        return ctrlSocket == null || ctrlSocket.isClosed() || (ctrlSocket.isSameClientAddress(socket));
    }

    /**
     * Runs the hooks added by addDisconnectBeforeSetFlagCallBack. Unlike onConnect, an exception
     * from a hook ends the loop and skips the removal step.
     */
    protected void mOnDisconnectBeforeSetFlag() {
        L.d(TAG, "onDisconnectBeforeSetFlag ,cnt:" + mOnDisconnectBeforeSetFlag.size());
        synchronized (mOnDisconnectBeforeSetFlag) {
            ArrayList<RemoveableRunnable> removeSet = new ArrayList<>();
            for (RemoveableRunnable onDisconnect : mOnDisconnectBeforeSetFlag) {
                onDisconnect.run();
                if (onDisconnect.removeWhenExecute()) {
                    removeSet.add(onDisconnect);
                }
            }
            for (RemoveableRunnable r : removeSet) {
                mOnDisconnectBeforeSetFlag.remove(r);
            }
        }
    }

    /**
     * Same pattern as above for the plain disconnect hooks, again with no per-hook exception
     * handling.
     */
    protected void onDisconnect() {
        L.d(TAG, "onDisconnect ,cnt:" + mOnDisconnect.size());
        synchronized (mOnDisconnect) {
            ArrayList<RemoveableRunnable> removeSet = new ArrayList<>();
            for (RemoveableRunnable onDisconnect : mOnDisconnect) {
                onDisconnect.run();
                if (onDisconnect.removeWhenExecute()) {
                    removeSet.add(onDisconnect);
                }
            }
            for (RemoveableRunnable r : removeSet) {
                mOnDisconnect.remove(r);
            }
        }
    }

    protected void onConnect() {
        L.d(TAG, "onConnect ,cnt:" + mOnConnect.size());
        synchronized (mOnConnect) {
            ArrayList<RemoveableRunnable> removeSet = new ArrayList<>();
            for (RemoveableRunnable onConnect : mOnConnect) {
                try {
                    // Each hook is guarded so that one that throws does not stop later hooks or
                    // its own removal.
                    onConnect.run();
                } catch (Throwable th) {
                    L.e(TAG, th);
                }
                if (onConnect.removeWhenExecute()) {
                    removeSet.add(onConnect);
                }
            }
            for (RemoveableRunnable r : removeSet) {
                mOnConnect.remove(r);
            }
        }
    }

    public long getThreadId() {
        if (mReverseServerCtrlExecuteConnection != null) {
            return mReverseServerCtrlExecuteConnection.getId();
        }
        // -1 when there is no reverse connection.
        return -1;
    }

    public String getRemoteHostAddress() {
        if (mRemoteAddress != null  && mRemoteAddress.getHostAddress() != null) {
            return mRemoteAddress.getHostAddress();
        } else {
            // Empty string when no remote address is known.
            return "";
        }
    }

    public InetAddress getRemoteAddress() {
        return mRemoteAddress;
    }

    public InetAddress getLocalAddress() {
        return mLocalAddress;
    }

    public PxcCustomProtocolHandler getCustomProtocolHandler() {
        return mPxcCustom;
    }

    /**
     * No-op here; PXCForMCULite overrides both close methods.
     */
    public void closeP2C() {

    }

    public void closeC2P() {

    }
}
