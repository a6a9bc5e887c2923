/*
 * Shows the navigation settings view beneath a title bar with a back button. Views are bound in
 * onViewCreated, where the settings view's own title is set to GONE before its onCreate runs.
 * onDestroyView calls its onDestroy, so both calls follow the fragment's view lifecycle. Theme
 * changes recolor the title bar and the background.
 */
package net.fennora.sytaren.system.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.NaviSettingView;
import net.fennora.sytaren.theme.Theme;

/**
 * 导航设置页
 *
 * @see NaviSettingView
 */
public final class NaviSettingFragment extends BaseFragment {

    private ImageView vBack;
    private TextView vTitle;
    private View vLine;
    private NaviSettingView vNaviSettingView;
    private View vRoot;

    @Override
    public String getSelfTag() {
        return "NaviSettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the inflated view unattached; the fragment framework adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment_navi_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vRoot = view;
        vBack = (ImageView) view.findViewById(R.id.iv_back);
        vTitle = (TextView) view.findViewById(R.id.tv_title);
        vLine = view.findViewById(R.id.v_title_line);
        vNaviSettingView = (NaviSettingView) view.findViewById(R.id.navi_setting);
        vNaviSettingView.setTitleVisible(View.GONE);
        vNaviSettingView.onCreate();
        // Forwards the back icon to the activity's back handling, and does nothing when
        // getActivity() returns null.
        vBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Reads vRoot, vTitle, vLine and vBack, so it depends on onViewCreated having run first.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vRoot.setBackgroundColor(theme.color(R.color.C_Main_BG));
        vTitle.setTextColor(theme.color(R.color.C_Text_Main));
        vLine.setBackgroundColor(theme.color(R.color.C_List_Line));
        vBack.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        vNaviSettingView.onDestroy();
    }
}
