package net.fennora.sytaren.im.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that does not jump to a child taking focus (e.g. a grid filled later), so the page
 * stays where the rider put it.
 */
public class NoAutoScrollScrollView extends ScrollView {

    public NoAutoScrollScrollView(Context context) {
        super(context);
    }

    public NoAutoScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAutoScrollScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning zero means the view never scrolls to bring a focused or requested child rect
        // on screen. Scrolling by touch or by scrollTo is unaffected.
        return 0;
    }
}
