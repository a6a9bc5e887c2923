package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the home cards that inflate their own layout into themselves.
 */
public abstract class AbstractHomeCardView extends FrameLayout implements IHomeCard {

    /**
     * These constructors only pass through. Subclasses inflate their layout and implement
     * IHomeCard.
     */
    public AbstractHomeCardView(Context context) {
        super(context);
    }

    public AbstractHomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractHomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
