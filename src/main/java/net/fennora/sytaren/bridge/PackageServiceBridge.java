/*
 * Forwards package and socket service calls to a class loaded by reflection, whose name is this
 * class's name plus "Impl". The calling code therefore compiles and runs whether or not that class
 * is present. One shared instance is created lazily by getImpl, and every method checks the
 * delegate and does nothing when it could not be loaded.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class PackageServiceBridge implements PackageServiceBridgeInterface {
    private static final String TAG = "PackageServiceBridge";

    /**
     * Null when the Impl class is absent, fails to load, or is not a
     * PackageServiceBridgeInterface; then each call below is dropped.
     */
    private PackageServiceBridgeInterface mImpl = null;
    private static PackageServiceBridgeInterface sInstance = null;

    private PackageServiceBridge() {
        // getName gives the full name, so the lookup is for
        // net.fennora.sytaren.bridge.PackageServiceBridgeImpl in the same package.
        String impl = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (PackageServiceBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    public static PackageServiceBridgeInterface getImpl() {
        // Checked again inside the lock so that two threads racing past the first check still
        // create only one bridge.
        if (sInstance == null) {
            synchronized (UmengBridge.class) {
                if (sInstance == null) {
                    sInstance = new PackageServiceBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void checkRV20Update() {
        if (mImpl != null) {
            mImpl.checkRV20Update();
        }
    }

    @Override
        public void checkRV10Update() {
        if (mImpl != null) {
            mImpl.checkRV10Update();
        }
    }

    @Override
        public void bindSocketService() {
        if (mImpl != null) {
            mImpl.bindSocketService();
        }
    }

    @Override
    public void startSocketService() {
        if (mImpl != null) {
            mImpl.startSocketService();
        }
    }

    @Override
    public void bindPackageService() {
        if (mImpl != null) {
            mImpl.bindPackageService();
        }
    }

    @Override
        public void unbindSocketService() {
        if (mImpl != null) {
            mImpl.unbindSocketService();
        }
    }

    @Override
        public void unbindPackageService() {
        if (mImpl != null) {
            mImpl.unbindPackageService();
        }
    }

    @Override
        public void stopSocketService() {
        if (mImpl != null) {
            mImpl.stopSocketService();
        }

    }

    @Override
    public void checkEcUpdate(boolean bind) {
        if (mImpl != null) {
            mImpl.checkEcUpdate(bind);
        }
    }
}
