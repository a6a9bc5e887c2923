/*
 * Lazily created singleton guarded by double-checked locking. Building it calls
 * AMapNavi.getInstance with the given context, and an AMapException there is only printed. release
 * clears the static session, resets ready to false and drops the instance, so the next getInstance
 * builds a fresh holder and initializes AMapNavi again.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;

/**
 * 导航引擎持有者
 */
public final class NaviEngineHolder {

    protected static NaviSession session;

    private boolean ready = false;

    private int state = 0;

    private static NaviEngineHolder instance;

    public static NaviEngineHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (NaviEngineHolder.class) {
                if (null == instance) {
                    instance = new NaviEngineHolder(context);
                }
            }
        }
        return instance;
    }

    protected final void release() {
        clearSession();
        // Dropping the instance means getInstance will construct a new holder on its next call.
        instance = null;
    }

    private NaviEngineHolder(Context context) {
        try {
            AMapNavi.getInstance(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void clearSession() {
        session = null;
        ready = false;
    }

    public final boolean isReady() {
        return ready;
    }

    public final int getState() {
        return state;
    }

}
