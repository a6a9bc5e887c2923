/*
 * Shows the user's subscribed albums in a pull-to-refresh list that pages by a timeline cursor.
 * onCreate binds the views, gives the adapter the shared mAlbumList, loads the first page and
 * registers listeners; onResume reloads from cursor 0. getList asks MusicSource for a page, then
 * merges it into mAlbumList, moves mTimeline to the last album's timeline and switches load-more
 * and the empty view. A click opens XmlyAlbumListLayer with the album in a bundle. EventBus
 * registration lasts until onDestroy and lets a string event rebind the rows.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.subscribe;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.BaseListRefreshView;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlySubscribeLayer extends MusicChildLayer implements SubscribeLayerAdapter.ItemClickListener {

    private List<AudioAlbum> mAlbumList = new ArrayList<>();
    private SubscribeLayerAdapter mRecAdapter;
    private MirrorCommonEmptyView mEmptyView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging cursor: 0 asks for the first page; after each non-empty page it holds the timeline of
     * the last album received.
     */
    private long mTimeline = 0;
    private BaseListRefreshView headerRefreshView;
    private BaseListRefreshView footerRefreshView;
    private MirrorLoadingView vLoadingView;


    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_subscribe"};
    }

    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_xmly_subscribe_x;
        } else {
            return R.layout.layer_xmly_subscribe_y;
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void onCreate(@NonNull View contentView) {
        super.onCreate(contentView);
        mEmptyView = contentView.findViewById(R.id.empty_view);
        mEmptyView.setContent(R.string.xmly_no_subscribe, 0x3);
        // Tapping the empty or no-network view retries the first-page load.
        mEmptyView.setClickListener(() -> {
            initData();
        });
        vLoadingView = contentView.findViewById(R.id.loading_view);
        refreshLayout = contentView.findViewById(R.id.layer_xmly_subscribe_refresh);
        // Load more stays off until a non-empty page arrives and getList turns it on.
        refreshLayout.setEnableLoadMore(false);
        headerRefreshView = contentView.findViewById(R.id.header_refresh_view);
        footerRefreshView = contentView.findViewById(R.id.footer_refresh_view);

        RecyclerView recyclerView = contentView.findViewById(R.id.layer_xmly_subscribe_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance that getList mutates, so changes show after each
        // notifyDataSetChanged.
        mRecAdapter = new SubscribeLayerAdapter(mAlbumList, getContext());
        recyclerView.setAdapter(mRecAdapter);
        mRecAdapter.setItemClickListener(this);

        initData();
        initListener();
    }

    public void initData() {
        // Without a network, no request is made; the no-network content is shown and the list is
        // hidden.
        if (NetUtils.isOpenNetWork(getContext())) {
            mEmptyView.setVisible(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            mTimeline = 0;
            vLoadingView.setVisibility(View.VISIBLE);
            getList(mTimeline);
        } else {
            mEmptyView.switchNoNetworkContent();
            refreshLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume without showing the loading view; the clearing
        // rules in onSuccess make the new page replace the old rows.
        mTimeline = 0;
        getList(mTimeline);
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        mEmptyView.onThemeChanged(theme);
        headerRefreshView.onThemeChanged(theme);
        footerRefreshView.onThemeChanged(theme);
        // Rebinding every row makes the adapter reapply the new theme's colors.
        mRecAdapter.notifyDataSetChanged();
        vLoadingView.onThemeChanged(theme);
    }

    @Override
    public void itemClick(AudioAlbum album) {
        Bundle bundle = new Bundle();
        // The album is passed as a Serializable under the key "album".
        bundle.putSerializable("album", album);
        LayerManagerImpl fragmentLayerManager = getFragmentLayerManager();
        // Without a layer manager the click is ignored.
        if (null != fragmentLayerManager) {
            fragmentLayerManager.add(new XmlyAlbumListLayer(), bundle);
        }

    }

    private void initListener() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without a network the refresh is finished at once so the header spinner stops.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(getContext(),true)) {
                refreshLayout.finishRefresh();
                return;
            }
            // Pull-down restarts paging from the first page.
            mTimeline = 0;
            getList(0);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(getContext(),true)) {
                refreshLayout.finishLoadMore();
                return;
            }
            // Load more continues from the cursor set by the last non-empty page.
            getList(mTimeline);
        });

    }


    @Override
    public String TAG() {
        return "XmlySubscribeLayer";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void getList(long timeline) {
        MusicSource.get().getSubscribe(timeline).subscribe(new SingleObserver<List<AudioAlbum>>() {


            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                // Existing rows are kept on failure; the no-network content replaces the list only
                // when nothing has been loaded yet.
                stopLoading();
                if (mAlbumList.isEmpty()) {
                    mEmptyView.switchNoNetworkContent();
                    refreshLayout.setVisibility(View.GONE);
                }
                mRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(List<AudioAlbum> albums) {

                // The list is cleared during a pull-down refresh or when no refresh is active, as
                // on initial load or resume. During load more the state is Loading, so old rows
                // stay and the new page is appended.
                if (refreshLayout.getState() == RefreshState.Refreshing || refreshLayout.getState() == RefreshState.None) {
                    mAlbumList.clear();
                }

                // A non-empty first page also replaces the list whatever the refresh state is.
                if (albums.size() > 0 && timeline == 0) {
                    mAlbumList.clear();
                }
                stopLoading();
                mAlbumList.addAll(albums);
                // Example: a first page of 20 albums sets the cursor to the 20th album's timeline
                // and enables load more; a later empty page disables it again.
                if (albums.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    mTimeline = albums.get(albums.size() - 1).getTimeline();
                    refreshLayout.setEnableLoadMore(true);
                }
                mRecAdapter.notifyDataSetChanged();
                // Visibility depends on the merged list rather than the page, so an empty
                // load-more page keeps the existing rows visible.
                if (mAlbumList.isEmpty()) {
                    mEmptyView.setVisible(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisible(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    //停止刷新
    private void stopLoading() {
        // Finishes whichever animation is running, so one call serves refresh, load more and the
        // initial load.
        vLoadingView.setVisibility(View.GONE);
        if (refreshLayout.getState() == RefreshState.Refreshing)
            refreshLayout.finishRefresh();

        if (refreshLayout.getState() == RefreshState.Loading)
            refreshLayout.finishLoadMore();
    }


    /**
     * Delivered on the main thread, so the adapter can be notified directly. The null check covers
     * events that arrive before onCreate has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String data){
        if (EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE.equals(data)) {
            if (null != mRecAdapter) {
                mRecAdapter.notifyDataSetChanged();
            }
        }
    }

}
