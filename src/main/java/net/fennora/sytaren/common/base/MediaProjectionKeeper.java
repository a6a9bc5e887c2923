/*
 * Holds the single MediaProjection the app mirrors from, tracks its permission state and owns the
 * VirtualDisplay that renders into a caller's Surface. It is itself the projection's callback:
 * visibility changes and stops are fanned out to registered OnCaptureChangedListener objects, and
 * a stop tears everything down through release() and setMediaProjection(null). setMediaProjection
 * also forwards the projection to MediaProjectImageAvailableListener and SplitMirrorManager and,
 * for a non-null projection, arms the MirrorImageChecker timers. createVirtualDisplay needs a
 * non-null projection set first; its size, density, surface and type are remembered so reCreate()
 * can rebuild the display later.
 */
package net.fennora.sytaren.common.base;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

public class MediaProjectionKeeper extends MediaProjection.Callback {

    /**
     * Values for projectionType, checked only at compile time through ProjectionType; reCreate
     * treats DEFAULT (0) as nothing to rebuild.
     */
    public static final int MEDIA_PROJECTION_TYPE_DEFAULT = 0;
    public static final int MEDIA_PROJECTION_TYPE_SPLIT_MIRROR = 1;
    public static final int MEDIA_PROJECTION_TYPE_TRUE_MIRROR = 2;

    private static MediaProjectionKeeper instance;
    /**
     * Started in the constructor; its looper delivers VirtualDisplay callbacks through
     * mMirrorHandler, and destroy() quits it.
     */
    private final HandlerThread handlerThread = new HandlerThread("SplitMirror");
    private final Handler mMirrorHandler;

    public interface OnCaptureChangedListener {
        void onCapturedContentVisibilityChanged(boolean isVisible);

        void onCapturedStop();
    }

    /**
     * Guarded by the interned literal "visible_lock"; add skips a listener already present, so
     * each listener is called at most once per event.
     */
    private final List<OnCaptureChangedListener> mediaProjections = new ArrayList<>();

    public void addMediaProjectionListener(OnCaptureChangedListener listener) {
        synchronized ("visible_lock") {
            if (!mediaProjections.contains(listener)) {
                mediaProjections.add(listener);
            }
        }
    }

    public void removeMediaProjectionListener(OnCaptureChangedListener listener) {
        synchronized ("visible_lock") {
            mediaProjections.remove(listener);
        }
    }

    @Override
    public void onCapturedContentVisibilityChanged(boolean isVisible) {
        L.d("MediaProjectionKeeper", "onCapturedContentVisibilityChanged isVisible:" + isVisible + "mediaProjections.size() = " + mediaProjections.size());
        notifyCapabilityChanged(isVisible);
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean pxcConnected = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
        boolean dataReceiving = MediaProjectService.isDataReceiving();
        L.d("MediaProjectionKeeper", "setMediaProjection() fromStop" + " pxcConnected:" + pxcConnected + ", isDataReceiving:" + dataReceiving);
        // 连接状态下，投屏异常停止或在断开连接的时候做释放处理的只针对系统镜像
        if (pxcConnected && dataReceiving && projectionType == MEDIA_PROJECTION_TYPE_TRUE_MIRROR
                && MediaProjectService.getInstance().mOutListener != null) {
            MediaProjectService.getInstance().mOutListener.onSystemProjectionStop();
        }
        // Listeners hear the stop before teardown. release() stops and unregisters the projection
        // and nulls sMediaProjection, so setMediaProjection(null) then sees a null old projection:
        // it only releases the virtual display, cancels the failure timeout and sets the status to
        // WAITING.
        notifyCapabilityStop();
        release();
        setMediaProjection(null);
        L.d("MediaProjectionKeeper", "onStop mediaProjections.size() = " + mediaProjections.size());
    }

    /**
     * Null entries are skipped; these callbacks run on the image-reader looper passed to
     * registerCallback in setMediaProjection.
     */
    private void notifyCapabilityChanged(boolean isVisible) {
        synchronized ("visible_lock") {
            for (OnCaptureChangedListener mediaProjection : mediaProjections) {
                if (mediaProjection != null) {
                    mediaProjection.onCapturedContentVisibilityChanged(isVisible);
                }
            }
        }
    }

    private void notifyCapabilityStop() {
        synchronized ("visible_lock") {
            for (OnCaptureChangedListener mediaProjection : mediaProjections) {
                if (mediaProjection != null) {
                    mediaProjection.onCapturedStop();
                }
            }
        }
    }

    private MediaProjectionKeeper() {
        handlerThread.start();
        mMirrorHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                L.d("MediaProjectionKeeper", "what = " + msg.what + ",obj = " + msg.obj);

            }
        };
    }

    /**
     * Lazily creates the singleton; destroy() clears it, so the next call builds a fresh instance
     * with a new HandlerThread.
     */
    public static MediaProjectionKeeper get() {
        if (instance == null) {
            synchronized (MediaProjectionKeeper.class) {
                if (instance == null) {
                    instance = new MediaProjectionKeeper();
                }
            }
        }
        return instance;
    }

    private MediaProjection sMediaProjection;

    /**
     * Unregister failures are only logged. Clearing the surface also makes reCreate() skip until
     * createVirtualDisplay is called again.
     */
    public void release() {
        L.d("MediaProjectionKeeper", "release sMediaProjection = " + sMediaProjection);
        if (sMediaProjection != null) {
            sMediaProjection.stop();
        }
        try {
            if (sMediaProjection != null) {
                sMediaProjection.unregisterCallback(this);
            }
        } catch (Exception e) {
            L.d("MediaProjectionKeeper", "release " + e);
        }
        sMediaProjection = null;
        surface = null;
    }

    /**
     * Quits the mirror thread, then releases the current projection and drops the singleton.
     */
    public void destroy() {
        try {
            handlerThread.quitSafely();
        } catch (Exception e) {
            L.e("MediaProjectionKeeper", "destroy " + e);
        }
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    private IImageAvailableListener.PermissionStatus mPermissionStatus;

    /**
     * A held projection always reports GRANT; otherwise the stored status is returned, which is
     * null before any status is set or after releaseVirtualDisplay resets CANCEL.
     */
    public IImageAvailableListener.PermissionStatus getPermission() {
        L.ps("MediaProjectionKeeper", "getPermission() sMediaProjection: " + sMediaProjection + ", mPermissionStatus:" + mPermissionStatus);
        if (null != sMediaProjection) {
            return IImageAvailableListener.PermissionStatus.GRANT;
        }
        return mPermissionStatus;
    }

    public MediaProjection getMediaProjection() {
        return sMediaProjection;
    }


    /**
     * The projection, or null, is forwarded to both collaborators before local state changes.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        MediaProjectImageAvailableListener.setMediaProjection(mediaProjection);
        SplitMirrorManager.getInstance().setMediaProjection(mediaProjection);
        MediaProjection oldProjection = sMediaProjection;
        sMediaProjection = mediaProjection;
        // Clearing stops the previous projection and its display, cancels the pending failure
        // timeout in MirrorImageChecker and returns the permission status to WAITING.
        if (sMediaProjection == null) {
            stopMediaProjection(oldProjection);
            MirrorImageChecker.getChecker().removeCheckState();
            setPermissionStatus(IImageAvailableListener.PermissionStatus.WAITING);
        } else {
            // Setting the same projection again skips the stop, but still registers the callback
            // and restarts the checks.
            if (oldProjection != null && oldProjection != sMediaProjection) {
                // The replaced projection is unregistered before it stops, so its stop does not
                // release the new one.
                try {
                    oldProjection.unregisterCallback(this);
                } catch (Exception e) {
                    L.e("MediaProjectionKeeper", e);
                }
                stopMediaProjection(oldProjection);
            }
            // Callbacks for this projection arrive on the image-reader thread of
            // MediaProjectService; checkMirrorImage then arms the five-second failure and
            // image-loss timers.
            sMediaProjection.registerCallback(this, new Handler(MediaProjectService.getInstance().getImageReaderThread().getLooper()));
            // 运行状态更新时，执行检查，如果断开连接，检查会自动cancel
            MirrorImageChecker.getChecker().checkMirrorImage();
        }
    }

    /**
     * The display is released even for a null argument, so a null projection still tears down the
     * VirtualDisplay.
     */
    private void stopMediaProjection(MediaProjection mediaProjection) {
        releaseVirtualDisplay();
        if (mediaProjection != null) {
            mediaProjection.stop();
            try {
                mediaProjection.unregisterCallback(this);
            } catch (Exception e) {
                L.e("MediaProjectionKeeper", e);
            }
            L.d("MediaProjectionKeeper", "setMediaProjection = null " + "unregisterCallback");
        }
    }

    public void setPermissionStatus(IImageAvailableListener.PermissionStatus permissionStatus) {
        mPermissionStatus = permissionStatus;
    }

    public IImageAvailableListener.PermissionStatus getPermissionStatus() {
        return mPermissionStatus;
    }

    private VirtualDisplay virtualDisplay;
    private int width, height, densityDpi;

    private Surface surface;

    private final EasyVirtualDisplayCallback callback = new EasyVirtualDisplayCallback();

    /**
     * Only a CANCEL status is cleared to null; every other status is kept.
     */
    public void releaseVirtualDisplay() {
        if (null != virtualDisplay) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mPermissionStatus == IImageAvailableListener.PermissionStatus.CANCEL) {
            // 复位许可状态
            mPermissionStatus = null;
        }
    }

    private static boolean isBelowAndroid14() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * Detaches the surface but keeps the display, so it can later be resized and given a new
     * surface.
     */
    public void resetVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.setSurface(null);
        }
    }

    private int projectionType = 0;

    public int getProjectionType() {
        return projectionType;
    }

    /**
     * Rebuilds from the last remembered width, height, density, surface and type only when all are
     * set and a projection is held. Because releaseBeforeCreate is false, an existing display is
     * resized instead of released.
     */
    public void reCreate() {
        if (null != surface && width > 0 && height > 0 && densityDpi > 0 && projectionType > 0) {
            if (sMediaProjection != null) {
                createVirtualDisplay(width, height, densityDpi, surface, projectionType, false);
                return;
            }
        }
        L.d("MediaProjectionKeeper", "skip reCreate() sMediaProjection: " + sMediaProjection);
    }

    public VirtualDisplay createVirtualDisplay(int width, int height, int densityDpi, Surface surface, int projectionType) {
        return createVirtualDisplay(width, height, densityDpi, surface, projectionType, true);
    }

    /**
     * Returns null only when no projection is held. Below Android 14 a public call releases the
     * old display so a new one is created; otherwise, and on reCreate, an existing display is
     * reused. The type is stored even if creation throws, and the return is then null.
     */
    private VirtualDisplay createVirtualDisplay(int width, int height, int densityDpi, Surface surface, int projectionType, boolean releaseBeforeCreate) {
        if (sMediaProjection != null) {
            if (isBelowAndroid14()) {
                if (releaseBeforeCreate) {
                    releaseVirtualDisplay();
                }
            }
            this.width = width;
            this.height = height;
            this.densityDpi = densityDpi;
            this.surface = surface;
            // Creation failures are logged and leave virtualDisplay null.
            if (virtualDisplay == null) {
                L.d("MediaProjectionKeeper", "startMirror() createVirtualDisplay width:" + width + ", height:" + height + ", densityDpi:" + densityDpi + ", surface:" + surface + "virtualDisplay" + virtualDisplay);
                try {
                    virtualDisplay = _createVirtualDisplay(sMediaProjection, width, height, densityDpi, surface, callback, mMirrorHandler);
                } catch (Exception e) {
                    L.e("MediaProjectionKeeper", "e = " + e);
                }
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                virtualDisplay.getDisplay().getMetrics(metrics);
                // The resize density always differs from the display's current one. With 320
                // requested and 320 current it becomes 324, while 320 requested over a 324 display
                // stays 320, so identical requests alternate between the two. The remembered
                // densityDpi keeps the requested value.
                int tempDensityDpi = densityDpi;
                if (metrics.densityDpi == densityDpi) {
                    tempDensityDpi += 4;
                }
                // The old surface is detached before the resize and the new one attached after it.
                resetVirtualDisplay();
                virtualDisplay.resize(width, height, tempDensityDpi);
                virtualDisplay.setSurface(surface);
                L.d("MediaProjectionKeeper", "startMirror() resize width:" + width + ", height:" + height + ", densityDpi:" + densityDpi + ", surface:" + surface + "virtualDisplay" + virtualDisplay);
            }

            setProjectionType(projectionType);
            return virtualDisplay;
        }
        return null;
    }

    public void setProjectionType(@ProjectionType int projectionType) {
        L.d("MediaProjectionKeeper", "setProjectionType projectionType:" + projectionType);
        this.projectionType = projectionType;
    }

    /**
     * On Android 14 and later, for one value of Build.BRAND, a MediaProjection method taking a
     * VirtualDisplayConfig.Builder is found with getDeclaredMethod, made accessible and invoked.
     * Any failure leaves display null and falls back to the public createVirtualDisplay with the
     * same name, size, density, auto-mirror flag, surface, callback and handler.
     */
    private static VirtualDisplay _createVirtualDisplay(MediaProjection projection, int width, int height, int densityDpi, Surface surface,
                                                        VirtualDisplay.Callback callback, Handler mMirrorHandler) {
        VirtualDisplay display = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && Build.BRAND.equals("TECNO")) {
            try {
                Method method = MediaProjection.class.getDeclaredMethod("createVirtualDisplay", VirtualDisplayConfig.Builder.class,
                        VirtualDisplay.Callback.class, Handler.class);
                method.setAccessible(true);
                VirtualDisplayConfig.Builder builder = new VirtualDisplayConfig.Builder("Split-Mirror", width, height, densityDpi);

                builder.setFlags(DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR);
                builder.setSurface(surface);
                display = (VirtualDisplay) method.invoke(projection, builder, callback, mMirrorHandler);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (display == null) {
            return projection.createVirtualDisplay("Split-Mirror", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, callback, mMirrorHandler);
        } else {
            return display;
        }
    }

    /**
     * Only logs display lifecycle events, which arrive on mMirrorHandler's thread.
     */
    private static class EasyVirtualDisplayCallback extends VirtualDisplay.Callback {
        @Override
        public void onPaused() {
            super.onPaused();
            L.d("MediaProjectionKeeper", "VirtualDisplay onPaused");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            L.d("MediaProjectionKeeper", "VirtualDisplay onResumed");
        }

        @Override
        public void onStopped() {
            super.onStopped();
            L.d("MediaProjectionKeeper", "VirtualDisplay onStopped");
        }
    }

    /**
     * Source-retained, so it only lets lint check the arguments passed to setProjectionType.
     */
    @IntDef(value = {
            MEDIA_PROJECTION_TYPE_DEFAULT,
            MEDIA_PROJECTION_TYPE_SPLIT_MIRROR,
            MEDIA_PROJECTION_TYPE_TRUE_MIRROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProjectionType {
    }
}
