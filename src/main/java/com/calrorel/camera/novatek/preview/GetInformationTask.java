/*
 * A TimerTask that calls the activity's getInformation on each run, so scheduling it repeatedly on
 * a Timer repeats that query.
 */
package com.calrorel.camera.novatek.preview;

import java.util.TimerTask;

public final class GetInformationTask extends TimerTask {
  public final NovatekPreviewActivity activity;

    public GetInformationTask(NovatekPreviewActivity novatekPreviewActivity) {
        this.activity=novatekPreviewActivity;
    }

    @Override
    public final void run() {
        activity.getInformation();
    }
}
