package net.sytaren.baidumap.bridge;

import android.content.Context;

import net.fennora.sytaren.bridge.BMapBridge;

/**
 * Holds the app's EngineBaiduBridgeInterface, loaded by name
 * (net.sytaren.engine.map.baidu.bridge.EngineBaiduBridgeImpl) the first time it is asked for.
 * Without it every call does nothing.
 */
public class EngineBaiduBridge {
    private static final String IMPL = "net.sytaren.engine.map.baidu.bridge.EngineBaiduBridgeImpl";
    /**
     * This is volatile for the double-checked load in getImpl.
     */
    private static volatile EngineBaiduBridgeInterface sImpl;

    /** Outcome of activating the Baidu map (licence and vehicle auth). */
    public interface OnActiveBaiduCallBack {
        void onSuccess();

        void onError(BMapBridge.RoutePlanError errorType);
    }

    /** Shown state and answer of the navigation protocol dialog. */
    public interface onShowListener extends EngineBaiduBridgeInterface.OnActionListener {
        void onShow(boolean isShow);
    }

    /**
     * getImpl returns this when the class can't be loaded. Every method here does nothing.
     */
    private static final EngineBaiduBridgeInterface EMPTY = new EngineBaiduBridgeInterface() {
        @Override
        public void addTRTCRoom(Context context) {
        }

        @Override
        public void exitTRTCRoom() {
        }

        @Override
        public void closeTRTCMac(boolean isClose) {
        }

        @Override
        public void onBackBtnClick(boolean b) {
        }

        @Override
        public void intCarDisplayMetrics(Context context) {
        }

        @Override
        public void setOnNaviProtocolListener(onShowListener listener) {
        }

        @Override
        public void onMemberLeftBcst() {
        }
    };

    /**
     * An impl set here is used as is, and getImpl no longer loads one by name.
     */
    public static void setImpl(EngineBaiduBridgeInterface impl) {
        sImpl = impl;
    }

    public static EngineBaiduBridgeInterface getImpl() {
        if (sImpl == null) {
            // The lock is taken only while nothing is held, and the second check stops two threads
            // from both loading the class.
            synchronized (EngineBaiduBridge.class) {
                if (sImpl == null) {
                    try {
                        // Loading by name needs a public no-argument constructor in the impl.
                        sImpl = (EngineBaiduBridgeInterface) Class.forName(IMPL).newInstance();
                    } catch (Throwable e) {
                        // On any failure sImpl stays null, so each later call tries the lookup
                        // again.
                        return EMPTY;
                    }
                }
            }
        }
        return sImpl;
    }
}
