// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): a thumbnail that
// covers a muted video until it plays.
package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import xyz.doikki.videoplayer.player.VideoView;

public class SilentView extends BaseComponent {
    private final ImageView thumb;

    public SilentView(Context context) { this(context, null); }

    public SilentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumb() { return thumb; }

    @Override
    public void onPlayStateChanged(int playState) {
        boolean covered = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_ERROR;
        setVisibility(covered ? VISIBLE : GONE);
        if (covered) bringToFront();
    }
}
