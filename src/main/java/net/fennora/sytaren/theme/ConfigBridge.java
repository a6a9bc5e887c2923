/*
 * Lazily creates one process-wide bridge that loads an implementation class by reflection and
 * forwards each call to it. If loading fails, mImpl stays null and every method returns a fixed
 * default: an empty string, false and false.
 */
package net.fennora.sytaren.theme;

import android.util.Log;

public class ConfigBridge implements ConfigBridgeInterface {
    private ConfigBridgeInterface mImpl;
    public static ConfigBridgeInterface sInstance;
    public static final String TAG = "ConfigBridge";

    public static ConfigBridgeInterface getImpl() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building a bridge.
        if (sInstance == null) {
            synchronized (ConfigBridge.class) {
                if (sInstance == null) {
                    sInstance = new ConfigBridge();
                }
            }
        }
        return sInstance;
    }


    private ConfigBridge() {
        // With this class name the target is net.fennora.sytaren.theme.ConfigBridgeImpl; it needs
        // a public no-argument constructor.
        final String implClassName = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (ConfigBridgeInterface) Class.forName(implClassName).newInstance();
        } catch (Exception e) {
            Log.d(TAG, "not found impl class: " + e);
        }
    }

    @Override
    public String getBuildConfig() {
        if (mImpl != null) {
            return mImpl.getBuildConfig();
        }
        return "";
    }

    @Override
    public boolean isStand() {
        if (mImpl != null) {
            return mImpl.isStand();
        }
        return false;
    }

    @Override
    public boolean isNeutral() {
        if (mImpl != null) {
            return mImpl.isNeutral();
        }
        return false;
    }

}
