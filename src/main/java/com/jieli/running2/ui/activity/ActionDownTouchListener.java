/*
 * Touch listener that reports a touch as consumed only for the initial press; other actions return
 * false and pass through.
 */
package com.jieli.running2.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public final class ActionDownTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
