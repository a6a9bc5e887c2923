/*
 * Receives restricted-area results from the navigation core and re-posts them to the
 * NaviMessageDispatcher handler, so the listener runs on that handler's thread rather than the
 * caller's. Results with a null type or text are dropped. A null listener turns delivery into a
 * no-op.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.autonavi.amap.navicore.RestrictAreaInfoObserver;

public final class RestrictAreaInfoForwarder implements RestrictAreaInfoObserver {

    private AMapNaviRestrictAreaInfoListener listener;

    private Context context;

    public RestrictAreaInfoForwarder(Context context, AMapNaviRestrictAreaInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onRestrictAreaInfoResult(final boolean success, final String type, final String text) {
        // Both strings must be non-null; success alone is not enough to forward a result.
        if (type != null&& text != null) {
            // The captured values are final so the posted Runnable can deliver them later on the
            // handler's thread.
            NaviMessageDispatcher.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    //通知上层（数据监听器）
                    if (null!=listener){
                        listener.onRestrictAreaInfoResult(success,type,text);
                    }
                }
            });
        }
    }
}
