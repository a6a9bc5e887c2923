/*
 * Shows recommended albums as a paged list. onCreate wires the views, loads the first page and
 * registers for EventBus and refresh callbacks; onDestroy unregisters. getList fetches from
 * MusicSource at an offset, and its callbacks switch between the loading view, the list and the
 * empty view. Tapping an album opens XmlyAlbumListLayer for result, and a matching result writes
 * the subscription flag back into the album at that position. mvwSuccess always returns false, so
 * voice commands fall through to the parent layer.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.recommendations;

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

import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.ui.mirror.xmly.alubumlist.XmlyAlbumListLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.BaseListRefreshView;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyRecommendLayer extends MusicChildLayer implements RecLayerAdapter.ItemClickListener {
    @Override
    public String TAG() {
        return "XmlyRecommendLayer";
    }

    private MirrorCommonEmptyView mEmptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecycleView;
    private RecLayerAdapter mRecAdapter;
    /**
     * The adapter holds this same list object, so it is only cleared and appended in place, never
     * replaced.
     */
    private List<AudioAlbum> mAlbumList = new ArrayList<>();
    /**
     * Paging offset sent to MusicSource. Zero means reload from the start, otherwise it equals the
     * number of albums already held.
     */
    private int offset = 0;
    private BaseListRefreshView headerRefreshView;
    private BaseListRefreshView footerRefreshView;
    private MirrorLoadingView vLoadingView;

    @Override
    public void onCreate(final View view) {
        super.onCreate(view);
        mEmptyView = (MirrorCommonEmptyView) view.findViewById(R.id.empty_view);
        // Tapping the empty view retries the initial load.
        mEmptyView.setClickListener(this::initdata);
        refreshLayout = view.findViewById(R.id.layer_xmly_rec_refresh);
        // Both gestures start disabled; load-more is switched on by the first non-empty page in
        // onSuccess.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        headerRefreshView = view.findViewById(R.id.header_refresh_view);
        footerRefreshView = view.findViewById(R.id.footer_refresh_view);
        mRecycleView = view.findViewById(R.id.layer_xmly_rec_recycle_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecAdapter = new RecLayerAdapter(mAlbumList, getContext());
        mRecycleView.setAdapter(mRecAdapter);
        mRecAdapter.setItemClickListener(this);
        vLoadingView = view.findViewById(R.id.loading_view);
        initdata();
        initListener();
    }

    private void initListener() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            if (!MusicUtils.checkNetwork(getContext(), true)) {
                refreshLayout.finishRefresh();
                return;
            }
            // Resetting to 0 makes onSuccess clear the list before adding the new page.
            offset = 0;
            getList(offset);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            if (!MusicUtils.checkNetwork(getContext(), true)) {
                refreshLayout.finishLoadMore();
                return;
            }
            // With 20 albums held, the next request uses offset 20 and the page is appended after
            // them.
            offset = mAlbumList.size();
            getList(offset);
        });
    }

    /**
     * Hides the empty view and shows the loading view before requesting page 0. Without a network
     * no request is made and the empty view switches to its no-network content.
     */
    private void initdata() {
        mEmptyView.setContent(R.string.play_no_data, 3);
        mEmptyView.setVisible(View.GONE);
        if (NetUtils.isOpenNetWork(getContext())) {
            offset = 0;
            refreshLayout.setVisibility(View.VISIBLE);
            vLoadingView.setVisibility(View.VISIBLE);
            getList(offset);
        } else {
            mEmptyView.switchNoNetworkContent();
        }
    }

    /**
     * The offset parameter hides the field of the same name, and onSuccess compares against this
     * parameter.
     */
    private void getList(int offset) {
        MusicSource.get().getRecommendations(offset).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioAlbum> values) {
                stopLoading();
                // Offset 0 replaces the list; any other offset appends to it.
                if (offset == 0) {
                    mAlbumList.clear();
                }
                mAlbumList.addAll(values);
                // An empty page is read as the end of the list and turns load-more off; any
                // non-empty page turns it back on.
                if (values.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (mAlbumList.isEmpty()) {
                    mEmptyView.setVisible(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisible(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                mRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                // A failed load keeps any albums already shown and only switches to the no-network
                // content when nothing has been loaded.
                if (mAlbumList.isEmpty()) {
                    mEmptyView.switchNoNetworkContent();
                    refreshLayout.setVisibility(View.GONE);
                }
                mRecAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finishes whichever refresh gesture is running so its indicator closes after both success and
     * error.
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
    public void onLayerResult(int requestCode, int result, Bundle data) {
        super.onLayerResult(requestCode, result, data);
        // 1000 is the request code used in itemClick and 1001 the result checked for. A missing
        // "position" reads as 0, and the size check skips indices past the end of the list.
        if (requestCode == 1000 && result == 1001) {
            if (data != null) {
                int position = data.getInt("position");
                if (mAlbumList.size() > position) {
                    mAlbumList.get(position).setIs_subscribe(data.getBoolean("is_sub"));
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Landscape uses the _x layout and portrait the _y layout.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_xmly_rec_x;
        } else {
            return R.layout.layer_xmly_rec_y;
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_recommend"};
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecAdapter != null) {
            mRecAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public boolean mvwSuccess(String result, IProcessInterceptor interceptor) {
        // Returning false lets XmlyMusicFragmentLayer go on to its own handling of the command.
        return false;
    }

    @Override
    public void itemClick(AudioAlbum entity, int position) {
        // The position is sent along so the result in onLayerResult can find the same album.
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", entity);
        bundle.putInt("position", position);
        LayerManagerImpl layerManager = getFragmentLayerManager();
        if (layerManager != null) {
            layerManager.startForResult(new XmlyAlbumListLayer(), bundle, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Rebinds all rows when the speech audio-list change event arrives; the subscriber runs on
        // the main thread.
        if (EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE.equals(event)) {
            if (mRecAdapter != null) {
                mRecAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mEmptyView.onThemeChanged(theme);
        headerRefreshView.onThemeChanged(theme);
        footerRefreshView.onThemeChanged(theme);
        mRecAdapter.notifyDataSetChanged();
        vLoadingView.onThemeChanged(theme);
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registered, matching the guard in initListener.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
