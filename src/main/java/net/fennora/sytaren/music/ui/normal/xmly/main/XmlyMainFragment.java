/*
 * Shows a RecyclerView menu for the "xmly" section and turns each item click, reported as a
 * position, into opening a sub-fragment through ActivityBridge. Every click first needs an open
 * network. Position 0 then opens directly, while the other positions also need a login. Without a
 * login, the click posts an XMLY_LOGIN event on the default EventBus instead of opening anything.
 * Resuming the fragment syncs history and refreshes the float image's status, pausing it dismisses
 * any SytarenDialogUtil dialog, and a theme change recolours the views captured in onViewCreated.
 */
package net.fennora.sytaren.music.ui.normal.xmly.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.music.data.source.http.HttpSource;
import net.fennora.sytaren.music.ui.normal.xmly.XmlyMyXmlyFragment;
import net.fennora.sytaren.music.ui.normal.xmly.bought.XmlyPurFragment;
import net.fennora.sytaren.music.ui.normal.xmly.collection.XmlyCollectionFragment;
import net.fennora.sytaren.music.ui.normal.xmly.daily.XmlyDailyListenFragment;
import net.fennora.sytaren.music.ui.normal.xmly.history.XmlyHistoryFragment;
import net.fennora.sytaren.music.ui.normal.xmly.recommenddations.XmlyRecommendFragment;
import net.fennora.sytaren.music.ui.normal.xmly.search.XmlyMusicSearchFragment;
import net.fennora.sytaren.music.ui.normal.xmly.subscribe.XmlySubscribeFragment;
import net.fennora.sytaren.music.widget.XmlyFloatImageview;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.NetUtils;

import org.greenrobot.eventbus.EventBus;

public class XmlyMainFragment extends BaseFragment {
    public static final String TAG = "XmlyMainFragment";


    /**
     * View fields are only assigned in onViewCreated, and onThemeChanged uses mTitle, mDivider and
     * vBack without null checks, so theme changes rely on the view already existing.
     */
    private TextView mTitle;
    private View mDivider;
    private XmlyFloatImageview mFloatImageview;
    /**
     * Stays null until onViewCreated, which is why onThemeChanged checks it before refreshing.
     */
    private MainFragemntAdapter adapter;
    private ImageView vBack;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // parent itself.
        return inflater.inflate(R.layout.fragment_xmly_main,parent,false);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.fragment_xmly_main_title);
        mDivider = view.findViewById(R.id.fragment_xmly_main_view1);
        mFloatImageview = view.findViewById(R.id.fragment_xmly_main_float);

        RecyclerView mRecycleView = view.findViewById(R.id.fragment_xmly_main_recycle_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new MainFragemntAdapter();
        // The adapter reports only the clicked position; the method reference sends it to onClick,
        // which maps it to a fragment.
        adapter.setListener(this::onClick);
        mRecycleView.setAdapter(adapter);

        vBack = view.findViewById(R.id.fragment_xmly_main_back);
        vBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mActivity.onBackPressed();
            }
        });

        mFloatImageview.setSourceType("xmly");

    }

    /**
     * Checks run in a fixed order: network, then position 0, then login, then dispatch. For
     * example, position 3 while offline only shows a toast; online but needing login it posts the
     * login event and opens nothing. A position outside 0 to 7 that passes both checks does
     * nothing.
     */
    private void onClick(int position) {
        if (!NetUtils.isOpenNetWork(mActivity)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        if (position == 0) {
            //每日听
            ActivityBridge.getImpl().addFragment(new XmlyDailyListenFragment());
            return;
        }
        // This gate sits after the position 0 branch, so the first entry never asks for a login
        // while positions 1 to 7 always do.
        if (HttpSource.needLogin(getActivity())) {
            // The event pairs the XMLY_LOGIN code with the string "xmly_login_none" and goes to
            // whatever subscriber is registered on the default bus.
            EventCenter<String> eventCenter = new EventCenter<>(EventCenter.XMLY_LOGIN, "xmly_login_none");
            EventBus.getDefault().post(eventCenter);
            return;
        }

        if (position == 1) {
            //推荐
            ActivityBridge.getImpl().addFragment(new XmlyRecommendFragment());
        } else if (position == 2) {
            //历史
            ActivityBridge.getImpl().addFragment(new XmlyHistoryFragment());
        } else if (position == 3) {
            //订阅
            ActivityBridge.getImpl().addFragment(new XmlySubscribeFragment());
        } else if (position == 4) {
            //收藏
            ActivityBridge.getImpl().addFragment(new XmlyCollectionFragment());
        } else if (position == 5) {
            //已购
            ActivityBridge.getImpl().addFragment(new XmlyPurFragment());
        } else if (position == 6) {
            //搜索
            ActivityBridge.getImpl().addFragment(new XmlyMusicSearchFragment());
        } else if (position == 7) {
            //喜马拉我的
            ActivityBridge.getImpl().addFragment(new XmlyMyXmlyFragment());
        }

    }

    @CallSuper
    @Nullable
    @Override
    public String getSelfTag() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed, so it falls through to the default
        // back handling.
        return false;
    }

    @Override
    public void _onPause() {
        super._onPause();
        // The dialog is dismissed in both _onPause and onPause, so whichever pause callback fires
        // closes it.
        SytarenDialogUtil.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is synced on every resume, not only the first one.
        MusicSource.get().justSyncHistory(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        SytarenDialogUtil.dismiss();
    }

    @Override
    public void _onResume() {
        super._onResume();
        // The float image refreshes its status on each _onResume, so it reflects state that
        // changed while the fragment was hidden.
        mFloatImageview.updateStatus();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mTitle.setTextColor(theme.color(R.color.C_Text_Main));
        mDivider.setBackgroundColor(theme.color(R.color.C_List_Line));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }


}
