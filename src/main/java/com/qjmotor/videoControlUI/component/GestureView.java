// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): the centre box shown
// while sliding to seek or to change brightness or volume.
package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import xyz.doikki.videoplayer.controller.IGestureComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class GestureView extends BaseComponent implements IGestureComponent {
    private final TextView box;

    public GestureView(Context context) { this(context, null); }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        box = new TextView(context);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(0x99000000);
        box.setPadding(dp(16), dp(10), dp(16), dp(10));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onStartSlide() {
        if (mControlWrapper != null) mControlWrapper.hide();
        setVisibility(VISIBLE);
        bringToFront();
    }

    @Override
    public void onStopSlide() { setVisibility(GONE); }

    @Override
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        box.setText(PlayerUtils.stringForTime(slidePosition) + " / " + PlayerUtils.stringForTime(duration));
    }

    @Override
    public void onBrightnessChange(int percent) { box.setText("亮度 " + percent + "%"); }

    @Override
    public void onVolumeChange(int percent) { box.setText("音量 " + percent + "%"); }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(GONE);
        }
    }
}
