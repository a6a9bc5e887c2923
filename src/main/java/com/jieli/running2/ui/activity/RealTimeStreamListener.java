/*
 * Receives the live preview stream for JieliPreviewActivity: video frames go straight to its
 * player, audio is dropped and errors are only logged. State changes drive a retry policy: state 2
 * resets the counter, while states 5 and 6 schedule tryToOpenStream after 100 ms as long as the
 * activity is visible, and once the retries run out the stream is closed and the activity
 * finishes.
 */
package com.jieli.running2.ui.activity;

import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.running2.util.Dbug;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class RealTimeStreamListener extends OnRealTimeListener {

    public final JieliPreviewActivity activity;
    /**
     * Reopen attempts since the stream last reported state 2.
     */
    public int retryCount = 0;

    public RealTimeStreamListener(JieliPreviewActivity activity) {
        this.activity = activity;
        ((SimpleDateFormat) DateFormat.getInstance()).applyPattern("yyyyMMddHHmmss");
    }

    @Override
    public final void onAudio(int type, int channel, byte[] data, long presentationTimeMs, long presentationTimeUs) {
    }

    @Override
    public final void onError(int errorCode, String message) {
        Dbug.e(this.activity.TAG, "code=" + errorCode + ", message=" + message);
    }

    @Override
    public final void onStateChanged(int state) {
        Dbug.e(this.activity.TAG, "onStateChanged:state=" + state);
        if (state == 2) {
            this.retryCount = 0;
        } else if (state == 5 || state == 6) {
            // Retry opening the stream a few times before giving up
            if (this.activity.isVisible) {
                // Post-increment: counts 0, 1 and 2 pass and schedule a retry, so three retries
                // run; the fourth failure sees 3 and gives up.
                if (this.retryCount++ < 3) {
                    this.activity.mHandler.postDelayed(() -> this.activity.tryToOpenStream(), 100);
                } else {
                    this.activity.closeRTS();
                    this.activity.finish();
                }
            }
        }
    }

    @Override
    public final void onVideo(int type, int channel, byte[] data, long presentationTimeMs, long presentationTimeUs) {
        this.activity.mPlayer.offerFrame(data, data.length);
    }
}
