package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.widget.TextView;

import xyz.doikki.videocontroller.R;
import xyz.doikki.videoplayer.util.PlayerUtils;

/** The bottom bar: play/pause, played time, seek bar, total time, full screen. */
public class VodControlView extends xyz.doikki.videocontroller.component.VodControlView {
    public VodControlView(Context context) { super(context); }

    /** Space to the right of the total time, in dp. */
    public void setTotalTimeMargin(int marginDp) {
        TextView totalTime = findViewById(R.id.total_time);
        // Only the right padding changes, converted from dp to pixels, e.g. 16 dp is 32 px at
        // density 2.
        totalTime.setPadding(totalTime.getPaddingLeft(), totalTime.getPaddingTop(),
                PlayerUtils.dp2px(getContext(), marginDp), totalTime.getPaddingBottom());
    }
}
