/*
 * Debounces view clicks at three levels before calling onSingleClick: per listener instance, per
 * shared lock key, and across all instances through a static timestamp. An accepted click updates
 * each timestamp that applies. It is also reported to MobclickAgent with a dotted path of resource
 * id names, which getViewPath builds.
 */
package net.fennora.sytaren.common.view;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;

/**
 * 防抖动点击(防短时间连续点击同一个控件)
 * 1. 去除重复点击时间
 * 2. 某一个View 和全局控件 两个防抖动 控制
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final String TAG = OnSingleClickListener.class.getSimpleName();
    public static final int MIN_CLICK_INTERVAL = 600;//控件防抖动
    public static final int GLOBAL_MIN_CLICK_INTERVAL = 400;//全局防抖动
    protected long mLastClickTime; //上一次点击的时间
    protected static long gLastClickTime; //全局上一次点击的时间
    private long min_interval; //最小间隔
    /**
     * Holds the last accepted click time for each lock key. It is shared by every listener built
     * with that key, so a click on one view also blocks the others for their interval.
     */
    private static HashMap<String, Long> mSingleClickByName = new HashMap<>();
    private String mlockKey;//锁ID


    public OnSingleClickListener() {
        this.min_interval = MIN_CLICK_INTERVAL;
    }

    public OnSingleClickListener(int minInterval) {
        this.min_interval = minInterval;
    }

    public OnSingleClickListener(String lockKey, int minInterval) {
        this.min_interval = MIN_CLICK_INTERVAL;
        // An existing key keeps its time, so a new listener is still blocked by a recent click
        // under that key.
        if (!mSingleClickByName.containsKey(lockKey)) {
            mSingleClickByName.put(lockKey, 0L);
        }
        this.mlockKey = lockKey;
        this.min_interval = minInterval;
    }

    public static String getViewPath(View v) {
        return getViewPath(v, 2);
    }

    /**
     * Walks up through View parents, appending each id'd view's resource entry name and a '.'. It
     * stops after upCount+1 names, so upCount 2 gives up to three, such as "btn_ok.panel.root."
     * with its trailing dot. Views without an id are not counted. An id named mainContent ends the
     * walk without being added, and the trailing dot is dropped.
     */
    public static String getViewPath(View v, int upCount) {
        StringBuilder builder = new StringBuilder();
        Resources res = v.getResources();
        do {
            int id = v.getId();
            if (id != View.NO_ID) {
                String key = null;
                try {
                    key = res.getResourceEntryName(id);
                    if ("mainContent".equalsIgnoreCase(key)) {
                        if (builder.length() > 0)
                            builder.setLength(builder.length() - 1);
                        break;
                    }
                } catch (Throwable err) {
                    L.e(TAG, err);
                    key = Integer.toString(id);
                }
                builder.append(key).append('.');
                if (upCount-- == 0)
                    break;
            }
            if (!(v.getParent() instanceof View)) {
                break;
            }
            v = (View) v.getParent();
        } while (v != null);
        return builder.toString();
    }

    @Override
    public final void onClick(View v) {
        if (min_interval == 0) {
            MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, getViewPath(v));
            onSingleClick(v);
            return;
        }
        long time = SystemClock.uptimeMillis();
        long delta = time - mLastClickTime;

        if (mlockKey != null) {
            Long lockTime = mSingleClickByName.get(mlockKey);
            // The lock time is used only when it is newer than this listener's own last click. For
            // example, own click at 1000, lock at 1400 and now 1900 give a delta of 500, which is
            // skipped with a 600 ms window.
            if (lockTime != null && lockTime > mLastClickTime) {
                delta = time - lockTime;
            }
        }
        long gDelta = time - gLastClickTime;

        if (delta <= min_interval) { //不处理最小间隔内的重复点击
            L.d(TAG, delta + " skip:" + v.toString());
            return;
        }

        if (gDelta <= GLOBAL_MIN_CLICK_INTERVAL) { //不处理全局最小间隔内的重复点击
            L.d(TAG, gDelta + " Global skip:" + v.toString());
            return;
        }

        onSingleClick(v);
        // Taken after onSingleClick returns, so the window starts when the handler ends. Skipped
        // clicks change no timestamp.
        mLastClickTime = SystemClock.uptimeMillis();
        gLastClickTime = mLastClickTime;
        if (mlockKey != null) {
            mSingleClickByName.put(mlockKey, mLastClickTime);
        }
        MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, getViewPath(v));
    }

    public void resetClickTime() {
        // Also clears the global time shared by every listener, but not the lock-key entry.
        mLastClickTime = 0;
        gLastClickTime = 0;
    }


    //需要单击的事件
    public abstract void onSingleClick(View v);
}
