// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): the usual player
// controls on the served dkplayer: gestures, a loading circle, and the default components.
package com.qjmotor.videoControlUI;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.qjmotor.videoControlUI.component.CompleteView;
import com.qjmotor.videoControlUI.component.ErrorView;
import com.qjmotor.videoControlUI.component.GestureView;
import com.qjmotor.videoControlUI.component.PrepareView;
import com.qjmotor.videoControlUI.component.TitleView;
import com.qjmotor.videoControlUI.component.VodControlView;

import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class StandardVideoController extends GestureVideoController {
    private ProgressBar loading;

    public StandardVideoController(Context context) { this(context, null); }

    public StandardVideoController(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    protected int getLayoutId() { return 0; }

    @Override
    protected void initView() {
        super.initView();
        loading = new ProgressBar(getContext());
        loading.setVisibility(GONE);
        int size = PlayerUtils.dp2px(getContext(), 40);
        addView(loading, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Complete, error, prepare (tap to start), title, bottom bar and gesture components. */
    public void addDefaultControlComponent() {
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        addDefaultControlComponent(prepareView);
    }

    /** The default components, with the given cover in place of a new one. */
    public void addDefaultControlComponent(PrepareView prepareView) {
        addControlComponent(new CompleteView(getContext()), new ErrorView(getContext()), prepareView,
                new TitleView(getContext()), new VodControlView(getContext()), new GestureView(getContext()));
        setCanChangePosition(true);
    }

    /** Only the bottom bar with the progress, and the error view. */
    public void addOnlyProgressComponent() {
        addControlComponent(new ErrorView(getContext()), new VodControlView(getContext()));
        setCanChangePosition(true);
    }

    /** Leaves full screen and turns the screen back to portrait. */
    public void exitFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mControlWrapper.stopFullScreen();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        boolean busy = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        loading.setVisibility(busy ? VISIBLE : GONE);
    }

    @Override
    public boolean onBackPressed() {
        if (isLocked()) {
            show();
            return true;
        }
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) return stopFullScreen();
        return super.onBackPressed();
    }
}
