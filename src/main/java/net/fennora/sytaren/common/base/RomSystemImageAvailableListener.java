/*
 * Streams frames of a system virtual display through an ImageReader into MediaProjectService's
 * encoding data for one display. initSystemVirtualDisplay sizes the reader from the capture config
 * or the RV mirror size, picks a DPI bucket, and publishes the reader surface, size and DPI to
 * ECSDKService in a CarInfo. It then clears the quit flag and posts the display-create runnable.
 * onImageAvailable runs on the image reader thread, takes the latest image, drops it when
 * skipThisImage reports a reason, and otherwise passes the pixel buffer and its stride geometry
 * on. release sets the quit flag and closes the reader unless the car link is connecting. Media
 * projection permission requests are guarded by an atomic flag, so only one request is outstanding
 * at a time.
 */
package net.fennora.sytaren.common.base;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.sdk.CarInfo;
import net.fennora.sytaren.sdk.ECSDKService;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class RomSystemImageAvailableListener implements IImageAvailableListener {
    /**
     * Created on first use by getInstance; the constructor is private, so every caller shares this
     * one object.
     */
    private static RomSystemImageAvailableListener sImageInstances;
    public static final String TAG = RomSystemImageAvailableListener.class.getSimpleName();
    private static final MediaProjectService sInstance = MediaProjectService.getInstance();

    private int mDisplayId = Display.DEFAULT_DISPLAY;

    private Integer mOrientation = null;
    private ImageReader mSystemImageReader;
    private final Point mSize = new Point();
    /**
     * Static status that requestPermission sets to WAITING and its callback moves to GRANT or
     * CANCEL; release resets only CANCEL to null.
     */
    private static IImageAvailableListener.PermissionStatus mPermissionStatus;
    /**
     * True from the moment a projection request is sent until its callback runs, so repeated
     * requestPermission calls in between return early.
     */
    private final AtomicBoolean mRequestMediaProjectPermissionCalled = new AtomicBoolean(false);
    /**
     * Set by release and cleared by initSystemVirtualDisplay; while it is set, incoming frames are
     * dropped.
     */
    private final AtomicBoolean mQuit = new AtomicBoolean(false);
    /**
     * Main-looper handler used for the display-create runnable and for postHandle.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean startApp = false;
    private boolean startServiced = false;
    private Runnable mOnDisplayCreateRunnable;
    private Runnable mOnReleaseRunnable;
    private onImageBitmapAvailableListener mImageBitmapAvailableListener;

    public void setOnImageBitmapAvailableListener(onImageBitmapAvailableListener imageBitmapAvailableListener) {
        mImageBitmapAvailableListener = imageBitmapAvailableListener;
    }

    private PXCForCar mPxcForCar; //投屏sdk通信接口

    /**
     * Fetches the RV and car interfaces from PXCService but keeps only the car one.
     */
    private RomSystemImageAvailableListener() {
        PXCService.getInstance(MainApplication.getInstance()).getPXCForRV();
        mPxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
    }

    public boolean isStartServiced() {
        return startServiced;
    }

    public int getTipsPositionY() {
        return TipsPositionY;
    }

    public void setStartServiced(boolean startServiced) {
        this.startServiced = startServiced;
    }

    @Override
    public IImageAvailableListener.PermissionStatus getPermission() {
        // Answers only from canUseSystemVirtualDisplay and never reads mPermissionStatus.
        if (sInstance.canUseSystemVirtualDisplay()) {
            return IImageAvailableListener.PermissionStatus.GRANT;
        } else {
            return IImageAvailableListener.PermissionStatus.WAITING;
        }
    }

    @Override
    public void requestPermission() {
        if (mRequestMediaProjectPermissionCalled.get()) {
            L.d(TAG, "mRequestMediaProjectPermissionCalled!!");
            return;
        }
        if (sInstance.mOutListener == null) {
            L.d(TAG, "mActivityLifecycle is null!!");
            return;
        }

        // Refuses to request while the out listener is in the foreground in split-screen mode.
        if (sInstance.mOutListener.isOnForeground() && sInstance.mOutListener.isSplitScreenType()) {
            L.e(TAG, "mirror type is covering!");
            return;
        }
        // The flag is set before the asynchronous request starts, and the callback clears it.
        mRequestMediaProjectPermissionCalled.set(true);
        mPermissionStatus = IImageAvailableListener.PermissionStatus.WAITING;
        L.d(TAG, "mRequestMediaProjectPermissionCalled.set(true)");
        sInstance.mOutListener.requestMediaProjection((mediaProjection, code) -> {
            L.d(TAG, "startMediaProjectionService result :" + mediaProjection + " code:" + code);
            // A null projection is taken as a declined request.
            if (mediaProjection == null) {
                mPermissionStatus = IImageAvailableListener.PermissionStatus.CANCEL;
            } else {
                mPermissionStatus = IImageAvailableListener.PermissionStatus.GRANT;
            }
            mRequestMediaProjectPermissionCalled.set(false);

        });
    }

    @Override
    public Integer getOrientation() {
        return mOrientation;
    }

    @Override
    public void setSize(Point size) {
        // Copies the coordinates, so later changes to the caller's Point do not affect this
        // object; getSize, however, returns the internal Point itself.
        mSize.set(size.x, size.y);
    }

    @Override
    public Point getSize() {
        return mSize;
    }

    public boolean isQuit() {
        return mQuit.get();
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized RomSystemImageAvailableListener getInstance() {
        if (sImageInstances == null) {
            sImageInstances = new RomSystemImageAvailableListener();
        }
        return sImageInstances;
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        // Ignores frames from any reader this object no longer holds, such as one that
        // initSystemVirtualDisplay closed and replaced. A null reader reaches the next check only
        // when no reader is held.
        if (reader != mSystemImageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mImageReader");
            return;
        }
        if (reader == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image = null;
        try {
            // acquireLatestImage discards older queued frames. Any failure here ends the stream
            // through stopAndCloseSocket.
            image = reader.acquireLatestImage();
        } catch (Throwable throwable) {
            L.e(TAG, throwable);
            sInstance.stopAndCloseSocket();
            return;
        }
        if (image == null) {
            L.i(TAG, "image == null!");
            return;
        }
        // Every path past this point closes the image in finally. The reader buffers at most two
        // images, and acquiring more while others stay open makes acquireLatestImage throw.
        try {
            if (mQuit.get()) {
                L.i(TAG, "mQuit is true!");
                return;
            }

            final Image.Plane[] planes = image.getPlanes();
            // RGBA_8888 frames have a single plane.
            final Image.Plane plane = planes[0];
            final ByteBuffer buffer = plane.getBuffer();
            if (buffer == null) {
                L.i(TAG, "buffer is null!");
                return;
            }
            final int w = image.getWidth();
            final int h = image.getHeight();
            final int p = plane.getPixelStride();

            final int rowStride = plane.getRowStride();
            // Bytes of padding at the end of each row. For example, w=1280, p=4 and rowStride=5184
            // give 5184-5120=64.
            final int rowPadding = rowStride - p * w;
            final int reason = skipThisImage();
            if (reason > 0) {
                L.d(TAG, "skip this img, " + reason);
                return;
            }
            MediaProjectService instance = sInstance;
            instance.getEncodingData(mDisplayId)
                    .setImage(
                            null,
                            buffer,
                            w, h, rowPadding, p,
                            HardCodec.getInstance(mDisplayId).tryGetColorIndex(instance.isUseSoftEncode()),
                            false,
                            mDisplayId,
                            "system"
                    );

        } catch (Throwable e) {
            L.e(TAG, e);
        } finally {
            if (image != null) {
                try {
                    image.close();
                } catch (Throwable e2) {
                    L.e(TAG, e2);
                }
            }
        }
    }

    /**
     * Returns 0 to keep the frame, or the single-bit code of the first check that fires. Existing
     * encoding data for the display returns 0 before the foreground, screen-off, quit and overlay
     * checks are reached, so those checks apply only when there is none.
     */
    private int skipThisImage() {
        if (ECSDKService.getInstance().showThirdAppImageToCar()) {
            L.i(TAG, "third app presentation is show");
            return 1 << 6;
        }
        if (sInstance.isTrueMirror()) return 1 << 0;
        if (sInstance.getEncodingData(mDisplayId) != null) return 0;
        // Being in the foreground skips frames only for products where isDAProduct is false.
        if (sInstance.mOutListener != null && sInstance.mOutListener.isOnForeground() && !mPxcForCar.isDAProduct())
            return 1 << 1;
        // A screen that is off or locked skips frames only when the system virtual display cannot
        // be used.
        if (ScreenBrightnessUtils.isScreenOffOrLocked() && !sInstance.canUseSystemVirtualDisplay()) {
            return 1 << 2;
        }
        if (mQuit.get()) {
            L.e(TAG, "quit !");
            return 1 << 3;
        }
        if (sInstance.getCurrentOverlayType() > 0) {
            L.e(TAG, "Image Cover !");
            return 1 << 4;
        }
        return 0;
    }

    @Override
    public synchronized int initVirtualDisplay() {
        return initSystemVirtualDisplay();
    }

    @Override
    public synchronized void release() {
        // release and onImageAvailable share the instance lock, so a frame in progress finishes
        // before quit is set.
        try {
            mQuit.set(true);
            try {
                // The reader stays open while the car link is connecting, so a following init of
                // the same size can reuse it.
                if (mSystemImageReader != null && !mPxcForCar.isConnecting()) {
                    mSystemImageReader.close();
                    mSystemImageReader = null;
                }
            } catch (Throwable e) {
                L.e(TAG, e);
            }
            // startApp is cleared only when the system virtual display can be used.
            if (sInstance.canUseSystemVirtualDisplay()) {
                if (mOnReleaseRunnable != null) {
                    mOnReleaseRunnable.run();
                }
                startApp = false;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        // Only CANCEL is reset; GRANT and WAITING survive a release.
        if (mPermissionStatus == IImageAvailableListener.PermissionStatus.CANCEL) {
            mPermissionStatus = null;
        }
        TipsPositionY = 0;
        L.d(TAG, "release startApp " + startApp + ", startServiced " + startServiced);
    }

    private int TipsPositionY = 0;

    public void setOnDisplayCreateRunnable(Runnable onDisplayCreateRunnable) {
        mOnDisplayCreateRunnable = onDisplayCreateRunnable;
    }

    public void setOnReleaseRunnable(Runnable onReleaseRunnable) {
        mOnReleaseRunnable = onReleaseRunnable;
    }

    /**
     * CarInfo built by the last successful initSystemVirtualDisplay; each such call replaces it.
     */
    private CarInfo mSystemCarInfo;

    /**
     * Sizes the reader from the requested capture config. Without one, it uses the mirror size
     * while RV is connecting, and otherwise returns -1 with no reader. It then publishes the surface and size through
     * CarInfo and clears the quit flag.
     */
    public synchronized int initSystemVirtualDisplay() {
        PXCService pxcService = PXCService.getInstance(MainApplication.getInstance());

        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture(mDisplayId);

        int videoWidth = 0;
        int videoHeight = 0;
        int deviceWidth;
        int deviceHeight;
        // With a capture config, the device size and the video size both come from it.
        if (reqConfigCapture != null) {
            Point deviceVideoSize = reqConfigCapture.getDeviceVideoSize();
            deviceWidth = videoWidth = deviceVideoSize.x;
            deviceHeight = videoHeight = deviceVideoSize.y;
        } else {
            // Without a config and without an RV connection, the size stays 0 and the method
            // returns -1.
            if (pxcService.getPXCForRV().isConnecting()) {
                videoHeight = pxcService.getPXCForRV().getMirrorHeight();
                videoWidth = pxcService.getPXCForRV().getMirrorWidth();
            }
            deviceWidth = videoWidth;
            deviceHeight = videoHeight;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            L.e(TAG, "invalid virtual display size " + videoWidth + "*" + videoHeight);
            return -1;
        }

        // Long and short sides, whatever the orientation; for example, 720*1280 gives 1280 and
        // 720.
        int maxWidth = Math.max(videoHeight, videoWidth);
        int minHeight = Math.min(videoHeight, videoWidth);

        final int mirrorOrientation = OrientationManager.calculateMirrorOrientation(videoWidth, videoHeight, mDisplayId);
        boolean isLand = mirrorOrientation == 1;

        int initDpi = 0;
        if (mPxcForCar.getClientInfo() != null) {
            initDpi = mPxcForCar.getClientInfo().getDPI();
        }

        // Worked example for 1920*720: the area is 1,382,400 and the short/long ratio 0.375 is
        // below 0.5, so the step is 8. It takes 14 steps until the grown reference (1360*1040)
        // covers that area, giving 200+14*8=312.
        final int dpi = calculateDpi(minHeight, maxWidth, isLand);
        final float tolerance = 0.2f;
        // A DPI reported by the client is kept when it lies within 20% of the computed value. With
        // 312 computed, 360 is kept (48/312≈0.15), while 400 is replaced (88/312≈0.28).
        if (initDpi <= 0 || (float) Math.abs(dpi - initDpi) / dpi > tolerance) { //车机未调用sdk接口时,使用默认逻辑算法
            initDpi = dpi;
        }

        int dpiLevel;
        // Buckets: up to 250 gives 240, 251 to 379 gives 320, and 380 and above gives 440. 312 and
        // 360 both map to 320.
        if (initDpi <= 250) {
            dpiLevel = 240;
        } else if (initDpi < 380) {
            dpiLevel = 320;
        } else {
            dpiLevel = 440;
        }
        MediaProjectionKeeper.get().setProjectionType(0);
        L.d(TAG, String.format(Locale.ENGLISH,
                "create System Virtual Display ImageReader (%d*%d), deviceWidth:%s deviceHeight:%s dpi:%s isLand:%s ",
                videoWidth, videoHeight,
                deviceWidth, deviceHeight,
                dpiLevel,
                false
        ));

        // An existing reader of the same size is reused. Otherwise the old reader is closed, and
        // from then on onImageAvailable rejects its frames through the identity check.
        if (mSystemImageReader == null || mSystemImageReader.getWidth() != videoWidth || mSystemImageReader.getHeight() != videoHeight) {
            if (mSystemImageReader != null) {
                L.d(TAG, "release old " + mSystemImageReader);
                mSystemImageReader.close();
            }
            mSystemImageReader = ImageReader.newInstance(videoWidth, videoHeight, PixelFormat.RGBA_8888, 2);
        }
        // Re-registers on every init so callbacks run on the image reader thread's looper, not on
        // the main thread.
        mSystemImageReader.setOnImageAvailableListener(this, new Handler(sInstance.getImageReaderThread().getLooper()));
        Surface surface = mSystemImageReader.getSurface();
        MediaProjectService.getInstance().setVirtualDisplaySize(mDisplayId, new Point(videoWidth, videoHeight));

        // A new CarInfo on each init carries the reader's surface, size and DPI bucket to
        // ECSDKService.
        mSystemCarInfo = new CarInfo();
        mSystemCarInfo.setVirtualDisplaySize(new Point(videoWidth, videoHeight));
        mSystemCarInfo.setWidth(videoWidth);
        mSystemCarInfo.setHeight(videoHeight);
        mSystemCarInfo.setDpi(dpiLevel);
        mSystemCarInfo.setSurface(surface);
        ECSDKService.getInstance().setCarInfo(mSystemCarInfo);
        // Quit is cleared only after the surface is published, so frames from then on are
        // processed.
        mQuit.set(false);
        if (mOnDisplayCreateRunnable != null) {
            mHandler.post(mOnDisplayCreateRunnable);
        } else {
            L.d(TAG, "mOnDisplayCreateRunnable is null");
        }
        final int mirrorWidth = videoWidth;
        final int mirrorHeight = videoHeight;
        // Mirror orientation is recomputed from the same size and applied on the main thread.
        CBThreadPoolExecutor.runOnMainThread(() -> OrientationManager.get().setMirrorOrientation(
                OrientationManager.calculateMirrorOrientation(mirrorWidth, mirrorHeight, mDisplayId),
                "SystemImageAvailableListener-initVirtualDisplay()"));
        return 0;
    }

    public interface onImageBitmapAvailableListener {
        void onImageBitmapAvailable(Bitmap bitmap);
    }

    /**
     * Uses a DPI step of 8 when the short side is under half the long side and 12 otherwise.
     */
    private int calculateDpi(int minHeight, int maxWidth, boolean isLand) {
        int dpi = minHeight * maxWidth;
        final int standardWidth = 800;
        final int standardHeight = 480;
        final int standardDpi = 200;
        int dpiRatio = (minHeight / (float) maxWidth < 0.5f) ? 8 : 12;

        int dpiCal = calculateDpi(dpi, standardWidth, standardHeight, standardDpi, dpiRatio);
        return dpiCal;
    }

    /**
     * Grows an 800*480 reference by 40 on each side per step and adds dpiRatio each time, until
     * the reference area is at least the screen area. Any area up to 384,000 returns 200 at once.
     */
    private int calculateDpi(int dpi, int width, int height, int dpiCal, int dpiRatio) {
        if (dpi <= (width * height)) {
            return dpiCal;
        } else {
            return calculateDpi(dpi, width + 40, height + 40, dpiCal + dpiRatio, dpiRatio);
        }
    }

    public CarInfo getSystemCarInfo() {
        return mSystemCarInfo;
    }

    /**
     * Both postHandle overloads run work on the main looper.
     */
    public void postHandle(Runnable runnable) {
        mHandler.post(runnable);
    }

    public boolean isStartApp() {
        return startApp;
    }

    public void setStartApp(boolean startApp) {
        this.startApp = startApp;
    }

    public void postHandle(Runnable runnable, int delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void setOrientation(Integer orientation) {
        mOrientation = orientation;
    }
}
