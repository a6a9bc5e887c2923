/*
 * Shows the daily-listen list from MusicSource.getDailyListen through a DailyListenLayerAdapter
 * that shares mList. getDatas checks the network, shows the loading view and replaces mList on
 * success, then calls getFavouriteStatus to mark items whose id appears in the first page of
 * favourites. The empty view also acts as a retry button. The layer registers on EventBus in
 * onCreate and unregisters in onDestroy; in between, a playback start redraws rows and scrolls to
 * the playing item when the daily album is the one playing.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.daily;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Descrip 喜马拉雅每日推荐详情Layer类
 *
 */
public class XmlyDailyListenLayer extends MusicChildLayer {
    private MirrorCommonEmptyView mEmptyView;

    private DailyListenLayerAdapter mAdapter;

    private MirrorLoadingView vLoadingView;

    private RecyclerView recyclerView;

    /**
     * Shared by reference with the adapter; it is only cleared and refilled, never reassigned.
     */
    private List<AudioInfo> mList = new ArrayList<>();

    private void getDatas() {
        // Offline, the no-network view is shown and no request is made.
        if (!NetUtils.isOpenNetWork(getContext())) {
            mEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
            return;
        }
        mEmptyView.setVisible(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        vLoadingView.setVisibility(View.VISIBLE);

        MusicSource.get().getDailyListen().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfoList) {
                // Replaces rather than appends, since each fetch returns the whole daily list.
                mList.clear();
                mList.addAll(audioInfoList);
                vLoadingView.setVisibility(View.GONE);
                // 获取每日推荐后再获取收藏状态
                getFavouriteStatus();
                if (audioInfoList.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisible(View.VISIBLE);
                } else {
                    mEmptyView.setVisible(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Any error shows the no-network view and hides the list, even if a list was
                // already shown.
                mEmptyView.switchNoNetworkContent();
                recyclerView.setVisibility(View.GONE);
                vLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 遍历已经获取的每日推荐列表，设置收藏状态
     * */
    private void getFavouriteStatus() {
        // Only the offset-0 page of favourites is fetched and matched.
        MusicSource.get().getFavourite(0).subscribe(new SingleObserver<Bundle>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                List<AudioInfo> list = bundle.getParcelableArrayList("list");
                if (list == null) return;
                // For each favourite, marks the first daily item with the same non-null id and
                // moves on; the cost is favourites times daily items. This loop only ever sets the
                // flag to true.
                for (AudioInfo info : list) {
                    for (AudioInfo innerInfo : mList) {
                        if (innerInfo.getId() != null && innerInfo.getId().equals(info.getId())) {
                            innerInfo.setIs_favourite(true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the favourite flags are left as they were.
                L.e(TAG(), "getSubscribeAlbumList  onError");
            }
        });
    }

    /** layer相关 开始 **/
    @Override
    public String TAG() {
        return "XmlyDailyListenLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_list"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_xmly_daily_listen;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.setContent(R.string.play_no_data, 3);
        // Tapping the empty view reruns getDatas, with its network check.
        mEmptyView.setClickListener(this::getDatas);

        vLoadingView = view.findViewById(R.id.loading_view);

        recyclerView = view.findViewById(R.id.layer_xmly_daily_listen_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new DailyListenLayerAdapter(mList, getContext());
        recyclerView.setAdapter(mAdapter);

        // Loads once when the layer is created; onResume only redraws, so coming back to the layer
        // does not fetch the list again.
        getDatas();
        // This single registration pairs with the plain unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only playback-start events are handled; the id checked matches the album
        // DailyListenLayerAdapter builds on a tap.
        if (EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (musicPlaying != null && "xmly".equals(musicPlaying.getCurrentMusicType())
                    && "1000000002".equals(musicPlaying.getPlayingAudioAlbum().getId())) {
                recyclerView.smoothScrollToPosition(musicPlaying.getCurrentPosition());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws so the playing-row highlight is current after coming back to the layer.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mEmptyView.onThemeChanged(theme);
        // Rows read the theme while binding, so notifying the adapter applies the new theme to
        // them.
        mAdapter.notifyDataSetChanged();
        vLoadingView.onThemeChanged(theme);
    }
}
