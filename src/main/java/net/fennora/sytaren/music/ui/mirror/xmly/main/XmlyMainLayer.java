/*
 * Shows a home screen grid of six entries that each open a child layer through the fragment layer
 * manager, with title actions for search and logout. It also answers voice phrases by matching
 * them to the same entries or to title actions. onCreate binds the views, the adapter and the
 * title listeners. onResume and the split-screen callbacks then call adJuestLayer, which posts a
 * layout pass that rebuilds the grid's layout manager. That layout manager is shared with the
 * voice page-scroll handlers, which null-check it because it stays null until the first posted
 * pass has run.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.main;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.base.mirror.OnTitleActionClickListener;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.manager.MusicServiceManager;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.bought.XmlyPurLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.collection.XmlyCollectionLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.daily.XmlyDailyListenLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.history.XmlyHistoryLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.recommendations.XmlyRecommendLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.search.XmlySearchLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.subscribe.XmlySubscribeLayer;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 喜马拉雅主页面
 */

public class XmlyMainLayer extends MusicChildLayer implements IVoiceController {


    private LayerStandardTitleView vTitleView;
    private RecyclerView mRecycleView;
    private ConstraintLayout cl_bg;
    /**
     * Replaced on every layout pass; the voice page-scroll handlers read whichever instance was
     * set most recently.
     */
    private RecyclerView.LayoutManager layoutManager;
    private MainLayerAdapter mAdapter;

    /**
     * Opens search only when needLogin reports false; needLogin itself shows any prompt and posts
     * the login event.
     */
    private final OnTitleActionClickListener mSearchClickListener = v -> {
        if (!needLogin()) {
            LayerManagerImpl fm = getFragmentLayerManager();
            if (fm != null) {
                fm.add(new XmlySearchLayer());
            }
        }
    };

    /**
     * Does nothing while logged out. Otherwise it asks for confirmation, then logs out and hides
     * this same exit action so it cannot be tapped again.
     */
    private final OnTitleActionClickListener mExitClickListener = v -> {
        if (HttpSource.needLogin(getContext())) {
            return;
        }
        MirrorStandardDialog confirmDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
        if (confirmDialog != null) {
            confirmDialog.setTitle(R.string.xmly_exit_title);
            confirmDialog.setContent(R.string.xmly_exit_tips);
            confirmDialog.setEnterText(R.string.easy_conn_dialog_ok);
            confirmDialog.setCancelText(R.string.easy_conn_dialog_cancel);
            confirmDialog.setActionListener(new StandardOnActionListener() {
                @Override
                public void onEnterClick() {
                    HttpSource.logout(getContext());
                    vTitleView.setAction2Visibility(View.GONE);
                    //need not pause when a radio album is playing
                    MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
                    if (musicPlaying != null) {
                        AudioAlbum playingAudioAlbum = musicPlaying.getPlayingAudioAlbum();
                        // Returning here skips the pause, so playback continues when the playing
                        // album has this id or its source is "radio".
                        if (playingAudioAlbum != null && ("1000000002".equals(playingAudioAlbum.getId()) || "radio".equals(playingAudioAlbum.getSource()))) {
                            return;
                        }
                    }
                    MusicServiceManager.get().pause("LOGOUT");
                }
            });
            confirmDialog.show();
        }
    };
    /**
     * Kept so the previous decoration can be removed before a new one is added; without that,
     * spacing would pile up on each resume or split change.
     */
    private RecyclerView.ItemDecoration mItemDecoration;


    private void adJuestLayer() {
        // Posted so cl_bg has been laid out and reports a real width; if it still reads 0, the
        // mirror container width is used instead.
        cl_bg.post(new Runnable() {
            @Override
            public void run() {
                int vLayoutMaxWidth = cl_bg.getWidth() == 0 ? MusicPlayingManager.get().getMirrorContainWidth() : cl_bg.getWidth();

                final int mirrorContainWidth = MusicPlayingManager.get().getMirrorContainWidth();
                int maxWidth;
                // A layer width equal to the full container width is taken as not split. Any other
                // width is used directly as the available width.
                if (vLayoutMaxWidth == mirrorContainWidth) {//未拆分界面
                    if (MusicPlayingManager.get().isShowMiniBar()) {//出现小窗
                        // The mini window takes 35% of the container, capped at 300dp, plus a 16dp
                        // gap. Example at density 2 with container 1920px: 672 is capped to 600,
                        // so maxWidth = 1320 - 32 = 1288.
                        double miniWindowWidth = (0.35 * mirrorContainWidth);
                        if (miniWindowWidth >= ScreenUtils.dp2px(getContext(), 300)) {
                            miniWindowWidth = ScreenUtils.dp2px(getContext(), 300);
                        }
                        maxWidth = (int) (mirrorContainWidth - miniWindowWidth);
                        maxWidth -= ScreenUtils.dp2px(getContext(), 16);
                    } else {
                        maxWidth = MusicPlayingManager.get().getMirrorContainWidth();
                    }
                } else {//拆分左右分屏界面
                    maxWidth = vLayoutMaxWidth;
                }
                int itemWidth = ScreenUtils.dp2px(getContext(), 128);
                int itemSpace = ScreenUtils.dp2px(getContext(), 10);//item 之间间距
                int itemSpaceAll = itemWidth + itemSpace;
                // Columns are the cells of item width plus gap that fit after reserving 20dp.
                // Example: maxWidth 1200px at density 2 gives itemWidth 256 and gap 20, so (1200 -
                // 40) / 276 = 4 columns. A maxWidth narrower than one cell plus 20dp still gets 1
                // column, since GridLayoutManager rejects a span count below 1.
                int spanCount = Math.max(1, (maxWidth - ScreenUtils.dp2px(getContext(), 20)) / itemSpaceAll);//可以有多少列
                // The width left after the columns and inner gaps is split evenly into start and
                // end margins, which centres the grid. Example: maxWidth 1200, 4 columns of 256
                // and 3 gaps of 20 leave 116, so each margin is 58.
                int cr_width = maxWidth - spanCount * itemWidth - (spanCount - 1) * itemSpace;
                int margin = cr_width / 2;
                L.d(TAG(), "spanCount:" + spanCount + "   margin:" + margin + "   size:" + itemSpaceAll + "   width:" + maxWidth);

                // With an Activity context the grid uses a fixed 3 columns, and the margins and
                // item decoration are left untouched.
                if (getContext() instanceof Activity) {
                    layoutManager = new GridLayoutManager(getContext(), 3);
                    mRecycleView.setLayoutManager(layoutManager);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecycleView.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    mRecycleView.setLayoutParams(layoutParams);

                    if (null != mItemDecoration) {
                        mRecycleView.removeItemDecoration(mItemDecoration);
                        mItemDecoration = null;
                    }
                    mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(
                            spanCount, itemSpace);
                    mRecycleView.addItemDecoration(mItemDecoration);
                    layoutManager = new GridLayoutManager(getContext(), spanCount);
                    mRecycleView.setLayoutManager(layoutManager);
                }
            }
        });
    }

    /**
     * Must run before onResume, because adJuestLayer and initAction2 use the views bound here.
     */
    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        vTitleView = view.findViewById(R.id.title_view);
        mRecycleView = view.findViewById(R.id.layer_xmly_main_recycle_view);
        cl_bg = view.findViewById(R.id.cl_bg);
        mAdapter = new MainLayerAdapter(getContext());
        mAdapter.setListener(this::onClick);
        mRecycleView.setAdapter(mAdapter);
        vTitleView.setOnTitleActionClickListener(mSearchClickListener);
        vTitleView.setOnTitleAction2ClickListener(mExitClickListener);
    }


    @Override
    public String TAG() {
        return "XmlyMainLayer";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the grid on each resume, since the mini bar state or the container width may
        // have changed while the layer was hidden.
        adJuestLayer();
        MusicSource.get().justSyncHistory(getContext());
        // Rechecks login state on every resume, so the exit action follows logouts and logins made
        // elsewhere.
        initAction2();
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Shows the title's second action (exit) only while logged in.
     */
    public void initAction2() {
        if (HttpSource.needLogin(getContext())) {
            vTitleView.setAction2Visibility(View.GONE);
        } else {
            vTitleView.setAction2Visibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the caller must stop because login is needed. Offline, it only shows the
     * network toast and returns without posting the login event. Online, it shows a notice dialog
     * (only when the context is not an Activity), then posts the login event.
     */
    private boolean needLogin() {
        if (HttpSource.needLogin(getContext())) {
            if (!NetUtils.isOpenNetWork(getContext())) {
                MToast.show(R.string.stander_network_avoid);
                return true;
            }
            if (getContext() instanceof Activity) {//手机端不显示确认提示框
                L.d(TAG(), "phone view not need show confirm dialog");
            } else {
                MirrorStandardDialog confirmDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                if (confirmDialog != null) {
                    confirmDialog.setTitle(R.string.easy_conn_notice);
                    confirmDialog.setContent(R.string.sync_in_phone);
                    confirmDialog.setCenterEnterText(R.string.enter_ok);
                    confirmDialog.show();
                }
            }

            EventCenter<String> event = new EventCenter<>(EventCenter.XMLY_LOGIN, "xmly_login_none");
            EventBus.getDefault().post(event);
            return true;
        }
        return false;
    }

    /**
     * Positions follow the adapter order. Entry 0 needs only a network connection, while entries 1
     * to 5 also require login. A position outside 0 to 5 opens nothing.
     */
    private void onClick(int position) {
        //网络不通
        if (!NetUtils.isOpenNetWork(getContext())) {
            MToast.show(R.string.stander_network_avoid);
            return;
        }
        if (position == 0) {
            LayerManagerImpl fm = getFragmentLayerManager();
            if (fm != null) {
                fm.add(new XmlyDailyListenLayer());
            }
            return;
        }
        // This check comes after the network check, so an offline tap shows one toast and never
        // reaches the login prompt.
        if (needLogin()) {
            return;
        }
        // Fetched once and null-checked in each branch; with no manager, the tap is silently
        // ignored.
        LayerManagerImpl fm = getFragmentLayerManager();
        if (position == 1) {
            if (fm != null) {
                fm.add(new XmlyRecommendLayer());
            }
        } else if (position == 2) {
            if (fm != null) {
                fm.add(new XmlyHistoryLayer());
            }
        } else if (position == 3) {
            if (fm != null) {
                fm.add(new XmlySubscribeLayer());
            }
        } else if (position == 4) {
            if (fm != null) {
                fm.add(new XmlyCollectionLayer());
            }
        } else if (position == 5) {
            if (fm != null) {
                fm.add(new XmlyPurLayer());
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The layout resource is chosen by context type, and adJuestLayer and needLogin branch on
        // the same Activity test.
        if (getContext() instanceof Activity) {
            return R.layout.layer_xmly_main_y;
        } else {
            return R.layout.layer_xmly_main_x;
        }
    }

    @Override
    public List<String> getMvwWords() {
        // The phrases registered for wake-up recognition; mvwSuccess maps each of them to an
        // action.
        return Arrays.asList("每日必听", "精选频道", "历史播放记录", "我的订阅", "我的收藏", "我的已购",
                "退出音乐", "关闭音乐");
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_home_page"};
    }


    /**
     * Matches only the whole phrase, because mvwSuccess uses matches() rather than find().
     */
    private static final Pattern EXIT_MUSIC = Pattern.compile("(退出|关闭)音乐");
    private Pattern prePage = Pattern.compile("上一页");
    private Pattern nextPage = Pattern.compile("下一页");

    /**
     * Returns true when the phrase is handled here, and hands any other phrase to the parent
     * layer. Actions are posted to a view so they run on the UI thread after recognition returns.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.d(TAG(), "text: " + text);
        // Pauses only when MusicPlayerStatusManager reports original playback, using the QQ Music
        // API for "qplay" tracks and the playing object otherwise. In every case it then posts a
        // back action to leave the layer.
        if (EXIT_MUSIC.matcher(text).matches()) {
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null) {
                if (MusicPlayerStatusManager.isOriginalPlaying()) {
                    if ("qplay".equals(musicPlaying.getCurrentMusicType())) {
                        QQMusicApi.getInstance(getContext()).pause("ASR");
                    } else {
                        musicPlaying.playPause("ASR");
                    }
                }
            }
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        }
        int position;
        if ("每日必听".equals(text)) {
            position = 0;
        } else if ("精选频道".equals(text)) {
            position = 1;
        } else if ("历史播放记录".equals(text)) {
            position = 2;
        } else if ("我的订阅".equals(text)) {
            position = 3;
        } else if ("我的收藏".equals(text)) {
            position = 4;
        } else if ("我的已购".equals(text)
                || "我的已够".equals(text)//识别近音词
                || "我的以后".equals(text)//识别近音词
                || "我的一个".equals(text)//识别近音词
        ) {
            position = 5;
        } else if ("搜索".equals(text)){
            // Triggers the title's search action, which goes through the same login gate as a tap.
            vTitleView.post(() -> vTitleView.performAction());
            return true;
        } else if (prePage.matcher(text).matches()) {
            RecyclerView recyclerView = this.mRecycleView;
            // Page commands act only in landscape; in portrait they are still consumed and return
            // true, but do nothing.
            recyclerView.post(() -> {
                if (!OrientationManager.get().isLand(getContext())) {
                    return;
                }
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            });
            return true;
        } else if (nextPage.matcher(text).matches()) {
            RecyclerView recyclerView = this.mRecycleView;
            recyclerView.post(() -> {
                if (!OrientationManager.get().isLand(getContext())) {
                    return;
                }
                if (layoutManager != null) {
                    // The target index is the number of currently attached child views minus one,
                    // not the adapter's item count.
                    layoutManager.scrollToPosition(recyclerView.getChildCount() - 1);
                }
            });
            return true;
        } else {
            position = -1;
        }
        // A value of -1 means nothing matched, so the parent layer can try the phrase.
        if (position == -1) {
            return super.mvwSuccess(text, interceptor);
        } else {
            int finalPosition = position;
            // The position is copied into a final local because the lambda cannot capture the
            // reassigned variable. onClick then applies the same network and login checks as a
            // tap.
            mRecycleView.post(() -> onClick(finalPosition));
            return true;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebinds every grid item so it redraws with the new theme.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        // Entering or leaving split screen changes the available width, so the columns and margins
        // are recomputed.
        adJuestLayer();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        // Same recomputation as when split screen starts, restoring the full-width or mini-bar
        // layout.
        adJuestLayer();
    }

}
