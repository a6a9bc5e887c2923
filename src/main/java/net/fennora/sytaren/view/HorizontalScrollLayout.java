/*
 * A swipe-to-reveal row that scrolls horizontally to show a right-hand panel and snaps fully open
 * or shut when the finger lifts. A static weak reference tracks the row that is open, so opening
 * one row closes the one opened before it, and hideRLayout can close whichever is open. Snapping
 * happens only after setContentRightLayoutId has found the panel.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.ref.WeakReference;

import net.fennora.sytaren.utils.L;

public class HorizontalScrollLayout extends HorizontalScrollView {
    private View contentRightLayout;
    /**
     * Shared by all instances; held weakly so an open row does not keep its view alive.
     */
    private static WeakReference<HorizontalScrollLayout> currentLayout;

    public HorizontalScrollLayout(Context context) {
        super(context);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static void hideRLayout(){
        if(currentLayout!=null){
            HorizontalScrollLayout last = currentLayout.get();
            if(last!=null){
                last.hideRightLayout();
            }
        }
    }

    public void hideRightLayout(){
        fullScroll(View.FOCUS_LEFT);
        // Clears the shared reference only when it points to this row, so hiding some other row
        // does not forget the open one.
        if(currentLayout!=null && currentLayout.get() == this){
            currentLayout.clear();
            currentLayout = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the row and releases the shared reference when the row leaves the window.
        hideRightLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        //监听手指抬起的事件
        post(()->{
            if (contentRightLayout == null) {
                return;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int scrollX = getScrollX();
                //布局长度不一定 因此不能写死 。
                int measuredWidth = contentRightLayout.getMeasuredWidth();
                L.d("ScrollDeleteView", "onTouchEvent: scrollX = " + scrollX + " ,measuredWidth = " + measuredWidth);
                //判断条件
                if (scrollX >= (measuredWidth / 2)) {
                    showRightLayout();
                } else {
                    hideRightLayout();
                }
            }
        });
        return super.onTouchEvent(ev);
    }

    public void setContentLayoutWidth(int id,int widthPx) {
        L.d("ScrollDeleteView", "setContentLayoutWidth: widthPx = " + widthPx);
        findViewById(id).getLayoutParams().width = widthPx;
    }

    public void setContentRightLayoutId(int id){
        contentRightLayout = findViewById(id);
    }

    public void showRightLayout() {
        fullScroll(View.FOCUS_RIGHT);
        if(currentLayout!=null) {
            HorizontalScrollLayout last = currentLayout.get();
            if (last != null && last != this) {
                last.hideRightLayout();
            }
        }
        // Becomes the open row after closing any other one.
        currentLayout = new WeakReference<>(this);
    }
}
