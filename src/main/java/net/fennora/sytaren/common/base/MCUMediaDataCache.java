/*
 * Holds the latest encoded mirror frame plus one-shot weather and GPS payloads in a process-wide
 * singleton that a sender polls. setDataConfig must run first: it stores the encode settings and
 * starts a background HandlerThread. setImageData turns a screen Image into JPEG bytes on the
 * caller's thread, or uses the lock bitmap instead while one is set, and posts the bytes to that
 * thread. There setImageDataReal XORs their first four bytes with the token and publishes them
 * under a write lock, and getImageData reads them under the read lock. initImageReader and
 * releaseImageReader choose and tear down the frame source listener, and release drops caches and
 * stops the thread.
 */
package net.fennora.sytaren.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class MCUMediaDataCache {

    public static final int TYPE_LOCK = 1;
    public static final int TYPE_VANILLA_ICE_CREAM = 2;
    /**
     * Guards only mImageByteData, which the background thread writes and the sender thread reads.
     */
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    /**
     * Key XORed into the first four little-endian bytes of every published frame.
     */
    private int mToken;
    /**
     * 0 after a live frame is encoded, otherwise the type last passed to setLockBitmap, so the
     * same cover is not re-encoded twice in a row.
     */
    private int mCoverType = 0;

    private byte[] mImageByteData;
    private byte[] mWeatherData;
    private byte[] mGpsData;
    private int mFileIndex;

    private HandlerThread mHandlerThread;
    /**
     * Single thread that orders every setImageDataReal call; while it is null, before
     * setDataConfig or after release, encoded frames are dropped instead of posted.
     */
    private Handler mBackgroundHandler;

    private Bitmap mLockBitmap;
    private IImageAvailableListener mImageListener;
    private static MCUMediaDataCache mInstance;
    private MCUDataConfig mDataConfig;

    // 缓存优化相关字段
    private Bitmap mCacheBitmap;
    /**
     * Scratch buffers for de-padding frames, sized width*4 and width*height*4 and reallocated only
     * when the size changes.
     */
    private ByteBuffer mCachePixels;
    private byte[] mCacheRow;

    public static synchronized MCUMediaDataCache getInstance() {
        if (mInstance == null)
            mInstance = new MCUMediaDataCache();
        return mInstance;
    }

    /**
     * setImageData returns early until this has run. The old handler thread is stopped, with its
     * pending posts dropped, before a new one starts, so only one thread ever publishes frames.
     */
    public void setDataConfig(MCUDataConfig mConfig) {
        mFileIndex = 1;
        mDataConfig = mConfig;

        releaseHandlerResources(); // 先释放旧资源
        mCoverType = 0;

        // 初始化 HandlerThread 和 Handler
        mHandlerThread = new HandlerThread("MCUMediaDataCacheHandler", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mBackgroundHandler = new Handler(mHandlerThread.getLooper());
    }

    public MCUDataConfig getDataConfig() {
        return mDataConfig;
    }
    public boolean isSimpleLayout() {
        return mDataConfig != null && mDataConfig.isSimpleLayout();
    }
    public void setLockBitmap(Bitmap lockBitmap, int type) {
        mLockBitmap = lockBitmap;
        // A repeated type skips encoding, e.g. two calls with TYPE_LOCK encode once, but
        // mLockBitmap is still replaced, so later frames use the newer bitmap.
        if (mLockBitmap != null && mCoverType != type) {
            L.w("MCUMediaDataCache", "setLockBitmap and send to RV");
            // 将 lockBitmap 转为 byte[] 发送出去
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            if (mDataConfig != null) {
                quality = mDataConfig.quality;
            }
            mLockBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            mCoverType = type;
            // 使用Handler确保在同一线程中处理
            if (mBackgroundHandler != null) {
                mBackgroundHandler.post(()->setImageDataReal(out.toByteArray()));
            }

        }
    }

    /**
     * Null clears the pending payload, which the sender does after sending it; missing keys become
     * empty strings through optString.
     */
    public void setWeatherData(JSONObject data) {
        if (data == null) {
            mWeatherData = null;
            return;
        }
        ECTinyPlus.MirrorDataWeather.Builder builder = ECTinyPlus.MirrorDataWeather.newBuilder();
        builder.setAdCode(data.optString("adCode"));
        builder.setCity(data.optString("city"));
        builder.setHumidity(data.optString("humidity"));
        builder.setProvince(data.optString("province"));
        builder.setReportTime(data.optString("reportTime"));
        builder.setTemperature(data.optString("temperature"));
        builder.setWeather(data.optString("weather"));
        builder.setWindDirection(data.optString("windDirection"));
        builder.setWindPower(data.optString("windPower"));
        mWeatherData = builder.build().toByteArray();
    }

    public byte[] getWeatherData() {
        return mWeatherData;
    }

    /**
     * Same pattern as setWeatherData; a missing "status" key becomes false through optBoolean.
     */
    public void setGpsData(JSONObject data) {
        if (data == null) {
            mGpsData = null;
            return;
        }
        ECTinyPlus.MirrorDataGPS.Builder builder = ECTinyPlus.MirrorDataGPS.newBuilder();
        builder.setStatus(data.optBoolean("status"));
        builder.setLatitude(data.optString("latitude"));
        builder.setLongitude(data.optString("longitude"));
        builder.setAltitude(data.optString("altitude"));
        builder.setSpeed(data.optString("speed"));
        builder.setCourse(data.optString("course"));
        builder.setTime(data.optString("time"));
        mGpsData = builder.build().toByteArray();
    }

    public byte[] getGpsData() {
        return mGpsData;
    }

    /**
     * Rewrites src in place and then publishes that same array. Input shorter than four bytes,
     * such as the empty result of compressAppropriate, throws; the exception is logged and the
     * previous frame stays published.
     */
    private void setImageDataReal(byte[] src) {
        ReentrantReadWriteLock.WriteLock lock = mLock.writeLock();
        try {
            ByteBuffer buffer = ByteBuffer.wrap(src);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int pos = buffer.getInt();
            buffer.position(0);
            buffer.putInt(pos ^ mToken);
            buffer.position(0);
            try {
                lock.lock();
                mImageByteData = buffer.array();
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            L.e("MCUMediaDataCache", e);
        }
    }

    /**
     * The JPEG is produced on the calling thread; only the XOR and publish step runs on the
     * background thread.
     */
    public void setImageData(Image image) {

        if (mDataConfig == null) {
            L.e("MCUMediaDataCache", "setImageData: mDataConfig is null");
            return;
        }
        final Image.Plane plane = image.getPlanes()[0];
        final ByteBuffer buffer = plane.getBuffer();
        if (null == buffer) {
            return;
        }
        final int width = image.getWidth();
        final int height = image.getHeight();

        final int pixelStride = plane.getPixelStride();
        final int rowStride = plane.getRowStride();
        // Example: width 720, pixelStride 4 and rowStride 2944 give rowPadding 64 and offset 16
        // pixels, so 64 bytes are skipped after each row.
        final int rowPadding = rowStride - pixelStride * width;
        final int offset = rowPadding / pixelStride;

        if (rowPadding == 0) {
            // 直接使用缓冲区（不复制）
            byte[] src = getDataFromImage(width, height, buffer, mDataConfig.quality);
            // 使用Handler确保在同一线程中处理
            if (mBackgroundHandler != null) {
                mBackgroundHandler.post(()->setImageDataReal(src));
            }
        } else {
            // 重用缓存数组
            byte[] arr = getRowArrayFromCache(width);
            // 重用缓存的像素缓冲区
            final ByteBuffer destBuffer = getPixelsBufferFromCache(width, height);
            destBuffer.position(0);

            // Each row copies width*4 bytes and then, except after the last row, skips offset*4
            // padding bytes. This assumes 4
            // bytes per pixel, the same as the ARGB_8888 cache bitmap. The read and write calls
            // are relative, so they rely on the source buffer starting at position 0.
            for (int i = 0; i < height; i++) {
                buffer.get(arr, 0, arr.length); // 从buffer读取一行数据且不包含padding
                if (i < height - 1) buffer.position(buffer.position() + offset * 4); // 调整buffer至当前读取的位置，offset * 4是padding数据的长度(每个像素占4字节，所以*4)
                destBuffer.put(arr); //写入到目标缓冲区
            }
            // 重置位置以便读取
            destBuffer.position(0);

            byte[] src = getDataFromImage(width, height, destBuffer, mDataConfig.quality);
            // 使用Handler确保在同一线程中处理
            if (mBackgroundHandler != null) {
                mBackgroundHandler.post(()->setImageDataReal(src));
            }
        }
    }

    /**
     * A set lock bitmap wins and is compressed once at the given quality with no size cap; live
     * frames go through the reused mCacheBitmap and the size-capped compressAppropriate.
     */
    private byte[] getDataFromImage(int width, int height, ByteBuffer buffer, int quality) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (this.mLockBitmap != null) {
            this.mLockBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } else {
            // 重用缓存的Bitmap，避免重复创建
            if (mCacheBitmap == null || mCacheBitmap.getWidth() != width || mCacheBitmap.getHeight() != height) {
                mCacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // Reads from the buffer's current position, which is why setImageData rewinds
            // destBuffer to 0 first.
            mCacheBitmap.copyPixelsFromBuffer(buffer);
            if (DebugManager.get().showEncodeFps()) {
                addShowFpsToBitMap(mCacheBitmap);
            }

            compressAppropriate(mCacheBitmap, quality, out);
            // Marks the output as a live frame, so the next setLockBitmap call encodes its cover
            // again even for the same type.
            mCoverType = 0;
        }
        return out.toByteArray();
    }

    /**
     * The cap is 25000 bytes and each retry lowers quality by 5; starting at 80, up to fifteen
     * retries (75, 70, ... 5) run before giving up.
     */
    private void compressAppropriate(Bitmap bitmap, int quality, ByteArrayOutputStream baos) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 调整压缩质量，直到大小合适为止；质量降到0以下时放弃，输出为空
        while (baos.toByteArray().length > 25000) {
            baos.reset();
            quality -= 5;
            if (quality <= 0) {
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            L.d("MCUMediaDataCache", "bitmap compress again");
        }
    }

    /**
     * 获取复用的行数组缓存
     */
    private byte[] getRowArrayFromCache(int width) {
        if (mCacheRow == null || mCacheRow.length != width * 4) {
            mCacheRow = new byte[width * 4];
        }
        return mCacheRow;
    }

    /**
     * 获取复用的像素缓冲区
     */
    private ByteBuffer getPixelsBufferFromCache(int width, int height) {
        if (mCachePixels == null || mCachePixels.capacity() != width * height * 4) {
            mCachePixels = ByteBuffer.allocate(width * height * 4);
        }
        return mCachePixels;
    }

    /**
     * Returns the published array itself, not a copy; each setImageDataReal call publishes a fresh
     * array from ByteArrayOutputStream.toByteArray rather than writing into the current one.
     */
    public byte[] getImageData() {
        ReentrantReadWriteLock.ReadLock lock = mLock.readLock();
        try {
            lock.lock();
            return mImageByteData;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Afterwards setImageData still encodes frames but posts nothing until setDataConfig starts a
     * new handler.
     */
    public void release() {
        // 释放所有缓存资源
        if (mImageByteData != null) {
            mImageByteData = null;
        }
        // 释放Handler和HandlerThread
        releaseHandlerResources();
        // 释放缓存资源
        if (mCacheRow != null) {
            mCacheRow = null;
        }
        if (mCacheBitmap != null) {
            mCacheBitmap = null;
            L.d("MCUMediaDataCache", "release reset mCacheBitmap");
        }
    }

    /**
     * 释放Handler和HandlerThread资源
     */
    private void releaseHandlerResources() {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    public void setToken(int token) {
        mToken = token;
    }

    /**
     * Shares the instance lock with releaseImageReader, so switching listeners cannot interleave
     * with a teardown; the new listener must get permission before initVirtualDisplay is called.
     */
    public synchronized void initImageReader(boolean trueMirror) {
        MediaProjectService.getInstance().setTrueMirrorFlag(trueMirror);
        L.d("MCUMediaDataCache", "initImageReader() trueMirror:" + trueMirror + ", mImageListener:" + mImageListener);
        releaseImageReader();
        if (trueMirror) {
            // 真Mirror
            mImageListener = MediaProjectImageAvailableListener.getInstance(0);
        } else {
            // 非真Mirror
            mImageListener = MCUImageAvailableListener.getInstance();
        }
        mImageListener.requestPermission();
        final int success = mImageListener.initVirtualDisplay();
        L.e("MCUMediaDataCache", "initVirtualDisplay " + success);
    }

    public synchronized void releaseImageReader() {
        try {
            if (mImageListener != null) {
                mImageListener.release();
                mImageListener = null;
            }
            // With the cover cleared, the next frame is encoded from the screen again.
            mLockBitmap = null;
        } catch (Throwable e) {
            L.e("MCUMediaDataCache", e);
        }
    }


    /**
     * 在图片上绘制当前时间
     *
     * @param shotPhoto 待显示的图片
     */
    private static void addShowFpsToBitMap(Bitmap shotPhoto) {
        // Draws the current time to the millisecond, centred on a dark grey box whose height
        // equals the text ascent.
        Canvas canvas = new Canvas(shotPhoto);
        int rr = canvas.getWidth();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);

        String content = String.format(Locale.getDefault(), "Time:%s",
                new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date()));

        // The box is symmetric about the centre, e.g. width 720 and text width 300 give a box from
        // 210 to 510.
        float startX = (rr - paint.measureText(content)) / 2;
        float endX = rr - startX;
        float startY = 0;
        float endY = -paint.ascent();

        canvas.save();
        boolean isSdk = BuildConfigBridge.getImpl().isSdk();
        // SDK builds put the label halfway down the bitmap; other builds put it 36 pixels from the
        // top.
        canvas.translate(0f, isSdk ? (canvas.getHeight() / 2) : 36);

        paint.setColor(Color.DKGRAY);
        canvas.drawRect(startX, startY, endX, endY, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(content, rr / 2f, -paint.ascent(), paint);

        canvas.restore();
    }

    /**
     * Appends the buffer's remaining bytes to mirror_<index>.jpeg. The index advances in the
     * finally block, so even a failed write moves the next call on to a new file name.
     */
    public void write2File(ByteBuffer buffer) {
        File file = new File(FileStorageManager.getH264Dir(), "mirror_" + mFileIndex + ".jpeg");
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, true);
            WritableByteChannel fileChannel = Channels.newChannel(output);
            fileChannel.write(buffer);
            output.flush();
        } catch (Exception e) {
            L.e("MCUMediaDataCache", e);
        } finally {
            mFileIndex++;
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
