package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the web page of a channel's detail screen under its title; the page is pushed down by the
 * top margin of this view until the title has scrolled away (see ChannelDetailScrollView).
 */
public class H5WebScrollView extends FrameLayout {

    public H5WebScrollView(Context context) {
        this(context, null);
    }

    public H5WebScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The top margin that pushes the page down, 0 when it sits at the top. */
    public int getMarginTop() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without margin layout params, for example before the view is added to a parent, there is
        // no offset and 0 is returned.
        return params instanceof MarginLayoutParams ? ((MarginLayoutParams) params).topMargin : 0;
    }
}
