/*
 * Renders a presentation-type virtual display into an ImageReader and passes each latest frame to
 * MCUMediaDataCache. requestPermission queues createVirtualDisplayReal on a worker thread. That
 * method reads size and dpi from the cache's MCUDataConfig and rebuilds the reader and display
 * when the size changed. It then posts to the main thread the attach callback with the new Display
 * and a switch to ProjectionType.VIRTUAL_MAP. Frames arrive on a private background HandlerThread
 * and are forwarded only while mRunningState is true. release tears everything down, stops the
 * thread and posts the detach callback and a switch back to STANDARD.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.Display;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.utils.L;

public class MCUImageAvailableListener implements IImageAvailableListener {
    private static final String TAG = "MCUImageAvailableListener";
    private VirtualDisplay mPresentationVirtualDisplay;
    private ImageReader mPresentationImageReader;
    private IMCUMediaProjectionListener iMediaProjectionListener;
    private static MCUImageAvailableListener mInstance;
    /**
     * True between a completed setup and release; onImageAvailable drops frames while false, and
     * isRunning reports it.
     */
    private final AtomicBoolean mRunningState = new AtomicBoolean(false);
    /**
     * Created lazily by getBackgroundHandler and cleared by release, so each setup after a release
     * starts a fresh thread.
     */
    private Handler mBackgroundHandler;
    private HandlerThread mHandlerThread;

    private MCUImageAvailableListener() {
        L.d(TAG, "new instance: " + hashCode());
    }

    public static synchronized MCUImageAvailableListener getInstance() {
        if (mInstance == null) {
            mInstance = new MCUImageAvailableListener();
        }
        return mInstance;
    }

    /**
     * Synchronized with release, so setup and teardown never interleave; a null config leaves any
     * earlier reader and display as they are.
     */
    private synchronized void createVirtualDisplayReal() {
        MCUDataConfig dataConfig = MCUMediaDataCache.getInstance().getDataConfig();
        if (dataConfig == null) {
            L.e(TAG, "createVirtualDisplayReal: config is null");
            return;
        }
        final int width = dataConfig.width;
        final int height = dataConfig.height;
        final int dpi= dataConfig.dpi;
        // A reader whose size differs from the config is closed together with the display, since
        // the display renders into that reader's surface; with the same size both are kept and
        // only the callbacks are posted again.
        if(mPresentationImageReader != null){
            int iw = mPresentationImageReader.getWidth();
            int ih = mPresentationImageReader.getHeight();
            if(iw != width || ih != height){
                L.d(TAG, "createVirtualDisplayReal: release old " + mPresentationImageReader);
                mPresentationImageReader.close();
                mPresentationImageReader = null;
                if(mPresentationVirtualDisplay != null){
                    L.d(TAG, "createVirtualDisplayReal: release old " + mPresentationVirtualDisplay);
                    mPresentationVirtualDisplay.release();
                    mPresentationVirtualDisplay = null;
                }
            }
        }

        if (mPresentationImageReader == null) {
            L.d(TAG, String.format("createVirtualDisplayReal: createVirtualDisplay width:%s height:%s", width, height));
            // Two RGBA_8888 buffers; callbacks go to the background handler, not to the worker
            // thread running this setup.
            mPresentationImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            mPresentationImageReader.setOnImageAvailableListener(this, getBackgroundHandler());
        }

        if (mPresentationVirtualDisplay == null) {
            Surface surface = mPresentationImageReader.getSurface();
            DisplayManager displayManager = (DisplayManager) MainApplication.getInstance().getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager == null) {
                L.e(TAG, "displayManager is null");
                return;
            }
            // Created through DisplayManager with the reader's surface rather than through a
            // MediaProjection, at the config's dpi.
            mPresentationVirtualDisplay = displayManager.createVirtualDisplay("ext-display-mcu", width, height, dpi, surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        }

        // The listeners are read when the posted task runs on the main thread, so whichever
        // listener is set at that moment is the one used.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                if (iMediaProjectionListener != null && mPresentationVirtualDisplay != null){
                    iMediaProjectionListener.onAttachedDisplayToWindow(mPresentationVirtualDisplay.getDisplay());
                }
                IMediaProjectionListener mOutListener = MediaProjectService.getInstance().mOutListener;
                if (mOutListener != null) {
                    mOutListener.onProjectionTypeChanged(ProjectionType.VIRTUAL_MAP, 0);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });

        // Set after the main-thread task is posted, so that task may run before or after frames
        // start being forwarded.
        mRunningState.set(true);
    }

    private Handler getBackgroundHandler() {
        if(mBackgroundHandler == null){
            mHandlerThread = new HandlerThread("MCUImageReaderHandler", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mBackgroundHandler = new Handler(mHandlerThread.getLooper());
        }
        return mBackgroundHandler;
    }

    @Override
    public void onImageAvailable(ImageReader render) {
        if (render != mPresentationImageReader) {
            L.i(TAG, "ImageListener::onImageAvailable reader != mPresentationImageReader");
            return;
        }
        if (render == null) {
            L.e(TAG, "image reader is null!");
            return;
        }
        Image image = null;
        try {
            // The image is closed in finally, so setImageData has it only for the duration of that
            // call; older queued frames are discarded by acquireLatestImage.
            image = render.acquireLatestImage();
            if (mRunningState.get()) {
                if (image != null) {
                    MCUMediaDataCache.getInstance().setImageData(image);
                } else {
                    L.i(TAG, "image == null!");
                }
            }

        } catch (Throwable e) {
            L.e(TAG, e);
        } finally {
            if (image != null) {
                try {
                    image.close();
                } catch (Throwable e) {
                    L.e(TAG, e);
                }
            }
        }
    }

    @Override
    public synchronized void release() {
        L.d(TAG, "release: " + hashCode());
        try {
            if (mPresentationVirtualDisplay != null) {
                L.d(TAG, String.format("mPresentationVirtualDisplay(%s) release()", mPresentationVirtualDisplay.getDisplay().getDisplayId()));
                mPresentationVirtualDisplay.release();
                mPresentationVirtualDisplay = null;
            }

        } catch (Throwable e) {
            L.e(TAG, e);
        }

        try {
            if (mPresentationImageReader != null) {
                L.d(TAG, mPresentationImageReader + " close()");
                mPresentationImageReader.close();
                mPresentationImageReader = null;
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        if(mBackgroundHandler != null){
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
        if(mHandlerThread != null){
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        mRunningState.set(false);

        // Posted even if nothing was running, so every call triggers the detach callback and the
        // STANDARD switch.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                if (iMediaProjectionListener != null) {
                    iMediaProjectionListener.onDetachedDisplayFromWindow();
                }
                IMediaProjectionListener mOutListener = MediaProjectService.getInstance().mOutListener;
                if (mOutListener != null) {
                    mOutListener.onProjectionTypeChanged(ProjectionType.STANDARD, 0);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });
    }

    @Override
    public Point getSize() {
        return new Point();
    }

    @Override
    public void setSize(Point point) {

    }

    @Override
    public PermissionStatus getPermission() {
        return null;
    }

    @Override
    public Integer getOrientation() {
        return null;
    }

    @Override
    public void setOrientation(Integer orientation) {

    }

    @Override
    public int initVirtualDisplay() {
        return 0;
    }

    @Override
    public void requestPermission() {
        // Only schedules setup on a worker thread and returns at once; success shows through the
        // attach callback or isRunning.
        CBThreadPoolExecutor.runOnSubThread(this::createVirtualDisplayReal);
    }

    public interface IMCUMediaProjectionListener {
        void onAttachedDisplayToWindow(Display display);

        void onDetachedDisplayFromWindow();
    }

    /**
     * Affects callbacks posted earlier too if they have not run yet, since they read this field
     * when they run.
     */
    public void setMediaProjectionListener(IMCUMediaProjectionListener iMediaProjectionListener) {
        this.iMediaProjectionListener = iMediaProjectionListener;
    }

    public boolean isRunning() {
        return mRunningState.get();
    }
}
