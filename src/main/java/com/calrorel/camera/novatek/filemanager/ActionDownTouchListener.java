/*
 * Consumes only the first down event of a touch; every other action returns false and is passed on
 * to other handlers.
 */
package com.calrorel.camera.novatek.filemanager;

import android.view.MotionEvent;
import android.view.View;

public final class ActionDownTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        //Consume action down event.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
