package net.fennora.sytaren.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.fennora.sytaren.view.Rectangle;

/**
 * ViewPager of the mirror screens: swiping can be switched off, and a share of the width can be
 * kept free on both sides of the pages.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * When false the pager neither intercepts nor handles touches, so swiping can't turn the page.
     */
    private boolean userInputEnabled = true;
    private float horizontalMinPageOffset;
    private Rectangle noPagingRect = new Rectangle();
    private boolean gestureInNoPagingRect;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserInputEnabled(boolean enabled) {
        this.userInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    /**
     * Keeps offset x width free on the left and on the right of the pages.
     */
    public void setHorizontalMinPageOffset(float offset) {
        this.horizontalMinPageOffset = offset;
        // Before the first layout the width is 0 and nothing is applied; onSizeChanged applies it
        // then.
        applyOffset(getWidth());
    }

    private void applyOffset(int width) {
        if (width > 0) {
            // Width 1000 px with offset 0.1 gives 100 px on each side.
            int pad = (int) (width * horizontalMinPageOffset);
            // Skips setPadding when nothing changed, which would otherwise request another layout.
            if (pad != getPaddingLeft() || pad != getPaddingRight()) {
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyOffset(w);
    }

    /**
     * Sets the area of the current page (page coordinates) whose horizontal drags belong to the
     * content there, such as a horizontal list, and don't turn the page.
     */
    public void setHorizontalNoPagingORect(Rectangle rect) {
        // Null becomes a new Rectangle(), so the touch check never sees null.
        noPagingRect = rect != null ? rect : new Rectangle();
    }

    public Rectangle getPagingOutRect() {
        return noPagingRect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once at the down event and kept for the whole gesture; the padding is
            // subtracted so the rect is in page coordinates.
            gestureInNoPagingRect = noPagingRect.contains(ev.getX() - getPaddingLeft(), ev.getY() - getPaddingTop());
        }
        return userInputEnabled && !gestureInNoPagingRect && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return userInputEnabled && super.onTouchEvent(ev);
    }
}
