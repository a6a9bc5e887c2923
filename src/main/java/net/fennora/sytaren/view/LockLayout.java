/*
 * A slide-up unlock layout: the user drags its content upward and, when released past a threshold,
 * it animates off the top and reports onUnLock. Touches feed a GestureDetector whose onScroll
 * moves a Scroller target by half the drag distance. computeScroll then applies the animated
 * position during drawing. Releasing short of one twelfth of the measured height animates the
 * content back to 0, as does a cancel. Content can be given through the android:layout attribute,
 * which is inflated into this layout.
 */
package net.fennora.sytaren.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.utils.L;

public class LockLayout extends LinearLayout {

    private Scroller scroller;

    private int height = 0;
    /**
     * Replaced in onMeasure by one twelfth of the height.
     */
    private int threshold = 400;
    private OnLockListener lockListener;
    private GestureDetector gestureDetector;
    /**
     * Non-null while a finger is down; during that time computeScroll holds back onUnLock.
     */
    private MotionEvent downEvent;
    private float downY = 0;

    public LockLayout(Context context) {
        this(context, null);
    }

    public LockLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockLayout);
        int layout = a.getResourceId(R.styleable.LockLayout_android_layout, 0);
        a.recycle();

        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }

        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListenerImpl());
    }

    protected void beginScroll(int dx, int dy) {
        // Starts from the scroller's final position rather than the current one, so deltas queued
        // while an animation runs add up to a single target.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped so the content never scrolls below its resting position.
            scrollTo(scroller.getCurrX(), Math.max(scroller.getCurrY(), 0));
            postInvalidate();
        }
        if (scroller.isFinished()) {
            int currY = scroller.getCurrY();
            L.d("LockLayout", "computeScroll() currY:" + currY);
            // A finished scroll away from 0 while the finger is still down is only a pause in the
            // drag, not an unlock.
            if (currY != 0 && downEvent != null) {
                L.w("LockLayout", "return because finger not up or cancel");
               return;
            }
            if (currY != 0 && lockListener != null) {
                lockListener.onUnLock();
            }
        }
        super.computeScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // A height of 1920 px gives a threshold of 160 px.
        threshold = height / 12;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                downEvent = event;
                downY = event.getY();
                if (lockListener != null) lockListener.onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward drags, or any drag once the content is already scrolled up, move the
                // content; a downward pull from rest is consumed without moving anything.
                if (event.getY() - downY < 0 || getScrollY() > 0)
                    return gestureDetector.onTouchEvent(event);
                else return true;
            case MotionEvent.ACTION_UP:
                downEvent = null;
                // With a threshold of 160, release at scrollY 150 animates back to 0, while
                // release at 170 animates to the full height, after which computeScroll reports
                // onUnLock.
                if (getScrollY() < threshold) prepareScroll(0, 0);
                else prepareScroll(0, height);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                downEvent = null;
                prepareScroll(0, 0);
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    protected void prepareScroll(int dx, int dy) {
        // Turns an absolute target into a delta from the current final position: from a final Y of
        // 300, a target of 0 becomes a delta of -300.
        beginScroll(dx - scroller.getFinalX(), dy - scroller.getFinalY());
    }

    public void reset() {
        prepareScroll(0, 0);
    }

    public void setLockListener(OnLockListener listener) {
        this.lockListener = listener;
    }

    public interface OnLockListener {
        void onDown();

        void onLocked();

        void onUnLock();
    }

    public class GestureListenerImpl implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, and the content follows at about
            // half speed: a distanceY of 21 becomes (21 - 0.5) / 2 = 10 px.
            beginScroll(0, (int) ((distanceY - 0.5) / 2));
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
