package net.fennora.sytaren.common.base.mirror;

import android.view.View;

/** Click on the Action item of a layer title bar. */
public interface OnTitleActionClickListener {
    /**
     * The clicked view is passed; the other title listeners get no arguments.
     */
    void onActionClick(View view);
}
