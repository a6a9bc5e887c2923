/*
 * Updates the trim labels of EditVideoActivity as the range slider moves, treating slider values
 * as percentages of the video duration in ms.
 */
package com.calrorel.gkdnavi;

import com.calrorel.gkdnavi.view.MaterialRangeSlider;

public final class TrimSliderListener implements MaterialRangeSlider.RangeSliderListener {
    public final EditVideoActivity activity;

    public TrimSliderListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMinChanged(int min) {
        long duration = this.activity.videoView.getDuration();
        int right = this.activity.slider.getSelectedMax();
        // Example: with min 25 on a 200000 ms video, the start is 50000 ms; with max 75, the trim
        // is 100000 ms, shown as 00:50 and 01:40.
        long newStart = min * duration / 100L;
        long newTrim = duration * (right - min) / 100L;
        this.activity.start_time.setText(String.format("%02d:%02d", newStart / 60000L, newStart / 1000L % 60L));
        this.activity.total_time.setText(String.format("%02d:%02d", newTrim / 60000L, newTrim / 1000L % 60L));
        // The seek is rounded down to a whole second, so a start of 50700 ms seeks to 50000.
        this.activity.videoView.seekTo((int) (newStart / 1000L) * 1000);
    }

    @Override
    public final void onMaxChanged(int max) {
        long duration = this.activity.videoView.getDuration();
        int left = this.activity.slider.getSelectedMin();
        // Unlike onMinChanged, moving the end updates only the labels and does not seek the video.
        long newEnd = max * duration / 100L;
        long newTrim = duration * (max - left) / 100L;
        this.activity.end_time.setText(String.format("%02d:%02d", newEnd / 60000L, newEnd / 1000L % 60L));
        this.activity.total_time.setText(String.format("%02d:%02d", newTrim / 60000L, newTrim / 1000L % 60L));
    }
}
