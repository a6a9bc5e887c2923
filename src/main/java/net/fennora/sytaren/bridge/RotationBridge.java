/*
 * Passes phone rotation listener registration to RotationBridgeImpl when it can be loaded, through
 * one shared instance from getImpl. Without the delegate both methods do nothing, so a listener
 * added then never hears a rotation.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;

import net.fennora.sytaren.utils.L;

public class RotationBridge implements RotationBridgeInterface {
    private static final String TAG = "BuildConfigBridge";

    private RotationBridgeInterface mImpl = null;
    private static RotationBridgeInterface sInstance = null;


    /**
     * The lazy instance is built under the class lock and checked twice, so concurrent first
     * callers share one bridge.
     */
    public static RotationBridgeInterface getImpl(){
        if (sInstance == null){
            synchronized (RotationBridge.class){
                if (sInstance == null){
                    sInstance = new RotationBridge();
                }
            }
        }
        return sInstance;
    }

    private RotationBridge(){
        // Resolves to net.fennora.sytaren.bridge.RotationBridgeImpl.
        String impl = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (RotationBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    @Override
    public void addPhoneRotationChangedCallback(Context context, OnPhoneRotationChangedCallback onPhoneRotationChangedCallback) {
        if (mImpl != null){
            // The Context is passed along for the delegate's display lookup.
            mImpl.addPhoneRotationChangedCallback(context, onPhoneRotationChangedCallback);
        }
    }

    @Override
    public void removePhoneRotationChangedCallback(OnPhoneRotationChangedCallback onPhoneRotationChangedCallback) {
        if (mImpl != null){
            mImpl.removePhoneRotationChangedCallback(onPhoneRotationChangedCallback);
        }
    }
}
