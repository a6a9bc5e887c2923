/*
 * Handles the microphone audio frames that the car sends under command 0x10060. Each frame goes
 * either to an echo-cancel processor or straight to the speech SDK and up to three record
 * callbacks. The echo-cancel route is taken only when a processor is set and initialised and the
 * car client does not report its own speech engine; processed frames come back through
 * onEchoResult. On the direct route each frame is copied, sent to ECSDKService, and passed to the
 * general, system and MVM callbacks. Frames given to the MVM callback are also added to a static
 * ring cache under a static lock, so all instances share that cache.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.sytaren.RingByteCache;
import net.fennora.sytaren.common.RecordCallBack;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

/**
 * 录音
 */

public class ECP_C2P_MICRECORD_DATA extends ReceiveCmdProcessor {
    public static final String TAG = ECP_C2P_MICRECORD_DATA.class.getSimpleName();
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int SAMPLE_RATE_8000 = 8000;
    /**
     * Sample rate passed with every frame to the callbacks. It starts at 16000 and changes only
     * through setRate, for example to SAMPLE_RATE_8000.
     */
    private int rate = DEFAULT_SAMPLE_RATE;

    public ECP_C2P_MICRECORD_DATA(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    final public static int CMD = 0x10060;
    private RecordCallBack mCallBack;
    private RecordCallBack mSystemCallBack;
    private RecordCallBack mMVMCallBack;
    private IEchoCancelProcesser mEchoCancelProcesser;
    /**
     * Static lock held around each add to mRingByteCache in this class, so writes from all
     * instances are serialised.
     */
    public static final Object mOneShotLock = new Object();
    /**
     * Static cache of 1024 * 512 = 524288 bytes, shared across instances. It receives each frame
     * that is delivered to the MVM callback.
     */
    public static RingByteCache mRingByteCache = new RingByteCache(1024 * 512);

    public void setEchoCancelProcesser(IEchoCancelProcesser echoCancelProcesser) {
        mEchoCancelProcesser = echoCancelProcesser;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    protected int process() {
        byte[] data = mCmdBaseReqWithData.getByteData();
        if (data != null) {
            // When voice dumping is on in the debug settings, the raw frame is appended to
            // car_mic_record.raw before any routing decision.
            if (DebugManager.get().isWriteVoice2File()) {
                append2File(data, mCmdBaseReqWithData.getByteDataLength(), "car_mic_record");
            }
            ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
            // Client info may be null, and that counts as no speech engine support.
            boolean supportSpeechEngine = null != clientInfo && clientInfo.getSupportSpeechEngine() == 1;
            // All three conditions must hold for the echo-cancel route. A missing processor, an
            // uninitialised one, or a car with supportSpeechEngine == 1 sends frames down the
            // direct route instead.
            if (null != mEchoCancelProcesser && mEchoCancelProcesser.initSucceed() && !supportSpeechEngine) {
                // Back-pressure check: with more than 30 pending items (31, say), the processor's
                // backlog is cleared and this frame is dropped too. The method still returns 0.
                if (mEchoCancelProcesser.getCnt() > 30) {
                    L.e(TAG, "Drop audio data by busy");
                    mEchoCancelProcesser.clear();
                    return 0;
                }
                // Copies only the first getByteDataLength bytes of the payload array.
                byte[] buffer = new byte[mCmdBaseReqWithData.getByteDataLength()];
                System.arraycopy(data, 0, buffer, 0, mCmdBaseReqWithData.getByteDataLength());
                mEchoCancelProcesser.push(buffer, mCmdBaseReqWithData.getByteDataLength());
            } else {
                byte[] buffer = new byte[mCmdBaseReqWithData.getByteDataLength()];
                System.arraycopy(data, 0, buffer, 0, mCmdBaseReqWithData.getByteDataLength());
                // On this route the SDK receives every frame, even an empty one, while the
                // callbacks below skip zero-length frames.
                ECSDKService.getInstance().sendAudioData(buffer);

                if (mCallBack != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
                    mCallBack.recordBufferByCar(buffer, mCmdBaseReqWithData.getByteDataLength(), rate, 1);
                }
                if (mSystemCallBack != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
                    mSystemCallBack.recordBufferByCar(buffer, mCmdBaseReqWithData.getByteDataLength(), rate, 1);
                }
                if (mMVMCallBack != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
                    // The frame is cached before the MVM callback runs, so the cache already holds
                    // it when the callback sees it.
                    synchronized (mOneShotLock) {
                        mRingByteCache.add(buffer, mCmdBaseReqWithData.getByteDataLength());
                    }
                    mMVMCallBack.recordBufferByCar(buffer, mCmdBaseReqWithData.getByteDataLength(), rate, 1);
                }
            }
        }
        return 0;
    }

    public void setRecordCallBackOfSystem(RecordCallBack systemCallBack) {
        this.mSystemCallBack = systemCallBack;
    }

    public void setRecordCallBack(RecordCallBack recordCallBack) {
        this.mCallBack = recordCallBack;
    }

    public void setRecordMVMCallBack(RecordCallBack mvmCallBack) {
        this.mMVMCallBack = mvmCallBack;
    }

    public RecordCallBack getRecordCallBack() {
        return mCallBack;
    }

    /**
     * Delivers frames from the echo-cancel route to the general callback and to the MVM callback,
     * caching them first for the MVM callback; the system callback is not called here.
     */
    public void onEchoResult(byte[] buffer, int size) {
        if (PXCService.getInstance(mContext).getPXCForCar().getMicRecordDataInstance().mCallBack != null) {
            mCallBack.recordBufferByCar(buffer, size, rate, 1);
        }
        if (mMVMCallBack != null) {
            synchronized (mOneShotLock) {
                mRingByteCache.add(buffer, size);
            }
            mMVMCallBack.recordBufferByCar(buffer, size, rate, 1);
        }
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(TAG);
        stringBuilder.append("-> length:");
        stringBuilder.append(mCmdBaseReqWithData.getByteDataLength());
        return stringBuilder.toString();
    }

    /**
     * Converts 16-bit samples to little-endian bytes, two per sample (160 samples become 320
     * bytes), and then appends them as the byte overload does.
     */
    public static void append2File(short[] data, String name) {
        byte[] buff = new byte[data.length * 2];
        ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
        append2File(buff, buff.length, name);
    }

    /**
     * Appends size bytes to name plus ".raw" in the record directory and creates the file if it is
     * absent. A null array is ignored and I/O errors are only logged.
     */
    public static void append2File(byte[] data, int size, String name) {
        if (null == data) {
            return;
        }
        File file = new File(FileStorageManager.getRecordDir(), name + ".raw");
        try (FileOutputStream outputStream = new FileOutputStream(file, true)) {
            outputStream.write(data, 0, size);
            outputStream.flush();
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Releases the echo-cancel processor and drops it, so later frames take the direct route until
     * a new processor is set.
     */
    public void release() {
        if (null != mEchoCancelProcesser) {
            mEchoCancelProcesser.release();
            mEchoCancelProcesser = null;
        }
    }

    /**
     * Contract for the echo-cancel stage: process feeds it with push, checks initSucceed and
     * getCnt, and calls clear when it drops frames.
     */
    public interface IEchoCancelProcesser {
        void push(byte[] buffer, int size);

        long getCnt();

        void clear();

        boolean initSucceed();

        void release();

        void onEngineEnd();
    }
}
