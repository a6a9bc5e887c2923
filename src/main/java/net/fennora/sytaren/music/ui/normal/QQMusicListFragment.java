/*
 * Shows the pages of songs for one QQ Music folder, named by the "id", "type" and "title"
 * arguments. initArguments requests page 0, and each end-of-scroll callback requests the next
 * page. onGetItems appends each page to mList, which the adapter reads directly, and onGetError
 * turns failure codes into the no-network, no-data or stop-paging states. A tap plays from that
 * position through the model, and onAudioPlay opens MusicPlayingFragment with request code 1.
 * EventBus registration spans onCreate to onDestroy and refreshes the rows when playback starts.
 */
package net.fennora.sytaren.music.ui.normal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.model.QQMusicListModel;
import net.fennora.sytaren.music.utils.RecyclerViewUtils;
import net.fennora.sytaren.music.view.IQQMusicListView;
import net.fennora.sytaren.music.widget.PlayBall;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQMusicListFragment extends QQMusicBaseFragment implements IQQMusicListView {
    private ViewGroup vRoot;
    private RecyclerView recyclerView;
    private TextView vTitle, vNoData;
    private ImageView vBack;
    private PlayBall vPlayBall;
    private View vNoNetwork;
    private QQMusicListModel qqMusicListModel;
    /**
     * The adapter holds this list by reference, so it is only changed in place (addAll, clear) and
     * then notified.
     */
    private final List<Data.Song> mList = new ArrayList<>();
    /**
     * Becomes false after an empty page or error 4, and from then on scroll callbacks request
     * nothing.
     */
    private boolean mNeedMoreData = true;
    private String mRequestId;
    private int mType;
    /**
     * Index of the last page requested. It goes up before each scroll request, so after page 0 the
     * first scroll asks for page 1, then 2.
     */
    private int mPageIndex = 0;
    private QQMusicListModel.QQListAdapter mAdapter;

    public QQMusicListFragment() {
    }

    @Override
    public void moreSetting(View view) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qq_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        vRoot = view.findViewById(R.id.rl_root);
        vBack = view.findViewById(R.id.img_back);
        vBack.setOnClickListener(mClickListener);
        recyclerView = view.findViewById(R.id.rv_qq_list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new QQMusicListModel.QQListAdapter(mActivity, mList, QQMusicListFragment.this, QQMusicListModel.SHOW_TYPE_PHONE);
        recyclerView.setAdapter(mAdapter);
        RecyclerViewUtils.onScrollState(recyclerView, () -> {
            // Type 103 never pages. Without network only a toast shows, and the page index is not
            // advanced.
            if (mNeedMoreData && mType != 103) {
                if (NetUtils.isOpenNetWork(mActivity)) {
                    mPageIndex++;
                    qqMusicListModel.requestData(mRequestId, mType, mPageIndex, 1);
                } else {
                    CToast.show(R.string.stander_network_avoid);
                }
            }
        });
        vTitle = view.findViewById(R.id.tv_title);
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoNetwork.setOnClickListener(mClickListener);
        // Created before initArguments runs, because initArguments issues the first request
        // through it.
        qqMusicListModel = new QQMusicListModel(mActivity, this);

        // Needs vTitle, vNoNetwork, recyclerView and the model already set. Without arguments it
        // returns early, leaving mType at 0 and requesting nothing.
        initArguments();

        // Must follow initArguments so that mType holds the argument value. Only type 102 turns on
        // rank mode.
        mAdapter.setRank(mType == 102);
        vPlayBall = view.findViewById(R.id.play_ball);
        vPlayBall.setFragmentCode(this, 1);
        super.onViewCreated(view, savedInstanceState);
        _onResume();
    }

    private void initArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mRequestId = args.getString("id");
        mType = args.getInt("type");
        String title = args.getString("title");
        vTitle.setText(title);
        if (NetUtils.isOpenNetWork(mActivity)) {
            mPageIndex = 0;
            // Every fresh load starts at page 0; onScroll continues from there.
            qqMusicListModel.requestData(mRequestId, mType, mPageIndex, 1);
        } else {
            vNoNetwork.setVisibility(View.VISIBLE);
            // The list is hidden behind the no-network view, and tapping that view retries through
            // mClickListener.
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSelfTag() {
        return "QQMusicListFragment";
    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void _onResume() {
        super._onResume();
        vPlayBall.checkVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check stops a second registration if onCreate runs again while still
        // registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is released in onDestroy, not onDestroyView, so it lives as long as the
        // fragment.
        qqMusicListModel.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGetError(int errorCode) {
        if (errorCode == 4) { //没有更多数据
            mNeedMoreData = false;
        } else if (errorCode == 7) { //未登录
            onNotLogin();
        } else if (errorCode == 201) {
            // Shows the tappable no-network view in place of the list.
            vNoNetwork.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } if (errorCode == 203) {
            // Shows the authorisation-failed text and hides the list.
            vNoData.setText(R.string.qq_music_auth_failed);
            vNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItem(final int position) {
        if (NetUtils.isOpenNetWork(mActivity)) {
            // Hands the whole loaded list and the start position to the model. Without network
            // nothing plays and a toast shows.
            qqMusicListModel.playSong("BTN_CLICK", mList, position, 1);
        } else {
            CToast.show(R.string.stander_network_avoid);
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in onAudioPlay. The result is only logged, and the
        // list is not reloaded.
        if (requestCode == 1 && resultCode == 2) {
            L.i(getSelfTag(), "qq music playing list changed");
        }
    }

    @Override
    public void onAudioPlay(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // Opened for result with request code 1, which onFragmentResult checks.
        ActivityBridge.getImpl().addFragmentForResult(this, new MusicPlayingFragment(), 1, bundle);
    }

    @Override
    public void onNotLogin() {
        vNoData.setText(R.string.qq_music_not_login);
        vNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void playAll() {
        // Plays from the first song and goes through the same network check as a tap.
        onClickItem(0);
    }

    @Override
    public void onGetItems(List<Data.Song> items) {
        // An empty page stops paging but still updates the panels. For example, page 0 brings 20
        // songs and page 1 is empty: paging stops and the 20 songs stay visible.
        if (items == null || items.isEmpty()) {
            L.w(getSelfTag(), "items is null");
            mNeedMoreData = false;
        } else {
            mList.addAll(items);
        }
        vNoNetwork.setVisibility(View.GONE);
        // The no-data text shows only when nothing has been loaded at all; otherwise the adapter
        // is told the list grew.
        if (mList.isEmpty()) {
            vNoData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            vNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread so it can refresh the adapter; only the MUSIC_START_PLAYING string
     * triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (mAdapter != null && TextUtils.equals(EventConstants.MUSIC_START_PLAYING.VALUE, event)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSongChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vNoData.setTextColor(theme.color(R.color.C_Text_Main));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    /**
     * Shared by the back button and the no-network view.
     */
    View.OnClickListener mClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.img_back) {
                mActivity.onBackPressed();
            } else if (v.getId() == R.id.view_touch) {
                L.i(getSelfTag(), "click no network view");
                // A retry happens only when the network is back. Clearing the list and resetting
                // to page 0 before initArguments keeps the reloaded page from being appended after
                // old songs. Without network the tap does nothing.
                if (NetUtils.isOpenNetWork(mActivity)) {
                    vNoNetwork.setVisibility(View.GONE);
                    mPageIndex = 0;
                    mList.clear();
                    initArguments();
                }
            }
        }
    };
}
