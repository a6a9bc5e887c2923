/*
 * Hosts a common information settings view under a title bar with a back button. The layout is
 * inflated in onCreateView and bound in onViewCreated, where the settings view's onCreate runs.
 * Its onDestroy runs in onDestroyView, so the two calls follow the fragment's view lifecycle.
 * Theme changes recolor the bound views, and back presses go to LayerManager first.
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
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.view.IBaseSettingView;

/**
 * 通用信息设置
 */
public class CommonInformationSettingFragment extends BaseFragment {
    private ImageView vBack;
    private TextView vTitle;
    private View vLine;
    private IBaseSettingView vCommonSettingView;
    private View vRoot;

    @Override
    public String getSelfTag() {
        return "CommonInformationSettingFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_information_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vRoot = view;
        vBack = (ImageView) view.findViewById(R.id.iv_back);
        vTitle = (TextView) view.findViewById(R.id.tv_title);
        vLine = view.findViewById(R.id.v_title_line);

        vCommonSettingView = (IBaseSettingView) view.findViewById(R.id.common_setting);
        vCommonSettingView.onCreate();
        vCommonSettingView.onRepeatedly(true);

        // Routes the back icon through the activity's back handling. The click is skipped when
        // getActivity() is null, as after the fragment is detached.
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
        vCommonSettingView.onDestroy();
    }

    /**
     * Consumes the back press when LayerManager handles it; otherwise the base fragment decides.
     */
    @Override
    public boolean onBackPressed() {
        if (LayerManager.get().onPhoneBackPressed()) return true;
        return super.onBackPressed();
    }
}
