package com.example.mylibrary.base.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * The player of the recorder's live preview (an RTSP stream played through JZMediaIjk). A live
 * stream has no length, so the progress and time controls stay hidden.
 */
public class VWJZPlayer extends JzvdStd {

    /**
     * Both constructors only pass through, so the timeline is hidden from the state callbacks, not
     * at construction.
     */
    public VWJZPlayer(Context context) {
        super(context);
    }

    public VWJZPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Called after super, because the base state change shows the timeline again; reversing
        // the order would leave it visible.
        hideTimeline();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Same as onStatePlaying: the base call re-shows the controls whenever the bar reappears.
        hideTimeline();
    }

    private void hideTimeline() {
        if (progressBar != null) {
            // INVISIBLE keeps the controls' room in the bottom bar, while the thin bottom bar is
            // removed entirely.
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (bottomProgressBar != null) {
            bottomProgressBar.setVisibility(View.GONE);
        }
        if (currentTimeTextView != null) {
            currentTimeTextView.setVisibility(View.INVISIBLE);
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setVisibility(View.INVISIBLE);
        }
    }
}
