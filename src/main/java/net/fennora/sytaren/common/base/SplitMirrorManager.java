/*
 * Singleton facade that owns one SplitMirrorImageManager for active screen-capture mirroring and
 * decides whether that mode may be used. Callers supply client overlay support, product type,
 * landscape flag and screen size through the setters, and supportSplitMirror combines them.
 * initSplitDisplay creates the image manager and registers rotation and screen-state watchers;
 * release undoes both. Control calls are forwarded to the image manager, with restart, stop and
 * orientation changes posted to the main thread. As the image manager's listener, the class relays
 * each mirror event to the externally set listener, also on the main thread.
 */
package net.fennora.sytaren.common.base;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.view.Surface;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.RotationBridge;
import net.fennora.sytaren.bridge.RotationBridgeInterface;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

public class SplitMirrorManager implements SplitMirrorManagerInterface, OnSplitMirrorListener {

    /**
     * Landscape flag from setClientSupportOverlay; only read by the debug-switch branch of
     * supportSplitMirror.
     */
    private boolean isLand;

    /***
     * 扩展屏:可允许启动主动截屏推流
     * 副屏 or 镜像屏:不允许启动主动截屏推流
     */
    private int productType;

    /**
     * Null until initSplitDisplay and again after release; every forwarding method checks it, so
     * calls before init do nothing or return defaults.
     */
    private SplitMirrorImageManager mManager;
    private boolean clientSupportMirrorOverlay = false;

    /**
     * Last rotation reported by the rotation watcher, ROTATION_0 until the first callback; release
     * does not reset it.
     */
    private int displayOrientation = Surface.ROTATION_0;

    /**
     * Set by setRVSize from the width-to-height ratio; false until that is called.
     */
    private boolean screenSizeSupportSplitMirror = false;

    @Override
    public boolean supportSplitMirror() {
        // Checked first, so this case returns false even when the debug switch is on.
        if(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isEcTrueMirror()) { // EC外接镜像不需要使用主动截屏
            return false;
        }

        //在线调试/预留截屏开关
        if (DebugManager.get().isSplitMirrorEnabled()) {
            // The debug switch only allows the mode for productType 0 in landscape; otherwise it
            // falls through to the normal overlay and screen-size check.
            if (productType == 0 && isLand) {
                return true;
            }
        }

        if (clientSupportMirrorOverlay) {
            return screenSizeSupportSplitMirror;
        }
        return false;
    }

    public void setClientSupportOverlay(boolean supportOverlay, int productType, boolean isLand) {
        L.d("SplitMirrorManager", "setClientSupportOverlay() supportOverlay:" + supportOverlay + ", productType:" + productType + ", isLand:" + isLand);
        clientSupportMirrorOverlay = supportOverlay;
        this.productType = productType;
        this.isLand = isLand;
    }

    public void setRVSize(int width, int height) {
        // Ratio must be at least about 5:3. Example: 1920x1080 gives 1.78 and passes; 1280x800
        // gives 1.6 and fails. With height 0 and a positive width, float division gives Infinity
        // and passes; 0x0 gives NaN and fails.
        screenSizeSupportSplitMirror = 1.6666666f <= (float) width / (float) height;
        L.d("SplitMirrorManager", "setRVSize() width:" + width + ", height:" + height + ", screenSizeSupportSplitMirror:" + screenSizeSupportSplitMirror);
    }

    private SplitMirrorManager() {
    }

    private static volatile SplitMirrorManager sInstance;

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static SplitMirrorManagerInterface getInstance() {
        if (sInstance == null) {
            synchronized (SplitMirrorManager.class) {
                if (sInstance == null) {
                    sInstance = new SplitMirrorManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void initSplitDisplay(SplitMirrorConfig config) {
        // A second init is ignored until release clears mManager, so a new config needs
        // reInitSplitDisplayConfig or release first.
        if (null != mManager) {
            L.e("SplitMirrorManager", "initSplitDisplay() return because mManager:" + mManager);
            return;
        }
        L.d("SplitMirrorManager", "initSplitDisplay() " + config);
        mManager = new SplitMirrorImageManager(config, this);
        RotationBridge.getImpl().addPhoneRotationChangedCallback(MainApplication.getInstance(), mRotationWatcher);
        ScreenBrightnessUtils.addScreenListener(mScreenStateUpdateListener);
    }

    public void reInitSplitDisplayConfig(SplitMirrorConfig config) {
        L.d("SplitMirrorManager", "reInitSplitDisplay() " + config + "mManager = " + mManager);
        // Before init this is a no-op; the config is not stored for later.
        if (null != mManager) {
            mManager.reInitConfig(config);
        }
    }

    private OnSplitMirrorListener mListener;

    @Override
    public void setOnSplitMirrorListener(OnSplitMirrorListener listener) {
        mListener = listener;
    }

    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        L.d("SplitMirrorManager", "setMediaProjection() mediaProjection:" + mediaProjection);
        if (null != mManager) {
            mManager.setMediaProjection(mediaProjection);
        }
    }

    @Override
    public MediaProjection getMediaProjection() {
        if (null != mManager)
            return mManager.getMediaProjection();
        return null;
    }

    @Override
    public boolean canTrueMirror() {
        return null != mManager && mManager.canTrueMirror();
    }


    @Override
    public boolean onMirroring() {
        boolean result = false;
        if (null != mManager)
            result = mManager.onMirroring();
        L.d("SplitMirrorManager", "onMirroring: " + result);
        return result;
    }

    @Override
    public void restartMirror() {
        restartMirror(true);
    }

    @Override
    public void restartMirror(boolean useAnim) {
        L.d("SplitMirrorManager", "restartMirror() useAnim:" + useAnim);
        // mManager is checked when the task runs on the main thread, not when posted, so a release
        // in between makes the task do nothing.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mManager) {
                mManager.restartMirror(useAnim);
            }
        });
    }

    @Override
    public void stopMirror() {
        stopMirror(true);
    }

    @Override
    public void stopMirror(boolean useAnim) {
        L.d("SplitMirrorManager", "stopMirror() useAnim:" + useAnim);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mManager) {
                mManager.stopMirror(useAnim, false);
            }
        });
    }

    @Override
    public void setSplitMirrorPosition(SplitMirrorPosition position) {
        L.d("SplitMirrorManager", "setSplitMirrorPosition() position:" + position);
        if (null != mManager) {
            mManager.setSplitMirrorPosition(position);
        }
    }

    @Override
    public SplitMirrorPosition getSplitMirrorPosition() {
        if (null != mManager)
            return mManager.getSplitMirrorPosition();
        return null;
    }

    @Override
    public int getOrientation() {
        if (null != mManager) {
            return mManager.getOrientation();
        }
        // Default used before init or after release.
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void releaseMemory() {
        if (null != mManager)
            mManager.releaseMemory();
    }

    @Override
    public void release() {
        L.d("SplitMirrorManager", "release() mManager:" + mManager);
        if (null != mManager) {
            mManager.release();
            mManager = null;
        }
        // Watchers are removed even when mManager is already null.
        RotationBridge.getImpl().removePhoneRotationChangedCallback(mRotationWatcher);
        ScreenBrightnessUtils.removeScreenListener(mScreenStateUpdateListener);
    }

    private void setOrientation(int orientation) {
        L.d("SplitMirrorManager", "setOrientation() orientation:" + orientation);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mManager) {
                mManager.setOrientation(orientation);
            }
        });
    }

    @Override
    public void onStartMirror(Rect visualViewport, boolean useAnim, SplitMirrorPosition position, boolean fromUser) {
        // mListener is read when the task runs, so a listener replaced after posting receives the
        // event.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mListener) {
                mListener.onStartMirror(visualViewport, useAnim, position, fromUser);
            }
        });
    }

    @Override
    public void onMirror(Bitmap bitmap) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mListener) {
                mListener.onMirror(bitmap);
            }
        });
    }

    @Override
    public void onSplitMirrorPositionChanged(SplitMirrorPosition position) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mListener) {
                mListener.onSplitMirrorPositionChanged(position);
            }
        });
    }

    @Override
    public void onStopMirror(boolean useAnim, SplitMirrorPosition fromPosition, boolean fromUser) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (null != mListener) {
                mListener.onStopMirror(useAnim, fromPosition, fromUser);
            }
        });
    }

    private final RotationBridgeInterface.OnPhoneRotationChangedCallback mRotationWatcher = new RotationBridgeInterface.OnPhoneRotationChangedCallback() {
        @Override
        public void onRotationChanged(int rotation) {
            L.d("SplitMirrorManager", "onRotationChanged() rotation:" + formatRotation(rotation) + " displayOrientation:" + rotation);
            // Stored before the switch, so values other than the four rotations are still recorded
            // but change no orientation.
            displayOrientation = rotation;
            // 0 and 180 map to portrait, 90 and 270 to landscape; the result goes to the image
            // manager through setOrientation on the main thread.
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    setOrientation(Configuration.ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                case Surface.ROTATION_270:
                    setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    break;
                default:
                    break;
            }
        }
    };

    private final ScreenBrightnessUtils.OnScreenStateUpdateListener mScreenStateUpdateListener = new ScreenBrightnessUtils.OnScreenStateUpdateListener() {
        @Override
        public void whenScreenOff() {
            //屏幕息屏后 结束镜像
            if (null != mManager) {
                mManager.whenScreenOff();
            }
        }

        @Override
        public void whenScreenUserPresent() {
            //屏幕亮屏后 恢复镜像
            if (null != mManager) {
                mManager.whenScreenUserPresent();
            }
        }
    };

    public static String formatRotation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return "ROTATION_90";
            case Surface.ROTATION_180:
                return "ROTATION_180";
            case Surface.ROTATION_270:
                return "ROTATION_270";
            case Surface.ROTATION_0:
            // Unknown values are labelled ROTATION_0.
            default:
                return "ROTATION_0";
        }
    }

}
