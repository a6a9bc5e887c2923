package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator (one page per search tab) that asks to hide the soft keyboard as soon as the
 * user touches a page.
 */
public class HideInputViewAnimator extends ViewAnimator {

    public interface OnHideInputListener {
        void onHideInput();
    }

    private OnHideInputListener hideInputListener;

    public HideInputViewAnimator(Context context) {
        super(context);
    }

    public HideInputViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHideInputListener(OnHideInputListener listener) {
        this.hideInputListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN, so a gesture asks once and not on every move.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && hideInputListener != null) {
            hideInputListener.onHideInput();
        }
        // Interception stays with super, so the touch still reaches the page's children.
        return super.onInterceptTouchEvent(ev);
    }
}
