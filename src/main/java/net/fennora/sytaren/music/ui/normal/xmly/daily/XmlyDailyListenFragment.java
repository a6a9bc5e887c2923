/*
 * Shows the daily-listen track list. When the view is created it checks the network, fetches the
 * list once from MusicSource and copies it into mList, which the adapter shares. It then switches
 * between the list, the no-data text and the tap-to-retry no-network view. The fragment registers
 * on EventBus in onViewCreated and unregisters in onDestroy. A start-playing event redraws rows
 * and, for xmly playback, scrolls to the playing position; resume and theme changes also redraw
 * rows.
 */
package net.fennora.sytaren.music.ui.normal.xmly.daily;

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

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.constant.EventConstants;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.manager.MusicPlaying;
import net.fennora.sytaren.music.manager.MusicPlayingManager;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 每日收听页面
 */
public class XmlyDailyListenFragment extends BaseFragment {

    private TextView mTitle;
    private View mDivide;
    private ImageView mBack;
    private TextView vNoData;
    private RecyclerView recyclerView;
    private XmlyFloatImageview mFloatImageview;

    /**
     * Created once and passed by reference to the adapter, so it must be refilled in place rather
     * than reassigned.
     */
    private List<AudioInfo> mList = new ArrayList<>();
    private DailyListenFragmentAdapter adapter;
    private View vNoNetwork;


    /**
     * Shared by the first load and the retry tap on the no-network view.
     */
    private void checkNetwork() {
        if (NetUtils.isOpenNetWork(mActivity)) {
            vNoNetwork.setVisibility(View.GONE);
            getDatas();
        } else {
            recyclerView.setVisibility(View.GONE);
            vNoNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void getDatas() {
        SytarenDialogUtil.show();
        MusicSource.get().getDailyListen()
                .subscribe(new SingleObserver<List<AudioInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<AudioInfo> infoList) {
                        // Clearing and refilling keeps the adapter's reference valid; assigning a
                        // new list would leave the adapter showing stale data.
                        mList.clear();
                        mList.addAll(infoList);
                        SytarenDialogUtil.dismiss();
                        if (infoList.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            vNoData.setVisibility(View.VISIBLE);
                        } else {
                            vNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        // Hidden again because a retry tap may have led to this success.
                        vNoNetwork.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SytarenDialogUtil.dismiss();
                        // Any failure shows the no-data text, even if rows were loaded before.
                        vNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void _onResume() {
        super._onResume();
        // Redraws rows on return so the playing highlight matches any playback change made
        // elsewhere.
        mFloatImageview.updateStatus();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xmly_daily_listen, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, while registration happens in onViewCreated, so a view created
        // a second time finds this object already registered and skips registering it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Other string events are ignored; only the start-playing event redraws and scrolls.
        if (EventConstants.MUSIC_START_PLAYING.VALUE.equals(event)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            MusicPlaying musicPlaying = MusicPlayingManager.get().getMusicPlaying();
            if (null != musicPlaying && "xmly".equals(musicPlaying.getCurrentMusicType())) {
                // Uses the player's current index as a row position in this list, and scrolls only
                // when the xmly source is playing.
                recyclerView.smoothScrollToPosition(musicPlaying.getCurrentPosition());
            }
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mDivide.setBackgroundColor(theme.color(R.color.C_List_Line));
        mBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_daily_listen_float);
        mTitle = view.findViewById(R.id.fragment_xmly_daily_listen_title);
        mDivide = view.findViewById(R.id.fragment_xmly_daily_listen_view1);
        mBack = view.findViewById(R.id.fragment_xmly_daily_listen_back);
        mBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mActivity.onBackPressed();
            }
        });
        recyclerView = view.findViewById(R.id.fragment_xmly_daily_listen_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on mList, so later refills show up through notifyDataSetChanged
        // alone.
        adapter = new DailyListenFragmentAdapter(mList, getContext());
        recyclerView.setAdapter(adapter);
        vNoNetwork = view.findViewById(R.id.view_touch);
        vNoData = view.findViewById(R.id.tv_no_data);
        vNoData.setText(R.string.play_no_data);
        vNoNetwork.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                checkNetwork();
            }
        });
        // Loading starts before registration, so a start-playing event posted in between is not
        // received.
        checkNetwork();
        mFloatImageview.setSourceType("xmly");
        // The guard stops a second registration when the view is recreated while the fragment is
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public String getSelfTag() {
        return "XmlyDailyListenFragment";
    }


}
