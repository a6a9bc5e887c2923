/*
 * Shows the tracks of one album passed in the fragment arguments, fetched from MusicSource in
 * pages of 20 into mInfoList, which the adapter renders. initView finds the views and calls
 * initdata, which reads the album, restores its saved sort order and requests the first page
 * before the adapter is created. getList fills the list, switches between the empty view and the
 * list, and notifies the adapter if one exists. Refresh, load-more and the sort button all call
 * getList again with a new offset, and the subscribe button calls add or cancel on the source. On
 * back, the subscribe flag and the received position go to the caller as a result bundle.
 */
package net.fennora.sytaren.music.ui.normal.xmly.albumlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.ui.normal.MusicBaseFragment;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XmlyAlbumListFragment extends MusicBaseFragment {

    protected static final String KEY_ALBUM = "album";
    private static final String KEY_POSITION = "position";
    private static final String KEY_BROUGHT = "brought";
    private AlbumListFragmentAdapter mAlbumListAdapter;
    private ImageView mIvBack;
    private ImageView mAddSub;
    private ImageView mIvSort;
    private TextView mTvTitle;
    /**
     * Backing list handed to the adapter by reference, so getList mutates it in place and then
     * notifies the adapter instead of creating a new list.
     */
    private List<AudioInfo> mInfoList = new ArrayList<>();
    private AudioAlbum mAlbum;
    private boolean isSubscribe = false;
    private SmartRefreshLayout refreshLayout;
    private String albumId = null;
    private String title = "";
    /**
     * Start index of the next page request: 0 for a fresh load, or the current item count for
     * load-more.
     */
    private int offset = 0;
    private TextView vNoData;
    private View vNoNetwork;
    /**
     * Either "asc" or "desc"; it is passed straight to getTracks and also picks the sort icon.
     */
    private String sort = "asc";
    private XmlyFloatImageview mFloatImageview;
    private View mDivider;
    private int position;
    private boolean isBroght;
    
    @Override
    public void lazyLoadInfo() {

    }
    @Override
    public void _onResume() {
        super._onResume();
        // The float view and the adapter rows are refreshed on each resume, since playback state
        // may have changed while the fragment was hidden.
        mFloatImageview.updateStatus();
        if (mAlbumListAdapter != null) {
            mAlbumListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public int getRangeView() {
        return R.layout.fragment_xmly_album_list;
    }


    @Override
    public void initView(View view) {
        mDivider = view.findViewById(R.id.fragment_xmly_album_list_view1);
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoData.setText(R.string.xmly_no_subscribe);
        vNoNetwork = view.findViewById(R.id.view_touch);
        // Tapping the no-network view reruns initdata, which re-reads the arguments and retries
        // the request if the network is now available.
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                initdata();
            }
        });
        mTvTitle = view.findViewById(R.id.fragment_xmly_album_list_title);
        mIvBack = view.findViewById(R.id.fragment_xmly_album_list_back);
        mAddSub = view.findViewById(R.id.fragment_xmly_album_list_add_iv);
        mIvSort = view.findViewById(R.id.fragment_xmly_album_list_sort_iv);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_album_list_float);
        refreshLayout = view.findViewById(R.id.fragment_xmly_album_list_refresh);
        // Load-more stays off until a page comes back non-empty.
        refreshLayout.setEnableLoadMore(false);
        // Runs before the adapter is built, so mAlbum is already read from the arguments when it
        // is passed to the adapter; a page delivered before then only fills mInfoList, because
        // getList skips the notify while the adapter is null.
        initdata();
        RecyclerView rvXmly = view.findViewById(R.id.fragment_xmly_album_list_recycle_view);
        mAlbumListAdapter = new AlbumListFragmentAdapter(mAlbum, mInfoList, getContext());
        mAlbumListAdapter.setBrought(isBroght);
        rvXmly.setAdapter(mAlbumListAdapter);
        rvXmly.setLayoutManager(new LinearLayoutManager(getContext()));
        initListener();
        mFloatImageview.setSourceType("xmly");
    }

    /**
     * Without an album in the arguments albumId stays null, and the method returns before setting
     * the title or loading anything.
     */
    private void initdata() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAlbum = (AudioAlbum) bundle.getSerializable(KEY_ALBUM);
            position = bundle.getInt(KEY_POSITION);
            isBroght = bundle.getBoolean(KEY_BROUGHT);
            if (mAlbum != null) {
                albumId = mAlbum.getId();
                title = mAlbum.getName();
                isSubscribe = mAlbum.is_subscribe();
                if (isSubscribe) {
                    mAddSub.setImageResource(R.drawable.xmly_my_sub_subed);
                } else {
                    mAddSub.setImageResource(R.drawable.xmly_my_sub_unsub);
                }
                // the saved sort order per album, with a default depending on the album state
                if (mAlbum.getIs_finished() == 2) {
                    sort = SpMusicUtil.getString(getContext(), albumId + "ALBUM_LIST_MODE", "asc");
                } else {
                    sort = SpMusicUtil.getString(getContext(), albumId + "ALBUM_LIST_MODE", "desc");
                }
                // Writing the value back right away stores the default the first time, so later
                // visits keep this order even if the album's is_finished value changes.
                SpMusicUtil.put(mActivity, albumId + "ALBUM_LIST_MODE", sort);
                if ("asc".equals(sort)) {
                    mIvSort.setImageResource(R.drawable.xmly_sort_list_up);
                } else {
                    mIvSort.setImageResource(R.drawable.xmly_sort_list_down);
                }
            }
        }
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        mTvTitle.setText(title);
        if (!NetUtils.isOpenNetWork(mActivity)) {
            vNoNetwork.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            vNoNetwork.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // The loading dialog shown here is closed by stopLoading on both success and error.
            SytarenDialogUtil.show();
            getList(offset);
        }
    }

    private void getList(final int offsetNum) {
        // Requests 20 items starting at offsetNum. For example, after a first page of 20,
        // load-more asks for offset 20; if that page comes back empty, load-more is switched off.
        MusicSource.get().getTracks(albumId, offsetNum, 20, sort).subscribe(new SingleObserver<List<AudioInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<AudioInfo> audioInfos) {
                // Only a fresh load (offset 0) replaces the old items; load-more pages are
                // appended after them.
                if (offsetNum == 0) {
                    mInfoList.clear();
                }
                stopLoading();
                mInfoList.addAll(audioInfos);
                // Load-more is turned off only when a page is empty, so a short but non-empty page
                // still leaves it on and costs one more request.
                if (audioInfos.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
                if (mInfoList.isEmpty()) {
                    vNoData.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    vNoData.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                if (mAlbumListAdapter != null) {
                    mAlbumListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                // On failure, any items already shown stay visible; the empty view appears only
                // when nothing has loaded yet.
                if (mInfoList.isEmpty()) {
                    vNoData.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                if (mAlbumListAdapter != null) {
                    mAlbumListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initListener() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The lambda parameter shadows the field; both refer to the same layout, so
            // finishRefresh ends the pull animation when the request is skipped offline.
            if (!MusicUtils.checkNetwork(mActivity, true)) {
                refreshLayout.finishRefresh();
                return;
            }
            // Assigning offset inside the call resets the shared paging state and passes the new
            // value in the same step.
            getList(offset = 0);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(mActivity, true)) {
                refreshLayout.finishLoadMore();
                return;
            }
            // The next page starts right after the items already loaded.
            getList(offset = mInfoList.size());
        });
        mIvSort.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The check runs before the flip, so while offline the order, the icon and the
                // stored value all stay unchanged.
                if (!MusicUtils.checkNetwork(mActivity, true)) {
                    return;
                }
                if ("asc".equals(sort)) {
                    sort = "desc";
                    mIvSort.setImageResource(R.drawable.xmly_sort_list_down);
                } else {
                    sort = "asc";
                    mIvSort.setImageResource(R.drawable.xmly_sort_list_up);
                }
                if (mAlbum != null) {
                    SpMusicUtil.put(mActivity, albumId + "ALBUM_LIST_MODE", sort);
                }
                // A new order invalidates the loaded pages, so loading restarts at offset 0 and
                // the list is cleared when the result arrives.
                getList(offset = 0);
            }
        });

        mAddSub.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Which call runs depends on the local flag, which only changes after the server
                // call succeeds, so quick repeated taps may send the same request again.
                if (isSubscribe) {
                    cancelSubscribe(albumId);
                } else {
                    addSubscribe(albumId);
                }
            }
        });
        mIvBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    private void addSubscribe(String id) {
        MusicSource.get().addSubscribe(id).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onSuccess(String s) {
                isSubscribe = true;
                mAddSub.setImageResource(R.drawable.xmly_my_sub_subed);
                CToast.show("订阅成功");
            }
            @Override
            public void onError(Throwable e) {
                CToast.show("订阅失败");
                // On failure the icon is set back to the unsubscribed state it had before the tap.
                mAddSub.setImageResource(R.drawable.xmly_my_sub_unsub);
            }
        });
    }

    private void cancelSubscribe(String id) {
        MusicSource.get().cancelSubscribe(id).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onSuccess(String s) {
                isSubscribe = false;
                mAddSub.setImageResource(R.drawable.xmly_my_sub_unsub);
                CToast.show("取消订阅成功");
            }
            @Override
            public void onError(Throwable e) {
                CToast.show("取消订阅失败");
                // On failure the icon returns to the subscribed state.
                mAddSub.setImageResource(R.drawable.xmly_my_sub_subed);
            }
        });
    }

    /**
     * Called from both getList outcomes to end whichever indicator is active, the dialog, the
     * refresh or the load-more, based on the layout's current state.
     */
    private void stopLoading() {
        if (SytarenDialogUtil.isShowing()) {
            SytarenDialogUtil.dismiss();
        }
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
        // One second later the dialog is dismissed again if it is still showing, and the back
        // button is made visible.
        mIvBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SytarenDialogUtil.isShowing()) {
                    SytarenDialogUtil.dismiss();
                }
                mIvBack.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public boolean onBackPressed() {
        if (null != mAlbum) {
            // Copies the possibly changed subscribe flag into the album object before leaving.
            mAlbum.setIs_subscribe(isSubscribe);
        }
        Bundle bun = new Bundle();
        // Hands back the received position and the final subscribe state, so the caller can update
        // its own item for this album.
        bun.putInt(KEY_POSITION, position);
        bun.putBoolean("is_sub", isSubscribe);
        setResult(1001, bun);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // When playback starts, all rows are redrawn so the adapter can mark the playing track.
        if (EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            if (mAlbumListAdapter != null) {
                mAlbumListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Only the title and the divider are recolored here; the rows pick up the theme when the
        // adapter redraws them.
        mTvTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        if (mAlbumListAdapter != null) {
            mAlbumListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getSelfTag() {
        return "XmlyAlbumListFragment";
    }
}
