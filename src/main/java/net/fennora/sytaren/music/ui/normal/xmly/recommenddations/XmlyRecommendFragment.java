/*
 * Lists recommended albums in pages fetched from MusicSource by offset, adding them to a list that
 * its adapter shares. Each fetch result switches the screen between the list, a no-data text and a
 * no-network view, and ends any loading dialog or pull spinner through stopLoading. Tapping a row
 * opens an album list screen for a result and hides this view. The view is shown again when that
 * result arrives, and a subscription flag in the result is written back to the album at the
 * returned position.
 */
package net.fennora.sytaren.music.ui.normal.xmly.recommenddations;

import android.annotation.SuppressLint;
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
import net.fennora.sytaren.music.view.IXmlReCommendView;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class XmlyRecommendFragment extends BaseFragment implements IXmlReCommendView {

    public static final String TAG = "XmlyRecommendFragment";

    private ImageView mIvBack;
    private RecFragemntAdapter mRecAdapter;
    /**
     * Shared by reference with the adapter, so it must be changed in place, never reassigned, or
     * the rows stop following it.
     */
    private List<AudioAlbum> mAlbumList = new ArrayList<>();
    /**
     * Links the request made in showFragment to the check in onFragmentResult.
     */
    private static final int REQUEST_ALBUM_LIST = 10001;
    private XmlyFloatImageview mFloatImageview;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start index of the next page: 0 on first load and on refresh, the current list size on
     * load-more; the no-network retry reuses whatever value it holds.
     */
    private int offset = 0;
    private View vNoNetwork;
    private TextView vNoData;
    private TextView mTitle;
    private View mDivider;

    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        L.d(getSelfTag(), "onFragmentResult requestCode = " + requestCode);
        // Only result code 1001 with data updates an album. The size check skips a position the
        // list no longer holds, for example position 5 after a refresh left 3 albums.
        if (requestCode == REQUEST_ALBUM_LIST && resultCode == 1001) {
            if (data != null) {
                int position = data.getInt("position");
                if (mAlbumList.size() > position) {
                    mAlbumList.get(position).setIs_subscribe(data.getBoolean("is_sub"));
                }
            }
        }
        // Runs for any result code of this request, so the view hidden by onHide always comes
        // back.
        if (requestCode == REQUEST_ALBUM_LIST) {
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void _onResume() {
        super._onResume();
        mFloatImageview.updateStatus();
        if (mRecAdapter != null) {
            // Rebinds the rows, which also brings back any subscription flag changed in
            // onFragmentResult.
            mRecAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The adapter reads theme colours during bind, so a notify recolours the rows, while the
        // title, divider and back icon here are recoloured directly.
        if (mRecAdapter != null) {
            mRecAdapter.notifyDataSetChanged();
        }
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));

        mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));

        mIvBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_recommend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.fragment_xmly_rec_title);
        mDivider = view.findViewById(R.id.fragment_xmly_rec_view1);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_rec_float);
        mIvBack = view.findViewById(R.id.fragment_xmly_rec_back);
        refreshLayout = view.findViewById(R.id.fragment_xmly_rec_refresh);
        // Both pull actions start off; onSuccess turns load-more on once a page returns albums.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        RecyclerView mRecView = view.findViewById(R.id.fragment_xmly_rec_recycle_view);
        // Passes the shared list and this fragment, which receives row taps through showFragment.
        mRecAdapter = new RecFragemntAdapter(mAlbumList, getContext(), this);
        mRecView.setAdapter(mRecAdapter);
        mRecView.setLayoutManager(new LinearLayoutManager(getContext()));
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoData = view.findViewById(R.id.tv_no_data);
        initdata();
        initListener();
        mFloatImageview.setSourceType("xmly");
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(refreshLayout ->
        {
            if (!MusicUtils.checkNetwork(mActivity, true)) {
                refreshLayout.finishRefresh();
                return;
            }
            // Offset 0 makes onSuccess clear the list before it adds, so a refresh replaces the
            // rows instead of adding to them.
            offset = 0;
            getList(offset);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout ->
        {
            if (!MusicUtils.checkNetwork(mActivity, true)) {
                refreshLayout.finishLoadMore();
                return;
            }
            // For example, with 20 albums held the next request asks for offset 20, and the result
            // is added after them.
            offset = mAlbumList.size();
            getList(offset);
        });

        mIvBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The retry runs only once the network is back; otherwise the tap is ignored and
                // the no-network view stays.
                if (NetUtils.isOpenNetWork(mActivity)) {
                    vNoNetwork.setVisibility(View.GONE);
                    SytarenDialogUtil.show();
                    getList(offset);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void getList(int offset) {

        MusicSource.get().getRecommendations(offset)
                .subscribe(new SingleObserver<List<AudioAlbum>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AudioAlbum> audioAlbums) {
                        vNoNetwork.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        stopLoading();
                        // Tests the parameter, not the field: offset 0 replaces the contents, any
                        // other offset appends.
                        if (offset == 0) {
                            mAlbumList.clear();
                        }
                        mAlbumList.addAll(audioAlbums);
                        // An empty page turns load-more off, since nothing more came back; a
                        // non-empty page turns it on.
                        if (audioAlbums.size() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }

                        // Judged on the whole list, so an empty later page still leaves earlier
                        // albums visible.
                        if (mAlbumList.isEmpty()) {
                            vNoData.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            vNoData.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        if (mRecAdapter != null) {
                            mRecAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The rows stay as they were and the offset field is unchanged, so a retry
                        // asks for the same page again; the no-data text appears only if nothing
                        // was ever loaded.
                        stopLoading();
                        if (mAlbumList.isEmpty()) {
                            vNoData.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }
                        if (mRecAdapter != null) {
                            mRecAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void initdata() {
        vNoData.setVisibility(View.GONE);
        // With a network, the loading dialog is shown and the first page is requested; without
        // one, the list is hidden and the no-network view is shown, whose click listener retries.
        vNoData.setText(getString(R.string.play_no_data));
        if (NetUtils.isOpenNetWork(mActivity)) {
            SytarenDialogUtil.show();
            getList(offset);
        } else {
            refreshLayout.setVisibility(View.GONE);
            vNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFragment(int pos, AudioAlbum data) {
        // The album goes under "album" and its list index under "position"; onFragmentResult reads
        // "position" back from the returned data to find which album to update.
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", data);
        bundle.putInt("position", pos);
        ActivityBridge.getImpl().addFragmentForResult(this, new XmlyAlbumListFragment(), REQUEST_ALBUM_LIST, bundle);
        // Hides this view while the album screen is open; onFragmentResult shows it again.
        onHide();
    }

    private void onHide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Called on both success and error. It ends the dialog and whichever pull state is active, so
     * neither spinner stays on after a request ends.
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
