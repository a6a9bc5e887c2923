/*
 * A ScrollView stacks a top title view above an H5WebScrollView and decides, in
 * onInterceptTouchEvent, whether a vertical drag scrolls this outer view or goes to the child.
 * setTopTitleViewAndContent must be called before the first touch, since interception reads both
 * views.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import net.fennora.sytaren.utils.L;

public class ChannelDetailScrollView extends ScrollView {

    private int lastTouchY;
    private View topTitleView;
    private H5WebScrollView webScrollView;

    public ChannelDetailScrollView(Context context) {
        this(context, null);
    }

    public ChannelDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
            L.p("ChannelDetailScrollView", "down web = " + webScrollView.getHeight()+",top = "+topTitleView.getHeight());
        }else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaY = (int) (ev.getY() - lastTouchY);
            L.p("ChannelDetailScrollView", "deltaY = " + deltaY);
            // An upward drag (deltaY below 0) is left to the child once the title is fully
            // scrolled off, for example scrollY 120 with a 120 px title.
            if (deltaY < 0 && getScrollY() >= topTitleView.getHeight()) {
                return false;
            }else if (deltaY > 0) {
                // On a downward drag the child keeps it while its top margin is above 0. Otherwise
                // this view takes the drag only when it is scrolled away from the top.
                if (webScrollView.getMarginTop() > 0) {
                    return false;
                }
                return getScrollY() > 0;
            }else {
                // With zero movement the reference point is reset, so the next move measures from
                // here.
                lastTouchY = (int) ev.getY();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setTopTitleViewAndContent(View topTitleView, H5WebScrollView webScrollView) {
        this.topTitleView = topTitleView;
        this.webScrollView = webScrollView;
    }
}
