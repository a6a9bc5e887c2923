/*
 * Serves one client socket's stream of screen frames for a display. The thread reads request
 * headers and answers each with one length-prefixed frame, or pushes frames unasked when the
 * capture config has a non-zero wanted fps. Each reply takes its frame from one of three sources:
 * an already encoded image stream, a software encoder buffer, or a MediaCodec encoder whose output
 * is dequeued and whose input gets the newest image after every reply. In movie mode a second
 * thread receives requests and sets a frame credit that the sending loop waits on through a shared
 * monitor. When a session token is set, the first four bytes of each payload are XOR-masked, and
 * all writes share one buffered stream that is flushed once per reply.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.media.MediaCodec;
import android.os.SystemClock;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.AbstractSocket;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.FrameRecordUtil;
import net.fennora.sytaren.utils.HardCodecUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;

import org.json.JSONObject;

/**
 * run reads mFirstCmd, which only receiveFirstCmd sets, so that call has to happen before start
 * for the first request to be answered and for getDisplayId to return the request's display.
 */
class MediaProjectServerDataExecuteThread extends Thread {

    public static final String TAG = "ServerDataExecute";

    private final AbstractSocket clientSocket;
    protected final OutputStream mOutputStream;
    protected final InputStream mInputStream;

    private final WritableByteChannel mWritableByteChannel;
    private DebugManager mDebugManager;
    /**
     * Per-display session counter shared by all instances. run adds one when a thread ends, which
     * makes getFileName start a new dump file for the next session on that display.
     */
    private static final Hashtable<Integer, AtomicInteger> mIndex = new Hashtable<>();
    /**
     * The mIndex value recorded when mCurrentFile was chosen; a different current value means the
     * file belongs to an earlier session.
     */
    private static final Hashtable<Integer, Integer> mCurrentIndex = new Hashtable<>();
    /**
     * Dump file in use per display, reused by getFileName while the session counter is unchanged.
     */
    private static final Hashtable<Integer, File> mCurrentFile = new Hashtable<>();
    /**
     * Timestamp part of .h264 dump file names, down to milliseconds.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HHmmssSSS", Locale.ENGLISH);
    /**
     * First request header read by receiveFirstCmd; it stays null when that call returned true
     * without reading a header.
     */
    private Protocol.ReqBase mFirstCmd;
    /**
     * Output buffer for the software encoder, allocated once from the cacher and reused for every
     * frame; quit clears it.
     */
    private byte[] mFFMPEGEncodeData;

    /**
     * Becomes 1 after the first reply, so the connected status is reported only once per session;
     * quit reads it to decide whether a disconnected status must be reported.
     */
    private int succeedProcessedCnt = 0;
    private int timeOutCnt = 0;
    /**
     * Stop flag read by both loops, the movie-mode receiver and the reply methods; quit sets it
     * and nothing here clears it.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    protected final MediaProjectService sInstance = MediaProjectService.getInstance();

    /**
     * Scratch array reused for every 4-byte length prefix so writing a length allocates nothing.
     */
    private final byte[] intBytes = new byte[4];
    /**
     * Sequence number for log records, restarted at 0 in run.
     */
    private int frameIndex = 0;
    /**
     * Frames still allowed in movie mode. It is set from the ackFrames of each request that
     * carries a body, decremented after each sent reply, and waited on through mMutex.
     */
    protected final AtomicInteger mAuto_send_frame_cnt = new AtomicInteger(0);
    /**
     * Monitor for the movie-mode handoff: the receiver and quit call notifyAll on it, and the
     * sending loop waits on it while no credit is left.
     */
    protected final Object mMutex = new Object();
    /**
     * Display id that cacher was fetched for; a different id forces a new lookup.
     */
    private int cacheDisplayId = -1;
    private MediaProjectServiceDoubleImageCacher cacher;
    /**
     * How many images are queued into the hardware encoder before its output is first read, taken
     * from the display's control thread; it stays 0 when there is none.
     */
    private int mInputCacheCountMax;
    /**
     * Images queued but not yet matched by a sent frame: incremented when feedNextImage succeeds
     * and decremented for each frame written.
     */
    private int inputCacheCount = 0;
    /**
     * Codec config bytes that were dequeued without a following frame; they are written as their
     * own packet in front of the next frame and then cleared.
     */
    private byte[] firstBufferNeedSend;


    /**
     * The read timeout is set only when the car link has no client info and is not the lite type;
     * otherwise the socket keeps its current timeout. USB-IP addresses get 5 s and others 9 s; a
     * read that runs past it comes back as the status the loops log as a socket timeout.
     */
    MediaProjectServerDataExecuteThread(AbstractSocket clientSocket) throws IOException {
        super("RV-Data");
        this.setPriority(Thread.MAX_PRIORITY);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        this.clientSocket = clientSocket;
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo() == null && !PXCService.getInstance(MainApplication.getInstance()).isMCULiteType()) {
            if (AbstractSocket.isUSBIP(clientSocket.getHostAddress())) {
                clientSocket.setSoTimeout(5 * 1000);
            } else {
                clientSocket.setSoTimeout(9 * 1000);
            }
        }
        // Buffered, so the length prefix, masked header and body of one reply are grouped, and
        // each reply ends with a flush.
        mOutputStream = new BufferedOutputStream(clientSocket.getOutputStream());
        mInputStream = clientSocket.getInputStream();
        // The channel writes into the same buffered stream, so channel writes and direct stream
        // writes stay in call order.
        mWritableByteChannel = Channels.newChannel(mOutputStream);

        setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        mDebugManager = DebugManager.get();
    }

    /**
     * Returns 0 whenever display 0 is configured to push frames (non-zero wanted fps). Otherwise
     * it returns the display of the first request, or -1 when no request was read. The service
     * config is consulted on every call, so run, quit and the file helpers can each see a
     * different value if the config changes.
     */
    public Integer getDisplayId() {

        Protocol.ReqConfigCapture capture = sInstance.getReqConfigCapture(0);

        if (capture != null && capture.getWantFps() != 0) {
            return 0;
        }

        Protocol.ReqBase firstCmd = mFirstCmd;
        if (firstCmd == null) {
            return -1;
        }
        return firstCmd.getDisplayId();
    }

    public int getTimeOutCnt() {
        return timeOutCnt;
    }

    /**
     * Sends one frame according to the capture config. wantEncoder 1 uses the ready image stream;
     * otherwise the service chooses the software or the MediaCodec path. rvLogInfo.type records
     * which path ran (1, 2 or 3). I/O errors propagate and end the calling loop.
     */
    private void handleNextCmd(RVLogInfo rvLogInfo, Protocol.ReqConfigCapture localCacheConfigCapture) throws Exception {
        if (localCacheConfigCapture.getWantEncoder() == 1) {
            rvLogInfo.type = 1;
            replyJEPData(rvLogInfo, localCacheConfigCapture.getDisplayId());
        } else {
            if (sInstance.isUseSoftEncode()) {
                rvLogInfo.type = 2;
                replyFFMPEGStreamData(rvLogInfo, localCacheConfigCapture.getDisplayId());
            } else {
                rvLogInfo.type = 3;
                replyMediaCodecStreamData(rvLogInfo);
            }
        }

        // localCost covers the whole reply, measured from the timeStamp the caller set.
        rvLogInfo.localCost = System.currentTimeMillis() - rvLogInfo.timeStamp;
        rvLogInfo.fps = MediaBitmapCache.getFrameFps();
        if (rvLogInfo.printLog) {
            L.v(TAG, rvLogInfo.toString());
        }

        if (DebugManager.get().showEncodeFps()) {
            FrameRecordUtil.writeCost(rvLogInfo.toCSVString());
        }

        // After the first handled reply, the connect is reported once unless quit already ran; the
        // status listener is called on the main thread.
        if (succeedProcessedCnt == 0 && !mQuit.get()) {
            succeedProcessedCnt = 1;
            statusProjectionConnect();
            CBThreadPoolExecutor.runOnMainThread(() -> sInstance.onProjectionStatusChanged(true));
        }
    }

    /**
     * Reports the car machine version as an analytics action on a separate thread, so the file
     * read does not delay the data thread. The version is version_name from the JSON update file
     * in the app's private my-bins directory, or OLD when the file is absent. Read or parse errors
     * are only logged, and then nothing is reported.
     */
    private void statusProjectionConnect() {
        CBThreadPoolExecutor.runOnNewSubThread(() -> {
            File myBin = MainApplication.getInstance().getDir("my-bins", Context.MODE_PRIVATE);
            String binPath = myBin.getAbsolutePath();
            final String UPDATE_FILE = binPath + "/net_fennora_update_5.0.json";
            File file = new File(UPDATE_FILE);
            if (file.exists()) {
                String version = "";
                try (FileInputStream stream = new FileInputStream(file);) {
                    // available() sizes the buffer and a single read fills it; the count bytes
                    // read are decoded with the platform charset.
                    byte[] buffer = new byte[stream.available()];
                    int count = stream.read(buffer);
                    String r = new String(buffer, 0, count);
                    JSONObject jsonObject = new JSONObject(r);
                    version = jsonObject.optString("version_name");
                    MobclickAgent.onAction(NewMotion.GLOBAL_CAR_MACHINE_CONNECT_VERSION,version);
                } catch (Throwable e) {
                    L.e(TAG, e);
                }

            } else {
                MobclickAgent.onAction(NewMotion.GLOBAL_CAR_MACHINE_CONNECT_VERSION,"OLD");
            }

        });

    }

    /**
     * Session lifecycle: resolve the display and its capture config, answer the first request if
     * receiveFirstCmd read one, then hand over to the movie or normal loop. However it ends,
     * finally runs quit and bumps the display's session counter, so the next session dumps into a
     * new file.
     */
    @Override
    public void run() {
        try {
            Integer displayId = getDisplayId();
            final Protocol.ReqConfigCapture localCacheConfigCapture = sInstance.getReqConfigCapture(displayId);
            // Without a capture config for the display there is nothing to encode, so the thread
            // ends at once; finally still runs quit.
            if (localCacheConfigCapture == null) {
                L.e(TAG, displayId + " reqconfigcapture is null!");
                return;
            }
            MediaProjectServerCtrlExecuteThread ctrlExecuteThread = sInstance.getCtrlExecuteThread(displayId);
            // Without a control thread mInputCacheCountMax stays 0, so one image is queued into
            // the hardware encoder before output is first read.
            if (null != ctrlExecuteThread) {
                mInputCacheCountMax = ctrlExecuteThread.getInputCacheMaxCount();
            }
            L.d(TAG, "run() ---->>>> displayId:" + displayId + ", timeout:" + clientSocket.getSoTimeout()
                    + ", mInputCacheCountMax" + mInputCacheCountMax
                    + ", localCacheConfigCapture:" + localCacheConfigCapture);
            succeedProcessedCnt = 0;
            timeOutCnt = 0;
            frameIndex = 0;
            RVLogInfo rvLogInfo = new RVLogInfo();
            // Answers the request read by receiveFirstCmd before the loop starts. Its ackFrames
            // seeds the movie-mode credit, and the cacher is told about the first frame.
            if (mFirstCmd != null) {
                short type = mFirstCmd.getCmdType();
                rvLogInfo.displayId = displayId;
                rvLogInfo.titleMsg = "First";
                rvLogInfo.frameIndex = frameIndex++;
                rvLogInfo.cmd = mFirstCmd.toByteArray();

                switch (type) {
                    // receiveFirstCmd stores only type 114, so the default branch is only a guard.
                    case 114:
                        byte[] extData = mFirstCmd.getExtData();
                        if (extData != null && extData.length > 0) {
                            rvLogInfo.extData = extData;
                            mAuto_send_frame_cnt.set(mFirstCmd.getAckFrames());
                            L.d(TAG, "firstCmd mAuto_send_frame_cnt is: " + mAuto_send_frame_cnt);
                        }
                        final MediaProjectServiceDoubleImageCacher images = sInstance.getEncodingData(displayId);
                        if (images != null) {
                            images.onFirstFrame();
                        }

                        handleNextCmd(rvLogInfo, localCacheConfigCapture);
                        break;
                    default:
                        L.e(TAG, "not support:" + Integer.toHexString(type));
                        return;
                }

            }
            // Creates the display's session counter on first use; getFileName reads it when debug
            // dumps are on.
            if (null == mIndex.get(displayId)) {
                mIndex.put(displayId, new AtomicInteger(0));
            }
            if (sInstance.isMovieMode()) {
                runAsMovieMode(rvLogInfo, localCacheConfigCapture);
            } else {
                runAsNormalMode(rvLogInfo, localCacheConfigCapture);
            }
        } catch (Exception e) {
            L.panic(TAG, e, "");
        } finally {
            // quit closes the socket and releases shared state before the counter is bumped.
            quit();
            FrameRecordUtil.stop();
            // Uses the display id as it is now, which can differ from the one resolved at the
            // start if the config changed during the session.
            AtomicInteger index = mIndex.get(getDisplayId());
            if (null != index) {
                index.incrementAndGet();
            }
        }
    }

    /**
     * Splits receiving from sending. A helper thread reads requests and sets the frame credit,
     * while this thread sends one frame per credit and sleeps on mMutex when none is left. Either
     * side ending stops the other: the receiver sets recvEnded and notifies in its finally, and
     * quit sets mQuit and notifies. join makes this method return only after the receiver has
     * finished.
     */
    private void runAsMovieMode(final RVLogInfo rvLogInfo, final Protocol.ReqConfigCapture localCacheConfigCapture) throws Exception {
        L.d(TAG, "runAsMovieMode()");
        final Integer displayId = getDisplayId();
        final AtomicBoolean recvEnded = new AtomicBoolean(false);
        Thread recvThread = new Thread(() -> {

            try {
                byte[] extData = null;
                Protocol.ReqBase recvCmd = new Protocol.ReqBase();
                int size = Protocol.ReqBase.size();
                byte[] cmdRecvBytes = recvCmd.toByteArray();
                while (!mQuit.get()) {

                    // The receiver stops once the display's capture config is removed.
                    if (sInstance.getReqConfigCapture(getDisplayId()) == null) {
                        break;
                    }
                    long startTime = System.currentTimeMillis();
                    int status = clientSocket.receiveData(cmdRecvBytes, 0, size);
                    switch (status) {
                        case 0: {
                            int maxReqLength = recvCmd.getCmdLength();
                            // Only a request with a body updates the credit, from its ackFrames; a
                            // header without a body leaves it unchanged. The body buffer grows
                            // only when a longer body arrives and is otherwise reused.
                            if (maxReqLength > 0) {
                                if (null == extData || extData.length < maxReqLength) {
                                    extData = new byte[maxReqLength];
                                }
                                clientSocket.receiveData(extData, 0, maxReqLength);
                                recvCmd.setExtData(extData);

                                // Replaces the remaining credit instead of adding to it, then
                                // wakes the sender.
                                mAuto_send_frame_cnt.set(recvCmd.getAckFrames());
                                L.v(TAG, "receive ackFrames is: " + mAuto_send_frame_cnt.get());
                                synchronized (mMutex) {
                                    mMutex.notifyAll();
                                }
                            }
                            timeOutCnt = 0;
                            // Any other command type ends the session: the client gets reply code
                            // 32514 with no body, and the listener is told the command is
                            // unsupported.
                            if (recvCmd.getCmdType() != 114) {
                                L.e(TAG, "not support cmd [" + ByteUtils.join(",", cmdRecvBytes) + "]");
                                clientSocket.sendData("ServerDataExecute", (short) 32514, null);

                                IMediaProjectionListener listener = sInstance.mOutListener;
                                if (null != listener) {
                                    listener.onProjectionDataStopTransfer(ProjectionStopReason.UN_SUPPORT_COMMAND);
                                }
                                return;
                            }
                            break;
                        }
                        // On a read timeout the receiver keeps waiting while the car link is still
                        // connecting; otherwise it ends the session and reports a data timeout.
                        case -2: {
                            boolean isConnecting = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
                            L.d(TAG, "ServerDataExecuteThread status:SyncSocket.SOCKET_TIMEOUT " + timeOutCnt + ", cost:" + (System.currentTimeMillis() - startTime) + ", pxc connecting:" + isConnecting);
                            if (!isConnecting) {
                                L.panic(TAG, null, "quit by timeout!");
                                IMediaProjectionListener listener = sInstance.mOutListener;
                                if (null != listener) {
                                    listener.onProjectionDataStopTransfer(ProjectionStopReason.TIMEOUT_DATA);
                                }
                                return;
                            }

                            break;
                        }
                        default:
                            L.panic(TAG, null, "ServerDataExecuteThread status:" + status);
                            return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set and notify under the monitor, so the sender cannot miss the wake-up between
                // its recvEnded check and wait().
                synchronized (mMutex) {
                    recvEnded.set(true);
                    mMutex.notifyAll();
                }
            }
        });
        recvThread.setName("Movie-Mode-Receive");
        recvThread.start();

        // The loop ends on quit, when the receiver ends, or when the display config goes away.
        while (!mQuit.get() && !recvEnded.get()) {

            if (sInstance.getReqConfigCapture(getDisplayId()) == null) {
                break;
            }
            rvLogInfo.reset();
            rvLogInfo.titleMsg = "Movie-Mode-Data";
            rvLogInfo.displayId = displayId;
            rvLogInfo.frameIndex = frameIndex++;
            rvLogInfo.timeStamp = System.currentTimeMillis();

            // The condition is rechecked while holding mMutex, where the receiver and quit notify,
            // so a credit or stop set just before cannot be lost. Because this is an if and not a
            // loop, every wake-up goes straight to the credit check below.
            synchronized (mMutex) {
                if (mAuto_send_frame_cnt.get() <= 0 && !mQuit.get() && !recvEnded.get()) {
                    L.d(TAG, "mMutex wait() begin");
                    mMutex.wait();
                    L.d(TAG, "mMutex wait() end");
                }
            }

            // A wake-up for stop sends nothing; only a positive credit produces a frame, and then
            // one credit is used. For example, ackFrames 3 gives three replies, after which the
            // loop waits again unless a new request arrives.
            if (!mQuit.get() && mAuto_send_frame_cnt.get() > 0) {
                handleNextCmd(rvLogInfo, localCacheConfigCapture);
                mAuto_send_frame_cnt.decrementAndGet();
            }
        }
        // Waits for the receiver, which leaves its loop on mQuit, a removed config, an unsupported
        // command, a timeout that is not tolerated, or any other status.
        recvThread.join();
    }

    /**
     * Runs one of two modes in a single loop. With a non-zero wanted fps the thread pushes frames
     * back to back without reading the socket, computing the presentation time after each.
     * Otherwise it blocks on each request header and answers it with exactly one frame.
     */
    private void runAsNormalMode(RVLogInfo rvLogInfo, Protocol.ReqConfigCapture localCacheConfigCapture) throws Exception {
        L.d(TAG, "runAsNormalMode()");
        Integer displayId = getDisplayId();
        byte[] extData = null;
        Protocol.ReqBase recvCmd = new Protocol.ReqBase();
        int size = Protocol.ReqBase.size();
        byte[] cmdRecvBytes = recvCmd.toByteArray();
        while (!mQuit.get()) {
            if (sInstance.getReqConfigCapture(displayId) == null) {
                break;
            }
            rvLogInfo.reset();

            // In push mode no request is read, so read timeouts never end this loop; only quit or
            // a removed config does.
            if (localCacheConfigCapture.getWantFps() != 0) {
                handleNextCmd(rvLogInfo, localCacheConfigCapture);
                // Called after the reply, so rvLogInfo already holds this frame's timings.
                HardCodec.getInstance(localCacheConfigCapture.getDisplayId()).computePresentationTime(rvLogInfo);
                continue;
            }
            long startTime = System.currentTimeMillis();
            int status = clientSocket.receiveData(cmdRecvBytes, 0, size);
            rvLogInfo.displayId = displayId;
            rvLogInfo.frameIndex = frameIndex++;
            rvLogInfo.timeStamp = startTime;
            rvLogInfo.cmd = cmdRecvBytes;
            // receiveCost is the time spent blocked waiting for the header.
            rvLogInfo.receiveCost = System.currentTimeMillis() - startTime;
            switch (status) {
                case 0: {
                    int maxReqLength = recvCmd.getCmdLength();
                    // The body is read and dropped so the next header starts at the right place in
                    // the stream; the buffer grows only for longer bodies.
                    if (maxReqLength > 0) {
                        if (null == extData || extData.length < maxReqLength) {
                            extData = new byte[maxReqLength];
                        }
                        clientSocket.receiveData(extData, 0, maxReqLength);
                    }
                    timeOutCnt = 0;
                    // Unsupported command: reply code 32514, tell the listener, and end the
                    // session. Both returns leave the same way.
                    if (recvCmd.getCmdType() != 114) {
                        L.e(TAG, "not support cmd [" + ByteUtils.join(",", cmdRecvBytes) + "]");
                        clientSocket.sendData("ServerDataExecute", (short) 32514, null);
                        IMediaProjectionListener listener = sInstance.mOutListener;
                        if (null != listener) {
                            listener.onProjectionDataStopTransfer(ProjectionStopReason.UN_SUPPORT_COMMAND);
                            return;
                        }
                        return;
                    }
                    handleNextCmd(rvLogInfo, localCacheConfigCapture);
                    break;
                }
                // A read timeout is tolerated while the car link is connecting; otherwise it ends
                // the session with a data-timeout report.
                case -2: {
                    boolean isConnecting = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
                    L.d(TAG, "ServerDataExecuteThread status:SyncSocket.SOCKET_TIMEOUT " + timeOutCnt + ", cost:" + (System.currentTimeMillis() - startTime) + ", pxc connecting:" + isConnecting);
                    if (!isConnecting) {
                        L.panic(TAG, null, "quit by timeout!");
                        IMediaProjectionListener listener = sInstance.mOutListener;
                        if (null != listener) {
                            listener.onProjectionDataStopTransfer(ProjectionStopReason.TIMEOUT_DATA);
                            return;
                        }
                        return;
                    }
                    break;
                }
                // Any other receive status ends the session, after which run's finally calls quit.
                default:
                    L.panic(TAG, null, "ServerDataExecuteThread status:" + status);
                    return;
            }
        }
    }

    /**
     * Sends the cacher's ready image as a 4-byte length followed by the bytes, with the first four
     * bytes masked by writeTLS. It polls up to 100 times, 100 ms apart (about 10 s at most), for a
     * non-empty stream. If the stream is still empty it sends a zero length and returns false. If
     * quit is seen while polling, it returns false without writing.
     */
    private boolean replyJEPData(final RVLogInfo rvLogInfo, final int displayId) throws IOException {
        ByteArrayOutputStreamExt memoryStream;
        long start = System.currentTimeMillis();
        // The cacher is looked up again only when the display changes.
        if (null == cacher || cacheDisplayId != displayId) {
            cacher = sInstance.getEncodingData(displayId);
            cacheDisplayId = displayId;
        }
        memoryStream = cacher.getMemoryStream();
        int tryCnt = 100;
        while (memoryStream == null || memoryStream.size() == 0) {
            if (tryCnt-- <= 0) {
                break;
            }
            if (mQuit.get()) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Retries go to the service rather than the cached field, so a replaced cacher is
            // picked up here while the field keeps the old one.
            memoryStream = sInstance.getEncodingData(displayId).getMemoryStream();
            L.d(TAG, "wait img data;");
        }

        rvLogInfo.encodeCost = System.currentTimeMillis() - start;
        if (null != memoryStream && memoryStream.size() > 0) {
            // Locked for the whole write, so the prefix, the bytes and writeSize all see the same
            // stream size.
            memoryStream.lock();
            try {
                long writeStart = System.currentTimeMillis();
                // For example, a 5120-byte image goes out as a 4-byte prefix holding 5120, then
                // the 5120 bytes, 5124 bytes in all.
                mOutputStream.write(ByteUtils.getIntBytes(intBytes, memoryStream.size()));
                byte[] byteArray = memoryStream.getRawByteArray();
                int len = memoryStream.size();
                // The dump is written before writeTLS, which masks the first four bytes of the raw
                // array in place, so the file keeps the unmasked image.
                if (mDebugManager.isEnableSaveH264ToFile()) {
                    ByteBuffer buffer = ByteBuffer.wrap(byteArray, 0, len);
                    write2File(buffer, getJpegFileName(getDisplayId()));
                }
                writeTLS(byteArray, len);
                mOutputStream.flush();
                rvLogInfo.writeSize = memoryStream.size();
                rvLogInfo.writeCost = System.currentTimeMillis() - writeStart;
            } finally {
                memoryStream.unlock();
            }
            return true;
        } else {
            // A zero length tells the client there is no frame this time.
            mOutputStream.write(Protocol.INT_ZERO);
            mOutputStream.flush();
            L.e(TAG, "write 0");
            return false;
        }
    }

    /**
     * Returns the encoder output buffer with position and limit narrowed to the bytes bufferInfo
     * describes; for example, offset 0 and size 1200 give position 0 and limit 1200, ready for a
     * channel write. Returns null when the codec gives no buffer, or when the buffer is empty, in
     * which case a zero length has already been written and flushed. The caller still releases the
     * index.
     */
    private ByteBuffer getOutputBuffer(HardCodec encoder, MediaCodec.BufferInfo bufferInfo, int outputBufferIndex) throws IOException {
        ByteBuffer encodedData = encoder.getOutputBuffer(outputBufferIndex);
        if (encodedData == null) {
            L.e(TAG, new RuntimeException("encoderOutputBuffer " + outputBufferIndex + " was null"));
            return null;
        }

        if (bufferInfo.size == 0) {
            mOutputStream.write(Protocol.INT_ZERO);
            mOutputStream.flush();
            return null;
        }

        ((Buffer) encodedData).position(bufferInfo.offset);
        ((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);
        return encodedData;
    }

    /**
     * Writes at most one encoded packet per call. Through needFeedNext it then queues the newest
     * image into the encoder, so each request both drains one output and refills one input. The
     * method is synchronized on the thread and runs under the codec lock, so no other caller
     * dequeues from this encoder meanwhile. Paths that send no frame write a zero length, except
     * when quitting.
     */
    private synchronized boolean replyMediaCodecStreamData(RVLogInfo rvLogInfo) throws Exception {
        HardCodec encoder = HardCodec.getInstance(getDisplayId());
        boolean needResetEncoder = false;
        if (encoder == null) {
            L.e(TAG, "encoder  is null,id: " + getDisplayId());
            mOutputStream.write(Protocol.INT_ZERO);
            mOutputStream.flush();
            return false;
        }
        // Checked before locking so a released codec is not waited on.
        if (encoder.isRelease()) {
            L.e(TAG, "encoder  is released,id: " + getDisplayId());
            mOutputStream.write(Protocol.INT_ZERO);
            mOutputStream.flush();
            return false;
        }
        if (mQuit.get()) {
            return false;
        }

        // Set once the reply got far enough that the next image should be queued, also if a later step fails.
        boolean needFeedNext = false;
        boolean formatChanged = false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        long dequeueStart = 0;
        encoder.lockCodec(TAG);
        try {
            // Rechecked now that the lock is held, because the codec can be released while this
            // thread waits for it.
            if (encoder.isRelease()) {
                L.e(TAG, "encoder  is released!!");
                mOutputStream.write(Protocol.INT_ZERO);
                mOutputStream.flush();
                return false;
            }

            if (mQuit.get()) {
                return false;
            }

            // Priming: while no more than mInputCacheCountMax images are queued, reply with a zero
            // length and only feed another image. With a max of 2, calls 1 to 3 each send zero and
            // queue an image (count 1, 2, 3), and call 4 dequeues output. After that, each sent
            // frame lowers the count and the feed in finally raises it again.
            if (inputCacheCount <= mInputCacheCountMax) {
                L.e(TAG, "return inputCacheCount " + inputCacheCount);
                mOutputStream.write(Protocol.INT_ZERO);
                mOutputStream.flush();
                needFeedNext = true;
                return false;
            }

            dequeueStart = System.currentTimeMillis();
            // Waits up to 200 ms; MediaCodec timeouts are given in microseconds.
            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 200000);
            rvLogInfo.dequeueIndex = outputBufferIndex;
            rvLogInfo.dequeueCost = System.currentTimeMillis() - dequeueStart;

            // With no output yet, ask the display's root view to redraw so a fresh image is
            // produced, then send zero and still feed an input.
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                IMediaProjectionListener listener = sInstance.mOutListener;
                if (null != listener && listener.isDisplayAttached(getDisplayId())) {
                    View root = sInstance.mOutListener.getDisplayRootView(getDisplayId());
                    if (null != root) {
                        L.d(TAG, "postInvalidate ");
                        root.postInvalidate();
                    }
                }
                needFeedNext = true;
                mOutputStream.write(Protocol.INT_ZERO);
                mOutputStream.flush();
                return false;
            }

            // On a format change, the config buffer and then the first frame are each fetched with
            // up to 400 ms, and both are sent in one packet, so the client never gets a frame
            // before its config.
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                rvLogInfo.mediaFormat = encoder.getOutputFormat();
                // The buffer after a format change carries the codec config data (sps/pps).
                int csdIndex = encoder.dequeueOutputBuffer(bufferInfo, 400000);
                if (csdIndex >= 0) {
                    try {
                        ByteBuffer csdBuffer = getOutputBuffer(encoder, bufferInfo, csdIndex);
                        if (csdBuffer != null) {
                            int csdSize = bufferInfo.size;
                            byte[] csdData = new byte[csdSize];
                            // The hex string for the log is taken from a duplicate, which leaves
                            // csdBuffer's position in place for the copy below.
                            rvLogInfo.spspps = bytesToHexString(csdBuffer.duplicate(), csdSize);
                            csdBuffer.get(csdData, 0, bufferInfo.size);
                            // When an output level is set from outside, a reset is never
                            // requested; otherwise HardCodecUtil decides from the config bytes.
                            if (HardCodecUtil.getOutLevel() > 0) {
                                L.d(TAG, "not to reset when out set level");
                            } else {
                                needResetEncoder = HardCodecUtil.isNeedResetCodec(csdData);
                            }
                            int frameBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 400000);
                            // If no frame follows the config, or a reset is needed, send zero. The
                            // config is kept for the next frame only when no reset is needed.
                            // Returning true here still feeds the next image in finally.
                            if (frameBufferIndex < 0 || needResetEncoder) {
                                if (!needResetEncoder) {
                                    L.e(TAG, "only csd??");
                                    // Sent in front of the next frame.
                                    firstBufferNeedSend = csdData;
                                }
                                mOutputStream.write(Protocol.INT_ZERO);
                                mOutputStream.flush();
                                needFeedNext = true;
                                return true;
                            }
                            try {
                                ByteBuffer frameBuffer = getOutputBuffer(encoder, bufferInfo, frameBufferIndex);
                                if (frameBuffer != null) {
                                    // Config data and the first frame go out as one packet.
                                    int totalSize = csdSize + bufferInfo.size;
                                    if (sInstance.isMovieMode()) {
                                        // In movie mode the 8-byte timestamp follows the payload.
                                        mOutputStream.write(ByteUtils.getIntBytes(intBytes, totalSize + 8));
                                        if (mDebugManager.isEnableSaveH264ToFile()) {
                                            write2File(ByteBuffer.wrap(csdData));
                                            // Dumped from a duplicate so frameBuffer's position is
                                            // untouched for the channel write.
                                            write2File(frameBuffer.duplicate());
                                        }
                                        writeTLS(csdData, csdSize);
                                        // Only the config bytes pass through writeTLS here, so
                                        // only they carry the mask when one is active; the frame
                                        // follows as-is in the same packet.
                                        mWritableByteChannel.write(frameBuffer);
                                        mOutputStream.write(getFrameTimestampBytes());
                                    } else if (mDebugManager.isEnableTestDelay()) {
                                        // In the delay test, the frame clock time is written as 8
                                        // bytes before the payload, or the wall clock when the
                                        // frame clock is not yet set.
                                        mOutputStream.write(ByteUtils.getIntBytes(intBytes, totalSize + 8));
                                        long currentTimeMillis = sInstance.frameClockTimeMillis.get();
                                        mOutputStream.write(ByteUtils.getDoubleBytes(currentTimeMillis > 0 ? currentTimeMillis : System.currentTimeMillis()));
                                        if (mDebugManager.isEnableSaveH264ToFile()) {
                                            write2File(ByteBuffer.wrap(csdData));
                                            write2File(frameBuffer.duplicate());
                                        }
                                        writeTLS(csdData, csdSize);
                                        mWritableByteChannel.write(frameBuffer);
                                    } else {
                                        mOutputStream.write(ByteUtils.getIntBytes(intBytes, totalSize));
                                        if (mDebugManager.isEnableSaveH264ToFile()) {
                                            write2File(ByteBuffer.wrap(csdData));
                                            write2File(frameBuffer.duplicate());
                                        }
                                        writeTLS(csdData, csdSize);
                                        mWritableByteChannel.write(frameBuffer);
                                    }
                                    mOutputStream.flush();
                                    needFeedNext = true;

                                    // The config-plus-frame packet counts as one sent frame.
                                    inputCacheCount--;

                                    if (mDebugManager.showEncodeFps()) {
                                        FrameRecordUtil.start();
                                    }
                                    return true;
                                }
                            } finally {
                                // Released on every path once the frame index was obtained, write
                                // failures included.
                                encoder.releaseOutputBuffer(frameBufferIndex, false);
                            }
                        }
                    } finally {
                        // The config buffer is released the same way.
                        encoder.releaseOutputBuffer(csdIndex, false);
                    }
                }
                // Reached when no config buffer came, or when the config or frame buffer was
                // missing or empty: send zero and let finally tell the cacher about the format
                // change.
                mOutputStream.write(Protocol.INT_ZERO);
                mOutputStream.flush();
                formatChanged = true;
                needFeedNext = true;
                return false;
            }

            // For other negative indexes, send zero and feed no image.
            if (outputBufferIndex < 0) {
                L.e(TAG, "send: 0 by outputBufferIndex is " + outputBufferIndex);
                mOutputStream.write(Protocol.INT_ZERO);
                mOutputStream.flush();
                return false;
            }

            // Framing of a normal frame: movie mode sends prefix, payload, timestamp; the delay
            // test sends prefix, clock, payload; otherwise prefix and payload. A pending config
            // goes first in the same framing.
            ByteBuffer encodedData = getOutputBuffer(encoder, bufferInfo, outputBufferIndex);
            if (encodedData != null) {
                rvLogInfo.frameType = bufferInfo.flags;
                int frameSize = bufferInfo.size;
                if (sInstance.isMovieMode()) {
                    if (mDebugManager.isEnableSaveH264ToFile()) {
                        if (firstBufferNeedSend != null) {
                            ByteBuffer duplicatePPSBuffer = ByteBuffer.wrap(firstBufferNeedSend);
                            write2File(duplicatePPSBuffer);
                        }
                        ByteBuffer duplicate = encodedData.duplicate();
                        write2File(duplicate);
                    }

                    // Write a (int)length + (byte[])data + timestamp.
                    long startTime = System.currentTimeMillis();
                    // A pending config is written as its own packet before the frame and cleared,
                    // so it is sent only once.
                    if (firstBufferNeedSend != null) {
                        mOutputStream.write(ByteUtils.getIntBytes(intBytes, firstBufferNeedSend.length + 8));
                        writeTLS(firstBufferNeedSend, firstBufferNeedSend.length);
                        mOutputStream.write(getFrameTimestampBytes());
                        firstBufferNeedSend = null;
                    }
                    mOutputStream.write(ByteUtils.getIntBytes(intBytes, frameSize + 8));
                    writeTLS(encodedData);
                    mOutputStream.write(getFrameTimestampBytes());
                    rvLogInfo.writeCost = System.currentTimeMillis() - startTime;
                } else {
                    // The delay-test branch writes no debug dump.
                    if (mDebugManager.isEnableTestDelay()) {
                        // firstBufferNeedSend maybe not null.
                        if (firstBufferNeedSend != null) {
                            mOutputStream.write(ByteUtils.getIntBytes(intBytes, firstBufferNeedSend.length + 8));
                            long currentTimeMillis = sInstance.frameClockTimeMillis.get();
                            mOutputStream.write(ByteUtils.getDoubleBytes(currentTimeMillis > 0 ? currentTimeMillis : System.currentTimeMillis()));
                            writeTLS(firstBufferNeedSend, firstBufferNeedSend.length);
                            // Send once only.
                            firstBufferNeedSend = null;
                        }
                        mOutputStream.write(ByteUtils.getIntBytes(intBytes, frameSize + 8));
                        long currentTimeMillis = sInstance.frameClockTimeMillis.get();
                        mOutputStream.write(ByteUtils.getDoubleBytes(currentTimeMillis > 0 ? currentTimeMillis : System.currentTimeMillis()));
                        writeTLS(encodedData);
                    } else {
                        if (mDebugManager.isEnableSaveH264ToFile()) {
                            if (firstBufferNeedSend != null) {
                                ByteBuffer duplicatePPSBuffer = ByteBuffer.wrap(firstBufferNeedSend);
                                write2File(duplicatePPSBuffer);
                            }
                            ByteBuffer duplicate = encodedData.duplicate();
                            write2File(duplicate);
                        }

                        long startTime = System.currentTimeMillis();
                        if (firstBufferNeedSend != null) {
                            mOutputStream.write(ByteUtils.getIntBytes(intBytes, firstBufferNeedSend.length));
                            writeTLS(firstBufferNeedSend, firstBufferNeedSend.length);
                            firstBufferNeedSend = null;
                        }

                        mOutputStream.write(ByteUtils.getIntBytes(intBytes, frameSize));
                        writeTLS(encodedData);
                        rvLogInfo.writeCost = System.currentTimeMillis() - startTime;
                    }
                }
                // Only frames that were actually written are recorded and counted in writeSize.
                MediaBitmapCache.recordSendFrameLength(frameSize);
                rvLogInfo.writeSize = frameSize;
            } else {
                L.e(TAG, "send: 0 by encodedData null");
                // A zero length is sent in place of the frame, and the index is still released
                // below.
                mOutputStream.write(Protocol.INT_ZERO);
            }
            mOutputStream.flush();

            // Released once the bytes are written; the image count then drops for the sent frame.
            encoder.releaseOutputBuffer(outputBufferIndex, false);
            needFeedNext = true;

            inputCacheCount--;
            return true;
        } finally {

            // Unlocked first, so the follow-up work below, which can reset the codec or queue
            // input, does not run under this reply's lock.
            encoder.unlockCodec();
            Integer displayId = getDisplayId();

            if (formatChanged) {
                onFormatChanged(displayId);
            }

            // Resets through the control thread with the display's current capture config; nothing
            // happens when there is no control thread.
            if (needResetEncoder) {
                // Reset encode
                L.d(TAG, "reset hard codec");
                MediaProjectServerCtrlExecuteThread ctrlExecuteThread1 = MediaProjectService.getInstance().getCtrlExecuteThread(getDisplayId());
                if (null != ctrlExecuteThread1) {
                    ctrlExecuteThread1.initCodec(MediaProjectService.getInstance().getReqConfigCapture(getDisplayId()));
                }
            }

            // Feeds the newest image after the reply, passing dequeueStart for timing. The queued
            // count grows only when an image was actually queued.
            if (needFeedNext) {
                rvLogInfo.queueCacheCount = inputCacheCount;
                if (feedNextImage(encoder, displayId, rvLogInfo, dequeueStart)) {
                    inputCacheCount++;
                }
            }
        }
    }

    /**
     * Forwards the format change to the display's image cacher.
     */
    private void onFormatChanged(int displayId) {
        MediaProjectServiceDoubleImageCacher encoderData = sInstance.getEncodingData(displayId);

        encoderData.onFormatChanged();
    }

    /**
     * Queues the display's newest image into the encoder and returns whether one was queued.
     */
    private boolean feedNextImage(HardCodec encoder, int displayId, final RVLogInfo rvLogInfo, long dequeueStart) throws IllegalStateException {
        MediaProjectServiceDoubleImageCacher wantEncoderData = sInstance.getEncodingData(displayId);
        return wantEncoderData.encodeNewestImage(encoder, rvLogInfo, dequeueStart);
    }

    /**
     * Software path: the cacher encodes the newest image into the reusable buffer and returns its
     * size. A positive size is sent as length plus masked payload, with a trailing timestamp in
     * movie mode, followed by the cacher's frame-rate control. Otherwise a zero length is sent,
     * the thread sleeps 50 ms and asks the root view to redraw. Every error, socket write failures
     * included, is logged and turned into false.
     */
    private synchronized boolean replyFFMPEGStreamData(final RVLogInfo rvLogInfo, int displayId) {
        int mFrameSize = 0;
        try {

            MediaProjectServiceDoubleImageCacher ffmpegEncoderData = sInstance.getEncodingData(displayId);
            if (ffmpegEncoderData != null) {
                if (mFFMPEGEncodeData == null) {
                    // Allocated once; getFFMPEGEncodeData writes into it and returns the number of
                    // bytes used.
                    mFFMPEGEncodeData = ffmpegEncoderData.allocImageData();
                }
                if (mFFMPEGEncodeData != null) {
                    long start = System.currentTimeMillis();
                    mFrameSize = ffmpegEncoderData.getFFMPEGEncodeData(mFFMPEGEncodeData, getDisplayId(),rvLogInfo);

                    rvLogInfo.encodeCost = System.currentTimeMillis() - start;

                    if (mFrameSize > 0) {
                        MediaBitmapCache.recordSendFrameLength(mFrameSize);

                        if (mFFMPEGEncodeData == null) {
                            L.e(TAG, "mFFMPEGEncodeData is null!!!");
                            return false;
                        }
                        long startTime = System.currentTimeMillis();
                        if (sInstance.isMovieMode()) {
                            // Write a (int)length + (byte[])data + timestamp.
                            mOutputStream.write(ByteUtils.getIntBytes(intBytes, mFrameSize + 8));
                            writeTLS(mFFMPEGEncodeData, mFrameSize);
                            mOutputStream.write(getFrameTimestampBytes());
                        } else {
                            mOutputStream.write(ByteUtils.getIntBytes(intBytes, mFrameSize));
                            writeTLS(mFFMPEGEncodeData, mFrameSize);
                        }

                        // The dump is taken after writeTLS, so its first four bytes carry the mask
                        // when one is active.
                        if(mDebugManager.isEnableSaveH264ToFile()){
                            ByteBuffer buffer = ByteBuffer.wrap(mFFMPEGEncodeData,0,mFrameSize);
                            write2File(buffer);
                        }

                        mOutputStream.flush();
                        rvLogInfo.writeSize = mFrameSize;
                        rvLogInfo.writeCost = System.currentTimeMillis() - startTime;
                        // Paces the next frame; it is called only after a successful send.
                        ffmpegEncoderData.controlFrameRate(HardCodec.getInstance(displayId), rvLogInfo);
                        return true;
                    }
                }
            }
            mOutputStream.write(Protocol.INT_ZERO);
            mOutputStream.flush();
            // A short pause keeps an empty source from being polled in a tight loop.
            Thread.sleep(50);
            L.e(TAG, "postInvalidate bitmap null!!!mFrameSize=" + mFrameSize);
            IMediaProjectionListener listener = sInstance.mOutListener;
            if (null != listener && listener.isDisplayAttached(getDisplayId())) {
                View root = sInstance.mOutListener.getDisplayRootView(getDisplayId());
                if (null != root) {
                    root.postInvalidate();
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * Masking applies only when the payload has at least four bytes and PXCService.tokenTls is
     * non-zero.
     */
    private boolean needTls(int size) {
        return size >= 4 && 0 != PXCService.tokenTls;
    }

    /**
     * Consumes the buffer's first four bytes, XORs them with the token and writes the result as
     * four little-endian bytes, then writes the rest through the channel. The buffer's position
     * ends at its limit. Without masking, the whole buffer goes through the channel unchanged.
     */
    private void writeTLS(ByteBuffer buffer) throws IOException {
        if (needTls(buffer.remaining())) {
            final int key = buffer.getInt() ^ PXCService.tokenTls;
            byte[] intKey = new byte[]{(byte) (key & 0xFF), (byte) ((key >>> 8) & 0xFF), (byte) ((key >>> 16) & 0xFF),
                    (byte) ((key >>> 24) & 0xFF)};
            mOutputStream.write(intKey);
        }
        mWritableByteChannel.write(buffer);
    }

    /**
     * Reads the first four bytes as a little-endian int, XORs it with the token and stores the
     * result back into arr, so the caller's array is changed in place before len bytes are
     * written. For example, bytes 01 02 03 04 form 0x04030201, which is XORed and split back low
     * byte first.
     */
    private void writeTLS(byte[] arr, int len) throws IOException {
        if (needTls(len)) {
            int key = PXCService.tokenTls ^ (arr[0] & 0xFF | ((arr[1] & 0xFF) << 8) | ((arr[2] & 0xFF) << 16) | ((arr[3] & 0xFF) << 24));
            arr[0] = (byte) (key & 0xFF);
            arr[1] = (byte) ((key >>> 8) & 0xFF);
            arr[2] = (byte) ((key >>> 16) & 0xFF);
            arr[3] = (byte) ((key >>> 24) & 0xFF);
        }
        mOutputStream.write(arr, 0, len);
    }

    public boolean isQuit() {
        return mQuit.get();
    }

    /**
     * Ends the session. The socket is closed first. The disconnected status is reported only if a
     * reply had succeeded and quit had not run yet, and notifyAll wakes the movie-mode sender. The
     * thread is then removed from the service, and any codec lock still held for the display is
     * released. run's finally always calls this; repeated calls redo the cleanup but report
     * disconnection only once.
     */
    protected void quit() {
        long startTime = System.currentTimeMillis();
        if (clientSocket != null) clientSocket.close();
        firstBufferNeedSend = null;

        if (!mQuit.get() && succeedProcessedCnt > 0) {
            mQuit.set(true);
            succeedProcessedCnt = 0;
            CBThreadPoolExecutor.runOnMainThread(() -> sInstance.onProjectionStatusChanged(false));
        }
        synchronized (mMutex) {
            mMutex.notifyAll();
        }

        // Set even when no reply had succeeded, so every loop stops.
        mQuit.set(true);
        succeedProcessedCnt = 0;
        mFFMPEGEncodeData = null;
        cacher = null;
        sInstance.removeDataThread(getDisplayId());
        HardCodec.getInstance(getDisplayId()).unlockCodecIfLock();
        L.e(TAG, "quit! cost:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("name:").append(getName())
                .append("\n").append("running:").append(!mQuit.get())
                .append("\n").append("socket:").append(clientSocket)
                .append("\n").append("\n");
        return builder.toString();
    }

    /**
     * Compares against the live socket; with no socket, or a closed one, it returns true.
     */
    public boolean isSameClientAddress(AbstractSocket socket) {
        if (clientSocket != null && !clientSocket.isClosed()) {
            return clientSocket.isSameClientAddress(socket);
        }
        return true;
    }

    /**
     * Reads the first request header before the thread starts and decides whether the session can
     * go on. In push mode nothing is read and it returns true. A type 114 header is kept in
     * mFirstCmd together with its body, and any other type returns false. A read timeout returns
     * true only when the default display answers requests (wanted fps 0), leaving mFirstCmd null.
     * Any other status returns false.
     */
    public boolean receiveFirstCmd() {
        Protocol.ReqConfigCapture localCacheConfigCapture = sInstance.getReqConfigCapture(0);

        if (localCacheConfigCapture == null) {
            L.e(TAG,"receiveFirstCmd reqConfigCapture is null");
            return false;
        }

        // Push mode (not movie mode, display 0 with a non-zero wanted fps) needs no request from
        // the client.
        if (!sInstance.isMovieMode() && localCacheConfigCapture.getWantFps() != 0) {
            return true;
        }

        Protocol.ReqBase cmd = new Protocol.ReqBase();
        int size = Protocol.ReqBase.size();
        byte[] cmdRecvBytes = cmd.toByteArray();
        int status = clientSocket.receiveData(cmdRecvBytes, 0, size);
        switch (status) {
            case 0:
                if (cmd.getCmdType() != 114) {
                    return false;
                }
                mFirstCmd = cmd;
                int maxReqLength = cmd.getCmdLength();
                L.v(TAG, "receive <<<<<<<<<<<< first cmd " + String.format("0x%04X", cmd.getCmdType()) + " body length:0x" + Integer.toHexString(maxReqLength));
                // The body is attached to the stored command so run can read its ackFrames.
                if (maxReqLength > 0) {
                    byte[] extData = new byte[maxReqLength];
                    clientSocket.receiveData(extData, 0, maxReqLength);
                    cmd.setExtData(extData);
                }
                return true;

            /* Ignore read time out without receive first cmd. */
            case -2:
                // A timeout here does not end the session when the default display waits for
                // requests; run then starts without a first reply.
                int defaultDisplayId = sInstance.getDefaultDisplayId();
                Protocol.ReqConfigCapture capture = sInstance.getReqConfigCapture(defaultDisplayId);
                if (capture != null && capture.getWantFps() == 0) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Appends to the display's current dump file. The buffer's position is advanced, so callers
     * pass a duplicate or a fresh wrap.
     */
    public void write2File(ByteBuffer encodeData) {
        write2File(encodeData, getFileName(getDisplayId()));
    }

    /**
     * Appends the buffer's remaining bytes to saveFile, opening and closing the file on each call.
     * Errors are only logged and do not reach the sender; a null file writes nothing.
     */
    private void write2File(ByteBuffer buffer, File saveFile) {
        if (saveFile != null) {

            FileOutputStream saveStream = null;
            try {
                saveStream = new FileOutputStream(saveFile, true);
                WritableByteChannel dst = Channels.newChannel(saveStream);
                dst.write(buffer);
                saveStream.flush();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (saveStream != null) {
                    try {
                        saveStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Reuses the display's dump file while its session counter still equals the value recorded
     * when the file was chosen; otherwise it names a new .h264 file from the current time and
     * thread id. For example, if the counter was 2 when the file was picked and run's finally
     * bumped it to 3, the next session gets a new file.
     */
    private static File getFileName(int displayId) {
        AtomicInteger index = mIndex.get(displayId);
        Integer index1 = mCurrentIndex.get(displayId);
        if (index != null && index1 != null && index.get() == index1 && mCurrentFile.get(displayId) != null) {
            return mCurrentFile.get(displayId);
        }
        String time = format.format(new Date());
        File result = new File(FileStorageManager.getH264Dir(), "mirror" + time + "_" + Thread.currentThread().getId() + ".h264");
        L.i(TAG, "getFile H264 video will saved to: " + (result.getAbsolutePath()));
        mCurrentFile.put(displayId, result);
        mCurrentIndex.put(displayId, index.get());
        return result;
    }

    /**
     * Every call gives a new .jpeg name from the current milliseconds, so each image is dumped to
     * its own file.
     */
    private static File getJpegFileName(int displayId) {
        String time = String.valueOf(System.currentTimeMillis());
        File result = new File(FileStorageManager.getH264Dir(), "mirror" + time + "_" + Thread.currentThread().getId() + ".jpeg");
        L.i(TAG, "getFile JPEG will saved to: " + (result.getAbsolutePath()));

        return result;
    }

    /**
     * Formats up to spsLength bytes, never more than the buffer's capacity, as two-digit
     * upper-case hex; for example, 00 1A becomes [00,1A], the last comma being replaced by the
     * closing bracket. It advances the given buffer's position.
     */
    private static String bytesToHexString(ByteBuffer sps, int spsLength) {
        int len = Math.min(sps.capacity(), spsLength);
        byte[] sByte = new byte[len];
        sps.get(sByte, 0, len);
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (byte b : sByte) {
            int b1 = b & 0xFF;
            String hexString = Integer.toHexString(b1);
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString.toUpperCase(Locale.getDefault()));
            sb.append(",");
        }
        sb.replace(sb.length() - 1, sb.length(), "]");
        return sb.toString();
    }

    /**
     * Eight little-endian bytes holding milliseconds since boot from elapsedRealtime, so the value
     * keeps rising even when the wall clock is changed.
     */
    private static byte[] getFrameTimestampBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putLong(SystemClock.elapsedRealtime());
        return byteBuffer.array();
    }
}
