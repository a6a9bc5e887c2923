// Stand-in for DToast (com.dovar:dtoast), which no registry serves: the members ToastUtil calls,
// showing the text in a platform Toast.
package com.dovar.dtoast;

import android.content.Context;
import android.widget.Toast;

public final class DToast {

    private final Context context;
    private CharSequence text = "";
    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    private DToast(Context context) {
        this.context = context;
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    /**
     * The text of the toast; the view id names the text view of a custom toast layout, which this
     * stand-in does not use.
     */
    public DToast setText(int viewId, CharSequence text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show() {
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
