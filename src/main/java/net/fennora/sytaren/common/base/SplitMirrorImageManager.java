/*
 * Mirrors the screen into a split-screen region by drawing a MediaProjection virtual display into
 * an ImageReader, turning each RGBA frame into a cached Bitmap and passing it to
 * OnSplitMirrorListener.onMirror. restartMirror chooses the portrait or landscape rectangle from
 * SplitMirrorConfig and creates the display, and stopMirror tears it down. Screen-lock and
 * hidden-capture states replace real frames with black placeholder bitmaps that carry centered tip
 * text. One Bitmap, row array and ByteBuffer are cached and reused across frames until
 * releaseMemory drops them. The saved position is kept in SpUtil.
 */
package net.fennora.sytaren.common.base;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.carmanlib.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;
import net.fennora.sytaren.utils.SpUtil;

/**
 * Registers with MediaProjectionKeeper and MirrorImageChecker when it is built, so release must be
 * called to unregister both listeners.
 */
class SplitMirrorImageManager implements MediaProjectionKeeper.OnCaptureChangedListener, MirrorImageChecker.MirrorImageLossListener {
    private static final String TAG = "SplitMirrorImageManager";
    private static final String SP_SPLIT_MIRROR_POSITION = "sp_split_mirror_position";
    private SplitMirrorConfig mConfig;
    /**
     * 主要是这个，实现镜像所必须的
     */
    private ImageReader mImageReader;

    private Bitmap mCacheBitmap;
    private byte[] mCacheRow;
    private ByteBuffer mCacheBuffer;

    /**
     * True while no mirror session is active; restartMirror clears it and stopMirror sets it, so
     * onStopMirror fires once per session.
     */
    private boolean isStopMirror = true;
    /**
     * Set only after a virtual display is created; onImageAvailable ignores frames while it is
     * false.
     */
    private final AtomicBoolean onMirroring = new AtomicBoolean(false);
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private SplitMirrorPosition mPosition;
    /**
     * While true, every incoming frame is replaced by the lock placeholder instead of real pixels.
     */
    private boolean isScreenLock = false;
    /**
     * Mirrors the last visibility callback; on API 35 and up, real frames are dropped while this
     * is false.
     */
    private boolean mCapturedContentVisible = true;
    private final OnSplitMirrorListener mListener;

    SplitMirrorImageManager(@NonNull SplitMirrorConfig config, @NonNull OnSplitMirrorListener listener) {
        mConfig = config;
        mListener = listener;
        // Falls back to SplitMirrorPosition.END when nothing has been saved yet.
        mPosition = SplitMirrorPosition.convert(SpUtil.getInt(MainApplication.getInstance(), SP_SPLIT_MIRROR_POSITION, SplitMirrorPosition.END.getValue()));
        MediaProjectionKeeper.get().addMediaProjectionListener(this);
        MirrorImageChecker.getChecker().registerMirrorLossListener(this);
    }

    /**
     * Only swaps the config; rectangles already in use change on the next restartMirror or
     * placeholder draw.
     */
    public void reInitConfig(@NonNull SplitMirrorConfig config) {
        mConfig = config;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        L.d(TAG, "setMediaProjection() mediaProjection:" + mediaProjection);
        // A null projection means capture can no longer run, so the active session is stopped
        // without animation.
        if (mediaProjection == null) stopMirror(false, true);
    }

    @Override
    public void onCapturedContentVisibilityChanged(boolean isVisible) {
        L.d(TAG, "onCapturedContentVisibilityChanged isVisible:" + isVisible);
        // The checker is updated before the local flag so its own visibility state stays in step
        // with this manager.
        MirrorImageChecker.getChecker().setCapturedContentVisible(isVisible, TAG);
        mCapturedContentVisible = isVisible;
        if (!isVisible) showCaptureInVisible();
    }

    @Override
    public void onCapturedStop() {
        L.d(TAG, "onCapturedStop");
    }

    /**
     * Draws the placeholder at the size of the rectangle for the current orientation. Any value
     * other than portrait uses the landscape rectangle.
     */
    private void showCaptureInVisible() {
        String screenLockTips = MainApplication.getInstance().getString(R.string.fennora_mirror_fail_for_single_app);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect portraitRect = mConfig.getPortraitRect();
            callbackCapturedContentInvisibleBitmap(screenLockTips, portraitRect.width(), portraitRect.height());

        } else {
            Rect landscapeRect = mConfig.getLandscapeRect();
            callbackCapturedContentInvisibleBitmap(screenLockTips, landscapeRect.width(), landscapeRect.height());
        }
    }

    void restartMirror(boolean useAnim) {
        // The listener is detached before closing so a stale reader cannot deliver a frame after
        // it is replaced.
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mImageReader = null;
        }
        // Undefined orientations leave the mirror off, and the old reader is already closed by
        // this point.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        isStopMirror = false;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect portraitRect = mConfig.getPortraitRect();
            int width = portraitRect.width();
            int height = portraitRect.height();
            /**创建虚拟设备*/
            DisplayMetrics metrics = mConfig.getSplitDisplayMetrics();
            // Because mImageReader was nulled above, getSurface always builds a fresh reader sized
            // to this rectangle.
            VirtualDisplay display = MediaProjectionKeeper.get().createVirtualDisplay(width, height, metrics.densityDpi, getSurface(width, height), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
            if (display != null) {
                onMirroring.set(true);
                // The true flag tells the listener that the portrait rectangle is in use.
                mListener.onStartMirror(portraitRect, true, mPosition, useAnim);
            } else {
                L.e(TAG, "mVirtualDisplay == null 1");
            }

        } else {
            Rect landscapeRect = mConfig.getLandscapeRect();
            int width = landscapeRect.width();
            int height = landscapeRect.height();
            /**创建虚拟设备*/
            DisplayMetrics metrics = mConfig.getSplitDisplayMetrics();
            VirtualDisplay display = MediaProjectionKeeper.get().createVirtualDisplay(width, height, metrics.densityDpi, getSurface(width, height), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC);
            if (display != null) {
                onMirroring.set(true);
                // The false flag marks the landscape rectangle, matching the stop callback's
                // orientation test.
                mListener.onStartMirror(landscapeRect, false, mPosition, useAnim);
            } else {
                L.e(TAG, "mVirtualDisplay == null 2");
            }
        }
    }

    void setOrientation(int orientation) {
        L.d(TAG, "setOrientation() orientation:" + formatOrientation(orientation) + ", isStopMirror:" + isStopMirror);
        // Restarts only on a real change and only during a running session, so repeated calls with
        // the same value do not rebuild the display.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            if (!isStopMirror) restartMirror(false);
        }
        // After a rotation, a hidden-capture placeholder is redrawn at the new size (API 35 and
        // up). Otherwise a pending image loss is re-reported.
        if (!MirrorImageChecker.getChecker().isCapturedContentVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            showCaptureInVisible();
        } else if (MirrorImageChecker.getChecker().isImageLoss()) {
            onImageLoss();
        }
    }

    /**
     * Draws the lock frame at once, because frames may stop arriving once the screen is off.
     */
    void whenScreenOff() {
        L.d(TAG, "whenScreenOff()");
        isScreenLock = true;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect portraitRect = mConfig.getPortraitRect();
            callbackScreenLockBitmap(portraitRect.width(), portraitRect.height());
        } else {
            Rect landscapeRect = mConfig.getLandscapeRect();
            callbackScreenLockBitmap(landscapeRect.width(), landscapeRect.height());
        }
    }

    void whenScreenUserPresent() {
        L.d(TAG, "whenScreenUserPresent()");
        isScreenLock = false;
        // On unlock, the placeholder returns if capture is still hidden; otherwise the checker
        // re-checks for lost frames.
        if (!MirrorImageChecker.getChecker().isCapturedContentVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            showCaptureInVisible();
        } else if (MirrorImageChecker.getChecker().isImageLoss()) {
            MirrorImageChecker.getChecker().checkImageLoss();
        }
    }

    void setSplitMirrorPosition(SplitMirrorPosition position) {
        mPosition = position;
        // Persisting the value lets the constructor restore it on the next launch.
        SpUtil.put(MainApplication.getInstance(), SP_SPLIT_MIRROR_POSITION, position.getValue());
    }

    SplitMirrorPosition getSplitMirrorPosition() {
        return mPosition;
    }

    int getOrientation() {
        return this.orientation;
    }

    void stopMirror(boolean useAnim, boolean releaseVirtualDisplay) {
        L.ps(TAG, "stopMirror() useAnim:" + useAnim + ", releaseVirtualDisplay:" + releaseVirtualDisplay);
        // Only the reader is closed here.
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        onMirroring.set(false);
        if (!isStopMirror) {
            isStopMirror = true;
            // The portrait flag is derived from the current orientation; any non-portrait value is
            // reported as landscape.
            mListener.onStopMirror(orientation == Configuration.ORIENTATION_PORTRAIT, mPosition, useAnim);
        }
    }

    /**
     * Frees the cached buffers; the get*FromCache helpers rebuild them on the next frame or
     * placeholder.
     */
    void releaseMemory() {
        mCacheRow = null;
        if (mCacheBitmap != null) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
        }
        if (mCacheBuffer != null) {
            mCacheBuffer.clear();
            mCacheBuffer = null;
        }
    }

    /**
     * True whenever the shared keeper holds a projection, whether or not a mirror session is
     * running.
     */
    boolean canTrueMirror() {
        return MediaProjectionKeeper.get().getMediaProjection() != null;
    }

    boolean onMirroring() {
        return onMirroring.get();
    }

    void release() {
        L.d(TAG, "release()");
        stopMirror(false, true);
        MediaProjectionKeeper.get().removeMediaProjectionListener(this);
        MirrorImageChecker.getChecker().unregisterImageLossListener(this);
    }

    /**
     * Builds a reader only when none exists, with two image slots in RGBA_8888 so each pixel takes
     * four bytes.
     */
    private Surface getSurface(int width, int height) {
        /**获取镜像数据流*/
        L.d(TAG, "mImageReader = " + mImageReader + ", width = " + width + ", height = " + height);
        if (mImageReader == null) {
            mImageReader = ImageReader.newInstance(width, height,
                    PixelFormat.RGBA_8888,
                    2);
        } else {
            L.d(TAG, "mImageReader width = " + mImageReader.getWidth() + ", height = " + mImageReader.getHeight());
        }
        // Callbacks are posted to the main looper, so frame handling runs on the main thread with
        // the other state changes.
        mImageReader.setOnImageAvailableListener(onImageAvailableListener, new Handler(Looper.getMainLooper()));
        return mImageReader.getSurface();
    }

    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Drops frames from a reader that restartMirror has already replaced.
            if (reader != mImageReader) {
                L.e(TAG, "ImageListener::onImageAvailable " + reader + " != " + mImageReader);
                return;
            }
            if (reader == null) {
                L.e(TAG, "image reader is null!");
                return;
            }
            // Every frame that arrives during a session resets the checker's loss tracking before
            // the pixels are copied.
            if (onMirroring()) {
                MirrorImageChecker.getChecker().checkImageLoss();
                MirrorImageChecker.getChecker().removeCheckState();
                MirrorImageChecker.getChecker().tryRecoverVisibleCapture();
                // 捕获
                try (Image image = reader.acquireLatestImage()) {
                    if (image == null) {
                        L.e(TAG, "image == null!");
                        return;
                    }
                    int width = image.getWidth();
                    int height = image.getHeight();
                    // Real pixels are never shown while locked; the placeholder is drawn at the
                    // frame's own size.
                    if (isScreenLock) {
                        callbackScreenLockBitmap(width, height);
                        return;
                    }
                    // 如果是分屏设置应用单一镜像，在Android 15后通过onCapturedContentVisibilityChanged回调判断是否被捕获
                    if (!mCapturedContentVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        return;
                    }
                    final Image.Plane[] planes = image.getPlanes();
                    final ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Bytes of padding at the end of each row. For example, width 1080 with stride
                    // 4 and rowStride 4352 gives 4352 - 4320 = 32 bytes, which is 8 padding
                    // pixels.
                    int rowPadding = rowStride - pixelStride * width;
                    int pixelPadding = rowPadding / pixelStride;
                    final Bitmap bitmap = getBitmapFromCache(width, height);
                    // A tightly packed buffer can be copied straight into the bitmap.
                    if (rowPadding == 0) {
                        bitmap.copyPixelsFromBuffer(buffer);
                    } else {
                        // Each row of width*4 bytes is copied into a packed buffer, and the
                        // padding in between is skipped.
                        byte[] rowBuffer = getRowFromCache(width);
                        final ByteBuffer copyBuffer = getByteBufferFromCache(width, height);
                        copyBuffer.position(0);
                        for (int i = 0; i < height; i++) {
                            buffer.get(rowBuffer, 0, rowBuffer.length);
                            // No skip follows the last row, because the buffer may end right after
                            // its pixels, and moving past the limit would throw.
                            if (i < height - 1) {
                                // pixelPadding * 4 converts padding pixels back to bytes, which
                                // matches the four bytes per pixel of RGBA_8888.
                                buffer.position(buffer.position() + pixelPadding * 4);
                            }
                            copyBuffer.put(rowBuffer);
                        }
                        copyBuffer.position(0);
                        bitmap.copyPixelsFromBuffer(copyBuffer);
                    }
                    // The listener receives the shared cached bitmap, which the next frame
                    // overwrites.
                    mListener.onMirror(bitmap);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }
    };

    /**
     * Paints a black frame with the two lock tips stacked, centered and white at 12sp in the split
     * display's metrics, then delivers it like a real frame.
     */
    private void callbackScreenLockBitmap(int width, int height) {
        Bitmap bitmap = getBitmapFromCache(width, height);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mConfig.getSplitDisplayMetrics()));
        StringBuilder builder = new StringBuilder();
        builder.append(MainApplication.getInstance().getString(R.string.locked_tips_1));
        builder.append("\n");
        builder.append(MainApplication.getInstance().getString(R.string.locked_tips_2));
        String tips = builder.toString();
        // The layout spans the full width, and the center alignment positions the text
        // horizontally.
        StaticLayout staticLayout = new StaticLayout(tips, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // Centers the text block vertically and raises it by 20 px. For a height of 600 and text
        // of 100, the offset is 250 - 20 = 230.
        canvas.translate(0, (height - staticLayout.getHeight()) / 2f - 20);
        staticLayout.draw(canvas);
        mListener.onMirror(bitmap);
    }

    /**
     * 单一应用镜像，应用退到后台时返回该帧
     */
    private void callbackCapturedContentInvisibleBitmap(String screenLockTips, int width, int height) {
        Bitmap bitmap = getBitmapFromCache(width, height);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mConfig.getSplitDisplayMetrics()));
        String tips = screenLockTips;
        // The 12sp margin is converted to whole pixels and applied on both sides, so the text
        // wraps within width minus twice the padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mConfig.getSplitDisplayMetrics());
        StaticLayout staticLayout = new StaticLayout(tips, textPaint, width - padding - padding, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        // The canvas shifts right by the padding so the narrower layout stays centered within the
        // full width.
        canvas.translate(padding, (height - staticLayout.getHeight()) / 2f - 20);
        staticLayout.draw(canvas);
        L.d(TAG, "callbackCapturedContentInvisibleBitmap with = " + width + ", height = " + height);
        mListener.onMirror(bitmap);
    }

    /**
     * Reallocates only when the width changes. A width of 1080 gives a 4320-byte row.
     */
    private byte[] getRowFromCache(int width) {
        if (mCacheRow == null || mCacheRow.length != width * 4) {
            mCacheRow = new byte[width * 4];
        }
        return mCacheRow;
    }

    private ByteBuffer getByteBufferFromCache(int width, int height) {
        // Capacity equals width*height*4 bytes. For example, 1080x2400 needs 10,368,000 bytes, and
        // a different frame size causes reallocation.
        if (mCacheBuffer == null || mCacheBuffer.capacity() != width * height * 4) {
            if (mCacheBuffer != null) {
                mCacheBuffer.clear();
                mCacheBuffer = null;
            }
            mCacheBuffer = ByteBuffer.allocate(width * height * 4);
        }
        return mCacheBuffer;
    }

    /**
     * Reused only while it matches the requested size and has not been recycled. Otherwise the old
     * bitmap is recycled and an ARGB_8888 one is created, which has the same four bytes per pixel
     * as the reader.
     */
    private Bitmap getBitmapFromCache(int width, int height) {
        if (mCacheBitmap == null || mCacheBitmap.isRecycled() || mCacheBitmap.getWidth() != width || mCacheBitmap.getHeight() != height) {
            if (mCacheBitmap != null) {
                mCacheBitmap.recycle();
                mCacheBitmap = null;
            }
            mCacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return mCacheBitmap;
    }

    @Nullable
    public MediaProjection getMediaProjection() {
        return MediaProjectionKeeper.get().getMediaProjection();
    }

    @Override
    public void onImageLoss() {
        L.d(TAG, "onImageLoss isScreenOffOrLocked = " + ScreenBrightnessUtils.isScreenOffOrLocked() + ", " + "isCapturedContentVisible = " + MirrorImageChecker.getChecker().isCapturedContentVisible());
    }

    /**
     * Any value that is not landscape, including undefined, is printed as PORTRAIT.
     */
    private static String formatOrientation(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT";
    }
}
