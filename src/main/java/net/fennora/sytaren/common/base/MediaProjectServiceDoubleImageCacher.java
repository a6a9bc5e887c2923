package net.fennora.sytaren.common.base;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.JAdbd;
import net.fennora.sytaren.JNICodec;
import net.fennora.sytaren.common.MediaBitmapCache;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.CodecTypeUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;

/**
 * Holds the latest captured RGBA frame and its YUV conversion, one set for the normal screen and
 * one for the cover image, and feeds them to the hardware or software encoder. The YUV arrays each
 * have their own lock, so the encoder thread can read one while setImage rewrites the other.
 */
public class MediaProjectServiceDoubleImageCacher {

    public static final String TAG = "ImageCacher";
    private int mWidth, mHeight, mStride;


    private final Object mImage1YUVLock = new Object();
    private byte[] mImage1YUV;


    private ByteArrayOutputStreamExt mMemoryStream;


    public synchronized ByteArrayOutputStreamExt getMemoryStream() {
        return mMemoryStream;
    }

    private final Object mCoverImageYUVLock = new Object();
    private byte[] mCoverImageYUV;

    private byte[] mCoverImageByteData;
    private byte[] mImageByteData;

    private final Object mImageUpdateLock = new Object();// 用来等待新Image的锁定
    private int mDisplayId;

    MediaProjectServiceDoubleImageCacher(MediaProjectService mediaProjectService, int mDisplayId) {
        mMediaProjectService = mediaProjectService;
        this.mDisplayId = mDisplayId;
    }


    /**
     * parse Image and cache it.
     *
     * @param bitmap        RGBA image; when null the pixels are read from buffer
     * @param buffer        RGBA pixel buffer
     * @param width         image width
     * @param height        image height
     * @param rowPadding    padding bytes at the end of each row
     * @param pixelStride   bytes per pixel
     * @param convertForamt target YUV format passed to the converter
     * @param isCoverImage  whether the frame is the cover image
     * @param screenId      display whose capture config is used
     * @param tag           log prefix
     */
    public synchronized void setImage(Bitmap bitmap, ByteBuffer buffer, int width, int height, int rowPadding, int pixelStride, int convertForamt, final boolean isCoverImage, int screenId, String tag) throws IllegalStateException {
        if (0 == pixelStride) {
            L.e(TAG, "pixelStride is zero!");
            return;
        }
        long start = System.currentTimeMillis();
        // rowPadding is given in bytes, so it is divided by pixelStride to count pixels. For
        // example, width 1080, padding 32 bytes and 4 bytes per pixel give a stride of 1088.
        int stride = width + rowPadding / pixelStride;
        // Four bytes per RGBA pixel, including the padded columns.
        int neededSize = stride * height * 4;
        Protocol.ReqConfigCapture reqConfigCapture = mMediaProjectService.getReqConfigCapture(screenId);
        // When the receiver asks for the encoder mode value 1, the frame is compressed to JPEG
        // only and no YUV is produced.
        if (reqConfigCapture != null && reqConfigCapture.getWantEncoder() == 1) {
            processJpeg(bitmap, buffer, neededSize, width, height, rowPadding, pixelStride);
            return;
        }
        // Size fields change only together with the main RGBA buffer, so convertCurrentImageToYUV
        // can rely on them to check the buffer length.
        if (mImageByteData == null || mImageByteData.length != neededSize) {
            mImageByteData = new byte[neededSize];
            mWidth = width;
            mHeight = height;
            mStride = stride;
            L.d(TAG, "set size:" + mWidth + " " + mHeight);
        }
        byte[] imageByteData = mImageByteData;
        if (isCoverImage) {
            if (mCoverImageByteData == null || mCoverImageByteData.length != neededSize) {
                mCoverImageByteData = new byte[neededSize];
            }
            imageByteData = mCoverImageByteData;
        }

        if (bitmap != null) {
            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(imageByteData));
        } else if (buffer != null && buffer.remaining() == imageByteData.length) {
            buffer.get(imageByteData);
        } else {
            L.e(TAG, "????? " + buffer + "  " + imageByteData.length);
            return;
        }
        if (mMediaProjectService.isUseSoftEncode()) {
            convertForamt = 3;
        }

        // YUV 4:2:0 uses 1.5 bytes per pixel. For example, 1280x720 gives 1,382,400 bytes.
        int yuvSize = width * height * 3 / 2;
        int errorCode;
        if (isCoverImage) {
            synchronized (mCoverImageYUVLock) {
                if (mCoverImageYUV == null || mCoverImageYUV.length != yuvSize) {
                    mCoverImageYUV = new byte[yuvSize];
                }
                errorCode = JAdbd.convertRGBFormatToYUV(width, height, width + rowPadding / pixelStride,
                        imageByteData, 1, mCoverImageYUV, convertForamt);
            }
            L.v(TAG, "encode CoverImage");
        } else {
            synchronized (mImage1YUVLock) {
                if (mImage1YUV == null || mImage1YUV.length != yuvSize) {
                    mImage1YUV = new byte[yuvSize];
                    L.d(TAG, "new mImage1YUV " + yuvSize);
                }
                errorCode = JAdbd.convertRGBFormatToYUV(width, height, width + rowPadding / pixelStride,
                        imageByteData, 1, mImage1YUV, convertForamt);
            }
        }
        if (0 == errorCode) {
            synchronized (mImageUpdateLock) {
                // Wakes an encoder thread waiting in controlFrameRate, so it picks up the new
                // frame.
                mImageUpdateLock.notify();
            }
            L.v(TAG, tag + " encode :" + screenId + ",cost " + (System.currentTimeMillis() - start));
        } else {
            // A failed conversion to format 3 or 4 drops both YUV caches, so the encoder reports
            // "wait image" instead of sending stale data.
            if (convertForamt == 4 || convertForamt == 3) {
                synchronized (mCoverImageYUVLock) {
                    mCoverImageYUV = null;
                }
                synchronized (mImage1YUVLock) {
                    mImage1YUV = null;
                }
            }
            L.e(TAG, tag + " encode :" + screenId + " convertFormat " + convertForamt + " fail:" + errorCode);
        }
    }


    /**
     * @param bitmap      bitmap data
     * @param buffer      pixelbuffer
     * @param neededRgb   buffer needed size
     * @param width       image width
     * @param height      image height
     * @param rowPadding  padding bytes at the end of each row
     * @param pixelStride bytes per pixel
     */
    private void processJpeg(Bitmap bitmap, ByteBuffer buffer, int neededRgb, int width, int height, int rowPadding, int pixelStride) {
        // The buffer may be larger than the computed size, and the stream is grown to match so the
        // JPEG output fits without reallocating.
        if (null != buffer && buffer.capacity() > neededRgb) {
            neededRgb = buffer.capacity();
        }
        if (null == mMemoryStream) {
            mMemoryStream = new ByteArrayOutputStreamExt(neededRgb);
        } else if (mMemoryStream.getMinCapacity() < neededRgb) {
            mMemoryStream = new ByteArrayOutputStreamExt(neededRgb);
        }
        if (null == bitmap) {
            if (buffer != null) {
                bitmap = MediaBitmapCache.getBitmapFromCache(MainApplication.getInstance().getResources()
                        .getDisplayMetrics(), width + rowPadding / pixelStride, height);
                bitmap.copyPixelsFromBuffer(buffer.duplicate());
            } else {
                L.d(TAG, "buffer is null!");
            }
        }
        if (bitmap != null) {
            Bitmap dst = null;
            try {
                mMemoryStream.lock();
                mMemoryStream.reset(); //cache reset for continuous use
                int maxQuality = 0;
                Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
                if (null != reqConfigCapture) {
                    maxQuality = reqConfigCapture.getMaxQuality();
                }
                // Zero or a negative value from the config means no limit was given, so 25,000
                // bytes is used.
                if (maxQuality <= 0) {
                    maxQuality = 25*1000;
                }
                L.d(TAG, "maxQuality: " + maxQuality + ", rowPadding: " + rowPadding);
                // crop off the row padding
                dst = rowPadding > 0 ? Bitmap.createBitmap(bitmap, 0, 0, width, height, null, false) : bitmap;
                compressAppropriate(dst, maxQuality, mMemoryStream);
            } finally {
                if (dst != null) {
                    L.v(TAG, "encode jpeg bitmap + " + dst);
                    MediaBitmapCache.pushBackBitmaptoCache(dst);
                } else {
                    L.e(TAG, "encode jpeg bitmap error");
                }
                mMemoryStream.unlock();
            }
        } else {
            L.d(TAG, "bitmap is null!");
        }
    }

    /**
     * Lowers JPEG quality in steps of 5 from 100 until the output fits within maxQuality bytes.
     * For example, 100, 95, 90 and so on. The stream keeps the last attempt.
     */
    private void compressAppropriate(Bitmap dst, int maxQuality, ByteArrayOutputStream stream) {
        int quality = 100;
        long start = SystemClock.uptimeMillis();
        byte[] data;
        do {
            stream.reset();
            dst.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            data = stream.toByteArray();
            quality -= 5;

        } while (data.length > maxQuality);
        L.d(TAG, "bitmap compress end len: " + data.length + ", cost: " + (SystemClock.uptimeMillis() - start));
    }

    private MediaProjectService mMediaProjectService;

    boolean encodeNewestImage(HardCodec encode, RVLogInfo info, long startDequ) throws IllegalStateException {
        if (encode == null) {
            L.d(TAG, "encode is null");
            return false;
        }
        if (encode.isRelease()) {
            L.d(TAG, "encode is released");
            return false;
        }
        // overlay types from 3 upwards encode the cover image
        if (mMediaProjectService.getCurrentOverlayType() >= 3) {
            if (mCoverImageYUV == null) {
                L.d(TAG, "encode  cover image  not ready");
                return false;
            }
        }


        Point point = encode.getCodecSize();
        // The cached frame must match the encoder size exactly. On a mismatch every buffer is
        // dropped, so a stale resolution is never encoded.
        if (point.x != mWidth || point.y != mHeight) {
            L.d(TAG, "cached image not match current request! " + point + "!=(" + mWidth + "," + mHeight +
                    ")");
            clear();
            return false;
        }

        encode.lockCodec(TAG);

        try {
            // Released state is checked again under the codec lock, because a release can happen
            // between the first check and taking the lock.
            if (encode.isRelease()) {
                L.d(TAG, "encode is released!!");
                return false;
            }
            // Converts the frame index into microseconds. For example, frame 30 at 15 fps gives
            // 2,000,000.
            long presentationTime = info.frameIndex * 1000000L / encode.getFrameRate();
            long time = System.currentTimeMillis();
            if (encode.isSrcFlexYUV()) {
                int dequeInputIndex = encode.dequeueInputBuffer(200000);
                if (dequeInputIndex >= 0) {
                    Image image = encode.getInputImage(dequeInputIndex);
                    if (null != image) {
                        if (image.getFormat() == ImageFormat.YUV_420_888) {
                            Image.Plane[] planes = image.getPlanes();
                            final boolean isCoverImage = mMediaProjectService.getCurrentOverlayType() >= 3;
                            if (planes != null && planes.length == 3) {
                                int width = image.getWidth();
                                int height = image.getHeight();
                                Rect rect = image.getCropRect();
                                Image.Plane Y = planes[0];
                                Image.Plane U = planes[1];
                                Image.Plane V = planes[2];

                                int byteStride = U.getPixelStride();
                                int colorFormat = byteStride == 2 ? 4 : 3;
                                // The encoder was configured with the flexible color index, so the
                                // concrete layout is only known from the first input Image. A
                                // chroma pixel stride of 2 means interleaved UV and selects format
                                // 4, otherwise planar format 3. The cached YUV is then converted
                                // again into that layout before it is copied.
                                if (2135033992 == encode.getColorIndex()) {
                                    // flexible input: pick the concrete layout from the chroma pixel stride
                                    encode.setColorIndex(colorFormat);

                                    L.e(TAG, "reset color index " + colorFormat + ",byteStride " + byteStride);
                                    int convertResult = convertCurrentImageToYUV(colorFormat, isCoverImage);
                                    if (0 != convertResult) {
                                        L.e(TAG, "convertCurrentImageToYUV " + convertResult);
                                        // A dequeued input buffer is always queued back, even
                                        // empty, so the codec never runs out of input slots.
                                        encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                                        return false;
                                    }
                                }
                                ByteBuffer yplane = Y.getBuffer();
                                ByteBuffer uplane = U.getBuffer();
                                ByteBuffer vplane = V.getBuffer();


                                byte[] cover = isCoverImage ? mCoverImageYUV : mImage1YUV;
                                if (cover == null) {
                                    L.e(TAG, "wait image!");
                                    encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                                } else {
                                    synchronized (isCoverImage ? mCoverImageYUVLock : mImage1YUVLock) {
                                        // toggle the lowest bit of the first byte
                                        int oldFlag = cover[0];
                                        // Flipping the lowest bit of the first luma byte makes
                                        // every queued frame differ from the one before, even when
                                        // the screen has not changed. For example 10 becomes 11
                                        // and 11 becomes 10, so the value only ever moves by one.
                                        oldFlag = oldFlag % 2 == 0 ? oldFlag + 1 : oldFlag - 1;
                                        cover[0] = (byte) oldFlag;

                                        int ySize = mWidth * mHeight;
                                        int chromaSize = ySize / 4;
                                        int vOffset = ySize + chromaSize;
                                        if (U.getPixelStride() == 2) {
                                            // Any luma row stride wider than the image means each
                                            // row has trailing padding, and a single bulk put
                                            // would shift every later row.
                                            int yPadding = Y.getRowStride() - width;
                                            if (yPadding > 0) {
                                                // rows are padded: copy line by line and skip the padding
                                                int uIndex = width * height;
                                                L.v(TAG, String.format("width:%s, height:%s, cropRect:%s, Y:(pixelStride:%s, rowStride:%s, remaining:%s), UV:(pixelStride:%s, rowStride:%s, remaining:%s)",
                                                        width, height, rect, Y.getPixelStride(), Y.getRowStride(),
                                                        yplane.remaining(), U.getPixelStride(), U.getRowStride(),
                                                        uplane.remaining()));
                                                int yIndex = 0;
                                                for (int row = 0; row < height; row++) {
                                                    yplane.put(cover, yIndex, width);
                                                    // The padding after the last row is skipped because
                                                    // the plane buffer may end right after the last
                                                    // pixel, and moving past its limit would throw.
                                                    if (row < height - 1) {
                                                        ((Buffer) yplane).position(yplane.position() + yPadding);
                                                    }
                                                    yIndex += width;
                                                }
                                                int uvPadding = U.getRowStride() - width;
                                                // Interleaved chroma: the U plane view starts at the
                                                // first chroma byte and the V view one byte later,
                                                // so both are copied from the same interleaved
                                                // source at offsets one apart.
                                                int vIndex = uIndex + 1;
                                                int uvRows = height / 2;
                                                for (int row = 0; row < uvRows; row++) {
                                                    // The last chroma row is one byte shorter, because
                                                    // the U and V views of an interleaved buffer overlap
                                                    // and each stops one byte before the other's end.
                                                    if (row == uvRows - 1) {
                                                        int lastLength = width - 1;
                                                        uplane.put(cover, uIndex, lastLength);
                                                        vplane.put(cover, vIndex, lastLength);
                                                    } else {
                                                        uplane.put(cover, uIndex, width);
                                                        vplane.put(cover, vIndex, width);
                                                        ((Buffer) uplane).position(uplane.position() + uvPadding);
                                                        ((Buffer) vplane).position(vplane.position() + uvPadding);
                                                    }
                                                    uIndex += width;
                                                    vIndex += width;
                                                }
                                            } else {
                                                yplane.put(cover, 0, mWidth * mHeight);
                                                // Without padding, the U view holds the whole
                                                // interleaved block minus its final byte. The V view
                                                // only needs that final byte, written at its last
                                                // position. For example, at 4x4 there are 16 luma
                                                // bytes, U receives 7 bytes and V gets only the byte
                                                // at index 23.
                                                uplane.put(cover, ySize, chromaSize * 2 - 1);
                                                ((Buffer) vplane).position(vplane.limit() - 1);
                                                vplane.put(cover[vOffset + chromaSize - 1]);
                                            }
                                        } else {
                                            yplane.put(cover, 0, mWidth * mHeight);
                                            uplane.put(cover, ySize, chromaSize);
                                            vplane.put(cover, vOffset, chromaSize);
                                        }
                                    }
                                    encode.queueInputBuffer(dequeInputIndex, 0, cover.length,
                                            presentationTime, 0);
                                    info.queueIndex = dequeInputIndex;
                                    info.queueCost = System.currentTimeMillis() - time;
                                }
                            } else {
                                L.e(TAG, "image planes length is not 3");
                                encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                            }
                        } else {
                            L.e(TAG, "image format is not YUV_420_888");
                            encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                        }
                    } else {
                        L.e(TAG, "image is null!!!");
                        encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                    }
                } else {
                    L.e(TAG, "dequeueInputBuffer:" + dequeInputIndex);
                }
            } else {
                boolean isCoverImage = mMediaProjectService.getCurrentOverlayType() >= 3;
                byte[] imageYUV = isCoverImage ? mCoverImageYUV : mImage1YUV;
                if (imageYUV == null) {
                    L.d(TAG, "wait image!");
                    return false;
                }
                int dequeInputIndex = encode.dequeueInputBuffer(200000);
                if (dequeInputIndex >= 0) {
                    ByteBuffer byteBuffer = encode.getInputBuffer(dequeInputIndex);
                    if (byteBuffer != null) {
                        // Overlay type and buffer are read again after the blocking dequeue,
                        // because they may have changed during that wait of up to 200 ms.
                        isCoverImage = mMediaProjectService.getCurrentOverlayType() >= 3;
                        imageYUV = isCoverImage ? mCoverImageYUV : mImage1YUV;
                        synchronized (isCoverImage ? mCoverImageYUVLock : mImage1YUVLock) {
                            if (imageYUV != null) {
                                // toggle the lowest bit of the first byte
                                int oldFlag = imageYUV[0];
                                // Same one-bit toggle as the flexible path, so repeated identical
                                // frames still carry different data.
                                oldFlag = oldFlag % 2 == 0 ? oldFlag + 1 : oldFlag - 1;
                                imageYUV[0] = (byte) oldFlag;

                                byteBuffer.put(imageYUV, 0, imageYUV.length);

                                int flag = 0;
                                encode.queueInputBuffer(dequeInputIndex, flag, imageYUV.length, presentationTime, 0);
                                info.queueIndex = dequeInputIndex;
                                info.queueCost = System.currentTimeMillis() - time;
                            } else {
                                L.e(TAG, "buffer null, isCoverImage " + isCoverImage);
                                encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                            }
                        }
                    } else {
                        L.e(TAG, "inputBuffer is null!");
                        encode.queueInputBuffer(dequeInputIndex, 0, 0, presentationTime, 0);
                    }
                } else {
                    L.e(TAG, "dequeueInputBuffer:" + dequeInputIndex);
                }
            }
            info.encodeCost = System.currentTimeMillis() - startDequ;
            controlFrameRate(encode, info);
        } catch (IllegalStateException e) {
            L.e(TAG, e);
            if (JNICodec.supportJNICodec()) {
                mMediaProjectService.setUseSoftEncode(true);
                CodecTypeUtil.setHardCoded(MainApplication.getInstance(), false);
            }
            MediaProjectServerCtrlExecuteThread ctrlExecuteThread = MediaProjectService.getInstance().getCtrlExecuteThread(mDisplayId);
            if (ctrlExecuteThread != null) {
                ctrlExecuteThread.initCodec(MediaProjectService.getInstance().getReqConfigCapture(mDisplayId));
            }
            L.e(TAG, "MediaCodec.CodecException switch to soft encoder! " + ctrlExecuteThread);
            return false;
        } finally {
            encode.unlockCodec();
        }
        return true;
    }


    /**
     * Rebuilds the YUV cache from the stored RGBA frame in a new format. Returns -1 when no cover
     * frame of the current size exists, -2 when no normal frame exists, and otherwise the
     * converter result. On a converter failure all caches are cleared.
     */
    public synchronized int convertCurrentImageToYUV(int convertFormat, boolean isCoverImage) {
        int width = mWidth;
        int height = mHeight;
        int stride = mStride;
        int yuvSize = width * height * 3 / 2;
        int neededRgb = stride * height * 4;
        int errorCode;
        if (isCoverImage) {
            if (null == mCoverImageByteData || mCoverImageByteData.length != neededRgb) {
                return -1;
            }

            if (mCoverImageYUV == null || mCoverImageYUV.length != yuvSize) {
                synchronized (mCoverImageYUVLock) {
                    mCoverImageYUV = new byte[yuvSize];
                }
            }
            synchronized (mCoverImageYUVLock) {
                errorCode = JAdbd.convertRGBFormatToYUV(width, height, stride,
                        mCoverImageByteData, 1, mCoverImageYUV, convertFormat);
            }
            L.v(TAG, "encode CoverImage");


        } else {
            if (null == mImageByteData || mImageByteData.length != neededRgb) {
                return -2;
            }
            synchronized (mImage1YUVLock) {
                if (mImage1YUV == null || mImage1YUV.length != yuvSize) {
                    mImage1YUV = new byte[yuvSize];
                    L.d(TAG, "new2 mImage1YUV " + yuvSize);
                }
                errorCode =
                        JAdbd.convertRGBFormatToYUV(width, height, stride, mImageByteData, 1,
                                mImage1YUV, convertFormat);
            }
        }
        if (0 == errorCode) {
            synchronized (mImageUpdateLock) {
                mImageUpdateLock.notify();

            }
            L.v(TAG, " convertCurrentImageToYUV ");
        } else {
            clear();
            L.e(TAG, " convertFormat " + convertFormat + " fail:" + errorCode);
        }
        return errorCode;
    }

    /**
     * Until this time frames are encoded without waiting for a new image.
     */
    private final AtomicLong lastTouchEventTime = new AtomicLong(0);

    void onFirstFrame() {
        // The first frame gets a 10-second window of free-running encoding.
        lastTouchEventTime.set(System.currentTimeMillis() + 10 * 1000);
        L.d(TAG, "onFirstFrame()");
    }

    void onFormatChanged() {
        lastTouchEventTime.set(System.currentTimeMillis() + 3 * 1000);
    }


    void onReceiveTouchEvent() {
        lastTouchEventTime.set(System.currentTimeMillis() + 3000);
    }

    void controlFrameRate(HardCodec encode, RVLogInfo info) {
        // Waiting is skipped only when both the fps debug display is on and the channel check
        // matches.
        if (!DebugManager.get().showEncodeFps() || !ChannelUtil.isYQHQ02Channel()) {
            try {
                long time = System.currentTimeMillis();
                // After the deadline, waits up to 300 ms for a new frame, which caps the rate of
                // repeated frames when the screen is still.
                if (time - lastTouchEventTime.get() > 0) {
                    synchronized (mImageUpdateLock) {
                        mImageUpdateLock.wait(300);
                    }
                }
                info.waitSystemCost = System.currentTimeMillis() - time;
            } catch (InterruptedException e) {
            }
        } else {
            info.waitSystemCost = 0;
        }
        encode.computePresentationTime(info);
    }

    /**
     * Drops both YUV and RGBA caches and wakes any waiting encoder so it does not sit out the full
     * timeout.
     */
    public synchronized void clear() {
        synchronized (mImage1YUVLock) {
            if (mImage1YUV != null) {
                mImage1YUV = null;
                L.d(TAG, "clear() mImage1YUV");
            }
        }
        synchronized (mCoverImageYUVLock) {
            if (mCoverImageYUV != null) {
                mCoverImageYUV = null;
                L.d(TAG, "clear() mCoverImageYUV");
            }
        }
        mCoverImageByteData = null;
        mImageByteData = null;
        synchronized (mImageUpdateLock) {
            mImageUpdateLock.notify();
        }
    }

    public void skipCoverImage() {
        L.d(TAG, "skipCoverImage");
        synchronized (mImageUpdateLock) {
            mImageUpdateLock.notify();
        }
    }

    public int getFFMPEGEncodeData(byte[] data, int index, RVLogInfo info) {
        int ret = 0;
        try {
            if (mMediaProjectService.getCurrentOverlayType() >= 3) {
                synchronized (mCoverImageYUVLock) {
                    if (mCoverImageYUV != null) {
                        // toggle the lowest bit of the first byte
                        int oldFlag = mCoverImageYUV[0];
                        // Same one-bit toggle, applied before the software encoder reads the cover
                        // image.
                        oldFlag = oldFlag % 2 == 0 ? oldFlag + 1 : oldFlag - 1;
                        mCoverImageYUV[0] = (byte) oldFlag;
                        ret = JNICodec.encodeYUVFrameWithCheck(mCoverImageYUV, mCoverImageYUV.length, data, index);
                    }
                }
            } else {
                synchronized (mImage1YUVLock) {
                    if (mImage1YUV != null) {
                        // toggle the lowest bit of the first byte
                        int oldFlag = mImage1YUV[0];
                        // Same one-bit toggle, applied before the software encoder reads the
                        // normal frame.
                        oldFlag = oldFlag % 2 == 0 ? oldFlag + 1 : oldFlag - 1;
                        mImage1YUV[0] = (byte) oldFlag;
                        ret = JNICodec.encodeYUVFrameWithCheck(mImage1YUV, mImage1YUV.length, data, index);
                    }
                }
            }
        } catch (IllegalStateException e) {
        }
        HardCodec encode = HardCodec.getInstance(index);
        controlFrameRate(encode, info);
        return ret;
    }

    /****
     * alloc data array with same length to convert yuv
     *
     * @return byte array
     */
    public synchronized byte[] allocImageData() {
        // Returns null until a frame has been cached.
        if (mImageByteData != null) {
            return new byte[mImageByteData.length];
        }
        return null;
    }

    public synchronized byte[] getCurrentJpegImage() {
        // The bitmap uses the padded stride width, so the JPEG includes the padding columns. An
        // empty array means no frame has been cached yet.
        if (mImageByteData != null && mStride > 0 && mHeight > 0) {
            Bitmap mBitmap = MediaBitmapCache.getBitmapFromCache(MainApplication.getInstance().getResources()
                    .getDisplayMetrics(), mStride, mHeight);
            mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mImageByteData));

            ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, mOutputStream);
            MediaBitmapCache.pushBackBitmaptoCache(mBitmap);
            return mOutputStream.toByteArray();
        }
        return new byte[0];
    }
}
