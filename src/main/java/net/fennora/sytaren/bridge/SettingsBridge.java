/*
 * Exposes the clear-pairing flag and the float button setting change through SettingsBridgeImpl
 * when it loads, from one shared instance returned by getImpl.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class SettingsBridge implements SettingsBridgeInterface {
    public static final String TAG = "SettingsBridge";

    private SettingsBridgeInterface mImpl = null;
    private static SettingsBridge sInstance = null;

    private SettingsBridge() {
        String impl = String.format("%sImpl", getClass().getName());
        try {
            // Any load failure is logged under TAG and leaves mImpl null for the life of this
            // instance.
            mImpl = (SettingsBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    public static SettingsBridge getImpl() {
        if (sInstance == null) {
            synchronized (SettingsBridge.class) {
                if (sInstance == null) {
                    sInstance = new SettingsBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShowFloatButtonSettingChanged(boolean show) {
        if (mImpl != null) {
            mImpl.onShowFloatButtonSettingChanged(show);
        }
    }

    @Override
    public boolean isClearPairing() {
        // Short-circuits to false without a delegate, so the flag cannot be turned on in that
        // case.
        return mImpl != null && mImpl.isClearPairing();
    }

    @Override
    public void setClearPairing(boolean clearPairing) {
        if (mImpl != null) {
            mImpl.setClearPairing(clearPairing);
        }
    }
}
