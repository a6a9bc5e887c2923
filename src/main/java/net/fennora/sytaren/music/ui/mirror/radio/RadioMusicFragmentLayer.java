/*
 * Hosts the radio section: a container for child layers plus a MirrorPlayBar, arranged either
 * stacked with a 60dp bar under the content or side by side with the bar on the right. onResume
 * applies the arrangement and adds one RadioMainLayer as the first child. The split-mirror
 * callbacks switch the arrangement and then forward the event to the top child, so its grid is
 * resized. Playback voice commands go to the play bar. Other commands go to RadioMainLayer when it
 * is on top, and to the superclass otherwise.
 */
package net.fennora.sytaren.music.ui.mirror.radio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.MirrorPlayBar;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.utils.L;

public class RadioMusicFragmentLayer extends MusicFragmentLayer {
    private MirrorPlayBar vPlayBar;
    private FrameLayout music_fragment_container;
    private ConstraintLayout rootLayout;
    private boolean create = true;
    /**
     * Created on the first onResume only, so later resumes do not push another main layer onto the
     * stack.
     */
    RadioMainLayer mRadioMainLayer;

    @Override
    public int getLayoutId() {
        return R.layout.layer_music_fragment_radio;
    }

    /**
     * 小维说话或点击成功
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), " text === " + text);
        // These playback commands always go to the play bar, whichever child layer is on top.
        if (OPEN_SCREEN_PLAYER.matcher(text).matches()
                || PLAY.matcher(text).matches()
                ||
                NEXT.matcher(text).matches()
                ||
                PREVIOUS.matcher(text).matches()) {
            return vPlayBar.mvwSuccess(text, interceptor);
        } else {
            // Only RadioMainLayer gets direct delegation here; other top layers are left to the
            // superclass handling.
            if (getFragmentLayerManager().getTop() instanceof RadioMainLayer) {
                return ((RadioMainLayer) getFragmentLayerManager().getTop()).mvwSuccess(text, interceptor);
            } else {
                return super.mvwSuccess(text, interceptor);
            }
        }
    }

    /**
     * 小维语音识别的业务类型
     */
    @Override
    public String[] getBizTypes() {
        // Uses the top child's biz types when it is a MusicChildLayer. The fallback equals the one
        // RadioMainLayer reports.
        if (getFragmentLayerManager().getTop() instanceof MusicChildLayer) {
            return ((MusicChildLayer) getFragmentLayerManager().getTop()).getBizTypes();
        } else {
            return new String[]{"audio_home_page"};
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        vPlayBar = view.findViewById(R.id.v_play_bar);
        music_fragment_container = view.findViewById(R.id.music_fragment_container);
        rootLayout = view.findViewById(R.id.fag_radio_music);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When this flag is true, playback resumes from the stored radio info as soon as the
            // views are bound.
            boolean hasMiniBar = arguments.getBoolean("KEY_WL_MODE_KEY");
            if (hasMiniBar) {
                wlModeKeyPlay();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // While split mirroring is active, create is false, which forces the stacked arrangement.
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());
        if (mRadioMainLayer == null){
            mRadioMainLayer = new RadioMainLayer();
            getFragmentLayerManager().add(mRadioMainLayer);
        }
    }


    /**
     * Uses the side-by-side arrangement only when the mini bar is shown and create is true; every
     * other case gets the stacked arrangement. Fresh params replace all earlier constraints. A
     * width or height of 0 means the view is sized by its constraints.
     */
    private void listenLayoutChange(boolean create) {
        ConstraintLayout.LayoutParams fragmentParams = new ConstraintLayout.LayoutParams(0, 0);
        ConstraintLayout.LayoutParams playBarParams = new ConstraintLayout.LayoutParams(0, 0);
        boolean hasMiniBar = MusicPlayingManager.get().isShowMiniBar();
        if (!hasMiniBar || !create) {
            playBarParams = new ConstraintLayout.LayoutParams(
                    0,
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            60,
                            getContext().getResources().getDisplayMetrics()));
            // Stacked case: the bar spans the full width at 60dp high, and the container fills the
            // space above it.
            vPlayBar.showMiniWindowOrBarView(false);
            playBarParams.topToBottom = R.id.music_fragment_container;
            playBarParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // Ties the container's bottom to the bar's top, forming a vertical pair with the bar's
            // top-to-container constraint.
            fragmentParams.bottomToTop = R.id.v_play_bar;
            music_fragment_container.setLayoutParams(fragmentParams);
            vPlayBar.setLayoutParams(playBarParams);
        } else {
            vPlayBar.showMiniWindowOrBarView(true);
            playBarParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarParams.rightMargin =
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            playBarParams.topMargin =
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            playBarParams.bottomMargin =
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            // The bar takes 35% of the width, capped at 300dp. RadioMainLayer uses the same
            // figures to estimate the grid width, so a change here must be matched there.
            playBarParams.matchConstraintPercentWidth = 0.35f;
            playBarParams.matchConstraintMaxWidth =
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
            fragmentParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // The container fills the space left of the bar, from the parent's start edge to the
            // bar's start edge.
            fragmentParams.endToStart = R.id.v_play_bar;
            vPlayBar.setLayoutParams(playBarParams);
            music_fragment_container.setLayoutParams(fragmentParams);

        }
        // Sets the bar fully opaque after either arrangement.
        vPlayBar.setAlpha(1);
    }

    @Override
    public void onSplitMirrorStart() {
        // Split mirroring always uses the stacked arrangement, and the top child is then told so
        // it can resize its own content.
        listenLayoutChange(false);

        if (getFragmentLayerManager().getTop() != null) {
            getFragmentLayerManager().getTop().onSplitMirrorStart();
        }
    }

    @Override
    public void onSplitMirrorStop() {
        listenLayoutChange(true);
        if (getFragmentLayerManager().getTop() != null) {
            getFragmentLayerManager().getTop().onSplitMirrorStop();
        }
    }

    @Override
    public void wlModeKeyPlay() {
        // Asks the bar to resume only when stored radio playing info exists; otherwise it just
        // logs.
        String info = SpMusicUtil.getString(getContext(), "SP_RADIO_PLAYING_INFO", null);
        if (!TextUtils.isEmpty(info)) {
            vPlayBar.wlModeKeyPlay();
        } else {
            L.e(TAG(), "playing info null");
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }
    @Override
    public String TAG() {
        return "RadioMusicFragmentLayer";
    }
}
