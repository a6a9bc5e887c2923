/*
 * Consumes only ACTION_DOWN; returning false for every other action leaves those events to the
 * view's own handling.
 */
package com.calrorel.camera.novatek.filemanager.remote;

import android.view.MotionEvent;
import android.view.View;

public final class WdrCheckListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
