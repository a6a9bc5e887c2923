/*
 * Shows the subscribed albums in a pull-to-refresh list, fetched from MusicSource in pages keyed
 * by a timeline cursor. A refresh or resume resets the cursor to 0 and replaces the list.
 * Load-more passes the timeline of the last album received to fetch the next page. mAlbumList is
 * the same list instance the adapter reads, so each change to it is followed by
 * notifyDataSetChanged. Tapping an album opens XmlyAlbumListFragment for result and hides this
 * view, which onFragmentResult makes visible again when that fragment returns.
 */
package net.fennora.sytaren.music.ui.normal.xmly.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.ui.normal.xmly.albumlist.XmlyAlbumListFragment;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.view.IXmlSubscribeView;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class XmlySubscribeFragment extends BaseFragment implements IXmlSubscribeView {
    private TextView mTitle;
    private View mDivider;
    private XmlyFloatImageview mFloatImageview;
    private ImageView mIvBack;
    private SmartRefreshLayout refreshLayout;
    /**
     * Owned here and shared with the adapter, so change its contents rather than the reference, or
     * the adapter keeps showing the old list.
     */
    private List<AudioAlbum> mAlbumList = new ArrayList<>();
    private SubscribeFragmentAdapter mRecAdapter;
    private TextView vNoData;
    private View vNoNetwork;
    /**
     * Request code matched in onFragmentResult to make this view visible again after the album
     * list closes.
     */
    private static final int REQUEST_ALBUM_LIST = 10001;
    /**
     * Paging cursor: 0 asks for the first page; any other value is the timeline of the last album
     * already loaded.
     */
    private long mTimeline = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_xmly_subscribe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.fragment_xmly_subscribe_title);
        mDivider = view.findViewById(R.id.fragment_xmly_subscribe_view1);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_subscribe_float);
        mIvBack = view.findViewById(R.id.fragment_xmly_subscribe_back);
        refreshLayout = view.findViewById(R.id.fragment_xmly_subscribe_refresh);
        // Load-more stays off until a non-empty page arrives in getList.
        refreshLayout.setEnableLoadMore(false);
        RecyclerView mRecyclerView = view.findViewById(R.id.fragment_xmly_subscribe_recycle_view);
        mRecAdapter = new SubscribeFragmentAdapter(mAlbumList, getContext(), this);
        mRecyclerView.setAdapter(mRecAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoData.setText(R.string.xmly_no_subscribe);
        vNoNetwork = view.findViewById(R.id.view_touch);
        initdata();
        initListener();
    }

    private void initListener() {
        // Without network the gesture ends at once so the indicator does not stay visible;
        // otherwise the cursor is reset so the first page replaces the list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(mActivity, true)) {
                refreshLayout.finishRefresh();
                return;
            }
            mTimeline = 0L;
            getList(mTimeline);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (!MusicUtils.checkNetwork(mActivity, true)) {
                refreshLayout.finishLoadMore();
                return;
            }
            getList(mTimeline);
        });
        mIvBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // The no-network view also works as a retry button.
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                initdata();
            }
        });
    }

    /**
     * When online, shows the blocking dialog and loads from the current cursor; when offline,
     * hides the list and shows the retry view. stopLoading dismisses the dialog on either result.
     */
    private void initdata() {
        if (NetUtils.isOpenNetWork(mActivity)) {
            vNoNetwork.setVisibility(View.GONE);
            SytarenDialogUtil.show();
            getList(mTimeline);
        } else {
            refreshLayout.setVisibility(View.GONE);
            vNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void _onResume() {
        super._onResume();
        mFloatImageview.updateStatus();
        if (mRecAdapter != null)
            mRecAdapter.notifyDataSetChanged();
        // Each resume first redraws the current rows, then resets the cursor and reloads the first
        // page, replacing the list.
        mTimeline = 0L;
        getList(mTimeline);
    }

    @Override
    public String getSelfTag() {
        return "XmlySubscribeFragment";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM_LIST) {
            // Reverses onHide when the album list this fragment opened returns.
            if (getView() != null)
                getView().setVisibility(View.VISIBLE);
        }

        L.d(getSelfTag(), "onFragmentResult requestCode = " + requestCode);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        if (mRecAdapter != null)
            mRecAdapter.notifyDataSetChanged();
        mIvBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public void showFragment(AudioAlbum album) {
        Bundle args = new Bundle();
        args.putSerializable("album", album);
        XmlyAlbumListFragment fragment = new XmlyAlbumListFragment();
        fragment.setArguments(args);
        // The album goes both into the fragment arguments and to the bridge call, and this
        // fragment's view is hidden afterwards.
        ActivityBridge.getImpl().addFragmentForResult(this, fragment, REQUEST_ALBUM_LIST, args);
        onHide();
    }

    private void onHide() {
        if (getView() != null)
            getView().setVisibility(View.GONE);
    }


    private void getList(long timeline) {
        MusicSource.get().getSubscribe(timeline).subscribe(new SingleObserver<List<AudioAlbum>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull List<AudioAlbum> audioAlbumResponse) {
                // The state is read before stopLoading ends the refresh, because ending it would
                // change the state. A pull refresh, or a load outside any gesture, clears the list
                // first; a load-more keeps the existing items and appends to them.
                if (refreshLayout.getState() == RefreshState.Refreshing || refreshLayout.getState() == RefreshState.None)
                    mAlbumList.clear();
                stopLoading();
                // A non-empty page fetched at cursor 0 also replaces the list rather than
                // appending to it.
                if (audioAlbumResponse.size() > 0 && timeline == 0) {
                    mAlbumList.clear();
                }
                mAlbumList.addAll(audioAlbumResponse);
                // An empty page means there are no more pages, so load-more is disabled and the
                // cursor is left unchanged. Otherwise the last item's timeline becomes the next
                // cursor; for a page of 20 albums, the 20th album's timeline is used.
                if (audioAlbumResponse.size() == 0) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    mTimeline = audioAlbumResponse.get(audioAlbumResponse.size() - 1).getTimeline();
                    refreshLayout.setEnableLoadMore(true);
                }
                if (mRecAdapter != null)
                    mRecAdapter.notifyDataSetChanged();
                // The empty-state text replaces the list whenever no albums remain after the
                // merge.
                if (mAlbumList.isEmpty()) {
                    vNoData.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    vNoData.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the albums already shown stay; the empty-state view appears only when
                // nothing has been loaded.
                stopLoading();
                if (mAlbumList.isEmpty()) {
                    vNoData.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                if (mRecAdapter != null)
                    mRecAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ends whichever loading indicator is active: the dialog from initdata, a pull refresh or a
     * load-more. Both result paths call it.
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
    }
}
