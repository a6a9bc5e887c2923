/*
 * Shows the tracks of one album in a pull-to-refresh list and hands loading, refreshing and
 * playback choice to a MusicListPresenter. initView reads the album and controller name from the
 * arguments, builds the presenter, wires the views and starts the first load on a pool thread. The
 * presenter answers through the listener callbacks, possibly from that pool thread, so each
 * callback checks isAdded and posts to the UI thread before it touches audioInfoList or the
 * adapter. The last played track of an album is kept as JSON in shared preferences under the album
 * id; playAll resumes from it and refreshData scrolls to it. EventBus string events redraw the
 * rows and scroll to the playing track.
 */
package net.fennora.sytaren.music.ui.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.adapter.MusicListAdapter;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.presenter.MusicListPresenter;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.AudioInfoListener;
import net.fennora.sytaren.music.view.IListSelect;
import net.fennora.sytaren.music.widget.PlayBall;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MusicListFragment extends MusicBaseFragment implements IListSelect, AudioInfoListener {
    public static final String TAG = "MusicListFragment";
    /**
     * Keeps the "last position" toast to one showing per refresh cycle; a pull refresh sets it
     * back to false.
     */
    private boolean isNoMoreToastShowed = false;
    private ListView mRefreshAudioInfoListView;
    private PtrFrameLayout mPtrFrame;
    private MusicListPresenter mPresenter;
    /**
     * The same list instance is handed to the adapter and to the presenter, so every change needs
     * notifyDataSetChanged before the rows update.
     */
    private List<AudioInfo> audioInfoList;
    private MusicListAdapter mAudioInfoAdapter;
    private ImageView mImg_back;
    private TextView mTitle;
    private RelativeLayout mError;
    private RelativeLayout rl_root;
    private AudioAlbum album;
    private View footView;
    private PlayBall vPlayBall;
    private View vLine;
    private String mController;
    private boolean isListViewTouched = false;
    private boolean isListViewFirstLoad = true;
    /**
     * Only the back image is handled; the cast expects the hosting context to be a BaseActivity.
     */
    private OnSingleClickListener mSingleClickListener = new OnSingleClickListener(100) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.img_back) {
                if (context != null) {
                    ((BaseActivity) context).onBackPressed();
                }
            }
        }
    };

    /**
     * Returns the index of the first entry whose id equals info's id, ignoring case, or -1 when
     * there is none; null entries, null ids and a null info never match. Example: ids ["a1", "B2"]
     * and an info id of "b2" give 1.
     */
    private int isLastAudioInfoInList(List<AudioInfo> datas, AudioInfo info) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i) != null && info != null) {
                if (info.getId() != null && datas.get(i).getId() != null &&
                        info.getId().equalsIgnoreCase(datas.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getRangeView() {
        return R.layout.fragment_music_list;
    }

    @Override
    public String getSelfTag() {
        return TAG;
    }

    private void findView(View view) {
        vLine = view.findViewById(R.id.list_sperator);
        rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        mError = (RelativeLayout) view.findViewById(R.id.rl_error);
        mTitle = (TextView) view.findViewById(R.id.tv_list_title);
        mImg_back = (ImageView) view.findViewById(R.id.img_back);
        mRefreshAudioInfoListView = (ListView) view.findViewById(R.id.lv_list_audioinfo);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.lv_ptr_list_audioinfo);
    }

    /**
     * With no arguments, album and mController stay null and the presenter is still set up with a
     * null album. This must run before setListener and intValue, which read mController and call
     * mPresenter.
     */
    private void initPresenter() {
        Bundle args = getArguments();
        if (args != null) {
            album = args.getParcelable("audioalbum");
            mController = args.getString("controllerName");
        }
        mPresenter = new MusicListPresenter();
        mPresenter.setController(mController);
        mPresenter.init(context, this, album);
    }

    private void intValue() {
        // For local albums the name is a path, so only the text after the last slash is shown:
        // "/sdcard/Music/Jazz" gives "Jazz", and a name with no slash stays whole, since -1 + 1 is
        // 0.
        if (album != null && "local".equals(album.getSource())) {
            if (album.getName() != null)
                mTitle.setText(album.getName().substring(album.getName().lastIndexOf("/") + 1));
        } else {
            if (album != null) {
                mTitle.setText(album.getName());
            }
        }
        audioInfoList = new ArrayList<>();
        mAudioInfoAdapter = new MusicListAdapter(getActivity(), audioInfoList, false);
        mAudioInfoAdapter.setAudioInfoListener(this);
        // The footer view is built and attached before the adapter is set, then taken off again,
        // so the list starts with no footer while footView already exists for later checks.
        addFooterView();
        mRefreshAudioInfoListView.setAdapter(mAudioInfoAdapter);
        removeFooterView();
        // The loading dialog is shown only when the network is reachable; offline, the load runs
        // with no dialog.
        if (context != null && MusicUtils.checkNetwork(context, false)) {
            showLoadingDialog(rl_root);
        }
        // The first load runs off the main thread; its result comes back through
        // initMusicListSuccess or serverError, which post to the UI thread.
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.initListData(album);
            }
        });
    }

    private void setListener() {
        mImg_back.setOnClickListener(mSingleClickListener);
        // The local controller turns pull-to-refresh off; every other controller, null included,
        // allows pulling down to refresh.
        if ("local".equals(mController)) {
            mPtrFrame.setMode(PtrFrameLayout.Mode.NONE);
        } else {
            mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
        }
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        header.setLastUpdateTimeRelateObject(this);
        header.setPadding(0, 20, 0, 20);
        mPtrFrame.setDurationToClose(800);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setResistance(1.2f);
        mPtrFrame.setPtrHandler(new PtrHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline or without an album, the refresh is completed right away so the
                // header closes.
                if (!isAdded() || album == null || (context != null && !MusicUtils.checkNetwork(context, false))) {
                    frame.refreshComplete();
                    return;
                }
                // The presenter answers through refreshList or serverError, and both call
                // refreshComplete, which closes the header.
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (album != null) {
                            mPresenter.refreshData(album);
                        }
                        // Runs on the pool thread after refreshData returns, so the next
                        // loadNomore shows its toast again.
                        isNoMoreToastShowed = false;
                    }
                });
            }

            // Load-more by pulling up is never allowed, so onLoadMoreBegin is never reached
            // through a pull.
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // nothing to do
            }
        });
        // Returning false lets the list handle each touch as usual; only the flag is recorded.
        mRefreshAudioInfoListView.setOnTouchListener((v, event) -> {
            isListViewTouched = true;
            return false;
        });
    }

    /**
     * Order matters: the views must exist before the presenter and listeners use them, and
     * vPlayBall must be found before _onResume dereferences it.
     */
    @Override
    public void initView(View view) {
        findView(view);
        initPresenter();
        setListener();
        intValue();
        vPlayBall = view.findViewById(R.id.play_ball);
        _onResume();
    }

    @Override
    public void _onResume() {
        super._onResume();
        vPlayBall.checkVisibility();
    }

    @Override
    public void lazyLoadInfo() {
    }

    /**
     * The presenter gets the whole list and the tapped position, not just the tapped item.
     */
    @Override
    public void itemSelect(int position, AudioInfo audioInfo) {
        mPresenter.itemSelect(album, audioInfoList, position);
    }

    @Override
    public void moreSetting(View view) {

    }

    /**
     * Hides the error panel and shows the list even when list is null; a null list leaves the rows
     * unchanged.
     */
    @Override
    public void initMusicListSuccess(final List<AudioInfo> list) {
        if (!isAdded()) {
            return;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog(rl_root);
                    mError.setVisibility(View.GONE);
                    mPtrFrame.setVisibility(View.VISIBLE);
                    if (list != null) {
                        refreshData(list);
                    }
                }
            });
        }
    }


    /**
     * Opens the playing screen through the bridge, passing the position in its arguments.
     */
    @Override
    public void play(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        MusicPlayingFragment fragment = new MusicPlayingFragment();
        ActivityBridge.getImpl().addFragment(fragment, args);
    }

    /**
     * Resumes from the saved track when its id is still in the list, else starts at index 0.
     * Example: a saved id matching the entry at index 3 calls itemSelect with 3. album.getId() is
     * read here, so this needs a non-null album.
     */
    @Override
    public void playAll() {
        AudioInfo info = GsonUtils.fromJson(SpUtil.getString(context, album.getId(), ""), AudioInfo.class);
        if (info != null) {
            int index = isLastAudioInfoInList(audioInfoList, info);
            if (index != -1) {
                mPresenter.itemSelect(album, audioInfoList, index);
                return;
            }
        }
        mPresenter.itemSelect(album, audioInfoList, 0);
    }

    /**
     * The footer comes off first; new items then go through the duplicate check in refreshData.
     */
    @Override
    public void loadMoreSuccess(final List<AudioInfo> list) {
        if (!isAdded()) {
            return;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeFooterView();
                    if (list != null) {
                        refreshData(list);
                    }
                }
            });
        }
    }

    /**
     * appendHead true puts the new items in front of the old ones, false replaces them. Example:
     * existing [c, d] and list [a, b] give [a, b, c, d] or [a, b]. The header is closed before the
     * list changes.
     */
    @Override
    public void refreshList(final List<AudioInfo> list, final boolean appendHead) {
        if (!isAdded()) {
            return;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                    if (!appendHead) {
                        audioInfoList.clear();
                    }
                    audioInfoList.addAll(0, list);
                    if (mAudioInfoAdapter != null){
                        mAudioInfoAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void sortListSucess(List<AudioInfo> list) {

    }

    @Override
    public void sortFailed() {

    }

    /**
     * Takes the footer off and shows the end-of-list toast only when the flag says it has not been
     * shown yet.
     */
    @Override
    public void loadNomore() {
        if (!isAdded()) {
            return;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeFooterView();

                    if (!isNoMoreToastShowed) {
                        CToast.show(R.string.the_curr_is_the_last_position);
                        isNoMoreToastShowed = true;
                    }
                }
            });
        }
    }

    /**
     * The error panel replaces the list only when nothing is loaded; items that are already loaded
     * stay on screen while the header and dialog close.
     */
    @Override
    public void serverError() {
        if (!isAdded()) {
            return;
        }
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPtrFrame.refreshComplete();
                    if (audioInfoList != null && audioInfoList.size() == 0) {
                        mError.setVisibility(View.VISIBLE);
                        mPtrFrame.setVisibility(View.GONE);
                    }
                    dismissLoadingDialog(rl_root);
                }
            });
        }
    }

    /**
     * The isRegistered check keeps a second onCreate from registering the same subscriber twice,
     * which EventBus rejects.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mPresenter.setPagination(null);
    }

    /**
     * Delivered on the main thread; only the download-complete and start-playing strings cause a
     * redraw and a smooth scroll to the player's current position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (EventConstants.DOWNLOAD_COMPLETE.VALUE.equals(msg) ||
                EventConstants.MUSIC_START_PLAYING.VALUE.equals(msg)) {
            if (mAudioInfoAdapter != null) mAudioInfoAdapter.notifyDataSetChanged();
            MusicPlaying mp = MusicPlayingManager.get().getMusicPlaying();
            if (mp != null) {
                mRefreshAudioInfoListView.smoothScrollToPosition(mp.getCurrentPosition());
            }
        }
    }

    /**
     * Recolors the background, the title, the separator and the list divider from the new theme.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rl_root.setBackgroundColor(theme.color(R.color.C_Main_BG));
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vLine.setBackgroundColor(theme.color(R.color.C_List_Line));
        Drawable drawable = theme.drawable(getContext(), R.drawable.shape_list_item_divider_phone);
        mRefreshAudioInfoListView.setDivider(drawable);
    }


    /**
     * footView is created and added only once; after the first call it is non-null, so later calls
     * add nothing, even after removal.
     */
    private void addFooterView() {
        if (footView == null) {
            footView = View.inflate(context, R.layout.music_list_view_footer, null);
            mRefreshAudioInfoListView.getFooterViewsCount();
            mRefreshAudioInfoListView.addFooterView(footView);
        }
    }

    /**
     * Removes the footer only when exactly one footer is attached, so calling this again is
     * harmless.
     */
    private void removeFooterView() {
        if (mRefreshAudioInfoListView.getFooterViewsCount() == 1) {
            mRefreshAudioInfoListView.removeFooterView(footView);
        }
    }

    /**
     * When both lists have items, the whole batch is kept or dropped based on whether its first
     * item's play_url already exists. Example: existing [u1, u2] and list [u2, u3] add nothing;
     * list [u3, u4] is appended. An empty existing list takes the batch with no check.
     */
    private void refreshData(List<AudioInfo> list) {
        if (audioInfoList.size() > 0) {
            if (list.size() > 0) {
                // only append when the first new item is not already in the list
                boolean alreadyLoaded = false;
                for (AudioInfo info : audioInfoList) {
                    if (info.getPlay_url() != null && info.getPlay_url().equals(list.get(0).getPlay_url())) {
                        alreadyLoaded = true;
                        break;
                    }
                }
                if (!alreadyLoaded) {
                    audioInfoList.addAll(list);
                }
            }
        } else {
            audioInfoList.addAll(list);
        }
        if (mAudioInfoAdapter != null) {
            mAudioInfoAdapter.notifyDataSetChanged();
        }
        AudioInfo info = null;
        if (album != null) {
            info = GsonUtils.fromJson(SpUtil.getString(context, album.getId(), ""), AudioInfo.class);
        }
        // indexOf depends on AudioInfo's equals. An index of 0 needs no jump, so the list moves
        // only for a saved track further down while isListViewFirstLoad is true.
        if (info != null) {
            L.p(TAG, "info = " + info.getTitle());
            int index = audioInfoList.indexOf(info);
            L.p(TAG, "index = " + index + ", isListFistLoad = " + isListViewFirstLoad);
            if (index > 0 && isListViewFirstLoad) {
                mRefreshAudioInfoListView.setSelectionFromTop(index, 0);
            }
        }
    }
}
