package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/** A thumbnail that covers a muted video until it plays. */
public class SilentView extends FrameLayout implements IControlComponent {
    private final ImageView thumb;

    public SilentView(Context context) { this(context, null); }

    public SilentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The only child; it fills the view and crops the picture to cover it.
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumb() { return thumb; }

    @Override
    public void onPlayStateChanged(int playState) {
        // Covered while idle, preparing or after an error; in every other state the view is gone
        // and the video shows.
        boolean covered = playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING
                || playState == VideoView.STATE_ERROR;
        setVisibility(covered ? VISIBLE : GONE);
        // Raised above sibling components so the thumbnail is not hidden behind them while
        // covering.
        if (covered) bringToFront();
    }

    /**
     * Needs no controller and ignores the other events; only the play state decides visibility.
     */
    @Override public void attach(ControlWrapper controlWrapper) { }
    @Override public View getView() { return this; }
    @Override public void onVisibilityChanged(boolean isVisible, Animation anim) { }
    @Override public void onPlayerStateChanged(int playerState) { }
    @Override public void setProgress(int duration, int position) { }
    @Override public void onLockStateChanged(boolean isLocked) { }
}
