/*
 * Lets the user drag the layout vertically by up to 100 pixels from where it sat when the finger
 * went down. On release or cancel it snaps the layout back and notifies an OnScrollUpListener if
 * the drag went past 30 pixels. ACTION_DOWN records the starting raw Y and the four edges, and
 * every later MOVE offsets the layout from those recorded values. A gesture therefore depends on
 * its DOWN having reached this view.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DraggableLockerLayout extends LinearLayout {
    //当前控件的滑动距离
    private float dragOffset;
    /**
     * This field and the next three are filled on every ACTION_DOWN and are used both to move the
     * view and to restore it.
     */
    private int startTop;//当前控件开始的始终top
    private int startBottom;//当前控件开始的始终bottom
    private int startLeft;//当前控件开始的始终left
    private int startRight;//当前控件开始的始终right
    //设定的最大滑动距离
    private final static float MAX_OFFSET = 100.f;
    private final static float MIN_OFFSET = -MAX_OFFSET;
    private OnScrollUpListener scrollUpListener;
    private float touchStartY;

    public DraggableLockerLayout(Context context) {
        this(context, null);
    }

    public DraggableLockerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableLockerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used because the view itself moves during the drag, and
                // view-relative Y would shift with it.
                touchStartY = event.getRawY();
                dragOffset = 0;
                // 控件当前的位置
                final int startLeft = getLeft();
                final int startRight = getRight();
                final int startTop = getTop();
                final int startBottom = getBottom();
                this.startLeft = startLeft;
                this.startRight = startRight;
                this.startTop = startTop;
                this.startBottom = startBottom;
                super.onTouchEvent(event);
                // Returning true claims the gesture, so the following MOVE, UP and CANCEL events
                // are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: DOWN at raw Y 500 and MOVE to 380 gives -120, which is clamped to -100,
                // so the view is laid out 100px higher.
                dragOffset = event.getRawY() - touchStartY;
                if (dragOffset > MAX_OFFSET) {
                    dragOffset = MAX_OFFSET;
                }
                if (dragOffset < MIN_OFFSET) {
                    dragOffset = MIN_OFFSET;
                }
                // Offsets of 1px or less leave the view where it is.
                if (Math.abs(dragOffset) > 1.f) {
                    layout(this.startLeft, (int) (this.startTop + dragOffset), this.startRight, (int) (this.startBottom + dragOffset));
                    postInvalidate();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 恢复原位置
                layout(this.startLeft, this.startTop, this.startRight, this.startBottom);
                postInvalidate();
                // The threshold uses the absolute offset, so a downward drag past 30px also fires
                // the callback. dragOffset is reset on DOWN, so a tap without MOVE does not reuse
                // the previous gesture's value.
                if (Math.abs(dragOffset) > 30.f && scrollUpListener != null) {
                    scrollUpListener.onScrollUp();
                }
        }
        // For MOVE, UP and CANCEL the result of LinearLayout's default handling is returned.
        return super.onTouchEvent(event);
    }

    public void setScrollUpListener(OnScrollUpListener listener) {
        this.scrollUpListener = listener;
    }

    public interface OnScrollUpListener {
        void onScrollUp();
    }
}
