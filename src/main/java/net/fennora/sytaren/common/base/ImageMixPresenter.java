/*
 * Captures a virtual display through a MediaProjection into an ImageReader, then paints each
 * captured frame onto a separately supplied split-screen bitmap. The result goes to
 * MediaProjectService.onScreenShot. The singleton holds the target area (mMirrorShowRect), the
 * capture size and the latest bitmaps. Callers set the car size and then the display width or rect
 * before startMediaProjection, because the reader and virtual display are sized from mDisplayWidth
 * and mDisplayHeight. Frames arrive on the reader thread in onImageAvailable, which calls
 * setMirrorImage and so mixImage; a new split-screen bitmap also triggers mixImage.
 */
package net.fennora.sytaren.common.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;

import net.fennora.sytaren.utils.DisplayMetricsUtil;
import net.fennora.sytaren.utils.L;

public class ImageMixPresenter implements ImageReader.OnImageAvailableListener {
    private static final String TAG = ImageMixPresenter.class.getSimpleName();
    private MediaProjectService mProjectService = MediaProjectService.getInstance();
    private ImageReader mImageReader;

    private VirtualDisplay mVirtualDisplay;
    private Bitmap mSpliteImage;
    private Bitmap mMirrorImage;
    private Bitmap mCacheBitmap;

    private boolean mImageMixShowing;

    private boolean mImageShowUpper;

    private int mPadding;

    private int displayStatus = 0;

    public synchronized int displayStatus() {
        return displayStatus;
    }

    public synchronized void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
        L.d(TAG, "setDisplayStatus: " + this.displayStatus);
    }

    private static ImageMixPresenter mInstance;
    private int mCarWidth, mCarHeight;
    private int mDisplayWidth, mDisplayHeight;

    /**
     * Where the mirror frame sits on the split image, also used for touch hit-testing; filled by
     * setDisplayWidth or setDisplayRect.
     */
    private Rect mMirrorShowRect = new Rect();
    public static ImageMixPresenter getInstance() {
        if (null == mInstance) {
            mInstance = new ImageMixPresenter();
        }
        return mInstance;
    }

    private ImageMixPresenter() {

    }

    public void setSpliteScreenImage(Bitmap bitmap, int padding) {
        this.mSpliteImage = bitmap;
        this.mPadding = padding;
        mixImage();
    }

    /**
     * Called from onImageAvailable with the shared cache bitmap, so the stored reference is
     * overwritten in place by the next frame.
     */
    public void setMirrorImage(Bitmap bitmap) {
        this.mMirrorImage = bitmap;
        mixImage();
    }

    /**
     * Only stored; it takes effect on the next frame or base image that reaches mixImage.
     */
    public void setImageShowUpper(boolean showUpper) {
        this.mImageShowUpper = showUpper;
    }

    /**
     * Draws into mSpliteImage itself, so each call paints on top of whatever the base bitmap
     * already holds; with no base image nothing is sent.
     */
    private void mixImage() {
        if(mSpliteImage == null){
            L.w(TAG, "mSpliteImage is null");
            return;
        }
        // Mixing happens only while displayStatus is 3, which startMediaProjection and
        // createVirtualDisplay set on success; otherwise the base image is sent unchanged.
        if(displayStatus == 3){
            Canvas canvas = new Canvas(mSpliteImage);
            if(mMirrorImage != null && mImageMixShowing) {
                // shift right past the 2px border
                int left = mMirrorShowRect.left + 2;
                // A negative left skips drawing but still sends the base image, e.g. car width 600
                // with display width 720 gives left -120 + 2 = -118.
                if (left < 0) {
                    L.e(TAG, "mix image location error");
                } else if (mImageShowUpper) {
                    canvas.drawBitmap(mMirrorImage, left, mMirrorShowRect.top, null);
                } else {
                    // Aligns the frame's bottom with the car height: frame height 800 and car
                    // height 720 give top -80, so the top 80 rows fall off the canvas.
                    canvas.drawBitmap(mMirrorImage, left, -(mMirrorImage.getHeight() - mCarHeight), null);
                }
            }
        }
        // Runs even when nothing was drawn, so every call that has a base image produces one
        // onScreenShot; the tag carries the current status, e.g. mix3.
        mProjectService.onScreenShot(mSpliteImage,mPadding,false,"mix"+displayStatus);
    }

    public boolean isImageMixShowing(){
        return mImageMixShowing;
    }

    /**
     * Uses Rect's half-open bounds, so points on the right and bottom edges are outside.
     */
    public boolean isTouchInImageMixArea(int x, int y) {
        return mMirrorShowRect.contains(x, y);
    }

    /**
     * With a display already running, success is reported only when a listener is given. If no
     * projection exists and mOutListener is null, the request is dropped without notice.
     */
    public synchronized void startMediaProjection(OnMediaProjectionListener onMediaProjectionListener) {
        if(mVirtualDisplay != null){
            L.i(TAG, "Mix MediaProjection is running:" + mVirtualDisplay);
            if(onMediaProjectionListener != null){
                displayStatus = 3;
                onMediaProjectionListener.onSuccess();
            }
            return;
        }
        if (MediaProjectImageAvailableListener.getMediaProjection() != null) {
            createVirtualDisplay(MediaProjectImageAvailableListener.getMediaProjection(), onMediaProjectionListener);
        } else {
            IMediaProjectionListener mOutListener = mProjectService.mOutListener;
            if (mOutListener != null) {
                // The callback may come from another thread; createVirtualDisplay is synchronized
                // on this instance, so it serialises with startMediaProjection and release.
                mOutListener.requestMediaProjection((mediaProjection, code) -> {
                    if (mediaProjection == null) {
                        L.w(TAG, "mediaProjection is null");
                        return;
                    }
                    L.i(TAG, "MediaProjection permission granted");
                    createVirtualDisplay(mediaProjection,onMediaProjectionListener);
                });
            }
        }
    }

    /**
     * Creates the reader on demand from mDisplayWidth and mDisplayHeight, so those must be set
     * first; the display draws at the application's screen density into the reader's surface.
     */
    private synchronized void createVirtualDisplay(MediaProjection mediaProjection, OnMediaProjectionListener onMediaProjectionListener) {
        if(mImageReader == null){
            L.w(TAG, "mImageReader is null mDisplayWidth:" + mDisplayWidth);
            createImageReader(mDisplayWidth, mDisplayHeight);
        }
        Surface surface = mImageReader.getSurface();
        try {
            mVirtualDisplay = mediaProjection.createVirtualDisplay(TAG + "-display",
                    mDisplayWidth,
                    mDisplayHeight,
                    MainApplication.getInstance().getResources().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    surface, null, null);
            L.i(TAG, "createVirtualDisplay:(" + mDisplayWidth + "," + mDisplayHeight + ")");
            // Set before the listener check, so mixImage draws frames even when no listener was
            // passed, though displayStatus then stays unchanged.
            mImageMixShowing = true;

            if(onMediaProjectionListener != null){
                displayStatus = 3;
                onMediaProjectionListener.onSuccess();
            }

        } catch (SecurityException e) {
            // A SecurityException leaves mVirtualDisplay null, so a later startMediaProjection
            // tries again.
            L.e(TAG, e);
        }
    }


    private synchronized void createImageReader(int width, int height) {
        if(mImageReader == null){
            if(width <= 0 || height <= 0){
                L.w(TAG, "createImageReader error, width=" + width + ", height=" + height);
                return;
            }
            // Two RGBA_8888 buffers; callbacks go to MediaProjectService's image-reader thread.
            mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(this, new Handler(mProjectService.getImageReaderThread().getLooper()));
        }else{
            L.i(TAG,"ImageReader already created");
        }
    }

    public int getCarWidth() {
        return mCarWidth;
    }

    public void setCarSize(int width, int height){
        this.mCarWidth = width;
        this.mCarHeight = height;
    }

    public int getDisplayWidth(){
        return mDisplayWidth;
    }

    public synchronized void setDisplayWidth(int w){
        L.d(TAG,"setDisplayWidth w=" + w);
        mDisplayWidth = w;
        Point point = DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance());
        // Height follows the ratio point.x / point.y with integer division: width 720 and point
        // (1080, 2340) give 1080 * 720 / 2340 = 332.
        mDisplayHeight =  point.x * mDisplayWidth / point.y;
        L.i(TAG,"phone:(" + point.y + "," + point.x + ");mix mirror:(" + mDisplayWidth + "," + mDisplayHeight + ")");
        // Right-aligns the mirror area on the car width: car width 1920 and width 720 give left
        // 1200, right 1920, top 0, bottom 332.
        mMirrorShowRect.left = mCarWidth - mDisplayWidth;
        mMirrorShowRect.top = 0;
        mMirrorShowRect.bottom = mDisplayHeight;
        mMirrorShowRect.right = mCarWidth;
    }

    /**
     * Takes size and position from rect directly; unlike setDisplayWidth it does not depend on the
     * car size.
     */
    public synchronized void setDisplayRect(Rect rect){
        L.d(TAG,"setDisplayRect w=" + rect);
        mDisplayWidth = rect.width();
        mDisplayHeight =  rect.height();
        mMirrorShowRect.left = rect.left;
        mMirrorShowRect.top = rect.top;
        mMirrorShowRect.bottom = rect.bottom;
        mMirrorShowRect.right = rect.right;
    }

    @Override
    public synchronized void onImageAvailable(ImageReader render) {
        // Ignores callbacks from a reader that was replaced or closed by release.
        if (render != mImageReader) {
            L.i(TAG, "ImageListener::onImageAvailable " + render + " != " + mImageReader);
            return;
        }
        if (render == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image;
        try {
            // acquireLatestImage drops older queued frames, so only the newest one is processed.
            image = render.acquireLatestImage();
        } catch (Throwable e) {
            L.e(TAG, e);
            return;
        }
        try {
            if (image != null) {
                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // rowPadding is in bytes; dividing by pixelStride turns it into extra pixels so
                // the bitmap matches the buffer size: width 720, stride 4, row stride 2944 give 64
                // bytes, 16 pixels and a 736-pixel-wide bitmap.
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bitmap = getBitmapFromCache(width + rowPadding / pixelStride, height);
                if (bitmap != null) {
                    // Copying, mixing and sending all run within this call on the reader thread
                    // while the lock is held.
                    bitmap.copyPixelsFromBuffer(buffer);
                    setMirrorImage(bitmap);
                } else {
                    L.w(TAG, "bitmap is null");
                }
            } else {
                L.i(TAG, "image == null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing returns the buffer to the reader; it runs after the copy, so the bitmap no
            // longer depends on the image.
            if (image != null) {
                image.close();
            }
        }
    }

    /**
     * Keeps the one cached bitmap while the size stays the same and replaces it otherwise, so each
     * frame overwrites the previous one.
     */
    private Bitmap getBitmapFromCache(int width, int height) {
        if(mCacheBitmap != null && mCacheBitmap.getWidth() == width && mCacheBitmap.getHeight() == height){
            L.v(TAG, "get bitmap from cache");
        }else{
            mCacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return mCacheBitmap;
    }

    /**
     * Resets the status first so mixImage stops drawing; the reader is closed before the virtual
     * display is released.
     */
    public synchronized void release() {
        displayStatus = 0;
        releaseImageReader();
        releaseVirtualDisplay();
        L.i(TAG, "release");
    }

    /**
     * Also clears mImageMixShowing, which mixImage checks before drawing frames.
     */
    private void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            L.i(TAG, "releaseVirtualDisplay");
            mImageMixShowing = false;
        }
    }

    /**
     * Errors while closing are only logged; if close throws, the field stays set.
     */
    private void releaseImageReader() {
        try {
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
                L.i(TAG, "releaseImageReader");
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }


    public interface OnMediaProjectionListener{
        void onSuccess();
    }
}
