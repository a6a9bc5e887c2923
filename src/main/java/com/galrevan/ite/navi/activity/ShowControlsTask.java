/*
 * Runnable that, from any thread, posts work to the activity's UI thread to make the go-there
 * button, the return-to-my-location button, the logo and the zoom layout visible.
 */
package com.galrevan.ite.navi.activity;

import android.view.View;

public class ShowControlsTask implements Runnable {

    public final SearchActivity activity;

    public ShowControlsTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Routing through runOnUiThread lets run be called off the main thread, since views may
        // only be changed on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the go-there button is checked; if it is already visible, the other three
                // controls are left as they are.
                if (activity.poiDetailHolder.btnGothere.getVisibility() != View.VISIBLE) {
                    activity.poiDetailHolder.btnGothere.setVisibility(View.VISIBLE);
                    activity.poiDetailHolder.btnReturnmylocation.setVisibility(View.VISIBLE);
                    activity.poiDetailHolder.iv_logo.setVisibility(View.VISIBLE);
                    activity.poiDetailHolder.zoomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
