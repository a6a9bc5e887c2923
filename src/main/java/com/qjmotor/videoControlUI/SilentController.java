package com.qjmotor.videoControlUI;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/** Plays without sound and without controls (e.g. a video in a banner). */
public class SilentController extends BaseVideoController {
    public SilentController(Context context) { this(context, null); }

    public SilentController(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public SilentController(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    protected int getLayoutId() { return 0; }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Mute is applied on both states, so it holds for every new start, not only the first.
        if ((playState == VideoView.STATE_PREPARED || playState == VideoView.STATE_PLAYING) && mControlWrapper != null) {
            mControlWrapper.setMute(true);
        }
    }

    /**
     * No mobile data warning, so the silent video starts on its own.
     */
    @Override
    public boolean showNetWarning() { return false; }
}
