/*
 * Passes a BatteryIcon's drawable resource id to the presenter's view through showBattery, so a
 * battery update can be posted as one task. Both fields are fixed at construction.
 */
package com.calrorel.camera.lingtong.preview;

public final class UpdateBatteryTask implements Runnable {
    public final BatteryIcon batteryLevel;
    public final GpPreviewPresenterNew presenter;

    public UpdateBatteryTask(GpPreviewPresenterNew gpPreviewPresenterNew, BatteryIcon batteryLevel) {
        this.presenter = gpPreviewPresenterNew;
        this.batteryLevel = batteryLevel;
    }

    @Override
    public final void run() {
        ((GPPreviewContract.View) GpPreviewPresenterNew.getView(this.presenter)).showBattery(this.batteryLevel.resId);
    }
}
