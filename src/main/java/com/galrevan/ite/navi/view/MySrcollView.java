/*
 * ScrollView that notes reaching the top or bottom while a scroll listener is set. Each edge sets
 * a flag that blocks repeats, and the handler clears it 200 ms later; atTop is static, so every
 * instance shares and overwrites it.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 监听滑动到顶部和底部的ScrollView
 */

public class MySrcollView extends ScrollView {
    public ScrollListener scrollListener;
    public boolean topReached = false;
    public boolean bottomReached = false;
    public static boolean atTop = true;

    public MySrcollView(Context context) {
        super(context);
    }

    public MySrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySrcollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Touch handling is left entirely to ScrollView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * view; what 0 unlocks the top, what 1 the bottom.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    topReached = false;
                    break;
                case 1:
                    bottomReached = false;
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null){
            //scrollview滑到顶部
            if (this.getScrollY() == 0 ) {
                atTop = true;
                if (!topReached){
                    topReached = true;
                    handler.sendEmptyMessageDelayed(0, 200); //延时0.2s再发送信息解锁  防止多次重复请求
                    Log.e("", "");
                }
            }else {
                atTop = false;
                //scrollview滑到底部
                View contentView = this.getChildAt(0);
                // Bottom needs an exact match: a 2000-pixel child in an 800-pixel view hits it
                // only at scrollY 1200.
                if (contentView != null && contentView.getMeasuredHeight() == (this.getScrollY() + this.getHeight()) ) {
                    if (!bottomReached){
                        bottomReached = true;
                        handler.sendEmptyMessageDelayed(1, 200);
                        Log.e("", "");
                    }
                }
            }
        }
    }

    /**
     * 设置滚动接口
     * @param scrollViewListener
     */
    public void setOnScrollViewListener(ScrollListener scrollViewListener){
        this.scrollListener = scrollViewListener;
    }

    /**
     * 滚动的回调接口
     */
    public interface ScrollListener{

    }
}
