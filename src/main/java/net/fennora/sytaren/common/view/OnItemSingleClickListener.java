/*
 * Debounces item clicks in an AdapterView. A click within minInterval milliseconds of the previous
 * one is skipped. Other clicks reach onItemSingleClick and are reported to MobclickAgent with the
 * clicked view's path.
 */
package net.fennora.sytaren.common.view;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;

/**
 * 单击
 */
public abstract class OnItemSingleClickListener implements AdapterView.OnItemClickListener {
    public final static String TAG = OnItemSingleClickListener.class.getSimpleName();
    private long lastClickTime;
    private long minInterval; //最小间隔

    public OnItemSingleClickListener() {
        // The default window is 600 ms. A zero window lets every click through.
        this.minInterval = 600L;
    }

    public OnItemSingleClickListener(int minInterval) {
        this.minInterval = minInterval;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A zero interval skips the timing entirely and never updates lastClickTime.
        if (minInterval == 0) {
            MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, OnSingleClickListener.getViewPath(v));
            onItemSingleClick(parent, v, position, id);
            return;
        }
        long time = SystemClock.uptimeMillis();
        long duration = time - lastClickTime;
        // This is stored before the check, so skipped taps also restart the window: with a 600 ms
        // window, taps every 500 ms are all skipped after the first one.
        lastClickTime = time;
        if (duration > minInterval) { //不处理最小间隔内的重复点击
            onItemSingleClick(parent, v, position, id);
            lastClickTime = time;
            MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, OnSingleClickListener.getViewPath(v));
        } else {
            L.d(TAG, "skip:" + v.toString());
        }
    }

    //需要单击的事件
    public abstract void onItemSingleClick(AdapterView<?> parent, View v, int position, long id);
}
