package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds an index list (a RecyclerView, or plain child views) and lets a finger slide over it: each
 * item the finger reaches is reported (onSlidingPosition), and on lifting the first and last items
 * of the slide (onSlidingRangePosition). A tap without sliding goes to the item as usual.
 */
public class SlidingCheckLayout extends FrameLayout {

    public interface OnSlidingPositionListener {
        void onSlidingPosition(int position);

        void onSlidingRangePosition(int startPosition, int endPosition);
    }

    private final int touchSlop;
    private OnSlidingPositionListener listener;
    private float downY;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;
    private boolean sliding;

    public SlidingCheckLayout(Context context) {
        this(context, null);
    }

    public SlidingCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlidingPositionListener(OnSlidingPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                sliding = false;
                // The item under the finger at DOWN is both start and last. It is NO_POSITION when
                // the finger lands between items.
                startPosition = lastPosition = positionAt(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel counts; a sideways drag never starts a slide.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    sliding = true;
                }
                break;
            default:
                break;
        }
        // Before the slop is passed the children get the events, so a tap reaches its item. Once
        // sliding, this layout takes the gesture.
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking DOWN keeps the rest of the gesture here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(ev.getX(), ev.getY());
                // The item under the finger at DOWN is not reported, since lastPosition already
                // holds it. A gap between items keeps the last reported item.
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    lastPosition = position;
                    if (startPosition == RecyclerView.NO_POSITION) {
                        // A slide that began off any item starts at the first item it reaches.
                        startPosition = position;
                    }
                    if (listener != null) {
                        listener.onSlidingPosition(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL reports the range too. The ends are not ordered: starting on item 5 and
                // sliding up to item 2 gives (5, 2).
                if (sliding && listener != null && startPosition != RecyclerView.NO_POSITION) {
                    listener.onSlidingRangePosition(startPosition, lastPosition);
                }
                sliding = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** The adapter position (or child index) of the item under the point, or NO_POSITION. */
    private int positionAt(float x, float y) {
        if (getChildCount() == 1 && getChildAt(0) instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) getChildAt(0);
            // findChildViewUnder expects coordinates local to the RecyclerView, hence the offset
            // by its left and top.
            View child = list.findChildViewUnder(x - list.getLeft(), y - list.getTop());
            // The adapter position can still be NO_POSITION for a child whose data is being
            // removed.
            return child == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(child);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are matched by y only. The top edge is inclusive and the bottom exclusive,
            // so a shared edge belongs to the lower child.
            if (y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
