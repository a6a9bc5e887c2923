/*
 * Shows the user's favourites, loaded page by page from MusicSource.getFavourite, in a
 * RecyclerView inside a SmartRefreshLayout, switching between the list, a loading view and an
 * empty or no-network view. initData runs on every resume and on each empty-view tap, and reloads
 * from offset 0; pull-to-refresh also reloads from 0, while load-more passes the current list size
 * as the next offset. getList merges each page into mInfoList, which the adapter holds by
 * reference, and then redraws the adapter. EventBus string events redraw rows and may scroll to
 * the playing item; onCreate registers through initListener and onDestroy unregisters.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.collection;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.view.BaseListRefreshView;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyCollectionLayer extends MusicChildLayer {

    private SmartRefreshLayout refreshLayout;
    private BaseListRefreshView headerRefreshView;
    private BaseListRefreshView footerRefreshView;
    private RecyclerView recyclerView;
    private CollectionLayerAdapter mRecAdapter;
    private MirrorCommonEmptyView mEmptyView;
    private MirrorLoadingView vLoadingView;


    /**
     * Handed to CollectionLayerAdapter by reference in onCreate, and getList changes it in place,
     * so it must not be reassigned or the adapter would keep showing the old list.
     */
    private List<AudioInfo> mInfoList = new ArrayList<>();

    @Override
    public String TAG() {
        return "XmlyCollectionLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_list"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_xmly_collection;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.initContent(R.string.xmly_no_collect, 3, ThemeManager.get().getTheme(getContext()));
        // Tapping the empty view reruns initData, which checks the network again and reloads from
        // offset 0.
        mEmptyView.setClickListener(this::initData);

        headerRefreshView = view.findViewById(R.id.header_refresh_view);
        footerRefreshView = view.findViewById(R.id.footer_refresh_view);
        refreshLayout = view.findViewById(R.id.layer_xmly_col_refresh);
        recyclerView = view.findViewById(R.id.layer_xmly_col_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecAdapter = new CollectionLayerAdapter(mInfoList, getContext());
        recyclerView.setAdapter(mRecAdapter);

        vLoadingView = view.findViewById(R.id.loading_view);

        initListener();
    }

    /**
     * offset is the start index of the page last requested; mTotal is the total from the last
     * response, -1 before any response or when the bundle has no total.
     */
    private int offset = 0;
    private int mTotal = -1;

    private void getList(int offset) {
        // The guard only works once a positive total is known; with mTotal -1 or 0 the request
        // always goes out. Example: mTotal 25 with a requested offset of 25 just stops the
        // indicators and makes no request.
        if (mTotal > 0 && offset >= mTotal) {
            stopLoading();
            return;
        }
        MusicSource.get().getFavourite(offset).subscribe(new SingleObserver<Bundle>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // Stored before the list is updated, so the load-more check below uses this
                // response's total.
                mTotal = bundle.getInt("total", -1);
                List<AudioInfo> audioInfoList = bundle.getParcelableArrayList("list");
                stopLoading();
                if (audioInfoList != null && audioInfoList.size() > 0) {
                    // Offset 0 means an initial load or a refresh, so the old list is replaced
                    // rather than appended to.
                    if (offset == 0) mInfoList.clear();
                    mInfoList.addAll(audioInfoList);
                    // Runs over the whole merged list after every page, not just over the new
                    // page.
                    MusicUtils.removeSameItem(mInfoList);
                } else {
                    // An empty or missing page clears the list only for offset 0; a load-more page
                    // past the end keeps the items already loaded.
                    if (offset == 0) mInfoList.clear();
                }
                // Load-more stays on while the total is unknown (-1 or 0) or items remain; e.g.
                // total 40 with 20 items keeps it on, while 40 items turns it off.
                refreshLayout.setEnableLoadMore(mTotal <= 0 || mInfoList.size() < mTotal);
                mRecAdapter.notifyDataSetChanged();
                // An empty result hides the whole refresh layout behind the empty view, so
                // pull-to-refresh can't be reached until the empty view is tapped.
                if (mInfoList.isEmpty()) {
                    mEmptyView.setVisible(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisible(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                // If items are already shown, a failed refresh or load-more keeps them and only
                // ends the indicators; the no-network view replaces the list only when nothing has
                // been loaded.
                if (mInfoList.isEmpty()) {
                    // 显示无网络状态
                    mEmptyView.switchNoNetworkContent();
                    refreshLayout.setVisibility(View.GONE);
                }
                mRecAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initListener() {
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(layout -> {
            // When offline no request is made, so stopLoading would never run; the refresh
            // animation has to be ended here.
            if (!MusicUtils.checkNetwork(getContext(), true)) {
                refreshLayout.finishRefresh();
                return;
            }
            offset = 0;
            getList(offset);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (!MusicUtils.checkNetwork(getContext(), true)) {
                refreshLayout.finishLoadMore();
                return;
            }
            // The next page starts after the items already held; e.g. with 20 items loaded the
            // request uses offset 20.
            offset = mInfoList.size();
            getList(offset);
        });
    }

    /**
     * Runs on the main thread so it can touch views. Download-complete and playback-start events
     * redraw rows, and when the playing xmly album has the fixed id checked below, the list
     * scrolls to the playing item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(event) || EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            if (mRecAdapter != null) mRecAdapter.notifyDataSetChanged();
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())
                    && "1000000001".equals(musicPlaying.getPlayingAudioAlbum().getId())) {
                // The player's current position is used directly as an index into this adapter's
                // list.
                recyclerView.smoothScrollToPosition(musicPlaying.getCurrentPosition());
            }
        } else if (EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE.equals(event)) {
            // A speech-driven change to the audio list only redraws the rows, with no scroll.
            if (mRecAdapter != null) mRecAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Each themed child view gets the new theme, and the adapter is notified so rows rebind
        // under it.
        super.onThemeChanged(theme);
        mEmptyView.onThemeChanged(theme);
        headerRefreshView.onThemeChanged(theme);
        footerRefreshView.onThemeChanged(theme);
        mRecAdapter.notifyDataSetChanged();
        vLoadingView.onThemeChanged(theme);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so coming back to the layer replaces the
        // list with fresh data.
        initData();
    }

    public void initData() {
        // Offline, the no-network view is shown and no request is made; any earlier list stays in
        // memory but is hidden.
        if (!NetUtils.isOpenNetWork(getContext())) {
            mEmptyView.switchNoNetworkContent();
            refreshLayout.setVisibility(View.GONE);
            return;
        }
        mEmptyView.setVisible(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // The loading view is hidden again by stopLoading, which both the success and the error
        // callbacks call.
        vLoadingView.setVisibility(View.VISIBLE);
        offset = 0;
        getList(offset);
    }

    /**
     * Clears the loading state whichever path started the load; finishRefresh and finishLoadMore
     * run only when the layout is in the matching state, so a load started from initData leaves
     * the layout's own indicators alone.
     */
    private void stopLoading() {
        vLoadingView.setVisibility(View.GONE);
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because initListener registers only when not already registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
