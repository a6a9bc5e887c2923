/*
 * Layer that holds the third-party app manager view under a title bar with both buttons hidden.
 * The title uses the split-mirror setting string when the context is not an Activity and split
 * mirroring is supported, and the phone mirror app manager string otherwise. The manager view
 * receives the title view at creation, and the layer forwards theme changes (with a c_bg
 * background) and destruction to it.
 */
package net.fennora.sytaren.layer;

import android.app.Activity;
import android.view.View;

import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.LayerButtonTitleView;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.view.ThirdAppNewManagerView;

public class PhoneMirrorAppManagerLayer extends BaseLayer {
    private ThirdAppNewManagerView appManagerView;

    @Override
    public String TAG() {
        return "PhoneMirrorAppManagerLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_phone_mirror_app_manager;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        int titleId = R.string.phone_mirror_app_manager;
        // For example, inside an Activity the default title is kept even when split mirroring is
        // supported.
        if (!(getContext() instanceof Activity) && SplitMirrorManager.getInstance().supportSplitMirror()) {
            titleId = R.string.split_mirror_setting;
        }
        LayerButtonTitleView titleView = view.findViewById(R.id.title_view);
        titleView.setTitle(titleId);
        titleView.setButtonVisibility(View.GONE);
        titleView.setButton2Visibility(View.GONE);
        appManagerView = view.findViewById(R.id.third_app_manager);
        appManagerView.setTittleView(titleView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appManagerView != null) {
            appManagerView.onDestroy();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (appManagerView != null) {
            appManagerView.setBackgroundColor(theme.color(R.color.c_bg));
            appManagerView.onThemeChanged(theme);
        }
    }
}
