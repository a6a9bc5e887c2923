/*
 * Shows the QQ Music home screen inside the mirror layer stack and switches between a download
 * prompt, a not-connected prompt, a network-error view and a grid of music folders. onCreate wires
 * the views, builds QQMusicHomeModel with this layer as its view, then calls init, which checks
 * installation, connection and network to pick a panel or start a sync. The model's connection
 * callbacks (onConnected, onDisconnected, onDiscovered, onConnectFailed) update the same panels.
 * onConnected fetches the folder list, and mDataListener turns the JSON into mList and a grid
 * adapter. Recognized voice words end in onItemClick, which opens a list or rank layer for the
 * folder at a fixed index. A package broadcast receiver and an EventBus subscription re-run init
 * or trigger a sync, and adjuestAdapter recomputes the grid columns when the layer resumes or
 * split mode starts or stops.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ReceiverUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.third.api.contract.Data;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.OnTitleActionClickListener;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.model.QQMusicHomeModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.view.IQQMusicHomeView;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.ScreenUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMusicHomeLayer extends MusicChildLayer implements IQQMusicHomeView {
    /**
     * Folders shown in the grid, in grid order; stays null until the first list parses, and
     * onItemClick does nothing while it is null. Voice commands address entries by their index in
     * this list.
     */
    private List<Data.FolderInfo> mList;
    private LayerStandardTitleView vTitleView;
    private RelativeLayout rl_root;
    private RecyclerView recyclerView;
    /**
     * Decoration built by the last adjuestAdapter run, kept so the next run can remove it.
     */
    private RecyclerView.ItemDecoration mItemDecoration;
    private MirrorCommonEmptyView vEmptyView;
    private ViewGroup vNotConnected;
    private ViewGroup vDownload;
    private QQMusicHomeModel qqMusicHomeModel;
    private TextView vMusicDesc1;
    private TextView vMusicDesc2;
    private TextView vDownloadDes1;
    private TextView vDownloadDes2;
    private TextView btnSync;
    private TextView btnDownload;
    private MirrorLoadingView vLoadingView;

    /**
     * Each pattern is applied with matches(), so the recognized word must equal one alternative
     * exactly; a longer phrase that merely contains it does not match.
     */
    private static final Pattern LOCAL_MUSIC = Pattern.compile("本地歌曲|本地音乐");
    private static final Pattern SEARCH_MUSIC = Pattern.compile("搜索音乐");
    private static final Pattern MY_MUSIC_LIST = Pattern.compile("我的歌单");
    private static final Pattern MY_MUSIC_MYLOVE = Pattern.compile("我喜欢");
    private static final Pattern RANK_LIST = Pattern.compile("排行榜");
    private static final Pattern RECOMMEND_LIST = Pattern.compile("推荐歌单");
    private static final Pattern EXIT_MUSIC = Pattern.compile("(退出|关闭)音乐");

    /**
     * Opens the search layer when the title bar action is tapped; the search voice word reaches
     * the same listener through performAction.
     */
    private final OnTitleActionClickListener mSearchClickListener = v -> {
        LayerManagerImpl layerManager = getFragmentLayerManager();
        if (layerManager != null) {
            layerManager.add(new QQMusicSearchLayer());
        }
    };

    /**
     * Null means no receiver is registered; onCreate registers only when it is null, and onDestroy
     * unregisters and resets it.
     */
    private BroadcastReceiver mQQInstallBroadcastReceiver; //QQ音乐变更监听

    @Override
    public int getLayoutId() {
        // An Activity context gets the portrait mirror layout and any other context the landscape
        // one; adjuestAdapter makes the same test to choose a fixed or a computed column count.
        if (getContext() instanceof Activity) {
            return R.layout.fragment_qq_music_home_mirror;
        }
        return R.layout.fragment_qq_music_home_mirror_land;
    }

    @Override
    public List<String> getMvwWords() {
        // These are the words the patterns in mvwSuccess accept; a word added here without a
        // matching branch falls through to the parent handler.
        return Arrays.asList("本地歌曲", "搜索音乐", "本地音乐", "我喜欢", "我的歌单",
                "排行榜", "推荐歌单", "退出音乐", "关闭音乐");
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        // EXIT_MUSIC is tested before the generic back pattern, so exit words pause playback first
        // and then leave the layer; the back action is posted to the title view so it runs after
        // the current voice callback returns.
        if (EXIT_MUSIC.matcher(word).matches()) {
            QQMusicApi.getInstance(getContext()).pause("ASR");
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        } else if (IVoiceController.BACK.matcher(word).matches()) {
            vTitleView.post(() -> vTitleView.performBack());
            return true;
        } else if (LOCAL_MUSIC.matcher(word).matches()) {
            // Each matched word opens a fixed grid index through onItemClick; MY_MUSIC_MYLOVE uses
            // index 1, where mDataListener's swap can place its appended entry.
            onItemClick(0);
            return true;
        } else if (MY_MUSIC_LIST.matcher(word).matches()) {
            onItemClick(4);
            return true;
        } else if (RANK_LIST.matcher(word).matches()) {
            onItemClick(2);
            return true;
        } else if (RECOMMEND_LIST.matcher(word).matches()) {
            onItemClick(3);
            return true;
        } else if (SEARCH_MUSIC.matcher(word).matches()) {
            // Search opens only while QQ Music is connected; otherwise a spoken notice plays, and
            // the word still counts as handled.
            if (QQMusicApi.getInstance(getContext()).isConnected()) {
                vTitleView.post(() -> vTitleView.performAction());
            } else {
                TTSPresenter.getPresenter(getContext()).directionSpeak("未同步QQ音乐");
            }
            return true;
        } else if (MY_MUSIC_MYLOVE.matcher(word).matches()) {
            onItemClick(1);
            return true;
        }
        // Words no pattern here matches go to the parent layer's handler.
        return super.mvwSuccess(word, interceptor);
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"qqmusic_home_page"};
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        rl_root = rootView.findViewById(R.id.rl_root_music);
        vTitleView = rootView.findViewById(R.id.title_view);

        /**
         * 同步 下载 事件
         */
        btnSync = rootView.findViewById(R.id.btn_sync);
        // Both buttons share mClickListener, which tells them apart by view id.
        btnSync.setOnClickListener(mClickListener);
        btnDownload = rootView.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(mClickListener);

        vMusicDesc1 = rootView.findViewById(R.id.tv_qq_music_desc);
        vMusicDesc1.setText(Config.get().getAppNameStr(R.string.music_qq_n_sytaren_neutral));
        vMusicDesc2 = rootView.findViewById(R.id.tv_qq_music_desc_2);
        vDownloadDes1 = rootView.findViewById(R.id.tv_qq_download_des_1);
        vDownloadDes2 = rootView.findViewById(R.id.tv_qq_download_des_2);
        vNotConnected = rootView.findViewById(R.id.rl_not_connected);
        vDownload = rootView.findViewById(R.id.ll_download);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        vLoadingView = rootView.findViewById(R.id.loading_view);
        vEmptyView = rootView.findViewById(R.id.empty_view);
        // Tapping the empty view re-runs init, which is how the network-error state is retried.
        vEmptyView.setClickListener(this::init);

        CheckBox cbAutoConnectQQMusic = rootView.findViewById(R.id.cb_auto_connect);
        // The listener is set before setChecked below, so restoring a stored true value fires it
        // once, logging the change and writing the same value back.
        cbAutoConnectQQMusic.setOnCheckedChangeListener((v, isChecked) -> {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS,
                    OnSingleClickListener.getViewPath(v) + "-" + isChecked);
            SpUtil.put(getContext(), "isAutoConnectQQMusic", isChecked);
        });
        cbAutoConnectQQMusic.setChecked(SpUtil.getBoolean(getContext(), "isAutoConnectQQMusic", false));

        vTitleView.setOnTitleActionClickListener(mSearchClickListener);

        // The model must exist before init runs, because init asks it for the connection state and
        // may start a sync.
        qqMusicHomeModel = new QQMusicHomeModel(getContext(), this);

        init();

        //注册同步数据监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //注册音乐变更监听
        if (mQQInstallBroadcastReceiver == null) {
            mQQInstallBroadcastReceiver = new QQInstallBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, and a filter without this scheme would not
            // match them.
            filter.addDataScheme("package");    //加入包名的数据,用于区分
            // Registered on the application context, so onDestroy must unregister on that same
            // context.
            ReceiverUtils.registerReceiver(MainApplication.getInstance(), mQQInstallBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Hears install and uninstall of any app but re-runs init only when the intent's package is QQ
     * Music, moving the screen between the download prompt and the connect flow.
     */
    private class QQInstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.v(TAG(), "QQInstallBroadcastReceiver onReceive : " + intent.getAction());
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                // For a package: URI the scheme-specific part is the package name.
                if (intent.getData() != null && "com.tencent.qqmusic".equals(intent.getData().getSchemeSpecificPart())) {
                    L.d(TAG(), "QQ music has changed!");
                    init();
                }
            }
        }
    }

    @Override
    public String TAG() {
        return "QQMusicHomeLayer";
    }

    /**
     * Picks one of four states. Not installed: download panel, search hidden. Installed and
     * connected: onConnected loads the grid. Installed, not connected, no network: the empty view
     * shows the network error. Installed, not connected, with network: the not-connected panel
     * shows and syncData starts, whose outcome returns through the connection callbacks.
     */
    private void init() {
        // The grid is hidden first in every branch; only mDataListener makes it visible again.
        recyclerView.setVisibility(View.GONE);
        if (QPlayController.isQQMusicInstalled(getContext())) {
            if (qqMusicHomeModel.isConnected()) {
                onConnected();
            } else {
                if (!NetUtils.isOpenNetWork(getContext())) {
                    vEmptyView.setContent(R.string.qq_sync_net_error, 1);
                    vNotConnected.setVisibility(View.GONE);
                    vDownload.setVisibility(View.GONE);
                } else {
                    vEmptyView.setVisible(View.GONE);
                    vDownload.setVisibility(View.GONE);
                    vNotConnected.setVisibility(View.VISIBLE);
                    qqMusicHomeModel.syncData();
                }
            }
        } else {
            vEmptyView.setVisible(View.GONE);
            vDownload.setVisibility(View.VISIBLE);
            vNotConnected.setVisibility(View.GONE);
            vTitleView.setActionVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected() {
        vEmptyView.setVisible(View.GONE);
        vDownload.setVisibility(View.GONE);
        vNotConnected.setVisibility(View.GONE);
        vTitleView.setActionVisibility(View.VISIBLE);
        // The list arrives asynchronously through mDataListener, which hides this loading view
        // again on success or error.
        qqMusicHomeModel.getList(mDataListener, 2);
        vLoadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Receives the folder list requested in onConnected; both callbacks hide the loading view
     * before anything else so it does not stay up.
     */
    private QQMusicApi.DataReceiveListener mDataListener = new QQMusicApi.DataReceiveListener() {
        @Override
        public void onReceive(boolean haveMore, String json) {
            vLoadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            Type t = new TypeToken<List<Data.FolderInfo>>() {
            }.getType();
            // A parse that yields null stops here with mList null, so onItemClick and the voice
            // commands stay inactive.
            mList = GsonUtils.fromJson(json, t);
            if (mList == null) {
                L.w(TAG(), "data is null");
                return;
            }
            // Appends a song-folder entry; isSongFolder true makes onItemClick open it as a
            // QQMusicListLayer rather than a rank layer.
            Data.FolderInfo folderInfo = new Data.FolderInfo();
            folderInfo.setSongFolder(true);
            folderInfo.setMainTitle("我喜欢");
            folderInfo.setType(101);
            folderInfo.setId("201|1");
            mList.add(folderInfo);
            // When the fetched list holds four folders, the appended entry sits at index 4 and the
            // swap moves it to index 1, the index MY_MUSIC_MYLOVE opens, while the old index-1
            // folder moves to index 4, the index MY_MUSIC_LIST opens.
            Collections.swap(mList, 1, 4);

            if (mList != null && !mList.isEmpty()) {
                // A fresh adapter is set on each successful load, built on the same list instance
                // that onItemClick reads.
                recyclerView.setAdapter(new QQMusicHomeModel.GridAdapter(mList, QQMusicHomeLayer.this, getContext()));
            } else {
                L.w(TAG(), "data is null");
            }
        }

        @Override
        public void onError(boolean haveMore, int errorCode) {
            vLoadingView.setVisibility(View.GONE);
            // Only error code 201 changes the panels, swapping the grid for the network-error
            // view; any other code just removes the loading view and leaves the screen as it was.
            if (errorCode == 201) {
                recyclerView.setVisibility(View.GONE);
                vTitleView.setActionVisibility(View.GONE);
                vEmptyView.setContent(R.string.qq_sync_net_error, 1);
                vNotConnected.setVisibility(View.GONE);
                vDownload.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onDisconnected() {
        // Runs the same install and network checks as init but starts no sync, and the grid and
        // search action are hidden in every case.
        if (QPlayController.isQQMusicInstalled(getContext())) {
            if (!NetUtils.isOpenNetWork(getContext())) {
                vEmptyView.setContent(R.string.qq_sync_net_error, 1);
                vNotConnected.setVisibility(View.GONE);
            } else {
                vMusicDesc2.setText(R.string.music_qq_open_qplay_desc_2);
                vNotConnected.setVisibility(View.VISIBLE);
                vEmptyView.setVisible(View.GONE);
            }
            vDownload.setVisibility(View.GONE);
        } else {
            vEmptyView.setVisible(View.GONE);
            vDownload.setVisibility(View.VISIBLE);
            vNotConnected.setVisibility(View.GONE);

        }
        recyclerView.setVisibility(View.GONE);
        vTitleView.setActionVisibility(View.GONE);
        // Asks the layer manager to pop back to this layer, the screen that shows the disconnected
        // state.
        LayerManagerImpl layerManager = getFragmentLayerManager();
        if (layerManager != null) {
            layerManager.popTo(this);
        }
    }

    @Override
    public void onConnectFailed() {
        // Shows the failure text without an image; the other panels keep their current visibility.
        vEmptyView.showContentWithoutImg(getContext().getString(R.string.qplay_syn_fail));
    }

    @Override
    public void onDiscovered() {
        L.d(TAG(), "onDiscovered");
        vNotConnected.setVisibility(View.GONE);
        vDownload.setVisibility(View.GONE);
        vTitleView.setActionVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Waits 800 ms on the main thread before checking; if the connection is up by then nothing
        // more is shown, otherwise the text depends on whether the home activity is on top.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (QQMusicApi.getInstance(getContext()).isConnected()) {
                L.d(TAG(), "onDiscovered isConnected");
            } else {
                if (CheckFrontAppUtils.isHomeActivityRunningOnTop(getContext())) {
                    vEmptyView.showContentWithoutImg(getContext().getString(R.string.music_qq_syncing));
                } else {
                    vEmptyView.showContentWithoutImg(getContext().getString(R.string.music_qq_need_auth));
                }
            }
        }, 800L);
    }

    @Override
    public void onItemClick(int position) {
        if (mList != null) {
            Data.FolderInfo item = mList.get(position);
            L.i(TAG(), item.getMainTitle());
            Bundle extraInfo = new Bundle();
            extraInfo.putString("id", item.getId());
            extraInfo.putInt("type", item.getType());
            extraInfo.putString("title", item.getMainTitle());
            LayerManagerImpl layerManager = getFragmentLayerManager();
            if (layerManager != null) {
                if (item.isSongFolder()) {
                    layerManager.add(new QQMusicListLayer(), extraInfo);
                } else {
                    layerManager.add(new QQMusicRankLayer(), extraInfo);
                }
            }
        }
    }

    /**
     * Sync calls the model's syncData, the same call init makes when the network is up; download
     * shows a hint toast before starting the QQ Music download.
     */
    private OnSingleClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_sync) {
                qqMusicHomeModel.syncData();
            } else if (v.getId() == R.id.btn_download) {
                MToast.show(R.string.music_qq_download_des_2);
                QPlayController.downloadQQMusic(QQMusicHomeLayer.this.getContext());
            }
        }
    };

    /**
     * Opens a list layer by album id and name, using album_id and album_name keys, unlike the id,
     * type and title bundle onItemClick builds.
     */
    public void toListView(String name, String id) {
        Bundle extraInfo = new Bundle();
        extraInfo.putString("album_id", id);
        extraInfo.putString("album_name", name);
        LayerManagerImpl layerManager = getFragmentLayerManager();
        if (layerManager != null) {
            layerManager.add(new QQMusicListLayer(), extraInfo);
        }
    }

    /**
     * Runs on the main thread; a sync event clicks the sync button programmatically, so it goes
     * through mClickListener and ends in syncData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<String> event) {
        if (event != null) {
            if (event.getEventCode() == EventCenter.EVENT_SYNC_QQ_MUSIC) {
                btnSync.performClick();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged(Theme themeEntity) {
        vEmptyView.onThemeChanged(themeEntity);
        vLoadingView.onThemeChanged(themeEntity);
        vMusicDesc1.setTextColor(themeEntity.color(R.color.c_t12));
        vMusicDesc2.setTextColor(themeEntity.color(R.color.c_t13));
        vDownloadDes1.setTextColor(themeEntity.color(R.color.c_t5));
        vDownloadDes2.setTextColor(themeEntity.color(R.color.c_t5));
        btnSync.setTextColor(themeEntity.color(R.color.c_t3));
        btnSync.setBackground(themeEntity.drawable(getContext(), R.drawable.theme_selector_sync_mirror));
        btnDownload.setTextColor(themeEntity.color(R.color.c_t3));
        btnDownload.setBackground(themeEntity.drawable(getContext(), R.drawable.theme_selector_sync_mirror));
        // notifyDataSetChanged rebinds every visible grid cell; it is skipped before the first
        // list has loaded.
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model first; the subscription and receiver are then removed only when
        // present.
        qqMusicHomeModel.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // 注销广播监听
        if (mQQInstallBroadcastReceiver != null) {
            MainApplication.getInstance().unregisterReceiver(mQQInstallBroadcastReceiver);
            mQQInstallBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Column layout is recomputed each time the layer comes back, since the available width
        // may have changed.
        adjuestAdapter();
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        adjuestAdapter();
    }

    @Override
    public void onSplitMirrorStop() {
        // Here the grid is recomputed before the parent's stop handling, while onSplitMirrorStart
        // recomputes after it.
        adjuestAdapter();
        super.onSplitMirrorStop();
    }

    private void adjuestAdapter() {
        // Posted to rl_root so it runs after the pending layout pass, when getWidth reports the
        // real size.
        rl_root.post(new Runnable() {
            @Override
            public void run() {
                int width = rl_root.getWidth();
                int containerWidth = MusicPlayingManager.get().getMirrorContainWidth();
                // A width of 0 (not laid out yet) or one equal to the whole container is replaced
                // by an estimate. With the mini bar shown, the bar takes 35% of the container
                // capped at 300dp, and 16dp more is removed. At density 1, a 1200 px container
                // loses 300 and 16 for 884 px; a 600 px container loses 210 and 16 for 374 px.
                if (width == 0  ||  width == containerWidth) {
                    if (MusicPlayingManager.get().isShowMiniBar()) {
                        double miniBarWidthPercent = 0.35;
                        double minMiniBarWidth = 300;
                        double miniBarWidth = miniBarWidthPercent * containerWidth;
                        if (miniBarWidth < ScreenUtils.dp2px(getContext(), (int) minMiniBarWidth)) {
                            width = (int) (containerWidth - miniBarWidth);
                        } else {
                            width = containerWidth - ScreenUtils.dp2px(getContext(), (int) minMiniBarWidth);
                        }
                        width -= ScreenUtils.dp2px(getContext(), 16);
                    } else {
                        width = MusicPlayingManager.get().getMirrorContainWidth();
                    }
                }
                int currentWidth = ScreenUtils.dp2px(getContext(), 128);  //每个item的宽度
                int margin = ScreenUtils.dp2px(getContext(), 10);  //item间的间隔宽度

                // Columns are counted by dividing the usable width (the row minus 20dp) by one
                // item plus one gap. At a density of 1, 600 px gives (600 - 20) / 138 = 4 columns.
                // A width under one item slot still gets 1 column, since GridLayoutManager rejects
                // a span count below 1.
                int spanCount = Math.max(1, (width - ScreenUtils.dp2px(getContext(), 20)) / (currentWidth + margin));  //一行显示的个数
                // Centers the grid by splitting the leftover width between both sides. At density
                // 1, 884 px gives 6 columns and (884 - 768 - 50) / 2 = 33 px per side.
                int rightMargin = (width - currentWidth * spanCount - margin * (spanCount - 1))/2;  //左右边距
                L.d(TAG(), "spanCount:" + spanCount + "   margin:" + rightMargin + "   size:" + (currentWidth + margin) + "   width:" + width);
                // With an Activity context the grid uses a fixed three columns and ignores the
                // computed count and margins.
                if (getContext() instanceof Activity) {
                    if (mItemDecoration != null) {
                        recyclerView.removeItemDecoration(mItemDecoration);
                        mItemDecoration = null;
                    }
                    mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(3, margin);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                } else {
                    // The computed margin goes on both the start and the end side of the recycler
                    // view.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    layoutParams.setMarginStart(rightMargin);
                    layoutParams.setMarginEnd(rightMargin);
                    recyclerView.setLayoutParams(layoutParams);
                    // The old decoration is removed before the new one is added, otherwise each
                    // run would add its spacing again.
                    if (mItemDecoration != null) {
                        recyclerView.removeItemDecoration(mItemDecoration);
                        mItemDecoration = null;
                    }
                    mItemDecoration = new QQMusicHomeModel.SpacesItemDecoration(spanCount, margin);
                    recyclerView.addItemDecoration(mItemDecoration);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                }
            }
        });
    }
}
