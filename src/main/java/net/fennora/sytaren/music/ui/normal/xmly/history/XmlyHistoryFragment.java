/*
 * Shows the user's play history in a list. Every onResume and _onResume calls checkNetwork.
 * Offline, the list is hidden and a no-network view appears; tapping it repeats the check. Online,
 * it resumes the playing callback and, after 100 ms, uploads local history. Whether the upload
 * succeeds or fails, it then fetches the synced history and copies it into mList in place, so the
 * adapter holding that same list redraws. An empty or failed fetch shows a no-data message
 * instead.
 */
package net.fennora.sytaren.music.ui.normal.xmly.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.presenter.XMLYPlayingCallback;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;

public class XmlyHistoryFragment extends BaseFragment {
    private TextView mTitle;
    private View mDivider;
    private ImageView vBack;

    private TextView vNoData;
    private View vNoNetwork;
    private RecyclerView recyclerView;
    /**
     * Never reassigned; the adapter holds this exact list, so refreshes must change its contents
     * rather than replace it.
     */
    private List<AudioInfo> mList = new ArrayList<>();
    private HistoryFragmentAdapter mAdapter;
    private XmlyFloatImageview mFloatImageview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFloatImageview = view.findViewById(R.id.fragment_xmly_history_float);
        mTitle = view.findViewById(R.id.fragment_xmly_history_title);
        mDivider = view.findViewById(R.id.fragment_xmly_history_view1);

        vBack = view.findViewById(R.id.fragment_xmly_history_back);
        vBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });

        recyclerView = view.findViewById(R.id.fragment_xmly_history_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HistoryFragmentAdapter(mList, getContext());
        recyclerView.setAdapter(mAdapter);

        vNoData = view.findViewById(R.id.tv_no_data);
        vNoData.setText(R.string.xmly_no_history);
        vNoNetwork = view.findViewById(R.id.view_touch);
        // Tapping the no-network view repeats the same check and, if online, reloads.
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkNetwork();
            }
        });

        // Marks the floating player view as belonging to the "xmly" source.
        mFloatImageview.setSourceType("xmly");
    }

    @Override
    public void onResume() {
        super.onResume();

        mFloatImageview.updateStatus();

        checkNetwork();
    }

    private void checkNetwork() {
        // Offline, only the list is hidden; any no-data message keeps its current visibility.
        if (!NetUtils.isOpenNetWork(mActivity)) {
            recyclerView.setVisibility(View.GONE);
            vNoNetwork.setVisibility(View.VISIBLE);
        } else {
            vNoNetwork.setVisibility(View.GONE);
            XMLYPlayingCallback.get().playingResume();
            // Posting through the view runs getDatas on the main thread after 100 ms.
            mFloatImageview.postDelayed(this::getDatas, 100);
        }
    }

    private void getDatas() {
        // Dialog opened here stays up across both requests; only getHistory's callbacks dismiss
        // it.
        SytarenDialogUtil.show();
        // Upload result is ignored, and errors also fall through, so history loads even when the
        // upload fails.
        MusicSource.get().uploadHistory()
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean update) {
                        getHistory();
                    }

                    @Override
                    public void onError(Throwable tr) {
                        getHistory();
                    }
                });
    }

    private void getHistory() {
        MusicSource.get().getAndSyncHistory()
                .subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AudioInfo> list) {
                        SytarenDialogUtil.dismiss();
                        vNoNetwork.setVisibility(View.GONE);

                        // A null or empty result hides the list without clearing mList, so earlier
                        // rows stay in the adapter but are not visible.
                        if (list == null || list.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            vNoData.setVisibility(View.VISIBLE);
                        } else {
                            vNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // Clear-and-add keeps the list object the adapter already references.
                            mList.clear();
                            mList.addAll(list);

                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable tr) {
                        // Failure shows the no-data message; the no-network view keeps its current
                        // state.
                        vNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        SytarenDialogUtil.dismiss();
                    }
                });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        // Rebinding every row makes the adapter read the new theme's colours.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        //标题颜色
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        //线条颜色
        mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        //返回按钮图标
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public String getSelfTag() {
        return "XmlyHistoryFragment";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    public void _onResume() {
        super._onResume();
        mFloatImageview.updateStatus();

        checkNetwork();
    }
}
