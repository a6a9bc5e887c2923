/*
 * Hosts the QQ Music child layers in a fragment container next to a play bar and picks the
 * starting child from the layer arguments. listenLayoutChange places the bar either as a side mini
 * window or as a bottom strip, and it runs again on resume and when split mirroring starts or
 * stops. Voice orders are handled only while something is playing: play-mode orders go to
 * switchModel, and orders to open the player or to play, skip or go back go to the play bar. Biz
 * types and split-mirror events are passed on to the child layer on top of the fragment layer
 * manager.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.qq.QQConstant;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MirrorPlayBar;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class QQMusicFragmentLayer extends MusicFragmentLayer {

    public final static String QQ_MUSIC_MY_LOVE_ID = "201|1";
    protected final static Pattern
            RANDOM_PLAY = Pattern.compile("((随机)|(乱序))播[放歌]");
    protected final static Pattern
            SEQUENTIAL_PLAY = Pattern.compile("顺序播放");
    protected final static Pattern
            SINGLE_PLAY = Pattern.compile("单曲循环|循环这首歌");
    protected final static Pattern OPEN_SCREEN_PLAYER = Pattern
            .compile("(打开)?(播放器|播放(页面|界面))");
    private FrameLayout music_fragment_container;
    private ConstraintLayout rootLayout;
    private MirrorPlayBar vPlayBar;
    /**
     * Argument key read in onCreate; its value picks the first child, with DEFAULT_PAGE_MAIN as
     * the default when the key is missing.
     */
    public static String KEY_PAGE = "key_page";
    public static int DEFAULT_PAGE_MAIN = 101;
    public static int DEFAULT_PAGE_FAVOR = 102;

    private View vKeyboardHint;
    /** QQ Music's OpenID token answer ({"openId", "openToken"}) the layer was opened with, if any. */
    private String tokenJson;

    public QQMusicFragmentLayer() {
    }

    public QQMusicFragmentLayer(String tokenJson) {
        this.tokenJson = tokenJson;
    }

    public String getTokenJson() {
        return tokenJson;
    }

    /**
     * The QQ Music authorisation answered: granted shows the home page (reloaded), refused tells the
     * rider when he asked for it.
     */
    public void onAuthGranted(boolean isAuth, boolean authorize) {
        if (isAuth) {
            toHomeLayer();
            Layer top = getFragmentLayerManager().getTop();
            if (top instanceof QQMusicHomeLayer) {
                ((QQMusicHomeLayer) top).onConnected();
            }
        } else if (authorize) {
            MToast.show(R.string.qq_music_auth_failed);
        }
    }

    /**
     * The mini-window layout is used only when the mini bar is enabled and show is true; otherwise
     * the bar becomes a full-width 60dp strip below the container. Sizes of 0 mean the constraints
     * decide them.
     */
    private void listenLayoutChange(boolean show) {
        ConstraintLayout.LayoutParams fragmentLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
        L.d(TAG(), "height:" + rootLayout.getHeight() + "     width:" + rootLayout.getWidth());
        if (MusicPlayingManager.get().isShowMiniBar() && show) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            vPlayBar.showMiniWindowOrBarView(true);
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
            // The mini window takes 35% of the parent's width, capped at 300dp: a 600dp parent
            // gives 210dp, and a 1000dp parent gives 350dp, cut to 300dp.
            layoutParams.matchConstraintPercentWidth = 0.35f;
            layoutParams.matchConstraintMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());

            fragmentLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // The container fills the space to the left of the mini window.
            fragmentLayoutParams.endToStart = R.id.v_play_bar;


            vPlayBar.setLayoutParams(layoutParams);
            music_fragment_container.setLayoutParams(fragmentLayoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics()));
            vPlayBar.showMiniWindowOrBarView(false);
            // Bar and container are tied to each other top-to-bottom, so the container takes all
            // the height above the 60dp strip.
            layoutParams.topToBottom = R.id.music_fragment_container;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            fragmentLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            fragmentLayoutParams.bottomToTop = R.id.v_play_bar;
            music_fragment_container.setLayoutParams(fragmentLayoutParams);
            vPlayBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public String[] getBizTypes() {
        // Reports the biz types of the child on top when it is a music child layer, so the current
        // page decides them.
        if (getFragmentLayerManager().getTop() instanceof MusicChildLayer) {
            return ((MusicChildLayer) getFragmentLayerManager().getTop()).getBizTypes();
        } else {
            return new String[]{"qqmusic_home_page"};
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_music_fragment_qq;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public String TAG() {
        return "QQMusicFragmentLayer";
    }


    public boolean isKeyboardInputHintShowing() {
        return vKeyboardHint.getVisibility() == View.VISIBLE;
    }


    @Override
    public boolean mvwSuccess(String order, IProcessInterceptor interceptor) {
        // With no current playing, every order is refused here, including those the parent would
        // handle.
        if (MusicPlayingManager.get().getMusicPlaying() == null) {
            return false;
        }
        // Patterns are tried in order and the first match wins. Play-mode changes are made without
        // speaking (speak false).
        if (RANDOM_PLAY.matcher(order).matches()) {
            switchModel(MusicPlaying.MusicPlayModel.Random, false);
            return true;
        } else if (SEQUENTIAL_PLAY.matcher(order).matches()) {
            switchModel(MusicPlaying.MusicPlayModel.Order, false);
            return true;
        } else if (SINGLE_PLAY.matcher(order).matches()) {
            switchModel(MusicPlaying.MusicPlayModel.Single, false);
            return true;
        } else if (OPEN_SCREEN_PLAYER.matcher(order).matches()) {
            vPlayBar.mvwSuccess(order, interceptor);
            return true;
        } else if (PLAY.matcher(order).matches()) {
            vPlayBar.mvwSuccess(order, interceptor);
            return true;
        } else if (NEXT.matcher(order).matches()) {
            vPlayBar.mvwSuccess(order, interceptor);
            return true;
        } else if (PREVIOUS.matcher(order).matches()) {
            vPlayBar.mvwSuccess(order, interceptor);
            return true;
        }
        return super.mvwSuccess(order, interceptor);
    }

    @Override
    public void onCreate(View view) {
        // The keyboard-hint close button hides the hint and resumes the child on top so it can
        // react to the freed space.
        super.onCreate(view);
        music_fragment_container = view.findViewById(R.id.music_fragment_container);
        rootLayout = view.findViewById(R.id.fag_qq_music);
        vKeyboardHint = view.findViewById(R.id.cl_keyboard_hint);
        vKeyboardHint.findViewById(R.id.iv_down).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                vKeyboardHint.setVisibility(View.GONE);
                Layer layer = getFragmentLayerManager().getTop();
                if (layer instanceof MusicChildLayer) {
                    ((MusicChildLayer) layer).onResume();
                }
            }
        });
        vPlayBar = view.findViewById(R.id.v_play_bar);
        // The mini window is allowed only while split mirroring is off.
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());
        Bundle bundle = getArguments();
        // Without arguments the home page opens. A KEY_PAGE value that is neither page adds no
        // child, and the favourites list gets the same bundle.
        if (bundle == null) {
            toHomeLayer();
        } else {
            int key_page = bundle.getInt(KEY_PAGE, DEFAULT_PAGE_MAIN);
            if (key_page == DEFAULT_PAGE_MAIN) {
                toHomeLayer();
            } else if (key_page == DEFAULT_PAGE_FAVOR) {
                getFragmentLayerManager().add(new QQMusicListLayer(),bundle);
            }

            // Independently of the page, a true KEY_WL_MODE_KEY argument starts playback through
            // the play bar.
            boolean modeKey = bundle.getBoolean("KEY_WL_MODE_KEY");
            if (modeKey) {
                wlModeKeyPlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Layout is applied again on resume, as the mirroring state or the mini-bar setting may
        // have changed while away.
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());
    }

    @Override
    public void onSplitMirrorStart() {
        // Posted to the main thread with a 100 ms delay; the layout switches to the bottom strip
        // first, then the child on top is told.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            listenLayoutChange(false);
            if (getFragmentLayerManager().getTop() != null) {
                getFragmentLayerManager().getTop().onSplitMirrorStart();
            }
        }, 100L);
    }

    @Override
    public void onSplitMirrorStop() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            listenLayoutChange(true);
            if (getFragmentLayerManager().getTop() != null) {
                getFragmentLayerManager().getTop().onSplitMirrorStop();
            }
        }, 100L);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vKeyboardHint.setBackgroundColor(theme.color(R.color.c_s_p));
    }

    /**
     * GONE rather than INVISIBLE, so the hint gives up its layout space when hidden.
     */
    public void setKeyboardInputHintVisible(boolean b) {
        vKeyboardHint.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs a current MusicPlaying. For the "qplay" type the mode is sent to the QQ Music API, and
     * only when its code differs from the current one. Other types switch through MusicPlaying,
     * which gets the speak flag. The toast with the mode's name is shown in both cases, even when
     * nothing changed.
     */
    public void switchModel(MusicPlaying.MusicPlayModel model, boolean speak) {
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        if ("qplay".equals(musicPlaying.getCurrentMusicType())) {
            int quickPlayMode = model.getCode();
            if (quickPlayMode != musicPlaying.getPlayModel().getCode()) {
                Bundle bundle = new Bundle();
                bundle.putInt("playMode", quickPlayMode);
                QQMusicApi.getInstance(getContext()).
                        executeSync("setPlayMode", bundle, null, 0);
            }
        } else {
            musicPlaying.switchPlayModel(model, speak);
        }
        MToast.show(model.toString());
    }

    public void toHomeLayer() {
        // Adds a home layer only when the top one is not already home, so repeated calls do not
        // stack homes.
        if (!(getFragmentLayerManager().getTop() instanceof QQMusicHomeLayer)) {
            getFragmentLayerManager().add(new QQMusicHomeLayer());
        }
    }

    @Override
    public void wlModeKeyPlay() {
        // Acts only when QQConstant holds a current song; otherwise the missing info is logged and
        // nothing plays.
        if (QQConstant.CURRENT_PLAY_SONG != null) {
            vPlayBar.wlModeKeyPlay();
        } else {
            L.e(TAG(), "playing info null");
        }
    }
}
