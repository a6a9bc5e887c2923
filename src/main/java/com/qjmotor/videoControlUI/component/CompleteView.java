// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): shown when the video
// ended: replay, and (full screen) a button to leave full screen.
package com.qjmotor.videoControlUI.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class CompleteView extends BaseComponent {
    public final ImageView mStopFullscreen;

    public CompleteView(Context context) { this(context, null); }

    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setBackgroundColor(0x99000000);
        setClickable(true);
        ImageView replay = new ImageView(context);
        replay.setImageResource(android.R.drawable.ic_menu_rotate);
        replay.setColorFilter(Color.WHITE);
        replay.setOnClickListener(v -> { if (mControlWrapper != null) mControlWrapper.replay(true); });
        addView(replay, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        mStopFullscreen = new ImageView(context);
        mStopFullscreen.setImageResource(android.R.drawable.ic_menu_revert);
        mStopFullscreen.setColorFilter(Color.WHITE);
        mStopFullscreen.setVisibility(GONE);
        mStopFullscreen.setOnClickListener(v -> {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (mControlWrapper != null && activity != null && mControlWrapper.isFullScreen()) {
                activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mControlWrapper.stopFullScreen();
            }
        });
        LayoutParams lp = new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START);
        lp.setMargins(dp(12), dp(12), 0, 0);
        addView(mStopFullscreen, lp);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
            mStopFullscreen.setVisibility(mControlWrapper != null && mControlWrapper.isFullScreen() ? VISIBLE : GONE);
            bringToFront();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        mStopFullscreen.setVisibility(playerState == VideoView.PLAYER_FULL_SCREEN ? VISIBLE : GONE);
    }
}
