/*
 * Builds and tears down a presentation-flagged virtual display whose frames go into an
 * ImageReader, sized from the BLE config held by BleMediaDataCache. requestPermission pushes
 * createVirtualDisplayReal onto a worker thread. That method keeps the reader and display while
 * the size is unchanged and recreates both when it changes. On the main thread it then tells the
 * projection service's outer listener that the display is attached and that the projection type is
 * VIRTUAL_MAP. release frees the display, reader and handler thread, then reports the detach and a
 * switch back to STANDARD. Both methods synchronize on the one shared instance.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.L;

/**
 * Single instance from getInstance. The reader's image callback is this object itself, so
 * onImageAvailable runs on the background handler thread.
 */
public class BleImageAvailableListener implements IImageAvailableListener {

    private static BleImageAvailableListener mInstance;
    private HandlerThread mHandlerThread;
    private Handler mBackgroundHandler;
    /**
     * Captured once when the instance is built. The main-thread callbacks below also look up
     * MediaProjectService.getInstance() afresh for the projection-type notice.
     */
    private final MediaProjectService sInstance = MediaProjectService.getInstance();

    // 保存屏幕里面的展示
    private VirtualDisplay mPresentationVirtualDisplay;
    private ImageReader mPresentationImageReader;
    /**
     * Atomic so that isRunning can read it from any thread without taking the object lock that
     * createVirtualDisplayReal and release hold.
     */
    private final AtomicBoolean mRunningState = new AtomicBoolean(false);

    private BleImageAvailableListener() {
        L.d("BleImageAvailableListener", "new instance: " + this.hashCode());
    }

    public static synchronized BleImageAvailableListener getInstance() {
        if (mInstance == null) {
            mInstance = new BleImageAvailableListener();
        }
        return mInstance;
    }


    @Override
    public void setSize(Point point) {

    }

    @Override
    public Point getSize() {
        return new Point();
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {

    }

    @Override
    public void setOrientation(Integer orientation) {

    }

    @Override
    public Integer getOrientation() {
        return null;
    }


    @Override
    public PermissionStatus getPermission() {
        return null;
    }

    @Override
    public int initVirtualDisplay() {
        return 0;
    }

    /**
     * Runs on a worker thread through requestPermission. With no config it logs, returns and
     * leaves the running flag as it was.
     */
    private synchronized void createVirtualDisplayReal() {
        BleDataConfig dataConfig = BleMediaDataCache.getInstance().getDataConfig();
        if (dataConfig == null) {
            L.e("BleImageAvailableListener", "createVirtualDisplayReal: config is null");
            return;
        }
        int width = dataConfig.width;
        int height = dataConfig.height;

        // Example: a reader at 1280x720 with a new config of 1920x1080 closes the reader and
        // releases the display, so both are rebuilt below. At an equal size both are kept, and
        // only the notifications are sent again.
        if (this.mPresentationImageReader != null) {

            int imageReaderWidth = this.mPresentationImageReader.getWidth();
            int imageReaderHeight = this.mPresentationImageReader.getHeight();

            // 如果宽高改变，就释放重新创建
            if (imageReaderWidth != width || imageReaderHeight != height) {
                L.d("BleImageAvailableListener", "createVirtualDisplayReal: release old " + this.mPresentationImageReader);
                this.mPresentationImageReader.close();
                this.mPresentationImageReader = null;
                if (mPresentationVirtualDisplay != null) {
                    L.d("BleImageAvailableListener", "createVirtualDisplayReal: release old " + mPresentationVirtualDisplay);
                    mPresentationVirtualDisplay.release();
                    mPresentationVirtualDisplay = null;
                }
            }
        }

        if (this.mPresentationImageReader == null) {
            L.d("BleImageAvailableListener", String.format("createVirtualDisplayReal: createVirtualDisplay width:%s height:%s", width, height));
            // Two RGBA_8888 image buffers. Frames are delivered to onImageAvailable on the
            // background handler.
            this.mPresentationImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            this.mPresentationImageReader.setOnImageAvailableListener(this, getBackgroundHandler());
        }

        // Also covers a reader kept from an earlier call whose display was never created, for
        // example after the displayManager lookup returned null.
        if (mPresentationVirtualDisplay == null) {
            Surface surface = this.mPresentationImageReader.getSurface();
            DisplayManager displayManager = (DisplayManager) MainApplication.getInstance().getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager == null) {
                L.e("BleImageAvailableListener", "displayManager is null");
                return;
            }
            Point displaySize = new Point(width, height);
            // calWidth is the longer side and calHeight the shorter. For example, 720x1280 gives
            // 1280 and 720, with the landscape flag false because width is not greater than
            // height.
            int calWidth = Math.max(displaySize.x, displaySize.y);
            int calHeight = Math.min(displaySize.x, displaySize.y);
            int densityDpi = PresentationImageAvailableListener.calculateDpi("", calHeight, calWidth, width > height);
            mPresentationVirtualDisplay = displayManager.createVirtualDisplay("ext-display-ble",
                    width, height, densityDpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        }
        // Both notifications run in one try on the main thread. An exception from the first is
        // logged, and the second is then skipped.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                IMediaProjectionListener outListener = sInstance.mOutListener;
                if (outListener != null) {
                    if (mPresentationVirtualDisplay != null) {
                        outListener.onAttachedDisplayToWindow(mPresentationVirtualDisplay.getDisplay(), mPresentationVirtualDisplay.getDisplay().getDisplayId(), ProjectionType.VIRTUAL_MAP.value());
                    }
                }
                // 这里通告地图投屏
                IMediaProjectionListener mediaProjectionListener = MediaProjectService.getInstance().mOutListener;
                if (mediaProjectionListener != null) {
                    mediaProjectionListener.onProjectionTypeChanged(ProjectionType.VIRTUAL_MAP, 0);
                }
            } catch (Exception e) {
                L.e("BleImageAvailableListener", e);
            }
        });
        // Set only when the method gets this far. The early returns above leave the previous
        // value.
        mRunningState.set(true);
    }


    /**
     * Lazily starts one max-priority HandlerThread. release clears both fields, so the next reader
     * gets a fresh thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            mHandlerThread = new HandlerThread("BleImageReaderHandler", Thread.MAX_PRIORITY);
            mHandlerThread.start();
            mBackgroundHandler = new Handler(mHandlerThread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    public synchronized void release() {
        L.d("BleImageAvailableListener", "release: " + this.hashCode());
        // 记录要解绑的 displayId，释放后 mPresentationVirtualDisplay 会被置空
        final Integer detachedDisplayId = mPresentationVirtualDisplay != null
                ? mPresentationVirtualDisplay.getDisplay().getDisplayId() : null;
        // Each resource is freed in its own try, so a failure while releasing the display still
        // lets the reader close.
        try {
            if (mPresentationVirtualDisplay != null) {
                L.d("BleImageAvailableListener", String.format("mPresentationVirtualDisplay(%s) release()", mPresentationVirtualDisplay.getDisplay().getDisplayId()));
                mPresentationVirtualDisplay.release();
                mPresentationVirtualDisplay = null;
            }
        } catch (Throwable e) {
            L.e("BleImageAvailableListener", e);
        }
        try {
            if (this.mPresentationImageReader != null) {
                L.d("BleImageAvailableListener", this.mPresentationImageReader + " close()");
                this.mPresentationImageReader.close();
                this.mPresentationImageReader = null;
            }
        } catch (Throwable e) {
            L.e("BleImageAvailableListener", e);
        }

        // Pending messages are dropped before the looper quits, and the fields are nulled so that
        // getBackgroundHandler starts a new thread next time.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        mRunningState.set(false);
        // The detach callback goes out only when a display existed. The switch back to STANDARD is
        // sent on every release, even one with nothing to free.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                IMediaProjectionListener outListener = sInstance.mOutListener;
                if (outListener != null && detachedDisplayId != null) {
                    outListener.onDetachedDisplayFromWindow(detachedDisplayId);
                }
                // 告诉程序切换回去 标准投屏
                IMediaProjectionListener mediaProjectionListener = MediaProjectService.getInstance().mOutListener;
                if (mediaProjectionListener != null) {
                    mediaProjectionListener.onProjectionTypeChanged(ProjectionType.STANDARD, 0);
                }
            } catch (Exception e) {
                L.e("BleImageAvailableListener", e);
            }
        });

    }

    @Override
    public void requestPermission() {
        // Only schedules createVirtualDisplayReal on a worker thread and returns at once, before
        // the display exists.
        CBThreadPoolExecutor.runOnSubThread(this::createVirtualDisplayReal);
    }

    public boolean isRunning() {
        return mRunningState.get();
    }
}
