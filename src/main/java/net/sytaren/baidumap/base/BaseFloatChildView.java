package net.sytaren.baidumap.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page shown floating over a map (search, favourites, ...). The map keeps them in a stack;
 * back closes the top one unless it handles back itself.
 */
public abstract class BaseFloatChildView extends FrameLayout {

    public BaseFloatChildView(Context context) {
        super(context);
        // Being clickable, the page takes touches on its blank areas, so they don't fall through
        // to the map below.
        setClickable(true);
    }

    /** true when the page handled back itself and stays open. */
    public boolean onBackPressed() {
        return false;
    }

    /** Called when the page leaves the stack. */
    public void onRemoved() {
    }
}
