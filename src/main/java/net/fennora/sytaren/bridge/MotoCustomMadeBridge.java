/*
 * Answers three isSupport… queries by delegating to an implementation that the private constructor
 * loads by name when getImpl first runs. Without that class every query returns false, so callers
 * see no support rather than an error.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class MotoCustomMadeBridge implements MotorCustomMadeBridgeInterface {
    private static final String TAG = "MotoCustomMadeBridge";

    private static MotorCustomMadeBridgeInterface sInstance;

    private MotorCustomMadeBridgeInterface mImpl;

    public static MotorCustomMadeBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (MotoCustomMadeBridge.class) {
                if (null == sInstance) {
                    sInstance = new MotoCustomMadeBridge();
                }
            }
        }
        return sInstance;
    }

    private MotoCustomMadeBridge() {
        // The name comes from MotoCustomMadeBridge, not from the interface
        // MotorCustomMadeBridgeInterface, so the class loaded is
        // net.fennora.sytaren.bridge.MotoCustomMadeBridgeImpl.
        String implClassPath = String.format("%sImpl", MotoCustomMadeBridge.class.getName());
        Class implClass = null;
        try {
            implClass = Class.forName(implClassPath);
            mImpl = (MotorCustomMadeBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClassPath));
        }
    }

    @Override
    public boolean isSupportBaiduMoto() {
        return null != mImpl ? mImpl.isSupportBaiduMoto() : false;
    }

    @Override
    public boolean isSupportBaiduVehicle() {
        return null != mImpl ? mImpl.isSupportBaiduVehicle() : false;
    }

    @Override
    public boolean isSupportBaiduCar() {
        return null != mImpl ? mImpl.isSupportBaiduCar() : false;
    }

}
