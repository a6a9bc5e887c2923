/*
 * Forwards mirror-mode requests, such as opening full, split or floating mirrors, moving apps to
 * the back and status callbacks, to an implementation loaded by reflection. The class name is this
 * class name with Impl appended. getImpl lazily creates one instance and returns it typed as the
 * interface. Without an implementation, most calls do nothing, while a few queries fall back to
 * fixed answers. isFloatMirror instead reads a stored preference, so callers get a usable value
 * either way.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.content.Context;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class OpenMirrorAppBridge implements OpenMirrorAppBridgeInterface {
    private static final String TAG = "OpenMirrorAppBridge";
    private OpenMirrorAppBridgeInterface mImpl;
    /**
     * Typed as the interface, so getImpl hands out only the contract and callers cannot depend on
     * this class directly.
     */
    private static OpenMirrorAppBridgeInterface sInstance;

    private OpenMirrorAppBridge() {
        // Resolves to net.fennora.sytaren.bridge.OpenMirrorAppBridgeImpl; a load failure is only
        // logged and leaves mImpl null.
        String className = String.format("%sImpl", getClass().getName());

        try {
            // Failure to load or cast the Impl is logged, and mImpl stays null for the life of the
            // singleton, since the constructor runs only once.
            mImpl = (OpenMirrorAppBridgeInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            L.e(TAG,
                    String.format("not support %s", className));
        }
    }

    public static OpenMirrorAppBridgeInterface getImpl() {
        if (sInstance == null) {
            // Locking on the class with a second null check stops concurrent first calls from
            // creating two bridges and loading the Impl twice.
            synchronized (OpenMirrorAppBridge.class) {
                if (sInstance == null) {
                    sInstance = new OpenMirrorAppBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void callbackMirrorAppLaunch(String appName) {
        if (mImpl != null) {
            mImpl.callbackMirrorAppLaunch(appName);
        }
    }

    @Override
    public void callbackTwinSpaceAppLaunch(String appName) {
        if (mImpl != null) {
            mImpl.callbackTwinSpaceAppLaunch(appName);
        }
    }

    @Override
    public void callbackMirrorStatusChange(int state) {
        // Logged before the null check, so state changes are recorded even when no implementation
        // receives them.
        L.d(TAG, "callbackMirrorStatusChange mirrorType:" + state);
        if (mImpl != null) {
            mImpl.callbackMirrorStatusChange(state);
        }
    }

    @Override
    public void checkShowMirrorControlToast() {
        if (mImpl != null) {
            mImpl.checkShowMirrorControlToast();
        }
    }

    @Override
    public boolean isFloatMirror() {
        if (mImpl != null) {
            return mImpl.isFloatMirror();
        }
        // Without an implementation, the answer comes from the stored key_floating_mirror flag via
        // SpUtil, defaulting to false. setFloatMirror and saveAndSyncFloatMirrorState do nothing
        // here in that case, so this reflects only a value written elsewhere.
        return SpUtil.getBoolean(MainApplication.getInstance(), "key_floating_mirror", false);
    }

    @Override
    public boolean isMoveToBackWhenMirrorMode() {
        if (mImpl != null) {
            return mImpl.isMoveToBackWhenMirrorMode();
        }
        // Defaults to true with no implementation, so mirror mode still sends the app to the
        // background by default.
        return true;
    }

    @Override
    public void moveAppToBack(String packageName, Activity activity) {
        if (mImpl != null) {
            mImpl.moveAppToBack(packageName, activity);
        }
    }

    @Override
    public void openFloatMirror(Context context) {
        if (mImpl != null) {
            mImpl.openFloatMirror(context);
        }
    }

    @Override
    public void openMirror(Context mContext) {
        if (mImpl != null) {
            mImpl.openMirror(mContext);
        }
    }

    @Override
    public void openMirror(Context mContext, boolean showToast) {
        if (mImpl != null) {
            mImpl.openMirror(mContext, showToast);
        }
    }

    @Override
    public void openMirrorApp(final Context mContext, final String appName) {
        if (mImpl != null) {
            mImpl.openMirrorApp(mContext, appName);
        }
    }

    @Override
    public void openSplitMirror(Context mContext) {
        if (mImpl != null) {
            mImpl.openSplitMirror(mContext);
        }
    }

    /**
     * Delegates both saving and syncing to the implementation; nothing is stored by this class
     * itself.
     */
    @Override
    public void saveAndSyncFloatMirrorState(Context context, boolean isMirror) {
        if (mImpl != null) {
            mImpl.saveAndSyncFloatMirrorState(context, isMirror);
        }
    }

    @Override
    public void setAppStatusCallback(OnAppStatusCallback callback) {
        if (mImpl != null) {
            mImpl.setAppStatusCallback(callback);
        }
    }

    @Override
    public void setFloatMirror(boolean isMirror) {
        if (mImpl != null) {
            mImpl.setFloatMirror(isMirror);
        }
    }

    @Override
    public void setMoveToBackWhenMirrorMode(boolean isMove) {
        if (mImpl != null) {
            mImpl.setMoveToBackWhenMirrorMode(isMove);
        }
    }

    @Override
    public void setShowMirrorControlToast(boolean isShow) {
        if (mImpl != null) {
            mImpl.setShowMirrorControlToast(isShow);
        }
    }

    @Override
    public void status(String msg) {
        if (mImpl != null) {
            mImpl.status(msg);
        }
    }

    @Override
    public boolean supportUseChoiceForMirroring() {
        if (mImpl != null) {
            return mImpl.supportUseChoiceForMirroring();
        }

        // Defaults to true when no implementation is loaded, the same fallback as
        // isMoveToBackWhenMirrorMode.
        return true;
    }

    @Override
    public void toPhoneLauncher() {
        if (mImpl != null) {
            mImpl.toPhoneLauncher();
        }
    }
}
