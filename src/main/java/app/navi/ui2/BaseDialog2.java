/*
 * A Dialog subclass that exposes DEFAULT_STYLE, set to 0, and a protected no-argument constructor.
 */
package app.navi.ui2;

import android.app.Dialog;

public class BaseDialog2 extends Dialog {
    public static final int DEFAULT_STYLE;

    static {
        DEFAULT_STYLE = 0;
    }

    protected BaseDialog2() {
        super(null);
    }
}
