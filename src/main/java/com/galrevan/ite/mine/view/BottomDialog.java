/*
 * A Dialog subclass with one protected, no-argument constructor.
 */
package com.galrevan.ite.mine.view;

import android.app.Dialog;

public class BottomDialog extends Dialog{


    protected BottomDialog() {
        super(null);
    }
}
