/*
 * Screen listing one album's tracks. onCreate reads the album and flags from the arguments through
 * initData, builds the adapter over mInfoList and then wires the listeners. getList fetches pages
 * of 20 tracks from MusicSource using the current offset and sort order; offset 0 replaces the
 * list and any other offset appends to it, and the result decides whether the empty view or the
 * refresh layout is shown. Title-bar actions flip the sort order, which is saved per album id, and
 * subscribe or unsubscribe; voice words drive the same sort action. Pressing back returns the
 * position and the subscribe state under result code 1001.
 */
package net.fennora.sytaren.music.ui.mirror.xmly.alubumlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.view.BaseListRefreshView;
import net.fennora.sytaren.view.MirrorCommonEmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyAlbumListLayer extends MusicChildLayer {
    /**
     * matches() requires the whole word, which may appear with or without its two-character
     * suffix. The same holds for SORT_DESC.
     */
    private static final Pattern SORT_ASC = Pattern.compile("(正序)(排列)?");
    private static final Pattern SORT_DESC = Pattern.compile("(倒序)(排列)?");
    private LayerStandardTitleView vTitleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AlbumListLayerAdapter mAlbumListAdapter;
    private BaseListRefreshView headerRefreshView;
    private BaseListRefreshView footerRefreshView;
    /**
     * This is the adapter's backing list, so it is only cleared and appended to, never replaced.
     */
    private List<AudioInfo> mInfoList = new ArrayList<>();
    private boolean mIsSubscribe = false;
    private String mId = null;
    private String mTitle = "";
    /**
     * Index of the first item to request; 0 means reload from the start.
     */
    private int mOffset = 0;
    /**
     * Either "asc" or "desc". It is sent to getTracks and saved under the album id plus
     * "ALBUM_LIST_MODE".
     */
    private String mSort = "asc";
    private AudioAlbum mAlbum;
    /**
     * Taken from the arguments and handed back unchanged on back, together with the subscribe
     * flag.
     */
    private int position;
    private boolean mBrought;
    private MirrorCommonEmptyView mEmptyView;

    public XmlyAlbumListLayer() {
    }

    @Override
    public String TAG() {return "XmlyAlbumListLayer";}

    private void addSubscribe(final String subMusicId) {
        MusicSource.get().addSubscribe(subMusicId).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String response) {
                // The flag changes only on success. updateSubscribeByClick then updates the icon,
                // mAlbum and the playing album if its id matches.
                mIsSubscribe = true;
                MToast.show("订阅成功");
                updateSubscribeByClick(mIsSubscribe);
            }
            @Override
            public void onError(Throwable e) {
                ThemeManager.get().getTheme(getContext());
                // On failure the icon goes back to the not-subscribed state, because mIsSubscribe
                // stayed false.
                vTitleView.setAction2Drawable(R.drawable.theme_ivi_music_title_ic_subscribe);
                MToast.show("订阅失败");
            }
        });
    }

    private void cancelSubscribe(final String cancelSubMusicId) {
        MusicSource.get().cancelSubscribe(cancelSubMusicId)
                .subscribe(new SingleObserver<String>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                               }

                               @Override
                               public void onSuccess(String response) {
                                   mIsSubscribe = false;
                                   MToast.show("取消订阅成功");
                                   updateSubscribeByClick(mIsSubscribe);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   MToast.show("取消订阅失败");
                                   ThemeManager.get().getTheme(getContext());
                                   // On failure the icon goes back to the subscribed state,
                                   // because mIsSubscribe stayed true.
                                   vTitleView.setAction2Drawable(R.drawable.theme_ivi_music_title_ic_subscribed);

                               }
                           }
                );
    }

    private void getList(final int offset) {
        // Requests 20 items starting at offset, in the current sort order.
        MusicSource.get().getTracks(mId, offset, 20, mSort).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AudioInfo> audioList) {
                // The list is cleared only once a page has arrived. A refresh or sort change
                // therefore replaces the rows, and a failed request leaves the old rows on screen.
                if (offset == 0) {
                    mInfoList.clear();
                }
                stopLoading();
                mInfoList.addAll(audioList);
                // An empty page turns off load-more. For example, with 40 tracks, offsets 0 and 20
                // each return 20 and turn it on, and offset 40 returns nothing and turns it off.
                if (audioList.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // Emptiness is judged on the whole accumulated list, not on the latest page.
                if (mInfoList.isEmpty()){
                    mEmptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                mAlbumListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                // An error switches to the no-network view only when nothing has loaded yet; rows
                // already shown stay.
                if(mInfoList.isEmpty()){
                    mEmptyView.switchNoNetworkContent();
                    refreshLayout.setVisibility(View.GONE);
                }
                mAlbumListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initListener() {
        // Paired with unregister in onDestroy. onEventMainThread receives events through this.
        EventBus.getDefault().register(this);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (MusicUtils.checkNetwork(getContext(), true)) {
                // A refresh always restarts at offset 0. Without a network, the spinner is closed
                // at once.
                mOffset = 0;
                getList(mOffset);
            } else {
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (MusicUtils.checkNetwork(getContext(), true)) {
                // The next page starts at the number of rows already loaded; for example, 20
                // loaded rows give offset 20.
                mOffset = mInfoList.size();
                getList(mOffset);
            } else {
                refreshLayout.finishLoadMore();
            }
        });
        vTitleView.setOnTitleBackClickListener(() -> {
            // The subscribe state is copied onto the album object as well as into the result
            // bundle before the layer is popped.
            if (mAlbum != null){
                mAlbum.setIs_subscribe(mIsSubscribe);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putBoolean("is_sub", mIsSubscribe);
            setResult(1001, bundle);
            LayerManager.get().pressMirrorBack();
        });
        vTitleView.setOnTitleActionClickListener(view -> {
            if (!MusicUtils.checkNetwork(getContext(), true)) {
                return;
            }
            ThemeManager.get().getTheme(getContext());
            // Flips the sort order and its icon, then reloads from offset 0 so the list is rebuilt
            // in the new order.
            if ("asc".equals(mSort)) {
                mSort = "desc";
                vTitleView.setActionDrawable(R.drawable.theme_ivi_music_title_ic_negative);
            } else {
                mSort = "asc";
                vTitleView.setActionDrawable(R.drawable.theme_ivi_music_title_ic_positive);
            }
            if(mAlbum != null) {
                // Uses the same key that initData reads, so the album reopens in this order.
                SpMusicUtil.put(getContext(),mId + "ALBUM_LIST_MODE",mSort);
            }
            mOffset = 0;
            getList(mOffset);

        });
        vTitleView.setOnTitleAction2ClickListener(view -> {
            // The choice depends on the current flag, which changes only when the request
            // succeeds.
            if (mIsSubscribe) {
                cancelSubscribe(mId);
            } else {
                addSubscribe(mId);
            }
        });
    }

    /**
     * Hides the loading dialog and ends whichever refresh or load-more animation is running.
     */
    private void stopLoading() {
        MirrorLoadingUtils.dismiss();
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public int getLayoutId() {
        // Landscape and portrait use different layouts.
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_xmly_album_list_x;
        }
        return R.layout.layer_xmly_album_list_y;
    }
    public void asrSort(String sortMode) {
        // Acts only while the sort action is visible, and only when the requested order differs.
        // performAction runs the same click listener, including its network check and the saved
        // preference.
        if (vTitleView.getActionVisibility() == View.VISIBLE) {
            if (!mSort.equals(sortMode)) {
                vTitleView.performAction();
            }
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        mEmptyView = view.findViewById(R.id.empty_view);
        mEmptyView.initContent(R.string.xmly_no_collect, 3, ThemeManager.get().getTheme(getContext()));
        // Tapping the empty view runs initData again with the same arguments, which acts as a
        // retry.
        mEmptyView.setClickListener(() -> {
            initData(getArguments());
        });
        vTitleView = view.findViewById(R.id.title_view);
        vTitleView.startTitleMarquee();
        headerRefreshView = view.findViewById(R.id.header_refresh_view);
        footerRefreshView = view.findViewById(R.id.footer_refresh_view);
        refreshLayout = view.findViewById(R.id.layer_xmly_album_list_refresh);
        // Load-more stays off until the first page arrives.
        refreshLayout.setEnableLoadMore(false);
        // initData needs the empty view, title view and refresh layout found above. It also sets
        // mAlbum and mBrought, which the adapter receives next.
        initData(getArguments());
        recyclerView = view.findViewById(R.id.layer_xmly_album_list_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAlbumListAdapter = new AlbumListLayerAdapter(mAlbum, mInfoList, getContext());
        mAlbumListAdapter.setBrought(mBrought);
        recyclerView.setAdapter(mAlbumListAdapter);
        initListener();

    }

    public void initData(Bundle params) {
        if (params != null) {
            mAlbum = (AudioAlbum) params.getSerializable("album");
            mBrought = params.getBoolean("brought");
            position = params.getInt("position");
            // Without an album, the empty view is shown and mId stays unset, so nothing is loaded
            // and no title is set.
            if(mAlbum == null){
                mEmptyView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                return;
            }
            refreshLayout.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mId = mAlbum.getId();
            mTitle = mAlbum.getName();
            mIsSubscribe = mAlbum.is_subscribe();
            ThemeManager.get().getTheme(getContext());
            if (mIsSubscribe) {
                vTitleView.setAction2Drawable(R.drawable.theme_ivi_music_title_ic_subscribed);
            } else {
                vTitleView.setAction2Drawable(R.drawable.theme_ivi_music_title_ic_subscribe);
            }
            // A saved order takes precedence. Otherwise the default is "asc" when getIs_finished()
            // returns 2 and "desc" for any other value.
            if (mAlbum.getIs_finished() == 2) {
                mSort = SpMusicUtil.getString(getContext(),mId + "ALBUM_LIST_MODE","asc");
            } else {
                mSort = SpMusicUtil.getString(getContext(),mId + "ALBUM_LIST_MODE","desc");
            }
            // Writes the chosen order back, so the key exists from now on.
            SpMusicUtil.put(getContext(),mId + "ALBUM_LIST_MODE",mSort);
            if ("asc".equals(mSort)) {
                vTitleView.setActionDrawable(R.drawable.theme_ivi_music_title_ic_positive);
            } else {
                vTitleView.setActionDrawable(R.drawable.theme_ivi_music_title_ic_negative);
            }
        }
        // Nothing is fetched until an album id is known, for example when params is null on the
        // first open.
        if (TextUtils.isEmpty(mId)) return;
        vTitleView.setTitle(mTitle);
        if (NetUtils.isOpenNetWork(getContext())) {
            mEmptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            MirrorLoadingUtils.show(getContext());
            // Uses mOffset as it currently stands, which is 0 on the first open.
            getList(mOffset);
        } else {
            mEmptyView.switchNoNetworkContent();
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public List<String> getMvwWords() {
        // The voice words this layer offers; mvwSuccess matches incoming words against the two
        // patterns.
        return Arrays.asList("正序排列", "倒序排列");
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor processInterceptor) {
        if(SORT_ASC.matcher(word).matches()){
            // Posts to the title view so asrSort touches the views on the UI thread. Returning
            // true marks the word as handled.
            vTitleView.post(()-> asrSort("asc"));
            return true;
        }else if(SORT_DESC.matcher(word).matches()){
            vTitleView.post(()-> asrSort("desc"));
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // When playback starts, the rows rebind so the highlight moves to the new track.
        if (EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            if (mAlbumListAdapter != null) {
                mAlbumListAdapter.notifyDataSetChanged();
            }
        }
    }

    public AudioAlbum getmAlbum() {
        return mAlbum;
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"ximalaya_list"};
    }

    @Override
    public void onResume() {
        super.onResume();
        mAlbumListAdapter.notifyDataSetChanged();
        if (mAlbumListAdapter != null) {
            mAlbumListAdapter.notifyDataSetChanged();
        }
        MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
        // If the playing album is this album, the subscribe flag is taken from the playing album's
        // copy.
        if (musicPlaying != null && musicPlaying.getPlayingAudioAlbum() != null && mAlbum != null) {
            if (TextUtils.equals(musicPlaying.getPlayingAudioAlbum().getId(), mAlbum.getId())) {
                updateSubscribe(musicPlaying.getPlayingAudioAlbum().is_subscribe());
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The adapter reads the theme on every bind, so a full rebind is enough to recolour the
        // rows.
        headerRefreshView.onThemeChanged(theme);
        footerRefreshView.onThemeChanged(theme);
        mAlbumListAdapter.notifyDataSetChanged();
    }

    /**
     * Changes nothing, including mIsSubscribe, unless the playing album has this album's id. In
     * that case the flag, both album objects and the icon are all updated.
     */
    public void updateSubscribe(boolean isSubscribe) {
        if (MusicPlayingManager.get().getMusicPlaying() == null) {
            return;
        }
        AudioAlbum audioAlbum = MusicPlayingManager.get().getMusicPlaying().getPlayingAudioAlbum();
        // only sync when the playing album is the one shown here
        if (audioAlbum != null && mAlbum != null) {
            if (TextUtils.equals(audioAlbum.getId(), mAlbum.getId())) {
                mIsSubscribe = isSubscribe;
                audioAlbum.setIs_subscribe(isSubscribe);
                mAlbum.setIs_subscribe(isSubscribe);
                vTitleView.setAction2Drawable(mIsSubscribe ? R.drawable.theme_ivi_music_title_ic_subscribed : R.drawable.theme_ivi_music_title_ic_subscribe);
            }
        }
    }

    /**
     * Always updates the local flag, mAlbum and the icon first. The playing album is updated only
     * when its id matches.
     */
    public void updateSubscribeByClick(boolean isSubscribe) {
        mIsSubscribe = isSubscribe;
        if (mAlbum != null){
            mAlbum.setIs_subscribe(isSubscribe);
        }
        vTitleView.setAction2Drawable(mIsSubscribe ? R.drawable.theme_ivi_music_title_ic_subscribed : R.drawable.theme_ivi_music_title_ic_subscribe);
        if (MusicPlayingManager.get().getMusicPlaying() == null) {
            return;
        }
        AudioAlbum audioAlbum = MusicPlayingManager.get().getMusicPlaying().getPlayingAudioAlbum();
        // only sync when the playing album is the one shown here
        if (audioAlbum != null && mAlbum != null) {
            if (TextUtils.equals(audioAlbum.getId(), mAlbum.getId())) {
                audioAlbum.setIs_subscribe(isSubscribe);
            }
        }
    }

    @Override
    public String getStatFriendlyName() {
        // Statistics use the same name as TAG().
        return TAG();
    }

}
