// Stand-in for Toast (com.hjq.toast): how a toast looks.
package com.hjq.toast.config;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public interface IToastStyle<V extends View> {
    /** The toast's view; it must contain a TextView with the id android.R.id.message, or be one. */
    V createView(Context context);

    default int getGravity() { return Gravity.CENTER; }
    default int getXOffset() { return 0; }
    default int getYOffset() { return 0; }
}
