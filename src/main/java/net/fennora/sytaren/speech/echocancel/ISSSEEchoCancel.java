/*
 * Runs echo cancellation on a background HandlerThread for the car mic record stream. push hands
 * each PCM buffer to that thread, where a RepackageByte gathers the bytes into packages of (mic +
 * ref) * 512 bytes. Each full package goes through ISSSEPresenter.process, and a 512-byte result
 * is passed to onEchoResult of the shared mic record data object. Until initSucceed builds the
 * repackager, pushed buffers are dropped. pendingCount tracks messages that are queued but not yet
 * handled.
 */
package net.fennora.sytaren.speech.echocancel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.atomic.AtomicLong;

import net.fennora.sytaren.RepackageByte;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_MICRECORD_DATA;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_START_CAR_MICRECORD;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

public class ISSSEEchoCancel implements ECP_C2P_MICRECORD_DATA.IEchoCancelProcesser {
    private static final String TAG = "ISSSEEchoCancel";
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    private static ISSSEEchoCancel instance;
    /**
     * Incremented by push, decremented when a message is handled, reset to 0 by clear, and read
     * through getCnt.
     */
    private final AtomicLong pendingCount = new AtomicLong(0);
    /**
     * Stays -1 until presenter init runs; initSucceed reports true only for 0.
     */
    private int initResult = -1;
    private ISSSEPresenter presenter;
    /**
     * Reused for every package. It holds 4096 bytes, but a result is only forwarded when it is 512
     * bytes.
     */
    private final byte[] outBuffer = new byte[512 * 8];
    private RepackageByte repackager;
    private final HandlerThread handlerThread;
    private final ECP_C2P_MICRECORD_DATA micRecordData;
    private final PXCForCar pxcForCar;
    private final Handler handler;

    public synchronized static ECP_C2P_MICRECORD_DATA.IEchoCancelProcesser getInstance() {
        if (instance == null) {
            instance = new ISSSEEchoCancel();
        }
        return instance;
    }

    private ISSSEEchoCancel() {
        handlerThread = new HandlerThread("IssseEcho");
        handlerThread.start();
        pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        micRecordData = pxcForCar.getMicRecordDataInstance();
        // Message 1 carries the caller's array as obj and its valid length as arg1. The array is
        // not copied here, so its contents are read when the message is handled, not when push is
        // called.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 1) {
                    byte[] pcm = (byte[]) msg.obj;
                    int size = msg.arg1;
                    try {
                        // Before initSucceed creates the repackager, the data is discarded, but
                        // the finally block still decrements the counter.
                        if (repackager != null) {
                            repackager.appendData(pcm, 0, size);
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    } finally {
                        pendingCount.decrementAndGet();
                    }
                }
            }
        };
    }

    @Override
    public synchronized void clear() {
        // Removes queued buffers that were not yet handled; those never reach the finally block,
        // so the counter is reset here directly.
        handler.removeMessages(1);
        pendingCount.set(0);
    }

    @Override
    public long getCnt() {
        return pendingCount.get();
    }

    @Override
    public void release() {
        // After this, the thread is quit and instance is cleared, so the next getInstance builds a
        // new object with its own thread and a fresh init.
        clear();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        instance = null;
    }

    /**
     * Out parameter for process; slot 0 receives the output length in 2-byte units.
     */
    int[] outLength = new int[2];

    @Override
    public boolean initSucceed() {
        // The presenter is created only once. If init fails, it stays set with a nonzero
        // initResult, so later calls return false without retrying.
        if (presenter == null) {
            presenter = new ISSSEPresenter();
            ECP_P2C_START_CAR_MICRECORD startCarMicRecord = ECP_P2C_START_CAR_MICRECORD.getInstance(MainApplication.getInstance());
            int mic = startCarMicRecord.getMic_number();
            int ref = startCarMicRecord.getRef_number();
            // For example, 2 mics and 2 refs give 2048-byte packages, and 1 mic with 1 ref gives
            // 1024-byte packages.
            int packageSize = (mic + ref) * 512; // (mic数 + ref数) * 每帧512字节
            repackager = new RepackageByte(packageSize) {
                @Override
                public void onOnePackageFinished(byte[] stereoData) {
                    // Passes 256 as the length whatever the package size. Only an output of
                    // exactly 256 units (512 bytes) is forwarded; other sizes are only logged.
                    int ret = presenter.process(stereoData, 256, outBuffer, outLength);
                    if (ret != 0) {
                        L.v(TAG, "isssePresenter.process error:" + ret + " length:" + outLength[0] * 2);
                    } else if (outLength[0] == 256) {
                        if (DebugManager.get().isWriteVoice2File()) {
                            ECP_C2P_MICRECORD_DATA.append2File(outBuffer, outLength[0] * 2, "car_mic_record_issse_echo"); // 处理后输出
                        }
                        micRecordData.onEchoResult(outBuffer, outLength[0] * 2);
                    } else {
                        L.e(TAG, "process " + stereoData.length + ", out:" + outLength[0] * 2);
                    }
                }
            };
            initResult = presenter.init(mic, ref);
        }
        return initResult == 0;
    }

    @Override
    public void onEngineEnd() {
        clear();
    }

    @Override
    public synchronized void push(byte[] pcm, int size) {
        // Synchronized with clear, so a push cannot interleave with removing messages and
        // resetting the counter.
        handler.sendMessage(handler.obtainMessage(1, size, 0, pcm));
        pendingCount.incrementAndGet();
    }
}
