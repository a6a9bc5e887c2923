/*
 * Static front end to the native JNICodec encoder, with one native encoder per integer id.
 * initEncoder creates or recreates the encoder for an id and records the YUV 4:2:0 frame size it
 * expects. The encode methods refuse ids that are not initialised, and the YUV one also refuses
 * frames of any other size, before calling native code. Successful encodes advance one counter,
 * mIndex, which all ids share and every initEncoder resets; assertFrameIndex compares a caller's
 * count against it. Init, encode and release are synchronized on the class.
 */
package net.fennora.sytaren;

import androidx.annotation.Keep;

import java.util.HashMap;

import net.fennora.sytaren.utils.L;

public class JNICodec {
    public static final int CODEC_TYPE_NONE = 0;
    public static final int CODEC_TYPE_JPEG = 1;
    public static final int CODEC_TYPE_H264 = 2;
    public static final int CODEC_TYPE_MP4 = 4;

    public static final int PXL_FMT_UNKNOWN = 0;
    public static final int PXL_FMT_RGBA_8888 = 1;
    public static final int PXL_FMT_BGRA_8888 = 2;
    public static final int PXL_FMT_YUV_420P = 3;
    public static final int PXL_FMT_YUV_420SP = 4;

    /**
     * Maps id to its initialised flag; a missing entry counts as not initialised.
     */
    private final static HashMap<Integer, Boolean> mIsInitedList = new HashMap<>();
    private static int mCodecType = 0;

    /**
     * True only if the static block loaded the library; without it the native methods throw
     * UnsatisfiedLinkError.
     */
    private static boolean supportJNICodec = false;

    public static String TAG = "JNICodec";
    private static HashMap<Integer, Long> mSrcYUVBufferSizeMap = new HashMap<>();
    private static long mIndex;

    static {
        try {
            System.loadLibrary("JNICodec");
            supportJNICodec = true;
        } catch (Throwable e) {
            e.printStackTrace();
            supportJNICodec = false;
        }
        L.e(TAG, "supportJNICodec:" + supportJNICodec);
    }

    public static int getCodecType() {
        return mCodecType;
    }

    public static boolean isInited(int id) {
        Boolean inited = mIsInitedList.get(id);
        if (inited == null) {
            return false;
        }
        return inited;
    }

    public synchronized static int initEncoder(int codec, int srcWidth, int srcHeight, int bitrate, int orientation, int frame_rate, int intra, int slices, int id) {
        // Re-initialising an id first releases its old native encoder.
        if (isInited(id)) {
            releaseEncoder(id);
            mIsInitedList.remove(id);
        }
        mIndex = 0;
        mCodecType = codec;
        // A frame rate of 0 or less falls back to 25.
        if (frame_rate <= 0) {
            frame_rate = 25;
        }
        L.d(TAG, "init:" + srcWidth + "," + srcHeight + "," + bitrate + "," + srcWidth + "," + srcHeight + ",slices=" + slices + ",id=" + id);
        // Bytes in one YUV 4:2:0 frame: 1280 x 720 gives 921600 * 3 / 2 = 1382400.
        long yuvSize = srcWidth * srcHeight * 3 / 2;
        mSrcYUVBufferSizeMap.put(id, yuvSize);
        // The native encoder is given the same width and height for both source and destination.
        int ret = initEncoder(codec, srcWidth, srcHeight, bitrate, orientation, srcWidth, srcHeight, frame_rate, intra, slices, id);
        // On failure the id is not marked initialised, though its expected size stays in the map.
        if (ret != 0) {
            L.e(TAG, "initEncoder error:" + ret);
            return ret;
        }
        mIsInitedList.put(id, true);
        return ret;
    }

    public synchronized static int encodeYUVFrameWithCheck(byte[] src, int srcSize, byte[] dst, int id) {
        if (!isInited(id)) {
            return -1;
        }
        // -1 means the id is not initialised; -2 means the buffer length is not exactly one frame.
        if (srcSize != mSrcYUVBufferSizeMap.get(id)) {
            L.e(TAG, "encodeYUVFrame:" + srcSize + " != " + mSrcYUVBufferSizeMap.get(id));
            return -2;
        }
        int ret = encodeYUVFrame(src, srcSize, dst, id);
        // Only positive results advance mIndex.
        if (ret > 0) {
            mIndex++;
        }
        return ret;
    }

    public synchronized static int encodeFrameWithCheck(byte[] src, int srcSize, byte[] dst, int id) {
        if (!isInited(id)) {
            return -1;
        }
        int ret = encodeFrame(src, srcSize, dst, id);
        if (ret > 0) {
            mIndex++;
        }
        return ret;
    }

    public static void assertFrameIndex(long index) {
        if (index != mIndex) {
            L.e("MediaProjectService", "what the fuck!!! index(" + index + ") != mIndex(" + mIndex + ") ");
        }
    }

    /**
     * The flag is removed even when the id was not initialised, so repeated release calls are
     * harmless.
     */
    public synchronized static void release(int id) {
        if (isInited(id)) {
            releaseEncoder(id);
            L.e(TAG, "release !" + id);
        }
        mIsInitedList.remove(id);
    }


    public static boolean supportJNICodec() {
        return supportJNICodec;
    }

    @Keep
    static native int initEncoder(int codec, int srcWidth, int srcHeight, int bitrate, int orientation, int dstWidth, int dstHeight, int frame_rate, int intra, int slices, int id);

    @Keep
    static native void releaseEncoder(int id);

    @Keep
    private static native int encodeYUVFrame(byte[] src, int srcLen, byte[] dst, int id);

    @Keep
    private static native int encodeFrame(byte[] src, int srcLen, byte[] dst, int id);

}
