/*
 * Shows the listening history in a vertical list, backed by a list that this layer owns and that
 * the adapter reads. Each resume waits 100 ms, then uploads local history and fetches the synced
 * history, whether or not the upload worked. The result decides whether the list, the empty view
 * or the no-network view is visible. While created, the layer is registered on the default
 * EventBus so rows can be redrawn when the audio list changes, and theme changes redraw them as
 * well.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.history;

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
import net.fennora.sytaren.music.presenter.XMLYPlayingCallback;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyHistoryLayer extends MusicChildLayer {

    private RecyclerView recyclerView;
    private HistoryLayerAdapter mAdapter;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old rows.
     */
    private List<AudioInfo> mList = new ArrayList<>();
    private MirrorCommonEmptyView mEmptyView;
    private MirrorLoadingView vLoadingView;


    @Override
    public String TAG() {
        return "XmlyHistoryLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_list"};
    }


    @Override
    public String getStatFriendlyName() {
        return this.TAG();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_xmly_history;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);

        this.mEmptyView = view.findViewById(R.id.empty_view);
        this.mEmptyView.initContent(R.string.xmly_no_history, 3, ThemeManager.get().getTheme(getContext()));
        // Tapping the empty view reruns the whole upload-then-load sequence.
        this.mEmptyView.setClickListener(this::getDatas);
        this.vLoadingView = (MirrorLoadingView) view.findViewById(R.id.loading_view);
        this.recyclerView = view.findViewById(R.id.layer_xmly_history_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HistoryLayerAdapter(mList, getContext());
        recyclerView.setAdapter(mAdapter);

        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so no events reach a destroyed layer.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type){
        // Every String event arrives here on the main thread, but only this constant triggers a
        // rebind, which reevaluates the playing highlight in each row.
        if (EventConstants.MUSIC_SPEECH_CHANGE_AUDIOLIST.VALUE.equals(type)){
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With rows on screen, the list is swapped for the loading view, so returning shows
        // loading until the reload finishes.
        if (mList.size() > 0) {
            vLoadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XMLYPlayingCallback.get().playingResume();
        // The load is posted to the view with a 100 ms delay instead of running inside onResume.
        getView().postDelayed(this::getDatas,100);
    }

    // Uploads local history first, then loads the synced history either way
    private void getDatas() {
        // Without a network, neither request is made and the list is hidden behind the no-network
        // content.
        if (!NetUtils.isOpenNetWork(getContext())){
            mEmptyView.switchNoNetworkContent();
            recyclerView.setVisibility(View.GONE);
            return;
        }
        mEmptyView.setVisible(View.GONE);
        vLoadingView.setVisibility(View.VISIBLE);
        // The upload's result is ignored; both callbacks go on to getHistory, so history still
        // loads when the upload fails.
        MusicSource.get().uploadHistory().subscribe(new SingleObserver<Boolean>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onSuccess(Boolean aBoolean) {
                getHistory();
            }

            @Override
            public void onError(Throwable e) {
                getHistory();
            }
        });
    }

    private void getHistory() {
        MusicSource.get().getAndSyncHistory().subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onSuccess(List<AudioInfo> audioInfos) {
                vLoadingView.setVisibility(View.GONE);
                // A null or empty result shows the empty view; the previous rows stay in mList but
                // are hidden.
                if (audioInfos != null && !audioInfos.isEmpty()) {
                    mList.clear();
                    mList.addAll(audioInfos);
                    mAdapter.notifyDataSetChanged();
                    mEmptyView.setVisible(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Each successful reload returns the list to its first row.
                    recyclerView.scrollToPosition(0);
                } else {
                    mEmptyView.setVisible(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override public void onError(Throwable e) {
                // Any error is shown as the no-network state, and loading is hidden.
                mEmptyView.switchNoNetworkContent();
                recyclerView.setVisibility(View.GONE);
                vLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mEmptyView.onThemeChanged(theme);
        // Rows read the theme while binding, so a full notify repaints them with the new colors.
        mAdapter.notifyDataSetChanged();
        vLoadingView.onThemeChanged(theme);
    }

}
