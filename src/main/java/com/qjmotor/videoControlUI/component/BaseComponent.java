// Stand-in for the qjmotor video controller UI (a dkplayer-ui fork, com.qjmotor.videoControlUI):
// the shared part of the control components, which are built in code on the served dkplayer.
package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

abstract class BaseComponent extends FrameLayout implements IControlComponent {
    protected ControlWrapper mControlWrapper;

    BaseComponent(Context context, AttributeSet attrs) { super(context, attrs); }

    int dp(float dp) { return PlayerUtils.dp2px(getContext(), dp); }

    @Override
    public void attach(ControlWrapper controlWrapper) { mControlWrapper = controlWrapper; }

    @Override
    public View getView() { return this; }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) { }

    @Override
    public void onPlayStateChanged(int playState) { }

    @Override
    public void onPlayerStateChanged(int playerState) { }

    @Override
    public void setProgress(int duration, int position) { }

    @Override
    public void onLockStateChanged(boolean isLocked) { }
}
