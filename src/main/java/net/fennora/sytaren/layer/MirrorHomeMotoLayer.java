/*
 * Home layer that fills its container with either a plain home card view or a palace grid view,
 * depending on whether a grid click listener was set before onCreate. So
 * setOnPalaceGridClickListener must be called before the layer is created; setting it later does
 * not change the view already built. Theme changes set the current wallpaper's vertical drawable
 * as the background and refresh the status bar. Connection-state changes go only to the grid view.
 */
package net.fennora.sytaren.layer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.sytaren.PhoneStatusBar;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.AbstractHomeCardView;
import net.fennora.sytaren.mirror.MirrorHomeCardView;
import net.fennora.sytaren.mirror.MirrorPalaceGridView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.Wallpaper;
import net.fennora.sytaren.theme.WallpaperManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener;

public class MirrorHomeMotoLayer extends BaseLayer {

    private OnPalaceGridClickListener palaceGridClickListener;
    private PhoneStatusBar statusBar;
    private MirrorPalaceGridView palaceGridView;
    private View rootView;

    @Override
    public String TAG() {
        return "MirrorHomeMotoLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_home_moto;
    }

    @Override
    public boolean onBackPressed() {
        // In SDK mode inside a BaseActivity, back finishes the whole activity instead of using the
        // default layer handling.
        if (getContext() instanceof BaseActivity && Config.isSdk()) {
            ((BaseActivity) getContext()).finish();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootView = view;
        statusBar = view.findViewById(R.id.status_bar);
        FrameLayout container = view.findViewById(R.id.fl_moto_container);
        AbstractHomeCardView homeWizardView;
        // With no listener the grid is never built, so palaceGridView stays null and connection
        // changes are ignored.
        if (palaceGridClickListener == null) {
            homeWizardView = new MirrorHomeCardView(getContext());
        } else {
            palaceGridView = new MirrorPalaceGridView(getContext());
            palaceGridView.setOnPalaceGridClickListener(palaceGridClickListener);
            homeWizardView = palaceGridView;
        }
        container.addView(homeWizardView);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        Wallpaper wallpaper = WallpaperManager.get().getCurrentWallpaper();
        Drawable drawable = theme.drawable(getContext(), wallpaper.getVertical());
        // A missing wallpaper drawable is logged and ends the method early, which also skips the
        // status bar update for that theme.
        if (drawable == null) {
            L.ps(TAG(), "wallpaper not found " + wallpaper);
            return;
        }
        rootView.setBackground(drawable);
        if (statusBar != null) {
            statusBar.onThemeChanged(theme);
        }
    }

    public void setOnPalaceGridClickListener(OnPalaceGridClickListener listener) {
        palaceGridClickListener = listener;
    }

    public void onPXCConnectStateChange(boolean isConnected) {
        L.d("MirrorHomeMotoLayer", "onPXCConnectStateChange");
        if (palaceGridView != null) {
            palaceGridView.onPXCConnectStateChange(isConnected);
        }
    }
}
