/*
 * Sensor listener that pushes the first value of each sensor event into the activity's ccv view
 * through setVal; accuracy changes are ignored.
 */
package com.calrorel.gkdnavi;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class CompassSensorListener implements SensorEventListener {
    public final VideoPreviewActivity activity;

    public CompassSensorListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only values[0] is read, so any further axes in the event are dropped.
        float val = event.values[0];
        this.activity.ccv.setVal(val);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
