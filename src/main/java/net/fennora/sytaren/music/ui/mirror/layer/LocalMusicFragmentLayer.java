/*
 * Hosts the local-music screen as a layer that holds a nested LocalMusicLayer and a MirrorPlayBar.
 * The layer also arranges the two in a ConstraintLayout. onCreate adds the nested layer, looks up
 * the views and registers an activity-resume listener that onDestroy removes. listenLayoutChange
 * lays the screen out again on create, on resume and when split mirroring starts or stops. Voice
 * text goes to mvwSuccess, which sends playback phrases to the play bar and all other text to the
 * top LocalMusicLayer or the superclass.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.MirrorPlayBar;
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.utils.L;

public class LocalMusicFragmentLayer extends MusicFragmentLayer {
    protected static final Pattern START_PLAY = Pattern.compile("开始播放");
    protected static final Pattern GO_PLAYER = Pattern.compile("打开播放页面");

    private FrameLayout music_fragment_container;
    private ConstraintLayout rootLayout;
    private MirrorPlayBar vPlayBar;
    /**
     * Runs while the layer is between onCreate and onDestroy; on each activity resume it lets the
     * top LocalMusicLayer resume and passes it a callback that resumes the play bar.
     */
    private final ActivityStackManager.OnActivityLifeListener lifeListener = new ActivityStackManager.OnActivityLifeListener() {
        @Override
        public void onActivityResume(Activity activity) {
            Layer top = getFragmentLayerManager().getTop();
            if (top instanceof LocalMusicLayer) {
                ((LocalMusicLayer) top).onActivityResume(() -> vPlayBar.onActivityResume());
            }
        }
    };

    /**
     * A mini bar is used only when the manager allows it and the caller passes true; callers pass
     * the inverse of the mirroring state, so mirroring always gets the bottom-bar layout.
     */
    private void listenLayoutChange(boolean showPlayBar) {
        ConstraintLayout.LayoutParams playBarLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        if (MusicPlayingManager.get().isShowMiniBar() && showPlayBar) {
            // Pins the play bar to the parent's top, bottom and end with 16dp margins, a 0.35
            // width fraction and a 300dp width cap. The dp values scale by display density, so at
            // density 2.0 the 16dp margins become 32px.
            ConstraintLayout.LayoutParams playContentLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            vPlayBar.showMiniWindowOrBarView(true);
            playContentLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            playContentLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playContentLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            playContentLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            playContentLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            playContentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            playContentLayoutParams.matchConstraintPercentWidth = 0.35f;
            playContentLayoutParams.matchConstraintMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
            // The content container fills the parent's height and runs from the parent's start up
            // to the play bar's start.
            playBarLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.endToStart = R.id.v_play_bar;
            vPlayBar.setLayoutParams(playContentLayoutParams);
            music_fragment_container.setLayoutParams(playBarLayoutParams);
        } else {
            // The play bar is a full-width strip 60dp high, fixed to the parent's bottom and
            // placed below the container; the container fills the space from the parent's top down
            // to the bar.
            ConstraintLayout.LayoutParams playContentLayoutParams = new ConstraintLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics()));
            vPlayBar.showMiniWindowOrBarView(false);
            playContentLayoutParams.topToBottom = R.id.music_fragment_container;
            playContentLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playContentLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            playContentLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            playBarLayoutParams.bottomToTop = R.id.v_play_bar;
            music_fragment_container.setLayoutParams(playBarLayoutParams);
            vPlayBar.setLayoutParams(playContentLayoutParams);
        }
    }


    @Override
    public String TAG() {
        return "LocalMusicFragmentLayer";
    }


    @Override
    public String[] getBizTypes() {
        return new String[]{"localmusic_home"};
    }


    @Override
    public int getLayoutId() {
        return R.layout.layer_music_fragment;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Text that matches any of the six playback patterns goes to the play bar. Any other text goes
     * to the top layer if it is a LocalMusicLayer, or else to the superclass; the result of that
     * handler is returned.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG(), " text === " + text);
        if (OPEN_SCREEN_PLAYER.matcher(text).matches() ||
                GO_PLAYER.matcher(text).matches() ||
                START_PLAY.matcher(text).matches() ||
                PLAY.matcher(text).matches() ||
                NEXT.matcher(text).matches() ||
                PREVIOUS.matcher(text).matches()) {
            return vPlayBar.mvwSuccess(text, interceptor);
        } else if (getFragmentLayerManager().getTop() instanceof LocalMusicLayer) {
            return ((LocalMusicLayer) getFragmentLayerManager().getTop()).mvwSuccess(text, interceptor);
        } else {
            return super.mvwSuccess(text, interceptor);
        }
    }


    @Override
    public void onCreate(View view) {
        // The views must be found before listenLayoutChange runs, because it dereferences vPlayBar
        // and music_fragment_container.
        super.onCreate(view);
        getFragmentLayerManager().add(new LocalMusicLayer(), getArguments());
        vPlayBar = view.findViewById(R.id.v_play_bar);
        music_fragment_container = view.findViewById(R.id.music_fragment_container);
        rootLayout = view.findViewById(R.id.fag_local_music);
        ActivityStackManager.getInstance().addActivityLifeListener(lifeListener);
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());
        Bundle bundle = getArguments();
        // Auto-play runs only when the arguments exist and the flag is true; a missing bundle or
        // flag skips it.
        if (bundle != null && bundle.getBoolean("KEY_WL_MODE_KEY")) {
            wlModeKeyPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate so that later activity resumes no longer
        // reach this layer.
        ActivityStackManager.getInstance().removeActivityLifeListener(lifeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the layout again on resume, because the mirroring state or the mini-bar setting
        // may have changed while the layer was in the background.
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());
    }


    @Override
    public void onSplitMirrorStart() {
        listenLayoutChange(false);
    }

    @Override
    public void onSplitMirrorStop() {
        listenLayoutChange(true);
    }

    @Override
    public void wlModeKeyPlay() {
        // Play starts only if saved playing info is present; a null or empty value just logs and
        // leaves playback unchanged.
        final String json = SpMusicUtil.getString(getContext(), "SP_PLAYING_INFO", null);
        if (!TextUtils.isEmpty(json)) {
            vPlayBar.wlModeKeyPlay();
        } else {
            L.e(TAG(), "playing info null");
        }
    }
}
