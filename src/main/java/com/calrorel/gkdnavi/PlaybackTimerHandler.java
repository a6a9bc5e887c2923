/*
 * Loops by sending message 0 to the activity's timerHandler on every run, so one initial message
 * starts a poll that repeats until messages are removed.
 */
package com.calrorel.gkdnavi;

import android.os.Handler;
import android.os.Message;

/**
 * Every 500 ms, pauses playback and seeks back to the selection start once the selection end is reached.
 */
public final class PlaybackTimerHandler extends Handler {
    public final EditVideoActivity activity;

    public PlaybackTimerHandler(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.activity.videoView.isPlaying()) {
            int currentPosition = this.activity.videoView.getCurrentPosition();
            int duration = this.activity.videoView.getDuration();
            int selectedMax = this.activity.slider.getSelectedMax();
            int selectedMin = this.activity.slider.getSelectedMin();
            // Slider values are percentages: with duration 60000 ms, selectedMax 50 and
            // selectedMin 10, playback stops at 30000 ms and seeks back to 6000 ms.
            if (currentPosition >= selectedMax * duration / 100) {
                this.activity.videoView.pause();
                this.activity.videoView.seekTo((duration * selectedMin) / 100);
            }
        }
        // Rescheduled even while paused, so the poll keeps running.
        this.activity.timerHandler.sendEmptyMessageDelayed(0, 500);
    }
}
