/*
 * Supplies home cards through a singleton that getImpl creates on its first call, and createCard
 * is delegated to an implementation class loaded by name. If that class can't be loaded or
 * instantiated, mImpl stays null and createCard returns null, so callers must handle a null card.
 */
package net.fennora.sytaren.bridge;

import android.content.Context;

import net.fennora.sytaren.common.home.IBaseHomeCard;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.utils.L;

public class HomeCardBridge implements HomeCardBridgeInterface {
    private static final String TAG = "HomeCardBridge";

    private static HomeCardBridgeInterface sInstance;

    private HomeCardBridgeInterface mImpl;

    private HomeCardBridge() {
        // For this class the looked-up name is net.fennora.sytaren.bridge.HomeCardBridgeImpl.
        String implClassPath = String.format("%sImpl", getClass().getName());
        Class implClass = null;
        try {
            implClass = Class.forName(implClassPath);
            mImpl = (HomeCardBridgeInterface) implClass.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implClassPath));
        }
    }

    public static HomeCardBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (HomeCardBridge.class) {
                if (null == sInstance) {
                    sInstance = new HomeCardBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public IBaseHomeCard createCard(Context context, IHomeType iHomeType) {
        return null != mImpl ? mImpl.createCard(context, iHomeType) : null;
    }

}
