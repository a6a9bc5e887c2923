/*
 * Scroll view that forwards every scroll offset to one OnActionListener and reports when scrolling
 * has stopped, using a handler message as a debounce timer. On touch up it sets
 * scrollFinishPending and posts a message 60 ms out. Every later scroll change cancels that
 * message and, while the flag is still set, reposts it 90 ms out, so onScrollFinish fires only
 * after the scroll has been quiet that long. A touch down clears the flag. Touches inside an
 * optional placeholder view's visible area are consumed before normal scroll handling.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class HomeNestedScrollView extends NestedScrollView {
    private View placeholderView;

    private OnActionListener actionListener;
    /**
     * Set on ACTION_UP and cleared on ACTION_DOWN; the finish message does not clear it, so any
     * scroll change before the next touch down schedules another onScrollFinish.
     */
    private AtomicBoolean scrollFinishPending = new AtomicBoolean();
    /**
     * Created in the three-argument constructor, which both other constructors chain into, so it
     * is non-null in every touch and scroll callback.
     */
    private ScrollHandler scrollHandler;
    /**
     * One Rect is reused for every touch and overwritten by getGlobalVisibleRect, so no Rect is
     * allocated per event.
     */
    private Rect placeholderRect = new Rect();

    public HomeNestedScrollView(Context context) {
        this(context, null);
    }

    public HomeNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollHandler = new ScrollHandler(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // If the superclass throws while deciding, the stack trace is printed and the touch is
            // not intercepted.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (actionListener != null) {
            actionListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Clearing first means each scroll step pushes the finish notice further out instead of
        // queuing several messages.
        scrollHandler.removeCallbacksAndMessages(null);
        if (scrollFinishPending.get()) {
            // Example: a fling that changes the offset every 16 ms keeps cancelling and reposting,
            // so onScrollFinish runs 90 ms after the last change.
            scrollHandler.sendEmptyMessageDelayed(0, 90);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // Every touch event cancels a pending finish message, so a finger that is still down
            // or moving never produces a stop report.
            scrollHandler.removeCallbacksAndMessages(null);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                scrollFinishPending.set(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                scrollFinishPending.set(true);
                // 60ms内没有再次触发滑动，则认为滑动停止了
                scrollHandler.sendEmptyMessageDelayed(0, 60);
            }
            // When the touch hits the placeholder, super.onTouchEvent is skipped, so the view
            // neither scrolls nor tracks that event.
            return onTouchPlaceholderView(ev) || super.onTouchEvent(ev);
        } catch (Exception e) {
            L.e("HomeNestedScrollView", e);
        }
        // Reached only after a caught exception; the event is then reported as unhandled.
        return false;
    }

    /**
     * Compares the event position with the placeholder's visible rect, both in window
     * coordinates. Returns false when no placeholder is set.
     */
    public boolean onTouchPlaceholderView(MotionEvent ev) {
        if (placeholderView != null && placeholderRect != null) {
            placeholderView.getGlobalVisibleRect(placeholderRect);
            int[] location = new int[2];
            getLocationInWindow(location);
            // ev.getX and getY are relative to this view, so adding this view's window offset puts
            // them in the same space as the rect, e.g. a view at (0,200) touched at (50,30) tests
            // the point (50,230).
            return placeholderRect.contains(location[0] + (int) ev.getX(), location[1] + (int) ev.getY());
        }
        return false;
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onScrollFinish();
    }

    private static class ScrollHandler extends WeakReferenceHandler<HomeNestedScrollView> {

        ScrollHandler(HomeNestedScrollView instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the referenced view is gone, get() yields null and nothing is reported.
            HomeNestedScrollView instance = mWeakReferenceInstance.get();
            // This class only ever sends what 0, from onTouchEvent and onScrollChanged.
            if (instance != null && msg.what == 0) {
                if (instance.actionListener != null) {
                    instance.actionListener.onScrollFinish();
                }
            }
        }
    }

    public void setPlaceholderView(View view) {
        this.placeholderView = view;
    }
}
