package com.galrevan.ite.navi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel that slides up and down over the map. Its content (scrolled with scrollTo) rests in one
 * of three places: CLOSED (top at minOffset, the whole screen), OPENED (top at maxOffset, half
 * open) and EXIT (only exitOffset pixels left at the bottom). Drags move it; on release it settles
 * on the nearest place, or the next one in the fling direction, and tells the ScrollCallback.
 * A scrolling child list (ContentListView, LayoutScrollView) locks dragging while it is not at its
 * top.
 */
public class ScrollLayout extends FrameLayout {

    public enum ScrollState {
        OPENED, CLOSED, EXIT
    }

    public interface ScrollCallback {
        /** 0 at OPENED, 1 at CLOSED or EXIT. */
        void onScrollProgressChanged(float progress);

        void onScrollFinished(ScrollState state);

        /** A child list scrolled; offset is its scroll position. */
        void onChildScroll(int offset);
    }

    /** Connects a LayoutScrollView to the layout it sits in. */
    public static class ScrollLayoutListener implements ui.scroll.LayoutScrollView.ScrollChangeListener {
        public final ScrollLayout scrollLayout;

        public ScrollLayoutListener(ScrollLayout scrollLayout) {
            this.scrollLayout = scrollLayout;
        }
    }

    public int minOffset;
    public int maxOffset;
    public int mExitOffset;
    public boolean isSupportExit;
    public boolean allowHorizontalScroll;
    public boolean draggable = true;
    public ScrollState scrollState = ScrollState.CLOSED;
    /** Page the panel moves to next: 0 closed, 1 opened, 2 exit. */
    public int targetPage;
    public ScrollCallback scrollCallback;
    public View associatedScrollView;
    public float lastY;
    public float downY;
    public float downX;
    public boolean dragging;
    public VelocityTracker velocityTracker;
    public ValueAnimator animator;
    public final int touchSlop;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.mExitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.isSupportExit = supportExit;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        this.allowHorizontalScroll = allow;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setAssociatedScrollView(View view) {
        this.associatedScrollView = view;
    }

    public void setOnScrollChangedListener(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public ScrollState getCurrentStatus() {
        return scrollState;
    }

    public int closedY() {
        return -minOffset;
    }

    public int openedY() {
        return -maxOffset;
    }

    public int exitY() {
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return -(height - mExitOffset);
    }

    public void setToOpen() {
        animateTo(openedY(), ScrollState.OPENED);
    }

    public void scrollToClose() {
        animateTo(closedY(), ScrollState.CLOSED);
    }

    public void scrollToExit() {
        animateTo(exitY(), ScrollState.EXIT);
    }

    public void animateTo(final int y, final ScrollState state) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        targetPage = state == ScrollState.CLOSED ? 0 : state == ScrollState.OPENED ? 1 : 2;
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                scrollTo(0, y);
                scrollState = state;
                if (scrollCallback != null) {
                    scrollCallback.onScrollFinished(state);
                }
            }
        });
        animator.start();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        if (scrollCallback != null && maxOffset != minOffset) {
            float progress;
            if (-y >= maxOffset) {
                int range = -exitY() - maxOffset;
                progress = range <= 0 ? 0 : Math.min(1f, (-y - maxOffset) / (float) range);
            } else {
                progress = Math.min(1f, (maxOffset + y) / (float) (maxOffset - minOffset));
            }
            scrollCallback.onScrollProgressChanged(Math.max(0f, progress));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                if (!draggable && scrollState == ScrollState.CLOSED && dy < 0) {
                    return false;
                }
                if (Math.abs(dy) > touchSlop && (Math.abs(dy) > Math.abs(dx) || !allowHorizontalScroll)) {
                    if (scrollState == ScrollState.CLOSED && dy < 0) {
                        return false;
                    }
                    if (scrollState == ScrollState.CLOSED && !draggable) {
                        return false;
                    }
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = (int) (getScrollY() + (lastY - event.getY()));
                int lowest = isSupportExit ? exitY() : openedY();
                y = Math.max(lowest, Math.min(closedY(), y));
                scrollTo(0, y);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                settle(velocity);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Goes to the nearest place; a fast fling goes on to the next place in its direction. */
    public void settle(float velocity) {
        int current = -getScrollY();
        if (Math.abs(velocity) > 1000) {
            if (velocity < 0) {
                if (current > maxOffset) {
                    setToOpen();
                } else {
                    scrollToClose();
                }
            } else {
                if (current < maxOffset) {
                    setToOpen();
                } else if (isSupportExit) {
                    scrollToExit();
                } else {
                    setToOpen();
                }
            }
            return;
        }
        int toClosed = Math.abs(current - minOffset);
        int toOpened = Math.abs(current - maxOffset);
        int toExit = isSupportExit ? Math.abs(current + exitY()) : Integer.MAX_VALUE;
        if (toClosed <= toOpened && toClosed <= toExit) {
            scrollToClose();
        } else if (toOpened <= toExit) {
            setToOpen();
        } else {
            scrollToExit();
        }
    }
}
