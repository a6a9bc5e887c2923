/*
 * Shows the songs of one album in a list and lets the user start playback from a chosen song or
 * from where the album was last left. onCreate registers for EventBus and then builds the view.
 * The album and controller name come from the layer arguments, and the presenter loads the list on
 * a pool thread. The presenter reports back through initMusicListSuccess or serverError, which
 * switch to the main thread before touching views. Playback events later swap the adapter's list
 * for the one now playing, and picking a row or the play-all voice order hands the list and a
 * position to the presenter.
 */
package net.fennora.sytaren.music.ui.mirror.layer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.adapter.MirrorLocalAudioAdapter;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicListPresenter;
import net.fennora.sytaren.music.ui.mirror.MusicChildLayer;
import net.fennora.sytaren.music.view.AudioInfoListener;
import net.fennora.sytaren.music.view.IListSelect;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicListLayer extends MusicChildLayer implements IListSelect, AudioInfoListener {

    private MirrorLoadingView vLoadingView;
    private MirrorLocalAudioAdapter mAudioInfoAdapter;
    private ListView mRefreshAudioInfoListView;
    private AudioAlbum album;
    private View footView;
    private MusicListPresenter mPresenter;
    private String mController;
    private ImageView vBg;
    private LayerStandardTitleView vTitleView;
    private MirrorCommonEmptyView mEmptyView;

    /**
     * The footer view is inflated once and reused, and the count check keeps it from being
     * attached twice.
     */
    private void addFooterView() {
        if (footView == null) {
            footView = View.inflate(getContext(), R.layout.music_list_view_footer, null);
        }
        if (mRefreshAudioInfoListView.getFooterViewsCount() == 0) {
            mRefreshAudioInfoListView.addFooterView(footView);
        }
    }

    private void findView(View rootView) {
        vTitleView = rootView.findViewById(R.id.title_view);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mRefreshAudioInfoListView = rootView.findViewById(R.id.lv_list_audioinfo);
        vLoadingView = rootView.findViewById(R.id.loading_view);
        vBg = rootView.findViewById(R.id.iv_bg);
    }

    /**
     * Arguments may be absent, in which case album and controller stay null and the presenter is
     * still created and initialised with those nulls.
     */
    private void initPresenter() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = bundle.getParcelable("audioalbum");
            mController = bundle.getString("controllerName");
        }
        mPresenter = new MusicListPresenter();
        mPresenter.setController(mController);
        mPresenter.init(getContext(), this, album);
    }

    /**
     * Order matters here: findView must fill the view fields and initPresenter must set album and
     * mPresenter before intValue reads them.
     */
    private void initView(View view) {
        findView(view);
        initPresenter();
        intValue();
    }

    private void intValue() {
        // Local albums are named by a path, so only the part after the last slash is shown:
        // "/sdcard/Music/Rock" gives "Rock", and a name with no slash gives lastIndexOf -1 + 1 =
        // 0, the whole name. With a null album the title is left as it was.
        if (album != null && "local".equals(album.getSource())) {
            if (album.getName() != null) {
                vTitleView.setTitle(album.getName().substring(album.getName().lastIndexOf("/") + 1));
            }
        } else {
            if (album != null)
                vTitleView.setTitle(album.getName());
        }


        mAudioInfoAdapter = new MirrorLocalAudioAdapter(getContext());
        mAudioInfoAdapter.setAudioInfoListener(this);
        // With ListView, adding a footer before setAdapter makes it wrap the adapter so footers
        // can later be added or removed; the footer is dropped right after, so the list starts
        // without it.
        addFooterView();
        mRefreshAudioInfoListView.setAdapter(mAudioInfoAdapter);
        removeFooterView();

        // The loading view stays up until initMusicListSuccess or serverError hides it.
        vLoadingView.setVisibility(View.VISIBLE);
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> mPresenter.initListData(album));
    }

    /**
     * Returns the index of the first entry equal to lastAudioInfo, or -1 for a null or empty list
     * or no match; for [a, b, c] with a saved entry equal to b it returns 1.
     */
    private int isLastAudioInfoInList(List<AudioInfo> list, AudioInfo lastAudioInfo) {
        if (list == null || list.isEmpty()) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(lastAudioInfo, list.get(i)))
                return i;
        }
        return -1;
    }

    private void refreshData(List<AudioInfo> data) {
        mAudioInfoAdapter.setData(data);
    }

    /**
     * Removes only when exactly one footer is attached, which is the one added by addFooterView.
     */
    private void removeFooterView() {
        if (mRefreshAudioInfoListView.getFooterViewsCount() == 1) {
            mRefreshAudioInfoListView.removeFooterView(footView);
        }
    }

    @Override
    public String TAG() {
        return "LocalMusicListLayer";
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"localmusic_home"};
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list_mirror_landscape;
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    @Override
    public void initMusicListSuccess(List<AudioInfo> data) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            vLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisible(View.GONE);
            if (data != null) {
                refreshData(data);
            }
        });
    }

    @Override
    public void loadNomore() {
    }

    @Override
    public void loadMoreSuccess(List<AudioInfo> audioInfos) {
    }

    @Override
    public void refreshList(List<AudioInfo> data, boolean hasMore) {
    }

    @Override
    public void sortListSucess(List<AudioInfo> data) {
    }

    @Override
    public void sortFailed() {
    }

    @Override
    public void itemSelect(int songId, AudioInfo audioInfo) {
        mPresenter.itemSelect(album, mAudioInfoAdapter.getData(), songId);
    }

    @Override
    public void moreSetting(View view) {
    }

    @Override
    public boolean mvwSuccess(String order, IProcessInterceptor interceptor) {
        // An empty order is refused here; anything other than play-all goes to the parent layer.
        if (TextUtils.isEmpty(order)) {
            return false;
        }
        if (PATTERN_PLAY_ALL.matcher(order).matches()) {
            playAll();
        } else {
            return super.mvwSuccess(order, interceptor);
        }
        return true;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        // The check keeps a second onCreate from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Clears the presenter's pagination once the layer is gone.
        mPresenter.setPagination(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(type) || EventConstants.MUSIC_START_PLAYING.VALUE.equals(type)) {
            MusicPlaying playing = MusicPlayingManager.get().getMusicPlaying();
            if (playing != null && "local".equals(playing.getCurrentMusicType()) && mAudioInfoAdapter != null) {
                List<AudioInfo> list = playing.getAudioInfoList();
                if (mAudioInfoAdapter.getData() != null && !mAudioInfoAdapter.getData().equals(list)) {
                    mAudioInfoAdapter.setDataSingle(list);
                }
                mAudioInfoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAudioInfoAdapter != null) {
            mAudioInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mRefreshAudioInfoListView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));

        if (mAudioInfoAdapter != null) {
            mAudioInfoAdapter.notifyDataSetChanged();
        }

        vLoadingView.onThemeChanged(theme);
    }

    @Override
    public void play(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        getLayerManager().add(new MusicPlayingLayer(), bundle);
    }

    @Override
    public void playAll() {
        // The last song played in this album is kept as JSON under the album id. If it can be
        // parsed and is still in the list, playback starts at its index, otherwise at index 0.
        String audioInfoJson = SpUtil.getString(getContext(), album.getId(), "");
        AudioInfo lastAudioInfo = GsonUtils.fromJson(audioInfoJson, AudioInfo.class);
        if (lastAudioInfo != null) {
            List<AudioInfo> list = mAudioInfoAdapter.getData();
            int index = isLastAudioInfoInList(list, lastAudioInfo);
            if (index != -1) {
                mPresenter.itemSelect(album, mAudioInfoAdapter.getData(), index);
                return;
            }
        }
        mPresenter.itemSelect(album, mAudioInfoAdapter.getData(), 0);
    }

    @Override
    public void serverError() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (mAudioInfoAdapter.getData() == null || mAudioInfoAdapter.getData().isEmpty()) {
                mEmptyView.setContent(R.string.local_no_data, 3);
            }
            vLoadingView.setVisibility(View.GONE);
        });
    }
}
