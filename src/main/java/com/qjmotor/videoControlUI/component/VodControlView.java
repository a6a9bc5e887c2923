// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): the bottom bar:
// play/pause, played time, seek bar, total time, full screen.
package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class VodControlView extends BaseComponent implements SeekBar.OnSeekBarChangeListener {
    private final ImageView play, fullScreen;
    private final TextView currentTime, totalTime;
    private final SeekBar seekBar;
    private boolean dragging;

    public VodControlView(Context context) { this(context, null); }

    public VodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        play = icon(context, android.R.drawable.ic_media_play);
        play.setOnClickListener(v -> { if (mControlWrapper != null) mControlWrapper.togglePlay(); });
        bar.addView(play, new LinearLayout.LayoutParams(dp(40), dp(40)));
        currentTime = text(context);
        bar.addView(currentTime);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        totalTime = text(context);
        bar.addView(totalTime);
        fullScreen = icon(context, android.R.drawable.ic_menu_crop);
        fullScreen.setOnClickListener(v -> {
            if (mControlWrapper != null) mControlWrapper.toggleFullScreen(PlayerUtils.scanForActivity(getContext()));
        });
        bar.addView(fullScreen, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44), Gravity.BOTTOM));
    }

    private ImageView icon(Context c, int res) {
        ImageView v = new ImageView(c);
        v.setImageResource(res);
        v.setColorFilter(Color.WHITE);
        return v;
    }

    private TextView text(Context c) {
        TextView t = new TextView(c);
        t.setTextColor(Color.WHITE);
        t.setPadding(dp(6), 0, dp(6), 0);
        return t;
    }

    /** Space to the right of the total time, in dp. */
    public void setTotalTimeMargin(int marginDp) {
        totalTime.setPadding(totalTime.getPaddingLeft(), 0, dp(marginDp), 0);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
                setVisibility(GONE);
                seekBar.setProgress(0);
                break;
            case VideoView.STATE_PLAYING:
                play.setImageResource(android.R.drawable.ic_media_pause);
                if (mControlWrapper != null) mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                play.setImageResource(android.R.drawable.ic_media_play);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        setVisibility(isLocked ? GONE : getVisibility());
    }

    @Override
    public void setProgress(int duration, int position) {
        if (dragging) return;
        seekBar.setEnabled(duration > 0);
        if (duration > 0) seekBar.setProgress((int) (position * 1.0 / duration * seekBar.getMax()));
        if (mControlWrapper != null) seekBar.setSecondaryProgress(mControlWrapper.getBufferedPercentage() * seekBar.getMax() / 100);
        totalTime.setText(PlayerUtils.stringForTime(duration));
        currentTime.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (!fromUser || mControlWrapper == null) return;
        long position = mControlWrapper.getDuration() * progress / bar.getMax();
        currentTime.setText(PlayerUtils.stringForTime((int) position));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        dragging = true;
        if (mControlWrapper != null) {
            mControlWrapper.stopProgress();
            mControlWrapper.stopFadeOut();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        dragging = false;
        if (mControlWrapper == null) return;
        mControlWrapper.seekTo(mControlWrapper.getDuration() * bar.getProgress() / bar.getMax());
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }
}
