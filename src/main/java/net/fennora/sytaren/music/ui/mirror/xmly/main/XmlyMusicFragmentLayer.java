/*
 * Hosts the music screen: it picks the first child layer from its arguments and arranges the play
 * bar and the child container, either side by side with a floating mini bar or stacked with a
 * bottom bar. The layout is rebuilt by listenLayoutChange on create, on resume and on split-mirror
 * start and stop, and the mirror events are passed on to the top child layer. Voice results go
 * first to the top child layer, then to the play bar for transport commands, then to a radio
 * layer, and only then to the superclass. vPlayBar and vKeyboardHint are assigned in onCreate, and
 * every later method that touches them depends on that having run.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.MirrorPlayBar;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.MusicFragmentLayer;
import net.fennora.sytaren.music.ui.mirror.radio.RadioMainLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class XmlyMusicFragmentLayer extends MusicFragmentLayer implements IVoiceController, OnThemeChangedListener {
    /**
     * Page codes read from the KEY_PAGE argument in onCreate. A missing key falls back to
     * DEFAULT_PAGE_MAIN, and a value matching none of these five adds no child layer at all.
     */
    public static int DEFAULT_PAGE_MAIN = 201;
    public static int DEFAULT_PAGE_SUBSCRIBE = 202;
    public static int DEFAULT_PAGE_DAILY_LISTEN = 203;
    public static int DEFAULT_PAGE_SUBSCRIBE_LIST = 204;
    public static int DEFAULT_PAGE_FAVOR = 205;
    public static String KEY_PAGE = "key_page";
    @Override
    public String TAG() {
        return "XmlyMusicFragmentLayer";
    }

    private MirrorPlayBar vPlayBar;
    private ConstraintLayout rootLayout;
    private FrameLayout music_fragment_container;
    private View vKeyboardHint;

    /**
     * Builds fresh constraint params for both views; each uses width 0, which lets the constraints
     * decide it. With the mini bar enabled and isCurr true, the bar is pinned to the parent's end
     * with 16dp top, bottom and right margins, a 0.35 width percent and a 300dp width cap, and the
     * container runs from the parent start to the bar's start. In every other case the bar becomes
     * a 60dp strip below the container across the full width, and the container fills the space
     * above it. Each branch anchors to R.id.v_play_bar or R.id.music_fragment_container, so both
     * IDs must be in this layout.
     */
    private void listenLayoutChange(boolean isCurr) {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
        L.d(TAG(), "height:" + rootLayout.getHeight() + "     width:" + rootLayout.getWidth());
        if (MusicPlayingManager.get().isShowMiniBar() && isCurr) {
            // 显示迷你悬浮窗
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            vPlayBar.showMiniWindowOrBarView(true);
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16, getContext().getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16, getContext().getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16, getContext().getResources().getDisplayMetrics());

            layoutParams.matchConstraintPercentWidth = 0.35f;

            layoutParams.matchConstraintMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    300, getContext().getResources().getDisplayMetrics());

            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToStart = R.id.v_play_bar;

            vPlayBar.setLayoutParams(layoutParams);
            music_fragment_container.setLayoutParams(lp);
        } else {
            // 隐藏悬浮窗
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            60, getContext().getResources().getDisplayMetrics()));
            vPlayBar.showMiniWindowOrBarView(false);
            layoutParams.topToBottom = R.id.music_fragment_container;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToTop = R.id.v_play_bar;

            music_fragment_container.setLayoutParams(lp);
            vPlayBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    protected void onViewCreate(View view) {
        super.onViewCreate(view);
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        music_fragment_container = view.findViewById(R.id.music_fragment_container);
        rootLayout = view.findViewById(R.id.fag_xmly_music);

        vKeyboardHint = view.findViewById(R.id.cl_keyboard_hint);
        // Tapping the down arrow hides the hint and calls onResume on the top layer when it is a
        // MusicChildLayer, so that layer runs its resume work again.
        vKeyboardHint.findViewById(R.id.iv_down).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                vKeyboardHint.setVisibility(View.GONE);
                Layer topLayer = getFragmentLayerManager().getTop();
                if (topLayer instanceof MusicChildLayer) {
                    ((MusicChildLayer) topLayer).onResume();
                }
            }
        });
        // vPlayBar must be assigned before this first listenLayoutChange call, because the method
        // dereferences it in both branches. While mirroring, isCurr is false, so the bottom-bar
        // layout is used whatever the mini-bar setting.
        vPlayBar = (MirrorPlayBar) view.findViewById(R.id.v_play_bar);
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());


        // With no arguments the main layer is shown. Only the album-list and favorites pages
        // receive the whole bundle, so any extra data they need has to travel in these same
        // arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            getFragmentLayerManager().add(new XmlyMainLayer());
        } else {
            int page = bundle.getInt(KEY_PAGE, DEFAULT_PAGE_MAIN);
            if (page == DEFAULT_PAGE_MAIN) {
                getFragmentLayerManager().add(new XmlyMainLayer());
            } else if (page == DEFAULT_PAGE_SUBSCRIBE) {
                getFragmentLayerManager().add(new XmlySubscribeLayer());
            } else if (page == DEFAULT_PAGE_DAILY_LISTEN) {
                getFragmentLayerManager().add(new XmlyDailyListenLayer());
            } else if (page == DEFAULT_PAGE_SUBSCRIBE_LIST) {
                getFragmentLayerManager().add(new XmlyAlbumListLayer(), bundle);
            } else if (page == DEFAULT_PAGE_FAVOR) {
                getFragmentLayerManager().add(new XmlyCollectionLayer(), bundle);
            }
            // The "KEY_WL_MODE_KEY" flag is only checked when arguments exist, and it starts
            // playback after the first layer has been added.
            boolean isWl = bundle.getBoolean("KEY_WL_MODE_KEY");
            if (isWl) {
                wlModeKeyPlay();
            }
        }
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the layout from the current mirroring state every time this layer resumes.
        listenLayoutChange(!SplitMirrorManager.getInstance().onMirroring());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_music_fragment_xmly;
    }

    @Override
    public void onSplitMirrorStart() {
        // Mirror start forces the bottom-bar layout; stop passes true so the mini-bar setting
        // decides again. The top layer can be null, for example after an unmatched page code,
        // hence the check.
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
    public boolean mvwSuccess(String result, IProcessInterceptor interceptor) {
        L.e(TAG(), " text === " + result);
        Layer topLayer = getFragmentLayerManager().getTop();
        if (topLayer instanceof MusicChildLayer) {
            // 在子界面，先站去给子界面先消化，如果不具备则交给自己处理
            boolean onQuickResult = ((MusicChildLayer) topLayer).mvwSuccess(result, interceptor);
            if (onQuickResult) {
                return true;
            }
        }
        //控制界面
        if (OPEN_SCREEN_PLAYER.matcher(result).matches() || PLAY.matcher(result).matches()
                || NEXT.matcher(result).matches() || PREVIOUS.matcher(result).matches()) {
            vPlayBar.mvwSuccess(result, interceptor);
            return true;
        }
        // 交给场景子界面处理
        if (getFragmentLayerManager().getTop() instanceof RadioMainLayer) {
            ((RadioMainLayer) getFragmentLayerManager().getTop()).mvwSuccess(result, interceptor);
            return true;
        }
        return super.mvwSuccess(result, interceptor);
    }

    @Override
    public String[] getBizTypes() {
        L.e(TAG(), "getBizTypes()");
        if (getFragmentLayerManager().getTop() instanceof MusicChildLayer) {
            return ((MusicChildLayer) getFragmentLayerManager().getTop())
                    .getBizTypes();
        }
        return new String[]{"audio_home_page"};
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Requires onCreate to have run, since vKeyboardHint is only assigned there.
        vKeyboardHint.setBackgroundColor(theme.color(R.color.c_s_p));
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
     */
    public boolean isKeyboardInputHintShowing() {
        return vKeyboardHint.getVisibility() == View.VISIBLE;
    }

    public void setKeyboardInputHintVisible(boolean visible){
        vKeyboardHint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void wlModeKeyPlay() {
        String info = SpMusicUtil.getString(getContext(), "SP_XMLY_PLAYING_INFO", null);
        if (!TextUtils.isEmpty(info)) vPlayBar.wlModeKeyPlay();
        else L.e(TAG(), "playing info null");
    }

}
