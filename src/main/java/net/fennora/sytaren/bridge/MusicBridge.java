/*
 * Forwards Bluetooth-state and pause-music calls to MusicBridgeImpl. That class is found by
 * reflection, using this class's name plus "Impl", the first time getImpl builds the shared
 * bridge. If it can't be loaded or instantiated, the failure is logged and both calls do nothing.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class MusicBridge implements MusicBridgeInterface {

    private static final String TAG = "HwScanBridge";

    private static MusicBridgeInterface sInstance;

    private MusicBridgeInterface mImpl;

    private MusicBridge() {
        String implClass = String.format("%sImpl", getClass().getName());
        try {
            mImpl = (MusicBridgeInterface) Class.forName(implClass).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClass));
        }
    }

    /**
     * The outer null test skips locking once the bridge exists, and the inner test stops two
     * threads that both saw null from building two bridges.
     */
    public static MusicBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (MusicBridge.class) {
                if (sInstance == null) {
                    sInstance = new MusicBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onBluetoothStateChanged(boolean isActive) {
        if (mImpl != null) {
            mImpl.onBluetoothStateChanged(isActive);
        }
    }

    @Override
    public void pauseMusic() {
        if (mImpl != null) {
            mImpl.pauseMusic();
        }
    }
}
