package net.fennora.sytaren.layer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.view.CommonLayerSettingView;
import net.fennora.sytaren.theme.Theme;

/**
 * The "common information" layer of the settings: the two VIP contacts (and, where the view keeps
 * them, home and company), shown through CommonLayerSettingView, whose presenter lives as long as
 * the layer.
 */
public class CommonInfoLayer extends BaseLayer {

    protected CommonLayerSettingView settingView;

    @Override
    public String TAG() {
        return "CommonInfoLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_common_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is built here rather than inflated, and settingView must be set before onCreate
        // uses it.
        settingView = new CommonLayerSettingView(getContext());
        return settingView;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        // Runs after the base layer's onCreate and relies on onCreateView having set settingView,
        // since there is no null check here.
        settingView.onCreate();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // A theme change can arrive before onCreateView has set the view.
        if (settingView != null) {
            settingView.onThemeChanged(theme);
        }
    }

    @Override
    public void onDestroy() {
        // The view's presenter ends before the base layer tears down.
        if (settingView != null) {
            settingView.onDestroy();
        }
        super.onDestroy();
    }
}
