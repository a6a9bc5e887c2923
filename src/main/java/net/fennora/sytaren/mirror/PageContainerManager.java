/*
 * Holds the state shared by managers of the home page container: the FrameLayout, the Context
 * taken from it, and the menu-icon and palace-grid listeners set from outside. Subclasses supply
 * page counting, lifecycle handling, page switching and showing, while hooks such as theme
 * changes, menu-icon type, polymerize mode and the state callbacks default to doing nothing here.
 * Only refreshContainerMargin and setVisibility act on the container directly.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener;

public abstract class PageContainerManager implements OnImPlayingListener, OnThemeChangedListener {
    protected static final String TAG = "PageContainerManager";
    protected static final int POSITION_MAIN = 0, POSITION_CARD = 1;
    protected final Context mContext;
    protected final FrameLayout vPageContainer;
    protected OnChangedListener mChangedListener;
    protected OnPalaceGridClickListener mPalaceGridClickListener;
    protected AtomicBoolean showPolymerize = null;


    public PageContainerManager(FrameLayout vPageContainer) {
        this.vPageContainer = vPageContainer;
        // The container must be non-null and already attached to a Context, which every later
        // getContext call returns.
        this.mContext = vPageContainer.getContext();
    }

    public abstract int getPageIndex();

    public abstract int getPageSize();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void switchPage();

    public abstract void show(boolean refresh);

    protected Context getContext() {
        return mContext;
    }

    public interface OnChangedListener {// 监听菜单图标更换

        void onMenuIconTypeChanged(int type);
    }

    public void setOnPalaceGridClickListener(OnPalaceGridClickListener l) {
        this.mPalaceGridClickListener = l;
    }

    public void setOnPageChangedListener(OnChangedListener l) {
        this.mChangedListener = l;
    }

    public void refreshQQMusicCard() {

    }

    public void refreshContainerMargin(boolean isFullScreen) {
        // In full screen the top margin is 0; otherwise it uses the split-screen dimension. The
        // cast requires the container's parent to supply MarginLayoutParams, and because the
        // params are changed in place, the new margin takes effect on the container's next layout
        // pass.
        int margin = isFullScreen ? 0 : vPageContainer.getResources().getDimensionPixelOffset(R.dimen.margin_split_screen_main);
        ((ViewGroup.MarginLayoutParams) vPageContainer.getLayoutParams()).topMargin = margin;
    }

    public void refreshMenuIconType(boolean isDouble) {

    }

    public void autoSwitchPolymerizeMode() {

    }

    public void setVisibility(int visibility) {
        vPageContainer.setVisibility(visibility);
    }

    @Override
    public void onThemeChanged(Theme theme) {

    }

    public void setViewPageMode(int position) {
    }

    public void onReceivePxcState(int state) {
    }

    public void onPXCConnectStateChange(boolean connect) {
    }
}
