/*
 * Routes projection and overlay permission events to PermissionBridgeImpl when that class can be
 * loaded, and otherwise turns them into no-ops. A single lazily created instance is shared through
 * getImpl. The delegate is fixed once in the constructor, so a failed load is never retried.
 */
package net.fennora.sytaren.bridge;

import androidx.activity.result.ActivityResult;

import net.fennora.sytaren.utils.L;

public class PermissionBridge implements PermissionBridgeInterface {
    private static final String TAG = "PermissionBridge";

    private PermissionBridgeInterface mImpl = null;
    private static PermissionBridge sInstance = null;

    private PermissionBridge(){
        String impl = String.format("%sImpl", this.getClass().getName());
        try {
            // Any failure here is caught and logged, leaving mImpl null: a missing class, a
            // failing constructor or a wrong type in the cast.
            mImpl = (PermissionBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    public static PermissionBridge getImpl(){
        if (sInstance == null){
            synchronized (PermissionBridge.class){
                if (sInstance == null){
                    sInstance = new PermissionBridge();
                }
            }
        }
        return sInstance;
    }


    @Override
    public boolean isRequestMirrorProjection() {
        // Reports false without a delegate, so callers read a missing implementation as no pending
        // request.
        return mImpl != null && mImpl.isRequestMirrorProjection();
    }

    @Override
    public void onFloatWindowPermissionGrant() {
        if (mImpl != null){
            mImpl.onFloatWindowPermissionGrant();
        }
    }

    @Override
    public void requestMirrorProjectionPermission() {
        if (mImpl != null){
            mImpl.requestMirrorProjectionPermission();
        }
    }

    @Override
    public void onReadyRequestPermission() {
        if (mImpl != null){
            mImpl.onReadyRequestPermission();
        }
    }

    @Override
    public void startMirrorProjectionPermission(ActivityResult result) {
        if (mImpl != null){
            mImpl.startMirrorProjectionPermission(result);
        }
    }

    @Override
    public void onClearMediaProjection() {
        if (mImpl != null){
            mImpl.onClearMediaProjection();
        }
    }

    @Override
    public void onHandleMediaProjectionPermission(boolean isNavi) {
        // Not forwarded to the implementation
    }
}
