/*
 * Gives callers one shared EngineBridgeInterface whose calls go to an implementation class found
 * by name at run time. getImpl builds the single bridge on its first call, and the constructor
 * tries to load and instantiate that class. When the class is absent or fails to construct, mImpl
 * stays null and every method answers false.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class EngineBridge implements EngineBridgeInterface {
    private static final String TAG = "EngineBridge";

    private static EngineBridgeInterface sInstance;

    private EngineBridgeInterface mImpl;

    private EngineBridge() {
        // The implementation name is this class's fully qualified name plus the suffix Impl, here
        // net.fennora.sytaren.bridge.EngineBridgeImpl. newInstance needs an accessible no-argument
        // constructor on it.
        String implClassPath = String.format("%sImpl", EngineBridge.class.getName());
        Class implClass = null;
        try {
            implClass = Class.forName(implClassPath);
            mImpl = (EngineBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClassPath));
        }
    }

    public static EngineBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (EngineBridge.class) {
                if (null == sInstance) {
                    sInstance = new EngineBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean disableVr() {
        return null != mImpl ? mImpl.disableVr() : false;
    }

    @Override
    public boolean isEngineInitSuccess() {
        return null !=mImpl ? mImpl.isEngineInitSuccess() : false;
    }

    @Override
    public boolean supportGlobalMVW() {
        return null != mImpl ? mImpl.supportGlobalMVW() : false;
    }

    @Override
    public boolean supportSpeechWakeup() {
        return null != mImpl ? mImpl.supportSpeechWakeup() : false;
    }
}
