/*
 * Lazily creates one bridge that loads the class named after it with an "Impl" suffix by
 * reflection, in the same way as VoiceBridge. If loading fails, the error is logged and
 * getSendMsgType returns 0 instead of asking the implementation.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class WechatBridge implements WechatBridgeInterface{

    private final static String TAG = "WechatBridge";

    private static WechatBridgeInterface sInstance;

    public static WechatBridgeInterface getImpl() {
        if (sInstance == null) {
            synchronized (UmengBridge.class) {
                if (sInstance == null) {
                    sInstance = new WechatBridge();
                }
            }
        }
        return sInstance;
    }

    private WechatBridgeInterface mImpl;

    private WechatBridge() {
        String implClassName;
        implClassName = String.format("%sImpl", getClass().getName());
        try {
            // Any exception here, including a cast to the wrong type, leaves mImpl null.
            mImpl = (WechatBridgeInterface)Class.forName(implClassName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClassName));
        }
    }

    @Override
    public int getSendMsgType() {
        return mImpl != null ? mImpl.getSendMsgType() : 0;
    }
}
