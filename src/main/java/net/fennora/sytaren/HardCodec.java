/*
 * Wraps one Android MediaCodec video encoder per display id, created lazily through getInstance
 * and reused across sessions. initCodec picks an encoder from the platform codec list, preferring
 * the name held in the static targetEncoderName. It then chooses an input colour format from that
 * encoder's capabilities, builds a MediaFormat, and configures and starts the codec, retrying once
 * with flexible YUV if that fails. Callers then feed and drain the encoder through the buffer
 * methods, which return -1 or null, or do nothing, once mIsInited is false. Threads using the
 * encoder bracket their work with lockCodec and unlockCodec; release clears mIsInited first, then
 * waits for that usage count to reach zero before releasing the codec.
 */
package net.fennora.sytaren;

import android.app.Application;
import android.graphics.Point;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.common.base.IMediaProjectionListener;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.RVLogInfo;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.HardCodecUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 硬编码器，按displayId区分实例
 */
public class HardCodec {
    public static final String TAG = "HardCodec";
    /**
     * Set by tryInitCodec and cleared by release or by a failed configure or start; the
     * pass-through methods check it together with mIsInited.
     */
    private MediaCodec encoder = null;
    //帧率，默认36帧
    private int FRAME_RATE = 36;
    /**
     * The display id this instance is registered under; it appears only in log messages.
     */
    private int mId;
    /**
     * Entries are never removed, so each display id keeps its instance, and any encoder it holds
     * until release, for the life of the process.
     */
    private static final HashMap<Integer,HardCodec> INSTANCE_MAP = new HashMap<>();
    public static final int WAITTIME = 200000;
    //每帧间隔的毫秒数
    private long FRAME_INTERVAL_MILLIS_TIME;
    /**
     * True only between a successful start() in tryInitCodec and the next release(); it gates
     * lockCodec and every pass-through method.
     */
    private boolean mIsInited = false;
    /**
     * The colour format actually passed to configure, so after a failed first attempt it holds the
     * flexible format tried second.
     */
    private int mColorFormat;
    /**
     * What initCodec returns: the mapped index from convertColorIndex on success, or
     * tryInitCodec's negative error code on failure; setColorIndex can overwrite it.
     */
    private int mColorIndex;
    /**
     * Static, so a preferred encoder name set through any instance is shared by all displays and
     * by the static lookups getMediaEncoderInfo and getHardCodecSupportMaxSize.
     */
    private static String targetEncoderName = null;
    /**
     * Width and height of the last configured encoder, reset to 0,0 by release; getCodecSize hands
     * out this same object.
     */
    private final Point mPoint = new Point();
    /**
     * Number of current lockCodec holders; release waits until it is zero before releasing the
     * codec.
     */
    private final AtomicInteger mUsingCount = new AtomicInteger(0);

    public int getFrameRate() {
        return FRAME_RATE;
    }

    /**
     * Synchronized on the class, so two threads asking for the same new id cannot create two
     * instances; the first call for an id creates and registers it.
     */
    public static synchronized HardCodec getInstance(int id) {
        HardCodec codec = INSTANCE_MAP.get(id);
        if (codec == null) {
            codec = new HardCodec();
            codec.mId = id;
            INSTANCE_MAP.put(id,codec);
            L.d(TAG, "new instance with displayId:" + id);
        }
        return codec;
    }

    /**
     * Only logs the names of encoders that list the given MIME type; it selects nothing.
     */
    private static void printEncoderInfo(String codecName) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder()) {
                String[] supportedTypes = info.getSupportedTypes();
                for (String type : supportedTypes) {
                    if (type.equals(codecName)) {
                        L.d(TAG, "codecName:" + codecName + ", info:" + info.getName());
                    }
                }
            }
        }
    }

    /**
     * Logs the encoder's video limits, then picks an input colour format in fixed priority:
     * flexible YUV (except for the one excluded encoder name), then semi-planar, then planar, and
     * -1 if none is listed. Example: a list holding 0x15 and 0x13 but not the flexible value
     * yields 0x15.
     */
    private int getColorFormat(MediaCodecInfo codecInfo, String codecName) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(codecName);
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
        Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
        int widthAlignment = videoCapabilities.getWidthAlignment();
        int heightAlignment = videoCapabilities.getHeightAlignment();
        Range<Integer> supportedFrameRates = videoCapabilities.getSupportedFrameRates();
        L.d(TAG, String.format("bitrateRange:%s, supportedWidths:%s, supportedHeights:%s, widthAlignment:" +
                        "%s, heightAlignment:%s, supportedFrameRates:%s", bitrateRange, supportedWidths,
                supportedHeights, widthAlignment, heightAlignment, supportedFrameRates));
        L.d(TAG, "colorFormats:" + Arrays.toString(capabilities.colorFormats));
        // Flexible YUV格式(COLOR_FormatYUV420Flexible)
        Integer format35 = calculateColorFormat(capabilities.colorFormats, 0x7F420888);
        /*
        这是一种半平面 YUV 格式，最常使用的是 NV12。对于大小为 S 的图像块，存储需要 3 * S / 2 字节。
        基址指向 Y 平面的第一个像素，之后是 Cb 和 Cr 交错排列的 UV 平面，起始地址偏移了 S 字节。布局如下图所示：
        
             <--------- Line (0..N-1) ----------->
        */
        // 0 1 2 3 4 5 6 7 8 9    <- Byte X   ^
        // Y Y Y Y Y Y Y Y Y Y    <- Y0       |
        // Y Y Y Y Y Y Y Y Y Y    <- Y1       |
        // ...                    (N-2 lines) per block height: S/stride
        // Y Y Y Y Y Y Y Y Y Y    <- Y(N-2)   |
        // Y Y Y Y Y Y Y Y Y Y    <- Y(N-1)   v
        // U V U V U V U V U V    <- CbCr0    ^
        // U V U V U V U V U V    <- CbCr1    |
        // ...                    (N/2 lines) per block height: S/2/stride
        // U V U V U V U V U V    <- Cb/Cr(N/2-1) v
        Integer format21 = calculateColorFormat(capabilities.colorFormats, 0x15);
        /*
        这种格式也就是所谓的 “平面” 图像格式。对于大小为 S 的图像块，存储空间需要 S * 3/2 字节。
        基址指向第一个 Y 值，之后是所有连续的 Y 值。之后就是所有连续的 U(Cb) 值，之后就是所有的 V(Cr) 值。其布局如下图所示：
        
             <--------- Line (0..N-1) ----------->
        
        */
        // 0 1 2 3 4 5 6 7 8 9    <- Byte X   ^
        // Y Y Y Y Y Y Y Y Y Y    <- Y0       |
        // Y Y Y Y Y Y Y Y Y Y    <- Y1       |
        // ...                    (N-2 lines)     height: N-2
        // Y Y Y Y Y Y Y Y Y Y    <- Y(N-2)   |
        // Y Y Y Y Y Y Y Y Y Y    <- Y(N-1)   v
        // U U U U U              <- U0       ^
        // U U U U U              <- U1       |
        // ...                    (N/2 lines) height: N/2 - 1
        // U U U U U              <- U(N/2-2) |
        // U U U U U              <- U(N/2-1) v
        // V V V V V              <- V0       ^
        // V V V V V              <- V1       |
        // ...                    (N/2 lines) height: N/2 - 1
        // V V V V V              <- V(N/2-2) |
        // V V V V V              <- V(N/2-1) v
        Integer format19 = calculateColorFormat(capabilities.colorFormats, 0x13);
        L.d(TAG, "flexible:" + format35 + ", semiPlanar:" + format21 + ", planar:" + format19 + ", sdkInt:" +
                Build.VERSION.SDK_INT);
        // The named encoder skips flexible YUV even when it advertises it, falling through to
        // semi-planar or planar.
        if (format35 != null && !("c2.mtk.avc.encoder".equals(codecInfo.getName()))) {
            return format35;
        }
        if (format21 != null) {
            return format21;
        }
        if (format19 != null) {
            return format19;
        }
        return -1;
    }

    /**
     * Returns a boxed value so that null can mean absent; an empty array gives null.
     */
    private static Integer calculateColorFormat(int[] colorFormats, int colorFormat) {
        for (int format : colorFormats) {
            if (format == colorFormat) {
                return format;
            }
        }
        return null;
    }
    
    /**
     * True when the configured input is flexible YUV, including when initCodec chose it as the
     * fallback after a failed first attempt.
     */
    public boolean isSrcFlexYUV() {
        return mColorFormat == 0x7F420888;
    }

    /**
     * Changes pacing without reconfiguring the encoder. Integer division: 36 fps gives 27 ms, 60
     * gives 16 ms; an fps of 0 throws ArithmeticException.
     */
    public void intFps(int fps) {
        FRAME_RATE = fps;
        FRAME_INTERVAL_MILLIS_TIME = 1000 / fps;
        L.d(TAG, "intFps:" + fps + ", FRAME_INTERVAL_MILLIS_TIME:" + FRAME_INTERVAL_MILLIS_TIME);
    }

    //可能失败
    private int tryInitCodec(String codecName, String mimeType, int frameRate, int colorFormat, int width, int height,
                              int bitRate, boolean forceUseFixBitrate, Map<String, Object> outParams) {
        // Returns 0 on success, -2 for a MIME type other than AVC or MPEG-4 (before the encoder is
        // touched), and -3 when creating, configuring or starting throws. The size and frame-rate
        // fields are updated first, even when the attempt fails.
        long time = System.currentTimeMillis();
        mPoint.x = width;
        mPoint.y = height;
        FRAME_RATE = frameRate;
        // Same integer division as intFps, so frameRate must be non-zero.
        FRAME_INTERVAL_MILLIS_TIME = 1000 / frameRate;
        MediaFormat inputFormat;
        if ("video/avc".equalsIgnoreCase(mimeType)) {
            inputFormat = MediaFormat.createVideoFormat(mimeType, width, height);
            // For AVC, caller parameters replace the built-in tuning and the stored profile and
            // level entirely; each value goes through the setter matching its Java type, and
            // values of other types are silently dropped.
            if (outParams != null) {
                Set<Map.Entry<String, Object>> params = outParams.entrySet();
                for (Map.Entry<String, Object> param : params) {
                    String key = param.getKey();
                    Object value = param.getValue();
                    // "frame-rate" is skipped because KEY_FRAME_RATE is written as a float below
                    // in every case; null keys or values are ignored.
                    if (key == null || value == null || "frame-rate".equals(key)) {
                        continue;
                    }
                    if (value instanceof Integer) {
                        inputFormat.setInteger(key, (Integer) value);
                    } else if (value instanceof Long) {
                        inputFormat.setLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        inputFormat.setFloat(key, (Float) value);
                    } else if (value instanceof ByteBuffer) {
                        inputFormat.setByteBuffer(key, (ByteBuffer) value);
                    } else if (value instanceof String) {
                        inputFormat.setString(key, (String) value);
                    }
                }
            } else {
                if (codecName.equalsIgnoreCase("OMX.qcom.video.encoder.avc")) {
                    inputFormat.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 100000);
                    inputFormat.setInteger("vendor.qti-ext-enc-low-latency.enable", 1);
                    inputFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-i-enable", 1);
                    inputFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-p-enable", 1);
                    inputFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-b-enable", 0);
                    inputFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-i", 18);
                    inputFormat.setInteger("vendor.qti-ext-enc-initial-qp.qp-p", 18);
                    inputFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-i-min", 18);
                    inputFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-i-max", 22);
                    inputFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-p-min", 18);
                    inputFormat.setInteger("vendor.qti-ext-enc-qp-range.qp-p-max", 22);
                }
                initCodecFormat(inputFormat);
            }
            // The bitRate argument applies only when the caller's parameters did not already set a
            // bit rate.
            if (!inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                inputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            }
            
            // CBR is requested for the channel check, the caller's flag or the CodecTypeUtil
            // setting; otherwise the encoder's default mode stays, unless outParams set one.
            if (ChannelUtil.isGWM05Channel() || forceUseFixBitrate || CodecTypeUtil.useFixBitrate()) {
                // CBR is set only when outParams did not already pick a mode.
                if (!inputFormat.containsKey(MediaFormat.KEY_BITRATE_MODE))
                    inputFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            }
            
            // These are written after the outParams copy, so they override any caller value for
            // the same keys; key frames come every 3 seconds.
            inputFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            inputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        } else if("video/mp4v-es".equalsIgnoreCase(mimeType)) {
            // For MPEG-4 the bit rate, frame rate, a 3 s key-frame interval and the colour format
            // are set.
            inputFormat = MediaFormat.createVideoFormat(mimeType, width, height);
            inputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            inputFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            inputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        } else{
            // An unsupported MIME type leaves encoder and mIsInited untouched.
            return -2;
        }

        try {
            L.d(TAG, "ro.hardware:" + Build.HARDWARE + ", inputFormat:" + inputFormat + ", targetEncoderName:"
                    + targetEncoderName);
            // The encoder is created by the name of the codecInfo chosen in initCodec(), so it
            // matches the colour format picked for it.
            if (codecName != null) {
                encoder = MediaCodec.createByCodecName(codecName);
            } else {
                encoder = MediaCodec.createEncoderByType(mimeType);
            }
            // configure and start can throw, for example on a colour format the encoder rejects;
            // mIsInited is set only after both succeed.
            encoder.configure(inputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            mIsInited = true;
        } catch (Throwable e) {
            // A codec created before the failure is released and dropped, so the retry in
            // initCodec starts from a fresh instance.
            if (encoder != null) {
                try {
                    encoder.release();
                } catch (Throwable ignore) {
                }
                encoder = null;
            }
            // The failure is reported and logged; -3 makes initCodec retry with flexible YUV.
            CrashReport.postCatchedException(e);
            L.e(TAG, e, "Using color format " + colorFormat);
            return -3;
        } finally {
            // Runs on success and on failure, logging the time taken and whether init succeeded.
            L.d(TAG,"init codec (" + width + "," + height + ") ,colorFormat: "
                    + colorFormat + " cost:" + (System.currentTimeMillis() - time) + ",inited:" + mIsInited + ",id:" + mId);
        }
        return 0;
    }
    
    /**
     * Applies a profile and level from preferences only when "userCodec" is on and both strings
     * are non-empty. An unparsable string falls back to 1: profile "8" with level "x" sets profile
     * 8 and level 1; an empty level skips both.
     */
    private void initCodecFormat(MediaFormat mediaFormat) {
        Application application = MainApplication.getInstance();
        boolean enable = SpUtil.getBoolean(application, "userCodec", false);
        String profileText = SpUtil.getString(application, "codecProfile", "");
        String levelText = SpUtil.getString(application, "codecProfileLevel", "");
        if (enable && !TextUtils.isEmpty(profileText) && !TextUtils.isEmpty(levelText)) {
            int profile = 1;
            try {
                profile = Integer.parseInt(profileText);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            int profileLevel = 1;
            try {
                profileLevel = Integer.parseInt(levelText);
            } catch (NumberFormatException e) {
                L.e(TAG, e);
            }
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, profile);
            mediaFormat.setInteger(MediaFormat.KEY_LEVEL, profileLevel);
            L.d(TAG, "user hardCodec: profile = " + profile + ", profileLevel = " + profileLevel);
        }
    }

    /**
     * A null session clears the preference, so the first matching encoder is used; because the
     * field is static, this affects lookups for every instance.
     */
    public void initTargetEncoder(IMediaProjectionListener connectSession) {
        if (connectSession != null) {
            targetEncoderName = connectSession.getEncodeName();
        } else {
            targetEncoderName = null;
        }
    }

    /**
     * Returns the colour index on success or a negative code (-2, -3) on failure. When no encoder
     * supports the MIME type, nothing is configured and the previous mColorIndex is returned
     * unchanged; a new instance starts at 0.
     */
    public synchronized int initCodec(String mimeType, int width, int height, int bitRate, int frameRate, boolean forceUseFixBitrate, IMediaProjectionListener connectSession) {
        if (mIsInited) {
            // A running encoder is released first, waiting for lock holders, so a repeated call
            // reconfigures rather than keeping two codecs.
            release();// 释放掉之前的编码器
        }
        printEncoderInfo(mimeType);// 打印支持该类型的编码器信息
        initTargetEncoder(connectSession);
        L.d(TAG, "initCodec(" + mimeType + ") " + width + "x" + height + "@" + frameRate + "fps@" + bitRate + "kbps"
                + "useFixBitrate:" + forceUseFixBitrate + " targetEncoderName:" + targetEncoderName);
        MediaCodecInfo codecInfo = getMediaEncoderInfo(mimeType);
        if (codecInfo != null) {
            // The session's own map for this encoder is used if it returns one, otherwise the
            // HardCodecUtil map; with no session, neither is used and the built-in tuning applies.
            Map<String, Object> outParams = null;
            if (connectSession != null) {
                outParams = connectSession.getEncodeParams(codecInfo);
                if (outParams != null) {
                    L.d(TAG, "outParams from outer: " + outParams);
                    // An Integer "level" entry is also handed to HardCodecUtil; it is still copied
                    // into the format like any other key.
                    Object outLevelObj = outParams.get("level");
                    if(outLevelObj instanceof Integer) {
                        HardCodecUtil.setOutLevel((int) outLevelObj);
                    }
                } else if (HardCodecUtil.getCodecParams() != null) {
                    outParams = HardCodecUtil.getCodecParams();
                    L.d(TAG, "outParams from HardCodecUtil: " + outParams);
                }
            }
            mColorFormat = getColorFormat(codecInfo, mimeType);
            //获取到最优兼容性的编码格式输入数据Y_U_V
            int ret = tryInitCodec(codecInfo.getName(), mimeType, frameRate, mColorFormat, width, height, bitRate, forceUseFixBitrate, outParams);
            // Any non-zero result, including a failure caused by -1 from getColorFormat, triggers
            // one retry with flexible YUV. Example: semi-planar rejected by configure gives -3,
            // then mColorFormat becomes 0x7F420888 and the second result decides.
            if (ret != 0) {
                mColorFormat = 0x7F420888;
                ret = tryInitCodec(codecInfo.getName(), mimeType, frameRate, mColorFormat, width, height, bitRate, forceUseFixBitrate, outParams);
            }
            // On failure the stored index carries the second attempt's error code; on success it
            // is mapped from the format that worked.
            if (ret != 0) {
                mColorIndex = ret;
            } else {
                mColorIndex = convertColorIndex(mColorFormat);
            }
        }
        return mColorIndex;
    }

    /**
     * Lets callers test for a usable encoder: this instance while initialised, null otherwise.
     */
    public HardCodec getEncoder() {
        if(mIsInited) {
            return this;
        }
        return null;
    }

    /**
     * Synchronized with initCodec. Clearing mIsInited first makes new lockCodec calls fail and the
     * pass-through methods inert; the method then waits for existing holders.
     */
    public synchronized void release() {
        //销毁编码器
        mIsInited = false;
        if (encoder != null) {
            // Waits in 100 ms slices on the TAG monitor, which unlockCodec and unlockCodecIfLock
            // notify; the count is re-checked under that monitor. Interrupts are printed and
            // waiting continues, so it returns only once every holder has unlocked or
            // unlockCodecIfLock zeroes the count.
            while (mUsingCount.get() > 0) {
                try {
                    L.e(TAG, "wait mUsingCount " + mUsingCount.get());
                    synchronized (TAG) {
                        if (mUsingCount.get() > 0)
                            TAG.wait(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            L.d(TAG, "start codec release ");
            try {
                // Exceptions from release are swallowed so the field below is still cleared.
                encoder.release();
                L.d(TAG,"codec release ,id:" + mId);
            } catch (Throwable ignore) {
            }
            encoder = null;
        }
        // The size is reset even when no encoder existed.
        mPoint.y = 0;
        mPoint.x = 0;
    }

    /**
     * Paces frames. The elapsed time is now minus logInfo.timeStamp in ms; if it is positive and
     * below the frame interval, the method sleeps the remainder and records it. Example at 36 fps
     * (27 ms): 10 ms elapsed sleeps 17; 30 or 0 sleeps nothing and leaves logInfo untouched.
     */
    public void computePresentationTime(RVLogInfo logInfo) {
        long curTime = System.currentTimeMillis();
        long endPts = curTime - logInfo.timeStamp;
        if (endPts > 0 && endPts < FRAME_INTERVAL_MILLIS_TIME) {
            long sleep_time = FRAME_INTERVAL_MILLIS_TIME - endPts;
            if(sleep_time > 0) {
                try {
                    // An interrupt ends the sleep early; controlFrameCost then records the shorter
                    // real wait.
                    Thread.sleep(sleep_time);
                } catch (InterruptedException e) {
                }
            }
            logInfo.sleepTime =sleep_time;
            logInfo.controlFrameCost = System.currentTimeMillis() - curTime;
        }
    }

    public int getColorIndex() {
        return mColorIndex;
    }

    /**
     * With force or a live encoder, returns the stored index. Otherwise it probes the AVC
     * encoder's capabilities and maps the format it would pick, without configuring or storing
     * anything; it returns 0 when no AVC encoder exists.
     */
    public int tryGetColorIndex(boolean force) {
        int colorIndex, colorFormat;
        if(force || mIsInited) {
            colorIndex = mColorIndex;
        } else  {
            MediaCodecInfo codecInfo = getMediaEncoderInfo("video/avc");
            if(codecInfo != null) {
                colorFormat = getColorFormat(codecInfo, "video/avc");
                colorIndex = convertColorIndex(colorFormat);
            } else {
                colorFormat = 0;
                colorIndex = 0;
            }
            L.d(TAG, "tryGetColorIndex() colorFormat:" + colorFormat + ", colorIndex:" + colorIndex);
        }
        return colorIndex;
    }

    public boolean isRelease() {
        return !mIsInited;
    }

    /**
     * This and the pass-through methods below return -1 or null, or do nothing, while not
     * initialised; -1 equals MediaCodec.INFO_TRY_AGAIN_LATER, so a dequeue loop sees a released
     * encoder as a timeout.
     */
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, int timeoutUs) {
        if(mIsInited && encoder != null) {
            return encoder.dequeueOutputBuffer(info, timeoutUs);
        }
        return -1;
    }
    public ByteBuffer getOutputBuffer(int index) {
        if(mIsInited && encoder != null) {
            return encoder.getOutputBuffer(index);
        }
        return null;
    }
    public void releaseOutputBuffer(int index, boolean render) {
        if(mIsInited && encoder != null) {
            encoder.releaseOutputBuffer(index, render);
        }
    }
    public MediaFormat getOutputFormat() {
        if(mIsInited && encoder != null) {
            return encoder.getOutputFormat();
        }
        return null;
    }
    public int dequeueInputBuffer(int timeoutUs) {
        if(mIsInited && encoder != null) {
            return encoder.dequeueInputBuffer(timeoutUs);
        }
        return -1;
    }
    public ByteBuffer getInputBuffer(int index) {
        if(mIsInited && encoder != null) {
            return encoder.getInputBuffer(index);
        }
        return null;
    }
    public Image getInputImage(int index) {
        if(mIsInited && encoder != null) {
            return encoder.getInputImage(index);
        }
        return null;
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        if(mIsInited && encoder != null) {
            encoder.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        }
    }

    public Point getCodecSize() {
        return mPoint;
    }

    /**
     * Returns false once released. The increment runs under the instance monitor, which initCodec
     * and release hold, so no lock is taken while either runs; each true return needs a matching
     * unlockCodec.
     */
    public boolean lockCodec(String tag) {
        if(mIsInited) {
            synchronized (this) {
                mUsingCount.incrementAndGet();
                return true;
            }
        } else {
            L.e(TAG, "codec was released");
            return false;
        }
    }

    /**
     * Decrements only while the count is positive, so an extra call at zero does nothing, then
     * wakes a waiting release.
     */
    public void unlockCodec() {
        if (mUsingCount.get() > 0) {
            mUsingCount.decrementAndGet();
            synchronized (TAG) {
                TAG.notifyAll();
            }
        }
    }

    /**
     * Zeroes the count however many holders remain, letting a blocked release proceed; it logs the
     * count it discarded.
     */
    public void unlockCodecIfLock() {
        int lockCount = mUsingCount.get();
        if (lockCount > 0) {
            mUsingCount.set(0);
            L.e(TAG, "unlockCodecIfLock() count:" + lockCount);
            synchronized (TAG) {
                TAG.notifyAll();
            }
        }
    }

    public void setColorIndex(int colorIndex) {
        mColorIndex = colorIndex;
    }

    /**
     * Flexible YUV passes through unchanged, planar maps to 3 and semi-planar to 4; anything else,
     * including -1, maps to 0.
     */
    private static int convertColorIndex(int colorFormat) {
        switch (colorFormat) {
            case 0x7F420888:
                return 0x7F420888;
            case 0x13:
                return 3;
            case 0x15:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * With the high-quality preference set and an encoder found, returns the upper bounds of its
     * supported width and height, each taken independently; otherwise returns the defaults. The
     * lookup uses the static targetEncoderName.
     */
    public static Point getHardCodecSupportMaxSize(String mimeType, int defaultWidth, int defaultHeight) {
            boolean qualityHigh = SpUtil.isProjectQualityHigh();
            L.d(TAG, "qualityHigh = " + qualityHigh);
            if (qualityHigh) {
                MediaCodecInfo codecInfo = getMediaEncoderInfo(mimeType);
                if (codecInfo != null) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = codecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities();
                    Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
                    Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
                    return new Point(supportedWidths.getUpper(), supportedHeights.getUpper());
                }
            }
            return new Point(defaultWidth, defaultHeight);
    }

    /**
     * codecName is a MIME type here; the lookup uses the shared preferred encoder name.
     */
    public static MediaCodecInfo getMediaEncoderInfo(String codecName) {
        return getMediaEncoderInfo(codecName, targetEncoderName);
    }

    /**
     * Collects encoders listing exactly this MIME type (case-sensitive), then returns the one
     * named targetEncoderName if present, else the first in platform list order, else null.
     * Example: a preferred name absent from the list falls back to the first match.
     */
    public static MediaCodecInfo getMediaEncoderInfo(String codecName, String targetEncoderName) {
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        MediaCodecInfo codecInfo = null;
        List<MediaCodecInfo> allCodecInfo = new ArrayList<>();
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder()) {
                String[] supportedTypes = info.getSupportedTypes();
                for (String type : supportedTypes) {
                    if (type.equals(codecName)) {
                        allCodecInfo.add(info);
                    }
                }
            }
        }
        //优先使用指定名称的编码器，否则取第一个
        if (targetEncoderName != null && targetEncoderName.length() > 0) {
            for (MediaCodecInfo mediaCodeInfo : allCodecInfo) {
                if (mediaCodeInfo.getName().equals(targetEncoderName)) {
                    codecInfo = mediaCodeInfo;
                    break;
                }
            }
        }
        if (codecInfo == null) {
            if (allCodecInfo.size() > 0) {
                codecInfo = allCodecInfo.get(0);
            }
        }
        L.d(TAG, codecName + " found Encoder:" + (codecInfo != null ? codecInfo.getName() : "null"));
        return codecInfo;
    }
}
