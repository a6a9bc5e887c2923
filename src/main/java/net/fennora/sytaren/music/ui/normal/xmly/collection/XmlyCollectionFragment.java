/*
 * Shows the user's favourites as a paged list fetched from MusicSource. Pull-to-refresh reloads
 * from offset 0, and load-more asks for the next page starting at the adapter's current item
 * count. getList is the single fetch path, and its observer stores the server-reported total in
 * mTotal; that value both stops further requests and turns load-more off once the adapter holds
 * that many items. stopLoading ends the progress dialog, refresh or load-more indicator on
 * success, on error and on the early return.
 */
package net.fennora.sytaren.music.ui.normal.xmly.collection;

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

import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.utils.MusicUtils;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;

/**
 * 收藏页面：显示收藏的内容
 */

public class XmlyCollectionFragment extends BaseFragment {

    /**
     * Server-reported item count; -1 means unknown, and while it is not positive getList never
     * treats the list as exhausted.
     */
    private int mTotal = -1;
    private TextView mTitle;
    private View mDivice;
    private ImageView mIvBack;
    private SmartRefreshLayout refreshLayout;
    private XmlyFloatImageview mFloatImageview;
    private CollectionFragmentAdapter mRecAdapter;
    private TextView vNoData;
    private View vNoNetwork;

    /**
     * offset is the index of the first item wanted: 0 for a refresh, otherwise the current item
     * count. Example: with mTotal 25 and offset 25, no request is made and only the indicators are
     * stopped.
     */
    private void getList(int offset) {
        if (mTotal > 0 && offset >= mTotal) {
            stopLoading();
            return;
        }
        MusicSource.get().getFavourite(offset)
                .subscribe(new SingleObserver<Bundle>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Overwritten on every response; a bundle without "total" resets it to -1,
                        // which lifts the end-of-list cap.
                        mTotal = bundle.getInt("total", -1);
                        final List list = bundle.getParcelableArrayList("list");
                        stopLoading();
                        if (list != null && list.size() > 0) {
                            // Offset 0 is a refresh, so old rows are dropped before the new page
                            // is added. This happens only when the page has items, so an empty
                            // refresh leaves the previous rows in place.
                            if (offset == 0) {
                                mRecAdapter.setData(null);
                            }
                            mRecAdapter.addData(list);
                        }
                        // Example: total 25 with 25 rows disables load-more, while total 25 with
                        // 20 rows or total -1 keeps it enabled.
                        if (mTotal > 0 && mRecAdapter.getItemCount() >= mTotal) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        // Swaps the list for the no-data text when nothing is held, including
                        // after a refresh.
                        if (mRecAdapter.getItemCount() == 0) {
                            vNoData.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            vNoData.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopLoading();
                        // Existing rows stay visible after a failed page; the empty view appears
                        // only when nothing has loaded yet.
                        if (mRecAdapter.getItemCount() == 0) {
                            vNoData.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                        if (mRecAdapter != null) {
                            mRecAdapter.notifyDataSetChanged();
                        }
                    }

                });
    }

    private void initData() {
        // Without network only the tap-to-retry view is shown, and its click runs initData again.
        // The first call requests from item count 0.
        if (NetUtils.isOpenNetWork(mActivity)) {
            vNoNetwork.setVisibility(View.GONE);
            SytarenDialogUtil.show();
            getList(mRecAdapter.getItemCount());
        } else {
            vNoNetwork.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Refresh always restarts from offset 0, which clears old rows once data arrives.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            if (MusicUtils.checkNetwork(mActivity, true)) {
                getList(0);
            } else {
                // No request will reach stopLoading here, so the refresh indicator must be
                // finished directly.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            if (MusicUtils.checkNetwork(mActivity, true)) {
                // The next page starts at the number of rows already held. For example, 20 rows
                // asks for offset 20.
                getList(mRecAdapter.getItemCount());
            } else {
                refreshLayout.finishLoadMore();
            }
        });
        mIvBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mActivity.onBackPressed();
            }
        });
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                initData();
            }
        });
    }

    /**
     * Each indicator is checked separately, so only the one that is active gets finished.
     */
    private void stopLoading() {
        if(SytarenDialogUtil.isShowing()) {
            SytarenDialogUtil.dismiss();
        }
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void _onResume() {
        super._onResume();
        // Redraws rows and the floating widget on return, since playback may have changed while
        // the page was hidden.
        mFloatImageview.updateStatus();
        if (mRecAdapter != null) {
            mRecAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.fragment_xmly_col_title);
        mDivice = view.findViewById(R.id.fragment_xmly_col_view1);
        mIvBack = view.findViewById(R.id.fragment_xmly_col_back);
        refreshLayout = view.findViewById(R.id.fragment_xmly_col_refresh);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_col_float);
        RecyclerView recyclerView = view.findViewById(R.id.fragment_xmly_col_recycle_view);
        // The adapter must exist before initData runs, because getList reads its item count.
        recyclerView.setAdapter(mRecAdapter = new CollectionFragmentAdapter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoData.setText(R.string.xmly_no_collect);
        vNoNetwork = view.findViewById(R.id.view_touch);

        // Starts loading at once. The refresh listeners are attached right after, so only the
        // first fetch runs without them.
        initData();

        initListener();
        mFloatImageview.setSourceType("xmly");
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mDivice.setBackgroundColor(theme.color(R.color.C_List_Line));
        if (mRecAdapter != null) {
            mRecAdapter.notifyDataSetChanged();
        }
        mIvBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public String getSelfTag() {
        return "XmlyCollectionFragment";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
