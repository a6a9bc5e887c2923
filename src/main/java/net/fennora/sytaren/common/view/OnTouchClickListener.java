package net.fennora.sytaren.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a touch sequence into a click: a press released on the view, without moving past the
 * touch slop, calls {@link #onSingleClick(View, boolean)}; {@code isLongClick} is true when the
 * press lasted at least the long-press timeout.
 */
public abstract class OnTouchClickListener implements View.OnTouchListener {

    private float downX;
    private float downY;
    private long downTime;
    private boolean tracking;

    public abstract void onSingleClick(View v, boolean isLongClick);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action keeps pointer-index bits from breaking the match.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                tracking = true;
                v.setPressed(true);
                // Consuming DOWN is what makes this listener receive the MOVE and UP that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Either axis past the slop ends the click for the rest of the gesture. Only
                    // the next DOWN starts tracking again.
                    if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                        tracking = false;
                        v.setPressed(false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (tracking) {
                    tracking = false;
                    // The long click is measured at release from event times, so nothing fires
                    // while the finger is still down.
                    boolean longClick = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    onSingleClick(v, longClick);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                v.setPressed(false);
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a click is
                // being tracked.
                return tracking;
        }
    }
}
